/*
 * Robolectric tests of the home and "my" tabs, each signing in as a test-data user. The home
 * figures (`title`, `all_remark`) change with the agent or community and the day picked in the
 * menu popup. The popup's list is paged and searched by keyword. The my page shows the profile and
 * messages, opens message web pages, and logs a PC in by QR scan using the login's stored `md5`
 * secret. A last test opens the web screen from a page code and from a direct address. `fragment`
 * finds a tab's fragment and `myPage` opens the my tab for the admin user.
 */
package com.zenvafen.backend.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvafen.backend.AppTestBase;
import com.zenvafen.backend.MainActivity;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.LoginActivity;
import com.zenvafen.backend.activity.MsgWebActivity;
import com.zenvafen.backend.activity.WebActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.fragment.MainFragment;
import com.zenvafen.backend.fragment.MyFragment;
import com.zenvafen.backend.qrcode.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Home figures, my page, web pages by code. */
public class HomeAndMyTest extends AppTestBase {
    /**
     * Login of the admin user whose role text `myPage` waits for.
     */
    static final String ADMIN = "13800000001";

    @Before
    public void freshRows() {
    }

    /**
     * Returns the first attached fragment of the given class. If none is attached it throws
     * AssertionError, which fails the test.
     */
    static <F extends Fragment> F fragment(MainActivity main, Class<F> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static View myPage(MainActivity main) {
        click(main.getWindow().getDecorView(), R.id.tab_my);
        View my = fragment(main, MyFragment.class).getView();
        // Waits for the admin's role text. A user with another role would never match this, which
        // is why the visitor test opens the tab itself.
        waitFor(() -> "总部-管理员".equals(text(my, R.id.role_text)));
        return my;
    }

    @Test
    public void homeShowsYesterdayThenTodayOfChosenAgent() {
        MainActivity main = signIn(ADMIN);
        View home = fragment(main, MainFragment.class).getView();
        // Home is loaded once it shows the all-communities, yesterday title with a non-empty
        // figure.
        waitFor(() -> "全部-昨日".equals(text(home, R.id.title)) && !text(home, R.id.all_remark).isEmpty());

        click(home, R.id.menu);
        View pop = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        ListView agents = pop.findViewById(R.id.scrollListView2);
        waitFor(() -> agents.getAdapter() != null && agents.getAdapter().getCount() > 1);
        // Row 1 is picked, not row 0, because the wait requires more than one row. Picking it with
        // `today` gives the title 分公司-今日 and the figure "0".
        agents.performItemClick(null, 1, 1);
        click(pop, R.id.today);
        click(pop, R.id.update);
        waitFor(() -> "分公司-今日".equals(text(home, R.id.title)) && "0".equals(text(home, R.id.all_remark)));
    }

    @Test
    public void propertyUserSeesOnlyItsOwnCommunities() {
        MainActivity main = signIn("13800000002");
        View home = fragment(main, MainFragment.class).getView();
        waitFor(() -> "全部-昨日".equals(text(home, R.id.title)) && !text(home, R.id.all_remark).isEmpty());
        // The total for this user is the number of equipment rows in communities 11 and 12
        // together, so any device in another community would make it differ.
        assertEquals(String.valueOf(devices("11") + devices("12")), text(home, R.id.all_remark));

        click(home, R.id.menu);
        View pop = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = pop.findViewById(R.id.scrollListView2);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The list has two rows, and row 1 is 春晖二期. Choosing it narrows the figure to community
        // 12's devices only.
        assertEquals("春晖二期", ((TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1)).getText().toString());
        list.performItemClick(null, 1, 1);
        click(pop, R.id.update);
        waitFor(() -> "春晖二期-昨日".equals(text(home, R.id.title)) && String.valueOf(devices("12")).equals(text(home, R.id.all_remark)));
    }

    /**
     * Counts the `equipment` rows whose `community_id` equals `community` as text. Gives 0 when
     * there are none.
     */
    private static int devices(String community) {
        int n = 0;
        for (java.util.Map<String, String> e : backend.rows("equipment")) {
            n += community.equals(e.get("community_id")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void agentSearchPagesTheRolesCommunitiesAndMatchesTheKeyword() throws Exception {
        MainActivity main = signIn("13800000014");
        // The session's secret is read from the `settings` preferences, so the requests below are
        // made as the signed-in user.
        String secret = context().getSharedPreferences("settings", 0).getString("md5", "");
        // Ten communities, 江南1 to 江南10, are created straight through the backend's HTTP API. Each
        // response is closed.
        for (int i = 1; i <= 10; i++) { // communities made meanwhile for this branch
            new OkHttpClient().newCall(new Request.Builder().url(Constants.BASE_URL + "install/New_community/create_community_center")
                    .post(new FormBody.Builder().add("secret", secret).add("community_name", "江南" + i).build()).build()).execute().close();
        }
        View home = fragment(main, MainFragment.class).getView();
        click(home, R.id.menu);
        View pop = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = pop.findViewById(R.id.scrollListView2);
        // The first page holds ten rows, starting with 绿地花园. `downB` moves to a second page
        // holding one row, 江南10.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals("绿地花园", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
        click(pop, R.id.downB);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("江南10", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());

        ((EditText) pop.findViewById(R.id.region)).setText("江南1");
        click(pop, R.id.searchButton);
        // The keyword 江南1 matches two rows, 江南1 and 江南10, because it matches part of a name.
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void myPageShowsProfileMessagesAndScanEntry() {
        MainActivity main = signIn(ADMIN);
        View my = myPage(main);
        assertEquals("管理员", text(my, R.id.name));
        ListView msgs = my.findViewById(R.id.msgListView);
        waitFor(() -> msgs.getAdapter().getCount() == 2);

        // Clearing the started activities makes `getNextStartedActivity` return the one this tap
        // starts.
        shadowOf(main).clearNextStartedActivities();
        msgs.performItemClick(null, 1, 1);
        Intent web = shadowOf(main).getNextStartedActivity();
        String secret = context().getSharedPreferences("settings", 0).getString("md5", "");
        // The message URL carries the message id, the user id and the session secret as `md5`.
        assertEquals("http://h5.example/msg?id=1&user_id=1&md5=" + secret, web.getStringExtra("url"));
        MsgWebActivity page = launch(web, MsgWebActivity.class);
        assertEquals(web.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // Camera permission is granted so that the `qrcode` button starts the scan screen.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(my, R.id.qrcode);
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("1", scan.getStringExtra("close"));
        shadowOf(main).receiveResult(scan, CaptureActivity.RESULT_CODE, new Intent().putExtra("result", "pc-7f3a"));
        waitForToast("请求成功");
        // The scanned uuid is stored with this login's secret as its token.
        assertEquals(secret, row("pc_logins", "uuid", "pc-7f3a").get("token"));

        // logged in elsewhere: this login's secret no longer lets a PC in
        backend.secretFor(ADMIN);
        click(my, R.id.qrcode);
        scan = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(scan, CaptureActivity.RESULT_CODE, new Intent().putExtra("result", "pc-9b1c"));
        waitForToast("登录已失效，请重新登录");
        assertNull(row("pc_logins", "uuid", "pc-9b1c"));
    }

    /** Drags the my page's list from y 500 to toY (down above 500, up below) and waits for the messages' answer. */
    private void pull(View my, float toY) throws InterruptedException {
        // A pull counts as done when a dialog newer than those counted here has shown and closed.
        // `letAnswersArrive` then lets the answer reach the list.
        int shown = ShadowDialog.getShownDialogs().size();
        drag(my, 500, toY);
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shown && !ShadowDialog.getLatestDialog().isShowing());
        letAnswersArrive();
    }

    /** A page past the last one keeps the messages shown, and a failed reload leaves no row that a tap cannot open. */
    @Test
    public void messageRowsShownAfterAnEmptyPageOrAFailedReloadOpen() throws Exception {
        MainActivity main = signIn(ADMIN);
        View my = myPage(main);
        ListView msgs = my.findViewById(R.id.msgListView);
        waitFor(() -> msgs.getAdapter().getCount() == 2);
        // Dragging to y 0 is an upward pull that asks for the next page. That page is empty, so
        // the two rows stay.
        pull(my, 0);
        assertEquals(2, msgs.getAdapter().getCount());
        shadowOf(main).clearNextStartedActivities();
        msgs.performItemClick(null, 1, 1);
        // Only the part before the first `&` is compared, which is the address and message id.
        assertEquals("http://h5.example/msg?id=1", shadowOf(main).getNextStartedActivity().getStringExtra("url").split("&")[0]);

        // Pointing BASE_URL at port 1 on localhost makes the reload fail with the network toast.
        Constants.BASE_URL = "http://127.0.0.1:1/";
        pull(my, 1500);
        assertEquals("请连接网络再进行操作！", ShadowToast.getTextOfLatestToast());
        // Every remaining row is tapped, and the test passes only if none of the taps throws.
        for (int i = 0; i < msgs.getAdapter().getCount(); i++) {
            msgs.performItemClick(null, i, i);
        }
    }

    @Test
    public void myPageOfASeededRoleShowsItWithoutAPermissionToast() {
        MainActivity main = signIn("13800000003");
        click(main.getWindow().getDecorView(), R.id.tab_my);
        View my = fragment(main, MyFragment.class).getView();
        // The visitor role is shown with `role` visible, and no toast appears.
        waitFor(() -> "总部-访客".equals(text(my, R.id.role_text)) && my.findViewById(R.id.role).getVisibility() == View.VISIBLE);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPageOpensTheAddressOfItsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.ys);
        WebActivity web = launch(shadowOf(login).getNextStartedActivity(), WebActivity.class);
        assertEquals("隐私政策", text(web.getWindow().getDecorView(), R.id.title));
        WebView view = web.findViewById(R.id.webView);
        // The privacy link opens the web screen, which loads its page after starting, so the test
        // waits for the URL.
        waitFor(() -> "http://h5.example/privacy.html".equals(shadowOf(view).getLastLoadedUrl()));

        // With `url` set to the code "sp", the screen loads the address passed in `info`.
        Intent given = new Intent(context(), WebActivity.class).putExtra("url", "sp").putExtra("info", "http://h5.example/approval/7");
        WebActivity direct = launch(given, WebActivity.class);
        assertEquals("http://h5.example/approval/7", shadowOf((WebView) direct.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
