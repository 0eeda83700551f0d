/*
 * Reuses the route screen for an employee's own plan. The route comes from a different shared
 * list, and rows open the community picker with flag "1". Adding appends an empty placeholder stop
 * and opens a collect picker to fill it. onResume drops placeholders whose uid is still null
 * before the parent rebinds the list.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;

import com.zenvafen.backend.entity.NewVisitPlanEntity;

import java.util.Iterator;
import java.util.List;

/**
 * 我的拜访路线规划（员工 "Uid" 的计划 "Pid"）：点一项换成保护中的社区，"添加" 从收藏的社区中选一个
 * 点位加到末尾，"保存" 提交新的路线。
 */
public class NewVisitRoutePlanActivity2 extends NewVisitRoutePlanActivity1 {

    @Override
    protected List<NewVisitPlanEntity> route() {
        return NewVisitRecodeActivity.list2;
    }

    @Override
    protected void pick(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("Uid", Uid);
        bundle.putInt("position", position);
        bundle.putString("flag", "1");
        openActivity(NewVisitSelectCommunityActivity.class, bundle);
    }

    @Override
    protected void add() {
        // the collect picker fills the slot at "position"
        route().add(new NewVisitPlanEntity());
        Bundle bundle = new Bundle();
        // This is the placeholder's index. For example, with three stops already there, the new
        // one is index 3.
        bundle.putInt("position", route().size() - 1);
        bundle.putString("flag", "1");
        openActivity(NewVisitCollectActivity.class, bundle);
    }

    @Override
    protected void onResume() {
        // a slot left unpicked is dropped
        for (Iterator<NewVisitPlanEntity> it = route().iterator(); it.hasNext(); ) {
            if (it.next().getUid() == null) {
                it.remove();
            }
        }
        // Pruning runs before super.onResume, so the fresh adapter is built from a list with no
        // placeholders.
        super.onResume();
    }
}
