/*
 * Checks the division screens reached from the admin's back-end tile. It covers the listed schemes
 * and one scheme's payout records, and a new scheme whose community and payee are picked on other
 * screens and whose begin day is set in a date dialog. It also covers a scheme made from a
 * community page and edits to stored schemes. Results are checked on screen and in the stored
 * proportion rows looked up by porproty_id. The community search that matches nothing is tested on
 * its own screen, launched directly with an intent after signing in.
 */
package com.zenvafen.backend.equipment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.DivisionManagementActivity;
import com.zenvafen.backend.activity.DivisionRecordActivity;
import com.zenvafen.backend.activity.DivisionSchemeCommunityActivity;
import com.zenvafen.backend.activity.PayeeListCommunityActivity;
import com.zenvafen.backend.activity.ReAddGetCommunityActivity;
import com.zenvafen.backend.activity.ReDivisionSchemeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Division management: schemes, payouts, a new scheme, a modified one. */
public class DivisionTest extends EquipmentBase {

    @Test
    public void schemesAndTheirPayouts() {
        DivisionManagementActivity a = open("分成管理", DivisionManagementActivity.class);
        waitFor(() -> count(a, R.id.ListView) == 3);
        View first = row(a, R.id.ListView, 1);
        assertEquals("西湖花园", text(first, R.id.title));
        assertEquals("实收金额分成20%", text(first, R.id.fc));
        assertEquals("私户银行(月结)", text(first, R.id.fs));
        // Row 0's monthly-card figure is a fixed amount rather than a percentage, the case the
        // last test edits.
        assertEquals("月卡平台抽成12.5元", text(row(a, R.id.ListView, 0), R.id.cc));

        click(first, R.id.info);
        DivisionRecordActivity record = next(a, DivisionRecordActivity.class);
        waitFor(() -> count(record, R.id.ListView) == 2);
        assertEquals("转账中", text(row(record, R.id.ListView, 0), R.id.stutas));
    }

    @Test
    public void newSchemeForAChosenCommunityAndPayee() {
        DivisionManagementActivity a = open("分成管理", DivisionManagementActivity.class);
        click(a.getWindow().getDecorView(), R.id.newDivision);
        // The scheme screen is built through a controller from the intent the click started,
        // rather than with next, so the test can pause and resume it later.
        ActivityController<ReDivisionSchemeActivity> c = Robolectric.buildActivity(ReDivisionSchemeActivity.class,
                shadowOf(a).getNextStartedActivity()).setup();
        ReDivisionSchemeActivity scheme = c.get();

        click(scheme.getWindow().getDecorView(), R.id.update);
        // Saving before any community is chosen is refused.
        waitForToast("请先选择社区！");

        click(scheme.getWindow().getDecorView(), R.id.select);
        ReAddGetCommunityActivity pick = next(scheme, ReAddGetCommunityActivity.class);
        // the search follows the list the screen opens with, as a user's does
        waitFor(() -> count(pick, R.id.listView) > 1);
        ((EditText) pick.findViewById(R.id.search_text)).setText("翠苑");
        click(pick.getWindow().getDecorView(), R.id.search);
        waitFor(() -> count(pick, R.id.listView) == 1);
        click(row(pick, R.id.listView, 0), R.id.select);

        click(scheme.getWindow().getDecorView(), R.id.select4);
        PayeeListCommunityActivity payees = next(scheme, PayeeListCommunityActivity.class);
        ((EditText) payees.findViewById(R.id.search_text)).setText("赵收款");
        click(payees.getWindow().getDecorView(), R.id.search);
        waitFor(() -> count(payees, R.id.listView) > 0);
        click(row(payees, R.id.listView, 0), R.id.set);
        // The chosen community and payee show on the scheme screen only once it passes through
        // pause and resume, as when the user comes back from the pick screens.
        c.pause().resume();
        assertEquals("翠苑小区", text(scheme.getWindow().getDecorView(), R.id.Cname));
        assertEquals("赵收款", text(scheme.getWindow().getDecorView(), R.id.Sname));

        click(scheme.getWindow().getDecorView(), R.id.Rtime);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so month 5 is written as 06 in the field.
        date.updateDate(2024, 5, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-06-01", text(scheme.getWindow().getDecorView(), R.id.time));
        // After clicking price2_1, the 15 typed in fcPrice2 is what comes back as
        // funds_proportion, with funds_divide_type 1.
        click(scheme.getWindow().getDecorView(), R.id.price2_1);
        ((EditText) scheme.findViewById(R.id.fcPrice2)).setText("15");
        click(scheme.getWindow().getDecorView(), R.id.update);

        waitForToast("创建成功");
        // Schemes 501 and 502 are the ones the last two tests edit, so the new one is expected
        // under porproty_id 503, and community_id 502 is the community picked by searching 翠苑.
        Map<String, String> stored = row("proportion", "porproty_id", "503");
        assertEquals("502", stored.get("community_id"));
        assertEquals("15", stored.get("funds_proportion"));
        assertEquals("1", stored.get("funds_divide_type"));
        assertEquals("2024-06-01", stored.get("balance_begin"));
        // The payee id is read from the payees table by name, so the check does not hang on a
        // fixed id for 赵收款.
        assertEquals(row("payees", "payee_name", "赵收款").get("payee_id"), stored.get("payee_id"));

        // the scheme list shows the new scheme under its community and payee, and finds it by the payee
        DivisionManagementActivity list = open("分成管理", DivisionManagementActivity.class);
        click(list.getWindow().getDecorView(), R.id.ll_edit);
        // This list's filter is a popup window, so it is reached through the application's latest
        // popup rather than a fragment.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) filter.findViewById(R.id.search_community)).setText("赵收款");
        click(filter, R.id.update);
        waitFor(() -> count(list, R.id.ListView) == 2);
        assertEquals("翠苑小区", text(row(list, R.id.ListView, 0), R.id.title));
        assertEquals("赵收款", text(row(list, R.id.ListView, 0), R.id.name));
        // Only the first four characters are compared, so a bracketed suffix like the one on the
        // listed scheme in the first test is not checked here.
        assertEquals("私户银行", text(row(list, R.id.ListView, 0), R.id.fs).substring(0, 4));
    }

    @Test
    public void communitySearchMatchingNothingClearsEarlierRows() {
        signIn(ADMIN);
        ReAddGetCommunityActivity pick = launch(new Intent(context(), ReAddGetCommunityActivity.class)
                .putExtra("flag", "D"), ReAddGetCommunityActivity.class);
        waitFor(() -> count(pick, R.id.listView) > 1);
        ((EditText) pick.findViewById(R.id.search_text)).setText("无此小区");
        click(pick.getWindow().getDecorView(), R.id.search);
        waitForToast("没有查询到数据");
        // count reads the adapter, so zero here means the rows from the first load were removed,
        // not only that the toast appeared.
        assertEquals(0, count(pick, R.id.listView));
    }

    @Test
    public void schemeMadeOnACommunityPageIsListed() {
        signIn(ADMIN);
        DivisionSchemeCommunityActivity made = launch(new Intent(context(), DivisionSchemeCommunityActivity.class)
                .putExtra("flag", "new").putExtra("fid", "11").putExtra("Cid", "11"), DivisionSchemeCommunityActivity.class);
        ((EditText) made.findViewById(R.id.fcPrice1)).setText("20");
        click(made.getWindow().getDecorView(), R.id.update);
        // Saving finishes the community page; the test waits for that before reopening the list.
        waitFor(made::isFinishing);

        DivisionManagementActivity a = open("分成管理", DivisionManagementActivity.class);
        // The list grows from three schemes to four, and the new scheme is on top.
        waitFor(() -> count(a, R.id.ListView) == 4);
        // The 20 typed in fcPrice1 shows as a 20% monthly-card share.
        assertEquals("月卡平台分成20%", text(row(a, R.id.ListView, 0), R.id.cc));
        assertEquals("春晖小区", text(row(a, R.id.ListView, 0), R.id.title));
    }

    @Test
    public void modifiedSchemeIsStored() {
        DivisionManagementActivity a = open("分成管理", DivisionManagementActivity.class);
        waitFor(() -> count(a, R.id.ListView) == 3);
        click(row(a, R.id.ListView, 1), R.id.modify);
        ReDivisionSchemeActivity scheme = next(a, ReDivisionSchemeActivity.class);
        // The form opens filled from the stored scheme: 10 is scheme 501's current monthly
        // proportion.
        assertEquals("10", ((EditText) scheme.findViewById(R.id.fcPrice1)).getText().toString());
        ((EditText) scheme.findViewById(R.id.fcPrice1)).setText("12");
        click(scheme.getWindow().getDecorView(), R.id.update);

        waitForToast("修改成功");
        assertEquals("12", row("proportion", "porproty_id", "501").get("month_proportion"));
    }

    @Test
    public void commissionWithCentsIsStoredInWholeCents() {
        DivisionManagementActivity a = open("分成管理", DivisionManagementActivity.class);
        waitFor(() -> count(a, R.id.ListView) == 3);
        click(row(a, R.id.ListView, 0), R.id.modify);
        ReDivisionSchemeActivity scheme = next(a, ReDivisionSchemeActivity.class);
        ((EditText) scheme.findViewById(R.id.fcPrice1)).setText("19.99");
        click(scheme.getWindow().getDecorView(), R.id.update);

        waitForToast("修改成功");
        // Row 0 is scheme 502, whose monthly-card figure is a fixed cut, so fcPrice1 lands in
        // month_commission: 19.99 times 100 is 1999, and the stored text keeps the .0 of a
        // floating-point value.
        assertEquals("1999.0", row("proportion", "porproty_id", "502").get("month_commission"));
    }
}
