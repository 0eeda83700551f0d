package com.zenvafen.backend.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.entity.TaskInfoEntity;
import com.zenvafen.backend.qrcode.CaptureActivity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.PhoneCache;
import com.zenvafen.backend.utils.SpannableStringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线报修任务
 */

public class TaskInfoActivity extends BaseActivity {
    /**
     * Views bound in initView. text_3 holds the chosen completion date and text_4 the chosen
     * status or delay reason; both are read back as plain text when the submit button is pressed,
     * so their exact strings decide which branch runs.
     */
    private TextView text1, address, wy_phone, inner, tudo, upDate,
            text_3, todu1, text_4, todu2, remark, mTitle;
    private TaskInfoEntity taskInfoEntity;
    /**
     * Task state shared across steps. Tid, Cid, dis and km come from the Intent, while code and
     * number come from the first server reply. is_submit starts at "1" and becomes "2" only from a
     * server reply. postponed and finish_type start at "1" and "0" and are sent with the
     * completion request.
     */
    private String dis, Tid, is_submit = "1", km, code, Cid, number,
            postponed = "1", finish_type = "0";
    private ScrollGridView grid1;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    /**
     * Picked photos, each a map with a single "path" key. This same list instance is handed to the
     * grid adapter, so adding to it and calling notifyDataSetChanged updates the grid.
     */
    private List<Map<String, Object>> datas;
    private TextView lo;
    /**
     * listO holds the two completion states and listX the five delay reasons; the chosen position
     * becomes finish_type in the picker callbacks.
     */
    private List<String> listO, listX;
    /**
     * Records of failed uploads. They are loaded from PhoneCache in initView, never null
     * afterwards, and written back in full after each failure.
     */
    private List<PhoneEntity> listPhone;
    private RelativeLayout rl4;
    /**
     * Request code for the QR scanner activity. Its reply is handled by the "result" extra check
     * at the end of onActivityResult, not by the switch.
     */
    public static final int REQUEST_CODE = 111;
    /**
     * File the camera app writes into. camera() sets it before launching, and onActivityResult
     * reads it because the camera result does not carry the path.
     */
    private File tempFile;
    private final int PHOTO_REQUEST_CAREMA = 1;// 相機回覆码
    private final int PHOTO_REQUEST_GALLERY = 2;// 相簿回覆码
    /**
     * Resolved once, when the activity object is constructed. camera() and uploadImage create only
     * this last directory level with mkdir, not any missing parents.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";// 相片儲存位置
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";// 照片名稱
    private String img_path = "";   //上传的原始图片路径
    private String stringExtra = "";   //二维码回调
    private Dialog dialog;
    /**
     * These start from the Intent's lat and lng extras and are overwritten by every successful
     * location fix. sendUpdateRequest sends whatever value is current when it runs.
     */
    private Double peopleLatitude = 0.0;
    private Double peopleLongitude = 0.0;
    private DateFormat format = DateFormat.getDateTimeInstance(); //日期格式
    /**
     * Captured once, so the date picker always opens at the day the activity was created, not at
     * the last date the user picked.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_info);
        // initPhotoError runs before initView, so the VM policy is already installed by the time
        // the camera can be launched from the grid.
        initPhotoError();
        initView();
    }

    private void initView() {
        mTitle = findViewById(R.id.title);
        mTitle.setText("离线报修任务");
        listO = new ArrayList<>();
        listO.add("正常");
        listO.add("延期");
        listX = new ArrayList<>();
        listX.add("信号问题");
        listX.add("设备拆除");
        listX.add("电源故障");
        listX.add("社区停电");
        listX.add("其他");
        try {
            // PhoneCache.getData can fail with either reflection exception. Both failures, and a
            // null result, end with an empty list below, so later failure records can always be
            // appended.
            listPhone = PhoneCache.getData(getApplicationContext());
        } catch (IllegalAccessException e) {
            listPhone = null;
            e.printStackTrace();
        } catch (InstantiationException e) {
            listPhone = null;
            e.printStackTrace();
        }
        if (listPhone == null) {
            listPhone = new ArrayList<>();
        }
        Intent intent = getIntent();
        taskInfoEntity = (TaskInfoEntity) intent.getSerializableExtra("list");
        dis = intent.getStringExtra("dis");
        Tid = intent.getStringExtra("Tid");
        Cid = intent.getStringExtra("Cid");
        km = intent.getStringExtra("km");
        // The lat and lng extras must be present and numeric. Double.parseDouble throws
        // NullPointerException on null and NumberFormatException on other text, and either would
        // stop onCreate.
        peopleLatitude = Double.parseDouble(intent.getStringExtra("lat"));
        peopleLongitude = Double.parseDouble(intent.getStringExtra("lng"));
        text1 = findViewById(R.id.text1);
        address = findViewById(R.id.address);
        wy_phone = findViewById(R.id.wy_phone);
        inner = findViewById(R.id.inner);
        tudo = findViewById(R.id.tudo);
        upDate = findViewById(R.id.upDate);
        text_3 = findViewById(R.id.text_3);
        todu1 = findViewById(R.id.todu1);
        text_4 = findViewById(R.id.text_4);
        todu2 = findViewById(R.id.todu2);
        remark = findViewById(R.id.remark);
        grid1 = findViewById(R.id.grid1);
        lo = findViewById(R.id.lo);
        rl4 = findViewById(R.id.rl4);
        //开始定位
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        // Configures continuous updates and starts them; each fix is delivered to
        // mLocationListener.
        setUpMap();

        lo.setText(km);
        datas = new ArrayList<>();
        // maxImages 2 lets the adapter hold at most one photo. With one photo in datas, getCount
        // drops the add tile.
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, this, 2);
        //添加按钮的点击事件
        grid1.setAdapter(gridViewAddImgesAdpter);
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Focus moves to the grid before the dialog opens, taking it away from any text
                // field that was being edited.
                grid1.setFocusable(true);
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();
                // Only the add tile opens the picture dialog; the photo tile keeps the one-photo cap.
                if (position >= datas.size()) {
                    showdialog();
                }
            }
        });
        // taskInfoEntity must have been passed under the "list" extra; without it these calls
        // throw.
        text1.setText(taskInfoEntity.getCommunity_name());
        address.setText(taskInfoEntity.getAddress());
        // Property name and phone are concatenated into one string, and
        // SpannableStringUtil.setTelUrl puts it on wy_phone.
        SpannableStringUtil.setTelUrl(this, wy_phone, taskInfoEntity.getProperty_name() + taskInfoEntity.getProperty_phone());
        inner.setText(dis);
        tudo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts verification. The server reply decides whether the QR scanner opens or a
                // toast says the task can be submitted.
                sendOperationInfoRequest();
            }
        });
        upDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit branches on the status text. "正常" requires finished verification; any
                // other text, including empty, takes the delayed path with more required fields. A
                // normal task with a photo uploads with type "2" and then completes; without a
                // photo it completes with an empty img.
                if ("正常".equals(text_4.getText().toString().trim())) {
                    // is_submit is "2" only after sendResultRequest got a 241 reply, or when the
                    // first reply from sendOperationInfoRequest already returned "2".
                    if ("2".equals(is_submit)) {
                        postponed = "1";
                        if (datas.size() > 0) {
                            sendUpFileRequest("2");
                        } else {
                            sendUpdateRequest("");
                        }
                    } else {
                        Toast.makeText(TaskInfoActivity.this, "请先检修设备后再提交任务！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // postponed is set before the checks below, so it is "2" even when a check
                    // stops the submit; the next press sets it again before use.
                    postponed = "2";
                    // Checks run in this order: status, date, photo, then remark only for "其他".
                    // The first missing item shows its toast and stops the submit.
                    if ("".equals(text_4.getText().toString().trim())) {
                        Toast.makeText(TaskInfoActivity.this, "请选择完成状态！", Toast.LENGTH_SHORT).show();
                    } else if ("".equals(text_3.getText().toString().trim())) {
                        Toast.makeText(TaskInfoActivity.this, "请选择完成时间！", Toast.LENGTH_SHORT).show();
                    } else if (datas.size() <= 0) {
                        Toast.makeText(TaskInfoActivity.this, "请选择情况图片上传！", Toast.LENGTH_SHORT).show();
                    } else {
                        if ("其他".equals(text_4.getText().toString().trim())) {
                            if ("".equals(remark.getText().toString().trim())) {
                                Toast.makeText(TaskInfoActivity.this, "请填写情况描述！", Toast.LENGTH_SHORT).show();
                            } else {
                                sendUpFileRequest("3");
                            }
                        } else {
                            // Delayed tasks always upload with type "3", whatever the reason.
                            sendUpFileRequest("3");
                        }
                    }

                }
            }
        });
        todu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Theme 0 uses the default dialog theme; the chosen date is written into text_3.
                showDatePickerDialog(TaskInfoActivity.this, 0, text_3, calendar);
            }
        });
        todu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickerView();
            }
        });
    }

    /**
     * 选择完成状态
     */
    private void showPickerView() {
        // Choosing "正常" at index 0 enables tudo, sets finish_type to "0", hides rl4 and writes the
        // status. Any other choice disables and greys tudo, shows rl4 and opens the delay-reason
        // picker, which is what sets text_4 and finish_type in that case.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if ("正常".equals(listO.get(options1))) {
                    tudo.setEnabled(true);
                    tudo.setBackgroundColor(Color.parseColor("#0da297"));
                    finish_type = options1 + "";
                    rl4.setVisibility(View.GONE);
                    text_4.setText(listO.get(options1).toString());
                } else {
                    tudo.setEnabled(false);
                    tudo.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    showYQPickerView();
                    rl4.setVisibility(View.VISIBLE);
                }
            }
        })
                .setSelectOptions(0)//默认选中项
                .setOutSideCancelable(false)//点击外部dismiss default true
                .build();
        pvOptions.setPicker(listO);//一级选择器
        pvOptions.show();
    }

    /**
     * 选择延期原因
     */
    private void showYQPickerView() {
        // finish_type becomes the reason index plus one, so it never equals "0", which is kept for
        // a normal finish. Picking "电源故障" at index 2 gives "3".
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                finish_type = (options1 + 1) + "";
                text_4.setText(listX.get(options1).toString());
            }
        })
                .setSelectOptions(0)//默认选中项
                .setOutSideCancelable(false)//点击外部dismiss default true
                .build();
        pvOptions.setPicker(listX);//一级选择器
        pvOptions.show();
    }

    /**
     * 选择完成日期
     *
     * @param activity 上下文
     * @param themeId  theme
     * @param tv       要设置时间的按钮
     * @param calendar 传入日历
     */
    public void showDatePickerDialog(Activity activity, int themeId, final TextView tv,
                                     Calendar calendar) {

        // monthOfYear is zero-based, hence the +1. Values are not zero-padded, so the third day of
        // the first month is written as year-1-3. This text is later sent as past_timestamp.
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, themeId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // 更新控件日期
                tv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }


    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    /**
     * Built and applied to the client in setUpMap.
     */
    private AMapLocationClientOption mLocationOption = null;
    /* 声明定位回调监听器 */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null location is ignored. Error code 0 is success and is the only case that
            // updates the coordinates; any other code is logged with its info.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    amapLocation.getLatitude();//获取纬度
                    amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);//定位时间
                    amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                    amapLocation.getCountry();//国家信息
                    amapLocation.getProvince();//省信息
                    amapLocation.getCity();//城市信息
                    amapLocation.getDistrict();//城区信息
                    amapLocation.getStreet();//街道信息
                    amapLocation.getStreetNum();//街道门牌号信息
                    amapLocation.getCityCode();//城市编码
                    amapLocation.getAdCode();//地区编码
                    amapLocation.getAoiName();//获取当前定位点的AOI信息
                    peopleLatitude = amapLocation.getLatitude();
                    peopleLongitude = amapLocation.getLongitude();
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };
    /**
     * 进行定位
     */
    private void setUpMap() {
        // Options for continuous high-accuracy updates with addresses, active Wi-Fi scanning and
        // mock locations refused. Each fix replaces the coordinates, so the last fix before submit
        // is the one sent.
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //持续定位，不只获取一次定位结果
        mLocationOption.setOnceLocation(false);
        //设置是否主动刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,不允许模拟位置
        mLocationOption.setMockEnable(false);
        // The interval is in milliseconds, so a fix is requested every 2 seconds while updates
        // run.
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        // Stops updates and releases the client before the activity is torn down. The null check
        // covers a client whose constructor threw in initView.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 任务码
     */
    private void sendOperationInfoRequest() {
        // Posts secret and task_id. The secret is the "md5" value stored in the "settings"
        // preferences, and the ConcurrentSkipListMap keeps parameters in key order.
        showLoadingDialog("正在查询,请稍后...");
        //构造请求参数
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        // Tid must be non-null because ConcurrentSkipListMap rejects null values with
        // NullPointerException.
        map.put("task_id", Tid);
        // Constants returns the literal "false" instead of a URL when this feature is not allowed,
        // so the loading dialog is closed before returning.
        if ("false".equals(Constants.getGetPort())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getGetPort();
        // The callbacks post toasts and navigation through runOnUiThread, so they work whichever
        // thread NetUtils calls them on.
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body is read once as a string. A reply without result_code or data falls
                // into the JSONException catch, which only logs, so the dialog is closed but no
                // message appears.
                String string = response.body().string();
                Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // This local code shadows the field of the same name, which is why the field
                    // is reached as TaskInfoActivity.this.code below.
                    final String code = jsonObject.getString("result_code");
                    if ("200".equals(code)) {
                        JSONObject info = new JSONObject(jsonObject.getString("data"));
                        TaskInfoActivity.this.code = info.getString("code");
                        number = info.getString("number");
                        // The server's is_submit decides the next step: "1" means verification is
                        // still needed, and any other value means the task can already be
                        // submitted.
                        is_submit = info.getString("is_submit");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if ("1".equals(is_submit)) {
                                    // An empty code skips the scanner without any message.
                                    if (!TaskInfoActivity.this.code.isEmpty()) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            List<String> mPermissionList = new ArrayList<>();
                                            /**检查相机权限权限**/
                                            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                                mPermissionList.add(Manifest.permission.CAMERA);
                                                /**显示权限申请**/
                                                requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), 0);
                                            } else {

                                                // The server code is passed to the scanner under
                                                // "erweima"; the scanned text comes back through
                                                // onActivityResult.
                                                Intent intent = new Intent(TaskInfoActivity.this, CaptureActivity.class);
                                                intent.putExtra("erweima", TaskInfoActivity.this.code);
                                                startActivityForResult(intent, REQUEST_CODE);
                                            }
                                        } else {

                                            Intent intent = new Intent(TaskInfoActivity.this, CaptureActivity.class);
                                            intent.putExtra("erweima", TaskInfoActivity.this.code);
                                            startActivityForResult(intent, REQUEST_CODE);
                                        }
                                    }
                                } else {
                                    showToast("端口已开启，请提交任务！");
                                }
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(TaskInfoActivity.this);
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
     * 验证任务编号
     */
    private void sendResultRequest() {
        showLoadingDialog("正在查询,请稍后...");
        //构造请求参数
        Map<String, String> map = new ConcurrentSkipListMap<>();
        // Sends the scanned text with the number from the first reply. Both come from earlier
        // steps, and ConcurrentSkipListMap throws on a null value, so this runs only after
        // sendOperationInfoRequest succeeded and a scan returned text.
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("task_id", Tid);
        map.put("code", stringExtra);
        map.put("number", number);
        if ("false".equals(Constants.getGeneralDebug())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getGeneralDebug();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    final String code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    // 241 is the only reply that marks verification done. is_submit is set on the
                    // main thread, the same thread that reads it when submit is pressed.
                    if ("241".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                is_submit = "2";
                                showToast(msg);
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(TaskInfoActivity.this);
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
     * Completes the task with coordinates, postponed, finish_type, the remark, the community id
     * and the uploaded image reference. img is empty for a normal task without a photo.
     */
    private void sendUpdateRequest(String img) {
        showLoadingDialog("正在查询,请稍后...");
        //构造请求参数
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("task_id", Tid);
        map.put("longitude", peopleLongitude + "");
        map.put("latitude", peopleLatitude + "");
        map.put("postponed", postponed);
        map.put("finish_type", finish_type);
        // past_timestamp is the picked date text and is sent only for delay reasons; a normal
        // finish ("0") leaves it out.
        if (!"0".equals(finish_type)) {
            map.put("past_timestamp", text_3.getText().toString().trim());
        }
        map.put("img", img);
        map.put("remark", remark.getText().toString().trim());
        map.put("community_id", Cid);
        if ("false".equals(Constants.getCompleteTask())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCompleteTask();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    final String code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    // 237 shows the message and closes the screen. Any other code except 203 only
                    // shows the message and leaves the form open for another try.
                    if ("237".equals(code)) {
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
                                Logout(TaskInfoActivity.this);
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

    //拍照回調
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results both feed uploadImage. The scan result is handled after the
        // switch, for every request code.
        switch (requestCode) {
            case PHOTO_REQUEST_CAREMA:
                // Any result other than RESULT_CANCELED counts as a taken photo. The path comes
                // from tempFile, because the camera was told to write there.
                if (resultCode != RESULT_CANCELED) {
                    if (hasSdcard()) {
                        if (tempFile != null) {
                            uploadImage(tempFile.getPath());
                            Log.i("images", "拿到照片path=" + tempFile.getPath());
                        } else {
                            Toast.makeText(this, "相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    Uri uri = data.getData();
                    // managedQuery resolves the picked Uri to a file path through the DATA column.
                    // A null cursor ends the case without any message.
                    Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor == null) {
                        break;
                    }
                    int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    // Only the first row is read, and a null path is skipped without a message.
                    String img_path = cursor.getString(actual_image_column_index);
                    if (img_path != null) {
                        uploadImage(img_path);
                    }
                }
                break;
        }
        //扫码返回
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent with a non-empty "result" extra starts verification, whatever the
        // request code was.
        if (data != null) {
            stringExtra = data.getStringExtra("result");
            if (stringExtra != null && !stringExtra.isEmpty()) {
                //调取任务结果接口
                sendResultRequest();
            }
        }
    }

    public void showdialog() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_add_picture, null);
        // Bottom dialog offering camera, gallery and cancel. Each option dismisses the dialog
        // before acting, so it is closed while the camera or gallery is open.
        TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tv_gallery = (TextView) view.findViewById(R.id.tv_gallery);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        /* 初始dialog样式 */
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth(); // 使dialog水平滿版
        dialog.getWindow().setAttributes(p);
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
     * Creates IMAGE_DIR if needed and a timestamped file, named like millis_temp_photo.jpg, then
     * asks the camera app to write into it through a file Uri. Without mounted storage only a
     * toast is shown.
     */
    public void camera() {
        if (hasSdcard()) {
            File path = new File(IMAGE_DIR);
            if (!path.exists()) {
                path.mkdir();
            }
            tempFile = new File(path, System.currentTimeMillis() + "_" + PHOTO_FILE_NAME);
            // 從檔案中建立uri
            Uri uri = Uri.fromFile(tempFile);
            Intent intent = new Intent();
            // 指定開啟系統相機的Action
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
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
        // The policy is installed from a fresh builder. detectFileUriExposure is then called on
        // the builder after build, so it is not part of the installed policy, and the file Uri
        // passed in camera() is not flagged.
        builder.detectFileUriExposure();
    }

    /**
     * 判断sdcard是否被挂载
     */
    public boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts as usable; read-only or absent storage blocks both the camera
        // and the camera result.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The gallery reply carries a content Uri that onActivityResult turns into a file path.
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    private void uploadImage(String img_paths) {
        // Decoding, downscaling and writing run on a new thread. The result reaches the main
        // thread only through handler.
        new Thread() {
            @Override
            public void run() {
                File filess = new File(img_paths);
                // These existence checks only log; a missing source is caught when
                // saveBitmapToFile fails to open it.
                if (filess.exists()) {
                    Log.d("images", "源文件存在" + img_paths);
                } else {
                    Log.d("images", "源文件不存在" + img_paths);
                }
                File path = new File(IMAGE_DIR);
                if (!path.exists()) {
                    path.mkdir();
                }
                // Each copy gets a new time-based name, such as temp_photo followed by the millis
                // and .jpg, inside IMAGE_DIR.
                File fileC = new File(path + "/temp_photo" + System.currentTimeMillis() + ".jpg");
                // The compressed copy is made whether or not the source exists. Its path is posted
                // only when saveBitmapToFile returned one, and the source file is left in place.
                if (saveBitmapToFile(img_paths, fileC.getAbsolutePath()) == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("图片读取失败，请重新选择！");
                        }
                    });
                    return;
                }
                if (fileC.exists()) {
                    Log.d("images", "压缩后的文件存在" + fileC.getAbsolutePath());
                } else {
                    Log.d("images", "压缩后的不存在" + fileC.getAbsolutePath());
                }
                //在子线程设置handler的消息 传到主线程进行处理
                Message msg = new Message();
                // This value matches the case in handler.handleMessage, and msg.obj carries the
                // compressed file's absolute path.
                msg.what = 0xaaaaaaaa;
                msg.obj = fileC.getAbsolutePath();
                handler.sendMessage(msg);
            }
        }.start();
    }


    /**
     * Two decode passes. The first reads only the image bounds; the second decodes at the
     * power-of-two sample size chosen from them and writes a JPEG at quality 100 to destFile.
     * Returns destFile's absolute path, or null when any step throws, such as a missing source or
     * a stream that does not decode, where the bitmap is null and compress throws.
     */
    public static String saveBitmapToFile(String filePath, String destFile) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 6;
            FileInputStream fis = new FileInputStream(filePath);
            BitmapFactory.decodeStream(fis, null, options);
            fis.close();
            int targetWidth = 75;
            int targetHeight = 75;
            int targetScale = 1;
            // Doubles the scale while one more halving would still leave both sides at least 75
            // px. Example: bounds 600x400 give scale 2 (300x200), then 4 (150x100), then stop
            // because 400/4/2 = 50 is below 75, so the image decodes at 150x100.
            while ((options.outWidth / targetScale / 2 >= targetWidth) && (options.outHeight / targetScale / 2 >= targetHeight)) {
                targetScale *= 2;
            }
            //生成压缩的图片
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = targetScale;
            FileInputStream fis2 = new FileInputStream(filePath);
            //把源文件	放到输入流里面   通过BitmapFactory 对 fis2进行压缩
            Bitmap bitmap = BitmapFactory.decodeStream(fis2, null, options2);
            fis2.close();
            //压缩好了
            //输出路劲
            File outputFile = new File(destFile);
            FileOutputStream fos = new FileOutputStream(outputFile);
            // The output stream is closed in finally, even when compress throws.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
            String absolutePath =
                    outputFile.getAbsolutePath();

            Log.e("getAbsolutePath", outputFile.getAbsolutePath());
            return absolutePath;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

    /**
     * Created while the activity object is constructed on the main thread, so it uses the main
     * Looper and photoPath runs on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0xaaaaaaaa:
                    //显示影像
                    photoPath(msg.obj.toString());
                    break;
            }
        }
    };

    public void photoPath(String path) {
        // Must run on the main thread, because it changes the list the adapter reads and then
        // refreshes the grid.
        Map<String, Object> map = new HashMap<>();
        map.put("path", path);
        Log.e("我是照片=", "" + map);
        datas.add(map);
        //通知GridView更新ui
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }

    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Returns the smaller of the rounded height and width ratios, or 1 when the image already
        // fits. Example: 3000 wide and 4000 high against 480x800 gives heightRate round(5.0) = 5
        // and widthRate round(6.25) = 6, so 5. Unlike saveBitmapToFile, the result need not be a
        // power of two.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            //计算图片高宽和目标高宽比例
            final int heightRate = Math.round((float) height / (float) reqHeight);
            final int widthRate = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRate < widthRate ? heightRate : widthRate;
        }

        return inSampleSize;
    }

    /**
     * 根据路径获得图片并压缩
     */
    public Bitmap getSmallBitmap(String filePath) {
        // First a bounds-only decode, then a full decode with the sample size for a 480x800
        // target. Returns null when the file does not decode.
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 压缩图片方法，覆盖原文件
     *
     * @param oldpath 照片原路径
     * @return 返回保存照片路径，失败时返回原路径
     */
    private String compressImage(String oldpath) {
        // Replaces the file at oldpath with a downscaled PNG and returns the same path. When
        // decoding or writing fails, oldpath is returned. PNG is lossless, so the quality value 50
        // has no effect.
        File file = new File(oldpath);
        String fileName = file.getPath();
        Bitmap image = getSmallBitmap(oldpath);
        if (image == null) {
            return oldpath;
        }
        //设置图片要保存的路径 ,若文件夹不存在则会新建文件夹
        File oldfile = new File(fileName);
        FileOutputStream fos;
        try {
            // The existing file is deleted before the new stream opens. Decoding has already
            // succeeded at this point, so the file is removed only once a bitmap is in memory.
            if (!oldfile.exists()) {// 如果目标文件不存在，则创建目录
                oldfile.getParentFile().mkdirs();
            } else {
                oldfile.delete();
            }
            fos = new FileOutputStream(oldfile);
            image.compress(Bitmap.CompressFormat.PNG, 50, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return oldpath;
        }
        return oldfile.getPath();
    }

    /**
     * 上传图片
     */
    private void sendUpFileRequest(String Type) {
        // Uploads only the first entry of datas, so every caller checks that datas is non-empty
        // first. The photo is recompressed in place on the calling thread while the body is built.
        showLoadingDialog("正在上传图片,请稍后...");
        //1,创建Okhttpclient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //2,通过Multipart构造请求体（Multipart请求是http请求协议的一种，用来上传文件）
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        builder.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
        builder.addFormDataPart("task_son_id", Tid);
        builder.addFormDataPart("type", Type);
        builder.addFormDataPart("community_id", Cid);
        // The file part is named myfile, with filename "1234" and type image/png, which matches
        // the PNG that compressImage writes.
        builder.addFormDataPart("myfile", "1234", RequestBody.create(MediaType.parse("image/png"), new File(compressImage(datas.get(0).get("path").toString()))));
        //3,拼接上面构造的参数，生成请求体
        MultipartBody requestBody = builder.build();
        // This check runs after the body is built, so the in-place compression has already
        // happened when it returns early.
        if ("false".equals(Constants.getOperatorImage())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getOperatorImage();
        //4,构造请求对象
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        //5：将Request封装为Call
        final Call call = mOkHttpClient.newCall(request);
        //6：执行Call，得到response
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                dismissLoadingDialog();
                // Reply 205 is success: the first element of the data array is the image reference
                // passed to sendUpdateRequest on the main thread. Every other outcome stores a
                // failure record.
                if (response.isSuccessful()) {
                    String string = response.body().string();
                    Log.i("code27", string);
                    try {
                        //获取返回的数据转换为json类型
                        JSONObject json = new JSONObject(string);
                        final String code = json.getString("result_code");
                        final String msg = json.getString("msg");
                        if (code.equals("205")) {
                            String img = json.getJSONArray("data").get(0).toString();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sendUpdateRequest(img);
                                    showToast(msg);
                                }
                            });
                        }
                        if (!code.equals("205")) {
                            // Failure record: its id is the list size plus one, its path is the
                            // same photo recompressed in place once more, and the whole list is
                            // persisted with PhoneCache before the message is shown.
                            PhoneEntity phoneEntity = new PhoneEntity();
                            phoneEntity.setCid(Cid);
                            phoneEntity.setType("1");
                            phoneEntity.setTime(new Date(System.currentTimeMillis()));
                            phoneEntity.setNumber("");
                            phoneEntity.setHid("");
                            phoneEntity.setPeid("");
                            phoneEntity.setFlag("上传失败");
                            phoneEntity.setPath(compressImage(datas.get(0).get("path").toString()));
                            phoneEntity.setId(listPhone.size() + 1);
                            phoneEntity.setInnerNum("");
                            phoneEntity.setPid("");
                            listPhone.add(phoneEntity);
                            PhoneCache.setData(getApplicationContext(), listPhone);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A reply that is not the expected JSON also stores a failure record, but
                        // shows no message.
                        PhoneEntity phoneEntity = new PhoneEntity();
                        phoneEntity.setCid(Cid);
                        phoneEntity.setType("1");
                        phoneEntity.setTime(new Date(System.currentTimeMillis()));
                        phoneEntity.setNumber("");
                        phoneEntity.setHid("");
                        phoneEntity.setPeid("");
                        phoneEntity.setFlag("上传失败");
                        phoneEntity.setPath(compressImage(datas.get(0).get("path").toString()));
                        phoneEntity.setId(listPhone.size() + 1);
                        phoneEntity.setInnerNum("");
                        phoneEntity.setPid("");
                        listPhone.add(phoneEntity);
                        PhoneCache.setData(getApplicationContext(), listPhone);
                        e.printStackTrace();
                    }
                } else {
                    // Non-2xx status: the response is closed and the failure recorded without any
                    // message.
                    response.close();
                    PhoneEntity phoneEntity = new PhoneEntity();
                    phoneEntity.setCid(Cid);
                    phoneEntity.setType("1");
                    phoneEntity.setTime(new Date(System.currentTimeMillis()));
                    phoneEntity.setHid("");
                    phoneEntity.setPeid("");
                    phoneEntity.setNumber("");
                    phoneEntity.setFlag("上传失败");
                    phoneEntity.setPath(compressImage(datas.get(0).get("path").toString()));
                    phoneEntity.setId(listPhone.size() + 1);
                    phoneEntity.setInnerNum("");
                    phoneEntity.setPid("");
                    listPhone.add(phoneEntity);
                    PhoneCache.setData(getApplicationContext(), listPhone);
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                dismissLoadingDialog();
                // Network failure: the same failure record is stored, with no message.
                PhoneEntity phoneEntity = new PhoneEntity();
                phoneEntity.setCid(Cid);
                phoneEntity.setType("1");
                phoneEntity.setTime(new Date(System.currentTimeMillis()));
                phoneEntity.setNumber("");
                phoneEntity.setHid("");
                phoneEntity.setPeid("");
                phoneEntity.setFlag("上传失败");
                phoneEntity.setPath(compressImage(datas.get(0).get("path").toString()));
                phoneEntity.setId(listPhone.size() + 1);
                phoneEntity.setInnerNum("");
                phoneEntity.setPid("");
                listPhone.add(phoneEntity);
                PhoneCache.setData(getApplicationContext(), listPhone);
            }
        });

    }

    public void finishAc(View view) {
        // Closes the screen and plays the finish_left_in and finish_left_out transition.
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Grid adapter over the activity's photo list: one tile per photo plus an add tile, with the
     * add tile dropped once maxImages is reached.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {

        private List<Map<String, Object>> datas;
        private Context context;
        private LayoutInflater inflater;
        private int maxImages = 0;

        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context,int maxImages) {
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
            // count is the photo count plus the add tile, and when it reaches maxImages the add
            // tile is dropped. With maxImages 2, no photos gives 1 (the add tile), and one photo
            // gives 2, which is at least 2, so 1 (the photo only).
            int count = 1;
            if (datas != null) {
                count = datas.size() + 1;
            }
            if(count>=maxImages){
                return datas.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Items are not looked up by position; the activity's click handler compares the
            // position with datas.size() instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void notifyDataSetChanged(List<Map<String, Object>> dataSetChanged) {
            // Swaps in a different list. After this the adapter and the activity no longer share
            // the same list instance.
            datas = dataSetChanged;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A recycled row reuses the ViewHolder stored in its tag instead of inflating and
            // looking up the views again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (datas != null && position < datas.size()) {
                // Photo tile: the file at the entry's "path" is loaded with Glide and the delete
                // button is shown.
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==", file + "");
                Glide.with(context).load(file).priority(Priority.HIGH)
                        .into(holder.ivimage);

                holder.btdel.setVisibility(View.VISIBLE);
                holder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete removes the file from disk and the entry at the position captured
                        // at bind time. The refresh then shows the add tile again.
                        if (file.exists()) {
                            file.delete();
                        }
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                // Add tile: shows the add image stretched to the tile, with the delete button
                // hidden.
                Glide.with(context)
                        .load(R.mipmap.add_phone)
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .into(holder.ivimage);
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.btdel.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Holds the image and delete button of one grid cell, so each bind does not repeat
         * findViewById.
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
