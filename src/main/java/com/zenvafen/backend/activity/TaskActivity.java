/*
 * Shows the details of one community task. It reads the task and community ids and starting
 * coordinates from the launching Intent, starts continuous AMap location updates, and on every
 * resume posts a detail request whose JSON response fills the shared taskInfoEntity and list
 * fields, the header text views and the sub-task list. The four action views and the list rows
 * read that shared state to choose which screen to open or which request to send. Location fixes
 * overwrite latitude and longitude, which later requests send to the server, but only the first
 * fix recenters the map. Network callbacks arrive off the main thread and hand UI work back
 * through runOnUiThread, and in all three requests a result_code of "203" logs the user out.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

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
import com.zenvafen.backend.entity.TaskListEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.DateUtils;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.SpannableStringUtil;
import com.zenvafen.backend.utils.StringHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself on the map as the camera-change listener; both camera callbacks below are
 * empty, so camera movement triggers no work.
 */
public class TaskActivity extends BaseActivity implements AMap.OnCameraChangeListener {
    private TextView mTitle;
    private MapView mapView;
    private ScrollListView listView;
    private AMap mMap;
    private TextView task1;
    private TextView task2;
    private TextView task3;
    private TextView task4;

    /**
     * Sub-task rows from the latest successful detail response. It is replaced as a whole on the
     * UI thread rather than edited in place, and stays null until the first "202" response
     * arrives; MyAdapter and the row click handler both read it directly.
     */
    private List<TaskListEntity> list;
    private TextView text1;
    private TextView address;
    private TextView wy_phone;

    /**
     * Tid, Cid and km come from Intent extras of the same names. Tid is sent as task_id, Cid as
     * community_id in every request, and km is only forwarded to TaskInfoActivity.
     */
    private String Tid;
    private String Cid;
    private String km;
    /**
     * Starts as an empty entity, so a tap before the first detail response sees null getters and
     * falls into each handler's fallback branch; each "202" response replaces it with a freshly
     * filled object.
     */
    private TaskInfoEntity taskInfoEntity = new TaskInfoEntity();
    private MyAdapter myAdapter;
    /**
     * Seeded from the "lat" and "lng" extras in initView, then overwritten by every successful
     * location fix, roughly every 2000 ms given the interval set in setUpMap.
     */
    private double latitude;
    private double longitude;
    private AMapLocationClient mLocationClient = null;
    /**
     * Stays "1" until the first successful fix centers the map, then becomes "2", so later fixes
     * only update the coordinates and never move the camera or add another marker.
     */
    private String flag="1";
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Receives the continuous fixes started in setUpMap; a null location is ignored and a non-zero
     * error code is only logged.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            if (null != aMapLocation) {
                // An error code of 0 marks a usable fix; only then are the stored coordinates
                // replaced.
                if (aMapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    aMapLocation.getLatitude();//获取纬度
                    aMapLocation.getLongitude();//获取经度
                    aMapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定位时间
                    df.format(new Date(aMapLocation.getTime()));
                    aMapLocation.getAddress();//地址
                    aMapLocation.getCountry();//国家信息
                    aMapLocation.getProvince();//省信息
                    aMapLocation.getCity();//城市信息
                    aMapLocation.getDistrict();//城区信息
                    aMapLocation.getStreet();//街道信息
                    aMapLocation.getStreetNum();//街道门牌号信息
                    aMapLocation.getCityCode();//城市编码
                    aMapLocation.getAdCode();//地区编码
                    aMapLocation.getAoiName();//获取当前定位点的AOI信息
                    // These two assignments are the values kept from the fix; the later requests
                    // read them when they build their parameters.
                    latitude = aMapLocation.getLatitude();
                    longitude = aMapLocation.getLongitude();
                    // Example: the first good fix arrives with flag "1", so the map centers and
                    // gets a marker; the fix two seconds later sees "2" and only updates the
                    // coordinates.
                    if ("1".equals(flag)){
                        centerMarker();
                        flag="2";
                    }
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());

                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mapView.onCreate receives the saved state before initView calls getMap, since the map
        // view has to be created before its map is used.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        mapView= (MapView)findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        initView();


    }
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("任务详情");
        Intent intent=getIntent();
        Tid = intent.getStringExtra("Tid");
        Cid = intent.getStringExtra("Cid");
        km = intent.getStringExtra("km");
        // Both extras must be present numeric strings: a missing one makes parseDouble throw
        // NullPointerException and a malformed one NumberFormatException, which would stop
        // onCreate.
        latitude=Double.parseDouble(intent.getStringExtra("lat"));
        longitude=Double.parseDouble(intent.getStringExtra("lng"));
        task1 = (TextView) findViewById(R.id.task1);
        task2 = (TextView) findViewById(R.id.task2);
        task3 = (TextView) findViewById(R.id.task3);
        task4 = (TextView) findViewById(R.id.task4);
        text1 = (TextView) findViewById(R.id.text1);
        address = (TextView) findViewById(R.id.address);
        wy_phone = (TextView) findViewById(R.id.wy_phone);

        listView = (ScrollListView) findViewById(R.id.listView);

        // The privacy display and consent flags are reported to the location SDK before the client
        // below is constructed.
        AMapLocationClient.updatePrivacyShow(getApplicationContext(),true,true );
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        try {
            // The constructor declares a checked exception; it is only printed here, and the
            // listener registration right after assumes the client exists.
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);

        // On the first pass mMap is always null, so this fetches the map from the view that was
        // just created.
        if (mMap == null) {
            mMap = mapView.getMap();
        }

        // setUpMap runs after the client exists because it configures and starts that client.
        mMap.setOnCameraChangeListener(this);
        setUpMap();

        task1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //更换设备
               openActivity(ReplaceEquipmentActivity.class);
            }
        });

        task2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user whose stored "sign" preference is operator_leader gets the apply-cancel
                // request instead of the location screen.
                if ("operator_leader".equals(getStringSharePreferences("settings","sign"))){
                    sendUpdateRequest("2");
                }else if ((taskInfoEntity.getCommunity_name()!=null)&&(!"".equals(taskInfoEntity.getCommunity_name()))){
                    Bundle bundle=new Bundle();
                    bundle.putString("Tid",Cid);
                    bundle.putString("lat", latitude + "");
                    bundle.putString("lng", longitude + "");
                    bundle.putString("Clat",taskInfoEntity.getLatitude());
                    bundle.putString("Clng",taskInfoEntity.getLongitude());
                    bundle.putString("Cname",taskInfoEntity.getCommunity_name());
                    bundle.putString("flag","c");
                    openActivity(LocationChangedActivity.class,bundle);
                    //切换至地点页面

                }else{
                    // Reached when no community name has loaded yet, for example before the first
                    // detail response or after a failed one.
                    showToast("请开启定位后再试！");
                }
            }
        });

        task3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The ammeter_type value picks the flow: "1" opens the meter screen at once, "2"
               // asks the user whether the community has a meter, and anything else, including
               // null before loading, shows a toast.
               if ("1".equals(taskInfoEntity.getAmmeter_type())){
                   Bundle bundle=new Bundle();
                   bundle.putString("Cid",Cid);
                   bundle.putString("lat", taskInfoEntity.getLatitude());
                   bundle.putString("lng", taskInfoEntity.getLongitude());
                   openActivity(MeterActivity.class,bundle);
               }else  if ("2".equals(taskInfoEntity.getAmmeter_type())){
                   AlertDialog.Builder builder = new AlertDialog.Builder(TaskActivity.this);
                   builder.setIcon(R.mipmap.logo);
                   builder.setTitle("选择电表");
                   builder.setMessage("请确认该小区是否有电表!");
                   //设置相关的事件监听
                   builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                       }
                   });
                   // Answering "has meter" sends have_ammeter "2"; a "237" reply then opens
                   // MeterActivity from the request callback.
                   builder.setNeutralButton("有电表",new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                           sendUpdateMeterRequest("2");
                       }
                   });
                   // Answering "no meter" sends have_ammeter "1"; a "237" reply then reloads the
                   // task details instead.
                   builder.setNegativeButton("无电表",new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                           sendUpdateMeterRequest("1");
                       }
                   });
                   builder.show();
               }else {
                   showToast("该社区未查询到电表！");
               }
            }
        });

        task4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs a non-empty love_care_id from the detail response. The whole entity is
                // passed serialized, and love_care_id is passed as "Tid".
                if ((taskInfoEntity.getLove_care_id()!=null)&&(!"".equals(taskInfoEntity.getLove_care_id()))){
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("list",taskInfoEntity);
                    bundle.putString("Tid",taskInfoEntity.getLove_care_id());
                    bundle.putString("Cid",Cid);
                    openActivity(CommunityImgTaskActivity.class,bundle);
                }else{
                    showToast("请获取正确的任务信息！");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // The details are fetched again each time the screen returns to the foreground, so changes
        // made in child screens show up here.
        sendOperationInfoRequest();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client is stopped, its listener removed and the client destroyed before the
        // map view is destroyed, so no further fixes call centerMarker.
        mLocationClient.stopLocation();
        mLocationClient.unRegisterLocationListener(mLocationListener);
        mLocationClient.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map state goes into the same bundle that onCreate later hands to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Options are set to high-accuracy mode with address lookup, continuous fixes every 2000
        // ms, active Wi-Fi scanning and mock locations refused. startLocation is called last so
        // the first fix already uses them.
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        //持续定位，不只获取一次定位结果
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();

    }

    //在个人当前位置添加标记，并将地图移动到该位置
    private void centerMarker() {
        // Zoom level 15 is applied in the same camera move that centers the map on the stored
        // coordinates.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,longitude),15));//将目标地点移动到中心
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(latitude,longitude));
        markerOption.title("当前位置");
        markerOption.visible(true);
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.icon_openmap_mark)));//可以使用自定义的图标
        // Because of the flag check in the listener, this marker is added at most once per screen
        // instance.
        mMap.addMarker(markerOption);
    }

    /**
     * Takes the community's coordinates as strings. A null or empty value in either one shows an
     * alert instead; non-numeric text makes parseDouble throw NumberFormatException.
     */
    private void setMapView(String latitude,String longitude,String Address)  {
        if (!StringHelper.isNullOrEmpty(latitude)&&!StringHelper.isNullOrEmpty(longitude)){
            com.tencent.tencentmap.mapsdk.maps.model.LatLng currentPosition = new com.tencent.tencentmap.mapsdk.maps.model.LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions options = new com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions();//标记的属性
            options.position(currentPosition);//标的位置
            options.title(Address);//标的名称
            options.draggable(true);//标可拖拽
            //标的图标
            options.icon(com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.mark_icon)));
            options.flat(true);//标贴图不跟随地图旋转
        }else{
            Alert("该社区暂未添加位置信息,无法定位");
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }
    /**
     * Posts the user's meter answer for this community. On "237" the type decides what comes next:
     * "2" opens MeterActivity and "1" reloads the details. "203" logs out, and any other code
     * toasts the server message.
     */
    private void sendUpdateMeterRequest(final String type) {
        showLoadingDialog("正在查询,请稍后...");
        // The skip-list map keeps its keys in ascending order, so the body is built as
        // community_id, have_ammeter, secret no matter what order they are put in.
        Map<String, String> kevValuse=new ConcurrentSkipListMap<>();
        // The secret is the "md5" value stored in the "settings" preferences.
        kevValuse.put("secret",getStringSharePreferences("settings","md5"));
        kevValuse.put("have_ammeter",type);
        kevValuse.put("community_id",Cid);
        // An endpoint value of "false" from Constants is treated as no permission. The request is
        // abandoned after the loading dialog is closed.
        if ("false".equals(Constants.getJudgeAmmeter())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getJudgeAmmeter();
        NetUtils.getInstance().postDataAsynToNet(url, kevValuse, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body is read here on the network callback thread, and it can be read only
                // once.
                String result = response.body().string();
                Log.i("code30",result+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object=new JSONObject(result);
                    String code = object.getString("result_code");
                    // Both result_code and msg must be present in the JSON. If either is missing,
                    // a JSONException is thrown and caught below, and no branch runs; the loading
                    // dialog is already closed by then.
                    String msg=object.getString("msg");
                    switch (code) {
                        case "237":
                            // The callback is not on the main thread, so opening a screen or
                            // reloading is posted back to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if ("2".equals(type)){
                                        Bundle bundle=new Bundle();
                                        bundle.putString("Cid",Cid);
                                        bundle.putString("lat", taskInfoEntity.getLatitude());
                                        bundle.putString("lng", taskInfoEntity.getLongitude());
                                        openActivity(MeterActivity.class,bundle);
                                    }else {
                                        sendOperationInfoRequest();
                                    }

                                }
                            });
                            break;
                        case "203":
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(TaskActivity.this);
                                }
                            });
                            break;
                        default:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                            break;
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
     * Posts the current coordinates, an empty remark and the community id to the apply-cancel
     * endpoint. Both "230" and unrecognized codes show the server's msg, and "203" logs out.
     */
    private void sendUpdateRequest(String type) {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> keyValues = new ConcurrentSkipListMap<String, String>();
        keyValues.put("secret", getStringSharePreferences("settings","md5"));
        // The doubles are turned into text by string concatenation, for example 39.9042 becomes
        // "39.9042"; before any fix these are still the values from the Intent.
        keyValues.put("longitude", ""+longitude);
        keyValues.put("latitude", ""+latitude);
        keyValues.put("remark", "");
        keyValues.put("community_id", Cid);
        // Uses the same "false" permission convention as the meter request, checked after the map
        // is filled.
        if ("false".equals(Constants.getApplyCancel())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getApplyCancel();
        NetUtils.getInstance().postDataAsynToNet(url, keyValues, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is closed before the body is parsed, so a parse failure leaves no
                // dialog behind.
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("result_code");
                    String msg = object.getString("msg");
                    switch (code) {
                        case "230":
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                            break;
                        case "203":
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(TaskActivity.this);
                                }
                            });
                            break;
                        default:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                            break;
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
     * Loads the task and community details for Tid and Cid with the current coordinates. Only
     * "202" fills the screen; "203" logs out, and any other code toasts the msg field.
     */
    private void sendOperationInfoRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> keyValues = new ConcurrentSkipListMap<String, String>();
        keyValues.put("secret", getStringSharePreferences("settings","md5"));
        // A missing "Tid" extra leaves this null.
        keyValues.put("task_id",Tid);
        keyValues.put("community_id",Cid);
        keyValues.put("longitude", longitude+"");
        keyValues.put("latitude", latitude+"");
        if ("false".equals(Constants.getCommunityTaskDetail())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCommunityTaskDetail();
        NetUtils.getInstance().postDataAsynToNet(url, keyValues, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body is consumed once here; the whole parse below runs on the network
                // thread, and only the view updates are posted.
                String result = response.body().string();
                Log.i("code30",result+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object=new JSONObject(result);
                    String code = object.getString("result_code");
                    if("202".equals(code)) {
                        final List<TaskListEntity> newList=new ArrayList<>();
                        // Reading "data" with getString and parsing it again works whether the
                        // server sends a nested object or an object encoded as a JSON string.
                        JSONObject obj=new JSONObject(object.getString("data"));
                        // Each listed key must exist, because getString throws on a missing key.
                        // That aborts the parse before the UI post, so the list and the views keep
                        // their previous contents.
                        taskInfoEntity =new TaskInfoEntity();
                        taskInfoEntity.setCommunity_name(obj.getString("community_name"));
                        taskInfoEntity.setLongitude(obj.getString("longitude"));
                        taskInfoEntity.setLatitude(obj.getString("latitude"));
                        taskInfoEntity.setProvince(obj.getString("province"));
                        taskInfoEntity.setCity(obj.getString("city"));
                        taskInfoEntity.setArea(obj.getString("area"));
                        taskInfoEntity.setAddress(obj.getString("address"));
                        taskInfoEntity.setSale_name(obj.getString("sale_name"));
                        taskInfoEntity.setSale_phone(obj.getString("sale_phone"));
                        taskInfoEntity.setProperty_name(obj.getString("property_name"));
                        taskInfoEntity.setProperty_phone(obj.getString("property_phone"));
                        taskInfoEntity.setDistance(obj.getString("distance"));
                        taskInfoEntity.setTask_parent_id(obj.getString("task_parent_id"));
                        taskInfoEntity.setLove_care_id(obj.getString("love_care_id"));
                        taskInfoEntity.setAmmeter_type(obj.getString("ammeter_type"));
                        // An empty task_list array produces an empty list, and the list view then
                        // shows no rows.
                        JSONArray jsonArray=obj.getJSONArray("task_list");
                        for (int j=0;j<jsonArray.length();j++){
                            JSONObject obj1= (JSONObject) jsonArray.get(j);
                            TaskListEntity taskListEntity=new TaskListEntity();
                            taskListEntity.setTask_son_id(obj1.getString("task_son_id"));
                            taskListEntity.setTitle(obj1.getString("title"));
                            taskListEntity.setDescription(obj1.getString("description"));
                            taskListEntity.setUrgent(obj1.getString("urgent"));
                            taskListEntity.setType(obj1.getString("type"));
                            taskListEntity.setPast_timestamp(obj1.getString("past_timestamp"));
                            taskListEntity.setBegin_timestamp(obj1.getString("begin_timestamp"));
                            newList.add(taskListEntity);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The list is swapped on the UI thread before the new adapter is
                                // attached, so getCount and getView read the fresh rows.
                                list=newList;
                                text1.setText(taskInfoEntity.getCommunity_name());
                                address.setText(taskInfoEntity.getAddress());
                                // The property name and phone are joined into one string with no
                                // separator and handed to SpannableStringUtil.setTelUrl for the
                                // wy_phone view.
                                SpannableStringUtil.setTelUrl(TaskActivity.this,wy_phone,taskInfoEntity.getProperty_name()+taskInfoEntity.getProperty_phone());
                                // A new adapter is built for every response rather than refreshing
                                // the old one.
                                myAdapter = new MyAdapter();
                                listView.setAdapter(myAdapter);
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        // A row's type decides where it leads: "1" opens
                                        // MainTaskActivity, "2" and "3" open TaskInfoActivity, "5"
                                        // runs the meter flow, and any other value opens
                                        // CommunityImgTaskActivity.
                                        if ("1".equals(list.get(i).getType())) {
                                            Bundle bundle=new Bundle();
                                            bundle.putString("Tid",list.get(i).getTask_son_id());
                                            bundle.putString("Cid",Cid);
                                            bundle.putString("lat", taskInfoEntity.getLatitude());
                                            bundle.putString("lng", taskInfoEntity.getLongitude());
                                            openActivity(MainTaskActivity.class,bundle);
                                        } else if ("2".equals(list.get(i).getType())) {
                                            Bundle bundle=new Bundle();
                                            bundle.putSerializable("list",taskInfoEntity);
                                            bundle.putString("dis",list.get(i).getDescription());
                                            bundle.putString("Cid",Cid);
                                            bundle.putString("Tid",list.get(i).getTask_son_id());
                                            bundle.putString("lat", taskInfoEntity.getLatitude());
                                            bundle.putString("lng", taskInfoEntity.getLongitude());
                                            bundle.putString("km",km);
                                            openActivity(TaskInfoActivity.class,bundle);
                                        }  else if ("3".equals(list.get(i).getType())) {
                                            Bundle bundle=new Bundle();
                                            bundle.putSerializable("list",taskInfoEntity);
                                            bundle.putString("dis",list.get(i).getDescription());
                                            bundle.putString("Tid",list.get(i).getTask_son_id());
                                            bundle.putString("Cid",Cid);
                                            bundle.putString("lat", taskInfoEntity.getLatitude());
                                            bundle.putString("lng", taskInfoEntity.getLongitude());
                                            bundle.putString("km",km);
                                            openActivity(TaskInfoActivity.class,bundle);
                                        }  else if ("5".equals(list.get(i).getType())) {
                                           // The same ammeter_type check as the task3 button, so a
                                           // meter row and that button behave alike.
                                           if ("1".equals(taskInfoEntity.getAmmeter_type())){
                                               Bundle bundle=new Bundle();
                                               bundle.putString("Cid",Cid);
                                               bundle.putString("lat", taskInfoEntity.getLatitude());
                                               bundle.putString("lng", taskInfoEntity.getLongitude());
                                               openActivity(MeterActivity.class,bundle);
                                           }else  if ("2".equals(taskInfoEntity.getAmmeter_type())){
                                               AlertDialog.Builder builder = new AlertDialog.Builder(TaskActivity.this);
                                               builder.setIcon(R.mipmap.logo);
                                               builder.setTitle("选择电表");
                                               builder.setMessage("请确认该小区是否有电表!");
                                               //设置相关的事件监听
                                               builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which) {
                                                       dialog.dismiss();
                                                   }
                                               });
                                               builder.setNeutralButton("有电表",new DialogInterface.OnClickListener() {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which) {
                                                       dialog.dismiss();
                                                       sendUpdateMeterRequest("2");
                                                   }
                                               });
                                               builder.setNegativeButton("无电表",new DialogInterface.OnClickListener() {
                                                   @Override
                                                   public void onClick(DialogInterface dialog, int which) {
                                                       dialog.dismiss();
                                                       sendUpdateMeterRequest("1");
                                                   }
                                               });
                                               builder.show();
                                           }else {
                                               showToast("该社区没有电表！");
                                           }

                                        } else {
                                            // The fallback passes the sub-task id as "Tid", where
                                            // the task4 button passes love_care_id.
                                            Bundle bundle=new Bundle();
                                            bundle.putSerializable("list",taskInfoEntity);
                                            bundle.putString("Tid",list.get(i).getTask_son_id());
                                            bundle.putString("Cid",Cid);
                                            openActivity(CommunityImgTaskActivity.class,bundle);
                                        }

                                    }
                                });

                                // Runs last, after the text and list are filled, with the
                                // community's own coordinates and name rather than the device's
                                // position.
                                setMapView(taskInfoEntity.getLatitude(),taskInfoEntity.getLongitude(),taskInfoEntity.getCommunity_name());
                            }
                        });

                    }else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(TaskActivity.this);
                            }
                        });
                    }else{
                        // Here msg is read only in the error branch, so a "202" or "203" reply
                        // without msg still gets handled.
                        final String msg = object.getString("msg");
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
                // On transport failure the dialog is closed and the previous data stays on screen.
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
     * *函数作用：关闭activity
     * *参数：@param view返回键
     */
    public void finishAc(View view) {
        // overridePendingTransition follows finish so that the exit uses the custom left-slide
        // animations.
        finish(); // 关闭当前页面
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
    /**
     * Reads the activity's list field directly. It is attached only after list has been assigned,
     * so getCount never sees null.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public TaskListEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the item id; the rows have no stable ids.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder=null;
            // A recycled row view already carries its ViewHolder in its tag, so the inflate and
            // findViewById calls run only for new rows.
            if (view==null){
                view=View.inflate(getApplicationContext(), R.layout.erp_task_item,null);
                holder=new ViewHolder();
                holder.Tname=(TextView)view.findViewById(R.id.Tname);
                holder.Tdata=(TextView)view.findViewById(R.id.Tdata);
                holder.Ttime=(TextView)view.findViewById(R.id.Ttime);
                holder.Tlev=(TextView)view.findViewById(R.id.Tlev);
                holder.info=(TextView)view.findViewById(R.id.info);
                view.setTag(holder);
            }else{
                holder=(ViewHolder)view.getTag();
            }
            holder.Tname.setText(list.get(i).getTitle());
            // The past_timestamp string is formatted by DateUtils.timeslashData and given a
            // timeout suffix.
            holder.Tdata.setText(DateUtils.timeslashData(list.get(i).getPast_timestamp())+"超时");
            // Only urgent "1" is shown as normal; any other value, including null, is shown as
            // urgent.
            if ("1".equals(list.get(i).getUrgent())){
                holder.Tlev.setText("普通");
            }else{
                holder.Tlev.setText("加急");
            }
            return view;
        }
    }

     /**
      * Holds the row's text views so recycled rows skip the lookups; getView fills Tname, Tdata
      * and Tlev.
      */
     class ViewHolder {
        public TextView Tname;
        public TextView Tdata;
         public TextView Ttime;
        public TextView Tlev;
        public TextView info;
    }
}
