/*
 * Covers the property account's report screens: a list with two tabs, a form to ask for a new
 * report, and a selection screen for its community or device. The form is built with an
 * ActivityController from the intent the list started. The test can then pause and resume it after
 * the selection screen returns, so the chosen row is re-read before the form's fields are checked.
 * newReport opens the form and picks the report kind; choose makes one selection round trip. Seed
 * data gives two communities, with ids 11 and 12 at rows 0 and 1.
 */
package com.zenvafen.backend.property;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.CreatOperationalByWyActivity;
import com.zenvafen.backend.activity.OperationalByWyActivity;
import com.zenvafen.backend.activity.OperationalSelectByWyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** The property's reports, and a new one asked for its community. */
public class OperationalTest extends PropertyBase {

    @Test
    public void reportIsAskedForAChosenCommunity() {
        // its own reports only: its system report, none made yet (the admin's are not shown)
        OperationalByWyActivity reports = open("运营数据", OperationalByWyActivity.class);
        // The left tab shows the property's one system report, and the right tab is empty until a
        // report is asked for.
        waitRows(reports, R.id.leftListView, 1);
        assertEquals("春晖物业五月报表", text(row(reports, R.id.leftListView, 0), R.id.name));
        click(root(reports), R.id.rlRight);
        waitForToast("没有查询到数据");
        assertEquals(0, rows(reports, R.id.rightListView));
        // The reports table is counted first, so the new row is found at index before, assuming
        // the backend appends in order.
        int before = backend.rows("reports").size();

        ActivityController<CreatOperationalByWyActivity> form = newReport(reports, 0, "社区充电报表");
        click(root(form.get()), R.id.select5);
        OperationalSelectByWyActivity select = next(form.get(), OperationalSelectByWyActivity.class);
        waitRows(select, R.id.ListView, 2);
        ((ListView) select.findViewById(R.id.ListView)).performItemClick(row(select, R.id.ListView, 1), 1, 1);
        assertEquals("当前已选中1项", text(select, R.id.textView1));
        click(root(select), R.id.update);
        // Pausing and resuming the form makes it pick up the selection; without this, inner5 would
        // still be blank.
        form.pause().resume();
        assertEquals("春晖二期", text(form.get(), R.id.inner5));

        click(root(form.get()), R.id.update);
        waitForToast("报表已提交");
        assertEquals(before + 1, backend.rows("reports").size());
        Map<String, String> asked = backend.rows("reports").get(before);
        // Row 1 maps to community id 12, and the report is asked under user 2, the property
        // account.
        assertEquals("12", asked.get("community_id"));
        assertEquals("2", asked.get("user_id"));

        // listed under the kind it was asked as
        click(root(reports), R.id.rlRight);
        waitRows(reports, R.id.rightListView, 1);
        // A report that has no data yet is listed with that note added after its kind.
        assertEquals("社区充电报表（暂无数据）", text(row(reports, R.id.rightListView, 0), R.id.name));
    }

    /** After a pull-up past the last page, a tab tapped shows its first page again. */
    @Test
    public void tabAfterPullUpShowsItsFirstPage() {
        OperationalByWyActivity reports = open("运营数据", OperationalByWyActivity.class);
        waitRows(reports, R.id.leftListView, 1);
        // The pull-up goes past the only page, so the empty-page toast appears; tapping the left
        // tab must then reload page 1, not an empty page.
        pullUp(reports);
        waitForToast("没有查询到数据");
        click(root(reports), R.id.rlLeft);
        waitRows(reports, R.id.leftListView, 1);
        assertEquals("春晖物业五月报表", text(row(reports, R.id.leftListView, 0), R.id.name));
    }

    /** A device chosen in one community is not asked for once another community is chosen. */
    @Test
    public void deviceOfAFormerCommunityIsNotAsked() {
        OperationalByWyActivity reports = open("运营数据", OperationalByWyActivity.class);
        waitRows(reports, R.id.leftListView, 1);
        int before = backend.rows("reports").size();
        ActivityController<CreatOperationalByWyActivity> form = newReport(reports, 1, "设备充电报表");

        choose(form, R.id.select5, 1);
        assertEquals("春晖二期", text(form.get(), R.id.inner5));
        // A device is chosen for community row 1 first, so switching to row 0 must clear it.
        choose(form, R.id.select6, 0);
        assertEquals("1号车棚", text(form.get(), R.id.inner6));
        choose(form, R.id.select5, 0);
        assertEquals("春晖小区", text(form.get(), R.id.inner5));
        // Changing the community empties the device field, and the report is then sent with
        // community 11 and an empty remark_id.
        assertEquals("", text(form.get(), R.id.inner6));

        click(root(form.get()), R.id.update);
        waitForToast("报表已提交");
        Map<String, String> asked = backend.rows("reports").get(before);
        assertEquals("11", asked.get("community_id"));
        assertEquals("", asked.get("remark_id"));
    }

    /** Select-all, then a search by name: the community picked from the found rows is the one asked, not "all". */
    @Test
    public void searchAfterSelectAllAsksThePickedCommunity() {
        OperationalByWyActivity reports = open("运营数据", OperationalByWyActivity.class);
        waitRows(reports, R.id.leftListView, 1);
        ActivityController<CreatOperationalByWyActivity> form = newReport(reports, 0, "社区充电报表");
        click(root(form.get()), R.id.select5);
        OperationalSelectByWyActivity select = next(form.get(), OperationalSelectByWyActivity.class);
        waitRows(select, R.id.ListView, 2);
        // R.id.button1 selects all rows before the search; the single row picked afterwards must
        // replace that selection.
        click(root(select), R.id.button1);
        type(root(select), R.id.search_text, "二期");
        click(root(select), R.id.search);
        waitRows(select, R.id.ListView, 1);
        ((ListView) select.findViewById(R.id.ListView)).performItemClick(row(select, R.id.ListView, 0), 0, 0);
        click(root(select), R.id.update);
        form.pause().resume();
        assertEquals("春晖二期", text(form.get(), R.id.inner5));
    }

    /** Opens the new-report form from the report list and picks its kind (of the two offered) at kind. */
    private static ActivityController<CreatOperationalByWyActivity> newReport(OperationalByWyActivity reports, int kind, String name) {
        // Builds the form from the intent the list started, so its extras match a real start, and
        // keeps the controller for later pause and resume.
        click(root(reports), R.id.creat);
        ActivityController<CreatOperationalByWyActivity> form = Robolectric.buildActivity(CreatOperationalByWyActivity.class,
                org.robolectric.Shadows.shadowOf(reports).getNextStartedActivity()).setup();
        // The kinds dialog can open before its two entries have loaded, so R.id.select1 is tapped
        // again until a showing dialog lists both.
        waitFor(() -> {
            click(root(form.get()), R.id.select1);
            AlertDialog kinds = ShadowAlertDialog.getLatestAlertDialog();
            return kinds != null && kinds.isShowing() && kinds.getListView().getAdapter().getCount() == 2;
        });
        AlertDialog kinds = ShadowAlertDialog.getLatestAlertDialog();
        // Guards the index: kind 0 must be the community report and kind 1 the device report, as
        // the callers expect.
        assertEquals(name, kinds.getListView().getAdapter().getItem(kind));
        org.robolectric.Shadows.shadowOf(kinds).clickOnItem(kind);
        kinds.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return form;
    }

    /** Opens the choice screen of a form row, picks one of its rows and returns to the form. */
    private static void choose(ActivityController<CreatOperationalByWyActivity> form, int selectId, int position) {
        click(root(form.get()), selectId);
        OperationalSelectByWyActivity select = next(form.get(), OperationalSelectByWyActivity.class);
        // Waits until the list has a row at position, so the item click below never points past
        // the loaded rows.
        waitFor(() -> rows(select, R.id.ListView) > position);
        ((ListView) select.findViewById(R.id.ListView)).performItemClick(row(select, R.id.ListView, position), position, position);
        click(root(select), R.id.update);
        // Same pause and resume as in the tests, so the form shows the choice before the caller
        // reads it.
        form.pause().resume();
    }
}
