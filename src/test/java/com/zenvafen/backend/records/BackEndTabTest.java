/*
 * Checks the tile grid on MainActivity's back-end tab for three accounts. The admin sees all 23
 * tiles, and each tested tile targets its own screen. A third account sees fewer tiles, and the
 * property user sees the 8 its company shows. labels reads the grid adapter's items so they can be
 * compared with label strings.
 */
package com.zenvafen.backend.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.zenvafen.backend.activity.ChargeRecordActivity;
import com.zenvafen.backend.MainActivity;
import com.zenvafen.backend.activity.MemberByWyActivity;
import com.zenvafen.backend.activity.NewCardManagmentActivity;
import com.zenvafen.backend.activity.PayeeListActivity;
import com.zenvafen.backend.activity.PersonnelRecordActivity;
import com.zenvafen.backend.activity.RechargeRecordActivity;
import com.zenvafen.backend.activity.RefundRecordActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The back-end tab shows the tiles the permissions grant, each opening its screen. */
public class BackEndTabTest extends RecordsBase {

    /**
     * Collects each adapter item in order; the contains and equals checks pass only if the items
     * are the label strings themselves.
     */
    private static List<Object> labels(GridView grid) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(grid.getAdapter().getItem(i));
        }
        return out;
    }

    @Test
    public void tilesOpenTheirScreens() {
        assertEquals(23, backEndTiles(signIn(ADMIN)).getAdapter().getCount());
        String[] label = {"充值记录", "充电记录", "退款记录", "用户管理", "赠券管理", "收款信息"};
        Class<?>[] screen = {RechargeRecordActivity.class, ChargeRecordActivity.class, RefundRecordActivity.class,
                PersonnelRecordActivity.class, NewCardManagmentActivity.class, PayeeListActivity.class};
        // signIn runs again for each label, and only the target of the tile's intent is compared;
        // no screen is started.
        for (int i = 0; i < label.length; i++) {
            assertEquals(screen[i].getName(), tile(signIn(ADMIN), label[i]).getComponent().getClassName());
        }
    }

    @Test
    public void tilesFollowPermissions() {
        List<Object> guest = labels(backEndTiles(signIn("13800000003")));
        assertFalse(guest.contains("充值记录"));
        assertFalse(guest.contains("收款信息"));
        assertTrue(guest.size() < 23);
    }

    @Test
    public void propertyUserGetsTheTilesItsCompanyShows() {
        MainActivity main = signIn("13800000002");
        GridView grid = backEndTiles(main);
        // This account's grid is filled after sign-in, so the test waits for the adapter.
        waitFor(() -> grid.getAdapter() != null);
        List<Object> wy = labels(grid);
        assertEquals(8, wy.size());
        assertFalse(wy.contains("月卡充值"));
        assertEquals("会员充值", wy.get(0));
        grid.performItemClick(null, 0, 0);
        // Tapping position 0, the first tile, starts the member recharge screen.
        assertEquals(MemberByWyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
