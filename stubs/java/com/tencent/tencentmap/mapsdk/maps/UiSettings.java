// Stand-in for the Tencent vector map SDK (a renderer whose native engine cannot run here): keeps what the app sets.
package com.tencent.tencentmap.mapsdk.maps;

public class UiSettings {
    private int zoomPosition;

    public void setZoomPosition(int position) {
        zoomPosition = position;
    }
}
