/*
 * Checks two gates the equipment screens rest on. A user without the growth permission sees no
 * tile for it, and opening that screen directly only toasts a refusal and fills nothing. An
 * administrator whose login is taken over elsewhere is sent back to login, with the stored md5
 * emptied and the screen finishing.
 */
package com.zenvafen.backend.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.zenvafen.backend.MainActivity;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.EquipmentGrowthActivity;
import com.zenvafen.backend.activity.EventManagementActivity;
import com.zenvafen.backend.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** What the equipment screens rest on: the permission flags and the logged-out answer. */
public class RulesTest extends EquipmentBase {

    @Test
    public void withoutPermissionNoTileAndNoRequest() {
        // A seeded account that lacks the growth permission.
        MainActivity main = signIn("13800000003");
        assertFalse(labels(main).contains("设备增长"));
        EquipmentGrowthActivity a = Robolectric.buildActivity(EquipmentGrowthActivity.class).setup().get();
        waitForToast("没有该功能的权限！");
        // An empty list and an empty count show that no request result reached the screen.
        assertEquals(0, count(a, R.id.chargeListView));
        assertEquals("", text(a.getWindow().getDecorView(), R.id.num));
    }

    @Test
    public void loggedInElsewhereReturnsToLogin() {
        MainActivity main = signIn(ADMIN);
        Intent events = tile(main, "活动管理");
        // Called after the tile's intent is taken but before the screen starts, so the session has
        // already been replaced when the screen's first request goes out.
        backend.secretFor(ADMIN);
        EventManagementActivity a = launch(events, EventManagementActivity.class);
        // the main window's own home requests may toast after it (their permissions are cleared by the logout)
        waitFor(() -> ShadowToast.showedToast("账号已在其他设备登录！"));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The default "x" tells a missing key apart from the emptied value the logout leaves.
        assertEquals("", context().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("md5", "x"));
        assertTrue(a.isFinishing());
    }
}
