/*
 * Put-in bills from the seed rows are opened by their Sid, the received counts are typed into the
 * material rows, and the confirm dialog is accepted; the bill's storage_bills row then holds the
 * new status and the per-material counts. NewWarehousePutInEditActivity handles a bill of returned
 * materials. NewWarehousePutInEdit2Activity handles a bill for a dismantled device, whose counts
 * are split into available and damaged. NewWarehousePutInInfo2Activity shows a bill that is
 * already put in, together with the return it came from.
 */
package com.zenvafen.backend.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.NewWarehousePutInEdit2Activity;
import com.zenvafen.backend.activity.NewWarehousePutInEditActivity;
import com.zenvafen.backend.activity.NewWarehousePutInInfo2Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** A put-in bill: put in with the counts received, then its record with the return it came from. */
public class PutInTest extends DeliveryBase {

    @Test
    public void billIsPutInThenItsRecordShowsWhoPutItIn() {
        // Bill 3 comes from a return by 王师傅 and holds one material row.
        NewWarehousePutInEditActivity bill = start(NewWarehousePutInEditActivity.class, "Sid", "3");
        LinearLayout items = bill.findViewById(R.id.ll1);
        // The material rows are views added to ll1, not adapter rows, so the wait is on the child
        // count.
        waitFor(() -> items.getChildCount() == 1);
        assertEquals("退回人：王师傅", text(bill, R.id.name3));
        assertEquals("拆除旧桩", text(bill, R.id.remark));
        // grid1 holds the one photo of the return.
        assertEquals(1, ((GridView) bill.findViewById(R.id.grid1)).getAdapter().getCount());
        ((EditText) items.getChildAt(0).findViewById(R.id.text8)).setText("0");
        tap(bill, R.id.updata);
        // updata only asks for confirmation; the bill is sent when the positive button is clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("回库成功");
        assertTrue(bill.isFinishing());
        Map<String, String> stored = row("storage_bills", "bill_id", "3");
        assertEquals("已入库", stored.get("status"));
        assertTrue(stored.get("storage_info").contains("\"number\":\"1\",\"receive_number\":\"0\""));

        NewWarehousePutInInfo2Activity record = start(NewWarehousePutInInfo2Activity.class, "Sid", "3");
        // its rows are counted as they are read, before the page shows them
        waitFor(() -> "回库操作人：管理员".equals(text(record, R.id.name)));
        // listView holds the put-in materials and listView2 the return's materials, where text7
        // reads 2.
        assertEquals(1, rows(record, R.id.listView));
        assertEquals("退回物料人：王师傅", text(record, R.id.name3));
        assertEquals(1, rows(record, R.id.listView2));
        assertEquals("2", text(row(record, R.id.listView2, 0), R.id.text7));
    }

    @Test
    public void dismantledBillIsPutInWithAvailableAndDamagedCounts() {
        NewWarehousePutInEdit2Activity bill = start(NewWarehousePutInEdit2Activity.class, "Sid", "3");
        LinearLayout items = bill.findViewById(R.id.ll1);
        waitFor(() -> items.getChildCount() == 1);
        // The dismantled bill shows its community and the number of devices taken down in place of
        // the returner.
        assertEquals("社区名称：西湖小区", text(bill, R.id.name3));
        assertEquals("拆除设备数量：1", text(bill, R.id.name4));
        ((EditText) items.getChildAt(0).findViewById(R.id.text8)).setText("0");
        tap(bill, R.id.updata);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("回库成功");
        String info = row("storage_bills", "bill_id", "3").get("storage_info");
        // After 0 is typed into text8, the stored counts read available_num 1 and damag_num 0,
        // against applied counts of 1 and 1.
        assertTrue(info, info.contains("\"apply_available_num\":\"1\",\"apply_damag_num\":\"1\",\"available_num\":\"1\",\"damag_num\":\"0\""));
    }

    /** The bills the put-in list shows open with their materials: one waiting, one put in. */
    @Test
    public void listedBillsOpenWithTheirMaterials() {
        // Bill 1 still waits and opens for editing; bill 2 is already put in and opens as a
        // record.
        NewWarehousePutInEditActivity waiting = start(NewWarehousePutInEditActivity.class, "Sid", "1");
        waitFor(() -> ((LinearLayout) waiting.findViewById(R.id.ll1)).getChildCount() == 1);
        assertEquals("退回人：管理员", text(waiting, R.id.name3));
        NewWarehousePutInInfo2Activity done = start(NewWarehousePutInInfo2Activity.class, "Sid", "2");
        waitFor(() -> "回库操作人：管理员".equals(text(done, R.id.name)));
        assertEquals("充电桩主机", text(row(done, R.id.listView2, 0), R.id.text5));
    }
}
