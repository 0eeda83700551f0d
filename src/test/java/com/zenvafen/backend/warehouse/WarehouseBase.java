package com.zenvafen.backend.warehouse;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.zenvafen.backend.AppTestBase;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.NewWarehouseManagementActivity;
import com.zenvafen.backend.qrcode.CaptureActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Warehouse tests start from fresh seed rows, with the camera allowed; the warehouse is reached from the back-end tab. */
abstract class WarehouseBase extends AppTestBase {
    static final String ADMIN = "13800000001";

    @Before
    public void freshRows() {
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** signIn → back-end tab → 仓库管理 tile → the warehouse screen. */
    static NewWarehouseManagementActivity warehouse(String phone) {
        return launch(tile(phone, "仓库管理"), NewWarehouseManagementActivity.class);
    }

    /** Clicks the warehouse tile with this label and launches the screen it starts. */
    static <T extends Activity> T tile(NewWarehouseManagementActivity w, String label, Class<T> type) {
        GridView grid = w.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (label.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
                return next(w, type);
            }
        }
        throw new AssertionError("no tile " + label);
    }

    /** Clicks a scan button and hands the scanned text back as the QR screen does. */
    static void scan(Activity a, int button, String code) {
        click(a.getWindow().getDecorView(), button);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(started, CaptureActivity.RESULT_CODE, new Intent().putExtra("result", code));
    }

    /** Taps the photo grid and hands back a picture file as the image selector does; returns that file. */
    static File photo(Activity a) {
        GridView grid = a.findViewById(R.id.grid1);
        int before = photos(grid);
        grid.performItemClick(null, 0, 0);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).getNextStartedActivity();
        try {
            File f = File.createTempFile("photo", ".png");
            f.deleteOnExit();
            Files.write(f.toPath(), new byte[] {1, 2, 3});
            shadowOf(a).receiveResult(started, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(f.getPath()))));
            waitFor(() -> photos(grid) == before + 1);
            return f;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The photo tiles of the grid (the add tile has no delete button). */
    static int photos(GridView grid) {
        int n = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            n += grid.getAdapter().getView(i, null, grid).findViewById(R.id.bt_del).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    /** The list's filter (ll_edit): the filter dialog, shown. */
    static View filter(FragmentActivity a) {
        tap(a, R.id.ll_edit);
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment")).getView();
    }

    /** Filters the list by the day the date picker offers (today) and applies the filter. */
    static void filterToday(FragmentActivity a) {
        View f = filter(a);
        click(f, R.id.Li_time1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(f, R.id.update);
    }
}
