/*
 * Robolectric tests of the visit flow. The first test goes from choosing the region, past a
 * rejected duplicate name, to creating a visit, keeping records, saving a contract draft and
 * signing it, then creating the community from that draft. At each stage it checks the stored rows
 * and the step label in the to-do list. The other tests open tasks already in the test data: one
 * adds a record and ends the talks, one shows a finished visit's records. `withText` finds a view
 * by its exact text and `type` fills a view by id; SheetsTest also uses `withText`.
 */
package com.zenvafen.backend.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.ContractActivity;
import com.zenvafen.backend.activity.CreatCommunityERPActivity;
import com.zenvafen.backend.activity.CreatVisitActivity;
import com.zenvafen.backend.activity.VisitActivity;
import com.zenvafen.backend.activity.VisitInfoActivity;
import com.zenvafen.backend.activity.VisitRecordActivity;
import com.zenvafen.backend.activity.VisitRecordFinishActivity;
import com.zenvafen.backend.fragment.ERPFragment;
import com.zenvafen.backend.community.CommunityBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A visit is created, its records kept, its detail shown and the talks finished; the new task then taken on. */
public class VisitTest extends ErpBase {

    /**
     * Searches depth first. The root is tested before its children, and children are tried in
     * index order, so the first match in that order is returned. Returns null if no TextView's
     * text equals `text` exactly. `text` must be non-null.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * The view is cast to TextView, so this also fills EditTexts. An id that is missing or not a
     * TextView makes the cast or the `setText` call throw.
     */
    static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void createVisitForNewCommunity() throws Exception {
        ERPFragment erp = ErpTabTest.openErpTab(ErpTabTest.ADMIN);
        erp.OnBannerClick(0);
        // Banner 0 on the ERP tab starts the visit screen. That started intent is launched as a
        // real activity.
        VisitActivity visit = launch(shadowOf(erp.getActivity()).getNextStartedActivity(), VisitActivity.class);
        // The whole pick is repeated on each poll (open the picker, press 确定, dismiss) until the
        // address is filled. Each try works on the newest dialog.
        waitFor(() -> {
            click(visit.getWindow().getDecorView(), R.id.choes);
            Dialog picker = ShadowDialog.getLatestDialog();
            withText(picker.getWindow().getDecorView(), "确定").performClick();
            picker.dismiss();
            return ((TextView) visit.findViewById(R.id.address)).length() > 0;
        });
        assertEquals("陕西省 西安市 雁塔区", ((TextView) visit.findViewById(R.id.address)).getText().toString());

        type(visit, R.id.name, "翠湖苑");
        click(visit.getWindow().getDecorView(), R.id.next);
        // A name that already exists is refused with a toast, and no next screen is started.
        waitForToast("该社区已存在");

        type(visit, R.id.name, "新城小区");
        click(visit.getWindow().getDecorView(), R.id.next);
        // The next screen starts only after the name check answers, so the test waits for the
        // started intent before taking it.
        waitFor(() -> shadowOf(visit).peekNextStartedActivity() != null);
        CreatVisitActivity create = launch(shadowOf(visit).getNextStartedActivity(), CreatVisitActivity.class);
        assertEquals("陕西省西安市雁塔区", ((TextView) create.findViewById(R.id.district)).getText().toString());
        type(create, R.id.address, "丈八路9号");
        type(create, R.id.wyName, "赵经理");
        type(create, R.id.phone, "13912345678");
        type(create, R.id.duty, "物业经理");
        type(create, R.id.model, "插座");
        type(create, R.id.num, "80");
        click(create.getWindow().getDecorView(), R.id.update);
        // All other fields are filled, so this toast shows that the visit content alone is still
        // required.
        waitForToast("请输入拜访内容！");
        type(create, R.id.inner, "介绍充电桩");
        click(create.getWindow().getDecorView(), R.id.update);
        waitFor(create::isFinishing);
        Map<String, String> stored = row("erp_tasks", "community_name", "新城小区");
        // From the region 陕西省 西安市 雁塔区, only the district 雁塔区 is stored as `area`. The new task
        // starts with `doing_node` "1".
        assertEquals("雁塔区", stored.get("area"));
        assertEquals("1", stored.get("doing_node"));

        // the new visit is a task at its first step, its talks the first of its records
        ListView left = ErpTabTest.todoList(ErpTabTest.ADMIN);
        assertEquals("拜访洽谈", ((TextView) ErpTabTest.row(left, "新城小区").findViewById(R.id.type)).getText().toString());
        VisitRecordActivity record = launch(ErpTabTest.openStep(left, "新城小区"), VisitRecordActivity.class);
        ListView records = record.findViewById(R.id.listView);
        assertEquals(1, records.getAdapter().getCount());
        // The record's content is shown in the row's `time` view.
        assertEquals("介绍充电桩", ((TextView) records.getAdapter().getView(0, null, records).findViewById(R.id.time)).getText().toString());
        click(record.getWindow().getDecorView(), R.id.next);
        VisitInfoActivity info = launch(shadowOf(record).getNextStartedActivity(), VisitInfoActivity.class);
        assertEquals("赵经理", ((TextView) info.findViewById(R.id.wyName)).getText().toString());

        // a record kept is the task's next record; then the talks end in a contract, saved first, then signed
        type(info, R.id.inner, "商定安装位置");
        click(info.getWindow().getDecorView(), R.id.update);
        waitFor(info::isFinishing);
        // Opened again from a freshly loaded to-do list, so the record kept on the info screen is
        // read back from the backend.
        record = launch(ErpTabTest.openStep(ErpTabTest.todoList(ErpTabTest.ADMIN), "新城小区"), VisitRecordActivity.class);
        ListView both = record.findViewById(R.id.listView);
        assertEquals(2, both.getAdapter().getCount());
        assertEquals("商定安装位置", ((TextView) both.getAdapter().getView(1, null, both).findViewById(R.id.time)).getText().toString());
        click(record.getWindow().getDecorView(), R.id.yes);
        // Answering no to the existing-contract question starts a new contract screen, on which a
        // draft is saved.
        ErpStepsTest.press(ErpStepsTest.waitForDialog("是否选择已有合同"), DialogInterface.BUTTON_NEGATIVE);
        ContractActivity draft = launch(shadowOf(record).getNextStartedActivity(), ContractActivity.class);
        // Typing waits until the photo grid has its adapter, which marks the screen as set up.
        waitFor(() -> ((AdapterView<?>) draft.findViewById(R.id.grid1)).getAdapter() != null);
        type(draft, R.id.wyName, "新城物业");
        type(draft, R.id.num, "10");
        click(draft.getWindow().getDecorView(), R.id.save);
        waitFor(draft::isFinishing);
        left = ErpTabTest.todoList(ErpTabTest.ADMIN);
        // The contract is reopened through the row's `todu` button. The screen started from the
        // list's activity must load the saved draft, which the wait on `wyName` confirms.
        ErpTabTest.row(left, "新城小区").findViewById(R.id.todu).performClick();
        ErpStepsTest.press(ErpStepsTest.waitForDialog("是否选择已有合同"), DialogInterface.BUTTON_NEGATIVE);
        ContractActivity contract = launch(shadowOf((android.app.Activity) left.getContext()).getNextStartedActivity(), ContractActivity.class);
        waitFor(() -> "新城物业".equals(((TextView) contract.findViewById(R.id.wyName)).getText().toString()));
        assertEquals("10", ((TextView) contract.findViewById(R.id.num)).getText().toString());
        type(contract, R.id.frName, "钱总");
        type(contract, R.id.lxName, "赵经理");
        type(contract, R.id.phone, "13912345678");
        type(contract, R.id.year, "3");
        // `Li_time1` opens a date dialog. Confirming it sets the contract's date.
        click(contract.getWindow().getDecorView(), R.id.Li_time1);
        ErpStepsTest.press((android.app.AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        photo(contract, R.id.grid1);
        photo(contract, R.id.grid1);
        click(contract.getWindow().getDecorView(), R.id.update);
        // Signing uploads the two contract photos before the success dialog appears.
        uploaded("images", 2);
        ErpStepsTest.press(ErpStepsTest.waitForDialog("合同签订成功"), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "是否去创建社区！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ErpStepsTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        // the task is at 创建社区: its community is filled from the draft the visit made, and the task goes on to 计费方案
        assertEquals("创建社区", ((TextView) ErpTabTest.row(ErpTabTest.todoList(ErpTabTest.ADMIN), "新城小区").findViewById(R.id.type)).getText().toString());
        CreatCommunityERPActivity community = launch(shadowOf(contract).getNextStartedActivity(), CreatCommunityERPActivity.class);
        // The community screen is ready once the address comes from the visit's draft and `money`
        // is filled.
        waitFor(() -> "丈八路9号".equals(ErpStepsTest.text(community, R.id.address)) && ErpStepsTest.text(community, R.id.money).length() > 0);
        type(community, R.id.price, "2");
        type(community, R.id.user, "13800000011");
        click(community.getWindow().getDecorView(), R.id.search);
        // Searching by the typed user fills `glName` from the backend's answer.
        waitFor(() -> "张三".equals(ErpStepsTest.text(community, R.id.glName)));
        photo(community, R.id.grid2);
        photo(community, R.id.grid3);
        photo(community, R.id.grid3);
        click(community.getWindow().getDecorView(), R.id.update);
        // The backend now holds five images in total: two from the contract and three from the
        // community grids.
        uploaded("images", 5);
        ErpStepsTest.waitForDialog("社区创建成功");
        assertEquals("200.0", row("community", "task_id", stored.get("task_id")).get("min_money"));
        assertEquals("计费方案", ((TextView) ErpTabTest.row(ErpTabTest.todoList(ErpTabTest.ADMIN), "新城小区").findViewById(R.id.type)).getText().toString());
        // each form was sent once, though each photo's upload checks whether all are up
        assertEquals(1, backend.rows("contracts").stream().filter(c -> "新城物业".equals(c.get("party_name"))).count());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof android.app.AlertDialog
                && "社区创建成功".equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getTitle()))).count());
        // 社区管理's detail of the community made shows its sub-company (its agent's company)
        assertEquals("子公司：总部公司", ((TextView) CommunityBase.detail("新城小区").findViewById(R.id.z_name)).getText().toString());
    }

    @Test
    public void visitRecordsKeptAndTalksFinished() {
        ListView left = ErpTabTest.todoList(ErpTabTest.ADMIN);
        VisitRecordActivity record = launch(ErpTabTest.openStep(left, "翠湖苑"), VisitRecordActivity.class);
        ListView records = record.findViewById(R.id.listView);
        // 翠湖苑 starts with two records from the test data. The first is its first-visit text.
        assertEquals(2, records.getAdapter().getCount());
        assertEquals("初次拜访：翠湖苑", ((TextView) records.getAdapter().getView(0, null, records).findViewById(R.id.time)).getText().toString());

        click(record.getWindow().getDecorView(), R.id.next);
        VisitInfoActivity info = launch(shadowOf(record).getNextStartedActivity(), VisitInfoActivity.class);
        assertEquals("王经理", ((TextView) info.findViewById(R.id.wyName)).getText().toString());
        type(info, R.id.inner, "商定安装位置");
        click(info.getWindow().getDecorView(), R.id.update);
        waitFor(info::isFinishing);
        // Saving on the info screen also finishes the record screen that started it.
        assertTrue(record.isFinishing());
        // The new record is filed under task 101.
        assertEquals("101", row("erp_records", "content", "商定安装位置").get("task_id"));

        VisitRecordActivity again = launch(ErpTabTest.openStep(left, "翠湖苑"), VisitRecordActivity.class);
        click(again.getWindow().getDecorView(), R.id.yes);
        // The contract question is shown after a request, so the test waits until that dialog
        // exists and is showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The main looper is drained after the negative press, so the contract screen has been
        // started before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent signing = shadowOf(again).getNextStartedActivity();
        assertEquals(ContractActivity.class.getName(), signing.getComponent().getClassName());
        assertEquals("9", row("erp_tasks", "task_id", "101").get("doing_node"));

        // the contract screen of a task with no saved draft still gets its form rules: the photo grid, and its checks
        ContractActivity contract = launch(signing, ContractActivity.class);
        waitFor(() -> ((AdapterView<?>) contract.findViewById(R.id.grid1)).getAdapter() != null);
        type(contract, R.id.wyName, "翠湖物业");
        type(contract, R.id.frName, "刘总");
        type(contract, R.id.lxName, "王经理");
        type(contract, R.id.phone, "13900000001");
        click(contract.getWindow().getDecorView(), R.id.Li_time1);
        ErpStepsTest.press((android.app.AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        type(contract, R.id.year, "2");
        type(contract, R.id.num, "30");
        click(contract.getWindow().getDecorView(), R.id.update);
        // Every field is filled but no photo, so this checks only the contract-photo rule. The
        // toast is shown at once, without waiting.
        assertEquals("请上传至少一张合同照！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishedVisitShowsItsRecords() {
        ERPFragment erp = ErpTabTest.openErpTab(ErpTabTest.ADMIN);
        // `rlRight` switches the ERP tab to its right-hand list, where finished visits are loaded.
        click(erp.getView(), R.id.rlRight);
        ListView right = ErpTabTest.list(erp, R.id.rightListView);
        waitFor(() -> right.getAdapter() != null && right.getAdapter().getCount() > 0);
        ErpTabTest.row(right, "长安府").findViewById(R.id.info).performClick();
        Intent intent = shadowOf(erp.getActivity()).getNextStartedActivity();
        VisitRecordFinishActivity detail = launch(intent, VisitRecordFinishActivity.class);
        ListView records = detail.findViewById(R.id.listView);
        // The detail loads its records after it starts, so the test waits for the two rows before
        // reading row 0.
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 2);
        assertEquals("确认安装点位", ((TextView) records.getAdapter().getView(0, null, records).findViewById(R.id.time)).getText().toString());
    }
}
