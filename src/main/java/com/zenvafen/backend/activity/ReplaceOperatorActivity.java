/*
 * Lets the user move a community to a different maintenance operator. The current operator's name
 * and phone and the community id arrive as Intent extras. On start the screen loads the operator
 * list into two lists kept in step. Picking an entry fills the new name and phone and stores that
 * operator's id in Oid. Confirming posts Oid, the community id and type "3" to the bind endpoint.
 * UI work arising from each reply is posted through runOnUiThread.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.OperatorEntity;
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
 * 运维替换
 */
public class ReplaceOperatorActivity extends BaseActivity {

    /**
     * Title bar text, set to a fixed label in initView.
     */
    private TextView mTitle;
    /**
     * The _old views show the current operator and the _new views the picked one; update starts
     * the confirm dialog and chose1 the picker.
     */
    private TextView name_old,phone_old,name_new,phone_new,update,chose1;
    /**
     * Values from the launching Intent; id is sent as community_ids in the bind request, and a
     * missing extra stays null.
     */
    private String phone,name,id;
    /**
     * Operator names shown by the picker; index i matches list.get(i), and it is null until the
     * first successful list reply.
     */
    private List listname;
    /**
     * Parsed operators in reply order, read by index when the picker reports a choice.
     */
    private List<OperatorEntity> list;
    /**
     * Picked operator's id, sent as operator_id; null until the picker reports a choice.
     */
    private String Oid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_operator);
        // initView wires the buttons and immediately requests the operator list.
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        name = intent.getStringExtra("name");
        id = intent.getStringExtra("id");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("更改运维");
        name_old = (TextView) findViewById(R.id.name_old);
        phone_old = (TextView) findViewById(R.id.phone_old);
        name_new = (TextView) findViewById(R.id.name_new);
        phone_new = (TextView) findViewById(R.id.phone_new);
        update = (TextView) findViewById(R.id.update);
        chose1 = (TextView) findViewById(R.id.chose1);

        name_old.setText(name);
        phone_old.setText(phone);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder=new AlertDialog.Builder(ReplaceOperatorActivity.this);
                builder.setIcon(R.mipmap.logo);
                builder.setTitle("更换运维");
                builder.setMessage("是否更换运维人员");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A blank or whitespace-only new name blocks the request and shows a toast
                        // while the dialog stays open.
                        if(!"".equals(name_new.getText().toString().trim())){
                            dialogInterface.dismiss();
                            sendChargeRecordRequest();
                        }else{
                            showToast("请选择正确的运维人员姓名");
                        }

                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });

        chose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until the operator list has loaded with at least one entry.
                if(listname != null && listname.size()>0) {
                    showPickerView();
                }
            }
        });
        sendBankRequest();
    }

    private void showPickerView() {// 弹出选择器
        // options1 indexes listname and, because both lists grow together, the same row of list;
        // e.g. with operators [X, Y, Z], choosing Z gives options1 = 2 and Oid = Z's operator_id.
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                name_new.setText(list.get(options1).getOperator_name());

                phone_new.setText(list.get(options1).getOperator_phone());
                Oid = list.get(options1).getId();
            }
        })


                .setSelectOptions(0)
                .setOutSideCancelable(false)// default is true
                .build();
        // Names are shown as plain text with the first one preselected; outside taps do not
        // dismiss the picker.
        pvCustomOptions.setPicker(listname);
        pvCustomOptions.show();
    }



    /**
     * Sends the bind request for the picked operator; the sorted ConcurrentSkipListMap builds the
     * params in key order.
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("operator_id", Oid);
        params.put("community_ids", id);
        params.put("type", "3");
        final String url;
        // A URL equal to the string "false" means no permission: a toast is shown, the dialog is
        // closed and nothing is sent.
        if ("false".equals(Constants.getBindOperator())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }else {
            url = Constants.getBindOperator();
        }
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body string is read once and reused, since an OkHttp body cannot be read
                // twice.
                String responseBodyString = response.body().string();
                Log.i("code30",responseBodyString+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(responseBodyString);
                    // A reply without result_code or msg throws JSONException, which is only
                    // printed, so no toast appears.
                    final String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Code 239 closes the screen and also shows msg; other codes just show
                            // msg.
                            if("239".equals(result_code)){
                                finish();
                            }
                            showToast(msg);
                        }
                    });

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

    //获取运维人员列表
    private void sendBankRequest() {
        // Fetches every operator, sending agent_id "0" and an empty name with the secret.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("agent_id", "0");
        params.put("name", "");
        final String url;
        // The same "false" URL check blocks the request when the feature is not permitted.
        if ("false".equals(Constants.getGetOperator())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }else {
            url = Constants.getGetOperator();
        }
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String responseBodyString = response.body().string();
                Log.i("code30",responseBodyString+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(responseBodyString);
                    String result_code = jsonObject.getString("result_code");
                    // 200 carries operators under data, 203 logs out, and any other code shows
                    // msg.
                    if ("200".equals(result_code)) {
                        // Lists are replaced before data is checked, so an empty reply leaves them
                        // empty and the picker stays closed.
                        list = new ArrayList<OperatorEntity>();
                        listname = new ArrayList();
                        JSONArray data = jsonObject.getJSONArray("data");
                        if (data.length() <= 0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                            return;
                        }else {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject bank = (JSONObject) data.get(i);

                                OperatorEntity operatorEntity = new OperatorEntity();
                                // Each entry needs operator_id, name, phone, role_name and symbol;
                                // a missing key throws before the entry is added, so both lists
                                // keep equal length.
                                operatorEntity.setId(bank.getString("operator_id"));
                                operatorEntity.setOperator_name(bank.getString("name"));
                                operatorEntity.setOperator_phone(bank.getString("phone"));
                                operatorEntity.setRole_name(bank.getString("role_name"));
                                operatorEntity.setSymbol(bank.getString("symbol"));

                                list.add(operatorEntity);
                                listname.add(bank.getString("name"));
                            }
                        }
                    }else if("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ReplaceOperatorActivity.this);
                            }
                        });
                    }else {
                        final String msg = jsonObject.getString("msg");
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
                // Unlike the list request in the business screen, a failure here also shows a
                // network toast.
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
     * Closes the screen, then applies the left-in and left-out exit animations.
     */
    public void finishAc(View view){
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
