/*
 * Shows the phone-replacement layout with no behaviour of its own: initView is empty, and finishAc
 * closes the screen with the left exit animation.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.view.View;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;

public class ReplacePhoneActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_phone);
        initView();
    }

    private void initView() {
    }

    public void finishAc(View view){
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
