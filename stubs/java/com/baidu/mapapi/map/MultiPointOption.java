// Stand-in for Baidu map's MultiPointOption (library not served): many points sharing one icon.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class MultiPointOption extends OverlayOptions {
    private List<MultiPointItem> items = new ArrayList<>();
    private BitmapDescriptor icon;

    public void setMultiPointItems(List<MultiPointItem> items) {
        this.items = items;
    }

    public List<MultiPointItem> getMultiPointItems() {
        return items;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
