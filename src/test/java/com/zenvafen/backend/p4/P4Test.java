package com.zenvafen.backend.p4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvafen.backend.AppTestBase;
import com.zenvafen.backend.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


/** P4: what the approval and equipment tests share. */
abstract class P4Test extends AppTestBase {
    static final String ADMIN = "13800000001";
    static final String COMMUNITY = "401";

    static MainActivity admin() {
        return signIn(ADMIN);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static void tap(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /** The screen the activity started, checked to be the expected one. */
    static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Taps row `position` the way a user does: the row view the adapter made, then the item click. */
    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static List<Map<String, String>> rows(String table, String column, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : backend.rows(table)) {
            if (value.equals(r.get(column))) {
                out.add(r);
            }
        }
        return out;
    }

    static Map<String, String> last(String table) {
        List<Map<String, String>> all = backend.rows(table);
        return all.get(all.size() - 1);
    }
    /** Takes two pictures and taps submit; both uploads answer before the screen sees either answer. */
    static void submitWithTwoPhotos(Activity a, int grid, int submit) throws Exception {
        takePhoto(a, grid);
        takePhoto(a, grid);
        int images = backend.rows("images").size();
        tap(a, submit);
        long end = System.currentTimeMillis() + 5000;
        while (backend.rows("images").size() < images + 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
    }

    /** Waits for the toast, then for any second answer, and checks that one row was added. */
    static void filedOnce(String toast, String table, int before) throws Exception {
        waitForToast(toast);
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.junit.Assert.assertEquals(before + 1, backend.rows(table).size());
    }
}
