/*
 * Android screen built on BaseActivity that shows the activity_divide layout.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;

public class DivideActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires this superclass call, or the activity fails to start.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divide);
    }
}
