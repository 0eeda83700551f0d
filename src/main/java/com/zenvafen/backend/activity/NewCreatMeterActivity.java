/*
 * Screen for registering a new electricity meter. It collects a meter number from a barcode scan,
 * a name, readings, a meter type, a remark, photos and a list of linked equipment, then posts them
 * all to the server. Equipment sits in the static field list: QR scans fill it through
 * sendGetCodeRequest and MyAdapter shows it. Photos picked with ImageSelector pass through
 * uploadImage and handler into datas, which GridViewAddImgesAdpter shows. Submitting first uploads
 * every photo with sendUpFileRequest into listPhone, and only once all uploads report success does
 * sendOperationInfoRequest send the meter form, with the returned URLs and the latest AMap
 * location.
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
import com.google.zxing.integration.android.IntentIntegrator;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form state across three asynchronous paths (photo picking, scanning and HTTP
 * callbacks). Every path lands its view changes on the main thread, either through handler or
 * through runOnUiThread.
 */
public class NewCreatMeterActivity extends BaseActivity {
    /**
     * Community id from the launching intent. It is sent with every request and passed on to the
     * equipment selection screen.
     */
    private String Cid="";
    private TextView mTitle,update,select,equipment;
    private EditText number,name,remark,numberD,numberAll;
    private ImageView qrcode1,qrcode2;
    private RadioGroup meter_type;
    private RadioButton meter1,meter2,meter3;
    /**
     * Picked photos, one map per photo with its local file path under the key "path". Both the
     * photo grid and the submit loop read it, and the grid's delete button removes entries from
     * it.
     */
    private List<Map<String, Object>> datas;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    private ScrollGridView grid1;
    private ScrollListView MeterlistView;
    /**
     * Upload records rebuilt on each submit, one per entry in datas and in the same order. The
     * completion check and sendOperationInfoRequest index it with datas positions, so both lists
     * must stay the same length between a submit and its last callback.
     */
    private List<PhoneEntity> listPhone;
    private Dialog dialog;
    public static final int REQUEST_CODE_1 = 111;
    public static final int REQUEST_CODE_2 = 222;//扫描二维码请求码
    private RelativeLayout rl3_3;
    private final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    private final int PHOTO_REQUEST_GALLERY = 2;// 相册
    /**
     * Folder that uploadImage creates. The grid's delete button removes a file from disk only when
     * its path starts with this folder.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private File tempFile;
    /**
     * imgMax is the photo limit as a decimal string from the intent extra "imgNum"; initView
     * parses it with Integer.parseInt. code holds the last scanned QR value and is sent as
     * device_id.
     */
    private String imgMax="0",code="";
    private boolean submitted;// 每张图片的回调都会检查，只提交一次
    private String binding_equipment="";
    /**
     * Equipment linked to the new meter. As a public static field it outlives this activity, so
     * finishAc and onDestroy point it at a fresh empty list, and onResume hands the adapter
     * whatever list the field refers to at that moment.
     */
    public static List<EquipmentListEntity> list=new ArrayList<>();
    private MyAdapter myAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_creat_meter);
        initPhotoError();
        initView();
    }

    /**
     * Reads the intent extras, binds the views and adapters, starts location updates and wires
     * every click handler. It must run after setContentView, because all the findViewById calls
     * depend on that layout.
     */
    private void initView() {
        Intent intent = getIntent();
        Cid=intent.getStringExtra("Cid");
        // The intent must carry "imgNum" as a number string. A missing or non-numeric extra makes
        // the parseInt below throw.
        imgMax=intent.getStringExtra("imgNum");
        binding_equipment = intent.getStringExtra("binding_equipment");

        mTitle=(TextView)findViewById(R.id.title);
        mTitle.setText("新增电表");

        number=(EditText)findViewById(R.id.number);
        name=(EditText)findViewById(R.id.name);
        select=(TextView)findViewById(R.id.select);
        update=(TextView)findViewById(R.id.update);
        qrcode1=(ImageView)findViewById(R.id.qrcode1);
        qrcode2=(ImageView)findViewById(R.id.qrcode2);
        equipment=(TextView)findViewById(R.id.equipment);
        numberD=(EditText)findViewById(R.id.numberD);
        remark=(EditText)findViewById(R.id.remark);
        meter_type=(RadioGroup)findViewById(R.id.meter_type);
        meter1=(RadioButton)findViewById(R.id.meter1);
        meter2=(RadioButton)findViewById(R.id.meter2);
        meter3=(RadioButton)findViewById(R.id.meter3);
        grid1=(ScrollGridView)findViewById(R.id.grid1);
        MeterlistView=(ScrollListView)findViewById(R.id.MeterlistView);
        rl3_3=(RelativeLayout)findViewById(R.id.rl3_3);
        numberAll=(EditText)findViewById(R.id.numberAll);

        myAdapter=new MyAdapter();
        myAdapter.setDatas(list);
        MeterlistView.setAdapter(myAdapter);

        datas=new ArrayList<>();
        int userType = Integer.parseInt(imgMax);
        // The adapter counts the add tile against its limit, so it is given one more than the
        // photo limit. With imgNum "3", maxImages is 4 and up to three photos fit.
        gridViewAddImgesAdpter=new GridViewAddImgesAdpter(datas,NewCreatMeterActivity.this,userType+1);
        grid1.setAdapter(gridViewAddImgesAdpter);
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Any tile, photo or add tile, opens the picker while there is room. With
                // maxImages 4 the picker stays closed once datas holds 3 photos.
                if (datas.size() >= gridViewAddImgesAdpter.getMaxImages() - 1) {
                    return;
                }
                grid1.setFocusable(true);//这里设置为true
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();//请求获取焦点
                // Single-select picker with a camera option. The chosen path comes back in
                // onActivityResult under PHOTO_REQUEST_CAREMA.
                ImageSelector.builder()
                        .useCamera(true) // 设置是否使用拍照
                        .setSingle(true)  //设置是否单选
                        .canPreview(true) //是否可以预览图片
                        .start(NewCreatMeterActivity.this,PHOTO_REQUEST_CAREMA); //开启ImageSelectorActivity
            }
        });
        // The privacy status calls come before the location client is built, and both pass true,
        // so consent is recorded as shown and agreed.
        AMapLocationClient.updatePrivacyShow(getApplicationContext(),true,true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(),true);
        // When the constructor throws, the exception is only logged and mLocationClient stays null
        // for the two calls that follow.
        try {
            mLocationClient = new AMapLocationClient(this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is attached before setUpMap starts location updates, so the first fix
        // already reaches lat and lng.
        mLocationClient.setLocationListener(mLocationListener);
        setUpMap();

        // Opens the equipment selection screen with the community id, flag "1" and the
        // binding_equipment extra that was received.
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("id",Cid);
                bundle.putString("flag","1");
                bundle.putString("binding_equipment",binding_equipment);
                openActivity(NewMeterSelectEquipmentActivity.class, bundle);
            }
        });

        // The meter type picks both the reading hint and whether rl3_3 is shown. Only meter2 shows
        // it, and only meter2 has its total reading (numberAll) checked on submit and sent as
        // degrees_final.
        meter_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.meter1:
                        numberD.setHint("请输入电表初始度数");
                        rl3_3.setVisibility(View.GONE);
                        break;
                    case R.id.meter2:
                        numberD.setHint("请输入电表度数");
                        rl3_3.setVisibility(View.VISIBLE);
                        break;
                    case R.id.meter3:
                        numberD.setHint("请输入电表初始度数");
                        rl3_3.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // Submit: it checks the required fields in order and stops at the first empty one. It then
        // starts one upload per photo. The meter form itself is sent later, from the upload
        // callbacks, not from this handler.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Checks run in this order: meter number, reading, then the total reading (meter2
               // only). Each shows its own toast, and only the first failing check is reported.
               if("".equals(number.getText().toString().trim())){
                   showToast("请获取电表编号！");
               }else if("".equals(numberD.getText().toString().trim())){
                   showToast("请填写电表度数！");
               }  else if(meter_type.getCheckedRadioButtonId()==meter2.getId()
                       && "".equals(numberAll.getText().toString().trim())){
                   showToast("请填写电表总度数！");
              }else {
                   // At least one photo is required. With none, nothing is uploaded and the form
                   // is not sent.
                   if(datas.size()>0){//先上传图片
                       // A new list on every tap. Each callback writes into the entity it was
                       // given, which sits at its index in the list built by that tap.
                       listPhone=new ArrayList<>();
                       submitted=false;
                       for (int i = 0; i < datas.size(); i++) {
                           PhoneEntity phoneEntity = new PhoneEntity();
                           phoneEntity.setCid(Cid);
                           phoneEntity.setType("15");
                           phoneEntity.setTime(new Date(System.currentTimeMillis()));
                           phoneEntity.setNumber("");
                           phoneEntity.setFlag("正在上传");
                           // Each photo is compressed before upload. The entity's path becomes the
                           // compressed file, and the upload callback later replaces it with the
                           // server URL.
                           phoneEntity.setPath(compressImageS.compressImage(datas.get(i).get("path").toString()));
                           // The id is taken before the add, so ids run 1..n, matching innerNum.
                           // The index passed to sendUpFileRequest, taken after the add, is i.
                           phoneEntity.setId(listPhone.size() + 1);
                           phoneEntity.setInnerNum(i+1+"");
                           phoneEntity.setHid("");
                           phoneEntity.setPeid("");
                           phoneEntity.setPid("");
                           listPhone.add(phoneEntity);
                           // Uploads run in parallel and may finish in any order. Each callback
                           // updates only its own entity, and the check in the success callback
                           // decides when all of them are done.
                           sendUpFileRequest(phoneEntity, listPhone.size() - 1);

                       }
                   }else {
                       showToast("请填写上传图片！");
                   }


                }
            }
        });

        qrcode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android M on, the camera permission is checked at run time. When it is
                // missing, this tap only requests it (request code 0) and starts no scan.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    List<String> permissionList = new ArrayList<>();
                    if (checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.CAMERA);
                        String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                        requestPermissions(permissions, 0);
                    } else {
                        // Barcode scan through the zxing IntentIntegrator with CallingActivity as
                        // the capture screen. The result comes back under
                        // IntentIntegrator.REQUEST_CODE and fills the meter number.
                        IntentIntegrator integrator = new IntentIntegrator(NewCreatMeterActivity.this);
                        integrator.setCaptureActivity(CallingActivity.class);
                        integrator.setPrompt("扫描条形码");
                        integrator.initiateScan();
                    }
                } else {
                    //启动扫描Activity
                    IntentIntegrator integrator = new IntentIntegrator(NewCreatMeterActivity.this);
                    integrator.setCaptureActivity(CallingActivity.class);
                    integrator.setPrompt("扫描条形码");
                    integrator.initiateScan();
                }

            }
        });

        // QR scan for equipment, with the same permission gate as qrcode1. Its result comes back
        // under REQUEST_CODE_2 and is looked up with sendGetCodeRequest.
        qrcode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    List<String> permissionList = new ArrayList<>();
                    if (checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.CAMERA);
                        String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                        requestPermissions(permissions, 0);
                    } else {
                        // Launches CaptureActivity with the extra close set to "1", and waits for
                        // the scanned text under REQUEST_CODE_2.
                        Intent i1 = new Intent(NewCreatMeterActivity.this, CaptureActivity.class);
                        i1.putExtra("close", "1");
                        startActivityForResult(i1, REQUEST_CODE_2);
                    }
                } else {
                    Intent i1 = new Intent(NewCreatMeterActivity.this, CaptureActivity.class);
                    i1.putExtra("close", "1");
                    startActivityForResult(i1, REQUEST_CODE_2);
                }
            }
        });

    }

    /**
     * Rebinds the adapter on every return to this screen, so the list shows whatever the static
     * field currently holds.
     */
    @Override
    protected void onResume() {
        super.onResume();
        myAdapter.setDatas(list);
        myAdapter.notifyDataSetChanged();
    }

    /***
     * 声明AMapLocationClient类对象
     */
    private AMapLocationClient mLocationClient = null;
    /**
     * 声明定位回调监听器
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        // Called on each location update from the AMap client. Only a successful fix (error code
        // 0) changes lat and lng. Failures are logged, and the last good values are kept.
        @Override
        public void onLocationChanged( AMapLocation loc) {
            if (null != loc) {
                //解析定位结果
                if(loc.getErrorCode() == 0){                //获取位置信息
                    Double latitude = loc.getLatitude();    //获取纬度
                    Double locationtype = (double) loc.getLocationType();
                    Double longitude = loc.getLongitude();  //获取经度
                    Double accuracy = (double) loc.getAccuracy();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定位时间
                    Date date = new Date(loc.getTime());
                    df.format(date);
                    String address = loc.getAddress();
                    String country  = loc.getCountry();
                    String province = loc.getProvince();
                    String city = loc.getCity();
                    String district = loc.getDistrict();
                    String street = loc.getStreet();
                    String streetNum = loc.getStreetNum();
                    String cityCode = loc.getCityCode();
                    String adCode = loc.getAdCode();
                    String poiName = loc.getAoiName();
                    // Coordinates are kept as decimal strings because sendOperationInfoRequest
                    // sends them as string form values.
                    lat=latitude+"";
                    lng=longitude+"";

                }else {
                    //定位失败
                    Log.e("AmapError","location Error, ErrCode:"
                            + loc.getErrorCode() + ", errInfo:"
                            + loc.getErrorInfo());

                }
            }
        }

    };

    /**
     * 配置AMapLocationClientOption对象
     */
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Requests high-accuracy, repeating fixes every 2000 ms, with address lookup on and mock
     * locations off. Updates keep running until onDestroy stops the client.
     */
    private void setUpMap() {
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Stays "0.0" until the first successful fix, and those defaults are sent if the form is
     * submitted before one arrives.
     */
    private String lat="0.0";
    private String lng="0.0";
    /**
     * Looks up the scanned QR code (code) on the server and, on success, adds the returned
     * equipment to list unless its number is already there. The loading dialog shown here is
     * dismissed on every outcome: disabled endpoint, response or network failure.
     */
    private void sendGetCodeRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // A ConcurrentSkipListMap keeps its keys sorted, so the parameters come out in
        // alphabetical key order when iterated.
        Map<String, String> params_code = new ConcurrentSkipListMap<>();
        params_code.put("secret", getStringSharePreferences("settings", "md5"));
        params_code.put("community_id", Cid);
        params_code.put("device_id", code);
        // The value "false" from Constants disables this request. The dialog just shown is
        // dismissed, and nothing is sent.
        if ("false".equals(Constants.getIsRemark())){
            dismissLoadingDialog();
            return;
        }
        String mIsRemark = Constants.getIsRemark();
        // Callbacks arrive off the main thread. Only the dialog dismissal and the response parsing
        // happen here, and every view change goes through runOnUiThread.
        NetUtils.getInstance().postDataAsynToNet(mIsRemark, params_code, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject_error = new JSONObject(string);
                    String result_code_name = jsonObject_error.getString("result_code");
                    final String msg = jsonObject_error.getString("msg");
                    // Result codes: "200" is success with a data object, "203" logs the user out,
                    // and any other code shows the server's msg.
                    if ("200".equals(result_code_name)) {
                        final JSONObject jsonT = new JSONObject(jsonObject_error.getString("data"));
                        // A success with an empty data object still shows "no data" and changes
                        // nothing.
                        if (jsonT.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        EquipmentListEntity equipmentListEntity=new EquipmentListEntity();
                                        equipmentListEntity.setCommunity_name(jsonT.getString("community_name"));
                                        equipmentListEntity.setCommunity(jsonT.getString("number"));
                                        // Duplicates are found by the equipment number (stored as
                                        // community). Scanning the same number twice leaves the
                                        // list unchanged and shows a toast.
                                        boolean flag=false;
                                        for (int i = 0; i < list.size() ; i++) {
                                            if(list.get(i).getCommunity().equals(equipmentListEntity.getCommunity())){
                                                flag=true;
                                            }
                                        }
                                        if(flag){
                                            showToast("重复扫码！");
                                        }else{
                                            list.add(equipmentListEntity);
                                            myAdapter.setDatas(list);
                                            myAdapter.notifyDataSetChanged();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } else if ("203".equals(result_code_name)) {
                        // "203" logs the user out on the main thread, with this activity passed to
                        // Logout.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCreatMeterActivity.this);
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
     * Builds and posts the meter form once every photo has uploaded. It needs listPhone to hold a
     * server URL for each entry in datas, and list to hold the linked equipment. On "200" it shows
     * the message and closes the screen.
     */
    public void sendOperationInfoRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params_code = new ConcurrentSkipListMap<>();
        params_code.put("secret", getStringSharePreferences("settings", "md5"));
        params_code.put("community_id", Cid);
        params_code.put("meterid", "");
        params_code.put("number", number.getText().toString().trim());
        // Equipment numbers are joined with commas and no trailing comma: numbers A1 and B2 give
        // "A1,B2", and an empty list gives "".
        String equipments="";
        for (int i = 0; i < list.size(); i++) {
            if(i==list.size()-1){
                equipments+=list.get(i).getCommunity();
            }else{
                equipments+=list.get(i).getCommunity()+",";
            }
        }
        params_code.put("equipments", equipments);
        params_code.put("degrees", numberD.getText().toString().trim());
        // Type codes: meter1 sends "1", meter2 sends "2" plus degrees_final, and any other state,
        // including nothing checked, sends "3".
        if(meter_type.getCheckedRadioButtonId()==meter1.getId()){
            params_code.put("ammeter_type","1");
        }else if(meter_type.getCheckedRadioButtonId()==meter2.getId()){
            params_code.put("ammeter_type","2");
            params_code.put("degrees_final", numberAll.getText().toString().trim());
        }else{
            params_code.put("ammeter_type","3");
        }
        // Sends the latest fix from the location listener, or "0.0" if none has arrived yet.
        params_code.put("longitude", lng);
        params_code.put("latitude",lat);
        // Photo URLs are joined in datas order, just like the equipment numbers. This relies on
        // listPhone having at least as many entries as datas.
        if(datas.size()>0){
            String imag="";
            for (int i = 0; i < datas.size() ; i++) {
                if (i == datas.size() - 1) {
                    imag += listPhone.get(i).getReUrl();
                } else {
                    imag += listPhone.get(i).getReUrl() + ",";
                }
            }
            params_code.put("image",imag);
        }
        params_code.put("remark",remark.getText().toString().trim());
        params_code.put("meter_name",name.getText().toString().trim());
        params_code.put("img_address","1");
        // The value "false" from Constants disables the submission. The dialog is dismissed, and
        // nothing is sent.
        if("false".equals(Constants.getAmmeteroperation())){
            dismissLoadingDialog();
            return;
        }
        String mAmmeteroperation = Constants.getAmmeteroperation();
        NetUtils.getInstance().postDataAsynToNet(mAmmeteroperation, params_code, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject_error = new JSONObject(string);
                    String result_code_name = jsonObject_error.getString("result_code");
                    final String msg = jsonObject_error.getString("msg");
                    // Only this branch closes the screen. Other codes leave the form filled in so
                    // it can be sent again.
                    if ("200".equals(result_code_name)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    } else if ("203".equals(result_code_name)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCreatMeterActivity.this);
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
     * Back handler wired from the layout. It empties the shared equipment list by replacing it,
     * then closes with a slide animation.
     */
    public void finishAc(View view) {
        list=new ArrayList<>();
        finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }


    @Override
    protected void onDestroy() {
        // Replaces the static list so the next screen starts with no equipment, then stops and
        // releases the location client.
        list=new ArrayList<>();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }
    /**
     * 拍照时文件Uri暴露问题处理
     */
    private void initPhotoError(){
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * Sends each result by request code: photo pick (PHOTO_REQUEST_CAREMA), equipment QR scan
     * (REQUEST_CODE_2) or barcode scan (IntentIntegrator.REQUEST_CODE).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == PHOTO_REQUEST_CAREMA && data!=null){
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            // The picker runs in single-select mode, so only the first path in "select_result" is
            // used.
            String path=images.get(0);
            uploadImage(path);
        }else if (requestCode == REQUEST_CODE_2) {
            //处理扫描结果
            if (data != null) {
                code = data.getStringExtra("result");
                Log.i("code27",code+"========================");
                // An empty scan shows a retry toast. Any other text is looked up on the server.
                if(StringHelper.isNullOrEmpty(code)){
                    showToast("未扫描到二维码信息,请您重新扫描");
                }else {
                    sendGetCodeRequest();
                }
            }
        } else if(requestCode == IntentIntegrator.REQUEST_CODE) {
            //获取解析结果
            IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        // The barcode text is read from the "data" extra and put into the meter number field. A
        // missing intent or missing extra shows the "no barcode content" toast.
        if(data!=null && data.getStringExtra("data")!=null){
            code=data.getStringExtra("data");
            Log.d("code", code);
            number.setText(code);
        }else{
            showToast("未扫描到条形码内容！");
        }
    }

    }
    /**
     * Created on the main thread, so photoPath, and with it every change to datas and the grid,
     * runs there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // The same message code that uploadImage sets, so only its messages are handled.
                case -0x55555556:
                    photoPath(msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Sends nothing over the network. On a background thread it logs whether the file exists,
     * creates IMAGE_DIR if needed and passes the path to handler. The photo is added to the grid
     * even if the file is missing.
     */
    private void uploadImage(final String picPath) {
        new Thread() {
            public void run() {
                File file = new File(picPath);
                File localFile = null;
                if (file.exists()) {
                    Log.d("images", "源文件存在" + picPath);
                } else {
                    Log.d("images", "源文件不存在" + picPath);
                }
                localFile = new File(IMAGE_DIR);
                if (!localFile.exists()) {
                    localFile.mkdir();
                }

                // Sending a message instead of touching the view lets photoPath run on the main
                // thread, where the adapter can be notified.
                Message msg = new Message();
                msg.what = -0x55555556;
                msg.obj = picPath;
                handler.sendMessage(msg);

            }
        }.start();
    }


    /**
     * Adds one picked photo to datas and refreshes the grid. The photo is uploaded only at submit
     * time.
     */
    public void photoPath(String path){// 照片地址
        Map<String, Object> item = new HashMap<>();
        item.put("path",path);
        Log.e("我是照片=",""+item);
        datas.add(item);
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }
    /**
     * 添加多张图片接口适配器
     */
    class GridViewAddImgesAdpter extends BaseAdapter {

        /**
         * The same list object as the activity's datas, so items added by photoPath show after
         * notifyDataSetChanged.
         */
        private List<Map<String, Object>> datas;
        private LayoutInflater inflater;
        private Context context;
        /**
         * Limit including the add tile: the photo limit is one less than this value.
         */
        private int maxImages=0;

        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context, int maxImages){
            this.datas = datas;
            this.context = context;
            this.maxImages=maxImages;
            inflater = LayoutInflater.from(context);
        }

        public int getMaxImages() {
            return maxImages;
        }

        public void setMaxImages(int maxImages) {
            this.maxImages = maxImages;
        }

        /*
         * 如果没有超过规定数目，则+1（＋号图标）
         * * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            // Shows one extra tile for adding while there is room. With maxImages 4: 0 photos
            // gives 1 tile, 2 photos give 3, and 3 photos give 3 with no add tile.
            int i = datas == null ? 1 : datas.size() + 1;
            if (i < maxImages) {
                return i;
            } else {
                return datas.size();
            }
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
         * Swaps in another list and refreshes. Afterwards the adapter no longer shares the
         * activity's datas.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas=datas;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 书写自己的界面
            ViewHolder holder;
            // Reuses recycled rows through the ViewHolder stored as the view's tag, so each row is
            // inflated only once.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);

                holder = new ViewHolder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // Positions inside datas show a photo with a delete button. The last position, when
            // the add tile is counted, shows the add icon.
            if(datas!=null && position<datas.size()){
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==",""+file);
                Glide.with(context).load(file).priority(Priority.HIGH).into(holder.ivimage);
                holder.btdel.setVisibility(View.VISIBLE);
                holder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The file is deleted only inside IMAGE_DIR. Photos from elsewhere stay on
                        // disk and are only removed from the grid.
                        if (file.exists() && file.getAbsolutePath().startsWith(IMAGE_DIR)) { //只删除本应用图片目录中的照片，相册原图保留
                            file.delete();
                        }
                        // Removes by the position captured when the row was bound. The refresh
                        // that follows rebinds every row with current positions.
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }else{
                // The add tile. Its delete button is hidden, so a recycled photo row does not keep
                // showing it.
                Glide.with(context).load(R.mipmap.add_phone).priority(Priority.HIGH).centerCrop().into(holder.ivimage);
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.btdel.setVisibility(View.GONE);
            }


            return convertView;
        }

        /**
         * Caches the image and delete button of one grid cell so getView skips repeated lookups.
         */
        public class ViewHolder {
            public final View root;
            public final ImageView ivimage;
            public final Button btdel;

            public ViewHolder(View root) {
                ivimage =  root.findViewById(R.id.iv_image);
                btdel =  root.findViewById(R.id.bt_del);
                this.root = root;
            }
        }
    }

    /**
     * Uploads one photo as a multipart form and records the outcome in entity, the entry at index
     * i of listPhone. A network failure shows a toast and leaves the entry at "正在上传", so the
     * all-done check never passes until the user taps again.
     */
    private  void sendUpFileRequest(final PhoneEntity entity, final int i) {
        // Builds a new OkHttpClient for each photo, so each upload runs as its own call.
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder build = new MultipartBody.Builder().setType(MultipartBody.FORM);
        build.addFormDataPart("secret", getStringSharePreferences("settings", "md5"))
                .addFormDataPart("modular_name", "Meter_reading");
        // The part is always named "123.png" and typed image/png. The bytes come from the
        // compressed file at entity's path.
        build.addFormDataPart("file", "123.png",
                RequestBody.create(MediaType.parse("image/png"), new File(entity.getPath())));
        MultipartBody mBody = build.build();
        // The value "false" from Constants blocks uploads. The entity is not updated, so the form
        // is never sent until the user taps again.
        if ("false".equals(Constants.getUploadFile())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String mUploadFile = Constants.getUploadFile();
        Request request = new Request.Builder()
                .url(mUploadFile)
                .post(mBody)
                .build();
        // Callbacks run on an OkHttp thread. Entity fields are set there, and the completion check
        // and toasts are posted to the main thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.i("Uploader", "onFailure: " + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An HTTP error status marks the entity as failed and clears its URL, without a
                // toast.
                if (response.isSuccessful()) {
                    final String string = response.body().string();
                    Log.i("code27", string);
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String code = jsonObject.getString("code");
                        final String message = jsonObject.getString("message");
                        // This endpoint reports its status under "code" and "message", unlike the
                        // "result_code" and "msg" used by the form requests.
                        if (code.equals("200")) {
                            JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                            entity.setFlag("上传成功");
                            entity.setPath(jsonObject1.getString("file_url"));
                            entity.setReUrl(jsonObject1.getString("file_url"));
                            entity.setReID("");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The submission fires only when the loop reaches the last
                                    // index and every entry has a URL and the success flag. That
                                    // happens once the last outstanding upload has succeeded, and
                                    // may be seen by two callbacks: submitted lets one submit.
                                    boolean flag = true;
                                    // Example with three photos whose uploads finish in the order
                                    // 2, 0, 1: the first two checks find a missing URL, and the
                                    // third finds all done and submits. Each check sets submitted
                                    // before it submits.
                                    for(int j = 0;j<datas.size();j++){
                                        if(listPhone.get(j).getReUrl() == null || "".equals(listPhone.get(j).getReUrl()) || "null".equals(listPhone.get(j).getReUrl()) || !"上传成功".equals(listPhone.get(j).getFlag())){
                                            flag = false;
                                        }
                                        if(j == datas.size()-1 && flag && !submitted){
                                            submitted = true;
                                            sendOperationInfoRequest();
                                        }
                                    }
                                }
                            });
                        }
                        // A non-"200" code marks the entity as failed, shows the server message
                        // and enables the submit button, so another submit can start all uploads
                        // again.
                        if (!code.equals("200")) {
                            entity.setFlag("上传失败");
                            entity.setReUrl("");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    update.setEnabled(true);
                                    showToast(message);
                                }
                            });

                        }
                    } catch (JSONException e) {
                        // A malformed response also counts as failed. With no toast, the form is
                        // simply never sent.
                        entity.setFlag("上传失败");
                        entity.setReUrl("");
                        e.printStackTrace();
                    }
                } else {
                    entity.setFlag("上传失败");
                    entity.setReUrl("");
                }
            }


        });
    }

    /**
     * Shows the linked equipment, one row per entry, with a delete link. It reads the list
     * reference it was given, so setDatas must be called again after the static field is replaced.
     */
    class MyAdapter extends BaseAdapter{

        private List<EquipmentListEntity> list;

        /**
         * Stores the reference, not a copy, so removing an item here also removes it from whatever
         * list was passed in.
         */
        public void setDatas(List<EquipmentListEntity> list){
            this.list=list;
        }

        @Override
        public int getCount() {
            // Needs setDatas to have been called with a non-null list first. initView does this
            // before attaching the adapter.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if(convertView==null){
                convertView = View.inflate(getApplicationContext(), R.layout.meter_equipment_item, null);
                viewHolder = new ViewHolder();
                viewHolder.number=(TextView) convertView.findViewById(R.id.number);
                viewHolder.del=(TextView)convertView.findViewById(R.id.del);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The row shows the equipment's community name followed directly by its number, with
            // no separator.
            viewHolder.number.setText(list.get(position).getCommunity_name()+list.get(position).getCommunity());
            viewHolder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured at bind time. The refresh that follows
                    // rebinds the remaining rows with their new positions.
                    list.remove(position);
                    myAdapter.setDatas(list);
                    myAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
    /**
     * Caches the number and delete text views of one equipment row for MyAdapter.getView.
     */
    class ViewHolder{

        public TextView del;
        public TextView number;
    }

}
