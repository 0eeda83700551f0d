// Stand-in for Baidu search's GeoCoder (library not served): the address of a point comes from
// the device's own android.location.Geocoder, looked up off the main thread; the answer (found or
// RESULT_NOT_FOUND) is given on the main thread.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every failed lookup, whether there is no geocoder, no match or an exception,
                // leaves RESULT_NOT_FOUND, so no other error code is ever reported here.
                final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                String address = lookUp(option.location.latitude, option.location.longitude);
                if (address != null) {
                    result.setAddress(address);
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && listener != null) {
                            listener.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static String lookUp(double latitude, double longitude) {
        try {
            // The application context, which this API is not handed.
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (context == null || !Geocoder.isPresent()) {
                return null;
            }
            List<Address> found = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            Address a = found.get(0);
            StringBuilder line = new StringBuilder();
            // Address lines are joined with no separator between them.
            for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                line.append(a.getAddressLine(i));
            }
            return line.length() > 0 ? line.toString() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
