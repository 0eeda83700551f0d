/*
 * Shows an outbound order's materials as a list, lets the user scan QR codes to mark rows as
 * scanned, and posts the scanned rows to the server. onCreate calls initView, which wires the
 * buttons and starts sendGetListRequest to fill list and listF. Each scanner result reaches
 * onActivityResult, which marks the matching row, while the adapter's EditText watcher writes
 * typed quantities back into the same entities. sendFinishRequest then checks quantities and
 * choice-group totals against listF and submits only scanned rows. These steps share the fields
 * list, listF, count, flag and qcodeNum.
 */
package com.zenvafen.backend.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.WarehouseInfoEntity;
import com.zenvafen.backend.qrcode.CaptureActivity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;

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
 * 扫码出库
 */

public class DeliveryQrcodeActivity extends BaseActivity {
    /**
     * Passed to startActivityForResult when opening the scanner; onActivityResult compares this
     * same value against the resultCode it receives.
     */
    public static final int REQUEST_CODE = 0x6f;
    /**
     * Single adapter instance, created once in initView; every later refresh calls setDatas and
     * notifyDataSetChanged on it.
     */
    private MyAdapter myAdapter;
    private TextView mTitle;
    /**
     * Rows of the current order; replaced by a new list on each successful load and mutated in
     * place by scans and quantity edits.
     */
    private List<WarehouseInfoEntity> list = new ArrayList<>();
    private ScrollListView listView;
    private TextView bt1;
    private TextView bt2;
    /**
     * City id and order number from the launching Intent, sent with both requests.
     * ConcurrentSkipListMap rejects null values, so a missing extra makes params.put throw
     * NullPointerException.
     */
    private String Cid;
    private String order;
    /**
     * Last scanned id taken from the QR URI, or null when none could be read.
     */
    private String code = "";
    /**
     * Running total of the quantities in one choice group during sendFinishRequest; reset to 0 on
     * every exit from the group check.
     */
    private int count = 0;
    /**
     * Required total for the current choice group, read from listF; compared with count and then
     * reset.
     */
    private int flag = 0;
    /**
     * Raised while getView sets text programmatically, so the TextWatcher ignores those changes
     * and only user typing updates the entity.
     */
    private boolean ischange = true;
    /**
     * Counts rows added to the submit payload; zero means nothing was scanned and the submit is
     * refused.
     */
    private int qcodeNum = 0;
    private TextView text1;
    private TextView text2;
    private String remark;
    private String community_name;
    /**
     * One {choice, number} pair per distinct non-"0" choice value; the number of the first row
     * seen with that choice becomes the group's required total.
     */
    private List<String[]> listF = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_qrcode);

        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Finds the views, reads the Intent extras and registers the click handlers, then binds
        // the adapter and starts loading the order.
        mTitle = ((TextView) findViewById(R.id.title));
        mTitle.setText("出库列表");
        Intent intent = getIntent();
        Cid = intent.getStringExtra("id");
        order = intent.getStringExtra("order");
        listView = ((ScrollListView) findViewById(R.id.ListView));
        bt1 = ((TextView) findViewById(R.id.bt1));
        bt2 = ((TextView) findViewById(R.id.bt2));
        text1 = ((TextView) findViewById(R.id.text1));
        text2 = ((TextView) findViewById(R.id.text2));
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime camera permission exists only from API 23; older versions launch the
                // scanner directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    List<String> permissionList = new ArrayList<>();
                    if (checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.CAMERA);
                    }
                    // When permission is missing, this tap only requests it and does not open the
                    // scanner.
                    if (!permissionList.isEmpty()) {
                        requestPermissions(permissionList.toArray(new String[permissionList.size()]), 0);
                    } else {
                        Intent intent = new Intent(DeliveryQrcodeActivity.this, CaptureActivity.class);
                        intent.putExtra("close", "1");
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                } else {
                    Intent intent = new Intent(DeliveryQrcodeActivity.this, CaptureActivity.class);
                    intent.putExtra("close", "1");
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {//开始出库
            @Override
            public void onClick(View v) {
                sendFinishRequest();
            }
        });

        // The adapter is bound to the still-empty list first, so the ListView has a valid data set
        // before the asynchronous load replaces it.
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
        sendGetListRequest();
    }

    /**
     * 当识别到二维码时的回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the scanner result by matching the scanned id against the order's materials and
        // marking that row as scanned.
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果（在界面上显示）
        if (REQUEST_CODE == resultCode) {
            if (data != null) {
                String result = data.getStringExtra("result");
                Log.i("code27", result + "========================");
                if (StringHelper.isNullOrEmpty(result)) {
                    showToast("未扫描到二维码信息,请您重新扫描");
                } else {
                    Uri uri = Uri.parse(result);
                    // Only a hierarchical URI carrying an id query parameter gives a code; for
                    // example a query of id=17 gives "17", while opaque URIs or URIs without id
                    // give null and are rejected.
                    code = uri.isHierarchical() ? uri.getQueryParameter("id") : null;
                    if (code != null && !"code".equals(code)) {
                        if (list != null && list.size() > 0) {
                            // Marks only the first row whose materiel_id matches and returns at
                            // once, so the "wrong QR code" toast below appears only when no row
                            // matches.
                            for (int i = 0; i < list.size(); i++) {
                                if (code.equals(list.get(i).getMateriel_id())) {
                                    list.get(i).setType("已扫码");
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                            showToast("二维码不正确！");
                        } else {
                            showToast("没有可出库的物料！");
                        }

                    } else {
                        showToast("二维码不正确！");
                    }
                }
            }
        }
    }

    /**
     * 获取记录
     */
    private void sendGetListRequest() {
        // Loads the order's materials and fills list, listF and the header texts; on failure it
        // shows a toast and leaves the current list unchanged.
        showLoadingDialog("正在查询,请稍后...");
        // A sorted concurrent map; its keys iterate in alphabetical order.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("city_id", Cid);
        params.put("materiel_order", order);
        String apiAddress;
        // The string "false" from Constants means the feature is not permitted, so no request is
        // sent.
        if ("false".equals(Constants.getChuCodeData())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        } else {
            apiAddress = Constants.getChuCodeData();
        }
        NetUtils.getInstance().postDataAsynToNet(apiAddress, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is closed before parsing, so a JSON error leaves no dialog open; such
                // errors are only printed.
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String result_code = jsonObject.getString("result_code");
                    if ("200".equals(result_code)) {
                        // The data field is read as a string and then parsed again, so a server
                        // reply with data nested as an object or as a JSON string both parse.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        remark = data.getString("remark");
                        community_name = data.getString("order_name");
                        JSONArray array = data.getJSONArray("list");
                        // An empty list only shows a toast; the previous list and header texts
                        // stay on screen.
                        if (array.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            // A fresh list is built off the adapter's reference and only handed to
                            // the adapter inside runOnUiThread, so the adapter never sees a
                            // half-filled list.
                            list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object_entity = (JSONObject) array.get(i);
                                WarehouseInfoEntity warehouseInfoEntity = new WarehouseInfoEntity();
                                warehouseInfoEntity.setMateriel_id(object_entity.getString("materiel_id"));
                                warehouseInfoEntity.setMateriel_code(object_entity.getString("materiel_code"));
                                warehouseInfoEntity.setMateriel_name(object_entity.getString("materiel_name"));
                                warehouseInfoEntity.setSpecifications(object_entity.getString("specifications"));
                                warehouseInfoEntity.setCompany(object_entity.getString("company"));
                                warehouseInfoEntity.setNumber(object_entity.getString("number"));
                                warehouseInfoEntity.setAdmin_name(object_entity.getString("name"));
                                warehouseInfoEntity.setCreat_time(object_entity.getString("add_time"));
                                warehouseInfoEntity.setSend_number(object_entity.getString("send_number"));
                                warehouseInfoEntity.setMateriel_attr_id(object_entity.getString("materiel_attr_id"));
                                warehouseInfoEntity.setChoice(object_entity.getString("choice"));
                                // Every loaded row starts as not scanned; onActivityResult changes
                                // this when its QR code is matched.
                                warehouseInfoEntity.setType("未扫码");
                                list.add(warehouseInfoEntity);
                                // Rows with choice "0" belong to no group; any other choice value
                                // names a group whose quantities must add up to one total.
                                if (!"0".equals(object_entity.getString("choice"))) {
                                    if (listF.size() > 0) {

                                        String f = "0";
                                        // Adds a group only if its choice value is not already in
                                        // listF, so with rows (choice 2, number 5) and (choice 2,
                                        // number 3) the entry stays {"2","5"}.
                                        for (int k = 0; k < listF.size(); k++) {
                                            if (listF.get(k)[0].equals(object_entity.getString("choice"))) {
                                                f = "1";
                                            }
                                        }
                                        if ("0".equals(f)) {
                                            String[] appdata = {object_entity.getString("choice"), object_entity.getString("number")};
                                            listF.add(appdata);
                                        }
                                    } else {
                                        String[] appdata = {object_entity.getString("choice"), object_entity.getString("number")};
                                        listF.add(appdata);
                                    }
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    text1.setText(community_name);
                                    text2.setText(remark);
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        // Result code 203 logs the user out instead of showing a message.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(DeliveryQrcodeActivity.this);
                            }
                        });
                    } else {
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
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // Network failures show a connectivity toast; list stays as it was.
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
     * 出库
     */
    private void sendFinishRequest() {
        // Checks every row before submitting, then posts the scanned rows; every early return also
        // closes the loading dialog it opened.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("city_id", Cid);
        params.put("materiel_order", order);
        if (list.size() <= 0) {
            showToast("请添加物料后再进行出库！");
            dismissLoadingDialog();
            return;
        }
        final JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                // An empty quantity on any row stops the whole submit.
                if ("".equals(list.get(i).getNumber())) {
                    showToast("请输入所有物料的数量后再进行出库！");
                    dismissLoadingDialog();
                    return;
                } else {
                    if (!"0".equals(list.get(i).getChoice())) {//是否是可选物料
                        // Adds up the quantities of all rows sharing this row's choice value, this
                        // row included, then compares the sum with the group's total in listF.
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(i).getChoice().equals(list.get(j).getChoice())) {//是同一组
                                if ("".equals(list.get(j).getNumber())) {//数量是否已填写
                                    showToast("请输入所有物料的数量后再进行出库！");
                                    dismissLoadingDialog();
                                    count = 0;
                                    return;
                                } else {
                                    count += Integer.parseInt(list.get(j).getNumber());
                                }
                            }
                        }
                        // If the choice value appears in listF more than once, the last matching
                        // entry wins; if it is absent, flag stays 0.
                        for (int j = 0; j < listF.size(); j++) {
                            if (list.get(i).getChoice().equals(listF.get(j)[0])) {
                                flag = Integer.parseInt(listF.get(j)[1]);
                            }
                        }
                        // Example: listF has {"2","5"} and group 2 rows hold 3 and 2, so count 5
                        // equals flag 5 and passes; with 3 and 3 count is 6 and the submit stops.
                        // The group is checked again for each of its rows.
                        if (flag != count) {
                            showToast("可选物料数量有误！");
                            dismissLoadingDialog();
                            count = 0;
                            flag = 0;
                            return;
                        } else {
                            count = 0;
                            flag = 0;
                        }
                    }
                    // Rows not yet scanned are left out of the payload but still pass through the
                    // quantity checks above.
                    if ("已扫码".equals(list.get(i).getType())) {
                        qcodeNum += 1;
                        object.put("materiel_attr_id", list.get(i).getMateriel_attr_id());
                        object.put("number", list.get(i).getNumber());
                        object.put("choice", list.get(i).getChoice());
                        array.put(object);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // At least one scanned row must be in the payload; otherwise the user is asked to finish
        // scanning.
        if (qcodeNum == 0) {
            showToast("请扫描完物料后再进行出库！");
            dismissLoadingDialog();
            return;
        }
        // The payload is a JSON array of {materiel_attr_id, number, choice} objects, one per
        // scanned row, in list order.
        params.put("data", array.toString());
        String apiAddress;
        if ("false".equals(Constants.getSendMateriel())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        } else {
            apiAddress = Constants.getSendMateriel();
        }
        NetUtils.getInstance().postDataAsynToNet(apiAddress, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String result_code = jsonObject.getString("result_code");
                    // On success the server message is shown and the activity closes, returning to
                    // the previous screen.
                    if ("200".equals(result_code)) {
                        final String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(DeliveryQrcodeActivity.this);
                            }
                        });
                    } else {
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
     * Binds each WarehouseInfoEntity to a row view and writes quantity edits from the row's
     * EditText back into the same entity objects held by list.
     */
    class MyAdapter extends BaseAdapter {
        private List<WarehouseInfoEntity> list;

        /**
         * Stores the given list by reference, so in-place changes to the entities show up after
         * notifyDataSetChanged.
         */
        public void setDatas(List<WarehouseInfoEntity> datas) {
            this.list = datas;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public WarehouseInfoEntity getItem(final int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // Row position is used as the id; rows have no stable id of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // A TextWatcher is attached only when a view is first inflated; recycled views
                // reuse it, which is why it reads the row from finalHolder.position rather than a
                // captured index.
                convertView = View.inflate(getApplicationContext(), R.layout.deliveryqrcode_item, null);
                holder = new ViewHolder();
                holder.title = (LinearLayout) convertView.findViewById(R.id.title);
                holder.b_g = (LinearLayout) convertView.findViewById(R.id.b_g);
                holder.text5 = (TextView) convertView.findViewById(R.id.text5);
                holder.text6 = (TextView) convertView.findViewById(R.id.text6);
                holder.text7 = (EditText) convertView.findViewById(R.id.text7);
                holder.text8 = (TextView) convertView.findViewById(R.id.text8);
                holder.text9 = (TextView) convertView.findViewById(R.id.text9);
                holder.text10 = (TextView) convertView.findViewById(R.id.text10);
                holder.text11 = (TextView) convertView.findViewById(R.id.text11);
                final ViewHolder finalHolder = holder;
                holder.text7.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (!ischange) {
                            // Writes user input into whichever row this view currently shows; with
                            // ischange true the binding code's own setText calls are skipped.
                            list.get(finalHolder.position).setNumber(String.valueOf(s));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Updated on every bind so the shared TextWatcher of a recycled view writes to the row
            // now displayed.
            holder.position = position;
            // The header strip inside the item layout is shown only on the first row, so it acts
            // as a list header.
            if (position == 0) {
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
            }
            holder.text5.setText("" + (position + 1));
            holder.text6.setText(list.get(position).getMateriel_name());
            // Guard raised before the programmatic setText calls below and lowered after them, so
            // these calls never change the entity's number.
            ischange = true;
            // A quantity of "0" is shown as an empty editable field with the hint "unlimited"; the
            // stored "0" stays until the user types.
            if ("0".equals(list.get(holder.position).getNumber())){
                holder.text7.setFocusable(true);
                holder.text7.setFocusableInTouchMode(true);
                holder.text7.requestFocus();
                holder.text7.setHint("无限制");
                holder.text7.setText("");
            }else {
                // Rows in a choice group stay editable so the group total can be split; rows with
                // choice "0" show their quantity read-only.
                if (!"0".equals(list.get(holder.position).getChoice())) {
                    holder.text7.setFocusable(true);
                    holder.text7.setFocusableInTouchMode(true);
                    holder.text7.requestFocus();
                    holder.text7.setText(list.get(holder.position).getNumber());
                } else {
                    holder.text7.setText(list.get(holder.position).getNumber());
                    holder.text7.setFocusable(false);
                }
            }
            ischange = false;
            holder.text8.setText(list.get(position).getSpecifications());
            holder.text9.setText(list.get(position).getAdmin_name());
            holder.text10.setText(list.get(position).getCreat_time());
            holder.text11.setText(list.get(position).getType());
            return convertView;
        }
    }

    /**
     * Caches the row's child views and the position it currently shows, so the TextWatcher knows
     * which entity to update.
     */
    class ViewHolder {
        LinearLayout title;
        LinearLayout b_g;
        TextView text5;
        TextView text6;
        EditText text7;
        TextView text8;
        TextView text9;
        TextView text10;
        TextView text11;
        int position;
    }

    /**
     * Takes a View so it matches the click-handler signature; closes the screen with a slide-out
     * animation.
     */
    public void finishAc(View view){
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
