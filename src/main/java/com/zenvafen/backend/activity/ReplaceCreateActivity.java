/*
 * Lets the user reassign the installer of a community. The launching intent supplies the current
 * installer's name and phone, shown read-only, and the community id. On start, sendBankRequest
 * fetches the installer list and stores it as two parallel lists. The picker button opens
 * showPickerView only after that list has arrived, and a pick fills the new name and phone fields
 * and Oid. The update button asks for confirmation, requires a picked name, and then
 * sendChargeRecordRequest posts the community id and Oid, closing the screen when the server
 * answers code 200.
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

public class ReplaceCreateActivity extends BaseActivity{
    /**
     * Filled once from the launching intent in initView; id is sent to the server as community_id
     * when the change is submitted.
     */
    private String name,phone,id;
    private TextView name_old, phone_old, name_new, phone_new, update,chose1,mTitle;
    /**
     * list and listname are parallel: listname.get(i) is the display name of list.get(i). This
     * lets a picker position be mapped straight back to its entity. Both stay null until the
     * installer list response has been processed.
     */
    private List<OperatorEntity> list;
    private List listname;
    /**
     * user_id of the picked installer, sent as new_create_id; it is null until the picker's select
     * callback runs.
     */
    private String Oid;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_create);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        name = intent.getStringExtra("name");
        id = intent.getStringExtra("id");
        mTitle=(TextView)findViewById(R.id.title);
        mTitle.setText("更改安装");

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
                AlertDialog.Builder builder=new AlertDialog.Builder(ReplaceCreateActivity.this);
                builder.setIcon(R.mipmap.logo);
                builder.setTitle("更换安装");
                builder.setMessage("是否更换安装人员");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // name_new is set only by the picker callback, together with Oid, so a
                        // non-empty name here also means Oid has been chosen.
                        if("".equals(name_new.getText().toString().trim())){
                            showToast("请选择正确的安装人员姓名");
                        }else{
                            dialog.dismiss();
                            sendChargeRecordRequest();
                        }
                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();


            }
        });

        chose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listname is null until sendBankRequest posts its result, so taps made before the
                // list arrives, or after an empty, failed or unparsable response, do nothing.
                if(listname!=null && listname.size() > 0){
                    showPickerView();
                }

            }
        });

        sendBankRequest();
    }

    private void showPickerView() {// 弹出选择器
        // options1 is the chosen index into listname; because the lists are parallel,
        // list.get(options1) is the matching entity. For example, picking the third name gives
        // options1 = 2 and reads entry 2 of list. options2 and options3 are ignored because only
        // one level is set.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                name_new.setText(list.get(options1).getOperator_name());
                phone_new.setText(list.get(options1).getOperator_phone());
                Oid = list.get(options1).getId();
            }
        }).setSelectOptions(0)
                .setOutSideCancelable(false)//点击屏幕不消失
                .build();

        pvOptions.setPicker(listname);
        pvOptions.show();

    }

    /**
     * 更改安装
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the parameters sorted by key. secret is the value stored
        // under md5 in the settings preferences.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("community_id", id);
        map.put("new_create_id", Oid);
        // Constants.getChangeCreate yields either the endpoint URL or the string "false". The
        // latter blocks the feature before any request is made, and the loading dialog shown above
        // is closed again.
        if("false".equals(Constants.getChangeCreate())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return ;
        }
        String changeCreate = Constants.getChangeCreate();
        NetUtils.getInstance().postDataAsynToNet(changeCreate, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code30",string+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // This endpoint reports its status under "code", not "result_code". A missing
                    // key throws JSONException and the user is shown an error message.
                    final  String  code = jsonObject.getString("code");
                    final String  msg = jsonObject.getString("msg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On code 200 the activity finishes, and the server's msg is still
                            // toasted. Any other code keeps the screen open and shows only msg.
                            if("200".equals(code)){
                                finish();
                            }
                            showToast(msg);
                        }
                    });
                } catch (final JSONException e) {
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
            public void failed(Call call, final IOException e) {
                // On a network failure the dialog is closed and a connection prompt is shown;
                // nothing is retried.
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
                return;
            }
        });
    }

    /**
     * 获取安装人员列表
     */
    private void sendBankRequest() {
        showLoadingDialog("");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        // type 2 selects which list the operator endpoint returns. The same "false" check as in
        // sendChargeRecordRequest guards the endpoint.
        map.put("type", "2");
        if("false".equals(Constants.getOperatorList())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return ;
        }
        String operatorList = Constants.getOperatorList();
        NetUtils.getInstance().postDataAsynToNet(operatorList, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code27", string + "-----------------------------");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // This endpoint uses result_code. 200 carries the list in data, 203 logs the
                    // user out, and any other code shows the server's msg.
                    final String code = jsonObject.getString("result_code");
                    if ("200".equals(code)) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        if(array.length() <= 0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        }else{
                            final List<OperatorEntity> newList = new ArrayList<>();
                            final List newListname = new ArrayList<>();
                            if(array.length() <= 0){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有查询到数据");
                                    }
                                });
                            }else{
                                // Each element must have user_id, name and phone. One missing key
                                // throws JSONException, which abandons the whole list, so listname
                                // stays as it was and the picker does not open.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = (JSONObject) array.get(i);
                                    OperatorEntity entity=new OperatorEntity();
                                    entity.setId(object.getString("user_id"));
                                    entity.setOperator_name(object.getString("name"));
                                    entity.setOperator_phone(object.getString("phone"));
                                    newList.add(entity);
                                    newListname.add(object.getString("name"));
                                }
                                // Both lists are assigned in a single UI-thread runnable, so
                                // chose1's click handler always sees a matching pair.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        list = newList;
                                        listname = newListname;
                                    }
                                });
                            }
                        }
                    }else if("203".equals(code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ReplaceCreateActivity.this);
                            }
                        });
                    }else {
                        final String  mmsg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(mmsg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Parse errors here are only logged, and the user sees no message.
                    e.printStackTrace();
                }

            }

            @Override
            public void failed(Call call, IOException e) {
                // A network failure only closes the dialog; listname stays null, so the picker
                // stays disabled.
                dismissLoadingDialog();
                return;
            }
        });
    }
    /**
     * 结束当前
     *
     * @param view
     */
    public void finishAc(View view) {
        // overridePendingTransition is called right after finish so the slide animation applies to
        // this exit.
        this.finish();
        this.overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }


}
