package com.zenvafen.backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.fragment.BackEndFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import backend.Backend;

/**
 * Robolectric is the app's host here: one backend stand-in per sandbox, its seed rows reloaded for each
 * test, the app's server addresses pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static Backend backend;

    @Before
    public void pointAtBackend() {
        if (backend == null) {
            backend = Backend.start(0);
        }
        backend.reset();
        Constants.BASE_URL = backend.url();
        Constants.MEDIA_URL = Constants.BASE_URL;
        Constants.FILE_URL = Constants.BASE_URL;
        Constants.IMAGES_URL = Constants.BASE_URL;
        Constants.SCAN_URL = Constants.BASE_URL;
        Constants.MAP_URL = Constants.BASE_URL;
    }

    /**
     * Answers still on their way reach their screens before Robolectric resets the main looper: one
     * arriving in the next test would close a dialog whose pending drawing the reset has dropped.
     */
    @After
    public void letAnswersArrive() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().startsWith("OkHttp http")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (okhttp answers on its own thread). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting");
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Stores a seeded user's login as LoginActivity does, then opens the main window. */
    protected static MainActivity signIn(String phone) {
        String secret = backend.secretFor(phone);
        Map<String, String> user = row("users", "phone", phone);
        Map<String, String> role = row("unions", "user_id", user.get("id"));
        boolean inner = "1".equals(user.get("user_type"));
        context().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("md5", secret).putInt("isFirstIn", 1).putString("phone", phone)
                .putString("identity", inner ? "inner" : "wy").putString("user_id", user.get("id"))
                .putString("permissionId", role == null ? "" : role.get("permission_id_str"))
                .putString("agent_id", role == null ? "" : role.get("agent_id"))
                .putString("sign", role == null ? "" : role.get("role_sign"))
                .putString("name", role == null ? user.get("name") : role.get("call_name"))
                .commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static Map<String, String> row(String table, String column, String value) {
        List<Map<String, String>> rows = backend.rows(table);
        for (Map<String, String> r : rows) {
            if (value.equals(r.get(column))) {
                return r;
            }
        }
        return null;
    }

    /** What the upload host answers at an address the app was given, fetched as a viewer would. */
    protected static byte[] fetch(String url) throws java.io.IOException {
        return new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().bytes();
    }

    /** Starts the screen the intent names, as the system does for the app. */
    protected static <T extends android.app.Activity> T launch(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    protected static void tap(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /** Starts the screen the activity started, checked to be the expected one. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " started, got " + intent);
        }
        return launch(intent, type);
    }

    /** Opens the back-end tab and gives its tile grid once it has its tiles. */
    protected static GridView backEndTiles(MainActivity main) {
        click(main.getWindow().getDecorView(), R.id.tab_back_end);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BackEndFragment) {
                GridView grid = f.getView().findViewById(R.id.gridView);
                waitFor(() -> grid.getAdapter() != null);
                return grid;
            }
        }
        throw new AssertionError("no back-end tab");
    }

    /** Clicks the back-end tile with this label and gives the screen it starts. */
    protected static Intent tile(MainActivity main, String label) {
        GridView grid = backEndTiles(main);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (label.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no tile " + label);
    }

    /** Signs in and clicks the back-end tile with this label; gives the screen it starts. */
    protected static Intent tile(String phone, String label) {
        return tile(signIn(phone), label);
    }

    /** The rows of a list's adapter, -1 before it has one. */
    protected static int rows(Activity a, int listId) {
        AdapterView<?> list = a.findViewById(listId);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    protected static void waitRows(Activity a, int listId, int n) {
        waitFor(() -> rows(a, listId) == n);
    }

    /** Row view of a list, made by its adapter. */
    protected static View row(Activity a, int listId, int position) {
        AdapterView<?> list = a.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Scrolls the screen's list (R.id.scroll) to its end and drags it up, as a user pulls up for the next page. */
    protected static void pullUp(Activity a) {
        drag(a.getWindow().getDecorView(), 1000, 0);
    }

    /** Scrolls the list R.id.scroll under root to its end and drags it from fromY to toY (up or down). */
    protected static void drag(View root, float fromY, float toY) {
        PullToRefreshScrollView scroll = root.findViewById(R.id.scroll);
        scroll.getRefreshableView().scrollTo(0, scroll.getRefreshableView().getChildAt(0).getHeight());
        scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, fromY, 0));
        scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, toY, 0));
        scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, toY, 0));
    }

    /** The camera is a device: the picture is an image file written where the screen asked for it, then handed back. */
    protected static void shoot(Activity a) throws Exception {
        Intent camera = shadowOf(a).getNextStartedActivity();
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", shot);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Taps a photo grid, chooses the camera, takes a picture and waits for the grid to show it. */
    protected static void takePhoto(Activity a, int grid) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        AdapterView<?> cells = a.findViewById(grid);
        int shown = cells.getAdapter().getCount();
        cells.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        shoot(a);
        waitFor(() -> cells.getAdapter().getCount() > shown
                || cells.getAdapter().getView(shown - 1, null, cells).findViewById(R.id.bt_del).getVisibility() == View.VISIBLE);
    }

    /** The device's media scanner, which the system asks about a camera's output file: it knows it as is. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
