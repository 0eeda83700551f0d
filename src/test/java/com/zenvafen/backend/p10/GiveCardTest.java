package com.zenvafen.backend.p10;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.zenvafen.backend.R;
import com.zenvafen.backend.activity.GiveCardByWyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** J10.4: the property gives a card of one of its communities to a phone number. */
public class GiveCardTest extends P10Test {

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
    public void cardIsGivenToAPhone() {
        GiveCardByWyActivity a = open("赠卡记录", GiveCardByWyActivity.class);
        waitRows(a, R.id.refundListView, 1);
        AlertDialog form = chooseCard(a);
        ((android.widget.EditText) form.findViewById(R.id.text)).setText("13900000023");
        ((android.widget.EditText) form.findViewById(R.id.text2)).setText("节日赠送");
        form.findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitForToast("赠送成功");
        waitRows(a, R.id.refundListView, 2);
        Map<String, String> given = row("presents", "phone", "13900000023");
        assertEquals("1201", given.get("card_id"));
        assertEquals("节日赠送", text(row(a, R.id.refundListView, 0), R.id.adapter_remark).substring(3));
    }
}
