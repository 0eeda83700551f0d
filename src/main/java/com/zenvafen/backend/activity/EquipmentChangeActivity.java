/*
 * Shows a paged list of device-change records (old and new device number, old and new community,
 * reason, time) fetched from the server. Filters come from a right-side popup. Pull-down and
 * onResume reload page 1, pull-up fetches the next page, and a QR scan asks a second endpoint for
 * a device number to put in the filter field. Every load goes through sendChargeRecordRequest. It
 * reads the shared fields count (page), flag (replace or append), key and community_id. Parsed
 * rows are merged into list on the UI thread, and MyAdapter renders them.
 */
package com.zenvafen.backend.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.adapter.UserAdapter;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.EquipmentChangeEtity;
import com.zenvafen.backend.qrcode.CaptureActivity;
import com.zenvafen.backend.ui.ScrollListView;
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

// 设备变更
public class EquipmentChangeActivity extends BaseActivity {
    /**
     * Request code used when starting CaptureActivity; onActivityResult handles any returned
     * intent that carries data, without checking this code.
     */
    public static final int REQUEST_CODE = 0x6f;
    private ScrollListView chargeListView;
    private PullToRefreshScrollView scroll;
    private MyAdapter myAdapter;
    private TextView mTitle;
    private LinearLayout mLlEdit;
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Page number sent as "page", starting at 1. onResume, pull-down and the update button reset
     * it to 1; pull-up increments it before the request is sent.
     */
    private int count = 1;
    /**
     * Backing rows for the list view. Fresh queries swap in a new ArrayList, and MyAdapter keeps
     * its own reference, so every swap must be followed by setDatas before notifyDataSetChanged.
     */
    private List<EquipmentChangeEtity> list = new ArrayList<>();
    private EditText search_num;
    private Cursor cursor;
    /**
     * Holds the trimmed text of the community field rather than a separate identifier; it is sent
     * as "community_name", and an empty string applies no community filter.
     */
    private String community_id = "";
    private UserAdapter userAdapter;
    /**
     * Device-number filter sent as "number"; empty means no filter. It changes only when update or
     * clear is pressed.
     */
    private String key = "";
    /**
     * Merge mode read by sendChargeRecordRequest: 0 replaces the list, 1 appends.
     */
    private int flag = 0;
    /**
     * Keeps popup input across rebuilds, with "0" meaning empty: index 1 is the device number, 2
     * the community text, 3 the community_id. Index 0 is only reset by clear. A device number
     * typed as "0" is therefore stored as "0" and shown as an empty field when the popup reopens,
     * though key still holds "0".
     */
    private String[] editStatus = {"0", "0", "0", "0"};
    /**
     * Same trimmed community text as community_id, kept only to decide what goes into editStatus.
     */
    private String community_name1 = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_change);
        initView();
    }

    /**
     * Wires the title, the filter button, two-way pull-to-refresh and the adapter. The first data
     * load happens in onResume, not here.
     */
    private void initView() {
        mTitle = findViewById(R.id.title);
        mTitle.setText("设备变更");
        mLlEdit = findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);
        // Each tap builds a brand-new popup, so the fields are refilled from editStatus rather
        // than from the previous popup's views.
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow();
                showPopWindow();
            }
        });
        scroll = findViewById(R.id.scroll);
        // BOTH enables the header (pull-down, reload) and the footer (pull-up, next page).
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //拿到当前的系统时间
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
        initIndicator();
        chargeListView = findViewById(R.id.chargeListView);
        myAdapter = new MyAdapter();
        // Gives the adapter the initial empty list so getCount has a list to size before the first
        // response arrives.
        myAdapter.setDatas(list);
        chargeListView.setAdapter(myAdapter);
    }

    /**
     * The boolean pairs pick the header-only proxy (true, false) and the footer-only proxy (false,
     * true), so each end gets its own labels.
     */
    private void initIndicator() {
        ILoadingLayout startLabels = scroll.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新回到首页...");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("放开执行刷新...");

        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("放开执行加载...");
    }

    /**
     * Runs on every return to the foreground, including after the scanner closes, so the list
     * reloads from page 1 with the current key and community_id filters.
     */
    @Override
    protected void onResume() {
        super.onResume();
        count = 1;
        flag = 0;
        sendChargeRecordRequest();
    }

    /**
     * Posts the current page and filters to the pool remark log URL. A getter value of "false"
     * means no permission: the dialog shown first is dismissed and no request is sent.
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // A skip-list map iterates keys in sorted order, here community_name, number, page,
        // secret, whatever order they are put in.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("page", count + "");
        map.put("community_name", community_id);
        map.put("number", key);
        if ("false".equals(Constants.getPoolRemarkLog())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getPoolRemarkLog();
        // Captures flag at send time so each response merges by its own mode. For example, if a
        // pull-up (flag 1) is followed by a pull-down (flag 0) before the first reply, the pull-up
        // reply still appends.
        final int mode = flag;
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The response body can be read only once, so it is kept in res for parsing.
                String res = response.body().string();
                Log.i("code30", res + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject Json = new JSONObject(res);
                    String result = Json.getString("result_code");
                    // msg is read before result_code is checked, so a 200 reply with no "msg" key
                    // throws here and ends in the parse-failure toast.
                    String msg = Json.getString("msg");
                    if ("200".equals(result)) {
                        // flag 0 means a fresh query and replaces the list, flag 1 means a pull-up
                        // page and appends to it. The pull-down, update and onResume paths set 0;
                        // only GetDataTask sets 1. The list is replaced on the UI thread below.
                        // getString returns a nested object as its JSON text, so "data" parses
                        // whether the server sends an object or a JSON-encoded string.
                        JSONObject jso = new JSONObject(Json.getString("data"));
                        JSONArray datajson = jso.getJSONArray("data");
                        // An empty page clears the list only on a fresh query. On pull-up the rows
                        // stay, but count remains advanced: if page 3 comes back empty, count
                        // stays 3 and the next pull-up asks for page 4.
                        if (datajson.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    if (mode == 0) {
                                        list = new ArrayList<>();
                                    }
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // Rows are parsed off the UI thread into a local list, and list itself
                            // is changed only inside runOnUiThread.
                            final List<EquipmentChangeEtity> rows = new ArrayList<>();
                            // Any item missing one of these six fields throws JSONException and
                            // abandons the whole page, items read before it too.
                            for (int i = 0; i < datajson.length(); i++) {
                                JSONObject jbo = (JSONObject) datajson.get(i);
                                EquipmentChangeEtity eqe = new EquipmentChangeEtity();
                                eqe.setNew_community_name(jbo.getString("new_community_name"));
                                eqe.setOld_community_name(jbo.getString("old_community_name"));
                                eqe.setNew_number(jbo.getString("new_number"));
                                eqe.setOld_number(jbo.getString("old_number"));
                                eqe.setUpdate_time(jbo.getString("update_time"));
                                eqe.setTitle(jbo.getString("title"));
                                rows.add(eqe);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mode == 0) {
                                        list = new ArrayList<>();
                                    }
                                    list.addAll(rows);
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else if ("203".equals(result)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(EquipmentChangeActivity.this);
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

    /**
     * Requires initPopupWindow to have run first, since popupWindow is created there.
     */
    private void showPopWindow() {
        View rootview = LayoutInflater.from(this).inflate(R.layout.popwindow_select_layout, null);
        popupWindow.showAtLocation(rootview, Gravity.RIGHT, 0, 0);
    }

    /**
     * Builds a new popup from the shared select layout. It hides the rows this screen does not
     * use, restores the inputs from editStatus and wires the scan, close, clear and update
     * actions.
     */
    private void initPopupWindow() {
        contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_select_layout, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable lets outside touches and back dismiss a PopupWindow on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);
        RelativeLayout rl1 = contentView.findViewById(R.id.Rl1);
        RelativeLayout rl2 = contentView.findViewById(R.id.Rl2);
        RelativeLayout rl4 = contentView.findViewById(R.id.Rl4);

        RelativeLayout rl1_3 = contentView.findViewById(R.id.Rl1_3);
        RelativeLayout rl2_2 = contentView.findViewById(R.id.Rl2_2);
        RelativeLayout rl2_3 = contentView.findViewById(R.id.Rl2_3);
        rl1_3.setVisibility(View.GONE);
        rl2_2.setVisibility(View.GONE);
        rl2_3.setVisibility(View.GONE);
        TextView close = contentView.findViewById(R.id.close);
        TextView clear = contentView.findViewById(R.id.clear);
        TextView update = contentView.findViewById(R.id.update);
        search_num = contentView.findViewById(R.id.search_num);
        ImageView qrcode = contentView.findViewById(R.id.qrcode);
        final EditText community = contentView.findViewById(R.id.community);
        ScrollListView scrollListView = contentView.findViewById(R.id.scrollListView);
        rl1.setVisibility(View.GONE);
        rl2.setVisibility(View.GONE);
        rl4.setVisibility(View.GONE);
        // Opening the popup also resets community_id to the saved editStatus[3], so community text
        // typed earlier but never applied with update is dropped.
        if (!"0".equals(editStatus[1])) {
            search_num.setText(editStatus[1]);
        } else {
            search_num.setText("");
        }
        if (!"0".equals(editStatus[2])) {
            community.setText(editStatus[2]);
            community_id = editStatus[3];
        } else {
            community.setText("");
            community_id = "";
        }
        qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 the camera permission is checked at runtime. If it is not granted,
                // this tap only requests it with code 0 and does not start the scanner.
                if (Build.VERSION.SDK_INT >= 23) {
                    List<String> permissionList = new ArrayList<>();
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.CAMERA);
                    }
                    if (permissionList.isEmpty()) {
                        Intent intent = new Intent(EquipmentChangeActivity.this, CaptureActivity.class);
                        intent.putExtra("close", "1");
                        startActivityForResult(intent, REQUEST_CODE);
                    } else {
                        String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                        requestPermissions(permissions, 0);
                    }
                } else {
                    Intent intent = new Intent(EquipmentChangeActivity.this, CaptureActivity.class);
                    intent.putExtra("close", "1");
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Clears the fields and the saved filters but sends no request. The next query runs
        // without filters.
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
                key = "";
            }
        });
        // Applies the typed filters. It saves them into editStatus so the next popup shows them,
        // resets to page 1 in replace mode and sends the query.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count = 1;
                community_id = community.getText().toString().trim();
                key = search_num.getText().toString().trim();
                if ("".equals(key)) {
                    editStatus[1] = "0";
                } else {
                    editStatus[1] = key;
                }
                community_name1 = community.getText().toString().trim();
                if ("".equals(community_name1)) {
                    editStatus[2] = "0";
                    editStatus[3] = "0";
                } else {
                    editStatus[2] = community_name1;
                    editStatus[3] = community_id;
                }
                // The new empty list is not yet given to the adapter, so the old rows stay visible
                // until the response calls setDatas.
                list = new ArrayList<>();
                flag = 0;
                sendChargeRecordRequest();
                popupWindow.dismiss();
            }
        });

    }

    /**
     * An empty or missing "result" extra gives a retry toast; otherwise the scanned text goes to
     * sendQrcodeRequest. A null data intent, such as a cancelled scan, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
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
     * Scanned text from onActivityResult, read by sendQrcodeRequest as device_id.
     */
    private String code;

    /**
     * Sends the scanned text with source "1" to the strength endpoint and writes the returned
     * device_id into search_num. It does not set key or reload, so the number filters the list
     * only after update is pressed.
     */
    private void sendQrcodeRequest() {
        showLoadingDialog("正在测试,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("source", "1");
        map.put("device_id", code);
        if ("false".equals(Constants.getGetStrength())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getGetStrength();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String res = response.body().string();
                Log.i("code30", res + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObj = new JSONObject(res);
                    String result = jsonObj.getString("result_code");
                    if (result.equals("200")) {
                        JSONObject jsonData = new JSONObject(jsonObj.getString("data"));
                        final String data = jsonData.getString("device_id");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // search_num is the field of the most recently built popup.
                                // Reopening the popup rebuilds it from editStatus[1], so an
                                // unapplied scanned number is lost.
                                search_num.setText(data);
                            }
                        });
                    } else if ("203".equals(result)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(EquipmentChangeActivity.this);
                            }
                        });
                    } else {
                        // Unlike the list request, msg is read only on this error path, so a 200
                        // reply without "msg" still succeeds.
                        String msg = jsonObj.getString("msg");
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

    /**
     * Renders one row per record from its own list reference. setDatas must be called before the
     * first layout pass and again after each swap of the activity's list.
     */
    class MyAdapter extends BaseAdapter {
        private List<EquipmentChangeEtity> list;

        public void setDatas(List<EquipmentChangeEtity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public EquipmentChangeEtity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHold;
            // Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.equipment_change_item, null);
                viewHold = new ViewHolder();
                viewHold.o_n = convertView.findViewById(R.id.o_n);
                viewHold.o_c = convertView.findViewById(R.id.o_c);
                viewHold.n_n = convertView.findViewById(R.id.n_n);
                viewHold.n_c = convertView.findViewById(R.id.n_c);
                viewHold.n_title = convertView.findViewById(R.id.title);
                viewHold.time = convertView.findViewById(R.id.time);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHolder) convertView.getTag();
            }
            // Each field gets a fixed Chinese label prefix; a null getter value would appear as
            // the text "null".
            viewHold.o_n.setText("原设备号：" + list.get(position).getOld_number());
            viewHold.o_c.setText("原小区：" + list.get(position).getOld_community_name());
            viewHold.n_n.setText("新设备号：" + list.get(position).getNew_number());
            viewHold.n_c.setText("新小区：" + list.get(position).getNew_community_name());
            viewHold.n_title.setText("变更原因：" + list.get(position).getTitle());
            viewHold.time.setText("变更时间：" + list.get(position).getUpdate_time());
            return convertView;
        }

    }

    /**
     * Caches the six text views of one row so recycled rows skip the view lookups.
     */
    class ViewHolder {
        public TextView o_n;
        public TextView o_c;
        public TextView n_n;
        public TextView n_c;
        public TextView n_title;
        public TextView time;
    }

    /**
     * Pull-down handler: it waits 500 ms off the UI thread, then on the UI thread resets to page 1
     * in replace mode and reloads.
     */
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... params) {
            try {
                //让线程睡500毫秒
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        /**
         * onRefreshComplete runs right after the request is sent, not when it returns, so the pull
         * indicator closes while the loading dialog is still up.
         */
        protected void onPostExecute(Void result) {
            //设置最新数据
            count = 1;
            list = new ArrayList<>();
            flag = 0;
            sendChargeRecordRequest();
            //热更新数据加载完毕
            scroll.onRefreshComplete();
        }
    }

    /**
     * Pull-up handler: after the same 500 ms wait, it requests the next page in append mode.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... params) {
            try {
                //让线程睡500毫秒
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            //设置最新数据
            count++;
            flag = 1;
            sendChargeRecordRequest();
            //热更新数据加载完毕
            scroll.onRefreshComplete();
        }
    }

    /**
     * Takes a View so it can act as a click handler; the transition is set after finish so the
     * left-slide animation plays on exit.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
