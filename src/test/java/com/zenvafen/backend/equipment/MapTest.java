/*
 * Opens the map query screen with a position given through a system property and waits until the
 * map shows three markers and its camera is centred on that latitude. It then taps the second
 * marker and checks that the info panel shows that community's name and area. The property is
 * cleared after each test.
 */
package com.zenvafen.backend.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.MapMainActivity;

import org.junit.After;
import org.junit.Test;

import java.time.Duration;

/** Map query: the communities marked on the map, a tapped one's details. */
public class MapTest extends EquipmentBase {

    @After
    public void noPosition() {
        // System properties last for the whole JVM, so the position is removed after every test to
        // keep it from reaching a later test.
        System.clearProperty("location.latlng");
    }

    @Test
    public void communitiesAroundTheUserAreMarkedAndATappedOneIsDetailed() {
        System.setProperty("location.latlng", "30.2700,120.1400");
        MapMainActivity a = open("地图查询", MapMainActivity.class);
        MapView view = a.findViewById(R.id.map);
        AMap map = view.getMap();
        waitFor(() -> map.getMapScreenMarkers().size() == 3);
        // The markers and the camera move arrive after the screen opens, so both are waited for.
        // The 0.001 degree tolerance accepts a centre near 30.27 after float rounding.
        waitFor(() -> Math.abs(map.getCameraPosition().target.latitude - 30.27) < 0.001);

        Marker marker = map.getMapScreenMarkers().get(1);
        assertEquals("翠苑小区", marker.getTitle());
        Point p = map.getProjection().toScreenLocation(marker.getPosition());
        long t = SystemClock.uptimeMillis();
        // The tap lands 5 pixels above the marker's projected position. The DOWN and UP events are
        // 50 ms apart, so the pair reads as one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
        // Moves the main looper's clock on by 500 ms, so that work the tap posted with a delay can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.info).contains("community_name：翠苑小区"));
        assertTrue(text(a.getWindow().getDecorView(), R.id.info).contains("area：西湖区"));
    }
}
