/*
 * Lets the user build an approval request to unbind a device: the device number comes from a QR
 * scan or from a static field the screen shows on resume, plus a required remark and optional
 * photos. Photos from the camera or gallery are downscaled on a worker thread, handed back to the
 * UI thread through a Handler and listed in a grid whose adapter shares the activity's list. On
 * submit, each photo is recompressed and uploaded on its own request, and each upload's outcome is
 * recorded on a PhoneEntity in listPhone. The unbind request itself is sent once, after every
 * upload reports success, with the returned image URLs joined by commas. Failures re-enable the
 * submit button through submitFailed.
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
import android.view.Window;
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
 * Screen state lives in instance fields that both UI-thread handlers and network callbacks touch;
 * UI changes from callbacks are always routed through runOnUiThread or the Handler.
 */
public class ApprovalDelEqunipmentActivity extends BaseActivity {

    private TextView mTitle;
    /**
     * Device number picked for unbinding; it is static, so it outlives this instance, and onResume
     * copies whatever it holds into the number view.
     */
    public static String Eid="";
    /**
     * Id from the launching intent's "id" extra; it is sent as community_id with each upload and
     * passed to the device list screen.
     */
    public static String Cid;

    private ImageView qrcode;
    private TextView select;
    private TextView creat;
    private TextView number;
    private EditText remark;
//图片
    private ScrollGridView grid1;
    private Dialog dialog;
    private List<PhoneEntity> listPhone;
    /**
     * Each entry maps "path" to a local image file; this same list object is handed to the grid
     * adapter, so removals there shrink it here too.
     */
    private List<Map<String, Object>> datas;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;

    /**
     * Request codes for onActivityResult; REQUEST_CODE below is the QR scan.
     */
    private final int PHOTO_REQUEST_CAREMA = 1;
    private final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * Directory for both camera output and scaled copies; camera() and uploadImage() create it
     * with mkdir, which makes a single level only.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory()+"/gridview/";
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Set by camera() before the capture starts, so onActivityResult can find the photo, since the
     * capture result carries no path.
     */
    private File tempFile;
    /**
     * Photo limit as a string from the intent; parsed once in initView.
     */
    private String imgMax = "0";
    private boolean submitted;// 每张图片的回调都会检查，每次提交只提交一次
    public static final int REQUEST_CODE = 111;
    private String code;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_del_equnipment);
        initPhotoError();
        initView();
    }
    private void initView() {
        // Clears any device number left from an earlier visit, since the static field survives
        // this activity.
        Eid="";
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("解绑设备审批");

        Intent intent = getIntent();
        Cid = intent.getStringExtra("id");
        imgMax = intent.getStringExtra("imgMax");
        grid1 = (ScrollGridView) findViewById(R.id.grid1);
        datas = new ArrayList<Map<String, Object>>();
        // A missing or non-numeric "imgMax" extra makes parseInt throw here, and the screen fails
        // to open.
        int mImgMax = Integer.parseInt(imgMax);
        // The extra 1 makes room for the add tile: with imgMax 3 the adapter gets maxImages 4.
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas,ApprovalDelEqunipmentActivity.this,mImgMax+1);
        grid1.setAdapter(gridViewAddImgesAdpter);
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                grid1.setFocusable(true);
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();
                // With maxImages 4 the picker opens only while fewer than 3 photos are listed, so
                // a tap can never add a photo past imgMax.
                if (datas.size() < gridViewAddImgesAdpter.getMaxImages() - 1) {
                    showdialog();
                }
            }
        });

        qrcode = (ImageView) findViewById(R.id.qrcode);
        select = (TextView) findViewById(R.id.select);
        creat = (TextView) findViewById(R.id.creat);
        number = (TextView) findViewById(R.id.number);
        remark = (EditText) findViewById(R.id.remark);

        qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT>=23){
                    List<String> mPermissionList = new ArrayList<>();
                    // On Android 6 and later the camera permission is requested first; on that tap
                    // the scanner is not started, so the user taps again after granting.
                    if (checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
                        mPermissionList.add(Manifest.permission.CAMERA);
                        requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), 0);
                    }else {
                        Intent intent = new Intent(ApprovalDelEqunipmentActivity.this, CaptureActivity.class);
                        intent.putExtra("close", "1");
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                }else {
                    // Below API 23 the permission is granted at install, so the scanner opens
                    // directly; "close" is passed to the scanner as the string "1".
                    Intent intent = new Intent(ApprovalDelEqunipmentActivity.this, CaptureActivity.class);
                    intent.putExtra("close", "1");
                    startActivityForResult(intent, REQUEST_CODE);
                }

            }
        });

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("id",Cid);
                mBundle.putString("flag","Del");
                // The "Del" flag is passed to the device list screen along with the community id.
                openActivity(ApprovalEquipmentListActivity.class,mBundle);
            }
        });

        creat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A device number and a non-blank remark are both required before anything is
                // uploaded.
                if ("".equals(number.getText().toString())){
                    showToast("请选择解绑设备后再创建任务！");
                }else if ("".equals(remark.getText().toString().trim())){
                    showToast("请备注提交审批原因！");
                }else {
                    // Disabled so repeated taps don't start a second batch of uploads. It is
                    // re-enabled when the task or an upload fails.
                    creat.setEnabled(false);
                    // Cleared per submit so the completion check in the upload callbacks can
                    // submit again on a retry.
                    submitted = false;
                    if (datas.size()>0){
                        // A fresh list per submit, so stale entries from a failed attempt don't
                        // count toward completion.
                        listPhone = new ArrayList<PhoneEntity>();
                        for (int i = 0; i < datas.size(); i++) {
                            PhoneEntity phoneEntity = new PhoneEntity();
                            phoneEntity.setCid(Cid);
                            phoneEntity.setType("8");
                            phoneEntity.setTime(new Date(System.currentTimeMillis()));
                            phoneEntity.setNumber("");
                            phoneEntity.setFlag("正在上传");
                            // compressImage rewrites the file in place and returns its path, or
                            // the original path if it can't decode or write it.
                            phoneEntity.setPath(compressImage(datas.get(i).get("path").toString()));
                            // Ids run 1, 2, 3… in list order; the upload index passed below is
                            // this id minus 1.
                            phoneEntity.setId(listPhone.size() + 1);
                            phoneEntity.setInnerNum("");
                            phoneEntity.setHid("");
                            phoneEntity.setPeid("");
                            phoneEntity.setPid("");
                            listPhone.add(phoneEntity);
                            // Uploads start while the list is still being filled, but every
                            // completion check is posted to the UI thread, which is busy in this
                            // loop, so no check can see a partly built list.
                            sendUpFileRequest(phoneEntity,listPhone.size() - 1);
                        }
                    }else {
                        // Without photos the unbind request is sent at once, and no image
                        // parameter is added.
                        sendOperationInfoRequest();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return from another screen, so any value placed in Eid
        // meanwhile appears in the number field.
        number.setText(Eid);
    }

    /**
     * Looks up the scanned device id on the server and, on result_code "200", stores the returned
     * device_id as the number to unbind.
     */
    private void sendQrcodeRequest() {
        showLoadingDialog("正在测试,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("source", "1");
        // code holds the text the scanner returned; onActivityResult calls this only when it is
        // non-empty.
        params.put("device_id", code);

        // When the address getter returns the string "false", the loading dialog is closed and
        // nothing is sent.
        if ("false".equals(Constants.getGetStrength())) {
            dismissLoadingDialog();
        }else {
            String addressUrl = Constants.getGetStrength();
            NetUtils.getInstance().postDataAsynToNet(addressUrl, params, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    // The body is read on the callback's thread; every view change below goes
                    // through runOnUiThread.
                    final String result = response.body().string();
                    Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("result_code");
                        if (code.equals("200")) {
                            // "data" is read as a string and parsed again as its own JSON object
                            // before device_id is taken from it.
                            JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                            final String groupid = jsonObject1.getString("device_id");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Eid = groupid;
                                    number.setText(groupid);
                                }
                            });
                        } else if ("203".equals(code)){
                            // "203" logs the user out.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(ApprovalDelEqunipmentActivity.this);
                                }
                            });
                        } else {
                            // Any other code shows the server's msg, and the number stays
                            // unchanged.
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
                    // On a network failure the dialog is closed and a connect-to-network toast is
                    // shown, while the number stays as it was.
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

    /**
     * Sends the unbind request with the device number, trimmed remark and, when photos exist,
     * their uploaded URLs.
     */
    private void sendOperationInfoRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("businesstype", "1");
        params.put("number", number.getText().toString().trim());
        params.put("remarks", remark.getText().toString().trim());
        // Reached with photos only from the upload completion check, so listPhone is filled by
        // then; URLs a, b, c are joined as "a,b,c" with no trailing comma.
        if (datas.size()>0){
            String img = "";
            for (int i = 0; i < listPhone.size(); i++) {
                if (i==(listPhone.size()-1)){
                    img = img+listPhone.get(i).getReUrl();
                }else {
                    img = img+listPhone.get(i).getReUrl()+",";
                }
            }
            params.put("image",img);
        }
//准备访问
        if ("false".equals(Constants.getUnboundcontent())) {
            // The address getter returning "false" means the feature is not available to this
            // user, so a toast is shown and no request is made.
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
        }else {
            String addressUrl = Constants.getUnboundcontent();
            NetUtils.getInstance().postDataAsynToNet(addressUrl, params, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    final String result = response.body().string();
                    Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // This response is checked in its "code" field, while the QR and upload
                        // responses use "result_code".
                        String code = jsonObject.getString("code");
                        final String msg = jsonObject.getString("msg");
                        // On success the message is shown and the screen closes, so the button is
                        // not re-enabled.
                        if ("200".equals(code)){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                    finish();
                                }
                            });
                        }else if ("203".equals(code)){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // "203" logs the user out instead of allowing a retry.
                                    Logout(ApprovalDelEqunipmentActivity.this);
                                }
                            });
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Any other code re-enables submit so the user can correct the
                                    // input and try again.
                                    creat.setEnabled(true);
                                    showToast(msg);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that isn't valid JSON counts as a failed submit and the button is
                        // re-enabled.
                        submitFailed("提交失败，请重试！");
                    }
                }

                @Override
                public void failed(Call call, IOException e) {
                    dismissLoadingDialog();
                    submitFailed("请连接网络再进行操作！");
                }
            });
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it closes the screen with a slide-out
     * animation.
     */
    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Bottom sheet offering camera, gallery or cancel; each choice dismisses the dialog before
     * acting.
     */
    public void showdialog(){
        //先实例化Dialog
        // 先得到构造器
        LayoutInflater factory = LayoutInflater.from(ApprovalDelEqunipmentActivity.this);
        View view = factory.inflate(R.layout.dialog_add_picture, null);
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tv_gallery = (TextView) view.findViewById(R.id.tv_gallery);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // A new Dialog is built on each call and stored in the field, so the listeners below
        // dismiss the one just shown.
        dialog = new Dialog(ApprovalDelEqunipmentActivity.this, R.style.custom_dialog);
        dialog.setContentView(view);
        //得到window窗口
        Window window = dialog.getWindow();
        //设置显示位置
        window.setGravity(Gravity.BOTTOM);
        //宽度与屏幕相同
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Sets the dialog width to the display width so the sheet spans the screen.
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                camera();
            }
        });
        tv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                gallery();
            }
        });
    }



    /**
     * Starts the system camera writing to a new timestamped file in IMAGE_DIR; the photo is only
     * listed once onActivityResult processes it.
     */
    public void camera() {
        if (hasSdcard()){
            File file = new File(IMAGE_DIR);
            if (!file.exists()){
                file.mkdir();//创建文件夹
            }
            //照片格式为jpg类型
            tempFile = new File(file,System.currentTimeMillis()+"_"+ PHOTO_FILE_NAME);
            Uri uri= Uri.fromFile(tempFile);
            Intent intent = new Intent();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        }else {
            // Without mounted external storage no capture is started.
            Toast.makeText(this,"未找到存储卡，无法拍照！",Toast.LENGTH_SHORT).show();
        }
    }


    private void initPhotoError(){
        // 放宽VmPolicy，以便把file:// Uri交给系统相机
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

        /**
         * 判断是否有外部存储设备sdcard
         * @return true | false
         */
    public boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts; read-only or removed storage returns false.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
            return true;
        }else {
            return false;
        }
    }

    //打开相册
    public void gallery() {
        //激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        //开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scanner results may come back with CaptureActivity.RESULT_CODE instead of RESULT_OK, so
        // both are accepted; any other result code is ignored.
        if (resultCode == RESULT_OK || resultCode == CaptureActivity.RESULT_CODE) {
            if (requestCode == PHOTO_REQUEST_GALLERY) {
                if (data != null) {
                    // 得到图片的全路径
                    Uri uri = data.getData();
                    // Resolves the picked content Uri to a filesystem path through the media DATA
                    // column, since the scaling code reads plain files.
                    Cursor cursor = managedQuery(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String uploadImg = cursor.getString(columnIndex);
                    uploadImage(uploadImg);
                }
            } else if (requestCode == PHOTO_REQUEST_CAREMA) {
                // Extra guard for a cancelled capture, which returns result code 0.
                if (resultCode != 0){
                    if (hasSdcard()){
                        if (tempFile != null){
                            // The camera wrote into tempFile, so its path is scaled like a gallery
                            // pick.
                            uploadImage(tempFile.getPath());
                            Log.i("images","拿到照片path=" +tempFile.getPath());
                        }else {
                            Toast.makeText(this,"相机异常请稍后再试！",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(this,"未找到存储卡，无法存储照片！",Toast.LENGTH_SHORT).show();
                    }
                }
            }else if (requestCode == REQUEST_CODE) {
                // 处理扫描结果（在界面上显示）
                if (null != data) {
                     // The scanned text is kept in the field, where sendQrcodeRequest reads it as
                     // device_id.
                     code = data.getStringExtra("result");
                    Log.i("code27", code + "========================");
                    if (StringHelper.isNullOrEmpty(code)) {
                        showToast("未扫描到二维码信息,请您重新扫描");
                    } else {
                        sendQrcodeRequest();
                    }
                }
            }
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may touch the grid.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Matches the what value that uploadImage posts; obj is the scaled file's path.
            if (msg.what == 0xaaaaaaaa){
                photoPath(msg.obj.toString());
            }
        }
    };

    /**
     * Despite the name, nothing is sent to the server here: the picked image is scaled into a new
     * file on a worker thread and then listed.
     */
    private void uploadImage(final String uploadImg){
        new Thread(){
            @Override
            public void run() {
                if (new File(uploadImg).exists()){
                    Log.d("images", "源文件存在"+uploadImg);
                }else {
                    Log.d("images", "源文件不存在"+uploadImg);
                }
                File upFilePath = new File(IMAGE_DIR);
                if (!upFilePath.exists()){
                    upFilePath.mkdir();//创建文件夹
                }
                // Each pick gets its own timestamped file, so one photo doesn't overwrite another.
                File upFile = new File(upFilePath+"/"+"temp_photo"+System.currentTimeMillis()+".jpg");
                // A null result means the source couldn't be read or decoded; the user is asked to
                // pick again and nothing is listed.
                if (ApprovalDelEqunipmentActivity.saveBitmapToFile(uploadImg,upFile.getAbsolutePath()) == null){
                    Log.d("images", "压缩失败"+uploadImg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("图片处理失败，请重新选择！");
                        }
                    });
                    return;
                }
                if (upFile.exists()){
                    Log.d("images", "压缩后的文件存在"+upFile.getAbsolutePath());
                }else {
                    Log.d("images", "压缩后的不存在"+upFile.getAbsolutePath());
                }
                // The path is posted only when the scaled copy was saved; existence is only
                // logged above.
                Message msg = new Message();
                msg.what = 0xaaaaaaaa;
                msg.obj = upFile.getAbsolutePath();
                handler.sendMessage(msg);
            };
        }.start();
    }

    /**
     * Writes a downscaled JPEG of srcPath to destPath and returns destPath's absolute path, or
     * null on any exception.
     */
    public static String saveBitmapToFile(String srcPath,String destPath) {
        try {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;
            int be = 1;
            int quality = 75;
            newOpts.inSampleSize = 6;
            FileInputStream fis=new FileInputStream(srcPath);
            // With inJustDecodeBounds only outWidth and outHeight are filled in; no pixels are
            // decoded.
            BitmapFactory.decodeStream(fis, null, newOpts);
            fis.close();
            // Doubles be while half the scaled size stays at least 75 on both sides; a 4000×3000
            // image stops at be 32 (4000/32/2 is 62), giving about 125×94.
            while (newOpts.outWidth/be/2 >= quality && newOpts.outHeight/be/2 >=quality){
                be*=2;
            }
            // New options so the real decode does not inherit inJustDecodeBounds.
            newOpts = new BitmapFactory.Options();
            newOpts.inSampleSize = be;
            fis=new FileInputStream(srcPath);
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, newOpts);
            fis.close();
            File file = new File(destPath);
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 keeps JPEG loss low; the size reduction comes from the sample size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);//将压缩后的图片保存的本地上指定路径中
            fos.close();
            String path = file.getAbsolutePath();
            Log.e("getAbsolutePath", file.getAbsolutePath() );
            return path;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs on the UI thread through the Handler; appends the path and refreshes the grid, which
     * also updates the add tile's visibility.
     */
    public void photoPath(String photo){
        Map<String, Object> map = new HashMap<>();
        map.put("path",photo);
        Log.e("我是照片=",""+map);
        datas.add(map);
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }

/**
 * 计算图片的缩放比例
 * @param options
 * @param reqWidth
 * @param reqHeight
 * @return
 */
public int calculateInSampleSize(BitmapFactory.Options options,
                                 int reqWidth, int reqHeight) {
    // Returns the smaller of the rounded height and width ratios, so the image is shrunk only
    // until one side fits; 1 means no reduction.
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    if (height > reqHeight || width > reqWidth) {
        final int heightRatio = Math.round((float) height
                / (float) reqHeight);
        final int widthRatio = Math.round((float) width / (float) reqWidth);
        // For 3000×4000 with 480×800 requested: height ratio 5, width ratio round(6.25) is 6, so 5
        // is returned; the decoder rounds it down to 4.
        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
    }
    return inSampleSize;
}

    /***
     * 读bitmap
     * @param filePath
     * @return
     */
    public Bitmap getSmallBitmap(String filePath) {
        // Decodes in two passes: the first reads only the size, the second decodes pixels at the
        // computed sample size.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // The target is 480 wide by 800 high, matching calculateInSampleSize's argument order.
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        // Returns null if the file is missing or not a decodable image; compressImage checks for
        // that.
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 压缩及保存bitmap
     * @param filePath
     * @return
     */
    private String compressImage(String filePath) {
        // Re-encodes the image at filePath into the same path and returns that path; both failure
        // cases also return the path unchanged.
        File file=new File(filePath);
        String path=file.getPath();

        Bitmap bitmap=getSmallBitmap(filePath);
        // Undecodable or missing file: the original path is uploaded as is.
        if (bitmap == null){
            return filePath;
        }

        file=new File(path);
        try {
            if(!file.exists()){
                file.getParentFile().mkdirs();
            }else{
                // The old file is deleted before rewriting, so the image is replaced in place.
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // Output is PNG, matching the image/png type declared on upload.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return filePath;
        }
        return file.getPath();
    }

    // 上传图片到服务器
    private void sendUpFileRequest(final PhoneEntity phone, final int i){
        // Uploads one photo as a multipart form; i is the photo's index in listPhone, used by the
        // callbacks to record the outcome.
        OkHttpClient client = new OkHttpClient();
        // form 表单形式上传
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        requestBody.addFormDataPart("secret",getStringSharePreferences("settings", "md5"));
        requestBody.addFormDataPart("type", phone.getType());
        requestBody.addFormDataPart("community_id",phone.getCid());
        File file = new File(phone.getPath());
            // The file part is always named "123" on the wire; the server's reply supplies the
            // stored URL.
            requestBody.addFormDataPart("myfile", "123",
                           RequestBody.create(MediaType.parse("image/png"), file ));

        RequestBody requestBody2 =  requestBody.build();
        //准备访问
        if ("false".equals(Constants.getUploadImg())) {
            // With the upload address unavailable, this photo is not sent and submit is
            // re-enabled; the loop in the click handler still calls this for each remaining photo.
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            creat.setEnabled(true);
        }else {
            String addressUrl = Constants.getUploadImg();
            //创建Request 对象
            Request request = new Request.Builder().url(addressUrl)
                    .post(requestBody2).build();
            //开始请求
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Marking the entry failed with an empty URL keeps any later completion check
                    // from submitting in this attempt.
                    listPhone.get(i).setFlag("上传失败");
                    listPhone.get(i).setReUrl("");
                    submitFailed("请连接网络再进行操作！");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Non-2xx responses go to the else branch and count as a failed upload.
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        Log.i("code27", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("result_code");
                            final String msg = jsonObject.getString("msg");
                            // "205" means the upload succeeded, and data is an array whose first
                            // element is the stored image URL.
                            if (code.equals("205")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                listPhone.get(i).setFlag("上传成功");
                                // Path and reUrl are both set to the server URL;
                                // sendOperationInfoRequest joins the reUrl values.
                                listPhone.get(i).setPath(jsonArray.get(0).toString());
                                listPhone.get(i).setReUrl(jsonArray.get(0).toString());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs after each successful upload and submits the task
                                        // only when every photo has a non-empty reUrl and the
                                        // success flag. A single failed or pending upload keeps
                                        // the loop from reaching the last index with flag still
                                        // true; several callbacks may find the set complete, so
                                        // only the first of them submits.
                                        Boolean flag = true;
                                        // listPhone holds the photos of this submit, as the
                                        // create click built it.
                                        for (int j = 0; j < listPhone.size(); j++) {
                                            if (listPhone.get(j).getReUrl() == null || "".equals(listPhone.get(j).getReUrl()) || "null".equals(listPhone.get(j).getReUrl())
                                                    || !"上传成功".equals(listPhone.get(j).getFlag())){
                                                flag = false;
                                            }
                                            if (j == listPhone.size()-1 && flag && !submitted){
                                                submitted = true;
                                                sendOperationInfoRequest();
                                            }
                                        }
                                    }
                                });
                            }
                            // Any code other than "205" marks this photo failed and shows the
                            // server's msg.
                            if (!code.equals("205")) {
                                listPhone.get(i).setFlag("上传失败");
                                listPhone.get(i).setReUrl("");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        creat.setEnabled(true);
                                        showToast(msg);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A malformed reply counts as a failed upload.
                            listPhone.get(i).setFlag("上传失败");
                            listPhone.get(i).setReUrl("");
                            e.printStackTrace();
                            submitFailed("上传图片失败，请重试！");
                        }
                    }else {
                        // The body is closed here because it is never read on this path.
                        response.close();
                        listPhone.get(i).setFlag("上传失败");
                        listPhone.get(i).setReUrl("");
                        submitFailed("上传图片失败，请重试！");
                    }
                }
            });
        }
    }

    /**
     * Shows one cell per photo with a delete button, plus a trailing add tile while there is room;
     * the grid's click listener opens the picker.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {

        private List<Map<String, Object>> datas;
        private Context context;
        private LayoutInflater inflater;
        /**
         * One more than the photo limit; getCount uses it to decide whether the add tile fits.
         */
        private int maxImages = 0;

        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context,int max) {
            this.datas = datas;
            this.context = context;
            this.maxImages = max;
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
            // Photos plus one add tile; with maxImages 4, two photos give 3 cells, while three
            // photos reach 4, so the add tile is dropped and 3 cells remain.
            int count = 1;
            if (datas != null) {
                count += datas.size();
            }
            if (count >= maxImages) {
                return datas.size();
            }
            return count;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Replaces the list reference, so after this the adapter no longer shares the activity's
         * list.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> newDatas) {
            this.datas = newDatas;
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                vHolder = new ViewHolder(convertView);
                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }
            // Positions below the photo count show a photo; the one position past them is the add
            // tile.
            if (datas != null && position < datas.size()) {
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==",""+file);

                Glide.with(context)
                        .load(file)
                        .priority(Priority.HIGH)
                        .into(vHolder.ivimage);
                vHolder.btdel.setVisibility(View.VISIBLE);
                vHolder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (file.exists()){
                            file.delete();
                        }
                        // The listener captured position when the view was bound, and
                        // notifyDataSetChanged rebinds every cell, so later deletes use fresh
                        // indices.
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                // The add tile hides the delete button, since reused cells may have shown it for a
                // photo.
                Glide.with(context)
                        .load(R.mipmap.add_phone)
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .into(vHolder.ivimage);
                vHolder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                vHolder.btdel.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Holds the cell's views once, so rebinding a reused cell skips findViewById.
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
     * Turns the submit button back on and says why the submit or an upload failed; callable from
     * the network threads.
     */
    private void submitFailed(final String msg) {
        // Posted to the UI thread because the network callbacks call it off the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                creat.setEnabled(true);
                showToast(msg);
            }
        });
    }
}
