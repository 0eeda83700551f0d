/*
 * Checks the equipment management list, the equipment growth screens and the equipment change log,
 * each opened as the admin. The management list is filtered through a dialog fragment tagged
 * CustomDialogFragment, which is looked up after idling the main looper. The tests fill its number
 * field by a scan, pick the online or offline state, enter a too-short key, and recreate the
 * screen while the filter is open. Rows are located by community and place with at, because their
 * order is not relied on. The change log's filter is a popup window instead, reached through the
 * application's latest popup.
 */
package com.zenvafen.backend.equipment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.EquipmentChangeActivity;
import com.zenvafen.backend.activity.EquipmentGrowthActivity;
import com.zenvafen.backend.activity.EquipmentGrowthInfoActivity;
import com.zenvafen.backend.activity.EquipmentInforActivity;
import com.zenvafen.backend.activity.EquipmentManagementActivity;
import com.zenvafen.backend.activity.EquipmentSubInfoActivity;
import com.zenvafen.backend.activity.ReplaceEquipmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

/** Equipment management, equipment growth, equipment change. */
public class EquipmentTest extends EquipmentBase {

    @Test
    public void equipmentListSearchedByScannedNumber() {
        EquipmentManagementActivity a = open("设备管理", EquipmentManagementActivity.class);
        // Waiting on the adapter count makes sure the first load finished before the filter is
        // opened.
        waitFor(() -> count(a, R.id.chargeListView) >= 3);

        click(a.getWindow().getDecorView(), R.id.ll_edit);
        // The dialog fragment is added by a transaction that runs on the main looper; without
        // idling, findFragmentByTag would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        View filter = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment")).getView();
        click(filter, R.id.qrcode);
        scanned(a, "ZV86050002");
        // The field is filled only once the scan result is handled, so the test waits until the
        // scanned text shows as the full number 8605000000000002.
        waitFor(() -> "8605000000000002".equals(text(filter, R.id.search_num)));
        click(filter, R.id.update);

        waitFor(() -> count(a, R.id.chargeListView) == 1);
        View row = row(a, R.id.chargeListView, 0);
        assertEquals("西湖花园", text(row, R.id.name));
        assertEquals("2号楼车棚", text(row, R.id.infor));
        // An offline device shows 离线 where online devices show their ports in use.
        assertEquals("离线", text(row, R.id.num));
    }

    @Test
    public void listedDeviceDetailShowsItsPortsAndFields() {
        EquipmentManagementActivity a = open("设备管理", EquipmentManagementActivity.class);
        waitFor(() -> count(a, R.id.chargeListView) >= 3);
        int at = at(a, "西湖花园", "1号楼车棚");
        // 3-10 reads as 3 of 10 ports in use, and the port grid below holds 10 cells.
        assertEquals("3-10", text(row(a, R.id.chargeListView, at), R.id.num));
        click(row(a, R.id.chargeListView, at), R.id.inner);
        EquipmentInforActivity info = next(a, EquipmentInforActivity.class);
        GridView ports = info.findViewById(R.id.gridView);
        // The grid is filled after the detail loads, so the test waits for an adapter holding all
        // 10 ports.
        waitFor(() -> ports.getAdapter() != null && ports.getAdapter().getCount() == 10);
        assertEquals("24", text(info.getWindow().getDecorView(), R.id.text2_num));
        View first = ports.getAdapter().getView(0, null, ports);
        assertEquals("86050011", text(first, R.id.port_num));
        assertEquals("实时功率：320W", text(first, R.id.power));
    }

    @Test
    public void filteredDevicesShowTheirStatePortsAndLastContact() {
        EquipmentManagementActivity a = open("设备管理", EquipmentManagementActivity.class);
        waitFor(() -> count(a, R.id.chargeListView) >= 3);
        // 在线: the community screens' device 86110001 shows 1 of its 2 ports in use, as its detail lists them
        filterBy(a, R.id.eq_on);
        // After the filter the rows reload in an order the test does not rely on, so it waits
        // until at finds the device.
        waitFor(() -> at(a, "春晖小区", "1号车棚") >= 0);
        View online = row(a, R.id.chargeListView, at(a, "春晖小区", "1号车棚"));
        assertEquals("1-2", text(online, R.id.num));
        assertEquals("上次通信：2024-03-06 08:00:00", text(online, R.id.time));
        click(online, R.id.inner);
        EquipmentInforActivity info = next(a, EquipmentInforActivity.class);
        GridView ports = info.findViewById(R.id.gridView);
        waitFor(() -> ports.getAdapter() != null && ports.getAdapter().getCount() == 2);
        // 离线: its neighbour 86110002, and the property screens' 8612000000000002
        filterBy(a, R.id.eq_off);
        waitFor(() -> at(a, "春晖小区", "2号车棚") >= 0);
        View offline = row(a, R.id.chargeListView, at(a, "春晖小区", "2号车棚"));
        assertEquals("离线", text(offline, R.id.num));
        assertEquals("上次通信：2024-02-28 18:30:00", text(offline, R.id.time));
        assertEquals("上次通信：2024-05-15 19:40:00", text(row(a, R.id.chargeListView, at(a, "春晖二期", "2号车棚")), R.id.time));
    }

    @Test
    public void filterOpenWhileTheScreenTurnsStillFilters() {
        // The screen is built through a controller from the tile's intent so that recreate can be
        // called on it.
        ActivityController<EquipmentManagementActivity> c = Robolectric.buildActivity(EquipmentManagementActivity.class,
                tile(signIn(ADMIN), "设备管理")).setup();
        waitFor(() -> count(c.get(), R.id.chargeListView) >= 3);
        click(c.get().getWindow().getDecorView(), R.id.ll_edit);
        shadowOf(Looper.getMainLooper()).idle();
        // the device turns: the screen and its open filter are made again from their saved state
        c.recreate();
        EquipmentManagementActivity a = c.get();
        waitFor(() -> count(a, R.id.chargeListView) >= 3);
        // After recreate the old activity and its fragment are gone, so the filter is looked up
        // again in the new activity's fragment manager.
        View filter = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment")).getView();
        click(filter, R.id.eq_off);
        click(filter, R.id.update);
        // Requiring the offline device present and the online one absent shows the filter was
        // applied, not just that the list reloaded.
        waitFor(() -> at(a, "春晖小区", "2号车棚") >= 0 && at(a, "春晖小区", "1号车棚") < 0);
    }

    /**
     * Opens the filter, chooses a state and applies it; the last idle lets the click's work on the
     * main looper run before the caller waits.
     */
    private static void filterBy(EquipmentManagementActivity a, int state) {
        click(a.getWindow().getDecorView(), R.id.ll_edit);
        shadowOf(Looper.getMainLooper()).idle();
        View filter = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment")).getView();
        click(filter, state);
        click(filter, R.id.update);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Position of the listed device of this community and place, -1 when not listed. */
    private static int at(EquipmentManagementActivity a, String community, String place) {
        // count is read on each pass, so the search follows the adapter as it stands, and the
        // first match wins.
        for (int i = 0; i < count(a, R.id.chargeListView); i++) {
            View row = row(a, R.id.chargeListView, i);
            if (community.equals(text(row, R.id.name)) && place.equals(text(row, R.id.infor))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void searchKeyOfWrongLengthIsRefused() {
        EquipmentManagementActivity a = open("设备管理", EquipmentManagementActivity.class);
        waitFor(() -> count(a, R.id.chargeListView) >= 3);
        click(a.getWindow().getDecorView(), R.id.ll_edit);
        shadowOf(Looper.getMainLooper()).idle();
        View filter = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment")).getView();
        ((EditText) filter.findViewById(R.id.search_num)).setText("86050");
        click(filter, R.id.update);
        waitForToast("输入的端口号或设备号有误！");
    }

    @Test
    public void growthOfTheMonthAndItsDetails() {
        EquipmentGrowthActivity a = open("设备增长", EquipmentGrowthActivity.class);
        waitFor(() -> count(a, R.id.chargeListView) > 0);
        LocalDate today = LocalDate.now();
        // The heading spans the current month from its first to its last day joined by 至;
        // lengthOfMonth gives 28, 29, 30 or 31, so a 30-day month ends on day 30.
        assertEquals(today.withDayOfMonth(1) + "至" + today.withDayOfMonth(today.lengthOfMonth()), text(a.getWindow().getDecorView(), R.id.date));
        // The last row of the month's list is the day checked, with 2 installs.
        View day = row(a, R.id.chargeListView, count(a, R.id.chargeListView) - 1);
        assertEquals("安装量2", text(day, R.id.Tnum));

        click(day, R.id.Tinfor);
        EquipmentGrowthInfoActivity added = next(a, EquipmentGrowthInfoActivity.class);
        waitFor(() -> count(added, R.id.chargeListView) == 1);
        ListView list = added.findViewById(R.id.chargeListView);
        // Clicking the list item, not a view inside the row, opens an alert dialog listing that
        // entry's devices.
        list.performItemClick(null, 0, 0);
        AlertDialog devices = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, devices.getListView().getAdapter().getCount());

        // The same day row also leads to the unbound details, on a second screen.
        click(day, R.id.Dinfor);
        EquipmentSubInfoActivity unbound = next(a, EquipmentSubInfoActivity.class);
        waitFor(() -> count(unbound, R.id.chargeListView) == 1);
    }

    @Test
    public void changeLogSearchedByScannedNumber() {
        // a device replaced in the app is logged first, in its community
        signIn(ADMIN);
        ReplaceEquipmentActivity replace = launch(new Intent(context(), ReplaceEquipmentActivity.class), ReplaceEquipmentActivity.class);
        ((EditText) replace.findViewById(R.id.et_old_number)).setText("8605000000000001");
        ((EditText) replace.findViewById(R.id.et_new_number)).setText("8605000000000011");
        // Confirming the replacement writes a change log entry; the log is opened only after the
        // success toast.
        click(replace.getWindow().getDecorView(), R.id.rl_confirm_change);
        waitForToast("更换成功");
        EquipmentChangeActivity a = open("设备变更", EquipmentChangeActivity.class);
        waitFor(() -> count(a, R.id.chargeListView) == 3);
        // The entry just made is on top of the three, with the new device placed in the old one's
        // community.
        View logged = row(a, R.id.chargeListView, 0);
        assertEquals("原设备号：8605000000000001", text(logged, R.id.o_n));
        assertEquals("新设备号：8605000000000011", text(logged, R.id.n_n));
        assertEquals("新小区：西湖花园", text(logged, R.id.n_c));

        click(a.getWindow().getDecorView(), R.id.ll_edit);
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(filter, R.id.qrcode);
        scanned(a, "ZV86050002");
        waitFor(() -> "8605000000000002".equals(text(filter, R.id.search_num)));
        click(filter, R.id.update);

        // The scanned device is in only one of the three entries, and not in the one just logged.
        waitFor(() -> count(a, R.id.chargeListView) == 1);
    }
}
