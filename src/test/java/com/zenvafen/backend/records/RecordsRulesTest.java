/*
 * Checks that refused requests change nothing. An account without the permission gets a toast and
 * screens that stay empty. A blank card name or an over-large refund is stopped before anything is
 * stored or any confirmation is shown. A login ended elsewhere sends the user to LoginActivity and
 * clears the saved md5 setting.
 */
package com.zenvafen.backend.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.CardManagementActivity;
import com.zenvafen.backend.activity.LoginActivity;
import com.zenvafen.backend.activity.NewCardCreatActivity;
import com.zenvafen.backend.activity.NewCardManagmentActivity;
import com.zenvafen.backend.activity.PayeeListActivity;
import com.zenvafen.backend.activity.RechargeRecordActivity;
import com.zenvafen.backend.activity.RefundActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules the records, users, cards and payees jobs rest on: permissions, checked fields, and a login ended elsewhere. */
public class RecordsRulesTest extends RecordsBase {

    @Test
    public void withoutPermissionNothingIsAsked() {
        // This account lacks the permission, so both screens are started straight from intents
        // rather than through back-end tiles.
        signIn("13800000003");
        CardManagementActivity coupons = launch(new Intent(context(), CardManagementActivity.class)
                .putExtra("id", "1"), CardManagementActivity.class);
        waitForToast("没有该功能的权限！");
        assertEquals(-1, rows(coupons, R.id.ListView));

        RefundActivity refund = launch(new Intent(context(), RefundActivity.class)
                .putExtra("id", "1").putExtra("user_id", "1"), RefundActivity.class);
        waitForToast("没有该功能的权限！");
        // An empty money field shows that the refund details were never loaded.
        assertEquals("", text(root(refund), R.id.money));
    }

    @Test
    public void checkedFieldsAreRefused() {
        NewCardManagmentActivity cards = open("赠券管理", NewCardManagmentActivity.class);
        click(root(cards), R.id.ll_iv);
        NewCardCreatActivity create = next(cards, NewCardCreatActivity.class);
        // The row count is taken before the submit, so an equal count afterwards proves the
        // refused card was not stored.
        int stored = backend.rows("qcards").size();
        click(root(create), R.id.yes);
        waitForToast("请输入卡片名称后再进行提交！");
        assertEquals(stored, backend.rows("qcards").size());

        RechargeRecordActivity list = open("充值记录", RechargeRecordActivity.class);
        waitRows(list, R.id.rechargeListView, 2);
        click(row(list, R.id.rechargeListView, 1), R.id.adapter_management2);
        RefundActivity refund = next(list, RefundActivity.class);
        waitFor(() -> "30.0".equals(text(root(refund), R.id.money)));
        // 30.01 is one hundredth over the 30.0 recharge; the null latest dialog shows the check
        // fires before any confirmation is built.
        setText(root(refund), R.id.price, "30.01");
        click(root(refund), R.id.update);
        waitForToast("退款金额不正确");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loginEndedElsewhereReturnsToLogin() {
        PayeeListActivity payees = open("收款信息", PayeeListActivity.class);
        backend.secretFor(ADMIN);
        click(root(payees), R.id.search);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still read the same start.
        waitFor(() -> shadowOf(payees).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(payees).getNextStartedActivity().getComponent().getClassName());
        // The md5 setting is read with the default "x", so an empty result means the value was
        // cleared rather than never written.
        assertEquals("", context().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("md5", "x"));
    }
}
