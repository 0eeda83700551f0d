/*
 * Robolectric tests that take one ERP task through its sheets in turn (business circulation, risk
 * control, check before acceptance, operator circulation, admin circulation) and then read back
 * the rows the test backend stored. Each screen is opened from the to-do list at the step the
 * previous sheet moved the task to, so the steps of the first test only pass in the order written.
 * The helpers share a set of steps: `formOf` opens a step and waits until its form is built,
 * `fillAndSubmit` types values into that form and confirms, and `sheet` finds the stored row. The
 * later tests cover the acceptance rules on open ports and photos, and a photo removed from the
 * acceptance grid.
 */
package com.zenvafen.backend.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.AdminCirculationSheetActivity;
import com.zenvafen.backend.activity.CheckBeforeAcceptanceActivity;
import com.zenvafen.backend.activity.CirculationSheetActivity;
import com.zenvafen.backend.activity.OperatorCirculationSheetActivity;
import com.zenvafen.backend.activity.RiskControlActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Circulation sheets, check before acceptance, risk control. */
public class SheetsTest extends ErpBase {

    /**
     * Scans every `erp_sheets` row and returns the first whose `form` and `task_id` both match, or
     * null if none do. Callers chain `.get` onto the result, so a sheet that was never stored
     * fails the test with a NullPointerException. Both arguments must be non-null because `equals`
     * is called on them.
     */
    static Map<String, String> sheet(String form, String task) {
        for (Map<String, String> r : backend.rows("erp_sheets")) {
            if (form.equals(r.get("form")) && task.equals(r.get("task_id"))) {
                return r;
            }
        }
        return null;
    }

    /** Fills the form's inputs in order, submits and waits for the screen to close. */
    static void fillAndSubmit(Activity sheet, String... values) {
        // Each value goes to the input at the same index, in the order `ErpStepsTest.edits`
        // collects them under `ll1`. Passing more values than inputs throws
        // IndexOutOfBoundsException, and inputs past the last value keep their text.
        List<EditText> inputs = ErpStepsTest.edits(sheet.findViewById(R.id.ll1), new ArrayList<>());
        for (int i = 0; i < values.length; i++) {
            inputs.get(i).setText(values[i]);
        }
        submit(sheet);
        // The method returns only after the screen finishes, so a form that is rejected with a
        // toast keeps the test waiting here.
        waitFor(sheet::isFinishing);
    }

    /** Clicks the submit button and confirms the question it asks. */
    static void submit(Activity sheet) {
        click(sheet.getWindow().getDecorView(), R.id.update);
        // The confirmation is answered on the latest alert dialog. Any field checks are made after
        // this press, which is why `submit` on an empty form is followed by a wait for a toast.
        ErpStepsTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    static <T extends Activity> T formOf(String community, Class<T> type) {
        T sheet = ErpStepsTest.step(community, type);
        // The inputs under `ll1` are added after the screen starts, so without this wait
        // `fillAndSubmit` could find an empty list.
        waitFor(() -> ErpStepsTest.edits(sheet.findViewById(R.id.ll1), new ArrayList<>()).size() > 0);
        return sheet;
    }

    /** The sheets of one task, each opened from the to-do list at the step the one before moved it to. */
    @Test
    public void sheetsMoveTheirTaskOnAndShowWhatEarlierSheetsRecorded() throws Exception {
        CirculationSheetActivity business = formOf("东湖名邸", CirculationSheetActivity.class);
        assertEquals("商务流转单", ((TextView) business.findViewById(R.id.title1)).getText().toString());
        // An empty business form is refused with a toast and the screen stays open, so the same
        // activity can then be filled and sent.
        submit(business);
        waitForToast("请填写安装设备数！");
        fillAndSubmit(business, "12", "西门车棚");
        // The first value typed, "12", is stored as the text `install_num`.
        assertEquals("12", sheet("business", "111").get("install_num"));

        RiskControlActivity risk = ErpStepsTest.step("东湖名邸", RiskControlActivity.class);
        LinearLayout form = risk.findViewById(R.id.ll_form);
        // The risk form is complete when `ll_form` has four children. Child 1 is the RadioGroup
        // for the level and child 3 is the EditText for the note.
        waitFor(() -> form.getChildCount() == 4);
        assertEquals("风控单", ((TextView) risk.findViewById(R.id.title1)).getText().toString());
        click(risk.getWindow().getDecorView(), R.id.yes);
        waitForToast("请填写风险等级！");
        ((RadioButton) ((RadioGroup) form.getChildAt(1)).getChildAt(1)).setChecked(true);
        ((EditText) form.getChildAt(3)).setText("押金已收");
        click(risk.getWindow().getDecorView(), R.id.yes);
        waitFor(risk::isFinishing);
        // Checking the radio button at index 1 (the second option) stores `risk_level` as "2".
        assertEquals("2", sheet("risk", "111").get("risk_level"));

        CheckBeforeAcceptanceActivity check = ErpStepsTest.step("东湖名邸", CheckBeforeAcceptanceActivity.class);
        ListView ports = check.findViewById(R.id.listView);
        // Waits for the single port row before adding a photo, because `task3` is refused without
        // one.
        waitFor(() -> ports.getAdapter().getCount() == 1);
        photo(check, R.id.grid1);
        click(check.getWindow().getDecorView(), R.id.task3);
        ErpStepsTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(check::isFinishing);

        OperatorCirculationSheetActivity operator = formOf("东湖名邸", OperatorCirculationSheetActivity.class);
        ListView earlier = operator.findViewById(R.id.chargeListView);
        // The operator screen lists the one sheet already kept, and its row shows the business
        // sheet's "12".
        assertEquals(1, earlier.getAdapter().getCount());
        assertNotNull(VisitTest.withText(earlier.getAdapter().getView(0, null, earlier), "12"));
        fillAndSubmit(operator, "合格");
        assertEquals("合格", sheet("equipment", "111").get("check_result"));

        AdminCirculationSheetActivity admin = formOf("东湖名邸", AdminCirculationSheetActivity.class);
        ListView both = admin.findViewById(R.id.chargeListView);
        // The admin screen lists both earlier sheets. Row 1 is the operator's, which holds "合格".
        assertEquals(2, both.getAdapter().getCount());
        assertNotNull(VisitTest.withText(both.getAdapter().getView(1, null, both), "合格"));
        fillAndSubmit(admin, "同意");
        assertEquals("同意", sheet("lead", "111").get("lead_opinion"));
        assertEquals("5", row("erp_tasks", "task_id", "111").get("tab"));
    }

    @Test
    public void checkBeforeAcceptanceNeedsOpenPortsAndPhotos() throws Exception {
        CheckBeforeAcceptanceActivity check = ErpStepsTest.step("绿地新都", CheckBeforeAcceptanceActivity.class);
        ListView ports = check.findViewById(R.id.listView);
        waitFor(() -> ports.getAdapter().getCount() == 1);
        assertEquals("86042201", ((TextView) ports.getAdapter().getView(0, null, ports).findViewById(R.id.num)).getText().toString());
        click(check.getWindow().getDecorView(), R.id.task3);
        ErpStepsTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // This is asserted without waiting, so the missing-photo toast is shown right when the
        // confirmation is pressed.
        assertEquals("请至少选择一种图片提交！", ShadowToast.getTextOfLatestToast());
        // The same screen opened directly with the task and community extras. For this task a port
        // is not reported open, so the port rule can be seen apart from the photo rule.
        CheckBeforeAcceptanceActivity closed = launch(new Intent(context(), CheckBeforeAcceptanceActivity.class)
                .putExtra("Tid", "113").putExtra("Cid", "23"), CheckBeforeAcceptanceActivity.class);
        ListView closedPorts = closed.findViewById(R.id.listView);
        waitFor(() -> closedPorts.getAdapter().getCount() == 1);
        click(closed.getWindow().getDecorView(), R.id.task3);
        ErpStepsTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("请保证所有端口正常开启后再进行提交！", ShadowToast.getTextOfLatestToast());
        // A refused submit leaves `doing_node` where it was.
        assertEquals("19", row("erp_tasks", "task_id", "113").get("doing_node"));
        // one-key debug asks the devices again and shows the ports they report
        ShadowToast.reset();
        click(closed.getWindow().getDecorView(), R.id.task1);
        Dialog asking = ShadowDialog.getLatestDialog();
        // `task1` shows a dialog while it asks the devices. The dialog closing marks the end of
        // that request.
        waitFor(() -> !asking.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("86042301", ((TextView) closedPorts.getAdapter().getView(0, null, closedPorts).findViewById(R.id.num)).getText().toString());

        // with photos the open task is accepted: the photos are uploaded, then filed with the acceptance, once
        // (the screen's thread runs the confirmation only, then both uploads answer before it handles either)
        photo(check, R.id.grid1);
        // Two photos are added to the first screen, so that two uploads are under way together.
        photo(check, R.id.grid1);
        click(check.getWindow().getDecorView(), R.id.task3);
        ShadowToast.reset();
        // The button is clicked directly rather than through `press`, so the main looper is not
        // drained here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs one main-looper task at a time until `task3` is disabled. Only the confirmation is
        // handled, which leaves both upload answers waiting for the screen.
        while (check.findViewById(R.id.task3).isEnabled()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        uploaded("files", 2);
        waitFor(check::isFinishing);
        // The count is still 2 after the screen finishes, so handling the answers started no new
        // upload.
        uploaded("files", 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Only one toast is shown once all pending main-thread work has run, which means the
        // acceptance was filed only once.
        assertEquals(1, ShadowToast.shownToastCount());
        Map<String, String> accepted = row("erp_tasks", "task_id", "113");
        assertEquals("20", accepted.get("doing_node"));
        // The first uploaded file's `file_url` must be the `url` of entry 0 in the task's
        // `group_img_url` JSON array.
        assertEquals(backend.rows("files").get(0).get("file_url"), new JSONArray(accepted.get("group_img_url")).getJSONObject(0).getString("url"));
    }

    /** A picture picked for the acceptance and then taken off the grid stays where the gallery keeps it. */
    @Test
    public void photoTakenOffTheAcceptanceGridStaysInTheGallery() throws Exception {
        CheckBeforeAcceptanceActivity check = ErpStepsTest.step("绿地新都", CheckBeforeAcceptanceActivity.class);
        AdapterView<?> grid = check.findViewById(R.id.grid1);
        waitFor(() -> grid.getAdapter() != null);
        // An 8×8 RGB PNG is written to a temp file so the picked path points at a real image.
        // `deleteOnExit` removes it after the run.
        File picture = File.createTempFile("gallery", ".png");
        picture.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        // Tapping position 0 of the empty grid starts the picker. That started intent is then
        // answered with the temp file's path under `select_result`.
        grid.performItemClick(null, 0, 0);
        Intent picker = shadowOf(check).getNextStartedActivity();
        shadowOf(check).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(picture.getPath()))));
        waitFor(() -> shown(grid) == 1);
        // Presses `bt_del` on a fresh view for position 0, which is the picture just added.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.bt_del).performClick();
        assertEquals(0, shown(grid));
        // Removing the picture from the grid must not delete the file it was picked from.
        assertTrue(picture.exists());
    }
}
