/*
 * Shows a paged list of equipment records fetched from a server, with pull-to-refresh, a filter
 * popup and QR-code lookup of a device id. onResume, the popup's update button and pull-down all
 * restart at page 1 and call sendChargeRecordRequest. That method builds a form map from shared
 * fields (key, status, community_id, remark_community_id, count) and posts it; its callback parses
 * rows and then, on the UI thread, replaces or appends to list, which MyAdapter displays. Pull-up
 * raises count and sets flag to 1 so the next response is appended. Popup choices survive between
 * openings in editStatus, and a scanned code is resolved by a second request whose device id fills
 * the search box.
 */
package com.zenvafen.backend.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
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

public class EquipmentManagementByWyActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult for the scanner; onActivityResult does not
     * compare it and handles any result that carries data.
     */
    public static final int REQUEST_CODE = 111;
    /**
     * Page number sent as "page". It starts at 1, pull-up adds one, and onResume, update and
     * pull-down set it back to 1.
     */
    private int count = 1;
    private PullToRefreshScrollView scroll;
    /**
     * Rows shown by MyAdapter. Each reset assigns a new ArrayList here, so setDatas is called
     * again before every notifyDataSetChanged to keep the adapter on the current instance.
     */
    private List<EquipmentListEntity> list = new ArrayList<>();
    private ScrollListView chargeListView;
    private TextView mTitle;
    private LinearLayout mLlEdit;
    private MyAdapter myAdapter;

   private PopupWindow popupWindow;
    private View contentView;
    private String code;
    private UserAdapter userAdapter;
    private List community_idList;
    private List community_nameList;
    private String community_name = "";
    private String community_id = "";
    /**
     * Holds the cursor from the latest suggestion query; showListView closes it before returning.
     */
    private Cursor cursor;
    private EditText search_num;
    /**
     * Trimmed search text from the last update. Its length decides how it is sent: 8 characters as
     * port, 16 as equipment_number, empty as neither, and any other length is rejected.
     */
    private String key = "";
    /**
     * 0 means the next successful response replaces list and 1 means it appends. Only pull-up sets
     * 1; onResume and update set 0.
     */
    private int flag = 0;
    private ListViewAdapter listViewAdapter;
    /**
     * Popup state kept across popup instances: [0] status, [1] search text, [2] community name,
     * [3] community id. In slots 1 to 3 the string "0" stands for empty, while in slot 0 "0" is a
     * real status value.
     */
    private String[] editStatus = {"0", "0", "0", "0"};
    private String community_name1 = "";

    /**
     * Status filter sent as "status"; the all, eq_on and eq_off buttons set it to "0", "1" and
     * "2".
     */
    private String status = "0";
    private String remark_community_id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_management_by_wy);
        initView();
    }

    /**
     * Wires the title, the filter button, both pull directions and the list adapter; no request is
     * sent here because onResume always runs after onCreate and loads page 1.
     */
    private void initView() {
        mTitle = findViewById(R.id.title);
        mTitle.setText("设备管理");
        mLlEdit = findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);
        // A new popup is built on every click, so its controls are refilled from editStatus each
        // time instead of keeping unsaved edits.
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow();
                showPopWindow();
            }
        });

        scroll = findViewById(R.id.scroll);
        // BOTH enables the header (pull-down, reload page 1) and the footer (pull-up, next page).
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The header shows the current date and time in abbreviated form as the
                // last-updated label.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后的更新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 模拟异步加载数据
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // After a short delay GetDataTask advances count and requests the next page in
                // append mode.
                new GetDataTask().execute();
            }
        });
        initIndicator();
        chargeListView = findViewById(R.id.chargeListView);
        myAdapter = new MyAdapter();
        // setDatas must run before setAdapter, because getCount reads the adapter's list without a
        // null check.
        myAdapter.setDatas(list);
        chargeListView.setAdapter(myAdapter);
    }
    private void initIndicator() {
        // The proxy for (true, false) changes only the header labels; the call with (false, true)
        // below changes only the footer labels.
        ILoadingLayout startLabels = scroll.getLoadingLayoutProxy(true,
                false);
        startLabels.setPullLabel("刷新回到首页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示

        // 设置下拉加载更多的标签
        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("放开执行加载...");// 下来达到一定距离时，显示的提示
    }

    @Override
    protected void onResume() {
        // Runs on first start and on every return, for example from EquipmentInforActivity or the
        // scanner. Paging resets, but key, status and community_id keep their values, so the
        // reload uses the current filters.
        super.onResume();
        remark_community_id = "";
        count = 1;
        flag = 0;
        sendChargeRecordRequest();
    }

    /**
     * Loads one page. The dialog is shown first, so every early return dismisses it. The request
     * goes out only when key has a valid length and the endpoint value is not "false".
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // A ConcurrentSkipListMap keeps entries sorted by key, so the parameters are iterated in
        // alphabetical order.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("page", count + "");
        map.put("remark_community_id",remark_community_id);
        map.put("community_id",community_id);
        // Example: "12345678" is sent as port with an empty equipment_number, a 16-character code
        // is sent as equipment_number, and "123" stops here with a toast and no request.
        if (key.length() == 8){
            map.put("port", key);
            map.put("equipment_number", "");
        } else if (key.length() == 16){
            map.put("port", "");
            map.put("equipment_number", key);
        } else if("".equals(key)){
            map.put("port", "");
            map.put("equipment_number", "");
        } else {
            showToast("输入的端口号或设备号有误！");
            dismissLoadingDialog();
            return;
        }
        map.put("status", status);
        // The same value is the endpoint URL passed to postDataAsynToNet below; the literal
        // "false" stops the request with a no-permission toast.
        if ("false".equals(Constants.getEquiptList())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String equiptList = Constants.getEquiptList();
        NetUtils.getInstance().postDataAsynToNet(equiptList, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body is read once into a string, and every branch below works from that
                // copy.
                String resultStr = response.body().string();
                Log.i("code30", resultStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(resultStr);
                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if ("200".equals(result_code)) {
                        // In replace mode the old rows are dropped before parsing, so page 1 never
                        // shows leftovers from an earlier query.
                        if (flag == 0) {
                            list = new ArrayList<>();
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty page still rebinds list, so a page-1 query with no matches
                        // clears the visible rows as well as showing the toast.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // Rows are collected in a local list and added on the UI thread in one
                            // step together with notifyDataSetChanged.
                            final List<EquipmentListEntity> rows = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // getString throws JSONException if a field is missing; parsing
                                // then stops, and rows collected so far are never added because
                                // the addAll runnable has not been posted yet.
                                JSONObject result = (JSONObject) jsonArray.get(i);
                                EquipmentListEntity listEntity = new EquipmentListEntity();
                                listEntity.setId(result.getString("id"));
                                listEntity.setRemark_community_id(result.getString("remark_community_id"));
                                // The first row's remark_community_id is kept and sent with the
                                // next page request. onResume, the update button and pull-down
                                // clear it so page 1 goes out without it.
                                if(i==0){
                                    remark_community_id = result.getString("remark_community_id");
                                }
                                listEntity.setCommunity(result.getString("community"));
                                listEntity.setCommunity_name(result.getString("community_name"));
                                listEntity.setPower_count(result.getString("power_count"));
                                listEntity.setState_on_count(result.getString("state_on_count"));
                                listEntity.setStatus(result.getString("status"));
                                rows.add(listEntity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list.addAll(rows);
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(EquipmentManagementByWyActivity.this);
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
                    // In append mode a parse failure steps count back so the next pull-up asks for
                    // the same page again. For example, count 3 goes back to 2 and the next
                    // pull-up requests page 3.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (flag == 1 && count > 1) {
                                count--;
                            }
                            showToast("数据解析失败");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // On network failure the loading dialog is dismissed and a connection toast is
                // shown; list and count stay as they were.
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
     * The inflated view is only the parent argument for showAtLocation; the popup itself shows
     * contentView, so initPopupWindow must run before this.
     */
    private void showPopWindow() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.popwindow_select_layout,null);
        popupWindow.showAtLocation(inflate, Gravity.RIGHT,0,0);
    }

    /**
     * Builds a full-screen popup over the shared select layout, restores search text, community
     * and status from editStatus, and attaches the listeners. Nothing is sent until update is
     * pressed.
     */
    private void initPopupWindow() {
        contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_select_layout,null,false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //该行代码设置PopupWindow后，点击PopupWindow以外的地方PopupWindow会消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置是否可以获取焦点
        popupWindow.setFocusable(true);
        //设置点击外部可以取消
        popupWindow.setOutsideTouchable(true);
        //设置是否可以触碰
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);
        RelativeLayout rl1 = (RelativeLayout)contentView.findViewById(R.id.Rl1);
        RelativeLayout rl2 = (RelativeLayout)contentView.findViewById(R.id.Rl2);
        RelativeLayout rl4 = (RelativeLayout)contentView.findViewById(R.id.Rl4);
        RelativeLayout rl1_3 = (RelativeLayout)contentView.findViewById(R.id.Rl1_3);
        RelativeLayout rl2_3 = (RelativeLayout)contentView.findViewById(R.id.Rl2_3);
        // These rows of the shared layout are hidden on this screen.
        rl1_3.setVisibility(View.GONE);
        rl2_3.setVisibility(View.GONE);
        TextView close = (TextView)contentView.findViewById(R.id.close);
        TextView clear = (TextView)contentView.findViewById(R.id.clear);
        TextView update = (TextView)contentView.findViewById(R.id.update);
        search_num = (EditText)contentView.findViewById(R.id.search_num);
        ImageView qrcode = (ImageView)contentView.findViewById(R.id.qrcode);
        final TextView all = (TextView)contentView.findViewById(R.id.all);
        final TextView eq_on = (TextView)contentView.findViewById(R.id.eq_on);
        final TextView eq_off = (TextView)contentView.findViewById(R.id.eq_off);
        final EditText community = (EditText)contentView.findViewById(R.id.community);
        final ScrollListView scrollListView = (ScrollListView)contentView.findViewById(R.id.scrollListView);
        rl1.setVisibility(View.GONE);
        rl2.setVisibility(View.GONE);
        rl4.setVisibility(View.GONE);
        // The "0" sentinel is turned back into an empty box.
        if(!"0".equals(editStatus[1])){
            search_num.setText(editStatus[1]);
        }else{
            search_num.setText("");
        }
        // Name and id are restored together before the text watcher is attached; when no community
        // was saved, community_id is cleared so an id picked but never submitted does not carry
        // over.
        if(!"0".equals(editStatus[2])){
            community.setText(editStatus[2]);
            community_id = editStatus[3];
        }else{
            community.setText("");
            community_id = "";
        }
        qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and above, a tap without camera permission only requests it with code
                // 0; the scanner opens on a later tap once permission is granted. Older versions
                // open the scanner directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    List<String> mPermissionList = new ArrayList<>();
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        mPermissionList.add(Manifest.permission.CAMERA);
                        requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), 0);
                    } else {
                        Intent intent = new Intent(EquipmentManagementByWyActivity.this, CaptureActivity.class);
                        intent.putExtra("close", "1");
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                } else {
                    Intent intent = new Intent(EquipmentManagementByWyActivity.this, CaptureActivity.class);
                    intent.putExtra("close", "1");
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        // Status is taken from editStatus[0] each time the popup opens, so choices made without
        // pressing update are dropped. Any value other than "0" or "1" selects eq_off.
        status = editStatus[0];
        if("0".equals(status)){
            all.setSelected(true);
            eq_on.setSelected(false);
            eq_off.setSelected(false);
        }else if("1".equals(status)){
            all.setSelected(false);
            eq_on.setSelected(true);
            eq_off.setSelected(false);
        }else{
            all.setSelected(false);
            eq_on.setSelected(false);
            eq_off.setSelected(true);
        }
        // The three status buttons only change status and the selection highlight; the filter
        // takes effect only through update.
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                all.setSelected(true);
                eq_on.setSelected(false);
                eq_off.setSelected(false);
                status = "0";
            }
        });
        eq_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                all.setSelected(false);
                eq_on.setSelected(true);
                eq_off.setSelected(false);
                status = "1";
            }
        });
        eq_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                all.setSelected(false);
                eq_on.setSelected(false);
                eq_off.setSelected(true);
                status = "2";
            }
        });
        // The watcher fires on every text change, including the setText from a suggestion click,
        // which queries again. Every change empties community_id; a suggestion pick sets it right
        // after its setText, and the popup restores it on reopening before this watcher is added.
        community.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                community_id = "";
                if(s.length()>0){
                    showListView(scrollListView,community);
                }else{
                    scrollListView.setAdapter(null);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Closing keeps nothing; the next opening restores from editStatus.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Clear resets the controls and every editStatus slot to its empty sentinel but sends no
        // request, so the list keeps its old filter until update reads the now empty box.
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
                status = "0";
            }
        });
        // Commits the popup: it saves key, status and community into editStatus, then reloads page
        // 1 in replace mode.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count = 1;
                remark_community_id = "";
                key = search_num.getText().toString().trim();
                if("".equals(key)){
                    editStatus[1] = "0";
                }else{
                    editStatus[1] = key;
                }
                editStatus[0] = status;
                // The community name is saved with the current community_id. If the name was typed
                // without picking a suggestion, the watcher has cleared the id, so an empty id is
                // saved next to the name.
                community_name1 = community.getText().toString().trim();
                if("".equals(community_name1)){
                    editStatus[2] = "0";
                    editStatus[3] = "0";
                }else{
                    editStatus[2] = community_name1;
                    editStatus[3] = community_id;
                }

                // list and flag are reset before the request so the response replaces the rows;
                // the popup is dismissed after the request has started.
                list = new ArrayList<>();
                flag = 0;
                sendChargeRecordRequest();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Fills the suggestion list from the local resourceList table, matching name with LIKE on the
     * trimmed text. Typing "ab" runs the query with "%ab%" bound as a parameter. Columns are read
     * by position (0 to 3), so the mapping depends on the table's column order.
     */
    private void showListView(final ScrollListView listView, final EditText community) {
        listView.setVisibility(View.VISIBLE);
        String content = community.getText().toString().trim();
        DBHelper dbHelper = new DBHelper(EquipmentManagementByWyActivity.this,"backEnd.db",null,1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        cursor = db.rawQuery("select * from resourceList where name like ?", new String[]{"%" + content + "%"});
        final List<BelongListEntity> listB = new ArrayList<>();
        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BelongListEntity guanLianListEntity = new BelongListEntity();
                guanLianListEntity.setRole_id(cursor.getString(0));
                guanLianListEntity.setRole_name(cursor.getString(1));
                guanLianListEntity.setGroup_sign(cursor.getString(2));
                guanLianListEntity.setRole_sign(cursor.getString(3));
                listB.add(guanLianListEntity);
                cursor.moveToNext();
            }
            // A new adapter is installed only when at least one row matches; with no match the
            // previous suggestions stay on screen.
            userAdapter = new UserAdapter(EquipmentManagementByWyActivity.this, listB);
            listView.setAdapter(userAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    community.setText(listB.get(position).getRole_name());
                    // The id sent as community_id is taken from column 3 (role_sign), not from the
                    // role_id column.
                    community_id = listB.get(position).getRole_sign();
                }
            });
        }
        // listB already holds copies of the values, so the cursor and the database can be closed
        // before the user picks an item.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            db.close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            code = data.getStringExtra("result");
            Log.i("code27", code+"========================");
            if(StringHelper.isNullOrEmpty(code)){
                showToast("未扫描到二维码信息,请您重新扫描");
            }else {
                sendQrcodeRequest();
            }
        }
    }

    /**
     * Resolves the scanned code: it posts it as device_id with source "1", using the same "false"
     * permission check as the list request. On success the returned device_id is written into the
     * popup's search box, which exists because the scanner is opened only from the popup.
     */
    private void sendQrcodeRequest() {
        showLoadingDialog("正在测试,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("source", "1");
        map.put("device_id", code);
        if ("false".equals(Constants.getGetStrength())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String getStrength = Constants.getGetStrength();
        NetUtils.getInstance().postDataAsynToNet(getStrength, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String resultStr = response.body().string();
                Log.i("code30", resultStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(resultStr);
                    String result_code = jsonObject.getString("result_code");
                    if (result_code.equals("200")) {
                        // data is fetched with getString and parsed again, so this works whether
                        // the server sends a nested object (getString gives its JSON text) or a
                        // string that contains JSON.
                        JSONObject result = new JSONObject(jsonObject.getString("data"));
                        final String data = result.getString("device_id");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This only fills the search box; the user still has to press
                                // update to query with it.
                                search_num.setText(data);
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(EquipmentManagementByWyActivity.this);
                            }
                        });

                    }else {
                        // msg is read only in this branch, so success and 203 responses may omit
                        // it.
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

    public void finishAc(View view) {
        // finish comes first and the reverse slide animation is set right after it, so the
        // animation applies to this closing transition.
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Pull-down handler: after a 500 ms background sleep, onPostExecute on the UI thread resets to
     * page 1 and requests it. onRefreshComplete runs right after the request starts, so the header
     * closes while the loading dialog is still shown.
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
        protected void onPostExecute(Void aVoid) {
            count = 1;
            remark_community_id = "";
            list = new ArrayList<>();
            sendChargeRecordRequest();
            scroll.onRefreshComplete();
        }

    }

    /**
     * Pull-up handler: after the same delay it advances count and sets append mode before
     * requesting, so the new page is added below the existing rows.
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
        protected void onPostExecute(Void aVoid) {
            count++;
            flag = 1;
            sendChargeRecordRequest();
            scroll.onRefreshComplete();
        }
    }

    class MyAdapter extends BaseAdapter {
        /**
         * A reference to the activity's current list, replaced on every setDatas call.
         */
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
            // The position doubles as the id because the rows have no numeric id here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the ViewHolder stored in the view's tag, so findViewById
            // runs only when a row view is first inflated.
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.equipment_item, null);
                holder = new ViewHolder();
                holder.adapter_background = (RelativeLayout) convertView.findViewById(R.id.adapter_background);
                holder.adapter_num = (TextView) convertView.findViewById(R.id.num);
                holder.adapter_name = (TextView) convertView.findViewById(R.id.name);
                holder.adapter_infor = (TextView) convertView.findViewById(R.id.infor);
                holder.adapter_inner = (TextView) convertView.findViewById(R.id.inner);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.adapter_name.setText(list.get(position).getCommunity_name());
            holder.adapter_infor.setText(list.get(position).getCommunity());
            // Status "2" is drawn as an offline row in red. Any other status shows green counts,
            // for example state_on_count "3" and power_count "10" give "3-10".
            if("2".equals(list.get(position).getStatus())){
                holder.adapter_background.setBackgroundResource(R.drawable.red_re_bj);
                holder.adapter_num.setText("离线");
                holder.adapter_num.setTextColor(Color.rgb(255,79, 129));
                holder.adapter_inner.setTextColor(Color.rgb(255,79, 129));
            } else {
                holder.adapter_background.setBackgroundResource(R.drawable.gr_re_bj);
                holder.adapter_num.setText(list.get(position).getState_on_count() + "-" + list.get(position).getPower_count());
                holder.adapter_num.setTextColor(Color.rgb(47,206,194));
                holder.adapter_inner.setTextColor(Color.rgb(47,206,194));
            }
            // Listeners are set again on every bind so the captured position matches the row
            // currently shown in a recycled view.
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
            // Opens the detail screen with the row's id; returning from it triggers onResume,
            // which reloads page 1 with the current filters.
            holder.adapter_inner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", list.get(position).getId());
                    openActivity(EquipmentInforActivity.class, bundle);
                }
            });
            return convertView;
        }

    }

    /**
     * Caches a row's views; an instance is attached as the row's tag when the row is first
     * inflated.
     */
    class ViewHolder {
        public RelativeLayout adapter_background;
        public TextView adapter_num;
        public TextView adapter_name;
        public TextView adapter_infor;
        public TextView adapter_inner;
    }
}
