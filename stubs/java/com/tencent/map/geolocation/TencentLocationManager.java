// Stand-in for Tencent location's TencentLocationManager (library not served). The device here
// has no positioning: the fix comes from the system property "location.latlng" ("lat,lng", e.g.
// set by a test or launcher). While it is unset no fix is reported. Fixes repeat every request
// interval on the main thread until removeUpdates.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    private static TencentLocationManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Runnable> updates = new HashMap<>();

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        Runnable update = new Runnable() {
            @Override
            public void run() {
                final double[] latLng = readSetting();
                if (latLng != null) {
                    // The fix here always has accuracy 0, an empty city and provider gps, unlike
                    // the Tencent SDK, whose fix carries its measured accuracy and source.
                    listener.onLocationChanged(new TencentLocation() {
                        @Override
                        public double getLatitude() {
                            return latLng[0];
                        }

                        @Override
                        public double getLongitude() {
                            return latLng[1];
                        }

                        @Override
                        public float getAccuracy() {
                            return 0f;
                        }

                        @Override
                        public String getCity() {
                            return "";
                        }

                        @Override
                        public String getProvider() {
                            return "gps";
                        }
                    }, TencentLocation.ERROR_OK, "");
                }
                if (updates.get(listener) == this) {
                    handler.postDelayed(this, request.getInterval());
                }
            }
        };
        updates.put(listener, update);
        handler.post(update);
        // This is always 0 here, while the Tencent SDK returns a nonzero error code when updates
        // cannot start.
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Runnable update = updates.remove(listener);
        if (update != null) {
            handler.removeCallbacks(update);
        }
    }

    /** "lat,lng" from the system property location.latlng, or null. */
    private static double[] readSetting() {
        String value = System.getProperty("location.latlng");
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }
}
