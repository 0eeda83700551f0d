/*
 * Covers the property user's record screens: charge records, devices, member recharges and month
 * card recharges. Each screen is filtered through a popup that ll_edit opens. Its time choices
 * (today, this month, a picked range, total) and its community or device-number fields decide the
 * query, and each test counts the rows that come back. A device number can come from a scanner
 * activity whose result the test supplies. Community suggestions come from data that DBService
 * stores, and the test runs that service itself. clearedFilterShowsAndQueriesTheTotal is shared by
 * the two recharge screens.
 */
package com.zenvafen.backend.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.ChargeByWyActivity;
import com.zenvafen.backend.activity.EquipmentManagementByWyActivity;
import com.zenvafen.backend.activity.MemberByWyActivity;
import com.zenvafen.backend.activity.MonthByWyActivity;
import com.zenvafen.backend.service.DBService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Charge records, devices, member and month card recharges of the property's communities, by time and community. */
public class WyRecordsTest extends PropertyBase {

    @Test
    public void chargesFilteredByTimeAndCommunity() {
        ChargeByWyActivity a = open("充电记录", ChargeByWyActivity.class);
        // With no filter all three charges show; row 1 is a promotional charge that is still
        // running.
        waitRows(a, R.id.chargeListView, 3);
        assertEquals("后台退款", text(row(a, R.id.chargeListView, 0), R.id.adapter_prive_type));
        View promotion = row(a, R.id.chargeListView, 1);
        assertEquals("春晖二期", text(promotion, R.id.adapter_num));
        assertEquals("充电中", text(promotion, R.id.adapter_prive_type));
        assertEquals("本单为促销单，平台补贴物业1.5元", text(promotion, R.id.adapter_remark));

        // the filter opens on today: the charges of May 2024 are not among them
        click(root(a), R.id.ll_edit);
        click(popup(), R.id.update);
        waitRows(a, R.id.chargeListView, 0);

        // a chosen range: the charges begun on 2024-05-06 and 07
        click(root(a), R.id.ll_edit);
        click(popup(), R.id.byus);
        click(popup(), R.id.Li_time1);
        // pick takes a 1-based month and subtracts one for the picker; the range runs from 0:00 of
        // the first day to 23:59 of the second, so both whole days count.
        pick(2024, 5, 6, 0, 0);
        click(popup(), R.id.Li_time2);
        pick(2024, 5, 7, 23, 59);
        click(popup(), R.id.update);
        waitRows(a, R.id.chargeListView, 2);
        assertEquals("王五", text(row(a, R.id.chargeListView, 1), R.id.adapter_name));

        click(root(a), R.id.ll_edit);
        View filter = popup();
        // total drops the time limit, so only the community narrows the query.
        click(filter, R.id.total);
        type(filter, R.id.community, "春晖二期");
        ListView suggestions = filter.findViewById(R.id.scrollListView);
        // Suggestions fill in after typing, and update is pressed only once exactly one match is
        // listed.
        waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 1);
        click(filter, R.id.update);
        waitRows(a, R.id.chargeListView, 1);
        assertEquals("赵六", text(row(a, R.id.chargeListView, 0), R.id.adapter_name));

        // the community name deleted by hand no longer filters: all charges again
        click(root(a), R.id.ll_edit);
        View again = popup();
        // The popup keeps the community text between openings, so it has to be emptied by hand.
        assertEquals("春晖二期", text(again, R.id.community));
        type(again, R.id.community, "");
        click(again, R.id.update);
        waitRows(a, R.id.chargeListView, 3);
    }

    @Test
    public void devicesSearchedByScannedNumber() {
        // With the camera permission already granted, qrcode starts the scanner for a result
        // instead of asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        EquipmentManagementByWyActivity a = open("设备管理", EquipmentManagementByWyActivity.class);
        waitRows(a, R.id.chargeListView, 2);
        assertEquals("4-10", text(row(a, R.id.chargeListView, 0), R.id.num));

        click(root(a), R.id.ll_edit);
        View filter = popup();
        click(filter, R.id.qrcode);
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        // The scan result is handed back under the result extra, where the screen is expected to
        // read it.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "ZV86120002"));
        // The screen turns the scanned text into the device number it puts in the search field,
        // and the test waits for that number.
        waitFor(() -> "8612000000000002".equals(text(filter, R.id.search_num)));
        click(filter, R.id.update);
        waitRows(a, R.id.chargeListView, 1);
        View device = row(a, R.id.chargeListView, 0);
        assertEquals("2号车棚", text(device, R.id.infor));
        assertEquals("离线", text(device, R.id.num));
    }

    /** The community filter suggests the user's own communities, which the main window stored (DBService). */
    @Test
    public void devicesFilteredByASuggestedCommunity() {
        EquipmentManagementByWyActivity a = open("设备管理", EquipmentManagementByWyActivity.class);
        waitRows(a, R.id.chargeListView, 2);
        Intent service;
        // Started services are kept in order; the loop skips other services until it reaches
        // DBService or the end of the queue.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !DBService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull("the main window starts DBService", service);
        // Robolectric only records a started service, so the test creates it and delivers the
        // start command itself, with flags 0 and startId 1.
        Robolectric.buildService(DBService.class, service).create().startCommand(0, 1);

        click(root(a), R.id.ll_edit);
        View filter = popup();
        ListView suggestions = filter.findViewById(R.id.scrollListView);
        waitFor(() -> {
            // Typing again on each poll repeats the lookup until the communities DBService stored
            // can be suggested.
            type(filter, R.id.community, "春晖小区");
            return suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 1;
        });
        // A real row view from the adapter is passed, so the click picks the suggestion as a tap
        // would.
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        click(filter, R.id.update);
        // its two devices are in 春晖二期
        waitRows(a, R.id.chargeListView, 0);
    }

    @Test
    public void memberAndMonthCardRecharges() {
        MemberByWyActivity members = open("会员充值", MemberByWyActivity.class);
        waitRows(members, R.id.rechargeListView, 2);
        View first = row(members, R.id.rechargeListView, 0);
        assertEquals("赵六", text(first, R.id.adapter_name));
        assertEquals("￥100", text(first, R.id.adapter_text));
        // this month's recharges: none of May 2024
        click(root(members), R.id.ll_edit);
        // month limits the query to the current month.
        click(popup(), R.id.month);
        click(popup(), R.id.update);
        waitRows(members, R.id.rechargeListView, 0);
        clearedFilterShowsAndQueriesTheTotal(members, 2);

        // the month card tile is hidden for this company (display_month_card_info 0); its screen as the tab starts it
        MonthByWyActivity months = launch(new Intent(context(), MonthByWyActivity.class).putExtra("user_id", ""), MonthByWyActivity.class);
        // The month card screen, launched directly with an empty user_id extra, lists one
        // recharge.
        waitRows(months, R.id.rechargeListView, 1);
        assertEquals("￥30", text(row(months, R.id.rechargeListView, 0), R.id.adapter_text));
        click(root(months), R.id.ll_edit);
        click(popup(), R.id.month);
        click(popup(), R.id.update);
        waitRows(months, R.id.rechargeListView, 0);
        clearedFilterShowsAndQueriesTheTotal(months, 1);
    }

    /** Clear highlights the total range it stands for; closed and opened again, the filter still shows and queries it. */
    private static void clearedFilterShowsAndQueriesTheTotal(Activity a, int all) {
        click(root(a), R.id.ll_edit);
        // clear resets the filter and marks total as the range now in force.
        click(popup(), R.id.clear);
        assertTrue(popup().findViewById(R.id.total).isSelected());
        // Closing and reopening the popup must leave total selected and today unselected.
        click(popup(), R.id.close);
        click(root(a), R.id.ll_edit);
        assertTrue(popup().findViewById(R.id.total).isSelected());
        assertFalse(popup().findViewById(R.id.today).isSelected());
        click(popup(), R.id.update);
        // all is the row count over the whole range: 2 on the member screen, 1 on the month card
        // screen.
        waitRows(a, R.id.rechargeListView, all);
    }
}
