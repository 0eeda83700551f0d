/*
 * Checks the start-up path from the splash, the phone-and-code login, the main window's tabs and
 * logout against the test backend. The app's state is read back from its private settings
 * preferences (md5, isFirstIn, permissionId, show_str) and from the permission flags in Constants.
 * Started activities are read from the Robolectric shadows of the application or of the activity
 * that started them.
 */
package com.zenvafen.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.zenvafen.backend.activity.LoginActivity;
import com.zenvafen.backend.activity.SettingActivity;
import com.zenvafen.backend.activity.SplashActivity;
import com.zenvafen.backend.base.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Start, login by phone and code, the main window, logout. */
public class StartAndLoginTest extends AppTestBase {
    private static final String ADMIN = "13800000001";

    private static SharedPreferences settings() {
        return context().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Starts the splash, lets 1600 ms of its delay run, and returns the intent the application
     * started then, or null when it started none.
     */
    private static Intent startSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensLogin() {
        assertEquals(LoginActivity.class.getName(), startSplash().getComponent().getClassName());
    }

    @Test
    public void backingOutOfTheSplashOpensNothing() {
        // Back is pressed and the splash destroyed before its delay ends, so the idle afterwards
        // must find no start at all.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void storedLoginOpensMainAndChecksSecret() {
        signIn(ADMIN);
        // show_str is emptied first, so the wait below only passes once the splash's check has
        // written it again.
        settings().edit().putString("show_str", "").commit();
        // Drops the starts signIn made, so the next started intent is the splash's own.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals(MainActivity.class.getName(), startSplash().getComponent().getClassName());
        waitFor(() -> "总部".equals(settings().getString("show_str", "")));
    }

    @Test
    public void loginByPhoneAndCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.click);
        ((EditText) login.findViewById(R.id.et_login_username)).setText(ADMIN);
        click(login.getWindow().getDecorView(), R.id.btn_send_code);
        waitFor(() -> backend.lastCode(ADMIN) != null);
        // The first attempt uses a code that surely differs from the real one: 111111 when the
        // real code is 000000, otherwise 000000.
        String code = backend.lastCode(ADMIN);

        ((EditText) login.findViewById(R.id.et_login_code)).setText(code.equals("000000") ? "111111" : "000000");
        ShadowToast.reset();
        click(login.getWindow().getDecorView(), R.id.rl_confirm);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A wrong code shows a toast, starts nothing and leaves isFirstIn at its default 0.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals(0, settings().getInt("isFirstIn", 0));

        ((EditText) login.findViewById(R.id.et_login_code)).setText(code);
        click(login.getWindow().getDecorView(), R.id.rl_confirm);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The stored permissionId must equal the permission_id_str of user 1's unions row.
        assertEquals(row("unions", "user_id", "1").get("permission_id_str"), settings().getString("permissionId", ""));

        Robolectric.buildActivity(MainActivity.class).setup();
        // The flag is read only after the main window has been created.
        assertTrue(Constants.getCzjl());
    }

    @Test
    public void permissionsNotGrantedStayOff() {
        // This user is expected to hold neither of the two permissions checked below.
        signIn("13800000003");
        assertFalse(Constants.getCzjl());
        assertEquals("false", Constants.getShowBack());
    }

    @Test
    public void mainWindowSwitchesTabs() {
        MainActivity main = signIn(ADMIN);
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        // Tab to page index: my is 3, back end is 2, ERP is 1.
        click(main.getWindow().getDecorView(), R.id.tab_my);
        assertEquals(3, pager.getCurrentItem());
        click(main.getWindow().getDecorView(), R.id.tab_back_end);
        assertEquals(2, pager.getCurrentItem());
        click(main.getWindow().getDecorView(), R.id.tab_erp);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void loggedInElsewhereReturnsToLogin() {
        signIn(ADMIN);
        // secretFor is called so the login that signIn stored is refused when the splash checks
        // it. The refusal must clear md5 and set isFirstIn to 0.
        backend.secretFor(ADMIN);
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        waitFor(() -> settings().getString("md5", "").isEmpty());
        assertEquals(0, settings().getInt("isFirstIn", -1));
        // the splash opens the main window first; the refused login then opens login last (the
        // shadow hands out the latest start first, whether the refusal came during the splash's
        // wait or after it)
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsLogin() {
        signIn(ADMIN);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertNotEquals("false", Constants.getIsSign());
        click(setting.getWindow().getDecorView(), R.id.close);
        // With the default x, the assertion passes only if md5 is present and has been emptied.
        assertEquals("", settings().getString("md5", "x"));
        // no permission of the old session carries over (53 and 93 among them)
        assertEquals("false", Constants.getAddEquipmentNew());
        assertEquals("false", Constants.getIsSign());
        // Logout opens the login screen from the settings screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }
}
