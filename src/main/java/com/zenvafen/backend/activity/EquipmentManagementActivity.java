/*
 * Shows a paged list of devices fetched from the server, with a full-screen filter dialog,
 * pull-down reload, pull-up paging and a QR scan that fills in a device number. The activity and
 * the static CustomDialogFragment share their state through static fields: the filter values (key,
 * status, community_id), the saved dialog inputs in editStatus, the paging pair count and flag,
 * remark_community_id, and the search_num field. Every list load goes through
 * sendChargeRecordRequest, which reads those statics when it is called. It is called from
 * onResume, from the dialog's update button, and from the two AsyncTasks behind the pull gestures.
 * Its callback parses rows on the network thread and then, on the UI thread, either replaces the
 * list (flag 0) or appends to it (flag 1). A scan result arriving in onActivityResult is checked
 * on the server, and the returned device id is written into the dialog's search box while the
 * dialog still exists.
 */
package com.zenvafen.backend.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.adapter.ListViewAdapter;
import com.zenvafen.backend.adapter.UserAdapter;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.BelongListEntity;
import com.zenvafen.backend.entity.EquipmentListEntity;
import com.zenvafen.backend.qrcode.CaptureActivity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.DBHelper;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备管理
 */

public class EquipmentManagementActivity extends BaseActivity {

    private TextView mTitle;
    private LinearLayout mLlEdit;

    private ScrollListView chargeListView;
    private MyAdapter myAdapter;
    private List<EquipmentListEntity> list = new ArrayList<>();
    /**
     * Decides how the next response is merged: 0 replaces the shown rows and 1 appends them.
     * onResume, the update button and pull-down set it to 0; pull-up sets it to 1.
     */
    public static int flag = 0;

    private PullToRefreshScrollView scroll;
    /**
     * One-based page number sent as "page". Pull-up increments it before the request, and a failed
     * pull-up decrements it again, so the next pull asks for the same page once more.
     */
    public static int count = 1;

    private PopupWindow popupWindow;
    private View contentView;

    /**
     * Community chosen from the local suggestion list in the dialog. It is sent as "community_id",
     * and the dialog also saves it in editStatus[3].
     */
    public static String community_id = "";
    private String community_name = "";


    //用于保存搜索框的状态
    public static String[] editStatus = {"0", "0", "0", "0"};

    /**
     * Static so that the scan callback in sendQrcodeRequest can reach the open dialog's search
     * box. onDestroyView sets it back to null.
     */
    public static EditText search_num;

    /**
     * Trimmed search text. Its length decides whether it is sent as a port (8 characters) or as an
     * equipment number (16 characters).
     */
    public static String key = "";
    public static String community_name1 = "";
    /**
     * Status filter from the dialog: "0" all, "1", "2" or "3" for the other three buttons.
     */
    public static String status = "0";

    private ListViewAdapter listViewAdapter;

    private Cursor cursor;
    private UserAdapter userAdapter;
    private List community_nameList;
    private List community_idList;
    /**
     * Last value read from a scan result, used as device_id by sendQrcodeRequest.
     */
    private String code;
    public static final int REQUEST_CODE = 111;

    /**
     * Taken from the first row of each successful non-empty page and sent with the following page
     * requests. It is reset to "" whenever loading starts again from page 1.
     */
    public static String remark_community_id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_management);
        initView();
    }

    /**
     * Wires the edit button to open the filter dialog, sets up the two pull gestures and binds the
     * adapter to the activity's list. The adapter starts with the empty list and is refilled by
     * each response.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("设备管理");
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                final CustomDialogFragment dialog = new CustomDialogFragment(EquipmentManagementActivity.this);
                dialog.show(fm, "CustomDialogFragment");
            }
        });
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);

        //上拉加载和下拉刷新
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        // Both gestures go through a short AsyncTask rather than calling sendChargeRecordRequest
        // directly. Each task sets count and flag before the request and then ends the refresh
        // animation.
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The last-updated label shows the time of the pull itself, not the time the data
                // arrives.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new GetDataTask().execute();
            }
        });
        //设置刷新指示器
        initIndicator();
        chargeListView = (ScrollListView) findViewById(R.id.chargeListView);
        //设置MyAdapter的适配器
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        chargeListView.setAdapter(myAdapter);
    }

    private void initIndicator() {
        // The proxy for (true, false) changes only the top (pull-down) indicator, and the proxy
        // for (false, true) changes only the bottom (pull-up) indicator.
        ILoadingLayout startLabels = scroll.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新回到首页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 加载时
        endLabels.setReleaseLabel("放开执行加载...");// 上拉到一定距离时，显示的提示
    }

    /**
     * Runs each time the activity comes to the foreground, including on return from
     * EquipmentInforActivity, so page 1 is reloaded with whatever filters the statics hold.
     */
    @Override
    protected void onResume() {
        super.onResume();
        remark_community_id = "";
        count = 1;
        flag = 0;
        sendChargeRecordRequest();
    }

    /**
     * Builds the form from the shared statics and posts it. The loading dialog is shown first and
     * is dismissed on every exit path: bad key, missing permission, success, parse error and
     * network failure.
     */
    public void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");

        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("page", count + "");
        map.put("remark_community_id", remark_community_id);
        map.put("community_id", community_id);
        // Key rule, for example: "12345678" (8 characters) is sent as port with an empty
        // equipment_number; a 16-character key is sent as equipment_number; an empty key sends
        // both as empty. Any other length, such as "123", shows an error and sends nothing.
        if (key.length() == 8) {
            map.put("port", key);
            map.put("equipment_number", "");
        } else if (key.length() == 16) {
            map.put("port", "");
            map.put("equipment_number", key);
        } else if ("".equals(key)) {
            map.put("port", "");
            map.put("equipment_number", "");
        } else {
            showToast("输入的端口号或设备号有误！");
            dismissLoadingDialog();
            return;
        }
        map.put("status", status);

        // When Constants.getEquipmentList() returns the string "false", the request is dropped
        // silently and only the loading dialog is closed.
        if ("false".equals(Constants.getEquipmentList())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getEquipmentList();
        // flag is static and can change before the response arrives, so its value is captured here
        // and the callback uses that copy.
        final int requestFlag = flag;
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // This callback runs off the UI thread. Parsing happens here, and every change to
                // views or to the list is posted with runOnUiThread.
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("result_code");
                    // msg is read before result_code is checked, so a response without msg falls
                    // into the JSONException branch even when the code is 200.
                    final String msg = object.getString("msg");
                    if ("200".equals(code)) {
                        JSONArray data = object.getJSONArray("data");
                        if (data.length() > 0) {
                            JSONObject dataintent;
                            // Rows are collected in a local list and only merged into the shared
                            // list on the UI thread, so the adapter never sees a half-built list.
                            final List<EquipmentListEntity> rows = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                dataintent = (JSONObject) data.get(i);

                                EquipmentListEntity entity = new EquipmentListEntity();
                                entity.setId(dataintent.getString("id"));
                                entity.setRemark_community_id(dataintent.getString("remark_community_id"));
                                if (i == 0) {
                                    // Only the first row's remark_community_id is kept; it goes
                                    // out with the next page request.
                                    remark_community_id = dataintent.getString("remark_community_id");
                                }
                                entity.setCommunity(dataintent.getString("community"));
                                entity.setCommunity_name(dataintent.getString("community_name"));
                                entity.setPower_count(dataintent.getString("power_count"));
                                entity.setState_on_count(dataintent.getString("state_on_count"));
                                entity.setLast_time(dataintent.getString("last_time"));
                                entity.setStatus(dataintent.getString("status"));
                                rows.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A new list object is made rather than clearing the old one,
                                    // and the adapter is pointed at it through setDatas before
                                    // notifyDataSetChanged.
                                    if (requestFlag == 0) {
                                        list = new ArrayList<>();
                                    }
                                    list.addAll(rows);
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On an empty page with flag 1, the rows already shown stay;
                                    // with flag 0, the list becomes empty.
                                    showToast("没有查询到数据");
                                    if (requestFlag == 0) {
                                        list = new ArrayList<>();
                                    }
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(EquipmentManagementActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                // Undoes the increment made by GetDataTask. For example, count
                                // goes 2 to 3 on pull-up, the request fails, count returns to 2,
                                // and the next pull-up asks for page 3 again.
                                if (requestFlag == 1) {
                                    count--;
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("数据异常，请稍后重试");
                            if (requestFlag == 1) {
                                count--;
                            }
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
                        if (requestFlag == 1) {
                            count--;
                        }
                    }
                });
            }
        });
    }

    /**
     * 将动态读取本地数据库的数据，进行显示
     */
    private void showListView(final ScrollListView listView, final EditText community) {

        listView.setVisibility(View.VISIBLE);
        final String etString = community.getText().toString().trim();
        SQLiteDatabase database1 = new DBHelper(EquipmentManagementActivity.this, "backEnd.db", null, 1).getReadableDatabase();
        // The text is bound as a parameter, so quotes typed by the user do not change the SQL.
        // Only the % wildcards added around it are special.
        cursor = database1.rawQuery("select * from resourceList where name like ?", new String[]{"%" + etString + "%"});

        final List listB = new ArrayList();
        // The adapter and click listener are replaced only when at least one row matches. With no
        // match, the list view keeps its previous adapter.
        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BelongListEntity entity = new BelongListEntity();
                // Columns are read by position: 0 to 3 fill role id, role name, group sign and
                // role sign, in the table's column order.
                entity.setRole_id(cursor.getString(0));
                entity.setRole_name(cursor.getString(1));
                entity.setGroup_sign(cursor.getString(2));
                entity.setRole_sign(cursor.getString(3));
                listB.add(entity);
                cursor.moveToNext();
            }
            userAdapter = new UserAdapter(EquipmentManagementActivity.this, listB);
            listView.setAdapter(userAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Setting the text fires the dialog's TextWatcher, which runs this query again
                    // with the full chosen name. community_id is taken from the row's role sign.
                    community.setText(((BelongListEntity) listB.get(position)).getRole_name());
                    community_id = ((BelongListEntity) listB.get(position)).getRole_sign();
                }
            });
        }
        // The cursor and database are closed before returning. The entities already hold copied
        // strings, so the adapter does not depend on the closed cursor.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        database1.close();
    }

    /**
     * Shows the list passed to setDatas; setDatas must be called before the view asks for
     * getCount. The adapter holds a reference to the list, so the activity replaces it through
     * setDatas after creating a new one.
     */
    class MyAdapter extends BaseAdapter {
        private List<EquipmentListEntity> list;

        public void setDatas(List<EquipmentListEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public EquipmentListEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row view and its ViewHolder when one is passed in. The click listeners are
         * set again on every bind, so a recycled row always acts on its current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.equipment_item, null);
                holder = new ViewHolder();
                holder.adapter_background = (RelativeLayout) convertView.findViewById(R.id.adapter_background);
                holder.adapter_num = (TextView) convertView.findViewById(R.id.num);
                holder.adapter_name = (TextView) convertView.findViewById(R.id.name);
                holder.adapter_infor = (TextView) convertView.findViewById(R.id.infor);
                holder.adapter_inner = (TextView) convertView.findViewById(R.id.inner);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.adapter_name.setText(list.get(position).getCommunity_name());
            holder.adapter_infor.setText(list.get(position).getCommunity());
            holder.time.setText("上次通信：" + list.get(position).getLast_time());
            // Status "2" gives a red background labelled "离线", "3" a gray one labelled "未上线". Any
            // other value shows the active and total counts, for example state_on_count 3 and
            // power_count 10 give "3-10" in teal.
            if ("2".equals(list.get(position).getStatus())) {
                holder.adapter_background.setBackgroundResource(R.drawable.red_re_bj);
                holder.adapter_num.setText("离线");
                holder.adapter_num.setTextColor(Color.rgb(255, 79, 129));
                holder.adapter_inner.setTextColor(Color.rgb(255, 79, 129));
            } else if ("3".equals(list.get(position).getStatus())) {
                holder.adapter_background.setBackgroundResource(R.drawable.gray_re_bj);
                holder.adapter_num.setText("未上线");
                holder.adapter_num.setTextColor(Color.parseColor("#999999"));
                holder.adapter_inner.setTextColor(Color.parseColor("#999999"));
            } else {
                holder.adapter_background.setBackgroundResource(R.drawable.gr_re_bj);
                holder.adapter_num.setText(list.get(position).getState_on_count() + "-" + list.get(position).getPower_count());
                holder.adapter_num.setTextColor(Color.rgb(47, 206, 194));
                holder.adapter_inner.setTextColor(Color.rgb(47, 206, 194));
            }
            holder.adapter_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToastShort(list.get(position).getCommunity_name());
                }
            });
            holder.adapter_infor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToastShort(list.get(position).getCommunity());
                }
            });


            // When the info page is not permitted, the detail link is hidden. The click handler
            // below checks the permission again and shows a toast instead of opening the page.
            if ("false".equals(Constants.getEquipmentInfo())) {
                holder.adapter_inner.setVisibility(View.GONE);
            }
            holder.adapter_inner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("false".equals(Constants.getEquipmentInfo())) {
                        showToast("没有该页面权限");
                    } else {
                        // The detail page receives the row's id and its community field.
                        Bundle bundle = new Bundle();
                        bundle.putString("id", list.get(position).getId());
                        bundle.putString("name", list.get(position).getCommunity());
                        openActivity(EquipmentInforActivity.class, bundle);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        public TextView adapter_num;
        public TextView adapter_name;
        public TextView adapter_infor;
        public TextView adapter_inner;
        public TextView time;
        public RelativeLayout adapter_background;
    }

    /**
     * 弹出框设置
     */
    public static class CustomDialogFragment extends DialogFragment {
        TextView close;
        TextView clear;
        TextView update;
        TextView offLine;
        ImageView qrcode;

        TextView all;
        TextView eq_on;
        TextView eq_off;

        EditText community;

        ScrollListView scrollListView;

        RelativeLayout rl1;
        RelativeLayout rl2;
        LinearLayout eq_stutas2;
        RelativeLayout rl4;
        RelativeLayout Rl1_3;
        RelativeLayout Rl2_3;

        EquipmentManagementActivity activity;

        /**
         * The fragment keeps a direct reference to its activity, taken again in onCreate after a
         * restore. The lint warning about a non-default constructor is suppressed.
         */
        @SuppressLint("ValidFragment")
        public CustomDialogFragment(EquipmentManagementActivity activity) {
            this.activity = activity;
        }

        public CustomDialogFragment() {
        }

        /**
         * Takes the activity again from getActivity, so a fragment rebuilt through the no-argument
         * constructor also has it before initEvent uses it. The cast fails if the host is another
         * activity.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            activity = (EquipmentManagementActivity) getActivity();
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
        }

        /**
         * Clears the static search box reference so that a late scan response does not write into
         * a view that is gone. sendQrcodeRequest checks for null before writing.
         */
        @Override
        public void onDestroyView() {
            super.onDestroyView();
            search_num = null;
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.popwindow_select_layout, null);
            // A transparent window background lets the layout's own background show instead of the
            // dialog frame.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            initView(view);
            initEvent();
            return view;
        }

        /**
         * Sizes the window to the whole display and anchors it to the right once the dialog
         * exists. Doing this in onCreateView would be too early, because the window attributes can
         * still be reset before start.
         */
        @Override
        public void onStart() {
            super.onStart();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = dm.widthPixels;
            params.height = dm.heightPixels;
            params.gravity = Gravity.RIGHT;
            getDialog().getWindow().setAttributes(params);
        }

        /**
         * Looks up the panel's views and hides the rows this screen does not use. search_num is
         * assigned here, so the static reference points at this dialog's box from now on.
         */
        private void initView(View view) {

            rl1 = (RelativeLayout) view.findViewById(R.id.Rl1);
            rl2 = (RelativeLayout) view.findViewById(R.id.Rl2);
            rl4 = (RelativeLayout) view.findViewById(R.id.Rl4);
            Rl1_3 = (RelativeLayout) view.findViewById(R.id.Rl1_3);
            Rl2_3 = (RelativeLayout) view.findViewById(R.id.Rl2_3);

            // These two rows start hidden, and nothing in this class shows them again.
            Rl1_3.setVisibility(View.GONE);
            Rl2_3.setVisibility(View.GONE);

            close = (TextView) view.findViewById(R.id.close);
            clear = (TextView) view.findViewById(R.id.clear);
            update = (TextView) view.findViewById(R.id.update);

            search_num = (EditText) view.findViewById(R.id.search_num);
            qrcode = (ImageView) view.findViewById(R.id.qrcode);

            all = (TextView) view.findViewById(R.id.all);
            eq_on = (TextView) view.findViewById(R.id.eq_on);
            eq_off = (TextView) view.findViewById(R.id.eq_off);
            community = (EditText) view.findViewById(R.id.community);

            scrollListView = (ScrollListView) view.findViewById(R.id.scrollListView);
            eq_stutas2 = (LinearLayout) view.findViewById(R.id.eq_stutas2);
            offLine = (TextView) view.findViewById(R.id.offLine);
            eq_stutas2.setVisibility(View.VISIBLE);

            rl1.setVisibility(View.GONE);
            rl2.setVisibility(View.GONE);
            rl4.setVisibility(View.GONE);

        }

        /**
         * Restores the saved inputs, then wires the controls. Filters are only copied into
         * editStatus and the request is only sent when update is pressed; close just dismisses.
         */
        private void initEvent() {
            // An entry of "0" means nothing was saved, so the box is left blank rather than
            // showing a literal "0".
            if (!"0".equals(editStatus[1])) {
                search_num.setText(editStatus[1]);
            } else {
                search_num.setText("");
            }
            if (!"0".equals(editStatus[2])) {
                community.setText(editStatus[2]);
                // community_id is restored together with the name, so a reopened dialog sends the
                // same community as before.
                community_id = editStatus[3];
            } else {
                community.setText("");
                community_id = "";
            }

            //二维码扫描设备号
            qrcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From API 23 the camera permission is checked at run time. If it is missing,
                    // this tap only requests it, and a later tap starts the scanner once the
                    // permission is granted.
                    if (Build.VERSION.SDK_INT >= 23) {
                        List<String> mPermissionList = new ArrayList<String>();
                        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            mPermissionList.add(Manifest.permission.CAMERA);
                            requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), 0);

                        } else {
                            Intent intent = new Intent(getActivity(), CaptureActivity.class);
                            intent.putExtra("close", "1");
                            // Started from the fragment with REQUEST_CODE. The activity's
                            // onActivityResult then reads the result.
                            startActivityForResult(intent, REQUEST_CODE);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        intent.putExtra("close", "1");
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                }
            });


            // status is reset from the saved entry when the dialog opens, so a choice clicked
            // without pressing update does not carry over to the next opening.
            status = editStatus[0];
            if ("0".equals(status)) {
                all.setSelected(true);
                eq_on.setSelected(false);
                eq_off.setSelected(false);
                offLine.setSelected(false);
            } else if ("1".equals(status)) {
                all.setSelected(false);
                eq_on.setSelected(true);
                eq_off.setSelected(false);
                offLine.setSelected(false);
            } else if ("2".equals(status)) {
                all.setSelected(false);
                eq_on.setSelected(false);
                eq_off.setSelected(true);
                offLine.setSelected(false);
            } else {
                all.setSelected(false);
                eq_on.setSelected(false);
                eq_off.setSelected(false);
                offLine.setSelected(true);
            }
            // Each of the four status buttons selects itself, deselects the other three and sets
            // status to its own code: "0", "1", "2" or "3".
            all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    all.setSelected(true);
                    eq_on.setSelected(false);
                    eq_off.setSelected(false);
                    offLine.setSelected(false);
                    status = "0";
                }
            });

            eq_on.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    all.setSelected(false);
                    eq_on.setSelected(true);
                    eq_off.setSelected(false);
                    offLine.setSelected(false);
                    status = "1";
                }
            });

            eq_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    all.setSelected(false);
                    eq_on.setSelected(false);
                    eq_off.setSelected(true);
                    offLine.setSelected(false);
                    status = "2";
                }
            });

            offLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    all.setSelected(false);
                    eq_on.setSelected(false);
                    eq_off.setSelected(false);
                    offLine.setSelected(true);
                    status = "3";
                }
            });

            community.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any non-empty text re-runs the local search on every keystroke; emptying the
                    // box clears the suggestion list.
                    if (s.length() > 0) {
                        activity.showListView(scrollListView, community);
                    } else {
                        scrollListView.setAdapter(null);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Resets the inputs and the saved entries to "0" without sending a request. key keeps
            // its old value until update is pressed.
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search_num.setText("");
                    community.setText("");

                    editStatus[0] = "0";
                    editStatus[1] = "0";
                    editStatus[2] = "0";
                    editStatus[3] = "0";
                    community_id = "";

                    all.setSelected(true);
                    eq_on.setSelected(false);
                    eq_off.setSelected(false);
                    offLine.setSelected(false);
                    status = "0";
                }
            });

            // Commits the dialog's inputs to the statics and editStatus, resets paging to page 1
            // with flag 0, loads the list and closes the dialog. Any key length check happens in
            // sendChargeRecordRequest, which may reject the key after the dialog has already
            // closed.
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    count = 1;
                    remark_community_id = "";
                    // An empty search is saved as "0" in editStatus but is sent to the server as
                    // an empty key.
                    key = search_num.getText().toString().trim();
                    if ("".equals(key)) {
                        editStatus[1] = "0";
                    } else {
                        editStatus[1] = key;
                    }

                    editStatus[0] = status;

                    community_name1 = community.getText().toString().trim();
                    // An empty community name clears both saved entries. Otherwise the name and
                    // the community_id chosen from the suggestions are saved together.
                    if ("".equals(community_name1)){
                        editStatus[2] = "0";
                        editStatus[3] = "0";
                    }else {
                        editStatus[2] = community_name1;
                        editStatus[3] = community_id;
                    }

                    flag = 0;
                    activity.sendChargeRecordRequest();
                    dismiss();
                }
            });
        }
    }

    /**
     * 获取二维码扫描得到的端口号
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked. Any returned Intent with a non-empty
        // "result" extra is treated as a scan and sent to the server.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            code = data.getStringExtra("result");
            Log.i("code27", code + "========================");
            if (StringHelper.isNullOrEmpty(code)) {
                showToast("未扫描到二维码信息,请您重新扫描");
            } else {
                sendQrcodeRequest();
            }
        }
    }

    /**
     * Sends the scanned value as device_id with source "1". On result code 200 it writes the
     * device_id returned by the server into the dialog's search box, if the box still exists. The
     * user then has to press update to search with it.
     */
    private void sendQrcodeRequest() {
        showLoadingDialog("正在测试,请稍后...");

        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("source", "1");
        map.put("device_id", code);
        // As with the list request, a "false" URL from Constants aborts the request, leaving only
        // the loading dialog to be closed.
        if ("false".equals(Constants.getGetStrength())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getGetStrength();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("result_code");
                    if (code.equals("200")) {
                        // data is read as a string and parsed again, so an object sent as data is
                        // handled this way as well.
                        JSONObject data1 = new JSONObject(object.getString("data"));
                        final String data = data1.getString("device_id");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (search_num != null) {
                                    search_num.setText(data);
                                }
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(EquipmentManagementActivity.this);
                            }
                        });
                    } else {
                        // Unlike the list request, msg is only read for codes other than 200 and
                        // 203, so a successful response does not need it.
                        final String msg = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("数据异常，请稍后重试");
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
     * Closes the screen with the finish slide animations.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Pull-up handler. It waits 500 ms off the UI thread, then on the UI thread moves to the next
     * page and requests it in append mode. onRefreshComplete is called as soon as the request is
     * sent, not when the response arrives.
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
            count++;
            flag = 1;
            sendChargeRecordRequest();
            // 调用onRefreshComplete()方法刷新完成后ListView的状态
            scroll.onRefreshComplete();
        }
    }


    /**
     * Pull-down handler. After the same 500 ms wait it resets paging to page 1 in replace mode and
     * reloads. The new empty list is not passed to the adapter here, so the old rows stay visible
     * until the response replaces them.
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
            count = 1;
            list = new ArrayList<>();
            remark_community_id = "";
            flag = 0;
            sendChargeRecordRequest();
            scroll.onRefreshComplete();
        }
    }
}
