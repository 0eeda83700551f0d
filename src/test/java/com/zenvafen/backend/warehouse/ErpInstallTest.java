/*
 * Follows an ERP installation task from the main screen's ERP tab into its install step, and on to
 * receiving and writing off that task's materials. installStep finds the ERPFragment among the
 * main activity's fragments, waits for its task adapter, and opens the to-do entry for 枫林苑, which
 * is task 106. taskMaterials continues from that step to the task's material list. The tests then
 * act through scans, photos and dialogs, and check the rows stored for the task:
 * erp_tasks.doing_node, and the collects and verifieds rows keyed by relation_id 106. The last
 * test opens the step directly with a hand-built VisitListEntity to reach the contract-count
 * guard.
 */
package com.zenvafen.backend.warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenvafen.backend.MainActivity;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.AlreadyEquipmentActivity;
import com.zenvafen.backend.activity.NewWarehouseEliminateErpActivity;
import com.zenvafen.backend.activity.NewWarehouseEliminateErpAllActivity;
import com.zenvafen.backend.activity.NewWarehouseEliminateInfoActivity;
import com.zenvafen.backend.activity.NewWarehouseEliminateInfoListActivity;
import com.zenvafen.backend.activity.NewWarehouseEliminateListActivity;
import com.zenvafen.backend.activity.NewWarehouseReceiveErpActivity;
import com.zenvafen.backend.activity.NewWarehouseReceiveErpListActivity;
import com.zenvafen.backend.entity.VisitListEntity;
import com.zenvafen.backend.fragment.ERPFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Map;

/** The ERP install step: equipment installed, the task's materials to receive and write off, submit the step. */
public class ErpInstallTest extends WarehouseBase {

    /** ERP tab → the to-do task 枫林苑 at the install step → its equipment screen. */
    private static AlreadyEquipmentActivity installStep() {
        MainActivity main = signIn(ADMIN);
        click(main.getWindow().getDecorView(), R.id.tab_erp);
        // Idling runs the fragment transaction started by the tab click, so the ERPFragment's view
        // exists before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        ListView tasks = null;
        // The fragment is found by its type among all the fragments; if none matches, tasks stays
        // null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ERPFragment) {
                tasks = f.getView().findViewById(R.id.leftListView);
            }
        }
        // tasks is reassigned in the loop and so is not effectively final; this copy is what the
        // lambda can capture.
        ListView list = tasks;
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Tasks are matched by community name. getView with a null convertView builds a fresh
            // row for that item, so its todu button can be clicked without the row being on
            // screen. A missing name fails the test.
            if ("枫林苑".equals(((VisitListEntity) list.getAdapter().getItem(i)).getCommunity_name())) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.todu).performClick();
                return next(main, AlreadyEquipmentActivity.class);
            }
        }
        throw new AssertionError("no task 枫林苑");
    }

    @Test
    public void installStepShowsEquipmentAndIsSubmitted() {
        AlreadyEquipmentActivity step = installStep();
        assertEquals("枫林苑", text(step, R.id.title));
        waitRows(step, R.id.ListView, 2);
        // num shows 2, matching the two equipment rows, and submitting the step moves task 106's
        // doing_node to 7.
        assertEquals("2", text(step, R.id.num));
        tap(step, R.id.update);
        waitForToast("安装任务已提交");
        assertEquals("7", row("erp_tasks", "task_id", "106").get("doing_node"));
    }

    /** The install step's 领料 → the task's materials to receive. */
    private static NewWarehouseReceiveErpListActivity taskMaterials() {
        AlreadyEquipmentActivity step = installStep();
        tap(step, R.id.receive);
        NewWarehouseReceiveErpListActivity materials = next(step, NewWarehouseReceiveErpListActivity.class);
        waitRows(materials, R.id.listView, 2);
        return materials;
    }

    @Test
    public void taskMaterialsAreReceivedByScanning() {
        NewWarehouseReceiveErpListActivity materials = taskMaterials();
        // Row 1's text7 shows ∞ instead of a count.
        assertEquals("∞", text(row(materials, R.id.listView, 1), R.id.text7));
        tap(materials, R.id.qrcode);
        NewWarehouseReceiveErpActivity receive = next(materials, NewWarehouseReceiveErpActivity.class);
        // Scanning QR1001 adds one row to the receive form, and two photos are added before the
        // submit.
        scan(receive, R.id.qrcode, "QR1001");
        waitRows(receive, R.id.listView, 1);
        photo(receive);
        photo(receive);
        tap(receive, R.id.updata);
        waitForToast("领料成功");
        Map<String, String> stored = row("collects", "relation_id", "106");
        // Images are counted by unescaping the JSON slashes and splitting on the url key followed
        // by the backend's file path. Two uploaded photos give three pieces, and 3 - 1 = 2.
        assertEquals(2, stored.get("collect_img").replace("\\/", "/").split("\"url\":\"" + backend.url() + "file/").length - 1);
        assertTrue(stored.get("collect_info"), stored.get("collect_info").contains("\"number\":\"1\",\"code_ids\":\"1001\""));
        // Relaunching the materials list with its own intent reloads it, and row 0's text8 then
        // reads 2.
        NewWarehouseReceiveErpListActivity after = launch(materials.getIntent(), NewWarehouseReceiveErpListActivity.class);
        waitRows(after, R.id.listView, 2);
        assertEquals("2", text(row(after, R.id.listView, 0), R.id.text8));
    }

    /** A code scanned onto the device counts, and scanned off again no more; the device, its codes and wires join the task's record. */
    @Test
    public void taskMaterialsAreWrittenOffByDevice() {
        NewWarehouseReceiveErpListActivity materials = taskMaterials();
        tap(materials, R.id.updata);
        // The write-off screen is built from the started intent with a controller, so it can be
        // paused and resumed after the device screen finishes.
        ActivityController<NewWarehouseEliminateErpAllActivity> all = Robolectric.buildActivity(NewWarehouseEliminateErpAllActivity.class,
                shadowOf(materials).getNextStartedActivity()).setup();
        NewWarehouseEliminateErpAllActivity writeOff = all.get();
        waitRows(writeOff, R.id.listView, 1);
        assertEquals("86049001", text(row(writeOff, R.id.listView, 0), R.id.text5));
        // Before any scan, one device is written off and one is not.
        assertEquals("已核销设备数为1台，未核销设备数为1台", text(writeOff, R.id.text1));
        // A scan of the device already written off is refused. Scanning the other device opens the
        // device screen, which shows the number without the ZV prefix.
        scan(writeOff, R.id.hx1, "ZV86049001");
        waitForToast("该设备已核销，请重新扫码！");
        scan(writeOff, R.id.hx1, "ZV86049002");
        waitFor(() -> shadowOf(writeOff).peekNextStartedActivity() != null);
        NewWarehouseEliminateErpActivity device = next(writeOff, NewWarehouseEliminateErpActivity.class);
        assertEquals("86049002", text(device, R.id.num));
        waitRows(device, R.id.listView, 1);
        // The code row starts at 0/1. Scanning QR1003 onto the device makes it 1/1; scanning it
        // through del makes it 0/1 again and sets its stored status to 0; a third scan brings back
        // 1/1.
        assertEquals("0/1", text(row(device, R.id.listView, 0), R.id.text7));
        scan(device, R.id.qrcode, "QR1003");
        waitFor(() -> "1/1".equals(text(row(device, R.id.listView, 0), R.id.text7)));
        scan(device, R.id.del, "QR1003");
        waitFor(() -> "0/1".equals(text(row(device, R.id.listView, 0), R.id.text7)));
        assertEquals("0", row("materiel_codes", "code", "QR1003").get("status"));
        scan(device, R.id.qrcode, "QR1003");
        waitFor(() -> "1/1".equals(text(row(device, R.id.listView, 0), R.id.text7)));
        tap(device, R.id.updata);
        // Submitting without any wire is refused. select opens the wire dialog, where the first
        // wire is set to 5 and confirmed.
        waitForToast("至少核销一种电线！");
        tap(device, R.id.select);
        AlertDialog wires = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((LinearLayout) wires.findViewById(R.id.ll1)).getChildAt(0).findViewById(R.id.text7)).setText("5");
        wires.findViewById(R.id.yes).performClick();
        tap(device, R.id.select); // a number changed, then cancelled: the 5 confirmed stays
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((LinearLayout) cancelled.findViewById(R.id.ll1)).getChildAt(0).findViewById(R.id.text7)).setText("9");
        cancelled.findViewById(R.id.no).performClick();
        // listView2 keeps the confirmed 5, because the 9 entered in the cancelled dialog is
        // discarded.
        assertEquals("5", text(row(device, R.id.listView2, 0), R.id.text7));
        tap(device, R.id.updata);
        waitForToast("核销成功");
        // Pausing and resuming makes the write-off screen reload, now showing both devices written
        // off in two rows.
        all.pause().resume();
        waitFor(() -> "已核销设备数为2台，未核销设备数为0台".equals(text(writeOff, R.id.text1)));
        assertEquals(2, rows(writeOff, R.id.listView));

        photo(writeOff);
        photo(writeOff);
        // Saving requires a remark. After that, the record stored for relation 106 holds the
        // remark and two image urls, counted as above but split on the backend file path alone.
        tap(writeOff, R.id.save);
        waitForToast("请先填写备注再进行提交！");
        ((EditText) writeOff.findViewById(R.id.remark)).setText("枫林苑安装完成");
        tap(writeOff, R.id.save);
        waitForToast("核销成功");
        Map<String, String> stored = row("verifieds", "relation_id", "106");
        assertEquals("枫林苑安装完成", stored.get("remark"));
        assertEquals(2, stored.get("verified_img").replace("\\/", "/").split(backend.url() + "file/").length - 1);
        // The write-off records list shows the task's record first, with 2 categories and a total
        // of 17. Its info button opens the detail for 枫林苑.
        NewWarehouseEliminateListActivity waiting = tile(warehouse(ADMIN), "核销", NewWarehouseEliminateListActivity.class);
        tap(waiting, R.id.del);
        NewWarehouseEliminateInfoListActivity records = next(waiting, NewWarehouseEliminateInfoListActivity.class);
        waitRows(records, R.id.ListView, 2);
        assertEquals("核销类别数2", text(row(records, R.id.ListView, 0), R.id.type));
        assertEquals("核销总数17", text(row(records, R.id.ListView, 0), R.id.state));
        row(records, R.id.ListView, 0).findViewById(R.id.info).performClick();
        NewWarehouseEliminateInfoActivity detail = next(records, NewWarehouseEliminateInfoActivity.class);
        waitFor(() -> "核销社区：枫林苑".equals(text(detail, R.id.community)));
        assertEquals("电源线", text(row(detail, R.id.listView, 3), R.id.text5)); // the wire written off on the device
    }

    @Test
    public void fewerInstalledThanContractedIsRefused() {
        signIn(ADMIN);
        // The task is built by hand so that the step opens for 翠湖苑 (visit 101, community 10) with
        // an empty listV and flag V.
        VisitListEntity task = new VisitListEntity();
        task.setVisit_id("101");
        task.setCommunity_id("10");
        task.setCommunity_name("翠湖苑");
        AlreadyEquipmentActivity step = launch(new Intent(context(), AlreadyEquipmentActivity.class)
                .putExtra("list", task).putExtra("listV", new ArrayList<>()).putExtra("flag", "V"), AlreadyEquipmentActivity.class);
        // num reads 3 once it has loaded. The submit is refused, and task 101's doing_node stays
        // 1.
        waitFor(() -> "3".equals(text(step, R.id.num)));
        tap(step, R.id.update);
        waitForToast("安装数量不能小于合同签约数量！");
        assertEquals("1", row("erp_tasks", "task_id", "101").get("doing_node"));
    }
}
