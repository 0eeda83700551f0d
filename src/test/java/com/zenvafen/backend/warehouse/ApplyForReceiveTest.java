/*
 * Exercises applications to receive material: listing them, creating one from a picked material,
 * the submit guards, and resubmitting a refused one. newApplication is the shared setup. It builds
 * the create form through an ActivityController, so that after the picker finishes the form can be
 * paused and resumed, and its list then holds the picked material. The list fields of the create
 * and modify activities are static, so they outlive any one activity and are cleared before a form
 * opens. Checks read both the screens and the materiel_orders rows, of which the seed holds three.
 */
package com.zenvafen.backend.warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.NewWarehouseApplyForReceiveActivity;
import com.zenvafen.backend.activity.NewWarehouseApplyForReceiveCreatActivity;
import com.zenvafen.backend.activity.NewWarehouseApplyForReceiveModifyActivity;
import com.zenvafen.backend.activity.NewWarehouseSelectActivity;
import com.zenvafen.backend.base.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Apply to receive: the list, a new application with a picked material, a refused one resubmitted. */
public class ApplyForReceiveTest extends WarehouseBase {

    /** 申请领料 → 申请 → pick the first material of the picker; the form is back in front with it. */
    private static NewWarehouseApplyForReceiveCreatActivity newApplication() {
        // The tile opens the application list, which starts with the three seeded orders.
        NewWarehouseApplyForReceiveActivity list = tile(warehouse(ADMIN), "申请领料", NewWarehouseApplyForReceiveActivity.class);
        waitRows(list, R.id.ListView, 3);
        // Without this clear, a material picked in an earlier test would still be in the static
        // list, and the form would show more than one row.
        NewWarehouseApplyForReceiveCreatActivity.list.clear();
        tap(list, R.id.AFR);
        // The intent that the list started is taken from its shadow and built here, which keeps
        // the controller for the lifecycle calls below.
        Intent intent = shadowOf(list).getNextStartedActivity();
        ActivityController<NewWarehouseApplyForReceiveCreatActivity> form =
                Robolectric.buildActivity(NewWarehouseApplyForReceiveCreatActivity.class, intent).setup();
        tap(form.get(), R.id.add);
        NewWarehouseSelectActivity picker = next(form.get(), NewWarehouseSelectActivity.class);
        waitRows(picker, R.id.chargeListView, 10);
        // text8 on the picker's first row picks that material and finishes the picker.
        row(picker, R.id.chargeListView, 0).findViewById(R.id.text8).performClick();
        assertTrue(picker.isFinishing());
        form.pause().resume();
        waitRows(form.get(), R.id.listView, 1);
        return form.get();
    }

    /** Stored, then listed first with its applicant, and found by its day. */
    @Test
    public void applyForAPickedMaterial() {
        NewWarehouseApplyForReceiveCreatActivity form = newApplication();
        View item = row(form, R.id.listView, 0);
        assertEquals("充电桩主机", text(item, R.id.text5));
        ((EditText) item.findViewById(R.id.text7)).setText("3");
        ((EditText) form.findViewById(R.id.remark)).setText("二期安装");
        photo(form);
        photo(form);
        tap(form, R.id.updata);
        waitForToast("申请已提交");
        // The new order is the last stored row. apply_info is checked by substring, with the
        // number stored as the string "3", and the message argument prints the whole JSON on
        // failure.
        List<Map<String, String>> orders = backend.rows("materiel_orders");
        Map<String, String> added = orders.get(orders.size() - 1);
        assertEquals("二期安装", added.get("remark"));
        assertEquals("1", added.get("examine_status"));
        assertTrue(added.get("apply_info"), added.get("apply_info").contains("\"materiel_id\":\"1\"")
                && added.get("apply_info").contains("\"number\":\"3\""));

        NewWarehouseApplyForReceiveActivity list = tile(warehouse(ADMIN), "申请领料", NewWarehouseApplyForReceiveActivity.class);
        // The list now holds 4 orders with the new one first, and filterToday narrows it to that
        // one order.
        waitRows(list, R.id.ListView, 4);
        assertEquals(4, backend.rows("materiel_orders").size());
        assertEquals("申领人：管理员", text(row(list, R.id.ListView, 0), R.id.name));
        filterToday(list);
        waitRows(list, R.id.ListView, 1);
        assertEquals("申领人：管理员", text(row(list, R.id.ListView, 0), R.id.name));
    }

    @Test
    public void applicationNeedsANumberAndThePermission() {
        NewWarehouseApplyForReceiveCreatActivity form = newApplication();
        // A submit with no number entered is refused with a toast that names the material.
        tap(form, R.id.updata);
        waitForToast("请正确填写充电桩主机的数量！");
        ((EditText) row(form, R.id.listView, 0).findViewById(R.id.text7)).setText("2");
        // Constants is static, so the permission is restored in finally; otherwise later tests
        // would run without it.
        Constants.setAddOrder(false);
        try {
            tap(form, R.id.updata);
            waitForToast("没有该功能的权限！");
        } finally {
            Constants.setAddOrder(true);
        }
        // Neither refused submit stored an order, so the seed's three remain.
        assertEquals(3, backend.rows("materiel_orders").size());
    }

    /** A full photo grid opens no picker; removing a picked photo keeps the user's file. */
    @Test
    public void fullPhotoGridOpensNoPickerAndRemovingAPhotoKeepsTheFile() throws Exception {
        NewWarehouseApplyForReceiveCreatActivity form = newApplication();
        GridView grid = form.findViewById(R.id.grid1);
        // A three-byte temp file is handed back through select_result as the picked image, and
        // deleteOnExit removes it when the JVM exits.
        File mine = File.createTempFile("mine", ".png");
        mine.deleteOnExit();
        Files.write(mine.toPath(), new byte[] {1, 2, 3});
        // Tapping cell 0 of the empty grid starts the picker for a result. The following
        // getNextStartedActivity takes that pending start off the queue, so the assertNull below
        // sees only what tapping the full grid starts.
        grid.performItemClick(null, 0, 0);
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(mine.getPath()))));
        waitFor(() -> photos(grid) == 1);
        // A second photo fills the grid, so tapping cell 1 starts no activity.
        photo(form);
        grid.performItemClick(null, 1, 1);
        assertNull(shadowOf(form).getNextStartedActivity());
        // Deleting cell 0 drops the picked photo from the grid, leaving one photo, while the file
        // on disk is left in place.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.bt_del).performClick();
        assertEquals(1, photos(grid));
        assertTrue(mine.exists());
    }

    /** A submit that could not reach the server leaves the button on for another try. */
    @Test
    public void submitWithoutNetworkCanBeSentAgain() {
        NewWarehouseApplyForReceiveCreatActivity form = newApplication();
        ((EditText) row(form, R.id.listView, 0).findViewById(R.id.text7)).setText("2");
        // Port 1 on the loopback address refuses the connection, which produces the no-network
        // toast. After the backend URL is restored, the submit button is still enabled, and a
        // second tap stores the order, making 4.
        Constants.BASE_URL = "http://127.0.0.1:1/";
        tap(form, R.id.updata);
        waitForToast("请连接网络再进行操作！");
        Constants.BASE_URL = backend.url();
        assertTrue(form.findViewById(R.id.updata).isEnabled());
        tap(form, R.id.updata);
        waitForToast("申请已提交");
        assertEquals(4, backend.rows("materiel_orders").size());
    }

    /** Pulling up past the last page finds nothing: the rows shown stay. */
    @Test
    public void pullUpPastTheLastPageKeepsTheRows() {
        NewWarehouseApplyForReceiveActivity list = tile(warehouse(ADMIN), "申请领料", NewWarehouseApplyForReceiveActivity.class);
        waitRows(list, R.id.ListView, 3);
        // pullUp requests the next page, which is empty, and the 3 rows already shown are kept.
        pullUp(list);
        waitForToast("没有查询到数据");
        assertEquals(3, rows(list, R.id.ListView));
    }

    @Test
    public void refusedApplicationIsEditedAndSentAgain() {
        NewWarehouseApplyForReceiveActivity list = tile(warehouse(ADMIN), "申请领料", NewWarehouseApplyForReceiveActivity.class);
        waitRows(list, R.id.ListView, 3);
        View refused = row(list, R.id.ListView, 0);
        // Row 0 of the seed is refused order 1003, and its edit button opens the modify screen.
        assertEquals("审批状态：未通过", text(refused, R.id.state));
        refused.findViewById(R.id.edit).performClick();
        NewWarehouseApplyForReceiveModifyActivity edit = next(list, NewWarehouseApplyForReceiveModifyActivity.class);
        waitRows(edit, R.id.listView, 1);
        assertEquals("漏电保护器", text(row(edit, R.id.listView, 0), R.id.text5));
        // The remark is filled only after the order loads, so it is polled before being
        // overwritten.
        waitFor(() -> "主机升级".equals(text(edit, R.id.remark)));
        ((EditText) edit.findViewById(R.id.remark)).setText("主机升级，补充数量");
        tap(edit, R.id.updata);
        waitForToast("申请已提交");
        // Resubmitting updates order 1003 in place: the new remark, examine_status back to 1, and
        // number 4 in apply_info, with still three orders stored.
        Map<String, String> order = row("materiel_orders", "materiel_order", "1003");
        assertEquals("主机升级，补充数量", order.get("remark"));
        assertEquals("1", order.get("examine_status"));
        assertTrue(order.get("apply_info").contains("\"number\":\"4\""));
        assertEquals(3, backend.rows("materiel_orders").size());
        // refused again, it opens for editing with its materials named as before
        NewWarehouseApplyForReceiveModifyActivity.list.clear();
        NewWarehouseApplyForReceiveModifyActivity again = launch(edit.getIntent(), NewWarehouseApplyForReceiveModifyActivity.class);
        waitFor(() -> "主机升级，补充数量".equals(text(again, R.id.remark)));
        assertEquals("漏电保护器", text(row(again, R.id.listView, 0), R.id.text5));
    }
}
