package com.zenvafen.backend.property;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.GiveCardByWyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** The property gives a card of one of its communities to a phone number, and stops it. */
public class GiveCardTest extends PropertyBase {

    /** Chooses community and card in the two lists, and gives the dialog asking phone and remark. */
    static AlertDialog chooseCard(GiveCardByWyActivity a) {
        click(root(a), R.id.title_z);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog communities = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("春晖二期", communities.getListView().getAdapter().getItem(1));
        shadowOf(communities).clickOnItem(1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != communities);
        AlertDialog cards = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("物业赠送月卡\n30天不限次\n限春晖二期使用\n", cards.getListView().getAdapter().getItem(0));
        shadowOf(cards).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void cardIsGivenToAPhoneAndStopped() {
        // the log opens on this month's cards: the one given in May 2024 is not among them
        GiveCardByWyActivity a = open("赠卡记录", GiveCardByWyActivity.class);
        waitRows(a, R.id.refundListView, 0);
        AlertDialog form = chooseCard(a);
        ((android.widget.EditText) form.findViewById(R.id.text)).setText("13900000023");
        ((android.widget.EditText) form.findViewById(R.id.text2)).setText("节日赠送");
        form.findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitForToast("赠送成功");
        waitRows(a, R.id.refundListView, 1);
        View given = row(a, R.id.refundListView, 0);
        assertEquals("孙七", text(given, R.id.adapter_name));
        assertEquals("物业赠送月卡", text(given, R.id.adapter_prive));
        assertEquals("节日赠送", text(given, R.id.adapter_remark).substring(3));
        String end = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        assertEquals("有效期：" + row("presents", "phone", "13900000023").get("creat_at") + "至" + end, text(given, R.id.adapter_time));
        Map<String, String> card = row("user_cards", "phone", "13900000023");
        assertEquals("23", card.get("user_id"));

        // stopping it stops that user card only, and the log no longer shows it in use
        click(given, R.id.adapter_management4);
        waitForToast("停用成功");
        waitFor(() -> rows(a, R.id.refundListView) == 1 && row(a, R.id.refundListView, 0).findViewById(R.id.adapter_management4).getVisibility() == View.GONE);
        assertEquals("0", row("user_cards", "id", card.get("id")).get("status"));
        assertEquals("1", row("user_cards", "id", "2").get("status"));

        // all times: the earlier card shows too
        click(root(a), R.id.title_img);
        click(popup(), R.id.total);
        click(popup(), R.id.update);
        waitRows(a, R.id.refundListView, 2);
        assertEquals("王五", text(row(a, R.id.refundListView, 1), R.id.adapter_name));
    }
}
