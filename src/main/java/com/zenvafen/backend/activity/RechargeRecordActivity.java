/*
 * Shows a paged list of recharge records for the user_id passed in the intent. The list is fetched
 * from a server and filtered by time range, search key and community name. onResume, the paging
 * buttons, the page-size picker, pull-down refresh and the filter dialog's update button all clear
 * the list field and call sendRechargeRecordRequest. That request posts the shared filter fields
 * and puts the parsed rows into MyAdapter on the UI thread. CustomDialogFragment edits those
 * fields and the editStatus array on its host activity, and its community box searches a local
 * SQLite table. Each row can open a refund screen or a detail screen, subject to checks made
 * through controller.
 */
package com.zenvafen.backend.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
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

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenvafen.backend.R;
import com.zenvafen.backend.adapter.ListViewAdapter;
import com.zenvafen.backend.adapter.UserAdapter;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.base.controller;
import com.zenvafen.backend.entity.BelongListEntity;
import com.zenvafen.backend.entity.RechargeRecordListEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.CircleTransform;
import com.zenvafen.backend.utils.DBHelper;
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

public class RechargeRecordActivity extends BaseActivity{


    /**
     * Title bar text, set once in initView.
     */
    private TextView mTitle;
    private LinearLayout mLlEdit;
    /**
     * Rows currently shown. The field is swapped for a new list before each request, and MyAdapter
     * holds its own reference, which is replaced through setDatas.
     */
    private List<RechargeRecordListEntity> list = new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * List inside the pull-to-refresh scroll view that displays MyAdapter's rows.
     */
    private ScrollListView rechargeListView;
    /**
     * 滑动相关
     */
    private PullToRefreshScrollView scroll;
    /**
     * Inner ScrollView taken from the pull-to-refresh wrapper each time a page changes, so that it
     * can be scrolled back to the top.
     */
    private ScrollView scrollView1;
    /*
    页数
     */
    private int count = 1;

    /**
     * Not read by any method in this class; the value actually sent as community_name is
     * community_name1.
     */
    private String community_name = "";
    /*
    搜索的id
     */
    private String key = "";

    /**
     * Not read by any method in this class.
     */
    private DateFormat format = DateFormat.getDateTimeInstance();
    /**
     * Source of the initial date and time shown by the date and time pickers that the filter
     * dialog opens.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Filter state that survives between openings of the dialog. Index 0 is the range mode (1
     * today, 2 yesterday, 3 this month, 4 all, 5 custom, 0 cleared). Index 1 is the search key,
     * index 2 is the community name, and indexes 3 and 4 are the custom start and end. The string
     * "0" stands for an empty value. The array starts in mode "4", which matches the all-time
     * range set in initView.
     */
    private String[] editStatus = new String[]{"4", "0", "0", "0", "0"};
    private ListViewAdapter listViewAdapter;
    private List community_nameList;
    /**
     * Read from the intent extra "user_id" and sent with every request, so the list is scoped to
     * that user.
     */
    private String user_id = "";
    private UserAdapter userAdapter;

    /**
     * Id of the record whose refund or detail screen was opened last. The paging buttons clear it.
     */
    private String id = "";  //记录selected的id
    /**
     * Page size sent as "pagenum". The default of "20" matches index 6 of pageN, which the picker
     * preselects.
     */
    private String pagenum = "20"; //每页显示的条数

    /**
     * Choices offered by the page-size picker. Their index is what the picker returns.
     */
    private List<String> pageN = new ArrayList<>();
    /**
     * Range bounds sent as "begin" and "end", in the form "yyyy-MM-dd HH:mm:ss". Both initView and
     * the dialog write them.
     */
    private String start_time;
    private String end_time;
    private String community_id;

    /**
     * Community filter sent as "community_name". Set by the dialog's update button.
     */
    private String community_name1 = "";
    private TextView first;
    private TextView up;
    private TextView down;
    private TextView gotu;

    /**
     * Sent as "last_id". A non-empty value is kept across up, down and refresh, and is cleared by
     * first and by the dialog's update button.
     */
    private String time = "";
    /**
     * Inflates the layout and wires everything up. The first request is left to onResume, which
     * runs right after onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        initView();
    }
    /**
     * Reads the user id, then wires the filter dialog, the pull handlers, the list and the paging
     * buttons, and sets the default all-time range. It has to run before onResume sends a request,
     * because the request reads start_time, end_time and the adapter set up here.
     */
    private void initView() {
        Intent intent = getIntent();
        user_id = intent.getStringExtra("user_id");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("充值记录");
        // The edit area in the title bar opens the filter dialog. The dialog writes its choices
        // straight into this activity's fields.
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                CustomDialogFragment dialogFrag = new CustomDialogFragment(RechargeRecordActivity.this);
                dialogFrag.show(fm, "CustomDialogFragment");
            }
        });

        // Page sizes 5 to 10, then 20 to 50 in steps of 10. Index 6 is "20".
        pageN.add("5");
        pageN.add("6");
        pageN.add("7");
        pageN.add("8");
        pageN.add("9");
        pageN.add("10");
        pageN.add("20");
        pageN.add("30");
        pageN.add("40");
        pageN.add("50");
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // Enables both pull directions. Pull-down reloads the current page, and pull-up only
        // finishes the animation; see the two AsyncTask classes.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 下拉刷新
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 上拉加载
                new GetDataTask().execute();
            }
        });

        // Sets the labels for the pull-down and pull-up indicators before the first use.
        initIndicator();
        rechargeListView = (ScrollListView) findViewById(R.id.rechargeListView);
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        rechargeListView.setAdapter(myAdapter);
        // Default range, matching editStatus mode "4": from a fixed start up to the end of today,
        // for example "2018-01-01 00:00:00" through today's date followed by " 23:59:59".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date();//获取当前时间
        start_time = "2018-01-01 00:00:00";
        end_time = formatter.format(curDate)+" 23:59:59";

        first = (TextView) findViewById(R.id.first);
        up = (TextView) findViewById(R.id.up);
        down = (TextView) findViewById(R.id.down);
        gotu = (TextView) findViewById(R.id.gotu);

        // Goes back to page 1 and clears last_id (time). The next response therefore stores its
        // first row id again.
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                time = "";
                id = "";
                count = 1;
                // The list is scrolled to the top before the new page loads, so the new page isn't
                // viewed from the old scroll position.
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0,0);
                //将list重新初始化
                list = new ArrayList<RechargeRecordListEntity>();
                sendRechargeRecordRequest();
            }
        });

        // Moves one page back. On page 1 the count stays at 1 and a toast is shown instead. time
        // is kept, so the same last_id is sent.
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(count>1){
                    id = "";
                    count--;
                    scrollView1 = scroll.getRefreshableView();
                    scrollView1.smoothScrollTo(0,0);
                    list = new ArrayList<RechargeRecordListEntity>();
                    sendRechargeRecordRequest();
                }else{
                    showToast("没有上一页！");
                }
            }
        });

        // Moves one page forward with no upper limit. A page past the end comes back with an empty
        // data array, which shows the "no data" toast and an empty list.
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                id = "";
                count++;
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0,0);
                list = new ArrayList<RechargeRecordListEntity>();
                sendRechargeRecordRequest();
            }
        });

        // Opens the page-size picker.
        gotu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickerView1();
            }
        });
    }
    /**
     * Single-column picker over pageN. Choosing an entry sets pagenum, updates the button label
     * with that size, and reloads from page 1.
     */
    private void showPickerView1() {// 弹出选择器
        // setSelectOptions(6) preselects "20", the default pagenum. Outside taps don't cancel the
        // picker, so it is closed by its own buttons.
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder( this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                gotu.setText(pageN.get(options1)+"条");
                // options1 indexes pageN. For example, index 2 gives "7", so seven rows are
                // requested and the button shows "7条".
                pagenum = pageN.get(options1);
                id = "";
                count = 1;
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0,0);
                list = new ArrayList<RechargeRecordListEntity>();
                sendRechargeRecordRequest();
            }
        })
                .setSelectOptions(6)
                .setOutSideCancelable(false)
                .build();

        optionsPickerView.setPicker(pageN);
        optionsPickerView.show();
    }
    /**
     * (true, false) selects the pull-down indicator and (false, true) the pull-up one. Each gets
     * its own pull, refreshing and release labels.
     */
    private void initIndicator(){
        ILoadingLayout startLabels = scroll.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新当前页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("放开执行加载...");// 下来达到一定距离时，显示的提示
    }

    /**
     * Runs after onCreate and again whenever the screen comes back, for example from the refund or
     * detail screen. Each time it reloads the current page with the current filters.
     */
    @Override
    protected void onResume() {
        super.onResume();
        list = new ArrayList<RechargeRecordListEntity>();
        sendRechargeRecordRequest();
    }

    // 上拉加载，仅结束刷新状态
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * After a 500 ms pause off the main thread, onPostExecute ends the refresh animation.
         * Nothing is loaded, so pull-up changes no data. An interrupt just ends the sleep early.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, where the pull-to-refresh view may be
            // touched.
            scroll.onRefreshComplete();
        }
    }
    /**
     * Posts the current filters and paging to the recharge-list URL. It then rebuilds the
     * adapter's rows from the JSON "data" array, or shows a toast, or logs out when the code is
     * "203". Callers set list to a new empty list before calling. The shown list changes only when
     * the server answers with code "200".
     */
    private void sendRechargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // The parameters are kept in a ConcurrentSkipListMap, which keeps them sorted by key name.
        Map<String, String> pa = new ConcurrentSkipListMap<>();
        // Secret stored under "md5" in the "settings" preferences.
        pa.put("secret", getStringSharePreferences("settings", "md5"));
        // count is sent as text, for example 3 becomes "3".
        pa.put("page",""+ count + "");
        pa.put("begin",start_time);
        pa.put("end",end_time);
        pa.put("community_name",community_name1);
        pa.put("key",key);
        pa.put("last_id",time);
        pa.put("user_id", user_id);
        pa.put("pagenum", pagenum);

        // When getRechargeList returns "false", no request is made. The loading dialog shown above
        // is dismissed and the list stays as it was.
        if("false".equals(Constants.getRechargeList())){
            dismissLoadingDialog();
            return;
        }

        String url =  Constants.getRechargeList();
        NetUtils.getInstance().postDataAsynToNet(url, pa, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The response body can be read only once, so it is kept in ss for both the log
                // and the parse.
                String ss = response.body().string();
                Log.i("code30",ss+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject ss1 = new JSONObject(ss);
                    // getString throws JSONException when a key is missing. That lands in the
                    // catch below, which only prints the trace, and the loading dialog is already
                    // dismissed by then.
                    String code = ss1.getString("result_code");
                    String message = ss1.getString("msg");
                    //没有数据就toast提示
                    if("200".equals(code)){
                        // The page is built in a local list on the callback's thread. The list
                        // field and the adapter are touched only inside runOnUiThread.
                        final List<RechargeRecordListEntity> rows = new ArrayList<RechargeRecordListEntity>();
                        // Each element must be an object with every key read below. A missing key
                        // aborts the whole page in the catch, and nothing is shown.
                        JSONArray aa = ss1.getJSONArray("data");
                        if(aa.length()>0){
                            for(int i = 0; i < aa.length(); i++){
                                JSONObject obj = (JSONObject) aa.get(i);
                                RechargeRecordListEntity entity = new RechargeRecordListEntity();
                                entity.setId(obj.getString("id"));
                                // Only the first row of a response sent while time is empty sets
                                // time. Later pages then send that id as last_id until first or
                                // update clears time.
                                if(i==0 && "".equals(time)){
                                    time = obj.getString("id");
                                }
                                entity.setUser_id(obj.getString("user_id"));
                                entity.setTime(obj.getString("time"));
                                entity.setMoney(obj.getString("money"));
                                entity.setCommunity_name(obj.getString("community_name"));
                                // The user inner id is filled from the record's "id", the same
                                // value as setId.
                                entity.setUser_inner_id(obj.getString("id"));
                                entity.setUser_phone(obj.getString("phone"));
                                entity.setUser_nickName(obj.getString("nickname"));
                                entity.setUser_avatarUrl(obj.getString("avatarUrl"));
                                rows.add(entity);
                            }
                            // The rows are handed to the adapter on the main thread, because the
                            // adapter drives views.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //这个list有可能是空的
                                    if(rows.size()>0){
                                        list = rows;
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }else{
                            // An empty data array still replaces the list with the empty rows, so
                            // the old page disappears along with the toast.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    list = rows;
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }else if("203".equals(code)){
                        // Result code "203" logs the user out from the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(RechargeRecordActivity.this);
                            }
                        });

                    }else{
                        // Any other code shows the server's "msg" text.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(message);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // Network failure leaves the list unchanged and shows a toast asking for a
                // connection.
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
     * Cursor used by showListView, closed at the end of each call.
     */
    private Cursor cursor;
    private View contentView;
    private PopupWindow popupWindow;

    /**
     * Looks up community names containing the box's text in the local "backEnd.db" table
     * resourceList and shows them in the dialog's list. When there are no matches, the previous
     * adapter is left in place.
     */
    private void showListView(ScrollListView scrollListView, final EditText community) {
        scrollListView.setVisibility(View.VISIBLE);
        String searchName = community.getText().toString().trim();
        // A new helper and database handle are opened on every keystroke and closed at the end of
        // this method.
        DBHelper dbHelper = new DBHelper(this,"backEnd.db",null,1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The search text is passed as a bound argument inside "%...%". For example, "ab" matches
        // any name that contains "ab".
        cursor = db.rawQuery("select * from resourceList where name like ?", new String[]{"%" + searchName + "%"});
        final List listB = new ArrayList();
        // moveToFirst returns false on an empty result, which skips building and setting a new
        // adapter.
        if(cursor.moveToFirst()){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                // Columns 0 to 3 are read by position, so this depends on the table's column
                // order. Column 1 is the name shown and copied into the box.
                BelongListEntity record = new BelongListEntity();
                record.setRole_id(cursor.getString(0));
                record.setRole_name(cursor.getString(1));
                record.setGroup_sign(cursor.getString(2));
                record.setRole_sign(cursor.getString(3));
                //详细信息可以再添加
                listB.add(record);
                cursor.moveToNext();
            }
            // A new UserAdapter over the matches replaces the previous one on each search.
            userAdapter = new UserAdapter(this,listB);
            scrollListView.setAdapter(userAdapter);
            // Tapping a match copies its name into the box. That fires the text watcher again,
            // which runs a new search for the chosen name.
            scrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    community.setText(((BelongListEntity)listB.get(position)).getRole_name());
                }
            });
        }
        //关闭数据库
        if (cursor != null && !cursor.isClosed()) {
            // The cursor and the database are closed together, only when the cursor is still open.
            cursor.close();
            db.close();
        }
    }

    /**
     * Date picker that starts at the given calendar. A chosen date is written into tv as "起始时间:"
     * when flag is "1" and as "截止时间:" otherwise, followed by year-month-day without zero padding.
     * The time picker then opens.
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar, final String flag) {
        DatePickerDialog pickerDialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if("1".equals(flag)){
                    // month is zero-based in DatePicker, so one is added. For example, month 2,
                    // day 7 gives "-3-7".
                    tv.setText("起始时间:" + year + "-" + (month + 1) + "-" + dayOfMonth);
                }else{
                    tv.setText("截止时间:" + year + "-" + (month + 1) + "-" + dayOfMonth);
                }
                //弹出时间选择的picker
                showTimePickerDialog(RechargeRecordActivity.this,0,tv,RechargeRecordActivity.this.calendar);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        pickerDialog.show();
    }

    /**
     * 24-hour time picker that starts at the calendar's hour and minute. It appends the chosen
     * time to whatever tv already shows.
     */
    public void showTimePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {
        TimePickerDialog pickerDialog = new TimePickerDialog(activity, themeResId, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String re = tv.getText().toString().trim();
                // Hours and minutes are not padded, so 9:05 becomes " 9:5:00". The update button
                // later sends this text after removing its five-character prefix.
                tv.setText(re + " " + hourOfDay + ":" + minute + ":" + "00");
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        pickerDialog.show();
    }

    //直接调用自定义DialogFragment类
    @SuppressLint("ValidFragment")
    public static class CustomDialogFragment extends DialogFragment {
        /**
         * Host activity whose filter fields and editStatus this dialog reads and writes.
         */
        RechargeRecordActivity recordActivity;

        /**
         * Used when the activity opens the dialog.
         */
        public CustomDialogFragment(RechargeRecordActivity recordActivity) {
            super();
            this.recordActivity = recordActivity;

        }

        /**
         * Used when the framework recreates the fragment. onCreate then fills recordActivity from
         * getActivity().
         */
        public CustomDialogFragment() {
        }

        /**
         * Sets recordActivity from the attached activity on every creation, so both constructors
         * end up with the host. It also applies a full-screen Holo light dialog style.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            recordActivity = (RechargeRecordActivity) getActivity();
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            //这里的R.layout.popwindow_select_layout是自定义的布局、
            // 然后把布局填充到视图view中，可以响应点击事件
            View view = inflater.inflate(R.layout.popwindow_select_layout, null);
            // The transparent window background leaves the inflated layout's own background as the
            // only backdrop.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // initView must run before initEvent, because initEvent reads and sets the views it
            // finds.
            initView(view);
            initEvent();

            return view;
        }

        /**
         * 设置Dialog显示的位置
         */
        @Override
        public void onStart() {
            // The width and height are taken from the activity's display metrics, so the dialog
            // fills the screen.
            super.onStart();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = dm.widthPixels;//设置宽高都是全屏，必须在该方法里设置才行
            params.height = dm.heightPixels;
            // Right gravity anchors the panel to the right edge.
            params.gravity = Gravity.RIGHT;
            getDialog().getWindow().setAttributes(params);
        }

        /**
         * Views of the filter panel. The custom time row (Rl_time) holds the start and end labels,
         * and Li_time1 and Li_time2 open the pickers.
         */
        private TextView close;
        private TextView clear;
        private TextView update;
        private EditText search_text;
        private ImageView search;
        private TextView today;
        private TextView yestoday;
        private TextView month;
        private TextView total;
        private TextView lastmonth;
        private TextView byus;
        private RelativeLayout rl2;
        private RelativeLayout rl3;
        private RelativeLayout Rl_time;
        private RelativeLayout rl4;
        private RelativeLayout Rl1_2;
        private RelativeLayout Rl2_2;
        private RelativeLayout Rl1_3;
        private RelativeLayout Rl2_3;
        private LinearLayout Li_time1;
        private LinearLayout Li_time2;
        private TextView start;
        private TextView end;

        private ScrollListView scrollListView;
        private EditText community;
        /**
         * Finds the panel's views and hides the rows, and the last-month button, that this screen
         * does not use.
         */
        private void initView(View contentView) {
            rl4=(RelativeLayout)contentView.findViewById(R.id.Rl4);
            Rl1_2=(RelativeLayout)contentView.findViewById(R.id.Rl1_2);
            Rl2_2=(RelativeLayout)contentView.findViewById(R.id.Rl2_2);
            Rl1_3=(RelativeLayout)contentView.findViewById(R.id.Rl1_3);
            Rl2_3=(RelativeLayout)contentView.findViewById(R.id.Rl2_3);
            // The four secondary rows and Rl4 are hidden, so this screen shows only the time,
            // search and community filters.
            Rl1_2.setVisibility(View.GONE);
            Rl2_2.setVisibility(View.GONE);
            Rl1_3.setVisibility(View.GONE);
            Rl2_3.setVisibility(View.GONE);
            rl4.setVisibility(View.GONE);

            close=(TextView) contentView.findViewById(R.id.close);
            clear=(TextView) contentView.findViewById(R.id.clear);
            update=(TextView) contentView.findViewById(R.id.update);
            search_text=(EditText) contentView.findViewById(R.id.search_text);
            search=(ImageView) contentView.findViewById(R.id.search);
            today=(TextView) contentView.findViewById(R.id.today);
            yestoday=(TextView) contentView.findViewById(R.id.yestoday);
            month=(TextView) contentView.findViewById(R.id.month);
            total=(TextView) contentView.findViewById(R.id.total);
            lastmonth=(TextView) contentView.findViewById(R.id.lastmonth);
            // INVISIBLE rather than GONE, so the last-month button keeps its space in the layout.
            lastmonth.setVisibility(View.INVISIBLE);
            byus=(TextView) contentView.findViewById(R.id.byus);
            Rl_time=(RelativeLayout) contentView.findViewById(R.id.Rl_time);


            Li_time1=(LinearLayout)contentView.findViewById(R.id.Li_time1);
            Li_time2=(LinearLayout)contentView.findViewById(R.id.Li_time2);
            start=(TextView)contentView.findViewById(R.id.start);
            end=(TextView)contentView.findViewById(R.id.end);

            community=(EditText) contentView.findViewById(R.id.community);
            scrollListView=(ScrollListView) contentView.findViewById(R.id.scrollListView);
        }

        /**
         * Restores the panel from editStatus and sets the click handlers. For modes 0 to 4,
         * opening the panel also rewrites the host's start_time and end_time for that mode.
         * Closing without update still leaves that range for the next request.
         */
        private void initEvent(){
            // 1:今天 2:昨天 3:本月 4:全部 5:自定义时间
            if("1".equals(recordActivity.editStatus[0]) || "0".equals(recordActivity.editStatus[0])){
                Rl_time.setVisibility(View.GONE);
                today.setSelected(true);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(false);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date curDate = new Date();//获取当前时间
                // Today's range, from 00:00:00 to 23:59:59 of the current date.
                recordActivity.start_time = formatter.format(curDate)+" 00:00:00";
                recordActivity.end_time = formatter.format(curDate)+" 23:59:59";
                // Mode "0", left by clear, is stored back as "1", so after a clear the panel
                // reopens on today.
                recordActivity.editStatus[0] = "1";
            }else if("2".equals(recordActivity.editStatus[0])){
                Rl_time.setVisibility(View.GONE);
                today.setSelected(false);
                yestoday.setSelected(true);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(false);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date curDate = new Date();//获取当前时间
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(new Date());
                // Steps the calendar back one day. Calendar rolls over month and year boundaries,
                // so the first of a month gives the last day of the month before.
                calendar1.add(Calendar.DATE, -1);
                String fir = formatter.format(calendar1.getTime());
                recordActivity.start_time = fir+" 00:00:00";
                recordActivity.end_time = fir+" 23:59:59";
                recordActivity.editStatus[0] = "2";
            }else if("3".equals(recordActivity.editStatus[0])){
                Rl_time.setVisibility(View.GONE);
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(true);
                total.setSelected(false);
                byus.setSelected(false);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
                Date curDate = new Date();//获取当前时间
                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
                Date curDate1 = new Date();
                // The month format gives "yyyy-MM", and "-1" is appended for day one, unpadded.
                // The end is today at 23:59:59.
                recordActivity.start_time = formatter.format(curDate)+"-1 00:00:00";
                recordActivity.end_time = formatter1.format(curDate1)+" 23:59:59";
                recordActivity.editStatus[0] = "3";
            }else if("4".equals(recordActivity.editStatus[0])){
                Rl_time.setVisibility(View.GONE);
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(true);
                byus.setSelected(false);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date curDate = new Date();//获取当前时间
                recordActivity.start_time = "2018-01-01 00:00:00";
                recordActivity.end_time = formatter.format(curDate)+" 23:59:59";
                recordActivity.editStatus[0] = "4";
            }else if("5".equals(recordActivity.editStatus[0])){
                // Custom mode shows the time row and refills its labels from the saved bounds in
                // editStatus[3] and [4]. start_time and end_time are not touched.
                Rl_time.setVisibility(View.VISIBLE);
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(false);
                total.setSelected(false);
                byus.setSelected(true);
                start.setText("起始时间:"+recordActivity.editStatus[3]);
                end.setText("截止时间:"+recordActivity.editStatus[4]);
            }

            // "0" stands for empty, so a stored key of exactly "0" also reopens as an empty box.
            if(!"0".equals(recordActivity.editStatus[1])){
                search_text.setText(recordActivity.editStatus[1]);
            }else{
                search_text.setText("");
            }
            if(!"0".equals(recordActivity.editStatus[2])){
                community.setText(recordActivity.editStatus[2]);
            }else{
                community.setText("");
            }

            // Each range button sets its highlight, hides the custom row and writes the host's
            // range and mode straight away. The request itself waits for update.
            today.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Rl_time.setVisibility(View.GONE);
                    today.setSelected(true);
                    yestoday.setSelected(false);
                    month.setSelected(false);
                    total.setSelected(false);
                    byus.setSelected(false);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date curDate = new Date();//获取当前时间
                    recordActivity.start_time = formatter.format(curDate)+" 00:00:00";
                    recordActivity.end_time = formatter.format(curDate)+" 23:59:59";
                    recordActivity.editStatus[0] = "1";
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
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date curDate = new Date();//获取当前时间
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTime(new Date());
                    calendar1.add(Calendar.DATE, -1);
                    String fir = formatter.format(calendar1.getTime());
                    recordActivity.start_time = fir+" 00:00:00";
                    recordActivity.end_time = fir+" 23:59:59";
                    recordActivity.editStatus[0] = "2";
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
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
                    Date curDate = new Date();//获取当前时间
                    SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
                    Date curDate1 = new Date();
                    recordActivity.start_time = formatter.format(curDate)+"-1 00:00:00";
                    recordActivity.end_time = formatter1.format(curDate1)+" 23:59:59";
                    recordActivity.editStatus[0] = "3";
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
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date curDate = new Date();//获取当前时间
                    recordActivity.start_time = "2018-01-01 00:00:00";
                    recordActivity.end_time = formatter.format(curDate)+" 23:59:59";
                    recordActivity.editStatus[0] = "4";
                }
            });

            // Shows the custom row prefilled with today's full day. editStatus[0] is not changed
            // here; update sets it to "5" when the row is visible.
            byus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Rl_time.setVisibility(View.VISIBLE);
                    today.setSelected(false);
                    yestoday.setSelected(false);
                    month.setSelected(false);
                    total.setSelected(false);
                    byus.setSelected(true);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date curDate = new Date();//获取当前时间
                    start.setText("起始时间:" + formatter.format(curDate) + " 00:00:00");
                    end.setText("截止时间:"+formatter.format(curDate)+" 23:59:59");

                }
            });

            // The start and end rows open the date picker and then the time picker, which write
            // into the start and end labels.
            Li_time1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recordActivity.showDatePickerDialog(recordActivity, 0, start, recordActivity.calendar,"1");
                }
            });

            Li_time2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recordActivity.showDatePickerDialog(recordActivity, 0, end, recordActivity.calendar,"2");
                }
            });

            // Searches the local community table on every change to the community box, and clears
            // the suggestion list when the box becomes empty.
            community.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence.length() > 0) {//>0开始搜索
                        recordActivity.showListView(scrollListView, community);
                    } else {//没有输入内容就清空
                        // A null adapter empties the suggestion list.
                        scrollListView.setAdapter(null);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes without sending a request. Range changes made by the buttons stay on
                    // the host.
                    dismiss();
                }
            });

            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //id不放在编辑选项中
                    search_text.setText("");
                    // The range goes back to the full span used by the all button, which is
                    // highlighted. Status "0" then reopens as today.
                    today.setSelected(false);
                    yestoday.setSelected(false);
                    month.setSelected(false);
                    total.setSelected(true);
                    byus.setSelected(false);
                    Rl_time.setVisibility(View.GONE);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date curDate = new Date();//获取当前时间
                    recordActivity.start_time = "2018-01-01 00:00:00";
                    recordActivity.end_time = formatter.format(curDate)+" 23:59:59";
                    start.setText("");
                    end.setText("");
                    community.setText("");
                    // Every filter slot goes back to the empty marker "0". With the custom row
                    // hidden, update will send the all-time range set above.
                    recordActivity.editStatus[0] = "0";
                    recordActivity.editStatus[1] = "0";
                    recordActivity.editStatus[2] = "0";
                    recordActivity.editStatus[3] = "0";
                    recordActivity.editStatus[4] = "0";
                }
            });

            // Copies the panel into the host's filters, restarts at page 1 with an empty last_id,
            // sends the request and closes the panel.
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Custom bounds are read from the labels only while the custom row is visible.
                    // Otherwise the range already written by the range buttons is used.
                    if(Rl_time.getVisibility() == View.VISIBLE){
                        // substring(5) removes the five-character prefix "起始时间:" or "截止时间:". For
                        // example, "起始时间:2018-1-2 9:5:00" becomes "2018-1-2 9:5:00".
                        recordActivity.start_time = start.getText().toString().trim().substring(5);
                        recordActivity.end_time = end.getText().toString().trim().substring(5);
                        recordActivity.editStatus[0] = "5";
                        recordActivity.editStatus[3] = recordActivity.start_time;
                        recordActivity.editStatus[4] = recordActivity.end_time;
                    }
                    recordActivity.count = 1;
                    recordActivity.key = search_text.getText().toString().trim();
                    // Empty text is stored as "0", so the panel reopens with an empty box.
                    if("".equals(recordActivity.key)){
                        recordActivity.editStatus[1] = "0";
                    }else{
                        recordActivity.editStatus[1] = recordActivity.key;
                    }
                    recordActivity.community_name1 = community.getText().toString().trim();
                    if("".equals(recordActivity.community_name1)){
                        recordActivity.editStatus[2] = "0";
                    }else{
                        recordActivity.editStatus[2] = recordActivity.community_name1;
                    }
                    recordActivity.list = new ArrayList<>();
                    // Clearing time lets the first row id of this response become the new last_id.
                    recordActivity.time = "";
                    recordActivity.sendRechargeRecordRequest();
                    dismiss();
                }
            });
        }

    }
    // 下拉刷新数据
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {
        /**
         * After a 500 ms pause, reloads the current page on the main thread with the current
         * filters and ends the pull-down animation.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // The request expects list to be reset first, as every other caller does.
            list = new ArrayList<RechargeRecordListEntity>();
            sendRechargeRecordRequest();
            // The animation ends right after the request is started, not when its response
            // arrives.
            scroll.onRefreshComplete();
        }
    }
    /**
     * Holds one row's views so a recycled row does not look them up again.
     */
    class ViewHolder {
        public TextView adapter_name;
        public TextView adapter_time;
        public TextView adapter_community;
        public TextView adapter_num;
        public TextView adapter_prive;
        public TextView adapter_prive_type;
        public TextView adapter_management;
        public TextView adapter_phone;
        public TextView adapter_text;
        public TextView adapter_infor;
        public TextView adapter_management2;
        public ImageView adapter_head;
    }

    /**
     * Adapter over its own list reference. setDatas only swaps that reference, so callers follow
     * it with notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        private List<RechargeRecordListEntity> list;
        public void setDatas(List<RechargeRecordListEntity> records) {
            this.list = records;
        }

        @Override
        public int getCount() {
            // setDatas must be called before the list is shown, or this throws on the null list.
            return list.size();
        }

        @Override
        public RechargeRecordListEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A new row is inflated only when there is no view to recycle. Otherwise the holder is
            // read back from the view's tag.
            if (convertView == null) {
                view = View.inflate(getApplicationContext(), R.layout.record_item, null);
                holder = new ViewHolder();
                holder.adapter_head = (ImageView) view.findViewById(R.id.adapter_head);
                holder.adapter_name = (TextView) view.findViewById(R.id.adapter_name);
                holder.adapter_phone = (TextView) view.findViewById(R.id.adapter_phone);
                holder.adapter_text = (TextView) view.findViewById(R.id.adapter_text);
                holder.adapter_time = (TextView) view.findViewById(R.id.adapter_time);
                holder.adapter_community = (TextView) view.findViewById(R.id.adapter_community);
                holder.adapter_num = (TextView) view.findViewById(R.id.adapter_num);
                holder.adapter_prive = (TextView) view.findViewById(R.id.adapter_prive);
                holder.adapter_prive_type = (TextView) view.findViewById(R.id.adapter_prive_type);
                holder.adapter_management = (TextView) view.findViewById(R.id.adapter_management);
                holder.adapter_infor = (TextView) view.findViewById(R.id.adapter_infor);
                holder.adapter_management2 = (TextView) view.findViewById(R.id.adapter_management2);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // An avatar URL that is empty or the text "null" shows the built-in head image.
            // Anything else is loaded by Picasso and cropped through CircleTransform.
            if("".equals(list.get(position).getUser_avatarUrl()) || "null".equals(list.get(position).getUser_avatarUrl())){
                holder.adapter_head.setImageResource(R.mipmap.head);
            }else{
                Picasso.with(RechargeRecordActivity.this).load(list.get(position).getUser_avatarUrl()).transform(new CircleTransform()).into(holder.adapter_head);
            }
            holder.adapter_name.setText(list.get(position).getUser_nickName());
            holder.adapter_phone.setText(list.get(position).getUser_phone());
            // Thousands are grouped and at most two decimals are kept. For example, "1234.5" shows
            // "￥1,234.5" and "1000" shows "￥1,000".
            DecimalFormat df = new DecimalFormat("#,###.##");
            // An empty amount is shown as "￥0" instead of being parsed.
            if("".equals(list.get(position).getMoney())){
                holder.adapter_text.setText("￥" + 0);
            }else{
                Double money = Double.parseDouble(list.get(position).getMoney());
                holder.adapter_text.setText("￥" + df.format(money));
            }
            holder.adapter_time.setText(list.get(position).getTime());
            holder.adapter_community.setText(list.get(position).getCommunity_name());
            // Fields that this record type does not use are hidden on every bind, since the row
            // layout is shared.
            holder.adapter_num.setVisibility(View.GONE);
            holder.adapter_prive.setVisibility(View.GONE);
            holder.adapter_prive_type.setVisibility(View.GONE);
            holder.adapter_management.setVisibility(View.GONE);
            // The refund button is made visible again on every bind, because a recycled row may
            // have hidden it. The check below hides it again when needed.
            holder.adapter_management2.setVisibility(View.VISIBLE);

            // Entry 0 set to "false" hides the refund button, and entry 1 set to "false" hides the
            // detail button.
            String[] s = controller.getRechargeRecord_btn();
            if("false".equals(s[0])){
                holder.adapter_management2.setVisibility(View.GONE);
            }
            if("false".equals(s[1])){
                holder.adapter_infor.setVisibility(View.GONE);
            }

            //退款
            holder.adapter_management2.setOnClickListener(new View.OnClickListener() {
                // The listeners are set again on each bind, so a recycled view acts on its current
                // position, not the row it first showed.
                @Override
                public void onClick(View v) {
                    // Opens the refund screen with the record id and its user id, but only when
                    // controller.getRefund() allows it. Otherwise a toast says there is no
                    // permission.
                    if(controller.getRefund()){
                        id = list.get(position).getId();
                        Bundle b = new Bundle();
                        b.putString("id",list.get(position).getId());
                        b.putString("user_id",list.get(position).getUser_id());
                        openActivity(RefundActivity.class,b);
                    }else{
                        showToast("没有该页面权限");
                    }

                }
            });
            //查看详情
            holder.adapter_infor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen with the record id when
                    // controller.getRechargeRecordInfor() allows it. Otherwise a toast says there
                    // is no permission.
                    if(controller.getRechargeRecordInfor()){
                        id = list.get(position).getId();
                        Bundle b = new Bundle();
                        b.putString("id",list.get(position).getId());
                        openActivity(RechargeRecordInforActivity.class,b);
                    }else{
                        showToast("没有该页面权限");
                    }

                }
            });

            return view;
        }
    }

    /**
     * 结束当前Activity（带滑动效果）
     * @param view
     */
    public void finishAc(View view) {
        // Closes the screen with the left slide animations. overridePendingTransition has to come
        // right after finish for the pair to apply.
        this.finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

}
