// Stand-in for Baidu map's BaiduMap (library not served). Nothing is drawn here: it keeps the
// status, overlays, own position and listeners the code sets. A new status is reported to the
// OnMapStatusChangeListener; in FOLLOWING mode a new own position becomes the map centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMultiPointClickListener {
        boolean onMultiPointClick(MultiPoint multiPoint, MultiPointItem item);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private MapStatus status = new MapStatus.Builder().build();
    private final List<OverlayOptions> overlays = new ArrayList<>();
    private final List<MapLayer> unclickableLayers = new ArrayList<>();
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;
    private OnMultiPointClickListener multiPointClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMapStatusChangeListener mapStatusChangeListener;

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status;
        if (mapStatusChangeListener != null) {
            mapStatusChangeListener.onMapStatusChangeStart(status);
            mapStatusChangeListener.onMapStatusChange(status);
            mapStatusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
        if (myLocationEnabled && myLocationConfiguration != null
                && myLocationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
            setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .target(new LatLng(data.latitude, data.longitude)).zoom(status.zoom).build()));
        }
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    public void setLayerClickable(MapLayer layer, boolean clickable) {
        unclickableLayers.remove(layer);
        if (!clickable) {
            unclickableLayers.add(layer);
        }
    }

    public void setOnMultiPointClickListener(OnMultiPointClickListener listener) {
        this.multiPointClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        this.mapLongClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.mapStatusChangeListener = listener;
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public List<OverlayOptions> getOverlays() {
        return overlays;
    }

    public void clear() {
        overlays.clear();
    }

    /** A long press on the map view; with no projection here it stands for the map centre. */
    void performLongClick() {
        if (mapLongClickListener != null) {
            // Until a status with a target has been set, status.target is null, so the listener
            // gets null here, unlike Baidu's map, which passes the point that was pressed.
            mapLongClickListener.onMapLongClick(status.target);
        }
    }
}
