package com.zenvafen.backend.utils;

import com.amap.api.maps2d.model.LatLng;

/**
 * 地图上可参与聚合显示的点
 */
public interface ClusterItem {

    /**
     * 点的经纬度
     */
    LatLng getPosition();
}
