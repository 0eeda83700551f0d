/*
 * Shows a pull-to-refresh list of material orders fetched from the server with examine_status
 * fixed at 2. A side dialog lets the user narrow the list, and tapping a row hands that order's
 * number to NewWarehouseReplaceActivity.Oid and closes the screen. Filter values live in the
 * shared editStatus array and the page number lives in count. The dialog fragment, the date picker
 * and the two refresh tasks write these, and sendChargeRecordRequest reads them to build every
 * query. Requests go out on resume, on pull-down (page 1), on pull-up (next page) and from the
 * dialog's update button.
 */
package com.zenvafen.backend.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.RelativeLayout;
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

public class NewWarehouseReplaceSelect1Activity extends BaseActivity {
    private TextView mTitle; // 标题栏
    private LinearLayout mLlEdit; // 编辑按钮父容器
    private MyAdapter myAdapter;
    private PullToRefreshScrollView scroll;
    /**
     * Filter state shared with CustomDialogFragment and showDatePickerDialog. Index 0 holds the
     * spinner position, sent as "type". Index 1 holds the picked date, sent as "apply_date". Index
     * 3 holds the community text, sent as "community_name". Indices 2, 4 and 5 are only reset to
     * "0" by the clear button and are never sent.
     */
    private String[] editStatus = new String[]{"0", "", "0", "", "0", "0"};
    private ScrollListView ListView;
    /**
     * Page number sent as "page". It starts at 1, is reset to 1 on resume, on pull-down and on a
     * filter update, and is incremented on pull-up.
     */
    private int count = 1;
    /**
     * Row list for the screen. Refreshes replace this reference with a new list object instead of
     * filling it, while the adapter keeps its own reference, which changes only through setDatas.
     */
    private List<WarehouseAFRListEntity> list = new ArrayList<>();
    /**
     * Seeds the date picker's initial year, month and day. Picking a date does not update it, so
     * the picker always opens at the moment this calendar was created.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there looks inside
        // it.
        setContentView(R.layout.activity_new_warehouse_replace_select1);
        initView();
     }


    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("损坏领料单");
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);
        // The edit container opens the filter dialog and passes in this activity, whose editStatus
        // and count the dialog writes directly.
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                CustomDialogFragment customDialogFragment = new CustomDialogFragment(NewWarehouseReplaceSelect1Activity.this);
                customDialogFragment.show(fm, "CustomDialogFragment");
            }
        });
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // BOTH enables the pull-down and pull-up gestures, which are routed to the two listener
        // methods below.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // The label records the date and time of this pull and is shown the next time the
                // header appears.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 下拉刷新操作
                new GetDataTaska().execute();

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // 上拉加载操作
                new GetDataTask().execute();
            }
        });
        // Must run after scroll is assigned, because initIndicator reads it.
        initIndicator();
        ListView = (ScrollListView) findViewById(R.id.ListView);
        myAdapter = new MyAdapter();
        // Gives the adapter a non-null list before the first response arrives, since getCount
        // calls size() on it.
        myAdapter.setDatas(list);
        ListView.setAdapter(myAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onCreate sends no request, so this call is also the first load. Each return to the
        // screen restarts from page 1 with whatever filters are stored.
        count = 1;
        list = new ArrayList<>();
        sendChargeRecordRequest();
    }

    private void initIndicator() {
        ILoadingLayout startLabels = scroll
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新回到首页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel("下拉加载下一页内容...");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("放开执行加载...");// 下来达到一定距离时，显示的提示
    }

    /**
     * Builds the query from count and editStatus and posts it. The callbacks parse the reply and
     * make every UI change through runOnUiThread.
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // A skip-list map keeps its keys in sorted order, so the parameters are iterated
        // alphabetically by name.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("page", "" + count);
        map.put("type", editStatus[0]);
        // Fixed at "2" whatever the filters say. The adapter still has labels for status codes 1
        // to 4.
        map.put("examine_status", "2");
        map.put("apply_date", editStatus[1]);
        map.put("community_name", editStatus[3]);
        // A configured value of the text "false" means there is no endpoint. The dialog opened
        // above is closed and nothing is sent.
        if ("false".equals(Constants.getMaterielOrderListNew())) {
            dismissLoadingDialog();
            return;
        }
        String ip = Constants.getMaterielOrderListNew();
        NetUtils.getInstance().postDataAsynToNet(ip, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body can be read only once, so it is kept as a string for logging and
                // parsing.
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException when "result_code" or "msg" is absent, and
                    // the catch below turns that into the "数据解析失败" toast.
                    String code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if ("200".equals(code)) {
                        final List<WarehouseAFRListEntity> rows = new ArrayList<>();
                        // The outer "data" value is read as text and parsed again. Its own "data"
                        // array holds the rows. getString returns a nested object as its JSON
                        // text, so the outer value may be an object or a string.
                        JSONObject json = new JSONObject(jsonObject.getString("data"));
                        JSONArray array = json.getJSONArray("data");
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                // A row missing any of these fields throws JSONException. That
                                // drops the whole response and shows "数据解析失败", and the
                                // loading dialog is already closed by then.
                                JSONObject object = (JSONObject) array.get(i);
                                WarehouseAFRListEntity entity = new WarehouseAFRListEntity();
                                entity.setMateriel_order(object.getString("materiel_order"));
                                entity.setType(object.getString("type"));
                                entity.setRemark(object.getString("remark"));
                                entity.setExamine_status(object.getString("examine_status"));
                                entity.setReceive_status(object.getString("receive_status"));
                                // The server's "apply_date" field is stored as the entity's apply
                                // time and shown as the row's generation time.
                                entity.setApply_time(object.getString("apply_date"));
                                entity.setName(object.getString("name"));
                                entity.setExamine_url(object.getString("examine_url"));
                                rows.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                   // Swapping the list and refreshing the adapter happen together
                                   // on the UI thread, so getCount and getView never see a list
                                   // the adapter was not told about.
                                   list = rows;
                                   if(list.size()>0){
                                       myAdapter.setDatas(list);
                                       myAdapter.notifyDataSetChanged();
                                       // The listener reads the adapter's rows at click time, so
                                       // it follows the list that is shown.
                                       ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                           @Override
                                           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                               // position indexes the adapter's current rows. The
                                               // order number goes into a static field on
                                               // NewWarehouseReplaceActivity before this screen
                                               // finishes.
                                               NewWarehouseReplaceActivity.Oid = myAdapter.getItem(position).getMateriel_order();
                                               finish();
                                           }
                                       });
                                   }
                                }
                            });
                        } else {
                            // An empty array still counts as success: the user gets a toast, and
                            // the adapter is handed the empty list so any earlier rows disappear.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NewWarehouseReplaceSelect1Activity.this.showToast("没有查询到数据");
                                    list = rows;
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        // Result code 203 logs the user out through the base class instead of
                        // showing msg.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseReplaceSelect1Activity.this);
                            }
                        });
                    } else {
                        // Any other code shows the server's own msg text.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NewWarehouseReplaceSelect1Activity.this.showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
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
                // Transport failures close the loading dialog and ask the user to connect, and the
                // list stays unchanged.
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NewWarehouseReplaceSelect1Activity.this.showToast("请连接网络再进行操作！");
                    }
                });

            }
        });
    }


    /**
     * Reads only from the list given by setDatas. getItem and getView index it directly, so
     * positions must stay within getCount.
     */
    class MyAdapter extends BaseAdapter {
        private List<WarehouseAFRListEntity> list;

        public void setDatas(List<WarehouseAFRListEntity> list) {
            this.list = list;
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
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            // View-holder reuse: a row view is inflated only when no recycled view is offered, and
            // its TextViews are cached in the tag so recycled rows skip findViewById.
            if (convertView == null) {
                view = View.inflate(getApplicationContext(),
                        R.layout.warehouse_recode_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.type = (TextView) view.findViewById(R.id.type);
                holder.state = (TextView) view.findViewById(R.id.state);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.out = (TextView) view.findViewById(R.id.out);
                holder.edit = (TextView) view.findViewById(R.id.edit);
                holder.info = (TextView) view.findViewById(R.id.info);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.name.setText("申领人：" + list.get(position).getName());
            holder.time.setText("生成时间：" + list.get(position).getApply_time());
            // Type codes 1 to 4 match the filter spinner's positions 1 to 4. Any other code writes
            // nothing to holder.type.
            if ("1".equals(list.get(position).getType())) {
                holder.type.setText("申请类型：设备升级");
            } else if ("2".equals(list.get(position).getType())) {
                holder.type.setText("申请类型：设备迁移");
            } else if ("3".equals(list.get(position).getType())) {
                holder.type.setText("申请类型：更换物料");
            } else if ("4".equals(list.get(position).getType())) {
                holder.type.setText("申请类型：安装设备");
            }
            // Status 3 and 4 make the edit label visible with "编辑", but the lines at the end of
            // getView hide it again.
            if ("1".equals(list.get(position).getExamine_status())) {
                holder.state.setText("审批状态：待审核");
                holder.edit.setVisibility(View.GONE);
            } else if ("2".equals(list.get(position).getExamine_status())) {
                holder.state.setText("审批状态：已通过");
                holder.edit.setVisibility(View.GONE);
            } else if ("3".equals(list.get(position).getExamine_status())) {
                holder.state.setText("审批状态：未通过");
                holder.edit.setVisibility(View.VISIBLE);
                holder.edit.setText("编辑");
            } else if ("4".equals(list.get(position).getExamine_status())) {
                holder.state.setText("审批状态：已撤回");
                holder.edit.setVisibility(View.VISIBLE);
                holder.edit.setText("编辑");
            }
            if ("1".equals(list.get(position).getReceive_status())) {
                holder.out.setText("出库状态：待领料");
            } else if ("2".equals(list.get(position).getReceive_status())) {
                holder.out.setText("出库状态：已领料");
            } else if ("3".equals(list.get(position).getReceive_status())) {
                holder.out.setText("出库状态：已核销");
            }
            // Whatever the branches above set, info and edit end up hidden on every row.
            holder.info.setVisibility(View.GONE);
            holder.edit.setVisibility(View.GONE);

            return view;
        }
    }

    class ViewHolder {
        TextView name;
        TextView type;
        TextView time;
        TextView state;
        TextView out;
        TextView edit;
        TextView info;
    }

    /**
     * Lint flags fragments that have a non-default constructor, because the framework recreates
     * fragments through the no-argument one. This one takes the activity directly (again from
     * getActivity() after a restore), and the warning is suppressed.
     */
    @SuppressLint("ValidFragment")
    public static class CustomDialogFragment extends DialogFragment {
        TextView close;
        TextView clear;
        TextView update;
        LinearLayout Li_time1;
        TextView start;
        EditText community;
        Spinner spinner;
        RelativeLayout rl3;
        NewWarehouseReplaceSelect1Activity activity;
        /**
         * Stores the host directly so initEvent can reach editStatus and count.
         */
        public CustomDialogFragment(NewWarehouseReplaceSelect1Activity activity){
            this.activity = activity;
        }
        public CustomDialogFragment(){
        }
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Re-reads the host on every creation, which also covers the no-argument constructor
            // used when the framework recreates the fragment.
            activity = (NewWarehouseReplaceSelect1Activity) getActivity();
            // 设置经典白色主题 holo_light
            setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.popwindow_select_layout_w, null);
            // 去除dialogfragment默认白色背景
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            initView(view);
            initEvent();
            return view;
        }

        @Override
        public void onStart() {
            // Sizing happens in onStart because the dialog window exists by then. It takes the
            // full screen width and height and is anchored to the right edge.
            super.onStart();
            // 获取窗口管理器
            WindowManager wm = getActivity().getWindowManager();
            // 获取屏幕大小
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.width = metrics.widthPixels;
            lp.height = metrics.heightPixels;
            lp.gravity = Gravity.RIGHT;
            getDialog().getWindow().setAttributes(lp);

        }

        private void initView(View view) {
            close = (TextView) view.findViewById(R.id.close);
            clear = (TextView) view.findViewById(R.id.clear);
            update = (TextView) view.findViewById(R.id.update);
            Li_time1 = (LinearLayout) view.findViewById(R.id.Li_time1);
            start = (TextView) view.findViewById(R.id.start);
            community = (EditText) view.findViewById(R.id.community);
            spinner = (Spinner) view.findViewById(R.id.spinner);
            rl3 = (RelativeLayout) view.findViewById(R.id.rl3);
        }

        private void initEvent() {
            // rl3 is hidden here, so this screen offers no filter through it.
            rl3.setVisibility(View.GONE);
            // Position 0 means all types, and positions 1 to 4 match the adapter's type codes, so
            // the position is sent unchanged as "type". For example, picking 更换物料 stores "3".
            List<String> list = new ArrayList<String>();
            list.add("全部");
            list.add("设备升级");
            list.add("设备迁移");
            list.add("更换物料");
            list.add("安装设备");
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setDropDownVerticalOffset(80);
            spinner.setDropDownHorizontalOffset(80);
            spinner.setLayoutMode(ViewGroup.LAYOUT_MODE_OPTICAL_BOUNDS);
            // Restores the last chosen position. parseInt needs editStatus[0] to be numeric, and
            // the spinner listener and the clear button only ever write digits there.
            spinner.setSelection(Integer.parseInt(activity.editStatus[0]), true);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position is stored as soon as it is picked, so it stays in effect even
                    // if the dialog is then closed without update.
                    activity.editStatus[0] = "" + position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Shows the stored date again when the dialog reopens.
            if ("".equals(activity.editStatus[1])) {
                start.setText("");
            } else {
                start.setText(activity.editStatus[1]);
            }
            Li_time1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A theme id of 0 uses the default picker theme. The chosen date is written
                    // into start and into editStatus[1].
                    activity.showDatePickerDialog(activity, 0, start, activity.calendar);
                }
            });
            if ("".equals(activity.editStatus[3])) {
                community.setText("");
            } else {
                community.setText(activity.editStatus[3]);
            }
            // Closing sends nothing, but spinner and date choices already stored in editStatus
            // still apply to the next request.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Resets every filter entry and the visible fields, but sends no request until update
            // is pressed.
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.editStatus[0] = "0";
                    activity.editStatus[1] = "";
                    activity.editStatus[2] = "0";
                    activity.editStatus[3] = "";
                    activity.editStatus[4] = "0";
                    activity.editStatus[5] = "0";
                    spinner.setSelection(Integer.parseInt(activity.editStatus[0]), true);
                    start.setText("");
                    community.setText("");
                }
            });
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both fields are re-read here, so typed community text only takes effect on
                    // update. The query goes out from page 1, because count is reset.
                    activity.editStatus[1] = start.getText().toString().trim();
                    activity.editStatus[3] = community.getText().toString().trim();
                    activity.count = 1;
                    activity.sendChargeRecordRequest();
                    dismiss();
                }
            });
        }
    }

    /**
     * Formats the picked date as year-MM-dd. For example, monthOfYear 2 and dayOfMonth 5 give mon
     * 3 and the text "-03-05" after the year, while monthOfYear 10 and dayOfMonth 12 give
     * "-11-12".
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, final Calendar calendar) {
        new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // DatePicker months are zero-based, so one is added before formatting.
                int mon = monthOfYear + 1;

                if (mon < 10) {
                    if (dayOfMonth < 10) {
                        tv.setText(year + "-0" + mon + "-0" + dayOfMonth);
                    } else {
                        tv.setText(year + "-0" + mon + "-" + dayOfMonth);
                    }
                } else {
                    if (dayOfMonth < 10) {
                        tv.setText(year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth);
                    } else {
                        tv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }
                // Stores the date as soon as it is picked. The update button then reads the same
                // text from start again.
                editStatus[1] = tv.getText().toString().trim();

            }
        }, calendar.get(Calendar.YEAR), calendar
                .get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH)).show();
    }

    public void finishAc(View view){
        // overridePendingTransition is called right after finish so the exit uses these slide
        // animations.
        finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }

    /**
     * Waits 500 ms off the UI thread, then onPostExecute runs on the UI thread to move to the next
     * page and send the request.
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

        @Override
        protected void onPostExecute(Void result) {
            // 上拉加载操作
            count++;
            // The request is asynchronous, so the onRefreshComplete call below runs as soon as the
            // request is sent and ends the pull indicator before rows arrive.
            sendChargeRecordRequest();
            // 调用onRefreshComplete()方法加载完成
            scroll.onRefreshComplete();
        }
    }

    /**
     * Same 500 ms delay as GetDataTask, but it restarts from page 1 with a fresh list before
     * sending.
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

        @Override
        protected void onPostExecute(Void result) {
            // 下拉刷新操作
            count = 1;
            // Only this activity's reference is replaced. The adapter keeps showing its old rows
            // until the response handler calls setDatas.
            list = new ArrayList<>();
            sendChargeRecordRequest();
            // 调用onRefreshComplete()方法加载完成
            scroll.onRefreshComplete();
        }
    }

}
