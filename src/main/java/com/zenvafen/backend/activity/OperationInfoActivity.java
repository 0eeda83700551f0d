/*
 * Shows the details of one task: its fields as text plus a marker for its location on a Tencent
 * map. onCreate inflates the layout and initView binds the views, reads the task id from the
 * launching intent and starts sendOperationInfoRequest. That request posts the stored secret and
 * task id. Its callback parses the JSON reply into an OperationInfoEntity, then fills the text
 * views and places the marker inside runOnUiThread. The activity lifecycle callbacks are forwarded
 * to the MapView so the map follows the screen's state.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.OperationInfoEntity;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationInfoActivity extends BaseActivity implements TencentLocationListener {
    private TextView mTitle,text13,text,text2,text3,text4,text5,text6,text7,text8,text9,text10,text11,text12;
    /**
     * Set inside the network callback and read later by the UI-thread runnable; it is assigned
     * before runOnUiThread is called, so the runnable always sees the filled entity.
     */
    private OperationInfoEntity operationInfoEntity;
    /**
     * Taken from the intent extra "id" and sent as the request's task_id parameter.
     */
    private String task_id;
    private MapView mapView;
    private TencentMap tencentMap ;
    private TencentLocationManager locationManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_info);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("任务详情");
        // A missing "id" extra gives null here, and the null then reaches the
        // ConcurrentSkipListMap in sendOperationInfoRequest.
        task_id=getIntent().getStringExtra("id");
        text=(TextView)findViewById(R.id.text);
        text2=(TextView)findViewById(R.id.text2);
        text3=(TextView)findViewById(R.id.text3);
        text4=(TextView)findViewById(R.id.text4);
        text5=(TextView)findViewById(R.id.text5);
        text6=(TextView)findViewById(R.id.text6);
        text7=(TextView)findViewById(R.id.text7);
        text8=(TextView)findViewById(R.id.text8);
        text9=(TextView)findViewById(R.id.text9);
        text10=(TextView)findViewById(R.id.text10);
        text11=(TextView)findViewById(R.id.text11);
        text12=(TextView)findViewById(R.id.text12);
        text13=(TextView)findViewById(R.id.text13);
        mapView=(MapView)findViewById(R.id.map);
        // The TencentMap must be obtained here, before the request starts, because the success
        // path calls addMarker and moveCamera on it.
        tencentMap = mapView.getMap();
        tencentMap.setMyLocationEnabled(true);
        tencentMap.getUiSettings().setZoomPosition(5);
        sendOperationInfoRequest();
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }
    /**
     * Moves the camera at once, without animation, to centre on lat/lon at the given zoom level;
     * the two trailing zeros in CameraPosition leave the view untilted and unrotated.
     */
    public void mobileMap(double lat,double lon,int zoommap) {
        LatLng center = new LatLng(lat,lon);
        CameraUpdate cameraUpdate =
                CameraUpdateFactory.newCameraPosition(new CameraPosition(center, zoommap, 0, 0));
        tencentMap.moveCamera(cameraUpdate);
    }
    /**
     * Shows a dialog instead of a marker when either coordinate is null or empty. Otherwise it
     * adds one marker titled with the address, with an empty snippet, and centres the camera on it
     * at zoom 15.
     */
    private void setMapView(String lat,String lon,String address){
        if(StringHelper.isNullOrEmpty(lat)||StringHelper.isNullOrEmpty(lon)){
            Alert("该社区暂未添加位置信息,无法定位");
        }else{
            // Both strings must parse as decimal degrees; for example, "30.5" and "114.3" give a
            // marker and a camera centred at 30.5, 114.3.
            LatLng point1 = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
            tencentMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.mark_icon))
                    .position(point1).title(address).snippet(""));
            mobileMap(Double.parseDouble(lat), Double.parseDouble(lon), 15);
        }

    }

    /**
     * Shows the loading dialog first. Every exit then closes it: the permission early return, the
     * start of success, and failed.
     */
    private void sendOperationInfoRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps its keys sorted, so the parameters iterate as secret, then
        // task_id. It also rejects null values, so a missing stored md5 or task id throws here.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        String md5 = getStringSharePreferences("settings", "md5");
        map.put("secret", md5);
        map.put("task_id",task_id);
        // The endpoint comes from Constants, and the literal string "false" in its place means no
        // permission. In that case a toast is shown and no network call is made.
        if("false".equals(Constants.getTaskDetail())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String addresss=Constants.getTaskDetail();
        NetUtils.getInstance().postDataAsynToNet(addresss, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body is read once into a string; everything after this works on that copy.
                String result = response.body().string();
                Log.i("code30",result+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException when result_code is absent, which sends
                    // control to the catch block below.
                    String isSuccess = jsonObject.getString("result_code");
                    if ("200".equals(isSuccess)) {
                        // Re-parsing the text returned by getString works whether "data" arrives
                        // as a nested object or as a JSON-encoded string. Every following
                        // getString is required, so a single missing key aborts the whole parse
                        // before any view is touched.
                        JSONObject data=new JSONObject(jsonObject.getString("data"));
                        operationInfoEntity = new OperationInfoEntity();
                        operationInfoEntity.setTask_id(data.getString("task_id"));
                        operationInfoEntity.setNumber(data.getString("number"));
                        operationInfoEntity.setUrgent(data.getString("urgent"));
                        operationInfoEntity.setPostponed(data.getString("postponed"));
                        operationInfoEntity.setTitle(data.getString("title"));
                        operationInfoEntity.setDescription(data.getString("description"));
                        operationInfoEntity.setProof_img(data.getString("proof_img"));
                        operationInfoEntity.setRemark(data.getString("remark"));
                        operationInfoEntity.setFinish_type(data.getString("finish_type"));
                        operationInfoEntity.setStatus(data.getString("status"));
                        operationInfoEntity.setBegin_timestamp(data.getString("begin_timestamp"));
                        operationInfoEntity.setFinish_timestamp(data.getString("finish_timestamp"));
                        operationInfoEntity.setPast_timestamp(data.getString("past_timestamp"));
                        operationInfoEntity.setPublish_name(data.getString("publish_name"));
                        operationInfoEntity.setPublish_phone(data.getString("publish_phone"));
                        operationInfoEntity.setOperator_name(data.getString("operator_name"));
                        operationInfoEntity.setOperator_phone(data.getString("operator_phone"));
                        operationInfoEntity.setCommunity_name(data.getString("community_name"));
                        operationInfoEntity.setLongitude(data.getString("longitude"));
                        operationInfoEntity.setLatitude(data.getString("latitude"));
                        operationInfoEntity.setAddress(data.getString("address"));
                        operationInfoEntity.setPropety_name(data.getString("propetry_name"));
                        operationInfoEntity.setPropety_phone(data.getString("property_phone"));
                        operationInfoEntity.setSale_name(data.getString("sale_name"));
                        operationInfoEntity.setSale_phone(data.getString("sale_phone"));
                        operationInfoEntity.setSymbol(data.getString("symbol"));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                text.setText(operationInfoEntity.getSymbol());
                                // An urgent value of "1" selects the first label; any other value,
                                // including an empty one, selects the second.
                                if("1".equals(operationInfoEntity.getUrgent())){
                                    text2.setText("普通");
                                }else{
                                    text2.setText("加急");
                                }
                                text3.setText(operationInfoEntity.getCommunity_name());
                                text4.setText(operationInfoEntity.getPropety_name());
                                text5.setText(operationInfoEntity.getOperator_name());
                                text6.setText(operationInfoEntity.getSale_name());
                                text7.setText(operationInfoEntity.getAddress());
                                text8.setText(operationInfoEntity.getTitle());
                                text9.setText(operationInfoEntity.getBegin_timestamp());
                                text10.setText(operationInfoEntity.getDescription());
                                // Status "1" and "2" each have their own label. Every other value
                                // falls through to the third label.
                                if("1".equals(operationInfoEntity.getStatus())){
                                    text11.setText("已发布");
                                }else if("2".equals(operationInfoEntity.getStatus())){
                                    text11.setText("已完成");
                                }else{
                                    text11.setText("系统完成");
                                }
                                text12.setText(operationInfoEntity.getFinish_timestamp());
                                // Shows the coordinates as "latitude,longitude", for example
                                // "30.5,114.3", even when one of them is empty.
                                text13.setText(operationInfoEntity.getLatitude()+","+operationInfoEntity.getLongitude());
                                // The marker is placed only after the text is set, and it uses the
                                // community name as its title.
                                setMapView(operationInfoEntity.getLatitude(),operationInfoEntity.getLongitude(),operationInfoEntity.getCommunity_name());
                            }
                        });
                    }
                    else if ("203".equals(isSuccess)){
                        // A result_code of "203" logs the user out instead of showing data.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(OperationInfoActivity.this);
                            }
                        });
                    }else{
                        // For any other code, the server's msg text is shown as it is; a missing
                        // msg throws into the catch below.
                        final String msg= jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // JSON errors are printed and reported to the user. The dialog was already
                    // dismissed at the top of success, so the screen is not left blocked.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("数据解析失败");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // A transport failure, as opposed to an error code in the reply, closes the dialog
                // and asks for a network connection.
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
     * Each lifecycle callback first calls super and then forwards to the MapView, which keeps the
     * map's rendering in step with the activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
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
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        mapView.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        if (i == 0) {
            Double lon = tencentLocation.getLongitude();
            Double lat = tencentLocation.getLatitude();
        }
    }
    /**
     * Closes the screen and replaces the default transition with the
     * finish_left_in/finish_left_out pair. overridePendingTransition must come right after finish
     * to take effect.
     */
    public void finishAc(View view){
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
