/*
 * Opens each of the three reading forms, either from a community's list or from a scanned number,
 * checks the values each shows from the seeded rows, and checks the readings row each submit
 * stores. lastReading reads the final element of the backend's readings rows, so the assertions
 * rely on a submit appending at the end. Photos are added through MetersBase.photo. The grid test
 * instead drives the picker by hand so that one of the photos is a file the test owns.
 */
package com.zenvafen.backend.meters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.NewDMeterReadingActivity;
import com.zenvafen.backend.activity.NewMeterListActivity;
import com.zenvafen.backend.activity.NewMeterReadingActivity;
import com.zenvafen.backend.activity.NewYMeterReadingActivity;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Readings of the three meter kinds, each with a photo, opened from the list or by scanning the meter. */
public class ReadingTest extends MetersBase {

    /**
     * Relies on rowsOf returning rows in insertion order; an empty readings table would make
     * get(-1) throw IndexOutOfBoundsException.
     */
    private static Map<String, String> lastReading() {
        List<Map<String, String>> all = rowsOf("readings");
        return all.get(all.size() - 1);
    }

    /** Two photos, one reading; reopening the meter shows it as the last reading. */
    @Test
    public void monthlyReadingIsStoredWithItsPhoto() throws Exception {
        NewMeterListActivity l = community("金桂园");
        NewMeterReadingActivity r = launch(withSettings(l, () -> click(row(l, R.id.chargeListView, 0), R.id.bt4)), NewMeterReadingActivity.class);
        waitFor(() -> "DB600001".equals(text(r, R.id.number)));
        // Previous degrees 1200 and income 350.00 come from DB600001's seeded rows.
        assertEquals("上期度数：1200\n本期收益：350.00", text(r, R.id.text6));
        assertEquals("审批状态：待结算", text(r, R.id.typeP));
        // A submit without any photo is refused with the photo prompt.
        tap(r, R.id.update);
        waitForToast("请填写上传抄表图片！");

        type(r, R.id.numberD, "1300");
        type(r, R.id.remark, "六月");
        photo(r, R.id.grid1);
        photo(r, R.id.grid1);
        // The count taken before submit proves exactly one row is added, not just that the last
        // row matches.
        int before = rowsOf("readings").size();
        tap(r, R.id.update);
        waitFor(r::isFinishing);
        Map<String, String> reading = lastReading();
        assertEquals("6001", reading.get("meterid"));
        assertEquals("DB600001", reading.get("number"));
        assertEquals("1300", reading.get("degrees"));
        assertEquals("六月", reading.get("remark"));
        // Two photos give two URLs: splitting on the file prefix yields three pieces, minus one is
        // 2.
        assertEquals(2, reading.get("image").split(backend.url() + "file/").length - 1);
        // create_name is the signed-in admin's display name.
        assertEquals("管理员", reading.get("create_name"));
        assertEquals(before + 1, rowsOf("readings").size());

        // After the reading, the previous degrees and the prefilled numberD become 1300, the
        // approval status moves from 待结算 to 待审核, and grid2 shows the two stored photos.
        NewMeterReadingActivity again = launch(withSettings(l, () -> click(row(l, R.id.chargeListView, 0), R.id.bt4)), NewMeterReadingActivity.class);
        waitFor(() -> "抄表人：管理员".equals(text(again, R.id.peopleS)));
        assertEquals("度数：1300", text(again, R.id.numberDS));
        assertEquals("上期度数：1300\n本期收益：350.00", text(again, R.id.text6));
        assertEquals("1300", text(again, R.id.numberD));
        assertEquals("备注：六月", text(again, R.id.remarkS));
        assertEquals("审批状态：待审核", text(again, R.id.typeP));
        assertEquals(2, ((android.widget.GridView) again.findViewById(R.id.grid2)).getAdapter().getCount());
    }

    @Test
    public void scannedPrepaidMeterNeedsItsTotal() throws Exception {
        NewMeterListActivity l = community("金桂园");
        // Scanning DB600002 from the list's record button must start the prepaid form. The wait
        // uses peek so the started intent stays queued for next(...).
        scan(l, R.id.record, Activity.RESULT_OK, "data", "DB600002");
        waitFor(() -> shadowOf(l).peekNextStartedActivity() != null
                && NewYMeterReadingActivity.class.getName().equals(shadowOf(l).peekNextStartedActivity().getComponent().getClassName()));
        NewYMeterReadingActivity y = next(l, NewYMeterReadingActivity.class);
        waitFor(() -> "DB600002".equals(text(y, R.id.number)));
        assertEquals("剩余度数：300", text(y, R.id.numberYD));
        assertEquals("总度数：5000", text(y, R.id.numberDS));
        type(y, R.id.numberY, "280");
        // The remaining degrees are filled but the total is cleared, so the submit is refused with
        // the total prompt.
        type(y, R.id.numberD, "");
        tap(y, R.id.update);
        waitForToast("请填写电表总度数！");

        type(y, R.id.numberD, "5020");
        photo(y, R.id.grid1);
        tap(y, R.id.update);
        waitFor(y::isFinishing);
        // The prepaid form stores the remaining degrees as degrees and the meter total as
        // all_degrees.
        assertEquals("280", lastReading().get("degrees"));
        assertEquals("5020", lastReading().get("all_degrees"));
    }

    @Test
    public void usageReadingKeepsThePropertyDate() throws Exception {
        NewMeterListActivity l = community("银杏苑");
        NewDMeterReadingActivity d = launch(withSettings(l, () -> click(row(l, R.id.chargeListView, 0), R.id.bt4)), NewDMeterReadingActivity.class);
        // The form is ready once W_time shows the date stored for this meter; the same date must
        // reach last_timestamp.
        waitFor(() -> "2024-05-03".equals(text(d, R.id.W_time)));
        // The consumption of 90 matches the numberD that DB600004's modify form loads.
        assertEquals("耗电度数：90\n本期收益：40.00", text(d, R.id.text6));
        type(d, R.id.numberY, "120");
        photo(d, R.id.grid1);
        tap(d, R.id.update);
        waitFor(d::isFinishing);
        Map<String, String> reading = lastReading();
        assertEquals("6004", reading.get("meterid"));
        assertEquals("120", reading.get("degrees"));
        assertEquals("2024-05-03", reading.get("last_timestamp"));
        assertTrue(reading.get("createtime").length() > 0);
    }

    /** Three photos fill the grid: a photo tile then opens no picker, and removing a picked photo leaves its file alone. */
    @Test
    public void fullPhotoGridKeepsItsLimitAndTheUsersFiles() throws Exception {
        NewMeterListActivity l = community("银杏苑");
        NewDMeterReadingActivity d = launch(withSettings(l, () -> click(row(l, R.id.chargeListView, 0), R.id.bt4)), NewDMeterReadingActivity.class);
        GridView grid = d.findViewById(R.id.grid1);
        photo(d, R.id.grid1);
        photo(d, R.id.grid1);
        File mine = File.createTempFile("gallery", ".png");
        mine.deleteOnExit();
        // After two photos, tile index 2 is the one still opening the picker; the test's own file
        // is handed back for it.
        grid.performItemClick(null, 2, 2);
        shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(mine.getPath()))));
        // A visible delete button on tile 2 shows that the picked file has been placed there.
        waitFor(() -> grid.getAdapter().getView(2, null, grid).findViewById(R.id.bt_del).getVisibility() == View.VISIBLE);
        assertEquals(3, grid.getAdapter().getCount());

        // Drains Robolectric's queue of intents started for result, so the assertNull below sees
        // only what the next tap starts.
        while (shadowOf(d).getNextStartedActivityForResult() != null) {
            // drops what was started before this tap
        }
        grid.performItemClick(null, 0, 0);
        // With three photos, tapping a tile starts no picker.
        assertNull(shadowOf(d).getNextStartedActivityForResult());

        // Deleting tile 2 keeps the count at 3 and hides its delete button again, and the user's
        // file is not removed from disk.
        click(grid.getAdapter().getView(2, null, grid), R.id.bt_del);
        assertTrue(mine.exists());
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.GONE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.bt_del).getVisibility());
    }
}
