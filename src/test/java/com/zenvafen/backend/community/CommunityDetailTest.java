/*
 * Drives the community detail page and the pages it opens the way a user does. Each test reaches a
 * screen through detail(), guest() or a direct launch, then waits for the server's answers with
 * waitFor before checking what the views show or what rows the test backend stored. Fields such as
 * Rname and listP are read by reflection as the sign that an asynchronous load has landed, so no
 * test taps a popup or dialog whose list is still empty. CommunityBase resets the toasts before
 * each test, so a toast read here comes from the same test.
 */
package com.zenvafen.backend.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.EquipmentInforActivity;
import com.zenvafen.backend.activity.NewCommunityActivity;
import com.zenvafen.backend.activity.NewCommunityChangeLogActivity;
import com.zenvafen.backend.activity.NewCommunityContractInfoActivity;
import com.zenvafen.backend.activity.NewCommunityMapActivity;
import com.zenvafen.backend.activity.NewCommunityPhotoActivity;
import com.zenvafen.backend.activity.NewCommunitySettingActivity;
import com.zenvafen.backend.activity.NewCommunitySettleActivity;
import com.zenvafen.backend.activity.NewCommunitySettleInfoActivity;
import com.zenvafen.backend.activity.NewCommunityTableActivity;
import com.zenvafen.backend.activity.NewCommunityToOtherActivity;
import com.zenvafen.backend.activity.NewReplaceCommunityInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;


/** The community detail page and its sub pages. */
public class CommunityDetailTest extends CommunityBase {

    @Test
    public void detailShowsCommunityAndItsDevices() {
        NewCommunityActivity detail = detail("春晖小区");
        assertEquals("子公司：杭州分公司", text(detail, R.id.z_name));
        assertEquals("浙江省杭州市西湖区文三路1号", text(detail, R.id.wy));
        // The device list fills only when the page's own request answers, so its count is waited
        // on rather than read at once.
        waitFor(() -> count(detail, R.id.ListView) == 2);
        View first = row(detail, R.id.ListView, 0);
        assertEquals("1号车棚", text(first, R.id.text1));
        assertEquals("ID:86110001", text(first, R.id.text2));
        assertEquals("资费方案1", text(first, R.id.set));
        // The second device has no fee scheme, so its button shows the prompt 设置资费 in place of a
        // scheme name.
        assertEquals("设置资费", text(row(detail, R.id.ListView, 1), R.id.set));
        // another area's seeded community shows its sub-company, its device its last heartbeat
        NewCommunityActivity other = detail("和平小区");
        assertEquals("子公司：运维公司", text(other, R.id.z_name));
        waitFor(() -> count(other, R.id.ListView) == 2);
        click(row(other, R.id.ListView, 0), R.id.toInfo);
        // next() takes the activity that the toInfo click started; text7_num of that screen holds
        // the heartbeat time.
        EquipmentInforActivity info = next(other, EquipmentInforActivity.class);
        waitFor(() -> "86081001".equals(text(info, R.id.text1_num)));
        assertEquals("2024-05-06 08:45:00", text(info, R.id.text7_num));
    }

    @Test
    public void devicesAreSearchedAndPaged() {
        NewCommunityActivity detail = detail("秋水苑");
        // 秋水苑 has six devices, and all six fit on the first page before the page size is changed.
        waitFor(() -> count(detail, R.id.ListView) == 6);
        assertEquals("现有设备:6套", text(detail, R.id.yw));
        // gotu opens a dialog of page sizes; its first entry, once confirmed, leaves five rows per
        // page, so six devices split into 5 and 1.
        click(detail.getWindow().getDecorView(), R.id.gotu);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        confirm();
        waitFor(() -> count(detail, R.id.ListView) == 5);
        // down moves to the next page, which holds only the sixth device, 86130006.
        click(detail.getWindow().getDecorView(), R.id.down);
        waitFor(() -> count(detail, R.id.ListView) == 1);
        assertEquals("ID:86130006", text(row(detail, R.id.ListView, 0), R.id.text2));

        // The wait also checks the row's number, because a count of one already holds on the
        // second page before the search answers.
        type(detail, R.id.search_text, "86130003");
        click(detail.getWindow().getDecorView(), R.id.search);
        waitFor(() -> count(detail, R.id.ListView) == 1 && "ID:86130003".equals(text(row(detail, R.id.ListView, 0), R.id.text2)));
        // its detail shows the device's last heartbeat and metered power
        click(row(detail, R.id.ListView, 0), R.id.toInfo);
        EquipmentInforActivity info = next(detail, EquipmentInforActivity.class);
        waitFor(() -> "86130003".equals(text(info, R.id.text1_num)));
        assertEquals("2024-03-07 18:20:00", text(info, R.id.text7_num));
        assertEquals("21.5度", text(info, R.id.text8_num));
    }

    @Test
    public void changeLogAndSettlements() {
        NewCommunityActivity detail = detail("春晖小区");
        // community7 opens the change log, which lists the community's two changes.
        click(detail.getWindow().getDecorView(), R.id.community7);
        NewCommunityChangeLogActivity log = next(detail, NewCommunityChangeLogActivity.class);
        waitFor(() -> count(log, R.id.listView) == 2);

        // The detail page is still the activity the log was started from, so its community8 button
        // opens the settlements list.
        click(detail.getWindow().getDecorView(), R.id.community8);
        NewCommunitySettleActivity settle = next(detail, NewCommunitySettleActivity.class);
        waitFor(() -> count(settle, R.id.ListView) == 2);
        android.widget.AdapterView<?> rows = settle.findViewById(R.id.ListView);
        // Position 1 is the second settlement; its amount shows with a thousands separator, 1,200.
        rows.performItemClick(null, 1, 1);
        NewCommunitySettleInfoActivity info = next(settle, NewCommunitySettleInfoActivity.class);
        waitFor(() -> "金额：1,200元".equals(text(info, R.id.money)));
        assertEquals("收款人：春晖物业", text(info, R.id.name));
        assertEquals("结算说明：1月结算", text(info, R.id.remark));

        // the dates chosen in the filter
        click(settle.getWindow().getDecorView(), R.id.ll_edit);
        // Idling the main looper lets the filter fragment's commit run, so findFragmentByTag finds
        // it and its view.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View filter = settle.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment").getView();
        ((android.widget.TextView) filter.findViewById(R.id.start)).setText("2024-03-01");
        ((android.widget.TextView) filter.findViewById(R.id.end)).setText("2024-03-31");
        // The dates were set straight onto the text views, skipping the date pickers; update
        // applies them, and only one of the two settlements falls in March 2024.
        click(filter, R.id.update);
        waitFor(() -> count(settle, R.id.ListView) == 1);
    }

    @Test
    public void contractAndItsCirculationSheet() {
        NewCommunityActivity detail = detail("春晖小区");
        click(detail.getWindow().getDecorView(), R.id.community2);
        NewCommunityContractInfoActivity contract = next(detail, NewCommunityContractInfoActivity.class);
        waitFor(() -> "HT-11".equals(text(contract, R.id.Cnum)));
        assertEquals("春晖物业", text(contract, R.id.wyName));
        // get_table becomes visible only after the contract has loaded, so it is waited on before
        // the click.
        waitFor(() -> contract.findViewById(R.id.get_table).getVisibility() == View.VISIBLE);

        click(contract.getWindow().getDecorView(), R.id.get_table);
        NewCommunityTableActivity table = next(contract, NewCommunityTableActivity.class);
        waitFor(() -> "社区流转单".equals(text(table, R.id.title1)));
        // The sheet's info text ends each line with a newline, the last line included.
        assertEquals("安装位置：地下车库\n是否有电表：有\n", text(table, R.id.info));
    }

    @Test
    public void photos() {
        NewCommunityActivity detail = detail("春晖小区");
        click(detail.getWindow().getDecorView(), R.id.community4);
        NewCommunityPhotoActivity photos = next(detail, NewCommunityPhotoActivity.class);
        // community4 opens the photo atlas, whose grid shows the community's two stored photos.
        waitFor(() -> count(photos, R.id.grid1) == 2);
    }

    @Test
    public void settingsAndMap() {
        NewCommunityActivity detail = detail("春晖小区");
        click(detail.getWindow().getDecorView(), R.id.community5);
        NewCommunitySettingActivity setting = next(detail, NewCommunitySettingActivity.class);
        click(setting.getWindow().getDecorView(), R.id.setting1);
        // The intent from setting1 is only inspected, not launched; it carries the community id 11
        // as a string extra.
        Intent basic = shadowOf(setting).getNextStartedActivity();
        assertEquals(NewReplaceCommunityInfoActivity.class.getName(), basic.getComponent().getClassName());
        assertEquals("11", basic.getStringExtra("id"));

        click(detail.getWindow().getDecorView(), R.id.photo);
        // The map intent carries the coordinates as strings and is launched by hand afterwards so
        // its title can be checked.
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals("30.27", map.getStringExtra("lat"));
        assertEquals("120.15", map.getStringExtra("lng"));
        assertEquals("社区位置地图", text(launch(map, NewCommunityMapActivity.class), R.id.title));
    }

    @Test
    public void moveToAnotherCompanyAsksApproval() throws Exception {
        signIn(ADMIN);
        // The screen is opened directly for community 11 with a limit of three photos.
        Intent open = new Intent(context(), NewCommunityToOtherActivity.class)
                .putExtra("id", "11").putExtra("imgMax", "3");
        NewCommunityToOtherActivity move = launch(open, NewCommunityToOtherActivity.class);
        click(move.getWindow().getDecorView(), R.id.creat);
        // Creating before any company is chosen is refused with this toast.
        assertEquals("请选择公司后再创建任务！", ShadowToast.getTextOfLatestToast());

        // the companies come in the screen's own list; a tap before they come has nothing to offer
        waitFor(() -> ReflectionHelpers.getField(move, "Rname") != null);
        click(move.getWindow().getDecorView(), R.id.select1);
        // select1's dialog is confirmed with its default choice, which fills 杭州分公司.
        confirm();
        assertEquals("杭州分公司", text(move, R.id.symbol));
        click(move.getWindow().getDecorView(), R.id.select2);
        // The agents for the chosen company come with their own answer, so the test waits until
        // select2's dialog is showing before confirming it.
        waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        confirm();
        assertEquals("西湖战区", text(move, R.id.agent));
        type(move, R.id.remark, "划归西湖战区");
        takePhoto(move, R.id.grid1);
        takePhoto(move, R.id.grid1);
        // The images count is taken before submitting, so the loop below knows when both new
        // uploads are stored.
        int images = backend.rows("images").size();
        click(move.getWindow().getDecorView(), R.id.creat);
        // both photos are uploaded before either upload's check runs on the main thread
        while (backend.rows("images").size() < images + 2) {
            Thread.sleep(20);
        }
        // The fixed half second leaves time for the upload answers to reach the app after the rows
        // are stored.
        Thread.sleep(500);
        waitFor(move::isFinishing);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Exactly one transfer request is stored; its image field joins the two uploaded ids with
        // commas, so splitting it gives 2.
        assertEquals(1, backend.rows("transfer_approve").size());
        Map<String, String> asked = row("transfer_approve", "community_id", "11");
        assertEquals("31", asked.get("agent_id"));
        assertEquals("划归西湖战区", asked.get("remarks"));
        assertEquals(2, asked.get("image").split(",").length);
    }
    @Test
    public void subPagesHiddenWithoutPermission() {
        // The guest may open only the home page, so every sub-page button on the detail is GONE.
        guest();
        NewCommunityActivity detail = launch(new Intent(context(), NewCommunityActivity.class)
                .putExtra("id", "11").putExtra("name", "春晖小区"), NewCommunityActivity.class);
        for (int id : new int[]{R.id.community1, R.id.community2, R.id.community4, R.id.community5,
                R.id.community7, R.id.community8}) {
            assertEquals(View.GONE, detail.findViewById(id).getVisibility());
        }
        // After the looper idles, the name stays empty, since the detail answer carries nothing
        // for this user, and no activity, such as a login screen, has been started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", text(detail, R.id.text1));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** A device without a scheme, its popup confirmed with none chosen: the scheme of the device opened before is not bound. */
    @Test
    public void deviceWithoutSchemeGetsNoneUnchosen() {
        NewCommunityActivity detail = detail("春晖小区");
        // listP being set is read as the sign that the fee schemes have loaded; the popups are
        // opened only after that.
        waitFor(() -> count(detail, R.id.ListView) == 2 && ReflectionHelpers.getField(detail, "listP") != null);
        // Row 0's popup is opened and closed first, so any choice left over from it would carry
        // into row 1's popup.
        click(row(detail, R.id.ListView, 0), R.id.set);
        click(shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView(), R.id.close);
        click(row(detail, R.id.ListView, 1), R.id.set);
        click(shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView(), R.id.chose);
        assertEquals("请选择资费方案！", ShadowToast.getTextOfLatestToast());
        // Device 1102's stored fee_mode_id stays empty, so no scheme was bound.
        assertEquals("", row("equipment", "id", "1102").get("fee_mode_id"));
    }

    /** Before the community's details have come (here never: no right to them), its map and property buttons open nothing. */
    @Test
    public void detailButtonsWaitForTheDetails() {
        guest();
        NewCommunityActivity detail = launch(new Intent(context(), NewCommunityActivity.class)
                .putExtra("id", "11").putExtra("name", "春晖小区"), NewCommunityActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Both taps come after the looper has idled, so the detail request has already answered,
        // and neither tap starts an activity.
        click(detail.getWindow().getDecorView(), R.id.photo);
        click(detail.getWindow().getDecorView(), R.id.community3);
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** An end date picked, the filter closed and opened again: the date is still the end, and is applied as the end. */
    @Test
    public void settlementEndDateStaysTheEnd() {
        NewCommunityActivity detail = detail("春晖小区");
        click(detail.getWindow().getDecorView(), R.id.community8);
        NewCommunitySettleActivity settle = next(detail, NewCommunitySettleActivity.class);
        waitFor(() -> count(settle, R.id.ListView) == 2);
        click(settle.getWindow().getDecorView(), R.id.ll_edit);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View filter = settle.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment").getView();
        // Li_time2 opens the picker for the end date.
        click(filter, R.id.Li_time2);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 1 is February; 2024 is a leap year, so the 29th
        // exists and shows as 2024-02-29.
        picker.updateDate(2024, 1, 29);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Closing the filter and opening it again means its view is looked up afresh from the
        // fragment manager instead of being reused.
        click(filter, R.id.close);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        click(settle.getWindow().getDecorView(), R.id.ll_edit);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View again = settle.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment").getView();
        // The start stays empty and the picked date is still in the end field, not moved to the
        // start.
        assertEquals("", text(again, R.id.start));
        assertEquals("2024-02-29", text(again, R.id.end));
        click(again, R.id.update);
        // With only an end of 2024-02-29, one settlement is left: the 1,200 one seen earlier as
        // the second row.
        waitFor(() -> count(settle, R.id.ListView) == 1);
        assertEquals("金额：1,200元", text(row(settle, R.id.ListView, 0), R.id.money));
    }

    /** A contract of the electricity kind whose unit price was left empty shows without it. */
    @Test
    public void contractWithoutElectricPriceShows() {
        signIn(ADMIN);
        NewCommunityContractInfoActivity contract = launch(new Intent(context(), NewCommunityContractInfoActivity.class)
                .putExtra("id", "12").putExtra("sign_timestamp", ""), NewCommunityContractInfoActivity.class);
        waitFor(() -> "HT-12".equals(text(contract, R.id.Cnum)));
        assertEquals("电费单价", text(contract, R.id.text11));
        // text11 labels the electricity unit price; its value field eod shows empty.
        assertEquals("", text(contract, R.id.eod));
    }

    /** With as many photos as allowed, tapping a photo offers no camera for another. */
    @Test
    public void moveToAnotherCompanyTakesNoMorePhotosThanAllowed() throws Exception {
        signIn(ADMIN);
        NewCommunityToOtherActivity move = launch(new Intent(context(), NewCommunityToOtherActivity.class)
                .putExtra("id", "11").putExtra("imgMax", "1"), NewCommunityToOtherActivity.class);
        waitFor(() -> ReflectionHelpers.getField(move, "Rname") != null);
        takePhoto(move, R.id.grid1);
        AdapterView<?> cells = move.findViewById(R.id.grid1);
        assertEquals(1, cells.getAdapter().getCount());
        cells.performItemClick(null, 0, 0);
        // Tapping the only cell shows no new dialog; the latest one, the one the photo was taken
        // through, is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
