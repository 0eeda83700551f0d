/*
 * Shows the personal-information layout. finishAc takes a View so a layout click can use it to
 * close the screen with a left-slide animation.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.view.View;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;

public class PersonalInformationActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
    }

    public void finishAc(View v){
        finish();
        // Called after finish so the closing transition uses these animations instead of the
        // default ones.
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }
}
