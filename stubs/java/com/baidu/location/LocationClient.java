// Stand-in for Baidu location's LocationClient (library not served). The device here has no
// positioning: the fix comes from the system property "location.latlng" ("lat,lng", e.g. set by
// a test or launcher), taken as given in the option's coordinate type. While it is unset no fix
// is reported. Fixes arrive on the main thread, once or every scan span, until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            String value = System.getProperty("location.latlng");
            if (value != null) {
                try {
                    String[] parts = value.split(",");
                    BDLocation location = new BDLocation(Double.parseDouble(parts[0].trim()),
                            Double.parseDouble(parts[1].trim()), option.coorType);
                    for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                        l.onReceiveLocation(location);
                    }
                } catch (RuntimeException e) {
                    // Not a "lat,lng" setting: no fix.
                }
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /** Nothing is sent anywhere here, so there is nothing to agree to. */
    public static void setAgreePrivacy(boolean agree) {
    }

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(locate);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }
}
