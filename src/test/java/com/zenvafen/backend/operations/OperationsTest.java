/*
 * Walks the operation management screens the way a user would. It covers the statistics and task
 * list with their search filter and tabs, the task detail, binding communities to an operator, and
 * publishing a task by choosing an agent, a community and a device in turn. Each new screen is
 * taken from the one that started it. Reloads are triggered by pausing and resuming the management
 * screen. Results are checked both on the views and on the rows the test backend stores. Two tests
 * cover refusal: a user without the module's permission, and a stored secret the backend does not
 * accept.
 */
package com.zenvafen.backend.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.CreatTaskActivity;
import com.zenvafen.backend.activity.LoginActivity;
import com.zenvafen.backend.activity.OperationInfoActivity;
import com.zenvafen.backend.activity.OperationListActivity;
import com.zenvafen.backend.activity.OperationManagementActivity;
import com.zenvafen.backend.activity.OperationSearchActivity;
import com.zenvafen.backend.activity.SelectCommunityActivity;
import com.zenvafen.backend.activity.TaskList2Activity;
import com.zenvafen.backend.activity.TaskList3Activity;
import com.zenvafen.backend.activity.TaskListActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Operation management (statistics, task lists by filter and tab, detail, operators); create a task. */
public class OperationsTest extends OperationsBase {

    @Test
    public void tasksFilteredBySearchAndOpened() {
        // With no filter set, the first load finds nothing, says so in a toast and leaves the list
        // empty.
        ActivityController<OperationManagementActivity> c = start(tile(ADMIN, "运维管理"), OperationManagementActivity.class);
        OperationManagementActivity m = c.get();
        waitForToast("没有查询到数据");
        assertEquals(0, rows(m, R.id.listView));

        click(m, R.id.ll_edit);
        OperationSearchActivity search = next(m, OperationSearchActivity.class);
        click(search, R.id.todu1);
        pick("运维战区");
        click(search, R.id.todu4);
        // The chosen day shows only as a year and a two-digit month, so 1 May 2024 becomes 202405.
        date(2024, 5, 1);
        assertEquals("202405", text(search, R.id.text_4));
        // Confirming the filter finishes the search screen at once, before any list is reloaded.
        click(search, R.id.yes);
        assertTrue(search.isFinishing());

        // Returning to the management screen makes it query again with the new filter, so the list
        // is read only after the resume.
        c.pause().resume();
        waitFor(() -> rows(m, R.id.listView) == 1);
        assertEquals("5", text(m, R.id.info1));
        assertEquals("未完成", text(row(m, R.id.listView, 0), R.id.type));

        // rlCenter switches the list to another tab, which holds two tasks, one of them completed.
        click(m, R.id.rlCenter);
        waitFor(() -> rows(m, R.id.listView) == 2);
        assertEquals("已完成", text(row(m, R.id.listView, position(m, R.id.listView, R.id.name, "安康小区")), R.id.type));
        c.pause().resume(); // the row is tapped while the reload's answer is still on its way
        clickRow(m, R.id.listView, position(m, R.id.listView, R.id.name, "和平小区"));
        // Tapping a row starts the detail screen with the task's id as the string extra "id".
        Intent detail = shadowOf(m).getNextStartedActivity();
        assertEquals(OperationInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("8101", detail.getStringExtra("id"));
    }

    @Test
    public void taskDetailShown() {
        signIn(ADMIN);
        // The detail screen loads its task by the id extra, so each launch fills its fields from
        // the backend.
        OperationInfoActivity info = launch(new Intent(context(), OperationInfoActivity.class).putExtra("id", "8101"),
                OperationInfoActivity.class);
        waitFor(() -> "和平小区".equals(text(info, R.id.text3)));
        assertEquals("加急", text(info, R.id.text2));
        assertEquals("设备离线", text(info, R.id.text8));
        assertEquals("已发布", text(info, R.id.text11));
        assertEquals("30.28,120.16", text(info, R.id.text13));

        OperationInfoActivity done = launch(new Intent(context(), OperationInfoActivity.class).putExtra("id", "8108"),
                OperationInfoActivity.class);
        waitFor(() -> "安康小区".equals(text(done, R.id.text3)));
        // The three fields are joined in one string so that a single failure shows all of them.
        assertEquals("安康物业|管理员|30.29,120.17", text(done, R.id.text4) + "|" + text(done, R.id.text6) + "|" + text(done, R.id.text13));
    }

    /** A community bound to an operator is then among the communities 查看 lists for the operator (only theirs). */
    @Test
    public void operatorBoundToCommunity() {
        OperationManagementActivity m = launch(tile(ADMIN, "运维管理"), OperationManagementActivity.class);
        click(m, R.id.management);
        OperationListActivity list = next(m, OperationListActivity.class);
        // The list opens with three operators. A name that matches nobody gives zero rows, and
        // part of a name narrows the list to one.
        waitFor(() -> rows(list, R.id.listView) == 3);
        setText(list, R.id.search_text, "无此人");
        click(list, R.id.search);
        waitFor(() -> rows(list, R.id.listView) == 0);
        setText(list, R.id.search_text, "孙");
        click(list, R.id.search);
        waitFor(() -> rows(list, R.id.listView) == 1);
        assertEquals("孙运维(运维)", text(row(list, R.id.listView, 0), R.id.name));

        // The bind button inside the row, not the row itself, opens community selection for that
        // operator.
        row(list, R.id.listView, 0).findViewById(R.id.bind).performClick();
        SelectCommunityActivity select = next(list, SelectCommunityActivity.class);
        waitFor(() -> rows(select, R.id.ListView) > 0);
        clickRow(select, R.id.ListView, position(select, R.id.ListView, R.id.tv, "安康小区"));
        // Tapping a row toggles its choice, and the counter text reports one chosen.
        assertEquals("当前已选中1项", text(select, R.id.textView1));
        click(select, R.id.update);
        // The first confirmation is declined and the second is accepted; only the accepted one
        // leads to the success toast and finishes the screen.
        press(AlertDialog.BUTTON_NEGATIVE);
        click(select, R.id.update);
        press(AlertDialog.BUTTON_POSITIVE);
        waitForToast("操作成功");
        assertTrue(select.isFinishing());
        // The newest binding row ties operator 81 to community 82 with type 2.
        Map<String, String> bind = last("operator_binds");
        assertEquals("81", bind.get("operator_id"));
        assertEquals("82", bind.get("community_ids"));
        assertEquals("2", bind.get("type"));

        // The look button opens the same activity in a listing mode that shows the operator's
        // communities, with the one just bound between the other two.
        row(list, R.id.listView, 0).findViewById(R.id.look).performClick();
        SelectCommunityActivity look = next(list, SelectCommunityActivity.class);
        waitFor(() -> rows(look, R.id.ListView) == 3);
        assertEquals("和平小区", text(row(look, R.id.ListView, 0), R.id.tv));
        assertEquals("安康小区", text(row(look, R.id.ListView, 1), R.id.tv));
        assertEquals("东湖花园", text(row(look, R.id.ListView, 2), R.id.tv));
    }

    /** The published task counts in this month's statistics (open, urgent), is listed among its offline repairs; its detail shows its community. */
    @Test
    public void adminPublishesTaskOnDevice() {
        ActivityController<OperationManagementActivity> c = start(tile(ADMIN, "运维管理"), OperationManagementActivity.class);
        OperationManagementActivity m = c.get();
        // Publishing goes from the agent list to the community list, then the device list, then
        // the form, each step started by the previous screen.
        click(m, R.id.newTask);
        TaskListActivity agents = next(m, TaskListActivity.class);
        setText(agents, R.id.search_text, "运维");
        click(agents, R.id.search);
        waitFor(() -> rows(agents, R.id.listView) == 1);
        clickRow(agents, R.id.listView, 0);

        TaskList2Activity communities = next(agents, TaskList2Activity.class);
        waitFor(() -> rows(communities, R.id.listView) > 0);
        click(communities, R.id.search); // the row is tapped while the reload's answer is still on its way
        clickRow(communities, R.id.listView, position(communities, R.id.listView, R.id.name, "和平小区"));
        TaskList3Activity devices = next(communities, TaskList3Activity.class);
        waitFor(() -> rows(devices, R.id.listView) == 2);
        // Searching by device number narrows the community's two devices down to one.
        setText(devices, R.id.search_text, "86081001");
        click(devices, R.id.search);
        waitFor(() -> rows(devices, R.id.listView) == 1);
        clickRow(devices, R.id.listView, 0);

        CreatTaskActivity create = next(devices, CreatTaskActivity.class);
        // The form opens showing the location of the chosen device.
        assertEquals("和平路8号1号车棚", text(create, R.id.text));
        setText(create, R.id.textInfo, "车棚设备离线");
        // fast marks the task urgent, which is stored as urgent 2; the new task is stored with
        // status 1.
        click(create, R.id.fast);
        click(create, R.id.newTask);
        waitForToast("任务发布成功");
        // Publishing finishes the form and the three lists that led to it, which leaves the
        // management screen on top.
        assertTrue(create.isFinishing() && devices.isFinishing() && communities.isFinishing() && agents.isFinishing());
        Map<String, String> task = last("tasks");
        assertEquals("8101", task.get("remark_id"));
        assertEquals("2", task.get("urgent"));
        assertEquals("车棚设备离线", task.get("description"));
        assertEquals("1", task.get("status"));

        // Resuming reloads the statistics, which now count the one new task: info1 reads 1, and
        // info2 to info4 read 1, 1 and 0.
        c.pause().resume();
        waitFor(() -> "1".equals(text(m, R.id.info1)));
        assertEquals("1|1|0", text(m, R.id.info2) + "|" + text(m, R.id.info3) + "|" + text(m, R.id.info4));
        // On the rlCenter tab the new task is the only row and is shown as not completed.
        click(m, R.id.rlCenter);
        waitFor(() -> rows(m, R.id.listView) == 1);
        assertEquals("和平小区", text(row(m, R.id.listView, 0), R.id.name));
        assertEquals("未完成", text(row(m, R.id.listView, 0), R.id.type));
        clickRow(m, R.id.listView, 0);
        OperationInfoActivity info = next(m, OperationInfoActivity.class);
        waitFor(() -> "和平小区".equals(text(info, R.id.text3)));
        assertEquals("设备离线", text(info, R.id.text8));
        assertEquals("孙运维", text(info, R.id.text5));
        assertEquals("和平物业", text(info, R.id.text4));
        assertEquals("管理员", text(info, R.id.text6));
        assertEquals("加急", text(info, R.id.text2));
        assertEquals("已发布", text(info, R.id.text11));
    }

    @Test
    public void withoutPermissionNothingOpens() {
        signIn(OPERATOR);
        // Forgets activities started before this point, so the final check sees only what these
        // clicks start.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        OperationManagementActivity m = launch(new Intent(context(), OperationManagementActivity.class),
                OperationManagementActivity.class);
        click(m, R.id.management);
        assertEquals("没有该模块权限", ShadowToast.getTextOfLatestToast());
        // Reset between the two clicks so the second assertion cannot pass on the first click's
        // toast.
        ShadowToast.reset();
        click(m, R.id.newTask);
        assertEquals("没有该模块权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void loggedOutSecretReturnsToLogin() {
        // commit() writes synchronously, so the screen launched next already reads this secret.
        context().getSharedPreferences("settings", android.content.Context.MODE_PRIVATE).edit()
                .putString("md5", "ended-elsewhere").commit();
        OperationManagementActivity m = launch(new Intent(context(), OperationManagementActivity.class),
                OperationManagementActivity.class);
        waitFor(() -> {
            // peekNextStartedActivity leaves the intent in place, so the condition can be checked
            // again on each poll.
            Intent next = shadowOf(m).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        waitFor(() -> ShadowToast.shownToastCount() == 2);
    }
}
