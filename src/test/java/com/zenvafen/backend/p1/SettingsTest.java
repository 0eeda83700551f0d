package com.zenvafen.backend.p1;

import static com.zenvafen.backend.p1.HomeAndMyTest.ADMIN;
import static com.zenvafen.backend.p1.HomeAndMyTest.text;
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

import com.zenvafen.backend.AppTestBase;
import com.zenvafen.backend.MainActivity;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.CreatPreferenceActivity;
import com.zenvafen.backend.activity.PreferenceActivity;
import com.zenvafen.backend.activity.PreferenceInfoActivity;
import com.zenvafen.backend.activity.PreferenceSelectActivity;
import com.zenvafen.backend.activity.SettingActivity;
import com.zenvafen.backend.activity.UploadPhoneListActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.fragment.MyFragment;
import com.zenvafen.backend.service.DBService;
import com.zenvafen.backend.utils.DBHelper;
import com.zenvafen.backend.utils.PhoneCache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** P1 J1.3 settings, J1.4 preferences, J1.5 upload phone list. */
public class SettingsTest extends AppTestBase {

    @Before
    public void freshRows() {
        backend.reset();
    }

    private static SharedPreferences settings() {
        return context().getSharedPreferences("settings", 0);
    }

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
        assertEquals("29,30,31,59,67,130", settings().getString("permissionId", ""));
        assertEquals("operator", settings().getString("sign", ""));
        assertFalse(Constants.getPhsz());

        Intent service = shadowOf(setting).getNextStartedService();
        while (!DBService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(setting).getNextStartedService();
        }
        Robolectric.buildService(DBService.class, service).create().startCommand(0, 1);
        waitFor(() -> rows("resourceList") == 3 && rows("roleList") == 2);
    }

    private static int rows(String table) {
        try (SQLiteDatabase db = new DBHelper(context(), "backEnd.db", null, 1).getReadableDatabase();
             Cursor c = db.rawQuery("select * from " + table, null)) {
            return c.getCount();
        }
    }

    @Test
    public void preferencesListDetailAndDelete() {
        SettingActivity setting = openSettings(ADMIN);
        click(setting.getWindow().getDecorView(), R.id.toPreference);
        PreferenceActivity prefs = launch(shadowOf(setting).getNextStartedActivity(), PreferenceActivity.class);
        ListView list = prefs.findViewById(R.id.chargeListView);
        waitFor(() -> list.getAdapter().getCount() == 2);

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("重点战区", text(row, R.id.text5));
        click(row, R.id.text7);
        PreferenceInfoActivity info = launch(shadowOf(prefs).getNextStartedActivity(), PreferenceInfoActivity.class);
        waitFor(() -> "重点战区".equals(text(info.getWindow().getDecorView(), R.id.name)));
        assertEquals(2, ((ListView) info.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals("战区", text(info.getWindow().getDecorView(), R.id.Sname_type));
        ((EditText) info.findViewById(R.id.name)).setText("核心战区");
        click(info.getWindow().getDecorView(), R.id.selectname);
        waitFor(() -> "核心战区".equals(row("preferences", "preference_id", "1").get("descript")));
        assertEquals(2, backend.rows("preferences").size());

        click(list.getAdapter().getView(1, null, list), R.id.text8);
        confirm();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertNull(row("preferences", "preference_id", "2"));
    }

    @Test
    public void createPreferenceFromChosenAgents() {
        signIn(ADMIN);
        CreatPreferenceActivity creat = Robolectric.buildActivity(CreatPreferenceActivity.class).setup().get();
        View root = creat.getWindow().getDecorView();
        click(root, R.id.selectInfo);
        assertEquals("请先选择偏好类型！", ShadowToast.getTextOfLatestToast());
        click(root, R.id.selectType);
        confirm();
        ((EditText) creat.findViewById(R.id.name)).setText("新战区");
        click(root, R.id.selectInfo);

        Intent next = shadowOf(creat).getNextStartedActivity();
        assertEquals("C", next.getStringExtra("flag"));
        PreferenceSelectActivity select = launch(next, PreferenceSelectActivity.class);
        ListView agents = select.findViewById(R.id.ListView);
        waitFor(() -> agents.getAdapter().getCount() > 1);
        int branch = 0;
        while (!"分公司".equals(text(agents.getAdapter().getView(branch, null, agents), R.id.tv))) {
            branch++;
        }
        agents.performItemClick(agents.getAdapter().getView(branch, null, agents), branch, branch);
        assertEquals("当前已选中1项", text(select.getWindow().getDecorView(), R.id.textView1));
        click(select.getWindow().getDecorView(), R.id.button1);
        confirm();
        waitFor(select::isFinishing);
        Map<String, String> stored = row("preferences", "descript", "新战区");
        assertEquals("2", stored.get("content"));
        assertEquals("1", stored.get("type"));
        assertEquals("1", stored.get("user_id"));
        assertTrue(creat.isFinishing());
    }

    @Test
    public void uploadListSplitsCachedPhotosAndDropsOldSuccesses() throws Exception {
        List<PhoneEntity> cached = new ArrayList<>();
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
        assertEquals("门头照片", text(left.getAdapter().getView(0, null, left), R.id.type));
        assertEquals(1, right.getAdapter().getCount());
        assertEquals("http://media.example/a.png", text(right.getAdapter().getView(0, null, right), R.id.time));
        assertEquals(2, PhoneCache.getData(context()).size());
    }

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
        p.setTime(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
        return p;
    }
}
