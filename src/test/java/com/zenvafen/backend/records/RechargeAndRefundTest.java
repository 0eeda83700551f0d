/*
 * Drives the recharge list, its detail screen, the refund form and the refund list as a signed-in
 * admin would. Each test opens a screen through open(), presses buttons inside list rows, and uses
 * next() to get the activity that the press started. Forms are filled with setText and sent
 * through the confirmation dialog with yes(). Results are then read back from the backend with
 * row(table, column, value). Amounts appear in yuan on screen; the stored original amount is a
 * hundred times larger.
 */
package com.zenvafen.backend.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.RechargeRecordActivity;
import com.zenvafen.backend.activity.RechargeRecordInforActivity;
import com.zenvafen.backend.activity.RefundActivity;
import com.zenvafen.backend.activity.RefundRecordActivity;
import com.zenvafen.backend.activity.RefundRecordInforActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Recharge records, their detail and the refund of a recharge; refund records and detail. */
public class RechargeAndRefundTest extends RecordsBase {

    @Test
    public void rechargeDetailAndRefund() {
        // Row 1 of the two-row recharge list is the ￥30 recharge that every later step of this
        // test works on.
        RechargeRecordActivity list = open("充值记录", RechargeRecordActivity.class);
        waitRows(list, R.id.rechargeListView, 2);
        View first = row(list, R.id.rechargeListView, 1);
        assertEquals("￥30", text(first, R.id.adapter_text));

        // The detail button and the refund button sit in the same row, so `first` is reused for
        // both presses; each started activity is taken from `list`.
        click(first, R.id.adapter_infor);
        RechargeRecordInforActivity detail = next(list, RechargeRecordInforActivity.class);
        waitFor(() -> "￥30".equals(text(root(detail), R.id.infor_text)));
        assertEquals("微信支付", text(root(detail), R.id.paytype));

        // On the refund form the recharge amount shows as "30.0", not as "￥30" like the list row,
        // so the wait matches that form.
        click(first, R.id.adapter_management2);
        RefundActivity refund = next(list, RefundActivity.class);
        waitFor(() -> "30.0".equals(text(root(refund), R.id.money)));
        assertEquals("￥12.0", text(root(refund), R.id.infor_text)); // the user's balance
        // refund1 starts out selected, so the refund below is sent with that choice unless another
        // option is pressed.
        assertTrue(refund.findViewById(R.id.refund1).isSelected());
        setText(root(refund), R.id.price, "."); // an amount half typed is refused, not a crash
        click(root(refund), R.id.update);
        // The refused amount never reaches a confirmation dialog, so yes() is called only after a
        // valid amount is typed.
        waitForToast("退款金额不正确");
        setText(root(refund), R.id.price, "10");
        setText(root(refund), R.id.remark, "用户申请");
        click(root(refund), R.id.update);
        // yes() first runs pending main-looper work so the confirm dialog exists, then presses its
        // positive button; without it nothing is sent and the form never finishes.
        yes();
        waitFor(refund::isFinishing);
        // The refund is found by its remark; old_money "3000" is the ￥30 recharge times 100, while
        // money is stored as the typed "10".
        Map<String, String> stored = row("refunds", "remark", "用户申请");
        assertEquals("10", stored.get("money"));
        assertEquals("1", stored.get("user_id"));
        assertEquals("3000", stored.get("old_money"));
        // refunded so far: the seeded 10 and this 10
        click(first, R.id.adapter_management2);
        RefundActivity again = next(list, RefundActivity.class);
        // toMoney holds the total refunded so far: 10 + 10 = 20.0.
        waitFor(() -> "20.0".equals(text(root(again), R.id.toMoney)));

        // the refund in 退款记录 (this month's) and its detail, in yuan
        RefundRecordActivity refunds = open("退款记录", RefundRecordActivity.class);
        waitRows(refunds, R.id.refundListView, 2);
        click(root(refunds), R.id.ll_edit);
        // Here the filter is a PopupWindow, so its view comes from Robolectric's latest popup
        // window; the recharge and user screens use a dialog fragment instead.
        View filter = shadowOf(refunds.getApplication()).getLatestPopupWindow().getContentView();
        click(filter, R.id.month);
        click(filter, R.id.update);
        // After the month filter, the only row left is the refund made above, still in the 退款中
        // state.
        waitRows(refunds, R.id.refundListView, 1);
        View made = row(refunds, R.id.refundListView, 0);
        assertEquals("张三", text(made, R.id.adapter_name));
        assertEquals("￥10", text(made, R.id.adapter_text));
        assertEquals("退款中", text(made, R.id.adapter_community));
        click(made, R.id.adapter_infor);
        RefundRecordInforActivity info = next(refunds, RefundRecordInforActivity.class);
        waitFor(() -> "￥10".equals(text(root(info), R.id.infor_text)));
        assertEquals("张三", text(root(info), R.id.infor_name));
        assertEquals("R20240420001", text(root(info), R.id.orderId));
    }

    @Test
    public void memberRefundDetailNamesItsType() {
        RechargeRecordActivity list = open("充值记录", RechargeRecordActivity.class);
        waitRows(list, R.id.rechargeListView, 2);
        // Row 0 is the other recharge; its refund form shows a vip value of 45.0.
        click(row(list, R.id.rechargeListView, 0), R.id.adapter_management2);
        RefundActivity refund = next(list, RefundActivity.class);
        waitFor(() -> "45.0".equals(text(root(refund), R.id.vip)));
        // refund3 replaces the default refund1 choice; the detail later reports this choice as
        // 类型1.
        click(root(refund), R.id.refund3);
        setText(root(refund), R.id.price, "5");
        click(root(refund), R.id.update);
        yes();
        waitFor(refund::isFinishing);

        RefundRecordActivity refunds = open("退款记录", RefundRecordActivity.class);
        waitRows(refunds, R.id.refundListView, 2);
        // The refund just made is listed at position 0, ahead of the earlier one.
        click(row(refunds, R.id.refundListView, 0), R.id.adapter_infor);
        RefundRecordInforActivity info = next(refunds, RefundRecordInforActivity.class);
        waitFor(() -> "￥5".equals(text(root(info), R.id.infor_text)));
        assertEquals("类型1", text(root(info), R.id.type));
    }

    @Test
    public void filterOpenWhileTheScreenTurnsStillFilters() {
        // The controller is kept so the same screen can be recreated; setup() takes the activity
        // through create, start and resume.
        ActivityController<RechargeRecordActivity> c = Robolectric.buildActivity(RechargeRecordActivity.class,
                tile(signIn(ADMIN), "充值记录")).setup();
        waitRows(c.get(), R.id.rechargeListView, 2);
        click(root(c.get()), R.id.ll_edit);
        // Idling the main looper lets the filter fragment commit before recreation, so there is
        // state to restore.
        shadowOf(Looper.getMainLooper()).idle();
        // the device turns: the screen and its open filter are made again from their saved state
        c.recreate();
        // After recreate() the controller holds a new instance, and the later waits and clicks all
        // go to it.
        RechargeRecordActivity a = c.get();
        waitRows(a, R.id.rechargeListView, 2);
        // The filter is found again by its fragment tag in the recreated activity, which shows it
        // was restored rather than lost.
        View filter = dialogFragment(a, "CustomDialogFragment");
        setText(filter, R.id.search_text, "张三");
        click(filter, R.id.update);
        waitRows(a, R.id.rechargeListView, 1);
        // Searching 张三 leaves one row, the ￥30 recharge.
        assertEquals("￥30", text(row(a, R.id.rechargeListView, 0), R.id.adapter_text));
    }

    @Test
    public void refundRecordAndDetail() {
        RefundRecordActivity list = open("退款记录", RefundRecordActivity.class);
        // This test makes no refund, so the list shows only the refund that exists before the test
        // runs.
        waitRows(list, R.id.refundListView, 1);
        View refund = row(list, R.id.refundListView, 0);
        assertEquals("已退款", text(refund, R.id.adapter_community));
        assertEquals("￥10", text(refund, R.id.adapter_text));

        click(refund, R.id.adapter_infor);
        RefundRecordInforActivity detail = next(list, RefundRecordInforActivity.class);
        waitFor(() -> "￥10".equals(text(root(detail), R.id.infor_text)));
        // The detail screen shows the refund's cause, 用户申请.
        assertEquals("用户申请", text(root(detail), R.id.cause));
    }
}
