package com.zenvafen.backend.property;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvafen.backend.AppTestBase;
import com.zenvafen.backend.MainActivity;
import com.zenvafen.backend.R;
import com.zenvafen.backend.fragment.BackEndFragment;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Property (wy) tests start from fresh seed rows, signed in as the property user. */
abstract class PropertyBase extends AppTestBase {
    static final String WY = "13800000002";

    @Before
    public void freshRows() {
        backend.reset();
        ShadowToast.reset();
    }

    /** Signs in as the property user and opens the back-end tile with this label. */
    static <T extends Activity> T open(String label, Class<T> type) {
        MainActivity main = signIn(WY);
        click(main.getWindow().getDecorView(), R.id.tab_back_end);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BackEndFragment) {
                GridView grid = f.getView().findViewById(R.id.gridView);
                waitFor(() -> grid.getAdapter() != null);
                for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                    if (label.equals(grid.getAdapter().getItem(i))) {
                        grid.performItemClick(null, i, i);
                        return launch(shadowOf(main).getNextStartedActivity(), type);
                    }
                }
            }
        }
        throw new AssertionError("no tile " + label);
    }

    static int rows(Activity a, int listId) {
        ListView list = a.findViewById(listId);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    static void waitRows(Activity a, int listId, int n) {
        waitFor(() -> rows(a, listId) == n);
    }

    /** Row view of a list, made by its adapter. */
    static View row(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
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
