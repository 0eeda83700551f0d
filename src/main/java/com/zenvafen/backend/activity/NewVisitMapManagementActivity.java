/*
 * Shows a map centred on the device's position, draws community points fetched from the server as
 * grouped marker overlays, and lets the user report a point or create a new one. The flow starts
 * in initView, which sets up the map, the location client and every listener. Each location fix
 * stores latitude and longitude, asks the geocoder web service for city and district, and moves
 * the location dot. The first usable fix also loads the points and enables the create button. A
 * long press reverse-geocodes the last map centre into a naming dialog that leads to
 * sendCreateRequest, while tapping a marker offers sendIsClockRequest.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapLayer;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MultiPoint;
import com.baidu.mapapi.map.MultiPointItem;
import com.baidu.mapapi.map.MultiPointOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.VisitMarkerEntity;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state is shared between the UI thread and network callbacks: coordinates, city and area
 * are written by callbacks, and list and points are replaced only inside runOnUiThread.
 */
public class NewVisitMapManagementActivity extends BaseActivity {

    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    /**
     * Created in initView and then configured by setLocation; both steps must happen before
     * start() is called.
     */
    public LocationClient mLocationClient = null;  //定位相关
    private MyLocationListener myListener = new MyLocationListener();  //定位相关
    private MyLocationConfiguration mLocationConfiguration;   //定位相关
    /**
     * Overwritten on every fix and read by every request, so requests always use the most recent
     * fix; 0.0 until the first fix arrives.
     */
    private double latitude;  //定位到的纬度
    private double longitude; //定位到的经度
    /**
     * Stays "0" until a fix with non-zero coordinates arrives, then becomes "1" so the point load
     * and create-button wiring happen once.
     */
    private String flag = "0";  //判断是否为第一次定位
    private TextView home;
    /**
     * Parallel to points: entry i here describes the coordinate at index i there, and both are
     * replaced together so the indices stay aligned.
     */
    private List<VisitMarkerEntity> list;
    private List<LatLng> points;
    private TextView create;
    private GeoCoder mCoder;
    /**
     * Coordinate of the point being created, sent as dot_location; set on long press from
     * centerlatLng.
     */
    private LatLng pressLatLng;
    /**
     * Address from the last successful reverse geocode, shown in the create confirmation message.
     */
    private String addressT = "";
    /**
     * Map target recorded each time a map move finishes; long press uses it instead of the pressed
     * point.
     */
    private LatLng centerlatLng;
    /**
     * city and area are filled from the geocoder response and handed to the select-list screen;
     * they stay empty if no successful response has arrived.
     */
    private String city = "";
    private String area = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_visit_map_management);
        initView();
    }

    /**
     * Order matters here: the client must exist before setLocation calls setLocOption on it, and
     * start() comes only after the options and the location layer are configured.
     */
    private void initView() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        home = (TextView) findViewById(R.id.home);
        create = (TextView) findViewById(R.id.create);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBaiduMap = mMapView.getMap();
        MapStatus.Builder builder = new MapStatus.Builder();
        // Fixed initial zoom of 16.5; the centre is later driven by the FOLLOWING location mode.
        builder.zoom(16.5f);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        mMapView.showZoomControls(false);

        try {
            // Privacy consent is set before the LocationClient is constructed.
            LocationClient.setAgreePrivacy(true);
            mLocationClient = new LocationClient(getApplicationContext());
            //声明LocationClient类
            mLocationClient.registerLocationListener(myListener);
            //注册监听函数
            //开启定位图层
            mBaiduMap.setMyLocationEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //定位相关
        setLocation();  //设置定位参数相关信息

        //定位相关
        mLocationConfiguration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING, true, null);
        // FOLLOWING keeps the map centred on each new location, true enables the direction arrow,
        // and null keeps the SDK's default location icon.
        mBaiduMap.setMyLocationConfiguration(mLocationConfiguration);
        // Taps on the location dot are not handled as layer clicks.
        mBaiduMap.setLayerClickable(MapLayer.MAP_LAYER_LOCATION, false);

        //定位相关
        mLocationClient.start();

        //添加上点击事件
        mBaiduMap.setOnMultiPointClickListener(new BaiduMap.OnMultiPointClickListener() {
            @Override
            public boolean onMultiPointClick(MultiPoint pointOptions, final MultiPointItem mapPoi) {
                // Stay empty when no stored point matches the tapped item, giving a dialog with a
                // blank title.
                String name = "";
                String address = "";
                // Compares with == (reference identity) against the points list; when several
                // entries match, the last one wins.
                for (int i = 0; i < points.size(); i++) {
                    if (points.get(i) == mapPoi.getPoint()) {
                        name = list.get(i).getName();
                        address = list.get(i).getAddress();
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(NewVisitMapManagementActivity.this);
                builder.setIcon(R.mipmap.logo);
                builder.setCancelable(false);
                builder.setTitle(name);
                // Message is the address immediately followed by the name.
                builder.setMessage(address + name);
                builder.setPositiveButton("上报位置错误", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item's title holds the entity id set when markers are built, so the
                        // report is keyed by that id.
                        sendIsClockRequest(mapPoi.getTitle());
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                // Returning true marks the click as consumed.
                return true;
            }
        });

        //添加地图长点击事件
        mBaiduMap.setOnMapLongClickListener(listener);

        //添加地图移动事件
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Keeps the latest map centre after each pan or zoom, so a long press always
                // refers to the centre of the current view.
                centerlatLng = mapStatus.target;
            }
        });
        // 初始化地理编码模块，注册编码结果监听事件
        mCoder = GeoCoder.newInstance();
        // Reverse-geocode results from long presses are delivered to listenerT.
        mCoder.setOnGetGeoCodeResultListener(listenerT);
    }

    //定位相关
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // Stored before anything else so sendBaiduRequest and the later requests see this fix.
            latitude = bdLocation.getLatitude();
            longitude = bdLocation.getLongitude();
            bdLocation.getRadius();    //获取定位精度，默认值为0.0

            // Runs on every fix, so city and area are refreshed each period, not just once.
            sendBaiduRequest();

            bdLocation.getCoorType();
            //获取经纬度坐标类型，以LocationClientOption中设置过的坐标类型为准
            bdLocation.getLocType();
            //获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的说明
            //Receive Location
            if (bdLocation == null || mMapView == null) {
                return;
            }
            // Pushes accuracy radius, heading and position to the location layer; under FOLLOWING
            // mode the map recentres on it.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(bdLocation.getDirection()).latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            if ("0".equals(flag)) {  //第一次定位
                // A coordinate of exactly 0.0 is treated as no position; flag then stays "0" and
                // the next fix tries again.
                if (latitude != 0.0 && longitude != 0.0) {  //判断是否有定位到位置
                    // Loads the points around this first fix and draws them.
                    sendOperationInfoRequest();

                    // The create button gets its listener only here, so taps before the first
                    // usable fix do nothing.
                    create.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("flag", "Z");
                            bundle.putString("city", city);
                            bundle.putString("area", area);
                            // Despite its key, this carries the current fix, not the map centre,
                            // as "longitude,latitude"; longitude 116.4 and latitude 39.9 give
                            // "116.4,39.9".
                            bundle.putString("centerlatLng", longitude + "," + latitude);
                            openActivity(NewVisitMapSelectListActivity.class, bundle);
                        }
                    });
                    // Later fixes only refresh the dot and city data.
                    flag = "1";
                }
            }
        }
    }

    /**
     * Forward geocoding is not used; only reverse results from long presses drive the create flow.
     */
    OnGetGeoCoderResultListener listenerT = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            //获取点击的坐标地址
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                addressT = result.getAddress();
                result.getCityCode();

                AlertDialog.Builder builder = new AlertDialog.Builder(NewVisitMapManagementActivity.this);
                // The edit_dialog_n layout must provide the ids text, yes and no used below.
                View view = View.inflate(NewVisitMapManagementActivity.this, R.layout.edit_dialog_n, null);
                builder.setView(view);
                builder.setCancelable(false);

                TextView yes, no;
                EditText text;
                text = (EditText) view.findViewById(R.id.text);
                yes = (TextView) view.findViewById(R.id.yes);
                no = (TextView) view.findViewById(R.id.no);
                AlertDialog dialog = builder.create();
                // The custom yes and no views do not dismiss the dialog on their own, so each
                // handler dismisses it explicitly.
                dialog.show();

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A blank or whitespace-only name shows a toast and leaves the dialog open
                        // for another try.
                        if ("".equals(text.getText().toString().trim())) {
                            showToast("请输入社区名称");
                            return;
                        }
                        dialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(NewVisitMapManagementActivity.this);
                        builder.setIcon(R.mipmap.logo);
                        builder.setCancelable(false);
                        builder.setTitle("新建社区点位");
                        builder.setMessage("是否在" + addressT + "位置新建名为" + text.getText().toString().trim() + "社区？");
                        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The trimmed name is sent with the pressLatLng stored by the long
                                // press.
                                sendCreateRequest(text.getText().toString().trim());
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

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
    };

    /**
     * The pressed coordinate passed in is not used; the point comes from the last recorded map
     * centre.
     */
    BaiduMap.OnMapLongClickListener listener = new BaiduMap.OnMapLongClickListener() {
        @Override
        public void onMapLongClick(LatLng latLng) {
            //长按点
            pressLatLng = centerlatLng;   //使用地图中心点坐标

            // Asks for the address around the point within a 500 m radius; the answer arrives
            // asynchronously in listenerT.
            mCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(pressLatLng)
                    .newVersion(1)
                    .radius(500));


        }
    };


    /**
     * Equatorial Earth radius in metres, 6378137, as used by WGS84.
     */
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * Degrees to radians: 180 gives π and 90 gives π/2.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * 计算两点之间的距离，返回距离，单位：米
     *
     * @param lon1
     * @param lat1
     * @param lon2
     * @param lat2
     */
    public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lon1) - rad(lon2);
        // For points one degree of latitude apart on the same meridian, a is about 0.0174533 rad
        // and s equals a, so the distance is about 111319.49 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds to four decimal places, for example 111319.490833 becomes 111319.4908.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    /**
     * Reports the tapped point as wrongly placed, sending its id as library_id with the stored
     * secret.
     */
    private void sendIsClockRequest(final String huanxinid) {
        showLoadingDialog("正在查询,请稍后...");
        // A sorted map, so the form parameters are iterated in key order.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        // The secret comes from the "md5" entry of the "settings" preferences.
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("library_id", huanxinid);

        // The configured endpoint is the literal "false" when the user lacks this permission;
        // otherwise it is the URL to post to.
        if ("false".equals(Constants.getLibraryReported())) {
            showToast("没有该功能的权限！");
            // The loading dialog is dismissed before returning, since no callback will arrive to
            // do it.
            dismissLoadingDialog();
            return;
        }
        final String url = Constants.getLibraryReported();
        // Callbacks do their UI work through runOnUiThread, as the handlers below show.
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String responseStr = response.body().string();
                Log.i("code30", responseStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject mJSONObject = new JSONObject(responseStr);
                    // A missing result_code or msg throws JSONException; it is only logged, so the
                    // user sees no message.
                    final String result_code = mJSONObject.getString("result_code");
                    final String msg = mJSONObject.getString("msg");

                    // 201 is success, 203 means the session needs a new login, and any other code
                    // shows the server's msg.
                    if ("201".equals(result_code)) { //请求成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    } else if ("203".equals(result_code)) {  //请先登录账号
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitMapManagementActivity.this);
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
     * Creates a point named name at pressLatLng; on code 208 it can call itself again with a new
     * name from the follow-up dialog.
     */
    private void sendCreateRequest(final String name) {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        // Sent as "longitude,latitude", the same order used for location in
        // sendOperationInfoRequest.
        map.put("dot_location", pressLatLng.longitude + "," + pressLatLng.latitude);
        map.put("name", name);

        if ("false".equals(Constants.getBuildDot())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        final String url = Constants.getBuildDot();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String responseStr = response.body().string();
                Log.i("code30", responseStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject mJSONObject = new JSONObject(responseStr);
                    final String result_code = mJSONObject.getString("result_code");
                    final String msg = mJSONObject.getString("msg");

                    // On success the map is cleared and the points are reloaded, so the new point
                    // appears with the server's data.
                    if ("201".equals(result_code)) { //请求成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                mBaiduMap.clear();
                                sendOperationInfoRequest();
                            }
                        });
                    } else if ("203".equals(result_code)) {  //请先登录账号
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitMapManagementActivity.this);
                            }
                        });
                    } else if ("208".equals(result_code)) {
                        JSONObject info = new JSONObject(mJSONObject.getString("library_info"));
                        final String nameT = info.getString("name");
                        final String address = info.getString("address");
                        final String dis = info.getString("dis");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(NewVisitMapManagementActivity.this);
                                View view = View.inflate(NewVisitMapManagementActivity.this, R.layout.edit_dialog_j, null);
                                builder.setView(view);
                                builder.setCancelable(false);

                                TextView text3, text2, yes, no, text1;
                                final EditText text0;
                                text0 = (EditText) view.findViewById(R.id.text0);
                                text1 = (TextView) view.findViewById(R.id.text1);
                                text2 = (TextView) view.findViewById(R.id.text2);
                                text3 = (TextView) view.findViewById(R.id.text3);
                                yes = (TextView) view.findViewById(R.id.yes);
                                no = (TextView) view.findViewById(R.id.no);

                                text1.setText("社区名称：" + nameT);
                                text2.setText("社区地址：" + address);
                                text3.setText("距离：" + dis);

                                // The cancel view is made visible here, which the layout may hide
                                // by default.
                                no.setVisibility(View.VISIBLE);

                                final AlertDialog dialog = builder.create();
                                dialog.show();

                                yes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if ("".equals(text0.getText().toString().trim())) {
                                            showToast("请输入社区名称后再进行提交！");
                                            return;
                                        }
                                        // Resubmits at the same pressLatLng; another 208 opens
                                        // another dialog of this kind.
                                        sendCreateRequest(text0.getText().toString().trim());
                                        dialog.dismiss();
                                    }
                                });

                                no.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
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
     * Loads the points near the current fix and redraws every marker group and the range circle.
     */
    private void sendOperationInfoRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        // The current fix as "longitude,latitude", with type fixed at "1".
        map.put("location", longitude + "," + latitude);
        map.put("type", "1");

        if ("false".equals(Constants.getMapHome())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        final String url = Constants.getMapHome();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String responseStr = response.body().string();
                Log.i("code30", responseStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject mJSONObject = new JSONObject(responseStr);
                    final String result_code = mJSONObject.getString("result_code");


                    if ("201".equals(result_code)) { //请求成功

                        // Built in local lists on the callback thread and swapped into the fields
                        // only on the UI thread, so the marker click handler never sees a
                        // half-built list.
                        final List<VisitMarkerEntity> listT = new ArrayList<>();
                        final List<LatLng> pointsT = new ArrayList<>();

                        final JSONArray jsonArray = mJSONObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            VisitMarkerEntity entity = new VisitMarkerEntity();

                            JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                            entity.setId(jsonObj.getString("id"));
                            entity.setName(jsonObj.getString("name"));
                            entity.setAddress(jsonObj.getString("address"));
                            entity.setLat(jsonObj.getString("latitude"));   //纬度
                            entity.setLng(jsonObj.getString("longitude"));     //经度
                            entity.setState(jsonObj.getString("state"));
                            entity.setLibrary_state(jsonObj.getString("library_state"));
                            // LatLng takes latitude first, the reverse of the string order sent to
                            // the server.
                            LatLng point = new LatLng(Float.parseFloat(jsonObj.getString("latitude")), Float.parseFloat(jsonObj.getString("longitude")));
                            pointsT.add(point);

                            listT.add(entity);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                list = listT;
                                points = pointsT;
                                // Clears previous overlays, including the old circle, so repeated
                                // loads do not stack markers.
                                mBaiduMap.clear();

                                MultiPointOption option0 = new MultiPointOption();
                                MultiPointOption option1 = new MultiPointOption();
                                MultiPointOption option2 = new MultiPointOption();
                                MultiPointOption option3 = new MultiPointOption();
                                MultiPointOption option4 = new MultiPointOption();
                                MultiPointOption option5 = new MultiPointOption();
                                MultiPointOption option6 = new MultiPointOption();
                                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.r);
                                BitmapDescriptor bitmap2 = BitmapDescriptorFactory.fromResource(R.mipmap.o);
                                BitmapDescriptor bitmap3 = BitmapDescriptorFactory.fromResource(R.mipmap.b);
                                BitmapDescriptor bitmap4 = BitmapDescriptorFactory.fromResource(R.mipmap.l);
                                BitmapDescriptor bitmap5 = BitmapDescriptorFactory.fromResource(R.mipmap.g);
                                BitmapDescriptor bitmap6 = BitmapDescriptorFactory.fromResource(R.mipmap.p);
                                BitmapDescriptor bitmap7 = BitmapDescriptorFactory.fromResource(R.mipmap.y);

                                List<MultiPointItem> options0 = new ArrayList<>();
                                List<MultiPointItem> options1 = new ArrayList<>();
                                List<MultiPointItem> options2 = new ArrayList<>();
                                List<MultiPointItem> options3 = new ArrayList<>();
                                List<MultiPointItem> options4 = new ArrayList<>();
                                List<MultiPointItem> options5 = new ArrayList<>();
                                List<MultiPointItem> options6 = new ArrayList<>();

                                // Groups items by library_state "0" to "6" into seven groups; any
                                // other state is not drawn but stays in list and points, so
                                // indices stay aligned.
                                for (int i = 0; i < list.size(); i++) {

                                    MultiPointItem mapPoint = new MultiPointItem(points.get(i));
                                    // The entity id is kept as the item title so the marker click
                                    // can report it.
                                    mapPoint.setTitle(list.get(i).getId());

                                    if ("0".equals(list.get(i).getLibrary_state())) {
                                        options0.add(mapPoint);
                                    } else if("1".equals(list.get(i).getLibrary_state())) {
                                        options1.add(mapPoint);
                                    }  else if("2".equals(list.get(i).getLibrary_state())) {
                                        options2.add(mapPoint);
                                    }  else if("3".equals(list.get(i).getLibrary_state())) {
                                        options3.add(mapPoint);
                                    }  else if("4".equals(list.get(i).getLibrary_state())) {
                                        options4.add(mapPoint);
                                    }  else if("5".equals(list.get(i).getLibrary_state())) {
                                        options5.add(mapPoint);
                                    }  else if("6".equals(list.get(i).getLibrary_state())) {
                                        options6.add(mapPoint);
                                    }
                                }

                                // Each state group is drawn as one MultiPoint overlay with its own
                                // icon: state 0 uses bitmap5, 1 bitmap7, 2 bitmap2, 3 bitmap4, 4
                                // bitmap3, 5 bitmap6, 6 bitmap.
                                option0.setMultiPointItems(options0);
                                option0.setIcon(bitmap5);
                                option1.setMultiPointItems(options1);
                                option1.setIcon(bitmap7);
                                option2.setMultiPointItems(options2);
                                option2.setIcon(bitmap2);
                                option3.setMultiPointItems(options3);
                                option3.setIcon(bitmap4);
                                option4.setMultiPointItems(options4);
                                option4.setIcon(bitmap3);
                                option5.setMultiPointItems(options5);
                                option5.setIcon(bitmap6);
                                option6.setMultiPointItems(options6);
                                option6.setIcon(bitmap);
                                mBaiduMap.addOverlay(option0);
                                mBaiduMap.addOverlay(option1);
                                mBaiduMap.addOverlay(option2);
                                mBaiduMap.addOverlay(option3);
                                mBaiduMap.addOverlay(option4);
                                mBaiduMap.addOverlay(option5);
                                mBaiduMap.addOverlay(option6);

                                // The circle is centred on the fix used for the request, with a
                                // 500 m radius.
                                LatLng latLng = new LatLng(latitude, longitude);
                                // Fill alpha 0x55 is 85 of 255, about 33% opacity; the stroke
                                // width is 0.
                                CircleOptions circleOption = new CircleOptions().center(latLng).radius(500).fillColor(0x550DA297).stroke(new Stroke(0, 0xFFFFFF));
                                // 在地图上画上这个圆形
                                mBaiduMap.addOverlay(circleOption);
                            }
                        });

                    } else if ("203".equals(result_code)) {  //请先登录账号
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitMapManagementActivity.this);
                            }
                        });
                    } else {
                        // msg is read only on this branch, so a 201 or 203 response needs no msg
                        // field.
                        final String msg = mJSONObject.getString("msg");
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
     * Closes the screen; calling overridePendingTransition right after finish applies the given
     * exit animations.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    //定位相关
    private void setLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；

        option.setCoorType("bd09ll");
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

        option.setFirstLocType(LocationClientOption.FirstLocType.SPEED_IN_FIRST_LOC);
        //可选，设置首次定位时，是否需要等待卫星定位结果，默认不需要，只要一拿到模糊位置就直接返回。

        option.setScanSpan(100000);
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为<1000（包括0）的数，则只会进行一次定位；如果设置大于等于1000，则代表周期性定位，定位间隔就是设置的数

        option.setOpenGps(true);
        //可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true

        option.setLocationNotify(false);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false

        option.setIgnoreKillProcess(false);
        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)

        option.SetIgnoreCacheException(false);
        //可选，设置是否收集Crash信息，默认收集

        option.setWifiCacheTimeOut(1000 * 60 * 5);
        //可选，如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位

        option.setEnableSimulateGps(false);
        //可选，设置是否需要过滤GPS仿真结果，默认不需要，即参数为false

        option.setNeedNewVersionRgc(true);
        //可选，设置是否需要最新版本的地址信息。默认需要，即参数为true

        mLocationClient.setLocOption(option);
    }

    /**
     * Looks up city and district for the current fix; unlike the server requests, this URL puts
     * latitude first.
     */
    private void sendBaiduRequest() {
        showLoadingDialog("正在查询城市信息,请稍后...");
        final String url = Constants.MAP_URL + "geocoder?output=json&location=" + latitude + "," + longitude + "&ak=YOUR_BAIDU_AK";
        NetUtils.getInstance().getDataAsynFromNet(url, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String responseStr = response.body().string();
                Log.i("code30", responseStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject mJSONObject = new JSONObject(responseStr);
                    // Only status "OK" updates city and area; any other status leaves the previous
                    // values in place.
                    String status = mJSONObject.getString("status");
                    if ("OK".equals(status)) {
                        JSONObject result = new JSONObject(mJSONObject.getString("result"));
                        JSONObject addressComponent = new JSONObject(result.getString("addressComponent"));
                        // Written from the callback thread and read later when the create button
                        // is tapped.
                        city = addressComponent.getString("city");
                        area = addressComponent.getString("district");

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

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume event to the map view's own lifecycle.
        mMapView.onResume(); //Baidu
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause event to the map view.
        mMapView.onPause();  //Baidu
    }

    @Override
    protected void onDestroy() {
        // Stops the location client first so no further fixes are delivered to a map that is being
        // torn down.
        mLocationClient.stop();//Baidu
        mBaiduMap.setMyLocationEnabled(false);//Baidu
        mMapView.onDestroy();
        mMapView = null;

        // Releases the geocoder created in initView.
        mCoder.destroy();
        super.onDestroy();
    }
}
