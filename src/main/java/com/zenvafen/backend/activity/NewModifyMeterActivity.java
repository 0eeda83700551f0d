/*
 * Lets the user edit an existing meter. On start it loads the meter's number, name, readings, type
 * and equipment rows from the server by meter id, fills the form, and keeps a continuous location
 * fix in lat and lng. Equipment rows live in the public static list, which MyAdapter shares by
 * reference. Rows are added by a QR-code lookup that rejects duplicate numbers, removed by each
 * row's delete button, and rebound in onResume. Photos picked through the image selector are
 * queued in datas and shown by the grid adapter. Submitting validates the fields and uploads every
 * photo under its own index in listPhone; the upload that completes the set sends the meter form
 * with the joined equipment numbers and image URLs, and the screen closes when the server answers
 * 200.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.EquipmentListEntity;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.qrcode.CaptureActivity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;
import com.zenvafen.backend.utils.compressImageS;
import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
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
 * Network callbacks write results onto the main thread through runOnUiThread, and state shared
 * between the upload callbacks and the final submit is kept in fields (listPhone, datas,
 * submitted) rather than passed along.
 */
public class NewModifyMeterActivity extends BaseActivity {
    private TextView mTitle, update,select,equipment;
    private EditText number,remark,name,numberD,numberAll;
    private ImageView qrcode2;
    private TextView jl;
    /**
     * Cid comes from the "Cid" extra and is sent as community_id and set on each PhoneEntity; Mid
     * comes from the "Mid" extra and is sent as meterid for both the detail load and the save.
     */
    private String Cid = "",Mid = "";
    private boolean submitted;// 每张图片的回调都会检查，只提交一次
    /**
     * Request code for the QR scanner; a result under this code sets code and starts
     * sendGetCodeRequest.
     */
    public static final int REQUEST_CODE_2 = 111;
    private Dialog dialog;
    private File tempFile;
    /**
     * Used as the request code for the image selector, so onActivityResult reads picked paths
     * under this value.
     */
    private final int PHOTO_REQUEST_CAREMA = 1;
    private final int PHOTO_REQUEST_GALLERY = 2;
    //存放路径
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";
    //照片路径
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * One map per picked photo with the single key "path"; the grid adapter holds this same list
     * object, and its size drives both the upload loop and the completion check.
     */
    private List<Map<String, Object>> datas;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    /**
     * imgMax is the "imgNum" extra as a decimal string; code holds the last scanned QR result and
     * is sent as device_id.
     */
    private String imgMax = "0",code = "";
    private ScrollGridView grid1;
    private ScrollListView MeterlistView;
    private RadioGroup meter_type;
    private RelativeLayout rl3_3;
    private RadioButton meter1,meter2,meter3;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Kept as strings and replaced on every successful location fix; the save request sends
     * whatever values were stored last, or "0.0" if no fix has arrived.
     */
    private String lat = "0.0",lng = "0.0";
    /**
     * Rebuilt on each submit with one entry per photo, in the same order as datas, so upload
     * callbacks can find their entry by index.
     */
    private List<PhoneEntity> listPhone;
    private MyAdapter myAdapter;
    /**
     * Passed through unchanged to the equipment selection screen.
     */
    private String binding_equipment = "";
    /**
     * Public and static, so it outlives this screen and is visible outside it; finishAc and
     * onDestroy point it at a fresh empty list so a later screen does not start with these rows.
     */
    public static List<EquipmentListEntity> list = new ArrayList<EquipmentListEntity>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_modify_meter);
        // The VM policy is set before the views and the photo picker are set up.
        initPhotoError();
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        Cid = intent.getStringExtra("Cid");
        Mid = intent.getStringExtra("Mid");
        // imgNum must be a decimal integer string, because Integer.parseInt below throws
        // NumberFormatException on anything else, including a missing extra.
        imgMax = intent.getStringExtra("imgNum");
        binding_equipment = intent.getStringExtra("binding_equipment");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("编辑电表");

        number = findViewById(R.id.number);
        select = findViewById(R.id.select);
        update = findViewById(R.id.update);
        jl = findViewById(R.id.jl);
        qrcode2 = findViewById(R.id.qrcode2);
        equipment = findViewById(R.id.equipment);
        remark = findViewById(R.id.remark);
        name = findViewById(R.id.name);
        meter_type = findViewById(R.id.meter_type);
        meter1 = findViewById(R.id.meter1);
        meter2 = findViewById(R.id.meter2);
        meter3 = findViewById(R.id.meter3);
        numberD = findViewById(R.id.numberD);
        grid1=findViewById(R.id.grid1);
        MeterlistView = findViewById(R.id.MeterlistView);
        rl3_3 = findViewById(R.id.rl3_3);
        numberAll = findViewById(R.id.numberAll);
        myAdapter = new MyAdapter();
        // The adapter is handed the static list itself, not a copy, so rows it removes are also
        // gone from what the save request sends.
        myAdapter.setDatas(list);
        MeterlistView.setAdapter(myAdapter);
        datas = new ArrayList<>();
        // The extra tile is the add button: with imgNum "3", maxImages is 4, so the grid shows up
        // to three photos and hides the add tile once three are picked.
        int imgNum = Integer.parseInt(imgMax)+1;
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas,this,imgNum);
        grid1.setAdapter(gridViewAddImgesAdpter);

        // Every grid cell opens the selector, the photo cells as well as the add tile; the single
        // picked path comes back in onActivityResult under PHOTO_REQUEST_CAREMA.
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                grid1.setFocusable(true);
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();

                //单选
                ImageSelector.builder()
                        .useCamera(true) // 设置是否使用拍照
                        .setSingle(true)  //设置是否单选
                        .canPreview(true) //是否可以预览图片
                        .start(NewModifyMeterActivity.this, PHOTO_REQUEST_CAREMA); // 打开图片选择器

            }
        });

        //定位
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        // Privacy consent is recorded before the AMapLocationClient is constructed, because the
        // AMap SDK checks it when the client is created.
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is attached before setUpMap starts locating, so the first fix already
        // reaches lat and lng.
        mLocationClient.setLocationListener(mLocationListener);
        setUpMap();

        // Opens the equipment selection screen with the community id, flag "2" and the
        // binding_equipment extra; changes there can reach this screen through the static list,
        // which onResume rebinds.
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id",Cid);
                bundle.putString("flag","2");
                bundle.putString("binding_equipment",binding_equipment);
                openActivity(NewMeterSelectEquipmentActivity.class,bundle);
            }
        });

        // Only meter2 shows rl3_3, the block holding numberAll; the submit validation and
        // sendOperationInfoRequest require and send degrees_final only for the same button.
        meter_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.meter1://不显示
                        rl3_3.setVisibility(View.GONE);
                        break;
                    case R.id.meter2://显示
                        rl3_3.setVisibility(View.VISIBLE);
                        break;
                    case R.id.meter3://不显示
                        rl3_3.setVisibility(View.GONE);
                        break;
                }
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: the reading, then the total reading when meter2 is checked,
                // then the remark; each stops at the first empty field with its own toast, and
                // name and number are not checked.
                if("".equals(numberD.getText().toString().trim())){
                    showToast("请填写电表度数！");
                    return;
                }
                if (meter_type.getCheckedRadioButtonId()==meter2.getId()&&"".equals(numberAll.getText().toString().trim())){
                    showToast("请填写电表总度数！");
                    return;
                }
                if("".equals(remark.getText().toString().trim())){
                    showToast("请填写备注！");
                    return;
                }


                // At least one photo is required because the form is only sent from an upload
                // callback; with no photos nothing would ever trigger sendOperationInfoRequest.
                if (datas.size()>0){
                    showLoadingDialog("正在提交,请稍后...");
                    listPhone = new ArrayList<PhoneEntity>();
                    // Resetting submitted lets a new tap submit again after an earlier attempt;
                    // the uploads started below all share this flag.
                    submitted = false;
                    for (int i = 0 ;i < datas.size();i++){
                        PhoneEntity phoneEntity = new PhoneEntity();
                        phoneEntity.setCid(Cid);
                        phoneEntity.setType("16");
                        phoneEntity.setTime(new Date(System.currentTimeMillis()));
                        phoneEntity.setNumber("");
                        phoneEntity.setFlag("正在上传");
                        String path = datas.get(i).get("path").toString();
                        // The compressed file's path, not the picked original, is what gets
                        // uploaded.
                        phoneEntity.setPath(compressImageS.compressImage(path));
                        // The entry is added before its upload starts, so listPhone.size()-1
                        // equals i and each callback updates the entry for its own photo.
                        phoneEntity.setId(listPhone.size()+1);
                        phoneEntity.setInnerNum((i+1)+"");
                        phoneEntity.setHid("");
                        phoneEntity.setPeid("");
                        phoneEntity.setPid("");
                        listPhone.add(phoneEntity);
                        sendUpFileRequest(phoneEntity,listPhone.size()-1);
                    }
                }else {
                    showToast("请填写上传图片！");
                }
            }
        });

        qrcode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 on, the camera permission is checked at run time; when it is
                // missing, this tap only requests it and starts nothing, and the scanner opens on
                // a tap after it is granted.
                if (Build.VERSION.SDK_INT >= 23){
                    List<String> permissionsList = new ArrayList<>();
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        permissionsList.add(Manifest.permission.CAMERA);
                        requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 0);
                    }else {
                        Intent intent = new Intent(NewModifyMeterActivity.this, CaptureActivity.class);
                        // Below API 23 and with the permission granted, both paths start the same
                        // scanner with "close" set to "1" and wait for REQUEST_CODE_2.
                        intent.putExtra("close", "1");
                        startActivityForResult(intent, REQUEST_CODE_2);
                    }
                }else {
                    Intent intent = new Intent(NewModifyMeterActivity.this, CaptureActivity.class);
                    intent.putExtra("close", "1");
                    startActivityForResult(intent, REQUEST_CODE_2);
                }
            }
        });

        jl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Mid",Mid);
                // Opens the reading history screen for this meter id.
                openActivity(NewMeterRecordActivity.class,bundle);
            }
        });

        // The detail load is started last, so every view and adapter it fills already exists when
        // its callback runs.
        sendChargeRecordRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebinding picks up a new list object if the static field was replaced while this screen
        // was hidden; an empty list is not rebound here.
        if (list.size() > 0){
            myAdapter.setDatas(list);
            myAdapter.notifyDataSetChanged();
        }
    }

    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // A ConcurrentSkipListMap keeps the parameters sorted by key.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("meterid", Mid);

        // Constants returns the string "false" when this endpoint is unavailable; the request is
        // then skipped and only the loading dialog is closed.
        if ("false".equals(Constants.getMeterdetail())) {
            dismissLoadingDialog();
            return;
        }
        String serviceAdd = Constants.getMeterdetail();
        NetUtils.getInstance().postDataAsynToNet(serviceAdd, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body can be read only once, so it is kept as a string before parsing.
                final String message = response.body().string();
                Log.i("code30",message + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject jb2;
                try {
                    jb2 = new JSONObject(message);
                    // result_code 200 means success, 203 logs the user out, and any other code
                    // shows the server's msg.
                    String result = jb2.getString("result_code");
                    String msg = jb2.getString("msg");
                    if ("200".equals(result)) {
                        // A new list is built on the network thread and only handed to the adapter
                        // inside runOnUiThread. When the meter has no equipment, the form fields
                        // are still filled and the empty list is shown.
                        list = new ArrayList<>();
                        // data is itself a JSON string and is parsed a second time; every key read
                        // below must be present, otherwise a JSONException is thrown and only
                        // printed, leaving the form unfilled with the dialog already closed.
                        JSONObject jb = new JSONObject(jb2.getString("data"));
                        JSONArray equipments = jb.getJSONArray("equipments");
                        String meterNumber = jb.getString("number");
                        String ammeter_type = jb.getString("ammeter_type");
                        String meter_name = jb.getString("meter_name");
                        String degrees = jb.getString("degrees");
                        String degrees_final = jb.getString("degrees_final");
                        if (equipments.length() > 0) {
                            for (int i = 0; i < equipments.length(); i++) {
                                JSONObject jb1 = (JSONObject) equipments.get(i);
                                EquipmentListEntity equipmentListEntity = new EquipmentListEntity();
                                // Here the server's "community" field becomes the display name and
                                // "number" the equipment number, the same pair that duplicate
                                // checks and the save request compare and send.
                                equipmentListEntity.setCommunity_name(jb1.getString("community"));
                                equipmentListEntity.setCommunity(jb1.getString("number"));
                                list.add(equipmentListEntity);
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (list.size() > 0) {
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                        // These run on the UI thread because they touch views; the values were
                        // read into final locals on the network thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                numberAll.setText(degrees_final);
                                number.setText(meterNumber);
                                name.setText(meter_name);
                                numberD.setText(degrees);
                                // "1" checks meter1, "2" checks meter2, and any other value,
                                // including an empty one, checks meter3; setChecked fires the
                                // group listener, so rl3_3 is shown or hidden to match.
                                if ("1".equals(ammeter_type)) {
                                    meter1.setChecked(true);
                                } else if ("2".equals(ammeter_type)) {
                                    meter2.setChecked(true);
                                } else {
                                    meter3.setChecked(true);
                                }
                            }
                        });
                    } else if ("203".equals(result)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A 203 code ends the session through the base class's Logout.
                                Logout(NewModifyMeterActivity.this);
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
                // On a network failure the dialog is closed and the form keeps its current
                // contents.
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
     * Looks up the equipment behind the scanned code in the current community and appends it to
     * the static list unless a row with the same number is already there.
     */
    private void sendGetCodeRequest(){
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("community_id", Cid);
        params.put("device_id", code);

        if ("false".equals(Constants.getIsRemark())) {
            dismissLoadingDialog();
            return;
        }
        String serviceAdd = Constants.getIsRemark();
        NetUtils.getInstance().postDataAsynToNet(serviceAdd, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String message = response.body().string();
                Log.i("code30",message + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject jb2;
                try {
                    jb2 = new JSONObject(message);
                    String result = jb2.getString("result_code");
                    String msg = jb2.getString("msg");
                    if ("200".equals(result)) {
                        JSONObject jsonT = new JSONObject(jb2.getString("data"));
                        // length() counts the object's keys, so an empty data object gives the "no
                        // data" toast instead of adding a row.
                        if (jsonT.length() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The JSON fields are read on the UI thread, and a missing key
                                    // only prints the exception and adds nothing.
                                    try {
                                        EquipmentListEntity equipmentListEntity = new EquipmentListEntity();
                                        equipmentListEntity.setCommunity_name(jsonT.getString("community_name"));
                                        equipmentListEntity.setCommunity(jsonT.getString("number"));
                                        boolean bl = false;
                                        // The whole list is scanned without stopping early; e.g.
                                        // rows numbered "A1" and "B2" with a scanned number "B2"
                                        // set bl and show the repeat toast.
                                        for (int i = 0; i <list.size() ; i++) {
                                            if (list.get(i).getCommunity().equals(equipmentListEntity.getCommunity())){
                                                bl = true;
                                            }
                                        }
                                        if (bl){
                                            showToast("重复扫码！");
                                        }else {
                                            // The scanned row is appended to the shared static
                                            // list, so it is included in the next save.
                                            list.add(equipmentListEntity);
                                            myAdapter.setDatas(list);
                                            myAdapter.notifyDataSetChanged();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        }
                    } else if ("203".equals(result)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewModifyMeterActivity.this);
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
     * Error code 0 means a fix was obtained; only latitude and longitude are kept, written as
     * decimal strings such as "30.5".
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (null != amapLocation) {
                int errorCode = amapLocation.getErrorCode();
                if (errorCode == 0) {
                    // 定位成功回调信息，设置相关消息
                    int locationType = amapLocation.getLocationType();//获取当前定位结果来源
                    double latitude = amapLocation.getLatitude();//获取纬度
                    double longitude = amapLocation.getLongitude();//获取经度
                    float accuracy = amapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(amapLocation.getTime());
                    String time = df.format(date);//定位时间
                    String address = amapLocation.getAddress();//地址
                    String country = amapLocation.getCountry();//国家信息
                    String province = amapLocation.getProvince();//省信息
                    String city = amapLocation.getCity();//城市信息
                    String district = amapLocation.getDistrict();//城区信息
                    String street = amapLocation.getStreet();//街道信息
                    String streetNum = amapLocation.getStreetNum();//街道门牌号信息
                    String cityCode = amapLocation.getCityCode();//城市编码
                    String adCode = amapLocation.getAdCode();//地区编码
                    String aoiName = amapLocation.getAoiName();//获取当前定位点的AOI信息
                    lat = latitude+"";
                    lng = longitude+"";
                } else {
                    //定位失败，输出错误码和错误信息
                    Log.e("AmapError","location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Configures continuous high-accuracy locating with address lookup, Wi-Fi scanning and mock
     * locations disabled, with a fix every 2000 ms; locating runs until onDestroy stops it.
     */
    private void setUpMap() {
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);//可选，是否单次定位
        mLocationOption.setWifiActiveScan(true);//可选，设置是否开启wifi扫描
        mLocationOption.setMockEnable(false);//可选，设置是否使用模拟位置
        mLocationOption.setInterval(2000);//可选，设置定位间隔，单位毫秒
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    //确定
    public void sendOperationInfoRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("community_id",Cid);
        params.put("meterid",Mid);
        params.put("number",number.getText().toString().trim());
        params.put("degrees",numberD.getText().toString().trim());
        String huids = "";
        // Joins the equipment numbers with commas and no trailing comma; rows numbered A, B and C
        // give "A,B,C", and an empty list gives "".
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size()-1){
                huids += list.get(i).getCommunity();
            }else {
                huids += (list.get(i).getCommunity() + ",");
            }
        }
        params.put("equipments",huids);
        // The checked button maps to ammeter_type "1", "2" or "3", and with no button checked the
        // type falls through to "3"; degrees_final is sent only for type 2.
        if (meter_type.getCheckedRadioButtonId()==meter1.getId()){
            params.put("ammeter_type","1");
        }else if (meter_type.getCheckedRadioButtonId()==meter2.getId()){
            params.put("ammeter_type","2");
            params.put("degrees_final",numberAll.getText().toString().trim());
        }else {
            params.put("ammeter_type","3");
        }
        params.put("longitude",lng);
        params.put("latitude",lat);
        // Image URLs are taken from listPhone by datas index, which relies on listPhone holding an
        // entry for each index of datas, as it does after a submit that uploaded every photo.
        if (datas.size() > 0){
            String phid = "";
            for (int i = 0; i < datas.size(); i++) {
                if (i == datas.size()-1){
                    phid += listPhone.get(i).getReUrl();
                }else {
                    phid += (listPhone.get(i).getReUrl() + ",");
                }
            }
            params.put("image",phid);
        }
        params.put("remark",remark.getText().toString().trim());
        params.put("meter_name",name.getText().toString().trim());
        // img_address is always sent as "1".
        params.put("img_address","1");

        if ("false".equals(Constants.getAmmeteroperation())) {
            dismissLoadingDialog();
            return;
        }
        String serviceAdd = Constants.getAmmeteroperation();
        NetUtils.getInstance().postDataAsynToNet(serviceAdd, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String message = response.body().string();
                Log.i("code30",message + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject jb2;
                try {
                    jb2 = new JSONObject(message);
                    String result = jb2.getString("result_code");
                    final String msg = jb2.getString("msg");
                    if ("200".equals(result)) {

                        // On success the server's message is shown and the screen finishes; the
                        // static list is not cleared here, which only happens in onDestroy.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();

                            }
                        });
                    } else if ("203".equals(result)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewModifyMeterActivity.this);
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

    //点击标题栏左侧返回上一页
    public void finishAc(View view) {
        // Clearing the static list before finishing keeps these rows from appearing the next time
        // an editing screen opens.
        list = new ArrayList<>();
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Holds a reference to the list passed to setDatas rather than a copy, so deleting a row here
     * also removes it from the activity's static list when that list was the one passed in.
     */
    class MyAdapter extends BaseAdapter {
        private List<EquipmentListEntity> list;
        public void setDatas(List<EquipmentListEntity> list) {
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public EquipmentListEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (view == null) {
                view = View.inflate(getApplicationContext(), R.layout.meter_equipment_item, null);
                viewHolder = new ViewHolder();
                viewHolder.number = view.findViewById(R.id.number);
                viewHolder.del =  view.findViewById(R.id.del);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Name and number are joined with no separator; e.g. name "Block 3" and number "1001"
            // show as "Block 31001".
            viewHolder.number.setText(list.get(position).getCommunity_name()+list.get(position).getCommunity());
            viewHolder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the row by the position bound when this view was built, then
                    // refreshes the whole list.
                    list.remove(position);
                    myAdapter.setDatas(list);
                    myAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    /**
     * Row holder for MyAdapter; the grid adapter declares its own nested ViewHolder, which takes
     * precedence inside that class.
     */
    class ViewHolder{
        public TextView number,del;
    }

    @Override
    protected void onDestroy() {
        // Resets the shared list and releases the location client; stopLocation comes before
        // onDestroy so updates stop before the client is torn down.
        list = new ArrayList<>();
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        super.onDestroy();
    }

    private void initPhotoError() {
        // Replaces the process-wide VM policy with one built from a new builder.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; a result with no Intent does nothing, and in single mode only
        // the first returned path is used.
        if (requestCode == PHOTO_REQUEST_CAREMA && data != null) {
            //获取选择器返回的数据
            ArrayList<String> images = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
            String photoPath = images.get(0);
            uploadImage(photoPath);
        } else if (requestCode == REQUEST_CODE_2 && data != null) {
            code = data.getStringExtra("result");
            Log.i("code27",code+"========================");
            // An empty or null scan result gives a toast and no lookup request.
            if (StringHelper.isNullOrEmpty(code)) {
                showToast("未扫描到二维码信息,请您重新扫描");
            } else {
                sendGetCodeRequest();
            }
        }
    }

    /**
     * Does no network work: on a background thread it only logs whether the picked file exists and
     * creates IMAGE_DIR with a single-level mkdir, then posts the path to handler, which adds it
     * to the grid on the main thread.
     */
    private void uploadImage(final String photoPath){
        new Thread(){
            @Override
            public void run() {
                File sourceFile=new File(photoPath);
                if (sourceFile.exists()){
                    Log.d("images","源文件存在"+photoPath);
                }else{
                    Log.d("images","源文件不存在"+photoPath);
                }

                File file=new File(IMAGE_DIR);
                if(!file.exists()){
                    file.mkdir();
                }
                Message message=new Message();
                // This message code is the only one handler acts on; the two values must stay
                // equal.
                message.what=-1431655766;
                message.obj = photoPath;
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs it, here the main
     * thread, because this field is set up while the activity is being created.
     */
    Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==-1431655766) {
                photoPath(msg.obj.toString());
            }
        }
    };


    /**
     * datas is the same list object the grid adapter holds, so adding the path and notifying is
     * enough to show the new cell.
     */
    public void photoPath(final String path){
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("path", path);
        Log.e("我是照片=",""+item);
        datas.add(item);
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }

    /**
     * Shows the picked photos followed by an add tile, up to maxImages - 1 photos; getItem returns
     * null and getItemId returns 0, so callers must work from positions.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List<Map<String, Object>> datas ;
        private int maxImages = 0;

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
            // A null list shows only the add tile; otherwise one more cell than photos, unless
            // that reaches maxImages: with maxImages 4, 2 photos give 3 cells and 3 photos give 3
            // cells with no add tile.
            int count = datas == null ? 1 : datas.size() + 1;
            if(count>=maxImages){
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

        public void notifyDataSetChanged(List<Map<String, Object>> data) {
            // Swapping the list reference here means the adapter no longer shares the activity's
            // datas list.
            this.datas = data;
            this.notifyDataSetChanged();
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Positions below the photo count show a photo with its delete button; the one
            // remaining position is the add tile.
            if (datas != null && position < datas.size()){
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==",""+file);
                Glide.with(context)
                        .load(file)
                        .priority(Priority.HIGH)
                        .into(holder.ivimage);
                holder.btdel.setVisibility(View.VISIBLE);
                holder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a file under IMAGE_DIR is deleted from storage; a picked original
                        // is only removed from the grid.
                        if (file.exists() && file.getPath().startsWith(IMAGE_DIR)) {
                            file.delete();
                        }
                        // Removing from this list also removes from the activity's datas, since
                        // both refer to the same object, so the deleted photo is not uploaded.
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                // The add tile hides the delete button, because a recycled view may have shown it
                // for a photo.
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

        public class ViewHolder {
            public final ImageView ivimage;
            public final Button btdel;
            public final View root;

            public ViewHolder(View rootView) {
                ivimage = (ImageView) rootView.findViewById(R.id.iv_image);
                btdel = (Button) rootView.findViewById(R.id.bt_del);
                this.root = rootView;
            }
        }
    }

    /**
     * Lets the OkHttp callbacks, which do not run on the main thread, show a toast.
     */
    private void showToastOnUi(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(text);
            }
        });
    }

    /**
     * Uploads one photo as a multipart form and records the outcome on listPhone at position; each
     * call builds its own OkHttpClient, and the calls run concurrently.
     */
    private void sendUpFileRequest(final PhoneEntity phoneEntity, final int position) {
        OkHttpClient httpClient =new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        //参数分别为， 请求key ，文件名称 ， RequestBody
        builder.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
        builder.addFormDataPart("modular_name","Meter_reading");
        // The part is always named "123.png" with type image/png, whatever the compressed file
        // actually contains.
        builder.addFormDataPart("file","123.png", RequestBody.create(MediaType.parse("image/png"),new File(phoneEntity.getPath())));

        //创建RequestBody
        MultipartBody body = builder.build();

        // When uploads are unavailable the request is dropped and this entry stays flagged as
        // uploading, so the all-uploaded check cannot pass.
        if ("false".equals(Constants.getUploadFile())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String serviceAdd = Constants.getUploadFile();

        //创建Request
        final Request request = new Request.Builder()
                .url(serviceAdd)
                .post(body)
                .build();
        Call call = httpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed upload marks its entry and tells the user, so the all-uploaded check
                // never passes and the form is not sent for this attempt.
                dismissLoadingDialog();
                // A failed upload marks its entry and tells the user; because the entry is no
                // longer marked successful, the completion check fails and the form is not sent
                // for this attempt.
                listPhone.get(position).setFlag("上传失败");
                listPhone.get(position).setReUrl("");
                showToastOnUi("请连接网络再进行操作！");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    // The loading dialog is closed by whichever upload answers first, even while
                    // others are still pending.
                    dismissLoadingDialog();
                    final String res = response.body().string();
                    Log.i("code27",res);
                    JSONObject jb2 = null;
                    try {
                        jb2 = new JSONObject(res);
                        // The upload service answers with "code" and "message", not the
                        // "result_code" and "msg" used by the other requests.
                        final String code = jb2.getString("code");
                        final String message = jb2.getString("message");
                        if (code.equals("200")){
                            JSONObject data = new JSONObject(jb2.getString("data"));
                            listPhone.get(position).setFlag("上传成功");
                            // Both path and ReUrl become the returned file URL, and
                            // sendOperationInfoRequest reads ReUrl.
                            listPhone.get(position).setPath(data.getString("file_url"));
                            listPhone.get(position).setReUrl(data.getString("file_url"));
                            listPhone.get(position).setReID("");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This check runs after every successful upload, but it only
                                    // submits once every entry up to datas.size() has a non-empty,
                                    // non-"null" returned URL and the success flag, so the form is
                                    // sent by whichever upload completes the set (submitted keeps a
                                    // second callback that sees it complete from sending it again).
                                    // It assumes listPhone has an entry for each index of datas.
                                    Boolean bl = true;
                                    // e.g. with two photos where only the first has returned,
                                    // entry 1 still has no URL, bl becomes false at i = 1, and
                                    // nothing is sent until the second upload's check passes.
                                    for (int i = 0;i < datas.size(); i++){
                                        if (listPhone.get(i).getReUrl()==null||"".equals(listPhone.get(i).getReUrl())||"null".equals(listPhone.get(i).getReUrl())||!"上传成功".equals(listPhone.get(i).getFlag())){
                                            bl = false;
                                        }

                                        if (i == datas.size()-1){
                                            if (bl && !submitted) {
                                                submitted = true;
                                                sendOperationInfoRequest();
                                            }
                                        }
                                    }

                                }
                            });
                        }
                        // A non-200 code clears this entry's URL, which keeps the completion check
                        // from passing, and re-enables the update button.
                        if (!code.equals("200")){
                            listPhone.get(position).setFlag("上传失败");
                            listPhone.get(position).setReUrl("");
                            //返回主线程
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    update.setEnabled(true);
                                    showToast(message);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A malformed JSON reply is treated the same as a failed upload.
                        listPhone.get(position).setFlag("上传失败");
                        listPhone.get(position).setReUrl("");
                        showToastOnUi("上传失败");
                        e.printStackTrace();
                    }
                }else{
                    // Only the error branch closes the response explicitly; the success branch
                    // consumes the body with string().
                    response.close();
                    dismissLoadingDialog();
                    listPhone.get(position).setFlag("上传失败");
                    listPhone.get(position).setReUrl("");
                    showToastOnUi("上传失败");
                }
            }
        });
    }
}
