package com.zenvafen.backend.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvafen.backend.AppTestBase;
import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.CommunityManagementActivity;
import com.zenvafen.backend.activity.NewCommunityActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Community tests start from fresh seed rows and reach each screen as the user does. */
public abstract class CommunityBase extends AppTestBase {
    static final String ADMIN = "13800000001";

    @Before
    public void freshRows() {
        ShadowToast.reset();
    }

    /** Signs in the user who may open the home page only; what the main window started is dropped. */
    static void guest() {
        signIn("13800000003");
        shadowOf((Application) context()).clearNextStartedActivities();
    }

    /** 社区管理 → the list → the community with this name → its detail page, loaded. */
    public static NewCommunityActivity detail(String name) {
        CommunityManagementActivity list = launch(tile(ADMIN, "社区管理"), CommunityManagementActivity.class);
        waitFor(() -> count(list, R.id.ListView) > 0);
        AdapterView<?> rows = list.findViewById(R.id.ListView);
        search(list, name);
        waitFor(() -> count(list, R.id.ListView) == 1);
        rows.performItemClick(null, 0, 0);
        NewCommunityActivity detail = next(list, NewCommunityActivity.class);
        waitFor(() -> name.equals(text(detail, R.id.text1)));
        return detail;
    }

    /** Types the keyword into the community list's filter window and applies it. */
    static void search(CommunityManagementActivity list, String keyword) {
        click(list.getWindow().getDecorView(), R.id.ll_edit);
        View pop = shadowOf(list.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.search_community)).setText(keyword);
        click(pop, R.id.update);
    }

    static int count(Activity a, int listId) {
        AdapterView<?> list = a.findViewById(listId);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Presses the positive button of the dialog shown last. */
    static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks each text view below root that shows label. */
    static void clickText(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), label);
            }
        }
    }
}
