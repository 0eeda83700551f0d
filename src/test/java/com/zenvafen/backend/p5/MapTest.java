package com.zenvafen.backend.p5;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.MapMainActivity;

import org.junit.Test;

/** J5.9 map query. */
public class MapTest extends P5Test {

    @Test
    public void communitiesAreMarked() {
        MapMainActivity a = open("地图查询", MapMainActivity.class);
        AMap map = ((MapView) a.findViewById(R.id.map)).getMap();
        waitFor(() -> map.getMapScreenMarkers().size() == 3);
        com.amap.api.maps2d.model.Marker m = map.getMapScreenMarkers().get(1);
        android.graphics.Point p = map.getProjection().toScreenLocation(m.getPosition());
        MapView v = a.findViewById(R.id.map);
        System.out.println("P5MAP size " + v.getWidth() + "x" + v.getHeight() + " point " + p + " title " + m.getTitle() + " obj " + m.getObject());
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
        for (int i = 0; i < 50; i++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); try { Thread.sleep(20);} catch (Exception e) {} }
        System.out.println("P5MAP info " + ((android.widget.TextView) a.findViewById(R.id.info)).getText());
    }
}
