/*
 * Drives the visit-admin screens. In the first test, a search narrows the staff list, one staff
 * member's plan is opened, and then the ranking leads to that staff member's visits for today. In
 * the second test, two people are picked on the select-people screen and given visit and
 * return-visit counts. The stored visit_staff rows and the staff list are then checked against
 * those counts. The ranking and the visit screens fill LinearLayouts with child views, so children
 * are counted rather than adapter rows.
 */
package com.zenvafen.backend.visits;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.NewVisitAdminListActivity;
import com.zenvafen.backend.activity.NewVisitAdminRecodeActivity;
import com.zenvafen.backend.activity.NewVisitAdminSetAllActivity;
import com.zenvafen.backend.activity.NewVisitPlanModifyActivity;
import com.zenvafen.backend.activity.NewVisitRankingListActivity;
import com.zenvafen.backend.activity.NewVisitSelectPeopleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Staff list with search, set-all through select people, ranking and a staff's visits. */
public class AdminTest extends VisitBase {

    @Test
    public void staffListSearchedAndRanked() {
        NewVisitAdminListActivity admin = start(NewVisitAdminListActivity.class);
        type(admin, R.id.search_text, "张");
        click(admin.getWindow().getDecorView(), R.id.search);
        // Searching 张 leaves one staff row.
        waitFor(() -> count(admin, R.id.chargeListView) == 1);
        assertEquals("已驳回", ((TextView) row(admin, R.id.chargeListView, 0).findViewById(R.id.state)).getText().toString());
        // BFnum shows the visit count plus the return count; the second test shows the same
        // format, with 6 and 3 becoming "6+3".
        assertEquals("拜访数量:4+2", ((TextView) row(admin, R.id.chargeListView, 0).findViewById(R.id.BFnum)).getText().toString());
        row(admin, R.id.chargeListView, 0).findViewById(R.id.jh).performClick();
        NewVisitPlanModifyActivity plan = next(admin, NewVisitPlanModifyActivity.class);
        // The plan screen shows only the visit count, the 4 from "4+2".
        assertEquals("4", text(plan, R.id.Bnum));

        click(admin.getWindow().getDecorView(), R.id.Rlist);
        NewVisitRankingListActivity ranking = next(admin, NewVisitRankingListActivity.class);
        LinearLayout rows = ranking.findViewById(R.id.ll1);
        // The ranking is a LinearLayout filled with one child per staff member; four are expected,
        // with 双角色 first at 100%.
        waitFor(() -> rows.getChildCount() == 4);
        assertEquals("双角色", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("今日计划完成率100%", ((TextView) rows.getChildAt(0).findViewById(R.id.remark)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.info).performClick();
        NewVisitAdminRecodeActivity visits = next(ranking, NewVisitAdminRecodeActivity.class);
        LinearLayout today = visits.findViewById(R.id.ll2);
        // ll2 holds today's visits as child views; two are expected, with 锦园 first.
        waitFor(() -> today.getChildCount() == 2);
        assertEquals("锦园", ((TextView) today.getChildAt(0).findViewById(R.id.Cname)).getText().toString());
    }

    @Test
    public void visitCountsSetForSelectedPeople() {
        signIn("13800000001");
        // The controller is kept so setAll can be paused and resumed after the selection screen
        // sends its choice.
        ActivityController<NewVisitAdminSetAllActivity> controller = Robolectric.buildActivity(NewVisitAdminSetAllActivity.class).setup();
        NewVisitAdminSetAllActivity setAll = controller.get();
        click(setAll.getWindow().getDecorView(), R.id.select);
        NewVisitSelectPeopleActivity people = next(setAll, NewVisitSelectPeopleActivity.class);
        waitFor(() -> count(people, R.id.ListView) == 4);
        clickRow(people, R.id.ListView, 1);
        clickRow(people, R.id.ListView, 3);
        // Tapping rows 1 and 3 selects two people, and the counter text reports it.
        assertEquals("当前已选中2项", text(people, R.id.textView1));
        click(people.getWindow().getDecorView(), R.id.update);
        controller.pause().resume();
        // After the pause and resume, setAll lists the two chosen names, in row order, joined by a
        // comma.
        assertEquals("双角色,两角色", text(setAll, R.id.peoples));

        click(setAll.getWindow().getDecorView(), R.id.plan1);
        click(setAll.getWindow().getDecorView(), R.id.type1);
        type(setAll, R.id.Bnum, "6");
        type(setAll, R.id.Hnum, "3");
        click(setAll.getWindow().getDecorView(), R.id.update);
        waitForToast("设置成功");
        // Users 4 and 12 are the two people selected; each gets visit_num 6 and back_num 3, and
        // is_force "1" and type "0" after plan1 and type1 were pressed.
        for (String user : new String[] {"4", "12"}) {
            Map<String, String> stored = row("visit_staff", "user_id", user);
            assertEquals("6", stored.get("visit_num"));
            assertEquals("3", stored.get("back_num"));
            assertEquals("1", stored.get("is_force"));
            assertEquals("0", stored.get("type"));
        }

        NewVisitAdminListActivity admin = start(NewVisitAdminListActivity.class);
        waitFor(() -> count(admin, R.id.chargeListView) == 4);
        // Rows 1 and 3 of the staff list are the two people chosen, and both now show 6+3.
        assertEquals("拜访数量:6+3", ((TextView) row(admin, R.id.chargeListView, 1).findViewById(R.id.BFnum)).getText().toString());
        assertEquals("拜访数量:6+3", ((TextView) row(admin, R.id.chargeListView, 3).findViewById(R.id.BFnum)).getText().toString());
    }
}
