/*
 * Checks the two gates under the ERP jobs. An account without permission gets an ERP tab whose
 * to-do list has no adapter and whose filter button is hidden. A visit filled in on the create
 * screen is then refused with a toast and stores no task. An administrator whose session is
 * replaced before a step is submitted is sent to login, with the stored md5 emptied, and the task
 * stays on its step.
 */
package com.zenvafen.backend.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.CreatVisitActivity;
import com.zenvafen.backend.activity.LoginActivity;
import com.zenvafen.backend.activity.VisitRecordActivity;
import com.zenvafen.backend.fragment.ERPFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules the ERP jobs rest on: permissions, and a login ended elsewhere. */
public class ErpRulesTest extends ErpBase {

    @Test
    public void withoutPermissionNothingIsSent() {
        ERPFragment erp = ErpTabTest.openErpTab("13800000003");
        ListView left = ErpTabTest.list(erp, R.id.leftListView);
        // No adapter at all, not an empty one: the list was never filled.
        assertNull(left.getAdapter());
        assertEquals(View.GONE, erp.getView().findViewById(R.id.ll_edit).getVisibility());

        CreatVisitActivity create = launch(new Intent(context(), CreatVisitActivity.class).putExtra("name", "无权小区")
                .putExtra("province", "陕西省").putExtra("city", "西安市").putExtra("district", "雁塔区"), CreatVisitActivity.class);
        int[] ids = {R.id.address, R.id.wyName, R.id.duty, R.id.model, R.id.num, R.id.inner};
        // Every required field gets a value and the phone a well-formed number, so the refusal
        // comes from the permission and not from a field check.
        for (int id : ids) {
            ((TextView) create.findViewById(id)).setText("1");
        }
        ((TextView) create.findViewById(R.id.phone)).setText("13912345678");
        click(create.getWindow().getDecorView(), R.id.update);
        // Read right after the click with no wait: the refusal toast is already shown by then.
        assertEquals("没有该功能的权限！", ShadowToast.getTextOfLatestToast());
        assertNull(row("erp_tasks", "community_name", "无权小区"));
    }

    @Test
    public void loginEndedElsewhereReturnsToLogin() {
        ListView left = ErpTabTest.todoList(ErpTabTest.ADMIN);
        VisitRecordActivity record = launch(ErpTabTest.openStep(left, "翠湖苑"), VisitRecordActivity.class);
        backend.secretFor(ErpTabTest.ADMIN);
        click(record.getWindow().getDecorView(), R.id.yes);
        // Peeking leaves the started intent queued for the read on the next line.
        waitFor(() -> shadowOf(record).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", context().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("md5", "x"));
        // The task stays at node 1, so the refused submit did not move it on.
        assertEquals("1", row("erp_tasks", "task_id", "101").get("doing_node"));
    }
}
