/*
 * Shows a paged list of payment records fetched from the URL in Constants.getLeaseOrder, filtered
 * by a status spinner and optional start and end dates. onCreate wires the buttons and requests
 * the spinner's status names through sendChargeRequest. onResume runs after onCreate and requests
 * the records through sendChargeRecordRequest. The fields count, searchType, start_time and
 * end_time hold the query state: the buttons and date dialogs change them, and every record
 * request reads them. Both requests answer through NetUtils callbacks that post view changes with
 * runOnUiThread, and each row's button opens WYPayInfoActivity or WYPayWZActivity with the record
 * id.
 */
package com.zenvafen.backend.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.WYPayEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.math.BigDecimal;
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
 * 缴费记录
 */

public class WYPayActivity extends BaseActivity {

    private TextView mTitle;
    private PullToRefreshScrollView scroll;
    private ScrollListView chargeListView;
    private Spinner spinner;
    private LinearLayout Li_time1,Li_time2;
    private TextView first,up,down;
    private TextView start,end,search,ReSet;
    private List<WYPayEntity> list = new ArrayList<>();
    private MyAdapter myAdapter;
    private ScrollView scrollView1;
    /**
     * Page number sent as "page", starting at 1. first, search and reset set it back to 1, up
     * lowers it only while it is above 1, and down raises it with no upper limit.
     */
    private int count = 1;
    /**
     * Status filter sent as "status": the spinner position as a string, so position 2 sends "2".
     * It starts at "0" and reset returns it to "0".
     */
    private String searchType = "0";
    /**
     * Status names from the config response, kept in the order the server returned them, because
     * the chosen position becomes searchType.
     */
    private List<String> Pname = new ArrayList<>();
    /**
     * Dates picked in the dialogs, stored as yyyyMMdd strings. An empty string means that bound is
     * left out of the request.
     */
    private String start_time = "",end_time = "";
    /**
     * Only seeds the date dialogs. It is never moved to a picked date, so both dialogs open on the
     * date this activity instance was created.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wypay);
        initView();
    }

    private void initView() {
        mTitle = (TextView)findViewById(R.id.title);
        mTitle.setText("缴费记录");
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        chargeListView = (ScrollListView) findViewById(R.id.chargeListView);
        spinner = (Spinner) findViewById(R.id.spinner);
        first = (TextView)findViewById(R.id.first);
        up = (TextView)findViewById(R.id.up);
        down = (TextView)findViewById(R.id.down);
        Li_time1 = (LinearLayout) findViewById(R.id.Li_time1);
        Li_time2 = (LinearLayout) findViewById(R.id.Li_time2);
        start = (TextView) findViewById(R.id.start);
        end = (TextView) findViewById(R.id.end);
        search = (TextView)findViewById(R.id.search);
        ReSet = (TextView)findViewById(R.id.ReSet);
        // Clears both dates, the status and the page, then reloads. searchType is also set
        // directly, so it is "0" even if the spinner has no adapter yet.
        ReSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_time = "";
                end_time = "";
                start.setText("");
                end.setText("");
                spinner.setSelection(0);
                searchType = "0";
                count = 1;
                sendChargeRecordRequest();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current filters, starting again from page 1.
                count = 1;
                sendChargeRecordRequest();
            }
        });
        Li_time1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag "1" makes the dialog write start_time; the end picker passes "2", which
                // falls to the end_time branch. Theme 0 uses the default dialog theme.
                showDatePickerDialog(WYPayActivity.this, 0, start,calendar, "1");
            }
        });
        Li_time2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(WYPayActivity.this, 0, end,calendar, "2");
            }
        });
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count = 1;
                // Scrolls the ScrollView inside the pull-to-refresh view back to the top before
                // the new page loads.
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0,0);
                // Replacing the field does not touch the adapter, which still holds the old rows,
                // so they stay on screen until the response swaps in the new list.
                list = new ArrayList<>();
                sendChargeRecordRequest();
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the page at 1 or above. On page 1 only a toast is shown and nothing is
                // requested.
                if (count > 1){
                    count --;
                    scrollView1 = scroll.getRefreshableView();
                    scrollView1.smoothScrollTo(0,0);
                    list = new ArrayList<>();
                    sendChargeRecordRequest();
                }else {
                    showToast("没有上一页！");
                }
            }
        });
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper limit. If the server returns an empty list for this page, the
                // handler shows a toast and clears the rows, and count stays raised.
                count ++;
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0,0);
                list = new ArrayList<>();
                sendChargeRecordRequest();
            }
        });
        // The adapter gets its list before setAdapter, because getCount reads it without a null
        // check.
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        chargeListView.setAdapter(myAdapter);

        // Only the spinner names are fetched here; the records are requested by onResume, which
        // runs next.
        sendChargeRequest();
    }

    /**
     * Opens a date dialog seeded from calendar. On confirmation it writes the date into tv as
     * yyyy-MM-dd, and into start_time (flag "1") or end_time (any other flag) as yyyyMMdd.
     * monthOfYear is zero-based, hence the +1 throughout.
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, final Calendar calendar, final String flag) {
        DatePickerDialog dialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if ("1".equals(flag)) {
                    // The four branches add a leading zero to a month or day below 10. For
                    // example, month index 2 and day 5 show as "-03-05" and append "0305" to the
                    // year, so the stored value always has two digits each for month and day.
                    if (monthOfYear + 1 < 10) {
                        if (dayOfMonth < 10) {
                            tv.setText(year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth);
                            start_time = year + "0" + (monthOfYear + 1) + "0" + dayOfMonth;
                        } else {
                            tv.setText(year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth);
                            start_time = year + "0" + (monthOfYear + 1) + dayOfMonth;
                        }
                    } else if (dayOfMonth < 10) {
                        tv.setText(year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth);
                        // The empty string after year is needed. Without it, year + (monthOfYear +
                        // 1) would add the two numbers instead of joining them as text.
                        start_time = year + "" + (monthOfYear + 1) + "0" + dayOfMonth;
                    } else {
                        tv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        start_time = year + "" + (monthOfYear + 1) + "" +  dayOfMonth;
                    }
                } else {
                    // Same padding as above, writing end_time instead of start_time.
                    if (monthOfYear + 1 < 10) {
                        if (dayOfMonth < 10) {
                            tv.setText(year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth);
                            end_time = year + "0" + (monthOfYear + 1) + "0" + dayOfMonth;
                        } else {
                            tv.setText(year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth);
                            end_time = year + "0" + (monthOfYear + 1) + dayOfMonth;
                        }
                    } else if (dayOfMonth < 10) {
                        tv.setText(year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth);
                        end_time = year + "" + (monthOfYear + 1) + "0" + dayOfMonth;
                    } else {
                        tv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        end_time = year + "" + (monthOfYear + 1) + "" + dayOfMonth;
                    }
                }
            }
        },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Runs after onCreate and again on every return to this screen, such as from a row's detail or
     * payment screen, so the records are fetched again with the current page and filters.
     */
    @Override
    protected void onResume() {
        super.onResume();
        list = new ArrayList<>();
        sendChargeRecordRequest();
    }
    /**
     * 请求缴费记录列表
     */
    private void sendChargeRecordRequest() {
        // The loading dialog is shown before the permission check, so the early return below must
        // dismiss it.
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the keys sorted and throws NullPointerException on a null
        // value, so every value put here must be non-null.
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        // begin and end are sent only when a date has been picked; status and page are always
        // sent.
        if (!"".equals(start_time)){
            params.put("begin", start_time);
        }
        if (!"".equals(end_time)){
            params.put("end", end_time);
        }
        params.put("status", searchType);
        params.put("page", count + "");

        // A URL of "false" is treated as lacking permission for the feature: the user gets a toast
        // and no request is sent.
        if ("false".equals(Constants.getLeaseOrder())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getLeaseOrder();
        NetUtils.getInstance().postDataAsynToNet(url, params, new DynamicCall());
    }

    /**
     * Handles the record list response. result_code "200" replaces the rows, "203" logs out
     * through Logout, and any other code shows the server's msg. Parsing happens in the callback;
     * only view changes are posted to the UI thread.
     */
    class DynamicCall implements NetUtils.MyNetCall {
        @Override
        public void success(Call call, Response response) throws IOException {
            dismissLoadingDialog();
            // An OkHttp response body can be read only once, so the text is kept in a variable and
            // parsed from there.
            String string = response.body().string();
            Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            try {
                JSONObject obj = new JSONObject(string);
                String result_code = obj.getString("result_code");
                final String msg = obj.getString("msg");
                if ("200".equals(result_code)) {
                    final List<WYPayEntity> rows = new ArrayList<>();
                    // getString returns data as text whether the server sent an object or an
                    // encoded string. That text is then parsed as an object holding "list".
                    JSONObject object = new JSONObject(obj.getString("data"));
                    JSONArray array = object.getJSONArray("list");
                    if (array.length() <= 0) {//没有数据
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("没有查询到数据");
                                // An empty page still replaces the rows, so the screen shows no
                                // records instead of the previous page.
                                list = rows;
                                myAdapter.setDatas(list);
                                myAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // Each element must carry all seven keys. One missing key throws
                        // JSONException, which ends parsing before anything is posted, so the old
                        // rows stay in place.
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject jsonObject = (JSONObject) array.get(j);
                            WYPayEntity entity = new WYPayEntity();
                            entity.setId(jsonObject.getString("id"));
                            entity.setStatus(jsonObject.getString("status"));
                            entity.setTitle(jsonObject.getString("title"));
                            entity.setMoney(jsonObject.getString("money"));
                            entity.setUpdate_timestamp(jsonObject.getString("update_timestamp"));
                            entity.setEnd_time(jsonObject.getString("end_time"));
                            entity.setMoneys(jsonObject.getString("moneys"));
                            rows.add(entity);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (rows.size() > 0) {
                                    // The field and the adapter point at the same new list, so row
                                    // clicks read the rows on screen.
                                    list = rows;
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                } else if ("203".equals(result_code)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logout(WYPayActivity.this);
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
                // A malformed response is only logged. The user sees no message and the rows stay
                // as they were.
                e.printStackTrace();
            }
        }

        @Override
        public void failed(Call call, IOException e) {
            // A network failure closes the dialog and asks the user to connect. Query state such
            // as count is left as it is.
            dismissLoadingDialog();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("请连接网络再进行操作！");
                }
            });
        }
    }

    /**
     * Binds the current record list to the row layout. setDatas only replaces the list reference,
     * so callers follow it with notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {

        private List<WYPayEntity> list;

        public void setDatas(List<WYPayEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public WYPayEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.wx_pay_item, null);
                holder = new ViewHolder();
                holder.title = (LinearLayout) convertView.findViewById(R.id.title);
                holder.line1 = (TextView)convertView.findViewById(R.id.line1);
                holder.text5 = (TextView)convertView.findViewById(R.id.text5);
                holder.text6 = (TextView)convertView.findViewById(R.id.text6);
                holder.text7 = (TextView)convertView.findViewById(R.id.text7);
                holder.text8 = (TextView)convertView.findViewById(R.id.text8);
                holder.text9 = (TextView)convertView.findViewById(R.id.text9);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The header block and its line are shown only above the first row.
            if (position == 0){
                holder.title.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            }else {
                holder.title.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            }
            holder.text5.setText(list.get(position).getTitle());
            // money is divided by 100 before display: "1250" shows as "12.5元" and "1200" as
            // "12.0元", because doubleValue is printed. Division by 100 always terminates, so
            // divide without a scale cannot throw; a non-numeric money throws
            // NumberFormatException.
            BigDecimal b = new BigDecimal(list.get(position).getMoney());
            BigDecimal c = new BigDecimal("100");
            double price = b.divide(c).doubleValue();
            holder.text6.setText(price + "元");
            holder.text7.setText(list.get(position).getUpdate_timestamp());
            holder.text8.setText(list.get(position).getStatus());
            // A status of "支付成功" makes the button open the order detail; any other status opens
            // WYPayWZActivity. Both pass the record id under "id", and the listener is set on
            // every bind.
            if ("支付成功".equals(list.get(position).getStatus())){
                holder.text9.setText("查看订单");
                holder.text9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", list.get(position).getId());
                        openActivity(WYPayInfoActivity.class, bundle);
                    }
                });
            }else {
                holder.text9.setText("去缴纳");
                holder.text9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", list.get(position).getId());
                        openActivity(WYPayWZActivity.class, bundle);
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * Caches the views found in one inflated row, so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder{
        LinearLayout title;
        TextView line1,text5,text6,text7,text8,text9;
    }

    /**
     * 请求租赁配置
     */
    private void sendChargeRequest() {
        // Uses the same secret and "false" permission check as sendChargeRecordRequest, against
        // the config URL. The answer fills the status spinner through DynamicCallPName.
        showLoadingDialog("正在查询,请稍后...");
        Map<String,String> params = new ConcurrentSkipListMap<String,String>();
        params.put("secret", getStringSharePreferences("settings","md5"));

        if ("false".equals(Constants.getLeaseConfig())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getLeaseConfig();
        NetUtils.getInstance().postDataAsynToNet(url, params, new DynamicCallPName());
    }

    /**
     * On "200", turns each element of the data array into its string form in Pname and installs
     * the list in the spinner. Other codes and failures are handled as in DynamicCall.
     */
    class DynamicCallPName implements NetUtils.MyNetCall {

        @Override
        public void success(Call call, Response response) throws IOException {

            dismissLoadingDialog();

            String string = response.body().string();
            Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            try {
                JSONObject obj = new JSONObject(string);
                String result_code = obj.getString("result_code");
                final String msg = obj.getString("msg");
                if ("200".equals(result_code)) {
                    Pname = new ArrayList<>();
                    JSONArray array = obj.getJSONArray("data");
                    for (int i = 0; i < array.length(); i ++){
                        Pname.add(array.get(i) + "");
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter is built on the UI thread from the freshly filled Pname.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(WYPayActivity.this,android.R.layout.simple_spinner_item,Pname);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(adapter);
                            // 设置原始Spinner的下拉框
                            spinner.setDropDownVerticalOffset(80);
                            // Offsets are in pixels, placing the dropdown 80 down and 80 right of
                            // the spinner.
                            spinner.setDropDownHorizontalOffset(80);
                            spinner.setLayoutMode(ViewGroup.LAYOUT_MODE_OPTICAL_BOUNDS);
                            spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        // Selecting a status only stores its position. The list is
                                        // not reloaded until search, paging or reset sends a
                                        // request.
                                        searchType = "" + i;
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        }
                    });
                } else if ("203".equals(result_code)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logout(WYPayActivity.this);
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
    }

    /**
     * Closes the screen and plays the left-slide exit animation; overridePendingTransition is
     * called right after finish so the animation applies.
     */
    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

}
