/*
 * Tests single screens by opening them directly through OtherBase.open with the intent extras they
 * read, most of them after signing in as ADMIN. Each test checks what the screen shows against the
 * seed rows, or what it writes to the backend's tables. Lists fill after backend replies, so tests
 * wait on adapter counts rather than asserting at once. Popups, dialogs and pull-to-refresh are
 * driven through Robolectric shadows and synthetic touch events. find locates views that are built
 * in code without ids.
 */
package com.zenvafen.backend.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.BuildComActivity;
import com.zenvafen.backend.activity.CardListActivity;
import com.zenvafen.backend.activity.ChoseCardAndMineActivity;
import com.zenvafen.backend.activity.CreatMineActivity;
import com.zenvafen.backend.activity.DepartmentInforActivity;
import com.zenvafen.backend.activity.EventInfoListActivity;
import com.zenvafen.backend.activity.GiftFeeActivity;
import com.zenvafen.backend.activity.HTCSActivity;
import com.zenvafen.backend.activity.NewCreatBankActivity;
import com.zenvafen.backend.activity.PersonnelAdministrationActivity;
import com.zenvafen.backend.activity.SelectPersonnel4Activity;
import com.zenvafen.backend.activity.SelectPersonnel5Activity;
import com.zenvafen.backend.activity.SelectPersonnel6Activity;
import com.zenvafen.backend.activity.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The single screens of other versions, each started with the extras its code reads. */
public class OtherScreensTest extends OtherBase {

    /** The first view of this type under root (the city picker builds its views in code). */
    private static <V extends View> V find(View root, Class<V> type, String text) {
        // A view matches if it has the type, and, when text is given, its text equals it. The
        // TextView cast is reached only with non-null text, so pass text only for TextView types.
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        // Depth-first and in child order, so the first match in layout order wins; the search
        // returns null when no view matches.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void eventDetailsShowFiguresAndTakers() {
        signIn(ADMIN);
        // Event 501 has two takers, so the list count of 2 matches the "参与人数\n2" figure. Its used
        // amount is 10, and text4 shows "-".
        EventInfoListActivity event = open(EventInfoListActivity.class, "id", "501", "type", "1", "date", "20240520");
        waitFor(() -> count(event, R.id.listView) == 2);
        assertEquals("参与人数\n2", text(event, R.id.text1));
        assertEquals("使用金额\n10", text(event, R.id.text3));
        assertEquals("-", text(event, R.id.text4));

        // A second event with other extras, where one taker is listed and the issued amount shows
        // in text2 instead of text3.
        EventInfoListActivity other = open(EventInfoListActivity.class, "id", "502", "type", "1", "date", "20240522");
        waitFor(() -> count(other, R.id.listView) == 1);
        assertEquals("参与人数\n1", text(other, R.id.text1));
        assertEquals("发放金额\n20", text(other, R.id.text2));
    }

    @Test
    public void contractDocumentIsMadeAndOpened() throws Exception {
        signIn(ADMIN);
        HTCSActivity contract = open(HTCSActivity.class);
        type(contract, R.id.name, "东湖物业");
        type(contract, R.id.wyName, "东湖物业公司");
        type(contract, R.id.num, "10");
        tap(contract, R.id.update);
        waitFor(OtherBase::dialogShowing);
        // confirm presses the positive button and idles the main looper, so the WebActivity intent
        // is already recorded when it is read.
        confirm();
        Intent web = shadowOf(contract).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("PDF", web.getStringExtra("url"));
        Map<String, String> stored = row("offline_words", "dw", "东湖物业");
        assertEquals("10", stored.get("n"));
        // The document link is built from the backend URL and the id of the row just stored for
        // the entered unit name, e.g. url + "word/7.pdf" for id 7.
        assertEquals(backend.url() + "word/" + stored.get("id") + ".pdf", web.getStringExtra("info"));
        // The served file is decoded as UTF-8 and must carry the entered name as its dw field,
        // proving it was generated from this form.
        assertTrue(new String(fetch(web.getStringExtra("info")), StandardCharsets.UTF_8).contains("\"dw\":\"东湖物业\""));
    }

    @Test
    public void giftFeeListIsSearchedFromPersonnelAdministration() {
        signIn(ADMIN);
        PersonnelAdministrationActivity admin = open(PersonnelAdministrationActivity.class);
        tap(admin, R.id.list);
        // R.id.list only raises the in-development toast and starts nothing, which is why the next
        // step taps R.id.inner instead.
        assertEquals("该功能正在开发中！", ShadowToast.getTextOfLatestToast());
        tap(admin, R.id.inner);
        GiftFeeActivity gift = next(admin, GiftFeeActivity.class);
        waitFor(() -> count(gift, R.id.ListView) == 3);

        tap(gift, R.id.ll_edit);
        // The search box lives in a popup window, not in the activity, so its view is reached
        // through the application's latest popup.
        View pop = shadowOf(gift.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.search_text)).setText("李四");
        click(pop, R.id.update);
        // The search narrows the three seed rows to one, whose phone field is then checked.
        waitFor(() -> count(gift, R.id.ListView) == 1);
        assertEquals("13900000002", text(row(gift, R.id.ListView, 0), R.id.adapter_phone));
    }

    @Test
    public void personnelOfARoleAreListed() {
        signIn(ADMIN);
        for (Class<? extends Activity> type : java.util.Arrays.asList(
                SelectPersonnel4Activity.class, SelectPersonnel5Activity.class, SelectPersonnel6Activity.class)) {
            // All three selection screens read the same union_id extra, and union 1 has two people
            // in the seed data.
            Activity select = open(type, "union_id", "1");
            waitFor(() -> count(select, R.id.select_listView) == 2);
        }
    }

    /** Pulled up, the people of a role ask for the next page: there is none, and the rows stay once. */
    @Test
    public void personnelPulledUpAskForTheNextPage() {
        signIn(ADMIN);
        for (Class<? extends Activity> type : java.util.Arrays.asList(SelectPersonnel4Activity.class, SelectPersonnel5Activity.class, SelectPersonnel6Activity.class)) {
            // The toast is reset on each pass; otherwise waitForToast could match the toast left
            // by the previous screen.
            ShadowToast.reset();
            Activity select = open(type, "union_id", "1");
            waitFor(() -> count(select, R.id.select_listView) == 2);
            PullToRefreshScrollView scroll = select.findViewById(R.id.scrollView);
            // Down at y=1000, a move to y=0, then up: an upward drag that triggers the pull-up to
            // load the next page.
            scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 1000, 0));
            scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
            scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            waitForToast("没有查询到数据");
            // After the empty next page the count stays 2, so the existing rows were neither
            // cleared nor added twice.
            assertEquals(2, count(select, R.id.select_listView));
        }
    }

    @Test
    public void bankBranchIsCreated() {
        signIn(ADMIN);
        NewCreatBankActivity bank = open(NewCreatBankActivity.class);
        // The branch code is checked before the province and city, so each missing field raises
        // its own toast in this order.
        tap(bank, R.id.update);
        assertEquals("请输入联行号！", ShadowToast.getTextOfLatestToast());
        type(bank, R.id.code, "102100099996");
        tap(bank, R.id.update);
        assertEquals("请选择开户省市！", ShadowToast.getTextOfLatestToast());

        // The picker may open before its province list has loaded. An empty one is dismissed and
        // the tap repeated, so dialogs do not pile up and the latest one always has data.
        waitFor(() -> {
            tap(bank, R.id.select4);
            Dialog picker = ShadowDialog.getLatestDialog();
            if (find(picker.getWindow().getDecorView(), ListView.class, null).getCount() > 0) {
                return true;
            }
            picker.dismiss();
            return false;
        });
        // The picker's views have no ids, so its confirm button is found by its text; the default
        // selection yields 陕西省-西安市.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        assertEquals("陕西省-西安市", text(bank, R.id.address));
        type(bank, R.id.bank, "工商银行");
        type(bank, R.id.bankName, "西安高新支行");
        tap(bank, R.id.update);
        waitFor(bank::isFinishing);
        // The branch is stored under its code, with the city and the name typed into R.id.bankName
        // as branch_familiar_style.
        Map<String, String> branch = row("branches", "branch_code", "102100099996");
        assertEquals("西安市", branch.get("city"));
        assertEquals("西安高新支行", branch.get("branch_familiar_style"));
    }

    @Test
    public void departmentsAreGroupedByFirstLetter() {
        // Opened without signing in; the grouping is checked straight after creation, with no wait
        // for backend data.
        DepartmentInforActivity department = open(DepartmentInforActivity.class);
        ExpandableListView groups = department.findViewById(R.id.exlv);
        // Group 0 is built with a null convertView and its header text read, so the first group
        // must be "A" holding 8 departments.
        assertEquals("A", String.valueOf(((TextView) groups.getExpandableListAdapter()
                .getGroupView(0, true, null, groups).findViewById(R.id.tv_exlv_group)).getText()));
        assertEquals(8, groups.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void communityFeeIsLoadedIntoTheForm() {
        signIn(ADMIN);
        BuildComActivity fee = open(BuildComActivity.class, "id", "1301", "name", "东湖花园", "property_id", "1301");
        // Both fields fill from the community's stored fee settings after the backend replies, so
        // each is polled until it shows.
        waitFor(() -> "2.4.8.".equals(text(fee, R.id.charge_text)));
        waitFor(() -> text(fee, R.id.tv_fangan_details).startsWith("0-200W 1元/4小时"));
    }

    @Test
    public void newCardIsCreatedFromTheCardList() {
        signIn(ADMIN);
        CardListActivity cards = open(CardListActivity.class);
        waitFor(() -> count(cards, R.id.chargeListView) == 4);
        // The edit button of the first card row opens the kind chooser, and R.id.type3 leads on to
        // the creation form.
        row(cards, R.id.chargeListView, 0).findViewById(R.id.edit).performClick();
        ChoseCardAndMineActivity kind = next(cards, ChoseCardAndMineActivity.class);
        tap(kind, R.id.type3);
        CreatMineActivity create = next(kind, CreatMineActivity.class);
        tap(create, R.id.yes);
        // Submitting with no name is refused before anything is sent.
        assertEquals("请输入卡片名称后再进行提交！", ShadowToast.getTextOfLatestToast());
        type(create, R.id.name, "百小时卡");
        type(create, R.id.edit2, "100");
        tap(create, R.id.yes);
        waitFor(create::isFinishing);
        Map<String, String> card = row("card", "alias", "百小时卡");
        // A card of 100 hours is stored with cal_type 2, and its use time sits inside the JSON
        // content field.
        assertEquals("2", card.get("cal_type"));
        assertTrue(card.get("content").contains("\"use_time\":\"100\""));
    }

    @Test
    public void cardWithALoneDecimalPointIsRefused() {
        signIn(ADMIN);
        // The number of stored cards is taken first, so the final check proves that neither
        // refused form added a row.
        int stored = backend.rows("card").size();
        // With flag 4 the form asks for a duration in R.id.edit2; with flag 1 it asks for a price
        // in R.id.price. A lone "." counts as empty in both.
        CreatMineActivity daily = open(CreatMineActivity.class, "flag", "4");
        type(daily, R.id.name, "日限卡");
        type(daily, R.id.edit2, ".");
        tap(daily, R.id.yes);
        assertEquals("请输入时长后再提交！", ShadowToast.getTextOfLatestToast());

        CreatMineActivity member = open(CreatMineActivity.class, "flag", "1");
        type(member, R.id.name, "会员卡");
        type(member, R.id.price, ".");
        tap(member, R.id.yes);
        assertEquals("请输入金额后再提交！", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, backend.rows("card").size());
    }
}
