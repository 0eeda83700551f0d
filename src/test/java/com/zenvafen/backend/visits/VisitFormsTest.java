/*
 * Robolectric tests of the visit menu and its forms: the basic form, the community and property
 * forms, and the property manager form with its door photos. Each form that saves is first given a
 * fixed position through its location listener. Photos come back as temp file paths through the
 * picker's activity result. The tests check the stored visit rows, one save per tap while photo
 * uploads are in flight, forms whose base URL reaches nothing, and that leaving the manager form
 * stops its location client.
 */
package com.zenvafen.backend.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.NewCommunityVisitActivity;
import com.zenvafen.backend.activity.NewCreatVisitActivity;
import com.zenvafen.backend.activity.NewModifyVisitActivity;
import com.zenvafen.backend.activity.NewPropertyManagerVisitActivity;
import com.zenvafen.backend.activity.NewPropertyVisitActivity;
import com.zenvafen.backend.base.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A visit's forms updated from the visit menu, then the visit completed. */
public class VisitFormsTest extends VisitBase {

    /** The device's position fix, as the location SDK reports it. */
    static AMapLocation fix() {
        // Error code 0 marks the fix as successful. The coordinates match the position the map
        // tests use.
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(34.23);
        location.setLongitude(108.94);
        location.setErrorCode(0);
        return location;
    }

    /** A photo file as the image picker hands it back. */
    static ArrayList<String> photo() throws IOException {
        // A real three-byte file is written so the path exists for the upload and for the check
        // that deletion keeps it. The one-path list has the shape the picker's select_result extra
        // carries.
        File f = File.createTempFile("visit", ".png");
        Files.write(f.toPath(), new byte[] {1, 2, 3});
        return new ArrayList<>(Collections.singletonList(f.getAbsolutePath()));
    }

    static EditText field(LinearLayout form, int index) {
        // Each form row is a child of ll1 with its editable text in an info view; index is the
        // row's place in the form.
        return form.getChildAt(index).findViewById(R.id.info);
    }

    @Test
    public void visitFormsUpdatedAndVisitCompleted() throws Exception {
        NewCreatVisitActivity menu = start(NewCreatVisitActivity.class, "Tid", "301");
        click(menu.getWindow().getDecorView(), R.id.step1);
        NewModifyVisitActivity basic = next(menu, NewModifyVisitActivity.class);
        LinearLayout form = basic.findViewById(R.id.ll1);
        waitFor(() -> form.getChildCount() == 2);
        assertEquals("王经理", field(form, 0).getText().toString());
        // The listener is fed directly, so no location SDK runs. The saved longitude of 108.94
        // below comes from this fix.
        basic.mLocationListener.onLocationChanged(fix());
        field(form, 0).setText("李主任");
        click(basic.getWindow().getDecorView(), R.id.update);
        waitFor(basic::isFinishing);
        assertEquals("李主任", row("visits", "id", "301").get("contact_name"));
        assertEquals("108.94", row("visits", "id", "301").get("longitude"));
        // Reopening the basic form must show the stored contact, not the one it first loaded.
        click(menu.getWindow().getDecorView(), R.id.step1);
        LinearLayout reopened = next(menu, NewModifyVisitActivity.class).findViewById(R.id.ll1);
        waitFor(() -> reopened.getChildCount() == 2);
        assertEquals("李主任", field(reopened, 0).getText().toString());

        click(menu.getWindow().getDecorView(), R.id.step4);
        NewPropertyManagerVisitActivity manager = next(menu, NewPropertyManagerVisitActivity.class);
        LinearLayout managerForm = manager.findViewById(R.id.ll1);
        waitFor(() -> managerForm.getChildCount() == 3);
        manager.mLocationListener.onLocationChanged(fix());
        click(manager.getWindow().getDecorView(), R.id.update);
        // update with an empty manager name is refused with a toast.
        waitForToast("请填写物业经理！");
        field(managerForm, 0).setText("赵经理");
        // two door photos: both are uploaded before either answer reaches the screen, and one tap saves once
        GridView photos = managerForm.getChildAt(2).findViewById(R.id.grid1);
        // The grid always has one cell besides the photos, and position 0 opens the picker. After
        // i picks it therefore holds i + 1 cells: 2, then 3.
        for (int i = 1; i <= 2; i++) {
            photos.performItemClick(null, 0, 0);
            Intent pick = shadowOf(manager).getNextStartedActivityForResult().intent;
            shadowOf(manager).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", photo()));
            // Copied into a final local so the lambda can read it.
            int cells = i + 1;
            waitFor(() -> photos.getAdapter().getCount() == cells);
        }
        // Toasts are reset so that the count below sees only what this one save shows.
        ShadowToast.reset();
        click(manager.getWindow().getDecorView(), R.id.update);
        // Waits in real time, up to 5 seconds, until both photos are stored as files, because the
        // uploads run off the main thread.
        long end = System.currentTimeMillis() + 5000;
        while (backend.rows("files").size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The sleeps and the final idle let any late upload answer reach the main looper. A second
        // save would show a second toast, which the count of 1 rules out.
        Thread.sleep(300);
        waitFor(manager::isFinishing);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("赵经理", row("visits", "id", "301").get("manager_name"));

        click(menu.getWindow().getDecorView(), R.id.yes);
        waitFor(menu::isFinishing);
        assertEquals("2", row("visits", "id", "301").get("status"));
    }

    /** Without network a form gets no fields; 提交 then stays on the form and sends nothing. */
    @Test
    public void formsThatCouldNotLoadStayOpenOnSubmit() {
        NewCreatVisitActivity menu = start(NewCreatVisitActivity.class, "Tid", "301");
        // Set after the menu has loaded, so each form's request goes to a local port where nothing
        // listens.
        Constants.BASE_URL = "http://127.0.0.1:1/";
        // steps and forms are paired by index: each step opens the form class at the same
        // position.
        int[] steps = {R.id.step1, R.id.step2, R.id.step3};
        List<Class<? extends Activity>> forms = Arrays.asList(NewModifyVisitActivity.class, NewCommunityVisitActivity.class, NewPropertyVisitActivity.class);
        for (int i = 0; i < steps.length; i++) {
            ShadowToast.reset();
            click(menu.getWindow().getDecorView(), steps[i]);
            Activity form = next(menu, forms.get(i));
            waitForToast("请连接网络再进行操作！");
            click(form.getWindow().getDecorView(), R.id.update);
            // Idling lets whatever the submit posted run before the test checks that the form
            // stayed open.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(form.isFinishing());
        }
        assertTrue(ShadowToast.showedToast("没有查询到数据"));
        // The stored contact is unchanged, so no save reached the backend.
        assertEquals("王经理", row("visits", "id", "301").get("contact_name"));
    }

    @Test
    public void everyVisitAnswersItsForms() {
        // The community form of visit 302 is opened and loaded first; the basic form must still
        // load and save after it.
        NewCreatVisitActivity menu = start(NewCreatVisitActivity.class, "Tid", "302");
        click(menu.getWindow().getDecorView(), R.id.step2);
        LinearLayout community = next(menu, NewCommunityVisitActivity.class).findViewById(R.id.ll1);
        waitFor(() -> community.getChildCount() == 2);
        click(menu.getWindow().getDecorView(), R.id.step1);
        NewModifyVisitActivity basic = next(menu, NewModifyVisitActivity.class);
        LinearLayout form = basic.findViewById(R.id.ll1);
        waitFor(() -> form.getChildCount() == 2);
        basic.mLocationListener.onLocationChanged(fix());
        field(form, 0).setText("周主任");
        click(basic.getWindow().getDecorView(), R.id.update);
        waitFor(basic::isFinishing);
        click(menu.getWindow().getDecorView(), R.id.step1);
        LinearLayout reopened = next(menu, NewModifyVisitActivity.class).findViewById(R.id.ll1);
        waitFor(() -> reopened.getChildCount() == 2);
        assertEquals("周主任", field(reopened, 0).getText().toString());
    }

    /** A fresh visit's manager form, with a choice not made yet and no photo field, opens and is saved. */
    @Test
    public void freshManagerFormWithoutPhotosIsSaved() {
        NewPropertyManagerVisitActivity manager = start(NewPropertyManagerVisitActivity.class, "Tid", "303");
        LinearLayout form = manager.findViewById(R.id.ll1);
        waitFor(() -> form.getChildCount() == 2);
        manager.mLocationListener.onLocationChanged(fix());
        field(form, 0).setText("钱经理");
        click(manager.getWindow().getDecorView(), R.id.update);
        waitFor(manager::isFinishing);
        assertEquals("钱经理", row("visits", "id", "303").get("manager_name"));
    }

    /** A required door photo: one picked and taken off again keeps the user's file and is asked for; one picked is saved. */
    @Test
    public void requiredDoorPhotoIsMetByAPickedPhoto() throws Exception {
        NewPropertyManagerVisitActivity manager = start(NewPropertyManagerVisitActivity.class, "Tid", "304");
        LinearLayout form = manager.findViewById(R.id.ll1);
        // This visit's manager form has a single row, the photo grid.
        waitFor(() -> form.getChildCount() == 1);
        manager.mLocationListener.onLocationChanged(fix());
        GridView photos = form.getChildAt(0).findViewById(R.id.grid1);
        ArrayList<String> picked = photo();
        // Both rounds pick the same file. In the first the photo is deleted and the save is
        // refused; in the second it is kept and saved.
        for (int i = 0; i < 2; i++) {
            photos.performItemClick(null, 0, 0);
            Intent pick = shadowOf(manager).getNextStartedActivityForResult().intent;
            shadowOf(manager).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
            waitFor(() -> photos.getAdapter().getCount() == 2);
            if (i == 0) {
                // Deleting removes only the grid cell; the picked file must still exist on disk.
                photos.getAdapter().getView(0, null, photos).findViewById(R.id.bt_del).performClick();
                assertEquals(1, photos.getAdapter().getCount());
                assertTrue(new File(picked.get(0)).exists());
                click(manager.getWindow().getDecorView(), R.id.update);
                assertEquals("请填写门头照片！", ShadowToast.getTextOfLatestToast());
            }
        }
        click(manager.getWindow().getDecorView(), R.id.update);
        waitFor(manager::isFinishing);
        // The stored communication_content refers to the uploaded file.
        assertTrue(row("visits", "id", "304").get("communication_content").contains("file"));
    }

    /** Leaving the manager form ends its position updates. */
    @Test
    public void leavingTheManagerFormStopsLocating() throws Exception {
        signIn("13800000001");
        ActivityController<NewPropertyManagerVisitActivity> screen = Robolectric.buildActivity(NewPropertyManagerVisitActivity.class,
                new Intent(context(), NewPropertyManagerVisitActivity.class).putExtra("Tid", "301")).setup();
        // mLocationClient is private, so reflection reads it to check the client itself.
        Field client = NewPropertyManagerVisitActivity.class.getDeclaredField("mLocationClient");
        client.setAccessible(true);
        AMapLocationClient location = (AMapLocationClient) client.get(screen.get());
        assertTrue(location.isStarted());
        // Pausing, stopping and destroying through the controller is how the test leaves the
        // screen.
        screen.pause().stop().destroy();
        // the location SDK stops on its own thread
        waitFor(() -> !location.isStarted());
    }
}
