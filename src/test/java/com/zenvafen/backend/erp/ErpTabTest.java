package com.zenvafen.backend.erp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvafen.backend.MainActivity;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.AdminCirculationSheetActivity;
import com.zenvafen.backend.activity.AlreadyEquipmentActivity;
import com.zenvafen.backend.activity.BillingSchemeActivity;
import com.zenvafen.backend.activity.CheckBeforeAcceptanceActivity;
import com.zenvafen.backend.activity.CirculationSheetActivity;
import com.zenvafen.backend.activity.ContractActivity;
import com.zenvafen.backend.activity.CreatCommunityERPActivity;
import com.zenvafen.backend.activity.DistributeAZActivity;
import com.zenvafen.backend.activity.DivisionSchemeActivity;
import com.zenvafen.backend.activity.NewContractActivity;
import com.zenvafen.backend.activity.NewContractUpdateActivity;
import com.zenvafen.backend.activity.OperatorCirculationSheetActivity;
import com.zenvafen.backend.activity.RiskControlActivity;
import com.zenvafen.backend.activity.SettingSchemeActivity;
import com.zenvafen.backend.activity.VisitRecordActivity;
import com.zenvafen.backend.activity.WebActivity;
import com.zenvafen.backend.entity.VisitListEntity;
import com.zenvafen.backend.fragment.ERPFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The ERP tab lists the tasks by step, each step opens its screen, the scan entry checks a code. */
public class ErpTabTest extends ErpBase {
    /**
     * Phone number that signs in for the full to-do list and the scan entry; the operator test
     * signs in with another number.
     */
    static final String ADMIN = "13800000001";

    /** Signs in, opens the ERP tab and waits for the to-do list. */
    static ERPFragment openErpTab(String phone) {
        MainActivity main = signIn(phone);
        click(main.getWindow().getDecorView(), R.id.tab_erp);
        // Idling the main looper for a second lets the fragment change from the tab click run
        // before the fragment manager is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first ERPFragment found is returned; if none is attached after the idle, the
        // AssertionError below fails the test.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ERPFragment) {
                return (ERPFragment) f;
            }
        }
        throw new AssertionError("no ERP tab");
    }

    static ListView list(ERPFragment erp, int id) {
        return erp.getView().findViewById(id);
    }

    /** The row of the list whose community name is given, as the list shows it. */
    static View row(ListView list, String community) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a fresh row for every
            // position, so rows outside the visible part of the list are found too.
            View v = a.getView(i, null, list);
            // Matching is exact on the Tname text, and the first matching row wins.
            if (community.equals(((TextView) v.findViewById(R.id.Tname)).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no row " + community);
    }

    static ListView todoList(String phone) {
        ERPFragment erp = openErpTab(phone);
        ListView left = list(erp, R.id.leftListView);
        // An empty adapter counts as not loaded yet, so this waits for at least one row.
        waitFor(() -> left.getAdapter() != null && left.getAdapter().getCount() > 0);
        return left;
    }

    /** Clicks the row's to-do button and gives the screen it starts. */
    static Intent openStep(ListView left, String community) {
        row(left, community).findViewById(R.id.todu).performClick();
        // Each call takes the next queued started intent; it is null if the click started nothing,
        // and callers then fail at getComponent.
        return shadowOf((Activity) left.getContext()).getNextStartedActivity();
    }

    @Test
    public void tasksListedByStepAndEachStepOpensItsScreen() {
        ERPFragment erp = openErpTab(ADMIN);
        ListView left = list(erp, R.id.leftListView);
        waitFor(() -> left.getAdapter() != null && left.getAdapter().getCount() > 0);
        // The left list must show exactly as many rows as the backend holds with tab value 4.
        assertEquals(backendCount("4"), left.getAdapter().getCount());
        assertEquals("计费方案", ((TextView) row(left, "金色家园").findViewById(R.id.type)).getText().toString());

        String[][] steps = {{"翠湖苑", VisitRecordActivity.class.getName()}, {"锦绣园", CreatCommunityERPActivity.class.getName()},
                {"金色家园", BillingSchemeActivity.class.getName()}, {"阳光小区", DivisionSchemeActivity.class.getName()},
                {"碧水湾", DistributeAZActivity.class.getName()}, {"枫林苑", AlreadyEquipmentActivity.class.getName()},
                {"紫薇花园", SettingSchemeActivity.class.getName()}, {"世纪颐园", NewContractActivity.class.getName()},
                {"曲江明珠", ContractActivity.class.getName()}, {"南山苑", WebActivity.class.getName()},
                {"北辰花园", NewContractUpdateActivity.class.getName()}, {"东湖名邸", CirculationSheetActivity.class.getName()},
                {"西城印象", RiskControlActivity.class.getName()}, {"绿地新都", CheckBeforeAcceptanceActivity.class.getName()},
                {"滨江一号", OperatorCirculationSheetActivity.class.getName()}, {"御景华庭", AdminCirculationSheetActivity.class.getName()}};
        // Each community stands for one step; the community name is the assertion message, so a
        // failure names the step whose screen was wrong.
        for (String[] step : steps) {
            assertEquals(step[0], step[1], openStep(left, step[0]).getComponent().getClassName());
        }

        // the other tabs and the search key
        click(erp.getView(), R.id.rlRight);
        waitFor(() -> list(erp, R.id.rightListView).getAdapter() != null);
        // The right list must show the rows whose tab value is 5.
        assertEquals(backendCount("5"), list(erp, R.id.rightListView).getAdapter().getCount());
        ((TextView) erp.getView().findViewById(R.id.search_text)).setText("长安");
        click(erp.getView(), R.id.search);
        // The wait ends only once the search text leaves a single row in the right list.
        waitFor(() -> list(erp, R.id.rightListView).getAdapter().getCount() == 1);
    }

    /** An operator switching tabs before the lists arrive gets each tab's own rows; an in-progress row's to-do opens that row. */
    @Test
    public void operatorTabsSwitchedInFlightShowTheirOwnRows() {
        ERPFragment erp = openErpTab("13800000081");
        // Both tabs are clicked without waiting in between, so their loads overlap; each list must
        // still end with its own tab's count, tab 5 on the right and tab 6 in the center.
        click(erp.getView(), R.id.rlRight);
        click(erp.getView(), R.id.rlCenter);
        ListView right = list(erp, R.id.rightListView);
        ListView center = list(erp, R.id.centerListView);
        waitFor(() -> right.getAdapter() != null && center.getAdapter() != null);
        assertEquals(backendCount("5"), right.getAdapter().getCount());
        assertEquals(backendCount("6"), center.getAdapter().getCount());
        Intent step = openStep(center, "曲江花园");
        assertEquals(AlreadyEquipmentActivity.class.getName(), step.getComponent().getClassName());
        // The started screen receives the clicked row's entity as the serializable extra list, so
        // its community name must match the row that was clicked.
        assertEquals("曲江花园", ((VisitListEntity) step.getSerializableExtra("list")).getCommunity_name());
    }

    /**
     * The backend rows are scanned on every call; a row whose tab value is missing gives false in
     * equals and is not counted.
     */
    static int backendCount(String tab) {
        int n = 0;
        for (java.util.Map<String, String> r : backend.rows("erp_tasks")) {
            n += tab.equals(r.get("tab")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void scannedCodeIsChecked() {
        ERPFragment erp = openErpTab(ADMIN);
        // The code entry row must be visible for the admin account.
        assertEquals(View.VISIBLE, erp.getView().findViewById(R.id.ll_edit).getVisibility());
        // Clearing toasts first makes the wait below see only the toast caused by the scan result.
        ShadowToast.reset();
        // The scanner's return is simulated by calling onActivityResult directly, with
        // REQUEST_CODE as both the request and the result code and the scanned code in the result
        // extra.
        erp.onActivityResult(ERPFragment.REQUEST_CODE, ERPFragment.REQUEST_CODE, new Intent().putExtra("result", "86040001"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("检修指令已发送", ShadowToast.getTextOfLatestToast());
    }
}
