/*
 * Drives the material-code replacement flow through the warehouse screens against the test
 * backend. The first test reads the records list, opens a replacement, chooses an order and a
 * material in two select screens, scans new codes, submits, and then checks the stored change row
 * and the records list before and after filtering to today. The second test scans before any
 * material is chosen and expects a prompt with an empty list. Scans are answered through
 * WarehouseBase.scan, which hands back the text with CaptureActivity.RESULT_CODE.
 */
package com.zenvafen.backend.warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.NewWarehouseReplaceActivity;
import com.zenvafen.backend.activity.NewWarehouseReplaceListActivity;
import com.zenvafen.backend.activity.NewWarehouseReplaceSelect1Activity;
import com.zenvafen.backend.activity.NewWarehouseReplaceSelect2Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Replace material codes: the records, then an order's material gets a new, free code. */
public class ReplaceTest extends WarehouseBase {

    /** The new codes are stored, the records list them by material and count, and they are found by their day. */
    @Test
    public void replaceACodeOfAnApprovedOrder() {
        // Before any replacement the records list shows a single record, for order 1002.
        NewWarehouseReplaceListActivity records = tile(warehouse(ADMIN), "换物料码", NewWarehouseReplaceListActivity.class);
        LinearLayout shown = records.findViewById(R.id.ll1);
        waitFor(() -> shown.getChildCount() == 1);
        assertEquals("物料申请码：1002", text(shown.getChildAt(0), R.id.name));

        tap(records, R.id.AFR);
        // The replace screen is built with a controller from the intent the AFR tap started, so
        // that it can later be paused and resumed; the chosen order and material are only checked
        // after such a resume.
        ActivityController<NewWarehouseReplaceActivity> replace = Robolectric.buildActivity(NewWarehouseReplaceActivity.class,
                org.robolectric.Shadows.shadowOf(records).getNextStartedActivity()).setup();
        // Submitting before an order is chosen is refused with a toast asking for one.
        tap(replace.get(), R.id.update);
        waitForToast("请选择领料单！");
        tap(replace.get(), R.id.select1);
        NewWarehouseReplaceSelect1Activity orders = next(replace.get(), NewWarehouseReplaceSelect1Activity.class);
        waitRows(orders, R.id.ListView, 1);
        ListView orderList = orders.findViewById(R.id.ListView);
        // Tapping the one order row finishes the select screen, as the next assertion checks.
        orderList.performItemClick(null, 0, 0);
        assertTrue(orders.isFinishing());
        replace.pause().resume();
        assertEquals("1002", text(replace.get(), R.id.name));

        tap(replace.get(), R.id.select2);
        NewWarehouseReplaceSelect2Activity materials = next(replace.get(), NewWarehouseReplaceSelect2Activity.class);
        waitRows(materials, R.id.chargeListView, 1);
        // Clicking text8 in the first material row chooses it; after the resume the type field
        // shows that material.
        row(materials, R.id.chargeListView, 0).findViewById(R.id.text8).performClick();
        replace.pause().resume();
        assertEquals("充电桩主机", text(replace.get(), R.id.type));

        // NEW9003 is not found and gives a toast, while NEW9001 and NEW9002 each add a row, so the
        // list counts 1 and then 2.
        scan(replace.get(), R.id.qrcode1, "NEW9003");
        waitForToast("未找到该记录");
        scan(replace.get(), R.id.qrcode1, "NEW9001");
        waitRows(replace.get(), R.id.listView, 1);
        scan(replace.get(), R.id.qrcode1, "NEW9002");
        waitRows(replace.get(), R.id.listView, 2);
        // Each row joins the name, the code and the type, separated by eight spaces.
        assertEquals("新物料1        NEW9001        充电桩主机", text(row(replace.get(), R.id.listView, 0), R.id.number));
        assertEquals("新物料2        NEW9002        充电桩主机", text(row(replace.get(), R.id.listView, 1), R.id.number));
        tap(replace.get(), R.id.update);
        waitForToast("更换成功");
        // One change row existed before, as the records list showed, so the submitted change is
        // the second and gets change_id 2.
        assertEquals(2, backend.rows("materiel_changes").size());
        Map<String, String> change = row("materiel_changes", "change_id", "2");
        assertEquals("1002", change.get("materiel_order"));
        assertTrue(change.get("change_info"), change.get("change_info").contains("\"code\":\"NEW9001\""));

        // Reopening now shows two records; the first record's item line counts 2 for the two
        // scanned codes, and the second counts 1.
        NewWarehouseReplaceListActivity again = tile(warehouse(ADMIN), "换物料码", NewWarehouseReplaceListActivity.class);
        LinearLayout all = again.findViewById(R.id.ll1);
        waitFor(() -> all.getChildCount() == 2);
        LinearLayout items = all.getChildAt(0).findViewById(R.id.ll2);
        assertEquals("物料名称：充电桩主机", text(items.getChildAt(0), R.id.name));
        assertEquals("物料数量：2", text(items.getChildAt(0), R.id.num));
        assertEquals("物料数量：1", text(((LinearLayout) all.getChildAt(1).findViewById(R.id.ll2)).getChildAt(0), R.id.num));
        // Filtering by the day the date picker offers leaves a single record, again for order
        // 1002.
        filterToday(again);
        waitFor(() -> all.getChildCount() == 1);
        assertEquals("物料申请码：1002", text(all.getChildAt(0), R.id.name));
    }

    /** A code scanned before a material is chosen is not looked up: the screen asks for the material. */
    @Test
    public void scanBeforeChoosingAMaterialAsksForOne() {
        NewWarehouseReplaceListActivity records = tile(warehouse(ADMIN), "换物料码", NewWarehouseReplaceListActivity.class);
        tap(records, R.id.AFR);
        NewWarehouseReplaceActivity replace = next(records, NewWarehouseReplaceActivity.class);
        // Neither an order nor a material is chosen here, so the scanned code is not looked up and
        // no row is added.
        scan(replace, R.id.qrcode1, "NEW9001");
        waitForToast("请选择需要交换的物料！");
        assertEquals(0, rows(replace, R.id.listView));
    }
}
