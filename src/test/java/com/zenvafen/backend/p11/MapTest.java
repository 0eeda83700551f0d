package com.zenvafen.backend.p11;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.NewVisitMapManagementActivity;
import com.zenvafen.backend.activity.NewVisitMapSelectListActivity;
import com.baidu.mapapi.map.MapView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** J11.5: the visit map shows the library around the position; a place found near it becomes a point. */
public class MapTest extends VisitBase {

    @After
    public void noPosition() {
        System.clearProperty("location.latlng");
    }

    @Test
    public void pointsShownAndNewPointCreated() {
        System.setProperty("location.latlng", "34.23,108.94");
        NewVisitMapManagementActivity map = start(NewVisitMapManagementActivity.class);
        MapView view = map.findViewById(R.id.bmapView);
        // seven point layers by library state, and the 500 m circle
        waitFor(() -> view.getMap().getOverlays().size() == 8);

        click(map.getWindow().getDecorView(), R.id.create);
        NewVisitMapSelectListActivity select = next(map, NewVisitMapSelectListActivity.class);
        assertEquals("108.94,34.23", select.getIntent().getStringExtra("centerlatLng"));
        type(select, R.id.search_text, "枫");
        click(select.getWindow().getDecorView(), R.id.search);
        waitFor(() -> count(select, R.id.chargeListView) == 2);
        clickRow(select, R.id.chargeListView, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(select::isFinishing);
        Map<String, String> point = row("visit_points", "name", "枫林绿洲");
        assertEquals("poi-01", point.get("poi_uid"));
        assertEquals("1", point.get("user_id"));
        assertEquals(point.get("id"), point.get("uid"));
    }
}
