/*
 * Drives the device screens through Robolectric against the test backend, then checks both what
 * each screen shows and the rows the backend stores. Each test signs in, opens a screen with an
 * Intent whose "id" extra picks the device or community, taps views by resource id, and waits on
 * toasts or text before reading tables such as "equipment" and "port_switches". Scans are
 * simulated by granting the camera permission, checking that CaptureActivity was started, and
 * handing CaptureActivity.RESULT_CODE with a "result" extra back to the screen that started it.
 * Several tests open a second screen from the first, so each step waits for the previous screen's
 * answer before going on.
 */
package com.zenvafen.backend.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.CreatEquipmentActivity;
import com.zenvafen.backend.activity.CreatEquipmentCommunityActivity;
import com.zenvafen.backend.activity.EquipmentGrowthActivity;
import com.zenvafen.backend.activity.EquipmentInforActivity;
import com.zenvafen.backend.activity.EquipmentManagementActivity;
import com.zenvafen.backend.activity.EquipmentSubInfoActivity;
import com.zenvafen.backend.activity.EquipmentSwitchActivity;
import com.zenvafen.backend.activity.NewCommunityActivity;
import com.zenvafen.backend.activity.ReplacePortQrcodeActivity;
import com.zenvafen.backend.qrcode.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Adding a device, its detail, switching and port QR codes. */
public class EquipmentTest extends ApprovalsBase {

    /**
     * Signs in as ADMIN before the detail screen loads; the id is the device's row id in
     * "equipment", e.g. "401" opens the device numbered 86040001.
     */
    private static EquipmentInforActivity detail(String id) {
        admin();
        return launch(new Intent(context(), EquipmentInforActivity.class).putExtra("id", id), EquipmentInforActivity.class);
    }

    /**
     * Acts on the newest alert dialog, so it must come after the tap that opens the dialog, or it
     * presses an older dialog or finds none.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void addEquipmentByScannedStickerBindsItToTheCommunity() throws Exception {
        admin();
        NewCommunityActivity community = launch(new Intent(context(), NewCommunityActivity.class)
                .putExtra("id", "11").putExtra("name", "春晖小区"), NewCommunityActivity.class);
        tap(community, R.id.ll_edit);
        CreatEquipmentActivity add = next(community, CreatEquipmentActivity.class);
        // Granted before the scan button is tapped, so that the tap starts CaptureActivity, which
        // nextIntent then checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(add, R.id.qcode);
        Intent scan = nextIntent(add, CaptureActivity.class);
        // The scanned text is "ZV86040003" while the wait below expects "86040003" in the number
        // field, so the screen shows the number without its leading "ZV".
        shadowOf(add).receiveResult(scan, CaptureActivity.RESULT_CODE, new Intent().putExtra("result", "ZV86040003"));
        waitFor(() -> "86040003".equals(text(add, R.id.num)));
        type(add, R.id.remark, "3号车棚");
        tap(add, R.id.next);
        // Waits for the confirm screen to be started, since the tap on next only asks; reading the
        // next intent sooner could find none.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        CreatEquipmentCommunityActivity confirm = launch(nextIntent(add, CreatEquipmentCommunityActivity.class),
                CreatEquipmentCommunityActivity.class);
        assertEquals("86040003", text(confirm, R.id.number));
        tap(confirm, R.id.creat);
        waitForToast("添加成功");
        Map<String, String> device = row("equipment", "number", "86040003");
        assertEquals("11", device.get("community_id"));
        assertEquals("3号车棚", device.get("community_remark"));
        // The add screen finishes itself once the device is created.
        assertTrue(add.isFinishing());

        // the community page lists the new device under its remark, and its detail shows that name
        EquipmentInforActivity info = fromCommunityPage("11", "86040003", "3号车棚");
        assertEquals("3号车棚", text(info, R.id.text6_num));

        // seeded devices of the approvals, equipment and meters screens open from their community's page too, and the device list counts
        // (charging-all) the ports their detail shows
        EquipmentManagementActivity.key = "";
        EquipmentManagementActivity.status = "0";
        EquipmentManagementActivity.community_id = "";
        EquipmentManagementActivity listed = launch(new Intent(context(), EquipmentManagementActivity.class),
                EquipmentManagementActivity.class);
        ListView all = listed.findViewById(R.id.chargeListView);
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 10);
        // Each entry is community id, device number, and the device name shown on that community's
        // page.
        String[][] seeded = {{"401", "86040001", "1号车棚"}, {"501", "8605000000000001", "1号楼车棚"},
                {"601", "86060001", "1号车棚"}, {"601", "86060002", "2号车棚"}};
        for (String[] d : seeded) {
            EquipmentInforActivity seen = fromCommunityPage(d[0], d[1], d[2]);
            GridView ports = seen.findViewById(R.id.gridView);
            waitFor(() -> ports.getAdapter() != null);
            int charging = 0;
            for (int i = 0; i < ports.getAdapter().getCount(); i++) {
                View port = ports.getAdapter().getView(i, null, ports);
                // A port counts as charging unless its power text is exactly the zero-watt string;
                // e.g. two ports with one at 0W give 1, so the list cell must read "1-2".
                charging += "实时功率：0W".equals(((TextView) port.findViewById(R.id.power)).getText().toString()) ? 0 : 1;
            }
            String counted = null;
            for (int i = 0; i < all.getAdapter().getCount(); i++) {
                View v = all.getAdapter().getView(i, null, all);
                // Rows are matched on both community name (pageName, taken from the page just
                // opened) and device name, because "1号车棚" appears under both 401 and 601.
                if (pageName.equals(((TextView) v.findViewById(R.id.name)).getText().toString())
                        && d[2].equals(((TextView) v.findViewById(R.id.infor)).getText().toString())) {
                    counted = ((TextView) v.findViewById(R.id.num)).getText().toString();
                }
            }
            // The device number is the assertion message, naming which seeded device failed.
            assertEquals(d[1], charging + "-" + ports.getAdapter().getCount(), counted);
        }
    }

    @Test
    public void addEquipmentWithoutPermissionSendsNothing() {
        // This account is refused the add; earlier started activities are cleared so the null
        // check at the end sees only what this screen starts.
        signIn("13800000003");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        CreatEquipmentActivity add = launch(new Intent(context(), CreatEquipmentActivity.class)
                .putExtra("id", COMMUNITY).putExtra("flag", "C"), CreatEquipmentActivity.class);
        type(add, R.id.num, "86040004");
        type(add, R.id.remark, "4号车棚");
        tap(add, R.id.next);
        // Checked right after the tap with no wait, so the refusal toast is shown without a
        // backend answer.
        assertEquals("没有该功能的权限！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(add).peekNextStartedActivity());
    }

    @Test
    public void detailShowsTheDeviceAndRenamesIt() {
        EquipmentInforActivity info = detail("401");
        waitFor(() -> "86040001".equals(text(info, R.id.text1_num)));
        assertEquals("25", text(info, R.id.text2_num));
        assertEquals(2, ((GridView) info.findViewById(R.id.gridView)).getAdapter().getCount());
        tap(info, R.id.custom);
        type(info, R.id.text6_num, "东门车棚");
        tap(info, R.id.yes);
        waitForToast("修改成功");
        // The new alias is stored in the column named "alise"; the second launch shows it reloaded
        // from the backend, not only the edited field.
        assertEquals("东门车棚", row("equipment", "id", "401").get("alise"));
        EquipmentInforActivity again = launch(new Intent(context(), EquipmentInforActivity.class).putExtra("id", "401"),
                EquipmentInforActivity.class);
        waitFor(() -> "86040001".equals(text(again, R.id.text1_num)));
        assertEquals("东门车棚", text(again, R.id.text6_num));
    }

    @Test
    public void offlineDeviceIsShownAndUnbound() {
        EquipmentInforActivity info = detail("402");
        // The offline toast still leaves the device number shown, and unbinding works on it.
        waitForToast("设备离线");
        assertEquals("86040002", text(info, R.id.text1_num));
        tap(info, R.id.del);
        confirm();
        waitForToast("解绑成功");
        // Unbinding empties community_id and keeps the device row.
        assertEquals("", row("equipment", "id", "402").get("community_id"));
        assertTrue(info.isFinishing());

        // the month's equipment growth counts it unbound today from its community, by whom
        EquipmentGrowthActivity growth = launch(new Intent(context(), EquipmentGrowthActivity.class), EquipmentGrowthActivity.class);
        ListView days = growth.findViewById(R.id.chargeListView);
        waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() > 0);
        // The last row of the month list is opened through its Dinfor view, not by an item click.
        days.getAdapter().getView(days.getAdapter().getCount() - 1, null, days).findViewById(R.id.Dinfor).performClick();
        EquipmentSubInfoActivity unbound = next(growth, EquipmentSubInfoActivity.class);
        ListView communities = unbound.findViewById(R.id.chargeListView);
        waitFor(() -> communities.getAdapter() != null && communities.getAdapter().getCount() == 2);
        // Two communities are listed in an order the test does not fix, so the index is found by
        // title.
        int at = "阳光车棚".equals(((TextView) communities.getAdapter().getView(0, null, communities).findViewById(R.id.Ttitle)).getText().toString()) ? 0 : 1;
        assertEquals("-1", ((TextView) communities.getAdapter().getView(at, null, communities).findViewById(R.id.Tnum)).getText().toString());
        // A null view is passed; the click opens a dialog listing that community's devices, and
        // its row 1 is the one compared.
        communities.performItemClick(null, at, at);
        ListView devices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        View device = devices.getAdapter().getView(1, null, devices);
        assertEquals("86040002", ((TextView) device.findViewById(R.id.sbh)).getText().toString());
        // The installer text is trimmed before comparing, so padding around it does not matter.
        assertEquals("管理员", ((TextView) device.findViewById(R.id.azry)).getText().toString().trim());
    }

    @Test
    public void switchClosesEverySelectedPort() {
        EquipmentInforActivity info = detail("401");
        waitFor(() -> "86040001".equals(text(info, R.id.text1_num)));
        tap(info, R.id.open);
        EquipmentSwitchActivity sw = next(info, EquipmentSwitchActivity.class);
        GridView ports = sw.findViewById(R.id.gridView);
        // Waits for two laid-out children so getChildAt(1) exists before select-all is checked.
        waitFor(() -> ports.getAdapter() != null && ports.getChildCount() == 2);
        tap(sw, R.id.iv_select);
        waitFor(() -> ports.getChildAt(1).findViewById(R.id.port2).isSelected());
        tap(sw, R.id.close);
        confirm();
        waitForToast("操作成功");
        Map<String, String> sent = last("port_switches");
        // Type "2" is what a close sends; scan_array keys ports by index and each code is the
        // device number plus the port digit, e.g. 86040001 and port 1 give 860400011.
        assertEquals("2", sent.get("type"));
        assertEquals("{\"0\":\"860400011\",\"1\":\"860400012\"}", sent.get("scan_array"));
    }

    @Test
    public void switchTappedBeforeItsPortsLoadSendsAWellFormedEmptySelection() {
        EquipmentInforActivity info = detail("401");
        waitFor(() -> "86040001".equals(text(info, R.id.text1_num)));
        tap(info, R.id.open);
        // started as setup() does, select-all tapped while the port list is still on its way selects nothing
        ActivityController<EquipmentSwitchActivity> opened = Robolectric.buildActivity(EquipmentSwitchActivity.class,
                nextIntent(info, EquipmentSwitchActivity.class)).create().start().postCreate(null).resume();
        EquipmentSwitchActivity sw = opened.get();
        tap(sw, R.id.iv_select);
        opened.visible();
        GridView ports = sw.findViewById(R.id.gridView);
        waitFor(() -> ports.getAdapter() != null && ports.getChildCount() == 2);
        // Select-all tapped before loading leaves port 2 unselected once the ports show.
        assertFalse(ports.getChildAt(1).findViewById(R.id.port2).isSelected());
        // closing with no port chosen sends an empty selection that is still JSON
        tap(sw, R.id.close);
        waitForToast("操作成功");
        assertEquals("{}", last("port_switches").get("scan_array"));
    }

    @Test
    public void detailRefusesABlankAliasAndUnbindingADeviceItCouldNotLoad() {
        // an alias of spaces only is refused like an empty one, and the stored alias stays
        EquipmentInforActivity info = detail("401");
        waitFor(() -> "86040001".equals(text(info, R.id.text1_num)));
        // Read before the blank edit, so the same column can be shown unchanged afterwards.
        String alias = row("equipment", "id", "401").get("community");
        tap(info, R.id.custom);
        type(info, R.id.text6_num, "   ");
        tap(info, R.id.yes);
        waitForToast("设备别名不能为空！");
        assertEquals(alias, row("equipment", "id", "401").get("community"));

        // a device gone from the list since: its detail finds no record, and unbinding it sends nothing
        EquipmentInforActivity gone = detail("499");
        waitForToast("未找到该记录");
        tap(gone, R.id.del);
        confirm();
        // Runs any work the confirm posted before checking that the screen did not finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gone.isFinishing());
        // The latest toast is still the not-found one, so the unbind produced no other toast.
        assertEquals("未找到该记录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replacePortQrTakesTheScannedPortCode() {
        EquipmentInforActivity info = detail("401");
        waitFor(() -> "86040001".equals(text(info, R.id.text1_num)));
        tap(info, R.id.qrcode);
        Intent opened = nextIntent(info, ReplacePortQrcodeActivity.class);
        // The count extra is 2, the same as the two ports the detail grid shows for 401.
        assertEquals(2, opened.getIntExtra("count", 0));
        ReplacePortQrcodeActivity replace = launch(opened, ReplacePortQrcodeActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(replace, R.id.qrcode1);
        Intent scan = nextIntent(replace, CaptureActivity.class);
        // Scanned "ZVP8604000191" becomes "8604000191" in port 1, so the prefix is removed before
        // showing.
        shadowOf(replace).receiveResult(scan, CaptureActivity.RESULT_CODE, new Intent().putExtra("result", "ZVP8604000191"));
        waitFor(() -> "8604000191".equals(text(replace, R.id.port1)));
        tap(replace, R.id.replace);
        waitForToast("更换成功");
        // The "data" column holds 12 comma-separated slots: the new code in slot 1 followed by 11
        // commas for the empty rest.
        assertEquals("8604000191,,,,,,,,,,,", row("equipment", "id", "401").get("data"));

        // the detail's port grid shows port 1's new sticker code, port 2 keeps its own
        EquipmentInforActivity again = detail("401");
        GridView ports = again.findViewById(R.id.gridView);
        waitFor(() -> ports.getAdapter() != null && ports.getAdapter().getCount() == 2);
        assertEquals("8604000191", ((TextView) ports.getAdapter().getView(0, null, ports).findViewById(R.id.port_num)).getText().toString());
        assertEquals("8604000102", ((TextView) ports.getAdapter().getView(1, null, ports).findViewById(R.id.port_num)).getText().toString());
    }
}
