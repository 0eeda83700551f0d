/*
 * Checks that figures on the growth, investment and event screens follow the stored records of the
 * chosen period, and that the scrap list filters by a date range. Several tests first change
 * records through the app, such as adding a device on a community page or editing an investment
 * amount. They then reopen the figures and compare them with the stored rows read through backend.
 * Periods are chosen in popup or dialog filters: pick fills a date field through its
 * DatePickerDialog, and pickers collects the NumberPickers of the investment screen's year and
 * month dialog.
 */
package com.zenvafen.backend.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.github.mikephil.charting.charts.LineChart;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.CreatEquipmentActivity;
import com.zenvafen.backend.activity.CreatEquipmentCommunityActivity;
import com.zenvafen.backend.activity.EquipmentGrowthActivity;
import com.zenvafen.backend.activity.EquipmentGrowthInfoActivity;
import com.zenvafen.backend.activity.EquipmentManagementActivity;
import com.zenvafen.backend.activity.EquipmentScrapListActivity;
import com.zenvafen.backend.activity.EquipmentSubInfoActivity;
import com.zenvafen.backend.activity.EventInfoActivity;
import com.zenvafen.backend.activity.EventManagementActivity;
import com.zenvafen.backend.activity.InvestmentActivity;
import com.zenvafen.backend.activity.ModifyInvestmentActivity;
import com.zenvafen.backend.activity.NewCommunityActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Figures computed from the stored records of the chosen period; the scrap list's dates. */
public class FiguresTest extends EquipmentBase {

    @Test
    public void deviceAddedInTheAppIsInTheMonthsGrowth() {
        EquipmentGrowthActivity before = open("设备增长", EquipmentGrowthActivity.class);
        waitFor(() -> count(before, R.id.chargeListView) > 0);
        // The month's total before adding is kept, so the later check does not depend on how many
        // installs were already counted.
        int sum = Integer.parseInt(text(before.getWindow().getDecorView(), R.id.num));

        NewCommunityActivity community = launch(new Intent(context(), NewCommunityActivity.class)
                .putExtra("id", "11").putExtra("name", "春晖小区"), NewCommunityActivity.class);
        click(community.getWindow().getDecorView(), R.id.ll_edit);
        CreatEquipmentActivity add = next(community, CreatEquipmentActivity.class);
        ((EditText) add.findViewById(R.id.num)).setText("86040003");
        ((EditText) add.findViewById(R.id.remark)).setText("3号车棚");
        click(add.getWindow().getDecorView(), R.id.next);
        // The confirmation screen starts only after the entered device is handled, so the test
        // waits for a started activity before taking it with next.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        CreatEquipmentCommunityActivity confirm = next(add, CreatEquipmentCommunityActivity.class);
        click(confirm.getWindow().getDecorView(), R.id.creat);
        waitForToast("添加成功");
        Map<String, String> device = row("equipment", "number", "86040003");
        // substring(0, 10) keeps the yyyy-MM-dd part of create_time, the same form
        // LocalDate.toString gives.
        assertEquals(LocalDate.now().toString(), device.get("create_time").substring(0, 10));

        EquipmentGrowthActivity a = open("设备增长", EquipmentGrowthActivity.class);
        // The total must rise by exactly one, the device added above.
        waitFor(() -> String.valueOf(sum + 1).equals(text(a.getWindow().getDecorView(), R.id.num)));
        View today = row(a, R.id.chargeListView, count(a, R.id.chargeListView) - 1);
        // The last row is today, where the new install is counted.
        assertEquals(LocalDate.now().toString(), text(today, R.id.Tname));
        click(today, R.id.Tinfor);
        EquipmentGrowthInfoActivity added = next(a, EquipmentGrowthInfoActivity.class);
        waitFor(() -> count(added, R.id.chargeListView) == 2);
        // Today's list has two communities in no fixed order, so the row is chosen by its title.
        int at = "春晖小区".equals(text(row(added, R.id.chargeListView, 0), R.id.Ttitle)) ? 0 : 1;
        assertEquals("+1", text(row(added, R.id.chargeListView, at), R.id.Tnum));
        ((ListView) added.findViewById(R.id.chargeListView)).performItemClick(null, at, at);
        ListView devices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The new device is expected as the second device listed for that community.
        View item = devices.getAdapter().getView(1, null, devices);
        assertEquals("86040003", text(item, R.id.sbh));
        // The installer name is compared after trim, so surrounding spaces in the shown text do
        // not matter.
        assertEquals("管理员", text(item, R.id.azry).trim());

        // equipment management lists it under its new community and its remark
        EquipmentManagementActivity list = open("设备管理", EquipmentManagementActivity.class);
        waitFor(() -> count(list, R.id.chargeListView) >= 3);
        // Row 2 is where the new device is expected among the listed ones.
        View listed = row(list, R.id.chargeListView, 2);
        assertEquals("3号车棚", text(listed, R.id.infor));
        assertEquals("春晖小区", text(listed, R.id.name));
        assertEquals("离线", text(listed, R.id.num));
    }

    @Test
    public void dayWithNoUnbindsShowsNoneUnbound() {
        EquipmentGrowthActivity a = open("设备增长", EquipmentGrowthActivity.class);
        click(a.getWindow().getDecorView(), R.id.ll_edit);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // total switches the popup to a custom range, whose start is then set to yesterday.
        click(pop, R.id.total);
        LocalDate y = LocalDate.now().minusDays(1);
        // LocalDate months run 1 to 12 and DatePickerDialog months 0 to 11, hence the minus one.
        pick(pop, R.id.Li_time1, y.getYear(), y.getMonthValue() - 1, y.getDayOfMonth());
        click(pop, R.id.update);
        // Yesterday to today gives two day rows; row 0 is the one checked.
        waitFor(() -> count(a, R.id.chargeListView) == 2);
        View day = row(a, R.id.chargeListView, 0);
        assertEquals("解绑量0", text(day, R.id.Dnum));
        click(day, R.id.Dinfor);
        EquipmentSubInfoActivity unbound = next(a, EquipmentSubInfoActivity.class);
        waitForToast("没有查询到数据");
        // The toast alone would not show an empty list, so the adapter count is checked too.
        assertEquals(0, count(unbound, R.id.chargeListView));
    }

    @Test
    public void customRangeLeftAndReopenedShowsTheDaysItShows() {
        EquipmentGrowthActivity a = open("设备增长", EquipmentGrowthActivity.class);
        waitFor(() -> count(a, R.id.chargeListView) > 0);
        click(a.getWindow().getDecorView(), R.id.ll_edit);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.total);
        // The popup is closed after choosing the custom range, without applying it.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.close);
        click(a.getWindow().getDecorView(), R.id.ll_edit);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String today = LocalDate.now().toString();
        // Reopened, the popup still offers the custom range, and its start defaults to today.
        assertEquals("起始时间:" + today, text(pop, R.id.start));
        click(pop, R.id.update);
        waitFor(() -> (today + "至" + today).equals(text(a.getWindow().getDecorView(), R.id.date)));
        // A range of one day gives one row.
        assertEquals(1, count(a, R.id.chargeListView));
    }

    @Test
    public void amountChangedInTheAppIsTheMonthsInvestment() {
        InvestmentActivity a = open("投资回报", InvestmentActivity.class);
        click(a.getWindow().getDecorView(), R.id.custom);
        ModifyInvestmentActivity m = next(a, ModifyInvestmentActivity.class);
        waitFor(() -> count(m, R.id.ListView) == 2);
        ((EditText) row(m, R.id.ListView, 0).findViewById(R.id.text6)).setText("50");
        click(m.getWindow().getDecorView(), R.id.update);
        waitForToast("修改成功");
        // The typed 50 is stored as agent 1's money in report_agent.
        assertEquals("50", row("report_agent", "agent_id", "1").get("money"));

        click(a.getWindow().getDecorView(), R.id.custom);
        ModifyInvestmentActivity again = next(a, ModifyInvestmentActivity.class);
        waitFor(() -> count(again, R.id.ListView) == 2);
        // A fresh modify screen shows the saved amount.
        assertEquals("50", text(row(again, R.id.ListView, 0), R.id.text6));

        click(a.getWindow().getDecorView(), R.id.time);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> yearMonth = pickers(picker.getWindow().getDecorView(), new ArrayList<>());
        // pickers returns the dialog's NumberPickers in view order, year first and month second.
        yearMonth.get(0).setValue(2024);
        // This picker's months start at 1, so 5 is the fifth month, unlike the zero-based
        // DatePickerDialog.
        yearMonth.get(1).setValue(5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // agent 1's communities took 2.5 + 3 in charges in May 2024 (阳光小区): 5.5 on 50 is 11%
        waitFor(() -> count(a, R.id.ListView) == 2 && "50".equals(text(row(a, R.id.ListView, 0), R.id.text6)));
        // The charges are shown with two decimals.
        assertEquals("5.50", text(row(a, R.id.ListView, 0), R.id.text7));
        assertEquals("11%", text(row(a, R.id.ListView, 0), R.id.text8));
    }

    @Test
    public void eventFiguresCountTheVisitsOfTheChosenPeriod() {
        EventManagementActivity a = open("活动管理", EventManagementActivity.class);
        waitFor(() -> count(a, R.id.ListView) == 2);
        click(row(a, R.id.ListView, 1), R.id.info);
        EventInfoActivity info = next(a, EventInfoActivity.class);
        View root = info.getWindow().getDecorView();
        // Expected counts come from the stored visits through visits, so the test holds for
        // whatever visits are stored; the empty day counts every visit of the event.
        waitFor(() -> ("总访问次数\n" + visits("", "")).equals(text(root, R.id.Lt2)));
        // Kind prefix 2 selects the visits counted under 总参与次数.
        assertEquals("总参与次数\n" + visits("", "2"), text(root, R.id.Lt4));

        click(root, R.id.ll_edit);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // yestoday is the popup's preset for the previous day.
        click(pop, R.id.yestoday);
        click(pop, R.id.update);
        String yesterday = LocalDate.now().minusDays(1).toString();
        waitFor(() -> ("总访问次数\n" + visits(yesterday, "")).equals(text(root, R.id.Lt2)));
        assertEquals("总参与次数\n" + visits(yesterday, "2"), text(root, R.id.Lt4));

        click(root, R.id.ll_edit);
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(pop, R.id.byus);
        // Months 0 and 1 are the first and second months, as DatePickerDialog counts from zero.
        pick(pop, R.id.Li_time1, 2024, 0, 20);
        pick(pop, R.id.Li_time2, 2024, 1, 5);
        click(pop, R.id.update);
        // 20 January to 5 February is 17 days, a day a point
        LineChart chart = info.findViewById(R.id.chart);
        waitFor(() -> "总访问次数\n0".equals(text(root, R.id.Lt2)) && chart.getData() != null && chart.getData().getEntries(0).size() == 17);
        // A range longer than 30 days would be refused with this toast instead; 17 days is inside
        // the limit.
        assertNotEquals("输入日期间隔不能大于30天！", ShadowToast.getTextOfLatestToast());
    }

    /** Stored visits of event 501 on the day (all when empty), of a kind (any when empty). */
    private static long visits(String day, String kind) {
        // Days are matched as a prefix of the stored time, so a yyyy-MM-dd string takes every
        // visit of that day.
        return backend.rows("active_visits").stream().filter(v -> "501".equals(v.get("active_id"))
                && v.get("time").startsWith(day) && v.get("kind").startsWith(kind)).count();
    }

    @Test
    public void scrapRecordsOfTheChosenDates() {
        EquipmentScrapListActivity a = open("设备处理", EquipmentScrapListActivity.class);
        // Three scrap records are listed before filtering.
        waitFor(() -> count(a, R.id.rechargeListView) == 3);
        click(a.getWindow().getDecorView(), R.id.ll_edit);
        shadowOf(Looper.getMainLooper()).idle();
        View filter = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment")).getView();
        // Month index 4 is the fifth month; of the three records only one falls between day 15 and
        // day 20 of it.
        pick(filter, R.id.Li_time1, 2024, 4, 15);
        pick(filter, R.id.Li_time2, 2024, 4, 20);
        click(filter, R.id.update);
        waitFor(() -> count(a, R.id.rechargeListView) == 1);
        assertEquals("2024-05-19 16:00:00", text(row(a, R.id.rechargeListView, 0), R.id.time));
    }

    private static void pick(View filter, int field, int year, int month, int day) {
        click(filter, field);
        // The click is expected to open a DatePickerDialog, taken as the latest dialog shown.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's callback write the picked date into the field before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<NumberPicker> pickers(View v, List<NumberPicker> found) {
        // Walks the view tree depth first, adding pickers in child order, so callers can index
        // them by position.
        if (v instanceof NumberPicker) {
            found.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                pickers(((ViewGroup) v).getChildAt(i), found);
            }
        }
        // The same list is filled and returned, so the first call passes an empty one.
        return found;
    }
}
