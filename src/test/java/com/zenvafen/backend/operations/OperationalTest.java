/*
 * Admin tests for operational data: the report list screen opened from a home tile, deletion with
 * confirmation, and report creation. The create screen runs under an ActivityController. After
 * returning from each OperationalSelectActivity pick, the test calls pause and resume before
 * reading the chosen name. Creation checks validation, then a type dialog whose options load
 * asynchronously, a date range, a searched agent and an optional installer. It then asserts on the
 * stored report row.
 */
package com.zenvafen.backend.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.CreatOperationalActivity;
import com.zenvafen.backend.activity.OperationalActivity;
import com.zenvafen.backend.activity.OperationalSelectActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** Operational data: the report lists, delete, create a report for a chosen agent. */
public class OperationalTest extends OperationsBase {

    @Test
    public void reportsListedAndDeleted() {
        // tile() gives the intent of the 运营数据 tile for the admin.
        OperationalActivity op = launch(tile(ADMIN, "运营数据"), OperationalActivity.class);
        waitFor(() -> rows(op, R.id.leftListView) == 1);
        assertEquals("月度运营报表", text(row(op, R.id.leftListView, 0), R.id.name));

        // rlRight switches to the second tab, whose one report offers a toComputer button and a
        // delete button.
        click(op, R.id.rlRight);
        waitFor(() -> rows(op, R.id.rightListView) == 1);
        View report = row(op, R.id.rightListView, 0);
        assertEquals("五月充电报表", text(report, R.id.name));
        assertEquals(View.VISIBLE, report.findViewById(R.id.toComputer).getVisibility());
        report.findViewById(R.id.del).performClick();
        // After confirming, the list reloads with nothing, which gives the no-data toast, and
        // report id 2 is gone from the table.
        press(AlertDialog.BUTTON_POSITIVE);
        waitForToast("没有查询到数据");
        assertEquals(0, rows(op, R.id.rightListView));
        assertNull(row("reports", "id", "2"));
    }

    @Test
    public void reportCreatedForChosenAgent() {
        OperationalActivity op = launch(tile(ADMIN, "运营数据"), OperationalActivity.class);
        click(op, R.id.creat);
        // start() returns a controller rather than the activity, so the test can drive the
        // lifecycle after each selection screen.
        ActivityController<CreatOperationalActivity> c = start(shadowOf(op).getNextStartedActivity(), CreatOperationalActivity.class);
        CreatOperationalActivity create = c.get();
        click(create, R.id.select5);
        // Agent selection through select5 is refused until a 战区 is chosen.
        waitForToast("请先选择战区！");

        // The type options load asynchronously, so select1 is clicked again until the latest
        // dialog lists both options.
        waitFor(() -> {
            click(create, R.id.select1);
            return ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount() == 2;
        });
        pick("运维数据");
        assertEquals("运维数据", text(create, R.id.inner1));
        click(create, R.id.select2);
        date(2024, 5, 1);
        click(create, R.id.select3);
        date(2024, 5, 31);
        // The end date is shown zero-padded as "2024-05-31".
        assertEquals("2024-05-31", text(create, R.id.inner3));

        click(create, R.id.select4);
        OperationalSelectActivity agents = next(create, OperationalSelectActivity.class);
        waitFor(() -> rows(agents, R.id.ListView) > 0);
        click(agents, R.id.button1); // select-all, given up by the search below
        setText(agents, R.id.search_text, "运维");
        click(agents, R.id.search);
        waitFor(() -> rows(agents, R.id.ListView) == 1);
        clickRow(agents, R.id.ListView, 0);
        // After the search, exactly one agent is selected.
        assertEquals("当前已选中1项", text(agents, R.id.textView1));
        click(agents, R.id.update);
        // Only after pause and resume does the chosen agent's name appear in inner4.
        c.pause().resume();
        assertEquals("运维战区", text(create, R.id.inner4));

        click(create, R.id.update);
        waitForToast("报表已提交");
        Map<String, String> made = last("reports");
        // The searched agent is stored as 81, and choosing 运维数据 gives config_type "2".
        assertEquals("81", made.get("agent_id"));
        assertEquals("2", made.get("config_type"));
        // The start date is stored in the same zero-padded form as shown.
        assertEquals("2024-05-01", made.get("start_timestamp"));
        assertEquals("2", made.get("type"));
    }
    /** An installer chosen with no salesman is sent as the installer, and no salesman is sent. */
    @Test
    public void installerChosenWithoutSalesman() {
        OperationalActivity op = launch(tile(ADMIN, "运营数据"), OperationalActivity.class);
        click(op, R.id.creat);
        ActivityController<CreatOperationalActivity> c = start(shadowOf(op).getNextStartedActivity(), CreatOperationalActivity.class);
        CreatOperationalActivity create = c.get();
        waitFor(() -> {
            click(create, R.id.select1);
            return ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount() == 2;
        });
        pick("运维数据");
        click(create, R.id.select4);
        OperationalSelectActivity agents = next(create, OperationalSelectActivity.class);
        setText(agents, R.id.search_text, "运维");
        click(agents, R.id.search);
        waitFor(() -> rows(agents, R.id.ListView) == 1);
        clickRow(agents, R.id.ListView, 0);
        click(agents, R.id.update);
        c.pause().resume();

        // select8 opens the same select screen for installers, which lists one.
        click(create, R.id.select8);
        OperationalSelectActivity installers = next(create, OperationalSelectActivity.class);
        waitFor(() -> rows(installers, R.id.ListView) == 1);
        clickRow(installers, R.id.ListView, 0);
        click(installers, R.id.update);
        c.pause().resume();
        // As with the agent, the installer name shows only after pause and resume.
        assertEquals("李安装", text(create, R.id.inner8));

        click(create, R.id.update);
        waitForToast("报表已提交");
        Map<String, String> made = last("reports");
        assertEquals("81", made.get("installer_id"));
        // With no salesman chosen, sale_id is stored as an empty string.
        assertEquals("", made.get("sale_id"));
    }
}
