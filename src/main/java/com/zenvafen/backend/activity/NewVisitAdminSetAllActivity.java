/*
 * Lets an administrator apply one visit-plan setting to several selected communities at once. The
 * select button clears the shared static list and opens the people-selection screen, and onResume
 * shows the names now in that list, comma-joined. The update button calls sendChargeRecordRequest,
 * which builds the force flag, an optional type, the comma-joined ids and the two counts, posts
 * them, and on code 201 shows a toast and closes the screen. finishAc clears the list so a later
 * visit starts with no selection.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.EquipmentListEntity;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NewVisitAdminSetAllActivity extends BaseActivity{
    private RadioGroup plan_type, type;
    private RadioButton plan1, plan2, type1, type2;
    private RelativeLayout rlS2;
    private TextView mTitle, peoples, select, update;
    /**
     * Public and static, so the selection outlives this activity instance and can be reached from
     * other classes; this class only clears it and reads it.
     */
    public static List<EquipmentListEntity> list = new ArrayList<>();
    /**
     * Bnum feeds visit_num and Hnum feeds back_num, both sent as trimmed text that may be empty.
     */
    private EditText Bnum,Hnum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_visit_admin_set_all);
        initView();
    }

    private void initView(){
        mTitle = findViewById(R.id.title);
        mTitle.setText("批量设置");
        peoples = findViewById(R.id.peoples);
        select = findViewById(R.id.select);
        update = findViewById(R.id.update);
        plan_type = findViewById(R.id.plan_type);    //拜访计划选择
        type = findViewById(R.id.type);
        plan1 = findViewById(R.id.plan1);            //强制拜访
        plan2 = findViewById(R.id.plan2);            //不强制拜访
        type1 = findViewById(R.id.type1);
        type2 = findViewById(R.id.type2);
        rlS2 = findViewById(R.id.rlS2);
        Bnum = findViewById(R.id.Bnum);
        Hnum = findViewById(R.id.Hnum);

        // Choosing plan1 reveals rlS2 and choosing plan2 hides it; any other id leaves it
        // unchanged.
        plan_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.plan1:
                        rlS2.setVisibility(View.VISIBLE);
                        break;
                    case R.id.plan2:
                        rlS2.setVisibility(View.GONE);
                        break;
                }
            }
        });

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared before the selection screen opens with flagT "1", so onResume shows only
                // what is in the list on return.
                list = new ArrayList<>();
                Bundle bundle = new Bundle();
                bundle.putString("flagT","1");
                openActivity(NewVisitSelectPeopleActivity.class,bundle);
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendChargeRecordRequest();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Joins community names with commas and no trailing comma: names A, B and C give "A,B,C",
        // and an empty list gives an empty label. This runs on every resume, including the first.
        String name = "";
        if (list.size()>0){
            for (int i = 0; i < list.size(); i++) {
                if (i == list.size() - 1)
                    name = name + list.get(i).getCommunity_name();
                else
                    name = name + list.get(i).getCommunity_name() + ",";
            }
        }
        peoples.setText(name);
    }

    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        // is_force is 1 when plan1 is checked, and then type is 0 for type1 or 1 for anything
        // else, including nothing checked. Otherwise is_force is 0 and no type key is sent.
        if (plan_type.getCheckedRadioButtonId() == plan1.getId()) {
            map.put("is_force","1");
            if (type.getCheckedRadioButtonId() == type1.getId()) {
                map.put("type","0");
            } else {
                map.put("type","1");
            }
        } else {
            map.put("is_force","0");
        }
        String message = "";
        // Ids are joined the same way as the names in onResume, so ids 3 and 7 give "3,7"; with
        // nothing selected, users is sent empty.
        if (list.size()>0){
            for (int i = 0; i < list.size(); i++) {
                if (i == list.size() - 1)
                    message = message + list.get(i).getId();
                else
                    message = message + list.get(i).getId() + ",";
            }
        }
        map.put("users",message);
        map.put("visit_num",Bnum.getText().toString().trim());
        map.put("back_num",Hnum.getText().toString().trim());
        String url = "";
        // The string "false" means no plan-setting endpoint is available; the dialog closes and
        // nothing is sent.
        if ("false".equals(Constants.getPlanSetting())){
            dismissLoadingDialog();
            return;
        }else {
            url = Constants.getPlanSetting();
        }
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String responseStr = response.body().string();
                Log.i("code30", responseStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(responseStr);
                    final String code = object.getString("result_code");
                    final String msg = object.getString("msg");
                    // On success the message is shown and the screen finishes without clearing
                    // list.
                    if ("201".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitAdminSetAllActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed reply shows a parse-failure toast, separate from the
                    // network-failure prompt.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("数据解析失败");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    public void finishAc(View view){
        // Reset so the static selection does not carry over to the next time this screen opens.
        list = new ArrayList<>();
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
