/*
 * Checks the warehouse management screen reached through WarehouseBase.warehouse: its tile grid,
 * the paged material list and its filter, tiles limited by a user's warehouse permissions,
 * identifying a material by scan, the put-in and returned lists, and the return to login once the
 * session has ended elsewhere. Fixed counts come from the seeded rows, while the two record lists
 * take their expected sizes from backend.rows, so those checks follow whatever the seed holds.
 */
package com.zenvafen.backend.warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.GridView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.LoginActivity;
import com.zenvafen.backend.activity.NewWarehouseManagementActivity;
import com.zenvafen.backend.activity.NewWarehousePutInListActivity;
import com.zenvafen.backend.activity.NewWarehouseRebackListActivity;
import com.zenvafen.backend.activity.NewWarehouseReceiveListActivity;
import com.zenvafen.backend.qrcode.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The warehouse menu and material list; put-in and returned lists; scan to identify a material. */
public class WarehouseMenuTest extends WarehouseBase {

    @Test
    public void menuShowsMaterialsPageByPage() {
        NewWarehouseManagementActivity w = warehouse(ADMIN);
        // The admin sees all 8 tiles; the first page shows 10 materials, and the down button shows
        // a next page of 2.
        assertEquals(8, ((GridView) w.findViewById(R.id.gridView)).getAdapter().getCount());
        waitRows(w, R.id.chargeListView, 10);
        assertEquals("50台", text(row(w, R.id.chargeListView, 0), R.id.text7));
        tap(w, R.id.down);
        waitRows(w, R.id.chargeListView, 2);
        assertEquals("网线", text(row(w, R.id.chargeListView, 0), R.id.text5));
    }

    /** Applied on a later page, the filter lists its matches from the first page. */
    @Test
    public void lowStockFilterListsWhatRunsShort() {
        NewWarehouseManagementActivity w = warehouse(ADMIN);
        waitRows(w, R.id.chargeListView, 10);
        tap(w, R.id.down);
        waitRows(w, R.id.chargeListView, 2);
        // The filter is applied while the list is on its second page; spinner entry 2 then gives 3
        // matches, listed from 漏电保护器.
        View f = filter(w);
        ((Spinner) f.findViewById(R.id.spinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        click(f, R.id.update);
        waitRows(w, R.id.chargeListView, 3);
        assertEquals("漏电保护器", text(row(w, R.id.chargeListView, 0), R.id.text5));
        assertEquals("2个", text(row(w, R.id.chargeListView, 1), R.id.text7));
    }

    @Test
    public void tilesFollowWarehousePermissions() {
        // This user is offered only 回库 and 领料, in that order; tile() finds a tile by its label, so
        // 领料 still opens the receive list.
        NewWarehouseManagementActivity w = warehouse("13800000070");
        GridView grid = w.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("回库", grid.getAdapter().getItem(0));
        assertEquals("领料", grid.getAdapter().getItem(1));
        assertTrue(tile(w, "领料", NewWarehouseReceiveListActivity.class) != null);
    }

    @Test
    public void scanIdentifiesAWrittenOffMaterial() {
        NewWarehouseManagementActivity w = warehouse(ADMIN);
        GridView grid = w.findViewById(R.id.gridView);
        // Tile 3 starts the QR screen for a result; answering QR1004 brings up a dialog reporting
        // the material as written off, with its device number and community.
        grid.performItemClick(null, 3, 3);
        shadowOf(w).receiveResult(shadowOf(w).getNextStartedActivityForResult().intent, CaptureActivity.RESULT_CODE,
                new android.content.Intent().putExtra("result", "QR1004"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.contains("核销状态：已核销") && message.contains("设备号：86049001")
                && message.contains("所在社区：阳光小区"));
    }

    @Test
    public void putInAndReturnedLists() {
        NewWarehouseManagementActivity w = warehouse(ADMIN);
        NewWarehousePutInListActivity putIn = tile(w, "回库", NewWarehousePutInListActivity.class);
        // The expected size is taken from the backend table, and the bill numbered 1 is expected
        // in the last row.
        int bills = backend.rows("storage_bills").size();
        waitRows(putIn, R.id.listView, bills);
        assertEquals("单据编号：1", text(row(putIn, R.id.listView, bills - 1), R.id.text1));
        NewWarehouseRebackListActivity reback = tile(w, "退回物料", NewWarehouseRebackListActivity.class);
        int returns = backend.rows("materiel_returns").size();
        waitRows(reback, R.id.listView, returns);
        assertEquals("备注：多领退回", text(row(reback, R.id.listView, returns - 1), R.id.text3));
    }

    @Test
    public void loggedOutElsewhereReturnsToLogin() {
        NewWarehouseManagementActivity w = warehouse(ADMIN);
        // After backend.secretFor(ADMIN), tapping first makes the app clear the stored md5
        // setting; the test waits for that before checking that LoginActivity was started.
        backend.secretFor(ADMIN);
        tap(w, R.id.first);
        waitFor(() -> context().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("md5", "").isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
    }
}
