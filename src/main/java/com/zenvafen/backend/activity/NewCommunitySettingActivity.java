/*
 * Shows the configuration menu for the community in the "id" extra, with six entries that each
 * open their own screen. setEntry hides an entry when its permission flag is false. Tapping an
 * entry opens the target activity with the same id.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;

/**
 * 配置管理：社区 "id" 的各项配置入口（基础、功能、电表、活动、其它、人员），
 * 每项按权限显示，打开时转交社区 id。
 */
public class NewCommunitySettingActivity extends BaseActivity {

    private TextView mTitle;
    private String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_community_setting_menu);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("配置管理");
        id = getIntent().getStringExtra("id");
        setEntry(R.id.setting1, Constants.getJcpz(), NewReplaceCommunityInfoActivity.class);
        setEntry(R.id.setting2, Constants.getGnpz(), NewCommunityEquipmentSettingActivity.class);
        setEntry(R.id.setting3, Constants.getDbpz(), NewCommunityAmmeterListActivity.class);
        setEntry(R.id.setting4, Constants.getHdpz(), NewCommunityActivitySettingActivity.class);
        setEntry(R.id.setting5, Constants.getQtpz(), NewCommunityOtherSettingActivity.class);
        setEntry(R.id.setting6, Constants.getRypz(), NewCommunityPersonnelActivity.class);
    }

    private void setEntry(int viewId, boolean allowed, final Class<?> cls) {
        View view = findViewById(viewId);
        // A hidden entry still gets its click listener, but a GONE view cannot be tapped.
        if (!allowed) {
            view.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The id is read from the field set in onCreate at tap time and passed on under
                // the same key "id".
                bundle.putString("id", id);
                openActivity(cls, bundle);
            }
        });
    }

    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
