/*
 * Configures the meter-reading cycle and meter type for one community. On creation the screen
 * reads the community id and current meter type from the launching Intent, then posts them to the
 * configure endpoint. The returned cycle and meter-type lists fill two spinners, each preselected
 * on the server's checked entry. Spinner selections update shared fields, and the confirm button
 * posts those fields to the cycle-change endpoint; the record button opens a history screen for
 * the same community.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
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
 * The network callbacks run off the UI thread and write the fields below, while the spinner
 * listeners write them on the UI thread. The submit request reads them whenever the user taps
 * confirm.
 */
public class NewMeterSettingActivity extends BaseActivity {
    /**
     * Pname/Pid hold cycle labels and ids, Pname2/Pid2 hold meter-type labels and ids. Each pair
     * is filled in the same loop, so index i names the same entry in both lists.
     */
    private List<String> Pname = new ArrayList<>();
    private List<String> Pid = new ArrayList<>();
    private List<String> Pname2 = new ArrayList<>();
    private List<String> Pid2 = new ArrayList<>();
    private Spinner spinner, spinner2;
    private TextView yes, record;
    /**
     * Starts as the Intent's meter type and is then replaced by the server's checked type. It is
     * sent as old_type on submit.
     */
    private String ammeter_type = "";
    private String Cid = "";
    /**
     * The meter type the user has currently chosen, sent as ammeter_type on submit.
     */
    private String ammeter_type_n = "";
    /**
     * Id of the chosen cycle; it stays empty until a response marks a cycle as checked or the user
     * picks one.
     */
    private String month = "";
    private TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_meter_setting);

        initView();
    }

    private void initView() {
        //获取传值
        Intent intent = getIntent();
        ammeter_type = intent.getStringExtra("ammeter_type");
        // Starting equal means a submit made before the lists load sends the same value for the
        // new type and the old type.
        ammeter_type_n = ammeter_type;
        Cid = intent.getStringExtra("Cid");

        //初始化控件
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("抄表配置");

        spinner = (Spinner) findViewById(R.id.spinner);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        yes = (TextView) findViewById(R.id.yes);
        record = (TextView) findViewById(R.id.record);

        // Passes only the community id on, so the history screen needs nothing else from this one.
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("Cid", Cid);
                openActivity(NewMeterSettingInfoActivity.class, bundle);
            }
        });

        // Submits whatever month and ammeter_type_n hold at the moment of the tap.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSearchRequest();
            }
        });

        //查询周期
        sendCycleRequest();
    }

    /**
     * Loads the options for both spinners and records the server's defaults into month and
     * ammeter_type before the UI thread binds the adapters.
     */
    private void sendCycleRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // A skip-list map keeps its keys sorted, so iterating it yields the parameters in
        // alphabetical key order.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("community_id", Cid);
        map.put("ammeter_type", ammeter_type);
        // The string "false" in place of a URL means the endpoint is not available. In that case
        // the dialog is closed and the spinners stay empty, with no message shown.
        if ("false".equals(Constants.getOtherConfigureType())) {
            dismissLoadingDialog();
            return;
        } else {
            String url = Constants.getOtherConfigureType();
            NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    // The dialog is closed before parsing, so a malformed body is reported to the
                    // user with a toast.
                    dismissLoadingDialog();
                    String string = response.body().string();
                    Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        // Both keys are required: a missing msg throws JSONException even on a 200
                        // reply, which ends in the parse-failure toast.
                        String resultCode = jsonObject.getString("result_code");
                        final String message = jsonObject.getString("msg");
                        if ("200".equals(resultCode)) {
                            // New list objects on each reply keep a repeated request from
                            // appending duplicates. The adapters created below bind to these new
                            // instances.
                            Pname = new ArrayList<>();
                            Pid = new ArrayList<>();
                            Pname2 = new ArrayList<>();
                            Pid2 = new ArrayList<>();

                            // data is read as a string and parsed again as an object. An empty
                            // object leads to the "no cycle information" toast, while a non-empty
                            // one must contain both arrays or parsing fails.
                            JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                            if (jsonObject1.length() > 0) {
                                JSONArray jsonArray = jsonObject1.getJSONArray("cycle");
                                JSONArray jsonArray1 = jsonObject1.getJSONArray("meter_type");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                                    Pname.add(jsonObject2.getString("company"));
                                    Pid.add(jsonObject2.getString("id"));
                                    // The loop does not break, so if several entries are checked
                                    // the last one wins. If none is checked, month keeps its
                                    // previous value.
                                    if ("1".equals(jsonObject2.getString("checked"))) {
                                        month = jsonObject2.getString("id");
                                    }
                                }
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    JSONObject jsonObject3 = (JSONObject) jsonArray1.get(i);
                                    Pname2.add(jsonObject3.getString("text"));
                                    Pid2.add(jsonObject3.getString("id"));
                                    if ("1".equals(jsonObject3.getString("checked"))) {
                                        // This overwrites the type received from the Intent, so
                                        // old_type on submit becomes the server's checked type
                                        // rather than the caller's.
                                        ammeter_type = jsonObject3.getString("id");
                                    }
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reset here, after the loop, so the user's choice starts
                                        // from the server default before any selection event
                                        // changes it.
                                        ammeter_type_n = ammeter_type;
                                        ArrayAdapter adapter = new ArrayAdapter(NewMeterSettingActivity.this, android.R.layout.simple_spinner_item, Pname);        //新建一个数组适配器将Pname数组中的数据加载到适配器中
                                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);                       //设置下拉列表框的下拉选项样式
                                        spinner.setAdapter(adapter);                                                                          //将适配器加载到控件中
                                        spinner.setDropDownVerticalOffset(80);                                                               /**下拉框的垂直偏移*/
                                        spinner.setDropDownHorizontalOffset(80);                                                             /**下拉框的水平偏移*/
                                        spinner.setLayoutMode(Spinner.MODE_DROPDOWN);                                                          /**布局模式*/
                                        // Example: with Pid = ["3","6","12"] and month = "6", bm
                                        // ends as 1. If nothing matches, the first item (index 0)
                                        // is selected.
                                        int bm = 0;
                                        for (int i = 0; i < Pid.size(); i++) {
                                            if (month.equals(Pid.get(i))) {
                                                bm = i;
                                            }
                                        }
                                        spinner.setSelection(bm, true);
                                        // The position is mapped to an id through Pid, which works
                                        // only because the adapter was built from Pname, the list
                                        // parallel to Pid.
                                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                                // 将所选周期的id存入month中
                                                month = Pid.get(arg2);
                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> arg0) {

                                            }
                                        });

                                        ArrayAdapter adapter2 = new ArrayAdapter(NewMeterSettingActivity.this, android.R.layout.simple_spinner_item, Pname2);  //新建一个数组适配器将Pname2数组中的数据加载到适配器中
                                        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);                   //设置下拉列表框的下拉选项样式
                                        spinner2.setAdapter(adapter2);
                                        spinner2.setDropDownVerticalOffset(80);
                                        spinner2.setDropDownHorizontalOffset(80);
                                        spinner2.setLayoutMode(Spinner.MODE_DROPDOWN);
                                        // Same lookup as for the cycle, but matched against the
                                        // server's checked meter type, again falling back to index
                                        // 0.
                                        int bm2 = 0;
                                        for (int i = 0; i < Pid2.size(); i++) {
                                            if (ammeter_type.equals(Pid2.get(i))) {
                                                bm2 = i;
                                            }
                                        }
                                        spinner2.setSelection(bm2, true);
                                        // Updates only ammeter_type_n, so ammeter_type keeps the
                                        // server default for the old_type parameter.
                                        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                                // 将所选表类型的id存入ammeter_type_n中
                                                ammeter_type_n = Pid2.get(arg2);
                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> arg0) {

                                            }
                                        });
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有查询到周期信息");
                                    }
                                });
                            }
                        } else if ("203".equals(resultCode)) {
                            // Result code 203 ends the session through the base class's Logout.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(NewMeterSettingActivity.this);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(message);
                                }
                            });
                        }
                    } catch (JSONException e) {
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
    }

    /**
     * Posts the chosen cycle together with both the new and the old meter type, plus the stored
     * secret and the community id.
     */
    private void sendSearchRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("cycle", month);
        map.put("community_id", Cid);
        map.put("ammeter_type", ammeter_type_n);
        map.put("old_type", ammeter_type);
        // Unlike the load request, a missing endpoint here is reported to the user as a lack of
        // permission.
        if ("false".equals(Constants.getCycleChange())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        } else {
            String url = Constants.getCycleChange();
            NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    // The dialog is closed before parsing, so every branch below, including the
                    // parse failure, runs with no dialog showing.
                    dismissLoadingDialog();
                    String string = response.body().string();
                    Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String resultCode = jsonObject.getString("result_code");
                        final String msg = jsonObject.getString("msg");
                        // 203 logs out, 200 closes this screen and shows the server's message, and
                        // any other code only shows the message so the user can change the choice
                        // and submit again.
                        if ("203".equals(resultCode)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(NewMeterSettingActivity.this);
                                }
                            });
                        } else if ("200".equals(resultCode)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                    showToast(msg);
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
    }

    //点击退出
    public void finishAc(View view) {
        // The View parameter matches the signature that an android:onClick layout attribute needs.
        // The transition override comes after finish so the closing animation replaces the default
        // one.
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
