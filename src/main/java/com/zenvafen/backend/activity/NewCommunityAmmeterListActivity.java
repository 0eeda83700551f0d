/*
 * Shows the electricity meters of one community, passed in by the "id" intent extra, and sends a
 * change of that community's meter settings. initView wires the widgets and loads page 1 through
 * sendRechargeRecordRequest. That request posts the page number held in count, fills the list
 * adapter from the reply, and sets the two radio groups from the reply's ameterinfo. Pull-down
 * resets count to 1 and pull-up raises it, and both call the same request after a short delay in
 * an AsyncTask. The update button runs sendSearchRequest, which posts the chosen radio options and
 * the picked start and end dates, then closes the screen on success.
 */
package com.zenvafen.backend.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.CommunityAmmeterEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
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
 * Network callbacks run off the UI thread, so every widget or adapter change from a reply goes
 * through runOnUiThread. The fields below are shared between those callbacks and the UI listeners.
 */
public class NewCommunityAmmeterListActivity extends BaseActivity {
    private ScrollListView ListView;
    /**
     * meter_t holds the no5/yes5 pair that decides whether meters are used; meter holds the
     * no7/yes7 pair that picks the meter type.
     */
    private RadioGroup meter_t, meter;
    private RadioButton no5, no7, yes5, yes7;
    private RelativeLayout meterRl;
    /**
     * Replaced by a new list on each refresh and on each reply with code 200, so it holds at most
     * one page of rows.
     */
    private List<CommunityAmmeterEntity> list = new ArrayList<>();
    private PullToRefreshScrollView scroll;
    /**
     * Page number sent as "page" to the list request; starts at 1, goes up on pull-up and back
     * down when that page is empty or fails.
     */
    private int count = 1;
    private MyAdapter myAdapter;
    private String id;
    /**
     * Copied from the reply's ameterinfo object on each list reply with code 200, and read on the
     * UI thread to set the radio buttons.
     */
    private String have_ammeter = "", ammeter_type = "";
    private TextView mTitle, update, time1, time2;
    private ImageView select1, select2;
    private LinearLayout ll1;
    /**
     * Only supplies the first date shown by both pickers; picking a date does not change it, so
     * each dialog opens on the same day.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Dates in digit-only form for the change request; they stay empty until the matching picker
     * is used.
     */
    private String start_time = "", end_time = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_community_ammeter_list);
        initView();
    }

    private void initView() {
        // The community id goes out as community_id in both requests and is passed on to the
        // record screen from each row.
        id = getIntent().getStringExtra("id");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("电表列表");
        ListView = (ScrollListView) findViewById(R.id.ListView);
        meter_t = (RadioGroup) findViewById(R.id.meter_t);
        meter = (RadioGroup) findViewById(R.id.meter);
        no5 = findViewById(R.id.no5);
        no7 = findViewById(R.id.no7);
        yes5 = findViewById(R.id.yes5);
        yes7 = findViewById(R.id.yes7);
        meterRl = (RelativeLayout) findViewById(R.id.meterRl);
        update = (TextView) findViewById(R.id.update);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        time1 = (TextView) findViewById(R.id.time1);
        time2 = (TextView) findViewById(R.id.time2);
        select1 = (ImageView) findViewById(R.id.select1);
        select2 = (ImageView) findViewById(R.id.select2);
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // BOTH turns on pull-down and pull-up, which map to onPullDownToRefresh and
        // onPullUpToRefresh below.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The pull-down header shows the time of the latest refresh as its last-updated
                // label.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // GetDataTaska resets to page 1; GetDataTask below moves to the next page.
                new NewCommunityAmmeterListActivity.GetDataTaska().execute();
            }

            //上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new NewCommunityAmmeterListActivity.GetDataTask().execute();
            }
        });
        //改变下拉刷新/上拉加载的提示语
        initIndicator();
        select1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag "1" makes the picker write start_time and show the date in time1; time2
                // below uses flag "2" and end_time.
                showDatePickerDialog(NewCommunityAmmeterListActivity.this, 0, time1, calendar, "1");
            }
        });
        select2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(NewCommunityAmmeterListActivity.this, 0, time2, calendar, "2");
            }
        });
        // Only the no5 and yes5 ids are handled; any other id leaves the meter panels as they are.
        meter_t.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.no5:
                        meterRl.setVisibility(View.GONE);
                        ll1.setVisibility(View.GONE);
                        break;
                    case R.id.yes5:
                        meterRl.setVisibility(View.VISIBLE);
                        ll1.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // The adapter must get a list before setAdapter, because getCount reads it straight away.
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        ListView.setAdapter(myAdapter);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dates are required only when yes5 is checked. The check reads the TextViews,
                // which the pickers fill together with start_time and end_time.
                if (meter_t.getCheckedRadioButtonId() == yes5.getId()) {
                    if ("".equals(time1.getText().toString().trim())) {
                        showToast("请选择开始时间再进行提交！");
                        return;
                    }
                    if ("".equals(time2.getText().toString().trim())) {
                        showToast("请选择结束时间再进行提交！");
                        return;
                    }
                    sendSearchRequest();
                } else {
                    sendSearchRequest();
                }
            }
        });
        // First load, with count still at 1.
        sendRechargeRecordRequest();
    }

    /**
     * 修改 下拉刷新 上拉加载的提示语
     */
    private void initIndicator() {
        // (true, false) picks the pull-down header labels; the (false, true) call below picks the
        // pull-up footer labels.
        ILoadingLayout startLabels = scroll
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新回到首页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel("下拉加载下一页内容...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 加载时
        endLabels.setReleaseLabel("放开执行加载...");// 上拉达到一定距离时，显示的提示
    }

    /**
     * 选择 日期 Dialog提示
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, final Calendar calendar, final String flag) {
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            // 绑定监听器(How the parent is notified that the date is set.)
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //因为月份是零开始的,所以月份这儿要+1
                if ((monthOfYear + 1) < 10) {
                    // Month and day under 10 get a leading "0". For month index 2 and day 7 the
                    // view shows year-03-07 and the stored value is the year followed by "0307".
                    if (dayOfMonth < 10) {
                        tv.setText(year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth);
                        if ("1".equals(flag)) {
                            start_time = year + "0" + (monthOfYear + 1) + "0" + dayOfMonth;
                        } else {
                            end_time = year + "0" + (monthOfYear + 1) + "0" + dayOfMonth;
                        }
                    } else {
                        tv.setText(year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth);
                        if ("1".equals(flag)) {
                            start_time = year + "0" + (monthOfYear + 1) + dayOfMonth;
                        } else {
                            end_time = year + "0" + (monthOfYear + 1) + dayOfMonth;
                        }
                    }
                } else {
                    // Two-digit month with one-digit day: month index 10, day 5 shows year-11-05
                    // and stores the year followed by "1105".
                    if (dayOfMonth < 10) {
                        tv.setText(year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth);
                        if ("1".equals(flag)) {
                            start_time = year + "" + (monthOfYear + 1) + "0" + dayOfMonth;
                        } else {
                            end_time = year + "" + (monthOfYear + 1) + "0" + dayOfMonth;
                        }
                    } else {
                        // Both parts have two digits, so no padding: month index 10, day 15 stores
                        // the year followed by "1115".
                        tv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        if ("1".equals(flag)) {
                            start_time = year + "" + (monthOfYear + 1) + dayOfMonth;
                        } else {
                            end_time = year + "" + (monthOfYear + 1) + dayOfMonth;
                        }
                    }

                }
            }
            // 设置初始日期(The initial year, month, dayOfMonth)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /* 电表列表 */
    private void sendRechargeRecordRequest() {
        // The dialog is dismissed at the start of both callbacks and on the early return below, so
        // every path hides it.
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the parameters sorted by key; both requests build their map
        // this way.
        Map<String, String> paramsMap = new ConcurrentSkipListMap<>();
        paramsMap.put("secret", getStringSharePreferences("settings", "md5"));
        paramsMap.put("community_id", id);
        paramsMap.put("page", "" + count);
        paramsMap.put("limit", "20");
        // A value of "false" from Constants means this request is turned off, so no call is made
        // and nothing is shown.
        if ("false".equals(Constants.getAmmeterlist())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getAmmeterlist();
        NetUtils.getInstance().postDataAsynToNet(url, paramsMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body can be read only once, so the string is kept for logging and for
                // parsing.
                String responseData = response.body().string();
                Log.i("code30", responseData + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    // The list reply puts its status under "code"; "200" means data, "203" logs
                    // out, and any other code shows msg.
                    String result_code = jsonObject.getString("code");
                    final String res_msg = jsonObject.getString("msg");
                    if ("200".equals(result_code)) {
                        // A fresh list is built here, so rows from earlier pages are not kept in
                        // what the adapter is given.
                        list = new ArrayList<CommunityAmmeterEntity>();
                        JSONObject ameterinfo = new JSONObject(jsonObject.getString("ameterinfo"));
                        have_ammeter = ameterinfo.getString("have_ammeter");
                        ammeter_type = ameterinfo.getString("ammeter_type");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty data array means the requested page had no rows.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    // Past page 1 the page number goes back and the adapter keeps
                                    // its current rows. On page 1 the adapter is given the empty
                                    // list, which clears the screen.
                                    if (count > 1) {
                                        count--;
                                        return;
                                    }
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // Every field is read with getString, so a row without one of these
                            // keys throws JSONException and the catch below drops the whole reply.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                CommunityAmmeterEntity entity = new CommunityAmmeterEntity();
                                entity.setAmmeter_id(object.getString("ammeter_id"));
                                entity.setAmmeter_type(object.getString("ammeter_type"));
                                entity.setSeria(object.getString("seria"));
                                entity.setDegrees(object.getString("degrees"));
                                entity.setRemark(object.getString("remark"));
                                entity.setUpdate_timestamp(object.getString("update_timestamp"));
                                entity.setStatus(object.getString("status"));
                                entity.setNew_meterid(object.getString("new_meterid"));
                                list.add(entity);
                            }
                        }
                        // Runs after the empty-page Runnable above, so on an empty page the radio
                        // groups are still set from ameterinfo.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The empty-page case handles the adapter itself, so here it is
                                // only swapped when rows arrived.
                                if (list.size() > 0) {
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                                // A have_ammeter of "0" or "1" checks no5 and hides the meter
                                // panel; any other value checks yes5 and shows both panels.
                                if ("0".equals(have_ammeter)) {
                                    no5.setChecked(true);
                                    meterRl.setVisibility(View.GONE);
                                } else if ("1".equals(have_ammeter)) {
                                    no5.setChecked(true);
                                    meterRl.setVisibility(View.GONE);
                                } else {
                                    yes5.setChecked(true);
                                    meterRl.setVisibility(View.VISIBLE);
                                    ll1.setVisibility(View.VISIBLE);
                                }
                                // Only "2" checks yes7; "1" and any other value check no7.
                                if ("1".equals(ammeter_type)) {
                                    no7.setChecked(true);
                                } else if ("2".equals(ammeter_type)) {
                                    yes7.setChecked(true);
                                } else {
                                    no7.setChecked(true);
                                }

                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code 203 hands control to Logout from BaseActivity.
                                Logout(NewCommunityAmmeterListActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(res_msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // On a parse error the dialog is already gone and no message is shown.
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
                        // A failed pull-up gives its page number back so the next pull-up asks for
                        // the same page.
                        if (count > 1) {
                            count--;
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the meter settings chosen on screen; a reply with code 200 closes this screen.
     */
    private void sendSearchRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> paramsMap = new ConcurrentSkipListMap<>();
        paramsMap.put("secret", getStringSharePreferences("settings", "md5"));
        paramsMap.put("community_id", id);
        // With no5 checked, fixed values "1" and "0" are sent with no dates. In every other case,
        // including when neither button is checked, "2" is sent with the dates and the type from
        // the meter group.
        if (meter_t.getCheckedRadioButtonId() == no5.getId()) {
            paramsMap.put("have_ammeter", "1");
            paramsMap.put("ammeter_type", "0");
        } else {
            paramsMap.put("have_ammeter", "2");
            // start_time and end_time are sent as they stand, so they are empty strings if no date
            // was picked.
            paramsMap.put("start", start_time);
            paramsMap.put("end", end_time);
            // no7 maps to type "1"; yes7, or nothing checked in this group, maps to "2".
            if (meter.getCheckedRadioButtonId() == no7.getId()) {
                paramsMap.put("ammeter_type", "1");
            } else {
                paramsMap.put("ammeter_type", "2");
            }
        }
        // The same "false" value from Constants turns this feature off, and here the user gets a
        // toast about it.
        if ("false".equals(Constants.getAmmeterChange())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getAmmeterChange();
        NetUtils.getInstance().postDataAsynToNet(url, paramsMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String responseData = response.body().string();
                Log.i("code30", responseData + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    // This reply's status is read from "result_code", not "code" as in the list
                    // request; a missing key throws and is caught below.
                    String result_code = jsonObject.getString("result_code");
                    final String res_msg = jsonObject.getString("msg");
                    if ("200".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // finish() comes first; the toast still shows because it is not
                                // tied to this screen's window.
                                finish();
                                showToast(res_msg);
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCommunityAmmeterListActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(res_msg);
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
     * Displays the rows from the list last passed to setDatas; callers must call
     * notifyDataSetChanged after swapping it.
     */
    class MyAdapter extends BaseAdapter {
        private List<CommunityAmmeterEntity> list;

        public void setDatas(List<CommunityAmmeterEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CommunityAmmeterEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the id, since the rows carry no numeric id.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder vh = null;
            // Views are inflated only when none is recycled; the holder kept in the tag saves the
            // findViewById calls on reuse.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.c_ammeter_item, null);
                vh = new ViewHolder();
                vh.num = (TextView) convertView.findViewById(R.id.num);
                vh.status = (TextView) convertView.findViewById(R.id.status);
                vh.type = (TextView) convertView.findViewById(R.id.type);
                vh.seria = (TextView) convertView.findViewById(R.id.seria);
                vh.remark = (TextView) convertView.findViewById(R.id.remark);
                vh.degrees = (TextView) convertView.findViewById(R.id.degrees);
                vh.time = (TextView) convertView.findViewById(R.id.time);
                vh.info = (TextView) convertView.findViewById(R.id.info);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The meter number shown is the position within the current page, starting at 1.
            vh.num.setText("电表" + (position + 1));
            vh.status.setText("状态：" + list.get(position).getStatus());
            vh.type.setText(list.get(position).getAmmeter_type());
            vh.seria.setText("电表编号：" + list.get(position).getSeria());
            vh.remark.setText("备注：" + list.get(position).getRemark());
            vh.degrees.setText("度数：" + list.get(position).getDegrees());
            vh.time.setText("最近抄表：" + list.get(position).getUpdate_timestamp());
            // The listener is set again on each bind, so a recycled row opens the record for its
            // current position.
            vh.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    bundle.putString("seria", list.get(position).getSeria());
                    bundle.putString("Nid", list.get(position).getNew_meterid());
                    // The record screen gets the community id, the meter serial, and new_meterid
                    // under the key "Nid".
                    openActivity(NewCommunityRecordAmmeterActivity.class, bundle);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView num, status, type, seria, remark, degrees, time, info;
        }
    }

    /* 关闭页面 */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    // 下拉刷新
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // The 500 ms wait runs off the UI thread so the pull animation is visible before
                // the reload; an interrupt just ends the wait early.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Back to page 1 with an empty list before the request, so the reload starts over.
            count = 1;
            list = new ArrayList<CommunityAmmeterEntity>();
            sendRechargeRecordRequest();
            // The refresh indicator is closed as soon as the request is sent; the loading dialog
            // covers the wait for the reply.
            scroll.onRefreshComplete();
        }
    }

    // 上拉加载
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Same 500 ms delay as the pull-down task.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Pull-up asks for the next page. An empty page or a failed request lowers count
            // again, so a pull past the last page asks for that page again next time.
            count++;
            // Page count has already moved to the next page when this request is built.
            sendRechargeRecordRequest();
            scroll.onRefreshComplete();
        }
    }
}
