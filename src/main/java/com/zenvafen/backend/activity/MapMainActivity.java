/*
 * Shows communities as markers on a map and, when a marker is tapped, fetches that community's
 * details into the text area below. onCreate sets up the marker listener, then starts the
 * community list request and location tracking. The list reply becomes parallel lists of positions
 * and ids, which showMarkers turns into markers; each marker carries its community id for the
 * detail request. The located flag is shared between the location callback and showMarkers. When a
 * fix has arrived the camera follows the device; otherwise it jumps to the first community. Each
 * lifecycle callback is forwarded to the MapView.
 */
package com.zenvafen.backend.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.tencent.map.geolocation.TencentLocation;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.RegionItem;
import com.zenvafen.backend.utils.DemoLocationSource;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图查询：把社区按经纬度标在地图上，点标记查询该社区详情并显示在地图下方。
 */
public class MapMainActivity extends BaseActivity {

    private TextView mTitle;
    private TextView info;
    private MapView mapView;
    private AMap mMap;
    /**
     * Set once the first location fix arrives; showMarkers reads it so that it does not pull the
     * camera away from the device position.
     */
    private boolean located;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_query);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before getMap is called below;
        // the other lifecycle methods forward the matching calls in the same way.
        mapView.onCreate(savedInstanceState);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("地图查询");
        info = (TextView) findViewById(R.id.info);
        mMap = mapView.getMap();
        mMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                // getObject returns the community_id string attached in showMarkers; a marker with
                // no object would send the text "null" as the id.
                sendDetailsRequest(String.valueOf(marker.getObject()));
                // Returning true reports the click as consumed by this listener, so only the info
                // window and the detail request above happen.
                return true;
            }
        });
        // The list request and the location request run at the same time, so either the markers or
        // the first fix may arrive first; the located flag decides which one positions the camera.
        sendListRequest();
        //定位到当前位置
        DemoLocationSource.getInstance().loactionStart(this, new DemoLocationSource.OnLoactinCall() {
            @Override
            public void getLoactinData(TencentLocation tencentLocation) {
                located = true;
                // Zoom 11 is also used when centring on the first community, so both paths give
                // the same scale.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude()), 11));
            }
        });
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
        super.onDestroy();
        // The location source is a shared instance obtained through getInstance and outlives this
        // activity, so it is paused here before the map is torn down.
        DemoLocationSource.getInstance().onPause();
        mapView.onDestroy();
    }

    //社区列表
    private void sendListRequest() {
        // The permission value doubles as the request URL: the literal string "false" means the
        // account lacks this feature, and any other value is the address posted to.
        if ("false".equals(Constants.getMcommunityList())) {
            showToast("没有该功能的权限！");
            return;
        }
        showLoadingDialog("正在查询,请稍后...");
        // A sorted map, so the request parameters are kept in key order.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        NetUtils.getInstance().postDataAsynToNet(Constants.getMcommunityList(), map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is closed before parsing. A malformed reply therefore leaves neither
                // a dialog nor a message, because the JSONException is only printed.
                dismissLoadingDialog();
                String res = response.body().string();
                Log.i("code30", res + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jo = new JSONObject(res);
                    String result_code = jo.getString("result_code");
                    // Result codes: 200 carries the list, 203 logs the user out, and any other
                    // code shows the server's msg.
                    if ("200".equals(result_code)) {
                        JSONArray array = jo.getJSONArray("data");
                        // items and ids are filled in step, so index i in both lists describes the
                        // same community; showMarkers relies on this pairing.
                        final List<RegionItem> items = new ArrayList<>();
                        final List<String> ids = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // Coordinates arrive as strings, for example "31.2" and "121.5", and
                            // are parsed into a LatLng.
                            LatLng latLng = new LatLng(Double.parseDouble(obj.getString("latitude")),
                                    Double.parseDouble(obj.getString("longitude")));
                            items.add(new RegionItem(latLng, obj.getString("community_name")));
                            ids.add(obj.getString("community_id"));
                        }
                        // Markers and toasts touch views, so the finished lists are handed to the
                        // UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMarkers(items, ids);
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(MapMainActivity.this);
                            }
                        });
                    } else {
                        final String msg = jo.getString("msg");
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
                // On a network failure the dialog is closed and a connection hint is shown; the
                // request is not retried.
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

    private void showMarkers(List<RegionItem> items, List<String> ids) {
        // Clearing first removes markers from an earlier list, so a repeated load never doubles
        // them; on an empty list the map is left blank.
        mMap.clear();
        if (items.size() <= 0) {
            showToast("没有查询到数据");
            return;
        }
        // For three communities this adds three markers whose objects are ids 0 to 2, the values
        // later passed to sendDetailsRequest.
        for (int i = 0; i < items.size(); i++) {
            Marker marker = mMap.addMarker(new MarkerOptions()
                    .position(items.get(i).getPosition())
                    .title(items.get(i).getTitle())
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_openmap_mark))));
            marker.setObject(ids.get(i));
        }
        // Without a location fix the camera goes to the first community at zoom 11; once located
        // is true the camera stays where the fix put it.
        if (!located) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(items.get(0).getPosition(), 11));
        }
    }

    //社区详情
    private void sendDetailsRequest(String communityId) {
        // Same flag-or-URL rule as the list request. No loading dialog is shown here, and each
        // successful reply replaces the whole info text.
        if ("false".equals(Constants.getMcommunityDetails())) {
            showToast("没有该功能的权限！");
            return;
        }
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        // The id comes from the tapped marker's object.
        map.put("community_id", communityId);
        NetUtils.getInstance().postDataAsynToNet(Constants.getMcommunityDetails(), map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String res = response.body().string();
                Log.i("code30", res + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jo = new JSONObject(res);
                    String result_code = jo.getString("result_code");
                    if ("200".equals(result_code)) {
                        JSONObject data = jo.getJSONObject("data");
                        final StringBuilder sb = new StringBuilder();
                        // Each field of data becomes one "key：value" line; for example
                        // {"name":"A","households":120} yields "name：A" and "households：120", each
                        // followed by a newline. Nested values appear in their toString form.
                        Iterator<String> keys = data.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            sb.append(key).append("：").append(data.get(key).toString()).append("\n");
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                info.setText(sb.toString());
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(MapMainActivity.this);
                            }
                        });
                    } else {
                        final String msg = jo.getString("msg");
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
                // A failure only shows a hint; the details already on screen stay.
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
     * Takes a View so the layout can bind it as a click handler; the exit animation is set right
     * after finish so that it applies to this activity closing.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
