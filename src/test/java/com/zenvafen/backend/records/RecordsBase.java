package com.zenvafen.backend.records;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvafen.backend.AppTestBase;
import com.zenvafen.backend.MainActivity;
import com.zenvafen.backend.R;
import com.zenvafen.backend.fragment.BackEndFragment;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Records tests start from fresh seed rows; the back-end tab is reached as the user reaches it. */
abstract class RecordsBase extends AppTestBase {
    static final String ADMIN = "13800000001";

    @Before
    public void freshRows() {
        backend.reset();
        ShadowToast.reset();
    }

    static GridView tiles(MainActivity main) {
        click(main.getWindow().getDecorView(), R.id.tab_back_end);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BackEndFragment) {
                return f.getView().findViewById(R.id.gridView);
            }
        }
        throw new AssertionError("no back-end tab");
    }

    /** Clicks the tile with this label and gives the screen it starts. */
    static Intent tile(MainActivity main, String label) {
        GridView grid = tiles(main);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (label.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no tile " + label);
    }

    /** Signs in as the admin and opens the screen behind a back-end tile. */
    static <T extends Activity> T open(String label, Class<T> type) {
        return launch(tile(signIn(ADMIN), label), type);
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
