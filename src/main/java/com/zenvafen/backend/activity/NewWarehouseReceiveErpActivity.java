/*
 * Lets the user scan material barcodes against one relation id, attach up to two photos and submit
 * the result as a single picking record. The two scan buttons store "add" or "del" in flag and
 * open CaptureActivity. The scanned code goes to sendQrcodeRequest, which looks it up on the
 * server, merges it into or removes it from list, and hands a copy of list to MyAdapter on the
 * main thread. Picked photos pass through a worker thread and the main-thread handler into datas,
 * and the grid adapter holds that same list object. Submitting compresses and uploads every photo
 * at once; each success appends its URL to array1, and when every entry in listPhone is marked
 * uploaded, sendOperationInfoRequest posts list, array1 and the remark, then closes the screen on
 * code 200.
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
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewWarehouseReceiveErpActivity extends BaseActivity {
    private TextView qrcode,del;
    private ScrollListView listView;
    private TextView updata;
    /**
     * Request code for the barcode scanner. The photo picker uses request code 1, and
     * onActivityResult tells the two results apart by these values.
     */
    public static final int REQUEST_CODE = 111;
    /**
     * Holds the last scanned barcode text. sendQrcodeRequest reads this field rather than taking
     * the code as an argument, so onActivityResult must set it before that call.
     */
    private String code = "";
    private MyAdapter myAdapter;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    private ScrollGridView grid1;
    //声明4个成员变量
    private final int PHOTO_REQUEST_CAREMA = 0x01;
    private final int PHOTO_REQUEST_GALLERY = 0x02;
    /**
     * Directory under external storage that uploadImage creates. The grid's delete button removes
     * a photo file from disk only when its path starts with this prefix.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private File tempFile;
    private Dialog dialog;
    /**
     * One entry per photo of the current submission, in the same order as datas. Upload callbacks
     * address entries by index, and the completion check reads their flag and URL to decide when
     * the whole batch is done.
     */
    private List<PhoneEntity> listPhone;
    private EditText remark;

    private TextView mTitle;
    /**
     * Working list of scanned material rows; scan callbacks change it, and the list adapter only
     * ever receives copies. For each row, Code_id is a comma-terminated list of this session's
     * codes, such as "A,B,". Each add raises Min_num by one and appends one code, and each delete
     * does the reverse, so the number of codes equals Min_num minus Send_number.
     */
    private List<WarehouseEntity> list = new ArrayList<>();
    /**
     * Scan mode, "add" or "del". A scan button sets it before the scanner opens, and it is passed
     * to sendQrcodeRequest when the scan result arrives.
     */
    private String flag = "add";
    /**
     * Image records sent as collect_img, one {img_id, url} object per successful upload. It is
     * replaced with an empty array at each submit and after any upload or submission failure.
     */
    private JSONArray array1 = new JSONArray();
    /**
     * Reset to false each time the submit button starts a new batch, so a batch that failed can be
     * sent again.
     */
    private boolean submitted;// 每张图片的回调都会检查，只提交一次
    /**
     * Relation id from the launching intent, sent as relation_id with both the scan lookup and the
     * final submission.
     */
    private String Tid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The StrictMode VM policy is reset before the views are built; initView then reads the
        // intent and attaches every listener.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_warehouse_receive_erp);
        initPhotoError();
        initView();
    }


    private void initView() {
        // Read once here. If the intent lacks this extra, the field holds null rather than its
        // empty default.
        Tid = getIntent().getStringExtra("Tid");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("领料");
        listView = (ScrollListView) findViewById(R.id.listView);

        remark = (EditText) findViewById(R.id.remark);

        del = (TextView) findViewById(R.id.del);
        qrcode = (TextView) findViewById(R.id.qrcode);
        updata = (TextView) findViewById(R.id.updata);


        //显示
        grid1 = (ScrollGridView) findViewById(R.id.grid1);
        datas = new ArrayList<>();
        // The adapter cap is 2 + 1 = 3. Because getCount drops the add cell once the photo count
        // plus one reaches the cap, at most two photos can be added.
        int a = Integer.parseInt("2");
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, this, a + 1);
        grid1.setAdapter(gridViewAddImgesAdpter);
        //点击上传图片
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves input focus onto the grid before the picker opens. Every cell, whether a
                // photo or the add cell, opens the picker, and the clicked position is not used.
                grid1.setFocusable(true);
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();


                // Single selection with a camera option. The chosen path comes back in
                // onActivityResult under request code 1.
                ImageSelector.builder()
                        .useCamera(true) // 设置是否使用拍照
                        .setSingle(true)  //设置是否单选
                        .canPreview(true) //是否可以预览图片
                        .start(NewWarehouseReceiveErpActivity.this, 1); // 打开相册
            }
        });
        //删除
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag is set before the permission check, so it stays "del" even when only the
                // permission dialog appears, until another scan button is pressed.
                flag = "del";
                // Permissions are checked at runtime only from API 23 on. Below that, the scanner
                // opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    //需要申请的权限
                    String[] permissions = {
                            Manifest.permission.CAMERA
                    };

                    //申请权限
                    List<String> mPermissionList = new ArrayList<>();
                    //逐个判断你要的权限是否已经通过
                    for (int i = 0; i < permissions.length; i++) {
                        if (NewWarehouseReceiveErpActivity.this.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                            mPermissionList.add(permissions[i]);
                        }
                    }
                    // All permissions are granted: the scanner opens with the "close" extra set to
                    // "1", and its result returns under REQUEST_CODE.
                    if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
                        Intent intent = new Intent(NewWarehouseReceiveErpActivity.this, CaptureActivity.class);
                        intent.putExtra("close", "1");
                        startActivityForResult(intent, REQUEST_CODE);
                    } else {//请求权限方法
                        // When camera permission is missing, this branch only requests it, with
                        // request code 0; the scanner is not started here.
                        String[] requestPermissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
                        NewWarehouseReceiveErpActivity.this.requestPermissions(requestPermissions, 0);
                    }

                } else {
                    Intent intent = new Intent(NewWarehouseReceiveErpActivity.this, CaptureActivity.class);
                    intent.putExtra("close", "1");
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        //增加
        qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the delete button; the only difference is the mode left in flag.
                flag = "add";
                if (Build.VERSION.SDK_INT >= 23) {
                    //需要申请的权限
                    String[] permissions = {
                            Manifest.permission.CAMERA

                    };

                    //申请权限
                    List<String> mPermissionList = new ArrayList<>();
                    //逐个判断你要的权限是否已经通过
                    for (int i = 0; i < permissions.length; i++) {
                        if (NewWarehouseReceiveErpActivity.this.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                            mPermissionList.add(permissions[i]);
                        }
                    }
                    if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
                        Intent intent = new Intent(NewWarehouseReceiveErpActivity.this, CaptureActivity.class);
                        intent.putExtra("close", "1");
                        startActivityForResult(intent, REQUEST_CODE);
                    } else {//请求权限方法
                        String[] requestPermissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
                        NewWarehouseReceiveErpActivity.this.requestPermissions(requestPermissions, 0);
                    }

                } else {
                    Intent intent = new Intent(NewWarehouseReceiveErpActivity.this, CaptureActivity.class);
                    intent.putExtra("close", "1");
                    startActivityForResult(intent, REQUEST_CODE);
                }


            }
        });


        myAdapter = new MyAdapter();

        // The adapter starts with a copy of the empty list, the same way scan results later hand
        // it snapshots.
        myAdapter.setDatas(new ArrayList<>(list));

        listView.setAdapter(myAdapter);


        //提交
        updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one photo is required; with none, nothing is uploaded or submitted.
                if (datas.size() <= 0) {
                    showToast("请先上传图片再进行提交！");
                } else {
                    // The loading dialog stays up until an upload fails, the upload endpoint is
                    // disabled, or the final submission returns.
                    showLoadingDialog("正在提交,请稍后...");
                    //把选中的图片放到集合里面去


                    listPhone = new ArrayList<>();
                    // Each press starts a fresh batch: a new listPhone, a cleared submitted flag
                    // and an empty array1, so records from an earlier failed attempt are not
                    // reused.
                    submitted = false;
                    array1 = new JSONArray();
                    for (int i = 0; i < datas.size(); i++) {
                        PhoneEntity phoneEntity = new PhoneEntity();
                        phoneEntity.setCid("");
                        phoneEntity.setType("");
                        phoneEntity.setTime(new Date(System.currentTimeMillis()));
                        phoneEntity.setNumber("");
                        phoneEntity.setFlag("正在上传");
                        // Each photo is compressed first, and the returned path, not the original,
                        // is what gets uploaded.
                        phoneEntity.setPath(compressImageS.compressImage(datas.get(i).get("path").toString()));
                        // Ids are 1-based (list size before the add, plus one). The index passed
                        // to the upload is 0-based (size after the add, minus one). For the first
                        // photo these are 1 and 0.
                        phoneEntity.setId(listPhone.size() + 1);
                        phoneEntity.setInnerNum("");
                        phoneEntity.setHid("");
                        phoneEntity.setPeid("");
                        phoneEntity.setPid("");

                        // Each upload starts inside this loop and they all run at once. Because
                        // they can finish in any order, completion is judged by scanning listPhone
                        // rather than by counting callbacks.
                        listPhone.add(phoneEntity);


                        //开始上传图片
                        sendUpFileRequest(phoneEntity, listPhone.size() - 1);

                    }
                }


            }
        });


    }

    /**
     * Sends the final picking record. Only the upload callback calls it, once every photo has a
     * URL, and it uses list, array1, the remark and Tid as they are at that moment.
     */
    private void sendOperationInfoRequest() {

        // The map keeps parameters sorted by key.
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", getStringSharePreferences("settings", "md5"));

        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("materiel_id", list.get(i).getMateriel_id());
                jsonObject.put("materiel_name", list.get(i).getMateriel_name());
                jsonObject.put("materiel_code", list.get(i).getMateriel_code());
                // number is the count scanned in this session: Min_num minus the server's
                // Send_number. For example, Min_num "5" and Send_number "3" give "2".
                jsonObject.put("number", (Integer.parseInt(list.get(i).getMin_num()) - Integer.parseInt(list.get(i).getSend_number())) + "");
                // Drops the trailing comma from Code_id, so "A,B," becomes "A,B". Rows in list are
                // never empty here, because a delete removes a row once its count falls back to
                // the server's sent count.
                jsonObject.put("code_ids", list.get(i).getCode_id().substring(0, list.get(i).getCode_id().length() - 1));

                array.put(jsonObject);
            } catch (JSONException e) {
                // A failing put skips only that row; the other rows are still sent.
                e.printStackTrace();
            }

        }

        params.put("collect_info", array.toString());
        // collect_img carries the upload records that the upload callbacks gathered.
        params.put("collect_img", array1.toString());
        params.put("remark", remark.getText().toString().trim());
        params.put("relation_id", Tid);

        String urlString = "";
        // An endpoint value of "false" stops the submission with a toast and closes the loading
        // dialog, with nothing sent.
        if ("false".equals(Constants.getErpAddCollectNew())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;

        } else {
            urlString = Constants.getErpAddCollectNew();
        }

        // Both callbacks close the loading dialog first, whatever the outcome.
        NetUtils.getInstance().postDataAsynToNet(urlString, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body can be read only once, so it is kept in s1 for logging and parsing.
                final String s1 = response.body().string();
                Log.i("code30", s1 + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(s1);
                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    // Code 200 shows the server's msg and closes the screen. Code 203 logs the
                    // user out. Any other code shows msg and leaves the screen open with list
                    // unchanged.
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
                                Logout(NewWarehouseReceiveErpActivity.this);
                            }
                        });
                        //token失效
                    } else {
                        // Clearing array1 means a retry must upload the photos again, which the
                        // submit button does by rebuilding the whole batch.
                        array1 = new JSONArray();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });

                    }
                } catch (JSONException e1) {
                    // A malformed reply also discards the collected image records.
                    array1 = new JSONArray();
                    e1.printStackTrace();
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
                // A network failure also clears the image records before the toast.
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




    //物料列表的适配器
    class MyAdapter extends BaseAdapter {
        /**
         * The rows this adapter draws. setDatas replaces the list reference, and
         * notifyDataSetChanged must follow for the view to redraw.
         */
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its ViewHolder in its tag; only a new row is inflated and
            // looked up.
            View view = null;
            ViewHolder viewHolder = null;
            if (convertView == null) {
                view = View.inflate(getApplicationContext(), R.layout.wh_receive_item, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (LinearLayout) view.findViewById(R.id.title);
                viewHolder.text5 = (TextView) view.findViewById(R.id.text5);
                viewHolder.text6 = (TextView) view.findViewById(R.id.text6);
                viewHolder.text7 = (TextView) view.findViewById(R.id.text7);
                viewHolder.line1 = (TextView) view.findViewById(R.id.line1);
                view.setTag(viewHolder);

            } else {

                view = convertView;
                viewHolder = (ViewHolder) view.getTag();

            }

            // Only the first row shows the header block and its divider, so the list reads as one
            // table. Both branches set visibility because rows are recycled between positions.
            if (position == 0) {
                viewHolder.title.setVisibility(View.VISIBLE);
                viewHolder.line1.setVisibility(View.VISIBLE);
            } else {
                viewHolder.title.setVisibility(View.GONE);
                viewHolder.line1.setVisibility(View.GONE);
            }

            viewHolder.text5.setText(list.get(position).getMateriel_name());
            viewHolder.text6.setText(list.get(position).getSpecifications());
            // Shows Min_num over Number, where Number is the server's total. A material with 3
            // sent and 5 in total reads "4/5" after one new scan.
            viewHolder.text7.setText(list.get(position).getMin_num() + "/" + list.get(position).getNumber());


            return view;
        }

        class ViewHolder {
            TextView line1;
            LinearLayout title;
            TextView text5, text6, text7;
        }

    }


    /**
     * 点击返回
     */
    public void finishAc(View view) {
        // The exit animation is set right after finish so it applies to this close.
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);

    }

    /**
     * 设置空的 VmPolicy（之后对 builder 的修改不会生效）
     */
    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A policy with no detections clears the VM checks, including the file-URI exposure check
        // the platform applies by default to apps that target newer levels.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the image picker. A result without data is ignored.
        if (requestCode == 1 && data != null) {

            // Only the first path is used, matching the picker's single-select setting.
            List<String> pathList = data.getStringArrayListExtra("select_result");
            uploadImage(pathList.get(0));//异步处理选中的图片
        } else if (requestCode == REQUEST_CODE && data != null) {
            // The scanner returns its text under the "result" extra.
            code = data.getStringExtra("result");
            Log.i("code27", code + "========================");
            // An empty or missing scan shows a rescan toast and sends no request.
            if (StringHelper.isNullOrEmpty(code)) {
                showToast("未扫描到二维码信息,请您重新扫描");
            } else {
                // The current flag decides whether this is an add or a delete. The code itself is
                // read from the field.
                sendQrcodeRequest(flag);

            }

        }
    }

    //处理图片
    private void uploadImage(final String path) {
        // Runs off the main thread. The existence check only logs, so a path whose file is missing
        // is still added to the grid.
        new Thread() {
            public void run() {
                //检查源文件是否存在
                if (new File(path).exists()) {
                    Log.d("images", "源文件存在" + path);
                } else {
                    Log.d("images", "源文件不存在" + path);
                }

                //确保图片目录存在
                File files = new File(IMAGE_DIR);
                if (!files.exists()) {
                    // mkdir creates only the last path level, and its result is not checked.
                    files.mkdir();
                }


                //在handler中处理，更新界面
                Message msg = new Message();
                // The what value only has to match the check in handleMessage. The path is sent to
                // the handler because the grid adapter must be changed on the main thread.
                msg.what = 0xaaaaaaaa;
                msg.obj = path;
                handler.sendMessage(msg);

            }

        }.start();

    }


    //handler更新，完成图片显示
    Handler handler = new Handler() {
        // The handler is created with the no-argument constructor while the activity is built, so
        // it is bound to the main looper and this method runs on the main thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0xaaaaaaaa) {
                //在view中显示图片
                photoPath(msg.obj.toString());//拍照完成显示图片
            }
        }
    };


    /**
     * Picked photos, one map with key "path" per photo. The grid adapter holds this same list
     * object, so deletions in the grid show up here, where the submit button counts and reads
     * them.
     */
    List<Map<String, Object>> datas;

    public void photoPath(String path) {
        Map<String, Object> map = new HashMap<>();
        map.put("path", path);
        Log.e("我是照片=", "" + map);

        // The new photo is appended at the end, so it appears just before the add cell, or in its
        // place once the cap is reached.
        datas.add(map);
        gridViewAddImgesAdpter.notifyDataSetChanged();


    }


    //上传图片
    private void sendUpFileRequest(final PhoneEntity entity, final int idNumber) {


        // Uploads one compressed photo. entity is the listPhone entry and idNumber its index; the
        // callbacks use them to mark the outcome. A new client is built for each call.
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

        requestBody.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
        requestBody.addFormDataPart("modular_name", "New_Materiel");


        // Every file is sent under the name "123.png" with type image/png, whatever its real
        // format.
        requestBody.addFormDataPart("file", "123.png", RequestBody.create(MediaType.parse("image/png"), new File(entity.getPath())));
        MultipartBody build = requestBody.build();

        String urlString = "";
        // With the upload endpoint set to "false", every photo in the batch reaches this check, so
        // the toast can appear once per photo.
        if ("false".equals(Constants.getUploadFile())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;

        } else {
            urlString = Constants.getUploadFile();
        }

        Request request = new Request
                .Builder()
                .url(urlString)
                .post(build)
                .build();

        Call call = client.newCall(request);
        // enqueue runs the callbacks off the main thread, which is why toasts and the completion
        // check go through runOnUiThread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure on one upload clears array1 and marks this entry failed, so
                // the completion check cannot pass for this batch.
                dismissLoadingDialog();
                array1 = new JSONArray();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
                listPhone.get(idNumber).setFlag("上传失败");
                listPhone.get(idNumber).setReUrl("");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only an HTTP success is parsed. Other statuses mark the entry failed and clear
                // array1 without a toast.
                if (response.isSuccessful()) {
                    String res = response.body().string();
                    Log.i("code27", res);

                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        String code = jsonObject.getString("code");
                        final String msg = jsonObject.getString("message");
                        if (code.equals("200")) {
                            // data is read as a string and parsed again, which works whether the
                            // reply nests it as an object or as an encoded string.
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            final String fileUrl = data.getString("file_url");

                            JSONObject jsonObject1 = new JSONObject();
                            try {
                                // img_id is left empty; only url carries the uploaded location.
                                jsonObject1.put("img_id", "");
                                jsonObject1.put("url", fileUrl);
                                // Locked on the activity because several upload callbacks may
                                // append to array1 at the same time.
                                synchronized (NewWarehouseReceiveErpActivity.this) {
                                    array1.put(jsonObject1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The entry is marked uploaded only here, after its record is
                                    // in array1, so a check never sees it done without its URL.
                                    listPhone.get(idNumber).setFlag("上传成功");
                                    listPhone.get(idNumber).setPath(fileUrl);
                                    listPhone.get(idNumber).setReUrl(fileUrl);
                                    //判断集合中图片是否都上传完成
                                    Boolean UploadSuccess = true;
                                    // The submission is sent only when every entry in listPhone up
                                    // to datas.size() has a non-empty URL other than "null" and
                                    // the success flag. That check runs on the final pass of the
                                    // loop; two checks may both pass, so submitted lets one send.
                                    for (int j = 0; j < datas.size(); j++) {

                                        // An entry counts as done only with the success flag and a
                                        // real URL. With two photos, when the first finishes, the
                                        // second still reads as uploading, so this pass sets
                                        // UploadSuccess to false.
                                        if (listPhone.get(j).getReUrl() == null || "".equals(listPhone.get(j).getReUrl()) || "null".equals(listPhone.get(j).getReUrl()) || !"上传成功".equals(listPhone.get(j).getFlag())) {
                                            UploadSuccess = false;
                                        }

                                        if (j == datas.size() - 1 && UploadSuccess == true && !submitted) {
                                            submitted = true;
                                            //全部上传完成
                                            sendOperationInfoRequest();
                                        }

                                    }


                                }
                            });

                        }


                        // Any non-200 code marks this entry failed, clears array1 and shows the
                        // server's message. The 200 branch above does not reach this check's body.
                        if (!code.equals("200")) {
                            dismissLoadingDialog();
                            listPhone.get(idNumber).setFlag("上传失败");
                            listPhone.get(idNumber).setReUrl("");
                            array1 = new JSONArray();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);

                                }
                            });


                        }
                    } catch (JSONException e) {
                        // A malformed reply marks the entry failed and clears array1, with no
                        // toast.
                        dismissLoadingDialog();
                        array1 = new JSONArray();
                        listPhone.get(idNumber).setFlag("上传失败");
                        listPhone.get(idNumber).setReUrl("");

                        e.printStackTrace();
                    }
                } else {
                    // An HTTP error status is handled like a failed upload, with the dialog closed
                    // and no message.
                    dismissLoadingDialog();
                    array1 = new JSONArray();
                    listPhone.get(idNumber).setFlag("上传失败");
                    listPhone.get(idNumber).setReUrl("");
                }
            }


        });

    }


    /**
     * 扫码请求
     */
    private void sendQrcodeRequest(String flag1) {
        // Looks up the scanned code for this relation id, then adds it to list or removes it,
        // according to flag1 ("add" or "del"). Rows change only when the server replies with code
        // 200.
        showLoadingDialog("正在扫码,请稍后...");

        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        // The code comes from the field set by onActivityResult, not from a parameter.
        params.put("code", code);
        params.put("relation_id", Tid);

        String urlString = "";
        // When the scan endpoint is "false", the dialog just closes, with no toast.
        if ("false".equals(Constants.getErpScanCodePicking())) {
            dismissLoadingDialog();
            return;
        } else {
            urlString = Constants.getErpScanCodePicking();
        }

        NetUtils.getInstance().postDataAsynToNet(urlString, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog closes before parsing, so it also closes when parsing fails.
                dismissLoadingDialog();
                final String s1 = response.body().string();
                Log.i("code30", s1 + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(s1);
                    String result_code = jsonObject.getString("result_code");
                    if (result_code.equals("200")) {

                        // data is parsed from its string form, as in the upload reply.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));

                        // Every field is read before list is touched. If any field is missing, the
                        // parse-failure toast appears and list stays as it was.
                        WarehouseEntity entity = new WarehouseEntity();
                        entity.setMateriel_id(data.getString("materiel_id"));
                        entity.setMateriel_code(data.getString("materiel_code"));
                        entity.setMateriel_name(data.getString("materiel_name"));
                        entity.setSpecifications(data.getString("specifications"));
                        entity.setOther_attr(data.getString("other_attr"));
                        entity.setCompany(data.getString("company"));
                        // Number holds the server's total. Min_num and Send_number both start at
                        // send_number. Min_num then becomes the running count that includes this
                        // session's scans, while Send_number keeps the starting value.
                        entity.setNumber(data.getString("total"));//未领料
                        entity.setMin_num(data.getString("send_number"));
                        entity.setSend_number(data.getString("send_number"));
                        // With the trailing comma, adding is plain concatenation ("A," + "B,"
                        // gives "A,B,"), and cutting the last character recovers the bare code.
                        entity.setCode_id(data.getString("code_id") + ",");//还有逗号
                        entity.setIs_subsidiary(data.getString("is_subsidiary"));//判断是否辅料，2是辅料

                        // Items whose is_subsidiary is "2" are added without the total limit;
                        // other items cannot go past Number.
                        if ("2".equals(entity.getIs_subsidiary())) {
                            if ("add".equals(flag1)) {
                                int flag = 0;
                                int IsScan = 0;//是否重复扫码
                                // Rows are matched by materiel_id. Adds merge into an existing
                                // row, so each material has at most one row.
                                for (int i = 0; i < list.size(); i++) {

                                    if (list.get(i).getMateriel_id().equals(entity.getMateriel_id())) {

                                        String[] split = list.get(i).getCode_id().split(",");
                                        List<String> strings = Arrays.asList(split);
                                        // Duplicates are found by exact match on the comma-split
                                        // pieces: "A,B," splits into A and B.
                                        if (strings.contains(entity.getCode_id().substring(0, entity.getCode_id().length() - 1))) {
                                            IsScan = 1;//是否重复扫码(1是重复扫码)
                                            flag = 1;//在已上传的内容有包含本次扫码的物品
                                        } else {
                                            int a = Integer.parseInt(list.get(i).getMin_num()) + 1;
                                            list.get(i).setMin_num(a + "");
                                            String dd = list.get(i).getCode_id();
                                            dd = dd + entity.getCode_id();
                                            list.get(i).setCode_id(dd);
                                            flag = 1;
                                        }
                                    }
                                }
                                // First scan of a material: the row starts at send_number plus
                                // one, with one code. A send_number of "3" gives "4".
                                if (flag == 0) {
                                    entity.setMin_num((Integer.parseInt(entity.getMin_num()) + 1) + "");
                                    list.add(entity);
                                }
                                if (IsScan == 1) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("重复扫码！");
                                        }
                                    });
                                }

                            } else {
                                int flag = 0;
                                int delete = -1;
                                // IsExist stays true unless the stripped code is found in a
                                // matching row. One "not received" toast is shown per failed scan.
                                boolean IsExist = true;//为 true 表示列表中没有该条码
                                boolean IsRemove = true;//已扫数量是否大于已发数量
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).getMateriel_id().equals(entity.getMateriel_id())) {
                                        // A row whose count is not above the server's sent count
                                        // has no code from this session, so the delete is refused.
                                        if (Integer.parseInt(list.get(i).getMin_num()) <= Integer.parseInt(entity.getMin_num())) {
                                            IsRemove = false;
                                            flag = 1;
                                        } else {
                                            String[] split = list.get(i).getCode_id().split(",");
                                            List<String> strings = new ArrayList<>();

                                            // Rebuilds the code list without the scanned code.
                                            // Removing B from "A,B," leaves A, which is then
                                            // written back as "A,".
                                            for (int j = 0; j < split.length; j++) {
                                                if (entity.getCode_id().substring(0, entity.getCode_id().length() - 1).equals(split[j])) {
                                                    IsExist = false;
                                                } else {
                                                    strings.add(split[j]);

                                                }
                                            }

                                            if (IsExist == false) {
                                                int a = Integer.parseInt(list.get(i).getMin_num()) - 1;
                                                list.get(i).setMin_num(a + "");
                                                String ee = "";
                                                for (int k = 0; k < strings.size(); k++) {
                                                    ee = ee + strings.get(k) + ",";
                                                }

                                                list.get(i).setCode_id(ee);

                                                // The row is dropped when its count reaches zero or
                                                // falls back to the server's sent count, meaning its
                                                // last session code is gone. Min_num 4 with
                                                // send_number 3 and codes "A," becomes 3 with codes
                                                // "", and the row is removed.
                                                if ("0".equals(list.get(i).getMin_num())) {
                                                    delete = i;
                                                }
                                                if (entity.getSend_number().equals(list.get(i).getMin_num())) {
                                                    delete = i;
                                                }
                                            }
                                            flag = 1;
                                        }
                                    }
                                }


                                if (flag == 0) {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("没有领取过该物料！");
                                        }
                                    });
                                }
                                if (IsRemove == false) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("没有领取过该物料！");
                                        }
                                    });
                                }
                                if (flag == 1 && IsRemove && IsExist == true) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("没有领取过该物料！");
                                        }
                                    });
                                }
                                // The row is removed after the loop so indexes do not shift while
                                // the loop runs.
                                if (delete != -1) {
                                    list.remove(delete);
                                }
                            }

                        } else if ("add".equals(flag1)) {


                            // Non-subsidiary add: the same merge as above, capped at the server's
                            // total.
                            int flag = 0;
                            int IsScan = 0;//是否重复扫码
                            boolean IsNumberTrue = true;//是否超过数量
                            for (int i = 0; i < list.size(); i++) {

                                if (list.get(i).getMateriel_id().equals(entity.getMateriel_id())) {

                                    String[] split = list.get(i).getCode_id().split(",");
                                    List<String> strings = Arrays.asList(split);
                                    if (strings.contains(entity.getCode_id().substring(0, entity.getCode_id().length() - 1))) {
                                        IsScan = 1;//是否重复扫码(1是重复扫码)
                                        flag = 1;//在已上传的内容有包含本次扫码的物品
                                    } else {
                                        // The cap in action: with total 5 and sent 3, new codes
                                        // raise the count to 4 and then 5, and a third new code is
                                        // refused with a warning.
                                        if (Integer.parseInt(list.get(i).getMin_num()) >= Integer.parseInt(entity.getNumber())) {
                                            IsNumberTrue = false;
                                        } else {
                                            int a = Integer.parseInt(list.get(i).getMin_num()) + 1;
                                            list.get(i).setMin_num(a + "");
                                            String dd = list.get(i).getCode_id();
                                            dd = dd + entity.getCode_id();
                                            list.get(i).setCode_id(dd);
                                        }
                                        flag = 1;
                                    }
                                }
                            }
                            if (flag == 0) {
                                // A first scan where the sent count already equals or exceeds the
                                // total adds no row and warns.
                                if (Integer.parseInt(entity.getMin_num()) >= Integer.parseInt(entity.getNumber())) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("不能超过待领物料的数量！");
                                        }
                                    });
                                } else {
                                    entity.setMin_num((Integer.parseInt(entity.getMin_num()) + 1) + "");
                                    list.add(entity);
                                }

                            }
                            // Warnings are decided after the loop and posted to the main thread,
                            // so each condition toasts once.
                            if (IsNumberTrue == false) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("不能超过待领物料的数量！");
                                    }
                                });
                            }
                            if (IsScan == 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("重复扫码！");
                                    }
                                });
                            }
                        } else {
                            // Delete for non-subsidiary items follows the same rules as the
                            // subsidiary delete above.
                            int flag = 0;
                            int delete = -1;
                            boolean IsExist = true;//为 true 表示列表中没有该条码
                            boolean IsRemove = true;//已扫数量是否大于已发数量
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getMateriel_id().equals(entity.getMateriel_id())) {
                                    if (Integer.parseInt(list.get(i).getMin_num()) <= Integer.parseInt(entity.getMin_num())) {
                                        IsRemove = false;
                                        flag = 1;
                                    } else {
                                        String[] split = list.get(i).getCode_id().split(",");
                                        List<String> strings = new ArrayList<>();
                                        for (int j = 0; j < split.length; j++) {
                                            if (entity.getCode_id().substring(0, entity.getCode_id().length() - 1).equals(split[j])) {
                                                IsExist = false;
                                            } else {
                                                strings.add(split[j]);

                                            }
                                        }

                                        if (IsExist == false) {
                                            int a = Integer.parseInt(list.get(i).getMin_num()) - 1;
                                            list.get(i).setMin_num(a + "");
                                            String ee = "";
                                            for (int k = 0; k < strings.size(); k++) {
                                                ee = ee + strings.get(k) + ",";
                                            }

                                            list.get(i).setCode_id(ee);

                                            if ("0".equals(list.get(i).getMin_num())) {
                                                delete = i;
                                            }
                                            if (entity.getSend_number().equals(list.get(i).getMin_num())) {
                                                delete = i;
                                            }
                                        }
                                        flag = 1;
                                    }
                                }
                            }
                            if (flag == 0) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有领取过该物料！");
                                    }
                                });
                            }
                            if (IsRemove == false) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有领取过该物料！");
                                    }
                                });
                            }
                            if (flag == 1 && IsRemove && IsExist == true) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有领取过该物料！");
                                    }
                                });
                            }
                            if (delete != -1) {
                                list.remove(delete);
                            }
                        }
                        // A copy is handed to the adapter on the main thread, so later changes to
                        // list from another callback do not alter the adapter's data between
                        // redraws.
                        final List<WarehouseEntity> snapshot = new ArrayList<>(list);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                myAdapter.setDatas(snapshot);
                                myAdapter.notifyDataSetChanged();

                            }
                        });

                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseReceiveErpActivity.this);
                            }
                        });

                    } else {
                        // msg is read only for codes other than 200 and 203. If it is missing, the
                        // parse-failure toast appears instead.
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
                // A network failure leaves list unchanged.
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


    //显示图片的适配器
    class GridViewAddImgesAdpter extends BaseAdapter {
        /**
         * Context used to inflate cells and for Glide loads.
         */
        private Context context;
        /**
         * The same list object as the activity's datas, so the grid and the submit button see the
         * same photos.
         */
        private List<Map<String, Object>> datas;
        private LayoutInflater inflater;
        private int maxImages = 0;//最大的图片数量

        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context, int maxImages) {
            this.datas = datas;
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
            // Photos plus one add cell, unless that reaches maxImages. With a cap of 3: no photos
            // shows 1 cell, one photo shows 2, and two photos show 2 with no add cell.
            int count = (datas == null) ? 1 : datas.size() + 1;
            if (count >= maxImages) {
                return datas.size();
            } else {
                return count;
            }
        }

        @Override
        public Object getItem(int position) {
            // Items are not looked up by the grid's click handler, so null and id 0 are enough.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Passing a different list here replaces the adapter's reference, so the grid would stop
         * matching the activity's datas, which the submit button reads.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // Positions below the photo count show photos; the position just past them is the add
            // cell.
            if (datas != null && position < datas.size()) {
                final File file = new File(datas.get(position).get("path").toString());

                Log.e("file==", file + "");


                // Glide loads the file asynchronously into the recycled image view, replacing
                // whatever it showed before.
                Glide.with(context).load(file).priority(Priority.HIGH).into(holder.ivimage);
                // Both branches set the button's visibility, because a recycled add cell can be
                // reused for a photo and the reverse.
                holder.btdel.setVisibility(View.VISIBLE);

                holder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting a photo removes it from the grid; the file is deleted from
                        // storage only when it lies in the app's own image directory.
                        if (file.exists() && file.getPath().startsWith(IMAGE_DIR)) {
                            file.delete();// 文件删除
                        }
                        // position is fixed at bind time. notifyDataSetChanged rebinds every cell,
                        // so listeners get current positions after each removal from the shared
                        // list.
                        datas.remove(position);
                        notifyDataSetChanged();

                    }
                });
            } else {

                //如果条目是Addimage
                Glide.with(context).load(R.mipmap.add_phone).
                        priority(Priority.HIGH).centerCrop().into(holder.ivimage);
                // 设置ImageView的缩放类型
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                // The add cell has no delete button.
                holder.btdel.setVisibility(View.GONE);
            }

            return convertView;
        }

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


}
