package com.zenvafen.backend.p10;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.CreatOperationalByWyActivity;
import com.zenvafen.backend.activity.OperationalByWyActivity;
import com.zenvafen.backend.activity.OperationalSelectByWyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** J10.6: the property's reports, and a new one asked for its community. */
public class OperationalTest extends P10Test {

    @Test
    public void reportIsAskedForAChosenCommunity() {
        OperationalByWyActivity reports = open("运营数据", OperationalByWyActivity.class);
        waitRows(reports, R.id.leftListView, 1);
        click(root(reports), R.id.rlRight);
        waitRows(reports, R.id.rightListView, 1);
        int before = backend.rows("reports").size();

        click(root(reports), R.id.creat);
        ActivityController<CreatOperationalByWyActivity> form = Robolectric.buildActivity(CreatOperationalByWyActivity.class,
                org.robolectric.Shadows.shadowOf(reports).getNextStartedActivity()).setup();
        click(root(form.get()), R.id.select5);
        OperationalSelectByWyActivity select = next(form.get(), OperationalSelectByWyActivity.class);
        waitRows(select, R.id.ListView, 2);
        ((ListView) select.findViewById(R.id.ListView)).performItemClick(row(select, R.id.ListView, 1), 1, 1);
        assertEquals("当前已选中1项", text(select, R.id.textView1));
        click(root(select), R.id.update);
        form.pause().resume();
        assertEquals("春晖二期", text(form.get(), R.id.inner5));

        click(root(form.get()), R.id.update);
        waitForToast("报表已提交");
        assertEquals(before + 1, backend.rows("reports").size());
        Map<String, String> asked = backend.rows("reports").get(before);
        assertEquals("12", asked.get("community_id"));
    }
}
