/*
 * Shows a list of equipment handling records fetched from a server, with a full-screen filter
 * dialog and a device-number lookup by QR scan or typed input. Filter values live in activity
 * fields (status, shiye_id, number, start_time, end_time) and are copied into editStatus, so the
 * dialog can restore them when it is reopened. The dialog writes these fields directly and then
 * calls sendRechargeRecordRequest, which posts them and swaps the parsed rows into list and
 * MyAdapter on the UI thread. onResume and pull-down refresh both rerun that request. Scan results
 * arrive in onActivityResult, where flag decides whether the looked-up device id fills the
 * dialog's search box or opens EquipmentScrapActivity.
 */
package com.zenvafen.backend.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.adapter.UserAdapter;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.BelongListEntity;
import com.zenvafen.backend.entity.EquipmentScrapEntity;
import com.zenvafen.backend.qrcode.CaptureActivity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.DBHelper;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
 * Relies on helpers inherited from BaseActivity (showLoadingDialog, dismissLoadingDialog,
 * showToast, openActivity, Logout, getStringSharePreferences), and CustomDialogFragment reads and
 * writes this activity's private fields directly.
 */
public class EquipmentScrapListActivity extends BaseActivity {
    private PullToRefreshScrollView scroll;
    private MyAdapter myAdapter;
    private LinearLayout mLlEdit;
    private TextView mTitle, update;
    private EditText search_num;
    private ScrollListView rechargeListView;
    /**
     * Rows currently shown. The list is replaced as a whole, never appended to, and MyAdapter
     * keeps its own reference, so each replacement must be followed by setDatas and
     * notifyDataSetChanged before the screen changes.
     */
    private List<EquipmentScrapEntity> list = new ArrayList<>();
    /**
     * Page number sent as "page". It starts at 1, and the filter dialog's confirm button sets it
     * back to 1.
     */
    private int count = 1;
    /**
     * Snapshot of the last confirmed filter, read when CustomDialogFragment opens. Index 0 is the
     * status code, 1 the device number, 2 the region text, 3 the start date and 4 the end date.
     * The string "0" marks an empty slot, so any slot equal to "0" is treated as unset.
     */
    private String[] editStatus = {"0", "0", "0", "0", "0"};
    /**
     * shiye_id comes from a pick in the local region list, number from the dialog's search box,
     * and status is one of the codes "0", "1", "2" or "3" set by the dialog's chips. The
     * empty-string defaults keep every request parameter non-null.
     */
    private String shiye_id = "", number = "", status = "0";
    private DateFormat format = DateFormat.getDateTimeInstance();
    /**
     * Used only as the initial date of the date pickers. It is created once and never updated, so
     * the pickers open at the date this activity was constructed.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    private Cursor cursor;
    private UserAdapter userAdapter;
    /**
     * Sent as "begin" and "end". initView fills them as yyyy-MM-dd, but the date picker writes
     * them without zero padding, so the third month, fifth day becomes "-3-5" rather than
     * "-03-05".
     */
    private String start_time, end_time;
    /**
     * listState "1" or "2" drives the region-list toggle in the dialog. code holds the last scan
     * result. flag is "1" when a scan starts from the dialog and "2" when it starts from the
     * update dialog, and onActivityResult uses it to choose the lookup mode.
     */
    private String listState = "1", code , flag = "1";
    /**
     * Request code for scans started from CustomDialogFragment. The activity's own scan uses 222,
     * but onActivityResult does not compare request codes.
     */
    public static final int REQUEST_CODE = 111;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_scrap_list);
        // The first data load happens in onResume, not here, so it also runs again each time the
        // activity returns to the foreground.
        initView();
    }

    /**
     * Wires the title, the filter entry, pull-to-refresh, the device-number button and the list
     * adapter, then sets the default date range. The adapter must be attached here before
     * onResume, because MyAdapter.getCount reads its list without a null check.
     */
    private void initView() {
        mTitle = findViewById(R.id.title);
        mTitle.setText("设备处理记录");
        mLlEdit = findViewById(R.id.ll_edit);
        update = findViewById(R.id.update);
        mLlEdit.setVisibility(View.VISIBLE);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The activity is passed through the constructor. CustomDialogFragment.onCreate
                // also reassigns it from getActivity, so a fragment recreated through the
                // no-argument constructor still has it.
                CustomDialogFragment customDialogFragment = new CustomDialogFragment(EquipmentScrapListActivity.this);
                customDialogFragment.show(fragmentManager, "CustomDialogFragment");

            }
        });
        scroll = findViewById(R.id.scroll);
        // BOTH enables pulling down from the top (reload) and pulling up from the bottom (see
        // GetDataTask).
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Builds the "last updated" label from the current time with the abbreviated date
                // and time flags. It is set only on pull-down, not on pull-up.
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up only ends the refresh animation after a delay. count is not changed and
                // no page is requested.
                new GetDataTask().execute();
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(EquipmentScrapListActivity.this);
                dialog.setIcon(R.mipmap.logo);
                dialog.setTitle("获取设备号");
                dialog.setMessage("获取设备号！");
                dialog.setPositiveButton("去扫码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // flag "2" makes onActivityResult call sendQrcodeRequest with mode "2",
                        // which opens EquipmentScrapActivity with the returned device id.
                        flag = "2";
                        // Camera permission is checked at runtime from API 23. When it is missing,
                        // this branch only requests it and does not launch the scanner.
                        if (Build.VERSION.SDK_INT >= 23) {
                            List<String> permissionList = new ArrayList<>();
                            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                permissionList.add(Manifest.permission.CAMERA);
                                requestPermissions(permissionList.toArray(new String[permissionList.size()]), 0);
                            } else {
                                Intent locker = new Intent(EquipmentScrapListActivity.this, CaptureActivity.class);
                                locker.putExtra("close", "1");
                                // Request code 222 is not checked when the result returns. Any
                                // non-null result intent is handled by flag alone.
                                startActivityForResult(locker, 222);
                            }
                        } else {
                            Intent locker = new Intent(EquipmentScrapListActivity.this, CaptureActivity.class);
                            locker.putExtra("close", "1");
                            startActivityForResult(locker, 222);
                        }
                    }
                }).setNegativeButton("去输入", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed-entry dialog is not cancelable, so only its yes or no views
                        // close it.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(EquipmentScrapListActivity.this);
                        View view = View.inflate(EquipmentScrapListActivity.this, R.layout.edit_dialog_sc, null);
                        builder.setView(view);
                        builder.setCancelable(false);
                        final EditText inputText = view.findViewById(R.id.text);
                        final TextView yes = view.findViewById(R.id.yes);
                        final TextView no = view.findViewById(R.id.no);
                        final AlertDialog dialog1 = builder.create();
                        dialog1.show();
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog1.dismiss();
                                // Typed text goes through the same lookup as a scan with mode "2".
                                // Unlike onActivityResult, an empty entry is not rejected here,
                                // and it is sent as an empty device_id.
                                sendQrcodeRequest("2", inputText.getText().toString().trim());
                            }
                        });
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog1.dismiss();
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
        initIndicator();
        rechargeListView =  findViewById(R.id.rechargeListView);
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        rechargeListView.setAdapter(myAdapter);
        // Default range is from the fixed start "2018-01-01" through today, formatted as
        // yyyy-MM-dd. It is mirrored into editStatus[3] and [4] so the dialog shows these dates
        // the first time it opens.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String content = sdf.format(new Date());
        start_time = "2018-01-01";
        end_time = content;
        editStatus[3] = start_time;
        editStatus[4] = end_time;
    }

    /**
     * getLoadingLayoutProxy(true, false) returns the header shown on pull-down, and (false, true)
     * returns the footer shown on pull-up, so each direction gets its own labels.
     */
    private void initIndicator() {
        ILoadingLayout startLabels = scroll.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新当前页...");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("放开执行刷新...");

        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("放开执行加载...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the activity's field is reset here. MyAdapter still shows the old rows until the
        // response arrives and calls setDatas.
        list = new ArrayList<>();
        sendRechargeRecordRequest();
    }

    /**
     * Posts the current filter fields plus the stored "md5" preference as "secret". On result_code
     * "200" it replaces the list with the parsed rows, on "203" it logs out, and on any other code
     * it shows the server's msg. The loading dialog is dismissed on every path.
     */
    private void sendRechargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // Keys are kept in sorted order. ConcurrentSkipListMap.put throws NullPointerException on
        // a null value, so every value put here must be non-null, including the stored preference.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret",  getStringSharePreferences("settings", "md5"));
        params.put("page", "" + count);
        params.put("begin", start_time);
        params.put("end", end_time);
        params.put("type", status);
        params.put("shiye_id", shiye_id);
        params.put("number", number);
        // The string "false" from Constants.getRepairList means no endpoint is available. The
        // loading dialog then closes with no request and no message.
        if ("false".equals(Constants.getRepairList())) {
            dismissLoadingDialog();
        } else {
            String url = Constants.getRepairList();
            NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    // The response body can be read only once, so it is stored and used for both
                    // the log and the parsing.
                    final String jsonData = response.body().string();
                    Log.i("code30", jsonData + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject object = new JSONObject(jsonData);
                        // Expected shape: result_code, msg, and data holding a "list" array. data
                        // is read with getString and reparsed, which works whether the server
                        // sends an object or a JSON string, because org.json coerces the value to
                        // text.
                        String code = object.getString("result_code");
                        // msg is read before result_code is checked, so a response without msg
                        // throws JSONException even on "200" and ends in the parse-failure toast,
                        // leaving the list unchanged.
                        final String msg = object.getString("msg");
                        if ("200".equals(code)) {
                            final List<EquipmentScrapEntity> rows = new ArrayList<>();
                            JSONObject data = new JSONObject(object.getString("data"));
                            JSONArray array = data.getJSONArray("list");
                            // An empty array still replaces the list with the empty rows, so
                            // earlier results are cleared from the screen along with the toast.
                            if (array.length() <= 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有查询到数据");
                                        list = rows;
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                // Each element must carry all six keys. One missing key throws,
                                // and the whole page is discarded through the catch block below.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject arrayObj = (JSONObject) array.get(i);
                                    EquipmentScrapEntity entity = new EquipmentScrapEntity();
                                    entity.setId(arrayObj.getString("id"));
                                    entity.setSymbol(arrayObj.getString("symbol"));
                                    entity.setNumber(arrayObj.getString("number"));
                                    entity.setName(arrayObj.getString("name"));
                                    entity.setUpdate_time(arrayObj.getString("update_time"));
                                    entity.setType(arrayObj.getString("type"));
                                    rows.add(entity);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (rows.size() > 0) {
                                            list = rows;
                                            myAdapter.setDatas(list);
                                            myAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        } else if ("203".equals(code)) {
                            // "203" is handled as a session end, and BaseActivity.Logout runs on
                            // the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(EquipmentScrapListActivity.this);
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

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scanner that returns no intent causes no action at all, not even a toast.
        if (data != null) {
            code = data.getStringExtra("result");
            Log.i("code27", code + "========================");
            if ("1".equals(flag)) {
                if (StringHelper.isNullOrEmpty(code)) {
                    showToast("未扫描到二维码信息,请您重新扫描");
                } else {
                    sendQrcodeRequest("1", code);
                }
            } else {
                if (StringHelper.isNullOrEmpty(code)) {
                    showToast("未扫描到二维码信息,请您重新扫描");
                } else {
                    sendQrcodeRequest("2", code);
                }
            }
        }
    }


    /**
     * 查询设备号：mode 为 "1" 时填入搜索框，否则打开设备处理页面
     */
    private void sendQrcodeRequest(final String mode, String code) {
        // Posts the scanned or typed code as device_id with source "1". On "200" it uses the
        // device_id returned in data, not the code that was sent. "203" logs out, and any other
        // code shows the server's msg.
        showLoadingDialog("正在测试,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret",  getStringSharePreferences("settings", "md5"));
        params.put("source", "1");
        params.put("device_id", code);
        // The string "false" from Constants.getGetStrength means the feature is unavailable, so
        // the user is told and no request is made.
        if ("false".equals(Constants.getGetStrength())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
        } else {
            String url = Constants.getGetStrength();
            NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    final String jsonData = response.body().string();
                    Log.i("code30", jsonData + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        final JSONObject object = new JSONObject(jsonData);
                        String code = object.getString("result_code");
                        // Here msg is read only in the failure branch, so a "200" response without
                        // msg still succeeds, unlike in sendRechargeRecordRequest.
                        if (code.equals("200")) {
                            JSONObject data = new JSONObject(object.getString("data"));
                            final String  mac = data.getString("device_id");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if("1".equals(mode)){
                                        // search_num is assigned by CustomDialogFragment.initView,
                                        // so mode "1" writes into the search box of the filter
                                        // dialog that was opened most recently.
                                        search_num.setText(mac);
                                    }else{
                                        Bundle bundle = new Bundle();
                                        bundle.putString("number", mac);
                                        // The device id travels under the bundle key "number".
                                        openActivity(EquipmentScrapActivity.class, bundle);
                                    }

                                }
                            });


                        } else if ("203".equals(code)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(EquipmentScrapListActivity.this);
                                }
                            });
                        } else {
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

    }



    //按名称查询本地区域列表并显示
    private void showListView(final ScrollListView scrollListView2, final EditText region) {
        // Searches the local roleList table for names containing the region text and shows the
        // matches in the dialog's list. For example, text "ab" binds the pattern "%ab%", and empty
        // text binds "%%", which matches every row with a non-null name. The list is made visible
        // before the query, even when there are no matches.
        scrollListView2.setVisibility(View.VISIBLE);
        final DBHelper dbHelper = new DBHelper(this, "backEnd.db", null, 1);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String name = region.getText().toString().trim();
        // The text is bound as a parameter, so quotes typed into the region field cannot break the
        // SQL.
        cursor = database.rawQuery("select * from roleList where name like ?", new String[]{"%" + name + "%"});
        final List<BelongListEntity> listB = new ArrayList<>();
        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BelongListEntity belongListEntity = new BelongListEntity();
                // Columns are read by position (0 id, 1 name, 2 group sign, 3 role sign), so this
                // depends on the column order of roleList as DBHelper creates it.
                belongListEntity.setRole_id(cursor.getString(0));
                belongListEntity.setRole_name(cursor.getString(1));
                belongListEntity.setGroup_sign(cursor.getString(2));
                belongListEntity.setRole_sign(cursor.getString(3));
                listB.add(belongListEntity);

                cursor.moveToNext();
            }
            // A new adapter is built on every search, so each search replaces the earlier results
            // rather than adding to them.
            userAdapter = new UserAdapter(this, listB);
            scrollListView2.setAdapter(userAdapter);
            scrollListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A pick replaces the region text and shiye_id at once. The id reaches the
                    // server only when the dialog's confirm button triggers
                    // sendRechargeRecordRequest.
                    region.setText(listB.get(position).getRole_name());
                    shiye_id = listB.get(position).getRole_id();
                }
            });
            // The cursor and database are closed here, where at least one row was found, and in
            // the empty branch below.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                database.close();
            }
        } else {
            cursor.close();
            database.close();
        }
    }




    /**
     * Binds EquipmentScrapEntity rows to scrap_item views. It holds whatever list setDatas last
     * received and never copies it, and getCount fails if setDatas was never called.
     */
    class MyAdapter extends BaseAdapter {

        private List<EquipmentScrapEntity> list;

        public void setDatas(List<EquipmentScrapEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public EquipmentScrapEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, so ids are not stable across list
            // replacements.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.scrap_item, null);
                viewHolder = new ViewHolder();
                viewHolder.Tname = convertView.findViewById(R.id.Tname);
                viewHolder.num = convertView.findViewById(R.id.num);
                viewHolder.type = convertView.findViewById(R.id.type);
                viewHolder.name = convertView.findViewById(R.id.name);
                viewHolder.time = convertView.findViewById(R.id.time);
                viewHolder.info = convertView.findViewById(R.id.info);
                viewHolder.modify = convertView.findViewById(R.id.modify);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.Tname.setText(list.get(position).getSymbol());
            viewHolder.num.setText(list.get(position).getNumber());
            // Type "1" and type "2" get their own labels. Any other value, including null, falls
            // to the third label.
            if ("1".equals(list.get(position).getType())) {
                viewHolder.type.setText("处理中");
            } else if ("2".equals(list.get(position).getType())) {
                viewHolder.type.setText("已修复");
            } else {
                viewHolder.type.setText("已报废");
            }
            viewHolder.name.setText(list.get(position).getName());
            viewHolder.time.setText(list.get(position).getUpdate_time());
            // Only records of type "1" show the modify action. The view's visibility is reset on
            // every bind so that recycled rows do not keep a stale state.
            if ("1".equals(list.get(position).getType())) {
                viewHolder.modify.setVisibility(View.VISIBLE);
            } else {
                viewHolder.modify.setVisibility(View.GONE);
            }
            // Listeners are reattached on each bind, so a recycled view captures the current
            // position. Both actions send the record id, not its device number, under the key
            // "number".
            viewHolder.modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("number", list.get(position).getId());
                    openActivity(EquipmentScrapModifyActivity.class, bundle);
                }
            });
            viewHolder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("number", list.get(position).getId());
                    openActivity(EquipmentScrapInfoActivity.class, bundle);
                }
            });

            return convertView;
        }

    }

    /**
     * Caches the views of one row so that getView skips repeated lookups.
     */
    class ViewHolder {
        TextView Tname;
        TextView num;
        TextView type;
        TextView name;
        TextView time;
        TextView info;
        TextView modify;
    }

    /**
     * Full-screen filter panel that edits the activity's fields directly. On opening it restores
     * its controls from editStatus, and its confirm button copies the edited fields back into
     * editStatus before reloading.
     */
    public static class CustomDialogFragment extends DialogFragment {
        private EquipmentScrapListActivity activity;
        private ImageView down,qrcode;
        private TextView  close, clear, update, start, end,all,eq_on,eq_off,doing;
        private LinearLayout Li_time1, Li_time2;
        private ScrollListView scrollListView2;
        private EditText region;
        private TextView searchButton;



        /**
         * The non-default constructor is allowed through SuppressLint. The framework recreates
         * fragments with the no-argument constructor, and onCreate covers that case.
         */
        @SuppressLint("ValidFragment")
        public CustomDialogFragment(EquipmentScrapListActivity activity) {
            this.activity = activity;
        }

        public CustomDialogFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            activity = (EquipmentScrapListActivity) getActivity();
            // Applied in onCreate, before the dialog is built, because setStyle has no effect once
            // the dialog exists.
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.popwindow_select_scrap_layout, null);
            // The transparent window background lets the layout's own background define the
            // panel's visible shape.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置dialog背景透明
            initView(view);
            initEvent();
            return view;
        }

        @Override
        public void onStart() {
            super.onStart();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = dm.widthPixels;//修改宽度
            params.height = dm.heightPixels;//修改高度
            params.gravity = Gravity.RIGHT;//修改位置
            getDialog().getWindow().setAttributes(params);
        }

        @SuppressLint("WrongViewCast")
        private void initView(View view) {
            scrollListView2 = view.findViewById(R.id.scrollListView2);
            searchButton = view.findViewById(R.id.searchButton);
            close = view.findViewById(R.id.close);
            clear = view.findViewById(R.id.clear);
            update = view.findViewById(R.id.update);
            start = view.findViewById(R.id.start);
            end = view.findViewById(R.id.end);
            down = view.findViewById(R.id.down);
            qrcode = view.findViewById(R.id.qrcode);
            Li_time1 = view.findViewById(R.id.Li_time1);
            Li_time2 = view.findViewById(R.id.Li_time2);
            all = view.findViewById(R.id.all);
            eq_on = view.findViewById(R.id.eq_on);
            eq_off = view.findViewById(R.id.eq_off);
            doing = view.findViewById(R.id.doing);
            activity.search_num = view.findViewById(R.id.search_num);
            region = view.findViewById(R.id.region);
        }
        /**
         * Restores the controls from activity.editStatus first, then wires the listeners. Chip
         * taps change activity.status immediately, while editStatus[0] keeps the last confirmed
         * value until confirm.
         */
        private void initEvent() {
            // A saved region reruns the local query, so the match list reappears when the dialog
            // opens.
            if (!"0".equals(activity.editStatus[2])) {
                region.setText(activity.editStatus[2]);
                activity.showListView(scrollListView2, region);
            }
            down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the match list and records its state in activity.listState, which
                    // starts at "1", so the first tap hides the list.
                    if ("1".equals(activity.listState)) {
                        scrollListView2.setVisibility(View.GONE);
                        activity.listState = "2";
                    } else if ("2".equals(activity.listState)) {
                        scrollListView2.setVisibility(View.VISIBLE);
                        activity.listState = "1";
                    }
                }
            });


            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new search clears the saved region and shiye_id, so the server filter
                    // drops the region until a row is picked again.
                    activity.editStatus[2] = "0";
                    activity.shiye_id = "";
                    activity.showListView(scrollListView2, region);
                }
            });
            if (!"0".equals(activity.editStatus[1])) {
                activity.search_num.setText(activity.editStatus[1]);
            } else {
                activity.search_num.setText("");
            }
            qrcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // flag "1" routes the scan result to mode "1", filling this dialog's search
                    // box. The permission request and scanner launch use the fragment's own
                    // methods with REQUEST_CODE.
                    activity.flag = "1";
                    //动态权限请求（6.0以上）
                    if (Build.VERSION.SDK_INT >= 23) {
                        List<String> permissionList = new ArrayList<>();
                        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(Manifest.permission.CAMERA);
                            requestPermissions(permissionList.toArray(new String[permissionList.size()]), 0);
                        } else {
                            Intent locker = new Intent(getActivity(), CaptureActivity.class);
                            locker.putExtra("close", "1");
                            startActivityForResult(locker, REQUEST_CODE);
                        }
                    } else {
                        Intent locker = new Intent(getActivity(), CaptureActivity.class);
                        locker.putExtra("close", "1");
                        startActivityForResult(locker, REQUEST_CODE);
                    }
                }
            });
            // Resets status to the last confirmed value, which discards chip changes made before
            // an earlier close. Any code other than "0", "2" or "3" selects the doing chip.
            activity.status = activity.editStatus[0];
            if("0".equals(activity.status)){
                all.setSelected(true);
                eq_on.setSelected(false);
                eq_off.setSelected(false);
                doing.setSelected(false);
            }else if("2".equals(activity.status)){
                all.setSelected(false);
                eq_on.setSelected(true);
                eq_off.setSelected(false);
                doing.setSelected(false);
            }else if("3".equals(activity.status)){
                all.setSelected(false);
                eq_on.setSelected(false);
                eq_off.setSelected(true);
                doing.setSelected(false);
            }else{
                all.setSelected(false);
                eq_on.setSelected(false);
                eq_off.setSelected(false);
                doing.setSelected(true);
            }
            // The chips work as a single choice: each one selects itself, clears the other three,
            // and sets its own code ("0", "2", "3", "1").
            all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    all.setSelected(true);
                    eq_on.setSelected(false);
                    eq_off.setSelected(false);
                    doing.setSelected(false);
                    activity.status = "0";
                }
            });
            eq_on.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    all.setSelected(false);
                    eq_on.setSelected(true);
                    eq_off.setSelected(false);
                    doing.setSelected(false);
                    activity.status = "2";
                }
            });
            eq_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    all.setSelected(false);
                    eq_on.setSelected(false);
                    eq_off.setSelected(true);
                    doing.setSelected(false);
                    activity.status = "3";
                }
            });
            doing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    all.setSelected(false);
                    eq_on.setSelected(false);
                    eq_off.setSelected(false);
                    doing.setSelected(true);
                    activity.status = "1";
                }
            });
            // After clear, both slots hold "0", so the date labels reopen empty even though
            // start_time and end_time hold the default range.
            if (!"0".equals(activity.editStatus[3])) {
                start.setText("起始时间:" + activity.editStatus[3]);
            }
            if (!"0".equals(activity.editStatus[4])) {
                end.setText("截止时间:" + activity.editStatus[4]);
            }
            Li_time1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker writes activity.start_time or end_time directly, and editStatus
                    // picks up the value only on confirm. Theme id 0 uses the default theme.
                    activity.showDatePickerDialog(activity, 0, start, activity.calendar, "1");
                }
            });
            Li_time2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.showDatePickerDialog(activity, 0, end, activity.calendar, "2");
                }
            });


            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            // Resets every filter field and snapshot slot but does not query. start_time and
            // end_time return to "2018-01-01" through today, and editStatus[3] and [4] stay "0"
            // until confirm copies them over.
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.search_num.setText("");
                    activity.editStatus[1] = "0";
                    activity.editStatus[0] = "0";
                    activity.editStatus[2] = "0";
                    activity.editStatus[3] = "0";
                    activity.editStatus[4] = "0";
                    activity.status = "0";
                    activity.shiye_id = "";
                    region.setText("");
                    all.setSelected(true);
                    eq_on.setSelected(false);
                    eq_off.setSelected(false);
                    doing.setSelected(false);
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String content = df.format(new Date());
                    activity.start_time = "2018-01-01";
                    activity.end_time = content;
                    start.setText("");
                    end.setText("");
                }
            });

            // Confirm copies the edited values into editStatus, then reloads from page 1 and
            // closes the dialog.
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.number = activity.search_num.getText().toString().trim();
                    // An empty box is stored as the "0" marker. A device number of exactly "0" is
                    // therefore treated like none and reopens as an empty box.
                    if ("".equals(activity.number)) {
                        activity.editStatus[1] = "0";
                    } else {
                        activity.editStatus[1] = activity.number;
                    }
                    // An empty region also clears shiye_id. A non-empty region keeps whatever
                    // shiye_id was last picked, because typing text alone does not set it.
                    if ("".equals(region.getText().toString())) {
                        activity.editStatus[2] ="0";
                        activity.shiye_id = "";
                    } else {
                        activity.editStatus[2] =region.getText().toString();
                    }
                    activity.editStatus[0] =activity.status;
                    activity.editStatus[3] = activity.start_time;
                    activity.editStatus[4] = activity.end_time;
                    activity.count = 1;
                    activity.list = new ArrayList<>();
                    activity.sendRechargeRecordRequest();
                    dismiss();
                }
            });

        }
    }

    /**
     * Opens a date picker at the date held by calendar. monthOfYear is zero-based, hence the +1,
     * and flag "1" writes the start date while any other value writes the end date. The parameter
     * flag shadows the activity field of the same name.
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar, final String flag) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, themeResId,
                new DatePickerDialog.OnDateSetListener() {
                    // 绑定监听器
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        if ("1".equals(flag)) {
                            tv.setText("起始时间:" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            start_time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        } else {
                            tv.setText("截止时间:" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            end_time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        }
                    }
                }
                // 设置初始日期
                , calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Takes a View so it can serve as an onClick handler from a layout. It finishes the activity
     * with the finish_left_in and finish_left_out animation pair.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    //下拉刷新：延时后重新查询
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {
        /**
         * Waits 500 ms on a background thread before the reload, and an interrupt only cuts the
         * wait short.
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
            list = new ArrayList<>();
            sendRechargeRecordRequest();
            scroll.onRefreshComplete();
        }
    }

    //上拉：延时后仅结束刷新状态
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * Waits 500 ms, ignoring interrupts, then only ends the pull-up indicator in
         * onPostExecute.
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
            scroll.onRefreshComplete();
        }
    }


}
