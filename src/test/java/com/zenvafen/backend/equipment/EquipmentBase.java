package com.zenvafen.backend.equipment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.GridView;

import com.zenvafen.backend.AppTestBase;
import com.zenvafen.backend.MainActivity;
import com.zenvafen.backend.activity.EquipmentManagementActivity;
import com.zenvafen.backend.activity.ReDivisionSchemeActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Equipment tests start from fresh seed rows in a fresh app process; screens are reached from the back-end tab. */
abstract class EquipmentBase extends AppTestBase {
    static final String ADMIN = "13800000001";

    @Before
    public void freshRows() {
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the screens keep their filters in static fields, which a new process starts without
        EquipmentManagementActivity.key = "";
        EquipmentManagementActivity.status = "0";
        EquipmentManagementActivity.community_id = "";
        EquipmentManagementActivity.editStatus = new String[]{"0", "0", "0", "0"};
        ReDivisionSchemeActivity.Pid = "";
        ReDivisionSchemeActivity.Pname = "";
    }

    static List<String> labels(MainActivity main) {
        GridView grid = backEndTiles(main);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            labels.add(grid.getAdapter().getItem(i).toString());
        }
        return labels;
    }

    /** Signs in as the admin and opens the screen behind a back-end tile. */
    static <T extends Activity> T open(String label, Class<T> type) {
        return launch(tile(signIn(ADMIN), label), type);
    }

    static int count(Activity a, int list) {
        ListView view = a.findViewById(list);
        return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
    }

    /** Hands back a scanned text to the scan screen the activity started last. */
    static void scanned(Activity a, String code) {
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("result", code));
    }
}
