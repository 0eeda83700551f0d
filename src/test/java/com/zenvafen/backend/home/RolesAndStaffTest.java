/*
 * Tests roles, their permission tree and the staff filed under each role. The tests also cover the
 * rules that decide what a signed-in user may open. Most tests sign in the admin, drive the
 * screens with Robolectric and then check rows in the test backend through row and backend.rows.
 * Screens that have to be reloaded later are built with ActivityController, so that
 * pause().resume() can make them fetch again. Other tests replace Constants.BASE_URL after signing
 * in to reproduce failed loads. Some tests also read the "settings" shared preferences to see what
 * a sign-in stored or cleared.
 */
package com.zenvafen.backend.home;

import static com.zenvafen.backend.home.HomeAndMyTest.ADMIN;
import static com.zenvafen.backend.home.HomeAndMyTest.myPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;

import com.zenvafen.backend.AppTestBase;
import com.zenvafen.backend.MainActivity;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.AddPersonnelActivity;
import com.zenvafen.backend.activity.LoginActivity;
import com.zenvafen.backend.activity.PersonnelManagementActivity;
import com.zenvafen.backend.activity.PreferenceActivity;
import com.zenvafen.backend.activity.RoleActivity;
import com.zenvafen.backend.activity.RolePermissionActivity;
import com.zenvafen.backend.activity.SelectPersonnel2Activity;
import com.zenvafen.backend.activity.SelectPersonnel3Activity;
import com.zenvafen.backend.activity.SelectPersonnelActivity;
import com.zenvafen.backend.activity.SettingActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.UserListEntity;
import com.zenvafen.backend.fragment.MainFragment;
import com.zenvafen.backend.fragment.MyFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Roles and their permission tree, staff; the rules the jobs rest on. */
public class RolesAndStaffTest extends AppTestBase {

    @Before
    public void freshRows() {
    }

    /**
     * Opens a role's permission tree from the admin's My page. The role button is clicked
     * repeatedly inside waitFor until the next started activity is RolePermissionActivity.
     */
    private static RoleActivity openRole(int row) {
        MainActivity main = signIn(ADMIN);
        View my = myPage(main);
        Intent[] next = new Intent[1];
        waitFor(() -> {
            click(my, R.id.role); // opens the role screen once the role list has come back
            next[0] = shadowOf(main).getNextStartedActivity();
            return RolePermissionActivity.class.getName().equals(next[0].getComponent().getClassName());
        });
        RolePermissionActivity roles = launch(next[0], RolePermissionActivity.class);
        ListView list = roles.findViewById(R.id.permissionListView);
        // Three roles are expected, and the first must be the head-office admin role.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("总部-管理员", text(list.getAdapter().getView(0, null, list), R.id.text1));
        list.performItemClick(null, row, row);
        Intent open = shadowOf(roles).getNextStartedActivity();
        // The role_id extra is compared with the "总部-管理员" row whatever row is passed, so the check
        // holds only for row 0, which is the row every caller here passes.
        assertEquals(row("roles", "call_name", "总部-管理员").get("role_id"), open.getStringExtra("role_id"));
        RoleActivity role = launch(open, RoleActivity.class);
        RecyclerView tree = role.findViewById(R.id.recyclerView);
        // The tree is laid out once its adapter is set, because view holders exist only for
        // positions that have been laid out.
        waitFor(() -> tree.getAdapter() != null);
        layout(tree);
        return role;
    }

    /**
     * Measures and lays out the tree at a fixed 1080 by 5000 so that its rows get views. Without
     * this, findViewHolderForAdapterPosition returns null and switchAt fails on itemView.
     */
    private static void layout(RecyclerView tree) {
        tree.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        tree.layout(0, 0, 1080, 5000);
    }

    /**
     * Precondition: the tree has been laid out since its adapter last changed, otherwise the
     * holder for the position is null.
     */
    private static Switch switchAt(RoleActivity role, int position) {
        RecyclerView tree = role.findViewById(R.id.recyclerView);
        return tree.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.switchChecked);
    }

    @Test
    public void roleTreeShowsHeldPermissionsAndSwitchesOne() {
        RoleActivity role = openRole(0);
        RecyclerView tree = role.findViewById(R.id.recyclerView);
        // Seven rows are expected with every group unfolded, and row 0, "首页", starts switched on
        // for this role.
        assertEquals(7, tree.getAdapter().getItemCount());
        assertEquals("首页", text(tree.findViewHolderForAdapterPosition(0).itemView, R.id.textViewTitle));
        assertTrue(switchAt(role, 0).isChecked());

        // position 6 is 添加人员 (21) under 人员管理 (16): switching it on also marks its group
        assertFalse(switchAt(role, 4).isChecked());
        switchAt(role, 6).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored permission string of role 1 must now include 21.
        assertTrue(row("roles", "role_id", "1").get("permission_id_str").contains("21"));
        // The switch change rebinds the rows, so the tree is laid out again before the group's
        // holder at position 4 is read.
        layout(tree);
        assertTrue(switchAt(role, 4).isChecked());
    }

    /** A group row folds and unfolds the entries under it: the row is the tree's container, arrow and all. */
    @Test
    public void groupRowFoldsItsEntries() {
        RoleActivity role = openRole(0);
        RecyclerView tree = role.findViewById(R.id.recyclerView);
        // Folding removes the two entries under the group, so the count goes from 7 to 5.
        tree.findViewHolderForAdapterPosition(4).itemView.performClick(); // 人员管理, over 查找人员 and 添加人员
        assertEquals(5, tree.getAdapter().getItemCount());
        // The tree is laid out again so that position 4 has a fresh holder to click.
        layout(tree);
        tree.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(7, tree.getAdapter().getItemCount());
    }

    @Test
    public void staffOfARoleAndAddAPerson() {
        MainActivity main = signIn(ADMIN);
        View my = myPage(main);
        // Waits until the staff button has a listener, because a click made earlier would start
        // nothing.
        waitFor(() -> my.findViewById(R.id.personnel).hasOnClickListeners());
        // Drops the activities started so far, so the next started activity is the one opened by
        // this click.
        shadowOf(main).clearNextStartedActivities();
        click(my, R.id.personnel);
        SelectPersonnelActivity agents = launch(shadowOf(main).getNextStartedActivity(), SelectPersonnelActivity.class);
        ListView agentList = agents.findViewById(R.id.select_listView);
        // The agent list shows one row per backend agent.
        assertEquals(backend.rows("agents").size(), agentList.getAdapter().getCount());
        int at = 0;
        // Finds the index of agent 2 in backend order, relying on the list keeping that same
        // order. The loop has no bound and so needs agent 2 to exist.
        while (!"2".equals(backend.rows("agents").get(at).get("agent_id"))) {
            at++;
        }
        View branch = agentList.getAdapter().getView(at, null, agentList);
        assertEquals("分公司", text(branch, R.id.text2));
        click(branch, R.id.rl);

        // Built through a controller rather than launch so that the roles screen can be paused and
        // resumed later to reload its counts.
        ActivityController<SelectPersonnel2Activity> rolesScreen = Robolectric.buildActivity(SelectPersonnel2Activity.class, shadowOf(agents).getNextStartedActivity()).setup();
        SelectPersonnel2Activity roles = rolesScreen.get();
        ListView roleList = roles.findViewById(R.id.select_listView);
        waitFor(() -> roleList.getAdapter().getCount() == 1);
        assertEquals("仓库", text(roleList.getAdapter().getView(0, null, roleList), R.id.text1));
        // Role "仓库" starts with one person, so the later "(2人)" shows that the person added here
        // is counted.
        assertEquals("(1人)", text(roleList.getAdapter().getView(0, null, roleList), R.id.text2));
        roleList.performItemClick(null, 0, 0);

        ActivityController<SelectPersonnel3Activity> staffScreen = Robolectric.buildActivity(SelectPersonnel3Activity.class, shadowOf(roles).getNextStartedActivity()).setup();
        SelectPersonnel3Activity staff = staffScreen.get();
        ListView staffList = staff.findViewById(R.id.select_listView);
        waitFor(() -> staffList.getAdapter().getCount() == 1);
        click(staff.getWindow().getDecorView(), R.id.add);

        AddPersonnelActivity add = launch(shadowOf(staff).getNextStartedActivity(), AddPersonnelActivity.class);
        // The department comes prefilled from the role that opened the add screen.
        assertEquals("仓库", text(add.getWindow().getDecorView(), R.id.department));
        ((EditText) add.findViewById(R.id.phone)).setText("13800000011");
        // After the phone is entered, the name field fills in from the existing user with that
        // phone. The add click waits for this so that the name is sent with the record.
        waitFor(() -> "张三".equals(text(add.getWindow().getDecorView(), R.id.name)));
        click(add.getWindow().getDecorView(), R.id.add);
        waitFor(add::isFinishing);
        Map<String, String> added = row("staff", "phone", "13800000011");
        // The stored staff row takes role 3 and agent 2 from the screens passed through, and user
        // 11 from the phone lookup.
        assertEquals("3", added.get("role_id"));
        assertEquals("2", added.get("agent_id"));
        assertEquals("11", added.get("user_id"));
        assertEquals("张三", added.get("family_name"));

        // the new person in the role's list, set to disabled: the screen closes once it is stored
        staffScreen.pause().resume();
        // The resumed staff screen reloads, and the new person is the second row.
        waitFor(() -> staffList.getAdapter().getCount() == 2);
        staffList.performItemClick(null, 1, 1);
        PersonnelManagementActivity person = launch(shadowOf(staff).getNextStartedActivity(), PersonnelManagementActivity.class);
        assertEquals("13800000011", text(person.getWindow().getDecorView(), R.id.phone));
        // Waits for chose1 to get a listener, which the test takes as the person page having
        // finished loading.
        waitFor(() -> person.findViewById(R.id.chose1).hasOnClickListeners());
        ((RadioButton) person.findViewById(R.id.Ustatus2)).setChecked(true);
        click(person.getWindow().getDecorView(), R.id.update);
        waitFor(person::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Checking Ustatus2 stores status "1". The reopened page below must show that stored
        // status as the same radio button.
        assertEquals("1", row("staff", "phone", "13800000011").get("status"));
        staffScreen.pause().resume();
        waitFor(() -> staffList.getAdapter().getCount() == 2);
        staffList.performItemClick(null, 1, 1);
        PersonnelManagementActivity again = launch(shadowOf(staff).getNextStartedActivity(), PersonnelManagementActivity.class);
        assertTrue(((RadioButton) again.findViewById(R.id.Ustatus2)).isChecked());

        // back on the roles: the role counts the new person, and the search names the person's role
        rolesScreen.pause().resume();
        // After the reload the role's count reads "(2人)".
        waitFor(() -> roleList.getAdapter().getCount() == 1 && "(2人)".equals(text(roleList.getAdapter().getView(0, null, roleList), R.id.text2)));
        ((EditText) roles.findViewById(R.id.search_text)).setText("张三");
        click(roles.getWindow().getDecorView(), R.id.search);
        // In search results a row shows the person's name in text1 and the person's role in text2.
        waitFor(() -> roleList.getAdapter().getCount() == 1 && "张三".equals(text(roleList.getAdapter().getView(0, null, roleList), R.id.text1)));
        assertEquals("仓库", text(roleList.getAdapter().getView(0, null, roleList), R.id.text2));
    }

    /** Back on a company's roles, a row still shown is tapped before the reload has answered: it opens that role's staff. */
    @Test
    public void roleTappedBeforeTheReloadAnswersOpensIt() {
        signIn(ADMIN);
        ActivityController<SelectPersonnel2Activity> screen = Robolectric.buildActivity(SelectPersonnel2Activity.class,
                new Intent(context(), SelectPersonnel2Activity.class).putExtra("Aid", "2").putExtra("title", "分公司")).setup();
        ListView roleList = screen.get().findViewById(R.id.select_listView);
        waitFor(() -> roleList.getAdapter().getCount() == 1);
        // pause().resume() starts a reload, and the tap below is made at once without waiting for
        // it. The row from the earlier load must still open role 3's staff.
        screen.pause().resume();
        roleList.performItemClick(null, 0, 0);
        Intent opened = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(SelectPersonnel3Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra("Rid"));
    }

    /** The person's roles could not be had: update says so and sends nothing, instead of crashing. */
    @Test
    public void personWhoseRolesDidNotLoadIsNotSent() {
        signIn(ADMIN);
        // The base URL is replaced only after signing in, so the sign-in works and only the person
        // page's own loads fail.
        Constants.BASE_URL = "http://127.0.0.1:1/";
        UserListEntity user = new UserListEntity();
        user.setId("1");
        user.setName("张三");
        user.setPhone("13800000011");
        user.setHead_img("");
        user.setStatus("1");
        user.setAgent_id("2");
        user.setUser_id("11");
        // Role 3 under agent 2 matches the branch's role used in the other tests.
        user.setRole_id("3");
        PersonnelManagementActivity person = launch(new Intent(context(), PersonnelManagementActivity.class)
                .putExtra("flag", "3").putExtra("userListEntity", user).putExtra("Rname", "仓库"), PersonnelManagementActivity.class);
        waitForToast("请连接网络再进行操作！");
        click(person.getWindow().getDecorView(), R.id.update);
        // The update is refused with the no-data toast, and the page stays open instead of
        // finishing.
        assertEquals("没有查询到数据", ShadowToast.getTextOfLatestToast());
        assertFalse(person.isFinishing());
    }

    /** The name and phone edited on a person's page are stored with the update. */
    @Test
    public void editedNameAndPhoneAreStored() {
        signIn(ADMIN);
        // The entity is filled from the stored staff row 3, so the page starts from the stored
        // values and only the name and phone differ when updating.
        Map<String, String> staff = row("staff", "id", "3");
        UserListEntity user = new UserListEntity();
        user.setId(staff.get("id"));
        user.setName(staff.get("name"));
        user.setPhone(staff.get("phone"));
        user.setHead_img("");
        user.setStatus(staff.get("status"));
        user.setAgent_id(staff.get("agent_id"));
        user.setUser_id(staff.get("user_id"));
        user.setRole_id(staff.get("role_id"));
        PersonnelManagementActivity person = launch(new Intent(context(), PersonnelManagementActivity.class)
                .putExtra("flag", "3").putExtra("userListEntity", user).putExtra("Rname", "仓库"), PersonnelManagementActivity.class);
        waitFor(() -> person.findViewById(R.id.chose1).hasOnClickListeners());
        ((EditText) person.findViewById(R.id.name)).setText("王五");
        ((EditText) person.findViewById(R.id.phone)).setText("13900000033");
        click(person.getWindow().getDecorView(), R.id.update);
        waitFor(person::isFinishing);
        // Both edited fields must reach the stored row, not just one of them.
        assertEquals("王五", row("staff", "id", "3").get("name"));
        assertEquals("13900000033", row("staff", "id", "3").get("phone"));
    }

    @Test
    public void aPersonAddedWithANewPhoneLogsInInTheRole() {
        signIn(ADMIN);
        AddPersonnelActivity add = Robolectric.buildActivity(AddPersonnelActivity.class,
                new Intent().putExtra("Aid", "2").putExtra("Rid", "3")).setup().get();
        ((EditText) add.findViewById(R.id.phone)).setText("13900000021");
        // The name field becomes enabled once the phone lookup finds no user. The name is then
        // entered through the dialog that R.id.name opens.
        waitFor(() -> add.findViewById(R.id.name).isEnabled());
        click(add.getWindow().getDecorView(), R.id.name);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text)).setText("李四");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yes).performClick();
        click(add.getWindow().getDecorView(), R.id.add);
        waitFor(add::isFinishing);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.click);
        ((EditText) login.findViewById(R.id.et_login_username)).setText("13900000021");
        click(login.getWindow().getDecorView(), R.id.btn_send_code);
        // Waits until the backend has issued a code for the new phone, then types that code.
        waitFor(() -> backend.lastCode("13900000021") != null);
        ((EditText) login.findViewById(R.id.et_login_code)).setText(backend.lastCode("13900000021"));
        click(login.getWindow().getDecorView(), R.id.rl_confirm);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = launch(shadowOf(login).getNextStartedActivity(), MainActivity.class);
        click(main.getWindow().getDecorView(), R.id.tab_my);
        View my = HomeAndMyTest.fragment(main, MyFragment.class).getView();
        // The new person's My page must show the branch and role taken from the add screen's
        // extras, together with the entered name.
        waitFor(() -> "分公司-仓库".equals(text(my, R.id.role_text)) && "李四".equals(text(my, R.id.name)));
    }

    @Test
    public void twoRoleUserOpensHomeAndSwitchesToTheOtherRolesMenus() {
        MainActivity main = signIn("13800000004");
        // Idles the looper so that any permission toast from the home screen would already have
        // been shown before the next check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("没有该功能的权限！", ShadowToast.getTextOfLatestToast());
        // A non-empty md5 in settings shows that the sign-in was kept.
        assertNotEquals("", context().getSharedPreferences("settings", 0).getString("md5", ""));
        List<Object> menus = tiles(main);
        // The first role shows "社区管理" and not "仓库管理". After switching to item 1, a freshly built
        // MainActivity must show the reverse.
        assertTrue(menus.toString(), menus.contains("社区管理") && !menus.contains("仓库管理"));

        click(main.getWindow().getDecorView(), R.id.tab_my);
        click(HomeAndMyTest.fragment(main, MyFragment.class).getView(), R.id.ll_edit);
        SettingActivity setting = launch(shadowOf(main).getNextStartedActivity(), SettingActivity.class);
        click(setting.getWindow().getDecorView(), R.id.select);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(setting::isFinishing);
        menus = tiles(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(menus.toString(), menus.contains("仓库管理") && !menus.contains("社区管理"));
    }

    /**
     * Collects the adapter items of the back-end tile grid so that the tests can check which menus
     * are offered.
     */
    private static List<Object> tiles(MainActivity main) {
        GridView grid = backEndTiles(main);
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(grid.getAdapter().getItem(i));
        }
        return out;
    }

    @Test
    public void homeWithoutPermissionSendsNothingAndLogsOut() {
        MainActivity main = signIn("13800000013");
        waitForToast("没有该功能的权限！");
        // A user without home permission is sent back to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The default "x" tells a missing key apart from an empty one, so this check requires md5
        // to be stored as "" rather than removed.
        assertEquals("", context().getSharedPreferences("settings", 0).getString("md5", "x"));
        // The remark stays empty, which shows that no home data was shown.
        assertEquals("", text(HomeAndMyTest.fragment(main, MainFragment.class).getView(), R.id.all_remark));
    }

    @Test
    public void addPersonRefusesAnEmptyOrWrongPhone() {
        signIn(ADMIN);
        AddPersonnelActivity add = Robolectric.buildActivity(AddPersonnelActivity.class,
                new Intent().putExtra("Aid", "2").putExtra("Rid", "3")).setup().get();
        int before = backend.rows("staff").size();
        click(add.getWindow().getDecorView(), R.id.add);
        // An empty phone is refused first. A four-digit phone then gets the wrong-phone toast.
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.phone)).setText("1234");
        click(add.getWindow().getDecorView(), R.id.add);
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        // The staff row count is unchanged after both refusals.
        assertEquals(before, backend.rows("staff").size());
    }

    @Test
    public void loggedInElsewhereReturnsToLogin() {
        signIn(ADMIN);
        // After this backend call, opening any screen is expected to lead back to login.
        backend.secretFor(ADMIN);
        PreferenceActivity prefs = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        waitFor(() -> shadowOf(prefs).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
        // No third preference row exists, so nothing was saved by the screen that was sent to
        // login.
        assertNull(row("preferences", "preference_id", "3"));
    }
}
