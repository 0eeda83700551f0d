/*
 * Lets the user pick an accompanying person for a clock-in and shows the chosen name. The choice
 * travels through the public static fields, and onResume reads them again, so returning from the
 * picker updates the label.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;

//打卡信息：选择陪同人员
public class NewVisitClockInfoActivity extends BaseActivity {
    //陪同人员，由 NewVisitSelectPeopleActivity 选择
    public static String accompany_user_id;
    /**
     * Static, so the value outlives this activity and shows again the next time it opens, until it
     * is overwritten.
     */
    public static String accompany_user_name;
    private TextView accompany;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_visit_clock_info);
        accompany = (TextView) findViewById(R.id.accompany);
        accompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("flagT", "0");
                openActivity(NewVisitSelectPeopleActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Falls back to the prompt text while no name has been chosen.
        accompany.setText(accompany_user_name == null ? "选择陪同人员" : accompany_user_name);
    }

    public void finishAc(View v) {
        // Closes without the exit animation the other screens use.
        finish();
    }
}
