/*
 * Shows three tappable rows, one per contact role, that lead to a screen for replacing that
 * contact. The name, phone and id for each role come in as Intent extras and are held until a tap
 * forwards them. Each tap first checks a permission value from Constants. If permission is
 * missing, it shows a toast. Otherwise it opens ReplacePropertyActivity, ReplaceOperationActivity
 * or ReplaceOperatorActivity with the matching trio under the keys "name", "phone" and "id".
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;

public class SelectChangeCommunityActivity extends BaseActivity {

    private TextView mTitle;
    private TextView t1,t2,t3;
    /**
     * Three parallel trios of name, phone and id (prefixes P, S and O). Each trio goes only to the
     * replacement screen opened by its own row.
     */
    private String Pname="";
    private String Pphone="";
    private String Pid = "";
    private String Sname="";
    private String Sphone="";
    private String Sid = "";
    private String Oname="";
    private String Ophone="";
    private String Oid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_change_community);
        initView();
    }

    private void initView() {
        mTitle = findViewById(R.id.title);
        mTitle.setText("社区设置");
        t1 = findViewById(R.id.t1);
        t2 = findViewById(R.id.t2);
        t3 = findViewById(R.id.t3);

        // getStringExtra returns null for an absent key, so a missing extra overwrites the ""
        // default with null, and null is what gets forwarded.
        Intent intent = getIntent();
        Pname=intent.getStringExtra("Pname");
        Pphone=intent.getStringExtra("Pphone");
        Pid=intent.getStringExtra("Pid");
        Sname=intent.getStringExtra("Sname");
        Sphone=intent.getStringExtra("Sphone");
        Sid=intent.getStringExtra("Sid");
        Oname=intent.getStringExtra("Oname");
        Ophone=intent.getStringExtra("Ophone");
        Oid=intent.getStringExtra("Oid");

        t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Constants value is either the literal "false" (no permission) or some other
                // string. Only an exact "false" blocks the action.
                if("false".equals(Constants.getModifyProperty())){
                    showToast("没有该功能的权限！");
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", Pname);
                    bundle.putString("phone", Pphone);
                    bundle.putString("id", Pid);
                    openActivity(ReplacePropertyActivity.class, bundle);
                }
            }
        });

        t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if("false".equals(Constants.getModifySaleManager())){
                    showToast("没有该功能的权限！");
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", Sname);
                    bundle.putString("phone", Sphone);
                    bundle.putString("id", Sid);
                    openActivity(ReplaceOperationActivity.class, bundle);
                }
            }
        });

        t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other two rows, this permission is a boolean, so the condition is
                // inverted and the open path comes first.
                if(Constants.getGhywS()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", Oname);
                    bundle.putString("phone", Ophone);
                    bundle.putString("id", Oid);
                    openActivity(ReplaceOperatorActivity.class, bundle);
                }else {
                    showToast("没有该功能的权限！");
                }
            }
        });
    }

    /**
     * Takes a View so it can serve as a click handler. The custom exit animation is set right
     * after finish() so it replaces the default transition.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
