package com.zenvafen.backend.records;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.backend.AppTestBase;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Records tests start from fresh seed rows; the back-end tab is reached as the user reaches it. */
abstract class RecordsBase extends AppTestBase {
    static final String ADMIN = "13800000001";

    @Before
    public void freshRows() {
        ShadowToast.reset();
    }

    /** Signs in as the admin and opens the screen behind a back-end tile. */
    static <T extends Activity> T open(String label, Class<T> type) {
        return launch(tile(signIn(ADMIN), label), type);
    }

    static void setText(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    static void yes() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static View dialogFragment(FragmentActivity a, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }
}
