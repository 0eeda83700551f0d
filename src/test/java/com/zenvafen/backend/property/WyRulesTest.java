/*
 * Checks the conditions the property screens enforce: a community page opened without the details
 * permission, the phone number the gift card form requires, the length a device search needs, and
 * the return to LoginActivity once the backend stops accepting the user's login. Each test changes
 * one condition. It then checks the message or the screen that follows, and that no data was
 * stored or shown.
 */
package com.zenvafen.backend.property;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ListView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.ChargeByWyActivity;
import com.zenvafen.backend.activity.CommunityByWyActivity;
import com.zenvafen.backend.activity.CommunityManagementByWyActivity;
import com.zenvafen.backend.activity.EquipmentManagementByWyActivity;
import com.zenvafen.backend.activity.GiveCardByWyActivity;
import com.zenvafen.backend.activity.LoginActivity;
import com.zenvafen.backend.base.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules the property (wy) jobs rest on: permissions, checked input, and a login ended elsewhere. */
public class WyRulesTest extends PropertyBase {

    @Test
    public void withoutPermissionACommunityIsNotAsked() {
        CommunityManagementByWyActivity list = open("社区管理", CommunityManagementByWyActivity.class);
        waitRows(list, R.id.ListView, 2);
        // Constants keeps the permission in static state, so the finally block restores it for the
        // tests that follow.
        Constants.setCommunityDetails(false);
        try {
            ((ListView) list.findViewById(R.id.ListView)).performItemClick(null, 1, 1);
            // The community screen still opens; only its details are withheld.
            CommunityByWyActivity community = next(list, CommunityByWyActivity.class);
            waitForToast("没有该功能的权限！");
            // The address stays empty because the details are never asked for.
            assertEquals("", text(community, R.id.address));
        } finally {
            Constants.setCommunityDetails(true);
        }
    }

    @Test
    public void cardNeedsAValidPhone() {
        GiveCardByWyActivity a = open("赠卡记录", GiveCardByWyActivity.class);
        waitRows(a, R.id.refundListView, 0);
        AlertDialog form = GiveCardTest.chooseCard(a);
        form.findViewById(R.id.yes).performClick();
        assertEquals("请输入联系电话！", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) form.findViewById(R.id.text)).setText("1390000");
        form.findViewById(R.id.yes).performClick();
        waitForToast("请输入正确的电话号码！");
        // Still the one presents row: neither refused submit stored anything.
        assertEquals(1, backend.rows("presents").size());
    }

    @Test
    public void deviceSearchOfWrongLengthIsRefused() {
        EquipmentManagementByWyActivity a = open("设备管理", EquipmentManagementByWyActivity.class);
        waitRows(a, R.id.chargeListView, 2);
        click(root(a), R.id.ll_edit);
        // A six-digit number is refused before any search runs, and the two listed devices stay.
        type(popup(), R.id.search_num, "861200");
        click(popup(), R.id.update);
        waitForToast("输入的端口号或设备号有误！");
        assertEquals(2, rows(a, R.id.chargeListView));
    }

    @Test
    public void loginEndedElsewhereReturnsToLogin() {
        ChargeByWyActivity a = open("充电记录", ChargeByWyActivity.class);
        waitRows(a, R.id.chargeListView, 3);
        backend.secretFor(WY);
        click(root(a), R.id.ll_edit);
        click(popup(), R.id.update);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The default x makes a missing key fail as well, so only a stored empty md5 passes.
        assertEquals("", context().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("md5", "x"));
    }
}
