/*
 * Menu screen for user management that routes taps to other screens. initView sets the title and
 * wires three entries: record opens PersonnelRecordActivity, inner opens GiftFeeActivity, and list
 * only shows a toast saying the feature is in development. finishAc closes the screen with a
 * left-slide animation.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;

public class PersonnelAdministrationActivity extends BaseActivity {

    private TextView mTitle;
    private TextView record,inner,list;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnel_administration);
        initView();
    }

    private void initView(){
        mTitle = (TextView)findViewById(R.id.title);
        // The title view comes from the shared layout and is filled in code, so the label lives
        // here rather than in the layout.
        mTitle.setText("用户管理");
        record = findViewById(R.id.record);
        inner = findViewById(R.id.inner);
        list = findViewById(R.id.list);
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(PersonnelRecordActivity.class);
            }
        });
        inner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(GiftFeeActivity.class);
            }
        });
        list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No screen is opened for this entry; the tap only shows a still-in-development
                // toast.
                showToast("该功能正在开发中！");
            }
        });
    }

    /**
     * Takes a View so a layout click can use it; the animation override runs after finish to
     * replace the default closing transition.
     */
    public void finishAc(View v){
        finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }
}
