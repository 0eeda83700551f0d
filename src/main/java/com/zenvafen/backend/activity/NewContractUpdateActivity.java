/*
 * Implements the contract upload screen for one task: it checks whether the server has produced a
 * contract PDF and uploads the user's signed copy. The intent extras give the contract id and the
 * task id (Tid), and every request also sends the "md5" value stored in the "settings" preferences
 * as "secret". The query button posts Tid and, on code 201, offers to open the returned PDF in
 * WebActivity. The picture button opens a bottom sheet with two choices: upload any single file as
 * it is, or pick images that are downscaled and packed one per page into a PDF before upload. A
 * successful upload (code 205) returns a file url, which a second post submits for the task; code
 * 201 from that post closes the screen.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.utils.GetPathFromUri;
import com.zenvafen.backend.utils.NetUtils;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版本合同上传页面
 * */
public class NewContractUpdateActivity extends BaseActivity {
    /**
     * submitButton is looked up in initView but no listener is attached in this class; the upload
     * flow is driven through pictureButton instead.
     */
    private TextView mtitle,queryButton,pictureButton,submitButton;
    private ScrollGridView grid1;
    /**
     * Contract id from the intent extra "id"; it is sent as the "contract_id" form field when a
     * file is uploaded.
     */
    private String id="";
    /**
     * Set on the OkHttp worker thread when the query returns code 201, and read later by the
     * positive button of the "合同已生成" dialog on the UI thread.
     */
    private String PDFurl="";
    private Dialog dialog;
    /**
     * Task id from the intent extra "Tid", sent as "task_id" by both the query post and the submit
     * post.
     */
    private String Tid="";
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    /**
     * The same list instance is handed to the grid adapter in initView, so photoPath adding to it
     * and the adapter's delete button removing from it both change what the grid shows.
     */
    private List<Map<String,Object>> datas;
    private List<PhoneEntity> listPhone;
    /**
     * Request code for camera(); the result arrives in the generic else branch of
     * onActivityResult, which uploads the returned path directly.
     */
    private final int PHOTO_REQUEST_CAREMA=1;
    private final int PHOTO_REQUEST_GALLERY=2;
    /**
     * Request code for the "直接上传" choice; onActivityResult has no case for it by value, so any
     * result not equal to PHOTO_REQUEST_GALLERY falls into the direct upload branch.
     */
    public static int SELECT_PICTURE = 222;
    // 拍照保存的绝对路径
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";
    // 调用照相机返回图片文件
    private File tempFile;
    // 照片的文件名
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * initPhotoError runs before initView so that the VM policy is in place before any button can
     * start the camera intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_contract_update);
        initPhotoError();
        initView();
    }

    /**
     * Reads the extras first because the query and upload requests send id and Tid; if either
     * extra is missing the field becomes null.
     */
    private void initView() {
        Intent intent =getIntent();
        id = intent.getStringExtra("id");
        Tid = intent.getStringExtra("Tid");
        mtitle = (TextView) findViewById(R.id.title);
        mtitle.setText("合同上传");
        grid1 = (ScrollGridView)findViewById(R.id.grid1);
        datas =new ArrayList<>();
        // The cap of 6 is checked only in the adapter's getCount, which hides the add tile once 6
        // paths are listed; nothing here stops more entries from being added to datas.
        gridViewAddImgesAdpter=new GridViewAddImgesAdpter(datas, this, 6);//设置最多可添加6张图片
        grid1.setAdapter(gridViewAddImgesAdpter);
        queryButton = (TextView) findViewById(R.id.c0);
        pictureButton = (TextView) findViewById(R.id.c1);
        submitButton = (TextView) findViewById(R.id.c2);
        // The query only reports whether a contract already exists; it does not depend on any
        // picked file.
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSearchRequest();
            }
        });
        // Opens the bottom sheet; all picking and uploading starts from its two choices.
        pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialog();
            }
        });
    }

    //查询合同是否生成
    private void sendSearchRequest() {
        // The loading dialog is shown before the permission check, so the "false" branch must
        // dismiss it again before returning.
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap rejects null values with a NullPointerException, so the stored md5
        // and Tid must both be non-null at this point; keys are kept in sorted order, "secret"
        // before "task_id".
        Map<String,String> params = new ConcurrentSkipListMap<>();
        params.put("secret",getStringSharePreferences("settings","md5"));
        params.put("task_id",Tid);

        // Constants returns the literal string "false" instead of a URL when this feature is not
        // allowed for the account; any other value is used as the endpoint.
        if("false".equals(Constants.getContractTemplate())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String contractTemplate = Constants.getContractTemplate();
        // Both callbacks run off the UI thread, so every toast and dialog below is posted through
        // runOnUiThread.
        NetUtils.getInstance().postDataAsynToNet(contractTemplate, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body can be read only once; the raw text is logged and then parsed as JSON
                // with required "result_code" and "msg" fields.
                String responseMsg = response.body().string();
                Log.i("code30", responseMsg+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(responseMsg);
                    String code = object.getString("result_code");
                    final String msg = object.getString("msg");
                    // Code 201 means a contract has been generated and "data" holds its url; code
                    // 203 forces a logout.
                    if ("201".equals(code)){
                        PDFurl=object.getString("data");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(NewContractUpdateActivity.this);
                                builder.setIcon(R.mipmap.logo);
                                builder.setCancelable(false);
                                builder.setTitle("合同已生成");
                                builder.setMessage("是否去下载合同文件");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent =new Intent();
                                        // WebActivity receives the marker "PDF" under "url" and
                                        // the real address under "info".
                                        intent.putExtra("url","PDF");
                                        intent.putExtra("info",PDFurl);
                                        intent.setClass(NewContractUpdateActivity.this, WebActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        });
                    }else if ("203".equals(code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewContractUpdateActivity.this);
                            }
                        });
                    }
                    // Runs for every result code, including 201 and 203, so the server's msg is
                    // always toasted once parsing succeeds.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(msg);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when any required field is missing or the body is not JSON; the
                    // loading dialog has already been dismissed above.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("查询失败！");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // Network failure only: an HTTP error status still reaches success and is handled
                // by the JSON parsing there.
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

    // 显示弹出框
    public void showdialog() {
        //设置弹出框的布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_picture, null);
        // The layout's camera row is reused for the direct upload choice by relabelling it below,
        // so camera() is not started from this dialog.
        TextView tvCamera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tvGallery = (TextView) view.findViewById(R.id.tv_gallery);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        // Kept in the field so the click listeners can dismiss the sheet before starting a picker.
        dialog = new Dialog(this, R.style.custom_dialog);
        //将布局设置给Dialog
        dialog.setContentView(view);
        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Display.getWidth gives the full screen width in pixels, making the sheet span the whole
        // bottom edge.
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置窗口宽度为屏幕宽度
        lp.width = display.getWidth();
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        dialog.show();//显示对话框
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvCamera.setText("直接上传");
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //选择任意文件直接上传
                Intent intent = new Intent();
                intent.setType("*/*");
                intent.putExtra(android.content.Intent.EXTRA_ALLOW_MULTIPLE, false);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // SELECT_PICTURE (222) is not the gallery code, so onActivityResult uploads this
                // file unchanged without building a PDF.
                startActivityForResult(Intent.createChooser(intent,"Select Picture"), SELECT_PICTURE);
            }
        });
        // Image picking goes through gallery(), whose result is turned into a PDF in
        // onActivityResult.
        tvGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                gallery();
            }
        });
    }

    // 拍照获取图片
    public void camera() {
        //判断是否挂载了SD卡
        if (hasSdcard()) {
            // mkdir creates only the last directory level, which is enough because the external
            // storage root already exists.
            File savedir = new File(IMAGE_DIR);
            if (!savedir.exists()) {
                savedir.mkdir();
            }
            // A millisecond timestamp prefix keeps each capture in its own file, for example
            // "1700000000000_temp_photo.jpg", so repeated shots do not overwrite each other.
            tempFile = new File(savedir, System.currentTimeMillis() + "_" + PHOTO_FILE_NAME);
            Uri uri = Uri.fromFile(tempFile);
            Intent intent = new Intent();
            //将拍取的照片保存到指定URI
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The photo is written to tempFile by the camera app, and with EXTRA_OUTPUT set the
            // returned data intent may be null, which the null check in onActivityResult then
            // skips.
            startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        } else {
            // 没有挂载SD卡，无法保存文件
            Toast.makeText(this, "未找到存储卡，无法拍照！", Toast.LENGTH_SHORT).show();
        }
    }

    private void initPhotoError(){
        //android 7.0系统解决拍照的问题
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs the policy from the builder as it stands here, replacing the system default VM
        // policy for this process.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * True only when external storage is mounted read-write; the read-only state reports a
     * different value and returns false.
     */
    public boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Allowing multiple selection means the picker may answer with either a single Uri in getData
     * or several in getClipData, and onActivityResult handles both.
     */
    public void gallery() {
        Intent intent = new Intent();
        intent.setType("image/*");//相片类型
        intent.putExtra(android.content.Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PHOTO_REQUEST_GALLERY);
    }

    /**
     * Compresses on a worker thread and hands the resulting path to handler, so datas and the
     * adapter are only touched on the main thread. No message is sent when compression failed.
     */
    private void uploadImage(final String filePaths) {
        // Decoding and writing the bitmap is file work, so it runs on a fresh thread and only the
        // resulting path crosses back through handler.
        new Thread() {
            @Override
            public void run() {
                File srcFile = new File(filePaths);
                if (srcFile.exists()) {
                    Log.d("images", "源文件存在" + filePaths);
                } else {
                    Log.d("images", "源文件不存在" + filePaths);
                }
                File out = new File(IMAGE_DIR);
                // A missing source file is only logged; saveBitmapToFile then fails to open it and
                // returns null, which ends the thread with nothing added.
                if (!out.exists()) out.mkdir();
                // 压缩后的图片文件
                File smallfile = new File(out + "/" + "temp_photo" + System.currentTimeMillis() + ".jpg");
                // On failure the half-written target is removed and no message is posted, so the
                // grid never shows a broken entry.
                if (saveBitmapToFile(filePaths, smallfile.getAbsolutePath()) == null) {
                    smallfile.delete();
                    return;
                }

                if (smallfile.exists()) {
                    Log.d("images", "压缩后的文件存在" + smallfile.getAbsolutePath());
                } else {
                    Log.d("images", "压缩后的不存在" + smallfile.getAbsolutePath());
                }
                Message msg = new Message();
                // Message code that handler checks for; the value here and the one in
                // handleMessage must stay equal or the path is dropped.
                msg.what = -0x55555556;
                msg.obj = smallfile.getAbsolutePath();

                // The handler belongs to the thread that created the activity, so photoPath runs
                // on the UI thread.
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 压缩图片之后保存到指定的目录
     *
     * @param filePaths 源图片路径
     * @param compressedFileAbsolutePath 压缩后图片的保存路径
     * @return 压缩后图片的绝对路径，失败时返回null
     */
    public static String saveBitmapToFile(String filePaths, String compressedFileAbsolutePath) {
        // Returns null on any exception, and uploadImage then adds nothing.
        try {
            // Uses two passes: the first only reads the image size without allocating pixels, the
            // second decodes at the chosen downscale.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 6;
            FileInputStream is = new FileInputStream(filePaths);
            BitmapFactory.decodeStream(is, null, options);
            is.close();
            // Doubles scale while halving again would keep both sides at least 75 pixels. For
            // 4000x3000: scale 2 gives 2000x1500, then 4, 8, 16, 32; at 32 the halved width 62 is
            // under 75, so the loop stops and the image decodes at about 125x93.
            int scale = 1;
            // If the first pass cannot read the file its sizes are negative, the loop never runs,
            // scale stays 1, and the second decode returns null.
            while ((options.outWidth / scale / 2 >= 75
                    && options.outHeight / scale / 2 >= 75)) {
                scale *= 2;
            }
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // A power-of-two inSampleSize matches what BitmapFactory applies exactly; other values
            // may be rounded down by the decoder.
            options2.inSampleSize = scale;
            is = new FileInputStream(filePaths);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options2);
            is.close();
            File file = new File(compressedFileAbsolutePath);
            // The target file is created or truncated here; the caller deletes it again when this
            // method returns null.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // A null bitmap from the second decode makes this call throw, which the outer
                // catch turns into a null return.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
            String absolutePath = file.getAbsolutePath();
            Log.e("getAbsolutePath", file.getAbsolutePath());
            return absolutePath;
        } catch (Exception e) {
        }
        // Reached only after an exception, so callers treat null as failure and a non-null value
        // as the written path.
        return null;
    }

    /**
     * Created on the thread that constructs the activity, the main thread, so handleMessage runs
     * where views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Other message codes are ignored.
            if (msg.what == -0x55555556) {
                photoPath(msg.obj.toString());
            }
        }
    };

    /**
     * Entries are maps with the single key "path" because the adapter reads exactly that key when
     * binding an image tile.
     */
    public void photoPath(String fiePath){
        Map<String,Object> map=new HashMap<>();
        map.put("path",fiePath);
        Log.e("我是照片=",map+"");
        // datas is the adapter's list, so the notify call right after is what makes the new tile
        // appear.
        datas.add(map);//把图片加进来。格式{"path":"文件路径"}
        gridViewAddImgesAdpter.notifyDataSetChanged();//刷新界面
    }

    /**
     * Picks the smaller of the two rounded ratios so neither side drops below the request. For a
     * 3000x4000 image with 480x800: heightRatio round(4000/800)=5, widthRatio round(3000/480)=6,
     * so the result is 5.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) { //计算inSampleSize用于压缩图片
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Images already within both limits keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * The first decode only fills options with the size; turning inJustDecodeBounds off before the
     * second decode makes it return a real bitmap.
     */
    public Bitmap getSmallBitmap(String fiePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;         //设置成了true,不占用内存，只获取bitmap宽高
        BitmapFactory.decodeFile(fiePath, options); //此时返回的bitmap为null
        // 480 is the width limit and 800 the height limit, matching the parameter order of
        // calculateInSampleSize.
        options.inSampleSize = calculateInSampleSize(options, 480, 800);//算压缩比例
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(fiePath, options);//重新读入图片，读取到内存中
    }

    /**
     * Returns the path of the file to read next: the same path in every case, since the smaller
     * image is written back over the source file; on decode or write failure the untouched
     * original path is returned.
     */
    private String compressImage(String fiePath) {   //压缩图片
        File file = new File(fiePath);
        String filePath = file.getPath();
        Bitmap bitmap = getSmallBitmap(fiePath);
        // An unreadable image leaves the source as it is, and the caller's own decode then decides
        // whether to fail.
        if (bitmap == null) {
            return fiePath;
        }
        // outputFile points at the same path as the input, so the original picked image is
        // replaced on disk.
        File outputFile = new File(filePath);
        try {
            if (!outputFile.exists()) {
                outputFile.getParentFile().mkdirs();
            } else {
                // Deleting first makes the new FileOutputStream start an empty file.
                outputFile.delete();
            }
            FileOutputStream out = new FileOutputStream(outputFile);
            // PNG is lossless and ignores the quality value, so 50 has no effect; only the sample
            // size from getSmallBitmap shrinks the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return fiePath;
        }
        // Same value as fiePath, returned so callers can read the recompressed file.
        return outputFile.getPath();
    }

    /**
     * Cancelled pickers and results without data are ignored; only the gallery code builds a PDF,
     * and every other request code uploads the returned file directly.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //生成pdf
        Document document;
        Image image;
        // The data check also drops camera results whose intent came back null.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == PHOTO_REQUEST_GALLERY) {//以下是图库返回的数据格式
                try{
                    // A single selection arrives in getData; several selected images arrive in
                    // getClipData with getData null.
                    if (data.getData() != null) {
                        Uri uri = data.getData();//单选时直接取Uri
                        String filePaths = GetPathFromUri.getPath(this, uri);
                        // GetPathFromUri may fail to map a content Uri to a file path, in which
                        // case nothing is written or uploaded.
                        if (filePaths == null) {
                            showToast("生成PDF失败！");
                            return;
                        }
                        document = new Document();
                        // The PDF always goes to the same name at the storage root, so each run
                        // overwrites the previous file.
                        File file = new File(Environment.getExternalStorageDirectory(), "示例企业电子合同" + ".pdf");
                        PdfWriter.getInstance(document, new FileOutputStream(file));
                        document.open();
                        // compressImage overwrites the picked image with a smaller PNG before it
                        // is decoded for the page.
                        Bitmap bitmap = BitmapFactory.decodeFile(compressImage(filePaths));//压缩图片
                        if (bitmap == null) {
                            showToast("生成PDF失败！");
                            return;
                        }
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The bitmap is re-encoded to PNG bytes because iText's Image.getInstance
                        // takes encoded image data, not a Bitmap.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        image = Image.getInstance(baos.toByteArray());
                        // Fitting to its own size leaves the image at its natural dimensions in
                        // points.
                        image.scaleToFit(image.getWidth(), image.getHeight());
                        // The page rectangle starts at -50,-50, so it is 50 points wider and
                        // taller than the image; setting it before newPage makes the next page use
                        // this size.
                        document.setPageSize(new Rectangle(-50, -50, image.getWidth(), image.getHeight()));
                        // On the freshly opened, still empty first page this applies the new size
                        // instead of adding a blank page.
                        document.newPage();
                        document.add(image);
                        document.close();
                        showToast("生成PDF成功！");
                        // Lets the media scanner index the new PDF so it shows up in file
                        // browsers.
                        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
                        String PDFpath= file.getPath();
                        if (!"".equals(PDFpath)&&PDFpath!=null){
                            File files = new File(PDFpath);
                            uploadFile(files);
                        }
                    }else if (data.getClipData() != null) {//多选
                        // Every selected image becomes its own page in one PDF, in the order the
                        // picker returned them.
                        ClipData clipData=data.getClipData();
                        int ImageCount = clipData.getItemCount();
                        document = new Document();
                        File file = new File(Environment.getExternalStorageDirectory(), "示例企业电子合同" + ".pdf");
                        PdfWriter.getInstance(document, new FileOutputStream(file));
                        document.open();
                        // One unreadable item aborts the whole loop, so no PDF is uploaded unless
                        // every image decoded.
                        for (int i=0;i<ImageCount;i++){
                            String path = GetPathFromUri.getPath(this, clipData.getItemAt(i).getUri());
                            // A null path skips compressImage and decode, and is treated the same
                            // as a failed decode.
                            Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(compressImage(path));
                            if (bitmap == null) {
                                showToast("生成PDF失败！");
                                return;
                            }
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            image = Image.getInstance(baos.toByteArray());
                            image.scaleToFit(image.getWidth(), image.getHeight());
                            // Each page is sized to its own image, so pages in one PDF can differ
                            // in size.
                            document.setPageSize(new Rectangle(-50, -50, image.getWidth(), image.getHeight()));
                            document.newPage();
                            document.add(image);
                        }
                        // Closing after the loop finishes the file; the upload below reads it from
                        // disk.
                        document.close();
                        showToast("生成PDF成功！");
                        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
                        String PDFpath= file.getPath();
                        if (!"".equals(PDFpath)&&PDFpath!=null){
                            File files = new File(PDFpath);
                            uploadFile(files);
                        }
                    }
                }catch (DocumentException de) {
                    showToast("生成PDF失败！");
                    de.printStackTrace();
                } catch (FileNotFoundException e) {
                    showToast("生成PDF失败！");
                    e.printStackTrace();
                }catch (IOException e) {
                    showToast("生成PDF失败！");
                    e.printStackTrace();
                }
            }else {
                // Direct upload path for SELECT_PICTURE, camera or any other code: the picked file
                // is sent without conversion.
                String filePath = GetPathFromUri.getPath(this, data.getData());
                // A null path from GetPathFromUri means nothing is uploaded and no message is
                // shown.
                if (!"".equals(filePath)&&filePath!=null){
                    File file = new File(filePath);
                    uploadFile(file);
                }
            }
        }
    }

    // 判断手机厂商
    public String checkPhoneFirm() {
        // Compared in lower case, so "HUAWEI" and "Huawei" both match.
        String rt=Build.BRAND.toLowerCase();
        // Honor devices are reported with the Huawei value.
        if (rt.equals("huawei")||rt.equals("honor")) {//华为
            return PhoneConstant.IS_HUAWEI;//isHuawei
        } else if (rt.equals("xiaomi")&&Build.BRAND!=null) {
            return PhoneConstant.IS_XIAOMI;//isXiaomi
        } else if (rt.equals("oppo")&&Build.BRAND!=null) {
            return PhoneConstant.IS_OPPO;//isOppo
        } else if (rt.equals("vivo")&&Build.BRAND!=null) {
            return PhoneConstant.IS_VIVO;//isVivo
        } else if (rt.equals("meizu")&&Build.BRAND!=null) {
            return PhoneConstant.IS_MEIZU;//isMeizu
        } else if (rt.equals("samsung")&&Build.BRAND!=null) {
            return PhoneConstant.IS_SAMSUNG;//isSamsung
        } else if (rt.equals("letv")&&Build.BRAND!=null) {
            return PhoneConstant.IS_LETV;//isLetv
        } else if (rt.equals("smartisan")&&Build.BRAND!=null) {
            return PhoneConstant.IS_SMARTISAN;//isSmartisan
        } else if (rt.equals("redmi")&&Build.BRAND!=null) {
            return PhoneConstant.IS_XIAOMI;//isXiaomi
        }
        // Any brand not listed yields an empty string rather than null.
        return "";
    }

    /**
     * Values returned by checkPhoneFirm; callers compare against these constants.
     */
    public class PhoneConstant {
        public static final String IS_HUAWEI="isHuawei";
        public static final String IS_XIAOMI="isXiaomi";
        public static final String IS_OPPO="isOppo";
        public static final String IS_VIVO="isVivo";
        // 魅族
        public static final String IS_MEIZU="isMeizu";
        // 三星
        public static final String IS_SAMSUNG="isSamsung";
        // 乐视
        public static final String IS_LETV="isLetv";
        // 锤子
        public static final String IS_SMARTISAN="isSmartisan";
    }

    /**
     * 上传
     * */
    public void uploadFile(File file) {
        // The loading dialog is dismissed in both OkHttp callbacks and on the permission early
        // return.
        showLoadingDialog("正在上传,请稍后...");
        OkHttpClient client=new OkHttpClient();
        RequestBody body;
        String md5=getStringSharePreferences("settings", "md5");
        // Multipart form with "secret", "contract_id" and the file part; the part name is "name"
        // and the file name sent is "123" regardless of the real file.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("secret", md5);
        builder.addFormDataPart("contract_id", id);
        // The whole file is streamed as the part body with the declared type text/pdf, even when a
        // non-PDF file was picked directly.
        builder.addFormDataPart("name", "123", RequestBody.create(MediaType.parse("text/pdf"), file));
        body = builder.build();
        // Same "false" permission convention as the other endpoints; the body is built first but
        // not sent in that case.
        if("false".equals(Constants.getContractPdf())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String contractPdf = Constants.getContractPdf();
        Request request = new Request.Builder().url(contractPdf).post(body).build();
        // A new OkHttpClient is made per upload, and both callbacks run on OkHttp's worker
        // threads.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dismissLoadingDialog();
                Log.i("ContractUpload", "onFailure: " + e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // Non-2xx statuses close the response and show "上传失败！"; a network failure in
                // onFailure is only logged, with no toast.
                if (response.isSuccessful()) {
                    String res = response.body().string();
                    Log.i("code27",res);
                    try {
                        JSONObject object = new JSONObject(res);
                        String code = object.getString("result_code");
                        // msg is read first; data and url are read only for 205. If a needed
                        // field is missing, the JSONException skips the toasts below.
                        final String msg = object.getString("msg");
                        // Code 205 means the upload was stored; "data" is itself a JSON string
                        // whose "url" is handed to the submit post.
                        if (code.equals("205")) {
                            String data1 = object.getString("data");
                            JSONObject object1 = new JSONObject(data1);
                            final  String url=object1.getString("url");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                    // Resolves to the String overload, which posts the uploaded
                                    // file url for this task.
                                    sendSearchRequest(url);
                                }
                            });
                        }
                        // Every other code only shows the server message, so the upload is not
                        // submitted.
                        if (!code.equals("205")) {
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
                } else {
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("上传失败！");
                        }
                    });
                }
            }
        });
    }


    //提交接口
    private void sendSearchRequest(final String fileUrl) {
        // The submit step after an upload; it reuses the query's parameter shape and adds
        // "file_url".
        showLoadingDialog("正在提交,请稍后...");
        // As in the query, a null Tid, md5 or fileUrl would make this sorted map throw on put.
        Map<String,String> params = new ConcurrentSkipListMap<>();
        params.put("secret",getStringSharePreferences("settings","md5"));
        params.put("task_id",Tid);
        params.put("file_url",fileUrl);
        // Checked against the upload-contract endpoint setting; "false" aborts with the permission
        // toast.
        if("false".equals(Constants.getContractUpload())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String contractUpload = Constants.getContractUpload();
        NetUtils.getInstance().postDataAsynToNet(contractUpload, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String responseMsg = response.body().string();
                Log.i("code30", responseMsg+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(responseMsg);
                    String code = object.getString("result_code");
                    final String msg = object.getString("msg");
                    // 201 means the contract was accepted, so the screen closes after showing the
                    // message.
                    if ("201".equals(code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    }else if ("203".equals(code)){
                        // 203 triggers the shared logout without a toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewContractUpdateActivity.this);
                            }
                        });
                    }else {
                        // Any other code keeps the screen open so the user can try another upload.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed reply only logs; the loading dialog is already dismissed, so the
                    // screen stays usable but silent.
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

    //退出
    public void finishAc(View view) {
        // overridePendingTransition has to come right after finish() for the exit animation to
        // apply to this transition.
        finish();
        overridePendingTransition(R.anim.finish_left_in,
                R.anim.finish_left_out);
    }

    /**
     * 图片列表适配器
     * */
    class GridViewAddImgesAdpter extends BaseAdapter {
        /**
         * Shared with the activity's datas field unless notifyDataSetChanged(List) swaps in
         * another list.
         */
        private List<Map<String, Object>> datas;
        private Context context;
        private LayoutInflater inflater;
        /**
         * Upper bound used only by getCount to decide whether to show the add tile.
         */
        private int maxImages=0;//最多显示的图片的数量
        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context, int maxImages){
            this.datas = datas;
            this.context = context;
            this.maxImages=maxImages;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Changing maxImages takes effect on the next getCount, which runs after a
         * notifyDataSetChanged.
         */
        public int getMaxImages() {
            return maxImages;
        }

        public void setMaxImages(int maxImages) {
            this.maxImages = maxImages;
        }

        @Override
        public int getCount() {
            // With maxImages 6, the add tile shows while 0 to 5 images are listed. Once 6 images
            // are listed, count reaches 7 and only the 6 images are returned, so the add tile is
            // hidden.
            int count = datas == null ? 1 : datas.size() + 1;
            if (count>maxImages){
                return datas.size();//达到最大数量时不再显示添加按钮
            }else {
                return count;
            }
        }

        /**
         * Replaces the list the adapter reads from and redraws; after this, changes to the old
         * list no longer show.
         */
        public void notifyDataSetChanged( List<Map<String, Object>> datas) {
            this.datas = datas;
            this.notifyDataSetChanged();
        }

        /**
         * The grid binds rows only through getView, which reads datas directly, so these two
         * return placeholders.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Positions below datas.size show a stored image; the extra last position, present while
         * under the cap, shows the add tile.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled, so the holder stored in the tag saves repeated findViewById calls
            // and both branches below must reset the delete button's visibility.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,parent,false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            if (datas != null && position < datas.size()) {//小于的时候直接显示出来
                // Reads the "path" key written by photoPath; an entry without it would throw here.
                final File file=new File( datas.get(position).get("path").toString());
                Log.e("file==",""+file);
                Glide.with(context)
                        .load(file)
                        .priority(Priority.HIGH)
                        .into(holder.ivimage);
                holder.btdel.setVisibility(View.VISIBLE);
                // The listener captures this row's position and file, and the notify after removal
                // rebinds every row with fresh positions.
                holder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (file.exists()){
                            file.delete();
                        }
                        // The image file is deleted from disk before the entry is dropped, so
                        // removal cannot be undone from the grid.
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {// 否则就是要显示添加的页面
                // The add tile is a placeholder image with the delete button hidden; no click
                // listener is set on it here.
                Glide.with(context)
                        .load(R.mipmap.add_phone)
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .into(holder.ivimage);
                // Set after the Glide request so a recycled image row gets the fill scale type for
                // the tile.
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.btdel.setVisibility(View.GONE);
            }
            return convertView;
        }
        /**
         * Holds the two child views of one grid cell; root keeps the inflated cell itself.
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

}
