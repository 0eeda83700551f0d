/*
 * Runs the screen for requesting approval to switch on a high-power device (the title reads
 * "enable approval for high power above 1000W"). The user picks a device, either by scanning a QR
 * code that is resolved through a server lookup or from an equipment list, then enters a power
 * value and a remark and may attach photos. Each photo is first copied and downsampled off the
 * main thread and then shown in the grid. On create, each photo is re-compressed and uploaded
 * separately, and the approval request is posted only after every upload has reported success. The
 * shared state is the datas list, which the adapter also holds, the listPhone list of upload
 * results, the submitted flag, and the static Eid and Cid values.
 */
package com.zenvafen.backend.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.qrcode.CaptureActivity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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
 * Holds the form views and the photo list. The UI thread owns datas, while the OkHttp callback
 * threads write into the listPhone entries.
 */
public class ApprovalPoweredActivity extends BaseActivity {

    private TextView mTitle;
    /**
     * Grid that shows the attached photos, followed by an add tile when there is room for more.
     */
    private ScrollGridView grid1;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    /**
     * Each map holds one "path" key that points to a local downsampled copy of a photo. The same
     * list object is passed to the adapter, so adding or removing an entry here changes what the
     * grid shows.
     */
    private List<Map<String, Object>> datas;
    private Dialog dialog;
    private ImageView qrcode;
    private TextView select,creat;
    private EditText remark,numberW;
    private TextView number;
    /**
     * Last text returned by the scanner, sent as device_id in the lookup request.
     */
    private String code;

    public static final int REQUEST_CODE = 111;
    private final int PHOTO_REQUEST_CAREMA = 1;
    private final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * Both the camera output files and the downsampled copies are written under this directory on
     * external storage.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory()+"/gridview/";
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private File tempFile;
    /**
     * Rebuilt on each create click, with one upload entry per photo in datas order.
     */
    private List<PhoneEntity> listPhone;
    private boolean submitted;// 每张图片的回调都会检查，每次提交只提交一次
    /**
     * These are static, so every instance of this screen shares them. Eid is cleared in initView,
     * set by the scan lookup and shown in the number field by onResume. Cid comes from the "id"
     * intent extra.
     */
    public static String Eid="",Cid;

    /**
     * Photo limit as a decimal string taken from the "imgMax" intent extra. It is parsed once in
     * initView.
     */
    private String imgMax ="0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_powered);
        // Installs the VM policy before any camera intent can pass a file Uri.
        initPhotoError();
        initView();

    }

    private void initView() {
        // Cleared so that a device id left behind by an earlier instance does not show up in the
        // number field on the first onResume.
        Eid="";
        mTitle= (TextView) findViewById(R.id.title);
        mTitle.setText("开启1000W以上大功率审批");
        Intent intent=getIntent();
        Cid=intent.getStringExtra("id");
        imgMax=intent.getStringExtra("imgMax");
        grid1=(ScrollGridView) findViewById(R.id.grid1);
        datas = new ArrayList<>();
        // Integer.parseInt throws NumberFormatException if the "imgMax" extra is missing or not a
        // number. The adapter receives one more than the limit so there is room for the add tile.
        // For example, imgMax "3" gives maxImages 4.
        int maxImages = Integer.parseInt(imgMax);
        gridViewAddImgesAdpter = new ApprovalPoweredActivity.GridViewAddImgesAdpter(datas, ApprovalPoweredActivity.this, maxImages+1);
        grid1.setAdapter(gridViewAddImgesAdpter);
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Every tile opens the picture dialog, not only the add tile, while fewer photos
                // than the limit are attached.
                grid1.setFocusable(true);
                // Moves focus onto the grid, away from whichever text field held it, before the
                // picker dialog opens.
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();

                // With imgMax 3, getMaxImages() returns 4, so the dialog opens only while 0, 1 or
                // 2 photos are attached. Once there are 3, taps do nothing.
                if (datas.size() < gridViewAddImgesAdpter.getMaxImages() - 1) {
                    showdialog();
                }

            }
        });
        qrcode=(ImageView)findViewById(R.id.qrcode);
        select=(TextView)findViewById(R.id.select);
        creat=(TextView)findViewById(R.id.creat);
        number=(TextView)findViewById(R.id.number);
        remark=(EditText)findViewById(R.id.remark);
        numberW=(EditText)findViewById(R.id.numberW);

        qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Android6.0申请权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    ArrayList<String> mPermissionList = new ArrayList<>();
                    // Only the camera permission is checked. When it is missing, this tap just
                    // requests it with request code 0, and the scanner is not started until a
                    // later tap.
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        mPermissionList.add(Manifest.permission.CAMERA);
                        //请求权限方法
                        String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
                        requestPermissions(permissions, 0);
                    } else {
                        // The scanner's answer comes back to onActivityResult under REQUEST_CODE,
                        // and its text is read from the "result" extra.
                        Intent toScanCode = new Intent(ApprovalPoweredActivity.this, CaptureActivity.class);
                        toScanCode.putExtra("close", "1");
                        startActivityForResult(toScanCode, REQUEST_CODE);
                    }
                } else {

                    Intent toScanCode = new Intent(ApprovalPoweredActivity.this, CaptureActivity.class);
                    toScanCode.putExtra("close", "1");
                    startActivityForResult(toScanCode, REQUEST_CODE);
                }
            }
        });

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current Cid together with the flag "Stop" to the equipment list
                // screen. When the user comes back, onResume copies Eid into the number field.
                Bundle args=new Bundle();
                args.putString("id",Cid);
                args.putString("flag","Stop");
                openActivity(ApprovalEquipmentOnlyListActivity.class,args);
            }
        });

        creat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: device number, power value, remark. The first
                // empty field shows its toast and nothing is sent. Only the remark is trimmed for
                // this check.
                if("".equals(number.getText().toString())){
                    showToast("请选择设备后再创建任务！");
                }else if("".equals(numberW.getText().toString())){
                    showToast("请输入功率值再创建任务！");
                }else if("".equals(remark.getText().toString().trim())){
                    showToast("请备注提交审批原因！");
                }else {
                    // Disabled to stop duplicate submissions. A failed upload or approval request
                    // turns it back on.
                    creat.setEnabled(false);
                    // Reset so that this click's batch of upload callbacks can trigger one
                    // submission.
                    submitted = false;
                    if(datas.size()>0){
                        // A fresh list each time, so this attempt's entries and indexes start
                        // again from zero.
                        listPhone=new ArrayList<>();
                        for(int i=0;i<datas.size();i++){
                            PhoneEntity phoneEntity=new PhoneEntity();
                            phoneEntity.setCid(Cid);
                            // Upload type "8" matches the businesstype "8" sent with the approval
                            // request.
                            phoneEntity.setType("8");
                            phoneEntity.setTime(new Date(System.currentTimeMillis()));
                            phoneEntity.setNumber("");
                            phoneEntity.setFlag("正在上传");
                            // compressImage runs here on the UI thread. It rewrites the photo file
                            // at the same path and returns that path, or the original path if
                            // decoding or writing fails.
                            phoneEntity.setPath(compressImage(datas.get(i).get("path").toString()));
                            // The id is 1-based, and the index passed to the upload is size-1, so
                            // listPhone index i matches datas index i at this click. The upload
                            // callback and the image list in sendOperationInfoRequest read listPhone
                            // alone.
                            phoneEntity.setId(listPhone.size()+1);
                            phoneEntity.setInnerNum("");
                            phoneEntity.setHid("");
                            phoneEntity.setPeid("");
                            phoneEntity.setPid("");
                            listPhone.add(phoneEntity);
                            // Uploads are started one after another without waiting, so they may
                            // complete in any order. The approval request is sent from whichever
                            // success callback first finds every entry uploaded.
                            sendUpFileRequest(phoneEntity,listPhone.size()-1);

                        }
                    }else {
                        // With no photos attached, the request is sent at once and carries no
                        // image parameter.
                        sendOperationInfoRequest();
                    }

                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after the camera, gallery or scanner, so
        // number always shows Eid afterwards. The scan lookup also stores its device id in Eid.
        number.setText(Eid);
    }

    /**
     * 请求网络，根据扫码结果查询设备编号
     */
    private void sendQrcodeRequest() {
        // The loading dialog is dismissed on every exit from this lookup, including the early
        // return below.
        showLoadingDialog("正在测试,请稍后...");
        // ConcurrentSkipListMap keeps the parameters sorted by key.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("source", "1");
        params.put("device_id", code);

        // Constants returns the literal "false" in place of a URL when the lookup is not
        // available. In that case this method stops without a message.
        if("false".equals(Constants.getGetStrength())){
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getGetStrength();
        //开启异步线程访问网络
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();

                // The body is read on the network callback thread, so every UI change below is
                // posted with runOnUiThread.
                String codeUser = response.body().string();
                Log.i("code30", codeUser+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(codeUser);
                    //result_code这个是判断传回来的数据是否成功用的
                    final String resultCode = jsonObject.getString("result_code");
                    // 200 means success, and data.device_id is stored in Eid and shown. 203 logs
                    // the user out. Any other code shows the server's msg.
                    if (resultCode.equals("200")) {
                        String jsonObject_data = jsonObject.getString("data");
                        //字符串在转成要的数据类型
                        JSONObject jsonObject_data_id = new JSONObject(jsonObject_data);
                        // The device id returned by the server, not the raw scanned text, becomes
                        // the device number.
                        String data = jsonObject_data_id.getString("device_id");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Eid = data;
                                number.setText(data);
                            }
                        });
                    } else if("203".equals(resultCode)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ApprovalPoweredActivity.this);
                            }
                        });

                    } else {
                        //不成功弹出提示
                        String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed body is only printed. The dialog has already been dismissed and
                    // no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                dismissLoadingDialog();
                //如果是异步线程不能执行更新ui的操作，会报出异常
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //弹出提示
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });

    }

    /**
     * Posts the approval with the device number, remark, power and, when photos exist, their
     * uploaded URLs. It is reached directly from the create click when there are no photos, or
     * from the last successful upload callback.
     */
    private void sendOperationInfoRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("businesstype", "8");
        // Sends what the number field shows, which onResume and the scan lookup fill from Eid.
        params.put("number", number.getText().toString().trim());
        params.put("remarks", remark.getText().toString().trim());
        params.put("power", numberW.getText().toString().trim());
        // The check uses datas, but the URLs are read from listPhone. With photos, this method is
        // only reached once every listPhone entry holds a non-empty reUrl.
        if(datas.size()>0){
            String img="";
            for(int i=0;i<listPhone.size();i++){
                if(i==listPhone.size()-1){
                    // Joins the uploaded URLs in listPhone order, comma separated: two photos give
                    // "u1,u2".
                    img=img+listPhone.get(i).getReUrl();
                }else{
                    img=img+listPhone.get(i).getReUrl()+",";
                }
            }
            params.put("image", img);
        }

        // If the function is unavailable, a toast is shown and the method returns before any
        // request is sent.
        if("false".equals(Constants.getHighPower())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getHighPower();
        //开启异步线程访问网络
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();

                String codeUser = response.body().string();
                Log.i("code30", codeUser+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(codeUser);
                    //code这个是判断传回来的数据是否成功用的
                    final String resultCode = jsonObject.getString("code");
                    final String msg = jsonObject.getString("msg");
                    // On 200 the server's message is shown and finish() closes the screen, so the
                    // create button is not re-enabled.
                    if ("200".equals(resultCode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    } else if("203".equals(resultCode)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ApprovalPoweredActivity.this);
                            }
                        });

                    } else {
                        //不成功弹出提示
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                creat.setEnabled(true);
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    enableCreateOnUi("提交失败，请重试！");
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                dismissLoadingDialog();
                //如果是异步线程不能执行更新ui的操作，会报出异常
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //弹出提示
                        creat.setEnabled(true);
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * The public method with a View parameter fits an XML onClick handler. It closes the screen
     * with the left-slide animation pair.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Builds a new picker dialog on each call, which replaces the dialog field, and docks it at
     * the bottom of the screen.
     */
    public void showdialog() {
        //使用inflate(int resource, ViewGroup root)
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_picture, null);
        TextView cameraTV = (TextView) view.findViewById(R.id.tv_camera);
        TextView galleryTV = (TextView) view.findViewById(R.id.tv_gallery);
        TextView cancelTV = (TextView) view.findViewById(R.id.tv_cancel);
        //创建dialog对象
        dialog = new Dialog(this, R.style.custom_dialog);
        //将自定义布局文件载入
        dialog.setContentView(view);
        //设置位置
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Setting the width to the display width makes the dialog span the full screen.
        p.width = d.getWidth();
        //设置宽度
        dialog.getWindow().setAttributes(p); //设置生效
        dialog.show();
        //取消
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //拍照
        cameraTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the camera or gallery is launched, so it is gone
                // when the user returns.
                dialog.dismiss();
                camera();
            }
        });
        //我的相册
        galleryTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                gallery();
            }
        });
    }

    //调用照相机
    public void camera() {
        // 判断存储卡是否可用，存储照片文件
        if (hasSdcard()) {
            // mkdir creates only the last directory level, and its result is not checked.
            File filedir = new File(IMAGE_DIR);
            if (!filedir.exists()) {
                filedir.mkdir();
            }
            // The timestamp in the name gives each shot its own file. The path is kept in tempFile
            // because the camera returns no path, only the result code.
            tempFile = new File(filedir, System.currentTimeMillis() + "_"+PHOTO_FILE_NAME);
            Uri uri = Uri.fromFile(tempFile);
            Intent intent = new Intent();
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    uri);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        } else {
            Toast.makeText(this, "未找到存储卡，无法拍照！", Toast.LENGTH_SHORT).show();
        }
    }

    private void initPhotoError() {
        //android 7.0系统解决拍照的问题
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

    }

    /**
     * 判断sdcard是否被挂载
     */
    public boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts as available, so a read-only card reports false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    //调用相册
    public void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner answers CaptureActivity.RESULT_CODE; cancelled or failed results are
        // ignored for all three request codes.
        if (resultCode == RESULT_OK || resultCode == CaptureActivity.RESULT_CODE) {
            //判断处理的是哪一次数据
            if(requestCode==PHOTO_REQUEST_GALLERY){
                if (data != null) {
                    //从图库返回的Uri中查询图片的本地路径
                    Cursor cursor = managedQuery(data.getData(), new String[]{"_data"}, null, null, null);
                    int columnIndex = cursor.getColumnIndexOrThrow("_data");
                    // Only the first row is read.
                    cursor.moveToFirst();
                    uploadImage(cursor.getString(columnIndex));
                }
            }else if(requestCode==PHOTO_REQUEST_CAREMA){
                if (resultCode != 0) {
                    //判断是否有sd卡
                    if (hasSdcard()) {
                        // tempFile is set only by camera() in this instance, so it is null if the
                        // activity was recreated while the camera was open.
                        if(null!=tempFile){
                            uploadImage(tempFile.getPath());
                            Log.i("images", "拿到照片path=" + tempFile.getPath());
                        }else {
                            Toast.makeText(this, "相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                }
            }else if (requestCode == REQUEST_CODE && data != null) {
                //处理扫描结果
                code = data.getStringExtra("result");
                Log.i("code27",code+"========================");
                // An empty or missing result shows a toast and sends no lookup.
                if(StringHelper.isNullOrEmpty(code)){
                    showToast("未扫描到二维码信息,请您重新扫描");
                }else {
                    sendQrcodeRequest();
                }

            }

        }
    }
    /**
     * The Handler is created during field initialisation on the UI thread and is bound to its
     * looper. handleMessage therefore runs on the UI thread, and datas is only changed there.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
      /* 把接到的信息提取出来
       * 传送过来的图片的本地路径
       * 传送过来的信息为图片在SD卡上的完整位置，可以直接显示*/
            if(msg.what==0xaaaaaaaa){
                photoPath(msg.obj.toString());
            }
        }
    };

    /**
     * Decoding and writing happen off the main thread. Each copy gets a timestamped name in
     * IMAGE_DIR, and the path is posted only when the copy was written.
     */
    private void uploadImage(final String imagesPath) {
        //启动一个线程进行图片压缩然后回调压缩图片的位置更新gridview
        new Thread(){
            @Override
            public void run() {
                // The existence checks only log. A missing source makes saveBitmapToFile return
                // null, and that path ends with the failure toast.
                if(new File(imagesPath).exists()){
                    Log.d("images","源文件存在"+imagesPath);
                }else {
                    Log.d("images","源文件不存在"+imagesPath);
                }
                File filedir = new File(IMAGE_DIR);
                if (!filedir.exists()) {
                    filedir.mkdir();
                }
                // The copy's name uses the current time in milliseconds, so repeated picks of the
                // same photo produce separate files.
                File dirfile= new File(filedir+"/temp_photo"+System.currentTimeMillis()+".jpg");
                // On failure no message is posted, so no tile is added.
                if (ApprovalPoweredActivity.saveBitmapToFile(imagesPath,dirfile.getAbsolutePath()) == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("图片处理失败，请重试！");
                        }
                    });
                    return;
                }
                if(dirfile.exists()){
                    Log.d("images","压缩后的文件存在"+dirfile.getAbsolutePath());
                }else {
                    Log.d("images","压缩后的不存在"+dirfile.getAbsolutePath());
                }
                Message message=new Message();
                message.what=0xaaaaaaaa;
                // The absolute path of the copy becomes the "path" value that photoPath stores.
                message.obj=dirfile.getAbsolutePath();
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * 很多手机默认情况下相机拍照的图片很大
     * 压缩图片到指定路径
     * @param srcPath  原始文件路径
     * @param desPath  压缩后的文件的存储路径
     */
    public static String saveBitmapToFile(String srcPath, String desPath) {
        try {
            //BitmapFactory.Options这个类的作用是通过参数的形式设置Bitmap.
            // 参数(Config)bitmap的说明和采样率
            BitmapFactory.Options options=new BitmapFactory.Options();
            // Starts at 1 and is doubled by the loop below.
            int sampleSize = 1;
            //如果inJustDecodeBounds为true,则返回的是null，但是outwidth，outheight，outMimeType这些属性将会赋值
            options.inJustDecodeBounds=true;
            //inSampleSize是一个int型的值，如果大于1，返回的是一个较小的图片，这个值是2的次方数，如果不是则设为最接近2的次方数
            options.inSampleSize=6;
            // First pass: with inJustDecodeBounds set, only outWidth and outHeight are filled in.
            FileInputStream fos = new FileInputStream(srcPath);
            BitmapFactory.decodeStream(fos,null,options);
            fos.close();
            //采样率翻倍，直到宽或高减半后小于75
            for(;options.outWidth/sampleSize/2>=75&&options.outHeight/sampleSize/2>=75;sampleSize*=2){}

            // A fresh Options object has inJustDecodeBounds false, so this second pass decodes
            // pixels using only the computed sample size.
            options=new BitmapFactory.Options();
            options.inSampleSize=sampleSize;
            //根据文件流所对应的文件创建Bitmap对象
            FileInputStream fis = new FileInputStream(srcPath);

            // If decoding fails, temp is null. compress then throws NullPointerException, which
            // the outer catch turns into a null return.
            Bitmap  temp = BitmapFactory.decodeStream(fis,null,options);
            fis.close();

            File desFile = new File(desPath);
            FileOutputStream fop = new FileOutputStream(desFile);
            try {
                // JPEG at quality 100. The finally block closes the stream even when compress
                // throws.
                temp.compress(Bitmap.CompressFormat.JPEG, 100, fop);
            } finally {
                fop.close();
            }
            String of=desFile.getAbsolutePath();
            Log.e("getAbsolutePath",desFile.getAbsolutePath());
            return of;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs on the UI thread through the handler. Each call adds one photo and refreshes the grid,
     * so the add tile moves one place along or disappears.
     */
    public void photoPath(String path){
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("path", path);
        Log.e("我是照片=",""+map1);
        datas.add(map1);
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }

    //压缩图片
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Reads the bounds first, then decodes with a sample size aimed at 480 wide by 800 high.
     * decodeFile returns null for a file it cannot decode.
     */
    public Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Overwrites the photo file at the same path with a smaller version and returns that path. The
     * original path is returned unchanged when decoding yields null or when writing throws.
     */
    private String compressImage(final String imagePath) {
        //因需要上传图片则先对图片进行压缩
        File file = new File(imagePath);
        String oldPath = file.getPath();
        Bitmap smallBitmap = getSmallBitmap(imagePath);
        if (smallBitmap == null) {
            return imagePath;
        }
        File outFile = new File(oldPath);
        try {
            // If the file is missing, its parent directories are created. If it exists, it is
            // deleted before being rewritten.
            if (!outFile.exists()) {
                outFile.getParentFile().mkdirs();
            } else {
                outFile.delete();
            }
            FileOutputStream out = new FileOutputStream(outFile);
            try {
                // PNG is lossless, so the quality value 50 has no effect. The bytes are PNG even
                // though uploadImage named the file .jpg, and the upload declares image/png.
                smallBitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return imagePath;
        }
        return outFile.getPath();
    }


    //上传图片
    private void sendUpFileRequest(final PhoneEntity phoneEntity,int i) {
        // 创建OkHttpClient
        OkHttpClient client = new OkHttpClient();
        //创建MultipartBody.Builder，用以添加请求的数据
        MultipartBody.Builder build = new MultipartBody.Builder().setType(MultipartBody.FORM);
        build.addFormDataPart("secret", getStringSharePreferences("settings", "md5")); //添加数据
        build.addFormDataPart("type", phoneEntity.getType());//添加数据
        build.addFormDataPart("community_id", phoneEntity.getCid());//添加数据
        // The file is sent in the "myfile" form part with the fixed file name "123".
        build.addFormDataPart("myfile","123",
                RequestBody.create(MediaType.parse("image/png"),new File(phoneEntity.getPath())));
        RequestBody body= build.build();

        // When uploading is unavailable, the method shows a toast, dismisses the dialog,
        // re-enables create and sends nothing. Other photos in the same click still go through
        // this same check.
        if("false".equals(Constants.getUploadImg())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            creat.setEnabled(true);
            return;
        }
        String url = Constants.getUploadImg();

        // 创建Request
        final Request request = new Request.Builder().url(url).post(body).build();
        // 新建一个Call对象
        Call call = client.newCall(request);
        //请求加入调度，重写回调方法
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //请求成功执行的方法
                if (response.isSuccessful()) {
                    final String codeUser = response.body().string();//拿到json数据
                    Log.i("code27", codeUser);
                    //判断result_code
                    try {
                        JSONObject jsonObject = new JSONObject(codeUser);
                        //result_code这个是判断传回来的数据是否成功用的
                        String resultCode = jsonObject.getString("result_code");
                        String msg=jsonObject.getString("msg");
                        // 205 marks a successful upload. The first element of the data array is
                        // stored as both path and reUrl for this photo's entry.
                        if (resultCode.equals("205")) {
                            JSONArray jsonObject_data = jsonObject.getJSONArray("data");

                            //把数据填充到对象里
                            listPhone.get(i).setFlag("上传成功");
                            listPhone.get(i).setPath(jsonObject_data.get(0).toString());
                            listPhone.get(i).setReUrl(jsonObject_data.get(0).toString());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // flag stays true only if every entry up to the current index
                                    // has a non-empty reUrl, one that is not "null", and the
                                    // success flag.
                                    Boolean flag=true;
                                    for(int i=0;i<listPhone.size();i++){
                                        if(listPhone.get(i).getReUrl()!=null&&!"".equals(listPhone.get(i).getReUrl())&&!"null".equals(listPhone.get(i).getReUrl())&&"上传成功".equals(listPhone.get(i).getFlag())){

                                        }else {
                                            flag=false;
                                        }
                                        // Runs only on the last index, and only if no earlier
                                        // entry failed the check; several callbacks may find the
                                        // set complete, so only the first of them submits.
                                        if(i==listPhone.size()-1&&flag&&!submitted){
                                            submitted = true;
                                            //全部图片上传成功后提交审批
                                            sendOperationInfoRequest();
                                        }
                                    }
                                }
                            });

                        }
                        // Any other code marks this photo failed and turns create back on. Uploads
                        // still in flight from the same click carry on.
                        if(!resultCode.equals("205")){
                            //把数据填充到对象里
                            listPhone.get(i).setFlag("上传失败");
                            listPhone.get(i).setReUrl("");
                            //不成功弹出提示
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    creat.setEnabled(true);
                                    showToast(msg);
                                }
                            });

                        }


                    } catch (JSONException e) {
                        // A parse error, a non-2xx HTTP status or a network failure marks the
                        // entry failed and re-enables the create button with a message.
                        listPhone.get(i).setFlag("上传失败");
                        listPhone.get(i).setReUrl("");
                        e.printStackTrace();
                        enableCreateOnUi("图片上传失败，请重试！");
                    }
                } else {
                    //请求失败执行的方法
                    response.close();
                    listPhone.get(i).setFlag("上传失败");
                    listPhone.get(i).setReUrl("");
                    enableCreateOnUi("图片上传失败，请重试！");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                //网络问题,请求失败
                listPhone.get(i).setFlag("上传失败");
                listPhone.get(i).setReUrl("");
                enableCreateOnUi("请连接网络再进行操作！");
            }
        });

    }


    /**
     * Posts to the UI thread because callers run on network threads, then re-enables create and
     * shows the message.
     */
    private void enableCreateOnUi(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                creat.setEnabled(true);
                showToast(msg);
            }
        });
    }

    /**
     * Adapter for the photo grid. It shows one tile per entry in the shared list, plus an add tile
     * while there is room.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {

        private List<Map<String, Object>> datas;
        private LayoutInflater inflater;
        private Context context;
        /**
         * Set to imgMax plus one by the activity, so it counts the add tile as well.
         */
        private int maxImages = 0;

        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context content, int max) {
            this.datas = datas;
            this.context = content;
            this.maxImages = max;
            inflater = LayoutInflater.from(content);
        }

        public int getMaxImages() {
            return maxImages;
        }

        public void setMaxImages(int maxImages) {
            this.maxImages = maxImages;
        }

        @Override
        public int getCount() {
            // With maxImages 4: 0 photos give count 1, which is just the add tile. 2 photos give
            // 3. 3 photos give 4, which reaches the limit, so 3 is returned and the add tile is
            // dropped.
            int count = datas == null ? 1 : datas.size() + 1;

            return count >= maxImages ? datas.size() : count;
        }

        @Override
        public Object getItem(int position) {
            // Positions are all the grid listener and getView need, so no item object or stable id
            // is provided.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A recycled view reuses its tagged ViewHolder, so findViewById runs once per tile
            // view.
            if (view == null) {
                view = inflater.inflate(R.layout.item_published_grida, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Positions below the list size are photos. The one position past them, when present,
            // is the add tile.
            if (datas != null && position<datas.size()) {
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==",""+file);
                Glide.with(context).load(file).priority(Priority.HIGH).into(holder.ivimage);
                holder.btdel.setVisibility(View.VISIBLE);
                holder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes the copy on disk and removes the entry. Because the list is
                        // shared with the activity, the photo is gone from the next upload too.
                        if(file.exists()){
                            file.delete();
                        }
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });

            } else {
                //如果Datas数据源为空，设RequestManager 中的load()的参数为int,显示gridview中的添加照片的+号
                Glide.with(context).load(R.mipmap.add_phone).priority(Priority.HIGH).centerCrop().into(holder.ivimage);
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.btdel.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Caches the tile's image, its delete button and its root view.
         */
        public class ViewHolder {
            public final ImageView ivimage;
            public final Button btdel;
            public final View root;

            public ViewHolder(View rootView) {
                this.ivimage = (ImageView) rootView.findViewById(R.id.iv_image);
                this.btdel = (Button) rootView.findViewById(R.id.bt_del);
                this.root = rootView;
            }
        }
    }

}
