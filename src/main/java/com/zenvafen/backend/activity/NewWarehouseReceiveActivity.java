/*
 * Runs a material pick-up screen: the user scans item QR codes to add or remove material rows,
 * attaches up to two photos, and submits the list with the photos' uploaded URLs. Scan results go
 * to the scan-picking endpoint, and the reply updates the shared row list on the callback thread;
 * a copy of that list is then handed to MyAdapter on the UI thread. Photos chosen through
 * ImageSelector reach the grid through a worker thread and the main-thread handler. Submitting
 * uploads each photo separately, collects each returned URL in array1, and sends the final collect
 * request once, after every photo reports success. The flag field must be set by the add or delete
 * button before the scanner opens, because the scan result is interpreted in that mode.
 */
package com.zenvafen.backend.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Callback;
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
 * Activity for a pick-up form; the row list, the photo list and the upload records are activity
 * fields, shared by the UI thread and the network callbacks.
 */
public class NewWarehouseReceiveActivity extends BaseActivity {
    /**
     * Request code for the QR scanner; onActivityResult routes results with this code to the scan
     * lookup.
     */
    public static final int REQUEST_CODE = 111;
    private TextView mTitle;
    /**
     * Last scanned text. It is read by sendQrcodeRequest through the field, not through a
     * parameter.
     */
    private String code = "";
    /**
     * Equals the request code passed to ImageSelector in the grid click handler, so image-picker
     * results arrive in this case of onActivityResult.
     */
    private final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    private final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    /**
     * Folder created by uploadImage; the grid's delete button only removes files from storage when
     * their path starts with this prefix.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Grid rows, each a map whose "path" key holds a local image path; the grid adapter, the
     * submit loop and the upload check all read this same list.
     */
    private List<Map<String, Object>> datas;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    private ScrollGridView grid1;
    private File tempFile;
    private TextView del, qrcode, updata;
    private Dialog dialog;
    /**
     * One PhoneEntity per photo in the current submit, indexed like datas; upload callbacks update
     * the entry at their captured index.
     */
    private List<PhoneEntity> listPhone;
    /**
     * Rows picked so far. They are changed in the scan callback and copied before being shown, and
     * they are read again when the collect request is built.
     */
    private List<WarehouseEntity> list = new ArrayList<>();
    private ScrollListView listView;
    private MyAdapter myAdapter;
    private EditText remark;
    /**
     * Either "add" or "del", set by the two scan buttons and passed to sendQrcodeRequest to decide
     * whether a scanned code is added or removed.
     */
    private String flag = "add";
    /**
     * JSON records of uploaded images, each holding img_id and url, appended in completion order;
     * every submit and every failure path resets it to empty.
     */
    private JSONArray array1 = new JSONArray();
    private boolean submitted;// 每张图片的回调都会检查，只提交一次

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_warehouse_receive);
        initPhotoError();
        initView();
    }

    /**
     * Looks up the views, creates both adapters, and wires the grid tap, the two scan buttons and
     * the submit button.
     */
    private void initView() {
        mTitle = findViewById(R.id.title);
        mTitle.setText("领料");
        listView = findViewById(R.id.listView);
        remark = findViewById(R.id.remark);
        del = findViewById(R.id.del);
        qrcode = findViewById(R.id.qrcode);
        updata = findViewById(R.id.updata);
        grid1 = findViewById(R.id.grid1);
        datas = new ArrayList<>();
        // With maxNum 2 the grid adapter gets a limit of 3 cells, room for two photos plus the add
        // tile.
        int maxNum = Integer.parseInt("2");
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, this, maxNum + 1);
        grid1.setAdapter(gridViewAddImgesAdpter);

        // Any grid tap, on a photo or on the add tile, opens a single-image picker with camera and
        // preview enabled.
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                grid1.setFocusable(true);
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();
                ImageSelector.builder()
                        .useCamera(true)//启用拍照
                        .setSingle(true)
                        .canPreview(true)
                        .start(NewWarehouseReceiveActivity.this, 1);
            }
        });
        // Delete mode: a later scan removes a matching code from its row instead of adding one.
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = "del";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    List<String> permissionList = new ArrayList<>();
                    // When the camera permission is missing, this tap only asks for it and does
                    // not open the scanner.
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.CAMERA);
                        requestPermissions(permissionList.toArray(new String[permissionList.size()]), 0);
                    } else {
                        Intent intent = new Intent(NewWarehouseReceiveActivity.this, CaptureActivity.class);
                        // Both buttons pass the same extra and the same request code, so the
                        // scanner result does not tell the modes apart; only the flag field does.
                        intent.putExtra("close", "1");
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                } else {
                    Intent intent = new Intent(NewWarehouseReceiveActivity.this, CaptureActivity.class);
                    intent.putExtra("close", "1");
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        // Add mode: a later scan adds the scanned code to the matching material row, or creates a
        // new row.
        qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = "add";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    List<String> permissionList = new ArrayList<>();
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.CAMERA);
                        requestPermissions(permissionList.toArray(new String[permissionList.size()]), 0);
                    } else {
                        Intent intent = new Intent(NewWarehouseReceiveActivity.this, CaptureActivity.class);
                        intent.putExtra("close", "1");
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                } else {
                    Intent intent = new Intent(NewWarehouseReceiveActivity.this, CaptureActivity.class);
                    intent.putExtra("close", "1");
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        // The adapter holds a copy of the list, which is replaced on the UI thread before each
        // notifyDataSetChanged.
        myAdapter = new MyAdapter();
        myAdapter.setDatas(new ArrayList<>(list));
        listView.setAdapter(myAdapter);
        // Submit: uploads every photo in datas, and the last successful upload triggers
        // sendOperationInfoRequest.
        updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one photo is required; with an empty grid nothing is uploaded and no
                // request is sent.
                if (datas.size() <= 0) {
                    showToast("请先上传图片再进行提交！");
                } else {
                    showLoadingDialog("正在提交,请稍后...");
                    // A fresh entity list, a cleared submitted guard and an empty array1 make each
                    // tap a new submit round.
                    listPhone = new ArrayList<>();
                    submitted = false;
                    array1 = new JSONArray();
                    for (int i = 0; i < datas.size(); i++) {
                        PhoneEntity entity = new PhoneEntity();
                        entity.setCid("");
                        entity.setType("");
                        entity.setTime(new Date(System.currentTimeMillis()));
                        entity.setNumber("");
                        entity.setFlag("正在上传");
                        String photoPath = datas.get(i).get("path").toString();
                        // The path sent for upload is the value returned by
                        // compressImageS.compressImage for the grid path, not the grid path
                        // itself.
                        entity.setPath(compressImageS.compressImage(photoPath));
                        // The id is 1-based; the upload index passed below is the 0-based position
                        // of the same entry, for example 0 for the first photo with id 1.
                        entity.setId(listPhone.size() + 1);
                        entity.setInnerNum("");
                        entity.setHid("");
                        entity.setPeid("");
                        entity.setPid("");
                        listPhone.add(entity);
                        // Uploads start one after another without waiting, so their callbacks can
                        // arrive in any order.
                        sendUpFileRequest(entity, listPhone.size() - 1);
                    }
                }
            }
        });
    }

    /**
     * Builds the collect request from the picked rows, the uploaded image records and the remark,
     * and finishes the screen when the server answers success.
     */
    private void sendOperationInfoRequest() {
        // A ConcurrentSkipListMap keeps the form keys in sorted order.
        Map<String, String> params = new ConcurrentSkipListMap();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                object.put("materiel_id", list.get(i).getMateriel_id());
                object.put("materiel_name", list.get(i).getMateriel_name());
                object.put("materiel_code", list.get(i).getMateriel_code());
                // The number sent is how many codes this screen added: the current count minus the
                // count already sent. For example, min_num 5 with send_number 3 sends "2".
                int n = Integer.parseInt(list.get(i).getMin_num()) - Integer.parseInt(list.get(i).getSend_number());
                object.put("number", n + "");
                // Drops the trailing comma kept by the code-id list, so "a,b," is sent as "a,b".
                object.put("code_ids", list.get(i).getCode_id().substring(0, list.get(i).getCode_id().length() - 1));
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        params.put("collect_info", array.toString());
        params.put("collect_img", array1.toString());
        params.put("remark", remark.getText().toString().trim());
        // The endpoint getter returns "false" when the user lacks this function; the loading
        // dialog is closed and nothing is sent.
        if ("false".equals(Constants.getAddCollectNew())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getAddCollectNew();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The loading dialog is closed before the body is read, whatever the result code
                // turns out to be.
                dismissLoadingDialog();
                String str = response.body().string();
                Log.i("code30", str + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(str);
                    String result_code = object.getString("result_code");
                    String msg = object.getString("msg");
                    // Code 200 shows the server message and closes the screen; 203 logs the user
                    // out; any other code shows the message and clears the image records.
                    if ("200".equals(result_code)) {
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
                                Logout(NewWarehouseReceiveActivity.this);
                            }
                        });
                    } else {
                        // Clearing array1 here means a later submit starts from an empty record
                        // list.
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
     * Sends the scanned code to the scan-picking endpoint and applies the reply to the row list in
     * add or delete mode.
     */
    private void sendQrcodeRequest(String flag) {
        showLoadingDialog("正在扫码,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("code", code);
        // Without the permission this lookup closes the dialog and returns without a toast.
        if ("false".equals(Constants.getScanCodePicking())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getScanCodePicking();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String str = response.body().string();
                Log.i("code30", str + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(str);
                    String result_code = object.getString("result_code");
                    if (result_code.equals("200")) {
                        // The data field is read as a string and parsed again as an object.
                        JSONObject object1 = new JSONObject(object.getString("data"));
                        WarehouseEntity entity = new WarehouseEntity();
                        entity.setMateriel_id(object1.getString("materiel_id"));
                        entity.setMateriel_code(object1.getString("materiel_code"));
                        entity.setMateriel_name(object1.getString("materiel_name"));
                        entity.setSpecifications(object1.getString("specifications"));
                        entity.setOther_attr(object1.getString("other_attr"));
                        entity.setCompany(object1.getString("company"));
                        // Both min_num and send_number start as the server's sent count; min_num
                        // then becomes the running count shown on screen, while send_number keeps
                        // the baseline.
                        entity.setMin_num(object1.getString("send_number"));
                        entity.setSend_number(object1.getString("send_number"));
                        entity.setNumber(object1.getString("total"));
                        // Code ids are kept as a comma-terminated list, so appending needs no
                        // separator logic and the scanned id is recovered by dropping the last
                        // character.
                        entity.setCode_id(object1.getString("code_id") + ",");

                        // Add mode: for a material already in the list, either report a repeat,
                        // raise its count by one, or refuse when the count has reached the total.
                        if ("add".equals(flag)) {
                            boolean isList = false;
                            boolean isGreatNum = true;
                            boolean isAgain = false;
                            // Every row with the same material id is checked; the flags collect
                            // the outcome for the toasts shown after the loop.
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getMateriel_id().equals(entity.getMateriel_id())) {
                                    List<String> list1 = Arrays.asList(list.get(i).getCode_id().split(","));
                                    isList = true;
                                    // A code already present in the row's list counts as a repeat
                                    // scan and leaves the row unchanged.
                                    if (list1.contains(entity.getCode_id().substring(0, entity.getCode_id().length() - 1))) {
                                        isAgain = true;
                                    } else {
                                        // A count can rise only while it is below the total. With
                                        // send_number 3 and total 5, two new codes bring the count
                                        // to 4 and then 5, and a third is refused.
                                        if (Integer.parseInt(list.get(i).getMin_num()) < Integer.parseInt(entity.getNumber())) {
                                            int n = Integer.parseInt(list.get(i).getMin_num());
                                            n = n + 1;
                                            list.get(i).setMin_num(n + "");
                                            String code_id = list.get(i).getCode_id() + entity.getCode_id();
                                            list.get(i).setCode_id(code_id);
                                        } else {
                                            isGreatNum = false;
                                        }
                                    }
                                }
                            }
                            // A new material is added with its count one above the sent count, and
                            // only when the sent count is below the total.
                            if (!isList) {
                                // For example, send_number 3 and total 5 gives a new row with
                                // count 4; send_number 5 and total 5 adds nothing and shows the
                                // limit toast.
                                if (Integer.parseInt(entity.getMin_num()) < Integer.parseInt(entity.getNumber())) {
                                    int n = Integer.parseInt(entity.getMin_num()) + 1;
                                    entity.setMin_num(n + "");
                                    list.add(entity);
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("不能超过待领物料的数量！");
                                        }
                                    });
                                }
                            }
                            // The limit toast is shown when a known material had reached its
                            // total.
                            if (!isGreatNum) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("不能超过待领物料的数量！");
                                    }
                                });
                            }
                            if (isAgain) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("重复扫码！");
                                    }
                                });
                            }
                        } else {
                            // Delete mode: the scanned code is removed from its material row, and
                            // the row is dropped when no codes added here remain.
                            boolean isList = false;
                            boolean isLess = true;
                            boolean isCode = false;
                            int index = -1;
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getMateriel_id().equals(entity.getMateriel_id())) {
                                    isList = true;
                                    // Removal is allowed only while the row's count is above the
                                    // sent count, that is, while the row holds at least one code
                                    // added on this screen.
                                    if (Integer.parseInt(list.get(i).getMin_num()) > Integer.parseInt(entity.getMin_num())) {
                                        String[] s = list.get(i).getCode_id().split(",");
                                        List<String> list1 = new ArrayList<>();
                                        for (int j = 0; j < s.length; j++) {
                                            // The id list is rebuilt without the scanned code;
                                            // isCode records whether that code was present at all.
                                            if (entity.getCode_id().substring(0, entity.getCode_id().length() - 1).equals(s[j])) {
                                                isCode = true;
                                            } else {
                                                list1.add(s[j]);
                                            }
                                        }
                                        // For example, count 5, sent 3, codes "a,b,": scanning b
                                        // gives count 4 and codes "a,".
                                        if (isCode) {
                                            int n = Integer.parseInt(list.get(i).getMin_num());
                                            n = n - 1;
                                            list.get(i).setMin_num(n + "");
                                            String code_id = "";
                                            for (int j = 0; j < list1.size(); j++) {
                                                code_id = code_id + list1.get(j) + ",";
                                            }
                                            list.get(i).setCode_id(code_id);
                                            // The row is marked for removal when its count reaches
                                            // 0 or falls back to the sent count; in the example,
                                            // scanning a next brings the count to 3 and drops the
                                            // row.
                                            if ("0".equals(list.get(i).getMin_num()) || entity.getSend_number().equals(list.get(i).getMin_num())) {
                                                index = i;
                                            }
                                        }
                                    } else {
                                        isLess = false;
                                    }
                                }
                            }
                            if (!isList) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有领取过该物料！");
                                    }
                                });
                            }
                            if (!isLess) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有领取过该物料！");
                                    }
                                });
                            }
                            // A material that is present and still removable, but without this
                            // code, also gets the not-picked toast.
                            if (isList && isLess && !isCode) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有领取过该物料！");
                                    }
                                });
                            }
                            // The row is removed after the loop so that the indices stay valid
                            // while it runs.
                            if (index != -1) {
                                list.remove(index);
                            }
                        }
                        // The adapter receives a snapshot, so the list it renders does not change
                        // while this callback thread keeps using the field.
                        final List<WarehouseEntity> rows = new ArrayList<>(list);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myAdapter.setDatas(rows);
                                myAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        // Code 203 leads to Logout, the same as in the collect request.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseReceiveActivity.this);
                            }
                        });
                    } else {
                        String msg = object.getString("msg");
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

    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Installs a StrictMode VM policy built from a new builder before the layout is created.
     */
    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * Handles results from both the image picker and the QR scanner; a null intent, as when the
     * user backs out, is ignored in both cases.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the first selected path is used, matching the single-selection picker.
            case PHOTO_REQUEST_CAREMA:// 图片选择返回
                if (data != null) {
                    final ArrayList<String> text = data.getStringArrayListExtra("select_result");
                    uploadImage(text.get(0));
                }

                break;
            // The scan result is taken from the "result" extra and stored in code before the
            // lookup runs.
            case REQUEST_CODE:
                if (data != null) {
                    code = data.getStringExtra("result");
                    Log.i("code27", code + "========================");
                    // An empty scan shows a retry toast instead of sending a request.
                    if (StringHelper.isNullOrEmpty(code)) {
                        showToast("未扫描到二维码信息,请您重新扫描");
                    } else {
                        sendQrcodeRequest(flag);
                    }
                }
                break;
        }
    }

    /**
     * Checks the chosen file on a worker thread, makes sure IMAGE_DIR exists, and then passes the
     * path to the main-thread handler, which adds it to the grid.
     */
    private void uploadImage(String path1) {
        final String path = path1;
        new Thread() {
            public void run() {
                // 获取源文件
                File file = new File(path);
                // The existence check only logs; the path is forwarded whether or not the file
                // exists.
                if (file.exists()) {
                    Log.d("images", "源文件存在" + path);
                } else {
                    Log.d("images", "源文件不存在" + path);
                }

                File dirFile = new File(IMAGE_DIR);
                //判断是存在这个文件夹，如果没有就创建一个文件夹
                if (!dirFile.exists()) {
                    dirFile.mkdir();
                }
                //通过message发送给主线程
                Message message = new Message();
                // The handler below acts only on messages with this same what value.
                message.what = 0xAAAAAAAA;
                message.obj = path;
                handler.sendMessage(message);
            }

        }.start();
    }

    /**
     * Created as a field during activity construction, so it runs handleMessage on the main
     * thread, where datas and the grid adapter may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0xAAAAAAAA) {
                String path2 = msg.obj.toString();
                photoPath(path2);
            }
        }

    };

    /**
     * 根据每次传来的路径显示图片
     *
     * @param path
     */
    public void photoPath(String path) {
        // Wraps the path in a map under the "path" key, the key that the grid adapter and the
        // submit loop read.
        Map<String, Object> addImg = new HashMap<>();
        addImg.put("path", path);
        Log.e("我是照片=", addImg + "");
        datas.add(addImg);
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }

    /**
     * Uploads one photo as a multipart form and records its returned URL; index is that photo's
     * position in listPhone and datas.
     */
    private void sendUpFileRequest(PhoneEntity pe, int index) {
        OkHttpClient okHttpClient = new OkHttpClient();

        // 请求体
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // 添加参数
        String md5 = getStringSharePreferences("settings", "md5");

        multipartBuilder.addFormDataPart("secret", md5);
        // The form carries the secret, a module name and the file, always sent under the name
        // "123.png" with an image/png type.
        multipartBuilder.addFormDataPart("modular_name", "New_Materiel");

        // 图片按照文件传输
        multipartBuilder.addFormDataPart("file", "123.png",
                RequestBody.create(MediaType.parse("image/png"), new File(pe.getPath())));

        // 创建请求体
        RequestBody body = multipartBuilder.build();
        // Without the upload permission the dialog closes and this photo is not sent; the other
        // photos of the same submit are still sent by their own calls.
        if ("false".equals(Constants.getUploadFile())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getUploadFile();
        okHttpClient.newCall(
                new Request.Builder().url(url).post(body).build()
        ).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx HTTP status goes to the failure branch below; the JSON code field is
                // checked only for 2xx replies.
                if (response.isSuccessful()) {
                    String string = response.body().string();
                    Log.i("code27", string);
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("message");
                        // Code 200 records the file URL, and the completion check then runs on the
                        // UI thread.
                        if (code.equals("200")) {
                            JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                            final String fileUrl = jsonObject1.getString("file_url");

                            // The record has an empty img_id and the returned URL; this shape is
                            // what sendOperationInfoRequest sends as collect_img.
                            JSONObject object = new JSONObject();
                            try {
                                object.put("img_id", "");
                                object.put("url", fileUrl);
                                // Several uploads can finish at the same time on OkHttp threads,
                                // so appends to array1 are serialized on the activity.
                                synchronized (NewWarehouseReceiveActivity.this) {
                                    array1.put(object);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The entry is marked uploaded only here, after its record is
                                    // in array1, so a check never sees it done without its URL.
                                    listPhone.get(index).setFlag("上传成功");
                                    listPhone.get(index).setPath(fileUrl);
                                    listPhone.get(index).setReUrl(fileUrl);
                                    // Submits only when every entry has a non-empty URL and the
                                    // success flag, checked when the loop reaches the last photo.
                                    // Any photo still pending or failed blocks the submit. Two
                                    // checks may both find all uploaded: submitted lets one submit.
                                    boolean allUploaded = true;
                                    for (int i = 0; i < datas.size(); i++) {
                                        if (listPhone.get(i).getReUrl() == null || "".equals(listPhone.get(i).getReUrl())
                                                || "null".equals(listPhone.get(i).getReUrl())
                                                || !"上传成功".equals(listPhone.get(i).getFlag())) {
                                            allUploaded = false;
                                        }
                                        if (i == datas.size() - 1 && allUploaded && !submitted) {
                                            submitted = true;
                                            sendOperationInfoRequest();
                                        }
                                    }
                                }
                            });
                        }
                        // A non-200 code marks this photo as failed and clears array1, so later
                        // successes alone cannot make a complete record list.
                        if (!code.equals("200")) {
                            dismissLoadingDialog();
                            listPhone.get(index).setFlag("上传失败");
                            listPhone.get(index).setReUrl("");
                            array1 = new JSONArray();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // An unparseable body is treated like a failed upload, but no toast is
                        // shown.
                        dismissLoadingDialog();
                        array1 = new JSONArray();
                        listPhone.get(index).setFlag("上传失败");
                        listPhone.get(index).setReUrl("");
                        e.printStackTrace();
                    }
                } else {
                    dismissLoadingDialog();
                    array1 = new JSONArray();
                    listPhone.get(index).setFlag("上传失败");
                    listPhone.get(index).setReUrl("");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("上传失败");
                        }
                    });
                }
            }

            // A network error marks the photo as failed and shows the network toast.
            @Override
            public void onFailure(Call call, IOException e) {
                dismissLoadingDialog();
                array1 = new JSONArray();
                listPhone.get(index).setFlag("上传失败");
                listPhone.get(index).setReUrl("");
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
     * Adapter for the photo grid. It shows each photo from its local path, followed by an add tile
     * while there is room.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {
        private List<Map<String, Object>> datas;
        private Context context;
        private LayoutInflater inflater;
        //最多显示的格子数（含添加按钮）
        private int maxImages = 0;

        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context, int maxImages) {
            this.datas = datas;
            this.context = context;
            this.maxImages = maxImages;
            inflater = LayoutInflater.from(this.context);
        }
        //getter和setter方法
        public int getMaxImages() {
            return maxImages;
        }

        public void setMaxImages(int maxImages) {
            this.maxImages = maxImages;
        }

        /**
         * The count is photos plus one add tile, capped by maxImages. With limit 3, one photo
         * gives 2 cells; two photos make 3, which reaches the limit, so only the 2 photos show.
         */
        @Override
        public int getCount() {
            int count=1;
            if(datas!=null){
                count=1+datas.size();
            }
            // Reaching the limit drops the add tile, so the grid never shows more than maxImages
            // minus one photos.
            if (count >= maxImages) {
                return datas.size();
            }
            return count;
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
         * Positions below the photo count show a photo with a delete button; the remaining
         * position shows the add tile without one.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //判断集合是否为空以及当前的position是否在图片范围内，否则显示添加按钮
            if (datas != null && position < datas.size()) {
                // Glide loads the local file, and the delete listener captures both this file and
                // this position.
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==", file + "");
                Glide.with(context).load(file).priority(Priority.HIGH).into(holder.ivimage);
                holder.btdel.setVisibility(View.VISIBLE);
                holder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A file inside IMAGE_DIR is deleted from storage; any other file only
                        // leaves the grid.
                        if (file.exists() && file.getPath().startsWith(IMAGE_DIR)) {
                            file.delete();
                        }
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                // The add tile reuses a recycled cell, so the delete button must be hidden here.
                Glide.with(context).load(R.mipmap.add_phone).priority(Priority.HIGH).centerCrop().into(holder.ivimage);
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.btdel.setVisibility(View.GONE);

            }
            return convertView;

        }

        public class ViewHolder {
            public final ImageView ivimage;
            public final Button btdel;
            public final View root;


            public ViewHolder(View root) {
                this.ivimage = (ImageView) root.findViewById(R.id.iv_image);
                this.btdel = (Button) root.findViewById(R.id.bt_del);
                this.root = root;
            }

        }

        /**
         * Swaps in another list and refreshes; after this the adapter no longer shares the
         * activity's datas list.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }
    }

    /**
     * Row views for MyAdapter; the grid adapter uses its own nested ViewHolder.
     */
    class ViewHolder {
        LinearLayout title;
        TextView text5, text6, text7, line1;
    }

    /**
     * Adapter for the picked rows, showing name, specification and count over total. It renders
     * only the list last passed to setDatas.
     */
    class MyAdapter extends BaseAdapter {
        private List<WarehouseEntity> list;


        /**
         * Keeps the given list as is; callers pass a copy so the UI-thread view stays separate
         * from the field the scan callback changes.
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
            //得到viewholder
            ViewHolder holder;
            //判断是否有缓存
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.wh_receive_item, null);
                holder = new ViewHolder();
                holder.title = convertView.findViewById(R.id.title);
                holder.text5 = convertView.findViewById(R.id.text5);
                holder.text6 = convertView.findViewById(R.id.text6);
                holder.text7 = convertView.findViewById(R.id.text7);
                holder.line1 = convertView.findViewById(R.id.line1);
                //锁定标记
                convertView.setTag(holder);
            } else {
                //拿到viewholder
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the first row shows the header and its divider, so the list reads as one titled
            // table.
            if (position == 0) {
                holder.title.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            }
            holder.text5.setText(list.get(position).getMateriel_name());//物料名称
            holder.text6.setText(list.get(position).getSpecifications());//物料规格
            // Shows the current count over the total, for example "4/5" after one new code on a
            // material with 3 sent out of 5.
            holder.text7.setText(list.get(position).getMin_num() + "/" + list.get(position).getNumber());//物料数量
            return convertView;
        }
    }
}
