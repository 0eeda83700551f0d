/*
 * ERP task tests for an operator. Most of them start from openTask, which signs in, opens the ERP
 * tab and opens the one to-do community task, whose screen lists four subtasks. Each test walks
 * one task screen: patrol, offline repair completed or postponed, meter reading, device
 * replacement by scan, community photo, and the prompt about an unknown meter. Each then asserts
 * on stored table rows. Scanner and gallery results are delivered with receiveResult against the
 * intent the screen started. The @Before method mounts external storage and registers
 * MediaScanner, so the camera and photo paths have storage and a media provider.
 */
package com.zenvafen.backend.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenvafen.backend.MainActivity;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.CommunityImgTaskActivity;
import com.zenvafen.backend.activity.MainTaskActivity;
import com.zenvafen.backend.activity.MeterActivity;
import com.zenvafen.backend.activity.ReplaceEquipmentActivity;
import com.zenvafen.backend.activity.TaskActivity;
import com.zenvafen.backend.activity.TaskInfoActivity;
import com.zenvafen.backend.fragment.ERPFragment;
import com.zenvafen.backend.qrcode.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

/** ERP install task of an operator: task list, detail, patrol, offline repair, meter, replace, community photo. */
public class ErpTasksTest extends OperationsBase {

    /** The operator opens the ERP tab, then the to-do task of 和平小区. */
    static TaskActivity openTask() {
        MainActivity main = signIn(OPERATOR);
        click(main.getWindow().getDecorView(), R.id.tab_erp);
        // One second of idling lets the ERP fragment be created and start loading its task list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView left = null;
        // The attached fragments are scanned to reach the ERP fragment's left list.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ERPFragment) {
                left = f.getView().findViewById(R.id.leftListView);
            }
        }
        // The list is copied into a local that is never reassigned, so the lambda can capture it
        // while left is assigned in the loop.
        ListView list = left;
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Row 0 is built straight from the adapter, so its buttons can be clicked without the list
        // having laid out children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("和平小区", text(row, R.id.Tname));
        assertEquals("距离：1.2km", text(row, R.id.info1));
        // Activities started so far are cleared, so next() finds the TaskActivity started by todu
        // and not an earlier start.
        shadowOf(main).clearNextStartedActivities();
        row.findViewById(R.id.todu).performClick();
        TaskActivity task = next(main, TaskActivity.class);
        waitFor(() -> rows(task, R.id.listView) == 4);
        assertEquals("和平小区", text(task, R.id.text1));
        return task;
    }

    static Intent scanner(Activity a) {
        // Consumes the next activity started for a result, checks that it is the QR capture
        // screen, and returns its intent so a result can be delivered against it.
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        return scan;
    }

    @Test
    public void patrolDeviceCompleted() {
        TaskActivity task = openTask();
        assertEquals("普通", text(row(task, R.id.listView, position(task, R.id.listView, R.id.Tname, "月度巡检")), R.id.Tlev));
        clickRow(task, R.id.listView, position(task, R.id.listView, R.id.Tname, "月度巡检"));
        MainTaskActivity patrol = next(task, MainTaskActivity.class);
        waitFor(() -> rows(patrol, R.id.listView) == 2);

        click(patrol, R.id.task3);
        // Submitting the whole patrol through task3 is refused while a port is not open.
        waitForToast("请保证所有端口正常开启后再进行提交！");
        // The row is found by its device number. Its Ttask2 completes only that device's task:
        // 8104 goes to status "2" while 8103 stays "1".
        int done = position(patrol, R.id.listView, R.id.num, "86081002");
        row(patrol, R.id.listView, done).findViewById(R.id.Ttask2).performClick();
        waitForToast("任务已完成");
        assertEquals("2", row("tasks", "task_id", "8104").get("status"));
        assertEquals("1", row("tasks", "task_id", "8103").get("status"));
    }

    @Test
    public void offlineRepairScannedAndCompleted() {
        TaskActivity task = openTask();
        clickRow(task, R.id.listView, position(task, R.id.listView, R.id.Tname, "设备离线"));
        TaskInfoActivity info = next(task, TaskInfoActivity.class);
        assertEquals("1号车棚设备离线", text(info, R.id.inner));

        click(info, R.id.upDate);
        waitForToast("请选择完成状态！");
        click(info, R.id.tudo);
        // tudo starts the scanner asynchronously, and peeking waits for it without consuming it,
        // so scanner() can still take it below.
        waitFor(() -> shadowOf(info).peekNextStartedActivityForResult() != null && CaptureActivity.class.getName()
                .equals(shadowOf(info).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        Intent scan = scanner(info);
        // The expected code reaches the scanner as erweima, and returning that same code as result
        // gives the port-open toast.
        assertEquals("ZV86081001", scan.getStringExtra("erweima"));
        shadowOf(info).receiveResult(scan, CaptureActivity.RESULT_CODE, new Intent().putExtra("result", "ZV86081001"));
        waitForToast("端口已开启");
        click(info, R.id.todu2);
        // pick() chooses an option from the latest list dialog.
        pick("正常");
        click(info, R.id.upDate);
        waitForToast("任务已完成");
        assertTrue(info.isFinishing());
        Map<String, String> done = row("tasks", "task_id", "8101");
        assertEquals("2", done.get("status"));
        // A normal completion stores status "2", is_submit "2" and finish_type "0", unlike the
        // postponed case below.
        assertEquals("2", done.get("is_submit"));
        assertEquals("0", done.get("finish_type"));
    }

    @Test
    public void offlineRepairMarkedLateStaysOpen() throws Exception {
        TaskActivity task = openTask();
        clickRow(task, R.id.listView, position(task, R.id.listView, R.id.Tname, "设备离线"));
        TaskInfoActivity info = next(task, TaskInfoActivity.class);
        click(info, R.id.todu2);
        pick("延期");
        pick("信号问题");
        click(info, R.id.todu1);
        // The picked date is stored unpadded as "2024-6-1" in past_timestamp.
        date(2024, 6, 1);
        android.widget.GridView photos = info.findViewById(R.id.grid1);
        // Grid cell 0 opens a chooser, and its camera option leads to shoot(), which supplies the
        // photo.
        photos.performItemClick(null, 0, 0);
        android.app.Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.tv_camera).performClick();
        shoot(info);
        // The delete button on cell 0 turns visible once the photo is in place.
        waitFor(() -> photos.getAdapter().getView(0, null, photos).findViewById(R.id.bt_del).getVisibility() == View.VISIBLE);
        // the one photo taken opens no picker for another
        photos.performItemClick(null, 0, 0);
        assertSame(chooser, ShadowDialog.getLatestDialog());
        click(info, R.id.upDate);
        waitForToast("任务已延期");
        Map<String, String> late = row("tasks", "task_id", "8101");
        // A postponed task keeps status "1", with postponed "2" and finish_type "1".
        assertEquals("1", late.get("status"));
        assertEquals("2", late.get("postponed"));
        assertEquals("1", late.get("finish_type"));
        assertEquals("2024-6-1", late.get("past_timestamp"));

        // The detail screen is launched by id alone and shows task 8101 as 已发布 after its
        // postponement.
        com.zenvafen.backend.activity.OperationInfoActivity detail = launch(new Intent(context(),
                com.zenvafen.backend.activity.OperationInfoActivity.class).putExtra("id", "8101"),
                com.zenvafen.backend.activity.OperationInfoActivity.class);
        waitFor(() -> "和平小区".equals(text(detail, R.id.text3)));
        assertEquals("已发布", text(detail, R.id.text11));
    }

    /** The meter reading task of the list, open with its stored meter shown. */
    private static MeterActivity openMeters() {
        TaskActivity task = openTask();
        clickRow(task, R.id.listView, position(task, R.id.listView, R.id.Tname, "电表抄表"));
        MeterActivity meter = next(task, MeterActivity.class);
        // One stored meter row in ll_addView means the task's meters have loaded.
        waitFor(() -> ((LinearLayout) meter.findViewById(R.id.ll_addView)).getChildCount() == 1);
        return meter;
    }

    /** Takes a photo for a meter row and waits for the row to show it. */
    private static void photo(MeterActivity meter, View item) throws Exception {
        // The image button opens the chooser, and its camera option leads to shoot() for this
        // activity.
        item.findViewById(R.id.iv_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        shoot(meter);
        waitFor(() -> item.findViewById(R.id.bt_del).getVisibility() == View.VISIBLE);
    }

    @Test
    public void meterReadWithPhoto() throws Exception {
        MeterActivity meter = openMeters();
        LinearLayout items = meter.findViewById(R.id.ll_addView);
        assertEquals("DB8101", text(items.getChildAt(0), R.id.item_edit1));

        // add appends an empty meter row at index 1.
        click(meter, R.id.add);
        View item = items.getChildAt(1);
        // A row with no meter number is refused.
        item.findViewById(R.id.update).performClick();
        waitForToast("请输入电表编号！");
        ((android.widget.TextView) item.findViewById(R.id.item_edit1)).setText("DB8102");
        ((android.widget.TextView) item.findViewById(R.id.item_edit2)).setText("35.5");
        photo(meter, item);
        item.findViewById(R.id.update).performClick();
        waitForToast("电表已保存");
        Map<String, String> stored = last("ammeters");
        assertEquals("DB8102", stored.get("seria"));
        assertEquals("35.5", stored.get("degrees"));
        assertEquals("81", stored.get("community_id"));
        // The stored meter row's img holds the URL of the most recently stored image.
        assertEquals(last("images").get("url"), stored.get("img"));
        // The list still holds two rows after the save.
        waitFor(() -> items.getChildCount() == 2);
    }

    @Test
    public void meterReadingOfOnlyAPointRefused() {
        MeterActivity meter = openMeters();
        LinearLayout items = meter.findViewById(R.id.ll_addView);
        View item = items.getChildAt(0);
        ((android.widget.TextView) item.findViewById(R.id.item_edit2)).setText(".");
        // A reading of only "." is refused under both meter types, and the stored reading of 120.5
        // stays.
        for (int type : new int[]{R.id.Mtype1, R.id.Mtype2}) {
            ((android.widget.RadioButton) item.findViewById(type)).setChecked(true);
            item.findViewById(R.id.update).performClick();
            // The toast is read right after the click, with no waiting.
            assertEquals("请输入正确的电表度数！", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("120.5", row("ammeters", "ammeter_id", "8101").get("degrees"));
    }

    /** Each row's update checks and sends its own photo, whichever row's photo was taken last. */
    @Test
    public void meterUpdateUsesItsOwnRowsPhoto() throws Exception {
        MeterActivity meter = openMeters();
        LinearLayout items = meter.findViewById(R.id.ll_addView);
        click(meter, R.id.add);
        View added = items.getChildAt(1);
        // The photo goes on the added row only, so the stored row has none.
        photo(meter, added);

        View stored = items.getChildAt(0);
        ((android.widget.TextView) stored.findViewById(R.id.item_edit2)).setText("130");
        ((android.widget.RadioButton) stored.findViewById(R.id.Mtype1)).setChecked(true);
        stored.findViewById(R.id.update).performClick();
        // The stored row is refused for lacking its own photo, though the added row has one.
        assertEquals("请选择电表图片！", ShadowToast.getTextOfLatestToast());
        assertEquals("120.5", row("ammeters", "ammeter_id", "8101").get("degrees"));

        ((android.widget.TextView) added.findViewById(R.id.item_edit1)).setText("DB8102");
        ((android.widget.TextView) added.findViewById(R.id.item_edit2)).setText("35.5");
        // The added row's update sends its own photo, which becomes the img of the new meter.
        added.findViewById(R.id.update).performClick();
        waitForToast("电表已保存");
        assertEquals("DB8102", last("ammeters").get("seria"));
        assertEquals(last("images").get("url"), last("ammeters").get("img"));
    }

    @Test
    public void deviceReplacedByScan() {
        TaskActivity task = openTask();
        // task1 opens the device replacement screen.
        click(task, R.id.task1);
        ReplaceEquipmentActivity replace = next(task, ReplaceEquipmentActivity.class);
        click(replace, R.id.rl_confirm_change);
        waitForToast("请输入设备号");
        click(replace, R.id.qcode1);
        shadowOf(replace).receiveResult(scanner(replace), CaptureActivity.RESULT_CODE, new Intent().putExtra("result", "ZV86081001"));
        // Scanning "ZV86081001" fills the old number field with "86081001", without the "ZV".
        waitFor(() -> "86081001".equals(text(replace, R.id.et_old_number)));
        setText(replace, R.id.et_new_number, "86081003");
        click(replace, R.id.rl_confirm_change);
        waitForToast("更换成功");
        // Equipment 8101 now carries the new number.
        assertEquals("86081003", row("equipment", "id", "8101").get("number"));
    }

    @Test
    public void communityPhotoSubmitted() throws Exception {
        TaskActivity task = openTask();
        click(task, R.id.task4);
        CommunityImgTaskActivity img = next(task, CommunityImgTaskActivity.class);
        click(img, R.id.yes);
        waitForToast("请选择社区照片！");
        click(img, R.id.photo);
        // The photo button starts an ACTION_PICK request, which the test answers with a file URI.
        Intent gallery = shadowOf(img).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File photo = new File(img.getCacheDir(), "community.png");
        // A real 8×8 PNG is written to the cache directory, so the picked URI points at an image
        // that can be decoded.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(img).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        setText(img, R.id.remark, "车棚整洁");
        click(img, R.id.yes);
        waitForToast("提交成功");
        Map<String, String> done = row("tasks", "task_id", "8105");
        assertEquals("2", done.get("status"));
        assertEquals("车棚整洁", done.get("remark"));
        // The task's img is the URL of the image just uploaded.
        assertEquals(last("images").get("url"), done.get("img"));
    }

    @Test
    public void unknownMeterAskedBeforeReading() {
        signIn(OPERATOR);
        // The task screen is launched directly with the extras for task 802 in community 82,
        // without going through openTask.
        TaskActivity task = launch(new Intent(context(), TaskActivity.class).putExtra("Tid", "802").putExtra("Cid", "82")
                .putExtra("km", "3.5km").putExtra("lat", "0.0").putExtra("lng", "0.0"), TaskActivity.class);
        waitFor(() -> "安康小区".equals(text(task, R.id.text1)));
        click(task, R.id.task3);
        // The negative button stores have_ammeter "1" and leaves the task screen open for another
        // try.
        press(AlertDialog.BUTTON_NEGATIVE);
        waitFor(() -> "1".equals(row("community_tasks", "task_id", "802").get("have_ammeter")));
        click(task, R.id.task3);
        // The neutral button stores have_ammeter "2" and goes on to the meter screen.
        press(AlertDialog.BUTTON_NEUTRAL);
        waitFor(() -> {
            // getNextStartedActivity consumes each started intent, so the poll moves past any
            // earlier start until one targets MeterActivity.
            Intent next = shadowOf(task).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && MeterActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals("2", row("community_tasks", "task_id", "802").get("have_ammeter"));
    }

    @org.junit.Before
    public void cameraAndStorage() {
        // Runs before each test: mounts external storage and registers MediaScanner under
        // MediaStore.AUTHORITY for the photo paths.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
    }
}
