// Stand-in for Baidu map's MapStatusUpdate (library not served): a new MapStatus to apply.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
