/*
 * Drives the investment return and event screens through their views and checks what they show
 * against seeded data. The month test sets the year and month pickers of the date dialog,
 * confirms, and reads the header and the first list row. The amounts test edits one agent's amount
 * on the modify screen and checks that only that agent's stored row changed. The events test
 * follows an event into its detail screen, its chart and its selection dialog.
 */
package com.zenvafen.backend.equipment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.github.mikephil.charting.charts.LineChart;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.EventInfoActivity;
import com.zenvafen.backend.activity.EventManagementActivity;
import com.zenvafen.backend.activity.InvestmentActivity;
import com.zenvafen.backend.activity.ModifyInvestmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Investment return and its amounts, events and their statistics. */
public class ReportTest extends EquipmentBase {

    @Test
    public void investmentOfAChosenMonth() {
        InvestmentActivity a = open("投资回报", InvestmentActivity.class);
        click(a.getWindow().getDecorView(), R.id.time);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Pickers are gathered in view-tree order. The first one is used as the year and the
        // second as the month.
        List<NumberPicker> yearMonth = pickers(picker.getWindow().getDecorView(), new ArrayList<>());
        yearMonth.get(0).setValue(2024);
        yearMonth.get(1).setValue(5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirm button, so the header already holds the chosen month
        // when it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2024年05月", text(a.getWindow().getDecorView(), R.id.Cname));
        waitFor(() -> count(a, R.id.ListView) == 2);
        View first = row(a, R.id.ListView, 0);
        assertEquals("杭州事业部", text(first, R.id.text5));
        assertEquals("0%", text(first, R.id.text8));
    }

    @Test
    public void agentAmountsAreStored() {
        InvestmentActivity a = open("投资回报", InvestmentActivity.class);
        click(a.getWindow().getDecorView(), R.id.custom);
        ModifyInvestmentActivity m = next(a, ModifyInvestmentActivity.class);
        waitFor(() -> count(m, R.id.ListView) == 2);
        View second = row(m, R.id.ListView, 1);
        assertEquals("宁波事业部", text(second, R.id.text1));
        ((EditText) second.findViewById(R.id.text2)).setText("85000");
        click(m.getWindow().getDecorView(), R.id.update);

        waitForToast("修改成功");
        // Agent 2 stores the typed 85000, while agent 1 keeps its seeded 100000, so rows that were
        // not edited stay as they were.
        assertEquals("85000", row("report_agent", "agent_id", "2").get("money"));
        assertEquals("100000", row("report_agent", "agent_id", "1").get("money"));
    }

    @Test
    public void eventsAndTheirStatistics() {
        EventManagementActivity a = open("活动管理", EventManagementActivity.class);
        waitFor(() -> count(a, R.id.ListView) == 2);
        View event = row(a, R.id.ListView, 1);
        assertEquals("充电送券", text(event, R.id.title));
        // The row shows its label and its count joined by a newline.
        assertEquals("总访问次数\n6", text(event, R.id.text1));

        click(event, R.id.info);
        EventInfoActivity info = next(a, EventInfoActivity.class);
        waitFor(() -> "五月充电送券".equals(text(info.getWindow().getDecorView(), R.id.Lt1)));
        assertEquals("总参与次数\n2", text(info.getWindow().getDecorView(), R.id.Lt4));
        waitFor(() -> ((LineChart) info.findViewById(R.id.chart)).getData() != null);
        assertEquals("访问次数", ((LineChart) info.findViewById(R.id.chart)).getData().getLabel(0));
        click(info.getWindow().getDecorView(), R.id.select);
        // The selection dialog opened from the detail screen lists exactly one entry.
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
    }

    /**
     * Depth-first walk that appends each NumberPicker under v to found and returns that same list.
     * A picker's own children are not searched, and a view that is neither a picker nor a group
     * adds nothing.
     */
    private static List<NumberPicker> pickers(View v, List<NumberPicker> found) {
        if (v instanceof NumberPicker) {
            found.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                pickers(((ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }
}
