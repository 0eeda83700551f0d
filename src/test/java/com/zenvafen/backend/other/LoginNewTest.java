/*
 * Drives the alternative login screen against the test backend. A code is requested for a phone,
 * typed back, the R.id.click box is ticked, and R.id.rl_confirm is pressed. codeSent wipes the
 * stored settings first, so results from one login never carry into the next check. The tests then
 * read what the screen wrote into those preferences, and which activity it started next. A
 * two-role account adds a role dialog before MainActivity opens.
 */
package com.zenvafen.backend.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvafen.backend.MainActivity;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.LoginNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The other login version (get_code_n / login_n, then role choice and permissions). */
public class LoginNewTest extends OtherBase {
    /**
     * Seed phone whose account holds two roles, so confirming the login shows a role list instead
     * of opening the main window straight away.
     */
    private static final String TWO_ROLES = "13800000004";

    /**
     * Every assertion reads the login's results from this private preferences file, so it must be
     * the one the activity writes to.
     */
    private static SharedPreferences settings() {
        return context().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Returns a login screen whose send-code step has completed for phone, ready for the code to
     * be typed.
     */
    private static LoginNewActivity codeSent(String phone) {
        // Clearing first means an md5, agent_id or permissionId left by an earlier login cannot
        // satisfy a later assertion.
        settings().edit().clear().commit();
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        type(login, R.id.et_login_username, phone);
        tap(login, R.id.btn_send_code);
        // The tests read the real code back from the backend, so this wait guarantees
        // lastCode(phone) is non-null when they type it.
        waitFor(() -> backend.lastCode(phone) != null);
        waitForToast("验证码发送成功");
        return login;
    }

    @Test
    public void loginChoosesRoleAndStoresItsPermissions() {
        LoginNewActivity login = codeSent(TWO_ROLES);
        type(login, R.id.et_login_code, backend.lastCode(TWO_ROLES));
        tap(login, R.id.click);
        tap(login, R.id.rl_confirm);
        waitFor(OtherBase::dialogShowing);
        // Item 1 is the second role in the list; its choice is stored at once, which is why
        // agent_id is asserted before any wait.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("2", settings().getString("agent_id", ""));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // show_str and the permissions arrive after MainActivity is started, so the test waits for
        // them instead of asserting at once.
        waitFor(() -> "分公司".equals(settings().getString("show_str", "")));
        // The stored permissions must be those of union row 4, the role picked at item 1, not
        // those of the account's other role.
        assertEquals(row("unions", "union_id", "4").get("permission_id_str"), settings().getString("permissionId", ""));
        assertEquals(1, settings().getInt("isFirstIn", 0));
    }

    /** One role, or a property (wy) account: the main window opens once, after the permissions are stored. */
    @Test
    public void mainOpensOnceAfterThePermissionsAreStored() {
        // ADMIN has one role and the second phone is a property account; codeSent clears the
        // settings at the start of each pass.
        for (String phone : new String[] {ADMIN, "13800000002"}) {
            LoginNewActivity login = codeSent(phone);
            type(login, R.id.et_login_code, backend.lastCode(phone));
            tap(login, R.id.click);
            tap(login, R.id.rl_confirm);
            waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
            // The expected permissions come from different tables: the admin's union row, or the
            // permission_str of the property user's own row.
            String granted = ADMIN.equals(phone) ? row("unions", "user_id", "1").get("permission_id_str")
                    : row("users", "phone", phone).get("permission_str");
            assertEquals(phone, granted, settings().getString("permissionId", ""));
            assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            // getNextStartedActivity consumed the MainActivity intent, so a null after the screen
            // finishes proves the main window was started only once.
            waitFor(login::isFinishing);
            assertNull(phone, shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void unreadPolicyAndWrongCodeAreRefused() {
        LoginNewActivity login = codeSent(ADMIN);
        String code = backend.lastCode(ADMIN);
        type(login, R.id.et_login_code, code);
        // Confirm is pressed before R.id.click is tapped, so the policy toast appears at once,
        // without waiting on the backend.
        tap(login, R.id.rl_confirm);
        assertEquals("请先确认阅读隐私政策！", ShadowToast.getTextOfLatestToast());

        tap(login, R.id.click);
        // Picks a code that always differs from the real one, e.g. "111111" when the backend
        // happened to issue "000000".
        type(login, R.id.et_login_code, code.equals("000000") ? "111111" : "000000");
        tap(login, R.id.rl_confirm);
        waitForToast("验证码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused code must leave md5 unset, since the settings were cleared by codeSent.
        assertEquals("", settings().getString("md5", ""));
    }
}
