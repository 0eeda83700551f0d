// Stand-in for Baidu map's OverlayOptions (library not served): something added on the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
