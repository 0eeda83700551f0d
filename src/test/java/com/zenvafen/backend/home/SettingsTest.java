/*
 * Tests the settings screen and the screens behind it. Switching roles is checked through the
 * stored permissions and through the scope tables that DBService writes into the local
 * "backEnd.db". The preference screens are covered for listing, detail, rename, delete, creation
 * and member picking. The photo upload list is covered as well. The scope tests run DBService by
 * hand through runScopeService and then read tables with names(). Preference tests check the
 * backend "preferences" rows after each confirm. Upload tests seed PhoneCache with photo() before
 * opening the screen, because the screen builds its lists from that cache.
 */
package com.zenvafen.backend.home;

import static com.zenvafen.backend.home.HomeAndMyTest.ADMIN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvafen.backend.AppTestBase;
import com.zenvafen.backend.MainActivity;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.CreatPreferenceActivity;
import com.zenvafen.backend.activity.EquipmentManagementByWyActivity;
import com.zenvafen.backend.activity.PreferenceActivity;
import com.zenvafen.backend.activity.PreferenceInfoActivity;
import com.zenvafen.backend.activity.PreferenceSelectActivity;
import com.zenvafen.backend.activity.SelectPersonnel2Activity;
import com.zenvafen.backend.activity.SettingActivity;
import com.zenvafen.backend.activity.UploadPhoneListActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.entity.PreferenceInfoEntity;
import com.zenvafen.backend.fragment.MainFragment;
import com.zenvafen.backend.fragment.MyFragment;
import com.zenvafen.backend.service.DBService;
import com.zenvafen.backend.utils.DBHelper;
import com.zenvafen.backend.utils.PhoneCache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Settings, preferences, upload phone list. */
public class SettingsTest extends AppTestBase {

    @Before
    public void freshRows() {
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, and this is the same "settings" file that the app and the
     * other tests read.
     */
    private static SharedPreferences settings() {
        return context().getSharedPreferences("settings", 0);
    }

    /**
     * Signs in the given phone and follows My, then edit, to the settings screen. The next started
     * activity is assumed to be SettingActivity.
     */
    private static SettingActivity openSettings(String phone) {
        MainActivity main = signIn(phone);
        click(main.getWindow().getDecorView(), R.id.tab_my);
        click(HomeAndMyTest.fragment(main, MyFragment.class).getView(), R.id.ll_edit);
        return launch(shadowOf(main).getNextStartedActivity(), SettingActivity.class);
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Confirms the latest dialog; its button answer goes through the main looper. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchRoleStoresItsPermissionsAndRefreshesScopes() {
        SettingActivity setting = openSettings("13800000012");
        click(setting.getWindow().getDecorView(), R.id.select);
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        shadowOf(latestDialog()).clickOnItem(1);
        waitFor(setting::isFinishing);
        // Choosing item 1 stores the permissions and sign of that role in settings.
        assertEquals("16,19,20,22,26,29,30,31,59,67,130,131", settings().getString("permissionId", ""));
        assertEquals("operator", settings().getString("sign", ""));
        assertFalse(Constants.getJxgl()); // the first role's 143, not the chosen one's

        // The scope tables are filled only when DBService runs, which this test does by hand.
        runScopeService();
        // After the switch, both tables hold only the branch's entries.
        waitFor(() -> "[分公司]".equals(names("roleList")) && "[绿地花园]".equals(names("resourceList")));
        // the main window opened again: the My page names the role now chosen
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.getWindow().getDecorView(), R.id.tab_my);
        View my = HomeAndMyTest.fragment(main, MyFragment.class).getView();
        waitFor(() -> "分公司-运维".equals(text(my, R.id.role_text)));
        assertEquals("两角色", text(my, R.id.name));
        // not an admin: the staff button opens the roles of the chosen role's company
        waitFor(() -> my.findViewById(R.id.personnel).hasOnClickListeners());
        // Drops the activities started earlier, so the next started activity is the one opened by
        // the staff button.
        shadowOf(main).clearNextStartedActivities();
        click(my, R.id.personnel);
        Intent staff = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectPersonnel2Activity.class.getName(), staff.getComponent().getClassName());
        // A user who is not an admin goes straight to the roles of its own company, agent 2, with
        // the company name as the title.
        assertEquals("2", staff.getStringExtra("Aid"));
        assertEquals("分公司", staff.getStringExtra("title"));
    }

    @Test
    public void mainWindowLoadsTheScopesOfTheSignedInUser() {
        MainActivity main = signIn(ADMIN);
        runScopeService();
        waitFor(() -> names("roleList").equals("[总部]"));
        click(HomeAndMyTest.fragment(main, MainFragment.class).getView(), R.id.menu);
        View pop = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        ((RadioButton) pop.findViewById(R.id.select_region2)).setChecked(true);
        ((EditText) pop.findViewById(R.id.region)).setText("园");
        String shown = shown(pop.findViewById(R.id.scrollListView2));
        assertTrue(shown, shown.contains("幸福家园"));
        // Both community names contain the typed character, so this check is about which
        // communities the list offers, not about the text match.
        assertFalse(shown, shown.contains("绿地花园"));

        // the property user: its own communities, as its 设备管理 suggests them
        signIn("13800000002");
        // The second sign-in queues another DBService start, so the service is run again for the
        // new user's scopes.
        runScopeService();
        waitFor(() -> names("resourceList").equals("[春晖小区, 春晖二期]"));
        EquipmentManagementByWyActivity devices = launch(new Intent(context(), EquipmentManagementByWyActivity.class), EquipmentManagementByWyActivity.class);
        click(devices.getWindow().getDecorView(), R.id.ll_edit);
        View filter = shadowOf(devices.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) filter.findViewById(R.id.community)).setText("春晖");
        // The device filter suggests the property user's two communities in the order they are
        // stored.
        assertEquals("春晖小区, 春晖二期", shown(filter.findViewById(R.id.scrollListView)));
    }

    /** Runs the DBService the app started (a started service doesn't run by itself here). */
    private static void runScopeService() {
        // Each getNextStartedService call removes one queued intent. Intents for other services
        // are skipped until a DBService start is found, and the loop relies on one being queued.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!DBService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // create() then startCommand() runs onStartCommand once, with start id 1.
        Robolectric.buildService(DBService.class, service).create().startCommand(0, 1);
    }

    /**
     * Reads the name column of a local table and returns it in list form, such as "[分公司]", so that
     * waitFor can compare a whole table as one string.
     */
    private static String names(String table) {
        List<String> names = new ArrayList<>();
        try (SQLiteDatabase db = new DBHelper(context(), "backEnd.db", null, 1).getReadableDatabase();
             Cursor c = db.rawQuery("select name from " + table, null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names.toString();
    }

    /**
     * Joins the text1 label of every row with ", ". A list without an adapter yields an empty
     * string.
     */
    private static String shown(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1)).getText().toString());
        }
        return String.join(", ", out);
    }

    @Test
    public void preferencesListDetailAndDelete() {
        SettingActivity setting = openSettings(ADMIN);
        click(setting.getWindow().getDecorView(), R.id.toPreference);
        PreferenceActivity prefs = launch(shadowOf(setting).getNextStartedActivity(), PreferenceActivity.class);
        ListView list = prefs.findViewById(R.id.chargeListView);
        // Two preferences are seeded for the admin.
        waitFor(() -> list.getAdapter().getCount() == 2);

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("重点战区", text(row, R.id.text5));
        click(row, R.id.text7);
        PreferenceInfoActivity info = launch(shadowOf(prefs).getNextStartedActivity(), PreferenceInfoActivity.class);
        waitFor(() -> "重点战区".equals(text(info.getWindow().getDecorView(), R.id.name)));
        // The detail lists the two members of the first preference, and its type label reads "战区".
        assertEquals(2, ((ListView) info.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals("战区", text(info.getWindow().getDecorView(), R.id.Sname_type));
        ((EditText) info.findViewById(R.id.name)).setText("核心战区");
        click(info.getWindow().getDecorView(), R.id.selectname);
        // The rename is saved to the description of preference 1.
        waitFor(() -> "核心战区".equals(row("preferences", "preference_id", "1").get("descript")));
        // Saving the name adds no row.
        assertEquals(2, backend.rows("preferences").size());

        // R.id.text8 on the second row asks to delete it, and confirm() accepts.
        click(list.getAdapter().getView(1, null, list), R.id.text8);
        confirm();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertNull(row("preferences", "preference_id", "2"));
    }

    @Test
    public void createPreferenceFromChosenAgentsThenChangeItsMembers() {
        SettingActivity setting = openSettings(ADMIN);
        click(setting.getWindow().getDecorView(), R.id.toPreference);
        // Built through a controller so that the list can be resumed later to show the new
        // preference.
        ActivityController<PreferenceActivity> prefs = Robolectric.buildActivity(PreferenceActivity.class, shadowOf(setting).getNextStartedActivity()).setup();
        click(prefs.get().getWindow().getDecorView(), R.id.ll_edit);
        CreatPreferenceActivity creat = launch(shadowOf(prefs.get()).getNextStartedActivity(), CreatPreferenceActivity.class);
        View root = creat.getWindow().getDecorView();
        click(root, R.id.selectInfo);
        // Choosing members before a type is refused with a toast.
        assertEquals("请先选择偏好类型！", ShadowToast.getTextOfLatestToast());
        click(root, R.id.selectType);
        confirm();
        ((EditText) creat.findViewById(R.id.name)).setText("新战区");
        click(root, R.id.selectInfo);

        Intent next = shadowOf(creat).getNextStartedActivity();
        // A picker opened from the create screen gets flag "C".
        assertEquals("C", next.getStringExtra("flag"));
        PreferenceSelectActivity select = launch(next, PreferenceSelectActivity.class);
        ListView agents = select.findViewById(R.id.ListView);
        waitFor(() -> agents.getAdapter().getCount() > 1);
        int branch = 0;
        while (!"分公司".equals(text(agents.getAdapter().getView(branch, null, agents), R.id.tv))) {
            branch++;
        }
        agents.performItemClick(agents.getAdapter().getView(branch, null, agents), branch, branch);
        // One tap selects one row, as the counter shows.
        assertEquals("当前已选中1项", text(select.getWindow().getDecorView(), R.id.textView1));
        click(select.getWindow().getDecorView(), R.id.button1);
        confirm();
        waitFor(select::isFinishing);
        Map<String, String> stored = row("preferences", "descript", "新战区");
        // The content holds the picked agent id, 2, and the row records type 1 and the signed-in
        // user's id.
        assertEquals("2", stored.get("content"));
        assertEquals("1", stored.get("type"));
        assertEquals("1", stored.get("user_id"));
        // The create screen closes together with the picker.
        assertTrue(creat.isFinishing());

        // the list and the detail of the new preference, then one more member chosen from the detail
        prefs.pause().resume();
        ListView list = prefs.get().findViewById(R.id.chargeListView);
        // The new preference is the third row of the list.
        waitFor(() -> list.getAdapter().getCount() == 3);
        click(list.getAdapter().getView(2, null, list), R.id.text7);
        ActivityController<PreferenceInfoActivity> info = Robolectric.buildActivity(PreferenceInfoActivity.class, shadowOf(prefs.get()).getNextStartedActivity()).setup();
        ListView members = info.get().findViewById(R.id.listview);
        waitFor(() -> "新战区".equals(text(info.get().getWindow().getDecorView(), R.id.name)) && members.getAdapter().getCount() == 1);
        assertEquals("分公司", text(members.getAdapter().getView(0, null, members), R.id.item_name));
        click(info.get().getWindow().getDecorView(), R.id.selectInfo);
        PreferenceSelectActivity more = launch(shadowOf(info.get()).getNextStartedActivity(), PreferenceSelectActivity.class);
        ListView all = more.findViewById(R.id.ListView);
        waitFor(() -> all.getAdapter().getCount() > 1);
        int hq = 0;
        while (!"总部".equals(text(all.getAdapter().getView(hq, null, all), R.id.tv))) {
            hq++;
        }
        all.performItemClick(all.getAdapter().getView(hq, null, all), hq, hq);
        click(more.getWindow().getDecorView(), R.id.button1);
        confirm();
        waitFor(more::isFinishing);
        // The new pick is appended after the existing member, so the content becomes "2,1".
        assertEquals("2,1", row("preferences", "descript", "新战区").get("content"));
        info.pause().resume();
        waitFor(() -> members.getAdapter().getCount() == 2);
        // After the reload the added member shows as the second row.
        assertEquals("总部", text(members.getAdapter().getView(1, null, members), R.id.item_name));
    }

    /** The member picks are stored once: back with a row checked asks first, and a declined confirm adds nothing. */
    @Test
    public void pickedMembersAreStoredOnceAndBackAsksFirst() {
        signIn(ADMIN);
        // Opens the picker in flag "M" on preference 2, which already holds member "1".
        PreferenceSelectActivity select = launch(new Intent(context(), PreferenceSelectActivity.class).putExtra("type", "2")
                .putExtra("descript", "重点社区").putExtra("flag", "M").putExtra("content", "1").putExtra("Pid", "2"), PreferenceSelectActivity.class);
        ListView rows = select.findViewById(R.id.ListView);
        waitFor(() -> rows.getAdapter().getCount() > 2);
        List<Integer> others = new ArrayList<>();
        // Takes the first two rows whose id is not "1", the member already held. The loop has no
        // bound and needs at least two such rows.
        for (int i = 0; others.size() < 2; i++) {
            if (!"1".equals(((PreferenceInfoEntity) rows.getAdapter().getItem(i)).getId())) {
                others.add(i);
            }
        }
        String first = ((PreferenceInfoEntity) rows.getAdapter().getItem(others.get(0))).getId();
        String second = ((PreferenceInfoEntity) rows.getAdapter().getItem(others.get(1))).getId();

        rows.performItemClick(rows.getAdapter().getView(others.get(0), null, rows), others.get(0), others.get(0));
        // finishAc(null) acts like going back. With a row checked, it asks first instead of
        // finishing.
        select.finishAc(null);
        assertFalse(select.isFinishing());
        confirm();
        // Confirming the back prompt stores the first pick after the existing member.
        waitFor(() -> ("1," + first).equals(row("preferences", "preference_id", "2").get("content")));

        waitFor(() -> rows.getAdapter().getCount() > 2);
        rows.performItemClick(rows.getAdapter().getView(others.get(1), null, rows), others.get(1), others.get(1));
        click(select.getWindow().getDecorView(), R.id.button1);
        // The declined confirm must store nothing. The picker is confirmed again next.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        click(select.getWindow().getDecorView(), R.id.button1);
        confirm();
        waitFor(select::isFinishing);
        // The first pick appears once, so neither the declined confirm nor the second save added
        // it again.
        assertEquals("1," + first + "," + second, row("preferences", "preference_id", "2").get("content"));
    }

    /** A detail whose load failed has no content to keep: saving the name or picking members waits for it. */
    @Test
    public void preferenceDetailThatDidNotLoadSavesNothing() {
        signIn(ADMIN);
        // The base URL is replaced after signing in, so only the detail's load fails.
        Constants.BASE_URL = "http://127.0.0.1:1/";
        PreferenceInfoActivity info = launch(new Intent(context(), PreferenceInfoActivity.class).putExtra("id", "1").putExtra("type", "1"), PreferenceInfoActivity.class);
        waitForToast("请连接网络再进行操作！");
        ((EditText) info.findViewById(R.id.name)).setText("核心战区");
        click(info.getWindow().getDecorView(), R.id.selectname);
        // Saving the name is refused because no content was loaded.
        assertEquals("没有查询到数据", ShadowToast.getTextOfLatestToast());
        click(info.getWindow().getDecorView(), R.id.selectInfo);
        // Picking members starts no activity.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void uploadListSplitsCachedPhotosAndDropsOldSuccesses() throws Exception {
        List<PhoneEntity> cached = new ArrayList<>();
        // Photos 1 and 2 succeeded 1 and 10 days ago, and photo 3 failed. The list must keep photo
        // 1 and drop photo 2.
        cached.add(photo(1, "上传成功", "http://media.example/a.png", 1));
        cached.add(photo(2, "上传成功", "http://media.example/old.png", 10));
        cached.add(photo(3, "上传失败", "/sdcard/b.png", 0));
        PhoneCache.setData(context(), cached);

        SettingActivity setting = openSettings(ADMIN);
        click(setting.getWindow().getDecorView(), R.id.toUploadPhone);
        UploadPhoneListActivity upload = launch(shadowOf(setting).getNextStartedActivity(), UploadPhoneListActivity.class);
        ListView left = upload.findViewById(R.id.leftListView);
        ListView right = upload.findViewById(R.id.rightListView);
        assertEquals(1, left.getAdapter().getCount());
        // Failed photos are listed on the left, and type "1" shows as "门头照片".
        assertEquals("门头照片", text(left.getAdapter().getView(0, null, left), R.id.type));
        assertEquals(1, right.getAdapter().getCount());
        // Successful photos are listed on the right, showing the path they were stored with.
        assertEquals("http://media.example/a.png", text(right.getAdapter().getView(0, null, right), R.id.time));
        // Dropping photo 2 is also written back to the cache, which leaves two entries.
        assertEquals(2, PhoneCache.getData(context()).size());
    }

    @Test
    public void retriedUploadShowsTheFilesAddressOnTheUploadHost() throws Exception {
        // A real three-byte file, so that the retried upload has content to send and the test has
        // content to compare.
        File shot = File.createTempFile("door", ".png");
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        List<PhoneEntity> cached = new ArrayList<>();
        cached.add(photo(1, "上传成功", "http://media.example/old.png", 10));
        cached.add(photo(2, "上传失败", shot.getPath(), 0));
        PhoneCache.setData(context(), cached);

        SettingActivity setting = openSettings(ADMIN);
        click(setting.getWindow().getDecorView(), R.id.toUploadPhone);
        Intent open = shadowOf(setting).getNextStartedActivity();
        UploadPhoneListActivity upload = launch(open, UploadPhoneListActivity.class);
        ListView left = upload.findViewById(R.id.leftListView);
        ListView right = upload.findViewById(R.id.rightListView);
        // R.id.fail on the failed row retries its upload. The photo then moves to the right-hand
        // list.
        click(left.getAdapter().getView(0, null, left), R.id.fail);
        waitFor(() -> right.getAdapter().getCount() == 1);
        Map<String, String> stored = row("images", "community_id", "1");
        // The stored image row for community 1 has its URL built from the backend's base URL,
        // "upload/", and the image id.
        assertEquals(backend.url() + "upload/" + stored.get("img_id"), stored.get("url"));
        // Fetching that URL returns the same three bytes that were written.
        assertArrayEquals(new byte[]{1, 2, 3}, fetch(stored.get("url")));
        assertEquals(stored.get("url"), text(right.getAdapter().getView(0, null, right), R.id.time));

        // Opening the screen again from the same intent shows the uploaded address, so the retry's
        // result was written back to the cache.
        ListView again = launch(open, UploadPhoneListActivity.class).findViewById(R.id.rightListView);
        assertEquals(stored.get("url"), text(again.getAdapter().getView(0, null, again), R.id.time));
    }

    /**
     * Builds a cached photo of type "1" for community "1" with the given result flag and path.
     */
    private static PhoneEntity photo(int id, String flag, String path, int daysAgo) {
        PhoneEntity p = new PhoneEntity();
        p.setId(id);
        p.setFlag(flag);
        p.setPath(path);
        p.setType("1");
        p.setCid("1");
        p.setPeid("");
        p.setNumber("");
        p.setPid("");
        p.setHid("");
        // The time is set daysAgo days before now. The long literal keeps the product in long, so
        // 25 days gives 2160000000 ms instead of overflowing int.
        p.setTime(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
        return p;
    }
}
