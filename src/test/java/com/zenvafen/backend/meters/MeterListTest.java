/*
 * Exercises the meter community overview and a single community's meter list against the seeded
 * rows. It covers filtering by name through the dialog fragment tagged CustomDialogFragment, the
 * row texts, item clicks made while the next page loads, and the distance recomputed from a
 * location fix. It also covers unbinding with a final reading, the tile being absent for an
 * account without the permission, and the return to LoginActivity. Every test but one starts from
 * meters(ADMIN) or community(...), which sign in afresh and wait until the list has rows.
 */
package com.zenvafen.backend.meters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.LoginActivity;
import com.zenvafen.backend.activity.NewMeterListActivity;
import com.zenvafen.backend.activity.NewMeterManagementActivity;
import com.zenvafen.backend.activity.NewMeterRecordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The meter communities, their search, a community's meters; unbinding a meter; tile permission; 203. */
public class MeterListTest extends MetersBase {

    /**
     * Filtering by the partial name 金桂 leaves one community, whose counts (2 unbound devices, 3
     * meters) are then matched by its own list and by its unbound-device dialog.
     */
    @Test
    public void searchedCommunityListsItsMeters() {
        NewMeterManagementActivity m = meters(ADMIN);
        waitFor(() -> rows(m, R.id.chargeListView) > 1);
        tap(m, R.id.ll_edit);
        waitFor(() -> m.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment") != null);
        // The filter lives in a support DialogFragment, so its view is read from the fragment
        // rather than from the activity.
        View filter = ((DialogFragment) m.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment")).getView();
        ((TextView) filter.findViewById(R.id.community)).setText("金桂");
        click(filter, R.id.update);
        waitFor(() -> rows(m, R.id.chargeListView) == 1);
        View c = row(m, R.id.chargeListView, 0);
        assertEquals("金桂园2台设备未绑定电表", text(c, R.id.title));
        assertEquals("电表数量：3", text(c, R.id.num));
        assertEquals("抄表状态：已抄表", text(c, R.id.stutas));

        NewMeterListActivity l = community("金桂园");
        assertEquals(3, rows(l, R.id.chargeListView));
        assertEquals("电表编号：DB600001", text(row(l, R.id.chargeListView, 0), R.id.title));
        assertEquals("电表状态：使用中", text(row(l, R.id.chargeListView, 0), R.id.type));
        assertEquals("电表类型：预付电表", text(row(l, R.id.chargeListView, 1), R.id.num));
        assertEquals("最终度数：800", text(row(l, R.id.chargeListView, 2), R.id.lang));
        // Opening the community also raises an AlertDialog listing the unbound devices; its ll1
        // container holds one child per device, here 2, the first being 86060002.
        assertTrue(text(l, R.id.ts).startsWith("本社区还有2台设备未绑定电表"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        LinearLayout unbound = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ll1);
        assertEquals(2, unbound.getChildCount());
        assertEquals("86060002", text(unbound.getChildAt(0), R.id.num));
    }

    /** A row still shown while the next page loads opens what it shows, in the communities and in a community's meters. */
    @Test
    public void rowTappedWhileTheNextPageLoadsOpensIt() {
        NewMeterManagementActivity m = meters(ADMIN);
        waitFor(() -> rows(m, R.id.chargeListView) > 1);
        int jgy = position(m, "金桂园");
        // down starts loading the next page, and the click right after hits a row still displayed;
        // it must still open 金桂园 with Cid 601.
        tap(m, R.id.down);
        ((AdapterView<?>) m.findViewById(R.id.chargeListView)).performItemClick(null, jgy, jgy);
        assertEquals("601", next(m, NewMeterListActivity.class).getIntent().getStringExtra("Cid"));

        NewMeterListActivity l = community("金桂园");
        tap(l, R.id.down);
        ((AdapterView<?>) l.findViewById(R.id.chargeListView)).performItemClick(null, 2, 2);
        assertEquals("6003", next(l, NewMeterRecordActivity.class).getIntent().getStringExtra("Mid"));
    }

    /**
     * A fix handed straight to the activity's mLocationListener must update the 金桂园 row's distance
     * text to 2.0km.
     */
    @Test
    public void distanceFollowsThePosition() {
        NewMeterManagementActivity m = meters(ADMIN);
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.262);
        fix.setLongitude(120.16);
        m.mLocationListener.onLocationChanged(fix);
        waitFor(() -> rows(m, R.id.chargeListView) > 1 && "距离：2.0km".equals(text(row(m, R.id.chargeListView, position(m, "金桂园")), R.id.lang)));
    }

    @Test
    public void unbindingNeedsTheFinalReading() {
        NewMeterListActivity l = community("金桂园");
        click(row(l, R.id.chargeListView, 0), R.id.bt2);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The yes button is clicked through its root view. With the degree field empty, the dialog
        // refuses with the current-degree prompt.
        click(ask.findViewById(R.id.yes).getRootView(), R.id.yes);
        waitForToast("请填写当前度数！");
        ((TextView) ask.findViewById(R.id.text)).setText("1250");
        click(ask.findViewById(R.id.yes).getRootView(), R.id.yes);
        // After 1250 is entered, yes raises a confirm dialog; its positive button sends the
        // unbind, which sets status 2 and degrees_final 1250 and relabels the row as unbound.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "2".equals(meter("6001").get("status")));
        assertEquals("1250", meter("6001").get("degrees_final"));
        waitFor(() -> "电表状态：已解绑".equals(text(row(l, R.id.chargeListView, 0), R.id.type)));
    }

    @Test
    public void tileNeedsTheMeterPermission() {
        // This account's back-end tab lacks the 电表管理 tile, so meters(...) returns null.
        assertNull(meters("13800000003"));
    }

    @Test
    public void loggedOutElsewhereReturnsToLogin() {
        NewMeterManagementActivity m = meters(ADMIN);
        waitFor(() -> rows(m, R.id.chargeListView) > 1);
        // After backend.secretFor(ADMIN), the next request from tapping first must clear the
        // stored md5 setting and start LoginActivity.
        backend.secretFor(ADMIN);
        tap(m, R.id.first);
        waitFor(() -> context().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("md5", "").isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }
}
