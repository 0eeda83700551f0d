/*
 * Drives the visit screens through Robolectric. Each test starts an activity, waits for its lists
 * to fill, acts through clicks or the records filter panel, and then checks both the rendered text
 * and the backend rows that the action changed. Expected counts come from the seeded data of
 * VisitBase plus any earlier step of the same test. For example, the plan list grows from 2 to 3
 * rows after a point is added and to 4 after yesterday's plan is copied. Every read after an
 * action goes through waitFor, because the screens fill only after their requests return.
 */
package com.zenvafen.backend.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvafen.backend.activity.LoginActivity;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.NewCreatVisitActivity;
import com.zenvafen.backend.activity.NewVisitCollectActivity;
import com.zenvafen.backend.activity.NewVisitCommunityInfoActivity;
import com.zenvafen.backend.activity.NewVisitRecodeActivity;
import com.zenvafen.backend.activity.NewVisitRecodeSelectActivity;
import com.zenvafen.backend.activity.NewVisitStatisticalActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

/** Today's visits and my plan, collected communities, today's statistics. */
public class VisitRecordsTest extends VisitBase {

    @Test
    public void todaysVisitsAndPlanSubmitted() {
        NewVisitRecodeActivity recode = start(NewVisitRecodeActivity.class);
        LinearLayout today = recode.findViewById(R.id.ll2);
        // Both containers are polled until they reach their expected child counts before any text
        // is read, because ll2 can still be empty just after the activity starts.
        waitFor(() -> today.getChildCount() == 2 && ((LinearLayout) recode.findViewById(R.id.ll3)).getChildCount() == 1);
        LocalDate day = LocalDate.now();
        // The expected title is rebuilt from today's date: the full weekday name in the Chinese
        // locale and the ISO date, each after four spaces. On 2024-05-05 it would read 今日拜访    星期日
        // 2024-05-05.
        assertEquals("今日拜访    " + day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA) + "    " + day, text(recode, R.id.Ttitle));
        // the signed-in staff's days only (another staff's day is stored first)
        assertEquals("翠竹园", ((TextView) today.getChildAt(0).findViewById(R.id.Cname)).getText().toString());
        assertEquals("拜访结果：有意向", ((TextView) today.getChildAt(0).findViewById(R.id.result)).getText().toString());

        // rlRight switches to the plan list. Deleting its row 1 must remove the stored plan_points
        // row 1102, not only the view, and the assertNull below checks this.
        click(recode.getWindow().getDecorView(), R.id.rlRight);
        waitFor(() -> count(recode, R.id.chargeListView) == 2);
        assertEquals("金桥小区", ((TextView) row(recode, R.id.chargeListView, 1).findViewById(R.id.Cname)).getText().toString());
        row(recode, R.id.chargeListView, 1).findViewById(R.id.del).performClick();
        waitFor(() -> count(recode, R.id.chargeListView) == 1);
        assertNull(row("plan_points", "id", "1102"));

        // Submitting the plan shows the toast, then hides the yes button, and sets status 1 on the
        // stored visit_plans row 1.
        click(recode.getWindow().getDecorView(), R.id.yes);
        waitForToast("计划已提交");
        waitFor(() -> recode.findViewById(R.id.yes).getVisibility() == View.GONE);
        assertEquals("1", row("visit_plans", "id", "1").get("status"));
    }

    @Test
    public void collectedCommunitiesAndStatistics() {
        NewVisitRecodeActivity recode = start(NewVisitRecodeActivity.class);
        click(recode.getWindow().getDecorView(), R.id.collect);
        NewVisitCollectActivity collect = next(recode, NewVisitCollectActivity.class);
        waitFor(() -> count(collect, R.id.chargeListView) == 2);
        assertEquals("翠竹园", ((TextView) row(collect, R.id.chargeListView, 0).findViewById(R.id.name)).getText().toString());
        // Tapping the rl area of the first collected row un-collects it. The list drops from 2
        // rows to 1, and point 1101's stored is_collect becomes 0, which is polled the same way as
        // the list.
        row(collect, R.id.chargeListView, 0).findViewById(R.id.rl).performClick();
        waitForToast("已取消收藏");
        waitFor(() -> count(collect, R.id.chargeListView) == 1);
        waitFor(() -> "0".equals(row("visit_points", "id", "1101").get("is_collect")));

        click(recode.getWindow().getDecorView(), R.id.statistical);
        NewVisitStatisticalActivity stats = next(recode, NewVisitStatisticalActivity.class);
        // The statistics list holds 3 rows here. Row 0's text5 carries the total number of visited
        // communities, and row 2's text5 carries a community name.
        waitFor(() -> count(stats, R.id.chargeListView) == 3);
        assertEquals("拜访社区总数：2", ((TextView) row(stats, R.id.chargeListView, 0).findViewById(R.id.text5)).getText().toString());
        assertEquals("曲江花园", ((TextView) row(stats, R.id.chargeListView, 2).findViewById(R.id.text5)).getText().toString());
    }

    @Test
    public void loggedInElsewhereReturnsToLogin() {
        // An md5 value in the settings preferences that the backend does not accept makes the
        // statistics request answer with the logged-in-elsewhere toast. LoginActivity is then the
        // next activity started.
        context().getSharedPreferences("settings", 0).edit().putString("md5", "stale").commit();
        NewVisitStatisticalActivity stats = launch(new android.content.Intent(context(), NewVisitStatisticalActivity.class), NewVisitStatisticalActivity.class);
        waitForToast("账号已在其他设备登录！");
        assertEquals(LoginActivity.class.getName(), shadowOf(stats).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pointAddedFromItsInfoAndYesterdaysPlanCopied() {
        NewVisitCommunityInfoActivity info = start(NewVisitCommunityInfoActivity.class, "Cid", "1105", "Uid", "");
        // the page has come (add is shown before it does, and would send no point)
        waitFor(() -> ((LinearLayout) info.findViewById(R.id.ll1)).getChildCount() == 2);
        assertEquals(View.VISIBLE, info.findViewById(R.id.add).getVisibility());
        click(info.getWindow().getDecorView(), R.id.add);
        waitForToast("已加入拜访计划");

        // The point added from its info page becomes the third plan row and shows the community's
        // name and address.
        NewVisitRecodeActivity recode = start(NewVisitRecodeActivity.class);
        click(recode.getWindow().getDecorView(), R.id.rlRight);
        waitFor(() -> count(recode, R.id.chargeListView) == 3);
        assertEquals("雁塔新居", ((TextView) row(recode, R.id.chargeListView, 2).findViewById(R.id.Cname)).getText().toString());
        assertEquals("陕西省西安市雁塔区雁塔路1号", ((TextView) row(recode, R.id.chargeListView, 2).findViewById(R.id.address)).getText().toString());

        // ll_edit opens a popup window whose yestoday entry copies yesterday's plan into today's.
        // One row is added (3 to 4) at index 2, ahead of the point added above, and stored point
        // 1106 now carries plan_id 1.
        click(recode.getWindow().getDecorView(), R.id.ll_edit);
        click(shadowOf(recode.getApplication()).getLatestPopupWindow().getContentView(), R.id.yestoday);
        waitFor(() -> count(recode, R.id.chargeListView) == 4);
        assertEquals("曲江花园", ((TextView) row(recode, R.id.chargeListView, 2).findViewById(R.id.Cname)).getText().toString());
        assertEquals("1", row("plan_points", "id", "1106").get("plan_id"));
    }

    @Test
    public void visitMadeTodayListedAndRecordsFilteredByDateAndName() {
        // Creating a visit for Tid 302 closes the form on success, so isFinishing marks that the
        // request has completed.
        NewCreatVisitActivity visit = start(NewCreatVisitActivity.class, "Tid", "302");
        click(visit.getWindow().getDecorView(), R.id.yes);
        waitFor(visit::isFinishing);
        LinearLayout today = start(NewVisitRecodeActivity.class).findViewById(R.id.ll2);
        waitFor(() -> today.getChildCount() == 3);
        assertEquals("金桥小区", name(today, 1));

        NewVisitRecodeSelectActivity records = start(NewVisitRecodeSelectActivity.class);
        LinearLayout days = records.findViewById(R.id.ll2);
        // Two days are listed before any filter. The date filter keeps one day, whose title joins
        // the weekday and the date with no separator.
        waitFor(() -> days.getChildCount() == 2);
        filter(records, "2024-05-05", "");
        waitFor(() -> days.getChildCount() == 1);
        assertEquals("星期日2024-05-05", ((TextView) days.getChildAt(0).findViewById(R.id.Ttitle)).getText().toString());
        // the name filter keeps a day's matching visits (金桥小区 and 曲江花园 of today go)
        filter(records, "", "翠竹");
        // The first remaining day's ll3 holds two children, with the matching visit at index 1.
        waitFor(() -> days.getChildCount() == 2);
        LinearLayout visits = days.getChildAt(0).findViewById(R.id.ll3);
        assertEquals(2, visits.getChildCount());
        assertEquals("翠竹园", name(visits, 1));
    }

    @Test
    public void filterAppliedOnALaterPageSearchesFromTheFirst() {
        NewVisitRecodeSelectActivity records = start(NewVisitRecodeSelectActivity.class);
        LinearLayout days = records.findViewById(R.id.ll2);
        waitFor(() -> days.getChildCount() == 2);
        // down pages past the last page, which reports no data. A filter applied afterwards must
        // still find the day 2024-05-05.
        click(records.getWindow().getDecorView(), R.id.down);
        waitForToast("没有查询到数据");
        filter(records, "2024-05-05", "");
        waitFor(() -> days.getChildCount() == 1);
        assertEquals("星期日2024-05-05", ((TextView) days.getChildAt(0).findViewById(R.id.Ttitle)).getText().toString());
    }

    private static String name(LinearLayout visits, int at) {
        return ((TextView) visits.getChildAt(at).findViewById(R.id.Cname)).getText().toString();
    }

    /** The records screen's filter panel: a date (as its picker writes it) and a community name, then 确定. */
    private static void filter(NewVisitRecodeSelectActivity records, String date, String name) {
        // ll_edit shows the filter as a DialogFragment. Idling the main looper runs its pending
        // fragment transaction, without which findFragmentByTag would return null.
        click(records.getWindow().getDecorView(), R.id.ll_edit);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View panel = ((DialogFragment) records.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment")).getDialog().getWindow().getDecorView();
        ((TextView) panel.findViewById(R.id.start)).setText(date);
        ((TextView) panel.findViewById(R.id.et)).setText(name);
        // update applies the filter with the two fields set above. An empty string leaves that
        // field blank.
        click(panel, R.id.update);
    }
}
