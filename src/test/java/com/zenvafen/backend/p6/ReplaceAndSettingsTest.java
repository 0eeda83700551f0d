package com.zenvafen.backend.p6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Spinner;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.NewMeterListActivity;
import com.zenvafen.backend.activity.NewMeterReplaceActivity;
import com.zenvafen.backend.activity.NewMeterSettingActivity;
import com.zenvafen.backend.activity.NewMeterSettingInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

/** J6.5 a meter replaced by a scanned new one; J6.6 a community's reading cycle and meter type, and their log. */
public class ReplaceAndSettingsTest extends P6Test {

    @Test
    public void replacedMeterTakesTheScannedNumber() throws Exception {
        NewMeterListActivity l = community("金桂园");
        NewMeterReplaceActivity r = launch(withSettings(l, () -> click(row(l, R.id.chargeListView, 0), R.id.bt3)), NewMeterReplaceActivity.class);
        waitFor(() -> "DB600001".equals(text(r, R.id.number)));
        assertEquals("普通电表", text(r, R.id.Atype));
        assertEquals("1号车棚86060001", text(row(r, R.id.MeterlistView, 0), R.id.number));
        type(r, R.id.numberO, "1300");
        tap(r, R.id.update);
        waitForToast("请获取新电表编号！");

        scan(r, R.id.qrcode1, Activity.RESULT_OK, "data", "DB600010");
        assertEquals("DB600010", text(r, R.id.numberT));
        type(r, R.id.numberN, "0");
        type(r, R.id.remark, "表坏了");
        photo(r, R.id.grid1);
        tap(r, R.id.update);
        waitForToast("换表成功");
        Map<String, String> m = meter("6001");
        assertEquals("DB600010", m.get("number"));
        assertEquals("DB600010", m.get("meter_number"));
        assertEquals("1300", m.get("degrees_final"));
        assertEquals("0", m.get("degrees"));
    }

    @Test
    public void changedCycleAndTypeAreLogged() {
        NewMeterListActivity l = community("金桂园");
        tap(l, R.id.cycle);
        NewMeterSettingActivity s = next(l, NewMeterSettingActivity.class);
        Spinner cycle = s.findViewById(R.id.spinner);
        Spinner type = s.findViewById(R.id.spinner2);
        waitFor(() -> type.getAdapter() != null);
        assertEquals("每月1日", cycle.getSelectedItem());
        assertEquals("普通电表", type.getSelectedItem());
        cycle.setSelection(1);
        type.setSelection(1);
        tap(s, R.id.yes);
        waitForToast("修改成功");
        List<Map<String, String>> log = rowsOf("cycle_logs");
        Map<String, String> change = log.get(log.size() - 1);
        assertEquals("601", change.get("community_id"));
        assertEquals("2", change.get("cycle"));
        assertEquals("2", change.get("ammeter_type"));
        assertEquals("1", change.get("old_type"));
        assertTrue(s.isFinishing());

        tap(s, R.id.record);
        NewMeterSettingInfoActivity info = next(s, NewMeterSettingInfoActivity.class);
        waitFor(() -> rows(info, R.id.ListView) == 2);
        assertEquals("修改人：" + ADMIN, text(row(info, R.id.ListView, 0), R.id.name));
    }

    @Test
    public void communityWithoutCycleAsksForIt() {
        NewMeterListActivity l = community("银杏苑");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) ask.findViewById(R.id.spinner)).setSelection(1);
        ((Spinner) ask.findViewById(R.id.spinner2)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ask.findViewById(R.id.yes).performClick();
        waitForToast("设置成功");
        Map<String, String> c = row("community", "community_id", "602");
        assertEquals("0", c.get("is_setcycle"));
        assertEquals("2", c.get("cycle"));
        assertEquals("3", c.get("ammeter_type"));
    }
}
