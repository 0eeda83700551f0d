/*
 * Shows a paged list of material-receive applications fetched from a server, with pull-to-refresh
 * paging and a full-screen filter dialog. onResume, pull-down and the filter's update button all
 * reset the page counter to 1 and call sendChargeRecordRequest, while pull-up advances the
 * counter. The filter dialog writes its choices into the activity's editStatus array, which the
 * request reads each time it builds its parameters. Each successful response is parsed into
 * WarehouseAFRListEntity objects and handed to MyAdapter, and a non-empty page replaces the rows
 * shown. Row buttons open a detail web page or an edit screen, and the header button opens the
 * create screen.
 */
package com.zenvafen.backend.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.WarehouseAFRListEntity;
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

public class NewWarehouseApplyForReceiveActivity extends BaseActivity {

    private TextView mTitle;
    private LinearLayout mLlEdit;
    private PullToRefreshScrollView scroll;
    /**
     * Header button that starts a new application; its click handler is set in initView.
     */
    private TextView AFR;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_warehouse_apply_for_receive);
        initView();
    }

    /**
     * Filter state shared with CustomDialogFragment. Index 0 is the type spinner position, 1 the
     * apply date text, 2 the approval status spinner position and 3 the community name. Indexes 4
     * and 5 are reset by the dialog's clear button but are not sent by sendChargeRecordRequest.
     * The "0" entries are spinner positions, parsed back with Integer.parseInt when the dialog
     * reopens, so they must stay numeric strings.
     */
    private String[] editStatus = {"0", "", "0", "", "0", "0"};
    private MyAdapter myAdapter;
    /**
     * Wires the header, the filter dialog, pull-to-refresh and the list adapter. It does not load
     * data itself; the first request comes from onResume, which runs after onCreate.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("申请领料");
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The fragment also takes its activity from getActivity in its own onCreate, so it
                // still finds this activity if the system recreates it through the no-argument
                // constructor.
                CustomDialogFragment customDialogFragment = new CustomDialogFragment(NewWarehouseApplyForReceiveActivity.this);
                customDialogFragment.show(fragmentManager, "CustomDialogFragment");
            }
        });
        AFR = (TextView) findViewById(R.id.AFR);
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page;
        // the two listener methods below handle these.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // The last-updated label is set to the current time just before the reload starts.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                new GetDataTask().execute();
            }
        });
        initIndicator();
        AFR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // An empty Tid is what this screen sends to the create activity; the edit flow
                // uses a different screen with a Mid key instead.
                bundle.putString("Tid", "");
                openActivity(NewWarehouseApplyForReceiveCreatActivity.class, bundle);
            }
        });
        ListView = (ScrollListView) findViewById(R.id.ListView);
        // setDatas must run before setAdapter, because getCount reads the adapter's list and would
        // fail on a null list. It starts with the empty list from the field initializer.
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        ListView.setAdapter(myAdapter);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading page 1 on every resume also refreshes the rows after the user comes back from
        // the create, edit or detail screens.
        count = 1;
        list = new ArrayList<>();
        sendChargeRecordRequest();
    }

    private void initIndicator() {
        // The two boolean pairs select the header (pull-down) labels and then the footer (pull-up)
        // labels.
        ILoadingLayout startLabels = scroll.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新回到首页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("放开执行加载...");// 下来达到一定距离时，显示的提示
    }

    /**
     * Pull-down task. The half-second sleep runs off the UI thread, so the refresh animation shows
     * before onPostExecute resets to page 1 and sends the request on the UI thread.
     */
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Void result) {
            count = 1;
            list = new ArrayList<>();
            sendChargeRecordRequest();
            // onRefreshComplete is called right after the request is sent, not when its response
            // arrives. The loading dialog from sendChargeRecordRequest covers the wait.
            scroll.onRefreshComplete();
        }

    }

    /**
     * Pull-up task. It works like GetDataTaska but advances the page counter instead of resetting
     * it.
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

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Void result) {
            // The counter goes up before the request; if that page comes back empty, the response
            // handler steps it back down.
            count++;
            sendChargeRecordRequest();
            scroll.onRefreshComplete();
        }

    }

    /**
     * One-based page number sent as the page parameter; it is reset to 1 by onResume, pull-down
     * and the filter's update button.
     */
    private int count = 1;
    /**
     * Holds only the most recently received page. Each 200 response replaces this field with a new
     * list before filling it, so the adapter shows one page at a time rather than an accumulating
     * list.
     */
    private List<WarehouseAFRListEntity> list = new ArrayList<>();
    private ScrollListView ListView;

    //申请领料列表
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // A ConcurrentSkipListMap iterates its keys in sorted order, so the parameters are passed
        // to NetUtils sorted by name.
        Map<String, String> parameters = new ConcurrentSkipListMap<>();
        parameters.put("secret", getStringSharePreferences("settings", "md5"));
        parameters.put("page", "" + count);
        // The spinner positions are sent as the type and examine_status codes. Position 0 is the
        // first entry, and positions 1 to 4 line up with the codes 1 to 4 that getView turns into
        // labels.
        parameters.put("type", editStatus[0]);
        parameters.put("examine_status", editStatus[2]);
        parameters.put("apply_date", editStatus[1]);
        parameters.put("community_name", editStatus[3]);
        // When the configured URL is the string "false", the dialog is dismissed and nothing is
        // sent.
        if ("false".equals(Constants.getMaterielOrderListNew())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getMaterielOrderListNew();
        NetUtils.getInstance().postDataAsynToNet(url, parameters, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is dismissed before parsing, so a parse failure below still clears
                // it; a JSONException is only printed and shows no message.
                dismissLoadingDialog();
                String info = response.body().string();
                Log.i("code30", info + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(info);
                    final String result_code = object.getString("result_code");
                    final String msg = object.getString("msg");
                    if ("200".equals(result_code)) {
                        // The list is replaced here, on the response path, so the rows added below
                        // never mix with the previous page's rows.
                        list = new ArrayList<>();
                        JSONObject DATA = new JSONObject(object.getString("data"));
                        JSONArray array = DATA.getJSONArray("data");
                        if (array.length() <= 0) {
                            // An empty first page still passes the empty list to the adapter, so
                            // rows from the previous query are cleared. An empty later page keeps
                            // the shown rows and steps the page number back.
                            NewWarehouseApplyForReceiveActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    // Example: pulling up from page 2 sets count to 3; if page 3
                                    // is empty, count returns to 2, so the next pull-up asks for
                                    // page 3 again while page 2's rows stay shown.
                                    if (count > 1) {
                                        count--;
                                    } else {
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                // Every field is read with getString, so a row missing any of
                                // these keys throws JSONException and ends parsing of the whole
                                // response. No rows from that reply are shown.
                                JSONObject ded = (JSONObject) array.get(i);

                                WarehouseAFRListEntity warehouseAFRListEntity = new WarehouseAFRListEntity();
                                warehouseAFRListEntity.setMateriel_order(ded.getString("materiel_order"));
                                warehouseAFRListEntity.setType(ded.getString("type"));
                                warehouseAFRListEntity.setRemark(ded.getString("remark"));
                                warehouseAFRListEntity.setExamine_status(ded.getString("examine_status"));
                                warehouseAFRListEntity.setReceive_status(ded.getString("receive_status"));
                                warehouseAFRListEntity.setApply_time(ded.getString("apply_date"));
                                warehouseAFRListEntity.setName(ded.getString("name"));
                                warehouseAFRListEntity.setExamine_url(ded.getString("examine_url"));
                                list.add(warehouseAFRListEntity);
                            }
                            NewWarehouseApplyForReceiveActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The list is non-empty on this branch because the array had
                                    // at least one row.
                                    if (list.size() > 0) {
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
                                // A 203 code ends the session through BaseActivity's Logout on the
                                // UI thread.
                                Logout(NewWarehouseApplyForReceiveActivity.this);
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
                NewWarehouseApplyForReceiveActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * Reads from whichever list setDatas last gave it. The activity replaces that list on each
     * loaded page and then calls notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        private List<WarehouseAFRListEntity> list;

        public void setDatas(List<WarehouseAFRListEntity> data) {
            list = data;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public WarehouseAFRListEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id; rows have no other stable id here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Standard view-holder reuse: the child views are looked up once per inflated row and
            // kept in the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.warehouse_recode_item, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.type = (TextView) convertView.findViewById(R.id.type);
                viewHolder.state = (TextView) convertView.findViewById(R.id.state);
                viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                viewHolder.out = (TextView) convertView.findViewById(R.id.out);
                viewHolder.edit = (TextView) convertView.findViewById(R.id.edit);
                viewHolder.info = (TextView) convertView.findViewById(R.id.info);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText("申领人：" + list.get(position).getName());
            viewHolder.time.setText("生成时间：" + list.get(position).getApply_time());
            // Type codes 1 to 4 are the same order as the filter dialog's type spinner entries
            // after position 0.
            if ("1".equals(list.get(position).getType())) {
                viewHolder.type.setText("申请类型：设备升级");
            } else if ("2".equals(list.get(position).getType())) {
                viewHolder.type.setText("申请类型：设备迁移");
            } else if ("3".equals(list.get(position).getType())) {
                viewHolder.type.setText("申请类型：更换物料");
            } else if ("4".equals(list.get(position).getType())) {
                viewHolder.type.setText("申请类型：安装设备");
            }

            // INVISIBLE rather than GONE keeps the detail button's space, so rows line up whether
            // or not an approval link exists.
            if ("".equals(list.get(position).getExamine_url())) {
                viewHolder.info.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.info.setVisibility(View.VISIBLE);
            }
            // Statuses 1 and 2 hide the edit button; statuses 3 and 4 show it, so only those
            // applications can be opened for editing.
            if ("1".equals(list.get(position).getExamine_status())) {
                viewHolder.state.setText("审批状态：待审核");
                viewHolder.edit.setVisibility(View.GONE);
            } else if ("2".equals(list.get(position).getExamine_status())) {
                viewHolder.state.setText("审批状态：已通过");
                viewHolder.edit.setVisibility(View.GONE);
            } else if ("3".equals(list.get(position).getExamine_status())) {
                viewHolder.state.setText("审批状态：未通过");
                viewHolder.edit.setVisibility(View.VISIBLE);
                viewHolder.edit.setText("编辑");
            } else if ("4".equals(list.get(position).getExamine_status())) {
                viewHolder.state.setText("审批状态：已撤回");
                viewHolder.edit.setVisibility(View.VISIBLE);
                viewHolder.edit.setText("编辑");
            }

            if ("1".equals(list.get(position).getReceive_status())) {
                viewHolder.out.setText("出库状态：待领料");
            } else if ("2".equals(list.get(position).getReceive_status())) {
                viewHolder.out.setText("出库状态：已领料");
            } else if ("3".equals(list.get(position).getReceive_status())) {
                viewHolder.out.setText("出库状态：已核销");
            }

            viewHolder.info.setText("详情");
            // A new listener is set each time a row is bound, so a recycled view always acts on
            // its current position rather than the one it was first inflated for.
            viewHolder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The url key carries a fixed marker and the info key carries the approval
                    // link; WebActivity receives both in the bundle.
                    bundle.putString("url", "ck");
                    bundle.putString("info", list.get(position).getExamine_url());
                    openActivity(WebActivity.class, bundle);
                }
            });
            viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The materiel_order value from the response identifies the application for
                    // the edit screen.
                    bundle.putString("Mid", list.get(position).getMateriel_order());
                    openActivity(NewWarehouseApplyForReceiveModifyActivity.class, bundle);
                }
            });
            return convertView;
        }

    }

    /**
     * Holds a row's child views so getView can reuse them through the view's tag.
     */
    class ViewHolder {
        TextView name, type, state, time, out, info, edit;
    }


    //时间选择
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);

    /**
     * Opens a date picker and writes the chosen date into tv as year-month-day, zero-padding the
     * month and day. The Calendar month is zero-based, so one is added. For example, month index 2
     * and day 5 give a month part of 03 and a day part of 05. The result is stored in
     * editStatus[1] at once, so the date filter is kept even if the dialog is closed without
     * pressing update.
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {
        DatePickerDialog dialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if ((month + 1) < 10) {
                    if (dayOfMonth < 10) {
                        tv.setText(new StringBuilder().append(year).append("-").append("0").append(month + 1).append("-").append("0").append(dayOfMonth));
                    } else {
                        tv.setText(new StringBuilder().append(year).append("-").append("0").append(month + 1).append("-").append(dayOfMonth));
                    }
                } else {
                    if (dayOfMonth < 10) {
                        tv.setText(new StringBuilder().append(year).append("-").append(month + 1).append("-").append("0").append(dayOfMonth));
                    } else {
                        tv.setText(new StringBuilder().append(year).append("-").append(month + 1).append("-").append(dayOfMonth));
                    }
                }
                editStatus[1] = tv.getText().toString().trim();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }


    /**
     * Full-screen filter panel that edits the activity's editStatus array and triggers a new
     * page-1 query. It reaches back into the activity's private fields, which compiles because it
     * is a nested class.
     */
    @SuppressLint("ValidFragment")
    public static class CustomDialogFragment extends DialogFragment {

        private NewWarehouseApplyForReceiveActivity e;

        public CustomDialogFragment(NewWarehouseApplyForReceiveActivity e) {
            this.e = e;
        }

        public CustomDialogFragment() {
        }

        TextView close, clear, update, start;
        EditText community;
        LinearLayout Li_time1;
        Spinner spinner, spinner2;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Replaces whatever the constructor stored with the hosting activity, so the rest of
            // the fragment always works with the activity it is attached to.
            e = (NewWarehouseApplyForReceiveActivity) getActivity();
            setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.popwindow_select_layout_w, null);
            // A transparent window background lets the inflated layout's own background and shape
            // show instead of the dialog frame.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            initView(view);
            initEvent();
            return view;
        }

        @Override
        public void onStart() {
            super.onStart();
            // The window is sized to the full display and anchored to the right; this runs in
            // onStart because the dialog window exists by then.
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = dm.widthPixels;
            params.height = dm.heightPixels;
            params.gravity = Gravity.RIGHT;
            getDialog().getWindow().setAttributes(params);
        }

        private void initView(View view) {
            close = (TextView) view.findViewById(R.id.close);
            clear = (TextView) view.findViewById(R.id.clear);
            update = (TextView) view.findViewById(R.id.update);
            Li_time1 = (LinearLayout) view.findViewById(R.id.Li_time1);
            start = (TextView) view.findViewById(R.id.start);
            community = (EditText) view.findViewById(R.id.community);
            spinner = (Spinner) view.findViewById(R.id.spinner);
            spinner2 = (Spinner) view.findViewById(R.id.spinner2);
        }


        private void initEvent() {
            // The list order is the code sent as type: position 0 is the first entry, and
            // positions 1 to 4 match the type codes that getView labels.
            List<String> data = new ArrayList<>();
            data.add("全部");
            data.add("设备升级");
            data.add("设备迁移");
            data.add("更换物料");
            data.add("安装设备");
            ArrayAdapter<String> adapter = new ArrayAdapter<>(e,
                    android.R.layout.simple_spinner_item, data);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setDropDownVerticalOffset(80);
            spinner.setDropDownHorizontalOffset(80);
            spinner.setLayoutMode(Spinner.MODE_DROPDOWN);
            // The saved position is restored before the listener is attached; the listener then
            // writes any new position straight into the activity's filter state.
            spinner.setSelection(Integer.parseInt(e.editStatus[0]), true);// 设置默认选择项
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    e.editStatus[0] = "" + position;

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Both branches end with the same text in start; an empty stored date gives an empty
            // field.
            if ("".equals(e.editStatus[1])) {
                start.setText("");
            } else {
                start.setText(e.editStatus[1]);
            }
            Li_time1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Theme 0 lets DatePickerDialog use the activity's default dialog theme.
                    e.showDatePickerDialog(e, 0, start, e.calendar);
                }
            });


            // Same scheme as the type spinner: positions 1 to 4 match the examine_status codes
            // that getView labels, and position 0 is the first entry.
            List<String> data2 = new ArrayList<>();
            data2.add("全部");
            data2.add("待审核");
            data2.add("已通过");
            data2.add("未通过");
            data2.add("已撤回");
            ArrayAdapter<String> adapter2 = new ArrayAdapter<>(e,
                    android.R.layout.simple_spinner_item, data2);
            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner2.setAdapter(adapter2);
            spinner2.setDropDownVerticalOffset(80);
            spinner2.setDropDownHorizontalOffset(80);
            spinner2.setLayoutMode(Spinner.MODE_DROPDOWN);
            spinner2.setSelection(Integer.parseInt(e.editStatus[2]), true);// 设置默认选择项
            spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    e.editStatus[2] = "" + position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            if ("".equals(e.editStatus[3])) {
                community.setText("");
            } else {
                community.setText(e.editStatus[3]);
            }

            // Closing without update keeps any spinner or date changes already written to
            // editStatus, but does not query again; the community text is dropped.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Resets the stored filters and the visible controls but sends no request; the list
            // changes only after update or a refresh.
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    e.editStatus[0] = "0";
                    e.editStatus[1] = "";
                    e.editStatus[2] = "0";
                    e.editStatus[3] = "";
                    e.editStatus[4] = "0";
                    e.editStatus[5] = "0";
                    // Re-selecting position 0 fires the item listeners, which write the same "0"
                    // values again.
                    spinner.setSelection(Integer.parseInt(e.editStatus[0]), true);
                    spinner2.setSelection(Integer.parseInt(e.editStatus[2]), true);
                    start.setText("");
                    community.setText("");
                }
            });
            // Spinners and the date picker already wrote their values. Only the text fields are
            // copied here before querying again from page 1.
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    e.editStatus[1] = start.getText().toString().trim();
                    e.editStatus[3] = community.getText().toString().trim();
                    // The counter is reset to 1 here, but the activity's list is not; the new
                    // page-1 response replaces it when it arrives.
                    e.count = 1;
                    e.sendChargeRecordRequest();
                    dismiss();
                }
            });
        }
    }

    /**
     * Closes the activity with a slide-out transition; overridePendingTransition has to follow
     * finish for the animation to apply.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
