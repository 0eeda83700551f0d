/*
 * Drives the delivery screens of warehouse 1 against the seed rows: each test starts its screen
 * directly with the extras it reads, then checks both what the list rows show and what the
 * backend's delivery_orders table holds afterward. The longest flow chains screens by taking each
 * screen the previous tap started: order list, apply, material picker, audit, then shipping by a
 * simulated QR scan. An order's stage is read from its type column, and these assertions see 0 for
 * a saved order, 1 submitted, 2 approved, 3 refused, 4 shipped and -1 withdrawn. The permission
 * flags in Constants are static and outlive a test, so each test that clears one restores it in a
 * finally block.
 */
package com.zenvafen.backend.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.DelDeliveryActivity;
import com.zenvafen.backend.activity.DeliveryActivity;
import com.zenvafen.backend.activity.DeliveryAuditActivity;
import com.zenvafen.backend.activity.DeliveryAuditInfoActivity;
import com.zenvafen.backend.activity.DeliveryListActivity;
import com.zenvafen.backend.activity.DeliveryOrderActivity;
import com.zenvafen.backend.activity.DeliveryQrcodeActivity;
import com.zenvafen.backend.activity.DeliverySelectActivity;
import com.zenvafen.backend.activity.LoginActivity;
import com.zenvafen.backend.activity.WarehouseInfoActivity;
import com.zenvafen.backend.base.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Delivery of a city warehouse: apply (list, select, order), withdraw, audit, ship by QR. */
public class DeliveryTest extends DeliveryBase {

    @Test
    public void applyWithSelectedMaterialStoresAnOrderToAudit() {
        // The seed rows give warehouse 1 three orders, and the third (index 2) is the one still
        // waiting for audit.
        DeliveryActivity orders = start(DeliveryActivity.class, "id", "1");
        waitRows(orders, R.id.ListView, 3);
        assertEquals("待审核", text(row(orders, R.id.ListView, 2), R.id.text7));
        // bt1 opens a blank apply; next() takes the screen that this tap started, so the apply
        // screen gets exactly the extras the order list put on its intent.
        tap(orders, R.id.bt1);
        DeliveryListActivity apply = next(orders, DeliveryListActivity.class);
        waitForToast("没有查询到数据"); // a new apply: no order, no materials yet
        tap(apply, R.id.add);
        // The add button starts the material picker for a result, so the test launches that intent
        // itself and later feeds the picker's result intent back by hand.
        Intent pick = shadowOf(apply).getNextStartedActivityForResult().intent;
        DeliverySelectActivity select = launch(pick, DeliverySelectActivity.class);
        waitRows(select, R.id.ListView, 3);
        assertEquals("电源线", text(row(select, R.id.ListView, 1), R.id.text6));
        // Clicking text9 on the second picker row (电源线) picks that material and ends the picker
        // with RESULT_OK.
        row(select, R.id.ListView, 1).findViewById(R.id.text9).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // One picked material gives one apply row, and its count field is where the 3 that must
        // reach the stored order is typed.
        assertEquals(1, rows(apply, R.id.ListView));
        ((EditText) row(apply, R.id.ListView, 0).findViewById(R.id.text9)).setText("3");
        // bt2 submits, while bt1 would only save; after a submit the apply screen finishes and the
        // newest delivery_orders row has type 1.
        tap(apply, R.id.bt2);
        waitForToast("提交成功");
        assertTrue(apply.isFinishing());
        assertEquals("1", last("delivery_orders").get("type"));
        // The stored data JSON holds the picked material 102, its agent row 12 and the typed
        // count, all as strings.
        assertTrue(last("delivery_orders").get("data").contains("\"materiel_id\":\"102\",\"materiel_agent_id\":\"12\",\"number\":\"3\""));

        // the new order is audited with its material, then shipped by scanning it
        DeliveryAuditActivity audit = start(DeliveryAuditActivity.class, "id", "1");
        // The audit list now holds two waiting orders, with the new one first at index 0.
        waitRows(audit, R.id.ListView, 2);
        row(audit, R.id.ListView, 0).findViewById(R.id.text8).performClick();
        DeliveryAuditInfoActivity info = next(audit, DeliveryAuditInfoActivity.class);
        waitRows(info, R.id.ListView, 1);
        assertEquals("电源线", text(row(info, R.id.ListView, 0), R.id.text6));
        assertEquals("3", text(row(info, R.id.ListView, 0), R.id.text7));
        // bt2 in the audit detail approves the order; bt1 refuses it, which
        // auditRefusesWithReasonAndApproves covers.
        tap(info, R.id.bt2);
        waitForToast("审核成功");
        // DeliveryOrderActivity lists the approved orders that are ready to ship, and the order
        // just approved is again first.
        DeliveryOrderActivity approved = start(DeliveryOrderActivity.class, "id", "1");
        waitRows(approved, R.id.ListView, 2);
        row(approved, R.id.ListView, 0).findViewById(R.id.text8).performClick();
        DeliveryQrcodeActivity ship = next(approved, DeliveryQrcodeActivity.class);
        waitRows(ship, R.id.ListView, 1);
        // The scanned URL's id query names material 102, which matches the order's only row, so
        // that row turns to scanned in text11.
        scan(ship, R.id.bt1, "http://zv/m?id=102");
        assertEquals("已扫码", text(row(ship, R.id.ListView, 0), R.id.text11));
        tap(ship, R.id.bt2);
        waitForToast("出库成功");
        // Shipping moves the order from type 1 through 2 to 4.
        assertEquals("4", last("delivery_orders").get("type"));
        WarehouseInfoActivity stock = start(WarehouseInfoActivity.class, "id", "1");
        waitRows(stock, R.id.ListView, 3);
        assertEquals("2", text(row(stock, R.id.ListView, 1), R.id.text7)); // 5 电源线 less the 3 shipped
    }

    @Test
    public void savedOrderIsOpenedToBeProcessed() {
        // An empty order_id with status 0 opens a blank apply, so the list has no rows and shows
        // the no-data toast.
        DeliveryListActivity apply = start(DeliveryListActivity.class, "id", "1", "order_id", "", "status", "0");
        waitForToast("没有查询到数据");
        tap(apply, R.id.add);
        Intent pick = shadowOf(apply).getNextStartedActivityForResult().intent;
        DeliverySelectActivity select = launch(pick, DeliverySelectActivity.class);
        waitRows(select, R.id.ListView, 3);
        row(select, R.id.ListView, 1).findViewById(R.id.text9).performClick();
        shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // bt1 saves without submitting, so the order is stored but does not go to audit.
        tap(apply, R.id.bt1);
        waitForToast("提交成功");

        // the saved order's detail offers 处理, which opens it with its material
        DeliveryActivity orders = start(DeliveryActivity.class, "id", "1");
        // The saved order adds a fourth row to the three seed orders, shown first and marked 保存.
        waitRows(orders, R.id.ListView, 4);
        assertEquals("保存", text(row(orders, R.id.ListView, 0), R.id.text7));
        row(orders, R.id.ListView, 0).findViewById(R.id.text8).performClick();
        DelDeliveryActivity order = next(orders, DelDeliveryActivity.class);
        waitRows(order, R.id.ListView, 1);
        // Only a saved order shows bt2 (处理); pendingOrderIsShownAndWithdrawn checks that the same
        // button is GONE on a waiting order.
        assertEquals(View.VISIBLE, order.findViewById(R.id.bt2).getVisibility());
        tap(order, R.id.bt2);
        // Processing opens the apply list again with the saved order's material already loaded as
        // its row.
        DeliveryListActivity process = next(order, DeliveryListActivity.class);
        waitRows(process, R.id.ListView, 1);
        assertEquals("电源线", text(row(process, R.id.ListView, 0), R.id.text6));
    }

    @Test
    public void pendingOrderIsShownAndWithdrawn() {
        DeliveryActivity orders = start(DeliveryActivity.class, "id", "1");
        waitRows(orders, R.id.ListView, 3);
        // The waiting order at index 2 is stored as materiel_order 1.
        row(orders, R.id.ListView, 2).findViewById(R.id.text8).performClick();
        DelDeliveryActivity order = next(orders, DelDeliveryActivity.class);
        waitRows(order, R.id.ListView, 2);
        assertEquals("西湖小区", text(order, R.id.text1));
        assertEquals("充电桩主机", text(row(order, R.id.ListView, 0), R.id.text6));
        // A waiting order can only be withdrawn, not processed.
        assertEquals(View.GONE, order.findViewById(R.id.bt2).getVisibility());
        // bt1 withdraws the order, which leaves its stored type at -1.
        tap(order, R.id.bt1);
        waitForToast("撤销成功");
        assertEquals("-1", row("delivery_orders", "materiel_order", "1").get("type"));
    }

    @Test
    public void auditRefusesWithReasonAndApproves() {
        DeliveryAuditActivity audit = start(DeliveryAuditActivity.class, "id", "1");
        // One seed order waits for audit, and its detail lists two materials.
        waitRows(audit, R.id.ListView, 1);
        row(audit, R.id.ListView, 0).findViewById(R.id.text8).performClick();
        DeliveryAuditInfoActivity info = next(audit, DeliveryAuditInfoActivity.class);
        waitRows(info, R.id.ListView, 2);
        assertEquals("CK002", text(row(info, R.id.ListView, 1), R.id.text5));
        // bt1 refuses through a reason dialog; confirming it empty only gives a toast, so the test
        // taps bt1 again for a new dialog before typing.
        tap(info, R.id.bt1);
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        reason.findViewById(R.id.yes).performClick();
        waitForToast("请输入拒绝理由！");
        tap(info, R.id.bt1);
        reason = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) reason.findViewById(R.id.text)).setText("数量过多");
        reason.findViewById(R.id.yes).performClick();
        waitForToast("审核成功");
        assertEquals("3", row("delivery_orders", "materiel_order", "1").get("type"));
        assertEquals("数量过多", row("delivery_orders", "materiel_order", "1").get("remark"));
    }

    @Test
    public void auditAllApprovesEveryPendingOrderOfTheCity() {
        // Submitting saved order 3 adds a second waiting order beside seed order 1.
        DeliveryListActivity saved = start(DeliveryListActivity.class, "id", "1", "order_id", "3", "status", "1");
        waitRows(saved, R.id.ListView, 1);
        tap(saved, R.id.bt2);
        waitForToast("提交成功");
        DeliveryAuditActivity audit = start(DeliveryAuditActivity.class, "id", "1");
        waitRows(audit, R.id.ListView, 2);
        // bt1 on the audit list approves every waiting order at once; the list empties and orders
        // 1 and 3 read type 2.
        tap(audit, R.id.bt1);
        waitForToast("审核成功");
        waitRows(audit, R.id.ListView, 0);
        assertEquals("2", row("delivery_orders", "materiel_order", "1").get("type"));
        assertEquals("2", row("delivery_orders", "materiel_order", "3").get("type"));
        // Order 2 was already in the approved list, and it stays at type 2.
        assertEquals("2", row("delivery_orders", "materiel_order", "2").get("type"));
    }

    @Test
    public void approvedOrderShipsOnlyScannedMaterials() {
        DeliveryOrderActivity orders = start(DeliveryOrderActivity.class, "id", "1");
        waitRows(orders, R.id.ListView, 1);
        row(orders, R.id.ListView, 0).findViewById(R.id.text8).performClick();
        DeliveryQrcodeActivity ship = next(orders, DeliveryQrcodeActivity.class);
        waitRows(ship, R.id.ListView, 2);
        // Order 2 belongs to 滨江小区 and lists two materials, none of them scanned yet.
        assertEquals("滨江小区", text(ship, R.id.text1));
        // With nothing scanned, shipping is refused.
        tap(ship, R.id.bt2);
        waitForToast("请扫描完物料后再进行出库！");
        // Id 999 matches no row of the order, so the scan gives the wrong-code toast and changes
        // nothing.
        scan(ship, R.id.bt1, "http://zv/m?id=999");
        waitForToast("二维码不正确！");
        scan(ship, R.id.bt1, "http://zv/m?id=103");
        assertEquals("已扫码", text(row(ship, R.id.ListView, 1), R.id.text11));
        assertEquals("未扫码", text(row(ship, R.id.ListView, 0), R.id.text11));
        // One of the two rows is scanned, so shipping goes through, and the stored data keeps only
        // the scanned row's entry with its count.
        tap(ship, R.id.bt2);
        waitForToast("出库成功");
        assertEquals("4", row("delivery_orders", "materiel_order", "2").get("type"));
        assertEquals("[{\"materiel_attr_id\":\"4\",\"number\":\"4\",\"choice\":\"0\"}]", row("delivery_orders", "materiel_order", "2").get("data"));
    }

    @Test
    public void applyIsRefusedWithoutMaterialsOrWithZeroCount() {
        DeliveryListActivity apply = start(DeliveryListActivity.class, "id", "1", "order_id", "3", "status", "1");
        waitRows(apply, R.id.ListView, 1);
        ((EditText) row(apply, R.id.ListView, 0).findViewById(R.id.text9)).setText("0");
        tap(apply, R.id.bt2);
        waitForToast("出库的物料数量必须大于0！");
        // text8 removes the only row; saving with no rows is then refused as well, and order 3
        // keeps type 0.
        row(apply, R.id.ListView, 0).findViewById(R.id.text8).performClick();
        tap(apply, R.id.bt1);
        waitForToast("请添加物料后再进行保存或提交！");
        assertEquals("0", row("delivery_orders", "materiel_order", "3").get("type"));
    }

    @Test
    public void withoutPermissionNothingIsAsked() {
        // Without materielOrderList the order list shows the no-permission toast and loads no
        // rows.
        Constants.materielOrderList = false;
        try {
            DeliveryActivity orders = start(DeliveryActivity.class, "id", "1");
            waitForToast("没有该功能的权限！");
            assertEquals(0, rows(orders, R.id.ListView));
        } finally {
            Constants.materielOrderList = true;
        }
    }

    @Test
    public void pagingBeforeAnyListArrivedIsRefused() {
        // With both flags off no list ever arrives, so there is no page count: next page is
        // refused, and going to page 2 is refused on both screens.
        Constants.materielOrderList = false;
        Constants.chuList = false;
        try {
            DeliveryActivity orders = start(DeliveryActivity.class, "id", "1");
            waitForToast("没有该功能的权限！");
            tap(orders, R.id.down);
            waitForToast("没有下一页！");
            tap(orders, R.id.end);
            ((EditText) orders.findViewById(R.id.goto_info)).setText("2");
            tap(orders, R.id.gotu);
            waitForToast("请输入正确的页码");
            DeliveryOrderActivity approved = start(DeliveryOrderActivity.class, "id", "1");
            waitForToast("没有该功能的权限！");
            tap(approved, R.id.end);
            ((EditText) approved.findViewById(R.id.goto_info)).setText("2");
            tap(approved, R.id.gotu);
            waitForToast("请输入正确的页码");
        } finally {
            Constants.materielOrderList = true;
            Constants.chuList = true;
        }
    }

    @Test
    public void pageNumberTooLongIsRefused() {
        DeliveryActivity orders = start(DeliveryActivity.class, "id", "1");
        waitRows(orders, R.id.ListView, 3);
        ((EditText) orders.findViewById(R.id.goto_info)).setText("12345678901");
        tap(orders, R.id.gotu);
        waitForToast("请输入正确的页码");
        assertEquals(3, rows(orders, R.id.ListView));
    }

    @Test
    public void scannedPhoneNumberIsAWrongCode() {
        // Opened directly on order 2 through the order extra, with its two materials listed.
        DeliveryQrcodeActivity ship = start(DeliveryQrcodeActivity.class, "id", "1", "order", "2");
        waitRows(ship, R.id.ListView, 2);
        // A tel: URI has no id query, so it matches no material: the toast shows and row 0 stays
        // unscanned.
        scan(ship, R.id.bt1, "tel:10086");
        waitForToast("二维码不正确！");
        assertEquals("未扫码", text(row(ship, R.id.ListView, 0), R.id.text11));
    }

    @Test
    public void loggedOutElsewhereReturnsToLogin() {
        // An md5 that does not match the signed-in session stands for a login made elsewhere.
        context().getSharedPreferences("settings", 0).edit().putString("md5", "stale").commit();
        DeliveryOrderActivity orders = start(DeliveryOrderActivity.class, "id", "1");
        // The screen learns of the logout only when its request answers, so the test polls for the
        // next started screen.
        waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
        // Going back to login clears md5 to an empty string, and the list shows no rows.
        assertEquals("", context().getSharedPreferences("settings", 0).getString("md5", null));
        assertEquals(0, rows(orders, R.id.ListView));
    }
}
