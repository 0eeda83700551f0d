/*
 * Checks the community 1301 settings that the settings menu opens, and also the card list, against
 * the rows the test backend stores. Most tests sign in as admin, tap a menu entry and work the
 * screen it opens. Some add a card through a direct HTTP request, as another client would. Others
 * hold back the backend's answer while a screen starts its request, let that answer be read off
 * the UI thread, and then check that the list view's cached count still matches its adapter's.
 * That match holds only if the new data reaches the adapter on the UI thread. The last tests cover
 * a refused connection, a missing permission and a session ended elsewhere.
 */
package com.zenvafen.backend.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.CardListActivity;
import com.zenvafen.backend.activity.LoginActivity;
import com.zenvafen.backend.activity.NewCommunityActivitySettingActivity;
import com.zenvafen.backend.activity.NewCommunityAmmeterListActivity;
import com.zenvafen.backend.activity.NewCommunityCardListActivity;
import com.zenvafen.backend.activity.NewCommunityEquipmentSettingActivity;
import com.zenvafen.backend.activity.NewCommunityOtherSettingActivity;
import com.zenvafen.backend.activity.NewCommunityPersonnelActivity;
import com.zenvafen.backend.activity.NewCommunityRecordAmmeterActivity;
import com.zenvafen.backend.activity.NewCommunitySettingActivity;
import com.zenvafen.backend.activity.NewReplaceCommunityInfoActivity;
import com.zenvafen.backend.activity.ReplaceCreateActivity;
import com.zenvafen.backend.activity.ReplaceOperationActivity;
import com.zenvafen.backend.base.Constants;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The settings of community 1301, each opened from the settings menu with its id; card lists. */
public class CommunitySettingsTest extends OtherBase {

    /** The settings menu of community 1301 (NewCommunitySettingActivity), then the entry with this id. */
    private static <T extends Activity> T setting(int entry, Class<T> type) {
        // Signs in each time, so a test can open the menu again after an earlier screen has saved.
        signIn(ADMIN);
        NewCommunitySettingActivity menu = open(NewCommunitySettingActivity.class, "id", "1301");
        tap(menu, entry);
        return next(menu, type);
    }

    private static boolean checked(Activity a, int id) {
        // Throws ClassCastException if the view with this id is not a RadioButton.
        return ((RadioButton) a.findViewById(id)).isChecked();
    }

    private static void date(int year, int month, int day) {
        android.app.DatePickerDialog d = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are 1-12 here but zero-based in DatePicker, so date(2024, 6, 30) sets month 5.
        d.updateDate(year, month - 1, day);
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A card as another client adds it, with its price entries (content). */
    private static void addCard(String alias, String content) throws Exception {
        // The request carries the secret the app has stored, so the card is added within this
        // user's session. Every card added here uses cal_type 2.
        okhttp3.FormBody form = new okhttp3.FormBody.Builder()
                .add("secret", context().getSharedPreferences("settings", 0).getString("md5", ""))
                .add("alias", alias).add("cal_type", "2").add("content", content).build();
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.url() + "index/Card/add_card").post(form).build()).execute().close();
    }

    private static boolean answering() {
        // OkHttp names the thread that runs an asynchronous call after the request URL. A live
        // thread with this prefix therefore means an answer is still being fetched or handled.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http"));
    }

    private static void waitAnswering(boolean state) throws InterruptedException {
        // Polls every 10 ms and fails the test after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (answering() != state) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /**
     * Runs start while the backend holds its answers, then lets the answer be read on its own
     * thread; the UI thread has not run what that answer handed it yet.
     */
    private static <T> T answeredOffTheUiThread(Callable<T> start) throws Exception {
        // Begins only when no call is in flight, so the call threads awaited below are the ones
        // that start triggers.
        waitFor(() -> !answering());
        T started;
        // While this lock is held the backend holds back its answers, so start returns and a call
        // thread is seen waiting before any answer exists.
        synchronized (backend) {
            started = start.call();
            waitAnswering(true);
        }
        // Once the lock is released the answer goes out, and the call thread is awaited until it
        // ends, having handled the answer off the UI thread.
        waitAnswering(false);
        return started;
    }

    @Test
    public void basicParametersAreLoadedAndChanged() {
        NewReplaceCommunityInfoActivity basic = setting(R.id.setting1, NewReplaceCommunityInfoActivity.class);
        waitFor(() -> "东湖花园".equals(text(basic, R.id.name)));
        assertEquals("1.3.6.9.", text(basic, R.id.charge_text));
        assertEquals("2", text(basic, R.id.price));
        assertTrue(checked(basic, R.id.invoice1));

        type(basic, R.id.add_charge_text, "13");
        // 13 is refused with a toast; clear then empties the hours so that 4 and 8 can be added in
        // rising order.
        tap(basic, R.id.add);
        assertEquals("请先输入正确充电时段", ShadowToast.getTextOfLatestToast());
        tap(basic, R.id.clear);
        type(basic, R.id.add_charge_text, "4");
        tap(basic, R.id.add);
        type(basic, R.id.add_charge_text, "8");
        tap(basic, R.id.add);
        type(basic, R.id.price, "1.5");
        tap(basic, R.id.update);
        confirm();
        waitFor(basic::isFinishing);
        // The hours shown as "4.8." are saved without the trailing dot, and 1.5 yuan is saved as
        // 150.0.
        assertEquals("4.8", community().get("time_rank"));
        assertEquals("150.0", community().get("min_money"));
    }

    /** The loaded hours keep rising when one is added; a minimum of 1000 shows and saves again as 1000. */
    @Test
    public void loadedHoursAndALargeMinimumAreKept() {
        NewReplaceCommunityInfoActivity basic = setting(R.id.setting1, NewReplaceCommunityInfoActivity.class);
        waitFor(() -> "东湖花园".equals(text(basic, R.id.name)));
        type(basic, R.id.add_charge_text, "5");
        tap(basic, R.id.add);
        // 5 is below the last loaded hour, 9, so it is refused and the hours stay as loaded.
        assertEquals("请先输入正确充电时段", ShadowToast.getTextOfLatestToast());
        assertEquals("1.3.6.9.", text(basic, R.id.charge_text));
        type(basic, R.id.price, "1000");
        tap(basic, R.id.update);
        confirm();
        waitFor(basic::isFinishing);
        assertEquals("100000.0", community().get("min_money"));

        NewReplaceCommunityInfoActivity again = setting(R.id.setting1, NewReplaceCommunityInfoActivity.class);
        waitFor(() -> "东湖花园".equals(text(again, R.id.name)));
        // The stored 100000.0 comes back as 1000, so saving it untouched writes the same minimum.
        assertEquals("1000", text(again, R.id.price));
        tap(again, R.id.update);
        confirm();
        waitFor(again::isFinishing);
        assertEquals("100000.0", community().get("min_money"));
        assertEquals("1.3.6.9", community().get("time_rank"));
    }

    @Test
    public void equipmentAndOtherSettingsAreSaved() {
        NewCommunityEquipmentSettingActivity equipment = setting(R.id.setting2, NewCommunityEquipmentSettingActivity.class);
        // Waiting for a radio button to be checked shows that the loaded settings have been
        // applied to the screen.
        waitFor(() -> checked(equipment, R.id.yes3));
        assertTrue(checked(equipment, R.id.no6));
        tap(equipment, R.id.yes6);
        tap(equipment, R.id.update);
        confirm();
        waitFor(equipment::isFinishing);
        // Choosing yes6 stores full_stop as 1.
        assertEquals("1", community().get("full_stop"));

        NewCommunityOtherSettingActivity other = setting(R.id.setting5, NewCommunityOtherSettingActivity.class);
        waitFor(() -> checked(other, R.id.yes1));
        assertTrue(checked(other, R.id.no3));
        tap(other, R.id.no2);
        tap(other, R.id.update);
        confirm();
        waitFor(other::isFinishing);
        // Choosing no2 stores display_month_card_info as 0.
        assertEquals("0", community().get("display_month_card_info"));
    }

    @Test
    public void metersAndTheirReadings() {
        NewCommunityAmmeterListActivity meters = setting(R.id.setting3, NewCommunityAmmeterListActivity.class);
        waitFor(() -> count(meters, R.id.ListView) == 2);
        assertEquals("电表编号：DB1301", text(row(meters, R.id.ListView, 0), R.id.seria));
        assertTrue(checked(meters, R.id.no5));

        row(meters, R.id.ListView, 0).findViewById(R.id.info).performClick();
        NewCommunityRecordAmmeterActivity readings = next(meters, NewCommunityRecordAmmeterActivity.class);
        waitFor(() -> count(readings, R.id.rechargeListView) == 2);
        assertEquals("320.5", text(row(readings, R.id.rechargeListView, 0), R.id.text7));

        tap(meters, R.id.yes5);
        tap(meters, R.id.update);
        // Turning meters on requires a start date, and the refusal comes before any save.
        assertEquals("请选择开始时间再进行提交！", ShadowToast.getTextOfLatestToast());
        tap(meters, R.id.select1);
        date(2024, 6, 1);
        tap(meters, R.id.select2);
        date(2024, 6, 30);
        // With both dates set, the save needs no confirmation; it stores the days as yyyyMMdd and
        // have_ammeter as 2.
        tap(meters, R.id.update);
        waitFor(meters::isFinishing);
        assertEquals("2", community().get("have_ammeter"));
        assertEquals("20240601", community().get("start"));
        assertEquals("20240630", community().get("end"));
    }

    @Test
    public void activityCouponsAreChosenAndSaved() throws Exception {
        NewCommunityActivitySettingActivity activity = setting(R.id.setting4, NewCommunityActivitySettingActivity.class);
        waitFor(() -> "2".equals(text(activity, R.id.time)));
        assertEquals(1, count(activity, R.id.ListView));
        assertTrue(checked(activity, R.id.yes12));

        // Switching to no12 and back to yes12 is what opens the card list.
        tap(activity, R.id.no12);
        tap(activity, R.id.yes12);
        NewCommunityCardListActivity cards = next(activity, NewCommunityCardListActivity.class);
        waitFor(() -> count(cards, R.id.ListView) == 5);
        tap(cards, R.id.update);
        // Confirming with nothing ticked is refused, and the list stays open.
        assertEquals("请选择券后再进行确定！", ShadowToast.getTextOfLatestToast());
        AdapterView<?> list = cards.findViewById(R.id.ListView);
        // Clicking the built row views ticks the cards at positions 1 and 2.
        list.performItemClick(row(cards, R.id.ListView, 1), 1, 1);
        list.performItemClick(row(cards, R.id.ListView, 2), 2, 2);
        tap(cards, R.id.update);
        assertTrue(cards.isFinishing());

        tap(activity, R.id.update);
        confirm();
        waitFor(activity::isFinishing);
        JSONArray saved = new JSONArray(community().get("pay_content"));
        // The saved pay_content has two entries, matching the two cards ticked.
        assertEquals(2, saved.length());
        assertEquals("2", saved.getJSONObject(0).getString("card_id"));
        assertEquals("500", saved.getJSONObject(1).getString("price"));
    }

    /** Five cards ticked are refused by the back arrow as by the update button. */
    @Test
    public void moreThanFourCouponsDoNotLeaveByTheBackArrow() {
        NewCommunityActivitySettingActivity activity = setting(R.id.setting4, NewCommunityActivitySettingActivity.class);
        waitFor(() -> "2".equals(text(activity, R.id.time)));
        tap(activity, R.id.no12);
        tap(activity, R.id.yes12);
        NewCommunityCardListActivity cards = next(activity, NewCommunityCardListActivity.class);
        waitFor(() -> count(cards, R.id.ListView) == 5);
        // button1 ticks all five cards.
        tap(cards, R.id.button1);
        tap(cards, R.id.update);
        assertEquals("最多只能选择4张券！", ShadowToast.getTextOfLatestToast());
        // Reset so the next assertion needs a new toast, raised by the back arrow.
        ShadowToast.reset();
        ((ViewGroup) ((ViewGroup) cards.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals("最多只能选择4张券！", ShadowToast.getTextOfLatestToast());
        assertFalse(cards.isFinishing());
    }

    /** The coupons answered reach the list the screen shows only with its refresh, on the UI thread. */
    @Test
    public void couponsAnsweredAreHandedOverOnTheUiThread() throws Exception {
        NewCommunityActivitySettingActivity activity = setting(R.id.setting4, NewCommunityActivitySettingActivity.class);
        waitFor(() -> "2".equals(text(activity, R.id.time)));
        tap(activity, R.id.no12);
        NewCommunityCardListActivity cards = answeredOffTheUiThread(() -> {
            tap(activity, R.id.yes12);
            return next(activity, NewCommunityCardListActivity.class);
        });
        AdapterView<?> list = cards.findViewById(R.id.ListView);
        // AdapterView caches the item count from its last change notice, while the adapter reports
        // its live data. Equal counts show the answer did not change the adapter's data off the UI
        // thread.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        // The five cards appear only after the UI thread runs the refresh the answer posted.
        waitFor(() -> count(cards, R.id.ListView) == 5);
    }

    /** The screen opened again while the first still holds its cards shows and saves them once. */
    @Test
    public void activityCouponsLoadedAgainAreNotDoubled() throws Exception {
        NewCommunityActivitySettingActivity first = setting(R.id.setting4, NewCommunityActivitySettingActivity.class);
        waitFor(() -> "2".equals(text(first, R.id.time)));
        // A second instance is launched from the same intent while the first is still alive; its
        // list must show the single coupon, not two.
        NewCommunityActivitySettingActivity again = launch(first.getIntent(), NewCommunityActivitySettingActivity.class);
        waitFor(() -> "2".equals(text(again, R.id.time)));
        assertEquals(1, count(again, R.id.ListView));
        tap(again, R.id.update);
        confirm();
        waitFor(again::isFinishing);
        assertEquals(1, new JSONArray(community().get("pay_content")).length());
    }

    /** Without an answer (no network) the people entries open nothing instead of crashing. */
    @Test
    public void personnelEntriesWaitForTheirData() throws Exception {
        signIn(ADMIN);
        // Binding to port 0 takes a free port, and closing it leaves a port that refuses
        // connections, so every request fails.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        // BASE_URL is static, so the screen opened next sends its requests to the refused port.
        Constants.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        NewCommunityPersonnelActivity people = open(NewCommunityPersonnelActivity.class, "id", "1301");
        waitForToast("请连接网络再进行操作！");
        for (int entry : new int[] {R.id.info1, R.id.info2, R.id.info3, R.id.info4}) {
            tap(people, entry);
        }
        // None of the four entries starts an activity while the people data is missing.
        assertNull(shadowOf(people).getNextStartedActivity());
    }

    @Test
    public void personnelAndTheirInstallerChange() {
        NewCommunityPersonnelActivity people = setting(R.id.setting6, NewCommunityPersonnelActivity.class);
        waitFor(() -> count(people, R.id.ListView) == 2);
        assertEquals("钱经理", text(people, R.id.name1));
        assertEquals("孙运维", text(people, R.id.name2));
        assertEquals("双角色", text(row(people, R.id.ListView, 1), R.id.name));

        tap(people, R.id.info4);
        ReplaceCreateActivity installer = next(people, ReplaceCreateActivity.class);
        // chose1 does nothing until the candidate list has loaded, so it is tapped again on each
        // poll until a dialog shows; confirm then accepts the first candidate.
        waitFor(() -> {
            tap(installer, R.id.chose1);
            return dialogShowing();
        });
        confirm();
        tap(installer, R.id.update);
        confirm();
        waitFor(installer::isFinishing);
        // The accepted candidate has id 4, stored as the community's create_id.
        assertEquals("4", community().get("create_id"));

        // a new sales manager, shown by name on the page
        tap(people, R.id.info3);
        ReplaceOperationActivity sale = next(people, ReplaceOperationActivity.class);
        waitFor(() -> {
            tap(sale, R.id.chose1);
            return dialogShowing();
        });
        confirm();
        tap(sale, R.id.update);
        confirm();
        waitFor(sale::isFinishing);
        assertEquals("4", community().get("sale_id"));
        // A fresh screen reads the new sales manager back from the backend and shows the name in
        // name3.
        NewCommunityPersonnelActivity again = open(NewCommunityPersonnelActivity.class, "id", "1301");
        waitFor(() -> count(again, R.id.ListView) == 2);
        assertEquals("双角色", text(again, R.id.name3));
    }

    @Test
    public void cardListStopsACard() {
        signIn(ADMIN);
        CardListActivity cards = open(CardListActivity.class);
        waitFor(() -> count(cards, R.id.chargeListView) == 4);
        assertEquals("月卡30元", text(row(cards, R.id.chargeListView, 0), R.id.name));
        assertEquals("3000", text(row(cards, R.id.chargeListView, 0), R.id.money));
        // The stop button in the first row, once confirmed, stores use_status 3 for card 1.
        row(cards, R.id.chargeListView, 0).findViewById(R.id.stop).performClick();
        confirm();
        waitForToast("停用成功");
        assertEquals("3", row("card", "card_id", "1").get("use_status"));
    }

    /** The cards loaded again when the list comes back reach the rows shown only with their refresh. */
    @Test
    public void cardsReloadedOnReturnAreHandedOverOnTheUiThread() throws Exception {
        signIn(ADMIN);
        // Built directly so that the controller can pause and resume the same screen.
        ActivityController<CardListActivity> shown = Robolectric.buildActivity(CardListActivity.class).setup();
        CardListActivity cards = shown.get();
        waitFor(() -> count(cards, R.id.chargeListView) == 4);
        shown.pause();
        // The card is added while the list is paused, so only the reload on resume can show it.
        addCard("百小时卡", "[{\"daily_use_amount\":\"0\",\"daily_use_num\":\"0\",\"use_time\":\"100\",\"power\":\"0\",\"price\":\"1000\"}]");
        answeredOffTheUiThread(() -> shown.resume());
        AdapterView<?> list = cards.findViewById(R.id.chargeListView);
        // Equal counts show the reloaded cards were not put into the adapter off the UI thread.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        waitFor(() -> count(cards, R.id.chargeListView) == 5);
        // The new card is listed fifth, and its amount is the price from its content.
        assertEquals("1000", text(row(cards, R.id.chargeListView, 4), R.id.money));
    }

    /** A card without price entries is listed without an amount. */
    @Test
    public void cardWithoutContentIsListedWithoutAmount() throws Exception {
        signIn(ADMIN);
        addCard("空卡", "[]");
        CardListActivity cards = open(CardListActivity.class);
        waitFor(() -> count(cards, R.id.chargeListView) == 5);
        assertEquals("空卡", text(row(cards, R.id.chargeListView, 4), R.id.name));
        // With content "[]" the money field is left empty rather than showing a zero.
        assertEquals("", text(row(cards, R.id.chargeListView, 4), R.id.money));
    }

    @Test
    public void withoutPermissionTheCardListAsksNothing() {
        signIn(GUEST);
        CardListActivity cards = open(CardListActivity.class);
        // The refusal toast has already been shown by the time open returns.
        assertEquals("没有该功能的权限！", ShadowToast.getTextOfLatestToast());
        // Idling first runs anything the screen posted, so a request answered late would already
        // show in the count that follows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, count(cards, R.id.chargeListView));
    }

    @Test
    public void loggedInElsewhereReturnsToLogin() {
        signIn(ADMIN);
        backend.secretFor(ADMIN);
        NewCommunityPersonnelActivity people = open(NewCommunityPersonnelActivity.class, "id", "1301");
        waitFor(() -> shadowOf(people).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(people).getNextStartedActivity().getComponent().getClassName());
        // The default "x" would come back if the key had been removed; the test expects the key to
        // be kept with an empty value.
        assertEquals("", context().getSharedPreferences("settings", 0).getString("md5", "x"));
    }
}
