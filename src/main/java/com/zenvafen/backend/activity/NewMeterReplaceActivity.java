/*
 * Runs the meter-replacement screen: on start it loads the meter's details, and on submit it
 * uploads each selected photo, then posts the replacement record once every upload has returned a
 * URL. sendChargeRecordRequest sets ammeter_type, which decides whether the two total-reading rows
 * are shown and checked. The submit click builds listPhone in the same order as datas, so index i
 * refers to the same photo in both lists, and it starts one sendUpFileRequest per photo. Each
 * successful upload callback rechecks all entries on the UI thread, and the submitted flag lets
 * just one of them call sendOperationInfoRequest. The location listener keeps lat and lng current;
 * sendOperationInfoRequest reads them when it builds the record.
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
import com.zenvafen.backend.entity.LabelsDto;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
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
 * 更换电表
 */
public class NewMeterReplaceActivity extends BaseActivity {

    private Dialog dialog;
    private MyAdapter myAdapter;
    private ScrollListView MeterlistView;
    /**
     * Both come from intent extras. Cid tags each upload entry; Mid identifies the meter in both
     * server requests and is passed on to the record screen.
     */
    private String Cid = "";
    private String Mid = "";
    /**
     * Reset to false by each submit click before any upload starts, so a later attempt can submit
     * again.
     */
    private boolean submitted;// 每张图片的回调都会检查，只提交一次
    private TextView mTitle, update, number, Atype;
    private TextView jl;
    /**
     * Replaced by a new list on every successful detail query, not modified in place, so the
     * adapter must be handed the new reference through setDatas.
     */
    private List<LabelsDto> list = new ArrayList<>();
    private ScrollGridView grid1;
    /**
     * 拍照的照片存储位置
     */
    private File tempFile;
    //使用照相机拍照获取图片
    private final int PHOTO_REQUEST_CAREMA = 1;
    //使用相册中的图片
    private final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * 存放照片的文件夹
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";
    /**
     * 照片的名称
     */
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * imgMax comes from the "imgNum" extra and is parsed with Integer.parseInt in initView, so it
     * must be present and numeric. code holds the last scanned barcode text.
     */
    private String imgMax = "0", code = "";
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    /**
     * Photo entries, each a map whose "path" key holds a local file path. The grid adapter holds
     * this same list, so additions and removals show in the grid after a notify.
     */
    private List<Map<String, Object>> datas;
    private EditText numberT;
    private ImageView qrcode1;
    private EditText remark, numberO, numberN, numberOAll, numberNAll;
    /**
     * Rebuilt on each submit click. Entry i describes the photo at datas index i and records its
     * upload flag and returned URL.
     */
    private List<PhoneEntity> listPhone;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * These stay "0.0" until the first successful fix and are sent as they are if no fix ever
     * arrives.
     */
    private String lat = "0.0", lng = "0.0";
    /**
     * "1" means an ordinary meter and "2" a prepaid meter; any other value counts as other. Only
     * "2" adds the old and new total readings to validation and to the submitted record.
     */
    private String ammeter_type = "";//电表类型
    private RelativeLayout rl7_7,rl9_9;
    /**
     * Of all the values read from a successful fix, only latitude and longitude are kept, as
     * decimal strings. Each fix overwrites the previous one, so the record carries the latest
     * position received before submission.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                //解析定位结果
                if (location.getErrorCode() == 0) {
                    location.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    location.getLatitude();//获取纬度
                    location.getLongitude();//获取经度
                    location.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(location.getTime());
                    df.format(date);//定位时间
                    location.getAddress();//地址
                    location.getCountry();//国家信息
                    location.getProvince();//省信息
                    location.getCity();//城市信息
                    location.getDistrict();//城区信息
                    location.getStreet();//街道信息
                    location.getStreetNum();//街道门牌号信息
                    location.getCityCode();//城市编码
                    location.getAdCode();//地区编码
                    location.getAoiName();//获取当前定位点的AOI信息
                    lat = "" + location.getLatitude();
                    lng = "" + location.getLongitude();

                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }
            }
        }
    };
    /**
     * Created during activity construction, so it runs on the main thread. It receives paths from
     * uploadImage's worker thread, so that datas and the grid are changed on the main thread only.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The what value must match the one set in uploadImage; messages with any other value
            // are ignored.
            if (msg.what == 0xaaaaaaaa) {
                photoPath(msg.obj.toString());
            }
        }
    };

    /**
     * 初始化布局
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks every view up with
        // findViewById.
        setContentView(R.layout.activity_new_meter_replace);
        //重置 VmPolicy，避免拍照时文件 Uri 暴露报错
        initPhotoError();
        initView();
    }

    /**
     * Reads the extras, binds views and adapters, starts location updates and wires the click
     * handlers. It calls the detail query last, after the adapter and views that query's callback
     * writes to already exist.
     */
    private void initView() {
        /**
         * 初始化数据
         */
        Intent intent = getIntent();
        Cid = intent.getStringExtra("Cid");
        Mid = intent.getStringExtra("Mid");
        imgMax = intent.getStringExtra("imgNum");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("更换电表");
        number = (TextView) findViewById(R.id.number);
        update = (TextView) findViewById(R.id.update);
        jl = (TextView) findViewById(R.id.jl);
        Atype = (TextView) findViewById(R.id.Atype);
        numberT = (EditText) findViewById(R.id.numberT);
        qrcode1 = (ImageView) findViewById(R.id.qrcode1);
        remark = (EditText) findViewById(R.id.remark);
        numberO = (EditText) findViewById(R.id.numberO);
        numberN = (EditText) findViewById(R.id.numberN);
        grid1 = (ScrollGridView) findViewById(R.id.grid1);
        MeterlistView = (ScrollListView) findViewById(R.id.MeterlistView);
        rl7_7 = findViewById(R.id.rl7_7);
        rl9_9 = findViewById(R.id.rl9_9);
        numberOAll = findViewById(R.id.numberOAll);
        numberNAll = findViewById(R.id.numberNAll);
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        MeterlistView.setAdapter(myAdapter);
        datas = new ArrayList<>();
        // One is added to the photo limit because getCount keeps a slot for the add tile. For
        // example, imgNum "3" gives maxImages 4: two photos show three tiles, including the add
        // tile; three photos show three tiles and no add tile.
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, NewMeterReplaceActivity.this, Integer.parseInt(imgMax) + 1);
        grid1.setAdapter(gridViewAddImgesAdpter);
        // A tap on any tile, photo or add tile, opens the single-choice selector with request code
        // 1. onActivityResult handles the result.
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves focus to the grid, away from any edit text that currently has it.
                grid1.setFocusable(true);
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();
                //图片选择器
                ImageSelector.builder()
                        //使用相机
                        .useCamera(true)
                        //单选
                        .setSingle(true)
                        //预览图片
                        .canPreview(true)
                        .start(NewMeterReplaceActivity.this, 1);
            }
        });
        // The privacy flags are set before the client is created, as the location SDK's consent
        // check expects.
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        // The client constructor declares a checked exception, hence the try.
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        //设置定位参数并启动定位
        setUpMap();
        // Checks the fields in a fixed order and reports only the first one missing: old reading,
        // old total (type "2"), scanned new number, new reading, new total (type "2"), remark, and
        // at least one photo.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(numberO.getText().toString().trim())) {
                    showToast("请填写旧电表度数！");
                } else if ("2".equals(ammeter_type)&&"".equals(numberOAll.getText().toString().trim())) {
                    showToast("请填写旧电表总度数！");
                } else if ("".equals(numberT.getText().toString().trim())) {
                    showToast("请获取新电表编号！");
                } else if ("".equals(numberN.getText().toString().trim())) {
                    showToast("请填写新电表度数！");
                } else if ("2".equals(ammeter_type)&&"".equals(numberNAll.getText().toString().trim())) {
                    showToast("请填写新电表总度数！");
                } else if ("".equals(remark.getText().toString().trim())) {
                    showToast("请填写备注！");
                } else if (datas.size() > 0) {
                    showLoadingDialog("正在提交,请稍后...");
                    // A fresh list for each attempt, so results from an earlier attempt can't
                    // count toward this one.
                    listPhone = new ArrayList<>();
                    submitted = false;
                    for (int i = 0; i < datas.size(); i++) {
                        PhoneEntity phoneEntity = new PhoneEntity();
                        phoneEntity.setCid(Cid);
                        phoneEntity.setType("17");
                        phoneEntity.setTime(new Date(System.currentTimeMillis()));
                        phoneEntity.setNumber("");
                        phoneEntity.setFlag("正在上传");
                        // The compressed copy's path is what gets uploaded, not the original path.
                        phoneEntity.setPath(compressImageS.compressImage(datas.get(i).get("path").toString()));
                        // The id and the inner number are both 1-based, so the first photo gets id
                        // 1 and inner number "1". The type is fixed at "17".
                        phoneEntity.setId(listPhone.size() + 1);
                        phoneEntity.setInnerNum("" + (i + 1));
                        phoneEntity.setHid("");
                        phoneEntity.setPeid("");
                        phoneEntity.setPid("");
                        listPhone.add(phoneEntity);
                        // Passes the entry's 0-based index in listPhone; the callbacks use it to
                        // update exactly this entry.
                        sendUpFileRequest(phoneEntity, listPhone.size() - 1);
                    }
                } else {
                    showToast("请填写上传换表图片！");
                }
            }
        });
        // On Android 6.0 and later, the scan starts only if camera permission is already granted.
        // Otherwise this tap just requests it with request code 0, and the user taps again to
        // scan.
        qrcode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    List<String> permissions = new ArrayList<String>();
                    if (checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.CAMERA);
                    }
                    if (permissions.size() != 0) {
                        requestPermissions(permissions.toArray(new String[permissions.size()]),
                                0);
                    } else {
                        IntentIntegrator integrator = new IntentIntegrator(NewMeterReplaceActivity.this);
                        // CallingActivity is used as the scanning screen. Its result comes back
                        // through onActivityResult with request code IntentIntegrator.REQUEST_CODE.
                        integrator.setCaptureActivity(CallingActivity.class);
                        integrator.setPrompt("扫描条形码");  //底部的提示文字，设为""可以置空
                        integrator.initiateScan();
                    }
                } else {
                    // Before Android 6.0, permissions are granted at install time, so the scan
                    // starts directly.
                    IntentIntegrator integrator = new IntentIntegrator(NewMeterReplaceActivity.this);
                    integrator.setCaptureActivity(CallingActivity.class);
                    integrator.setPrompt("扫描条形码");  //底部的提示文字，设为""可以置空
                    integrator.initiateScan();
                }

            }
        });
        // Opens the replacement history for this meter, passing Mid in the bundle.
        jl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Mid", Mid);
                openActivity(NewMeterRecordActivity.class, bundle);
            }
        });
        sendChargeRecordRequest();

    }


    /**
     * 请求url
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("meterid", Mid);
        String reqUrl;
        // A URL value of "false" means the feature is unavailable. The dialog shown above is
        // dismissed and no request is sent.
        if ("false".equals(Constants.getMeterdetail())) {
            dismissLoadingDialog();
            return;
        }
        reqUrl = Constants.getMeterdetail();
        NetUtils.getInstance().postDataAsynToNet(reqUrl, map, new NetUtils.MyNetCall() {
            /**
             *请求成功
             */
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String getString = response.body().string();
                final String LVersion1 = getString;
                Log.i("code30", LVersion1 + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject ips = new JSONObject(LVersion1);
                    final String code = ips.getString("result_code");
                    final String Msg = ips.getString("msg");
                    // "200" carries data, "203" logs the user out, and any other code shows the
                    // server message.
                    if ("200".equals(code)) {
                        list = new ArrayList<>();
                        JSONObject data = new JSONObject(ips.getString("data"));
                        JSONArray equipments = data.getJSONArray("equipments");
                        final String number = data.getString("number");
                        // Set before the equipment check, so validation follows the type even when
                        // no equipment is returned. The number label, type label and total rows,
                        // however, are updated only in the non-empty branch.
                        ammeter_type = data.getString("ammeter_type");
                        if (equipments.length() > 0) {
                            for (int i = 0; i < equipments.length(); i++) {
                                JSONObject obj = (JSONObject) equipments.get(i);
                                LabelsDto item = new LabelsDto();
                                // Each row shows the "community" and "number" values concatenated,
                                // as MyAdapter.getView does.
                                item.setLabelTitle(obj.getString("community"));
                                item.setLabelId(obj.getString("number"));
                                list.add(item);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (list.size() > 0) {
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                    NewMeterReplaceActivity.this.number.setText(number);
                                    // "1" hides the two total-reading rows, "2" shows them, and
                                    // any other type hides them and is labelled as other.
                                    if ("1".equals(ammeter_type)) {
                                        Atype.setText("普通电表");
                                        rl7_7.setVisibility(View.GONE);
                                        rl9_9.setVisibility(View.GONE);
                                    } else if ("2".equals(ammeter_type)) {
                                        Atype.setText("预付电表");
                                        rl7_7.setVisibility(View.VISIBLE);
                                        rl9_9.setVisibility(View.VISIBLE);
                                    } else {
                                        Atype.setText("其他电表");
                                        rl7_7.setVisibility(View.GONE);
                                        rl9_9.setVisibility(View.GONE);
                                    }
                                }
                            });
                        } else {
                            // Hands the adapter the new empty list, so rows from an earlier query
                            // disappear.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewMeterReplaceActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(Msg);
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
     * Requests a fix every 2000 ms in high-accuracy mode with mock locations refused. Updates
     * continue until onDestroy stops the client.
     */
    private void setUpMap() {
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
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
     * 请求url
     */
    public void sendOperationInfoRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("meterid", Mid);
        map.put("number", numberT.getText().toString().trim());
        map.put("degrees_final", numberO.getText().toString().trim());
        map.put("degrees", numberN.getText().toString().trim());
        map.put("longitude", lng);
        map.put("latitude", lat);
        //地址都传1
        map.put("img_address", "1");
        // The URLs are joined with commas in datas order; for example, the URLs a, b and c become
        // "a,b,c". It reads listPhone at each datas index, so listPhone needs at least as many
        // entries as datas.
        String image = "";
        if (datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                if (i == datas.size() - 1) {
                    String url = listPhone.get(i).getReUrl();
                    image += url;
                } else {
                    String url = listPhone.get(i).getReUrl();
                    image += url + ",";
                }
            }
            map.put("image", image);
        }
        map.put("remark", remark.getText().toString().trim());
        // Total readings are sent for prepaid meters only, matching the extra checks in the submit
        // handler.
        if("2".equals(ammeter_type)){
            map.put("old_all", numberOAll.getText().toString().trim());
            map.put("new_all", numberNAll.getText().toString().trim());
        }
        String reqUrl;
        if ("false".equals(Constants.getChangemeter())) {
            dismissLoadingDialog();
            return;
        }

        reqUrl = Constants.getChangemeter();
        NetUtils.getInstance().postDataAsynToNet(reqUrl, map, new NetUtils.MyNetCall() {
            /**
             *请求成功
             */
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String getString = response.body().string();
                final String LVersion1 = getString;
                Log.i("code30", LVersion1 + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject ips = new JSONObject(LVersion1);
                    final String code = ips.getString("result_code");
                    final String Msg = ips.getString("msg");
                    // On success it shows the server message and closes the screen.
                    if ("200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(Msg);
                                finish();
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewMeterReplaceActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(Msg);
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
     * Closes the screen. Calling overridePendingTransition right after finish applies the given
     * exit animation.
     */
    public void finishAc(View V) {
        list = new ArrayList<>();
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Stops and destroys the location client so periodic fixes stop with the screen.
     */
    @Override
    protected void onDestroy() {
        list = new ArrayList<>();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    class ViewHolder {
        public TextView number;
        public TextView del;
    }

    /**
     * Shows one row per equipment entry. setDatas must be called before the list is displayed,
     * because getCount dereferences the list; initView does this right after creating the adapter.
     */
    class MyAdapter extends BaseAdapter {

        private List<LabelsDto> list;

        public void setDatas(List<LabelsDto> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public LabelsDto getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.meter_equipment_item, null);
                holder = new ViewHolder();
                holder.number = (TextView) convertView.findViewById(R.id.number);
                holder.del = (TextView) convertView.findViewById(R.id.del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Title and id are joined with no separator; for example, "A" and "12" show as "A12".
            holder.number.setText(list.get(position).getLabelTitle() + list.get(position).getLabelId());
            // INVISIBLE hides the delete label but keeps its space in the row layout.
            holder.del.setVisibility(View.INVISIBLE);
            return convertView;
        }
    }

    /**
     * 重置 VmPolicy，避免拍照时文件 Uri 暴露报错
     */
    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installing a policy built with no detections clears the VM-policy checks, so a file URI
        // handed to the camera does not raise FileUriExposedException.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Request code 1 is the image selector. It was started in single mode, so only the
            // first path in "select_result" is used.
            if (requestCode == 1 && data != null) {
                ArrayList<String> images = data.getStringArrayListExtra("select_result");
                uploadImage(images.get(0));
            } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
                // The scanned text is read from the "data" extra set by the capture screen. It
                // goes into the new-meter number field, which the submit check requires.
                IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                //返回的内容就是条形码所包含的内容
                if (data.getStringExtra("data") != null) {
                    code = data.getStringExtra("data");
                    Log.d("code", code);
                    numberT.setText(code);
                } else
                    showToast("未扫描到条形码内容！");
            }
        }
    }

    /**
     * Sends nothing over the network. On a worker thread it logs whether the file exists, creates
     * IMAGE_DIR if it is missing (a single level, via mkdir), then posts the path to handler,
     * which calls photoPath on the main thread.
     */
    private void uploadImage(final String path) {
        new Thread() {
            @Override
            public void run() {
                File file = new File(path);
                File dir = new File(IMAGE_DIR);
                if (file.exists()) {
                    Log.d("images", "源文件存在" + path);
                } else {
                    Log.d("images", "源文件不存在" + path);
                }
                if (!dir.exists()) {
                    dir.mkdir();
                }
                Message message = new Message();
                message.what = 0xaaaaaaaa;
                message.obj = path;
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Appends the path to datas, the list the grid adapter shares, and refreshes the grid so the
     * new photo appears before the add tile.
     */
    public void photoPath(String path) {
        Map<String, Object> photo = new HashMap<String, Object>();
        photo.put("path", path);
        Log.e("我是照片=", "" + photo);
        datas.add(photo);
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }

    /**
     * Grid of selected photos with a trailing add tile while the count is below maxImages. Each
     * photo tile has a delete button.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {
        private List<Map<String, Object>> datas;
        private Context context;
        private LayoutInflater inflater;
        private int maxImages = 0;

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

        public int getCount() {
            // With maxImages 4: 0 photos give count 1 (the add tile alone); 3 photos give count 4,
            // which reaches the limit, so 3 is returned and the add tile is dropped.
            int count = datas == null ? 1 : datas.size() + 1;
            if (count >= maxImages) {
                return datas.size();
            }
            return count;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Swaps the adapter's list reference. After this, changes to the activity's datas field no
         * longer reach the grid unless the same list was passed.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            this.notifyDataSetChanged();
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            /**
             * 这部分代码是非常经典的类似ViewHodler机制
             */
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Positions below the list size are photos; the position equal to the size is the add
            // tile.
            if (datas != null && position < datas.size()) {
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==", "" + file);
                Glide.with(context).load(file).priority(Priority.HIGH).into(viewHolder.ivimage);
                viewHolder.btdel.setVisibility(View.VISIBLE);
                viewHolder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting removes the file from storage only when it lies in IMAGE_DIR;
                        // otherwise just the entry in the grid is removed.
                        if (file.exists() && file.getAbsolutePath().startsWith(new File(IMAGE_DIR).getAbsolutePath() + File.separator)) {
                            file.delete();
                        }
                        // Removes by the position captured when the tile was bound, then refreshes
                        // so the later tiles shift down; for example, deleting position 0 of three
                        // makes the old position 1 the new position 0.
                        datas.remove(position);
                        GridViewAddImgesAdpter.this.notifyDataSetChanged();
                    }
                });
            } else {
                // The add tile shows a bundled drawable and has its delete button removed from
                // layout.
                int resId = R.mipmap.add_phone;
                Glide.with(context).load(resId).priority(Priority.HIGH).centerCrop().into(viewHolder.ivimage);
                viewHolder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                viewHolder.btdel.setVisibility(View.GONE);
            }
            return convertView;
        }

        public class ViewHolder {

            public final ImageView ivimage;
            public final Button btdel;
            public final View root;

            public ViewHolder(View root) {

                this.ivimage = (ImageView) root.findViewById(R.id.iv_image);
                this.btdel = (Button) root.findViewById(R.id.bt_del);
                this.root = root;
            }
        }
    }

    /**
     * Sends one multipart POST per photo, carrying the secret, a fixed module name and the file
     * under the name "123.png" as image/png. id is the entry's index in listPhone; the callbacks
     * use it to record the outcome.
     */
    private void sendUpFileRequest(PhoneEntity entity, final int id) {
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartBody.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
        multipartBody.addFormDataPart("modular_name", "Meter_reading");
        multipartBody.addFormDataPart("file", "123.png", RequestBody.create(MEDIA_TYPE_PNG, new File(entity.getPath())));
        RequestBody requestbody = multipartBody.build();
        String reqUrl;
        // This branch returns before any request is made. The entry keeps its "正在上传" flag, so the
        // all-uploaded check can't pass for this attempt.
        if ("false".equals(Constants.getUploadFile())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }

        reqUrl = Constants.getUploadFile();
        Request request = new Request.Builder()
                .url(reqUrl)
                .post(requestbody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed upload clears the URL, so the batch can't be submitted; a new submit
                // click rebuilds listPhone and uploads every photo again.
                dismissLoadingDialog();
                listPhone.get(id).setFlag("上传失败");
                listPhone.get(id).setReUrl("");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    dismissLoadingDialog();
                    final String getString = response.body().string();
                    final String LVersion1 = getString;
                    Log.i("code27", LVersion1);
                    try {
                        JSONObject ips = new JSONObject(LVersion1);
                        // Upload responses use the keys "code" and "message", unlike the
                        // "result_code" and "msg" keys of the other two requests.
                        final String code = ips.getString("code");
                        final String msg = ips.getString("message");
                        if (code.equals("200")) {
                            JSONObject info = new JSONObject(ips.getString("data"));
                            listPhone.get(id).setFlag("上传成功");
                            // The server URL replaces the local path and is also stored as the URL
                            // that sendOperationInfoRequest joins into the image field.
                            listPhone.get(id).setPath(info.getString("file_url"));
                            listPhone.get(id).setReUrl(info.getString("file_url"));
                            listPhone.get(id).setReID("");
                            NewMeterReplaceActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Submission happens only when every entry has a URL other
                                    // than "" or "null" and is flagged as uploaded. For example,
                                    // with 3 photos the first two successes find a pending entry
                                    // and do nothing; of two that find none pending, submitted
                                    // lets one submit.
                                    Boolean IsFlag = true;
                                    for (int i = 0; i < datas.size(); i++) {
                                        if (listPhone.get(i).getReUrl() == null
                                                || "".equals(listPhone.get(i).getReUrl())
                                                || "null".equals(listPhone.get(i).getReUrl())
                                                || (!"上传成功".equals(listPhone.get(i).getFlag()))) {
                                            IsFlag = false;
                                        }
                                        if (i == datas.size() - 1 && IsFlag && !submitted) {
                                            submitted = true;
                                            sendOperationInfoRequest();
                                        }

                                    }
                                }
                            });

                        }
                        // A non-200 upload marks the entry failed and shows the server message. It
                        // also re-enables the submit button on the UI thread.
                        if (!code.equals("200")) {
                            listPhone.get(id).setFlag("上传失败");
                            listPhone.get(id).setReUrl("");
                            NewMeterReplaceActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    update.setEnabled(true);
                                    showToast(msg);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // An unparseable body counts as a failed upload for this entry.
                        listPhone.get(id).setFlag("上传失败");
                        listPhone.get(id).setReUrl("");
                        e.printStackTrace();
                    }

                } else {
                    // A non-2xx HTTP status closes the response and marks the entry failed without
                    // reading the body.
                    response.close();
                    dismissLoadingDialog();
                    listPhone.get(id).setFlag("上传失败");
                    listPhone.get(id).setReUrl("");
                }
            }
        });
    }

}
