// Stand-in for Baidu map's MultiPoint (library not served): a MultiPointOption once it is on the map.
package com.baidu.mapapi.map;

public class MultiPoint {
    private final MultiPointOption option;

    MultiPoint(MultiPointOption option) {
        this.option = option;
    }

    public MultiPointOption getOption() {
        return option;
    }
}
