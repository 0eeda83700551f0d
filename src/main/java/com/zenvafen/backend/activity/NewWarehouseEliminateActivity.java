/*
 * Records the verification of issued materials. Scanning a material QR code adds one unit to that
 * material's row, or in remove mode takes one back. A second kind of scan fills in the device
 * number, and photos are picked through a grid that stops offering its add cell at two. Material
 * scans go to a scan-verification endpoint whose reply is merged into the row list shown by
 * MyAdapter, and device scans go to another endpoint that fills the device-number field. On submit
 * each photo is compressed and uploaded separately; once every upload is marked successful,
 * sendOperationInfoRequest posts the rows, photo URLs, remark and device number together, and a
 * configured URL equal to the string "false" disables its endpoint.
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
 * Most state lives in fields shared between UI handlers and network callbacks: list holds the
 * scanned rows, datas the chosen photo paths, listPhone and array1 the per-upload progress and
 * results, and code the last scanned string.
 */
public class NewWarehouseEliminateActivity extends BaseActivity{

    /**
     * Request code used by both the add and the remove button when launching the scanner; its
     * result is routed to sendQrcodeRequest.
     */
    public static final int REQUEST_CODE = 111;
    /**
     * Request code for the device-number scan, whose result goes to sendQrcodeRequest2 instead.
     */
    public static final int REQUEST_CODE2 = 222;
    private TextView mTitle;//标题
    private ScrollListView listView;
    private EditText remark;
    /**
     * Last scanned text from either scanner; each scan result overwrites it just before the
     * matching request reads it.
     */
    private String code="";
    private TextView del;
    private TextView qrcode;
    private ImageView qrcode2;
    private TextView updata;
    /**
     * Each entry is a map whose "path" key holds a local image path; the grid adapter, its delete
     * button and the submit loop all read that key.
     */
    private List<Map<String, Object>> datas;//图片集合
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    /**
     * Must equal the request code 1 passed to ImageSelector in the grid click listener, because
     * onActivityResult uses it to recognise a picked photo.
     */
    private final int PHOTO_REQUEST_CAREMA = 1; // 发送照片
    private final int PHOTO_REQUEST_GALLERY = 2; // 从相册中选择
    /**
     * Created by uploadImage when absent; the grid's delete button removes a file from disk only
     * when its path starts with this prefix.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";// 自定义图片目录
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";// 临时的照片的名称
    private File tempFile = null;
    private ScrollGridView grid1; //照片集合
    /**
     * Rebuilt on every submit with one entry per photo in the same order as datas, so an upload
     * callback finds its entry by the index it was given.
     */
    private List<PhoneEntity> listPhone;
    private Dialog dialog;
    private EditText num;
    /**
     * Rows for materials scanned in this session, at most one per materiel id; MyAdapter holds
     * this same list object and both scan branches edit it in place.
     */
    private List<WarehouseEntity> list=new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * Either "add" or "del", set by the button that started the material scan and passed to
     * sendQrcodeRequest when that scan's result arrives.
     */
    private String flag="add";
    /**
     * Gathers one object with img_id and url per successful upload; it is sent as verified_img and
     * reset whenever an upload or the submit fails.
     */
    private JSONArray array1 = new JSONArray();//存图片
    private boolean submitted;// 每张图片的回调都会检查，只提交一次
    /**
     * initPhotoError runs before initView, so the VM policy is replaced before any listener can
     * open the camera or the image picker.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_warehouse_eliminate);
        initPhotoError();
        initView();
    }

    private void initView() {
//        控件id
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("核销");
        listView=(ScrollListView) findViewById(R.id.listView);
        remark=(EditText) findViewById(R.id.remark);

        del=(TextView) findViewById(R.id.del);
        num=(EditText)findViewById(R.id.num);
        qrcode2=(ImageView)findViewById(R.id.qrcode2);
        qrcode=(TextView)findViewById(R.id.qrcode);
        updata=(TextView)findViewById(R.id.updata);//提交
        grid1 = (ScrollGridView) findViewById(R.id.grid1); //照片集合
        //添加图片
        datas = new ArrayList<>();
        // The grid allows two photos; the adapter is given one more because its count reserves a
        // cell for the add button, which getCount drops once that limit is reached.
        int imageCount = Integer.parseInt("2");
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, this, imageCount+1);
        //绑定从适配器
        grid1.setAdapter(gridViewAddImgesAdpter);
        //添加图片
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moving focus to the grid pulls it away from the remark and device-number fields
                // before the picker opens.
                grid1.setFocusable(true);
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();
                // Position is not checked, so any cell, photo or add button, opens the
                // single-choice picker; the chosen path comes back through onActivityResult with
                // request code 1.
                ImageSelector.builder()
                        .useCamera(true) // 设置是否使用拍照
                        .setSingle(true)  //设置是否单选
                        .canPreview(true) //是否可以预览图片
                        .start(NewWarehouseEliminateActivity.this, 1); // 打开相册
            }
        });
        qrcode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 6.0 and later the camera permission is checked at runtime; when it is
                // missing this tap only requests it and does not start the scanner.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    List<String> permissionList = new ArrayList<>();
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.CAMERA);
                        String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                        requestPermissions(permissions, 0);
                    } else {
                        // Every scanner launch in this file passes close as "1"; the scanned text
                        // comes back in the "result" extra.
                        Intent intent1 = new Intent(NewWarehouseEliminateActivity.this, CaptureActivity.class);
                        intent1.putExtra("close","1");
                        startActivityForResult(intent1, REQUEST_CODE2);
                    }
                } else {
                    Intent intent1 = new Intent(NewWarehouseEliminateActivity.this, CaptureActivity.class);
                    intent1.putExtra("close","1");
                    startActivityForResult(intent1, REQUEST_CODE2);
                }
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is stored before the permission check, so each material scan uses the
                // mode of whichever of the add and remove buttons was tapped last.
                flag="del";
                //代码扫描
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    List<String> permissionList = new ArrayList<>();
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.CAMERA);
                        String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                        requestPermissions(permissions, 0);
                    } else {
                        Intent intent1 = new Intent(NewWarehouseEliminateActivity.this, CaptureActivity.class);
                        intent1.putExtra("close","1");
                        startActivityForResult(intent1, REQUEST_CODE);
                    }
                } else {
                    Intent intent1 = new Intent(NewWarehouseEliminateActivity.this, CaptureActivity.class);
                    intent1.putExtra("close","1");
                    startActivityForResult(intent1, REQUEST_CODE);
                }
            }
        });
        qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button shares the scanner launch and request code with the remove button,
                // so only flag tells the result handler which way to merge.
                flag="add";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    List<String> permissionList = new ArrayList<>();
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.CAMERA);
                        String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                        requestPermissions(permissions, 0);
                    } else {
                        Intent intent1 = new Intent(NewWarehouseEliminateActivity.this, CaptureActivity.class);
                        intent1.putExtra("close","1");
                        startActivityForResult(intent1, REQUEST_CODE);
                    }
                } else {
                    Intent intent1 = new Intent(NewWarehouseEliminateActivity.this, CaptureActivity.class);
                    intent1.putExtra("close","1");
                    startActivityForResult(intent1, REQUEST_CODE);
                }
            }
        });
        // The adapter receives the same list the scan callbacks edit, so calling
        // notifyDataSetChanged is enough to show their changes.
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
        // Submit needs a device number, normally filled in by the device scan, and at least one
        // photo; the first missing item is reported and nothing is sent.
        updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交
                if("".equals(num.getText().toString().trim())){
                    showToast("请先获取设备号再进行提交！");
                }else{
                    if(datas.size()<=0){
                        showToast("请先上传图片再进行提交！");
                    }else{
                        // The dialog stays up until an upload fails or the final submit request
                        // returns; a successful single upload leaves it open.
                        showLoadingDialog("正在提交,请稍后...");
                        //图片上传网络请求
                        listPhone = new ArrayList<>();
                        // Progress state is reset on each submit so failed entries and URLs from
                        // an earlier attempt cannot carry into this batch.
                        submitted = false;
                        array1 = new JSONArray();//存图片
                        for (int i = 0; i < datas.size(); i++) {
                            PhoneEntity phoneEntity = new PhoneEntity();
                            phoneEntity.setCid("");
                            phoneEntity.setType("");
                            phoneEntity.setTime(new Date(System.currentTimeMillis()));
                            phoneEntity.setNumber("");
                            // Each entry starts as uploading, and its path is whatever
                            // compressImageS.compressImage returns for the picked file; that path
                            // is the one that gets uploaded.
                            phoneEntity.setFlag("正在上传");
                            //图片压缩
                            phoneEntity.setPath(compressImageS.compressImage(datas.get(i).get("path").toString()));
                            // Ids run from 1 while the index passed to sendUpFileRequest runs from
                            // 0, so two photos get ids 1 and 2 but indexes 0 and 1; the callbacks
                            // use the index.
                            phoneEntity.setId(listPhone.size() + 1);//返回图片id
                            phoneEntity.setInnerNum("");
                            phoneEntity.setHid("");
                            phoneEntity.setPeid("");
                            phoneEntity.setPid("");
                            listPhone.add(phoneEntity);
                            // Uploads start in the loop without waiting for each other, so their
                            // callbacks may finish in any order.
                            sendUpFileRequest(phoneEntity, listPhone.size() - 1);
                        }
                    }
                }
            }
        });
    }






    //提交方法
    private void sendOperationInfoRequest() {
        // ConcurrentSkipListMap keeps the parameters ordered by key before NetUtils posts them
        // asynchronously.
        Map<String, String> params1 = new ConcurrentSkipListMap<>();
        // secret is the md5 value stored under the settings preferences and is sent with every
        // request in this file.
        String md5 = getStringSharePreferences("settings", "md5");
        params1.put("secret", md5);
        JSONArray jsonArray=new JSONArray();
        // One object is built per scanned row; a row that throws JSONException is left out while
        // the others are still sent.
        for(int i=0;i<list.size();i++){
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("materiel_id",list.get(i).getMateriel_id());
                jsonObject.put("materiel_name",list.get(i).getMateriel_name());
                jsonObject.put("materiel_code",list.get(i).getMateriel_code());
                // number is the amount added in this session: min_num started at the server's
                // verified_number and grew by one per accepted scan, so verified 3 and min_num 5
                // send "2".
                jsonObject.put("number",(Integer.parseInt(list.get(i).getMin_num())-Integer.parseInt(list.get(i).getVerified_number()))+"");
                // code_id is kept comma-terminated, so its last character is cut here: "c1,c2," is
                // sent as "c1,c2".
                jsonObject.put("code_ids",list.get(i).getCode_id().substring(0,list.get(i).getCode_id().length()-1));
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Rows, uploaded photo URLs, remark and device number all travel as form fields, the first
        // two as JSON array text.
        params1.put("verified_info", jsonArray.toString());
        params1.put("verified_img", array1.toString());
        params1.put("remark", remark.getText().toString().trim());
        params1.put("device_number", num.getText().toString().trim());
        String url="";
        // A configured URL of "false" means the feature is not granted: a toast is shown, the
        // dialog closed and nothing is posted.
        if("false".equals(Constants.getAddVerified())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }else{
            url=Constants.getAddVerified();
        }
        // Each view change inside these callbacks is posted with runOnUiThread, so it runs on the
        // UI thread whichever thread NetUtils calls back on.
        NetUtils.getInstance().postDataAsynToNet(url, params1, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body is read once as a string; this endpoint reports its status in
                // result_code and its text in msg.
                String string2 = response.body().string();
                Log.i("code30", string2 + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(string2);
                    String errorCode = jsonObject.getString("result_code");
                    String msg = jsonObject.getString("msg");
                    // On 200 the server's message is shown and the activity closes, ending the
                    // flow.
                    if("200".equals(errorCode)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    }else if ("203".equals(errorCode)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseEliminateActivity.this);
                            }
                        });
                    }else{
                        // Any other code clears the collected URLs and shows the server's msg,
                        // leaving the scanned rows in place.
                        array1 = new JSONArray();//存图片
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // An unparseable reply is handled like a rejection: the URLs are cleared and a
                    // generic parse-failure toast is shown.
                    array1 = new JSONArray();//存图片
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
                // A network failure closes the dialog and clears the URLs but keeps the rows in
                // list, so the user can submit again.
                dismissLoadingDialog();
                array1 = new JSONArray();//存图片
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
     * The parameter shadows the field, fixing the mode at call time even if the field changes
     * before the reply arrives.
     */
    private void sendQrcodeRequest(String flag) {
        showLoadingDialog("正在扫码,请稍后...");
        Map<String, String> params1 = new ConcurrentSkipListMap<>();
        String md5 = getStringSharePreferences("settings", "md5");
        params1.put("secret", md5);
        params1.put("code", code);
        String url="";
        // When the endpoint is disabled the dialog is closed and the scan is dropped without any
        // message.
        if("false".equals(Constants.getScanCodeVerification())){
            dismissLoadingDialog();
            return;
        }else{
            url=Constants.getScanCodeVerification();
        }
        NetUtils.getInstance().postDataAsynToNet(url, params1, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is dismissed before parsing, so a parse failure below only prints a
                // stack trace and shows nothing.
                dismissLoadingDialog();
                String string2 = response.body().string();
                Log.i("code30", string2 + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(string2);
                    String errorCode = jsonObject.getString("result_code");
                    if(errorCode.equals("200")){
                        // data arrives as JSON text that is parsed again into an object.
                        JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
                        WarehouseEntity warehouseEntity=new WarehouseEntity();
                        warehouseEntity.setMateriel_id(jsonObject2.getString("materiel_id"));
                        warehouseEntity.setMateriel_code(jsonObject2.getString("materiel_code"));
                        warehouseEntity.setMateriel_name(jsonObject2.getString("materiel_name"));
                        warehouseEntity.setSpecifications(jsonObject2.getString("specifications"));
                        warehouseEntity.setOther_attr(jsonObject2.getString("other_attr"));
                        warehouseEntity.setSend_number(jsonObject2.getString("send_number"));//领取的数量
                        // min_num starts at the server's already-verified count and rises by one
                        // per accepted scan, while verified_number keeps that starting value; the
                        // row shows min_num over send_number.
                        warehouseEntity.setMin_num(jsonObject2.getString("verified_number"));//已核销的数量
                        warehouseEntity.setVerified_number(jsonObject2.getString("verified_number"));//核销的数量
                        warehouseEntity.setCompany(jsonObject2.getString("company"));
                        // A trailing comma is appended so code lists can be joined by plain
                        // concatenation and split on commas; the comparisons below strip it again
                        // with substring.
                        warehouseEntity.setCode_id(jsonObject2.getString("code_id")+",");
                        // All edits to list happen in this runnable on the UI thread, so two scan
                        // replies never change it at the same time.
                        runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        // Add mode appends the scanned code to its material's row, or creates the
                        // row on the first scan of that material.
                        if("add".equals(flag)){
                            //核销
                            boolean isExistence=false;//循环判断有没有领取过该物料
                            boolean isRepeat=false;// 判断是不是重复扫码
                            boolean isSend=true;// 判断是不是在领取中
                            // Rows match on materiel_id; at most one row per id exists because a
                            // new row is only added when no match was found.
                            for (int i = 0; i < list.size(); i++) {
                                if(list.get(i).getMateriel_id().equals(warehouseEntity.getMateriel_id())){
                                    // list里面有重复物料
                                    String[] split = list.get(i).getCode_id().split(",");
                                    // A code already in the row's list is a repeat and changes
                                    // nothing; otherwise the row grows only while min_num is below
                                    // send_number.
                                    if(Arrays.asList(split).contains(warehouseEntity.getCode_id().substring(0,warehouseEntity.getCode_id().length()-1))){
                                        isRepeat=true;//不能重复完全扫码
                                    }else{
                                        // With send_number 5 and min_num 4, one more scan makes 5
                                        // and appends the code; a further new code then hits 5 >=
                                        // 5 and is refused.
                                        if(Integer.parseInt(list.get(i).getMin_num())>=Integer.parseInt(warehouseEntity.getSend_number())){
                                            isSend=false;//不能超过领取物料的数量
                                        }else{
                                            int j = Integer.parseInt(list.get(i).getMin_num()) + 1;
                                            list.get(i).setMin_num(""+j);
                                            String s = list.get(i).getCode_id() + warehouseEntity.getCode_id();
                                            list.get(i).setCode_id(s);
                                        }
                                    }
                                    isExistence=true;
                                }
                            }
                            // A first scan of a material is accepted only while the server's
                            // verified count is below send_number; the new row starts at that
                            // count plus one, so verified 3 gives min_num 4 with a single code.
                            if(!isExistence){
                                //list里面没有重复物料
                                if(Integer.parseInt(warehouseEntity.getMin_num())>=Integer.parseInt(warehouseEntity.getSend_number())){
                                    // This code already runs on the UI thread, so runOnUiThread
                                    // executes the toast at once instead of queueing it.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("不能超过待核销物料的数量！");
                                        }
                                    });
                                }else{
                                    // The entity parsed from this reply becomes the row itself,
                                    // carrying its comma-terminated code_id.
                                    warehouseEntity.setMin_num(""+(Integer.parseInt(warehouseEntity.getMin_num())+1));
                                    list.add(warehouseEntity);
                                }
                            }
                            // A matched row sets at most one of isSend and isRepeat, so one
                            // add-mode scan shows at most one toast.
                            if(!isSend){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("不能超过待核销物料的数量！");
                                    }
                                });
                            }
                            if(isRepeat){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("重复扫码！");
                                    }
                                });
                            }
                        }else {
                            // Remove mode takes the scanned code out of its row and lowers min_num
                            // by one.
                            boolean isExistence = false;//循环判断有没有领取过该物料
                            boolean isRepeat = false;// 判断是不是重复扫码
                            boolean isSend = true;// 判断是不是在领取中
                            int position = -1;
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getMateriel_id().equals(warehouseEntity.getMateriel_id())) {
                                    isExistence = true;
                                    // A row can shrink only while its min_num is above the
                                    // server's current verified count, the floor left by earlier
                                    // sessions; at that floor the scan is refused.
                                    if (Integer.parseInt(list.get(i).getMin_num()) <= Integer.parseInt(warehouseEntity.getMin_num())) {
                                        isSend = false;//不能超过领取物料的数量
                                    } else {
                                        String[] split = list.get(i).getCode_id().split(",");
                                        List<String> stringList = new ArrayList<>();
                                        for (int j = 0; j < split.length; j++) {
                                            // Codes other than the scanned one are kept; in this
                                            // branch isRepeat means the code was found and will be
                                            // removed.
                                            if (warehouseEntity.getCode_id().substring(0, warehouseEntity.getCode_id().length() - 1).equals(split[j])) {
                                                isRepeat = true;//不能完全一样
                                            } else {
                                                stringList.add(split[j]);
                                            }
                                        }
                                        if (isRepeat) {
                                            // The kept codes are joined with a trailing comma
                                            // each, so removing c1 from "c1,c2," leaves "c2,".
                                            int j = Integer.parseInt(list.get(i).getMin_num())-1;
                                            list.get(i).setMin_num(j+"");
                                            String ss="";
                                            for (int i1 = 0; i1 < stringList.size(); i1++) {
                                                ss+=stringList.get(i1)+",";
                                            }
                                            list.get(i).setCode_id(ss);
                                            // A row that falls back to zero or to its verified
                                            // count is marked for removal. For example, verified 3
                                            // with min_num 4 and codes "c1,", when c1 is scanned
                                            // again, becomes 3 and the row is dropped.
                                            if("0".equals(list.get(i).getMin_num())||warehouseEntity.getVerified_number().equals(list.get(i).getMin_num())){
                                                position=i;
                                            }
                                        }
                                    }
                                }
                            }
                            if(!isExistence){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有领取过该物料！");
                                    }
                                });
                            }
                            if(!isSend){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有领取过该物料！");
                                    }
                                });
                            }
                            // Each failed check posts its own toast, all with the same text; the
                            // last one only fires when the earlier two did not.
                            if(isExistence && isSend && !isRepeat){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有领取过该物料！");
                                    }
                                });
                            }
                            // Removal waits until after the loop so indexes stay valid while it
                            // runs; only one row can match, so a single index is enough.
                            if(position!=-1){
                                list.remove(position);
                            }
                        }
                        // The adapter is handed the list again and refreshed after either mode,
                        // even when nothing changed.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myAdapter.setDatas(list);
                                myAdapter.notifyDataSetChanged();
                            }
                        });
                        }
                        });
                    }else if ("203".equals(errorCode)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseEliminateActivity.this);
                            }
                        });
                    }else{
                        // msg is read only for codes other than 200 and 203.
                        String msg = jsonObject.getString("msg");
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
     * Looks up the scanned device: code is sent as device_id with source "2", and the device_id in
     * the reply fills the num field that submit requires.
     */
    private void sendQrcodeRequest2() {
        showLoadingDialog("正在扫码,请稍后...");
        Map<String, String> params1 = new ConcurrentSkipListMap<>();
        String md5 = getStringSharePreferences("settings", "md5");
        params1.put("secret", md5);
        params1.put("source", "2");
        params1.put("device_id", code);
        String url="";
        // Disabled endpoint: the dialog is closed, no request is made and no message is shown.
        if("false".equals(Constants.getGetStrength())){
            dismissLoadingDialog();
            return;
        }else{
            url=Constants.getGetStrength();
        }
        NetUtils.getInstance().postDataAsynToNet(url, params1, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String string2 = response.body().string();
                Log.i("code30", string2 + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(string2);
                    String errorCode = jsonObject.getString("result_code");
                    if(errorCode.equals("200")){
                        JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
                        String device_id = jsonObject2.getString("device_id");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The field is set from the server's value, not from the raw
                                // scanned text.
                                num.setText(device_id);
                            }
                        });
                    }else if ("203".equals(errorCode)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseEliminateActivity.this);
                            }
                        });
                    }else{
                        String msg = jsonObject.getString("msg");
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
     * Shows each scanned row as name, specification and a progress figure; the header views in
     * each row appear only on the first item, giving the list a single table header.
     */
    class MyAdapter extends BaseAdapter {//自定义适配器
        private List<WarehouseEntity> list;
        public void setDatas(List<WarehouseEntity> list){
            // Keeps the reference rather than a copy, so edits to the activity's list appear after
            // notifyDataSetChanged.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once and reused through the ViewHolder stored as the view's tag.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.wh_receive_item2, null);
                holder = new ViewHolder();
                holder.title = (LinearLayout)convertView.findViewById(R.id.title);
                holder.text5 = (TextView)convertView.findViewById(R.id.text5);
                holder.text6 = (TextView)convertView.findViewById(R.id.text6);
                holder.text7 = (TextView)convertView.findViewById(R.id.text7);
                holder.line1 = (TextView)convertView.findViewById(R.id.line1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Visibility is set both ways because a recycled first row would otherwise keep its
            // header at a later position.
            if(position==0){
                holder.title.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            }else{
                holder.title.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            }
            holder.text5.setText(list.get(position).getMateriel_name());//物料名称
            holder.text6.setText(list.get(position).getSpecifications());//规格
            // Progress reads min_num/send_number, e.g. "4/5" after one scan of a material with 3
            // of 5 already verified.
            holder.text7.setText(list.get(position).getMin_num()+"/"+list.get(position).getSend_number());
            return convertView;
        }
    }
    /**
     * Holds the row views found once per inflated layout, so getView skips repeated lookups.
     */
    class ViewHolder{//listview里面东西表示
        LinearLayout title;
        TextView text5;
        TextView text6;
        TextView text7;
        TextView line1;
    }

    /**
     * 点击关闭按钮关闭活动
     *
     * @param view
     */
    public void finishAc(View view) {
        // finish() is called first, then the finish_left animations are set for this exit
        // transition.
        finish();
        //第一个参数进入的动画 第二个参数退出的动画
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
    // 重置VmPolicy,不检测文件Uri暴露
    private void initPhotoError() {
        // Installs a VM policy built from a fresh builder, replacing any VM policy set earlier in
        // the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }
    /**
     * Three results arrive here: the image picker with request code 1 returns a single-path list
     * under select_result, and both scanners return their text in the result extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first path is taken because the picker was opened in single-choice mode.
        if (requestCode == PHOTO_REQUEST_CAREMA && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra("select_result");
            String cropImagePath = photos.get(0);
            uploadImage(cropImagePath);
        }else if (requestCode==this.REQUEST_CODE){
            // 处理二维码扫描结果
            if (null != data) {
                // Null or empty scan text is reported, and no request is made.
                code = data.getStringExtra("result");
                Log.i("code27",code+"========================");
                if(StringHelper.isNullOrEmpty(code)){
                    showToast("未扫描到二维码信息,请您重新扫描");
                }else{
                    // flag still holds the mode chosen by the last add or remove tap.
                    sendQrcodeRequest(flag);
                }
            }
        }else if (requestCode==this.REQUEST_CODE2){
            // 处理二维码扫描结果
            if (null != data) {
                code = data.getStringExtra("result");
                Log.i("code27",code+"========================");
                if(StringHelper.isNullOrEmpty(code)){
                    showToast("未扫描到二维码信息,请您重新扫描");
                }else{
                    sendQrcodeRequest2();
                }
            }
        }
    }
    /**
     * Does the file checks on a new thread, then hands the path to the handler so the grid is
     * updated on the UI thread.
     */
    private void uploadImage(String path) {
        new Thread() {
            @Override
            public void run() {
                File f = new File(path);
                // Existence is only logged; the path is added to the grid either way.
                if (f.exists()) {
                    Log.d("images", "源文件存在" + path);
                } else {
                    Log.d("images", "源文件不存在" + path);
                }
                final File dir = new File(IMAGE_DIR);
                // File.mkdir creates only the last level, so the directory is made only when its
                // parent already exists.
                if (!dir.exists()) {
                    dir.mkdir();
                }
                Message msg = new Message();
                msg.what = -0x55555556;
                msg.obj = path;
                handler.sendMessage(msg);
            }
        }.start();
    }
    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so handleMessage runs on the main thread.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the what value set in uploadImage is handled; other messages just reach the
            // base handler.
            if(msg.what==-0x55555556){
                photoPath(msg.obj.toString());
            }
        }
    };
    /**
     * Appends the path as a new grid entry; it runs on the UI thread because the grid adapter
     * reads datas while drawing.
     */
    public void photoPath(String path){
        Map<String,Object> uploadImage = new HashMap<>();
        uploadImage.put("path",path);
        Log.e("我是照片=",""+uploadImage);
        datas.add(uploadImage);//将上传的图片全部显示在UI
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }


    // 适配 写死照片集合
    class GridViewAddImgesAdpter extends BaseAdapter {
        /**
         * The grid of chosen photos shows each photo with a delete button, followed by an add cell
         * while there is room. Its datas starts as the activity's own list, so additions and
         * deletions are seen by both.
         */
        private List<Map<String, Object>> datas;
        private LayoutInflater inflater;    //视图容器
        private Context context;
        /**
         * Cell limit including the add cell; the activity passes 3.
         */
        private int maxImages = 0;

        public GridViewAddImgesAdpter(List<Map<String, Object>> data, Context context, int maxImages) {
            this.datas = data;
            this.context = context;
            this.maxImages = maxImages;
            inflater = LayoutInflater.from(context);
        }

        public int getMaxImages() {
            return maxImages;
        }

        public void setMaxImages(int maxImages) {
            this.maxImages = maxImages;
        }

        @Override
        public int getCount() {
            // With maxImages 3, zero photos give 1 cell, one photo gives 2 (photo plus add cell),
            // and two photos give 3 >= 3, so only the 2 photos are shown and the add cell
            // disappears.
            int count = datas == null ? 1 : datas.size() + 1;
            if (count >= maxImages) {
                return datas.size();
            }
            return count;
        }
        /**
         * Replaces the adapter's list reference before refreshing; afterwards the activity's datas
         * and the adapter's may be different lists.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }
        @Override
        public Object getItem(int position) {
            // Items are not exposed here; callers work with positions and the datas list directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * 显示已选图片,末尾显示添加按钮
         *
         * @param position
         * @param convertView
         * @param parent
         * @return
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final NewWarehouseEliminateActivity.GridViewAddImgesAdpter.ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new NewWarehouseEliminateActivity.GridViewAddImgesAdpter.ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (NewWarehouseEliminateActivity.GridViewAddImgesAdpter.ViewHolder) convertView.getTag();
            }
            // Positions inside datas show a photo; the single position past the end is the add
            // cell.
            if (datas != null&& position < datas.size()) {
                final File file= new File(datas.get(position).get("path").toString());//获取存放图片的文件
                Log.e("file==",""+file);
                // Glide loads the local file into the cell at high priority.
                Glide.with(context).load(file).priority(Priority.HIGH).into(holder.ivimage);//加载本地图片,高优先级
                holder.btdel.setVisibility(View.VISIBLE);//将那个角标*，设置成可见
                // The listener captures this position; notifyDataSetChanged rebinds every visible
                // cell, so later cells get listeners with their new positions.
                holder.btdel.setOnClickListener(new View.OnClickListener() {//并且设置可以点击
                    @Override
                    public void onClick(View v) {
                        // Deleting removes the entry from the grid. The file is removed from
                        // storage only when it lies in IMAGE_DIR.
                        if (file.exists() && file.getAbsolutePath().startsWith(IMAGE_DIR)) {//如果图片存在，就进行删除操作
                            file.delete();
                        }
                        datas.remove(position);//更新到UI就可以了
                        notifyDataSetChanged();
                    }
                });
            } else {
                // The add cell shows the add_phone image and hides the delete button, which a
                // recycled photo cell would otherwise keep visible.
                Glide.with(context).load(R.mipmap.add_phone).priority(Priority.HIGH).centerCrop().into(holder.ivimage);
                //加载添加按钮图片,高优先级,居中裁剪
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);//图片适应ImageView控件的大小
                holder.btdel.setVisibility(View.GONE);//不要那个角标*
            }
            return convertView;
        }
        /**
         * Caches the image view and delete button of one grid cell, found once when the cell is
         * inflated.
         */
        public class ViewHolder {
            public final View root;
            public final ImageView ivimage;
            public final Button btdel;
            public ViewHolder(View root) {
                ivimage = (ImageView) root.findViewById(R.id.iv_image);
                btdel = (Button) root.findViewById(R.id.bt_del);
                this.root = root;
            }
        }
    }

    /**
     * 上传图片
     *
     * @param entity
     */
    private void sendUpFileRequest(PhoneEntity entity, int id) {
        // A new OkHttpClient is made for each photo; the id parameter is the index into listPhone,
        // not the entity's own id.
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建一个Request
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        String md5 = getStringSharePreferences("settings", "md5");
        // The form fields secret and modular_name "New_Materiel" accompany the file part.
        builder.addFormDataPart("secret", md5);//表单字段
        builder.addFormDataPart("modular_name","New_Materiel");//表单字段
        final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        // Every photo is sent under the same part filename and PNG media type; the server replies
        // with the URL it stored.
        builder.addFormDataPart("file", "123.png", RequestBody.create(MEDIA_TYPE_PNG, new File(entity.getPath())));  //发送到服务器的照片
        RequestBody requestBody = builder.build();//一个MultipartBody和RequestBody对象
        String url="";
        // When uploads are disabled, the toast and dismissal happen before any request and the
        // entry stays in its uploading state.
        if("false".equals(Constants.getUploadFile())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }else{
            url=Constants.getUploadFile();
        }
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once; the callbacks run on an OkHttp worker thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request marks its entry failed, and the completion check needs every
                // entry marked successful, so the form is not sent for this batch.
                dismissLoadingDialog();
                // 异步返回时调用此方法，e为异常信息
                array1 = new JSONArray();//存图片
                listPhone.get(id).setFlag("上传失败");
                listPhone.get(id).setReUrl("");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // 当返回成功的时候调用此方法
                if (response.isSuccessful()) {// 200<=httpCode<300, 返回true
                    // This endpoint reports in code and message, not the result_code and msg used
                    // by the form endpoints.
                    String string1 = response.body().string(); //response.body():ResponseBody ,后者为响应内容的主体对象
                    Log.i("code27", string1);
                    try {
                        JSONObject jsonObject = new JSONObject(string1);
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("message");
                        if(code.equals("200")){
                            // file_url is the stored location; it becomes both the entity's path
                            // and its reUrl.
                            JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
                            String fileUrl = jsonObject2.getString("file_url");
                            // All success-state changes happen on the UI thread, so completion
                            // checks from different uploads do not interleave.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                            listPhone.get(id).setFlag("上传成功");
                            listPhone.get(id).setPath(fileUrl);
                            listPhone.get(id).setReUrl(fileUrl);
                            // img_id is sent empty; only url carries a value.
                            JSONObject object=new JSONObject();
                            try {
                                object.put("img_id","");
                                object.put("url",listPhone.get(id).getReUrl());
                                array1.put(object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                                    // Every finished upload re-runs this check on the UI thread.
                                    // The form is sent only from a pass that sees every image
                                    // uploaded; two passes may see that, so submitted lets one send.
                                    boolean isShow=true;
                                    // Each pass walks all entries, and isShow turns false on any
                                    // entry without a usable URL (null, empty or the text "null")
                                    // or not marked successful. With two photos, the first reply
                                    // sees entry 1 still uploading and waits, and the second sees
                                    // both done and submits.
                                    for (int i = 0; i < datas.size(); i++) {
                                        if(listPhone.get(i).getReUrl()==null||"".equals(listPhone.get(i).getReUrl())||"null".equals(listPhone.get(i).getReUrl())){
                                            isShow= false;
                                        }
                                        if(!"上传成功".equals(listPhone.get(i).getFlag())){
                                            isShow= false;
                                        }
                                        // The decision is taken only at the last index, once
                                        // isShow reflects every entry.
                                        if(i==datas.size()-1&&isShow&&!submitted){
                                            submitted=true;
                                            //提交表单
                                            sendOperationInfoRequest();
                                        }
                                    }
                                }
                            });
                        }if(!code.equals("200")){
                            // A rejected upload closes the dialog, marks its entry failed, clears
                            // the collected URLs and shows the server's message.
                            dismissLoadingDialog();
                            listPhone.get(id).setFlag("上传失败");
                            listPhone.get(id).setReUrl("");
                            array1 = new JSONArray();//存图片
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A malformed reply is handled like a rejected upload, but without a
                        // toast.
                        dismissLoadingDialog();
                        array1 = new JSONArray();//存图片
                        listPhone.get(id).setFlag("上传失败");
                        listPhone.get(id).setReUrl("");
                        e.printStackTrace();
                    }
                }else {
                    // A non-2xx response is closed without reading its body, and its entry is
                    // marked failed.
                    response.close();
                    dismissLoadingDialog();
                    array1 = new JSONArray();//存图片
                    listPhone.get(id).setFlag("上传失败");
                    listPhone.get(id).setReUrl("");
                }
            }
        });
    }
}
