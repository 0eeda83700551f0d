/*
 * Walks the ERP steps that follow a visit, each opened from the administrator's to-do list through
 * ErpTabTest, and checks what each screen stores in the backend's tables. The steps covered are a
 * community saved as a draft and then finished with two photos, the billing, fee and division
 * schemes, installer and operator distribution, and contracts signed, filled from a form or
 * reused, along with a task's contract file. The helpers type into views, collect edit fields,
 * wait for an alert with a given title and press its buttons, idling the main looper afterwards.
 * Two tests point Constants.BASE_URL at a local port where nothing answers to reach the no-network
 * paths.
 */
package com.zenvafen.backend.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.BillingSchemeActivity;
import com.zenvafen.backend.activity.ContractActivity;
import com.zenvafen.backend.activity.ContractInfoActivity;
import com.zenvafen.backend.activity.CreatCommunityERPActivity;
import com.zenvafen.backend.activity.DistributeAZActivity;
import com.zenvafen.backend.activity.DivisionSchemeActivity;
import com.zenvafen.backend.activity.NewContractActivity;
import com.zenvafen.backend.activity.NewContractUpdateActivity;
import com.zenvafen.backend.activity.PayeeListCommunityActivity;
import com.zenvafen.backend.activity.SettingSchemeActivity;
import com.zenvafen.backend.activity.WebActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.VisitListEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The steps after the visit, each opened from the ERP tab's to-do list. */
public class ErpStepsTest extends ErpBase {

    /**
     * Builds the administrator's to-do list, takes the intent that the named community's step
     * opens, and launches it as the given screen type.
     */
    static <T extends Activity> T step(String community, Class<T> type) {
        return launch(ErpTabTest.openStep(ErpTabTest.todoList(ErpTabTest.ADMIN), community), type);
    }

    /**
     * Sets the text of any TextView by id, EditTexts included, without clicking it.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Collects every EditText under root, depth-first, into out and returns out. An EditText's own
     * children are not searched.
     */
    static List<EditText> edits(View root, List<EditText> out) {
        if (root instanceof EditText) {
            out.add((EditText) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                edits(((ViewGroup) root).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Waits until the latest alert exists and its title matches exactly, then returns it. An older
     * dialog with that title no longer counts once a newer alert has been shown.
     */
    static AlertDialog waitForDialog(String title) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The idle runs the button's handler and any work it posts before the caller continues.
     */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void communityCreatedFromVisit() throws Exception {
        CreatCommunityERPActivity create = step("锦绣园", CreatCommunityERPActivity.class);
        // The filled default time field shows that the task's saved data has arrived.
        waitFor(() -> "4.8.12".equals(text(create, R.id.default_time)));
        assertEquals("科技路2号", text(create, R.id.address));
        click(create.getWindow().getDecorView(), R.id.update);
        // Submitting before the administrator account is typed is refused.
        waitForToast("请输入管理员账号！");

        type(create, R.id.price, "2");
        type(create, R.id.user, "13800000011");
        type(create, R.id.remark, "东门停车棚");
        click(create.getWindow().getDecorView(), R.id.save);
        waitForToast("社区创建成功");
        Map<String, String> community = row("community", "task_id", "102");
        // The typed price of 2 is stored as min_money 200.0, which is the price times 100.
        assertEquals("200.0", community.get("min_money"));

        // the saved draft comes back; the final submit uploads a door and a site photo first, then files their ids
        CreatCommunityERPActivity draft = step("锦绣园", CreatCommunityERPActivity.class);
        waitFor(() -> "东门停车棚".equals(text(draft, R.id.remark)));
        // The reopened draft shows the stored 200.0 as 2.0 and brings back the remark.
        assertEquals("2.0", text(draft, R.id.price));
        click(draft.getWindow().getDecorView(), R.id.search);
        // The search fills the manager name for the typed account; the test waits for it before
        // adding photos.
        waitFor(() -> "张三".equals(text(draft, R.id.glName)));
        photo(draft, R.id.grid2);
        photo(draft, R.id.grid3);
        click(draft.getWindow().getDecorView(), R.id.update);
        waitForDialog("社区创建成功");
        community = row("community", "task_id", "102");
        assertEquals("2", community.get("type"));
        // The two photos are told apart by image type. The id of the type 7 row is filed in img_id
        // and the id of the type 2 row in img_ids, each as a one-element bracketed list.
        assertEquals("[" + row("images", "type", "7").get("img_id") + "]", community.get("img_id"));
        assertEquals("[" + row("images", "type", "2").get("img_id") + "]", community.get("img_ids"));
    }

    /** A draft saved in custom-time mode before any slot is added, with a decimal starting amount. */
    @Test
    public void communityDraftSavedBeforeAnySlotWithDecimalAmount() {
        CreatCommunityERPActivity create = step("锦绣园", CreatCommunityERPActivity.class);
        waitFor(() -> "4.8.12".equals(text(create, R.id.default_time)));
        ((RadioButton) create.findViewById(R.id.time2)).setChecked(true);
        type(create, R.id.price, "1.15");
        type(create, R.id.user, "13800000011");
        click(create.getWindow().getDecorView(), R.id.save);
        waitForToast("社区创建成功");
        // 1.15 times 100 is 114.99999999999999 as a double, so the stored 115.0 shows that the
        // amount is rounded to the intended value.
        assertEquals("115.0", row("community", "task_id", "102").get("min_money"));
    }

    /** The billing scheme is submitted while the network is down, then again once it is back. */
    @Test
    public void billingSchemeSubmittedAgainAfterNetworkFailure() {
        BillingSchemeActivity billing = step("金色家园", BillingSchemeActivity.class);
        waitFor(() -> ((TextView) billing.findViewById(R.id.member_money)).length() > 0);
        type(billing, R.id.price_charge, "1.5");
        ((RadioButton) billing.findViewById(R.id.consumption3)).setChecked(true);
        ((RadioButton) billing.findViewById(R.id.month3)).setChecked(true);
        // BASE_URL is a static field, so the served value is kept here and put back before the
        // second submit.
        String served = Constants.BASE_URL;
        Constants.BASE_URL = "http://127.0.0.1:1/";
        click(billing.getWindow().getDecorView(), R.id.update);
        waitForToast("请连接网络再进行操作！");
        // After the network failure the submit button is still enabled, so the user can send
        // again.
        assertTrue(billing.findViewById(R.id.update).isEnabled());
        Constants.BASE_URL = served;
        click(billing.getWindow().getDecorView(), R.id.update);
        waitFor(billing::isFinishing);
        // Node 4 after the retry shows that the second submit moved the task on.
        assertEquals("4", row("erp_tasks", "task_id", "103").get("doing_node"));
    }

    /** The contract screen opened while the network is down: its saved data never comes, and next is refused. */
    @Test
    public void contractOpenedWithoutNetworkRefusesNext() {
        Intent opened = ErpTabTest.openStep(ErpTabTest.todoList(ErpTabTest.ADMIN), "曲江明珠");
        // Changed after the list has given its intent, so only the contract screen's own load
        // meets the dead address.
        Constants.BASE_URL = "http://127.0.0.1:1/";
        ContractActivity contract = launch(opened, ContractActivity.class);
        waitForToast("请连接网络再进行操作！");
        fillContract(contract);
        click(contract.getWindow().getDecorView(), R.id.update);
        // Read right after the click: with no contract photo, the next step is refused at once.
        assertEquals("请上传至少一张合同照！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void billingSettingAndDivisionSchemes() throws Exception {
        BillingSchemeActivity billing = step("金色家园", BillingSchemeActivity.class);
        waitFor(() -> ((TextView) billing.findViewById(R.id.member_money)).length() > 0);
        type(billing, R.id.price_charge, "1.5");
        ((RadioButton) billing.findViewById(R.id.consumption3)).setChecked(true);
        ((RadioButton) billing.findViewById(R.id.month3)).setChecked(true);
        click(billing.getWindow().getDecorView(), R.id.update);
        waitFor(billing::isFinishing);
        Map<String, String> task = row("erp_tasks", "task_id", "103");
        assertEquals("4", task.get("doing_node"));
        // The typed 1.5 is stored as general_price 150.0, the same times-100 rule as the community
        // amount.
        assertEquals("150.0", task.get("general_price"));

        // each device of the community gets its fee scheme, which its row then shows; only then the step is done
        SettingSchemeActivity setting = step("紫薇花园", SettingSchemeActivity.class);
        ListView devices = setting.findViewById(R.id.ListView);
        waitFor(() -> devices.getAdapter().getCount() == 2);
        click(setting.getWindow().getDecorView(), R.id.update);
        // Submitting before every device has a fee scheme is refused.
        assertEquals("请先给所有设备设置资费后再进行提交！", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 2; i++) {
            // A final copy of i, so the lambdas below can use it.
            int n = i;
            assertEquals("设置资费", text(devices.getAdapter().getView(n, null, devices), R.id.set));
            // A one-element array carries the popup view out of the lambda, which may only capture
            // effectively final locals.
            View[] fees = new View[1];
            // The click is repeated inside the wait until the latest popup shows popInfo1 hidden.
            // Each pass takes the newest popup.
            waitFor(() -> {
                devices.getAdapter().getView(n, null, devices).findViewById(R.id.set).performClick();
                fees[0] = shadowOf(setting.getApplication()).getLatestPopupWindow().getContentView();
                return fees[0].findViewById(R.id.popInfo1).getVisibility() == View.GONE;
            });
            // Picks the option behind backRl1 and then confirms it with chose.
            fees[0].findViewById(R.id.backRl1).performClick();
            fees[0].findViewById(R.id.chose).performClick();
            // After confirming, the row's button reads as a change of fee, which marks that device
            // as set.
            waitFor(() -> devices.getAdapter().getCount() == 2 && "修改资费".equals(text(devices.getAdapter().getView(n, null, devices), R.id.set)));
        }
        assertEquals("1601", row("equipment", "number", "86041602").get("fee_mode_id"));
        click(setting.getWindow().getDecorView(), R.id.update);
        waitFor(setting::isFinishing);
        // Once both devices have a fee, the submit moves task 107 to node 17.
        assertEquals("17", row("erp_tasks", "task_id", "107").get("doing_node"));

        // A controller, so the division screen can be paused and resumed after the payee is chosen
        // on another screen.
        ActivityController<DivisionSchemeActivity> screen = Robolectric.buildActivity(DivisionSchemeActivity.class,
                ErpTabTest.openStep(ErpTabTest.todoList(ErpTabTest.ADMIN), "阳光小区")).setup();
        DivisionSchemeActivity division = screen.get();
        click(division.getWindow().getDecorView(), R.id.Rtime);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        click(division.getWindow().getDecorView(), R.id.select4);
        // Robolectric only records the intent the division screen started, so the payee list is
        // launched from it here.
        PayeeListCommunityActivity payees = launch(shadowOf(division).getNextStartedActivity(), PayeeListCommunityActivity.class);
        click(payees.getWindow().getDecorView(), R.id.search);
        ListView payeeList = payees.findViewById(R.id.listView);
        waitFor(() -> payeeList.getAdapter() != null && payeeList.getAdapter().getCount() > 0);
        payeeList.getAdapter().getView(0, null, payeeList).findViewById(R.id.set).performClick();
        // Pausing and resuming brings the division screen back to the front, as returning from the
        // payee list would.
        screen.pause().resume();
        ((RadioButton) division.findViewById(R.id.price1_1)).setChecked(true);
        type(division, R.id.fcPrice1, "20");
        photo(division, R.id.grid1);
        click(division.getWindow().getDecorView(), R.id.update);
        waitFor(division::isFinishing);
        Map<String, String> scheme = row("proportions", "task_id", "104");
        // The typed division of 20 is stored as month_proportion "20".
        assertEquals("20", scheme.get("month_proportion"));
        // the photo goes up after the screen closes, filed under the new division
        waitFor(() -> row("images", "proportion_id", scheme.get("proportion_id")) != null);
        // the task moves on to the installer's distribution
        ListView left = ErpTabTest.todoList(ErpTabTest.ADMIN);
        assertEquals("分配安装", text(ErpTabTest.row(left, "阳光小区"), R.id.type));
        // The same community's step now opens the distribution screen.
        assertEquals(DistributeAZActivity.class.getName(), ErpTabTest.openStep(left, "阳光小区").getComponent().getClassName());
    }

    /** A fee chosen for one device is not given to the next device whose popup is left without a choice. */
    @Test
    public void feeNotChosenIsNotSet() {
        SettingSchemeActivity setting = step("紫薇花园", SettingSchemeActivity.class);
        ListView devices = setting.findViewById(R.id.ListView);
        waitFor(() -> devices.getAdapter().getCount() == 2);
        View[] fees = new View[1];
        waitFor(() -> {
            devices.getAdapter().getView(0, null, devices).findViewById(R.id.set).performClick();
            fees[0] = shadowOf(setting.getApplication()).getLatestPopupWindow().getContentView();
            return fees[0].findViewById(R.id.popInfo1).getVisibility() == View.GONE;
        });
        fees[0].findViewById(R.id.backRl1).performClick();
        fees[0].findViewById(R.id.chose).performClick();
        waitFor(() -> devices.getAdapter().getCount() == 2 && "修改资费".equals(text(devices.getAdapter().getView(0, null, devices), R.id.set)));

        devices.getAdapter().getView(1, null, devices).findViewById(R.id.set).performClick();
        shadowOf(setting.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.chose).performClick();
        // Confirming the second device's popup with no choice is refused by a toast, and that
        // device's fee_mode_id stays empty instead of taking the first device's scheme.
        assertEquals("请先选择计费方案再进行设置！", ShadowToast.getTextOfLatestToast());
        assertEquals("", row("equipment", "number", "86041602").get("fee_mode_id"));
    }

    @Test
    public void installerAndOperatorDistributed() {
        DistributeAZActivity distribute = step("碧水湾", DistributeAZActivity.class);
        // The filled address shows that the task's data has loaded.
        waitFor(() -> ((TextView) distribute.findViewById(R.id.address)).length() > 0);
        click(distribute.getWindow().getDecorView(), R.id.update);
        // With no time chosen, the submit is refused.
        waitForToast("请选择时间后再次提交！");

        click(distribute.getWindow().getDecorView(), R.id.chose1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(distribute.getWindow().getDecorView(), R.id.chose2);
        AlertDialog installers = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(installers).clickOnItem(0);
        press(installers, DialogInterface.BUTTON_POSITIVE);
        // The first installer's name is written with a trailing comma; the stored install_id below
        // has the same form, "11,".
        assertEquals("张三,", ((TextView) distribute.findViewById(R.id.name)).getText().toString());
        click(distribute.getWindow().getDecorView(), R.id.chose3);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Confirmed without ticking anything, the operator dialog still fills the operator field,
        // whose stored id is checked below as 4.
        assertEquals("双角色", ((TextView) distribute.findViewById(R.id.Oname)).getText().toString());

        click(distribute.getWindow().getDecorView(), R.id.update);
        waitFor(distribute::isFinishing);
        Map<String, String> task = row("erp_tasks", "task_id", "105");
        // After distribution the task is at node 6, with the chosen installer and operator ids
        // stored.
        assertEquals("6", task.get("doing_node"));
        assertEquals("11,", task.get("install_id"));
        assertEquals("4", task.get("operator_id"));
    }

    /** Installer ticks changed and then cancelled are not sent: the names shown are the ones sent. */
    @Test
    public void cancelledInstallerTicksNotSent() {
        DistributeAZActivity distribute = step("碧水湾", DistributeAZActivity.class);
        waitFor(() -> ((TextView) distribute.findViewById(R.id.address)).length() > 0);
        click(distribute.getWindow().getDecorView(), R.id.chose1);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        click(distribute.getWindow().getDecorView(), R.id.chose2);
        AlertDialog installers = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(installers).clickOnItem(0);
        press(installers, DialogInterface.BUTTON_POSITIVE);
        click(distribute.getWindow().getDecorView(), R.id.chose2);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(again).clickOnItem(1);
        // The second opening ticks another installer and then cancels, so the field keeps only the
        // first name.
        press(again, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("张三,", ((TextView) distribute.findViewById(R.id.name)).getText().toString());
        click(distribute.getWindow().getDecorView(), R.id.chose3);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        click(distribute.getWindow().getDecorView(), R.id.update);
        waitFor(distribute::isFinishing);
        // The stored installer ids match the name shown, not the cancelled tick.
        assertEquals("11,", row("erp_tasks", "task_id", "105").get("install_id"));
    }

    /**
     * A photo field with no server photos, shown for both kinds of a choice, is built again when the kind changes:
     * its grid stays empty and does not show another field's photo.
     */
    @Test
    public void photoFieldRebuiltWithoutServerPhotosStaysEmpty() {
        signIn(ErpTabTest.ADMIN);
        VisitListEntity task = new VisitListEntity();
        task.setVisit_id("190");
        // Launched directly with a task that carries only a visit id, after signing in, not from
        // the to-do list.
        NewContractActivity form = launch(new Intent(context(), NewContractActivity.class).putExtra("list", task), NewContractActivity.class);
        // The form's rows are built after its data loads, so the test waits until the kind choice
        // exists.
        waitFor(() -> form.findViewById(R.id.radio_type) != null);
        // The kind choice's parent holds both its radio buttons and the ll2 rows built for the
        // chosen kind.
        View kind = (View) form.findViewById(R.id.radio_type).getParent();
        ((RadioButton) kind.findViewById(R.id.radio2)).setChecked(true);
        ViewGroup rows = kind.findViewById(R.id.ll2);
        // The last row under ll2 is the site photo field, and its grid shows no photos.
        View site = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("现场照片", text(site, R.id.text1));
        assertEquals(0, shown(site.findViewById(R.id.grid1)));
    }

    @Test
    public void contractsSignedOrReused() throws Exception {
        ContractActivity contract = step("曲江明珠", ContractActivity.class);
        // Photos can only be added once the grid has an adapter.
        waitFor(() -> ((AdapterView<?>) contract.findViewById(R.id.grid1)).getAdapter() != null);
        fillContract(contract);
        photo(contract, R.id.grid1);
        click(contract.getWindow().getDecorView(), R.id.update);
        AlertDialog signed = waitForDialog("合同签订成功");
        Map<String, String> stored = row("contracts", "party_name", "曲江物业");
        assertEquals("116", stored.get("task_id"));
        // The contract's only image is the first images row.
        assertEquals("[" + backend.rows("images").get(0).get("img_id") + "]", stored.get("img_id"));
        // The success dialog shows the stored contract number after its fixed prefix.
        assertEquals("合同编号:" + stored.get("contract_num"), shadowOf(signed).getMessage().toString());

        NewContractActivity form = step("世纪颐园", NewContractActivity.class);
        // Once built, the form's ll1 section holds two edit fields; the first is the party name.
        waitFor(() -> edits(form.findViewById(R.id.ll1), new ArrayList<>()).size() == 2);
        click(form.getWindow().getDecorView(), R.id.update);
        // Submitting with the party name empty is refused.
        waitForToast("请填写甲方名称！");
        edits(form.findViewById(R.id.ll1), new ArrayList<>()).get(0).setText("世纪物业");
        click(form.getWindow().getDecorView(), R.id.update);
        waitFor(form::isFinishing);
        assertEquals("108", row("contracts", "party_name", "世纪物业").get("task_id"));

        // the contract just signed is reused for another task, with its photos
        ListView left = ErpTabTest.todoList(ErpTabTest.ADMIN);
        // The to-do button of another task asks whether to use an existing contract. Yes opens the
        // number dialog, which takes the number just signed.
        ErpTabTest.row(left, "未央花园").findViewById(R.id.todu).performClick();
        press(waitForDialog("是否选择已有合同"), DialogInterface.BUTTON_POSITIVE);
        AlertDialog number = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) number.findViewById(R.id.text)).setText(stored.get("contract_num"));
        number.findViewById(R.id.yes).performClick();
        // The list's context is the activity hosting the ERP tab, and that activity starts the
        // contract info screen.
        Activity main = (Activity) left.getContext();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ContractInfoActivity info = launch(shadowOf(main).getNextStartedActivity(), ContractInfoActivity.class);
        assertEquals("曲江物业", ((TextView) info.findViewById(R.id.wyName)).getText().toString());
        ListView photos = info.findViewById(R.id.rightListView);
        assertEquals(1, photos.getAdapter().getCount());
        // The photo row shows the stored image url in its time view.
        assertEquals(backend.rows("images").get(0).get("url"), text(photos.getAdapter().getView(0, null, photos), R.id.time));
        click(info.getWindow().getDecorView(), R.id.update);
        // Confirming the reused contract moves task 120 to node 2.
        waitFor(() -> "2".equals(row("erp_tasks", "task_id", "120").get("doing_node")));

        // the contract file of a task: the one made from the form above (its task now at 合同上传), the seeded one of
        // 北辰花园, none for another task
        assertEquals(row("contracts", "party_name", "世纪物业").get("contract_url"), contractFile(ErpTabTest.openStep(ErpTabTest.todoList(ErpTabTest.ADMIN), "世纪颐园")));
        assertEquals("http://127.0.0.1/contracts/2", contractFile(ErpTabTest.openStep(ErpTabTest.todoList(ErpTabTest.ADMIN), "北辰花园")));
        // Task 101 has no contract file, so c0 only toasts.
        NewContractUpdateActivity none = launch(new Intent(context(), NewContractUpdateActivity.class).putExtra("Tid", "101"), NewContractUpdateActivity.class);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        click(none.getWindow().getDecorView(), R.id.c0);
        waitForToast("未找到该记录");
        // No new alert appeared: the dialog shown when the screen opened is still the latest.
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * A picture picked for the contract that gives no file (a cloud photo, alone or among several) stops with a
     * message, and nothing is uploaded.
     */
    @Test
    public void contractPictureWithoutAFileStops() throws Exception {
        NewContractUpdateActivity upload = launch(new Intent(context(), NewContractUpdateActivity.class)
                .putExtra("Tid", "110").putExtra("id", "2"), NewContractUpdateActivity.class);
        // A content uri that points at no file on the device.
        Uri cloud = Uri.parse("content://cloud.photos/7");
        Intent several = new Intent();
        several.setClipData(ClipData.newRawUri("", cloud));
        int images = backend.rows("images").size();
        // Two picks are tried: a single uri given as the data, and a clip that holds the same uri.
        for (Intent picked : new Intent[]{new Intent().setData(cloud), several}) {
            // Toasts are reset for each pick, so each assertion reads that pick's own toast.
            ShadowToast.reset();
            click(upload.getWindow().getDecorView(), R.id.c1);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
            // The gallery request is answered with its own started intent and the picked data.
            shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
            assertEquals("生成PDF失败！", ShadowToast.getTextOfLatestToast());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs the queued work, the image count is unchanged: nothing was
        // uploaded.
        assertEquals(images, backend.rows("images").size());
    }

    /** Asks the contract upload screen whether the task's contract file is made, and gives the address it opens. */
    static String contractFile(Intent intent) {
        NewContractUpdateActivity upload = launch(intent, NewContractUpdateActivity.class);
        // The latest alert before the click, so the wait below only accepts a dialog that the
        // click made.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(upload.getWindow().getDecorView(), R.id.c0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        // Yes on the made-file dialog starts WebActivity, and its info extra is returned as the
        // file address.
        press(waitForDialog("合同已生成"), DialogInterface.BUTTON_POSITIVE);
        Intent web = shadowOf(upload).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        return web.getStringExtra("info");
    }

    /** Fills the contract's party, people, term and date, as a user does before adding its photo. */
    private static void fillContract(ContractActivity contract) {
        type(contract, R.id.wyName, "曲江物业");
        type(contract, R.id.frName, "周总");
        type(contract, R.id.lxName, "李四");
        type(contract, R.id.phone, "13900000030");
        type(contract, R.id.year, "3");
        type(contract, R.id.num, "25");
        // Opens the date picker and confirms it with the date it starts on.
        click(contract.getWindow().getDecorView(), R.id.Li_time1);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
    }
}
