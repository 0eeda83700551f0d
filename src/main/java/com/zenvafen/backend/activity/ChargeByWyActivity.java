/*
 * Shows a paged list of charge records and lets the user filter it from a full-screen slide-in
 * panel. sendChargeRecordRequest posts the current filter fields (page count, time range,
 * community_id, key and last-row id) to the charge-list endpoint. Its callback either replaces or
 * extends the shared list, depending on flag, and then rebinds MyAdapter on the UI thread. Pulling
 * down restarts at page 1, pulling up asks for the next page, and onResume always reloads page 1.
 * The panel keeps its choices in editStatus, so each freshly built panel can restore them; typing
 * a community name queries the community endpoint to resolve community_id.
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
import com.zenvafen.backend.entity.ChargeRecordListEntity;
import com.zenvafen.backend.entity.CommunityEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.CircleTransform;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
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
 * Holds all filter and paging state as plain fields shared by the panel listeners, the pull
 * handlers and the network callbacks. Every request reads these fields at the moment it is built,
 * so any handler that changes them changes the next query.
 */
public class ChargeByWyActivity extends BaseActivity {

    private TextView mTitle;
    private LinearLayout mLlEdit;

    /**
     * Page number sent as "page"; 1 means first page, and only GetDataTask increments it.
     */
    private int count = 1;
    private PullToRefreshScrollView scroll;
    private ScrollListView chargeListView;
    /**
     * Backing list for the visible rows. It is reassigned rather than cleared in several places,
     * so MyAdapter keeps pointing at the old instance until setDatas is called again.
     */
    private List<ChargeRecordListEntity> list =new ArrayList<ChargeRecordListEntity>();
    private MyAdapter myAdapter;//自定义

    private String start_time;//数据过滤开始时间
    private String end_time;//过滤结束时间
    private PopupWindow popupWindow;
    private View contentView;
    private ListViewAdapter listViewAdapter;
    /**
     * Sent as "community_id"; it stays empty until a tap in the lookup list or a name match in the
     * query handler sets it.
     */
    private String community_id="";//小区id
    /**
     * listC and community_nameList are filled in the same loop, so index i in one matches index i
     * in the other; the item-click handler relies on this.
     */
    private List<CommunityEntity> listC;//查询小区列表方法的返回的数据
    private List community_nameList;//小区名称
    private DateFormat format = DateFormat.getDateTimeInstance();
    /**
     * Created once with the activity and never moved afterwards, so both picker dialogs open at
     * the date and time this instance was created, not at the moment they are shown.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);//时间选择器
    /**
     * Sent as "keyword"; it is refreshed from the search box only when the panel's query button is
     * pressed.
     */
    private String key="";//查询包含的字段
    /**
     * 0 makes the next successful response start a new list; 1 makes it append to the current one.
     * GetDataTask sets 1, while onResume and the query button set 0.
     */
    private int flag=0;

    /**
     * "0" is the sentinel for unset in every slot. Slot 0 holds the time type: 0 or 1 today, 2
     * yesterday, 3 this month, 4 everything, 5 custom. Because of the sentinel, a keyword or
     * community name of exactly "0" comes back as empty text when the panel is reopened.
     */
    private String[] editStatus = {"0","0","0","0","0"};//筛选条件的状态：时间类型、关键字、小区名称、起始时间、截止时间
    private String community_name1 ="";	//小区名称
    /**
     * Sent as "last_id". It holds the id of the first row of the most recent non-empty response,
     * and "" whenever the list restarts from page 1.
     */
    private String time = "";
    private String user_id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_by_wy);

        initView();
    }

    private void initView() {
        user_id = getIntent().getStringExtra("user_id");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("充电记录");

        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);
        // Each tap builds a brand-new panel, and initPopupWindow must run first because
        // showPopWindow uses the popupWindow it creates.
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPopupWindow();//popwindow布局实现
                showPopWindow();
            }
        });

        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // BOTH enables the header (pull down) and the footer (pull up) so that both refresh
        // listeners can fire.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Stamps the header with the current date and time as the last-updated label
                // before the reload starts.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // Pull down goes through GetDataTaska, which resets to page 1 after a short delay.
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull up goes through GetDataTask, which requests the next page and appends it.
                new GetDataTask().execute();
            }
        });
        this.initIndicator();
        chargeListView = (ScrollListView) findViewById(R.id.chargeListView);
        myAdapter = new MyAdapter();
        // Binds the adapter to the current list instance; later reassignments of list need another
        // setDatas call before they become visible.
        myAdapter.setDatas(list);
        chargeListView.setAdapter(myAdapter);

        SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String start_day = matter1.format(date);//获取当前时间
        // Default range is a fixed start up to the end of today; this is the same range the
        // "total" button and the clear button set.
        this.start_time = "2018-01-01 00:00:00";
        this.end_time = start_day + " 23:59:59";
    }

    private void initIndicator() {
        // The proxy for (true, false) addresses only the pull-down header, and the proxy for
        // (false, true) only the pull-up footer, so each end gets its own labels.
        ILoadingLayout startLabels = scroll
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新回到首页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = scroll
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("放开执行加载...");// 下来达到一定距离时，显示的提示
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on first display and on every return to this screen, so the list is always
        // reloaded from page 1 with the current filters; flag 0 makes the response replace the
        // list.
        this.time = "";
        this.count = 1;
        this.flag = 0;
        sendChargeRecordRequest();
    }

    /**
     * Builds the query from the shared fields and posts it asynchronously; the result is applied
     * later in the callback. The loading dialog is shown first and is dismissed on the
     * permission-denied path, on success and on failure.
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // A ConcurrentSkipListMap keeps the parameters ordered by key name, so they are passed to
        // postDataAsynToNet in the same order on every call.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("page",""+count);
        map.put("begin",start_time);
        map.put("end",end_time);
        map.put("community_id",community_id);
        map.put("keyword",key);
        map.put("last_id",time);

        // The constant's string "false" means the feature is turned off: show a toast, close the
        // dialog and send nothing.
        if("false".equals(Constants.getChargeListWy())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }

        String url = Constants.getChargeListWy();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call,Response response) throws IOException {
                dismissLoadingDialog();
                // The body can be read only once, so it is kept as a string for parsing.
                String result = response.body().string();
                Log.i("code30", result+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getString("result_code");
                    // "msg" is read before the result code is checked, so any response that lacks
                    // it goes to the JSONException handler for every code.
                    final String msg = obj.getString("msg");
                    if("200".equals(code)){
                        // With flag 0, a new empty list is created here, before any rows are
                        // parsed. The adapter still shows the old rows until the UI-thread
                        // runnable calls setDatas.
                        if(flag==0){
                            list = new ArrayList<ChargeRecordListEntity>();
                        }

                        JSONArray dataArr = obj.getJSONArray("data");
                        if(dataArr.length()>0){
                            final List<ChargeRecordListEntity> rows = new ArrayList<>();
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject dataObj = (JSONObject) dataArr.get(i);
                                ChargeRecordListEntity chargeRecordListEntity =new ChargeRecordListEntity();
                                chargeRecordListEntity.setId(dataObj.getString("id"));

                                // Only the first row's id is kept. For example, if page 1 starts
                                // with id 57, the next pull-up request sends page=2 and
                                // last_id=57.
                                if (i ==0){
                                    time = dataObj.getString("id");
                                }

                                chargeRecordListEntity.setUser_id(dataObj.getString("user_id"));
                                chargeRecordListEntity.setMoney(dataObj.getString("money"));
                                chargeRecordListEntity.setStart_time(dataObj.getString("start_time"));
                                chargeRecordListEntity.setCommunity_name(dataObj.getString("community_name"));
                                chargeRecordListEntity.setStatus(dataObj.getString("status"));
                                chargeRecordListEntity.setCharging(dataObj.getString("charging"));
                                chargeRecordListEntity.setTime(dataObj.getString("time"));

                                chargeRecordListEntity.setLast_time(dataObj.getString("last_time"));
                                chargeRecordListEntity.setUser_phone(dataObj.getString("phone"));
                                chargeRecordListEntity.setUser_nickName(dataObj.getString("nickname"));
                                chargeRecordListEntity.setUser_avatarUrl(dataObj.getString("avatarUrl"));
                                chargeRecordListEntity.setCard_money(dataObj.getString("card_money"));
                                String card_id = dataObj.getString("card_id");
                                // An empty card_id is treated as 0, meaning no promotional card;
                                // any other value must parse as an int, otherwise a
                                // NumberFormatException escapes this handler.
                                int cardid = "".equals(card_id)?0:Integer.parseInt(card_id);
                                chargeRecordListEntity.setCard_id(cardid);
                                rows.add(chargeRecordListEntity);
                            }
                            // The rows are parsed into a local list first and then appended on the
                            // UI thread, so the adapter's data changes only on the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list.addAll(rows);
                                    if(list.size()>0){
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }else{
                            // With no rows, the adapter is still rebound to list. After a reset
                            // this shows an empty list; while paging it keeps the rows already
                            // loaded.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }else if("203".equals(code)){
                        // Code 203 ends the session through Logout.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ChargeByWyActivity.this);
                            }
                        });
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, so the UI is left unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call,IOException e) {
                // On a network failure the loading dialog is closed and the user is asked to
                // connect; the list is not changed.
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
     * Looks up communities whose names match keyword and, on success, fills the given list view.
     * Tapping an entry copies its name into editText and sets community_id from the matching listC
     * entry.
     */
    private void getCommunity(String keyword,ScrollListView listView,EditText editText){
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("keyword",keyword);
        map.put("type","0");

        // Same "false" permission sentinel as the charge query, except that no loading dialog is
        // involved here.
        if("false".equals(Constants.getCommunityListWy())){
            showToast("没有该功能的权限！");
            return;
        }

        String url = Constants.getCommunityListWy();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call,Response response) throws IOException {
                final String result = response.body().string();
                Log.i("code30", result+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject obj = new JSONObject(result);
                    final String code = obj.getString("result_code");
                    if("200".equals(code)){
                        JSONArray dataArr = obj.getJSONArray("data");
                        // The new lists are built off to the side and only swapped into the fields
                        // on the UI thread, so the click handler never sees half-filled lists.
                        final List<CommunityEntity> newListC = new ArrayList<CommunityEntity>();
                        final List newNameList = new ArrayList();
                        for (int i = 0; i < dataArr.length(); i++) {
                            JSONObject dataObj = (JSONObject) dataArr.get(i);
                            CommunityEntity communityEntity =new CommunityEntity();
                            communityEntity.setName(dataObj.getString("community_name"));
                            communityEntity.setId(dataObj.getString("id"));
                            newListC.add(communityEntity);

                            newNameList.add(dataObj.getString("community_name"));
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listC = newListC;
                                community_nameList = newNameList;
                                // A fresh adapter is created for every response, so the dropdown
                                // always shows exactly the latest lookup result.
                                listViewAdapter = new ListViewAdapter(ChargeByWyActivity.this, community_nameList);
                                listView.setAdapter(listViewAdapter);
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        // Setting the text fires the community TextWatcher again,
                                        // so a second lookup runs with the chosen full name and
                                        // replaces listC with its result.
                                        editText.setText(community_nameList.get(i).toString());
                                        community_id = listC.get(i).getId();
                                    }
                                });
                            }
                        });
                    }else if("203".equals(code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ChargeByWyActivity.this);
                            }
                        });
                    }else {
                        final String msg = obj.getString("msg");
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
            public void failed(Call call,IOException e) {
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
     * 实现popwindow
     */
    private void showPopWindow() {
        // The freshly inflated view serves only as the parent argument to showAtLocation; what is
        // displayed is contentView from initPopupWindow, anchored to the right edge.
        View rootview = LayoutInflater.from(ChargeByWyActivity.this).inflate(R.layout.popwindow_select_layout, null);
        popupWindow.showAtLocation(rootview, Gravity.RIGHT,0,0);
    }

    private void initPopupWindow() {
        // Builds the filter panel as a full-screen popup, hides the sections this screen does not
        // use, restores earlier choices from editStatus and wires every button. Opening it for
        // time types 0 to 4 also rewrites start_time and end_time for that type, even if it is
        // then closed without a query.
        contentView = LayoutInflater.from(ChargeByWyActivity.this).inflate(R.layout.popwindow_select_layout, null, false);
        popupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // A non-null background, together with focusable and outside-touchable, lets touches
        // outside the popup and the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);

        RelativeLayout Rl4 = (RelativeLayout) contentView.findViewById(R.id.Rl4);

        //隐藏列表中部分布局
        RelativeLayout Rl1_2 = (RelativeLayout) contentView.findViewById(R.id.Rl1_2);
        RelativeLayout Rl2_2 = (RelativeLayout) contentView.findViewById(R.id.Rl2_2);
        // These two rows of the shared panel layout are not used by this screen.
        Rl1_2.setVisibility(View.GONE);
        Rl2_2.setVisibility(View.GONE);

        //隐藏列表中部分布局
        RelativeLayout Rl1_3 = (RelativeLayout) contentView.findViewById(R.id.Rl1_3);
        RelativeLayout Rl2_3 = (RelativeLayout) contentView.findViewById(R.id.Rl2_3);
        Rl1_3.setVisibility(View.GONE);
        Rl2_3.setVisibility(View.GONE);

        TextView close = (TextView) contentView.findViewById(R.id.close);//关闭popwindow
        TextView clear = (TextView) contentView.findViewById(R.id.clear);//清空条件
        TextView update = (TextView) contentView.findViewById(R.id.update);//确认查询条件
        EditText search_text = (EditText) contentView.findViewById(R.id.search_text);//关键字搜索
        ImageView search = (ImageView) contentView.findViewById(R.id.search);

        TextView today = (TextView) contentView.findViewById(R.id.today);
        TextView yestoday = (TextView) contentView.findViewById(R.id.yestoday);
        TextView month = (TextView) contentView.findViewById(R.id.month);
        TextView total = (TextView) contentView.findViewById(R.id.total);
        TextView byus = (TextView) contentView.findViewById(R.id.byus);
        TextView lastmonth = (TextView) contentView.findViewById(R.id.lastmonth);
        // INVISIBLE rather than GONE keeps the button's space, so the other time buttons keep
        // their positions.
        lastmonth.setVisibility(View.INVISIBLE);

        //时间条件
        final RelativeLayout Rl_time = (RelativeLayout) contentView.findViewById(R.id.Rl_time);//开始时间条件的布局
        LinearLayout Li_time1 = (LinearLayout) contentView.findViewById(R.id.Li_time1);//设置开始时间点击事件
        LinearLayout Li_time2= (LinearLayout) contentView.findViewById(R.id.Li_time2);//设置截止时间点击事件
        final TextView start = (TextView) contentView.findViewById(R.id.start);//起始时间
        final TextView end = (TextView) contentView.findViewById(R.id.end);//截至时间

        //小区条件
        final EditText community = (EditText) contentView.findViewById(R.id.community);
        final ScrollListView scrollListView = (ScrollListView)contentView.findViewById(R.id.scrollListView);

        // This block of the shared layout is hidden for this screen.
        Rl4.setVisibility(View.GONE);

        // Restores the time type from slot 0. Both 0 (unset) and 1 select today, and the slot is
        // normalised to "1".
        if("1".equals(editStatus[0]) || "0".equals(editStatus[0])){
            Rl_time.setVisibility(View.GONE);
            today.setSelected(true);
            yestoday.setSelected(false);
            month.setSelected(false);
            total.setSelected(false);
            byus.setSelected(false);

            SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String start_day = matter1.format(date);//获取当前时间
            start_time = start_day + " 00:00:00";
            end_time = start_day + " 23:59:59";
            editStatus[0] = "1";
        }else if("2".equals(editStatus[0])){
            Rl_time.setVisibility(View.GONE);
            today.setSelected(false);
            yestoday.setSelected(true);
            month.setSelected(false);
            total.setSelected(false);
            byus.setSelected(false);

            SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            // Moves the calendar back one day for yesterday; DAY_OF_MONTH arithmetic rolls over
            // correctly across month and year boundaries.
            Calendar calendar = Calendar.getInstance();

            calendar.setTime(new Date());
            calendar.add(Calendar.DAY_OF_MONTH , -1);//得到前一天
            String yestoday_day = matter1.format(calendar.getTime());//获取前一天的时间
            start_time =yestoday_day + " 00:00:00";
            end_time = yestoday_day + " 23:59:59";
            editStatus[0] = "2";
        }else if("3".equals(editStatus[0])){
            Rl_time.setVisibility(View.GONE);
            today.setSelected(false);
            yestoday.setSelected(false);
            month.setSelected(true);
            total.setSelected(false);
            byus.setSelected(false);

            SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM");
            Date date = new Date();
            String start_day = matter1.format(date);//获取当前月份

            SimpleDateFormat matter2 = new SimpleDateFormat("yyyy-MM-dd");
            Date date2 = new Date();
            String start_day2 = matter2.format(date2);//获取当前日期

            // The start day is the literal "1", not zero-padded, so start_time has the form
            // yyyy-MM-1 00:00:00; the end is the end of today.
            start_time = start_day + "-1 00:00:00";
            end_time = start_day2 + " 23:59:59";
            editStatus[0] = "3";
        }else if("4".equals(editStatus[0])){
            Rl_time.setVisibility(View.GONE);
            today.setSelected(false);
            yestoday.setSelected(false);
            month.setSelected(false);
            total.setSelected(true);
            byus.setSelected(false);

            SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String start_day = matter1.format(date);//获取当前时间
            start_time = "2018-01-01 00:00:00";
            end_time = start_day + " 23:59:59";
            editStatus[0] = "4";
        }else if("5".equals(editStatus[0])){
            // Custom range: the time rows become visible and show the stored strings from slots 3
            // and 4 behind their labels, while start_time and end_time keep whatever values they
            // already have.
            Rl_time.setVisibility(View.VISIBLE);
            today.setSelected(false);
            yestoday.setSelected(false);
            month.setSelected(false);
            total.setSelected(false);
            byus.setSelected(true);
            start.setText("起始时间:"+editStatus[3]);
            end.setText("截止时间:"+editStatus[4]);
        }

        // Restores the keyword box from slot 1 and maps the "0" sentinel back to empty text.
        if (!"0".equals(editStatus[1])){
            search_text.setText(editStatus[1]);
        }else {
            search_text.setText("");
        }

        if (!"0".equals(editStatus[2])){
            // This setText runs before the TextWatcher is attached further down, so restoring the
            // name does not trigger a community lookup.
            community.setText(editStatus[2]);
        }else {
            community.setText("");
        }

        // Each time button sets the selection highlight and the range right away, but no query
        // runs until the query button is pressed.
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Rl_time.setVisibility(View.GONE);
                today.setSelected(true);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(false);

                SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                String start_day = matter1.format(date);//获取当前时间
                start_time = start_day + " 00:00:00";
                end_time = start_day + " 23:59:59";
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

                SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                Calendar calendar = Calendar.getInstance();

                calendar.setTime(new Date());
                calendar.add(Calendar.DAY_OF_MONTH , -1);//得到前一天
                String yestoday_day = matter1.format(calendar.getTime());//获取前一天的时间
                start_time =yestoday_day + " 00:00:00";
                end_time = yestoday_day + " 23:59:59";
                editStatus[0] = "2";
            }
        });

        // Same range as the restore branch for type 3: from day 1 of the current month to the end
        // of today.
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Rl_time.setVisibility(View.GONE);
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(true);
                total.setSelected(false);
                byus.setSelected(false);

                SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM");
                Date date = new Date();
                String start_day = matter1.format(date);//获取当前月份

                SimpleDateFormat matter2 = new SimpleDateFormat("yyyy-MM-dd");
                Date date2 = new Date();
                String start_day2 = matter2.format(date2);//获取当前日期

                start_time = start_day + "-1 00:00:00";
                end_time = start_day2 + " 23:59:59";
                editStatus[0] = "3";
            }
        });

        // Everything: the fixed start used by initView, up to the end of today.
        total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Rl_time.setVisibility(View.GONE);
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(true);
                byus.setSelected(false);

                SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                String start_day = matter1.format(date);//获取当前时间
                start_time = "2018-01-01 00:00:00";
                end_time = start_day + " 23:59:59";
                editStatus[0] = "4";
            }
        });

        byus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Custom only pre-fills the labels with today's full range; start_time and
                // end_time are read back from these labels when the query button is pressed.
                Rl_time.setVisibility(View.VISIBLE);
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(true);

                SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                String start_day = matter1.format(date);//获取当前时间

                start.setText("起始时间:"+start_day + " 00:00:00");
                end.setText("截止时间:"+start_day + " 23:59:59");
            }
        });

        //设置开始时间点击事件
        Li_time1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last argument "1" makes the picker write the start label; Li_time2 passes
                // "2" for the end label.
                showDatePickerDialog(ChargeByWyActivity.this,0,start,calendar,"1");
            }
        });

        //设置截止时间点击事件
        Li_time2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(ChargeByWyActivity.this,0,end,calendar,"2");
            }
        });

        //小区名称输入的监听
        community.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("code27", s.length()+"--------------------------------");
                // Every keystroke fires a separate lookup. Replies can arrive in any order, and
                // whichever arrives last fills the list.
                getCommunity(s.toString(),scrollListView,community);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        //关闭popwindow
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing keeps any start_time and end_time already changed by the time buttons,
                // but does not query.
                popupWindow.dismiss();
            }
        });

        //清空
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the controls and all of editStatus to "0", so the next panel opens on
                // today. No query runs until the query button is pressed.
                search_text.setText("");
                today.setSelected(true);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(false);
                Rl_time.setVisibility(View.GONE);

                SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                String start_day = matter1.format(date);//获取当前时间
                // The range goes back to the full default range even though today is highlighted,
                // so pressing the query button right after clearing searches everything.
                start_time = "2018-01-01 00:00:00";
                end_time = start_day + " 23:59:59";

                start.setText("");
                end.setText("");
                community.setText("");
                community_id="";

                editStatus[0]="0";
                editStatus[1]="0";
                editStatus[2]="0";
                editStatus[3]="0";
                editStatus[4]="0";
            }
        });

        //查询
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The time rows are visible only in custom mode. substring(5) removes the
                // five-character label prefix, so text like 起始时间:Y-M-D 9:5:00 becomes the "Y-M-D
                // 9:5:00" part that is sent as begin.
                if(Rl_time.getVisibility()==View.VISIBLE){
                    start_time = start.getText().toString().trim().substring(5);
                    end_time = end.getText().toString().trim().substring(5);
                    editStatus[0]="5";
                    editStatus[3]=start_time;
                    editStatus[4]=end_time;
                }

                // A new filter always restarts at page 1.
                count =1;
                key= search_text.getText().toString().trim();
                // An empty keyword is stored as the "0" sentinel so that the next panel restores
                // an empty box.
                if("".equals(key)){
                    editStatus[1]="0";
                }else {
                    editStatus[1]=key;
                }

                community_name1 = community.getText().toString().trim();
                if("".equals(community_name1)){
                    editStatus[2]="0";
                }else {
                    editStatus[2]=community_name1;
                }

                // Resolves community_id by exact name match against the most recent lookup
                // results. With duplicate names the last match wins. If nothing matches,
                // community_id is empty.
                community_id = "";
                if(listC != null && listC.size() > 0){
                    for (int i = 0; i < listC.size(); i++) {
                        if(community_name1.equals(listC.get(i).getName())){
                            community_id =listC.get(i).getId();
                        }
                    }
                }

                // list, flag and time are reset before the request, so the response replaces the
                // rows instead of appending and sends no last_id.
                list = new ArrayList<>();
                flag=0;
                time = "";
                sendChargeRecordRequest();
                popupWindow.dismiss();
            }
        });
    }

    /**
     *
     * @param activity
     * @param themeResId 选择器的皮肤
     * @param tv  点击保存时间
     * @param calendar  日历
     */
    public void showDatePickerDialog(Activity activity, int themeResId,final TextView tv,final Calendar calendar,final String flag) {
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        new DatePickerDialog(activity, themeResId,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePick, int year, int month, int day) {
                        // This flag parameter hides the field of the same name: "1" writes the
                        // start label and anything else writes the end label.
                        if("1".equals(flag)){
                            // DatePicker months are 0-based, hence +1. Month and day are not
                            // zero-padded, so a month of 3 appears as "3", not "03".
                            tv.setText("起始时间:"+year + "-" + (month + 1) + "-" + day);// 得到时间
                        }else {
                            tv.setText("截止时间:"+year + "-" + (month + 1) + "-" + day);// 得到时间
                        }
                        // The date label is written first; the time picker then appends the time
                        // to it. Cancelling the time dialog leaves a label with the date only.
                        showTimePickerDialog(ChargeByWyActivity.this,0,tv,ChargeByWyActivity.this.calendar);
                    }
                }
                // 设置初始日期
                , calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     *
     * @param activity
     * @param themeResId 选择器的皮肤
     * @param tv  点击保存时间
     * @param calendar  日历
     */
    public void showTimePickerDialog(Activity activity, int themeResId,final TextView tv,final Calendar calendar) {
        // A themeResId of 0 gives the default dialog theme; the final true selects a 24-hour
        // picker.
        new TimePickerDialog(activity, themeResId, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                String val = tv.getText().toString().trim();
                // Appends hour and minute without padding and with fixed seconds, for example hour
                // 9 and minute 5 give " 9:5:00".
                tv.setText(val+" "+i+":"+i1+":00");
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    /**
     * Finishes the screen and applies the slide-out transition pair; the transition must be set
     * right after finish to take effect.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }

    /**
     * Caches the row's child views on the row itself so that recycled rows skip findViewById.
     */
    class ViewHolder {
        public ImageView adapter_head;
        public TextView adapter_name,adapter_phone,adapter_text,adapter_time,adapter_community
                ,adapter_num,adapter_prive,adapter_prive_type,
                adapter_management,adapter_management2,adapter_management3,adapter_infor;

        public TextView adapter_remark;
    }

    /**
     * Renders charge rows from its own list reference. That reference changes only through
     * setDatas, so it must be called after the outer list is reassigned.
     */
    class MyAdapter extends BaseAdapter {
        private List<ChargeRecordListEntity> list;
        public void setDatas(List<ChargeRecordListEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // setDatas must have been called with a non-null list before the first layout; the
            // activity does this in initView.
            return list.size();
        }

        @Override
        public ChargeRecordListEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A null view means there is no recycled row, so one is inflated and its holder
            // attached; otherwise the holder is taken from the tag.
            if (view == null) {

                view = View.inflate(getApplicationContext(),
                        R.layout.record_item, null);
                holder = new ViewHolder();
                holder.adapter_head = (ImageView) view
                        .findViewById(R.id.adapter_head);

                holder.adapter_name = (TextView) view
                        .findViewById(R.id.adapter_name);

                holder.adapter_phone = (TextView) view
                        .findViewById(R.id.adapter_phone);

                holder.adapter_text = (TextView) view
                        .findViewById(R.id.adapter_text);

                holder.adapter_time = (TextView) view
                        .findViewById(R.id.adapter_time);

                holder.adapter_community = (TextView) view
                        .findViewById(R.id.adapter_community);

                holder.adapter_num = (TextView) view
                        .findViewById(R.id.adapter_num);

                holder.adapter_prive = (TextView) view
                        .findViewById(R.id.adapter_prive);

                holder.adapter_prive_type = (TextView) view
                        .findViewById(R.id.adapter_prive_type);

                holder.adapter_management = (TextView) view
                        .findViewById(R.id.adapter_management);

                holder.adapter_management2 = (TextView) view
                        .findViewById(R.id.adapter_management2);

                holder.adapter_management3 = (TextView) view
                        .findViewById(R.id.adapter_management3);

                holder.adapter_infor = (TextView) view
                        .findViewById(R.id.adapter_infor);

                holder.adapter_remark = (TextView) view
                        .findViewById(R.id.adapter_remark);

                view.setTag(holder);// 可见向view中存值holder
            } else {
                holder = (ViewHolder) view.getTag();// 底层的view取值
            }

            // A positive card_id marks a promotional order, and the remark shows the subsidy from
            // card_money; the remark is hidden again on recycled rows that don't need it.
            if(list.get(i).getCard_id() >0){
                holder.adapter_remark.setVisibility(View.VISIBLE);
                holder.adapter_remark.setText("本单为促销单，平台补贴物业"+list.get(i).getCard_money()+"元");
            }else{
                holder.adapter_remark.setVisibility(View.GONE);
            }

            holder.adapter_management.setVisibility(View.GONE);
            holder.adapter_management2.setVisibility(View.GONE);
            holder.adapter_management3.setVisibility(View.GONE);
            holder.adapter_infor.setVisibility(View.GONE);

            // Both an empty avatar and the text "null" fall back to the bundled head image; any
            // other value is loaded by Picasso and cropped by CircleTransform.
            if("".equals(list.get(i).getUser_avatarUrl()) || "null".equals(list.get(i).getUser_avatarUrl())){
                holder.adapter_head.setImageResource(R.mipmap.head);
            }else{
                Picasso.with(ChargeByWyActivity.this).load(list.get(i).getUser_avatarUrl()).transform(new CircleTransform()).into(holder.adapter_head);
            }

            holder.adapter_name.setText(list.get(i).getUser_nickName());
            holder.adapter_phone.setText("");

            // The time value is shown with an "H" suffix, for example "3" becomes "3H".
            holder.adapter_text.setText(list.get(i).getTime()+"H");
            holder.adapter_time.setText(list.get(i).getStart_time());
            holder.adapter_community.setVisibility(View.GONE);
            holder.adapter_num.setText(list.get(i).getCommunity_name());

            DecimalFormat df = new DecimalFormat( "#,###.##" );
            // An empty amount shows 0. Otherwise the string must parse as a double, and it is
            // shown with grouping and at most two decimals, for example "1234.5" becomes
            // "1,234.5".
            if("".equals(list.get(i).getMoney())){
                holder.adapter_prive.setText("实收金额:"+"0");
            }else {
                Double money = Double.parseDouble(list.get(i).getMoney());
                holder.adapter_prive.setText("实收金额:"+df.format(money));
            }

            //订单状态 1 未支付 2 已支付或充电中 3 后台退款 4 报修退款 5 大功率中断
            if("1".equals(list.get(i).getStatus())){
                // Status 1 means unpaid; for status 2 the charging field decides between paid and
                // charging.
                holder.adapter_prive_type.setText("未支付");
            }else if("2".equals(list.get(i).getStatus())){
                //charging 为 2 时显示已支付，否则显示充电中
                if("2".equals(list.get(i).getCharging())){
                    holder.adapter_prive_type.setText("已支付");
                }else {
                    holder.adapter_prive_type.setText("充电中");
                }
            }else if("3".equals(list.get(i).getStatus())){
                holder.adapter_prive_type.setText("后台退款");
            }else if("4".equals(list.get(i).getStatus())){
                holder.adapter_prive_type.setText("报修退款");
            }else if("5".equals(list.get(i).getStatus())){
                holder.adapter_prive_type.setText("大功率中断");
            }

            return view;
        }
    }

    /**
     * Pull-up handler: waits about half a second in the background, then, back on the UI thread,
     * moves to the next page in append mode.
     */
    private class GetDataTask extends AsyncTask <Void ,Void ,Void >{
        @Override
        protected Void doInBackground(Void ... voids) {
            try {
                // An interrupt only shortens the delay; the request still runs in onPostExecute.
                Thread.sleep(500 );
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            count++;
            flag=1;
            sendChargeRecordRequest();
            // The footer spinner is stopped as soon as the request is sent, without waiting for
            // the response.
            scroll.onRefreshComplete();
        }
    }

    /**
     * Pull-down handler: after the same short delay it restarts from page 1 with no last_id.
     */
    private class GetDataTaska extends AsyncTask <Void ,Void ,Void >{
        @Override
        protected Void doInBackground(Void ... voids) {
            try {
                Thread.sleep(500 );
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            count =1;
            time = "";
            // flag is left unchanged here, but list has just been replaced, so the response still
            // starts from an empty list even after earlier pull-ups set flag to 1.
            list = new ArrayList<>();
            sendChargeRecordRequest();
            scroll.onRefreshComplete();//结束刷新
        }
    }
}
