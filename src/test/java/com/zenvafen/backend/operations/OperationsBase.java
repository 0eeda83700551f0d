/*
 * Shared static helpers for the operation screen tests, which drive real activities under
 * Robolectric. start builds an activity up to its resumed state and returns the controller, so a
 * test can pause and resume that same instance. position and clickRow find and tap list rows by
 * the text they show. pick, date and press work the dialogs a screen opens, and pick and date end
 * by running the main looper so the dialog's effects have landed. last reads the newest row the
 * test backend holds for a table.
 */
package com.zenvafen.backend.operations;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvafen.backend.AppTestBase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Operation tests start from fresh seed rows; screens are reached as the user reaches them. */
abstract class OperationsBase extends AppTestBase {
    /**
     * Phone numbers the tests sign in with: ADMIN reaches the management modules, while OPERATOR
     * is refused them in OperationsTest.
     */
    static final String ADMIN = "13800000001";
    static final String OPERATOR = "13800000081";

    @Before
    public void freshRows() {
        // Clears the toasts recorded by earlier tests, so toast assertions see only this test's
        // toasts.
        ShadowToast.reset();
        // Granted before every test, so no test depends on answering a camera permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    static <T extends Activity> ActivityController<T> start(Intent intent, Class<T> type) {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Position of the list row whose view shows this text in the view with id textId. */
    static int position(Activity a, int listId, int textId, String text) {
        ListView list = a.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        // Each row is built with a null convertView, so every row is a fresh view bound to its own
        // data. The first match wins, so with duplicate texts the lowest position is returned.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (text.equals(text(adapter.getView(i, null, list), textId))) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static void clickRow(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        // The position is also passed as the row id, so a listener that reads the id sees the
        // position rather than the adapter's item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static void setText(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /** Picks the option with this label in the picker (or list dialog) shown last and confirms it. */
    static void pick(String label) {
        // Dialogs are often shown from a posted callback, so this waits until the newest alert
        // dialog exists and is showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = d.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are compared by their String.valueOf form, so each adapter item must render as
            // its label.
            if (label.equals(String.valueOf(items.getItem(i)))) {
                shadowOf(d).clickOnItem(i);
                d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Idling the main looper runs whatever the item click and the OK button posted,
                // before the caller checks the result.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    /** Sets the date picker shown last to the day (month 1-12) and confirms it. */
    static void date(int year, int month, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so date(2024, 5, 1) sets month 4.
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(int button) {
        // Idles first so that a dialog opened by a posted action is already the latest before its
        // button is looked up. button is an AlertDialog constant such as BUTTON_POSITIVE.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    static Map<String, String> last(String table) {
        java.util.List<Map<String, String>> rows = backend.rows(table);
        // An empty table makes rows.get(-1) throw IndexOutOfBoundsException.
        return rows.get(rows.size() - 1);
    }
}
