/*
 * Pairs a LatLng with a title and exposes the position through ClusterItem for clustering code.
 */
package com.zenvafen.backend.entity;

import com.amap.api.maps2d.model.LatLng;
import com.zenvafen.backend.utils.ClusterItem;

public class RegionItem implements ClusterItem {
    private LatLng mLatLng;
    private String mTitle;

    public RegionItem(LatLng latLng, String title) {
        this.mLatLng = latLng;
        this.mTitle = title;
    }

    /**
     * Returns the LatLng given to the constructor, which may be null.
     */
    @Override
    public LatLng getPosition() {
        return mLatLng;
    }

    public String getTitle() {
        return mTitle;
    }
}
