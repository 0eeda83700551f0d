/*
 * Covers receiving and writing off material from the warehouse tiles 领料 and 核销, apart from an ERP
 * task's materials. In both flows, codes are scanned into a form, and submit guards demand photos
 * and, for a write-off, a device number. The stored collects or verifieds row is then checked
 * field by field, and the record leads the records list and opens its detail. A later rescan finds
 * the code no longer offered. removePickedPhoto serves both forms, and seeded rows account for the
 * starting counts, such as two waiting rows and one earlier record.
 */
package com.zenvafen.backend.warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.NewWarehouseEliminateActivity;
import com.zenvafen.backend.activity.NewWarehouseEliminateInfoActivity;
import com.zenvafen.backend.activity.NewWarehouseEliminateInfoListActivity;
import com.zenvafen.backend.activity.NewWarehouseEliminateListActivity;
import com.zenvafen.backend.activity.NewWarehouseReceiveActivity;
import com.zenvafen.backend.activity.NewWarehouseReceiveInfoActivity;
import com.zenvafen.backend.activity.NewWarehouseReceiveInfoListActivity;
import com.zenvafen.backend.activity.NewWarehouseReceiveListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/** Receive by scanning material codes, and its records; write off against a device, and its records. */
public class ReceiveAndEliminateTest extends WarehouseBase {

    /** Stored, listed with the receiver and counts, its detail shown, and the code no longer to be received. */
    @Test
    public void receiveByScanningCodes() {
        NewWarehouseReceiveListActivity waiting = tile(warehouse(ADMIN), "领料", NewWarehouseReceiveListActivity.class);
        waitRows(waiting, R.id.listView, 2); // the user's own: not those of ERP task 106
        tap(waiting, R.id.qrcode);
        NewWarehouseReceiveActivity receive = next(waiting, NewWarehouseReceiveActivity.class);
        // QR1001 is one of two codes of its material, so the row reads 1/2.
        scan(receive, R.id.qrcode, "QR1001");
        waitRows(receive, R.id.listView, 1);
        assertEquals("1/2", text(row(receive, R.id.listView, 0), R.id.text7));
        scan(receive, R.id.qrcode, "QR1001");
        // A second scan of the same code is refused as a repeat, and QR1003 is not among the codes
        // to receive.
        waitForToast("重复扫码！");
        scan(receive, R.id.qrcode, "QR1003");
        waitForToast("未找到该记录");
        // The first submit is refused because no photo has been added yet.
        tap(receive, R.id.updata);
        waitForToast("请先上传图片再进行提交！");
        photo(receive);
        photo(receive);
        ((EditText) receive.findViewById(R.id.remark)).setText("二期领料");
        tap(receive, R.id.updata);
        waitForToast("领料成功");
        // The stored collect is found by its remark. collect_info is compared whole: one entry for
        // material 1 with number 1 and code id 1001, every value a string.
        Map<String, String> stored = row("collects", "remark", "二期领料");
        // Unescaping the JSON slashes and splitting on the url key and file path gives one more
        // piece than there are images: 3 pieces for 2 photos.
        assertEquals(2, stored.get("collect_img").replace("\\/", "/").split("\"url\":\"" + backend.url() + "file/").length - 1);
        assertEquals("[{\"materiel_id\":\"1\",\"materiel_name\":\"充电桩主机\",\"materiel_code\":\"WL001\",\"number\":\"1\",\"code_ids\":\"1001\"}]",
                stored.get("collect_info"));
        assertTrue(receive.isFinishing());

        // del on the waiting list opens the receive records. The new collect comes first beside
        // the seeded one, with the receiver's name, 1 category and 1 item, and its detail shows
        // the remark and 10路.
        tap(waiting, R.id.del);
        NewWarehouseReceiveInfoListActivity records = next(waiting, NewWarehouseReceiveInfoListActivity.class);
        waitRows(records, R.id.ListView, 2);
        assertEquals(2, backend.rows("collects").size());
        View latest = row(records, R.id.ListView, 0);
        assertEquals("领料人：管理员", text(latest, R.id.name));
        assertEquals("领料类别数1", text(latest, R.id.type));
        assertEquals("领料总数1", text(latest, R.id.state));
        latest.findViewById(R.id.info).performClick();
        NewWarehouseReceiveInfoActivity detail = next(records, NewWarehouseReceiveInfoActivity.class);
        waitFor(() -> "二期领料".equals(text(detail, R.id.remark)));
        assertEquals("10路", text(row(detail, R.id.listView, 0), R.id.text6));

        // Toasts are cleared so that the next waitForToast cannot match the same text shown
        // earlier in this test.
        ShadowToast.reset();
        tap(waiting, R.id.qrcode);
        NewWarehouseReceiveActivity again = next(waiting, NewWarehouseReceiveActivity.class);
        // QR1001 is no longer offered once received. Its sibling QR1002 now counts 2/2, and the
        // waiting list's row 0 shows 1 in text8.
        scan(again, R.id.qrcode, "QR1001");
        waitForToast("未找到该记录");
        scan(again, R.id.qrcode, "QR1002");
        waitRows(again, R.id.listView, 1);
        assertEquals("2/2", text(row(again, R.id.listView, 0), R.id.text7));
        NewWarehouseReceiveListActivity after = tile(warehouse(ADMIN), "领料", NewWarehouseReceiveListActivity.class);
        waitRows(after, R.id.listView, 2);
        assertEquals("1", text(row(after, R.id.listView, 0), R.id.text8));
    }

    @Test
    public void receivedRecordsAndDetail() {
        NewWarehouseReceiveListActivity waiting = tile(warehouse(ADMIN), "领料", NewWarehouseReceiveListActivity.class);
        tap(waiting, R.id.del);
        NewWarehouseReceiveInfoListActivity records = next(waiting, NewWarehouseReceiveInfoListActivity.class);
        // The seed holds one collect, whose detail shows the receiver, the remark, and 2 in text7.
        waitRows(records, R.id.ListView, 1);
        row(records, R.id.ListView, 0).findViewById(R.id.info).performClick();
        NewWarehouseReceiveInfoActivity detail = next(records, NewWarehouseReceiveInfoActivity.class);
        waitFor(() -> "领料人：管理员".equals(text(detail, R.id.name)));
        assertEquals("首批领料", text(detail, R.id.remark));
        assertEquals("2", text(row(detail, R.id.listView, 0), R.id.text7));
    }

    /** A picked photo taken off the grid leaves the form only: the user's file stays. */
    @Test
    public void removedPhotoStaysInTheGallery() {
        NewWarehouseReceiveListActivity waiting = tile(warehouse(ADMIN), "领料", NewWarehouseReceiveListActivity.class);
        tap(waiting, R.id.qrcode);
        // The receive form and the write-off form are checked in the same way.
        removePickedPhoto(next(waiting, NewWarehouseReceiveActivity.class));

        NewWarehouseEliminateListActivity toWriteOff = tile(warehouse(ADMIN), "核销", NewWarehouseEliminateListActivity.class);
        tap(toWriteOff, R.id.qrcode);
        removePickedPhoto(next(toWriteOff, NewWarehouseEliminateActivity.class));
    }

    private static void removePickedPhoto(Activity form) {
        // photo returns the file it added. Deleting cell 0 leaves no photo in the grid, while the
        // file stays on disk.
        File picked = photo(form);
        GridView grid = form.findViewById(R.id.grid1);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.bt_del).performClick();
        assertEquals(0, photos(grid));
        assertTrue(picked.exists());
    }

    /** Stored, listed with the writer and counts, its detail shown, and the code no longer to be written off. */
    @Test
    public void writeOffScansCodesAndTheDevice() {
        NewWarehouseEliminateListActivity waiting = tile(warehouse(ADMIN), "核销", NewWarehouseEliminateListActivity.class);
        waitRows(waiting, R.id.listView, 2);
        // Row 0 starts with 1 in text9, and this drops to 0 once its code is written off below.
        assertEquals("1", text(row(waiting, R.id.listView, 0), R.id.text9));
        tap(waiting, R.id.qrcode);
        NewWarehouseEliminateActivity writeOff = next(waiting, NewWarehouseEliminateActivity.class);
        // QR1001 is not found on the write-off form, while QR1003 is, and its row reads 2/2.
        scan(writeOff, R.id.qrcode, "QR1001");
        waitForToast("未找到该记录");
        scan(writeOff, R.id.qrcode, "QR1003");
        waitRows(writeOff, R.id.listView, 1);
        assertEquals("2/2", text(row(writeOff, R.id.listView, 0), R.id.text7));
        tap(writeOff, R.id.updata);
        // The guards run in order: a device number is required first, then photos.
        waitForToast("请先获取设备号再进行提交！");
        scan(writeOff, R.id.qrcode2, "ZV86049002");
        // Scanning ZV86049002 into qrcode2 sets the number without its ZV prefix.
        waitFor(() -> "86049002".equals(text(writeOff, R.id.num)));
        tap(writeOff, R.id.updata);
        waitForToast("请先上传图片再进行提交！");
        photo(writeOff);
        photo(writeOff);
        ((EditText) writeOff.findViewById(R.id.remark)).setText("翠湖苑安装");
        tap(writeOff, R.id.updata);
        waitForToast("核销成功");
        Map<String, String> stored = row("verifieds", "remark", "翠湖苑安装");
        // The stored write-off holds the device number and exactly one entry, for code id 1003.
        assertEquals("86049002", stored.get("device_number"));
        assertEquals(2, stored.get("verified_img").replace("\\/", "/").split(backend.url() + "file/").length - 1);
        assertEquals("[{\"materiel_id\":\"1\",\"materiel_name\":\"充电桩主机\",\"materiel_code\":\"WL001\",\"number\":\"1\",\"code_ids\":\"1003\"}]",
                stored.get("verified_info"));

        // The records now hold 2 write-offs, with the new one first. Its detail shows the device,
        // community 枫林苑, and one 10路 row.
        tap(waiting, R.id.del);
        NewWarehouseEliminateInfoListActivity records = next(waiting, NewWarehouseEliminateInfoListActivity.class);
        waitRows(records, R.id.ListView, 2);
        assertEquals(2, backend.rows("verifieds").size());
        View latest = row(records, R.id.ListView, 0);
        assertEquals("核销人：管理员", text(latest, R.id.name));
        assertEquals("核销类别数1", text(latest, R.id.type));
        assertEquals("核销总数1", text(latest, R.id.state));
        latest.findViewById(R.id.info).performClick();
        NewWarehouseEliminateInfoActivity detail = next(records, NewWarehouseEliminateInfoActivity.class);
        waitFor(() -> "设备号：86049002".equals(text(detail, R.id.number)));
        assertEquals("核销社区：枫林苑", text(detail, R.id.community));
        assertEquals(1, rows(detail, R.id.listView));
        assertEquals("10路", text(row(detail, R.id.listView, 0), R.id.text6));

        // After the toasts are cleared, QR1003 is no longer offered. The waiting list's row 0 then
        // shows 2 in text8 and 0 in text9.
        ShadowToast.reset();
        tap(waiting, R.id.qrcode);
        NewWarehouseEliminateActivity again = next(waiting, NewWarehouseEliminateActivity.class);
        scan(again, R.id.qrcode, "QR1003");
        waitForToast("未找到该记录");
        NewWarehouseEliminateListActivity after = tile(warehouse(ADMIN), "核销", NewWarehouseEliminateListActivity.class);
        waitRows(after, R.id.listView, 2);
        assertEquals("2", text(row(after, R.id.listView, 0), R.id.text8));
        assertEquals("0", text(row(after, R.id.listView, 0), R.id.text9));
    }

    @Test
    public void writeOffRecordsAndDetail() {
        // The seeded write-off, for device 86049001 at 阳光小区, lists two materials, the second being
        // 电线.
        NewWarehouseEliminateListActivity waiting = tile(warehouse(ADMIN), "核销", NewWarehouseEliminateListActivity.class);
        tap(waiting, R.id.del);
        NewWarehouseEliminateInfoListActivity records = next(waiting, NewWarehouseEliminateInfoListActivity.class);
        waitRows(records, R.id.ListView, 1);
        row(records, R.id.ListView, 0).findViewById(R.id.info).performClick();
        NewWarehouseEliminateInfoActivity detail = next(records, NewWarehouseEliminateInfoActivity.class);
        waitFor(() -> "设备号：86049001".equals(text(detail, R.id.number)));
        assertEquals("核销社区：阳光小区", text(detail, R.id.community));
        assertEquals(2, rows(detail, R.id.listView));
        assertEquals("电线", text(row(detail, R.id.listView, 1), R.id.text5));
    }
}
