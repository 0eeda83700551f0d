/*
 * Adds a device to community 1301 as an admin. The device number comes from the scan screen's
 * result, the sales manager is looked up from a typed phone number, and a save succeeds only once
 * both are present. The stored equipment row is then checked, and the community page is opened to
 * see the device listed and to open its detail.
 */
package com.zenvafen.backend.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.AddEquipmentActivity;
import com.zenvafen.backend.activity.CommunityActivity;
import com.zenvafen.backend.activity.EquipmentInforActivity;
import com.zenvafen.backend.qrcode.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A device is added to a community by its scanned code and the sales manager's phone; a stored device is bound. */
public class AddEquipmentTest extends OtherBase {

    @Test
    public void scannedDeviceIsAddedWithItsSalesManager() {
        signIn(ADMIN);
        AddEquipmentActivity add = open(AddEquipmentActivity.class, "id", "1301");
        // Saving before any sales manager has been looked up is refused with a toast after the
        // confirmation.
        tap(add, R.id.update);
        confirm();
        assertEquals("请获取业务经理", ShadowToast.getTextOfLatestToast());

        // The permission is granted before the scan button is tapped, and the scan screen is then
        // started for a result.
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(add, R.id.qrcode);
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanned text comes back in the "result" extra, and the number field shows it without
        // its first two characters.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "ZV86040003"));
        waitFor(() -> "86040003".equals(text(add, R.id.number)));

        // Typing the phone triggers the lookup that fills the name field; the save is tried only
        // after the name arrives.
        type(add, R.id.phone, "13800000081");
        waitFor(() -> "钱业务".equals(text(add, R.id.name)));
        tap(add, R.id.update);
        confirm();
        waitFor(add::isFinishing);
        // The saved row is found by its community and records the sales manager's id, 81.
        Map<String, String> added = row("equipment", "community_id", "1301");
        assertEquals("86040003", added.get("number"));
        assertEquals("81", added.get("sales_id"));

        // the community's page lists the added device: the stored one, bound (its detail shows its signal)
        CommunityActivity community = open(CommunityActivity.class, "id", "1301", "name", "东湖花园");
        waitFor(() -> count(community, R.id.ListView) == 1);
        assertEquals("ID:86040003", text(row(community, R.id.ListView, 0), R.id.text2));
        row(community, R.id.ListView, 0).findViewById(R.id.toInfo).performClick();
        EquipmentInforActivity info = next(community, EquipmentInforActivity.class);
        waitFor(() -> "86040003".equals(text(info, R.id.text1_num)));
        assertEquals("18", text(info, R.id.text2_num));
    }
}
