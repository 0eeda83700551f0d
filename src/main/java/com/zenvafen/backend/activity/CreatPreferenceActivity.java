/*
 * A two-step start for creating a preference. The user picks one of two preference types and
 * enters a name, then `PreferenceSelectActivity` opens with that type, the description and flag
 * "C" to continue. A static `instance` reference lets other screens reach the live activity.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.entity.PreferenceInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class CreatPreferenceActivity extends BaseActivity {

    /**
     * Set in initView and cleared in onDestroy.
     */
    public static CreatPreferenceActivity instance;
    private TextView mTitle, Sname_type, selectType, selectInfo;
    private EditText name;

    /**
     * The chosen type code: 1 for the first picker entry, 2 for the second. It stays 0 until a
     * pick is made.
     */
    private int type;
    private List<PreferenceInfoEntity> list = new ArrayList<>();
    /**
     * The picker entries. Their positions determine the type code stored in `type`.
     */
    private List<String> pageN = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_preference);

        initView();
    }

    private void initView() {
        instance = this;
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("偏好详情");

        pageN.add("战区");
        pageN.add("社区");


        Sname_type = (TextView) findViewById(R.id.Sname_type);
        selectType = (TextView) findViewById(R.id.selectType);
        selectInfo = (TextView) findViewById(R.id.selectInfo);
        name = (EditText) findViewById(R.id.name);

        selectType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerView1();
            }
        });

        selectInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuing requires both a picked type, shown in `Sname_type`, and a non-empty
                // name. The type check comes first.
                if ("".equals(Sname_type.getText().toString().trim())) {
                    showToast("请先选择偏好类型！");
                } else if ("".equals(name.getText().toString().trim())) {
                    showToast("请先输入偏好名称！");
                } else {
                    Bundle bundle = new Bundle();
                    // The type code is passed as a string. Content and `Pid` are empty, which fits
                    // the "C" creation flag.
                    bundle.putString("type",type+"");
                    bundle.putString("descript", name.getText().toString().trim());
                    bundle.putString("flag","C");
                    bundle.putString("content", "");
                    bundle.putString("Pid", "");
                    openActivity(PreferenceSelectActivity.class, bundle);
                }
            }
        });

    }

    private void showPickerView1() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                Sname_type.setText(pageN.get(options1));
                // Maps the zero-based picker index to the type code: index 0 gives 1, index 1
                // gives 2.
                type = options1 + 1;
            }
        })

                .setSelectOptions(0)
                .setOutSideCancelable(false).build();
        pvOptions.setPicker(pageN);
        pvOptions.show();
    }

    @Override
    protected void onDestroy() {
        // Clears only if the reference still points at this instance. A newer instance created
        // before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
