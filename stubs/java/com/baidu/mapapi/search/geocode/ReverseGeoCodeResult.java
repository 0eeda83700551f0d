// Stand-in for Baidu search's ReverseGeoCodeResult (library not served): the address found for
// a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private String address;
    private int cityCode;

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }

    /** No city codes are known here. */
    public int getCityCode() {
        return cityCode;
    }
}
