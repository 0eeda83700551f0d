/*
 * Walks the property user's community list, opened through the 社区管理 tile, into a community's page,
 * and from a device row to its fee scheme. The lists fill asynchronously, so every check first
 * waits for a row count or a text. Also covers a row tapped while a filtered search is still
 * pending, and the list's pull-up and pull-down refreshes.
 */
package com.zenvafen.backend.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.BillingSchemeInfoByWyActivity;
import com.zenvafen.backend.activity.CommunityByWyActivity;
import com.zenvafen.backend.activity.CommunityManagementByWyActivity;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;

/** The property's communities, a community's page and the fee scheme of its devices. */
public class WyCommunityTest extends PropertyBase {

    @Test
    public void communityPageShowsTheFeeSchemeOfADevice() {
        CommunityManagementByWyActivity list = open("社区管理", CommunityManagementByWyActivity.class);
        waitRows(list, R.id.ListView, 2);
        assertEquals("春晖小区", text(row(list, R.id.ListView, 0), R.id.name));
        ((ListView) list.findViewById(R.id.ListView)).performItemClick(null, 0, 0);

        CommunityByWyActivity community = next(list, CommunityByWyActivity.class);
        waitRows(community, R.id.ListView, 2);
        assertEquals("物业经理:李经理", text(community, R.id.wy));
        assertEquals("浙江省杭州市西湖区文三路1号", text(community, R.id.address));
        View device = row(community, R.id.ListView, 0);
        assertEquals("ID:86110001", text(device, R.id.text2));
        // set opens the device's fee scheme; the second device has none, and tapping it shows a
        // toast instead of a screen.
        click(device, R.id.set);

        BillingSchemeInfoByWyActivity fee = next(community, BillingSchemeInfoByWyActivity.class);
        // The scheme arrives as key：value lines with a full-width colon; the trailing \n stops 100
        // from matching the start of a longer number.
        waitFor(() -> text(fee, R.id.info).contains("general_price：100\n"));
        assertTrue(text(fee, R.id.info).contains("member_price：80\n"));

        click(row(community, R.id.ListView, 1), R.id.set);
        waitForToast("当前设备没有分配计费方案！");
    }

    /** A row tapped while a new search is still on its way opens the community the row shows. */
    @Test
    public void rowTappedDuringASearchOpensTheCommunityShown() {
        CommunityManagementByWyActivity list = open("社区管理", CommunityManagementByWyActivity.class);
        waitRows(list, R.id.ListView, 2);
        click(root(list), R.id.ll_edit);
        type(popup(), R.id.search_community, "二期");
        click(popup(), R.id.update);
        ((ListView) list.findViewById(R.id.ListView)).performItemClick(null, 1, 1);
        // Item 1 is tapped after update but before the search answers, so it still refers to the
        // second row of the unfiltered list.
        CommunityByWyActivity community = next(list, CommunityByWyActivity.class);
        assertEquals("春晖二期", text(community, R.id.title));
        // The list drops to the single match only after the search answers.
        waitRows(list, R.id.ListView, 1);
    }

    /** Pulling up asks for the next page, empty here, and the rows stay; pulling down reloads; each pull's indicator closes. */
    @Test
    public void pullsLoadTheNextPageAndReload() {
        CommunityManagementByWyActivity list = open("社区管理", CommunityManagementByWyActivity.class);
        waitRows(list, R.id.ListView, 2);
        PullToRefreshScrollView scroll = list.findViewById(R.id.scroll);
        pullUp(list);
        waitForToast("没有查询到数据");
        assertEquals(2, rows(list, R.id.ListView));
        // Index 2 of the scroll view holds the indicator a pull-up shows, and index 0 holds the
        // one a pull-down shows.
        assertEquals(View.GONE, scroll.getChildAt(2).getVisibility());

        // A 1000 px drag downward is a pull-down, which reloads the first page.
        drag(root(list), 0, 1000);
        waitFor(() -> scroll.getChildAt(0).getVisibility() == View.GONE);
        waitRows(list, R.id.ListView, 2);
    }
}
