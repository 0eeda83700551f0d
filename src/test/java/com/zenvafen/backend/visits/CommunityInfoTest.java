/*
 * Robolectric tests of the community information screen and the staff resources screen, run
 * through the VisitBase helpers against the backend's fixture rows. Each test starts a screen with
 * its extras and waits for the sections or list rows that load after start. It then taps views and
 * checks two things: the shown text, and the stored row that the action changed.
 */
package com.zenvafen.backend.visits;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.NewCreatVisitActivity;
import com.zenvafen.backend.activity.NewVisitCommunityInfoActivity;
import com.zenvafen.backend.activity.NewVisitResourcesModifyActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** A community's information (collect it, continue its visit) and a staff's resources. */
public class CommunityInfoTest extends VisitBase {

    @Test
    public void communityInfoCollectedAndVisitContinued() {
        NewVisitCommunityInfoActivity info = start(NewVisitCommunityInfoActivity.class, "Cid", "1102", "Uid", "");
        LinearLayout sections = info.findViewById(R.id.ll1);
        // Both sections appear only after the screen's load finishes, so the test polls instead of
        // reading ll1 right after start.
        waitFor(() -> sections.getChildCount() == 2);
        assertEquals("基本信息", ((TextView) sections.getChildAt(0).findViewById(R.id.title2)).getText().toString());
        assertEquals("拜访信息", ((TextView) sections.getChildAt(1).findViewById(R.id.title2)).getText().toString());
        assertEquals(null, sections.getChildAt(1).findViewById(R.id.date)); // its one visit (302) isn't made yet
        assertEquals(View.VISIBLE, info.findViewById(R.id.civ1).getVisibility());

        // One tap on civ1 must cause three results: the toast, the switch to the civ2 view, and
        // the collector column set to 1, the signed-in user.
        click(info.getWindow().getDecorView(), R.id.civ1);
        waitForToast("收藏成功");
        assertEquals(View.VISIBLE, info.findViewById(R.id.civ2).getVisibility());
        assertEquals("1", row("visit_points", "id", "1102").get("collector"));

        click(info.getWindow().getDecorView(), R.id.yes);
        // Pressing yes continues the point's unmade visit, so the create-visit screen it starts
        // receives that visit's id as Tid.
        assertEquals("302", next(info, NewCreatVisitActivity.class).getIntent().getStringExtra("Tid"));
    }

    @Test
    public void visitHistoryIsTheVisitsMadeAtThePoint() {
        NewVisitCommunityInfoActivity info = start(NewVisitCommunityInfoActivity.class, "Cid", "1103", "Uid", "");
        LinearLayout sections = info.findViewById(R.id.ll1);
        waitFor(() -> sections.getChildCount() == 2);
        View visit = sections.getChildAt(1);
        assertEquals("双角色", ((TextView) visit.findViewById(R.id.name)).getText().toString());
        // The expected date is built when the test runs, so the visit shown for point 1103 must
        // carry today's date in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((TextView) visit.findViewById(R.id.date)).getText().toString());
        assertEquals("确认车棚位置", ((TextView) visit.findViewById(R.id.info)).getText().toString());
    }

    @Test
    public void protectionOfResourceReleased() {
        NewVisitResourcesModifyActivity resources = start(NewVisitResourcesModifyActivity.class, "Uid", "4", "name", "双角色");
        // The protected communities of staff 4 load after start; three rows are expected.
        waitFor(() -> count(resources, R.id.chargeListView) == 3);
        assertEquals("上次拜访结果:有意向", ((TextView) row(resources, R.id.chargeListView, 0).findViewById(R.id.BHnum)).getText().toString());
        // each protected community opens its information
        row(resources, R.id.chargeListView, 2).findViewById(R.id.name).performClick();
        // next returns the screen the tap started, and its basic information shows the community
        // of the tapped third row.
        LinearLayout sections = next(resources, NewVisitCommunityInfoActivity.class).findViewById(R.id.ll1);
        waitFor(() -> sections.getChildCount() == 2);
        assertEquals("丰庆苑", ((TextView) sections.getChildAt(0).findViewById(R.id.info)).getText().toString());
        // The jh view on the first row asks to release protection, and the dialog's positive
        // button confirms it. The list then drops from three rows to two, and point 1103 is left
        // with an empty user_id.
        row(resources, R.id.chargeListView, 0).findViewById(R.id.jh).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("已解除保护");
        waitFor(() -> count(resources, R.id.chargeListView) == 2);
        assertEquals("", row("visit_points", "id", "1103").get("user_id"));
    }
}
