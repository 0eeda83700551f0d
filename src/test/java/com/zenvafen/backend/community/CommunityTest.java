/*
 * Drives the community list, the create form, moving a device and the property manager page
 * against the test backend, tapping through them as a signed-in admin or guest does. Most tests
 * open the list through the 社区管理 tile and then wait on views or on stored backend rows. create()
 * builds one community end to end and is reused by propertyManagerIsShownAndChanged, so a change
 * to its form steps affects both tests. Two tests add a community through a direct HTTP call
 * signed with the session secret the app stored, to act as another user.
 */
package com.zenvafen.backend.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.ChangeCommunityActivity;
import com.zenvafen.backend.activity.CommunityManagementActivity;
import com.zenvafen.backend.activity.CreatCommunityActivity;
import com.zenvafen.backend.activity.LoginActivity;
import com.zenvafen.backend.activity.NewCommunityActivity;
import com.zenvafen.backend.activity.NewCommunityPhotoActivity;
import com.zenvafen.backend.activity.PropertyActivity;
import com.zenvafen.backend.base.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** List and search, create (its detail, photos), move a device, property manager. */
public class CommunityTest extends CommunityBase {

    @Test
    public void listPagesAndSearchesByName() {
        CommunityManagementActivity list = launch(tile(ADMIN, "社区管理"), CommunityManagementActivity.class);
        waitFor(() -> count(list, R.id.ListView) > 0);
        // The first page holds at most 10 rows; the pull-up tests rely on that page size.
        assertTrue(count(list, R.id.ListView) <= 10);

        search(list, "春晖");
        // The search matches part of the name: 春晖 finds both 春晖小区 and 春晖二期, in that order.
        waitFor(() -> count(list, R.id.ListView) == 2);
        assertEquals("春晖小区", text(row(list, R.id.ListView, 0), R.id.name));
        assertEquals("春晖二期", text(row(list, R.id.ListView, 1), R.id.name));

        search(list, "没有这个社区");
        waitForToast("没有查询到数据");
        // The list is emptied to 0 rows, not -1, so its adapter stays set after a search with no
        // match.
        assertEquals(0, count(list, R.id.ListView));
    }

    @Test
    public void createdCommunityIsStoredAndOpens() throws Exception {
        CommunityManagementActivity list = create();
        // The row is looked up by name; the 0.55 typed into money is stored as electric_price
        // 55.0, a hundred times the typed value.
        Map<String, String> stored = row("community", "community_name", "新社区");
        assertEquals("陕西省", stored.get("provincial"));
        assertEquals("雁塔区", stored.get("area"));
        assertEquals("赵经理", stored.get("family_name"));
        assertEquals("55.0", stored.get("electric_price"));
        // img_id holds the id of the type-7 photo and img_ids the id of the type-2 photo, each
        // wrapped in brackets as a one-element list.
        assertEquals("[" + row("images", "type", "7").get("img_id") + "]", stored.get("img_id"));
        assertEquals("[" + row("images", "type", "2").get("img_id") + "]", stored.get("img_ids"));

        search(list, "新社区");
        waitFor(() -> count(list, R.id.ListView) == 1);
        ((AdapterView<?>) list.findViewById(R.id.ListView)).performItemClick(null, 0, 0);
        NewCommunityActivity detail = next(list, NewCommunityActivity.class);
        waitFor(() -> "新社区".equals(text(detail, R.id.text1)));
        assertEquals("陕西省西安市雁塔区科技路8号", text(detail, R.id.wy));
        assertEquals("现有设备:0套", text(detail, R.id.yw));
        // The detail shows the sub-company 总部公司 and no devices yet.
        assertEquals("子公司：总部公司", text(detail, R.id.z_name));
        // the two photos taken with it are in its atlas
        click(detail.getWindow().getDecorView(), R.id.community4);
        NewCommunityPhotoActivity photos = next(detail, NewCommunityPhotoActivity.class);
        waitFor(() -> count(photos, R.id.grid1) == 2);
    }

    /** 社区管理 → 新建: a community 新社区 whose manager phone has no account (the name typed), with two photos. */
    private static CommunityManagementActivity create() throws Exception {
        CommunityManagementActivity list = launch(tile(ADMIN, "社区管理"), CommunityManagementActivity.class);
        click(list.getWindow().getDecorView(), R.id.newCommunity);
        CreatCommunityActivity create = next(list, CreatCommunityActivity.class);
        View screen = create.getWindow().getDecorView();

        // a known account: its name fills the manager's name and locks it
        type(create, R.id.user, "13800000002");
        click(screen, R.id.search);
        waitFor(() -> "物业用户".equals(text(create, R.id.glName)));
        assertFalse(create.findViewById(R.id.glName).isEnabled());
        // a phone with no account: the name is asked for and typed
        type(create, R.id.user, "13912345678");
        click(screen, R.id.search);
        // The wait requires a dialog that has a text field, since the latest dialog alone may
        // still be an earlier one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text) != null);
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) ask.findViewById(R.id.text)).setText("赵经理");
        click(ask, R.id.yes);
        assertEquals("赵经理", text(create, R.id.glName));
        assertTrue(create.findViewById(R.id.glName).isEnabled());

        click(screen, R.id.update);
        // update checks the name first and then the region, toasting about the first empty field
        // it meets.
        assertEquals("请输入社区名称！", ShadowToast.getTextOfLatestToast());
        type(create, R.id.name, "新社区");
        click(screen, R.id.update);
        assertEquals("请选择所在地区！", ShadowToast.getTextOfLatestToast());

        // the region picker opens on the default province once the region list has come
        waitFor(() -> {
            click(screen, R.id.choes);
            // The tap is retried inside waitFor because a picker opened before the region list has
            // come leaves district empty; 确定 is found by its text anywhere in the dialog.
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            return !text(create, R.id.district).isEmpty();
        });
        assertEquals("陕西省 西安市 雁塔区", text(create, R.id.district));
        type(create, R.id.address, "科技路8号");
        ((RadioButton) create.findViewById(R.id.time1)).setChecked(true);
        type(create, R.id.price, "1");
        // money 0.55 is the value that ends up as electric_price 55.0 in the stored row.
        type(create, R.id.money, "0.55");
        type(create, R.id.Fmoney, "0.1");
        takePhoto(create, R.id.grid2);
        takePhoto(create, R.id.grid3);
        click(screen, R.id.update);
        // The form finishes itself once saved; the list screen is returned so callers can search
        // it.
        waitFor(create::isFinishing);
        return list;
    }
    @Test
    public void pullDownReloadsTheList() throws Exception {
        CommunityManagementActivity list = launch(tile(ADMIN, "社区管理"), CommunityManagementActivity.class);
        waitFor(() -> count(list, R.id.ListView) > 0);
        search(list, "春晖");
        waitFor(() -> count(list, R.id.ListView) == 2);
        // another user adds a community meanwhile
        String secret = context().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("md5", "");
        new OkHttpClient().newCall(new Request.Builder().url(Constants.BASE_URL + "install/New_community/create_community_center")
                .post(new FormBody.Builder().add("secret", secret).add("community_name", "春晖三期").build()).build()).execute().close();

        PullToRefreshScrollView scroll = list.findViewById(R.id.scroll);
        // A down, a 1000-pixel drag and an up on the scroll view make up the pull-down gesture;
        // the reload keeps the 春晖 filter, so three rows come back.
        scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1000, 0));
        scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
        waitFor(() -> count(list, R.id.ListView) == 3);
        assertEquals("春晖三期", text(row(list, R.id.ListView, 2), R.id.name));
    }

    /** Pulling up adds the next page; between the main thread's tasks the ListView knows every row its adapter shows. */
    @Test
    public void pullUpAddsTheNextPage() throws Exception {
        CommunityManagementActivity list = launch(tile(ADMIN, "社区管理"), CommunityManagementActivity.class);
        ListView rows = list.findViewById(R.id.ListView);
        // The first page holds 10 rows.
        waitFor(() -> rows.getCount() == 10);
        pullUp(list);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // A 20-second deadline bounds the loop in case the next page never comes.
        long end = System.currentTimeMillis() + 20000;
        // The looper runs one task at a time so the ListView's count can be compared with its
        // adapter's between every task; while the looper is idle an answer is still on its way, so
        // the thread sleeps 5 ms.
        while (rows.getCount() == 10 && System.currentTimeMillis() < end) {
            assertEquals("rows the ListView was told of", rows.getAdapter().getCount(), rows.getCount());
            if (main.isIdle()) {
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
        }
        assertEquals(20, rows.getCount());
        // Row 19 shows the backend's twentieth community row, so the pages follow the stored
        // order.
        assertEquals(backend.rows("community").get(19).get("community_name"), text(row(list, R.id.ListView, 19), R.id.name));
    }

    /** Pulling up past the last page finds nothing; a community added since is on that page at the next pull-up. */
    @Test
    public void pullUpAfterAnEmptyPageAsksForThatPageAgain() throws Exception {
        CommunityManagementActivity list = launch(tile(ADMIN, "社区管理"), CommunityManagementActivity.class);
        ListView rows = list.findViewById(R.id.ListView);
        waitFor(() -> rows.getAdapter().getCount() == 10);
        pullUp(list);
        waitFor(() -> rows.getAdapter().getCount() == 20);
        pullUp(list);
        // The third page is empty: a toast is shown and the 20 rows stay.
        waitForToast("没有查询到数据");
        assertEquals(20, rows.getAdapter().getCount());
        // another user adds a community meanwhile
        String secret = context().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("md5", "");
        new OkHttpClient().newCall(new Request.Builder().url(Constants.BASE_URL + "install/New_community/create_community_center")
                .post(new FormBody.Builder().add("secret", secret).add("community_name", "春晖三期").build()).build()).execute().close();
        // Toasts are cleared so the wait below can tell a new toast from the earlier 没有查询到数据.
        ShadowToast.reset();
        pullUp(list);
        // The wait ends on either outcome, so if the page is not asked for again the failure shows
        // as a wrong count rather than a timeout.
        waitFor(() -> rows.getAdapter().getCount() == 21 || ShadowToast.getTextOfLatestToast() != null);
        assertEquals(21, rows.getAdapter().getCount());
        // The new community is the 21st row, at index 20.
        assertEquals("春晖三期", text(row(list, R.id.ListView, 20), R.id.name));
    }

    /** Back on the list, a row still shown is tapped before the reload has answered: it opens that community. */
    @Test
    public void rowTappedBeforeTheReloadAnswersOpensIt() {
        // The activity is built by hand so it can be paused and resumed, which makes it ask for
        // the list again.
        ActivityController<CommunityManagementActivity> screen = Robolectric.buildActivity(CommunityManagementActivity.class,
                tile(ADMIN, "社区管理")).setup();
        CommunityManagementActivity list = screen.get();
        search(list, "春晖");
        waitFor(() -> count(list, R.id.ListView) == 2);
        // Resuming starts a reload; the click below comes before the looper runs its answer, so
        // the rows shown are still the search's two.
        screen.pause().resume();
        ((AdapterView<?>) list.findViewById(R.id.ListView)).performItemClick(null, 1, 1);
        // No wait is needed, because the click starts the detail at once with the tapped row's
        // name.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(NewCommunityActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("春晖二期", opened.getStringExtra("name"));
    }

    /** The door photo is one: tapping the one taken opens no picker for another. */
    @Test
    public void takenDoorPhotoOpensNoPickerAgain() throws Exception {
        CommunityManagementActivity list = launch(tile(ADMIN, "社区管理"), CommunityManagementActivity.class);
        click(list.getWindow().getDecorView(), R.id.newCommunity);
        CreatCommunityActivity create = next(list, CreatCommunityActivity.class);
        takePhoto(create, R.id.grid2);
        AdapterView<?> cells = create.findViewById(R.id.grid2);
        assertEquals(1, cells.getAdapter().getCount());
        // The dialog left by takePhoto is kept so the assert can tell that no newer dialog
        // appeared.
        android.app.Dialog chooser = ShadowDialog.getLatestDialog();
        cells.performItemClick(null, 0, 0);
        assertSame(chooser, ShadowDialog.getLatestDialog());
    }

    @Test
    public void deviceMovesToAnotherCommunity() {
        NewCommunityActivity detail = detail("春晖小区");
        waitFor(() -> count(detail, R.id.ListView) == 2);
        // Rp on the first row opens the move screen for device 1101.
        click(row(detail, R.id.ListView, 0), R.id.Rp);
        ChangeCommunityActivity change = next(detail, ChangeCommunityActivity.class);

        type(change, R.id.search_text, "秋水");
        click(change.getWindow().getDecorView(), R.id.search);
        waitFor(() -> count(change, R.id.listView) == 1);
        View target = row(change, R.id.listView, 0);
        assertEquals("秋水苑", text(target, R.id.name));
        click(target, R.id.Rp);
        confirm();
        waitFor(change::isFinishing);
        assertEquals("迁移成功", ShadowToast.getTextOfLatestToast());
        // Device 1101 now belongs to community 13, 秋水苑, so a fresh detail of 春晖小区 lists only
        // 86110002.
        assertEquals("13", row("equipment", "id", "1101").get("community_id"));
        NewCommunityActivity after = launch(new Intent(context(), NewCommunityActivity.class)
                .putExtra("id", "11").putExtra("name", "春晖小区"), NewCommunityActivity.class);
        waitFor(() -> count(after, R.id.ListView) == 1);
        assertEquals("ID:86110002", text(row(after, R.id.ListView, 0), R.id.text2));
    }

    @Test
    public void propertyManagerIsShownAndChanged() throws Exception {
        // The community made by create() has the manager 赵经理 at 13912345678.
        create();
        NewCommunityActivity detail = detail("新社区");
        click(detail.getWindow().getDecorView(), R.id.community3);
        PropertyActivity property = next(detail, PropertyActivity.class);
        waitFor(() -> "赵经理".equals(text(property, R.id.info2)));
        assertEquals("13912345678", text(property, R.id.info1));

        type(property, R.id.info2, "");
        click(property.getWindow().getDecorView(), R.id.update);
        confirm();
        // An empty name is refused with a toast only after the confirmation dialog is answered.
        assertEquals("请输入新物业经理姓名！", ShadowToast.getTextOfLatestToast());

        type(property, R.id.info2, "孙经理");
        type(property, R.id.info1, "13900000077");
        click(property.getWindow().getDecorView(), R.id.update);
        confirm();
        waitFor(property::isFinishing);
        assertEquals("孙经理", row("community", "community_name", "新社区").get("property_name"));
        assertEquals("13900000077", row("community", "community_name", "新社区").get("property_phone"));
        // Community 401 keeps its empty property_name, so only 新社区's row was changed.
        assertEquals("", row("community", "community_id", "401").get("property_name"));

        // a community with no property account: no other community's manager is changed
        NewCommunityActivity other = detail("阳光车棚");
        click(other.getWindow().getDecorView(), R.id.community3);
        PropertyActivity none = next(other, PropertyActivity.class);
        letAnswersArrive(); // its empty manager is shown before the user types, not over the typed one
        type(none, R.id.info2, "钱经理");
        type(none, R.id.info1, "13900000088");
        click(none.getWindow().getDecorView(), R.id.update);
        confirm();
        // The server answers 未找到该记录, and no community row takes the typed phone.
        waitForToast("未找到该记录");
        assertNull(row("community", "property_phone", "13900000088"));
    }

    @Test
    public void noListPermissionSendsNothing() {
        guest();
        CommunityManagementActivity list = launch(new android.content.Intent(context(), CommunityManagementActivity.class),
                CommunityManagementActivity.class);
        // For the guest, 新建 is GONE, yet a click still reaches its handler, which toasts the
        // missing right.
        assertEquals(View.GONE, list.findViewById(R.id.newCommunity).getVisibility());
        click(list.getWindow().getDecorView(), R.id.newCommunity);
        assertEquals("没有该功能的权限！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        // A count of 0 rather than -1 means the adapter is set but holds no rows.
        assertEquals(0, count(list, R.id.ListView));
    }

    @Test
    public void loggedOutElsewhereReturnsToLogin() {
        android.content.Intent open = tile(ADMIN, "社区管理");
        // secretFor is called after tile() has signed in, leaving the app's stored secret stale,
        // as a sign-in elsewhere would.
        backend.secretFor(ADMIN);
        CommunityManagementActivity list = launch(open, CommunityManagementActivity.class);
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // The stored md5 secret is cleared to empty on the way back to the login screen.
        assertEquals("", context().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("md5", ""));
    }
}
