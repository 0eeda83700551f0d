/*
 * Drives the create-community screen opened from the admin's 社区管理 list. It first checks that every
 * button in the meter, time and divide groups has a label and that none starts checked. It then
 * fills the fields the form asks for and saves, leaving those groups unticked. Finally it reads
 * the saved community row back by name and compares what was typed with what was derived.
 */
package com.zenvafen.backend.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.CommunityManagementActivity;
import com.zenvafen.backend.activity.CreatCommunityActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;


/** The create-community form names its choices and saves when only what it asks for is filled in. */
public class CreatCommunityFormTest extends CommunityBase {

    @Test
    public void choicesShowWordsAndAFilledFormSavesWithoutTicks() throws Exception {
        CommunityManagementActivity list = launch(tile(ADMIN, "社区管理"), CommunityManagementActivity.class);
        click(list.getWindow().getDecorView(), R.id.newCommunity);
        CreatCommunityActivity create = next(list, CreatCommunityActivity.class);
        View screen = create.getWindow().getDecorView();

        // The three groups are checked the same way, and every child is cast to RadioButton, so
        // any other kind of child view fails the test with a ClassCastException.
        for (int group : new int[]{R.id.meter, R.id.time, R.id.divide}) {
            RadioGroup choices = create.findViewById(group);
            for (int i = 0; i < choices.getChildCount(); i++) {
                RadioButton choice = (RadioButton) choices.getChildAt(i);
                assertFalse(choice.getText().toString().trim().isEmpty());
            }
            // RadioGroup returns -1 when no button is checked, so the layout must not preselect
            // any choice in these groups.
            assertEquals(-1, choices.getCheckedRadioButtonId());
        }
        assertEquals("默认", text(create, R.id.time1));
        assertEquals("自定义", text(create, R.id.time2));
        assertEquals(View.GONE, create.findViewById(R.id.rl_time).getVisibility());

        type(create, R.id.name, "表单社区");
        // The click on choes and the 确定 in the latest dialog are retried together until the
        // district field holds text, because the picker may not be ready on the first try.
        waitFor(() -> {
            click(screen, R.id.choes);
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            return !text(create, R.id.district).isEmpty();
        });
        type(create, R.id.address, "长安路1号");
        type(create, R.id.price, "2");
        type(create, R.id.money, "0.6");
        type(create, R.id.Fmoney, "0.2");
        type(create, R.id.user, "13800000002");
        // The search fills glName from the typed phone number. The wait ends once it reads 物业用户,
        // and that name is what the stored row later holds as family_name.
        click(screen, R.id.search);
        waitFor(() -> "物业用户".equals(text(create, R.id.glName)));
        type(create, R.id.remark, "门口有桩");
        takePhoto(create, R.id.grid2);
        takePhoto(create, R.id.grid3);
        click(screen, R.id.update);
        // The activity finishing is taken as the sign that the save completed, and the database
        // row is read only after that.
        waitFor(create::isFinishing);

        Map<String, String> stored = row("community", "community_name", "表单社区");
        assertEquals("长安路1号", stored.get("address"));
        assertEquals("13800000002", stored.get("phone"));
        assertEquals("物业用户", stored.get("family_name"));
        // None of the meter, time or divide groups was ticked, yet time and is_divide are stored
        // with these values.
        assertEquals("1.3.4.6.9.12", stored.get("time"));
        assertEquals("2", stored.get("is_divide"));
        assertEquals("200.0", stored.get("min_money"));
    }
}
