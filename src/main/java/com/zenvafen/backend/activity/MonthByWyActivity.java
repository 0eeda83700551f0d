/*
 * Shows a paged list of recharge records fetched from a server, with pull-down to reload, pull-up
 * to load the next page, and a full-screen filter popup for date range, keyword and community.
 * Every record fetch goes through sendRechargeRecordRequest, which reads the shared fields count,
 * start_time, end_time, key, community_id and time. Its reply either replaces the list or extends
 * it, depending on flag as it was when the request was sent. onResume, the two pull handlers and
 * the popup's update button each set those fields first and then call it. The popup is rebuilt on
 * every open and restores its choices from editStatus, while getCommunity turns typed community
 * text into suggestions and ids.
 */
package com.zenvafen.backend.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenvafen.backend.R;
import com.zenvafen.backend.adapter.ListViewAdapter;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.CommunityEntity;
import com.zenvafen.backend.entity.MemberAndMonthEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.CircleTransform;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the list, paging and filter state in fields shared by the UI handlers and the network
 * callbacks. The callbacks change these fields only inside runOnUiThread blocks.
 */
public class MonthByWyActivity extends BaseActivity {
    private TextView mTitle;
    private LinearLayout mLlEdit;
    private PullToRefreshScrollView scroll;
    private ScrollListView rechargeListView;
    /**
     * The rows on screen. A fresh query puts a new list in this field, but the adapter keeps the
     * list it was last given through setDatas, so the old rows stay visible until the next reply
     * hands the new list over.
     */
    private List<MemberAndMonthEntity> list = new ArrayList<>();
    /**
     * Page number sent as page: 1 for a fresh query, raised by one on each pull-up.
     */
    private int count = 1;
    /**
     * Sent as community_id, with "" meaning no community filter. A suggestion click sets it, and
     * the update button recomputes it from the community text.
     */
    private String community_id = "";
    private DateFormat format = DateFormat.getDateTimeInstance();
    /**
     * Seeds the date and time pickers. It is taken once, when the activity is created, and never
     * moved, so the pickers open at that moment.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Query bounds sent as begin and end. Preset modes write a date plus " 00:00:00" or "
     * 23:59:59", while the custom range uses the unpadded picker text.
     */
    private String start_time;
    private String end_time;
    /**
     * Both the popup and its content view are replaced each time the filter is opened.
     */
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Keyword sent as keyword; only the update button changes it.
     */
    private String key = "";
    /**
     * Read when a request is sent. Only pull-up sets it to 1; onResume and update set it back to
     * 0.
     */
    private int flag = 0;
    /**
     * Popup choices that survive between opens: [0] is the date mode (0 none, 1 today, 2
     * yesterday, 3 this month, 4 total, 5 custom), [1] the keyword, [2] the community text, [3]
     * and [4] the custom start and end. A "0" in any slot means empty.
     */
    private String[] editStatus = {"0", "0", "0", "0", "0"};
    private String community_name1 = "";
    /**
     * Results of the latest community search. Both lists are filled in the same order, so index i
     * names the same community in each.
     */
    private List<CommunityEntity> listC;
    private List community_nameList;
    private ListViewAdapter listViewAdapter;
    private MyAdapter myAdapter;
    /**
     * Sent as last_id. It is cleared on each fresh query and, after each non-empty page, set to
     * the id of that page's first row.
     */
    private String time = "";
    private String user_id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_by_wy);
        //初始化方法
        initView();
    }

    private void initView() {
        // Intent.getStringExtra gives null when the starting intent has no such extra.
        user_id = getIntent().getStringExtra("user_id");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("充值记录");
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开筛选弹窗
                initPopupWindow();
                // initPopupWindow must run first, because it creates popupWindow and its views;
                // showPopWindow only displays them.
                showPopWindow();
            }
        });
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        //添加模式为可以上拉和下拉的模式
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        //下拉加载监听
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //添加更新标签
                String updateLabel = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // The header shows when this pull started, as a date and time abbreviated by
                // DateUtils.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(updateLabel);
                // Reloads from page 1 after a short wait; see GetDataTaska.
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Loads the next page after a short wait; see GetDataTask.
                new GetDataTask().execute();
            }
        });
        // 初始化pull_refresh_scrollview
        initIndicator();


        rechargeListView = (ScrollListView) findViewById(R.id.rechargeListView);
        myAdapter = new MyAdapter();
        // setDatas has to run before setAdapter, because getCount reads the adapter's list and
        // would fail on null. The adapter gets the same list object this field holds.
        myAdapter.setDatas(list);
        rechargeListView.setAdapter(myAdapter);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // This local time hides the field time, which holds the paging id and is not touched here.
        String time = sdf.format(new Date());
        // The default range runs from the fixed start to the end of today. That is the popup's
        // total mode, so the first load from onResume covers every record.
        start_time = "2018-01-01 00:00:00";
        end_time = time + " 23:59:59";
    }

    /**
     * Sets the texts of both indicators. The (true, false) proxy is the header shown on pull-down,
     * and the (false, true) proxy is the footer shown on pull-up.
     */
    private void initIndicator() {

        // 下拉刷新
        ILoadingLayout startLabels = scroll
                .getLoadingLayoutProxy(true, false);
        // 拉倒刷新提示
        startLabels.setPullLabel("刷新回到首页...");
        // 刷新字样
        startLabels.setRefreshingLabel("正在刷新...");
        // 释放刷新
        startLabels.setReleaseLabel("放开执行刷新...");

        //上拉加载
        ILoadingLayout endLabels = scroll
                .getLoadingLayoutProxy(false, true);
        //拉倒加载提示
        endLabels.setPullLabel("下拉加载下一页内容...");
        //加载加载时显示
        endLabels.setRefreshingLabel("正在加载...");
        //释放加载
        endLabels.setReleaseLabel("放开执行加载...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //发送充值记录查询
        time = "";
        count = 1;
        flag = 0;
        sendRechargeRecordRequest();

    }

    /**
     * Sends one page request built entirely from fields, so callers set count, flag, time and the
     * filters before calling. It shows the loading dialog, closes it when the reply or failure
     * comes, and applies the rows on the UI thread.
     */
    private void sendRechargeRecordRequest() {
        //显示加载框
        showLoadingDialog("正在查询,请稍后...");
        //联网查询充值记录
        Map<String, String> params = new ConcurrentSkipListMap<>();
        //登录联网用的秘钥
        params.put("secret", getStringSharePreferences("settings", "md5"));
        //请求的参数;
        params.put("page", count + "");
        params.put("begin", start_time);
        params.put("end", end_time);
        params.put("community_id", community_id);
        params.put("keyword", key);
        params.put("last_id", time);
        params.put("type", "2");
        // A value of "false" from Constants.getPayList means no permission. The loading dialog
        // opened above is closed again before returning, and nothing is sent.
        if ("false".equals(Constants.getPayList())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        final String url = Constants.getPayList();
        // flag is copied now, so a later change, such as a pull-up while this request is pending,
        // does not change how this reply is merged.
        final int reqFlag = flag;
        //post异步联网
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                //隐藏加载
                dismissLoadingDialog();
                //解析
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // msg is read before the code is checked, so a reply without msg lands in the
                    // JSONException catch and shows nothing, even when the code is 200.
                    final String code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if ("200".equals(code)) {
                        // flag 0 (as it was when the request was sent) means replace the list and
                        // flag 1 means append a page to it. Pull-down leaves flag as it was, but it
                        // has already swapped in an empty list, so appending gives the same result.
                        JSONArray data = jsonObject.getJSONArray("data");

                        // A non-empty page is fully parsed into rows before anything is posted to
                        // the UI thread. If any row lacks a field, the JSONException drops the
                        // whole page.
                        if (data.length() > 0) {
                            final List<MemberAndMonthEntity> rows = new ArrayList<>();
                            String firstId = "";
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jo = (JSONObject) data.get(i);
                                MemberAndMonthEntity entity = new MemberAndMonthEntity();
                                entity.setId(jo.getString("id"));
                                // Only the first row's id is kept, and it becomes last_id for the
                                // next request. Example: a page whose ids come in the order 57,
                                // 56, 55 sets time to 57.
                                if (i == 0) {
                                    firstId = jo.getString("id");
                                }
                                entity.setUser_id(jo.getString("user_id"));
                                entity.setTime(jo.getString("time"));
                                entity.setMoney(jo.getString("money"));
                                entity.setCommunity_id(jo.getString("community_id"));
                                entity.setMember(jo.getString("member"));
                                entity.setCommunity_name(jo.getString("community_name"));
                                entity.setPhone(jo.getString("phone"));
                                entity.setNickName(jo.getString("nickname"));
                                entity.setAvatarUrl(jo.getString("avatarUrl"));
                                rows.add(entity);
                            }
                            final String lastId = firstId;
                            //刷新UI
                            MonthByWyActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On a replace, a new list is made here and filled, then
                                    // passed to the adapter below. On an append, rows go onto the
                                    // list the adapter already holds.
                                    if (reqFlag == 0) {
                                        list = new ArrayList<>();
                                    }
                                    time = lastId;
                                    list.addAll(rows);
                                    if (list.size() > 0) {
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                }
                            });

                        } else {
                            MonthByWyActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty page clears the list only on a replace. After a
                                    // pull-up past the last page, the shown rows stay, only the
                                    // toast appears, and time keeps its value.
                                    if (reqFlag == 0) {
                                        list = new ArrayList<>();
                                    }
                                    showToast("没有查询到数据");
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });

                        }
                    } else if ("203".equals(code)) {
                        //注销
                        MonthByWyActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code 203 hands over to Logout on the UI thread; the list is left
                                // as it was.
                                Logout(MonthByWyActivity.this);
                            }
                        });

                    } else {
                        MonthByWyActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any other code shows the server's msg text as a toast.
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed. The dialog is already closed and the list
                    // stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // On a network failure the dialog closes and a toast asks for a connection. The
                // list and the paging fields keep the values they had before the call.
                dismissLoadingDialog();
                MonthByWyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });

            }
        });

    }

    /**
     * Searches communities by keyword and fills the suggestion list under the popup's community
     * box. The text watcher calls it on every change, so several replies can be pending; each is
     * applied as it arrives, and the last one wins. Picking a suggestion writes its name into the
     * box, which fires the watcher and searches again with the full name.
     */
    private void getCommunity(final String keyword, final ScrollListView scrollListView, final EditText community) {
        Map<String, String> params = new ConcurrentSkipListMap<>();
        //登录联网用的秘钥
        params.put("secret", getStringSharePreferences("settings", "md5"));
        //请求的参数;
        params.put("keyword", keyword);
        params.put("type", "0");
        // The same "false" permission rule as for records. No loading dialog is used for this
        // search.
        if ("false".equals(Constants.getCommunityListWy())) {
            showToast("没有该功能的权限！");
            return;
        }
        final String url = Constants.getCommunityListWy();
        //post异步联网
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                //解析
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    final String resultCode = jsonObject.getString("result_code");
                    if ("200".equals(resultCode)) {

                        JSONArray data = jsonObject.getJSONArray("data");
                        // Both lists are built here and swapped in together on the UI thread, so
                        // they always have matching indexes when a click reads them.
                        final List<CommunityEntity> newListC = new ArrayList<>();
                        final List newNameList = new ArrayList();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jo = (JSONObject) data.get(i);
                            CommunityEntity communityEntity = new CommunityEntity();
                            communityEntity.setName(jo.getString("community_name"));
                            communityEntity.setId(jo.getString("id"));
                            newListC.add(communityEntity);
                            newNameList.add(jo.getString("community_name"));
                        }

                        MonthByWyActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listC = newListC;
                                community_nameList = newNameList;
                                // Each reply gets a new adapter rather than an update to the old
                                // one.
                                listViewAdapter = new ListViewAdapter(MonthByWyActivity.this, community_nameList);
                                scrollListView.setAdapter(listViewAdapter);
                                scrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        // Index i addresses both lists. The click sets
                                        // community_id at once, but update recomputes it by
                                        // matching the box text against listC.
                                        community.setText(community_nameList.get(i).toString());
                                        community_id = listC.get(i).getId();
                                    }
                                });
                            }
                        });

                    } else if ("203".equals(resultCode)) {
                        MonthByWyActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(MonthByWyActivity.this);
                            }
                        });
                    } else {
                        // Here msg is read only for failure codes, so a successful reply needs no
                        // msg.
                        final String msg = jsonObject.getString("msg");
                        MonthByWyActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, and the suggestions keep their last contents.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                MonthByWyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    //显示筛选弹窗
    private void showPopWindow() {
        // This inflated view is never shown. It is only passed as the parent argument of
        // showAtLocation, while the popup displays contentView from initPopupWindow, placed at the
        // right with the animation style set there.
        View popView = LayoutInflater.from(this).inflate(R.layout.popwindow_select_layout, null);
        popupWindow.showAtLocation(popView, Gravity.RIGHT, 0, 0);
    }

    //初始化筛选弹窗
    private void initPopupWindow() {
        // Builds a new popup and new views on every open. Only fields carry over between opens,
        // mainly editStatus and the date range.
        contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_select_layout, null, false);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//设置为空才会响应Touch和Key事件,否则会直接被PopupWindow消费掉
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);//设置点击PopupWindow以外应当consume触摸事件
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);
        final RelativeLayout Rl4 = (RelativeLayout) contentView.findViewById(R.id.Rl4);
        final RelativeLayout Rl1_2 = (RelativeLayout) contentView.findViewById(R.id.Rl1_2);
        final RelativeLayout Rl2_2 = (RelativeLayout) contentView.findViewById(R.id.Rl2_2);

        // Rows and options this screen does not use are hidden before the saved state is restored.
        Rl1_2.setVisibility(View.GONE);
        Rl2_2.setVisibility(View.GONE);

        final RelativeLayout Rl1_3 = (RelativeLayout) contentView.findViewById(R.id.Rl1_3);
        final RelativeLayout Rl2_3 = (RelativeLayout) contentView.findViewById(R.id.Rl2_3);
        Rl1_3.setVisibility(View.GONE);
        Rl2_3.setVisibility(View.GONE);


        final TextView close = (TextView) contentView.findViewById(R.id.close);
        final TextView clear = (TextView) contentView.findViewById(R.id.clear);
        final TextView update = (TextView) contentView.findViewById(R.id.update);
        final EditText searchText = (EditText) contentView.findViewById(R.id.search_text);
        final ImageView search = (ImageView) contentView.findViewById(R.id.search);
        final TextView today = (TextView) contentView.findViewById(R.id.today);
        final TextView yestoday = (TextView) contentView.findViewById(R.id.yestoday);
        final TextView month = (TextView) contentView.findViewById(R.id.month);
        final TextView total = (TextView) contentView.findViewById(R.id.total);
        final TextView byus = (TextView) contentView.findViewById(R.id.byus);
        final TextView lastmonth = (TextView) contentView.findViewById(R.id.lastmonth);
        lastmonth.setVisibility(View.INVISIBLE);

        final RelativeLayout Rl_time = (RelativeLayout) contentView.findViewById(R.id.Rl_time);
        final LinearLayout liTime1 = (LinearLayout) contentView.findViewById(R.id.Li_time1);
        final LinearLayout liTime2 = (LinearLayout) contentView.findViewById(R.id.Li_time2);
        final TextView start = (TextView) contentView.findViewById(R.id.start);
        final TextView end = (TextView) contentView.findViewById(R.id.end);

        final EditText communityText = (EditText) contentView.findViewById(R.id.community);
        final ScrollListView scrollListView = (ScrollListView) contentView.findViewById(R.id.scrollListView);

        Rl4.setVisibility(View.GONE);
        // Mode 0 is shown as total, the range of the first load and of clear. Nothing is queried
        // until update.
        if ("1".equals(editStatus[0])) {
            // Each branch reapplies one date mode by highlighting its button. Modes 1 to 4 also
            // recompute start_time and end_time from today's date, so merely opening the popup can
            // shift the range that a later pull-down or pull-up reuses.
            Rl_time.setVisibility(View.GONE);
            today.setSelected(true);
            yestoday.setSelected(false);
            month.setSelected(false);
            total.setSelected(false);
            byus.setSelected(false);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String time = sdf.format(new Date());
            // Today mode covers one whole day: the current date plus " 00:00:00" up to the same
            // date plus " 23:59:59".
            start_time = time + " 00:00:00";
            end_time = time + " 23:59:59";
            editStatus[0] = "1";
        } else if ("2".equals(editStatus[0])) {
            Rl_time.setVisibility(View.GONE);
            today.setSelected(false);
            yestoday.setSelected(true);
            month.setSelected(false);
            total.setSelected(false);
            byus.setSelected(false);
            String time;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            // Calendar.add moves the date back one day across month and year ends, so on the first
            // of a month it gives the last day of the month before.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, -1);
            date = calendar.getTime();
            time = sdf.format(date);
            start_time = time + " 00:00:00";
            end_time = time + " 23:59:59";
            editStatus[0] = "2";
        } else if ("3".equals(editStatus[0])) {
            Rl_time.setVisibility(View.GONE);
            today.setSelected(false);
            yestoday.setSelected(false);
            month.setSelected(true);
            total.setSelected(false);
            byus.setSelected(false);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            String time = sdf.format(new Date());
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            String time1 = sdf1.format(new Date());
            // "yyyy-MM" plus "-1" gives an unpadded day 1, as in "yyyy-MM-1 00:00:00", and the
            // range ends at the end of today.
            start_time = time + "-1 00:00:00";
            end_time = time1 + " 23:59:59";
            editStatus[0] = "3";
        } else if ("4".equals(editStatus[0]) || "0".equals(editStatus[0])) {
            Rl_time.setVisibility(View.GONE);
            today.setSelected(false);
            yestoday.setSelected(false);
            month.setSelected(false);
            total.setSelected(true);
            byus.setSelected(false);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String time = sdf.format(new Date());
            start_time = "2018-01-01 00:00:00";
            end_time = time + " 23:59:59";
            editStatus[0] = "4";
        } else if ("5".equals(editStatus[0])) {
            // Custom mode only restores the labels from editStatus[3] and [4]. start_time and
            // end_time are left alone, since update stored them from those same labels.
            Rl_time.setVisibility(View.VISIBLE);
            today.setSelected(false);
            yestoday.setSelected(false);
            month.setSelected(false);
            total.setSelected(false);
            byus.setSelected(true);
            start.setText("起始时间:" + editStatus[3]);
            end.setText("截止时间:" + editStatus[4]);
        }
        // Because "0" marks an empty slot, a keyword or community name typed as exactly "0"
        // reopens as an empty box.
        if (!"0".equals(editStatus[1])) {
            searchText.setText(editStatus[1]);
        } else {
            searchText.setText("");
        }
        if (!"0".equals(editStatus[2])) {
            communityText.setText(editStatus[2]);
        } else {
            communityText.setText("");
        }
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preset buttons write start_time, end_time and editStatus[0] at once, before
                // update is pressed. The yesterday, month and total handlers below follow the same
                // pattern.
                Rl_time.setVisibility(View.GONE);
                today.setSelected(true);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(false);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String time = sdf.format(new Date());
                start_time = time + " 00:00:00";
                end_time = time + " 23:59:59";
                editStatus[0] = "1";
            }
        });
        yestoday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Rl_time.setVisibility(View.GONE);
                today.setSelected(false);
                yestoday.setSelected(true);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(false);
                String time;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.DATE, -1);
                date = calendar.getTime();
                time = sdf.format(date);
                start_time = time + " 00:00:00";
                end_time = time + " 23:59:59";
                editStatus[0] = "2";
            }
        });
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Rl_time.setVisibility(View.GONE);
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(true);
                total.setSelected(false);
                byus.setSelected(false);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                String time = sdf.format(new Date());
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                String time1 = sdf1.format(new Date());
                start_time = time + "-1 00:00:00";
                end_time = time1 + " 23:59:59";
                editStatus[0] = "3";
            }
        });
        total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Rl_time.setVisibility(View.GONE);
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(true);
                byus.setSelected(false);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String time = sdf.format(new Date());
                start_time = "2018-01-01 00:00:00";
                end_time = time + " 23:59:59";
                editStatus[0] = "4";
            }
        });
        byus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the custom range row, prefilled with the whole of today. It sets neither
                // editStatus[0] nor the time fields; update takes both from the labels, because it
                // checks only whether this row is visible.
                Rl_time.setVisibility(View.VISIBLE);
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(true);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String time = sdf.format(new Date());
                start.setText("起始时间:" + time + " 00:00:00");
                end.setText("截止时间:" + time + " 23:59:59");
            }
        });

        liTime1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last argument only picks the label prefix, "1" for start and "2" for end. It
                // is unrelated to the field flag.
                showDatePickerDialog(MonthByWyActivity.this, 0, start, calendar, "1");
            }
        });
        liTime2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(MonthByWyActivity.this, 0, end, calendar, "2");
            }
        });

        communityText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.i("code27", charSequence.length() + "--------------------------------");
                // A new community search starts on every change, including when clear or a
                // suggestion click sets the text. The text restored above does not trigger one,
                // because this watcher is added after it.
                getCommunity(charSequence.toString(), scrollListView, communityText);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing sends nothing. Range changes already written by the preset buttons stay
                // in the fields and apply to later pulls.
                popupWindow.dismiss();
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the popup and the range to total but sends nothing; the reset applies on
                // the next update, pull or onResume. key itself is not cleared here, only the box,
                // so the old keyword is still sent until update reads the empty box.
                searchText.setText("");
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(true);
                byus.setSelected(false);
                Rl_time.setVisibility(View.GONE);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String time = sdf.format(new Date());
                start_time = "2018-01-01 00:00:00";
                end_time = time + " 23:59:59";
                start.setText("");
                end.setText("");
                communityText.setText("");
                community_id = "";
                editStatus[0] = "0";
                editStatus[1] = "0";
                editStatus[2] = "0";
                editStatus[3] = "0";
                editStatus[4] = "0";
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible custom row is what selects custom mode. substring(5) removes the
                // five-character label prefix, leaving the date and time, or only the date if the
                // time picker was cancelled.
                if (Rl_time.getVisibility() == View.VISIBLE) {
                    start_time = start.getText().toString().trim().substring(5);
                    end_time = end.getText().toString().trim().substring(5);
                    editStatus[0] = "5";
                    editStatus[3] = start_time;
                    editStatus[4] = end_time;
                }
                // A fresh query starts again at page 1.
                count = 1;
                key = searchText.getText().toString().trim();
                if ("".equals(key)) {
                    editStatus[1] = "0";
                } else {
                    editStatus[1] = key;
                }
                // The trimmed box text is kept in editStatus[2] for the next open, with "0" when
                // the box is empty.
                community_name1 = communityText.getText().toString().trim();
                if ("".equals(community_name1)) {
                    editStatus[2] = "0";
                } else {
                    editStatus[2] = community_name1;

                }
                // community_id changes only on an exact name match, and the last match wins. With
                // no match it is "".
                community_id = "";
                if (listC != null && listC.size() > 0) {
                    for (int i = 0; i < listC.size(); i++) {
                        if (community_name1.equals(listC.get(i).getName())) {
                            community_id = listC.get(i).getId();
                        }
                    }
                }

                // The old rows stay on screen until the reply passes this new list to the adapter;
                // flag 0 and an empty last_id make the reply a replace.
                list = new ArrayList<>();
                flag = 0;
                time = "";
                sendRechargeRecordRequest();
                // The popup closes at once; the reply arrives later.
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Opens a date picker at the given calendar's date and writes the choice into tv as the label
     * prefix plus year-month-day, then chains the time picker. monthOfYear counts from zero, hence
     * the +1, and nothing is zero padded, so picking the 5th of March writes "-3-5" after the
     * year. A themeResId of 0 uses the default dialog theme.
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar, final String flag) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                //将选择的日期显示到TextView中
                if ("1".equals(flag)) {
                    tv.setText("起始时间:" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                } else {
                    tv.setText("截止时间:" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
                // The time picker always opens at the activity's calendar field, not at the
                // calendar passed in.
                showTimePickerDialog(MonthByWyActivity.this, 0, tv, MonthByWyActivity.this.calendar);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Appends the chosen 24-hour time to whatever tv holds, as " H:M:00" without padding, so 9:05
     * adds " 9:5:00". If this dialog is cancelled, tv keeps only the date.
     */
    public void showTimePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(activity, themeResId, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                //将选择的时间追加到TextView中的日期后,中间加个空格
                String s = tv.getText().toString().trim();
                tv.setText(s + " " + i + ":" + i1 + ":00");
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }

    /**
     * Shows whatever list it was last given and keeps that reference. Rows added to the same list
     * appear after notifyDataSetChanged, while a new list appears only after setDatas.
     */
    class MyAdapter extends BaseAdapter {

        private List<MemberAndMonthEntity> list;

        public void setDatas(List<MemberAndMonthEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // setDatas must have been called before this, since the count is read straight from
            // the list.
            return list.size();
        }

        @Override
        public MemberAndMonthEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as its id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Child views are looked up once per inflated row and cached in a ViewHolder on the
            // tag, so recycled rows skip findViewById.
            if (null == convertView) {
                convertView = View.inflate(getApplicationContext(), R.layout.record_item, null);
                viewHolder = new ViewHolder();
                viewHolder.adapter_head = (ImageView) convertView.findViewById(R.id.adapter_head);//头像

                viewHolder.adapter_name = (TextView) convertView.findViewById(R.id.adapter_name);//姓名
                viewHolder.adapter_phone = (TextView) convertView.findViewById(R.id.adapter_phone);//手机号
                viewHolder.adapter_text = (TextView) convertView.findViewById(R.id.adapter_text);//金额
                viewHolder.adapter_time = (TextView) convertView.findViewById(R.id.adapter_time);//时间
                viewHolder.adapter_community = (TextView) convertView.findViewById(R.id.adapter_community);//所属小区

                viewHolder.adapter_num = (TextView) convertView.findViewById(R.id.adapter_num);//端口号
                viewHolder.adapter_prive = (TextView) convertView.findViewById(R.id.adapter_prive);//特权号
                viewHolder.adapter_prive_type = (TextView) convertView.findViewById(R.id.adapter_prive_type);//特权类型
                viewHolder.adapter_management = (TextView) convertView.findViewById(R.id.adapter_management);//下线管理
                viewHolder.adapter_infor = (TextView) convertView.findViewById(R.id.adapter_infor);//订单信息
                viewHolder.adapter_management2 = (TextView) convertView.findViewById(R.id.adapter_management2);//续充管理

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The row layout includes controls this screen never shows; they are hidden on every
            // bind, whatever the row view was used for before.
            viewHolder.adapter_management.setVisibility(View.GONE);
            viewHolder.adapter_management2.setVisibility(View.GONE);
            viewHolder.adapter_infor.setVisibility(View.GONE);
            // An empty avatar, or the text "null", shows the bundled head image. Any other value
            // is loaded through Picasso and cropped to a circle.
            if ("".equals(list.get(i).getAvatarUrl()) || "null".equals(list.get(i).getAvatarUrl())) {
                viewHolder.adapter_head.setImageResource(R.mipmap.head);
            } else {
                Picasso.with(MonthByWyActivity.this)
                        .load(list.get(i).getAvatarUrl())
                        .transform(new CircleTransform())
                        .into(viewHolder.adapter_head);
            }

            viewHolder.adapter_name.setText(list.get(i).getNickName());

            // The phone field is always shown blank, even though each entry carries a phone value.
            viewHolder.adapter_phone.setText("");
            // The money text is shown as received, with the yuan sign in front.
            viewHolder.adapter_text.setText("￥" + list.get(i).getMoney());
            viewHolder.adapter_time.setText(list.get(i).getTime());
            viewHolder.adapter_community.setText(list.get(i).getCommunity_name());//所属小区
            viewHolder.adapter_num.setVisibility(View.GONE);
            viewHolder.adapter_prive.setVisibility(View.GONE);
            viewHolder.adapter_prive_type.setVisibility(View.GONE);


            return convertView;
        }
    }

    /**
     * Cached child views of one record_item row, filled once in getView when the row is inflated.
     */
    class ViewHolder {

        public TextView adapter_management2;//续充管理
        public ImageView adapter_head;//头像
        public TextView adapter_name;//姓名
        public TextView adapter_phone;//手机号
        public TextView adapter_text;//金额
        public TextView adapter_time;//时间
        public TextView adapter_num;//端口号
        public TextView adapter_infor;//订单信息
        public TextView adapter_prive;//特权号
        public TextView adapter_prive_type;//特权类型
        public TextView adapter_management;//下线管理
        public TextView adapter_community;//所属小区


    }

    /**
     * Closes the screen and plays finish_left_in and finish_left_out. overridePendingTransition
     * applies to the transition that finish has just started.
     */
    public void finishAc(View view) {
        this.finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }


    /**
     * Pull-down reload. It waits 500 ms off the UI thread, then on the UI thread resets to page 1
     * with no last_id and a new empty list before sending.
     */
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An interrupt just ends the wait early and is otherwise ignored.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            count = 1;
            time = "";

            list = new ArrayList<>();
            // flag is left as it was. Since list is already a new empty list, a replace and an
            // append both leave only the new page.
            sendRechargeRecordRequest();
            // The indicator closes right after sending, not when the reply arrives.
            scroll.onRefreshComplete();
        }


    }


    /**
     * Pull-up paging: after the same 500 ms wait it asks for the next page in append mode.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        // 加载下一页
        @Override
        protected void onPostExecute(Void result) {

            // time is kept, so last_id is the first id of the latest non-empty page. Example: if
            // page 1 started with id 57, this pull-up sends page 2 with last_id 57.
            count = count + 1;
            flag = 1;
            sendRechargeRecordRequest();
            // As with pull-down, the footer closes before the reply arrives.
            scroll.onRefreshComplete();

        }
    }
}
