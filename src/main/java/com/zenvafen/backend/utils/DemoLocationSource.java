/*
 * Gets a single location fix from the Tencent location SDK and hands it to one caller-supplied
 * callback. Callers use the shared instance: loactionStart stores the callback and registers this
 * object for updates. The first successful update invokes the callback, then onPause unregisters
 * the listener and clears the callback, so each start delivers at most one fix.
 */
package com.zenvafen.backend.utils;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

public class DemoLocationSource implements TencentLocationListener {
   private DemoLocationSource() {
   }

    public static final DemoLocationSource getInstance() {
       return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class creates the instance only when getInstance first reads INSTANCE, and JVM
     * class initialization guarantees it is created once.
     */
    private static class SingletonHolder {
        private static final DemoLocationSource INSTANCE = new DemoLocationSource();
    }
    private OnLoactinCall onLoactinCall;
    /**
     * Overwrites any earlier callback, so only the most recent caller is notified.
     */
    public void loactionStart(Context context, OnLoactinCall onLoactinCall1) {
        onLoactinCall = onLoactinCall1;
        locationManager = TencentLocationManager.getInstance(context);
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setRequestLevel(1);
        locationManager.requestLocationUpdates(request, this);
    }

    private TencentLocationManager locationManager;



    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        // A result with any other error code is ignored, and the listener stays registered for a
        // later update.
        if (i == TencentLocation.ERROR_OK) {
            Log.e("maplocation", "===================location: " + tencentLocation.getCity() + " " + tencentLocation.getProvider());
            Location location = new Location(tencentLocation.getProvider());
            location.setLatitude(tencentLocation.getLatitude());
            location.setLongitude(tencentLocation.getLongitude());
            location.setAccuracy(tencentLocation.getAccuracy());
            if (onLoactinCall!=null){
                onLoactinCall.getLoactinData(tencentLocation);
            }
            // Stopping here clears onLoactinCall, so nothing is delivered again until
            // loactionStart runs.
            onPause();
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    /**
     * Requires loactionStart to have run first, because locationManager is assigned only there.
     */
    public void onPause() {
        locationManager.removeUpdates(this);
        onLoactinCall = null;
    }

    public interface OnLoactinCall{
        void getLoactinData(TencentLocation tencentLocation);
    }
}
