/*
 * Shows a map centered on a community whose name and coordinates arrive as intent extras, with one
 * custom marker at that point. initView records privacy consent for both the location and search
 * SDKs, creates the location client and a GeocodeSearch, then setUpMap starts continuous
 * high-accuracy fixes, and centerMarker moves the camera and adds the marker. Each successful fix
 * overwrites the latitude and longitude fields. Reverse-geocode results go to the static
 * mRegeocodeAddress. The MapView lifecycle is forwarded from the activity callbacks, and onDestroy
 * releases the location client and the search listener before destroying the map.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.entity.VisitMarkerEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewCommunityMapActivity extends BaseActivity {
    public static NewCommunityMapActivity instance;
    /**
     * Static, so it outlives this activity instance; it holds the last address delivered to the
     * reverse-geocode listener set in initView.
     */
    public static RegeocodeAddress mRegeocodeAddress;
    private List<VisitMarkerEntity> list;
    private MapView mapView;
    private AMap mMap;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Overwritten by each successful location fix; the marker and camera use the intent's lat/lng,
     * not these fields.
     */
    private double latitude;
    private double longitude;
    /**
     * Zoom level used when centerMarker moves the camera.
     */
    private float getZoomB = 16;
    private TextView mTitle;
    /**
     * Static, and cleared in onDestroy after its listener is detached, so a later instance creates
     * a new one.
     */
    public static GeocodeSearch search;
    private String flag = "1";
    private String lat = "";
    private String lng = "";
    /**
     * Defaults are replaced by the intent extras in initView before centerMarker reads them.
     */
    private String Cname = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_community_map);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView needs onCreate with the saved state before getMap is called in initView.
        mapView.onCreate(savedInstanceState);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Updates are stopped and the listener unregistered before the client is destroyed and the
        // field is nulled, so no fix arrives after teardown.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.unRegisterLocationListener(mLocationListener);
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        if (search != null) {
            search.setOnGeocodeSearchListener(null);
            search = null;
        }
        // The map is destroyed before super.onDestroy, in the order the lifecycle forwarding uses.
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * lat and lng must be decimal strings; Double.parseDouble throws on null or non-numeric
     * extras. Example: lat "30.5", lng "114.3" moves the camera there at zoom 16 and adds a marker
     * titled Cname.
     */
    private void centerMarker() {
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)), getZoomB));
        MarkerOptions mo = new MarkerOptions();
        mo.position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
        mo.title(Cname);
        mo.visible(true);
        mo.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_openmap_mark)));
        mMap.addMarker(mo);
    }

    private void initView() {
        Intent intent = getIntent();
        Cname = intent.getStringExtra("Cname");
        lat = intent.getStringExtra("lat");
        lng = intent.getStringExtra("lng");

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("社区位置地图");
        //获取更新后的用户协议隐私授权接口
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        // The search SDK keeps its own consent; GeocodeSearch throws without these two.
        ServiceSettings.updatePrivacyShow(getApplicationContext(), true, true);
        ServiceSettings.updatePrivacyAgree(getApplicationContext(), true);

        try {
            // The client is built with the application context; the listener is attached
            // afterwards, outside the try.
            mLocationClient = new AMapLocationClient(this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);

        // mMap is fetched only if unset, so initView reuses an existing map object.
        if (mMap == null) {
            mMap = mapView.getMap();
        }
        try {
            search = new GeocodeSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                mRegeocodeAddress = regeocodeResult.getRegeocodeAddress();
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        // Location updates start before the camera is centered; the centering itself depends only
        // on the intent extras.
        setUpMap();
        centerMarker();
    }

    /**
     * Requests a fix every 2000 ms with address data, an active Wi-Fi scan and mock locations
     * refused. Updates keep running until onDestroy stops the client.
     */
    private void setUpMap() {
        mLocationOption = new AMapLocationClientOption();
        // 设置高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //是否只定位一次,默认为false
        mLocationOption.setOnceLocation(false);
        //是否强制刷新WIFI,默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
        //是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * 创建监听器
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见官方定位类型表
                    amapLocation.getLatitude();//获取纬度
                    amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);//定位时间
                    amapLocation.getAddress();//地址，如果选择了逆地理编码=true（则此处需要联网）
                    amapLocation.getCountry();//国家信息
                    amapLocation.getProvince();//省信息
                    amapLocation.getCity();//城市信息
                    amapLocation.getDistrict();//城区信息
                    amapLocation.getStreet();//街道信息
                    amapLocation.getStreetNum();//街道门牌号信息
                    amapLocation.getCityCode();//城市编码
                    amapLocation.getAdCode();//地区编码
                    amapLocation.getAoiName();//获取当前定位点的AOI信息
                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * 关闭界面
     *
     * @param view
     */
    public void finishAc(View view) {
        // Closes the map screen with the same left-slide finish animation as the settings screen.
        this.finish();
        this.overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
