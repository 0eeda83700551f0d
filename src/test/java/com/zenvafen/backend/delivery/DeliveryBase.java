package com.zenvafen.backend.delivery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.zenvafen.backend.AppTestBase;
import com.zenvafen.backend.qrcode.CaptureActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Delivery and city warehouse screens no menu opens: each test signs in on fresh seed rows and starts its screen with the extras its code reads. */
abstract class DeliveryBase extends AppTestBase {
    static final String ADMIN = "13800000001";

    @Before
    public void freshRows() {
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        signIn(ADMIN);
    }

    /** Starts a screen as its host would, with extras given as key, value, ... */
    static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(context(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return launch(intent, type);
    }

    /** Clicks a scan button and hands the scanned text back as the QR screen does (CaptureActivity.RESULT_CODE). */
    static void scan(Activity a, int button, String text) {
        tap(a, button);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(started, CaptureActivity.RESULT_CODE, new Intent().putExtra("result", text));
    }

    static Map<String, String> last(String table) {
        List<Map<String, String>> rows = backend.rows(table);
        return rows.get(rows.size() - 1);
    }
}
