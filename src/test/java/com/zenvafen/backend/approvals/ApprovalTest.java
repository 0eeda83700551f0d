/*
 * Exercises the approval forms a community's approval list opens, using the taps a user makes,
 * against the test backend. Most tests call openKind, which signs in as admin, opens the list with
 * the extras fromCommunity builds, and picks a kind from the list's popup menu. The form is then
 * filled through typed fields, device pickers, a QR scan result or photos, and submitted. Success
 * is judged by the toast, by the newest backend approvals row and, for some kinds, by listedFirst
 * reopening the list. After a picker closes, the form's controller is paused and resumed, and only
 * then does the form show the pick.
 */
package com.zenvafen.backend.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.ApprovalBillingSchemeActivity;
import com.zenvafen.backend.activity.ApprovalDelEqunipmentActivity;
import com.zenvafen.backend.activity.ApprovalDivisionActivity;
import com.zenvafen.backend.activity.ApprovalEquipmentListActivity;
import com.zenvafen.backend.activity.ApprovalEquipmentOnlyListActivity;
import com.zenvafen.backend.activity.ApprovalListActivity;
import com.zenvafen.backend.activity.ApprovalMeterActivity;
import com.zenvafen.backend.activity.ApprovalPoweredActivity;
import com.zenvafen.backend.activity.ApprovalReAddEquipmentActivity;
import com.zenvafen.backend.activity.ApprovalStopEquiomentActivity;
import com.zenvafen.backend.activity.DivisionManagementActivity;
import com.zenvafen.backend.activity.LoginActivity;
import com.zenvafen.backend.activity.NewCommunityActivity;
import com.zenvafen.backend.activity.PayeeListCommunityActivity;
import com.zenvafen.backend.activity.ReDivisionSchemeActivity;
import com.zenvafen.backend.activity.WebActivity;
import com.zenvafen.backend.entity.SettingPopEntity;
import com.zenvafen.backend.qrcode.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The approval list of a community, each approval kind it opens and the equipment lists they pick from. */
public class ApprovalTest extends ApprovalsBase {

    /** The extras NewCommunityActivity hands the approval list (one fee scheme). */
    private static Intent fromCommunity() {
        // Prices are kept in hundredths: the billing form shows general_price 150 as 1.5. The
        // scheme id 7 comes back as the filed fee_id.
        SettingPopEntity s = new SettingPopEntity();
        s.setId("7");
        s.setProgramme("1");
        s.setFee_scheme("1");
        s.setMonth_card_scheme("0");
        s.setDisplay_power_scheme("0");
        s.setGeneral_price("150");
        s.setPower_detail("[]");
        s.setElectric_price("100");
        // size 1 tells the list that one scheme follows, under list1 with its text in descript1.
        // The remaining flags are the community settings the forms start from, and a test may
        // override one before launching, as is_proportion is below.
        return new Intent(context(), ApprovalListActivity.class).putExtra("id", COMMUNITY).putExtra("size", "1")
                .putExtra("list1", s).putExtra("descript1", "").putExtra("have_ammeter", "2")
                .putExtra("ammeter_type", "1").putExtra("is_proportion", "1").putExtra("is_divide", "1")
                .putExtra("electric_price", "100").putExtra("proportion_is_set", "0")
                .putExtra("electric_is_set", "0").putExtra("sign_timestamp", "");
    }

    private static View popup() {
        // The popup most recently shown in the application, where the list's menu and its
        // sub-menus appear.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Opens the approval list and picks a kind from its menu, as the user does. */
    private static <T extends Activity> ActivityController<T> openKind(int item, Class<T> kind) {
        // admin() runs before each list is opened, so the list loads under the admin login.
        admin();
        ApprovalListActivity list = launch(fromCommunity(), ApprovalListActivity.class);
        tap(list, R.id.ll_iv);
        click(popup(), item);
        // The form is built from the intent the list started, and the controller is returned so a
        // test can pause and resume the form after a picker.
        return Robolectric.buildActivity(kind, nextIntent(list, kind)).setup();
    }

    /** The community's approval list as the user reopens it: the newest row shows the filed kind and filer, its link the row's detail. */
    private static void listedFirst(String kind, Map<String, String> filed) {
        ApprovalListActivity list = launch(fromCommunity(), ApprovalListActivity.class);
        ListView rows = list.findViewById(R.id.rechargeListView);
        // The expected count comes from the backend, and the wait keeps the assertions off a list
        // that is still loading.
        int count = rows("approvals", "community_id", COMMUNITY).size();
        waitFor(() -> rows.getAdapter().getCount() == count);
        // Position 0 is read as the newest row.
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals(kind, ((TextView) first.findViewById(R.id.text5)).getText().toString());
        assertEquals("待审批", ((TextView) first.findViewById(R.id.text8)).getText().toString());
        assertEquals("管理员", ((TextView) first.findViewById(R.id.text7)).getText().toString());
        first.findViewById(R.id.text9).performClick();
        assertEquals("approval_info.html?id=" + filed.get("id"), nextIntent(list, WebActivity.class).getStringExtra("info"));
    }

    @Test
    public void communityPageOpensItsApprovalsNewestFirst() {
        admin();
        NewCommunityActivity community = launch(new Intent(context(), NewCommunityActivity.class)
                .putExtra("id", "11").putExtra("name", "春晖小区"), NewCommunityActivity.class);
        // the fee schemes the page hands on have no sign on screen: wait for the page to hold them
        waitFor(() -> "春晖小区".equals(text(community, R.id.text1)) && ReflectionHelpers.getField(community, "listP") != null);
        // community6 opens the approval list, handing on size 1 for the one scheme the page holds.
        tap(community, R.id.community6);
        Intent opened = nextIntent(community, ApprovalListActivity.class);
        assertEquals("1", opened.getStringExtra("size"));
        ApprovalListActivity list = launch(opened, ApprovalListActivity.class);
        ListView rows = list.findViewById(R.id.rechargeListView);
        // The backend holds two approvals for this community, the newest being an unbind approval
        // that is still pending.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("解绑设备审批", ((TextView) first.findViewById(R.id.text5)).getText().toString());
        assertEquals("待审批", ((TextView) first.findViewById(R.id.text8)).getText().toString());

        // The stop kind reached from the menu receives the community id and imgMax 3.
        tap(list, R.id.ll_iv);
        click(popup(), R.id.stop);
        Intent stop = nextIntent(list, ApprovalStopEquiomentActivity.class);
        assertEquals("11", stop.getStringExtra("id"));
        assertEquals("3", stop.getStringExtra("imgMax"));
    }

    @Test
    public void stopApprovalFilesTheDevicePickedFromTheCommunity() {
        ActivityController<ApprovalStopEquiomentActivity> c = openKind(R.id.stop, ApprovalStopEquiomentActivity.class);
        ApprovalStopEquiomentActivity stop = c.get();
        // select opens the device picker. Tapping the first row and then update confirms it, and
        // the pause and resume make the form show the picked number.
        tap(stop, R.id.select);
        ApprovalEquipmentListActivity pick = next(stop, ApprovalEquipmentListActivity.class);
        ListView devices = pick.findViewById(R.id.ListView);
        waitFor(() -> devices.getAdapter().getCount() > 0);
        tapRow(devices, 0);
        tap(pick, R.id.update);
        c.pause().resume();
        assertEquals("86040001", text(stop, R.id.number));

        type(stop, R.id.remark, "线路检修");
        tap(stop, R.id.creat);
        // The success toast is awaited before the newest backend row is read.
        waitForToast("提交成功");
        Map<String, String> filed = last("approvals");
        assertEquals("暂停设备审批", filed.get("business_info"));
        assertEquals("86040001", filed.get("number"));
        assertEquals("线路检修", filed.get("remarks"));
        assertEquals(COMMUNITY, filed.get("community_id"));
    }

    @Test
    public void reAddApprovalWithoutCountIsRefused() {
        ApprovalReAddEquipmentActivity add = openKind(R.id.infor_Refund, ApprovalReAddEquipmentActivity.class).get();
        // Counting rows before and after proves the refused form sent nothing; the toast is the
        // message asking for the device count.
        int before = backend.rows("approvals").size();
        type(add, R.id.remark, "新增车棚");
        tap(add, R.id.creat);
        assertEquals("请输入加装设备数量后再创建任务！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.rows("approvals").size());
    }

    @Test
    public void reAddApprovalFilesTheCount() {
        ApprovalReAddEquipmentActivity add = openKind(R.id.infor_Refund, ApprovalReAddEquipmentActivity.class).get();
        type(add, R.id.number, "5");
        type(add, R.id.remark, "新增车棚");
        tap(add, R.id.creat);
        waitForToast("提交成功");
        Map<String, String> filed = last("approvals");
        assertEquals("加装设备审批", filed.get("business_info"));
        assertEquals("5", filed.get("num"));
        assertEquals(COMMUNITY, filed.get("community_id"));
    }

    @Test
    public void unbindApprovalTakesTheScannedDevice() throws Exception {
        ApprovalDelEqunipmentActivity del = openKind(R.id.money_info, ApprovalDelEqunipmentActivity.class).get();
        // The camera permission is granted first, so tapping qrcode starts CaptureActivity
        // straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(del, R.id.qrcode);
        Intent scan = nextIntent(del, CaptureActivity.class);
        // The scan answer arrives as the CaptureActivity result, and the form shows it without its
        // first two characters, ZV86040001 becoming 86040001.
        shadowOf(del).receiveResult(scan, CaptureActivity.RESULT_CODE, new Intent().putExtra("result", "ZV86040001"));
        waitFor(() -> "86040001".equals(text(del, R.id.number)));

        type(del, R.id.remark, "设备损坏");
        int before = backend.rows("approvals").size();
        // submitWithTwoPhotos attaches photos through grid1 before tapping creat, and filedOnce is
        // given the row count taken before submitting.
        submitWithTwoPhotos(del, R.id.grid1, R.id.creat);
        filedOnce("提交成功", "approvals", before);
        Map<String, String> filed = last("approvals");
        // businesstype 1 is filed for the unbind kind, which listedFirst then expects to see named
        // in the list.
        assertEquals("1", filed.get("businesstype"));
        assertEquals("86040001", filed.get("number"));
        assertEquals(COMMUNITY, filed.get("community_id"));
        listedFirst("解绑设备审批", filed);
    }

    @Test
    public void unbindApprovalOfAllTheCommunitysDevicesIsListed() {
        ActivityController<ApprovalDelEqunipmentActivity> c = openKind(R.id.money_info, ApprovalDelEqunipmentActivity.class);
        ApprovalDelEqunipmentActivity del = c.get();
        tap(del, R.id.select);
        ApprovalEquipmentListActivity pick = next(del, ApprovalEquipmentListActivity.class);
        ListView devices = pick.findViewById(R.id.ListView);
        StringBuilder numbers = new StringBuilder();
        // The expected number text is the community's device numbers in backend order, joined by
        // commas with none at either end.
        for (Map<String, String> r : rows("equipment", "community_id", COMMUNITY)) {
            numbers.append(numbers.length() > 0 ? "," : "").append(r.get("number"));
        }
        int count = rows("equipment", "community_id", COMMUNITY).size();
        waitFor(() -> devices.getAdapter().getCount() == count);
        // button1 selects every row, and the counter text then reports that count.
        tap(pick, R.id.button1);
        assertEquals("当前已选中" + count + "项", text(pick, R.id.textView1));
        tap(pick, R.id.update);
        // update closes the picker before the form is resumed.
        assertTrue(pick.isFinishing());
        c.pause().resume();
        assertEquals(numbers.toString(), text(del, R.id.number));

        type(del, R.id.remark, "车棚拆除");
        tap(del, R.id.creat);
        waitForToast("提交成功");
        Map<String, String> filed = last("approvals");
        assertEquals(numbers.toString(), filed.get("number"));
        listedFirst("解绑设备审批", filed);
    }

    @Test
    public void powerApprovalFilesTheDeviceAndWatts() throws Exception {
        ActivityController<ApprovalPoweredActivity> c = openKind(R.id.bigW, ApprovalPoweredActivity.class);
        ApprovalPoweredActivity power = c.get();
        tap(power, R.id.select);
        // This picker is launched fully and finishes itself as soon as a row is tapped; no update
        // tap is needed.
        ApprovalEquipmentOnlyListActivity pick = launch(nextIntent(power, ApprovalEquipmentOnlyListActivity.class),
                ApprovalEquipmentOnlyListActivity.class);
        ListView devices = pick.findViewById(R.id.chargeListView);
        waitFor(() -> devices.getAdapter().getCount() > 0);
        tapRow(devices, 0);
        assertTrue(pick.isFinishing());
        c.pause().resume();
        assertEquals("86040001", text(power, R.id.number));

        type(power, R.id.numberW, "1500");
        type(power, R.id.remark, "电动三轮车");
        int before = backend.rows("approvals").size();
        submitWithTwoPhotos(power, R.id.grid1, R.id.creat);
        filedOnce("提交成功", "approvals", before);
        Map<String, String> filed = last("approvals");
        // Power approvals file businesstype 8, with the typed watts in power.
        assertEquals("8", filed.get("businesstype"));
        assertEquals("1500", filed.get("power"));
        assertEquals("86040001", filed.get("number"));
        assertEquals(COMMUNITY, filed.get("community_id"));
        listedFirst("大功率开启审批", filed);
    }

    @Test
    public void meterApprovalStartsFromTheCommunitysMeterAndFilesTheChange() {
        ApprovalMeterActivity meter = openKind(R.id.meter, ApprovalMeterActivity.class).get();
        RadioButton hasMeter = meter.findViewById(R.id.yes5);
        // yes5 becoming checked shows the form has taken in the community's starting meter
        // setting. Switching to no5 then files have_ammeter 1.
        waitFor(hasMeter::isChecked);
        ((RadioButton) meter.findViewById(R.id.no5)).setChecked(true);
        type(meter, R.id.remark, "电表已拆除");
        tap(meter, R.id.creat);
        waitForToast("提交成功");
        Map<String, String> filed = last("approvals");
        assertEquals("电表配置审批", filed.get("business_info"));
        assertEquals("1", filed.get("have_ammeter"));
        assertEquals(COMMUNITY, filed.get("community_id"));
    }

    @Test
    public void divisionApprovalModifiesTheCommunitysDivision() throws Exception {
        // the community's scheme as last changed in 分成管理 is what the approval starts from
        admin();
        DivisionManagementActivity schemes = launch(new Intent(context(), DivisionManagementActivity.class), DivisionManagementActivity.class);
        ListView rows = schemes.findViewById(R.id.ListView);
        // The last row of the management list is the one edited, and its fcPrice1 of 25 must show
        // up again in the approval form.
        int count = backend.rows("proportion").size();
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
        rows.getAdapter().getView(count - 1, null, rows).findViewById(R.id.modify).performClick();
        ReDivisionSchemeActivity scheme = next(schemes, ReDivisionSchemeActivity.class);
        type(scheme, R.id.fcPrice1, "25");
        tap(scheme, R.id.update);
        waitForToast("修改成功");

        ApprovalDivisionActivity division = openKind(R.id.infor_Charge, ApprovalDivisionActivity.class).get();
        // The payee name appearing shows the form has loaded the current scheme before its fields
        // are read.
        waitFor(() -> "赵收款".equals(text(division, R.id.Sname)));
        assertEquals("25", text(division, R.id.fcPrice1));
        type(division, R.id.remark, "调整月卡分成");
        int before = backend.rows("approvals").size();
        submitWithTwoPhotos(division, R.id.grid2, R.id.update);
        filedOnce("提交成功", "approvals", before);
        Map<String, String> filed = last("approvals");
        assertEquals("3", filed.get("businesstype"));
        assertEquals("401", filed.get("porproty_id"));
        assertEquals("1", filed.get("payee_id"));
        assertEquals("25", filed.get("month_proportion"));
    }

    @Test
    public void divisionApprovalOfANewSchemeSendsItsFirstPhotoAsTheTemporaryOne() throws Exception {
        admin();
        // is_proportion 0 turns the division form into one for a new scheme instead of a change to
        // an existing one.
        ApprovalListActivity list = launch(fromCommunity().putExtra("is_proportion", "0"), ApprovalListActivity.class);
        tap(list, R.id.ll_iv);
        click(popup(), R.id.infor_Charge);
        ActivityController<ApprovalDivisionActivity> c = Robolectric.buildActivity(ApprovalDivisionActivity.class,
                nextIntent(list, ApprovalDivisionActivity.class)).setup();
        ApprovalDivisionActivity division = c.get();
        tap(division, R.id.Rtime);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so the month given here is filed one higher in
        // balance_begin.
        date.updateDate(2024, 5, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(division, R.id.select4);
        PayeeListCommunityActivity payees = next(division, PayeeListCommunityActivity.class);
        // The payee is found by name and taken with the set button of the first result; the resume
        // then brings it into the form.
        type(payees, R.id.search_text, "赵收款");
        tap(payees, R.id.search);
        ListView rows = payees.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.set).performClick();
        c.pause().resume();
        type(division, R.id.fcPrice2, "15");
        type(division, R.id.remark, "新签分成");
        takePhoto(division, R.id.grid1);
        // the request carries one temporary picture: the first grid offers no second one
        assertEquals(1, ((AdapterView<?>) division.findViewById(R.id.grid1)).getAdapter().getCount());
        tap(division, R.id.update);
        waitForToast("提交成功");
        Map<String, String> filed = last("approvals");
        // temporary_id must be the id of the newest images row, the one the single photo produced.
        assertEquals("1", filed.get("consumptiontype"));
        assertEquals("2024-06-01", filed.get("balance_begin"));
        assertEquals("15", filed.get("funds_proportion"));
        assertEquals(row("payees", "payee_name", "赵收款").get("payee_id"), filed.get("payee_id"));
        assertEquals(last("images").get("img_id"), filed.get("temporary_id"));
    }

    @Test
    public void billingApprovalFilesTheEditedScheme() throws Exception {
        admin();
        ApprovalListActivity list = launch(fromCommunity(), ApprovalListActivity.class);
        tap(list, R.id.ll_iv);
        click(popup(), R.id.infor_Recharge);
        click(popup(), R.id.popInfo1);
        ApprovalBillingSchemeActivity bill = next(list, ApprovalBillingSchemeActivity.class);
        // The stored 150 hundredths show as 1.5, and typing 2 files general_price as 200.0.
        assertEquals("1.5", text(bill, R.id.price_charge));
        waitFor(() -> bill.findViewById(R.id.rl).getVisibility() == View.GONE);
        type(bill, R.id.price_charge, "2");
        type(bill, R.id.remark, "调价");
        int before = backend.rows("approvals").size();
        submitWithTwoPhotos(bill, R.id.grid1, R.id.update);
        filedOnce("提交成功", "approvals", before);
        Map<String, String> filed = last("approvals");
        assertEquals("4", filed.get("businesstype"));
        assertEquals("7", filed.get("fee_id"));
        assertEquals("200.0", filed.get("general_price"));
    }

    @Test
    public void billingApprovalKeepsAMembershipFeeOfAThousandYuan() {
        admin();
        Intent from = fromCommunity();
        // The extras are read back, changed and put again, switching the scheme to fee_scheme 2
        // with member values in hundredths.
        SettingPopEntity s = (SettingPopEntity) from.getSerializableExtra("list1");
        s.setFee_scheme("2");
        s.setMember_money("150000");
        s.setMember_price("200");
        ApprovalListActivity list = launch(from.putExtra("list1", s), ApprovalListActivity.class);
        tap(list, R.id.ll_iv);
        click(popup(), R.id.infor_Recharge);
        click(popup(), R.id.popInfo1);
        ApprovalBillingSchemeActivity bill = next(list, ApprovalBillingSchemeActivity.class);
        waitFor(() -> bill.findViewById(R.id.rl).getVisibility() == View.GONE);
        // member_money 150000 shows as 1500 and, left untouched, is filed back as 150000.0 along
        // with member_price 200.0.
        assertEquals("1500", text(bill, R.id.member_money));
        type(bill, R.id.remark, "调价");
        tap(bill, R.id.update);
        waitForToast("提交成功");
        Map<String, String> filed = last("approvals");
        assertEquals("150000.0", filed.get("member_money"));
        assertEquals("200.0", filed.get("member_price"));
    }

    /**
     * A photo is taken between the scan and the submit, and the resume after it must not drop the
     * scanned number.
     */
    @Test
    public void powerApprovalKeepsTheScannedDeviceAfterAPhoto() throws Exception {
        ActivityController<ApprovalPoweredActivity> c = openKind(R.id.bigW, ApprovalPoweredActivity.class);
        ApprovalPoweredActivity power = c.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(power, R.id.qrcode);
        Intent scan = nextIntent(power, CaptureActivity.class);
        shadowOf(power).receiveResult(scan, CaptureActivity.RESULT_CODE, new Intent().putExtra("result", "ZV86040001"));
        waitFor(() -> "86040001".equals(text(power, R.id.number)));
        takePhoto(power, R.id.grid1);
        c.pause().resume();
        assertEquals("86040001", text(power, R.id.number));

        type(power, R.id.numberW, "1200");
        type(power, R.id.remark, "电动三轮车");
        tap(power, R.id.creat);
        waitForToast("提交成功");
        Map<String, String> filed = last("approvals");
        assertEquals("86040001", filed.get("number"));
        assertEquals("1200", filed.get("power"));
    }

    @Test
    public void divisionApprovalCanTurnTheMonthCardSplitOff() {
        ApprovalDivisionActivity division = openKind(R.id.infor_Charge, ApprovalDivisionActivity.class).get();
        waitFor(() -> "赵收款".equals(text(division, R.id.Sname)));
        ((RadioButton) division.findViewById(R.id.price1_3)).setChecked(true);
        type(division, R.id.remark, "月卡不分成");
        tap(division, R.id.update);
        waitForToast("提交成功");
        Map<String, String> filed = last("approvals");
        assertEquals("0", filed.get("month_diveide_type"));
        assertEquals("0", filed.get("month_proportion"));
        assertEquals("0", filed.get("month_commission"));
    }

    @Test
    public void divisionApprovalSendsACommissionInExactFen() {
        ApprovalDivisionActivity division = openKind(R.id.infor_Charge, ApprovalDivisionActivity.class).get();
        waitFor(() -> "赵收款".equals(text(division, R.id.Sname)));
        ((RadioButton) division.findViewById(R.id.price1_2)).setChecked(true);
        type(division, R.id.fcPrice1, "2.3");
        type(division, R.id.remark, "改为抽成");
        tap(division, R.id.update);
        waitForToast("提交成功");
        Map<String, String> filed = last("approvals");
        assertEquals("2", filed.get("month_diveide_type"));
        assertEquals("230.0", filed.get("month_commission"));
    }

    @Test
    public void meterApprovalWithABlankRemarkIsRefused() {
        ApprovalMeterActivity meter = openKind(R.id.meter, ApprovalMeterActivity.class).get();
        RadioButton hasMeter = meter.findViewById(R.id.yes5);
        waitFor(hasMeter::isChecked);
        ((RadioButton) meter.findViewById(R.id.no5)).setChecked(true);
        int before = backend.rows("approvals").size();
        // A remark of spaces only counts as blank: the form shows the remark-missing toast, and
        // the row count stays the same.
        type(meter, R.id.remark, "   ");
        tap(meter, R.id.creat);
        assertEquals("请备注提交审批原因！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.rows("approvals").size());
    }

    @Test
    public void approvalFromALoginEndedElsewhereReturnsToLogin() {
        ApprovalReAddEquipmentActivity add = openKind(R.id.infor_Refund, ApprovalReAddEquipmentActivity.class).get();
        // secretFor is called after the form has opened, so the submit itself meets the refused
        // login, opens the login screen and empties the stored md5.
        backend.secretFor(ADMIN);
        type(add, R.id.number, "2");
        type(add, R.id.remark, "新增");
        tap(add, R.id.creat);
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        nextIntent(add, LoginActivity.class);
        assertEquals("", context().getSharedPreferences("settings", 0).getString("md5", null));
    }
}
