/*
 * Drives the property user's fee screens, opened through the 費用 tile by open(), and checks both
 * what they show and the pay_orders rows the backend holds. The fee list is filtered by its status
 * spinner and paged; a paid row leads to its order page, and an unpaid row, reached through
 * openUnpaidFee, leads to the pay screen. Payment is tried with Alipay and with WeChat, whose
 * answer the test hands to WXPayEntryActivity itself. Before each test the pay screen's static
 * click time is zeroed.
 */
package com.zenvafen.backend.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.WYPayActivity;
import com.zenvafen.backend.activity.WYPayInfoActivity;
import com.zenvafen.backend.activity.WYPayWZActivity;
import com.zenvafen.backend.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Fees the property pays; a payment is asked for and never completes here, so nothing is paid. */
public class PayTest extends PropertyBase {

    /** The 30 s between two pay clicks is kept for the whole process; each test starts a new app. */
    @Before
    public void noEarlierPayClick() throws Exception {
        java.lang.reflect.Field last = WYPayWZActivity.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is static, so setLong takes a null receiver; zero puts any earlier pay click
        // far enough back that the first click of a test is not refused.
        last.setLong(null, 0L);
    }

    @Test
    public void paidFeeShowsItsOrder() {
        WYPayActivity fees = open("费用缴纳", WYPayActivity.class);
        waitRows(fees, R.id.chargeListView, 2);
        Spinner status = fees.findViewById(R.id.spinner);
        // The status entries arrive after the screen opens, and index 2 exists only once all three
        // are there.
        waitFor(() -> status.getAdapter() != null && status.getAdapter().getCount() == 3);
        status.setSelection(2);
        // Idling runs whatever the selection change posted to the main thread, so the search reads
        // the new status.
        shadowOf(Looper.getMainLooper()).idle();
        click(root(fees), R.id.search);
        waitRows(fees, R.id.chargeListView, 1);
        View paid = row(fees, R.id.chargeListView, 0);
        assertEquals("80.0元", text(paid, R.id.text6));
        assertEquals("查看订单", text(paid, R.id.text9));
        click(paid, R.id.text9);
        WYPayInfoActivity order = next(fees, WYPayInfoActivity.class);
        waitFor(() -> "W20240401001".equals(text(order, R.id.text5)));
        assertEquals("微信支付", text(order, R.id.text4));
    }

    /** A search run from a later page starts again at the first page. */
    @Test
    public void searchFromALaterPageShowsTheFirstPage() {
        WYPayActivity fees = open("费用缴纳", WYPayActivity.class);
        waitRows(fees, R.id.chargeListView, 2);
        click(root(fees), R.id.down);
        waitRows(fees, R.id.chargeListView, 0);
        // Both fees fit on the first page, so the later page is empty; two rows after the search
        // show that the page index went back to the start.
        click(root(fees), R.id.search);
        waitRows(fees, R.id.chargeListView, 2);
    }

    @Test
    public void alipayAnswersNotPaid() {
        WYPayWZActivity pay = openUnpaidFee();
        click(root(pay), R.id.iv_ali_pay);
        click(root(pay), R.id.pay);
        waitForToast("支付失败");
        // A second click within the throttle window is refused at once, so the toast is read
        // without waiting.
        click(root(pay), R.id.pay);
        assertEquals("请不要连续点击支付", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.rows("pay_orders").size());
        Map<String, String> order = backend.rows("pay_orders").get(0);
        // The amount is stored in hundredths: the 120.5元 shown on the pay screen is kept as 120.5
        // × 100 = 12050.
        assertEquals("12050", order.get("money"));
        // lease_order_id is filled in after the row is created, so the row is looked up again on
        // each poll.
        waitFor(() -> "1".equals(row("pay_orders", "order_id", order.get("order_id")).get("lease_order_id")));
        assertEquals("未支付", row("pay_orders", "order_id", order.get("order_id")).get("status"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void wechatOrderIsCheckedAndNotPaid() {
        WYPayWZActivity pay = openUnpaidFee();
        click(root(pay), R.id.pay);
        waitFor(() -> row("pay_orders", "lease_order_id", "1") != null);
        assertEquals("微信支付", row("pay_orders", "lease_order_id", "1").get("paytype"));

        // no WeChat app here to start the entry screen and answer it: the test does both, as WeChat would
        WXPayEntryActivity result = launch(new Intent(context(), WXPayEntryActivity.class), WXPayEntryActivity.class);
        PayResp resp = new PayResp();
        resp.errCode = 0;
        // errCode 0 is the WeChat SDK's success code, yet 支付失败 is expected, because the order the
        // screen checks is still unpaid.
        result.onResp(resp);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("支付失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(pay.isFinishing());
    }

    private static WYPayWZActivity openUnpaidFee() {
        WYPayActivity fees = open("费用缴纳", WYPayActivity.class);
        waitRows(fees, R.id.chargeListView, 2);
        View unpaid = row(fees, R.id.chargeListView, 1);
        assertEquals("去缴纳", text(unpaid, R.id.text9));
        click(unpaid, R.id.text9);
        WYPayWZActivity pay = next(fees, WYPayWZActivity.class);
        waitFor(() -> "120.5元".equals(text(pay, R.id.money)));
        // Clears the toasts shown while loading, so the pay tests' toast checks only see what the
        // pay actions produced.
        ShadowToast.reset();
        return pay;
    }
}
