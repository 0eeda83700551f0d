/*
 * Exercises the month-card screens reached from the admin's 月卡管理 tile: listing cards, stopping
 * one, editing and creating cards, a guest's refused access, and picking a card for a community's
 * fee scheme. Most tests start from cards(), and later checks relaunch MineListActivity with the
 * list's own intent to see the reloaded rows. What was stored is confirmed by reading the card
 * table directly. The pick flow opens the list with flag 10, from erp and community id 11, and its
 * result lands in BillingSchemeCommunityActivity's static Cid and descript.
 */
package com.zenvafen.backend.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.BillingSchemeCommunityActivity;
import com.zenvafen.backend.activity.ChoseCardAndMineActivity;
import com.zenvafen.backend.activity.CreatMineActivity;
import com.zenvafen.backend.activity.MineActivity;
import com.zenvafen.backend.activity.MineListActivity;
import com.zenvafen.backend.base.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Month cards from the back-end tab's 月卡管理 tile. */
public class MonthCardTest extends CommunityBase {

    /**
     * Waits until exactly two rows are shown, so every caller starts from the same two cards
     * before clicking into them by index.
     */
    private static MineListActivity cards() {
        MineListActivity list = launch(tile(ADMIN, "月卡管理"), MineListActivity.class);
        waitFor(() -> count(list, R.id.chargeListView) == 2);
        return list;
    }

    @Test
    public void listShowsCardsAndStopsOne() {
        MineListActivity list = cards();
        View first = row(list, R.id.chargeListView, 0);
        assertEquals("月卡30元", text(first, R.id.name));
        assertEquals("30", text(first, R.id.money));
        assertEquals(View.VISIBLE, first.findViewById(R.id.stop).getVisibility());
        // Only the first card shows its stop button. The second one's is INVISIBLE rather than
        // GONE, so it keeps its space in the row.
        assertEquals(View.INVISIBLE, row(list, R.id.chargeListView, 1).findViewById(R.id.stop).getVisibility());

        click(first, R.id.stop);
        confirm();
        waitForToast("停用成功");
        assertEquals("3", row("card", "card_id", "1").get("use_status"));
        // The reloaded list still has both rows, but the first one now hides its stop button, so a
        // stopped card stays listed and only loses that action.
        waitFor(() -> count(list, R.id.chargeListView) == 2
                && row(list, R.id.chargeListView, 0).findViewById(R.id.stop).getVisibility() == View.INVISIBLE);
        // a fee scheme of its community picks from the cards in use: the stopped ones are not offered
        MineListActivity pick = launch(new Intent(context(), MineListActivity.class)
                .putExtra("flag", "10").putExtra("from", "erp").putExtra("id", "11"), MineListActivity.class);
        // Waiting for any row first and then asserting exactly one makes sure the count is taken
        // after the load, not while the list is still empty.
        waitFor(() -> count(pick, R.id.chargeListView) > 0);
        assertEquals(1, count(pick, R.id.chargeListView));
        assertEquals("季卡", text(row(pick, R.id.chargeListView, 0), R.id.name));
    }

    /** A card's edit sends the name and the price shown and typed there, for a total-hours card and a daily-hours one. */
    @Test
    public void cardIsRenamedAndKeepsThePriceTyped() {
        MineListActivity list = cards();
        click(row(list, R.id.chargeListView, 0), R.id.edit);
        MineActivity card = next(list, MineActivity.class);
        assertEquals("月卡30元", text(card, R.id.name));
        type(card, R.id.name, "");
        click(card.getWindow().getDecorView(), R.id.yes);
        // The toast is read straight after the click with no wait, so the empty-name check happens
        // on the screen itself.
        assertEquals("请输入卡片名称后再进行提交！", ShadowToast.getTextOfLatestToast());

        type(card, R.id.name, "包月卡");
        // The price field edit3 opens with the card's listed 30, and the reloaded list below must
        // show the 35 typed over it.
        assertEquals("30", text(card, R.id.edit3));
        type(card, R.id.edit3, "35");
        click(card.getWindow().getDecorView(), R.id.yes);
        waitFor(card::isFinishing);
        assertEquals("包月卡", row("card", "card_id", "1").get("alias"));
        click(row(list, R.id.chargeListView, 1), R.id.edit);
        MineActivity daily = next(list, MineActivity.class);
        // The second card opens with its own price, 20, and is saved unchanged. The reload checks
        // it still reads 20 next to the first card's 35.
        assertEquals("20", text(daily, R.id.edit3));
        click(daily.getWindow().getDecorView(), R.id.yes);
        waitFor(daily::isFinishing);

        // Relaunching with the first list's intent makes a fresh load, so the shown prices come
        // from what was saved.
        MineListActivity again = launch(list.getIntent(), MineListActivity.class);
        waitFor(() -> count(again, R.id.chargeListView) == 2);
        assertEquals("35", text(row(again, R.id.chargeListView, 0), R.id.money));
        assertEquals("20", text(row(again, R.id.chargeListView, 1), R.id.money));
    }

    @Test
    public void newCardTypeIsChosen() {
        MineListActivity list = cards();
        click(list.getWindow().getDecorView(), R.id.ll_iv);
        ChoseCardAndMineActivity chose = next(list, ChoseCardAndMineActivity.class);
        click(chose.getWindow().getDecorView(), R.id.type3);
        // The started intent is captured rather than followed, so its class and its extras flag 3
        // and from management can be checked before the create screen is launched from it.
        Intent create = shadowOf(chose).getNextStartedActivity();
        assertEquals(CreatMineActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("3", create.getStringExtra("flag"));
        assertEquals("management", create.getStringExtra("from"));

        CreatMineActivity card = launch(create, CreatMineActivity.class);
        type(card, R.id.name, "时长卡");
        type(card, R.id.edit2, "100");
        click(card.getWindow().getDecorView(), R.id.yes);
        waitFor(card::isFinishing);
        // the whole list loads again, the new card with it
        MineListActivity again = launch(list.getIntent(), MineListActivity.class);
        // The reloaded list grows from two rows to three, with the new card last at index 2.
        waitFor(() -> count(again, R.id.chargeListView) == 3);
        assertEquals("时长卡", text(row(again, R.id.chargeListView, 2), R.id.name));
    }

    @Test
    public void noCardPermissionSendsNothing() {
        // With a guest signed in, the list only toasts the missing right. No row is loaded, and
        // the add button toasts again without starting any activity.
        guest();
        MineListActivity list = launch(new Intent(context(), MineListActivity.class).putExtra("from", "management"),
                MineListActivity.class);
        assertEquals("没有该功能的权限！", ShadowToast.getTextOfLatestToast());
        click(list.getWindow().getDecorView(), R.id.ll_iv);
        assertEquals("没有该页面权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(0, count(list, R.id.chargeListView));
    }

    /** A community's cards with a member card (left out of the list) before the one picked: the pick brings its own description. */
    @Test
    public void pickedCardBringsItsOwnDescription() throws Exception {
        signIn(ADMIN);
        // The secret sent with the direct modify_card call is the md5 entry that the settings
        // preferences hold after signIn.
        String secret = context().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("md5", "");
        // Card 1 is rewritten straight through the server API, with one content entry whose
        // is_vip_day is 1, before the picker opens. The response is closed without being read.
        new OkHttpClient().newCall(new Request.Builder().url(Constants.BASE_URL + "index/Card/modify_card")
                .post(new FormBody.Builder().add("secret", secret).add("card_id", "1").add("cal_type", "1")
                        .add("content", "[{\"price\":\"3000\",\"use_day\":\"31\",\"is_vip_day\":\"1\"}]").build())
                .build()).execute().close();
        // Both statics are cleared first, so the values asserted at the end were set by this pick.
        BillingSchemeCommunityActivity.Cid = "";
        BillingSchemeCommunityActivity.descript = "";
        MineListActivity pick = launch(new Intent(context(), MineListActivity.class)
                .putExtra("flag", "10").putExtra("from", "erp").putExtra("id", "11"), MineListActivity.class);
        waitFor(() -> count(pick, R.id.chargeListView) == 1);
        assertEquals("季卡", text(row(pick, R.id.chargeListView, 0), R.id.name));
        ((AdapterView<?>) pick.findViewById(R.id.chargeListView)).performItemClick(null, 0, 0);
        confirm();
        assertEquals("4", BillingSchemeCommunityActivity.Cid);
        assertEquals("季卡80元/92天", BillingSchemeCommunityActivity.descript);
    }
}
