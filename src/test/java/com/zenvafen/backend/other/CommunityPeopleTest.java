/*
 * Works community 1301's page as an admin. It checks what the page shows, changes the property
 * manager, the sales manager and the operator through the change menu, and edits the community's
 * parameters. Every change is confirmed in a dialog and then checked on the community row the
 * backend stores. Amounts typed in yuan are stored multiplied by 100 as decimal strings, and
 * reopening the form must show the typed value again.
 */
package com.zenvafen.backend.other;

import static org.junit.Assert.assertEquals;


import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.CommunityActivity;
import com.zenvafen.backend.activity.ReplaceCommunityInfoActivity;
import com.zenvafen.backend.activity.ReplaceOperationActivity;
import com.zenvafen.backend.activity.ReplaceOperatorActivity;
import com.zenvafen.backend.activity.ReplacePropertyActivity;
import com.zenvafen.backend.activity.SelectChangeCommunityActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The community page and the change of its people and its parameters. */
public class CommunityPeopleTest extends OtherBase {

    private static CommunityActivity page() {
        // Each call signs in again and opens a new page, then waits until the community's name has
        // loaded.
        signIn(ADMIN);
        CommunityActivity page = open(CommunityActivity.class, "id", "1301", "name", "东湖花园");
        waitFor(() -> "东湖花园".equals(text(page, R.id.text1)));
        return page;
    }

    /** Clicks chose1 once the people list has come (the click does nothing before), then picks the first. */
    private static void pickFirst(android.app.Activity screen) {
        // The tap sits inside the wait condition, so it is repeated on every poll until a dialog
        // shows.
        waitFor(() -> {
            tap(screen, R.id.chose1);
            return dialogShowing();
        });
        confirm();
    }

    @Test
    public void pageShowsCommunityAndChangesItsPeople() {
        CommunityActivity page = page();
        assertEquals("湖北省武汉市洪山区东湖路9号", text(page, R.id.address));
        assertEquals("物业经理:钱经理", text(page, R.id.wy));

        tap(page, R.id.ll_edit);
        SelectChangeCommunityActivity select = next(page, SelectChangeCommunityActivity.class);
        // The change menu stays open after each change, so t1, t2 and t3 are tapped on the same
        // screen in turn.
        tap(select, R.id.t1);
        ReplacePropertyActivity property = next(select, ReplacePropertyActivity.class);
        assertEquals("钱经理", text(property, R.id.name_old));
        type(property, R.id.name_new, "赵经理");
        type(property, R.id.phone_new, "13900001302");
        tap(property, R.id.update);
        confirm();
        waitFor(property::isFinishing);
        assertEquals("赵经理", community().get("property_name"));
        assertEquals("13900001302", community().get("property_phone"));

        tap(select, R.id.t2);
        ReplaceOperationActivity sale = next(select, ReplaceOperationActivity.class);
        pickFirst(sale);
        assertEquals("双角色", text(sale, R.id.name_new));
        tap(sale, R.id.update);
        confirm();
        waitFor(sale::isFinishing);
        assertEquals("4", community().get("sale_id"));

        tap(select, R.id.t3);
        ReplaceOperatorActivity operator = next(select, ReplaceOperatorActivity.class);
        pickFirst(operator);
        String chosen = text(operator, R.id.name_new);
        tap(operator, R.id.update);
        confirm();
        waitFor(operator::isFinishing);
        // The chosen operator's name is mapped to its id, which must match the operator now bound
        // to community 1301.
        assertEquals(row("operators", "name", chosen).get("operator_id"),
                row("operator_binds", "community_ids", "1301").get("operator_id"));
    }

    @Test
    public void parametersAreChangedFromThePage() {
        CommunityActivity page = page();
        tap(page, R.id.community2);
        ReplaceCommunityInfoActivity info = next(page, ReplaceCommunityInfoActivity.class);
        assertEquals("东湖花园", text(info, R.id.name));
        assertEquals("1.3.6.9.", text(info, R.id.charge_text));

        // An empty name is refused at once, before any confirmation dialog appears.
        type(info, R.id.name, "");
        tap(info, R.id.update);
        assertEquals("请输入社区名称！", ShadowToast.getTextOfLatestToast());

        type(info, R.id.name, "东湖花园二期");
        type(info, R.id.price, "3");
        tap(info, R.id.update);
        confirm();
        waitFor(info::isFinishing);
        assertEquals("东湖花园二期", community().get("community_name"));
        // A minimum of 3 yuan is stored as 300.0.
        assertEquals("300.0", community().get("min_money"));
    }

    @Test
    public void parametersKeepExactCentsAndLoadLargeAmounts() {
        CommunityActivity page = page();
        tap(page, R.id.community2);
        ReplaceCommunityInfoActivity info = next(page, ReplaceCommunityInfoActivity.class);
        type(info, R.id.price, "1500");
        type(info, R.id.priceD, "1.1");
        tap(info, R.id.update);
        confirm();
        waitFor(info::isFinishing);
        // In double arithmetic 1.1 × 100 gives 110.00000000000001, so the stored 110.0 shows that
        // the conversion keeps exact cents.
        assertEquals("110.0", community().get("electric_price"));

        // a minimum of 1500 yuan comes back as it was typed and is saved again unchanged
        CommunityActivity again = page();
        tap(again, R.id.community2);
        ReplaceCommunityInfoActivity reopened = next(again, ReplaceCommunityInfoActivity.class);
        // The stored 150000.0 comes back as 1500, with no decimals or grouping added, so saving it
        // untouched writes the same value.
        assertEquals("1500", text(reopened, R.id.price));
        tap(reopened, R.id.update);
        confirm();
        waitFor(reopened::isFinishing);
        assertEquals("150000.0", community().get("min_money"));
    }
}
