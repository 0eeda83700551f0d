/*
 * Offers five card-type buttons; each opens CreatMineActivity with flag "1" to "5" and then closes
 * this page, so Back skips it. The "from" extra is forwarded unchanged, and "id" is read and
 * forwarded only when from equals "erp".
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;

/**
 * 选择新卡类型：会员、新会员、总时长、日限时长、日限次数，选中后以 flag 1-5 打开
 * CreatMineActivity，并转交 "from"（及 from 为 "erp" 时的 "id"）。
 */
public class ChoseCardAndMineActivity extends BaseActivity {

    private TextView mTitle;
    private String from, id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_card_type_page);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("选择卡类型");
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        if ("erp".equals(from)) {
            // Stays null for any other origin, and it is then never put into the bundle.
            id = intent.getStringExtra("id");
        }
        // Button order defines the flag: index i maps to flag i + 1, so type1 gives "1" and type5
        // gives "5".
        int[] ids = {R.id.type1, R.id.type2, R.id.type3, R.id.type4, R.id.type5};
        for (int i = 0; i < ids.length; i++) {
            // Copied into a final local on each iteration, so every listener captures its own
            // flag.
            final String flag = String.valueOf(i + 1);
            findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", flag);
                    bundle.putString("from", from);
                    if ("erp".equals(from)) {
                        bundle.putString("id", id);
                    }
                    openActivity(CreatMineActivity.class, bundle);
                    // Finishing here keeps this chooser off the back stack once a type has been
                    // picked.
                    finish();
                }
            });
        }
    }

    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
