// Stand-in for Baidu location's BDAbstractLocationListener (library not served).
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
