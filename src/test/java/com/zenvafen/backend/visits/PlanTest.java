/*
 * Robolectric tests of the plan review screen and the route editor it opens. They cover a route
 * changed through the protect list and saved, a point already on the route refused when picking,
 * the edit entry kept hidden for an unsubmitted plan, and a plan rejected with a reason. plan()
 * starts the review screen with the extras these tests share. To return to a screen after another
 * one finishes, a test keeps its ActivityController and calls pause().resume() to run its resume
 * path, after which the tests expect refreshed lists.
 */
package com.zenvafen.backend.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.NewVisitAdminListActivity;
import com.zenvafen.backend.activity.NewVisitPlanModifyActivity;
import com.zenvafen.backend.activity.NewVisitProtectListActivity;
import com.zenvafen.backend.activity.NewVisitRoutePlanActivity1;
import com.zenvafen.backend.activity.NewVisitSelectCommunityActivity;
import com.zenvafen.backend.base.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A staff's plan reviewed by the admin, its route changed through the protect list. */
public class PlanTest extends VisitBase {

    /**
     * Every extra is a string because start stores them with putString; only Uid and name differ
     * between callers.
     */
    static NewVisitPlanModifyActivity plan(String uid, String name) {
        return start(NewVisitPlanModifyActivity.class, "Uid", uid, "force", "0", "name", name, "visit", "3", "back", "1", "type", "1");
    }

    @Test
    public void routeOfPlanChangedFromProtectList() {
        signIn("13800000001");
        // A controller is used instead of start so that this same plan screen can be paused and
        // resumed later.
        ActivityController<NewVisitPlanModifyActivity> planController = Robolectric.buildActivity(NewVisitPlanModifyActivity.class,
                new Intent(context(), NewVisitPlanModifyActivity.class).putExtra("Uid", "4").putExtra("force", "0")
                        .putExtra("name", "双角色").putExtra("visit", "3").putExtra("back", "1").putExtra("type", "1")).setup();
        NewVisitPlanModifyActivity plan = planController.get();
        waitFor(() -> count(plan, R.id.chargeListView) == 2);
        // The title is the staff name directly followed by the plan's date and a fixed suffix.
        assertEquals("双角色2024-05-06 拜访计划", text(plan, R.id.Ttitle));
        assertEquals(View.VISIBLE, plan.findViewById(R.id.yes).getVisibility());

        click(plan.getWindow().getDecorView(), R.id.ll_edit);
        // Robolectric does not start the route editor by itself. The test takes the intent, checks
        // that Pid carries plan id 4, and builds the activity from it.
        Intent routeIntent = org.robolectric.Shadows.shadowOf(plan).getNextStartedActivity();
        assertEquals("4", routeIntent.getStringExtra("Pid"));
        ActivityController<NewVisitRoutePlanActivity1> controller = Robolectric.buildActivity(NewVisitRoutePlanActivity1.class, routeIntent).setup();
        NewVisitRoutePlanActivity1 route = controller.get();
        assertEquals(2, count(route, R.id.ListView));

        click(route.getWindow().getDecorView(), R.id.add);
        // The protect list offers one point. Picking it and pressing update hands it back to the
        // route.
        NewVisitProtectListActivity protect = next(route, NewVisitProtectListActivity.class);
        waitFor(() -> count(protect, R.id.ListView) == 1);
        clickRow(protect, R.id.ListView, 0);
        click(protect.getWindow().getDecorView(), R.id.update);
        // Resuming the route shows the picked point: the 2 original rows plus 1 give 3.
        controller.pause().resume();
        assertEquals(3, count(route, R.id.ListView));

        Constants.setAddVistiPlan(true); // as login grants it (flag with no permission id)
        click(route.getWindow().getDecorView(), R.id.update);
        waitFor(route::isFinishing);
        // The saved plan_point_uid lists the three points comma-separated in route order, with the
        // picked 1107 last.
        assertEquals("1103,1104,1107", row("visit_plans", "id", "4").get("plan_point_uid"));
        // the plan page reloads the saved plan (the route edited its list in place until then)
        java.util.List<?> edited = NewVisitPlanModifyActivity.list1;
        planController.pause().resume();
        waitFor(() -> NewVisitPlanModifyActivity.list1 != edited && count(plan, R.id.chargeListView) == 3);
        assertEquals("丰庆苑", ((android.widget.TextView) row(plan, R.id.chargeListView, 2).findViewById(R.id.Cname)).getText().toString());
    }

    @Test
    public void pointAlreadyOnTheRouteRefusedAndAnotherPicked() {
        NewVisitPlanModifyActivity plan = plan("4", "双角色");
        waitFor(() -> count(plan, R.id.chargeListView) == 2);
        click(plan.getWindow().getDecorView(), R.id.ll_edit);
        ActivityController<NewVisitRoutePlanActivity1> controller = Robolectric.buildActivity(NewVisitRoutePlanActivity1.class,
                org.robolectric.Shadows.shadowOf(plan).getNextStartedActivity()).setup();
        NewVisitRoutePlanActivity1 route = controller.get();
        // Tapping the first route row opens the picker; the last assertion shows that its choice
        // replaces that row.
        clickRow(route, R.id.ListView, 0);
        NewVisitSelectCommunityActivity select = next(route, NewVisitSelectCommunityActivity.class);
        waitFor(() -> count(select, R.id.ListView) == 3);
        // 南湖苑 is the route's second point: refused, and the screen stays for another pick
        assertEquals("南湖苑    10", ((android.widget.TextView) row(select, R.id.ListView, 1).findViewById(R.id.tv)).getText().toString());
        clickRow(select, R.id.ListView, 1);
        // The refusal shows only a toast and leaves the picker open. The third row is not on the
        // route, so picking it is accepted and closes the picker.
        assertEquals("已经添加过该点位，请重新选择点位添加！", ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());
        clickRow(select, R.id.ListView, 2);
        assertTrue(select.isFinishing());
        controller.pause().resume();
        assertEquals("丰庆苑", ((android.widget.TextView) row(route, R.id.ListView, 0).findViewById(R.id.Cname)).getText().toString());
    }

    @Test
    public void editOfUnsubmittedPlanStaysHiddenWhenTabsSwitch() {
        NewVisitPlanModifyActivity plan = plan("1", "管理员");
        waitFor(() -> count(plan, R.id.chargeListView) == 2);
        // For this plan the edit entry starts gone. Switching to the right tab and back must not
        // show it again.
        assertEquals(View.GONE, plan.findViewById(R.id.ll_edit).getVisibility());
        click(plan.getWindow().getDecorView(), R.id.rlRight);
        click(plan.getWindow().getDecorView(), R.id.rlLeft);
        assertEquals(View.GONE, plan.findViewById(R.id.ll_edit).getVisibility());
    }

    @Test
    public void planRejectedWithReason() {
        NewVisitPlanModifyActivity plan = plan("12", "两角色");
        waitFor(() -> count(plan, R.id.chargeListView) == 1);
        // no opens the reject dialog. Pressing yes with an empty reason only shows a toast and
        // leaves audit_time empty.
        click(plan.getWindow().getDecorView(), R.id.no);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.yes).performClick();
        waitForToast("请输入拒绝理由");
        assertEquals("", row("visit_plans", "id", "12").get("audit_time"));

        ((EditText) dialog.findViewById(R.id.text)).setText("路线过远");
        dialog.findViewById(R.id.yes).performClick();
        waitForToast("审核完成");
        // With a reason the rejection goes through, storing cause, status 3 and a non-empty
        // audit_time together.
        assertEquals("路线过远", row("visit_plans", "id", "12").get("cause"));
        assertEquals("3", row("visit_plans", "id", "12").get("status"));
        assertFalse(row("visit_plans", "id", "12").get("audit_time").isEmpty());
        NewVisitAdminListActivity admin = start(NewVisitAdminListActivity.class);
        waitFor(() -> count(admin, R.id.chargeListView) == 4);
        // The fourth admin row is the one this test expects for plan 12, now shown as rejected.
        assertEquals("已驳回", ((android.widget.TextView) row(admin, R.id.chargeListView, 3).findViewById(R.id.state)).getText().toString());
    }
}
