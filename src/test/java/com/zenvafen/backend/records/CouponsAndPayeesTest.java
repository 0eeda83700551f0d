/*
 * Drives the admin coupon screens opened from the 赠券管理 tile: creating, editing and stopping
 * coupons, approving a pending gift and reading the gift log. It also searches the payee list from
 * 收款信息 and deletes a payee. Coupon amounts are typed in 元 and stored in hundredths, so a typed 3
 * is checked as 300.0. Besides the screens, most checks read the backend's qcards, ticket_sends
 * and payees rows. twiceResumed and settle set up two pending loads of the same list and wait for
 * both answers.
 */
package com.zenvafen.backend.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.CardManagementActivity;
import com.zenvafen.backend.activity.NewCardApprovalListActivity;
import com.zenvafen.backend.activity.NewCardCreatActivity;
import com.zenvafen.backend.activity.NewCardGiveListActivity;
import com.zenvafen.backend.activity.NewCardInfoActivity;
import com.zenvafen.backend.activity.NewCardManagmentActivity;
import com.zenvafen.backend.activity.PayeeListActivity;
import com.zenvafen.backend.activity.PersonnelRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Coupons: create, edit, stop, approve a gift, the gift log; payees: list, search, delete. */
public class CouponsAndPayeesTest extends RecordsBase {

    @Test
    public void createEditAndStopCoupons() {
        NewCardManagmentActivity cards = open("赠券管理", NewCardManagmentActivity.class);
        waitRows(cards, R.id.chargeListView, 2);
        // Row 1 is the 5元 coupon with id 1, which the edit steps below change.
        assertEquals("5元", text(row(cards, R.id.chargeListView, 1), R.id.money));

        click(root(cards), R.id.ll_iv);
        NewCardCreatActivity create = next(cards, NewCardCreatActivity.class);
        ((RadioButton) create.findViewById(R.id.time1)).setChecked(true);
        setText(root(create), R.id.name, "周末券");
        setText(root(create), R.id.price, "3");
        setText(root(create), R.id.edit2, "7");
        setText(root(create), R.id.remark, "周末使用");
        click(root(create), R.id.yes);
        // The create screen finishing is the sign that the save went through, so the new row is
        // read only after that.
        waitFor(create::isFinishing);
        Map<String, String> made = row("qcards", "description", "周末券");
        // Price 3 is stored as 3 × 100 = 300.0, and the time1 choice is stored as card_type 5.
        assertEquals("300.0", made.get("money"));
        assertEquals("5", made.get("card_type"));

        click(row(cards, R.id.chargeListView, 1), R.id.edit);
        NewCardInfoActivity edit = next(cards, NewCardInfoActivity.class);
        waitFor(() -> "新用户5元券".equals(text(root(edit), R.id.name)));
        // The stored 500 is shown divided by 100, as 5.0.
        assertEquals("5.0", text(root(edit), R.id.price));
        setText(root(edit), R.id.price, "10");
        // Counted before saving, to show that the save updates in place instead of adding a row.
        int stored = backend.rows("qcards").size();
        click(root(edit), R.id.yes);
        waitFor(edit::isFinishing);
        // The new price 10 is stored on the same id as 10 × 100 = 1000.0.
        assertEquals("1000.0", row("qcards", "id", "1").get("money"));
        assertEquals(stored, backend.rows("qcards").size());

        click(row(cards, R.id.chargeListView, 0), R.id.stop);
        yes();
        // Stopping the coupon listed first sets enable to 2 on row id 2.
        waitFor(() -> "2".equals(row("qcards", "id", "2").get("enable")));
        waitFor(() -> !"夜间2小时券".equals(text(row(cards, R.id.chargeListView, 0), R.id.name)));
        // Stopped coupons are not listed, so one fewer row shows than qcards holds.
        assertEquals(stored - 1, rows(cards, R.id.chargeListView));
    }

    @Test
    public void timeCouponOpensInItsDetail() {
        NewCardManagmentActivity cards = open("赠券管理", NewCardManagmentActivity.class);
        click(root(cards), R.id.ll_iv);
        NewCardCreatActivity create = next(cards, NewCardCreatActivity.class);
        ((RadioButton) create.findViewById(R.id.time2)).setChecked(true);
        setText(root(create), R.id.name, "夜骑券");
        // With time2 chosen, edit1 holds hours, which the list shows as 3小时.
        setText(root(create), R.id.edit1, "3");
        setText(root(create), R.id.edit2, "10");
        setText(root(create), R.id.remark, "夜间使用");
        click(root(create), R.id.yes);
        waitFor(create::isFinishing);

        // A new list screen built from the same intent loads the coupon just created, which is
        // listed first.
        NewCardManagmentActivity list = launch(cards.getIntent(), NewCardManagmentActivity.class);
        waitRows(list, R.id.chargeListView, 3);
        View made = row(list, R.id.chargeListView, 0);
        assertEquals("3小时", text(made, R.id.money));
        click(made, R.id.edit);
        NewCardInfoActivity info = next(list, NewCardInfoActivity.class);
        waitFor(() -> "夜骑券".equals(text(root(info), R.id.name)));
        assertEquals("3", text(root(info), R.id.edit1));
        // The detail reopens with the time kind still selected.
        assertTrue(((RadioButton) info.findViewById(R.id.time2)).isChecked());
    }

    @Test
    public void typedAmountsAndHoursAreChecked() {
        NewCardManagmentActivity cards = open("赠券管理", NewCardManagmentActivity.class);
        waitRows(cards, R.id.chargeListView, 2);
        click(root(cards), R.id.ll_iv);
        NewCardCreatActivity create = next(cards, NewCardCreatActivity.class);
        int stored = backend.rows("qcards").size();
        setText(root(create), R.id.name, "夜骑券");
        setText(root(create), R.id.edit2, "10");
        setText(root(create), R.id.remark, "夜间使用");
        ((RadioButton) create.findViewById(R.id.time2)).setChecked(true);
        // Whitespace counts as no time at all.
        setText(root(create), R.id.edit1, "  ");
        click(root(create), R.id.yes);
        waitForToast("请输入时间后再提交！");
        ((RadioButton) create.findViewById(R.id.time1)).setChecked(true);
        // A lone dot is not an amount.
        setText(root(create), R.id.price, ".");
        click(root(create), R.id.yes);
        waitForToast("请输入正确的金额！");
        // Neither refused submit added a row.
        assertEquals(stored, backend.rows("qcards").size());

        click(row(cards, R.id.chargeListView, 1), R.id.edit);
        NewCardInfoActivity edit = next(cards, NewCardInfoActivity.class);
        waitFor(() -> "新用户5元券".equals(text(root(edit), R.id.name)));
        // Toasts are reset so that waitForToast cannot pass on the same message shown earlier.
        ShadowToast.reset();
        setText(root(edit), R.id.price, ".");
        click(root(edit), R.id.yes);
        waitForToast("请输入正确的金额！");
        ShadowToast.reset();
        ((RadioButton) edit.findViewById(R.id.time2)).setChecked(true);
        setText(root(edit), R.id.edit1, " ");
        click(root(edit), R.id.yes);
        waitForToast("请输入时间后再提交！");
        // The stored value is still the raw 500, because neither refused edit saved.
        assertEquals("500", row("qcards", "id", "1").get("money"));
        ((RadioButton) edit.findViewById(R.id.time1)).setChecked(true);
        // A trailing space is accepted, and 0.5 is stored as 0.5 × 100 = 50.0.
        setText(root(edit), R.id.price, "0.5 ");
        click(root(edit), R.id.yes);
        waitFor(edit::isFinishing);
        assertEquals("50.0", row("qcards", "id", "1").get("money"));
    }

    @Test
    public void aReloadWhileOneIsPendingListsEachRowOnce() {
        ActivityController<NewCardManagmentActivity> cards = twiceResumed(NewCardManagmentActivity.class, tile(signIn(ADMIN), "赠券管理"));
        waitRows(cards.get(), R.id.chargeListView, 2);
        // Even after the second answer has had time to arrive, each row is listed only once.
        settle();
        assertEquals(2, rows(cards.get(), R.id.chargeListView));

        click(root(cards.get()), R.id.approval);
        // The started intent is taken from the shadow, so the approval screen can be built through
        // twiceResumed instead of next().
        Intent pending = shadowOf(cards.get()).getNextStartedActivity();
        ActivityController<NewCardApprovalListActivity> approvals = twiceResumed(NewCardApprovalListActivity.class, pending);
        waitRows(approvals.get(), R.id.chargeListView, 1);
        settle();
        assertEquals(1, rows(approvals.get(), R.id.chargeListView));
    }

    /** Starts the screen, then pauses and resumes it while the backend holds its answers: two loads on their way together. */
    private static <T extends android.app.Activity> ActivityController<T> twiceResumed(Class<T> type, Intent intent) {
        // setup, pause and resume all run while this thread holds the backend's monitor, which is
        // released only on return, once both loads have been sent.
        synchronized (backend) {
            return Robolectric.buildActivity(type, intent).setup().pause().resume();
        }
    }

    /** Lets the answers still on their way arrive. */
    private static void settle() {
        // The condition turns true only after a second has passed, so waitFor waits that long.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void approveAGiftAndSeeTheLog() {
        NewCardManagmentActivity cards = open("赠券管理", NewCardManagmentActivity.class);
        click(root(cards), R.id.approval);
        NewCardApprovalListActivity approvals = next(cards, NewCardApprovalListActivity.class);
        waitRows(approvals, R.id.chargeListView, 1);
        View pending = row(approvals, R.id.chargeListView, 0);
        assertEquals("由管理员赠给张三", text(pending, R.id.text7));
        // text9 approves the gift and yes confirms it; afterwards the list is empty and the gift's
        // status is 1.
        click(pending, R.id.text9);
        yes();
        waitRows(approvals, R.id.chargeListView, 0);
        assertEquals("1", row("ticket_sends", "id", "1").get("status"));
        // the approved coupon is among 张三's coupons
        PersonnelRecordActivity users = open("用户管理", PersonnelRecordActivity.class);
        waitRows(users, R.id.ListView, 3);
        // The third user's management button opens a popup, and its infor_card entry lists that
        // user's coupons.
        click(row(users, R.id.ListView, 2), R.id.adapter_management);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.infor_card);
        CardManagementActivity coupons = next(users, CardManagementActivity.class);
        waitRows(coupons, R.id.ListView, 3);
        assertEquals("新用户5元券", text(row(coupons, R.id.ListView, 2), R.id.discount));
        // The money cell begins with the amount, 5, followed by a line break.
        assertTrue(text(row(coupons, R.id.ListView, 2), R.id.money).startsWith("5\n"));

        // The coupon screen is still alive behind the others, so its give button opens the gift
        // log.
        click(root(cards), R.id.give);
        NewCardGiveListActivity log = next(cards, NewCardGiveListActivity.class);
        waitRows(log, R.id.chargeListView, 2);
        assertEquals("2小时", text(row(log, R.id.chargeListView, 0), R.id.money));
    }

    @Test
    public void payeesSearchAndDelete() {
        PayeeListActivity payees = open("收款信息", PayeeListActivity.class);
        int all = backend.rows("payees").size();
        // Searching with an empty box lists every payee the backend holds.
        click(root(payees), R.id.search);
        waitRows(payees, R.id.listView, all);
        setText(root(payees), R.id.search_text, "翠湖");
        click(root(payees), R.id.search);
        waitRows(payees, R.id.listView, 1);
        View payee = row(payees, R.id.listView, 0);
        assertEquals("钱收款", text(payee, R.id.name));
        assertEquals("建设银行", text(payee, R.id.bank));

        click(payee, R.id.del);
        yes();
        waitRows(payees, R.id.listView, 0);
        assertEquals(all - 1, backend.rows("payees").size());
        // Deleting the 翠湖 match removed the payee with payee_id 2.
        assertNull(row("payees", "payee_id", "2"));
    }
}
