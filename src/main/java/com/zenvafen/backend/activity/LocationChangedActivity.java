/*
 * Shows a map screen for a location-change request and works in one of two modes, chosen by the
 * "flag" extra: the user can submit a request, or a reviewer can approve or reject one. onCreate
 * starts the map view, then initView reads the intent, wires the buttons and starts continuous
 * AMap location updates. The first successful fix centres the map on the device. Review mode ("m")
 * loads the request details with sendOperationInfoRequest; submit mode marks the community from
 * the intent and posts the current coordinates with sendCreatRequest. The three requests share one
 * pattern: a "false" URL aborts, replies are parsed in the callback, UI work goes through
 * runOnUiThread, and code 203 logs out.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.TaskInfoEntity;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The OnCameraChangeListener callbacks are empty, but the activity registers itself with the map
 * in initView to satisfy the interface.
 */
public class LocationChangedActivity extends BaseActivity implements AMap.OnCameraChangeListener {

    /**
     * Taken from mapView in initView. It holds the current-position marker and the community or
     * request marker.
     */
    private AMap mMap;
    /**
     * The same value is posted under three keys: task_flow_id when loading details, community_id
     * when submitting, and task_id when reviewing.
     */
    private String Tid;
    private TextView mTitle;
    /**
     * "m" selects review mode. Any other value, including null, selects submit mode, because the
     * check is "m".equals(flag).
     */
    private String flag;
    /**
     * Starts from the "lat"/"lng" extras and is overwritten by each successful fix. This is the
     * pair sendCreatRequest posts.
     */
    private double latitude;
    private double longitude;
    /**
     * The community position from the "Clat"/"Clng" extras. It is marked only in submit mode.
     */
    private double Clatitude;
    private double Clongitude;
    private String Cname;
    /**
     * These detail rows are shown only in review mode. initView hides them in submit mode.
     */
    private RelativeLayout rl4;
    private RelativeLayout rl5;
    private RelativeLayout rl6;
    private TextView text_3;
    private TextView text_4;
    private TextView text_5;
    /**
     * In submit mode it must be non-blank before submitting. In review mode it is disabled and
     * filled from the loaded request.
     */
    private EditText remark;
    private MapView mapView;
    private TextView upDate;
    /**
     * Filled from the detail response through setters whose names do not match the JSON keys.
     * "remark" goes to distance, "name" to property name, "time" to property phone, and "content"
     * to address. The getters therefore return those keys.
     */
    private TaskInfoEntity taskInfoEntity;
    /**
     * Holds the yes/no review buttons and is hidden in submit mode.
     */
    private LinearLayout ll1;
    private TextView yes;
    private TextView no;
    /**
     * Set only by the reject dialog. sendUpdateRequest adds it as "remark" only when it is
     * non-empty.
     */
    private String nOremark = "";

    /**
     * mapView.onCreate must receive savedInstanceState before initView calls getMap. The other
     * lifecycle methods forward to the map view in the same way.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_changed);
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops updates and releases the location client before the map view, so no fix arrives
        // after the screen closes.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        mapView.onDestroy();
    }

    /**
     * The lat, lng, Clat and Clng extras go straight into Double.parseDouble, so each must be
     * present and numeric. A missing one gives null, and parseDouble then throws.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("修改定位");
        Intent intent = getIntent();
        Tid = intent.getStringExtra("Tid");
        flag = intent.getStringExtra("flag");
        latitude = Double.parseDouble(intent.getStringExtra("lat"));
        longitude = Double.parseDouble(intent.getStringExtra("lng"));
        Clatitude = Double.parseDouble(intent.getStringExtra("Clat"));
        Clongitude = Double.parseDouble(intent.getStringExtra("Clng"));
        Cname = intent.getStringExtra("Cname");
        rl4 = (RelativeLayout) findViewById(R.id.rl4);
        rl5 = (RelativeLayout) findViewById(R.id.rl5);
        rl6 = (RelativeLayout) findViewById(R.id.rl6);
        text_3 = (TextView) findViewById(R.id.text_3);
        text_4 = (TextView) findViewById(R.id.text_4);
        text_5 = (TextView) findViewById(R.id.text_5);
        remark = (EditText) findViewById(R.id.remark);
        upDate = (TextView) findViewById(R.id.upDate);//发起申请

        ll1 = (LinearLayout) findViewById(R.id.ll1);
        yes = (TextView) findViewById(R.id.yes);
        no = (TextView) findViewById(R.id.no);
        //定位
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is attached before setUpMap starts locating, so the first fix reaches it.
        mLocationClient.setLocationListener(mLocationListener);
        if (mMap == null) {
            mMap = mapView.getMap();
        }
        mMap.setOnCameraChangeListener(this);//设置移动监听
        setUpMap();
        // Review mode hides the submit button, locks the description and fetches the request.
        // Submit mode hides the detail rows and the review buttons.
        if ("m".equals(flag)) {
            upDate.setVisibility(View.GONE);
            remark.setEnabled(false);
            sendOperationInfoRequest();
        } else {
            rl4.setVisibility(View.GONE);
            rl5.setVisibility(View.GONE);
            rl6.setVisibility(View.GONE);
            // Appending "" turns the doubles into strings such as "0.0", so setMapView's empty
            // check always passes on this path.
            setMapView(Clatitude + "", Clongitude + "", Cname);
            ll1.setVisibility(View.GONE);
        }
        upDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed first, so input like "   " counts as empty and only shows
                // the toast.
                if ("".equals(remark.getText().toString().trim())) {
                    Toast.makeText(LocationChangedActivity.this, "请输入情况描述！", Toast.LENGTH_SHORT).show();
                } else {
                    sendCreatRequest();
                }
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//审核通过
                // "2" means approve, following the is_yes convention in sendUpdateRequest.
                sendUpdateRequest("2");
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog dialog;
                AlertDialog.Builder builder = new AlertDialog.Builder(LocationChangedActivity.this);
                final View view1 = View.inflate(LocationChangedActivity.this, R.layout.edit_dialog_l, null);
                builder.setView(view1); //自定义dialog
                // The dialog cannot be cancelled, so only its own yes button closes it.
                builder.setCancelable(false);
                final EditText text = view1.findViewById(R.id.text);
                TextView yes = view1.findViewById(R.id.yes);
                text.setText("");
                dialog = builder.create();
                dialog.show();
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("".equals(text.getText().toString().trim())) {
                            Toast.makeText(LocationChangedActivity.this, "请输入拒绝理由！", Toast.LENGTH_SHORT).show();
                        } else {
                            // Stored in the field because sendUpdateRequest reads the reason from
                            // there, not from a parameter.
                            nOremark = text.getText().toString().trim();
                            sendUpdateRequest("1");//拒绝
                        }
                        // Runs in both branches, so an empty reason closes the dialog, and the
                        // reject button must be pressed again.
                        dialog.dismiss();
                    }
                });

            }
        });


    }

    /**
     * High-accuracy, continuous mode with reverse-geocoded addresses, active Wi-Fi scans and mock
     * locations disabled. With a 2000 ms interval, fixes arrive about every two seconds until
     * onDestroy stops the client.
     */
    private void setUpMap() {
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//可选，是否返回逆地理地址信息
        mLocationOption.setNeedAddress(true);
//可选，是否单次定位
        mLocationOption.setOnceLocation(false);
//可选，是否主动刷新wifi
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
//可选，设置定位间隔
        mLocationOption.setInterval(2000);


//设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
// 开始持续定位
        mLocationClient.startLocation();
    }
    /**
     * Moves the camera to the stored latitude/longitude at zoom 15 and drops a marker there. It
     * runs once, so the marker does not follow later fixes.
     */
    private void centerMarker() {
        // 设置当前地图显示为当前位置
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15));
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(latitude, longitude));
        markerOptions.title("当前位置");
        markerOptions.visible(true);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_openmap_mark)));
        //往地图上添加marker
        mMap.addMarker(markerOptions);
    }

    /**
     * Left empty. Camera moves have no effect on the stored coordinates.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }


    /**
     * Created in initView, started in setUpMap, and stopped and destroyed in onDestroy.
     */
    private AMapLocationClient mLocationClient = null;
    /**
     * "1" until the first successful fix, then "2". For example, a fix at 2 s centres the map; a
     * fix at 4 s only updates latitude/longitude.
     */
    private String flagT = "1";

//声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {

        // A null location or a non-zero error code changes nothing. Errors are only logged with
        // their code and message.
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    amapLocation.getLocationType();//获取定位类型
                    amapLocation.getLatitude();//获取纬度
                    amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);//定位时间
                    amapLocation.getAddress();//地址
                    amapLocation.getCountry();//国家信息
                    amapLocation.getProvince();//省信息
                    amapLocation.getCity();//城市信息
                    amapLocation.getDistrict();//城区信息
                    amapLocation.getStreet();//街道信息
                    amapLocation.getStreetNum();//街道门牌号信息
                    amapLocation.getCityCode();//城市编码
                    amapLocation.getAdCode();//地区编码
                    amapLocation.getAoiName();//获取当前定位点的AOI信息
                    // Each successful fix replaces the coordinates, so a later submit posts the
                    // most recent position.
                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();
                    // 首次定位成功时把地图移到当前位置
                    if("1".equals(flagT)){
                        centerMarker();
                        flagT = "2";
                    }
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * 设置腾讯地图标记
     */
    private void setMapView(final String lat, final String lng, final String name) {
        // Both strings must be non-empty to mark the map. Non-numeric text makes parseDouble throw
        // NumberFormatException.
        if (!StringHelper.isNullOrEmpty(lat) && !StringHelper.isNullOrEmpty(lng)) {
            final com.tencent.tencentmap.mapsdk.maps.model.LatLng userLng = new com.tencent.tencentmap.mapsdk.maps.model.LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions markerOptions = new com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions();
            markerOptions
                    .position(userLng)
                    .title(name)
                    .draggable(true)
                    .icon(com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(LocationChangedActivity.this.getResources(), R.mipmap.mark_icon)))//设置自定义图标
                    .flat(true);
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)))
                    .title(name)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(LocationChangedActivity.this.getResources(), R.mipmap.mark_icon))));
        } else {
            // Reached in review mode when the server returns an empty latitude or longitude.
            Alert("该社区暂未添加位置信息,无法定位");
        }
    }


    /**
     * The loading dialog is dismissed on every path: permission abort, success and network
     * failure. ConcurrentSkipListMap keeps the parameter keys in sorted order.
     */
    private void sendOperationInfoRequest() {
        showLoadingDialog("正在查询,请稍后...");
        final Map<String, String> paramsMap = new ConcurrentSkipListMap<String, String>();
        String ms = getStringSharePreferences("settings", "md5");
        paramsMap.put("secret", ms);
        paramsMap.put("task_flow_id", Tid);
        // Constants returns the string "false" when the feature is not permitted, and a URL
        // otherwise. The same value is then used as the endpoint.
        if ("false".equals(Constants.getErpTaskDetail())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getErpTaskDetail();
        NetUtils.getInstance().postDataAsynToNet(url, paramsMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body is read once into a string, then logged and parsed from that copy.
                String body = response.body().string();
                Log.i("code30", body + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    String code = jsonObject.getString("result_code");
                    // Only 200 counts as success here. getString("data") returns the value's text
                    // whether it arrives as an object or a string, and that text is parsed again.
                    if ("200".equals(code)) {
                        JSONObject job = new JSONObject(jsonObject.getString("data"));
                        taskInfoEntity = new TaskInfoEntity();
                        taskInfoEntity.setDistance(job.getString("remark"));
                        taskInfoEntity.setTask_parent_id(job.getString("task_id"));
                        taskInfoEntity.setLongitude(job.getString("longitude"));
                        taskInfoEntity.setLatitude(job.getString("latitude"));
                        taskInfoEntity.setCommunity_name(job.getString("community_name"));
                        // Only the first element of "content" is used. An empty array throws
                        // JSONException, which the catch below prints, and nothing is shown.
                        JSONObject item = (JSONObject) job.getJSONArray("content").get(0);
                        taskInfoEntity.setProperty_name(item.getString("name"));
                        taskInfoEntity.setProperty_phone(item.getString("time"));
                        taskInfoEntity.setAddress(item.getString("content"));
                        // All view updates and the marker drawing are posted to the UI thread from
                        // the network callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                remark.setText(taskInfoEntity.getAddress());
                                text_3.setText(taskInfoEntity.getCommunity_name());
                                text_4.setText(taskInfoEntity.getProperty_name());
                                text_5.setText(taskInfoEntity.getProperty_phone());
                                setMapView(taskInfoEntity.getLatitude(), taskInfoEntity.getLongitude(), taskInfoEntity.getCommunity_name());
                            }
                        });

                    } else if ("203".equals(code)) {//过期
                        // Code 203 is marked as expired and sends the user through Logout.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(LocationChangedActivity.this);
                            }
                        });
                    } else {
                        // Any other code shows the server's "msg" text.
                        final String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });

                    }
                } catch (JSONException e) {
                    // Parse errors are only printed. The loading dialog was already dismissed
                    // before parsing began.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // On a network failure the dialog is dismissed and a connection toast is posted.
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
     * Posts the latest fix, the trimmed description and Tid as community_id. Code 230 shows the
     * message and closes the screen; other codes only show it.
     */
    private void sendCreatRequest() {
        showLoadingDialog("正在查询,请稍后...");
        final Map<String, String> paramsMap = new ConcurrentSkipListMap<String, String>();
        String ms = getStringSharePreferences("settings", "md5");
        paramsMap.put("secret", ms);
        paramsMap.put("longitude", longitude + "");//经度
        paramsMap.put("latitude", latitude + "");//纬度
        paramsMap.put("remark", remark.getText().toString().trim());//备注
        paramsMap.put("community_id", Tid);//社区id
        if ("false".equals(Constants.getApplyCancel())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getApplyCancel();
        NetUtils.getInstance().postDataAsynToNet(url, paramsMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String body = response.body().string();
                Log.i("code30", body + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    String code = jsonObject.getString("result_code");
                    // "msg" is read before branching, so a reply without it goes to the catch,
                    // even for code 203.
                    final String msg = jsonObject.getString("msg");
                    if ("230".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                // finish runs after the toast is queued, so the message stays
                                // visible as the screen closes.
                                finish();
                            }
                        });

                    } else if ("203".equals(code)) {//过期
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(LocationChangedActivity.this);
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
                // Same failure handling as the detail request: dismiss the dialog, then show a
                // connection toast.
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
     * s is "1" for reject or "2" for approve. Code 205 means success and closes the screen.
     */
    private void sendUpdateRequest(String s) {
        showLoadingDialog("正在查询,请稍后...");
        final Map<String, String> paramsMap = new ConcurrentSkipListMap<String, String>();
        String ms = getStringSharePreferences("settings", "md5");
        paramsMap.put("secret", ms);
        paramsMap.put("task_id", Tid);
        paramsMap.put("is_yes", s);//1-不通过 2-通过
        // Approval normally leaves nOremark as "", so no remark key is sent.
        if (!"".equals(nOremark)) {
            paramsMap.put("remark", nOremark);
        }
        // Same "false"-means-no-permission check, done after the parameters are built.
        if ("false".equals(Constants.getCheckApply())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCheckApply();
        NetUtils.getInstance().postDataAsynToNet(url, paramsMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String body = response.body().string();
                Log.i("code30", body + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    String code = jsonObject.getString("result_code");
                    // "msg" is required before the code is checked, so a reply without it ends in
                    // the catch.
                    final String msg = jsonObject.getString("msg");
                    if ("205".equals(code)) {//操作成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });

                    } else if ("203".equals(code)) {//过期
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(LocationChangedActivity.this);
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
                // On a network failure the loading dialog is dismissed and the connection toast is
                // shown.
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
     * Closes the screen and plays the finish_left animations in place of the default transition.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
