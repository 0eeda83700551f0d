// Stand-in for Baidu map's MapLayer (library not served).
package com.baidu.mapapi.map;

public enum MapLayer {
    MAP_LAYER_LOCATION
}
