/*
 * Drives the admin charge record list: its filter, which lives in a DialogFragment tagged
 * CustomDialogFragment, its paging, the detail screen, and the stop and refund actions on a
 * running charge. Each change is checked both on screen and in the charges rows the backend holds.
 * Actions are confirmed through yes(), and results that arrive later are awaited with waitFor or
 * waitRows.
 */
package com.zenvafen.backend.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.ChargeRecordActivity;
import com.zenvafen.backend.activity.ChargeRecordInforActivity;

import org.junit.Test;

/** Charge records, filtered and paged, their detail, stopping a charge and refunding it. */
public class ChargeRecordsTest extends RecordsBase {

    @Test
    public void listFilterAndDetail() {
        ChargeRecordActivity list = open("充电记录", ChargeRecordActivity.class);
        waitRows(list, R.id.chargeListView, 6);
        // Row 3 is the running charge, and its stop button is visible.
        View charging = row(list, R.id.chargeListView, 3);
        assertEquals("充电中", text(charging, R.id.adapter_prive_type));
        assertEquals(View.VISIBLE, charging.findViewById(R.id.adapter_management3).getVisibility());

        click(root(list), R.id.ll_edit);
        View filter = dialogFragment(list, "CustomDialogFragment");
        setText(filter, R.id.search_text, "李四");
        click(filter, R.id.update);
        waitRows(list, R.id.chargeListView, 1);
        assertEquals("未支付", text(row(list, R.id.chargeListView, 0), R.id.adapter_prive_type));

        // The single match fits on the first page, so the next page is empty.
        click(root(list), R.id.down);
        waitRows(list, R.id.chargeListView, 0);

        click(root(list), R.id.ll_edit);
        filter = dialogFragment(list, "CustomDialogFragment");
        // The search text survives closing the dialog; clear empties it, and update then lists all
        // six again.
        assertEquals("李四", text(filter, R.id.search_text));
        click(filter, R.id.clear);
        click(filter, R.id.update);
        waitRows(list, R.id.chargeListView, 6);

        // the order number (the detail's 订单号) finds its one record
        click(root(list), R.id.ll_edit);
        filter = dialogFragment(list, "CustomDialogFragment");
        click(filter, R.id.total);
        // With total chosen, the search_community field takes the order number.
        setText(filter, R.id.search_community, "1");
        click(filter, R.id.update);
        waitRows(list, R.id.chargeListView, 1);
        click(row(list, R.id.chargeListView, 0), R.id.adapter_infor);
        ChargeRecordInforActivity detail = next(list, ChargeRecordInforActivity.class);
        waitFor(() -> "张三".equals(text(root(detail), R.id.infor_name)));
        assertEquals("1001-3", text(root(detail), R.id.port));
        assertEquals("2.5元", text(root(detail), R.id.Imoney));
        // get_table loads three rows into the detail's scrolling list.
        click(root(detail), R.id.get_table);
        waitRows(detail, R.id.scrollListView, 3);
    }

    @Test
    public void clearedFilterShowsTheRangeItQueries() {
        ChargeRecordActivity list = open("充电记录", ChargeRecordActivity.class);
        waitRows(list, R.id.chargeListView, 6);
        click(root(list), R.id.ll_edit);
        View filter = dialogFragment(list, "CustomDialogFragment");
        click(filter, R.id.today);
        // clear must move the selection from today to total, the range its query covers.
        click(filter, R.id.clear);
        assertTrue(filter.findViewById(R.id.total).isSelected());
        assertFalse(filter.findViewById(R.id.today).isSelected());
        click(filter, R.id.update);
        waitRows(list, R.id.chargeListView, 6);
    }

    @Test
    public void stopThenRefund() {
        ChargeRecordActivity list = open("充电记录", ChargeRecordActivity.class);
        waitRows(list, R.id.chargeListView, 6);
        View charging = row(list, R.id.chargeListView, 3);
        click(charging, R.id.adapter_management3);
        yes();
        // After the stop, row id 3 holds charging 2, and the row then shows the refund button.
        waitFor(() -> "2".equals(row("charges", "id", "3").get("charging")));
        waitFor(() -> charging.findViewById(R.id.adapter_management2).getVisibility() == View.VISIBLE);
        click(charging, R.id.adapter_infor);
        ChargeRecordInforActivity stopped = next(list, ChargeRecordInforActivity.class);
        waitFor(() -> "已完成".equals(text(root(stopped), R.id.status)));

        click(charging, R.id.adapter_management2);
        yes();
        waitFor(() -> "已退款".equals(text(charging, R.id.adapter_prive_type)));
        // A refunded charge is stored with status 3, and its detail reads 后台退款.
        assertEquals("3", row("charges", "id", "3").get("status"));
        click(charging, R.id.adapter_infor);
        ChargeRecordInforActivity refunded = next(list, ChargeRecordInforActivity.class);
        waitFor(() -> "后台退款".equals(text(root(refunded), R.id.status)));
    }
}
