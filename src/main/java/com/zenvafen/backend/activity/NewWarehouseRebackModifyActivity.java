/*
 * Loads an existing return record by the id passed in the intent, lets the user edit its kind,
 * material rows, remark, device numbers and up to two photos, and posts the edited record back.
 * initView wires the widgets and then calls sendChargeInfoRequest, which fills the shared static
 * list, the photo list datas and the type. Scans go through CaptureActivity and onActivityResult:
 * type "2" goes to sendQrcodeRequest, which opens a template dialog merged into list, and the
 * other types go to sendQrcodeRequest2, which adds one material row. When any photo is local,
 * submitting uploads each one with sendUpFileRequest, and the callback that finds every upload
 * done calls sendOperationInfoRequest for type "2" or sendOperationInfoRequest2 otherwise.
 * Whenever list is replaced, the adapter on screen must be given it again through setDatas, since
 * each adapter keeps its own reference.
 */
package com.zenvafen.backend.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.base.version;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.entity.WarehouseEntity;
import com.zenvafen.backend.qrcode.CaptureActivity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;
import com.zenvafen.backend.utils.compressImageS;
import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on helpers that are called unqualified and not defined here, such as showLoadingDialog,
 * showToast, getStringSharePreferences, Logout and openActivity.
 */
public class NewWarehouseRebackModifyActivity extends BaseActivity {
    /**
     * Request code for the CaptureActivity scan; onActivityResult sends results with this code to
     * one of the two scan lookups.
     */
    public static final int REQUEST_CODE = 111;//扫描二维码返回参数
    private TextView mTitle;

    private ScrollListView listView;
    /**
     * Rows of the record being edited, held at class level rather than per instance; onDestroy
     * replaces it with an empty list, and every other replacement here is followed by setDatas on
     * the adapter in use.
     */
    public static List<WarehouseEntity> list = new ArrayList<>();
    /**
     * MyAdapter shows rows for type "2" with two editable counts; MyAdapter2 shows rows for the
     * other types with one count and a delete control. Only one of them is set on listView at a
     * time.
     */
    MyAdapter myAdapter;
    MyAdapter2 myAdapter2;

    private EditText remark;
    private Spinner spinner;
    private TextView updata;
    private TextView num;
    private ImageView qrcode;
    private TextView select;
    private TextView number;

    private Dialog dialog;

    private ScrollGridView grid1;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    /**
     * Photo entries, each a map whose "path" is either an http URL of a photo already on the
     * server or a local file path still to upload; the grid adapter holds this same list object.
     */
    private List<Map<String, Object>> datas;//装图片地址的集合
    private final int PHOTO_REQUEST_CAREMA = 1;//请求相机
    private final int PHOTO_REQUEST_GALLERY = 2;//请求相册
    private File tempFile;
    /**
     * Folder under external storage that uploadImage creates if it is absent; the grid's delete
     * button removes a local file from disk only when its path starts with this folder.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Rebuilt on each submit with one entry per local photo being uploaded; an entry's index in
     * this list is the id passed to sendUpFileRequest.
     */
    private List<PhoneEntity> listPhone;//记录照片的状态
    private boolean submitted;// 每张图片的回调都会检查，每次提交只提交一次
    /**
     * Collects one object with img_id and url per photo uploaded in the current submit; it is sent
     * as returned_img and emptied on every upload or submission failure.
     */
    private JSONArray array1 = new JSONArray();

    /**
     * Kind of return as the text "1", "2" or "3", one more than the spinner position. "2" selects
     * the device flow with MyAdapter, the device-number field and sendOperationInfoRequest; the
     * others use MyAdapter2 and sendOperationInfoRequest2.
     */
    private String type = "1";
    private RelativeLayout rl;
    private TextView line;

    /**
     * Set to true around programmatic setText calls in the adapters, so their text watchers skip
     * those changes and record only what the user types.
     */
    private boolean ischange = true;

    /**
     * Labels of the spec options from the last sendChargeRecordRequest, in the same order as
     * listG, so one dialog choice index picks both.
     */
    String[] Pname;
    /**
     * Label of the last spinner choice; the selection listener clears list only when the newly
     * chosen label differs from it.
     */
    private String oldName = "";

    /**
     * Last text returned by the scanner, sent as device_id for type "2" or as code for the other
     * types.
     */
    private String code = "";

    /**
     * Rows of the template dialog built by sendQrcodeRequest; its text watchers and spec picker
     * write into these objects, and confirmed rows are merged into list.
     */
    private List<WarehouseEntity> listC=new ArrayList<>();

    /**
     * Spec options for the template row whose name was tapped, matched by index to Pname.
     */
    private List<WarehouseEntity> listG=new ArrayList<>();

    /**
     * Set from the loaded record and overwritten by each type "2" scan; only
     * sendOperationInfoRequest sends it.
     */
    private String community_name="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_warehouse_reback_modify);
        // The VM policy is replaced before any view is set up, so it is in force before the first
        // photo is picked.
        initPhotoError();
        initView();
    }

    /**
     * Id of the return record being edited, read from the "Rid" intent extra; it is sent as
     * returned_id with the detail query and with both submissions.
     */
    private String Rid = "";

    private void initView() {
        Rid = getIntent().getStringExtra("Rid");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("申请退回");
        listView = (ScrollListView) findViewById(R.id.listView);
        remark = (EditText) findViewById(R.id.remark);
        spinner = (Spinner) findViewById(R.id.spinner);
        updata = (TextView) findViewById(R.id.updata);
        number = (TextView) findViewById(R.id.number);
        num = (TextView) findViewById(R.id.num);
        grid1 = (ScrollGridView) findViewById(R.id.grid1);
        rl = (RelativeLayout) findViewById(R.id.rl);
        line = (TextView) findViewById(R.id.line);
        select = (TextView) findViewById(R.id.select);
        qrcode = (ImageView) findViewById(R.id.qrcode);
        // Both adapters are created up front because the spinner listener and the loaded record
        // may switch listView between them.
        myAdapter = new MyAdapter();
        myAdapter2 = new MyAdapter2();
        // The first spinner entry, type "1", uses MyAdapter2, so that adapter is shown until the
        // record loads.
        myAdapter2.setDatas(list);
        listView.setAdapter(myAdapter2);

        // The label order fixes the type: index 0 means "1", index 1 means "2" (the device flow)
        // and index 2 means "3".
        Tname.add("物料更换");
        Tname.add("拆除设备");
        Tname.add("新料退还");

        // Starting from the first label means the listener's first report of position 0 finds no
        // change and leaves list untouched.
        oldName = Tname.get(0);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                Tname);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setDropDownVerticalOffset(80);
        spinner.setDropDownHorizontalOffset(80);
        spinner.setLayoutMode(Spinner.MODE_DROPDOWN);
        // Position 0 matches the initial type "1".
        spinner.setSelection(0, true);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 1 gives "2"; this runs on every report, even when the
                // label has not changed.
                type = (position + 1) + "";
                // Positions 0 and 2 use MyAdapter2 and hide the device-number field; position 1
                // uses MyAdapter and shows it. In each branch a changed label starts an empty list
                // and binds the matching adapter to it.
                if (position == 0) {
                    if (!oldName.equals(Tname.get(position))) {
                        // A new list object, so the adapter must receive it through setDatas;
                        // setting the adapter on listView again redraws the rows from scratch.
                        list = new ArrayList<>();
                        myAdapter2.setDatas(list);
                        listView.setAdapter(myAdapter2);
                        number.setVisibility(View.GONE);
                        num.setHint("扫码物料码");
                    }
                    oldName = Tname.get(position);
                } else if (1 == position) {
                    if (!oldName.equals(Tname.get(position))) {
                        list = new ArrayList<>();
                        myAdapter.setDatas(list);
                        listView.setAdapter(myAdapter);
                        number.setVisibility(View.VISIBLE);
                        num.setHint("扫码设备号");
                    }
                    oldName = Tname.get(position);
                } else if (2 == position) {
                    if (!oldName.equals(Tname.get(position))) {
                        list = new ArrayList<>();
                        myAdapter2.setDatas(list);
                        listView.setAdapter(myAdapter2);
                        number.setVisibility(View.GONE);
                        num.setHint("扫码物料码");
                    }
                    oldName = Tname.get(position);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Scanning needs the camera, so the scanner only opens once that permission is held.
        qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From Android 6.0 the camera permission is checked at run time; on older versions
                // the scanner opens straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    List<String> permissionList = new ArrayList<>();
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.CAMERA);
                        // When the permission is missing, this tap only asks for it; the scanner
                        // opens on a later tap once it is granted.
                        requestPermissions(permissionList.toArray(new String[permissionList.size()]), 0);
                    } else {
                        Intent intent = new Intent(NewWarehouseRebackModifyActivity.this, CaptureActivity.class);
                        intent.putExtra("close", "1");
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                } else {
                    Intent intent = new Intent(NewWarehouseRebackModifyActivity.this, CaptureActivity.class);
                    intent.putExtra("close", "1");
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });

        datas = new ArrayList<>();
        // At most two photos may be attached.
        int maxImages = Integer.parseInt("2");
        // The adapter gets one more than the photo limit so the "+" tile fits into the count: with
        // 0 or 1 photos it shows them plus the tile, and with 2 photos the count reaches 3 and the
        // tile is dropped.
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(
                datas, NewWarehouseRebackModifyActivity.this, maxImages + 1);
        grid1.setAdapter(gridViewAddImgesAdpter);
        // Taking focus away from the form fields before the picker opens ends any text editing in
        // progress.
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                grid1.setFocusable(true);
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();
                if (datas.size() >= maxImages) {
                    return;
                }
                // While fewer than two photos are present, any tap on the grid, including a tap on
                // an existing photo, opens a single-image picker with the camera. The result comes
                // back under PHOTO_REQUEST_CAREMA.
                ImageSelector
                        .builder()
                        .useCamera(true)
                        .setSingle(true)
                        .canPreview(true)
                        .start(NewWarehouseRebackModifyActivity.this, PHOTO_REQUEST_CAREMA);
            }
        });

        // Opens NewWarehouseSelectActivity with flag "Re" and no result code; on return, onResume
        // binds whatever the static list then holds.
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("flag","Re");
                openActivity(NewWarehouseSelectActivity.class, bundle);
            }
        });
        // Submit runs the checks below and then either uploads local photos first or sends the
        // record directly.
        updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A type "2" submission needs at least one scanned device number in the field.
                if ("2".equals(type)) {
                    if ("".equals(number.getText().toString().trim())) {
                        showToast("请获取设备号后再进行提交！");
                        return;
                    }
                }

                // The submit is blocked when any row of type "1" has both counts equal to "0".
                // Rows added by sendQrcodeRequest2 start that way, so the user must enter a count
                // first. Only the exact text "0" matches, so an empty field passes this check.
                boolean flag = false;
                for (int i = 0; i < list.size(); i++) {
                    if ("1".equals(list.get(i).getType())) {
                        if (("0").equals(list.get(i).getVerified_number()) && ("0").equals(list.get(i).getSend_number())) {
                            flag = true;
                        }
                    }

                }
                if (flag) {
                    showToast("请正确填写数量！");
                    return;
                }

                // Photos whose path starts with http are already on the server; only local paths
                // need an upload before the record can be sent.
                boolean aBoolean = false;
                for (int i = 0; i < datas.size(); i++) {
                    if (!datas.get(i).get("path").toString().startsWith("http")) {
                        aBoolean = true;
                    }
                }
                // Photos already on the server get no upload and no entry in array1 on this path.
                if (datas.size() > 0 && aBoolean) {
                    showLoadingDialog("正在提交,请稍后...");
                    // The upload callbacks read submitted, array1 and listPhone, so these are
                    // reset before the first upload starts.
                    submitted = false;
                    array1 = new JSONArray();
                    listPhone = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        if (!datas.get(i).get("path").toString().startsWith("http")) {
                            PhoneEntity p = new PhoneEntity();
                            p.setCid("");
                            p.setType("");
                            p.setTime(new Date(System.currentTimeMillis()));
                            p.setNumber("");
                            p.setFlag("正在上传");
                            // The file uploaded is the one at whatever path
                            // compressImageS.compressImage returns for the picked path.
                            p.setPath(compressImageS.compressImage(datas.get(i).get("path").toString()));
                            // Ids run 1, 2 in the order the uploads start; the callbacks use the
                            // list index passed below instead, which is the id minus one.
                            p.setId(listPhone.size() + 1);
                            p.setInnerNum("");
                            p.setHid("");
                            p.setPeid("");
                            p.setPid("");
                            listPhone.add(p);
                            // Each completion check runs in a runnable posted to the main thread,
                            // and that runnable cannot run until this click handler has returned,
                            // so every check sees all entries added in this loop.
                            sendUpFileRequest(p, listPhone.size() - 1);
                        }
                    }
                } else {
                    // No local photos, meaning none at all or only server URLs, so the record goes
                    // out directly and no loading dialog is shown.
                    if ("2".equals(type)) {
                        sendOperationInfoRequest();
                    } else {
                        sendOperationInfoRequest2();
                    }

                }
            }
        });
        // The detail query runs last, after every listener is in place, so its result lands on
        // fully wired widgets.
        sendChargeInfoRequest();
    }

    @Override
    protected void onResume() {
        // Binds the static list again on every return to this screen, because a public static
        // field may have been replaced by code outside this instance; type chooses the adapter.
        if ("2".equals(type)) {
            myAdapter.setDatas(list);
            myAdapter.notifyDataSetChanged();
        } else {
            myAdapter2.setDatas(list);
            myAdapter2.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Empties the static list so the next opening of this screen does not begin with these
        // rows.
        list = new ArrayList<>();
        super.onDestroy();
    }

    /**
     * Loads the record named by Rid: its rows go into list, its photos into datas, and its type,
     * remark, community name and device numbers into fields, and then the spinner, adapter and
     * views are set to match. Nothing is requested when the endpoint getter returns the text
     * "false".
     */
    private void sendChargeInfoRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("returned_id", Rid);
        if ("false".equals(Constants.getReturnedMaterielDetails())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getReturnedMaterielDetails();
        // Any result_code other than "200" and "203" shows the server's msg; a body that does not
        // parse as the expected JSON is only logged.
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body string can be read only once, so it is kept in result for all parsing
                // below.
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getString("result_code");
                    String msg = obj.getString("msg");
                    if ("200".equals(code)) {
                        // A new list object; it is handed to the adapters inside the UI runnable
                        // further down.
                        list = new ArrayList<>();
                        JSONObject data = new JSONObject(obj.getString("data"));
                        JSONArray jsonArray = data.getJSONArray("returned_info");
                        JSONArray jsonArrayImg = data.getJSONArray("returned_img");
                        JSONArray jsonArrayNO = data.getJSONArray("device_number");
                        // type is set as soon as the body parses, before the row check, so it
                        // changes even when no rows come back.
                        type = data.getString("type");
                        community_name = data.getString("community_name");
                        String re = data.getString("remark");
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = (JSONObject) jsonArray.get(i);
                                WarehouseEntity e = new WarehouseEntity();
                                e.setMateriel_id(temp.getString("materiel_id"));
                                e.setMateriel_code(temp.getString("materiel_code"));
                                e.setMateriel_name(temp.getString("materiel_name"));
                                e.setSpecifications(temp.getString("specifications"));
                                // Type "2" rows map available_num and damag_num onto the two
                                // counts; the other types map number and receive_number.
                                if ("2".equals(type)) {
                                    e.setVerified_number(temp.getString("available_num"));
                                    e.setSend_number(temp.getString("damag_num"));
                                } else {
                                    e.setVerified_number(temp.getString("number"));
                                    e.setSend_number(temp.getString("receive_number"));
                                }
                                // Every loaded row is marked "1", so the submit check against two
                                // "0" counts applies to all of them.
                                e.setType("1");
                                list.add(e);
                            }
                            List<Map<String, Object>> imgs = new ArrayList<>();
                            for (int i = 0; i < jsonArrayImg.length(); i++) {
                                JSONObject temp = (JSONObject) jsonArrayImg.get(i);
                                Map<String, Object> map = new HashMap<>();
                                map.put("path", temp.getString("url"));
                                imgs.add(map);
                            }
                            // Builds the comma-ended text for the device-number field; for
                            // example, ids A and B give "A,B,". Each id is appended to the field's
                            // current value, which starts empty.
                            for (int i = 0; i < jsonArrayNO.length(); i++) {
                                device_number = device_number + jsonArrayNO.get(i).toString() + ",";
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The grid adapter shares datas, so adding here and notifying
                                    // is enough to show the server photos.
                                    datas.addAll(imgs);
                                    gridViewAddImgesAdpter.notifyDataSetChanged();
                                    // type must be "1", "2" or "3" here, or parseInt or the Tname
                                    // lookup throws.
                                    spinner.setSelection(Integer.parseInt(type) - 1, true);
                                    remark.setText(re);
                                    number.setText(device_number);
                                    // oldName now matches the loaded type, so when the selection
                                    // listener reports this position it sees no change and keeps
                                    // the loaded rows instead of clearing them.
                                    oldName = Tname.get(Integer.parseInt(type) - 1);
                                    // The loaded list is bound to the matching adapter here
                                    // directly, because the listener skips that step when the
                                    // label is unchanged.
                                    if ("1".equals(type)) {
                                        spinner.setSelection(0, true);
                                        myAdapter2.setDatas(list);
                                        listView.setAdapter(myAdapter2);
                                        number.setVisibility(View.GONE);
                                        num.setHint("扫码物料码");
                                    } else if ("2".equals(type)) {
                                        spinner.setSelection(1, true);
                                        myAdapter.setDatas(list);
                                        listView.setAdapter(myAdapter);
                                        number.setVisibility(View.VISIBLE);
                                        num.setHint("扫码设备号");
                                    } else {
                                        spinner.setSelection(2, true);
                                        myAdapter2.setDatas(list);
                                        listView.setAdapter(myAdapter2);
                                        number.setVisibility(View.GONE);
                                        num.setHint("扫码物料码");
                                    }
                                }
                            });

                        }

                    } else if ("203".equals(code)) {
                        // On "203" the session is ended through Logout instead of showing a
                        // message.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseRebackModifyActivity.this);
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
        });
    }

    /**
     * Type "2" scan: fetches the template for the scanned device, lets the user set counts and
     * pick specs in a dialog, then merges the confirmed rows into list and appends the device id
     * to the device-number field.
     */
    private void sendQrcodeRequest() {
        showLoadingDialog("正在扫码,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("device_id", code);
        if ("false".equals(Constants.getReturnedTemplate())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getReturnedTemplate();
        // The response also carries the device id, which the dialog shows and the duplicate check
        // compares.
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getString("result_code");
                    if (code.equals("200")) {
                        JSONObject data = new JSONObject(obj.getString("data"));
                        // Replaced on each successful scan, so listC holds only the rows of the
                        // dialog about to open.
                        listC = new ArrayList<>();
                        String device_id = data.getString("device_id");
                       // The community name of the latest scanned device replaces the loaded one
                       // and is the value sendOperationInfoRequest sends.
                       community_name= data.getString("community_name");
                        JSONArray jsonArray = data.getJSONArray("template");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject temp = (JSONObject) jsonArray.get(i);
                            WarehouseEntity e = new WarehouseEntity();
                            e.setOther_attr(temp.getString("name"));
                            e.setType(temp.getString("type"));
                            e.setCode_id(temp.getString("materiel_ids"));
                            listC.add(e);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A device id already in the field, compared against its
                                // comma-split parts, is refused; for example, field "A,B," and
                                // device "B" give a duplicate.
                                boolean flag = false;
                                if (!"".equals(number.getText().toString().trim())) {
                                    String[] split = number.getText().toString().trim().split(",");
                                    for (int i = 0; i < split.length; i++) {
                                        if (device_id.equals(split[i])) {
                                            flag = true;
                                        }
                                    }
                                }
                                if (flag) {
                                    showToast("重复设备号！");
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(NewWarehouseRebackModifyActivity.this);
                                    // 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
                                    View view = View.inflate(NewWarehouseRebackModifyActivity.this, R.layout.edit_dialog_w, null);
                                    // 设置我们自己定义的布局文件作为弹出框的Content
                                    builder.setView(view);
                                    // Not cancelable, so only the two buttons close the dialog.
                                    builder.setCancelable(false);
                                    LinearLayout line = (LinearLayout) view.findViewById(R.id.ll1);
                                    TextView num = (TextView) view.findViewById(R.id.num);
                                    TextView yes = (TextView) view.findViewById(R.id.yes);
                                    TextView no = (TextView) view.findViewById(R.id.no);
                                    num.setText("设备号:" + device_id);

                                    for (int i = 0; i < listC.size(); i++) {
                                        try {
                                            View item1 = View.inflate(NewWarehouseRebackModifyActivity.this, R.layout.wh_receive_item9, null);
                                            LinearLayout title = (LinearLayout) item1.findViewById(R.id.title);
                                            TextView line1 = (TextView) item1.findViewById(R.id.line1);
                                            TextView text5 = (TextView) item1.findViewById(R.id.text5);
                                            EditText text6 = (EditText) item1.findViewById(R.id.text6);
                                            EditText text7 = (EditText) item1.findViewById(R.id.text7);

                                            // Only the first row shows the column header and its
                                            // divider.
                                            if (i == 0) {
                                                title.setVisibility(View.VISIBLE);
                                                line1.setVisibility(View.VISIBLE);
                                            } else {
                                                title.setVisibility(View.GONE);
                                                line1.setVisibility(View.GONE);
                                            }
                                            // Rows of template type "1" start with counts 1 and 0
                                            // and show a marker after the name; other rows start
                                            // at 0 and 0. The entity fields are set here as well,
                                            // because the watchers are attached afterwards and
                                            // fire only on later edits.
                                            if ("1".equals(listC.get(i).getType())) {
                                                text5.setText(Html.fromHtml("<font color=\"#333333\">" + listC.get(i).getOther_attr() + "</font><font color=\"#fd4e57\">▼</font>"));
                                                text6.setText("1");
                                                listC.get(i).setVerified_number("1");
                                                listC.get(i).setSend_number("0");
                                            } else {
                                                text5.setText(listC.get(i).getOther_attr());
                                                text6.setText("0");
                                                listC.get(i).setVerified_number("0");
                                                listC.get(i).setSend_number("0");
                                            }
                                            text7.setText("0");
                                            // Each row's watchers and click handler capture their
                                            // own index into listC.
                                            int finalI1 = i;
                                            text6.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                }

                                                @Override
                                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                    // The raw text is stored, so an emptied field leaves
                                                    // "" and any typed text reaches the checks and the
                                                    // merge unchanged.
                                                    listC.get(finalI1).setVerified_number(String.valueOf(s));
                                                }

                                                @Override
                                                public void afterTextChanged(Editable s) {

                                                }
                                            });
                                            text7.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                }

                                                @Override
                                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                    listC.get(finalI1).setSend_number(String.valueOf(s));
                                                }

                                                @Override
                                                public void afterTextChanged(Editable s) {

                                                }
                                            });

                                            int finalI = i;
                                            text5.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Tapping the name loads the spec options for this
                                                    // template row and writes the choice into listC at
                                                    // this index.
                                                    sendChargeRecordRequest(listC.get(finalI).getCode_id(), text5, finalI);
                                                }
                                            });
                                            line.addView(item1);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    final AlertDialog mDialog = builder.create();
                                    mDialog.show();
                                    yes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Every row is checked before any merging. flag marks
                                            // a row with no spec that is either required, being of
                                            // type "1", or has counts entered; flag2 marks a row
                                            // with a spec but both counts "0".
                                            boolean flag = false;
                                            boolean flag2 = false;
                                            for (int i = 0; i < listC.size(); i++) {
                                                // "0" must be the exact text, so a field left empty
                                                // or holding "00" counts as not empty.
                                                boolean empty = ("0").equals(listC.get(i).getVerified_number()) && ("0").equals(listC.get(i).getSend_number());
                                                if ("".equals(listC.get(i).getMateriel_id()) || listC.get(i).getMateriel_id() == null) {
                                                    // 类型为1时必须选择规格；未选规格的其他项不能填写数量
                                                    if ("1".equals(listC.get(i).getType()) || !empty) {
                                                        flag = true;
                                                    }
                                                } else if (empty) {
                                                    flag2 = true;
                                                }
                                            }
                                            if (flag) {
                                                showToast("规格选择有误！");
                                                return;
                                            }
                                            if (flag2) {
                                                showToast("请正确填写数量！");
                                                return;
                                            }
                                            // Merges by material id. A row already in list gets
                                            // its counts added; otherwise the template row object
                                            // itself is appended, so later edits in MyAdapter
                                            // change that same object.
                                            for (int i = 0; i < listC.size(); i++) {
                                                boolean t = false;
                                                for (int j = 0; j < list.size(); j++) {
                                                    if (list.get(j).getMateriel_id().equals(listC.get(i).getMateriel_id())) {
                                                        if ((list.get(j).getVerified_number() == null || "".equals(list.get(j).getVerified_number()))) {
                                                            // A missing or empty count in list takes the dialog
                                                            // text as it is; otherwise the two are added, for
                                                            // example "3" plus "2" stores "5".
                                                            list.get(j).setVerified_number(listC.get(i).getVerified_number());
                                                        } else {
                                                            // Both sides must be decimal integer text at this
                                                            // point (a blank dialog count counts as 0),
                                                            // because Integer.parseInt throws
                                                            // NumberFormatException on anything else, including
                                                            // text the user typed into the dialog.
                                                            int a = Integer.parseInt(list.get(j).getVerified_number());
                                                            int b = parseCount(listC.get(i).getVerified_number());
                                                            list.get(j).setVerified_number("" + (a + b));
                                                        }

                                                        if ((list.get(j).getSend_number() == null || "".equals(list.get(j).getSend_number()))) {
                                                            list.get(j).setSend_number(listC.get(i).getSend_number());
                                                        } else {
                                                            int aa = Integer.parseInt(list.get(j).getSend_number());
                                                            int bb = parseCount(listC.get(i).getSend_number());
                                                            list.get(j).setSend_number("" + (aa + bb));
                                                        }

                                                        t = true;
                                                    }
                                                }
                                                // No row matched: rows with a spec are always
                                                // appended, and rows without one only when a count
                                                // is not "0".
                                                if (!t) {
                                                    if ("".equals(listC.get(i).getMateriel_id()) || listC.get(i).getMateriel_id() == null) {
                                                        //小料
                                                        if (!(("0").equals(listC.get(i).getVerified_number()) && ("0").equals(listC.get(i).getSend_number()))) {
                                                            list.add(listC.get(i));
                                                        }
                                                    } else {
                                                        list.add(listC.get(i));
                                                    }
                                                }
                                            }

                                            // The field text grows, for example from "A," to
                                            // "A,B," for device B, keeping the comma-ended form
                                            // that is also built when the record loads.
                                            number.setText(number.getText().toString().trim() + device_id + ",");
                                            mDialog.dismiss();
                                            // The shared list may have grown or changed counts, so
                                            // MyAdapter is given it again and redrawn.
                                            myAdapter.setDatas(list);
                                            myAdapter.notifyDataSetChanged();
                                        }
                                    });
                                    no.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mDialog.dismiss();
                                        }
                                    });
                                }

                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseRebackModifyActivity.this);
                            }
                        });
                    } else {
                        String msg = obj.getString("msg");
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
     * Loads the specs allowed for one template row, given by its materiel_ids, and shows them as a
     * pick list. A choice copies id, code, name, spec and company into listC at index ii and puts
     * its label into the tapped view t.
     */
    private void sendChargeRecordRequest(String mId, TextView t, int ii) {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("materiel_ids", mId);
        if ("false".equals(Constants.getTemplateMateriel())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getTemplateMateriel();
        // A result_code of "200" with an empty data array shows a toast and opens no list.
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getString("result_code");
                    String msg = obj.getString("msg");
                    if ("200".equals(code)) {
                        listG = new ArrayList<>();
                        JSONArray jsonArray = obj.getJSONArray("data");
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            // Pname and listG are filled in the same loop, so label i and option i
                            // describe the same material.
                            Pname = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = (JSONObject) jsonArray.get(i);
                                WarehouseEntity e = new WarehouseEntity();
                                e.setMateriel_id(temp.getString("materiel_id"));
                                e.setMateriel_code(temp.getString("materiel_code"));
                                e.setMateriel_name(temp.getString("materiel_name"));
                                e.setSpecifications(temp.getString("specifications"));
                                e.setCompany(temp.getString("company"));
                                listG.add(e);
                                // Each label is the material name followed directly by its spec.
                                Pname[i] = temp.getString("materiel_name") + temp.getString("specifications");
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(NewWarehouseRebackModifyActivity.this);
                                    builder.setTitle("选择规格：");
                                    builder.setCancelable(true);
                                    builder.setIcon(R.mipmap.logo);
                                    builder.setItems(Pname, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            t.setText(Pname[which]);
                                            // Setting a materiel_id here is what lets the dialog's
                                            // confirm checks accept this row.
                                            listC.get(ii).setMateriel_id(listG.get(which).getMateriel_id());
                                            listC.get(ii).setMateriel_code(listG.get(which).getMateriel_code());
                                            listC.get(ii).setMateriel_name(listG.get(which).getMateriel_name());
                                            listC.get(ii).setSpecifications(listG.get(which).getSpecifications());
                                            listC.get(ii).setCompany(listG.get(which).getCompany());
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create();
                                    builder.create().show();
                                }
                            });

                        }

                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseRebackModifyActivity.this);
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
        });
    }

    /**
     * Scan for types "1" and "3": looks up a single material by the scanned code and adds it as a
     * new row with counts "0", unless a row with the same material id is already in list.
     */
    private void sendQrcodeRequest2() {
        showLoadingDialog("正在扫码,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("code", code);
        if ("false".equals(Constants.getScanCodeNW())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getScanCodeNW();
        // The row object is built on the callback's thread, but list is touched only inside the UI
        // runnable.
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getString("result_code");
                    if (code.equals("200")) {
                        JSONObject temp = new JSONObject(obj.getString("data"));
                        WarehouseEntity e = new WarehouseEntity();
                        e.setMateriel_id(temp.getString("materiel_id"));
                        e.setMateriel_code(temp.getString("materiel_code"));
                        e.setMateriel_name(temp.getString("materiel_name"));
                        e.setSpecifications(temp.getString("specifications"));
                        e.setOther_attr(temp.getString("other_attr"));
                        e.setCompany(temp.getString("company"));
                        // Both counts start at "0", which the submit check refuses until the user
                        // types a count.
                        e.setVerified_number("0");
                        e.setSend_number("0");
                        e.setType("1");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                boolean flag = false;
                                // Duplicates are matched on material id only; a repeat shows a
                                // toast and leaves list unchanged.
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).getMateriel_id().equals(e.getMateriel_id())) {
                                        flag = true;
                                    }
                                }
                                if (flag) {
                                    showToast("重复扫码！");
                                } else {
                                    list.add(e);
                                    // setDatas keeps MyAdapter2 pointed at the current list, in
                                    // case list was replaced since it was last bound.
                                    myAdapter2.setDatas(list);
                                    myAdapter2.notifyDataSetChanged();
                                }
                            }
                        });

                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseRebackModifyActivity.this);
                            }
                        });
                    } else {
                        String msg = obj.getString("msg");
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
     * Sends a type "2" record: each row's id, name, code and both counts, the uploaded photo URLs,
     * the remark, the community name, the record id and the device numbers. On "200" it shows the
     * message and closes the screen.
     */
    private void sendOperationInfoRequest() {
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                object.put("materiel_id",
                        list.get(i).getMateriel_id());
                object.put("materiel_name",
                        list.get(i).getMateriel_name());
                object.put("materiel_code",
                        list.get(i).getMateriel_code());
                // The first count goes out as available_num and the second as damag_num, the same
                // keys the detail query reads for type "2".
                object.put("available_num",
                        list.get(i).getVerified_number());
                object.put("damag_num",
                        list.get(i).getSend_number());
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        params.put("returned_info", array.toString());
        // returned_img is sent only when the grid has photos; it carries array1, which after an
        // upload round holds the URLs of the photos uploaded in that round.
        if (datas.size() > 0) {
            params.put("returned_img", array1.toString());
        }
        params.put("remark", remark.getText().toString().trim());
        params.put("community_name",community_name);
        params.put("returned_id", Rid);
        // Turns the field text into a JSON-style array string: "A,B," splits into A and B, because
        // split drops the trailing empty part, and gives ["A","B"]; an empty field gives [""].
        String[] split = number.getText().toString().trim().split(",");
        String device = "[";
        for (int i = 0; i < split.length; i++) {
            if (i == split.length - 1) {
                device = device + "\"" + split[i] + "\"]";
            } else {
                device = device + "\"" + split[i] + "\",";
            }
        }
        params.put("device_number", device);
        // Checked after the body is built; when the endpoint getter returns "false" the user gets
        // a toast and nothing is sent.
        if ("false".equals(Constants.getAddDismantleReturned())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getAddDismantleReturned();
        // Only "200" closes the screen; on any other outcome the user stays on the form and can
        // submit again.
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getString("result_code");
                    String msg = obj.getString("msg");
                    if ("200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseRebackModifyActivity.this);
                            }
                        });
                    } else {
                        // On any failure array1 is emptied, so the next submit rebuilds it from
                        // fresh uploads.
                        array1 = new JSONArray();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    array1 = new JSONArray();
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                dismissLoadingDialog();
                array1 = new JSONArray();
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
     * Sends a record of type "1" or "3": rows carry only the first count, and type goes with them
     * in place of the community name and device numbers. Responses are handled as in
     * sendOperationInfoRequest.
     */
    private void sendOperationInfoRequest2() {
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                object.put("materiel_id",
                        list.get(i).getMateriel_id());
                object.put("materiel_name",
                        list.get(i).getMateriel_name());
                object.put("materiel_code",
                        list.get(i).getMateriel_code());
                // Only the first count is sent, under number, the key the detail query reads for
                // these types.
                object.put("number",
                        list.get(i).getVerified_number());
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        params.put("returned_info", array.toString());
        if (datas.size() > 0) {
            params.put("returned_img", array1.toString());
        }
        params.put("remark", remark.getText().toString().trim());
        // type tells apart the two kinds this method sends.
        params.put("type", type);
        params.put("returned_id", Rid);
        if ("false".equals(Constants.getAddReturned())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getAddReturned();
        // On "200" the message is shown and the screen closes; other codes show msg and empty
        // array1.
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getString("result_code");
                    String msg = obj.getString("msg");
                    if ("200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseRebackModifyActivity.this);
                            }
                        });
                    } else {
                        array1 = new JSONArray();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    array1 = new JSONArray();
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                dismissLoadingDialog();
                array1 = new JSONArray();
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
     * Removes the row at p and redraws MyAdapter2; MyAdapter2's delete control calls it with the
     * row's position at bind time.
     */
    private void delList(int p) {
        list.remove(p);
        myAdapter2.setDatas(list);
        myAdapter2.notifyDataSetChanged();
    }

    /**
     * Closes the screen with a slide animation; the View parameter lets it serve as a click
     * handler.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * A blank or missing count becomes 0 and any other text goes to Integer.parseInt unchanged;
     * for example, "" gives 0 and "4" gives 4.
     */
    private int parseCount(String s) {
        return (s == null || "".equals(s)) ? 0 : Integer.parseInt(s);
    }

    private void initPhotoError() {
        //放宽VM策略，避免拍照时文件Uri暴露引发异常
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // setVmPolicy replaces the process-wide VM policy with the one built at this point.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * Comma-ended device ids collected from the loaded record and shown in the device-number
     * field; scans append to the field, not to this string.
     */
    private String device_number = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_CAREMA && data != null) {
            // setSingle(true) was requested for the picker, so only the first entry is taken.
            List<String> images = data.getStringArrayListExtra("select_result");
            String s2 = images.get(0);
            uploadImage(s2);
        } else if (requestCode == REQUEST_CODE) {
            if (data != null) {
                // The scanned text is kept in code for the lookup that follows.
                code = data.getStringExtra("result");
                Log.i("code27", code + "========================");
                if (StringHelper.isNullOrEmpty(code)) {
                    showToast("未扫描到二维码信息,请您重新扫描");
                } else {
                    // type decides the lookup: "2" asks for a device template, and the other types
                    // ask for a single material.
                    if ("2".equals(type)) {
                        sendQrcodeRequest();
                    } else {
                        sendQrcodeRequest2();
                    }
                }
            }
        }
    }

    /**
     * Adds a picked photo to the grid; nothing is sent over the network here, since uploads happen
     * on submit. A background thread checks the file, creates IMAGE_DIR when needed and hands the
     * path to handler.
     */
    private void uploadImage(final String path) {
        new Thread() {
            @Override
            public void run() {
                //判断源文件是否存在
                File sourceFile = new File(path);
                // Whether the file exists is only logged; the path is added either way.
                if (sourceFile.exists()) {
                    Log.d("images", "源文件存在" + path);
                } else {
                    Log.d("images", "源文件不存在" + path);
                }

                File dirFile = new File(IMAGE_DIR);
                //检测图片存放的文件夹是否存在
                if (!dirFile.exists()) {
                    //不存在则生成一个
                    dirFile.mkdir();
                }
                // what carries the marker value that handler checks before adding the path.
                Message message = new Message();
                message.what = 0xaaaaaaaa;
                message.obj = path;
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main thread's looper and photoPath runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0xaaaaaaaa) {
                photoPath(msg.obj.toString());
            }
        }
    };

    /**
     * Appends one entry with the given path to datas and redraws the grid; handler calls it on the
     * main thread.
     */
    public void photoPath(String path) {
        // 获取图片
        Map<String, Object> map = new HashMap<>();
        map.put("path", path);
        Log.e("我是照片=", "" + map);
        datas.add(map);
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }

    /**
     * Asks the server to delete the photo whose URL is key, and removes entry ii from datas only
     * when the server answers "200".
     */
    private void sendDelRequest(String key, int ii) {
        showLoadingDialog("正在删除,请稍后...");
        if ("false".equals(Constants.getUploadFileDel())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getUploadFileDel() + "?version=" + version.getVersionCode() + "&platform=Android&key=" + key +
                "&secret=" + getStringSharePreferences("settings", "md5");
        // A GET request with version, platform, key and secret in the query string.
        NetUtils.getInstance().getDataAsynFromNet(url, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject obj = new JSONObject(result);
                    // This endpoint answers with code and message, not the result_code and msg
                    // read by the other requests.
                    String code = obj.getString("code");
                    String msg = obj.getString("message");
                    if ("200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                // ii is the grid position at the time of the tap.
                                datas.remove(ii);
                                gridViewAddImgesAdpter.notifyDataSetChanged();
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
        });
    }

    /**
     * Uploads one photo as multipart form data and records the returned URL at listPhone index id;
     * the last callback to find every entry uploaded sends the record. A failure marks the entry
     * failed, empties array1 and closes the loading dialog, so nothing is submitted in that round.
     */
    private void sendUpFileRequest(PhoneEntity entity, final int id) {
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
        builder.addFormDataPart("modular_name", "New_Materiel");
        // Every file goes up under the name "123.png" with type image/png, whatever its real
        // format.
        builder.addFormDataPart("file", "123.png",
                RequestBody.create(MediaType.parse("image/png"), new File(entity.getPath())));
        MultipartBody body = builder.build();
        // The endpoint check comes after the body is built; a "false" endpoint stops this photo
        // with a toast.
        if ("false".equals(Constants.getUploadFile())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getUploadFile();
        Request request = new Request.Builder().url(url).post(body).build();
        // OkHttp runs these callbacks on its own threads, so the success bookkeeping is posted
        // with runOnUiThread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Log.i("code27", result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        String code = obj.getString("code");
                        String msg = obj.getString("message");
                        if (code.equals("200")) {
                            JSONObject data = new JSONObject(obj.getString("data"));
                            final String fileUrl = data.getString("file_url");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // id is this photo's index in listPhone, fixed when the upload
                                    // started. listPhone must not be replaced or reordered while uploads
                                    // are in flight. The entry is marked uploaded here, with its URL,
                                    // so a check never sees it done before its URL is in array1.
                                    listPhone.get(id).setFlag("上传成功");
                                    listPhone.get(id).setPath(fileUrl);
                                    listPhone.get(id).setReUrl(fileUrl);
                                    JSONObject img = new JSONObject();
                                    try {
                                        img.put("img_id", "");
                                        img.put("url", fileUrl);
                                        array1.put(img);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    //所有照片上传成功后再提交
                                    boolean b = true;
                                    // The form is submitted once every entry in listPhone holds a
                                    // non-empty URL and the success flag; otherwise b stays false
                                    // and nothing is sent. Several callbacks may find the set
                                    // complete, so only the first of them submits (submitted).
                                    for (int i = 0; i < listPhone.size(); i++) {
                                        if (listPhone.get(i).getReUrl() == null
                                                || "".equals(listPhone.get(i).getReUrl())
                                                || "null".equals(listPhone.get(i).getReUrl())
                                                || !"上传成功".equals(listPhone.get(i).getFlag())) {
                                            b = false;
                                        }
                                        // The decision is made only on the last pass, after every
                                        // entry has been checked; for two photos, the first
                                        // callback finds the second still in progress and leaves
                                        // the submit to the second.
                                        if (i == listPhone.size() - 1 && b && !submitted) {
                                            submitted = true;
                                            if ("2".equals(type)) {
                                                sendOperationInfoRequest();
                                            } else {
                                                sendOperationInfoRequest2();
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            // The server refused the file: the entry is marked failed with an
                            // empty URL, so no completion check can pass in this round.
                            dismissLoadingDialog();
                            listPhone.get(id).setFlag("上传失败");
                            listPhone.get(id).setReUrl("");
                            array1 = new JSONArray();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        dismissLoadingDialog();
                        array1 = new JSONArray();
                        listPhone.get(id).setFlag("上传失败");
                        listPhone.get(id).setReUrl("");
                        e.printStackTrace();
                    }
                } else {
                    // For a non-2xx reply the response is closed and the entry is marked failed,
                    // as on a refusal.
                    response.close();
                    dismissLoadingDialog();
                    array1 = new JSONArray();
                    listPhone.get(id).setFlag("上传失败");
                    listPhone.get(id).setReUrl("");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure marks the entry as on a refusal and also shows a toast on the
                // main thread.
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
                array1 = new JSONArray();
                listPhone.get(id).setFlag("上传失败");
                listPhone.get(id).setReUrl("");
            }
        });
    }

    /**
     * 適配器
     */
    class GridViewAddImgesAdpter extends BaseAdapter {
        /**
         * Tile limit including the "+" tile; this screen passes 3.
         */
        private int maxImages = 0;//最多添加几张照片
        private Context context;
        private List<Map<String, Object>> datas;
        private LayoutInflater inflater;

        /**
         * Keeps the list passed in, so the activity's datas and this adapter share one list.
         */
        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context, int maxImages) {
            this.datas = datas;
            this.context = context;
            this.maxImages = maxImages;
            this.inflater = LayoutInflater.from(context);
        }

        public int getMaxImages() {
            return maxImages;
        }

        public void setMaxImages(int maxImages) {
            this.maxImages = maxImages;
        }

        @Override
        public int getCount() {
            // Photos plus one "+" tile, with the tile dropped once the limit is reached; with a
            // limit of 3, 1 photo gives 2 tiles and 2 photos also give 2 tiles.
            int count = 1;
            if (null != datas) {
                count += datas.size();
            }
            if (count >= maxImages) {
                return datas.size();
            } else {
                return count;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Switches to another list before redrawing; the plain notifyDataSetChanged keeps the
         * current one.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            super.notifyDataSetChanged();
        }

        /**
         * Positions below the photo count show a photo with a delete button; the one position past
         * them shows the "+" tile, whose tap the activity's grid listener handles.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View resultView = convertView;
            if (convertView == null) {
                resultView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder(resultView);
                resultView.setTag(holder);
            } else {
                holder = (ViewHolder) resultView.getTag();
            }
            // Glide takes either a local path or an http URL from the same "path" value.
            if (null != datas && position < datas.size()) {
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==", "" + file);
                //利用Glide加载图片
                Glide.with(context).load(datas.get(position).get("path").toString()).
                        priority(Priority.HIGH).into(holder.ivimage);
                holder.btdel.setVisibility(View.VISIBLE);
                holder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A local file inside the app's image directory is deleted from disk
                        // before its entry is removed from the grid.
                        if (file.exists() && file.getPath().startsWith(IMAGE_DIR)) {
                            file.delete();
                        }
                        // Server photos leave the grid only after the server confirms the
                        // deletion; local ones leave at once.
                        if (datas.get(position).get("path").toString().startsWith("http")) {
                            sendDelRequest(datas.get(position).get("path").toString(), position);
                        } else {
                            datas.remove(position);
                            GridViewAddImgesAdpter.this.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                //说明点击最后添加 默认显示最后一张“+”
                Glide.with(context).load(R.mipmap.add_phone).priority(Priority.HIGH).centerCrop().into(holder.ivimage);
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.btdel.setVisibility(View.GONE);
            }

            return resultView;
        }


        /**
         * Holds the image and the delete button of one recycled grid tile.
         */
        public class ViewHolder {
            public final View root;
            public final ImageView ivimage;
            public final Button btdel;

            public ViewHolder(View root) {
                ivimage = (ImageView) root
                        .findViewById(R.id.iv_image);
                btdel = (Button) root.findViewById(R.id.bt_del);
                this.root = root;
            }
        }
    }

    /**
     * Row views shared by MyAdapter and MyAdapter2. position is updated on every bind, so the text
     * watchers, attached once when the row is inflated, write into the entry shown now rather than
     * the one the row was first made for.
     */
    class ViewHolder {
        LinearLayout title;
        TextView line1;
        TextView text5;
        TextView text6;
        EditText text7;
        TextView text8;
        int position;
    }

    /**
     * Rows for types "1" and "3": name, spec, one editable count (the first count) and a delete
     * control.
     */
    class MyAdapter2 extends BaseAdapter {
        private List<WarehouseEntity> list;

        /**
         * Must be called with the activity's list each time that field is replaced, or the adapter
         * keeps showing the old list.
         */
        public void setDatas(List<WarehouseEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public WarehouseEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.wh_receive_item3, null);
                holder = new ViewHolder();
                holder.title = (LinearLayout) convertView.findViewById(R.id.title);
                holder.line1 = (TextView) convertView.findViewById(R.id.line1);
                holder.text5 = (TextView) convertView.findViewById(R.id.text5);
                holder.text6 = (TextView) convertView.findViewById(R.id.text6);
                holder.text7 = (EditText) convertView.findViewById(R.id.text7);
                holder.text8 = (TextView) convertView.findViewById(R.id.text8);

                ViewHolder finalHolder = holder;
                // Attached once per inflated row; it reads the row index from the holder at edit
                // time.
                holder.text7.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (!ischange) {
                            list.get(finalHolder.position).setVerified_number(String.valueOf(s));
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
            // Set before any text is filled in, so that a watcher firing during this bind already
            // has the right index.
            holder.position = position;

            if (position == 0) {
                holder.title.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            }

            holder.text5.setText(list.get(position).getMateriel_name());
            holder.text6.setText(list.get(position).getSpecifications());

            // ischange brackets the programmatic setText, so the watcher does not write the shown
            // value back as a user edit.
            ischange = true;
            holder.text7.setText(list.get(holder.position).getVerified_number());
            ischange = false;

            // A new listener on each bind captures this bind's position for delList.
            holder.text8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delList(position);
                }
            });

            return convertView;
        }
    }

    /**
     * Rows for type "2": name plus two editable counts, the first sent as available_num and the
     * second as damag_num.
     */
    class MyAdapter extends BaseAdapter {
        private List<WarehouseEntity> list;

        public void setDatas(List<WarehouseEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public WarehouseEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.wh_receive_item9, null);
                holder = new ViewHolder();
                holder.title = (LinearLayout) convertView.findViewById(R.id.title);
                holder.line1 = (TextView) convertView.findViewById(R.id.line1);
                holder.text5 = (TextView) convertView.findViewById(R.id.text5);
                holder.text6 = (EditText) convertView.findViewById(R.id.text6);
                holder.text7 = (EditText) convertView.findViewById(R.id.text7);

                ViewHolder finalHolder = holder;
                // Edits to the first field go to the first count of the row bound now.
                holder.text6.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (!ischange) {
                            list.get(finalHolder.position).setVerified_number(String.valueOf(s));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                holder.text7.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (!ischange) {
                            list.get(finalHolder.position).setSend_number(String.valueOf(s));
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
            holder.position = position;

            if (position == 0) {
                holder.title.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            }

            holder.text5.setText(list.get(position).getMateriel_name());

            // Each programmatic setText is bracketed by ischange, so neither watcher writes back
            // while the row is being filled.
            ischange = true;
            holder.text6.setText(list.get(holder.position).getVerified_number());
            ischange = false;

            ischange = true;
            holder.text7.setText(list.get(holder.position).getSend_number());
            ischange = false;

            return convertView;
        }
    }


    /**
     * Spinner labels, filled in initView; index plus one gives the type text.
     */
    private List<String> Tname = new ArrayList<>();
}
