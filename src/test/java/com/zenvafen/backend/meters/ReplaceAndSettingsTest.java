/*
 * Tests for replacing a community's meter and for its reading-cycle and meter-type settings, all
 * driven from the community's meter list. The replacement test first hits the validation toasts,
 * then supplies a scanned number, readings, a remark and a photo. It then checks the stored meter
 * and the new change row on the records screen. The settings tests change two spinners and check
 * the stored log row. They reopen the screen to see the saved choice, filter the log to today
 * through a dialog fragment, and check that a community with no cycle is asked for one on opening.
 */
package com.zenvafen.backend.meters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Spinner;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.NewMeterListActivity;
import com.zenvafen.backend.activity.NewMeterRecordActivity;
import com.zenvafen.backend.activity.NewMeterReplaceActivity;
import com.zenvafen.backend.activity.NewMeterSettingActivity;
import com.zenvafen.backend.activity.NewMeterSettingInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import java.util.List;
import java.util.Map;

/** A meter replaced by a scanned new one; a community's reading cycle and meter type, and their log. */
public class ReplaceAndSettingsTest extends MetersBase {

    @Test
    public void replacedMeterTakesTheScannedNumber() throws Exception {
        NewMeterListActivity l = community("金桂园");
        // The bt3 click on the first row is handed to withSettings, and what that returns is
        // launched as the replace screen.
        NewMeterReplaceActivity r = launch(withSettings(l, () -> click(row(l, R.id.chargeListView, 0), R.id.bt3)), NewMeterReplaceActivity.class);
        // Waits for the current meter's number to load before reading the type and device rows
        // filled from the same reply.
        waitFor(() -> "DB600001".equals(text(r, R.id.number)));
        assertEquals("普通电表", text(r, R.id.Atype));
        assertEquals("1号车棚86060001", text(row(r, R.id.MeterlistView, 0), R.id.number));
        type(r, R.id.numberO, "1300");
        tap(r, R.id.update);
        // Submitting with a reading but no new meter number is refused before anything is stored.
        waitForToast("请获取新电表编号！");

        // scan() answers the qrcode1 request with RESULT_OK and the number under the extra "data",
        // and the number shows in numberT.
        scan(r, R.id.qrcode1, Activity.RESULT_OK, "data", "DB600010");
        assertEquals("DB600010", text(r, R.id.numberT));
        type(r, R.id.numberN, "0");
        type(r, R.id.remark, "表坏了");
        photo(r, R.id.grid1);
        tap(r, R.id.update);
        waitForToast("换表成功");
        // Both number columns take the scanned number, degrees_final keeps the old meter's last
        // reading (1300), and degrees holds the new meter's start (0).
        Map<String, String> m = meter("6001");
        assertEquals("DB600010", m.get("number"));
        assertEquals("DB600010", m.get("meter_number"));
        assertEquals("1300", m.get("degrees_final"));
        assertEquals("0", m.get("degrees"));

        click(row(l, R.id.chargeListView, 0), R.id.bt5);
        NewMeterRecordActivity records = next(l, NewMeterRecordActivity.class);
        waitFor(() -> rows(records, R.id.chargeListView) == 2);
        tap(records, R.id.rlRight);
        // The change tab now lists two rows with the newest first, so row 0 names the replacement
        // just made.
        waitFor(() -> rows(records, R.id.chargeListView) == 2
                && "更换电表：DB600001→DB600010".equals(text(row(records, R.id.chargeListView, 0), R.id.info)));
        assertEquals("管理员", rowsOf("meter_logs").get(1).get("create_name"));
    }

    /** Taking a picked photo off the form leaves the picture itself on the device. */
    @Test
    public void removedPhotoStaysOnTheDevice() throws Exception {
        NewMeterListActivity l = community("金桂园");
        NewMeterReplaceActivity r = launch(withSettings(l, () -> click(row(l, R.id.chargeListView, 0), R.id.bt3)), NewMeterReplaceActivity.class);
        // After the delete button on grid cell 0, the grid is back to one entry, yet the file
        // returned by photo() still exists.
        File picked = photo(r, R.id.grid1);
        click(row(r, R.id.grid1, 0), R.id.bt_del);
        assertEquals(1, rows(r, R.id.grid1));
        assertTrue(picked.exists());
    }

    /** The change is logged by type and cycle names, shows when the settings are reopened, and is found by its day. */
    @Test
    public void changedCycleAndTypeAreLogged() {
        NewMeterListActivity l = community("金桂园");
        tap(l, R.id.cycle);
        NewMeterSettingActivity s = next(l, NewMeterSettingActivity.class);
        Spinner cycle = s.findViewById(R.id.spinner);
        Spinner type = s.findViewById(R.id.spinner2);
        // The spinners are filled from a reply, and the type spinner's adapter marks when loading
        // has finished.
        waitFor(() -> type.getAdapter() != null);
        assertEquals("每月1日", cycle.getSelectedItem());
        assertEquals("普通电表", type.getSelectedItem());
        // Position 1 in each spinner is stored as 2: cycle 每月15日 → "2" and type 预付电表 → "2", while
        // old_type "1" keeps the previous 普通电表.
        cycle.setSelection(1);
        type.setSelection(1);
        tap(s, R.id.yes);
        waitForToast("修改成功");
        List<Map<String, String>> log = rowsOf("cycle_logs");
        // The newest log entry is the last row returned.
        Map<String, String> change = log.get(log.size() - 1);
        assertEquals("601", change.get("community_id"));
        assertEquals("2", change.get("cycle"));
        assertEquals("2", change.get("ammeter_type"));
        assertEquals("1", change.get("old_type"));
        // A successful save finishes the settings screen, so the reopen below starts a fresh one
        // that loads the stored values.
        assertTrue(s.isFinishing());

        tap(l, R.id.cycle);
        NewMeterSettingActivity reopened = next(l, NewMeterSettingActivity.class);
        Spinner cycle2 = reopened.findViewById(R.id.spinner);
        Spinner type2 = reopened.findViewById(R.id.spinner2);
        waitFor(() -> type2.getAdapter() != null);
        assertEquals("每月15日", cycle2.getSelectedItem());
        assertEquals("预付电表", type2.getSelectedItem());

        tap(reopened, R.id.record);
        NewMeterSettingInfoActivity info = next(reopened, NewMeterSettingInfoActivity.class);
        // Two log entries are listed before filtering, and row 0 is the change just made.
        waitFor(() -> rows(info, R.id.ListView) == 2);
        assertEquals("修改人：" + ADMIN, text(row(info, R.id.ListView, 0), R.id.name));
        assertEquals("修改内容：普通电表改为预付电表，每月15日", text(row(info, R.id.ListView, 0), R.id.info));
        tap(info, R.id.ll_edit);
        // Idling the main looper lets the dialog fragment commit, so findFragmentByTag can find it
        // and its view exists.
        shadowOf(Looper.getMainLooper()).idle();
        View filter = ((DialogFragment) info.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment")).getView();
        // Li_time1 opens a date dialog, and confirming it with its preset date narrows the list to
        // one row dated today.
        click(filter, R.id.Li_time1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(filter, R.id.update);
        waitFor(() -> rows(info, R.id.ListView) == 1);
        assertTrue(text(row(info, R.id.ListView, 0), R.id.time).startsWith("修改时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        NewMeterListActivity shown = community("金桂园");
        // A fresh list for the community shows the new cycle name on its first row.
        assertEquals("抄表周期：每月15日", text(row(shown, R.id.chargeListView, 0), R.id.lang));
    }

    @Test
    public void communityWithoutCycleAsksForIt() {
        // 银杏苑 has no cycle set, so opening its list raises a settings dialog without any tap.
        NewMeterListActivity l = community("银杏苑");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) ask.findViewById(R.id.spinner)).setSelection(1);
        ((Spinner) ask.findViewById(R.id.spinner2)).setSelection(2);
        // Idling lets the spinner selections settle before yes reads them.
        shadowOf(Looper.getMainLooper()).idle();
        ask.findViewById(R.id.yes).performClick();
        waitForToast("设置成功");
        Map<String, String> c = row("community", "community_id", "602");
        // After setting, is_setcycle is "0". Spinner position n is stored as n + 1: cycle position
        // 1 → "2" and type position 2 → "3".
        assertEquals("0", c.get("is_setcycle"));
        assertEquals("2", c.get("cycle"));
        assertEquals("3", c.get("ammeter_type"));
    }
}
