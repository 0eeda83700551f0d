/*
 * Fetches a risk-control form for the task id from the intent, builds its inputs at run time, and
 * posts the filled values back. sendFormRequest loads the definition. showForm turns each field
 * into a label plus either a RadioGroup or an EditText, and records the field and its input at the
 * same index in fields and inputs. sendSubmitRequest walks those two lists together, reads each
 * value through inputValue, checks required fields, and sends each value under the field's "field"
 * key. A "205" reply to the submit closes the screen.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风控单：按拜访任务 "id" 取风控表单，逐项填写（带选项的字段单选，其余输入）后提交。
 */
public class RiskControlActivity extends BaseActivity {

    private TextView mTitle;
    private TextView title1;
    private LinearLayout ll_form;
    private TextView yes;
    /**
     * Taken from the "id" extra and sent as task_id in both requests. It must be present, because
     * ConcurrentSkipListMap rejects null values.
     */
    private String id;
    /**
     * 表单字段，与 inputs 一一对应。
     */
    private List<JSONObject> fields = new ArrayList<>();
    /**
     * 每个字段的输入控件：EditText 或 RadioGroup（选项的 tag 为提交的值）。
     */
    private List<View> inputs = new ArrayList<>();

    /**
     * Submit is wired before the form arrives. Pressing it early sends only secret and task_id,
     * because fields is still empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_risk_control_form);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("风控单");
        title1 = (TextView) findViewById(R.id.title1);
        ll_form = (LinearLayout) findViewById(R.id.ll_form);
        yes = (TextView) findViewById(R.id.yes);
        id = getIntent().getStringExtra("id");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSubmitRequest();
            }
        });
        sendFormRequest();
    }

    //获取风控表单
    private void sendFormRequest() {
        if ("false".equals(Constants.getRiskControlForm())) {
            showToast("没有该功能的权限！");
            return;
        }
        // The dialog appears only after the permission check passes, so a denied user sees just
        // the toast.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> aMap = new ConcurrentSkipListMap<>();
        aMap.put("secret", getStringSharePreferences("settings", "md5"));
        aMap.put("task_id", id);
        NetUtils.getInstance().postDataAsynToNet(Constants.getRiskControlForm(), aMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String s = response.body().string();
                Log.i("code30", s + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(s);
                    String code = object.getString("result_code");
                    // A form fetch succeeds on "201", while the submit below expects "205".
                    if ("201".equals(code)) {
                        // data is read as a string and parsed again, and its field array is taken
                        // before switching threads. form_name is read inside the runnable, so a
                        // reply missing it shows no title and no form.
                        final JSONObject dataObject = new JSONObject(object.getString("data"));
                        final JSONArray field = dataObject.getJSONArray("field");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    title1.setText(dataObject.getString("form_name"));
                                    // Runs on the UI thread because showForm creates views and
                                    // adds them to the layout.
                                    showForm(field);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(RiskControlActivity.this);
                            }
                        });
                    } else {
                        final String msg = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

    /**
     * Rebuilds the form from scratch. Old views and both lists are cleared first, so a second load
     * leaves no stale entries and index i in fields and inputs always names the same field. Each
     * field must have field_name and value; option_data is optional.
     */
    private void showForm(JSONArray field) throws JSONException {
        ll_form.removeAllViews();
        fields.clear();
        inputs.clear();
        for (int i = 0; i < field.length(); i++) {
            JSONObject object = field.getJSONObject(i);
            TextView label = new TextView(this);
            label.setText(object.getString("field_name"));
            label.setTextColor(0xFF333333);
            label.setPadding(0, 16, 0, 4);
            ll_form.addView(label);
            String value = object.getString("value");
            JSONArray options = object.optJSONArray("option_data");
            View input;
            // A field with a non-empty option_data array gets radio buttons. When option_data is
            // missing, not an array or empty, the field gets a text input prefilled with value.
            if (options != null && options.length() > 0) {
                RadioGroup group = new RadioGroup(this);
                group.setOrientation(RadioGroup.HORIZONTAL);
                for (int j = 0; j < options.length(); j++) {
                    JSONObject option = options.getJSONObject(j);
                    RadioButton radio = new RadioButton(this);
                    // Each radio needs its own id, because RadioGroup tracks the checked button by
                    // id and inputValue looks the button up by that id.
                    radio.setId(View.generateViewId());
                    radio.setText(option.getString("name"));
                    // An option without its own value is numbered from 1 by position, so the first
                    // option becomes "1" and the third "3". That string becomes the tag and is the
                    // value sent.
                    String optionValue = option.optString("value", String.valueOf(j + 1));
                    radio.setTag(optionValue);
                    group.addView(radio);
                    // Preselects the option whose value equals the field's current value. With no
                    // match, nothing is checked and the field reads as "".
                    if (optionValue.equals(value)) {
                        radio.setChecked(true);
                    }
                }
                input = group;
            } else {
                EditText edit = new EditText(this);
                edit.setText(value);
                edit.setHint(object.optString("placeholder"));
                input = edit;
            }
            ll_form.addView(input);
            fields.add(object);
            inputs.add(input);
        }
    }

    /**
     * For a RadioGroup this returns the checked button's tag. With none checked,
     * getCheckedRadioButtonId gives -1, the lookup finds nothing, and "" is returned. For a text
     * input it returns the trimmed text. The cast covers only these two types, which are the only
     * ones showForm creates.
     */
    private String inputValue(View input) {
        if (input instanceof RadioGroup) {
            RadioGroup group = (RadioGroup) input;
            View checked = group.findViewById(group.getCheckedRadioButtonId());
            return checked == null ? "" : checked.getTag().toString();
        }
        return ((EditText) input).getText().toString().trim();
    }

    //提交风控单
    private void sendSubmitRequest() {
        Map<String, String> aMap = new ConcurrentSkipListMap<>();
        aMap.put("secret", getStringSharePreferences("settings", "md5"));
        aMap.put("task_id", id);
        try {
            // Checks fields in form order and stops at the first required field left empty, so
            // later fields are neither checked nor sent. For example, if the second field is
            // required and blank, the toast names it and no request is made. A whitespace-only
            // answer counts as empty because text is trimmed.
            for (int i = 0; i < fields.size(); i++) {
                String value = inputValue(inputs.get(i));
                // is_must 为 "2" 的字段必须填写
                if ("2".equals(fields.get(i).getString("is_must")) && "".equals(value)) {
                    showToast("请填写" + fields.get(i).getString("field_name") + "！");
                    return;
                }
                // Each value is sent under the field's "field" key, so two fields with the same
                // key leave only the later value.
                aMap.put(fields.get(i).getString("field"), value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The permission check comes after validation, so missing-field prompts appear before any
        // permission toast.
        if ("false".equals(Constants.getCreateRiskControl())) {
            showToast("没有该功能的权限！");
            return;
        }
        showLoadingDialog("正在提交,请稍后...");
        NetUtils.getInstance().postDataAsynToNet(Constants.getCreateRiskControl(), aMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String s = response.body().string();
                Log.i("code30", s + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(s);
                    String code = object.getString("result_code");
                    // msg is read before the code is checked, so every reply must carry it.
                    final String msg = object.getString("msg");
                    // "205" shows the server message and closes the screen, and "203" logs out.
                    // Any other code shows msg and keeps the entered values for another try.
                    if ("205".equals(code)) {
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
                                Logout(RiskControlActivity.this);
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
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // On a network failure the dialog is closed and the filled form stays on screen.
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

    /**
     * Has the public void (View) shape of a layout onClick handler; it closes the screen with a
     * left-slide animation.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
