/*
 * Loads one repair record, shows it, lets the user change its status and remark and attach photos,
 * then uploads those photos and submits the update. onCreate fills the views and sends the detail
 * request, which stores the record in scrapEntity. A photo from the camera or gallery is
 * compressed on a worker thread, and its new path reaches the datas list through the Handler. The
 * submit button recompresses every photo and uploads each one; once every upload in that round
 * returns 205, it posts the update with the returned image ids. datas and uploadedCount are only
 * changed on the main thread.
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
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentScrapModifyActivity extends BaseActivity {
    private TextView symbol, community, online_time, types, installer, operator, fault_time, fault_remark, creat;
    private RadioGroup activity1;
    private RadioButton doing1, yes1, no1;
    private EditText remark;
    /**
     * Repair id taken from the "number" intent extra; it is sent as repair_id in the detail
     * request.
     */
    private String number = "";
    /**
     * One map per attached photo, holding key "path" with the compressed file's path; the adapter
     * holds this same list object.
     */
    private List<Map<String, Object>> datas;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    private ScrollGridView grid1;
    private Dialog dialog;
    /**
     * Rebuilt on each submit with one PhoneEntity per datas entry, in the same order, so index i
     * in both lists is the same photo.
     */
    private List<PhoneEntity> listPhone1;//相册数据
    /**
     * Stays null until the detail request succeeds; the submit handler refuses to upload while it
     * is null.
     */
    private ScrapEntity scrapEntity;
    private String[] repair_img;
    /**
     * Number of uploads in the current round that returned 205; compared with listPhone1.size() to
     * know when to send the update.
     */
    private int uploadedCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_scrap_modify);
        initPhotoError();
        initView();
    }

    private TextView mTitle;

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
        // With maxImages 2, getCount shows only the add tile when datas is empty, and only the
        // photo when datas holds one entry.
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, this, 2);
        grid1.setAdapter(gridViewAddImgesAdpter);

        // The listener fires for every cell, photo or add tile, so tapping an existing photo also
        // opens the picker dialog.
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                grid1.setFocusable(true);
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();
                showdialog();
            }
        });
        creat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty remark is rejected; a remark of spaces passes here and is
                // sent trimmed to empty by sendCreatDivisionRequest.
                if ("".equals(remark.getText().toString())) {
                    showToast("请备注设备维修原因！");
                    return;
                } else {
                    // The button stays disabled until a failed upload, or an update that neither
                    // succeeds nor logs out, turns it back on.
                    if (datas.size() > 0) {
                        if (scrapEntity == null) {
                            showToast("没有查询到数据");
                            return;
                        }
                        creat.setEnabled(false);
                        listPhone1 = new ArrayList<PhoneEntity>();
                        // Reset before any upload starts, so responses in this round count from
                        // zero.
                        uploadedCount = 0;
                        for (int i = 0; i < datas.size(); i++) {
                            PhoneEntity p = new PhoneEntity();
                            p.setCid(scrapEntity.getId());
                            p.setType("9");
                            p.setTime(new Date(System.currentTimeMillis()));
                            p.setNumber("");
                            p.setFlag("正在上传");
                            // compressImage runs here on the main thread and rewrites the file at
                            // that path before it is uploaded.
                            p.setPath(compressImage(datas.get(i).get("path").toString()));
                            // Ids run 1..n in list order; with two photos they are 1 and 2, and
                            // the indices passed below are 0 and 1.
                            p.setId(listPhone1.size() + 1);
                            p.setInnerNum("");
                            p.setHid("");
                            p.setPeid("");
                            p.setPid("");
                            listPhone1.add(p);
                            // The index passed is this entity's position in listPhone1, which the
                            // callback uses to store the returned url and img_id.
                            sendUpPhotoRequest(p, listPhone1.size() - 1);//上传图片
                        }
                    } else {
                        showToast("请上传图片！");
                    }
                }
            }
        });
        // The detail request is sent once, after every view is bound, because its callback writes
        // into those views.
        sendChargeRecordRequest();
    }

    private void sendChargeRecordRequest() {
        // ConcurrentSkipListMap keeps the keys sorted, so parameters are added to the request in
        // key order.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("repair_id", number);
        // The string "false" from Constants marks the endpoint as unavailable, and no request is
        // sent.
        if ("false".equals(Constants.getRepairContent())) {
            dismissLoadingDialog();
            return;
        }
        String urlHost = Constants.getRepairContent();
        NetUtils.getInstance().postDataAsynToNet(urlHost, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in a local string for parsing and
                // logging.
                String charge_record_json = response.body().string();
                String result_code = "";
                Log.i("code30", charge_record_json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(charge_record_json);
                    result_code = jsonObject.getString("result_code");
                    if ("200".equals(result_code)) {
                        JSONObject json = new JSONObject(jsonObject.getString("data"));
                        // An empty data object leaves scrapEntity null, so the submit button keeps
                        // refusing with the same message.
                        if (json.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            scrapEntity = new ScrapEntity();
                            scrapEntity.setId(json.getString("id"));
                            scrapEntity.setFault_time(json.getString("fault_time"));
                            scrapEntity.setFault_remark(json.getString("fault_remark"));
                            scrapEntity.setRemark(json.getString("remark"));
                            scrapEntity.setCommunity_name(json.getString("community_name"));
                            scrapEntity.setOperator_name(json.getString("operator_name"));
                            scrapEntity.setNumber(json.getString("number"));
                            scrapEntity.setOnline_time(json.getString("online_time"));
                            scrapEntity.setLast_time(json.getString("last_time"));
                            scrapEntity.setSymbol(json.getString("symbol"));
                            scrapEntity.setName(json.getString("name"));
                            scrapEntity.setUpdate_time(json.getString("update_time"));
                            scrapEntity.setType(json.getString("type"));
                            scrapEntity.setTypes(json.getString("types"));
                            String installer_id = "";
                            // Each installer becomes one line, "name  phone" plus a newline; two
                            // entries give two lines for the installer view.
                            JSONArray jsonArray = json.getJSONArray("installer_id");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json_i = (JSONObject) jsonArray.get(i);
                                installer_id = installer_id + json_i.getString("name") + "  " + json_i.getString("phone") + "\n";
                            }
                            scrapEntity.setInstaller_id(installer_id);
                            JSONArray jsonArray1 = json.getJSONArray("repair_img");
                            repair_img = new String[jsonArray1.length()];
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                repair_img[j] = jsonArray1.get(j).toString();
                            }
                            // Views are set through runOnUiThread because they may only be touched
                            // on the main thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    symbol.setText(scrapEntity.getSymbol());
                                    community.setText(scrapEntity.getCommunity_name());
                                    online_time.setText(scrapEntity.getOnline_time());
                                    types.setText(scrapEntity.getTypes());
                                    installer.setText(scrapEntity.getInstaller_id());
                                    operator.setText(scrapEntity.getOperator_name());
                                    fault_time.setText(scrapEntity.getFault_time());
                                    fault_remark.setText(scrapEntity.getFault_remark());
                                    remark.setText(scrapEntity.getRemark());
                                    // Server type "1" checks doing1, "2" checks yes1, and any
                                    // other value checks no1; sendCreatDivisionRequest maps them
                                    // back to 1, 2 and 3.
                                    if ("1".equals(scrapEntity.getType())) {
                                        doing1.setChecked(true);
                                    } else if ("2".equals(scrapEntity.getType())) {
                                        yes1.setChecked(true);
                                    } else {
                                        no1.setChecked(true);
                                    }
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        // Code 203 logs the user out instead of showing the record.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Logout(EquipmentScrapModifyActivity.this);
                            }
                        });
                    } else {
                        // Any other code shows the server's msg; a missing msg key throws
                        // JSONException and ends in the generic toast below.
                        String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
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
     * Called only from the upload callback, once uploadedCount equals the round's size, so every
     * entry in listPhone1 has its server image id set.
     */
    private void sendCreatDivisionRequest() {
        showLoadingDialog("");
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("repair_id", scrapEntity.getId());
        params.put("remark", remark.getText().toString().trim());
        // With no button checked, the id matches neither branch and type "3" is sent.
        if (activity1.getCheckedRadioButtonId() == doing1.getId()) {
            params.put("type", "1");
        } else if (activity1.getCheckedRadioButtonId() == yes1.getId()) {
            params.put("type", "2");
        } else {
            params.put("type", "3");
        }
        // Reads listPhone1 at the same indices as datas, so both lists must have equal length; ids
        // "11" and "12" give "[11,12]".
        if (datas.size() > 0) {
            String img_ids = "[";
            for (int r = 0; r < datas.size(); r++) {
                if (r == (datas.size() - 1)) {
                    img_ids = img_ids + listPhone1.get(r).getReID() + "]";
                } else {
                    img_ids = img_ids + listPhone1.get(r).getReID() + ",";
                }
            }
            params.put("repair_img", img_ids);
        }
        // The loading dialog is already showing, so it is dismissed before returning.
        if ("false".equals(Constants.getRepairUpdate())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String urlHost = Constants.getRepairUpdate();
        NetUtils.getInstance().postDataAsynToNet(urlHost, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is dismissed before parsing, so it closes on every outcome of a
                // reply.
                dismissLoadingDialog();
                String building_list_json = response.body().string();
                Log.i("code27", building_list_json + "-----------------------------");
                String result_code = "";
                try {
                    JSONObject jsonObject = new JSONObject(building_list_json);
                    // This endpoint's status key is "return_code", while the detail and upload
                    // replies use "result_code".
                    result_code = jsonObject.getString("return_code");
                    final String msg = jsonObject.getString("msg");
                    // On success the activity closes, leaving the submit button disabled.
                    if (result_code.equals("200")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Logout(EquipmentScrapModifyActivity.this);
                            }
                        });
                    } else {
                        // Failure codes re-enable the submit button so the user can try again;
                        // that means a new upload round.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                creat.setEnabled(true);
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            creat.setEnabled(true);
                            showToast("提交失败，请重试！");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    public void run() {
                        creat.setEnabled(true);
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * 显示dialog
     */
    public void showdialog() {
        // Builds a bottom-aligned picker with camera, gallery and cancel options; each option
        // dismisses the dialog first.
        View myView = LayoutInflater.from(this).inflate(R.layout.dialog_add_picture, null);
        TextView tv_camera = myView.findViewById(R.id.tv_camera);
        TextView tv_gallery = myView.findViewById(R.id.tv_gallery);
        TextView tv_cancel = myView.findViewById(R.id.tv_cancel);

        // Stored in a field so the three listeners below can dismiss the same dialog.
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(myView);// 自定义布局
        // 获取window的LayoutParams
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Sets the dialog's width to the screen width so it spans the full bottom edge.
        p.width = d.getWidth(); // 宽度设置
        dialogWindow.setAttributes(p);// 设置生效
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
                dialog.dismiss();
                gallery();
            }
        });
    }

    /**
     * 拍照上传
     */
    private final int PHOTO_REQUEST_CAREMA = 1;
    /* 从相册中选择 */
    private final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * Set by camera() before the capture intent starts; onActivityResult reads the photo from it.
     */
    private File tempFile;
    /**
     * Camera output and compressed copies both go into this directory on external storage.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";

    /**
     * Starts the camera app with EXTRA_OUTPUT set to a new file, so the full image is written
     * there rather than returned in the result intent.
     */
    public void camera() {
        // 判断存储卡是否可用，储存照片文件
        if (hasSdcard()) {
            File file = new File(IMAGE_DIR);
            if (!file.exists()) {
                // mkdir creates only this one directory level, under the external storage root.
                file.mkdir();
            }
            // The timestamp in the name gives each capture its own file.
            tempFile = new File(file, System.currentTimeMillis() + "_temp_photo.jpg");
            Uri imageUri = Uri.fromFile(tempFile);
            Intent intent = new Intent();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        } else {
            Toast.makeText(this, "未找到存储卡，无法拍照！", Toast.LENGTH_SHORT).show();
        }
    }

    private void initPhotoError() {
        // 设置不检查 file:// Uri 暴露的 VmPolicy，使拍照时可传入文件 Uri
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * @return 检查SD卡是否存在
     */
    public boolean hasSdcard() {
        // Photos are saved only while external storage reports MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Opens the system picker on external images; the result comes back with request code
     * PHOTO_REQUEST_GALLERY.
     */
    public void gallery() {
        // 从相册中选择图片
        Intent getImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(getImage, PHOTO_REQUEST_GALLERY);
    }

    /**
     * Cancelled or failed results are ignored. A gallery pick is resolved to a file path and a
     * camera result uses tempFile; both go to uploadImage, which only compresses and adds the
     * photo locally.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_REQUEST_GALLERY) {
                // 从相册返回的数据
                if (data != null) {
                    // 得到图片的全路径
                    Uri uri = data.getData();
                    // The picked content Uri is turned into a file path by reading the MediaStore
                    // DATA column of its first row.
                    Cursor cursor = this.managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String path = cursor.getString(column_index);
                    uploadImage(path);
                }
            } else if (requestCode == PHOTO_REQUEST_CAREMA) {
                // 从相机返回的数据
                if (resultCode != RESULT_CANCELED) {
                    // 需要存储并显示的数据
                    if (hasSdcard()) {
                        // A null tempFile means camera() created no file, so the user gets an
                        // error toast instead.
                        if (tempFile != null) {
                            uploadImage(tempFile.getPath());
                        } else {
                            Toast.makeText(this, "相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
                        }
                        if (tempFile != null) {
                            Log.i("images", "拿到照片path=" + tempFile.getPath());
                        }
                    } else {
                        Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Compresses the image on a new thread so decoding does not block the UI. The original file is
     * left in place, and the result is handed to the main thread through handler.
     */
    private void uploadImage(String path) {
        final String p = path;
        new Thread() {
            public void run() {
                File originalFile = new File(p);
                if (originalFile.exists()) {
                    Log.d("images", "源文件存在" + p);
                } else {
                    Log.d("images", "源文件不存在" + p);

                }
                File file = new File(IMAGE_DIR);
                if (!file.exists()) {
                    file.mkdir();
                }
                // The timestamp makes each compressed copy a new file, so earlier photos in datas
                // are not overwritten.
                final File compressFile = new File(file + "/temp_photo" + System.currentTimeMillis() + ".jpg");
                // If compression fails, only a toast is shown and no entry is added to datas.
                if (saveBitmapToFile(p, compressFile.getAbsolutePath()) == null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showToast("图片处理失败！");
                        }
                    });
                    return;
                }
                if (compressFile.exists()) {
                    Log.d("images", "压缩后的文件存在" + compressFile.getAbsolutePath());

                } else {
                    Log.d("images", "压缩后的不存在" + compressFile.getAbsolutePath());

                }
                // The message code must match the one handler checks; obj carries the compressed
                // file's path.
                Message msg1 = new Message();
                msg1.what = 0xAAAAAAAA;
                msg1.obj = compressFile.getAbsolutePath();
                handler.sendMessage(msg1);
            }
        }.start();
    }

    /**
     * Created with no Looper argument while the activity is built on the main thread, so
     * handleMessage runs there and can change datas and the adapter.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0xAAAAAAAA) {
                String path = msg.obj.toString();
                photoPath(path);
            }
        }
    };

    /**
     * 压缩照片到指定路径（质量和尺寸）
     *
     * @param imagePath  被压缩的照片路径
     * @param outPathStr 压缩后的照片输出路径
     * @return 压缩后的照片路径，失败时为 null
     */
    public static String saveBitmapToFile(String imagePath,
                                          String outPathStr) {
        // Sampling doubles until either halved side drops below this many pixels.
        int suqarePixels = 75;
        String outPath = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode only reads the image size; no bitmap is allocated.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 6;// 图片的大小设置为原来的六分之一
            FileInputStream fis = new FileInputStream(imagePath);
            BitmapFactory.decodeStream(fis, null, options);
            fis.close();
            // Starts from half the reported size before the halving loop.
            int desWidth = options.outWidth / 2;
            int desHeight = options.outHeight / 2;

            // 目的是压缩图片尺寸，保存在内存之中
            options = new BitmapFactory.Options();
            int scale = 1;
            // With halves of 400x300, the sides go to 200x150 (scale 2), 100x75 (scale 4), then
            // 50x37 (scale 8), where 50 < 75 ends the loop. If a side starts below 75, scale stays
            // 1.
            while (true) {
                if (desWidth < suqarePixels | desHeight < suqarePixels) {
                    break;
                } else {
                    scale *= 2;
                    desWidth /= 2;
                    desHeight /= 2;
                }
            }
            // The second decode reads the full pixels at 1/scale of each side.
            options.inSampleSize = scale;
            // 打开文件
            fis = new FileInputStream(imagePath);
            Bitmap bmp = BitmapFactory.decodeStream(fis, null, options);
            fis.close();
            // 保存压缩后的文件
            File outfile = new File(outPathStr);
            // Writes JPEG at quality 100. A null bitmap throws inside the try, and the outer catch
            // returns null.
            FileOutputStream fos = new FileOutputStream(outfile);
            try {
                // 压缩文件的格式
                // 100 存储内容的质量，数字越大越好
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
            outPath = outfile.getAbsolutePath().toString();
            Log.e("getAbsolutePath", outfile.getAbsolutePath().toString());

        } catch (Exception e) {
            // Any failure returns null; uploadImage treats null as a failed compression.
            return null;
        }
        return outPath;
    }

    /**
     * Runs on the main thread through handler; adds the photo and redraws the grid.
     */
    public void photoPath(String path) {
        Map<String, Object> map = new HashMap<>();
        map.put("path", path);
        Log.e("我是照片=", "" + map);
        datas.add(map);
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }

    /**
     * Shows one cell per photo with a delete button, plus an add tile while getCount allows one.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {
        private LayoutInflater inflater;
        private int maxImages = 0;
        private Context context;

        /**
         * The same list object as the activity's datas until notifyDataSetChanged(List) replaces
         * it.
         */
        private List<Map<String, Object>> datas;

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

        /**
         * With maxImages 2: 0 photos gives count 1 (add tile), and 1 photo gives count 2, which is
         * returned as 1, so the add tile is hidden.
         */
        @Override
        public int getCount() {
            int count = datas == null ? 1 : datas.size() + 1;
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
         * Replaces the list reference; after this the adapter no longer sees changes made to the
         * activity's datas.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled view reuses its ViewHolder from the tag, so findViewById runs once per
            // inflated cell.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Positions inside datas are photos; the one position past the end, if counted, is the
            // add tile.
            if (datas != null && position < datas.size()) {
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==", file + "");
                Glide.with(context)
                        .load(file)
                        .priority(Priority.HIGH)
                        .into(holder.ivimage);
                holder.btdel.setVisibility(View.VISIBLE);
                holder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes the compressed file from disk as well as the entry, so the file
                        // cannot be restored.
                        if (file.exists()) {
                            file.delete();
                        }
                        // Removes by the position captured when this cell was bound;
                        // notifyDataSetChanged rebinds all cells so later positions are refreshed.
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                // The add tile shows the add_phone image and hides the delete button, which a
                // recycled photo cell may have left visible.
                Glide.with(context)
                        .load(R.mipmap.add_phone)
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .into(holder.ivimage);
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);//设置填充方式
                holder.btdel.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Holds a cell's image and delete button so getView can reach them without searching the
         * layout again.
         */
        public class ViewHolder {
            public final View root;
            public final ImageView ivimage;
            public final Button btdel;

            public ViewHolder(View root) {
                this.ivimage = (ImageView) root.findViewById(R.id.iv_image);
                this.btdel = (Button) root.findViewById(R.id.bt_del);
                this.root = root;
            }
        }
    }

    // 指定Activity左移动动画
    public void finishAc(View view) {
        // overridePendingTransition must follow finish() directly to replace the default closing
        // animation.
        this.finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Returns the smaller rounded ratio of actual to requested size. For 1440x2400 against
     * 480x800, both ratios are 3. For 1000x1000, the height ratio round(1.25) is 1 and the width
     * ratio round(2.08) is 2, so 1 is returned.
     */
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

    public Bitmap getSmallBitmap(String filePath) {
        // Reads the bounds first, picks a sample size for 480x800, then decodes again with
        // inJustDecodeBounds off to get pixels.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Rewrites the image at the same path as a downsampled PNG and returns that path; on any
     * exception the original path is returned.
     */
    private String compressImage(String path) {
        String filePath = new File(path).getPath();
        // The bitmap is decoded before the file is deleted below; reversing the order would leave
        // nothing to decode.
        Bitmap bitmap = getSmallBitmap(path);
        File file = new File(filePath);
        try {
            if (!file.exists()) {
                File dir = file.getParentFile();
                dir.mkdirs();
            } else {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 50 is ignored; the size saving comes from
                // the downsampling in getSmallBitmap.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }
        return file.getPath();
    }

    /**
     * Sends one photo as multipart form data with the stored secret and the entity's type. The
     * reply's url and img_id are stored at index ii, and the last success of a round triggers the
     * update.
     */
    private void sendUpPhotoRequest(PhoneEntity pp, final int ii) {
        // Captures the round's list, so replies can be matched to it even after another submit has
        // replaced listPhone1.
        final List<PhoneEntity> list = listPhone1;
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

        requestBody.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
        requestBody.addFormDataPart("type", pp.getType());
        // Every part is sent under the fixed file name "123" and content type image/png.
        requestBody.addFormDataPart("file", "123",
                RequestBody.create(MediaType.parse("image/png"), new File(pp.getPath())));

        final MultipartBody requestBodys = requestBody.build();
        // This check runs on the main thread from the submit handler, so the toast can be shown
        // directly.
        if ("false".equals(Constants.getTempImg())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getTempImg();
        final Request request = new Request.Builder().url(url).post(requestBodys).build();
        // enqueue returns at once; the callbacks run on OkHttp's threads, which is why UI and
        // counter work is posted with runOnUiThread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                uploadFailed(list, ii, "请连接网络再进行操作！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status skips parsing; the body is closed to release the connection.
                if (response.isSuccessful()) {
                    String building_list_json = response.body().string();
                    Log.i("code27", building_list_json + "");
                    String result_code = "";
                    try {
                        JSONObject jsonObject = new JSONObject(building_list_json);
                        result_code = jsonObject.getString("result_code");
                        final String msg = jsonObject.getString("msg");
                        // This endpoint uses 205, not 200, for a stored image.
                        if (result_code.equals("205")) {
                            JSONObject json = new JSONObject(jsonObject.getString("data"));
                            list.get(ii).setFlag("上传成功");
                            list.get(ii).setPath(json.getString("url"));
                            list.get(ii).setReUrl(json.getString("url"));
                            list.get(ii).setReID(json.getString("img_id"));
                            // The update request is sent once every upload of the current round
                            // has returned 205.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Counting only when list is still listPhone1 keeps replies
                                    // from an older round from firing the update; the increment
                                    // runs on the main thread, so replies cannot race.
                                    if (list == listPhone1 && ++uploadedCount == list.size()) {
                                        sendCreatDivisionRequest();
                                    }
                                }
                            });
                        }
                        // Any code other than 205 marks the photo failed, shows msg and re-enables
                        // submit.
                        if (!result_code.equals("205")) {
                            uploadFailed(list, ii, msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        uploadFailed(list, ii, "上传失败");
                    }
                } else {
                    response.close();
                    uploadFailed(list, ii, "上传失败");
                }
            }
        });
    }

    /**
     * Marks the photo failed on the main thread. Submit is re-enabled and the message shown only
     * if the list is still the current round's.
     */
    private void uploadFailed(final List<PhoneEntity> list, final int ii, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                list.get(ii).setFlag("上传失败");
                list.get(ii).setReUrl("");
                if (list == listPhone1) {
                    creat.setEnabled(true);
                    showToast(msg);
                }
            }
        });
    }
}
