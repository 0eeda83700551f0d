/*
 * Shows a paged list of recharge records that can be filtered by time range, community and
 * keyword, loaded from the payment-list endpoint. onResume, pull-down and pull-up each call
 * sendRechargeRecordRequest, which posts the shared fields count, start_time, end_time,
 * community_id, key and time. On the UI thread, the reply either replaces or extends list
 * according to flag, then refreshes MyAdapter. The edit button rebuilds a right-side filter popup
 * that restores its widgets from editStatus; most choices take effect only when update is pressed.
 * Typing in the popup's community box queries matching communities on each change.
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
 * Paging and filter state live in fields shared by UI handlers and network callbacks; the
 * callbacks change those fields only inside runOnUiThread, so they are always written on the main
 * thread.
 */
public class MemberByWyActivity extends BaseActivity {
    
    private TextView mTitle;
    private LinearLayout mLlEdit;
    private PullToRefreshScrollView scroll;
    private ScrollListView rechargeListView;
    private ListViewAdapter listViewAdapter;
    private String start_time, end_time;
    private PopupWindow popupWindow;
    /**
     * The adapter keeps a reference to the list object itself. Assigning a new list to this field
     * changes nothing on screen until setDatas is called again with it.
     */
    private List<MemberAndMonthEntity> list = new ArrayList<MemberAndMonthEntity>();
    /**
     * Page number sent as "page": 1 on first load and after any reset, and increased by one on
     * each pull-up.
     */
    private int count = 1;
    private MyAdapter myAdapter;
    private View contentView;
    /**
     * Parallel to community_nameList, so index i in both lists is the same community; both are
     * replaced together from the latest lookup reply.
     */
    private List<CommunityEntity> listC;
    /**
     * Sent as "community_id"; empty until a community is picked or matched by name when update is
     * pressed.
     */
    private String community_id = "";
    private DateFormat format = DateFormat.getDateTimeInstance();
    /**
     * Taken once when the activity is created, so the date and time pickers open at that moment
     * rather than at the current time.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    private List community_nameList;
    /**
     * Keyword sent as "keyword"; only changed when update is pressed, so text typed in the search
     * box and then abandoned is not applied.
     */
    private String key = "";
    /**
     * Mode for the next reply: 0 replaces list with the returned page, 1 appends it (set by
     * pull-up).
     */
    private int flag = 0;
    //保存编辑的状态，筛选
    private String[] editStatus = {"0","0","0","0","0"};
    /**
     * Community text at the moment update was pressed; it is used to look up community_id by name.
     */
    private String community_name1 = "";
    /**
     * Sent as "last_id": the id of the first row of the most recent non-empty page, or empty after
     * a reset.
     */
    private String time = "";
    private String user_id = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only builds the views here; the first load comes from onResume, which always runs after
        // onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_by_wy);
        initView();
    }
    
    private void initView() {
        user_id = getIntent().getStringExtra("user_id");
        mTitle = findViewById(R.id.title);
        mTitle.setText("充值记录");
        mLlEdit = findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);
        // Every tap builds a fresh popup and restores its widgets from editStatus before showing
        // it, so the panel always reflects the last confirmed filters.
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow();
                showPopWindow();
            }
        });
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page and appends it.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        //设置上拉和下啦监听
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //下拉刷新
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Do work to refresh the list here.
                new GetDataTaska().execute();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // GetDataTask moves to the next page; the page itself is requested in its
                // onPostExecute.
                new GetDataTask().execute();

            }
        });

        // Needs scroll to be assigned already, because it configures that view's loading labels.
        initIndicator();

        rechargeListView = (ScrollListView) findViewById(R.id.rechargeListView);
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        // setDatas must come before setAdapter, because getCount dereferences the adapter's list
        // as soon as the view asks for rows.
        rechargeListView.setAdapter(myAdapter);

        // The default range runs from a fixed earliest start to the end of today, the same range
        // as the "all" preset. For example, a today formatted as yyyy-MM-dd gives an end of
        // "yyyy-MM-dd 23:59:59".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        start_time = "2018-01-01 00:00:00";
        end_time = date + " 23:59:59";
    }


    //refresh
    private void initIndicator() {
        // (true, false) returns the header labels shown for pull-down; (false, true) below returns
        // the footer labels shown for pull-up.
        ILoadingLayout startLabels = scroll.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新回到首页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("放开执行加载...");// 下来达到一定距离时，显示的提示
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen reloads page 1 and replaces the list, while keeping the time
        // range, keyword and community filters.
        time = "";
        count = 1;
        flag = 0;
        sendRechargeRecordRequest();
    }


    private void sendRechargeRecordRequest() {

        // The dialog is dismissed in both network callbacks and on the permission early return, so
        // every path closes it.
        showLoadingDialog("正在查询,请稍后...");

        // ConcurrentSkipListMap keeps keys in sorted order and rejects null values, so every value
        // put here must be non-null or put throws.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("page", count + "");
        params.put("begin", start_time);
        params.put("end", end_time);
        params.put("community_id", community_id);
        params.put("keyword", key);
        params.put("last_id", time);
        params.put("type", "1");
        // getPayList returns "false" when the feature is not permitted and otherwise the endpoint
        // URL, so this check must come before the URL is used.
        if ("false".equals(Constants.getPayList())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        final String url = Constants.getPayList();
        // Captured now so the reply is applied in the mode that was current when the request was
        // sent, even if flag changes before it arrives.
        final int reqFlag = flag;
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body is read and parsed on the callback thread; only the list and adapter
                // changes are posted to the UI thread.
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("result_code");
                    // "msg" is read even on success. If it is missing, getString throws
                    // JSONException, which is caught below, so nothing on screen is updated.
                    String msg = jsonObject.getString("msg");

                    if ("200".equals(code)) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        // An empty page clears the list in replace mode, so old rows vanish; in
                        // append mode existing rows stay. The toast is shown in both cases.
                        if (array.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (reqFlag == 0) {
                                        list = new ArrayList<MemberAndMonthEntity>();
                                    }
                                    showToast("没有查询到数据");
                                    // setDatas is repeated because list may now be a new object
                                    // that the adapter does not yet reference.
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // Rows are collected in a local list off the UI thread, so the shared
                            // list is only touched inside the posted Runnable.
                            final List<MemberAndMonthEntity> rows = new ArrayList<>();
                            String firstId = "";
                            for (int i = 0, length = array.length(); i < length; i++) {
                                JSONObject obj1 = (JSONObject) array.get(i);
                                MemberAndMonthEntity entity = new MemberAndMonthEntity();
                                entity.setId(obj1.getString("id"));
                                // The first row's id becomes last_id for the following request.
                                // For example, a page with ids [a, b, c] leaves time = "a".
                                if (i == 0) {
                                    firstId = obj1.getString("id");
                                }
                                entity.setUser_id(obj1.getString("user_id"));
                                entity.setTime(obj1.getString("time"));
                                entity.setMoney(obj1.getString("money"));
                                entity.setCommunity_id(obj1.getString("community_id"));
                                entity.setMember(obj1.getString("member"));
                                entity.setCommunity_name(obj1.getString("community_name"));
                                entity.setPhone(obj1.getString("phone"));
                                entity.setNickName(obj1.getString("nickname"));
                                entity.setAvatarUrl(obj1.getString("avatarUrl"));
                                rows.add(entity);
                            }
                            final String lastId = firstId;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // In replace mode a fresh list discards earlier pages. In
                                    // append mode the new rows follow the rows already loaded.
                                    if (reqFlag == 0) {
                                        list = new ArrayList<MemberAndMonthEntity>();
                                    }
                                    time = lastId;
                                    list.addAll(rows);
                                    // After adding a non-empty page this is always true; it only
                                    // guards the adapter refresh.
                                    if (list.size() > 0) {
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                    }

                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(MemberByWyActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * Looks up communities matching keyword, fills sl with their names and makes a tap copy the
     * name into community and the id into community_id. It runs on every text change in the
     * community box.
     */
    private void getCommunity(String keyword, final ScrollListView sl, final EditText community) {
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("keyword", keyword);
        params.put("type", "0");
        // Uses the same convention as the recharge list: "false" means no permission, anything
        // else is the URL.
        if ("false".equals(Constants.getCommunityListWy())) {
            showToast("没有该功能的权限！");
            return;
        }
        final String url = Constants.getCommunityListWy();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("result_code");

                    if ("200".equals(code)) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        // Both lists are built off the UI thread and swapped in together on it, so
                        // positions in names and entities stay aligned.
                        final List<CommunityEntity> newListC = new ArrayList<CommunityEntity>();
                        final List newNameList = new ArrayList();
                        for (int i = 0, length = array.length(); i < length; i++) {
                            JSONObject obj1 = (JSONObject) array.get(i);
                            CommunityEntity entity = new CommunityEntity();
                            entity.setName(obj1.getString("community_name"));
                            entity.setId(obj1.getString("id"));
                            newListC.add(entity);
                            newNameList.add(obj1.getString("community_name"));
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listC = newListC;
                                community_nameList = newNameList;
                                // A new adapter is made for each reply, so the suggestions always
                                // show only the latest result.
                                listViewAdapter = new ListViewAdapter(MemberByWyActivity.this, community_nameList);
                                sl.setAdapter(listViewAdapter);
                                sl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // setText here fires the community TextWatcher again,
                                        // which sends one more lookup using the full name. The id
                                        // set here is recomputed by name when update is pressed.
                                        community.setText(community_nameList.get(position).toString());
                                        community_id = listC.get(position).getId();
                                    }
                                });
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(MemberByWyActivity.this);
                            }
                        });
                    } else {
                        // Here "msg" is read only on the error path, unlike in
                        // sendRechargeRecordRequest.
                        final String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });

    }

    /**
     * Must run after initPopupWindow, which creates popupWindow. Gravity.RIGHT with zero offsets
     * places the full-screen panel against the right edge.
     */
    private void showPopWindow() {
        // This freshly inflated view serves only as the parent argument to showAtLocation.
        View rootview = LayoutInflater.from(this).inflate(
                R.layout.popwindow_select_layout, null);
        popupWindow.showAtLocation(rootview, Gravity.RIGHT, 0, 0);

    }



    /**
     * Builds the full-screen filter panel and restores its state from editStatus. Preset buttons
     * write start_time and end_time at once; the keyword, community and custom times are read only
     * when update is pressed.
     */
    private void initPopupWindow() {
        contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_select_layout, null, false);
        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // A background drawable, together with the focusable and outside-touchable flags below,
        // lets a tap outside the panel dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // true:设置触摸外面时消失
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);
        final RelativeLayout rl4 = (RelativeLayout) contentView.findViewById(R.id.Rl4);
        //不需要时间筛选
        final RelativeLayout rl1_2 = (RelativeLayout) contentView.findViewById(R.id.Rl1_2);
        final RelativeLayout rl2_2 = (RelativeLayout) contentView.findViewById(R.id.Rl2_2);
        // GONE removes these rows and their space from the panel's layout.
        rl1_2.setVisibility(View.GONE);
        rl2_2.setVisibility(View.GONE);
        final RelativeLayout rl1_3 = (RelativeLayout) contentView.findViewById(R.id.Rl1_3);
        final RelativeLayout rl2_3 = (RelativeLayout) contentView.findViewById(R.id.Rl2_3);
        rl1_3.setVisibility(View.GONE);
        rl2_3.setVisibility(View.GONE);
        final TextView close = (TextView) contentView.findViewById(R.id.close);
        final TextView clear = (TextView) contentView.findViewById(R.id.clear);
        final TextView update = (TextView) contentView.findViewById(R.id.update);
        final EditText search_text = contentView.findViewById(R.id.search_text);
        final ImageView search = contentView.findViewById(R.id.search);
        final TextView today = (TextView) contentView.findViewById(R.id.today);
        final TextView yestoday = (TextView) contentView.findViewById(R.id.yestoday);
        final TextView month = (TextView) contentView.findViewById(R.id.month);
        final TextView total = (TextView) contentView.findViewById(R.id.total);
        final TextView byus = (TextView) contentView.findViewById(R.id.byus);
        final TextView lastmonth = (TextView) contentView.findViewById(R.id.lastmonth);
        // INVISIBLE hides this option but keeps its space, so the neighbouring buttons do not
        // shift.
        lastmonth.setVisibility(View.INVISIBLE);
        //指定自定义时间布局
        final RelativeLayout Rl_time = (RelativeLayout) contentView.findViewById(R.id.Rl_time);
        //自定义时间布局两个点击区域
        final LinearLayout liTime1 = (LinearLayout) contentView.findViewById(R.id.Li_time1);
        final LinearLayout liTime2 = (LinearLayout) contentView.findViewById(R.id.Li_time2);
        final TextView start = (TextView) contentView.findViewById(R.id.start);
        final TextView end = (TextView) contentView.findViewById(R.id.end);

        final EditText community = (EditText) contentView.findViewById(R.id.community);
        final ScrollListView scrollListView = (ScrollListView) contentView.findViewById(R.id.scrollListView);
        // Hides this row and removes its space from the layout.
        rl4.setVisibility(View.GONE);

        // Restoring a preset also recomputes start_time and end_time from the current day, so
        // simply opening the panel can move the range used by later refreshes.
        if ("1".equals(editStatus[0])) {
            Rl_time.setVisibility(View.GONE);
            today.setSelected(true);
            yestoday.setSelected(false);
            month.setSelected(false);
            total.setSelected(false);
            byus.setSelected(false);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String date = sdf.format(new Date());
            start_time = date + " 00:00:00";
            end_time = date + " 23:59:59";
            editStatus[0] = "1";
        } else if ("2".equals(editStatus[0])) {
            Rl_time.setVisibility(View.GONE);
            today.setSelected(false);
            yestoday.setSelected(true);
            month.setSelected(false);
            total.setSelected(false);
            byus.setSelected(false);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            // Calendar.add rolls across month and year boundaries, so on the first day of a month
            // this yields the last day of the previous month.
            c.add(Calendar.DATE, -1);
            String date = sdf.format(c.getTime());
            start_time = date + " 00:00:00";
            end_time = date + " 23:59:59";
            editStatus[0] = "2";

        } else if ("3".equals(editStatus[0])) {
            Rl_time.setVisibility(View.GONE);
            today.setSelected(false);
            yestoday.setSelected(false);
            month.setSelected(true);
            total.setSelected(false);
            byus.setSelected(false);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            String date = sdf.format(new Date());
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            String date1 = sdf1.format(new Date());
            // Appending "-1" to "yyyy-MM" gives the first day of the month, unpadded: "yyyy-MM-1
            // 00:00:00".
            start_time = date + "-1 00:00:00";
            end_time = date1 + " 23:59:59";
            editStatus[0] = "3";

        } else if ("4".equals(editStatus[0]) || "0".equals(editStatus[0])) {
            Rl_time.setVisibility(View.GONE);
            today.setSelected(false);
            yestoday.setSelected(false);
            month.setSelected(false);
            total.setSelected(true);
            byus.setSelected(false);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String date1 = sdf.format(new Date());
            start_time = "2018-01-01 00:00:00";
            end_time = date1 + " 23:59:59";
            editStatus[0] = "4";
        } else if ("5".equals(editStatus[0])) {
            Rl_time.setVisibility(View.VISIBLE);
            today.setSelected(false);
            yestoday.setSelected(false);
            month.setSelected(false);
            total.setSelected(false);
            byus.setSelected(true);
            start.setText("起始时间:" + editStatus[3]);
            end.setText("截止时间:" + editStatus[4]);
        }

        // "0" means no keyword was saved, so the box is left empty.
        if (!"0".equals(editStatus[1]))
            search_text.setText(editStatus[1]);
        else
            search_text.setText("");
        if (!"0".equals(editStatus[2]))
            community.setText(editStatus[2]);
        else
            community.setText("");

        // Each preset takes effect at once: it sets start_time, end_time and editStatus[0] before
        // update is pressed, and closing the panel does not undo them.
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rl_time.setVisibility(View.GONE);
                today.setSelected(true);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(false);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String date = sdf.format(new Date());
                start_time = date + " 00:00:00";
                end_time = date + " 23:59:59";
                editStatus[0] = "1";

            }
        });

        yestoday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rl_time.setVisibility(View.GONE);
                today.setSelected(false);
                yestoday.setSelected(true);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(false);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(new Date());
                c.add(Calendar.DATE, -1);
                String date = sdf.format(c.getTime());
                start_time = date + " 00:00:00";
                end_time = date + " 23:59:59";
                editStatus[0] = "2";

            }
        });

        //点击按钮选中不同的数据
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
                String date = sdf.format(new Date());
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                String date1 = sdf1.format(new Date());
                start_time = date + "-1 00:00:00";
                end_time = date1 + " 23:59:59";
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
                String date1 = sdf.format(new Date());
                start_time = "2018-01-01 00:00:00";
                end_time = date1 + " 23:59:59";
                editStatus[0] = "4";
            }
        });

        // Shows the custom-time area and pre-fills both labels with today's full range. start_time
        // and end_time stay unchanged until update reads the labels; editStatus[0] becomes "5"
        // there, because this area is then visible.
        byus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Rl_time.setVisibility(View.VISIBLE);
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(true);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String date = sdf.format(new Date());
                start.setText("起始时间:" + date + " 00:00:00");
                end.setText("截止时间:" + date + " 23:59:59");
            }
        });

        //自定义时间起始时间
        liTime1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The last argument selects the label prefix written: "1" for the start label
                // here, "2" for the end label below.
                showDatePickerDialog(MemberByWyActivity.this, 0, start, calendar, "1");
            }
        });

        //自定义时间终止时间
        liTime2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDatePickerDialog(MemberByWyActivity.this, 0, end, calendar, "2");
            }
        });

        // Added after the box text is restored, so restoring does not start a lookup. Each later
        // change sends one community request.
        community.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int add, int count) {
                Log.i("code27", charSequence.length() + "--------------------------------");
                getCommunity(charSequence.toString(), scrollListView, community);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //关闭popupWindow
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //清空筛选条件
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空搜索框
                search_text.setText("");
                //选中总计
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(true);
                byus.setSelected(false);
                Rl_time.setVisibility(View.GONE);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String date = sdf.format(new Date());
                start_time = "2018-01-01 00:00:00";
                end_time = date + " 23:59:59";
                //开始，终止
                start.setText("");
                end.setText("");
                //小区清空
                community.setText("");
                community_id = "";

                //默认的状态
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

                // substring(5) removes the five-character label prefix "起始时间:" or "截止时间:". For
                // example, "起始时间:Y-3-5 9:5:00" becomes "Y-3-5 9:5:00".
                if (Rl_time.getVisibility() == View.VISIBLE) {
                    start_time = start.getText().toString().trim().substring(5);
                    end_time = end.getText().toString().trim().substring(5);
                    editStatus[0] = "5";
                    editStatus[3] = start_time;
                    editStatus[4] = end_time;

                }
                // A new filter always starts again from page 1.
                count = 1;
                key = search_text.getText().toString().trim();
                if ("".equals(key))
                    editStatus[1] = "0";
                else
                    editStatus[1] = key;
                community_name1 = community.getText().toString().trim();
                if ("".equals(community_name1))
                    editStatus[2] = "0";
                else
                    editStatus[2] = community_name1;
                // The id is recomputed from the typed name by exact match against the latest
                // lookup. No match leaves it empty; if names repeat, the last match wins.
                community_id = "";
                if (listC != null && listC.size() > 0) {
                    for (int i = 0; i < listC.size(); i++) {
                        if (community_name1.equals(listC.get(i).getName())) {
                            community_id = listC.get(i).getId();
                        }
                    }
                }
                // The list is cleared and flag and last_id are reset, so the reply replaces the
                // rows starting from the first page.
                list = new ArrayList<MemberAndMonthEntity>();
                flag = 0;
                time = "";
                sendRechargeRecordRequest();
                // The panel closes once the request has been sent, without waiting for the reply.
                popupWindow.dismiss();
            }
        });


    }


    /**
     * 时间插件
     *  @param activity
     * @param theme
     */
    public void showDatePickerDialog(Activity activity, int theme, final TextView start, Calendar calendar, final String flag) {
        // DatePicker months are 0-based, hence month + 1; the parts are not zero-padded. After the
        // date is chosen, a time picker appends the time to the same label.
        new DatePickerDialog(activity, theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                if ("1".equals(flag))
                    start.setText("起始时间:" + year + "-" + (month + 1) + "-" + day);
                else
                    start.setText("截止时间:" + year + "-" + (month + 1) + "-" + day);
                // Passes the activity's calendar field, not the calendar parameter, which shadows
                // it; both calls shown pass that same field.
                showTimePickerDialog(MemberByWyActivity.this, 0, start, MemberByWyActivity.this.calendar);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }


    /**
     * TimePickerDialog
     * 时间插件
     *
     * @param activity
     * @param theme
     */
    public void showTimePickerDialog(Activity activity, int theme, final TextView textView, Calendar calendar) {
        new TimePickerDialog(activity, theme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int h, int m) {
                String start = textView.getText().toString().trim();
                // The 24-hour time is appended without padding, so 9:05 becomes "9:5:00" after the
                // date already in the label.
                textView.setText(start + " " + h + ":" + m + ":00");
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    /**
     * Closes the screen and replaces the default transition with the slide-out animations.
     */
    public void finishAc(View v){
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }




    /**
     * Renders the recharge rows from the list given to setDatas; setDatas must be called before
     * the ListView asks for getCount.
     */
    class MyAdapter extends BaseAdapter {

        private List<MemberAndMonthEntity> list;

        public void setDatas(List<MemberAndMonthEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public MemberAndMonthEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View v, ViewGroup vgroup) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; recycled rows reuse the
            // ViewHolder stored in their tag.
            if (v == null) {
                v = View.inflate(getApplicationContext(), R.layout.record_item, null);
                holder = new ViewHolder();
                holder.adapter_head = v.findViewById(R.id.adapter_head);
                holder.adapter_name = v.findViewById(R.id.adapter_name);
                holder.adapter_phone = v.findViewById(R.id.adapter_phone);
                holder.adapter_text = v.findViewById(R.id.adapter_text);
                holder.adapter_time = v.findViewById(R.id.adapter_time);

                holder.adapter_community = v.findViewById(R.id.adapter_community);
                holder.adapter_num = v.findViewById(R.id.adapter_num);
                holder.adapter_prive = v.findViewById(R.id.adapter_prive);
                holder.adapter_prive_type = v.findViewById(R.id.adapter_prive_type);
                holder.adapter_management = v.findViewById(R.id.adapter_management);
                holder.adapter_infor = v.findViewById(R.id.adapter_infor);

                holder.adapter_management2 = v.findViewById(R.id.adapter_management2);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // These views are hidden on every bind, so a recycled row never shows fields this
            // screen does not use.
            holder.adapter_management.setVisibility(View.GONE);
            holder.adapter_management2.setVisibility(View.GONE);
            holder.adapter_infor.setVisibility(View.GONE);
            // JSON null reaches here as the text "null" through getString, so both "" and "null"
            // fall back to the default head image.
            if (!"".equals(list.get(i).getAvatarUrl()) && !"null".equals(list.get(i).getAvatarUrl())) {
                Picasso.with(MemberByWyActivity.this).load(list.get(i).getAvatarUrl()).transform(new CircleTransform()).into(holder.adapter_head);
            } else {
                holder.adapter_head.setImageResource(R.mipmap.head);
            }
            holder.adapter_name.setText(list.get(i).getNickName());
            // The phone field is always cleared here, even though the phone number is parsed into
            // the entity.
            holder.adapter_phone.setText("");
            // The amount is shown with a ￥ prefix and no reformatting.
            holder.adapter_text.setText("￥" + list.get(i).getMoney());
            holder.adapter_time.setText(list.get(i).getTime());

            holder.adapter_community.setText(list.get(i).getCommunity_name());
            holder.adapter_num.setVisibility(View.GONE);
            holder.adapter_prive.setVisibility(View.GONE);
            holder.adapter_prive_type.setVisibility(View.GONE);
            return v;
        }


        /**
         * Caches the row's child views so getView does not look them up again for recycled rows.
         */
        class ViewHolder {
            public ImageView adapter_head;//头像
            public TextView adapter_name;//姓名
            public TextView adapter_phone;//电话号码
            public TextView adapter_text;//金额
            public TextView adapter_time;//时间

            public TextView adapter_community;
            public TextView adapter_num;
            public TextView adapter_prive;
            public TextView adapter_prive_type;
            public TextView adapter_management;
            public TextView adapter_infor;

            public TextView adapter_management2;

        }


    }


    /**
     * Runs the pull-down reload after a short pause.
     */
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // Sleeps on the background thread; an interruption just ends the pause early.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Call onRefreshComplete when the list has been refreshed.
            count = 1;
            time = "";
            list = new ArrayList<MemberAndMonthEntity>();
            sendRechargeRecordRequest();
            scroll.onRefreshComplete();
        }
    }


    /**
     * Runs the pull-up load of the next page after a short pause.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Call onRefreshComplete when the list has been refreshed.
            count++;
            flag = 1;
            sendRechargeRecordRequest();
            scroll.onRefreshComplete();
        }
    }


}
