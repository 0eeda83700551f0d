package com.zenvafen.backend.property;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.backend.AppTestBase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Property (wy) tests start from fresh seed rows, signed in as the property user. */
abstract class PropertyBase extends AppTestBase {
    static final String WY = "13800000002";

    @Before
    public void freshRows() {
        ShadowToast.reset();
    }

    /** Signs in as the property user and opens the back-end tile with this label. */
    static <T extends Activity> T open(String label, Class<T> type) {
        return launch(tile(WY, label), type);
    }

    static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Sets the date, then the time, in the pickers the screen opens one after the other. */
    static void pick(int year, int month, int day, int hour, int minute) {
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month - 1, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
