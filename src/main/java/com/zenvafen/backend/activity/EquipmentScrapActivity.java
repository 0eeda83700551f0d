/*
 * Shows one repair record fetched by the number passed in the Intent, lets the user attach photos
 * from the camera or gallery, and submits a handling result with a remark. onCreate replaces the
 * VM policy, binds the views and requests the record details, which fill scrapEntity and the
 * labels. Each picked image is shrunk on a worker thread, handed to the main thread through
 * handler and appended to datas, the same list the inner grid adapter holds. Tapping the submit
 * view recompresses every image and uploads each one; only after all uploads of that round succeed
 * is the update sent with the returned image ids.
 */
package com.zenvafen.backend.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.entity.ScrapEntity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.utils.NetUtils;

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
 * scrapEntity is assigned inside the details network callback, while datas, listPhone1 and
 * uploadedCount are changed on the main thread.
 */
public class EquipmentScrapActivity extends BaseActivity {
    /**
     * Read from the launching Intent extra "number" in initView and sent with the details request.
     */
    private String number = "";

    private TextView symbol;
    private TextView community;
    private TextView online_time;
    private TextView types;
    private TextView installer;
    private TextView operator;
    private TextView fault_time;
    private TextView fault_remark;
    private TextView creat;

    /**
     * Stays null until the details request returns a non-empty data object; the submit handler
     * refuses to upload while it is null, and sendCreatDivisionRequest reads its id as repair_id.
     */
    private ScrapEntity scrapEntity;

    /**
     * The checked button of this group decides the type field of the submission: doing1 sends 1,
     * yes1 sends 2, and anything else, including no selection, sends 3.
     */
    private RadioGroup activity1;
    private RadioButton doing1;
    private RadioButton yes1;
    private RadioButton no1;
    private EditText remark;
    private ScrollGridView grid1;

    /**
     * 选择添加图片的Dialog
     */
    private Dialog dialog;

    /**
     * 标题
     **/
    private TextView mTitle;

    private GridViewAddImgesAdpter gridViewAddImgesAdpter;

    /**
     * Each picked image is a map with a single "path" key pointing at its shrunk copy in
     * IMAGE_DIR; the adapter holds this same list object, so adding here and calling
     * notifyDataSetChanged refreshes the grid.
     */
    private List<Map<String, Object>> datas;

    /**
     * 拍照
     */
    private final int PHOTO_REQUEST_CAREMA = 1;

    /**
     * 相册选择
     */
    private final int PHOTO_REQUEST_GALLERY = 2;

    /**
     * 存放拍照图片的文件夹
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";

    /**
     * 拍照图片文件名
     */
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";

    /**
     * 照片文件
     */
    private File tempFile;

    /**
     * 维修图片
     */
    private String repair_img[];

    /**
     * The VM policy is replaced before initView, which binds the views and immediately starts the
     * details request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_scrap);
        initPhotoError();
        initView();
    }

    /**
     * Entries of the current upload round, one per item of datas in the same order; a new list is
     * made on every submit so callbacks from an earlier round can be told apart by identity.
     */
    private List<PhoneEntity> listPhone1;

    /**
     * Successful uploads counted in the current round; reset to zero together with each new
     * listPhone1.
     */
    private int uploadedCount;


    /**
     * 初始化
     */
    private void initView() {
        number = getIntent().getStringExtra("number");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("设备处理");

        symbol = (TextView) findViewById(R.id.symbol);
        community = (TextView) findViewById(R.id.community);
        online_time = (TextView) findViewById(R.id.online_time);
        types = (TextView) findViewById(R.id.types);
        installer = (TextView) findViewById(R.id.installer);
        operator = (TextView) findViewById(R.id.operator);
        fault_time = (TextView) findViewById(R.id.fault_time);
        fault_remark = (TextView) findViewById(R.id.fault_remark);
        creat = (TextView) findViewById(R.id.creat);

        activity1 = (RadioGroup) findViewById(R.id.activity1);
        doing1 = (RadioButton) findViewById(R.id.doing1);
        yes1 = (RadioButton) findViewById(R.id.yes1);
        no1 = (RadioButton) findViewById(R.id.no1);
        remark = (EditText) findViewById(R.id.remark);
        grid1 = (ScrollGridView) findViewById(R.id.grid1);

        datas = new ArrayList<>();
        // The limit of 2 only controls when the add tile is shown; see getCount.
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, this, 2);
        grid1.setAdapter(gridViewAddImgesAdpter);

        // Any tile, whether a photo or the add tile, opens the picture source dialog after focus
        // is moved to the grid.
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                grid1.setFocusable(true);
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();

                showdialog();
            }
        });

        creat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: a non-empty remark, loaded record details, then at
                // least one picked image; only the first failing check is shown. A remark of only
                // spaces passes here, though it is trimmed when sent.
                if ("".equals(remark.getText().toString())) {
                    showToast("请备注设备维修原因！");
                } else if (scrapEntity == null) {
                    showToast("没有查询到数据");
                } else {
                    if (datas.size() > 0) {
                        // Disabled so a second tap cannot start another round of uploads. It is
                        // enabled again when an upload or the submission fails.
                        creat.setEnabled(false);
                        // A fresh list starts a new round; callbacks of older uploads hold the
                        // previous list and are ignored by the identity checks in
                        // sendUpPhotoRequest and uploadFailed.
                        listPhone1 = new ArrayList<>();
                        uploadedCount = 0;
                        for (int i = 0; i < datas.size(); i++) {
                            PhoneEntity phoneEntity = new PhoneEntity();
                            phoneEntity.setCid(scrapEntity.getId());
                            phoneEntity.setType("9");
                            phoneEntity.setTime(new Date(System.currentTimeMillis()));
                            phoneEntity.setNumber("");
                            phoneEntity.setFlag("正在上传");
                            // compressImage rewrites the shrunk copy in place as PNG, on the main
                            // thread, and returns the path to upload; on failure it returns the
                            // same path unchanged.
                            phoneEntity.setPath(compressImage(datas.get(i).get("path").toString()));
                            // Ids run from 1 upward in the order of datas.
                            phoneEntity.setId(listPhone1.size() + 1);
                            phoneEntity.setInnerNum("");
                            phoneEntity.setHid("");
                            phoneEntity.setPeid("");
                            phoneEntity.setPid("");
                            listPhone1.add(phoneEntity);
                            // The index passed is the entry's position in listPhone1. Because this
                            // loop runs on the main thread, no result posted with runOnUiThread
                            // can run before every entry is in the list, so the completion check
                            // compares against the full count.
                            sendUpPhotoRequest(phoneEntity, listPhone1.size() - 1);
                        }
                    } else {
                        showToast("请上传图片！");
                    }
                }
            }
        });

        // Runs once per activity creation; the labels stay empty until it answers.
        sendChargeRecordRequest();
    }

    /**
     * 维修详情
     */
    private void sendChargeRecordRequest() {
        // The sorted map keeps parameters ordered by key, here number before secret.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("number", number);
        // The URL getter returns the text false when the feature is unavailable; the request is
        // then skipped and only the loading dialog is dismissed.
        if ("false".equals(Constants.getRepairSelect())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getRepairSelect();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Parsing runs in the callback's own thread; every view update and toast below is
                // wrapped in runOnUiThread.
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String result_code = jsonObject.getString("result_code");
                    if ("200".equals(result_code)) {
                        // data arrives as a JSON object that is read as a string and parsed again;
                        // an empty object leaves scrapEntity null, so a later submit reports no
                        // data.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        if (data.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            // Every field is read with getString, so a missing key throws
                            // JSONException and leads to the no-data toast, with scrapEntity
                            // already created and filled only up to that key.
                            scrapEntity = new ScrapEntity();
                            scrapEntity.setId(data.getString("id"));
                            scrapEntity.setFault_time(data.getString("fault_time"));
                            scrapEntity.setFault_remark(data.getString("fault_remark"));
                            scrapEntity.setRemark(data.getString("remark"));
                            scrapEntity.setCommunity_name(data.getString("community_name"));
                            scrapEntity.setOperator_name(data.getString("operator_name"));
                            scrapEntity.setNumber(data.getString("number"));
                            scrapEntity.setOnline_time(data.getString("online_time"));
                            scrapEntity.setLast_time(data.getString("last_time"));
                            scrapEntity.setSymbol(data.getString("symbol"));
                            scrapEntity.setName(data.getString("name"));
                            scrapEntity.setUpdate_time(data.getString("update_time"));
                            scrapEntity.setType(data.getString("type"));
                            scrapEntity.setTypes(data.getString("types"));

                            JSONArray installer_id = data.getJSONArray("installer_id");
                            String instal = "";
                            // Each installer becomes one line of name, two spaces and phone, so
                            // two installers give two lines, each ending in a newline.
                            for (int j = 0; j < installer_id.length(); j++) {
                                JSONObject get = (JSONObject) installer_id.get(j);
                                instal = instal + get.getString("name") + "  " + get.getString("phone") + "\n";
                            }
                            scrapEntity.setInstaller_id(instal);
                            JSONArray repair_img = data.getJSONArray("repair_img");
                            // The qualified name is needed because the local JSONArray shadows the
                            // field of the same name.
                            EquipmentScrapActivity.this.repair_img = new String[repair_img.length()];
                            for (int k = 0; k < repair_img.length(); k++) {
                                EquipmentScrapActivity.this.repair_img[k] = repair_img.get(k).toString();
                            }

                            // Eight of the parsed values are shown; the rest stay in scrapEntity.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    symbol.setText(scrapEntity.getSymbol());
                                    community.setText(scrapEntity.getCommunity_name());
                                    online_time.setText(scrapEntity.getOnline_time());
                                    types.setText(scrapEntity.getTypes());
                                    installer.setText(scrapEntity.getInstaller_id());
                                    operator.setText(scrapEntity.getOperator_name());
                                    fault_time.setText(scrapEntity.getFault_time());
                                    fault_remark.setText(scrapEntity.getFault_remark());
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(EquipmentScrapActivity.this);
                            }
                        });
                    } else {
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
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("没有查询到数据");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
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
     * 维修提交
     */
    private void sendCreatDivisionRequest() {
        // Precondition: scrapEntity is set and every entry of listPhone1 holds an image id from
        // its upload. The loading dialog opened here is closed in both network callbacks.
        showLoadingDialog("");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("repair_id", scrapEntity.getId());
        map.put("remark", remark.getText().toString().trim());

        if (activity1.getCheckedRadioButtonId() == doing1.getId()) {
            map.put("type", "1");
        } else if (activity1.getCheckedRadioButtonId() == yes1.getId()) {
            map.put("type", "2");
        } else {
            map.put("type", "3");
        }

        // Builds a bracketed, comma separated list of image ids taken from listPhone1 by the index
        // of datas, so both lists must have the same length; ids 11 and 12 give [11,12], without
        // quotes.
        if (datas.size() > 0) {
            String str = "[";
            for (int i = 0; i < datas.size(); i++) {
                if (i == datas.size() - 1) {
                    str = str + listPhone1.get(i).getReID() + "]";
                } else {
                    str = str + listPhone1.get(i).getReID() + ",";
                }
            }
            map.put("repair_img", str);
        }

        // This method is only called from the upload callback's runOnUiThread, so this toast
        // already runs on the main thread.
        if ("false".equals(Constants.getRepairUpdate())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getRepairUpdate();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // This response uses return_code, unlike result_code in the other two; 200 shows
                // msg and closes the screen.
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code27", result + "-----------------------------");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final String return_code = jsonObject.getString("return_code");
                    final String reason = jsonObject.getString("msg");
                    if (return_code.equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(reason);
                                finish();
                            }
                        });
                    } else if ("203".equals(return_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(EquipmentScrapActivity.this);
                            }
                        });
                    } else {
                        // Other codes re-enable the button; submitting again starts a new round
                        // that uploads every image once more.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                creat.setEnabled(true);
                                showToast(reason);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body re-enables the button through showRetry.
                    showRetry("提交失败，请重试！");
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // A network failure closes the loading dialog and re-enables the button.
                dismissLoadingDialog();
                showRetry("请连接网络再进行操作！");
            }
        });

    }

    /**
     * Shared failure path for the submission: re-enables the submit button and shows msg, both on
     * the main thread, so network callbacks can call it directly.
     */
    private void showRetry(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                creat.setEnabled(true);
                showToast(msg);
            }
        });
    }

    /**
     * Builds a new bottom-aligned dialog on every call, stretched to the screen width, whose three
     * options cancel, start the camera or open the gallery; each option dismisses the dialog
     * first.
     */
    public void showdialog() {
        // 对话框
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_picture, null);
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tv_gallery = (TextView) view.findViewById(R.id.tv_gallery);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        // Display.getWidth gives the full screen width in pixels, which becomes the dialog width.
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        dialog.getWindow().setAttributes(p); // 设置生效
        dialog.show();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                camera();
            }
        });
        tv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 调用系统的相册
                dialog.dismiss();
                gallery();
            }
        });
    }

    /**
     * 拍照
     */
    public void camera() {
        // The target file is chosen before launch and kept in tempFile, because the camera writes
        // the full-size image to EXTRA_OUTPUT and onActivityResult reads it back from that field.
        if (hasSdcard()) {
            File file = new File(IMAGE_DIR);
            if (!file.exists()) {
                // mkdir creates only the last directory level, so the parent must already exist.
                file.mkdir();
            }
            tempFile = new File(file, System.currentTimeMillis() + "_" + PHOTO_FILE_NAME);
            // 从文件中创建uri
            Uri uri = Uri.fromFile(tempFile);
            Intent intent = new Intent();
            // 拍摄的照片没有经过压缩，直接将原始图片存储到本地磁盘上
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE); // "android.media.action.IMAGE_CAPTURE"
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        } else {
            Toast.makeText(EquipmentScrapActivity.this, "未找到存储卡，无法拍照！", Toast.LENGTH_SHORT).show();
        }
    }

    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * 判断sdcard是否被挂载
     */
    public boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 相册选择图片
     */
    public void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The pick comes back as a content Uri in onActivityResult under PHOTO_REQUEST_GALLERY.
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored; both sources end in uploadImage with a file path.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_REQUEST_GALLERY) { // 从相册
                if (data != null) {
                    // 得到图片的全路径
                    Uri uri = data.getData();
                    // The media DATA column gives the file path of the picked image; managedQuery
                    // ties the cursor to the activity's lifecycle.
                    Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String path = cursor.getString(column_index);
                    uploadImage(path);

                }
            } else if (requestCode == PHOTO_REQUEST_CAREMA) {
                // 当用相机拍摄后，如果此时返回资源码
                if (resultCode != RESULT_CANCELED) {
                    if (hasSdcard()) {
                        // tempFile is null if camera() never ran in this instance, for example
                        // when the activity was recreated while the camera was open, since the
                        // field is not saved.
                        if (tempFile != null) {
                            uploadImage(tempFile.getPath());
                        } else {
                            Toast.makeText(this, "相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
                        }
                        Log.i("images", "拿到照片path=" + (tempFile != null ? tempFile.getPath() : null));
                    } else {
                        Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Makes no network call: on a new thread it writes a smaller JPEG copy of path into IMAGE_DIR
     * and posts that copy's path to handler, leaving the source file as it was.
     */
    private void uploadImage(final String path) {
        new Thread() {
            @Override
            public void run() {
                File fileSrc = new File(path);

                if (fileSrc.exists()) {
                    Log.d("images", "源文件存在" + path);
                } else {
                    Log.d("images", "源文件不存在" + path);
                }

                File fileDir = new File(IMAGE_DIR);
                if (!fileDir.exists()) {
                    fileDir.mkdir();
                }
                // A millisecond-stamped name gives each pick its own copy.
                File fileDestPhoto = new File(fileDir + "/temp_photo" + System.currentTimeMillis() + ".jpg");

                // saveBitmapToFile returns null on any failure; the existence logs around it are
                // diagnostic only.
                String saved = saveBitmapToFile(path, fileDestPhoto.getAbsolutePath());

                if (fileDestPhoto.exists()) {
                    Log.d("images", "压缩后的文件存在" + fileDestPhoto.getAbsolutePath());
                } else {
                    Log.d("images", "压缩后的不存在" + fileDestPhoto.getAbsolutePath());
                }
                if (saved == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("图片读取失败！");
                        }
                    });
                    return;
                }
                Message message = new Message();
                // handleMessage only reacts to this what value; any other message is ignored.
                message.what = 0xaaaaaaaa;
                message.obj = fileDestPhoto.getAbsolutePath();
                // The path is handed to the main thread because datas and the adapter are only
                // touched there. It is not posted when saveBitmapToFile failed.
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Writes a downsampled copy of filePath to destPath as a JPEG at quality 100 and returns its
     * absolute path. Any failure, including an undecodable source, is logged and gives null.
     */
    public static String saveBitmapToFile(String filePath, String destPath) {
        // The first decode only fills outWidth and outHeight; with inJustDecodeBounds set these
        // are the source size, so the inSampleSize of 6 does not change them.
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            opts.inSampleSize = 6;
            FileInputStream is = new FileInputStream(filePath);
            BitmapFactory.decodeStream(is, null, opts);
            is.close();
            int be = 1;
            // be doubles while halving once more still leaves both sides at 75 or more, so a large
            // source ends with its shorter side roughly between 75 and 150. A 3000 by 4000 image
            // goes 1, 2, 4, 8, 16, 32 and stops because 3000/32/2 is 46, giving about 94 by 125.
            while (opts.outWidth / be / 2 >= 75 && opts.outHeight / be / 2 >= 75) {
                be *= 2;
            }

            opts = new BitmapFactory.Options();
            // A fresh Options object clears inJustDecodeBounds, so this pass returns a real bitmap
            // downsampled by be.
            opts.inSampleSize = be;
            is = new FileInputStream(filePath);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
            is.close();
            File file = new File(destPath);
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 100 keeps JPEG loss small; the size reduction comes from the sampling
                // above.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            String s = file.getAbsolutePath();
            Log.e("getAbsolutePath", file.getAbsolutePath() + "");
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Created during construction of the activity, which happens on the main thread, so the
     * no-argument Handler binds to the main looper and handleMessage may touch datas and the
     * adapter.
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
     * Appends one entry and refreshes the grid; no limit is enforced here, and getCount alone
     * decides whether the add tile remains.
     */
    public void photoPath(String tem) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("path", tem);
        Log.e("我是照片=", "" + item);
        datas.add(item);
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }

    /**
     * Returns the smaller of the rounded height and width ratios against the requested size, or 1
     * when the image fits both. A 3000 wide, 4000 high image against 480 by 800 gives ratios 6 and
     * 5, so 5; BitmapFactory rounds that down to a power of two, decoding at 4 to 750 by 1000.
     */
    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {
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
     * Two decodes: bounds only, then a sampled decode aimed at 480 by 800; the result is null when
     * the file cannot be decoded.
     */
    public Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Overwrites the file at path with a PNG of getSmallBitmap's result and returns the same path.
     * The bitmap is decoded before the old file is deleted; the file keeps its .jpg name but holds
     * PNG data, matching the image/png type declared in sendUpPhotoRequest. Any exception,
     * including a null bitmap, returns path.
     */
    private String compressImage(String path) {
        String imagePath = new File(path).getPath();
        Bitmap bitmap = getSmallBitmap(path);

        File dir = new File(imagePath);
        try {
            // A missing file gets its parent directories created; an existing one is deleted so
            // the stream writes a new file.
            if (!dir.exists())
                dir.getParentFile().mkdirs();
            else
                dir.delete();
            FileOutputStream out = new FileOutputStream(dir);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }

        return dir.getPath();
    }


    /**
     * Uploads one file as multipart field file together with secret and type, using a new
     * OkHttpClient per call. On result_code 205 the entry at index i takes the returned url and
     * img_id, and the last success of the round starts the submission.
     */
    private void sendUpPhotoRequest(final PhoneEntity phone, final int i) {
        // 上传图片
        final List<PhoneEntity> list = listPhone1;
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
        builder.addFormDataPart("type", phone.getType());
        // Every image is sent under the same fixed part file name; the type is declared as
        // image/png.
        builder.addFormDataPart("file", "123", RequestBody.create(MediaType.parse("image/png"), new File(phone.getPath())));
        RequestBody requestBody = builder.build();
        // When the feature is unavailable this toast shows once per image, since the method runs
        // for every entry of the round.
        if ("false".equals(Constants.getTempImg())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getTempImg();

        client.newCall(new Request.Builder().url(url).post(requestBody).build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp runs these callbacks off the main thread, so entry updates and the count
                // go through runOnUiThread.
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Log.i("code27", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String result_code = jsonObject.getString("result_code");
                        String msg = jsonObject.getString("msg");
                        if (result_code.equals("205")) {
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            final String imgUrl = data.getString("url");
                            final String imgId = data.getString("img_id");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list.get(i).setFlag("上传成功");
                                    list.get(i).setPath(imgUrl);
                                    list.get(i).setReUrl(imgUrl);
                                    list.get(i).setReID(imgId);
                                    // The submission starts once every upload of the current
                                    // round has succeeded.
                                    if (list == listPhone1 && ++uploadedCount == list.size()) {
                                        sendCreatDivisionRequest();
                                    }
                                }
                            });
                        }
                        // Any other code, a JSON error, an HTTP error or a network failure marks
                        // the entry as failed and re-enables the button.
                        if (!result_code.equals("205")) {
                            uploadFailed(list, i, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        uploadFailed(list, i, "上传失败");
                    }
                } else {
                    // The unread body is closed before the failure is reported.
                    response.close();
                    uploadFailed(list, i, "上传失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                uploadFailed(list, i, "请连接网络再进行操作！");
            }
        });
    }

    /**
     * Marks entry i failed on the main thread; the button and toast only react for the current
     * round, so a late failure from an older round changes nothing visible.
     */
    private void uploadFailed(final List<PhoneEntity> list, final int i, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                list.get(i).setFlag("上传失败");
                list.get(i).setReUrl("");
                if (list == listPhone1) {
                    creat.setEnabled(true);
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Closes the screen with the left slide animation pair; the View parameter matches the
     * signature of an XML onClick handler.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }


    /**
     * Grid adapter that shares the activity's datas list; each entry becomes a photo tile with a
     * delete button, and one add tile may follow.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {
        /**
         * 图片最大数量
         */
        private int maxImages = 0;
        private Context context;
        private LayoutInflater inflater;
        /**
         * 图片列表
         */
        private List<Map<String, Object>> datas;

        /**
         * maxImages is only read by getCount.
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


        /**
         * Adds the add tile only while datas.size() + 1 is below maxImages. With the limit 2 from
         * initView: no images give 1 tile, the add tile; one image gives 1 tile, the photo; three
         * give 3 photos. More can still be added by tapping a photo, since the item click listener
         * opens the dialog for any tile.
         */
        @Override
        public int getCount() {
            // 如果已经达到最大张数，就不需要+1
            int count = datas != null ? datas.size() + 1 : 1;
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
         * Replaces the list reference, after which the adapter no longer shares the activity's
         * datas.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        /**
         * Recycles rows through the ViewHolder kept as the view's tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Positions inside datas show the picture from its path with a delete button; the
            // position past the end shows the add tile with the button hidden.
            if (datas != null && position < datas.size()) {

                // 通过文件路径加载图片
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==", "" + file);

                Glide.with(context).load(file).priority(Priority.HIGH).into(viewHolder.ivimage);
                viewHolder.btdel.setVisibility(View.VISIBLE);
                // Deleting removes the file from disk and the entry at the position captured when
                // the row was bound, then refreshes; the next submit uploads one image fewer.
                viewHolder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (file.exists()) {
                            file.delete();
                        }
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                //自定义一个图片
                Glide.with(context).load(R.mipmap.add_phone).priority(Priority.HIGH).centerCrop().into(viewHolder.ivimage);
                viewHolder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                viewHolder.btdel.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches the image and delete button of one row so recycled rows skip findViewById.
         */
        public class ViewHolder {
            public final ImageView ivimage;
            public final Button btdel;
            public final View root;

            public ViewHolder(View root) {
                ivimage = (ImageView) root.findViewById(R.id.iv_image);
                btdel = (Button) root.findViewById(R.id.bt_del);
                this.root = root;
            }
        }
    }
}
