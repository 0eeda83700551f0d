package com.zenvafen.backend.meters;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvafen.backend.AppTestBase;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.NewMeterListActivity;
import com.zenvafen.backend.activity.NewMeterManagementActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Meter tests start from fresh seed rows with the camera allowed; meters are reached from the back-end tab. */
abstract class MetersBase extends AppTestBase {
    static final String ADMIN = "13800000001";

    @Before
    public void freshRows() {
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** signIn → back-end tab → 电表管理 tile → the meter communities, or null when the tile isn't shown. */
    static NewMeterManagementActivity meters(String phone) {
        com.zenvafen.backend.MainActivity main = signIn(phone);
        GridView grid = backEndTiles(main);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("电表管理".equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
                return next(main, NewMeterManagementActivity.class);
            }
        }
        return null;
    }

    /** The meter list of a community, opened from its row in the management list. */
    static NewMeterListActivity community(String name) {
        NewMeterManagementActivity m = meters(ADMIN);
        waitFor(() -> rows(m, R.id.chargeListView) > 1);
        int i = position(m, name);
        ((AdapterView<?>) m.findViewById(R.id.chargeListView)).performItemClick(null, i, i);
        NewMeterListActivity l = next(m, NewMeterListActivity.class);
        waitFor(() -> rows(l, R.id.chargeListView) > 0);
        return l;
    }

    /** The row of the management list whose title starts with the community's name. */
    static int position(NewMeterManagementActivity m, String name) {
        for (int i = 0; i < rows(m, R.id.chargeListView); i++) {
            if (text(row(m, R.id.chargeListView, i), R.id.title).startsWith(name)) {
                return i;
            }
        }
        throw new AssertionError("no community " + name);
    }

    /**
     * What a tap on the meter list starts once the list holds the meter settings (photos a form takes,
     * equipment a meter binds), as a user would tap after the list has loaded.
     */
    static Intent withSettings(Activity list, Runnable click) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            click.run();
            started[0] = shadowOf(list).getNextStartedActivity();
            return started[0] != null && "3".equals(started[0].getStringExtra("imgNum"));
        });
        return started[0];
    }

    /** Clicks a scan button and hands the scanned text back as the scan screen would. */
    static void scan(Activity a, int button, int resultCode, String key, String code) {
        click(a.getWindow().getDecorView(), button);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(started, resultCode, new Intent().putExtra(key, code));
    }

    /** Taps the photo grid and hands back a picture as the image picker does; answers the picked file. */
    static File photo(Activity a, int grid) throws Exception {
        GridView g = a.findViewById(grid);
        int before = g.getAdapter().getCount();
        g.performItemClick(null, 0, 0);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        File f = File.createTempFile("meter", ".png");
        f.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getPath());
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        waitFor(() -> g.getAdapter().getCount() > before);
        return f;
    }

    static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    static Map<String, String> meter(String meterid) {
        return row("ammeters", "meterid", meterid);
    }

    static List<Map<String, String>> rowsOf(String table) {
        return backend.rows(table);
    }
}
