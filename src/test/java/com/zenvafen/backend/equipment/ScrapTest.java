/*
 * Covers the equipment processing screens. These are the record list with its modify button for
 * open records, the detail and modify screens, opening a device's open record by typing its
 * number, and submitting a repair with photos. Results are checked against the backend's repair
 * and images rows. A typed device's record is filed with type 2, the remark, and the uploaded
 * image ids as a bracketed list. A device with no open record uploads nothing, and two photos give
 * one submission listing both ids. The last test recreates the list while its filter dialog is
 * open and filters through the rebuilt dialog.
 */
package com.zenvafen.backend.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.EquipmentScrapActivity;
import com.zenvafen.backend.activity.EquipmentScrapInfoActivity;
import com.zenvafen.backend.activity.EquipmentScrapListActivity;
import com.zenvafen.backend.activity.EquipmentScrapModifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;


/** Equipment processing: records, a device's open record, detail, modify. */
public class ScrapTest extends EquipmentBase {

    @Test
    public void recordsDetailAndModify() {
        EquipmentScrapListActivity a = open("设备处理", EquipmentScrapListActivity.class);
        waitFor(() -> count(a, R.id.rechargeListView) == 3);
        View open = row(a, R.id.rechargeListView, 0);
        assertEquals("处理中", text(open, R.id.type));
        // Only the record still being processed shows a modify button; the finished second row
        // hides it.
        assertEquals(View.VISIBLE, open.findViewById(R.id.modify).getVisibility());
        assertEquals(View.GONE, row(a, R.id.rechargeListView, 1).findViewById(R.id.modify).getVisibility());

        click(row(a, R.id.rechargeListView, 1), R.id.info);
        EquipmentScrapInfoActivity info = next(a, EquipmentScrapInfoActivity.class);
        waitFor(() -> "已修复".equals(text(info.getWindow().getDecorView(), R.id.activity1)));
        assertEquals("更换主板", text(info.getWindow().getDecorView(), R.id.remark));

        click(open, R.id.modify);
        EquipmentScrapModifyActivity modify = next(a, EquipmentScrapModifyActivity.class);
        waitFor(() -> "无法充电".equals(text(modify.getWindow().getDecorView(), R.id.fault_remark)));
        click(modify.getWindow().getDecorView(), R.id.creat);
        // With the repair remark left empty, the modify screen refuses to submit.
        waitForToast("请备注设备维修原因！");
    }

    @Test
    public void typedDeviceOpensItsRecordToProcess() throws Exception {
        EquipmentScrapListActivity a = open("设备处理", EquipmentScrapListActivity.class);
        click(a.getWindow().getDecorView(), R.id.update);
        // The negative button of the first dialog is the path that leads to the number entry
        // dialog read next.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) input.findViewById(R.id.text)).setText("ZV86050001");
        input.findViewById(R.id.yes).performClick();

        // The device lookup answers later, so the started intent is only peeked until it appears.
        // Peeking leaves it queued for next() to take.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        EquipmentScrapActivity scrap = next(a, EquipmentScrapActivity.class);
        waitFor(() -> "无法充电".equals(text(scrap.getWindow().getDecorView(), R.id.fault_remark)));
        assertEquals("西湖花园", text(scrap.getWindow().getDecorView(), R.id.community));
        assertEquals("王安装  13900000001\n", text(scrap.getWindow().getDecorView(), R.id.installer));

        ((EditText) scrap.findViewById(R.id.remark)).setText("更换端口板");
        click(scrap.getWindow().getDecorView(), R.id.creat);
        // The remark is filled but no photo is attached yet, so submission is refused.
        waitForToast("请上传图片！");

        takePhoto(scrap, R.id.grid1);
        click(scrap.getWindow().getDecorView(), R.id.yes1);
        click(scrap.getWindow().getDecorView(), R.id.creat);
        waitForToast("提交成功");
        Map<String, String> stored = row("repair", "id", "501");
        assertEquals("2", stored.get("type"));
        assertEquals("更换端口板", stored.get("remark"));
        // repair_img holds the newest images row's id in brackets. An id of 9 would be stored as
        // "[9]".
        assertEquals("[" + backend.rows("images").get(backend.rows("images").size() - 1).get("img_id") + "]", stored.get("repair_img"));
    }

    @Test
    public void deviceWithoutAnOpenRecordCannotBeSubmitted() throws Exception {
        signIn(ADMIN);
        // the list opens the processing page for a device whose only record is already repaired
        EquipmentScrapActivity scrap = launch(new Intent(context(), EquipmentScrapActivity.class)
                .putExtra("number", "8605000000000002"), EquipmentScrapActivity.class);
        // Loading finds no open record for this device and toasts, yet the form can still be
        // filled.
        waitForToast("暂无数据");
        ((EditText) scrap.findViewById(R.id.remark)).setText("更换端口板");
        takePhoto(scrap, R.id.grid1);
        // The image count is taken after the photo is picked and before the submit, so any upload
        // on submit would raise it.
        int images = backend.rows("images").size();
        click(scrap.getWindow().getDecorView(), R.id.creat);
        waitForToast("没有查询到数据");
        // The refused submit uploads nothing, leaves the finished record 502 as it was, and keeps
        // the submit button enabled for another try.
        assertEquals(images, backend.rows("images").size());
        assertEquals("更换主板", row("repair", "id", "502").get("remark"));
        assertTrue(scrap.findViewById(R.id.creat).isEnabled());
    }

    @Test
    public void twoPhotosAreSubmittedOnceWithBothIds() throws Exception {
        signIn(ADMIN);
        EquipmentScrapActivity scrap = launch(new Intent(context(), EquipmentScrapActivity.class)
                .putExtra("number", "8605000000000001"), EquipmentScrapActivity.class);
        waitFor(() -> "无法充电".equals(text(scrap.getWindow().getDecorView(), R.id.fault_remark)));
        ((EditText) scrap.findViewById(R.id.remark)).setText("更换端口板");
        takePhoto(scrap, R.id.grid1);
        takePhoto(scrap, R.id.grid1);
        int images = backend.rows("images").size();
        // Toast count before the submit. Exactly one more toast afterwards means only one
        // submission was answered.
        int toasts = ShadowToast.shownToastCount();
        click(scrap.getWindow().getDecorView(), R.id.creat);
        waitForToast("提交成功");
        // any further submission would answer by now
        for (int i = 0; i < 25; i++) {
            // 25 rounds of a 20 ms sleep plus a looper idle give about half a second for a second
            // answer to show up.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        List<Map<String, String>> all = backend.rows("images");
        assertEquals(images + 2, all.size());
        String a = all.get(images).get("img_id");
        String b = all.get(images + 1).get("img_id");
        String sent = row("repair", "id", "501").get("repair_img");
        // The two uploads may finish in either order, so both orders of the ids are accepted. sent
        // is the message shown on failure.
        assertTrue(sent, sent.equals("[" + a + "," + b + "]") || sent.equals("[" + b + "," + a + "]"));
    }

    @Test
    public void filterDialogStillFiltersAfterTheScreenTurns() {
        // The controller is kept so that the activity can be recreated below.
        ActivityController<EquipmentScrapListActivity> opened = Robolectric.buildActivity(EquipmentScrapListActivity.class,
                tile(signIn(ADMIN), "设备处理")).setup();
        waitFor(() -> count(opened.get(), R.id.rechargeListView) == 3);
        click(opened.get().getWindow().getDecorView(), R.id.ll_edit);
        shadowOf(Looper.getMainLooper()).idle();
        // the screen is turned while the filter dialog is open: it is rebuilt with the dialog on it
        opened.recreate();
        EquipmentScrapListActivity a = opened.get();
        waitFor(() -> count(a, R.id.rechargeListView) == 3);
        // The dialog fragment is looked up again by its tag in the recreated activity's fragment
        // manager, because the old instance went with the old activity.
        DialogFragment filter = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment");
        View dialog = filter.getView();
        ((EditText) dialog.findViewById(R.id.search_num)).setText("8605000000000002");
        click(dialog, R.id.update);
        waitFor(() -> count(a, R.id.rechargeListView) == 1);
        // Filtering by the second device's number leaves only its one record, which is in the
        // repaired state.
        assertEquals("已修复", text(row(a, R.id.rechargeListView, 0), R.id.type));
    }
}
