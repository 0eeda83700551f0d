/*
 * Completes visit 302 in the app, then checks the statistics screen and the ranking against counts
 * the test derives itself. Those counts come from user 1's stored visits dated today. The test
 * computes them after the visit is saved, so it does not depend on how many fixture visits fall on
 * today.
 */
package com.zenvafen.backend.visits;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.NewCreatVisitActivity;
import com.zenvafen.backend.activity.NewVisitAdminListActivity;
import com.zenvafen.backend.activity.NewVisitRankingListActivity;
import com.zenvafen.backend.activity.NewVisitRecodeActivity;
import com.zenvafen.backend.activity.NewVisitStatisticalActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

/** Today's visit statistics and ranking, counted from the visit records of the day. */
public class StatisticsTest extends VisitBase {

    @Test
    public void visitCompletedInTheAppCountsInTodaysStatisticsAndRanking() {
        NewCreatVisitActivity visit = start(NewCreatVisitActivity.class, "Tid", "302");
        click(visit.getWindow().getDecorView(), R.id.yes);
        waitFor(visit::isFinishing);
        String today = LocalDate.now().toString();
        // visit_time begins with an ISO date, so its first ten characters compare directly with
        // LocalDate's yyyy-MM-dd string.
        assertEquals(today, row("visits", "id", "302").get("visit_time").substring(0, 10));
        Map<String, Integer> mine = new LinkedHashMap<>();
        for (Map<String, String> v : backend.rows("visits")) {
            if ("1".equals(v.get("user_id")) && v.get("visit_time").startsWith(today)) {
                // Counts today's visits per community. For example, two visits at one community
                // and one at another give a map of size 2 whose values sum to 3.
                mine.merge(v.get("community_name"), 1, Integer::sum);
            }
        }

        NewVisitRecodeActivity recode = start(NewVisitRecodeActivity.class);
        click(recode.getWindow().getDecorView(), R.id.statistical);
        NewVisitStatisticalActivity stats = next(recode, NewVisitStatisticalActivity.class);
        // The list holds one summary row followed by one row per community, so the row count is
        // the map size plus one.
        waitFor(() -> count(stats, R.id.chargeListView) == mine.size() + 1);
        assertEquals("拜访社区总数：" + mine.size(), text(row(stats, R.id.chargeListView, 0), R.id.text5));
        int at = 1;
        // The test does not fix the row order, so it searches from row 1 for the community just
        // visited.
        while (!"金桥小区".equals(text(row(stats, R.id.chargeListView, at), R.id.text5))) {
            at++;
        }
        assertEquals("1", text(row(stats, R.id.chargeListView, at), R.id.text6));

        NewVisitAdminListActivity admin = start(NewVisitAdminListActivity.class);
        click(admin.getWindow().getDecorView(), R.id.Rlist);
        NewVisitRankingListActivity ranking = next(admin, NewVisitRankingListActivity.class);
        LinearLayout rows = ranking.findViewById(R.id.ll1);
        waitFor(() -> rows.getChildCount() == 4);
        int me = 0;
        while (!"管理员".equals(text(rows.getChildAt(me), R.id.name))) {
            me++;
        }
        // The ranking number is the total of today's visits, not the number of communities
        // visited.
        int visits = mine.values().stream().mapToInt(Integer::intValue).sum();
        assertEquals(String.valueOf(visits), text(rows.getChildAt(me), R.id.num));
        // both points of the staff's plan (翠竹园, 金桥小区) are visited today
        assertEquals("今日计划完成率100%", text(rows.getChildAt(me), R.id.remark));
    }
}
