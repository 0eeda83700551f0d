package com.zenvafen.backend.p3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.ChangeCommunityActivity;
import com.zenvafen.backend.activity.CommunityManagementActivity;
import com.zenvafen.backend.activity.CreatCommunityActivity;
import com.zenvafen.backend.activity.LoginActivity;
import com.zenvafen.backend.activity.NewCommunityActivity;
import com.zenvafen.backend.activity.PropertyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J3.1 list and search, J3.2 create, J3.4 move a device, J3.5 property manager. */
public class CommunityTest extends P3Test {

    @Test
    public void listPagesAndSearchesByName() {
        CommunityManagementActivity list = launch(tile(ADMIN, "社区管理"), CommunityManagementActivity.class);
        waitFor(() -> count(list, R.id.ListView) > 0);
        assertTrue(count(list, R.id.ListView) <= 10);

        search(list, "春晖");
        waitFor(() -> count(list, R.id.ListView) == 2);
        assertEquals("春晖小区", text(row(list, R.id.ListView, 0), R.id.name));
        assertEquals("春晖二期", text(row(list, R.id.ListView, 1), R.id.name));

        search(list, "没有这个社区");
        waitForToast("没有查询到数据");
        assertEquals(0, count(list, R.id.ListView));
    }

    @Test
    public void createAsksAdminNameAndRefusesMissingFields() {
        CommunityManagementActivity list = launch(tile(ADMIN, "社区管理"), CommunityManagementActivity.class);
        click(list.getWindow().getDecorView(), R.id.newCommunity);
        CreatCommunityActivity create = next(list, CreatCommunityActivity.class);

        // a known account: its name fills the manager's name and locks it
        type(create, R.id.user, "13800000002");
        click(create.getWindow().getDecorView(), R.id.search);
        waitFor(() -> "物业用户".equals(text(create, R.id.glName)));
        assertFalse(create.findViewById(R.id.glName).isEnabled());

        int before = backend.rows("community").size();
        click(create.getWindow().getDecorView(), R.id.update);
        assertEquals("请输入社区名称！", ShadowToast.getTextOfLatestToast());
        type(create, R.id.name, "新社区");
        click(create.getWindow().getDecorView(), R.id.update);
        assertEquals("请选择所在地区！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.rows("community").size());
    }

    @Test
    public void deviceMovesToAnotherCommunity() {
        NewCommunityActivity detail = detail("春晖小区");
        waitFor(() -> count(detail, R.id.ListView) == 2);
        click(row(detail, R.id.ListView, 0), R.id.Rp);
        ChangeCommunityActivity change = next(detail, ChangeCommunityActivity.class);

        type(change, R.id.search_text, "秋水");
        click(change.getWindow().getDecorView(), R.id.search);
        waitFor(() -> count(change, R.id.listView) == 1);
        View target = row(change, R.id.listView, 0);
        assertEquals("秋水苑", text(target, R.id.name));
        click(target, R.id.Rp);
        confirm();
        waitFor(change::isFinishing);
        assertEquals("迁移成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13", row("equipment", "id", "1101").get("community_id"));
    }

    @Test
    public void propertyManagerIsShownAndChanged() {
        NewCommunityActivity detail = detail("春晖小区");
        click(detail.getWindow().getDecorView(), R.id.community3);
        PropertyActivity property = next(detail, PropertyActivity.class);
        waitFor(() -> "李经理".equals(text(property, R.id.info2)));
        assertEquals("13900000031", text(property, R.id.info1));

        type(property, R.id.info2, "");
        click(property.getWindow().getDecorView(), R.id.update);
        confirm();
        assertEquals("请输入新物业经理姓名！", ShadowToast.getTextOfLatestToast());

        type(property, R.id.info2, "孙经理");
        type(property, R.id.info1, "13900000077");
        click(property.getWindow().getDecorView(), R.id.update);
        confirm();
        waitFor(property::isFinishing);
        assertEquals("孙经理", row("community", "community_id", "11").get("property_name"));
        assertEquals("13900000077", row("community", "community_id", "11").get("property_phone"));
    }

    @Test
    public void noListPermissionSendsNothing() {
        guest();
        CommunityManagementActivity list = launch(new android.content.Intent(context(), CommunityManagementActivity.class),
                CommunityManagementActivity.class);
        assertEquals(View.GONE, list.findViewById(R.id.newCommunity).getVisibility());
        click(list.getWindow().getDecorView(), R.id.newCommunity);
        assertEquals("没有该功能的权限！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(0, count(list, R.id.ListView));
    }

    @Test
    public void loggedOutElsewhereReturnsToLogin() {
        android.content.Intent open = tile(ADMIN, "社区管理");
        backend.secretFor(ADMIN);
        CommunityManagementActivity list = launch(open, CommunityManagementActivity.class);
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", context().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("md5", ""));
    }
}
