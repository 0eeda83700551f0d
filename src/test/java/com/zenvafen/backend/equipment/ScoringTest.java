/*
 * Signs in as a property account, opens the scoring list through its tile and checks one unscored
 * row and one scored row. It then scores the unscored operator. Submitting with no scores is
 * refused. Once five scores are chosen from their dialogs, the backend row holds them, and pausing
 * then resuming the list shows that row as scored.
 */
package com.zenvafen.backend.equipment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.ScoringActivity;
import com.zenvafen.backend.activity.ScoringListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** A property user scores the operators of its communities. */
public class ScoringTest extends EquipmentBase {

    @Test
    public void operatorIsScored() {
        // The screen is built through a controller so it can be paused and resumed at the end of
        // the test.
        ActivityController<ScoringListActivity> c = Robolectric.buildActivity(ScoringListActivity.class,
                tile(signIn("13800000002"), "物业评分")).setup();
        ScoringListActivity list = c.get();
        waitFor(() -> count(list, R.id.listView) == 2);
        View open = row(list, R.id.listView, 0);
        assertEquals("西湖花园    赵运维", text(open, R.id.name));
        assertEquals("已评分", text(row(list, R.id.listView, 1), R.id.scoring));

        click(open, R.id.scoring);
        ScoringActivity score = next(list, ScoringActivity.class);
        assertEquals("运维人员：赵运维", text(score.getWindow().getDecorView(), R.id.operator));
        click(score.getWindow().getDecorView(), R.id.update);
        waitForToast("请给运维人员服务速度打分后再进行提交！");
        int[] fields = {R.id.inner1, R.id.inner2, R.id.inner3, R.id.inner4, R.id.inner5};
        for (int i = 0; i < fields.length; i++) {
            click(score.getWindow().getDecorView(), fields[i]);
            // Item 6 + i gives each field a different choice. The first field takes item 6, stored
            // as "6", and the fifth takes item 10, stored as "10", so here the item index equals
            // the score.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6 + i);
            // The choice only applies once the positive button is pressed and the looper has run.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        click(score.getWindow().getDecorView(), R.id.update);

        waitForToast("评分成功");
        Map<String, String> stored = row("maker_operator", "operator_id", "11");
        assertEquals("6", stored.get("service_speed"));
        assertEquals("10", stored.get("active_will"));
        // Pausing and resuming the list makes it refresh, and only after that does its first row
        // show the scored state.
        c.pause().resume();
        waitFor(() -> "已评分".equals(text(row(list, R.id.listView, 0), R.id.scoring)));
    }
}
