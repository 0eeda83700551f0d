/*
 * Shows the fixed about-us layout. finishAc takes a View so it can serve as a click handler; it
 * closes the screen and plays the left-slide finish animation.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.view.View;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);


    }
    public void finishAc(View v){
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
