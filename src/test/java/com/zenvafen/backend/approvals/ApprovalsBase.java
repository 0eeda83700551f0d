package com.zenvafen.backend.approvals;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvafen.backend.AppTestBase;
import com.zenvafen.backend.MainActivity;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.EquipmentInforActivity;
import com.zenvafen.backend.activity.NewCommunityActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


/** What the approval and equipment tests share. */
abstract class ApprovalsBase extends AppTestBase {
    static final String ADMIN = "13800000001";
    static final String COMMUNITY = "401";

    static MainActivity admin() {
        return signIn(ADMIN);
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** The screen the activity started, checked to be the expected one. */
    static Intent nextIntent(Activity a, Class<?> expected) {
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

    /** The name the last community page opened by fromCommunityPage shows. */
    static String pageName;

    /**
     * Opens the community's page and its device (listed by number, under its name) by the row's detail link; while
     * the page loads, between the main thread's tasks the ListView knows every row its adapter shows.
     */
    static EquipmentInforActivity fromCommunityPage(String id, String number, String name) throws Exception {
        // setup() as launch() does, its last step once the page has loaded
        ActivityController<NewCommunityActivity> opened = Robolectric.buildActivity(NewCommunityActivity.class,
                new Intent(context(), NewCommunityActivity.class).putExtra("id", id)).create().start().postCreate(null).resume();
        NewCommunityActivity page = opened.get();
        ListView devices = page.findViewById(R.id.ListView);
        int count = rows("equipment", "community_id", id).size();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        while (devices.getCount() < count && System.currentTimeMillis() < end) {
            assertEquals("rows the ListView was told of", devices.getAdapter().getCount(), devices.getCount());
            if (main.isIdle()) {
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
        }
        waitFor(() -> devices.getAdapter().getCount() == count);
        opened.visible();
        pageName = text(page, R.id.text1);
        View shown = null;
        for (int i = 0; i < count; i++) {
            View v = devices.getAdapter().getView(i, null, devices);
            if (("ID:" + number).equals(((TextView) v.findViewById(R.id.text2)).getText().toString())) {
                shown = v;
            }
        }
        assertEquals(name, ((TextView) shown.findViewById(R.id.text1)).getText().toString());
        shown.findViewById(R.id.toInfo).performClick();
        EquipmentInforActivity info = next(page, EquipmentInforActivity.class);
        waitFor(() -> number.equals(text(info, R.id.text1_num)));
        return info;
    }
}
