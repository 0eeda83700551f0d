/*
 * Robolectric tests of the visit map, the place search that turns a found place into a point, the
 * collected-communities picker, and a point made by long-pressing the map. The device position
 * comes from the location.latlng system property. It is set before the map screen starts and
 * cleared after every test. Map tests wait until the map holds eight overlays before they act.
 * NamedPlaces stands in for Geocoder only in the test that installs it through @Config, and it
 * answers every reverse lookup with one fixed address line.
 */
package com.zenvafen.backend.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.NewVisitAdminListActivity;
import com.zenvafen.backend.activity.NewVisitCollectActivity;
import com.zenvafen.backend.activity.NewVisitCommunityInfoActivity;
import com.zenvafen.backend.activity.NewVisitMapManagementActivity;
import com.zenvafen.backend.activity.NewVisitMapSelectListActivity;
import com.zenvafen.backend.activity.NewVisitRecodeActivity;
import com.zenvafen.backend.entity.NewVisitPlanEntity;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MultiPointOption;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The visit map shows the library around the position; a place found near it, or the map centre, becomes a point. */
public class MapTest extends VisitBase {

    @After
    public void noPosition() {
        // Clearing in @After rather than at the end of each test means a failed assertion still
        // leaves no position for the next test.
        System.clearProperty("location.latlng");
    }

    @Test
    public void pointsShownAndNewPointCreated() {
        // The property is written as latitude,longitude, while the create intent later carries it
        // reversed as longitude,latitude (108.94,34.23).
        System.setProperty("location.latlng", "34.23,108.94");
        NewVisitMapManagementActivity map = start(NewVisitMapManagementActivity.class);
        MapView view = map.findViewById(R.id.bmapView);
        // seven point layers by library state, and the 500 m circle
        waitFor(() -> view.getMap().getOverlays().size() == 8);

        // city and district come from the reverse geocoder (the nearest stored place)
        Intent[] create = new Intent[1];
        // Each try taps create and takes the newest started intent. The loop ends only once the
        // city extra is filled, because the reverse geocoder's answer can arrive after the map has
        // loaded. The one-element array holds the last intent because a lambda cannot assign a
        // local variable.
        waitFor(() -> {
            click(map.getWindow().getDecorView(), R.id.create);
            create[0] = shadowOf(map).getNextStartedActivity();
            return "西安市".equals(create[0].getStringExtra("city"));
        });
        assertEquals("雁塔区", create[0].getStringExtra("area"));
        assertEquals("108.94,34.23", create[0].getStringExtra("centerlatLng"));
        // launch starts the select list from the exact intent the map produced, so the list gets
        // the same city, area and centre.
        NewVisitMapSelectListActivity select = launch(create[0], NewVisitMapSelectListActivity.class);
        type(select, R.id.search_text, "枫");
        click(select.getWindow().getDecorView(), R.id.search);
        // Searching 枫 gives two rows. Tapping the first and confirming the dialog creates the
        // point and closes the list.
        waitFor(() -> count(select, R.id.chargeListView) == 2);
        clickRow(select, R.id.chargeListView, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(select::isFinishing);
        Map<String, String> point = row("visit_points", "name", "枫林绿洲");
        assertEquals("poi-01", point.get("poi_uid"));
        assertEquals("1", point.get("user_id"));
        // The new point's uid equals its own id, and user_id 1 is the signed-in staff, who now
        // protects it.
        assertEquals(point.get("id"), point.get("uid"));

        // The new point's information page
        NewVisitCommunityInfoActivity info = start(NewVisitCommunityInfoActivity.class, "Cid", point.get("id"), "Uid", "");
        LinearLayout sections = info.findViewById(R.id.ll1);
        waitFor(() -> sections.getChildCount() == 2);
        assertEquals("基本信息", ((TextView) sections.getChildAt(0).findViewById(R.id.title2)).getText().toString());
        assertEquals("拜访信息", ((TextView) sections.getChildAt(1).findViewById(R.id.title2)).getText().toString());
        // its own name and address head its basic information
        LinearLayout basic = sections.getChildAt(0).findViewById(R.id.ll3);
        assertEquals("枫林绿洲", ((TextView) basic.getChildAt(0).findViewById(R.id.info)).getText().toString());
        assertEquals("枫林路6号", ((TextView) basic.getChildAt(1).findViewById(R.id.info)).getText().toString());
    }

    /** A row tapped while the next search's answer is still on its way to the screen makes the place that row shows. */
    @Test
    public void rowTappedDuringNextSearchMakesTheShownPlace() throws Exception {
        // The screen is started directly with the extras the map would pass, so neither the map
        // nor the geocoder takes part.
        NewVisitMapSelectListActivity select = start(NewVisitMapSelectListActivity.class,
                "flag", "Z", "city", "西安市", "area", "雁塔区", "centerlatLng", "108.94,34.23");
        type(select, R.id.search_text, "枫");
        click(select.getWindow().getDecorView(), R.id.search);
        waitFor(() -> count(select, R.id.chargeListView) == 2);
        type(select, R.id.search_text, "枫叶");
        click(select.getWindow().getDecorView(), R.id.search);
        // until the answer is read (its two posts to the screen wait); the rows are still the first search's
        ShadowPausedMessageQueue queue = (ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue());
        // The queue size is read before waiting; two messages beyond this size mean the second
        // answer has been read but not yet shown.
        int waiting = queue.internalGetSize();
        // The loop waits up to 5 seconds for those two messages. The tap below is then handled
        // while the rows still show the first search.
        for (long end = System.currentTimeMillis() + 5000; queue.internalGetSize() < waiting + 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        clickRow(select, R.id.chargeListView, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must name the tapped row's place from the first search, not a place from the
        // second search's answer.
        assertEquals("是否在枫林路6号位置新建名为枫林绿洲社区？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(select::isFinishing);
        assertEquals("poi-01", row("visit_points", "name", "枫林绿洲").get("poi_uid"));
        // No point is made for the second search's place.
        assertNull(row("visit_points", "name", "枫叶新都市"));
    }

    /** Back on the collected communities (a route's point is picked there), a row tapped before the list is reloaded is picked. */
    @Test
    public void collectedRowTappedBeforeReloadIsPicked() {
        // list2 is a static route shared with the recode screen, so the original is kept here and
        // put back at the end.
        List<NewVisitPlanEntity> route = NewVisitRecodeActivity.list2;
        // Entry 0 is an empty plan entry; the picked community is written into it.
        NewVisitRecodeActivity.list2 = new ArrayList<>(Collections.singletonList(new NewVisitPlanEntity()));
        signIn("13800000001");
        // With flag 1 and position 0, the tapped row is written into list2 entry 0, as the
        // assertions below check.
        ActivityController<NewVisitCollectActivity> controller = Robolectric.buildActivity(NewVisitCollectActivity.class,
                new Intent(context(), NewVisitCollectActivity.class).putExtra("flag", "1").putExtra("position", 0)).setup();
        NewVisitCollectActivity collect = controller.get();
        waitFor(() -> count(collect, R.id.chargeListView) == 2);
        // Pause and resume run the screen's resume path. The row is tapped right after, before the
        // reload this starts has finished.
        controller.pause().resume();
        clickRow(collect, R.id.chargeListView, 0);
        assertEquals("翠竹园", NewVisitRecodeActivity.list2.get(0).getName());
        assertEquals("1101", NewVisitRecodeActivity.list2.get(0).getUid());
        assertTrue(collect.isFinishing());
        NewVisitRecodeActivity.list2 = route;
    }

    /** The device's geocoder (a platform service) names every position. */
    @Implements(Geocoder.class)
    public static class NamedPlaces {
        /**
         * Reports a geocoder as present on the test device.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAddressLine(0, "陕西省西安市雁塔区科技路");
            return Collections.singletonList(a);
        }
    }

    @Test
    @Config(shadows = NamedPlaces.class)
    public void pointMadeByLongPressIsShownAtTheMapCentre() {
        System.setProperty("location.latlng", "34.23,108.94");
        NewVisitMapManagementActivity map = start(NewVisitMapManagementActivity.class);
        MapView view = map.findViewById(R.id.bmapView);
        waitFor(() -> view.getMap().getOverlays().size() == 8);
        // A long press on the map view leads to a naming dialog, which the test polls for before
        // using it.
        view.performLongClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.text)).setText("科技新苑");
        // yes on the naming dialog brings up a confirmation dialog, and its positive button
        // creates the point.
        name.findViewById(R.id.yes).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("社区点位已创建");
        Map<String, String> point = row("visit_points", "name", "科技新苑");
        // The point is stored at the map centre, which is the location.latlng position set above:
        // latitude 34.23, longitude 108.94.
        assertEquals("34.23", point.get("latitude"));
        assertEquals("108.94", point.get("longitude"));
        // the map reloads its points, the new one among those in protection (state 1), also when reopened
        waitFor(() -> view.getMap().getOverlays().size() == 8);
        // Overlay 1 holds the points in state 1, and its seven items include the new point.
        assertEquals(7, ((MultiPointOption) view.getMap().getOverlays().get(1)).getMultiPointItems().size());
        // A freshly started map loads its points again, so the count of 7 must hold without the
        // first screen's state.
        MapView reopened = start(NewVisitMapManagementActivity.class).findViewById(R.id.bmapView);
        waitFor(() -> reopened.getMap().getOverlays().size() == 8);
        assertEquals(7, ((MultiPointOption) reopened.getMap().getOverlays().get(1)).getMultiPointItems().size());
        // The staff list counts it among the points he protects
        NewVisitAdminListActivity admin = start(NewVisitAdminListActivity.class);
        waitFor(() -> count(admin, R.id.chargeListView) == 4);
        // The first admin row belongs to the signed-in staff, and its protection count of 4
        // includes the new point.
        assertEquals("社区保护数量:4", ((TextView) row(admin, R.id.chargeListView, 0).findViewById(R.id.BHnum)).getText().toString());
        // its address is the reverse geocoder's answer for its position (the nearest place)
        LinearLayout sections = start(NewVisitCommunityInfoActivity.class, "Cid", point.get("id"), "Uid", "").findViewById(R.id.ll1);
        waitFor(() -> sections.getChildCount() == 2);
        LinearLayout basic = sections.getChildAt(0).findViewById(R.id.ll3);
        assertEquals("枫林路6号", ((TextView) basic.getChildAt(1).findViewById(R.id.info)).getText().toString());
    }
}
