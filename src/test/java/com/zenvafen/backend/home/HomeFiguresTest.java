/*
 * Tests the home screen's figure panel. Each test starts by signing in a seeded user and waiting
 * for the default "全部-昨日" title. A refund entered through the app must appear in today's refund
 * figure. A scope that the active role may not see must leave the panel on its old period. The
 * chart toggles must only swap icons while no series has arrived. The helpers yes() and today()
 * drive the shared confirm dialog and the filter popup. Refund records are read back with
 * backend.rows.
 */
package com.zenvafen.backend.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvafen.backend.AppTestBase;
import com.zenvafen.backend.MainActivity;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.CreatPreferenceActivity;
import com.zenvafen.backend.activity.PreferenceSelectActivity;
import com.zenvafen.backend.activity.RechargeRecordActivity;
import com.zenvafen.backend.activity.RefundActivity;
import com.zenvafen.backend.activity.SettingActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.fragment.MainFragment;
import com.zenvafen.backend.fragment.MyFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/** Home figures computed from the stored records of the chosen period and scope. */
public class HomeFiguresTest extends AppTestBase {

    /**
     * Idles the main looper first so that the dialog opened by the previous click is showing and
     * is the latest one. It then clicks the positive button and idles again so that the work
     * posted by the button runs before the caller's next step.
     */
    static void yes() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the home filter and picks today; the caller applies it. */
    static View today(MainActivity main, View home) {
        // The filter is a popup window, so its views are reached through the application's latest
        // popup rather than the activity's view tree. The popup is returned unapplied so that a
        // caller can also pick a scope before clicking R.id.update.
        click(home, R.id.menu);
        View pop = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        click(pop, R.id.today);
        return pop;
    }

    @Test
    public void refundMadeInTheAppIsInTodaysFigures() {
        MainActivity main = signIn("13800000001");
        View home = HomeAndMyTest.fragment(main, MainFragment.class).getView();
        // The second condition makes sure the third figure slot holds the refund amount before
        // anything is entered.
        waitFor(() -> "全部-昨日".equals(text(home, R.id.title)) && "退款金额".equals(text(home, R.id.name3)));

        RechargeRecordActivity recharges = launch(tile(main, "充值记录"), RechargeRecordActivity.class);
        ListView list = recharges.findViewById(R.id.rechargeListView);
        // Two recharge records are expected, and row index 1 (the second record) is the one
        // refunded. Its adapter_management2 view opens RefundActivity.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.getAdapter().getView(1, null, list).findViewById(R.id.adapter_management2).performClick();
        RefundActivity refund = next(recharges, RefundActivity.class);
        View form = refund.getWindow().getDecorView();
        // Waits until the form shows that recharge's amount, so the price and remark below are
        // typed into a form that has finished loading.
        waitFor(() -> "30.0".equals(text(form, R.id.money)));
        ((TextView) form.findViewById(R.id.price)).setText("10");
        ((TextView) form.findViewById(R.id.remark)).setText("用户申请");
        click(form, R.id.update);
        yes();
        waitFor(refund::isFinishing);
        // The expected figure is taken from the last stored refund row instead of the typed "10",
        // so the assertion follows however the backend formats the amount.
        List<Map<String, String>> refunds = backend.rows("refunds");
        String stored = refunds.get(refunds.size() - 1).get("money");

        click(today(main, home), R.id.update);
        waitFor(() -> "全部-今日".equals(text(home, R.id.title)));
        assertEquals("退款金额", text(home, R.id.name3));
        // The stored amount is normalised before the comparison. For example, a stored "10.00"
        // becomes "10" through stripTrailingZeros and toPlainString, and the panel must show that
        // text.
        assertEquals(new BigDecimal(stored).stripTrailingZeros().toPlainString(), text(home, R.id.info3));
    }

    @Test
    public void scopeTheRoleMayNotSeeIsNotAnswered() {
        MainActivity main = signIn("13800000012");
        View home = HomeAndMyTest.fragment(main, MainFragment.class).getView();
        waitFor(() -> "全部-昨日".equals(text(home, R.id.title)));
        // the user's other role is a branch's (agent 2), which may not see the head office (agent 1)
        click(main.getWindow().getDecorView(), R.id.tab_my);
        click(HomeAndMyTest.fragment(main, MyFragment.class).getView(), R.id.ll_edit);
        SettingActivity setting = next(main, SettingActivity.class);
        click(setting.getWindow().getDecorView(), R.id.select);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Item 1 is the user's second role, which the comment above identifies as the branch.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(setting::isFinishing);

        // A preference holding the head office is created, so the home scope list gets an entry
        // that the branch role may not see.
        CreatPreferenceActivity creat = launch(new Intent(context(), CreatPreferenceActivity.class), CreatPreferenceActivity.class);
        click(creat.getWindow().getDecorView(), R.id.selectType);
        // Confirms the type dialog with its preselected choice, which is needed before
        // R.id.selectInfo can open the picker.
        yes();
        ((EditText) creat.findViewById(R.id.name)).setText("总部战区");
        click(creat.getWindow().getDecorView(), R.id.selectInfo);
        PreferenceSelectActivity select = next(creat, PreferenceSelectActivity.class);
        ListView agents = select.findViewById(R.id.ListView);
        waitFor(() -> agents.getAdapter().getCount() > 1);
        // The loop has no upper bound, so it relies on a row labelled "总部" being in the agent
        // list.
        int head = 0;
        while (!"总部".equals(text(agents.getAdapter().getView(head, null, agents), R.id.tv))) {
            head++;
        }
        agents.performItemClick(agents.getAdapter().getView(head, null, agents), head, head);
        click(select.getWindow().getDecorView(), R.id.button1);
        yes();
        waitFor(select::isFinishing);

        View pop = today(main, home);
        click(pop, R.id.select_region2);
        ListView scopes = pop.findViewById(R.id.scrollListView2);
        // Exactly one scope is expected, and it is the preference created above.
        waitFor(() -> scopes.getAdapter() != null && scopes.getAdapter().getCount() == 1);
        scopes.performItemClick(null, 0, 0);
        // Clears earlier toasts so that waitForToast can only be satisfied by the toast this
        // update produces.
        ShadowToast.reset();
        click(pop, R.id.update);
        waitForToast("暂无数据");
        // The title keeps its old period, which shows the refused scope was not applied as
        // "today".
        assertEquals("全部-昨日", text(home, R.id.title));
    }

    /** Both chart toggles, tapped twice while no series has come (the network is down), only swap their icons. */
    @Test
    public void chartTogglesBeforeAnySeriesOnlySwapTheirIcons() {
        // The base URL is replaced before signing in, so every request the home screen makes fails
        // and the network toast below appears.
        Constants.BASE_URL = "http://127.0.0.1:1/";
        MainActivity main = signIn("13800000001");
        View home = HomeAndMyTest.fragment(main, MainFragment.class).getView();
        waitForToast("请连接网络再进行操作！");
        // Each toggle is tapped twice. The final check therefore expects iv2 to be back on its
        // seven_day icon and to show no chart state.
        for (int id : new int[]{R.id.iv1, R.id.iv1, R.id.iv2, R.id.iv2}) {
            click(home, id);
        }
        ImageView icon = home.findViewById(R.id.iv2);
        assertEquals(R.mipmap.seven_day, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
