/*
 * Covers the money side of community 11, 春晖小区: creating and editing its billing schemes from the
 * detail page, setting a scheme on a device, a division scheme with a payee picked from a list,
 * and creating company and person payees. Screens that wait on a child screen's choice are built
 * with Robolectric ActivityControllers, so a pause and resume can be forced once the child has
 * returned. Each flow ends by reading the stored row back from fee_scheme, equipment, proportion
 * or payees and comparing it with what was typed or shown.
 */
package com.zenvafen.backend.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.BillingSchemeCommunityActivity;
import com.zenvafen.backend.activity.CreatPayeeActivity;
import com.zenvafen.backend.activity.DivisionSchemeCommunityActivity;
import com.zenvafen.backend.activity.MineListActivity;
import com.zenvafen.backend.activity.NewCommunityActivity;
import com.zenvafen.backend.activity.PayeeListCommunityActivity;
import com.zenvafen.backend.base.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Billing scheme, payees, division scheme of a community. */
public class SchemeTest extends CommunityBase {

    @Test
    public void billingSchemeIsCreatedFromTheDetailPage() {
        NewCommunityActivity detail = detail("春晖小区");
        // the popup of schemes, once the community's scheme list has come
        waitFor(() -> {
            // Each retry clicks community1 again and reads the latest popup, so a popup that
            // opened before the scheme list arrived is simply replaced by the next one.
            click(detail.getWindow().getDecorView(), R.id.community1);
            return "资费方案1".equals(text(shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView(), R.id.titleNum1));
        });
        View pop = shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView();
        click(pop, R.id.New);
        // The form is built with a controller rather than launch() so it can be paused and resumed
        // after the card picker returns.
        ActivityController<BillingSchemeCommunityActivity> form = Robolectric.buildActivity(BillingSchemeCommunityActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        BillingSchemeCommunityActivity scheme = form.get();
        // The rl view turning GONE is the signal waited on before anything is clicked or typed on
        // the form.
        waitFor(() -> scheme.findViewById(R.id.rl).getVisibility() == View.GONE);

        click(scheme.getWindow().getDecorView(), R.id.update);
        // The toast is read right after the click with no wait, so the missing-price check runs on
        // the screen before any request.
        assertEquals("请输入普通充电单价", ShadowToast.getTextOfLatestToast());

        type(scheme, R.id.price_charge, "1.5");
        ((RadioButton) scheme.findViewById(R.id.consumption3)).setChecked(true);
        // its month card, chosen from the community's cards
        ((RadioButton) scheme.findViewById(R.id.month1)).setChecked(true);
        // Ticking month1 opens the card list by itself, and that list is taken as the form's next
        // started activity.
        MineListActivity cards = next(scheme, MineListActivity.class);
        waitFor(() -> count(cards, R.id.chargeListView) == 2);
        ((AdapterView<?>) cards.findViewById(R.id.chargeListView)).performItemClick(null, 0, 0);
        confirm();
        // The chosen card reaches the form while it is paused and resumed, and text_month is
        // checked only after that cycle.
        form.pause().resume();
        assertEquals("月卡30元/31天", text(scheme, R.id.text_month));
        click(scheme.getWindow().getDecorView(), R.id.update);
        waitFor(scheme::isFinishing);
        // The row is found by general_price 150.0, the 1.5 typed into price_charge times 100. The
        // same factor shows later, where a stored member_money of 100000.0 is shown as 1000.
        Map<String, String> stored = row("fee_scheme", "general_price", "150.0");
        assertEquals("11", stored.get("community_id"));
        assertEquals("1", stored.get("charging_mode"));
        assertEquals("1", stored.get("month_card_mode"));
        // month_card_id 1 is the card in row 0 of the picker, the one clicked above.
        assertEquals("1", stored.get("month_card_id"));
        assertEquals("2", stored.get("programme"));

        // the community's scheme list now holds it as its second scheme
        NewCommunityActivity again = launch(new Intent(context(), NewCommunityActivity.class)
                .putExtra("id", "11").putExtra("name", "春晖小区"), NewCommunityActivity.class);
        waitFor(() -> "春晖小区".equals(text(again, R.id.text1)));
        // The popup is reopened until titleNum2 has any text, which the newly saved scheme gives
        // it.
        waitFor(() -> {
            click(again.getWindow().getDecorView(), R.id.community1);
            return !text(shadowOf(again.getApplication()).getLatestPopupWindow().getContentView(), R.id.titleNum2).isEmpty();
        });
        View schemes = shadowOf(again.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("资费方案2", text(schemes, R.id.titleNum2));
        // its detail (read without a parse error) shows the month card it was given
        click(schemes, R.id.popInfo2);
        // System.err is swapped for a buffer while the edit screen is set up, so any stack trace
        // printed there can be searched for JSONException. The finally block restores it even if
        // setup throws.
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        ActivityController<BillingSchemeCommunityActivity> edit;
        try {
            edit = Robolectric.buildActivity(BillingSchemeCommunityActivity.class, shadowOf(again).getNextStartedActivity()).setup();
        } finally {
            System.setErr(err);
        }
        // The captured output doubles as the assertion message, so a failure shows exactly what
        // was printed.
        assertFalse(printed.toString(), printed.toString().contains("JSONException"));
        BillingSchemeCommunityActivity made = edit.get();
        assertTrue(((RadioButton) made.findViewById(R.id.month1)).isChecked());
        assertEquals("月卡30元/31天", text(made, R.id.text_month));
        // another card chosen there becomes its month card
        ((RadioButton) made.findViewById(R.id.month2)).setChecked(true);
        MineListActivity other = next(made, MineListActivity.class);
        waitFor(() -> count(other, R.id.chargeListView) == 2);
        ((AdapterView<?>) other.findViewById(R.id.chargeListView)).performItemClick(null, 1, 1);
        confirm();
        // The same pause and resume as at creation brings the second pick into the edit form
        // before it is saved.
        edit.pause().resume();
        click(made.getWindow().getDecorView(), R.id.update);
        waitFor(made::isFinishing);
        assertEquals("[{\"descript\":\"季卡80元/92天\"}]", row("fee_scheme", "fee_id", stored.get("fee_id")).get("month_detail"));

        // the device without a scheme gets the new one
        waitFor(() -> count(again, R.id.ListView) == 2);
        // The second row's set button opens a popup of schemes for that device.
        click(row(again, R.id.ListView, 1), R.id.set);
        View pick = shadowOf(again.getApplication()).getLatestPopupWindow().getContentView();
        // backRl2 selects the second scheme in the popup before chose submits it. The row's set
        // label then reads 资费方案2.
        click(pick, R.id.backRl2);
        click(pick, R.id.chose);
        waitForToast("设置成功");
        waitFor(() -> count(again, R.id.ListView) == 2 && "资费方案2".equals(text(row(again, R.id.ListView, 1), R.id.set)));
        // Equipment 1102 now points at the new scheme's fee_id, read from the row stored earlier.
        assertEquals(stored.get("fee_id"), row("equipment", "id", "1102").get("fee_mode_id"));
    }

    /** A scheme whose join fee is 1000 yuan, saved meanwhile from another device, is edited and saved again. */
    @Test
    public void joinFeeOfAThousandIsEditedAgain() throws Exception {
        detail("春晖小区");
        // The secret is read only after detail() has run and is sent with the direct update_fee
        // call.
        String secret = context().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("md5", "");
        // Scheme 11 is rewritten behind the screen with charging_mode 2, month_card_mode 1,
        // open_power_type 0 and member_money 100000.0, the stored form of 1000 yuan.
        new OkHttpClient().newCall(new Request.Builder().url(Constants.BASE_URL + "install/New_community/update_fee")
                .post(new FormBody.Builder().add("secret", secret)
                        .add("fee_id", "11").add("charging_mode", "2").add("month_card_mode", "1").add("open_power_type", "0")
                        .add("member_money", "100000.0").build()).build()).execute().close();

        // A fresh detail page is opened so the scheme's edit screen loads the values just written
        // to the server.
        NewCommunityActivity again = launch(new Intent(context(), NewCommunityActivity.class)
                .putExtra("id", "11").putExtra("name", "春晖小区"), NewCommunityActivity.class);
        BillingSchemeCommunityActivity edit = firstScheme(again);
        // A charging_mode of 2 from the server shows as consumption1 ticked.
        assertTrue(((RadioButton) edit.findViewById(R.id.consumption1)).isChecked());
        // 100000.0 stored is shown as 1000, divided by 100 and without decimals.
        assertEquals("1000", text(edit, R.id.member_money));
        // Saving with no field touched must write the amount back as 100000.0. A second scaling on
        // the way out would change it.
        click(edit.getWindow().getDecorView(), R.id.update);
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("100000.0", row("fee_scheme", "fee_id", "11").get("member_money"));
    }

    /** The detail page's scheme popup → 资费方案1 → its edit screen, loaded. */
    private static BillingSchemeCommunityActivity firstScheme(NewCommunityActivity detail) {
        // text1 getting the community name shows the detail has loaded before the popup is tried.
        waitFor(() -> text(detail, R.id.text1).length() > 0);
        waitFor(() -> {
            click(detail.getWindow().getDecorView(), R.id.community1);
            return "资费方案1".equals(text(shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView(), R.id.titleNum1));
        });
        // popInfo1 opens the first scheme's edit screen, which is then taken from the detail
        // page's next started activity.
        click(shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView(), R.id.popInfo1);
        BillingSchemeCommunityActivity edit = next(detail, BillingSchemeCommunityActivity.class);
        waitFor(() -> edit.findViewById(R.id.rl).getVisibility() == View.GONE);
        return edit;
    }

    @Test
    public void divisionSchemeWithAPayeeChosenFromTheList() {
        signIn(ADMIN);
        // flag new with fid and Cid both 11 opens a new division for fee 11. The controller lets
        // the screen be resumed once the payee list closes.
        ActivityController<DivisionSchemeCommunityActivity> screen = Robolectric.buildActivity(DivisionSchemeCommunityActivity.class,
                new Intent(context(), DivisionSchemeCommunityActivity.class)
                        .putExtra("flag", "new").putExtra("fid", "11").putExtra("Cid", "11")).setup();
        DivisionSchemeCommunityActivity division = screen.get();
        click(division.getWindow().getDecorView(), R.id.update);
        // With neither proportion filled, the submit is refused by an immediate toast.
        assertEquals("请上填写至少一种分成比例！", ShadowToast.getTextOfLatestToast());

        click(division.getWindow().getDecorView(), R.id.name);
        PayeeListCommunityActivity payees = next(division, PayeeListCommunityActivity.class);
        type(payees, R.id.search_text, "春晖");
        click(payees.getWindow().getDecorView(), R.id.search);
        // The search for 春晖 must narrow the payee list to exactly one row before its set button is
        // used.
        waitFor(() -> count(payees, R.id.listView) == 1);
        click(row(payees, R.id.listView, 0), R.id.set);
        // Tapping set closes the payee list at once. The division screen shows the chosen name
        // only after its forced pause and resume.
        assertEquals(true, payees.isFinishing());
        screen.pause().resume();
        assertEquals("春晖物业有限公司", text(division, R.id.name));

        type(division, R.id.fcPrice1, "20");
        click(division.getWindow().getDecorView(), R.id.update);
        waitFor(division::isFinishing);
        Map<String, String> stored = row("proportion", "fee_id", "11");
        // payee_id 31 is the payee chosen from the list, and fee_id 11 comes from the fid extra.
        assertEquals("31", stored.get("payee_id"));
        // The 20 typed into fcPrice1 is stored as month_proportion as is, with no ×100 scaling.
        assertEquals("20", stored.get("month_proportion"));
        // keyed as the equipment screens' 分成管理 keys the same table
        assertEquals(stored.get("proportion_id"), stored.get("porproty_id"));

        // flag modify with the stored proportion_id reopens the same row. fcPrice1 showing 20
        // marks the load as done.
        DivisionSchemeCommunityActivity change = launch(new Intent(context(), DivisionSchemeCommunityActivity.class)
                .putExtra("flag", "modify").putExtra("id", stored.get("proportion_id")).putExtra("Cid", "11"),
                DivisionSchemeCommunityActivity.class);
        waitFor(() -> "20".equals(text(change, R.id.fcPrice1)));
        assertEquals("春晖物业有限公司", text(change, R.id.name));
        assertTrue(((RadioButton) change.findViewById(R.id.type0)).isChecked());
        type(change, R.id.fcPrice2, "15");
        click(change.getWindow().getDecorView(), R.id.update);
        waitFor(change::isFinishing);
        // fcPrice2 maps to funds_proportion, changed from empty to 15 on the same row.
        assertEquals("15", row("proportion", "fee_id", "11").get("funds_proportion"));
    }

    /** With both proportions filled, each is still held to its cap: nothing is sent. */
    @Test
    public void bothProportionsFilledAreHeldToTheirCaps() {
        signIn(ADMIN);
        DivisionSchemeCommunityActivity division = launch(new Intent(context(), DivisionSchemeCommunityActivity.class)
                .putExtra("flag", "new").putExtra("fid", "11").putExtra("Cid", "11"), DivisionSchemeCommunityActivity.class);
        // Both fields are filled so the empty-form check is passed and each field's own cap is
        // reached.
        type(division, R.id.fcPrice1, "20");
        type(division, R.id.fcPrice2, "120");
        click(division.getWindow().getDecorView(), R.id.update);
        // fcPrice2 at 120 trips the 实收金额 cap, the field stored as funds_proportion.
        assertEquals("实收金额分成不能大于100%！", ShadowToast.getTextOfLatestToast());
        type(division, R.id.fcPrice1, "120");
        type(division, R.id.fcPrice2, "20");
        click(division.getWindow().getDecorView(), R.id.update);
        // fcPrice1 at 120 trips the 月卡平台 cap, the field stored as month_proportion. A valid
        // fcPrice2 does not hide it.
        assertEquals("月卡平台分成不能大于100%！", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt closes the screen.
        assertFalse(division.isFinishing());
    }

    @Test
    public void payeeIsCreatedAndAnEmptyFieldRefused() {
        signIn(ADMIN);
        PayeeListCommunityActivity payees = launch(new Intent(context(), PayeeListCommunityActivity.class)
                .putExtra("in", "com"), PayeeListCommunityActivity.class);
        click(payees.getWindow().getDecorView(), R.id.add);
        CreatPayeeActivity create = next(payees, CreatPayeeActivity.class);
        ((RadioButton) create.findViewById(R.id.payTo1)).setChecked(true);
        type(create, R.id.name, "秋水物业有限公司");
        type(create, R.id.nsrNum, "91310000MA0002");
        type(create, R.id.bank, "建设银行");
        click(create.getWindow().getDecorView(), R.id.update);
        // The missing account number is refused by toast, and the payees table still has no row
        // for the name.
        assertEquals("请输入开户行账号", ShadowToast.getTextOfLatestToast());
        assertNull(row("payees", "company_name", "秋水物业有限公司"));

        type(create, R.id.bankNum, "6227000000000099");
        type(create, R.id.address, "上海市世纪大道8号");
        click(create.getWindow().getDecorView(), R.id.update);
        waitFor(create::isFinishing);
        Map<String, String> stored = row("payees", "company_name", "秋水物业有限公司");
        assertEquals("2", stored.get("pay_method"));
        assertEquals("6227000000000099", stored.get("bank_num"));

        // The list the payee was created from is searched again, and the new entry shows with its
        // bank.
        type(payees, R.id.search_text, "秋水");
        click(payees.getWindow().getDecorView(), R.id.search);
        waitFor(() -> count(payees, R.id.listView) == 1);
        assertEquals("秋水物业有限公司", text(row(payees, R.id.listView, 0), R.id.name));
        assertEquals("建设银行", text(row(payees, R.id.listView, 0), R.id.bank));
        // its edit view shows a company
        click(row(payees, R.id.listView, 0), R.id.edit);
        CreatPayeeActivity view = next(payees, CreatPayeeActivity.class);
        waitFor(() -> "秋水物业有限公司".equals(text(view, R.id.name)));
        // The edit view reopens with payTo1 ticked, matching the company it was created as.
        assertTrue(((RadioButton) view.findViewById(R.id.payTo1)).isChecked());
    }

    @Test
    public void personPayeeShowsItsBankAndAccount() {
        signIn(ADMIN);
        PayeeListCommunityActivity payees = launch(new Intent(context(), PayeeListCommunityActivity.class)
                .putExtra("in", "com"), PayeeListCommunityActivity.class);
        click(payees.getWindow().getDecorView(), R.id.add);
        CreatPayeeActivity create = next(payees, CreatPayeeActivity.class);
        ((RadioButton) create.findViewById(R.id.payTo2)).setChecked(true);
        ((RadioButton) create.findViewById(R.id.type1)).setChecked(true);
        type(create, R.id.name2, "孙收款");
        type(create, R.id.phone, "13600000009");
        type(create, R.id.userCode, "33010619900101123X");
        // The private field arraybank is read by reflection and waited on until it is set, before
        // the bank3 dialog is opened.
        waitFor(() -> ReflectionHelpers.getField(create, "arraybank") != null);
        click(create.getWindow().getDecorView(), R.id.bank3);
        // Item 1 of the dialog's list is the bank that the list and edit view later show as 建设银行.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        type(create, R.id.skNum, "6217000000000009");
        click(create.getWindow().getDecorView(), R.id.update);
        waitFor(create::isFinishing);

        type(payees, R.id.search_text, "孙收款");
        click(payees.getWindow().getDecorView(), R.id.search);
        waitFor(() -> count(payees, R.id.listView) == 1);
        assertEquals("建设银行", text(row(payees, R.id.listView, 0), R.id.bank));
        assertEquals("6217000000000009", text(row(payees, R.id.listView, 0), R.id.bank_num));
        click(row(payees, R.id.listView, 0), R.id.edit);
        CreatPayeeActivity view = next(payees, CreatPayeeActivity.class);
        waitFor(() -> "孙收款".equals(text(view, R.id.name2)));
        // The edit view restores the person type, the bank and the account number, not just the
        // name.
        assertTrue(((RadioButton) view.findViewById(R.id.type1)).isChecked());
        assertEquals("建设银行", text(view, R.id.bank3));
        assertEquals("6217000000000009", text(view, R.id.skNum));
    }
}
