/*
 * Covers three actions reached from the ERP tab: approving a location change from a to-do row's
 * examine button, showing the community marker when a change is asked for, and creating a re-add
 * equipment task through the community picker. The tests reuse ErpTabTest's sign-in and row
 * helpers and launch each started intent as its screen. Where a screen writes data, the test waits
 * for it to finish and then checks the backend's stored rows.
 */
package com.zenvafen.backend.erp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.LocationChangedActivity;
import com.zenvafen.backend.activity.ReAddEquipmentActivity;
import com.zenvafen.backend.activity.ReAddGetCommunityActivity;
import com.zenvafen.backend.fragment.ERPFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** A location change is approved; a re-add equipment task is created. */
public class LocationAndReAddTest extends ErpBase {

    @Test
    public void locationChangeApproved() {
        ListView left = ErpTabTest.todoList(ErpTabTest.ADMIN);
        ErpTabTest.row(left, "高新花园").findViewById(R.id.examine).performClick();
        // The examine button starts the change screen with the row's coordinates as string extras.
        Intent intent = shadowOf((Activity) left.getContext()).getNextStartedActivity();
        assertEquals("34.27", intent.getStringExtra("lat"));
        LocationChangedActivity change = launch(intent, LocationChangedActivity.class);
        // text_3 is filled asynchronously, so the name is read only once the field is non-empty.
        waitFor(() -> ((TextView) change.findViewById(R.id.text_3)).length() > 0);
        assertEquals("高新花园", ((TextView) change.findViewById(R.id.text_3)).getText().toString());
        click(change.getWindow().getDecorView(), R.id.yes);
        // The task row is read only after the screen finishes, once the approval has been handled.
        waitFor(change::isFinishing);
        Map<String, String> task = row("erp_tasks", "task_id", "117");
        // Approval leaves task 117 with is_yes 2 and moves it to tab 5.
        assertEquals("2", task.get("is_yes"));
        assertEquals("5", task.get("tab"));
    }

    /** Asking for a change from an install task (the extras TaskActivity passes), the community is marked on the map. */
    @Test
    public void locationChangeAskedShowsTheCommunity() {
        // The extras carry the user's position in lat and lng and the community's position
        // separately in Clat and Clng; the marker is expected at Clat and Clng.
        LocationChangedActivity change = launch(new Intent(context(), LocationChangedActivity.class).putExtra("Tid", "81")
                .putExtra("lat", "30.27").putExtra("lng", "120.15").putExtra("Clat", "30.28").putExtra("Clng", "120.16")
                .putExtra("Cname", "和平小区").putExtra("flag", "c"), LocationChangedActivity.class);
        AMap map = ((MapView) change.findViewById(R.id.mapView)).getMap();
        // as the first location fix does, the map is moved to the user, who stands at the community
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.28, 120.16), 15));
        waitFor(() -> {
            for (Marker m : map.getMapScreenMarkers()) {
                if ("和平小区".equals(m.getTitle())) {
                    // Positions start as decimal strings, so they are compared within 1e-6 rather
                    // than exactly; a marker with the right title at another position makes this
                    // poll return false.
                    return Math.abs(m.getPosition().latitude - 30.28) < 1e-6 && Math.abs(m.getPosition().longitude - 120.16) < 1e-6;
                }
            }
            return false;
        });
    }

    @Test
    public void reAddEquipmentTaskCreated() {
        ERPFragment erp = ErpTabTest.openErpTab(ErpTabTest.ADMIN);
        // Banner position 1 starts the re-add equipment screen.
        erp.OnBannerClick(1);
        ActivityController<ReAddEquipmentActivity> screen = Robolectric.buildActivity(ReAddEquipmentActivity.class,
                shadowOf(erp.getActivity()).getNextStartedActivity()).setup();
        ReAddEquipmentActivity reAdd = screen.get();
        click(reAdd.getWindow().getDecorView(), R.id.creat);
        // Creating a task before a community is picked is refused with this toast.
        waitForToast("请选择社区后再创建任务！");

        click(reAdd.getWindow().getDecorView(), R.id.select);
        ReAddGetCommunityActivity pick = launch(shadowOf(reAdd).getNextStartedActivity(), ReAddGetCommunityActivity.class);
        ((TextView) pick.findViewById(R.id.search_text)).setText("碧水");
        click(pick.getWindow().getDecorView(), R.id.search);
        ListView communities = pick.findViewById(R.id.listView);
        waitFor(() -> communities.getAdapter() != null && communities.getAdapter().getCount() == 1);
        // The select button of the single remaining row hands the chosen community back to the
        // re-add screen.
        communities.getAdapter().getView(0, null, communities).findViewById(R.id.select).performClick();
        // Pausing and resuming mirrors coming back from the picker; after that the chosen
        // community's name must be shown.
        screen.pause().resume();
        assertEquals("碧水湾", ((TextView) reAdd.findViewById(R.id.name)).getText().toString());

        ((TextView) reAdd.findViewById(R.id.nameN)).setText("碧水湾二期");
        ((TextView) reAdd.findViewById(R.id.number)).setText("6");
        click(reAdd.getWindow().getDecorView(), R.id.creat);
        waitFor(reAdd::isFinishing);
        Map<String, String> stored = row("erp_embeds", "community_name", "碧水湾二期");
        // The stored task takes its community_id from the picked community and its num from the
        // number field, which was 6.
        assertEquals("14", stored.get("community_id"));
        assertEquals("6", stored.get("num"));
    }
}
