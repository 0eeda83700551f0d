/*
 * Drives the meter create and modify forms through Robolectric and then checks the rows the test
 * back end stored. Each form is reached from a community's meter list through community(...) and
 * withSettings(...), so it starts only once the list has passed the settings extras. scan(...) and
 * photo(...) feed results back the way the scanner and the image picker would. The assertions read
 * both the form's views and backend rows, so they depend on the seeded communities 金桂园 and 银杏苑 and
 * on the meters DB600001 and DB600004.
 */
package com.zenvafen.backend.meters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioButton;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.NewCreatMeterActivity;
import com.zenvafen.backend.activity.NewMeterListActivity;
import com.zenvafen.backend.activity.NewMeterManagementActivity;
import com.zenvafen.backend.activity.NewMeterReadingActivity;
import com.zenvafen.backend.activity.NewMeterSelectEquipmentActivity;
import com.zenvafen.backend.activity.NewModifyMeterActivity;
import com.zenvafen.backend.qrcode.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Map;

/** A meter is created with scanned and picked equipment and a photo, and an existing one modified. */
public class MeterFormTest extends MetersBase {

    /** Stored once as a new row (another area's meter untouched), listed, and opened for editing with its equipment. */
    @Test
    public void newMeterIsStoredWithItsEquipment() throws Exception {
        NewMeterListActivity l = community("金桂园");
        // The controller is kept, not just the activity, so the form can be paused and resumed
        // around the equipment picker further down.
        ActivityController<NewCreatMeterActivity> form = Robolectric.buildActivity(NewCreatMeterActivity.class,
                withSettings(l, () -> tap(l, R.id.ll_edit))).setup();
        NewCreatMeterActivity c = form.get();
        // A submit before any number has been scanned must be refused with the number prompt.
        tap(c, R.id.update);
        waitForToast("请获取电表编号！");

        // The first scan button takes RESULT_OK with the code under the key "data" and writes it
        // straight into the number field.
        scan(c, R.id.qrcode1, Activity.RESULT_OK, "data", "DB600009");
        assertEquals("DB600009", text(c, R.id.number));
        // The second scan button answers to CaptureActivity.RESULT_CODE with the key "result"; the
        // scanned equipment becomes a list row whose text is 金桂园 followed by the code.
        scan(c, R.id.qrcode2, CaptureActivity.RESULT_CODE, "result", "86060002");
        waitFor(() -> rows(c, R.id.MeterlistView) == 1);
        assertEquals("金桂园86060002", text(row(c, R.id.MeterlistView, 0), R.id.number));

        // In this seed the picker shows a single candidate, 3号车棚, which is clicked before
        // confirming.
        tap(c, R.id.select);
        NewMeterSelectEquipmentActivity s = next(c, NewMeterSelectEquipmentActivity.class);
        waitFor(() -> rows(s, R.id.ListView) == 1);
        assertEquals("3号车棚", text(row(s, R.id.ListView, 0), R.id.tv));
        ((android.widget.ListView) s.findViewById(R.id.ListView)).performItemClick(row(s, R.id.ListView, 0), 0, 0);
        // The form is paused while the picker confirms and finishes, then resumed. The list is
        // checked only after the resume and holds 2 rows: the scanned 86060002 plus the picked
        // one.
        form.pause();
        tap(s, R.id.update);
        assertTrue(s.isFinishing());
        form.resume();
        assertEquals(2, rows(c, R.id.MeterlistView));

        // The starting degree typed here, 100, is later shown as the previous reading on the
        // reading screen.
        type(c, R.id.numberD, "100");
        type(c, R.id.name, "4号电表");
        ((RadioButton) c.findViewById(R.id.meter1)).setChecked(true);
        // Two photos are added so the stored image field must carry two uploaded file URLs.
        photo(c, R.id.grid1);
        photo(c, R.id.grid1);
        tap(c, R.id.update);
        waitForToast("提交成功");
        // The stored ammeters row is looked up by the scanned number.
        Map<String, String> m = row("ammeters", "number", "DB600009");
        assertEquals("6005", m.get("meterid"));
        // 601 is the Cid that the management list passes for 金桂园, as MeterListTest asserts.
        assertEquals("601", m.get("community_id"));
        // Equipment codes are joined with commas in list order, the scanned code first and the
        // picked one second.
        assertEquals("86060002,86060003", m.get("equipments"));
        assertEquals("1", m.get("ammeter"));
        assertEquals("1", m.get("status"));
        // Counts URLs by splitting on backend.url() + "file/": two URLs give three pieces, so the
        // length minus one is 2.
        assertEquals(2, m.get("image").split(backend.url() + "file/").length - 1);
        assertTrue(c.isFinishing());
        // Exactly one row with this number must exist, so a repeated insert would fail here.
        assertEquals(1, rowsOf("ammeters").stream().filter(a -> "DB600009".equals(a.get("number"))).count());
        assertEquals("", row("ammeters", "ammeter_id", "1301").get("number"));

        // In the overview 金桂园 now shows 0 unbound devices and 4 meters. The search test in
        // MeterListTest sees 2 and 3; the two bound codes and the new meter account for the
        // change.
        NewMeterManagementActivity all = meters(ADMIN);
        waitFor(() -> rows(all, R.id.chargeListView) > 1);
        android.view.View jgy = row(all, R.id.chargeListView, position(all, "金桂园"));
        assertEquals("金桂园0台设备未绑定电表", text(jgy, R.id.title));
        assertEquals("电表数量：4", text(jgy, R.id.num));
        NewMeterListActivity again = community("金桂园");
        // The new meter is the fourth row, index 3, and its reading status starts as not read.
        waitFor(() -> rows(again, R.id.chargeListView) == 4);
        assertEquals("电表编号：DB600009", text(row(again, R.id.chargeListView, 3), R.id.title));
        assertEquals("抄表周期：每月1日", text(row(again, R.id.chargeListView, 3), R.id.lang));
        assertEquals("抄表状态：未抄表", text(row(again, R.id.chargeListView, 3), R.id.stutas));
        // With no unbound devices left, the ts label switches to the all-bound message.
        assertEquals("本社区所有设备都已绑定电表！", text(again, R.id.ts));
        // bt4 on the new row opens the monthly reading form; the previous degrees equal the 100
        // entered at creation, and the income is 0.00.
        NewMeterReadingActivity reading = launch(withSettings(again, () -> click(row(again, R.id.chargeListView, 3), R.id.bt4)), NewMeterReadingActivity.class);
        waitFor(() -> "DB600009".equals(text(reading, R.id.number)));
        assertEquals("上期度数：100\n本期收益：0.00", text(reading, R.id.text6));
        // bt1 opens the modify form, whose equipment rows carry each device's location rather than
        // the community name shown at creation.
        NewModifyMeterActivity md = launch(withSettings(again, () -> click(row(again, R.id.chargeListView, 3), R.id.bt1)), NewModifyMeterActivity.class);
        waitFor(() -> "DB600009".equals(text(md, R.id.number)));
        assertEquals("4号电表", text(md, R.id.name));
        waitFor(() -> rows(md, R.id.MeterlistView) == 2);
        assertEquals("2号车棚86060002", text(row(md, R.id.MeterlistView, 0), R.id.number));
        assertEquals("3号车棚86060003", text(row(md, R.id.MeterlistView, 1), R.id.number));
    }

    /** Backing out of the barcode scanner hands back no intent: the form stays open without a number. */
    @Test
    public void scanBackedOutLeavesTheNumberEmpty() {
        NewMeterListActivity l = community("金桂园");
        NewCreatMeterActivity c = launch(withSettings(l, () -> tap(l, R.id.ll_edit)), NewCreatMeterActivity.class);
        tap(c, R.id.qrcode1);
        // A cancelled scanner result arrives with a null intent; the form must show the no-barcode
        // toast and leave the number empty.
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        waitForToast("未扫描到条形码内容！");
        assertEquals("", text(c, R.id.number));
    }

    /**
     * Loads DB600001's stored name, degrees, meter type and bound equipment, refuses a submit
     * without a remark, then saves the remark and the new degrees.
     */
    @Test
    public void meterIsModifiedWithItsDetailsLoaded() throws Exception {
        NewMeterListActivity l = community("金桂园");
        NewModifyMeterActivity md = launch(withSettings(l, () -> click(row(l, R.id.chargeListView, 0), R.id.bt1)), NewModifyMeterActivity.class);
        waitFor(() -> "DB600001".equals(text(md, R.id.number)));
        assertEquals("1号电表", text(md, R.id.name));
        assertEquals("1200", text(md, R.id.numberD));
        assertTrue(((RadioButton) md.findViewById(R.id.meter1)).isChecked());
        assertEquals("1号车棚86060001", text(row(md, R.id.MeterlistView, 0), R.id.number));

        photo(md, R.id.grid1);
        // A photo is present but the remark is empty, so the submit is refused with the remark
        // prompt.
        tap(md, R.id.update);
        waitForToast("请填写备注！");
        type(md, R.id.remark, "移到北侧");
        type(md, R.id.numberD, "1210");
        tap(md, R.id.update);
        waitForToast("提交成功");
        Map<String, String> m = meter("6001");
        assertEquals("移到北侧", m.get("remark"));
        assertEquals("1210", m.get("degrees"));
        // No equipment was changed, so the single code 86060001 is kept.
        assertEquals("86060001", m.get("equipments"));
    }

    /** A meter bound to no equipment is loaded into the form all the same; a photo taken off the form stays on the device. */
    @Test
    public void meterWithoutEquipmentKeepsItsDetails() throws Exception {
        NewMeterListActivity l = community("银杏苑");
        NewModifyMeterActivity md = launch(withSettings(l, () -> click(row(l, R.id.chargeListView, 0), R.id.bt1)), NewModifyMeterActivity.class);
        waitFor(() -> "DB600004".equals(text(md, R.id.number)));
        assertEquals("银杏1号", text(md, R.id.name));
        assertEquals("90", text(md, R.id.numberD));
        // The meter3 radio is the stored type for this meter, the same meter that ReadingTest
        // opens in the usage reading form.
        assertTrue(((RadioButton) md.findViewById(R.id.meter3)).isChecked());

        File picked = photo(md, R.id.grid1);
        // Deleting the picked tile returns the grid to one tile, and the file on disk is kept.
        click(row(md, R.id.grid1, 0), R.id.bt_del);
        assertEquals(1, rows(md, R.id.grid1));
        assertTrue(picked.exists());
        photo(md, R.id.grid1);
        type(md, R.id.remark, "换到门口");
        tap(md, R.id.update);
        waitForToast("提交成功");
        // Number and name were never edited, so they must come back as loaded while the remark is
        // replaced.
        Map<String, String> m = meter("6004");
        assertEquals("DB600004", m.get("number"));
        assertEquals("银杏1号", m.get("meter_name"));
        assertEquals("换到门口", m.get("remark"));
    }
}
