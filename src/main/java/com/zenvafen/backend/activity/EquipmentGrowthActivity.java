/*
 * Shows device install and unbind counts per row for a chosen period and an optional agent, and
 * lets the user change that filter in a popup. onCreate wires the views and fires
 * sendGrowthRequest once; the filter popup writes start_time, end_time, agent_id and editStatus,
 * and its apply button calls sendGrowthRequest again with those values. The network callback
 * parses the JSON reply, then swaps the list field and refreshes MyAdapter on the UI thread. The
 * popup's agent picker reads the local SQLite table roleList. The row click handlers reuse the
 * same filter fields to open detail screens.
 */
package com.zenvafen.backend.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.adapter.ListViewAdapter;
import com.zenvafen.backend.adapter.UserAdapter;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.BelongListEntity;
import com.zenvafen.backend.entity.GrowthEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.DBHelper;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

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
 * 功 能：设备增长
 */
public class EquipmentGrowthActivity extends BaseActivity {

    private MyAdapter myAdapter;
    /**
     * Backing data for MyAdapter. It is replaced wholesale by each successful reply, never
     * appended to.
     */
    private List<GrowthEntity> list = new ArrayList<>();
    private TextView num, date, num2;
    private PullToRefreshScrollView scroll;
    private ScrollListView refundListView;
    private View contentView;
    private PopupWindow popupWindow;
    private DateFormat format = DateFormat.getDateTimeInstance();
    /**
     * Gives the date picker its initial year, month and day. It is captured once when the activity
     * is created and is not updated after a pick.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    private Cursor cursor;
    private ListViewAdapter listViewAdapter;
    private UserAdapter userAdapter;
    /**
     * Dates sent as begin and end. An empty string means the key is left out of the request, which
     * is the state on first load and after clear.
     */
    private String start_time = "";
    private String end_time = "";
    /**
     * Filter state kept across popup rebuilds. Index 0 is the period code: "1" today, "2"
     * yesterday, "3" this month, "4" custom, "5" last month. Index 2 is the region text, with "0"
     * meaning empty. Indexes 3 and 4 hold the custom start and end dates.
     */
    private String[] editStatus = {"3", "0", "0", "0", "0"};
    /**
     * Role id picked from the roleList suggestions. It is changed only by a list pick or by clear,
     * not by typing in the region box.
     */
    private String agent_id = "";
    /**
     * Toggle for the suggestion list in the popup: "1" means shown and "2" means hidden. It is a
     * field, so it outlives each popup instance.
     */
    private String listVisibleState = "1";
    private LinearLayout mLlEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_growth);
        initView();
    }

    private void initView() {
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        // Each click builds a new popup before showing it, so the popup always reflects the
        // current filter fields.
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow();
                showPopWindow();

            }
        });
        num = (TextView) findViewById(R.id.num);
        date = (TextView) findViewById(R.id.date);
        num2 = (TextView) findViewById(R.id.num2);
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        refundListView = (ScrollListView) findViewById(R.id.chargeListView);
        myAdapter = new MyAdapter();
        refundListView.setAdapter(myAdapter);
        // The first load runs with editStatus[0] = "3" and empty dates, so only secret and type
        // are posted.
        sendGrowthRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void sendGrowthRequest(){
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the keys sorted, so parameters are always added in
        // alphabetical key order whatever order they are put in.
        Map<String,String> params = new ConcurrentSkipListMap();
        params.put("secret",getStringSharePreferences("settings","md5"));
        params.put("type",editStatus[0]);
        if(!"".equals(agent_id)) {
            params.put("agent_id", agent_id);
        }
        if(!"".equals(start_time)) {
            params.put("begin", start_time);
        }
        if(!"".equals(end_time)) {
            params.put("end", end_time);
        }
        // The same Constants value is both the permission flag and the request address. The string
        // "false" means the feature is denied, and the loading dialog shown above is dismissed
        // before returning.
        if ("false".equals(Constants.getGrowthEquipment())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String address = Constants.getGrowthEquipment();
        NetUtils.getInstance().postDataAsynToNet(address, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body can be read only once, so it is kept in json for both logging and
                // parsing.
                final String json = response.body().string();
                Log.i("code30",json+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject obj = new JSONObject(json);
                    final String result_code = obj.getString("result_code");
                    final String msg = obj.getString("msg");
                    // "200" means data, "203" logs the user out, and any other code shows the
                    // server's msg text.
                    if ("200".equals(result_code)) {
                        final List<GrowthEntity> newList = new ArrayList<GrowthEntity>();
                        JSONObject dataObj = new JSONObject(obj.getString("data"));
                        // The list array is read before the length check below, so a data object
                        // without a list key throws JSONException and ends in the parse-failure
                        // toast.
                        JSONArray array = dataObj.getJSONArray("list");
                        // The check counts keys in the data object, not rows. With keys present,
                        // sum, subnum, begin and end must all exist or parsing fails.
                        if(dataObj.length()>0) {
                            final String sum = dataObj.getString("sum");
                            final String subnum = dataObj.getString("subnum");
                            final String begin = dataObj.getString("begin");
                            final String end = dataObj.getString("end");


                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = (JSONObject) array.get(i);
                                GrowthEntity growthEntity = new GrowthEntity();
                                growthEntity.setDate(object.getString("date"));
                                growthEntity.setNum(object.getString("num"));
                                growthEntity.setSymbol(object.getString("symbol"));
                                growthEntity.setAdd_community_id(object.getString("add_community_id"));
                                growthEntity.setSubnum(object.getString("subnum"));
                                growthEntity.setSub_community_id(object.getString("sub_community_id"));
                                newList.add(growthEntity);
                            }

                            // The list field is replaced inside runOnUiThread, so MyAdapter reads
                            // it and is notified on the UI thread. The header texts change only
                            // when at least one row came back, so an empty list keeps the previous
                            // totals on screen.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list = newList;
                                    if (list.size()>0) {
                                        num.setText(sum);
                                        num2.setText(subnum);
                                        date.setText(begin + "至" + end);
                                    }
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }else {
                            // An empty data object clears the rows by swapping in the empty
                            // newList, and shows a toast.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    list = newList;
                                    myAdapter.notifyDataSetChanged();
                                }
                            });

                        }
                    }else if("203".equals(result_code)){
                        // Logout runs on the UI thread because it is given this activity.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(EquipmentGrowthActivity.this);
                            }
                        });
                    }
                    else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }

                } catch (JSONException e) {
                    // Any missing key or wrong type in the reply lands here. The list and adapter
                    // are left unchanged.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("数据解析失败");
                        }
                    });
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
     * Caches the row's five TextViews in the row's tag, so recycled rows skip findViewById. Dinfor
     * is never given text here and is used only as a click target.
     */
    class ViewHolder {
        TextView Tname;
        TextView Tinfor;
        TextView Dinfor;
        TextView Tnum;
        TextView Dnum;
    }

    /**
     * Reads the outer list field on every call, so swapping that field and calling
     * notifyDataSetChanged is enough to refresh it.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public GrowthEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A null convertView means no recycled row exists, so one is inflated and its holder
            // is stored as the tag. Otherwise the holder stored earlier is reused.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.growth_item, null);
                holder = new ViewHolder();
                holder.Tname = (TextView) convertView.findViewById(R.id.Tname);
                holder.Tinfor = (TextView) convertView.findViewById(R.id.Tinfor);
                holder.Dinfor = (TextView) convertView.findViewById(R.id.Dinfor);
                holder.Tnum = (TextView) convertView.findViewById(R.id.Tnum);
                holder.Dnum = (TextView) convertView.findViewById(R.id.Dnum);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows the symbol, then the unbind count and the install count, each with
            // its own text prefix.
            holder.Tname.setText(list.get(position).getSymbol());
            holder.Dnum.setText("解绑量"+list.get(position).getSubnum());
            holder.Tnum.setText("安装量" + list.get(position).getNum());

            // Listeners are reattached on every getView call, so a recycled row always opens the
            // entry for its current position.
            holder.Tinfor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("false".equals(Constants.getCommunityDetail())) {
                        showToast("没有该页面权限");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("begin", start_time);
                        bundle.putString("end", end_time);
                        bundle.putString("type", editStatus[0]);
                        // The detail screen receives the current start_time, end_time and
                        // editStatus[0] field values. These can differ from the last applied query
                        // if the popup changed them without applying.
                        bundle.putString("id", list.get(position).getAdd_community_id());
                        openActivity(EquipmentGrowthInfoActivity.class, bundle);
                    }
                }
            });

            holder.Dinfor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("false".equals(Constants.getCommunityDetail())) {
                        showToast("没有该页面权限");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("begin", start_time);
                        bundle.putString("end", end_time);
                        bundle.putString("type", editStatus[0]);
                        // The unbind detail uses sub_community_id, while the install detail above
                        // uses add_community_id.
                        bundle.putString("id", list.get(position).getSub_community_id());
                        openActivity(EquipmentSubInfoActivity.class, bundle);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Needs popupWindow from initPopupWindow, which the click handler always calls first. The
     * freshly inflated view is only passed as the parent argument, and the popup shows its own
     * contentView.
     */
    private void showPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_select_layout, null);
        popupWindow.showAtLocation(contentView, Gravity.RIGHT, 0, 0);
    }

    //初始化筛选框
    private void initPopupWindow(){
        // Builds a full-screen, focusable popup each time it is opened. All of its widgets are
        // local to this call and captured by the listeners below.
        contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_select_layout, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background is set alongside the focusable and outside-touchable flags so that touches
        // outside the content can dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);

        final RelativeLayout rl4 = (RelativeLayout) contentView.findViewById(R.id.Rl4);
        final RelativeLayout rl1Two = (RelativeLayout) contentView.findViewById(R.id.Rl1_2);
        final RelativeLayout rl2Two = (RelativeLayout) contentView.findViewById(R.id.Rl2_2);
        final RelativeLayout rl1 = (RelativeLayout) contentView.findViewById(R.id.Rl1);
        // Hides the rows this screen does not use, leaving the period buttons, the custom date row
        // and the region search.
        rl1Two.setVisibility(View.GONE);
        rl2Two.setVisibility(View.GONE);
        rl1.setVisibility(View.GONE);

        final RelativeLayout rl1Three = (RelativeLayout) contentView.findViewById(R.id.Rl1_3);
        final RelativeLayout rl2Three = (RelativeLayout) contentView.findViewById(R.id.Rl2_3);
        final RelativeLayout rl3 = (RelativeLayout) contentView.findViewById(R.id.Rl3);
        rl1Three.setVisibility(View.GONE);
        rl2Three.setVisibility(View.GONE);
        rl3.setVisibility(View.GONE);

        TextView close = (TextView) contentView.findViewById(R.id.close);
        TextView clear = (TextView) contentView.findViewById(R.id.clear);
        TextView update = (TextView) contentView.findViewById(R.id.update);
        ImageView search = (ImageView) contentView.findViewById(R.id.search);
        final TextView today = (TextView) contentView.findViewById(R.id.today);
        final TextView yestoday = (TextView) contentView.findViewById(R.id.yestoday);
        final TextView month = (TextView) contentView.findViewById(R.id.month);
        final TextView byus = (TextView) contentView.findViewById(R.id.total);
        final TextView hiddenLastMonth =(TextView) contentView.findViewById(R.id.lastmonth);
        final ImageView down = (ImageView) contentView.findViewById(R.id.down);
        // The view with id total is relabelled and acts as the custom-range option under the name
        // byus.
        byus.setText("自定义");
        // INVISIBLE rather than GONE keeps the hidden option's space in the layout.
        hiddenLastMonth.setVisibility(View.INVISIBLE);
        // the "byus" view serves as the last-month option here
        final TextView lastMonth =(TextView) contentView.findViewById(R.id.byus);
        lastMonth.setText("上月");
        final RelativeLayout Rl_time = (RelativeLayout) contentView.findViewById(R.id.Rl_time);
        final LinearLayout startTimeLayout = (LinearLayout) contentView.findViewById(R.id.Li_time1);
        final LinearLayout endTimeLayout = (LinearLayout) contentView.findViewById(R.id.Li_time2);
        final TextView start = (TextView) contentView.findViewById(R.id.start);
        final TextView end = (TextView) contentView.findViewById(R.id.end);
        final EditText region = (EditText) contentView.findViewById(R.id.region);
        final ScrollListView resultList = (ScrollListView) contentView.findViewById(R.id.scrollListView2);
        final TextView searchButton = (TextView) contentView.findViewById(R.id.searchButton);
        final LinearLayout pagesLayout = (LinearLayout) contentView.findViewById(R.id.pages);
        searchButton.setVisibility(View.GONE);
        pagesLayout.setVisibility(View.GONE);

        // Flips the suggestion list between shown and hidden and records the state in
        // listVisibleState.
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(listVisibleState)){
                    resultList.setVisibility(View.GONE);
                    listVisibleState = "2";
                }else {
                    if ("2".equals(listVisibleState)){
                        resultList.setVisibility(View.VISIBLE);
                        listVisibleState = "1";
                    }
                }
            }
        });

        // Restores the highlighted period from editStatus[0] when the popup is rebuilt. "0" is
        // folded into "1" (today). For codes 1 to 3 the dates are recomputed from the current
        // clock, so just opening the popup rewrites start_time and end_time even if it is then
        // closed.
        if ("1".equals(editStatus[0])||"0".equals(editStatus[0])){
            Rl_time.setVisibility(View.GONE);
            today.setSelected(true);
            yestoday.setSelected(false);
            month.setSelected(false);
            lastMonth.setSelected(false);
            byus.setSelected(false);
            SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
            String date = ymd.format(new Date());
            start_time = ""+date;
            end_time = ""+date;
            editStatus[0] = "1";
        }else {
            if ("2".equals(editStatus[0])){
                Rl_time.setVisibility(View.GONE);
                today.setSelected(false);
                yestoday.setSelected(true);
                month.setSelected(false);
                lastMonth.setSelected(false);
                byus.setSelected(false);
                SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
                new Date();
                Calendar now = Calendar.getInstance();
                now.setTime(new Date());
                now.add(Calendar.DAY_OF_MONTH,-1);
                String date = ymd.format(now.getTime());
                start_time = ""+date;
                end_time = ""+date;
                editStatus[0] = "2";

            }else {
                // This-month start is year-month plus "-1", so the day has no zero padding while
                // end_time does. For example, a ym value of "YYYY-07" gives a start of
                // "YYYY-07-1".
                if ("3".equals(editStatus[0])){
                    Rl_time.setVisibility(View.GONE);
                    today.setSelected(false);
                    yestoday.setSelected(false);
                    month.setSelected(true);
                    lastMonth.setSelected(false);
                    byus.setSelected(false);
                    SimpleDateFormat ym = new SimpleDateFormat("yyyy-MM");
                    SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
                    String date = ym.format(new Date());
                    String date1 = ymd.format(new Date());
                    start_time = date + "-1";
                    end_time = "" + date1;
                    editStatus[0] = "3";
                }else {
                    // Custom range shows the saved dates from indexes 3 and 4 but leaves
                    // start_time and end_time as they are. The apply button reparses the dates
                    // from these labels.
                    if ("4".equals(editStatus[0])){
                        Rl_time.setVisibility(View.VISIBLE);
                        today.setSelected(false);
                        yestoday.setSelected(false);
                        month.setSelected(false);
                        lastMonth.setSelected(false);
                        byus.setSelected(true);

                        start.setText("起始时间:"+editStatus[3]);
                        end.setText("截止时间:"+editStatus[4]);
                        editStatus[0] = "4";
                    }else {
                        // Last month only restores the highlight. The dates set by the last-month
                        // click are still held in start_time and end_time.
                        if ("5".equals(editStatus[0])){
                            Rl_time.setVisibility(View.GONE);
                            today.setSelected(false);
                            yestoday.setSelected(false);
                            month.setSelected(false);
                            lastMonth.setSelected(true);
                            byus.setSelected(false);
                            editStatus[0] = "5";
                        }
                    }
                }
            }
        }


        // "0" is the empty marker for the region. This runs before the TextWatcher is attached
        // below, so restoring the text does not start a query.
        if (!"0".equals(editStatus[2])){
            region.setText(editStatus[2]);
        }else {
            region.setText("");
        }

        // Period clicks write start_time, end_time and editStatus[0] at once, not only when
        // applied. Closing the popup afterwards keeps the new values.
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rl_time.setVisibility(View.GONE);
                today.setSelected(true);
                yestoday.setSelected(false);
                month.setSelected(false);
                lastMonth.setSelected(false);
                byus.setSelected(false);
                SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
                String date = ymd.format(new Date());
                start_time = date;
                end_time = date;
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
                lastMonth.setSelected(false);
                byus.setSelected(false);
                SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
                new Date();
                Calendar now = Calendar.getInstance();
                now.setTime(new Date());
                now.add(Calendar.DAY_OF_MONTH,-1);
                String date = ymd.format(now.getTime());
                start_time = ""+date;
                end_time = ""+date;
                editStatus[0] = "2";
            }
        });
        // Same first-of-month rule as the restore branch above: the start has an unpadded "-1" day
        // and the end is today.
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rl_time.setVisibility(View.GONE);
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(true);
                lastMonth.setSelected(false);
                byus.setSelected(false);
                SimpleDateFormat ym = new SimpleDateFormat("yyyy-MM");
                SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
                String date = ym.format(new Date());
                String date1 = ymd.format(new Date());
                start_time = date + "-1";
                end_time = "" + date1;
                editStatus[0] = "3";
            }
        });
        // Opening a custom range seeds both labels and indexes 3 and 4 with today. This guarantees
        // the labels carry their prefix whenever Rl_time is visible.
        byus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rl_time.setVisibility(View.VISIBLE);
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(false);
                lastMonth.setSelected(false);
                byus.setSelected(true);
                SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
                String date = ymd.format(new Date());
                start.setText("起始时间:"+date);
                end.setText("截止时间:"+date);
                editStatus[0] = "4";
                editStatus[3] = date;
                editStatus[4] = date;
            }
        });
        lastMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rl_time.setVisibility(View.GONE);
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(false);
                lastMonth.setSelected(true);
                byus.setSelected(false);
                // start_time and end_time are set to the first and last day of the previous month.
                SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
                // Steps back one month, then sets the day to 1, giving the first day of the
                // previous month.
                Calendar first = Calendar.getInstance();
                first.add(Calendar.MONTH, -1);
                first.set(Calendar.DAY_OF_MONTH, 1);
                // Sets the day to 1 of this month, then subtracts a day, rolling back to the
                // previous month's last day whether it has 28, 29, 30 or 31 days. For example,
                // from any day in March this gives the last day of February.
                Calendar last = Calendar.getInstance();
                last.set(Calendar.DAY_OF_MONTH, 1);
                last.add(Calendar.DAY_OF_MONTH, -1);
                start_time = ymd.format(first.getTime());
                end_time = ymd.format(last.getTime());
                editStatus[0] = "5";
            }
        });
        // Both pickers start from the calendar field's date. The flag ("1" for start, "2" for end)
        // picks the label prefix.
        startTimeLayout.setOnClickListener(new View.OnClickListener() {//开始日期
            @Override
            public void onClick(View v) {
                showDatePickerDialog(EquipmentGrowthActivity.this, 0, start, calendar,"1");
            }
        });
        endTimeLayout.setOnClickListener(new View.OnClickListener() {//结束日期
            @Override
            public void onClick(View v) {
                showDatePickerDialog(EquipmentGrowthActivity.this, 0, end, calendar,"2");
            }
        });

        // Fills the suggestion list once for the restored region text. An empty region matches
        // every row.
        showListView(resultList,region);
        region.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Each keystroke re-queries. Clearing the box detaches the adapter instead of
                // listing every row.
                if (s.length() > 0) {
                    showListView(resultList, region);
                } else {
                    resultList.setAdapter(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Resets to the this-month highlight with empty dates, so the next apply omits begin and
        // end and the server gets type 3 alone. It also drops agent_id and refills the suggestions
        // unfiltered.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                today.setSelected(false);
                yestoday.setSelected(false);
                month.setSelected(true);
                lastMonth.setSelected(false);
                byus.setSelected(false);
                Rl_time.setVisibility(View.GONE);
                start_time = "";
                end_time = "";
                start.setText("");
                end.setText("");
                region.setText("");
                agent_id = "";
                editStatus[0] = "3";
                editStatus[1] = "0";
                editStatus[2] = "0";
                editStatus[3] = "0";
                editStatus[4] = "0";
                showListView(resultList,region);
            }
        });

        // Applying copies the custom dates and region into editStatus, sends the request, then
        // dismisses the popup. The request reads the fields at call time, so the order of these
        // steps matters.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Rl_time.getVisibility()==View.VISIBLE){
                    // The label prefix is five characters (four characters plus a colon), so
                    // substring(5) leaves just the date. This relies on the labels being set with
                    // that prefix, as the custom-range paths do.
                    start_time =  start.getText().toString().trim().substring(5);
                    end_time = end.getText().toString().trim().substring(5);
                    editStatus[0] = "4";
                    editStatus[3] = start_time;
                    editStatus[4] = end_time;


                }
                // A blank region is saved as the "0" marker. agent_id is not touched here, so a
                // previous pick still applies.
                if("".equals(region.getText().toString().trim())){
                    editStatus[2] = "0";
                }else {
                    editStatus[2] = region.getText().toString().trim();
                }
                sendGrowthRequest();
                popupWindow.dismiss();
            }
        });
    }

    //agent列表sqlite数据
    private void showListView(ScrollListView resultList, final EditText region) {
        // Opens backEnd.db, version 1, on each call and runs a LIKE match on the trimmed region
        // text.
        resultList.setVisibility(View.VISIBLE);
        final String name = region.getText().toString().trim();

        DBHelper helper = new DBHelper(this, "backEnd.db", null, 1);

        final SQLiteDatabase db = helper.getReadableDatabase();
        // The %name% pattern makes an empty name match any non-null name. The cursor is stored in
        // the field and closed at the end of this call.
        cursor = db.rawQuery("select * from roleList where name like ?", new String[]{"%" + name + "%"});
        final List<BelongListEntity> listB = new ArrayList<BelongListEntity>();
        // With no matching rows the list keeps its previous adapter and click listener.
        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BelongListEntity belongListEntity = new BelongListEntity();
                // Columns are read by position, so the roleList column order must be id, name,
                // group sign, role sign.
                belongListEntity.setRole_id(cursor.getString(0));
                belongListEntity.setRole_name(cursor.getString(1));
                belongListEntity.setGroup_sign(cursor.getString(2));
                belongListEntity.setRole_sign(cursor.getString(3));
                listB.add(belongListEntity);
                cursor.moveToNext();
            }
            userAdapter = new UserAdapter(EquipmentGrowthActivity.this, listB);
            resultList.setAdapter(userAdapter);
            resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A pick sets agent_id and writes the name into the region box. That fires the
                    // TextWatcher, which re-queries with the full name.
                    agent_id = listB.get(i).getRole_id();
                    region.setText(listB.get(i).getRole_name());
                }
            });
        }
        // The database is closed only together with an open cursor, after the rows have been
        // copied into listB.
        if (cursor!=null&&!cursor.isClosed()){
            cursor.close();
            db.close();
        }
    }

    //时间弹出框
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView textView, Calendar calendar,final String flag) {
        // Passing 0 as the theme leaves the dialog on its default theme. The result goes only into
        // the label text, never straight into start_time or end_time.
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                if("1".equals(flag)) {
                    // monthOfYear is zero-based, hence the +1. Month and day are not zero-padded,
                    // so month index 2 and day 5 give "-3-5".
                    textView.setText("起始时间:"+year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                } else textView.setText("截止时间:"+year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

            }
        }, calendar
                .get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    //结束当前Activity
    public void finishAc(View view){
        // Takes a View so it can serve as a click handler. The slide-out animation is applied
        // right after finish.
        finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }
}
