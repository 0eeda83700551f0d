/*
 * Drives the app from the splash through a phone-and-code login into the main window, then prints
 * the visible text of that window's view tree. The code is read from the test backend after the
 * send-code tap. Each step waits for its screen to start the next one before that activity is
 * built.
 */
package com.zenvafen.backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvafen.backend.activity.LoginActivity;
import com.zenvafen.backend.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The host's part: starts the app from SplashActivity, logs in with a seeded user and prints what the
 * main window shows. Run by name: mvn -B test -Dtest=Launcher (see README).
 */
public class Launcher extends AppTestBase {
    /**
     * Set with -Dphone to log in as another seeded user.
     */
    private static final String PHONE = System.getProperty("phone", "13800000001");

    @Test
    public void run() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1600 ms of looper time lets the splash's delayed start fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        LoginActivity login = launch(next, LoginActivity.class);
        login.findViewById(R.id.click).performClick();
        ((EditText) login.findViewById(R.id.et_login_username)).setText(PHONE);
        login.findViewById(R.id.btn_send_code).performClick();
        waitFor(() -> backend.lastCode(PHONE) != null);
        ((EditText) login.findViewById(R.id.et_login_code)).setText(backend.lastCode(PHONE));
        login.findViewById(R.id.rl_confirm).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = launch(shadowOf(login).getNextStartedActivity(), MainActivity.class);
        // Spends about three seconds of wall-clock time in repeated waitFor calls, so the main
        // window's loads can finish before printing.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            waitFor(() -> true);
        }
        System.out.println("=== main window after login as " + PHONE + ":");
        print(main.getWindow().getDecorView(), "");
    }

    /**
     * Walks the tree depth-first, skipping a view that is not VISIBLE together with its whole
     * subtree. Every TextView with text, buttons and edit fields included, prints one line,
     * indented one space deeper per level.
     */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + " ");
            }
        }
    }
}
