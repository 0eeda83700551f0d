package com.zenvafen.backend.other;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zenvafen.backend.AppTestBase;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Screens no menu opens are started with the extras their own code reads, on fresh seed rows. */
abstract class OtherBase extends AppTestBase {
    static final String ADMIN = "13800000001";
    static final String GUEST = "13800000003";

    @Before
    public void freshRows() {
        ShadowToast.reset();
    }

    /** Starts a screen with extras given as name, value, name, value... */
    static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(context(), type);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return launch(intent, type);
    }

    static int count(Activity a, int listId) {
        AdapterView<?> list = a.findViewById(listId);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    static boolean dialogShowing() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Presses the positive button of the dialog shown last. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stored row of community 1301, the community these screens are seeded with. */
    static Map<String, String> community() {
        return row("community", "community_id", "1301");
    }
}
