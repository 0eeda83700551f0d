package com.zenvafen.backend.erp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.zenvafen.backend.AppTestBase;
import com.zenvafen.backend.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

/** The ERP tests move tasks along their steps, so each starts from the seeded rows. */
public abstract class ErpBase extends AppTestBase {
    @Before
    public void seededRows() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
    }
    /**
     * Taps a photo grid and hands a real picture back as the device does: the camera writes the file the
     * screen asked for, the image picker answers its path as "select_result".
     */
    static void photo(Activity a, int grid) throws Exception {
        AdapterView<?> g = a.findViewById(grid);
        int before = shown(g);
        g.performItemClick(null, 0, 0);
        Dialog choice = ShadowDialog.getLatestDialog();
        if (choice != null && choice.isShowing() && choice.findViewById(R.id.tv_camera) != null) {
            choice.findViewById(R.id.tv_camera).performClick();
        }
        Intent asked = shadowOf(a).getNextStartedActivity();
        Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = out != null ? new File(out.getPath()) : File.createTempFile("photo", ".png");
        shot.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", shot);
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(shot.getPath()))));
        waitFor(() -> shown(g) == before + 1);
    }

    /**
     * Waits, without running the screen's main thread, until the backend holds n rows of the table: the answers
     * of all uploads then arrive before the screen handles any of them, as they may on a device.
     */
    static void uploaded(String table, int n) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; backend.rows(table).size() < n && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        Thread.sleep(300);
    }

    /** The photos a grid shows (each with its delete button). */
    static int shown(AdapterView<?> g) {
        int n = 0;
        for (int i = 0; g.getAdapter() != null && i < g.getAdapter().getCount(); i++) {
            n += g.getAdapter().getView(i, null, g).findViewById(R.id.bt_del).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }
}
