/*
 * Builds material returns in two ways: by scanning material QR codes, or, with the spinner on its
 * second item, by scanning a dismantled device whose template dialog picks a spec for each part.
 * Photos come back from the picker as file paths, are uploaded on submit, and the return is stored
 * as a materiel_returns row. The return and modify screens keep their material rows in static list
 * fields that outlive a screen, so the @Before step empties both lists. Detail screens open a
 * stored return by Rid, and the modify screen reloads that return and saves it in place.
 */
package com.zenvafen.backend.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.NewWarehouseRebackActivity;
import com.zenvafen.backend.activity.NewWarehouseRebackInfo2Activity;
import com.zenvafen.backend.activity.NewWarehouseRebackInfoActivity;
import com.zenvafen.backend.activity.NewWarehouseRebackModifyActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

/** Returns: apply for scanned materials or a dismantled device, the details, modify. */
public class RebackTest extends DeliveryBase {

    @Before
    public void noRowsLeftFromAnOpenScreen() {
        NewWarehouseRebackActivity.list = new ArrayList<>();
        NewWarehouseRebackModifyActivity.list = new ArrayList<>();
    }

    @Test
    public void scannedMaterialIsReturned() throws Exception {
        NewWarehouseRebackActivity reback = start(NewWarehouseRebackActivity.class);
        // QR1003 adds the row for material 1; scanning the same code a second time adds no row and
        // shows the duplicate toast.
        scan(reback, R.id.qrcode, "QR1003");
        waitRows(reback, R.id.listView, 1);
        scan(reback, R.id.qrcode, "QR1003");
        waitForToast("重复扫码！");
        // a scanned material keeps its quantity 0 until one is typed: no return of nothing
        tap(reback, R.id.updata);
        // The toast is read right after the tap, because the quantity check runs before any
        // request is made.
        assertEquals("请正确填写数量！", ShadowToast.getTextOfLatestToast());
        ((EditText) row(reback, R.id.listView, 0).findViewById(R.id.text7)).setText("2");
        ((EditText) reback.findViewById(R.id.remark)).setText("多领退回");
        GridView photos = reback.findViewById(R.id.grid1);
        // shown counts the adapter's change notices, so each picked photo is in grid1 before the
        // next pick starts.
        int[] shown = {0};
        photos.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                shown[0]++;
            }
        });
        for (int i = 1; i <= 2; i++) {
            // Each time, grid item 0 starts the picker, and its intent is answered by hand with
            // one temp file path under select_result.
            photos.performItemClick(null, 0, 0);
            Intent pick = shadowOf(reback).getNextStartedActivityForResult().intent;
            shadowOf(reback).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo()))));
            int photosNow = i;
            waitFor(() -> shown[0] == photosNow);
        }
        // before lets the test show that one tap adds exactly one return row.
        int before = backend.rows("materiel_returns").size();
        tap(reback, R.id.updata);
        // both photos are uploaded before either answer reaches the screen: one tap, one return
        long end = System.currentTimeMillis() + 5000;
        // The loop ends at two stored files or after 5000 ms, whichever comes first; the sleeps
        // around the toast leave time for a second submit to appear as an extra row.
        while (backend.rows("files").size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        waitForToast("提交成功");
        Thread.sleep(300);
        assertEquals(before + 1, backend.rows("materiel_returns").size());
        Map<String, String> stored = last("materiel_returns");
        // Type 1 marks a return of scanned materials; a dismantled device return is stored as type
        // 2.
        assertEquals("1", stored.get("type"));
        assertEquals("多领退回", stored.get("remark"));
        // each photo (as the screen compressed it) is kept at its own address on the upload host, which gives it back
        JSONArray shots = new JSONArray(stored.get("returned_img"));
        assertNotEquals(shots.getJSONObject(0).getString("url"), shots.getJSONObject(1).getString("url"));
        for (int i = 0; i < 2; i++) {
            // ImageIO.read gives null for bytes that are not an image, so each non-null result
            // shows a real picture came back from the host, although the picked file held only
            // three bytes.
            assertNotNull(ImageIO.read(new ByteArrayInputStream(fetch(shots.getJSONObject(i).getString("url")))));
        }
        // returned_info keeps the typed count 2 as a string beside the material's id, name and
        // code.
        assertEquals("[{\"materiel_id\":\"1\",\"materiel_name\":\"充电桩主机\",\"materiel_code\":\"WL001\",\"number\":\"2\"}]", stored.get("returned_info"));

        // its details, and its modify page saving it unchanged
        String id = stored.get("returned_id");
        NewWarehouseRebackInfoActivity info = start(NewWarehouseRebackInfoActivity.class, "Rid", id);
        waitRows(info, R.id.listView, 1);
        assertEquals("10路", text(row(info, R.id.listView, 0), R.id.text6));
        assertEquals("2", text(row(info, R.id.listView, 0), R.id.text7));
        assertEquals(2, ((GridView) info.findViewById(R.id.grid1)).getAdapter().getCount());
        NewWarehouseRebackModifyActivity modify = start(NewWarehouseRebackModifyActivity.class, "Rid", id);
        waitFor(() -> rows(modify, R.id.listView) == 1);
        // Toasts are cleared so that the count below sees only this save.
        ShadowToast.reset();
        tap(modify, R.id.updata);
        // its two photos are on the upload host already (not sent again); one tap, one save
        waitForToast("提交成功");
        Thread.sleep(300);
        // Idling the main looper flushes any queued toast, so a count of 1 rules out a second
        // save.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(stored.get("returned_info"), row("materiel_returns", "returned_id", id).get("returned_info"));
        NewWarehouseRebackInfoActivity again = start(NewWarehouseRebackInfoActivity.class, "Rid", id);
        waitRows(again, R.id.listView, 1);
        assertEquals(2, ((GridView) again.findViewById(R.id.grid1)).getAdapter().getCount());
    }

    /** A photo file as the image picker hands it back. */
    private static String photo() {
        // Writes three bytes to a new temp .png and returns its absolute path, the form
        // select_result entries take; an IOException fails the test.
        try {
            File f = File.createTempFile("reback", ".png");
            Files.write(f.toPath(), new byte[] {1, 2, 3});
            return f.getAbsolutePath();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void dismantledDeviceIsReturnedByItsTemplate() {
        NewWarehouseRebackActivity reback = start(NewWarehouseRebackActivity.class);
        ((Spinner) reback.findViewById(R.id.spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // No device number has been scanned yet, so submit is refused.
        tap(reback, R.id.updata);
        waitForToast("请获取设备号后再进行提交！");
        // Scanning a device number opens its template dialog, which lists two parts in ll1.
        scan(reback, R.id.qrcode, "86049001");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog template = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout parts = template.findViewById(R.id.ll1);
        assertEquals(2, parts.getChildCount());
        // Confirming before the first part has a spec is refused, and the dialog stays open.
        template.findViewById(R.id.yes).performClick();
        waitForToast("规格选择有误！");
        // text5 on the first part opens a spec chooser, and item 1 picks the second spec.
        parts.getChildAt(0).findViewById(R.id.text5).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != template);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        template.findViewById(R.id.yes).performClick();
        waitRows(reback, R.id.listView, 1);
        // Each device number is followed by a comma in the number field, while device_number
        // stores the numbers as a JSON array.
        assertEquals("86049001,", text(reback, R.id.number));
        tap(reback, R.id.updata);
        waitForToast("提交成功");
        Map<String, String> stored = last("materiel_returns");
        // A device return stores type 2, the community name and, for each material, its available
        // and damaged counts.
        assertEquals("2", stored.get("type"));
        assertEquals("西湖小区", stored.get("community_name"));
        assertEquals("[\"86049001\"]", stored.get("device_number"));
        assertTrue(stored.get("returned_info"), stored.get("returned_info").contains("\"materiel_id\":\"3\",\"materiel_name\":\"漏电保护器\",\"materiel_code\":\"WL003\",\"available_num\":\"1\",\"damag_num\":\"0\""));
        NewWarehouseRebackInfo2Activity info = start(NewWarehouseRebackInfo2Activity.class, "Rid", stored.get("returned_id"));
        waitRows(info, R.id.listView, 1);
        // The detail row shows 32A, the spec picked in the chooser.
        assertEquals("32A", text(row(info, R.id.listView, 0), R.id.text6));
    }

    /** Scans a dismantled device and picks the second spec for its first (required) part; the template dialog is left open. */
    private static AlertDialog template(Activity reback, String device) {
        // before is kept so that the wait ends on the new template dialog, not on one left by an
        // earlier scan.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        scan(reback, R.id.qrcode, device);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog template = ShadowAlertDialog.getLatestAlertDialog();
        ((LinearLayout) template.findViewById(R.id.ll1)).getChildAt(0).findViewById(R.id.text5).performClick();
        // Waits until the spec chooser has replaced the template as the latest dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != template);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        return template;
    }

    @Test
    public void secondDeviceWithAClearedCountAddsToTheSameMaterial() {
        NewWarehouseRebackActivity reback = start(NewWarehouseRebackActivity.class);
        ((Spinner) reback.findViewById(R.id.spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        template(reback, "86049001").findViewById(R.id.yes).performClick();
        waitRows(reback, R.id.listView, 1);
        AlertDialog second = template(reback, "86049002");
        ((EditText) ((LinearLayout) second.findViewById(R.id.ll1)).getChildAt(0).findViewById(R.id.text7)).setText("");
        second.findViewById(R.id.yes).performClick();
        assertEquals("86049001,86049002,", text(reback, R.id.number));
        assertEquals(1, rows(reback, R.id.listView));
        assertEquals("2", text(row(reback, R.id.listView, 0), R.id.text6));
    }

    @Test
    public void removingAPickedPhotoKeepsTheUsersFile() {
        NewWarehouseRebackModifyActivity modify = start(NewWarehouseRebackModifyActivity.class, "Rid", "1");
        waitFor(() -> rows(modify, R.id.listView) == 1);
        // The same check runs on the new-return screen and on the modify screen of return 1.
        for (Activity screen : Arrays.asList(start(NewWarehouseRebackActivity.class), modify)) {
            GridView photos = screen.findViewById(R.id.grid1);
            // at is the last grid cell, which is clicked to start the picker.
            int at = photos.getAdapter().getCount() - 1;
            int[] changed = {0};
            photos.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    changed[0]++;
                }
            });
            String picked = photo();
            photos.performItemClick(null, at, 0);
            Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(picked))));
            // The first change notice marks the added photo.
            waitFor(() -> changed[0] == 1);
            // bt_del removes the photo and notifies at once; the picked file must still exist on
            // disk afterward.
            photos.getAdapter().getView(at, null, photos).findViewById(R.id.bt_del).performClick();
            assertEquals(2, changed[0]);
            assertTrue(new File(picked).exists());
        }
    }

    @Test
    public void returnDetailsShowMaterialsPhotosAndDevices() {
        NewWarehouseRebackInfoActivity info = start(NewWarehouseRebackInfoActivity.class, "Rid", "1");
        waitRows(info, R.id.listView, 1);
        // Return 1 was made by 管理员 and has one material row and one photo.
        assertEquals("退回物料人：管理员", text(info, R.id.name3));
        assertEquals("20", text(row(info, R.id.listView, 0), R.id.text8));
        assertEquals(1, ((GridView) info.findViewById(R.id.grid1)).getAdapter().getCount());
        NewWarehouseRebackInfo2Activity device = start(NewWarehouseRebackInfo2Activity.class, "Rid", "2");
        waitRows(device, R.id.listView, 1);
        // Return 2 is a device return, so it opens in NewWarehouseRebackInfo2Activity with its
        // community and device number.
        assertEquals("社区：西湖小区", text(device, R.id.name5));
        assertEquals("设备号：86049001,", text(device, R.id.name6));
        assertEquals("0/1", text(row(device, R.id.listView, 0), R.id.text7));
    }

    @Test
    public void returnIsLoadedForModifyAndSavedInPlace() {
        int before = backend.rows("materiel_returns").size();
        NewWarehouseRebackModifyActivity modify = start(NewWarehouseRebackModifyActivity.class, "Rid", "2");
        // The device number appears last, so waiting on it shows the loading is done.
        waitFor(() -> "86049001,".equals(text(modify, R.id.number)));
        assertEquals("拆除退回", text(modify, R.id.remark));
        // Spinner position 1 shows that return 2 reloads as a device return.
        assertEquals(1, ((Spinner) modify.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals(1, rows(modify, R.id.listView));
        ((EditText) modify.findViewById(R.id.remark)).setText("外壳破损");
        tap(modify, R.id.updata);
        waitForToast("提交成功");
        // The row count is unchanged: modify updates return 2 in place, and device_number keeps
        // its JSON array form.
        assertEquals(before, backend.rows("materiel_returns").size());
        assertEquals("外壳破损", row("materiel_returns", "returned_id", "2").get("remark"));
        assertEquals("[\"86049001\"]", row("materiel_returns", "returned_id", "2").get("device_number"));
    }

    @Test
    public void listedReturnOfMaterialsOpensForModify() {
        NewWarehouseRebackModifyActivity modify = start(NewWarehouseRebackModifyActivity.class, "Rid", "1");
        waitFor(() -> rows(modify, R.id.listView) == 1);
        // Return 1 is a return of materials, and its one row is 电源线.
        assertEquals("电源线", text(row(modify, R.id.listView, 0), R.id.text5));
    }
}
