/*
 * Drives the user-management screens from the 用户管理 list. The manage helper opens the list, taps a
 * row's manage button and picks an item from its popup menu. Tests then change data through the
 * screen reached and check the backend tables. Amounts are typed in yuan and stored a hundred
 * times larger, so 2 becomes 200.0 and 1.1 becomes 110.0.
 */
package com.zenvafen.backend.records;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.ApprovalCardListActivity;
import com.zenvafen.backend.activity.CardManagementActivity;
import com.zenvafen.backend.activity.GiftMoneyActivity;
import com.zenvafen.backend.activity.GiveCardActivity;
import com.zenvafen.backend.activity.GiveMineActivity;
import com.zenvafen.backend.activity.MineManagementActivity;
import com.zenvafen.backend.activity.PersonnelRecordActivity;
import com.zenvafen.backend.activity.PersonnelSetActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

/** Users: list, search, settings, gift money, cards and month cards, giving a card or month card. */
public class UsersTest extends RecordsBase {

    /** Opens the user list, picks the user in the row and the action of the manage menu. */
    private static <T extends android.app.Activity> T manage(int position, int item, Class<T> type) {
        // The list is expected to hold three users; position chooses the user and item is the menu
        // entry's view id.
        PersonnelRecordActivity users = open("用户管理", PersonnelRecordActivity.class);
        waitRows(users, R.id.ListView, 3);
        click(row(users, R.id.ListView, position), R.id.adapter_management);
        // The manage button opens a PopupWindow, so the menu is taken from Robolectric's latest
        // popup window; next then returns the activity started by the users list.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(menu.getContentView(), item);
        return next(users, type);
    }

    @Test
    public void listSearchAndSettings() {
        PersonnelRecordActivity users = open("用户管理", PersonnelRecordActivity.class);
        waitRows(users, R.id.ListView, 3);
        click(root(users), R.id.ll_edit);
        // The search filter is a dialog fragment found by its tag; dialogFragment idles the main
        // looper first so the fragment's view exists.
        View filter = dialogFragment(users, "CustomDialogFragment");
        setText(filter, R.id.search_text, "李四");
        click(filter, R.id.update);
        waitRows(users, R.id.ListView, 1);
        assertEquals("天天币:500", text(row(users, R.id.ListView, 0), R.id.money));
        // the users who charge in the community typed
        click(root(users), R.id.ll_edit);
        filter = dialogFragment(users, "CustomDialogFragment");
        // The earlier name is cleared so that only the community narrows the list, leaving 王五.
        setText(filter, R.id.search_text, "");
        setText(filter, R.id.community, "海景苑");
        click(filter, R.id.update);
        waitFor(() -> rows(users, R.id.ListView) == 1 && "王五".equals(text(row(users, R.id.ListView, 0), R.id.adapter_name)));

        // Position 1 is the user whose settings show power 800 and a balance of 5.0.
        PersonnelSetActivity set = manage(1, R.id.infor_set, PersonnelSetActivity.class);
        waitFor(() -> "800".equals(text(root(set), R.id.power)));
        assertEquals("5.0", text(root(set), R.id.money));
        setText(root(set), R.id.money, "."); // a balance half typed is refused, not a crash
        click(root(set), R.id.update);
        waitForToast("请输入正确的余额！");
        setText(root(set), R.id.money, "5.0");
        setText(root(set), R.id.power, "900");
        // The same balance is sent again while only power changes, so the stored money shows the
        // conversion: 5.0 × 100 = 500.0.
        click(root(set), R.id.update);
        waitFor(set::isFinishing);
        Map<String, String> stored = row("customers", "id", "2");
        // The typed power is stored under power_mean.
        assertEquals("900", stored.get("power_mean"));
        assertEquals("500.0", stored.get("money"));
    }

    @Test
    public void settingsConfirmedBeforeTheyLoadOverwriteNothing() {
        // The intent is built before signing in; only the launch and the click need to fall inside
        // the lock.
        Intent intent = new Intent(context(), PersonnelSetActivity.class).putExtra("user_id", "2");
        signIn(ADMIN);
        PersonnelSetActivity set;
        synchronized (backend) { // the backend holds its answer: the settings are still loading
            set = launch(intent, PersonnelSetActivity.class);
            // update is pressed while the settings are still held back, so the click comes before
            // any data arrives.
            click(root(set), R.id.update);
        }
        // Waiting for power 800 makes sure the load has finished before the toast and the stored
        // balance are checked.
        waitFor(() -> "800".equals(text(root(set), R.id.power)));
        assertEquals("没有查询到数据", ShadowToast.getTextOfLatestToast());
        // The balance stays "500", so the early confirm wrote nothing.
        assertEquals("500", row("customers", "id", "2").get("money"));
    }

    @Test
    public void giftMoney() {
        // Position 2 is the user with one earlier gift of 5.0.
        GiftMoneyActivity gifts = manage(2, R.id.money_info, GiftMoneyActivity.class);
        waitRows(gifts, R.id.ListView, 1);
        assertEquals("5.0天天币", text(row(gifts, R.id.ListView, 0), R.id.money));
        click(root(gifts), R.id.update);
        // update opens an AlertDialog with a custom view: text holds the amount and text2 the
        // remark, and its own yes button sends them.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        setText(dialog.getWindow().getDecorView(), R.id.text, "2");
        setText(dialog.getWindow().getDecorView(), R.id.text2, "活动奖励");
        click(dialog.getWindow().getDecorView(), R.id.yes);
        // The new gift is listed first, ahead of the earlier one.
        waitRows(gifts, R.id.ListView, 2);
        View made = row(gifts, R.id.ListView, 0);
        assertEquals("2.0天天币", text(made, R.id.money));
        assertEquals("张三", text(made, R.id.adapter_name));
        assertEquals("13900000001", text(made, R.id.adapter_phone));
        assertEquals("管理员", text(made, R.id.people));
        // The gift typed as 2 is stored as 200.0, and that stored amount is used to find its row.
        assertEquals("活动奖励", row("gifts", "money", "200.0").get("remark"));
        // the user's gift coins in the user list count the gift
        PersonnelRecordActivity users = open("用户管理", PersonnelRecordActivity.class);
        waitRows(users, R.id.ListView, 3);
        assertEquals("赠币:300", text(row(users, R.id.ListView, 2), R.id.z_money));
    }

    @Test
    public void giftAmountIsCheckedAndSentInCents() {
        GiftMoneyActivity gifts = manage(2, R.id.money_info, GiftMoneyActivity.class);
        waitRows(gifts, R.id.ListView, 1);
        // Taking the count first lets index `stored` point at the row added later.
        int stored = backend.rows("gifts").size();
        click(root(gifts), R.id.update);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        setText(dialog.getWindow().getDecorView(), R.id.text, ".");
        click(dialog.getWindow().getDecorView(), R.id.yes);
        // "." is refused with a toast, and the unchanged count shows nothing was stored.
        waitForToast("请输入正确的赠币金额！");
        assertEquals(stored, backend.rows("gifts").size());

        click(root(gifts), R.id.update);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        setText(dialog.getWindow().getDecorView(), R.id.text, "1.1");
        click(dialog.getWindow().getDecorView(), R.id.yes);
        waitRows(gifts, R.id.ListView, 2);
        assertEquals(stored + 1, backend.rows("gifts").size());
        assertEquals("1.1天天币", text(row(gifts, R.id.ListView, 0), R.id.money));
        // 1.1 × 100 = 110.0 in the new row, while the list shows it again as 1.1.
        assertEquals("110.0", backend.rows("gifts").get(stored).get("money"));
    }

    @Test
    public void monthCardsStopAndGive() {
        // Position 2 holds two month cards, with 会员卡 first.
        MineManagementActivity cards = manage(2, R.id.infor_mine, MineManagementActivity.class);
        waitRows(cards, R.id.ListView, 2);
        assertEquals("会员卡", text(row(cards, R.id.ListView, 0), R.id.name));
        click(row(cards, R.id.ListView, 0), R.id.stop);
        // Stopping needs the confirmation; after it the card leaves the list and its user_cards
        // row gets status "0".
        yes();
        waitRows(cards, R.id.ListView, 1);
        assertEquals("0", row("user_cards", "id", "1").get("status"));

        click(root(cards), R.id.give);
        // give opens the list of three cards that can be given; row 0 is the 30-day card.
        GiveMineActivity give = next(cards, GiveMineActivity.class);
        waitRows(give, R.id.ListView, 3);
        assertEquals("有效期：30天", text(row(give, R.id.ListView, 0), R.id.time));
        click(row(give, R.id.ListView, 0), R.id.chose);
        yes();
        // The gift is stored as a gifts row carrying card_id "1" and user_id "1".
        waitFor(() -> row("gifts", "card_id", "1") != null);
        assertEquals("1", row("gifts", "card_id", "1").get("user_id"));

        // the card given is now the user's: ￥30, 30 days from today
        MineManagementActivity again = launch(cards.getIntent(), MineManagementActivity.class);
        waitRows(again, R.id.ListView, 2);
        View card = row(again, R.id.ListView, 1);
        assertEquals("会员月卡", text(card, R.id.name));
        assertEquals("￥30", text(card, R.id.money));
        // The expected end date is computed here the same way: today plus 30 days, formatted as
        // yyyy-MM-dd.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 30);
        assertEquals("有效期到：" + new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()), text(card, R.id.time));

        // a user without cards given one is listed with it
        MineManagementActivity none = manage(1, R.id.infor_mine, MineManagementActivity.class);
        click(root(none), R.id.give);
        GiveMineActivity gift = next(none, GiveMineActivity.class);
        waitRows(gift, R.id.ListView, 3);
        click(row(gift, R.id.ListView, 1), R.id.chose);
        yes();
        // Giving to this user creates their first user_cards row.
        waitFor(() -> row("user_cards", "user_id", "2") != null);
        PersonnelRecordActivity users = open("用户管理", PersonnelRecordActivity.class);
        waitRows(users, R.id.ListView, 3);
        View li = row(users, R.id.ListView, 1);
        assertEquals(View.VISIBLE, li.findViewById(R.id.monthC).getVisibility());
        // With only a month card, monthC is shown and vip stays hidden.
        assertEquals(View.GONE, li.findViewById(R.id.vip).getVisibility()); // a month card only: no member badge
        click(li, R.id.monthC);
        // Pressing the month-card badge shows the card's name, 普通月卡, as a toast.
        assertEquals("普通月卡", ShadowToast.getTextOfLatestToast());
    }

    /** A card without price entries is offered without an amount. */
    @Test
    public void cardWithoutContentIsOfferedWithoutAmount() {
        signIn(ADMIN);
        // The give list is started directly with the id extra "3" rather than through manage.
        GiveMineActivity give = launch(new Intent(context(), GiveMineActivity.class).putExtra("id", "3"), GiveMineActivity.class);
        waitRows(give, R.id.ListView, 3);
        View empty = row(give, R.id.ListView, 2);
        assertEquals("空卡", text(empty, R.id.name));
        assertEquals("", text(empty, R.id.money));
    }

    @Test
    public void couponsStopAndGive() {
        // Position 2 holds two coupons; stopping row 1 sets status "0" on user_coupons row 2.
        CardManagementActivity coupons = manage(2, R.id.infor_card, CardManagementActivity.class);
        waitRows(coupons, R.id.ListView, 2);
        assertEquals("充电金额抵扣券", text(row(coupons, R.id.ListView, 0), R.id.name));
        click(row(coupons, R.id.ListView, 1), R.id.stop);
        yes();
        waitRows(coupons, R.id.ListView, 1);
        assertEquals("0", row("user_coupons", "id", "2").get("status"));

        click(root(coupons), R.id.give);
        // Giving a coupon goes through the approvals list, which already holds one approved entry.
        ApprovalCardListActivity approvals = next(coupons, ApprovalCardListActivity.class);
        waitRows(approvals, R.id.rechargeListView, 1);
        assertEquals("审批状态：已通过", text(row(approvals, R.id.rechargeListView, 0), R.id.discount));
        click(root(approvals), R.id.ll_iv);
        GiveCardActivity give = next(approvals, GiveCardActivity.class);
        waitRows(give, R.id.ListView, 2);
        click(row(give, R.id.ListView, 1), R.id.chose);
        // Choosing a coupon opens a dialog asking for a remark; confirming it files the request
        // and finishes GiveCardActivity.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        setText(dialog.getWindow().getDecorView(), R.id.text, "老用户回馈");
        click(dialog.getWindow().getDecorView(), R.id.yes);
        waitFor(give::isFinishing);
        // The filed request is found by its remark; result "审批中" shows it was filed for approval,
        // not given at once.
        Map<String, String> sent = row("coupon_approvals", "remarks", "老用户回馈");
        assertEquals("2", sent.get("card_id"));
        assertEquals("1", sent.get("user_id"));
        assertEquals("审批中", sent.get("result"));

        // the approval filed shows the coupon given and who gave it
        ApprovalCardListActivity filed = launch(approvals.getIntent(), ApprovalCardListActivity.class);
        waitRows(filed, R.id.rechargeListView, 2);
        View coupon = row(filed, R.id.rechargeListView, 0);
        assertEquals("2小时充电券由管理员赠送", text(coupon, R.id.name));
        assertEquals("2小时", text(coupon, R.id.money));
    }
}
