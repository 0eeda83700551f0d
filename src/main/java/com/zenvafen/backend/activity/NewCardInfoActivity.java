/*
 * Edits one card, identified by the "Cid" intent extra. On creation it posts a detail query and
 * fills the form from the reply. The confirm button validates the form and posts it back. The
 * radio group switches between two card kinds, type "5" carrying an amount and type "6" carrying a
 * time value, and toggles which of the layouts rl2 and rl4 is visible. Both requests read the
 * reply code the same way: "200" proceeds, "203" logs the user out, and any other code shows the
 * server's msg. Amounts are sent as the entered value times 100 and shown divided by 100.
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
import android.widget.Toast;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.QCardEntity;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Widgets are bound once in initView. list is filled by the detail reply and is only read back to
 * populate the form.
 */
public class NewCardInfoActivity extends BaseActivity {
    private TextView mTitle;
    private RadioGroup time;
    private EditText name,remark,price,edit1,edit2;
    private RadioButton time1, time2;
    private TextView yes;
    /**
     * Starts as an empty entity so the reply handler can set its fields directly.
     */
    private QCardEntity list = new QCardEntity();
    private RelativeLayout rl2,rl4;
    /**
     * Sent as card_id in both requests. initView replaces the empty default with whatever
     * getStringExtra returns for "Cid".
     */
    private String Cid ="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_card_info);
        // initView binds views and also starts the detail query, so the layout must already be
        // set.
        initView();
    }

    private void initView(){
        Cid = getIntent().getStringExtra("Cid");
        mTitle = findViewById(R.id.title);
        mTitle.setText("编辑券");
        time =  findViewById(R.id.time);
        name = findViewById(R.id.name);
        remark = findViewById(R.id.remark);
        price = findViewById(R.id.price);
        edit1 = findViewById(R.id.edit1);
        edit2 = findViewById(R.id.edit2);
        time1 =  findViewById(R.id.time1);
        time2 =  findViewById(R.id.time2);
        yes =  findViewById(R.id.yes);
        rl2 = findViewById(R.id.rl2);
        rl4 = findViewById(R.id.rl4);
        // Only visibility changes here. The submit check reads the checked id again instead of
        // relying on anything this listener stores.
        time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.time1:
                        rl2.setVisibility(View.VISIBLE);
                        rl4.setVisibility(View.GONE);
                        break;
                    case R.id.time2:
                        rl2.setVisibility(View.GONE);
                        rl4.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Name is required in every case. The remaining required fields depend on the checked
        // kind: price, edit2 and remark for time1, or edit1, edit2 and remark otherwise. The first
        // empty field stops the submit with its own toast.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交
                if("".equals(name.getText().toString().trim())){
                    Toast.makeText(NewCardInfoActivity.this,"请输入卡片名称后再进行提交！",Toast.LENGTH_SHORT).show();
                }else {
                    // Any checked id other than time1's falls to the time branch, including -1
                    // when nothing is checked. That branch checks edit1 and never looks at price.
                    if (time.getCheckedRadioButtonId() == time1.getId()){
                        if("".equals(price.getText().toString().trim())){
                            Toast.makeText(NewCardInfoActivity.this,"请输入金额后再进行提交！",Toast.LENGTH_SHORT).show();
                        }else {
                            if("".equals(edit2.getText().toString().trim())){
                                Toast.makeText(NewCardInfoActivity.this,"请输入有效期后再进行提交！",Toast.LENGTH_SHORT).show();
                            }else {
                                if("".equals(remark.getText().toString().trim())){
                                    Toast.makeText(NewCardInfoActivity.this,"请输入备注后再进行提交！",Toast.LENGTH_SHORT).show();
                                }else {
                                    //提交流程
                                    sendUpRequest();
                                }
                            }
                        }
                    }else {
                        if("".equals(edit1.getText().toString().trim())){
                            Toast.makeText(NewCardInfoActivity.this,"请输入时间后再提交！",Toast.LENGTH_SHORT).show();
                        }else {
                            if("".equals(edit2.getText().toString().trim())){
                                Toast.makeText(NewCardInfoActivity.this,"请输入有效期后再进行提交！",Toast.LENGTH_SHORT).show();
                            }else {
                                if("".equals(remark.getText().toString().trim())){
                                    Toast.makeText(NewCardInfoActivity.this,"请输入备注后再进行提交！",Toast.LENGTH_SHORT).show();
                                }else {
                                    //提交流程
                                    sendUpRequest();
                                }
                            }
                        }
                    }
                }
            }
        });
        // Runs after the listeners are attached, so when the reply checks time1 or time2, the
        // visibility listener fires as well.
        sendChargeRecordRequest();
    }

    //网络请求
    private void sendChargeRecordRequest(){
        // The loading dialog is shown before the permission check, so the early return below must
        // dismiss it.
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the parameters in ascending key order.
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", getStringSharePreferences("settings","md5"));
        params.put("card_id",Cid);
        // A getter value of the literal "false" means the feature is not granted. Any other value
        // is used as the request URL.
        if("false".equals(Constants.getCarddetail())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCarddetail();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body can be read only once, so this string is the single copy used for
                // logging and parsing.
                String str = response.body().string();
                Log.i("code30", str + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(str);
                    String code = object.getString("code");
                    if ("200".equals(code)) {
                        // data is read as a string and parsed again. org.json's getString turns a
                        // nested object into JSON text, so this works either way.
                        JSONObject j = new JSONObject(object.getString("data"));
                        // An empty data object counts as no record.
                        if(j.length() > 0){
                            list.setId(j.getString("id"));
                            list.setDescription(j.getString("description"));
                            list.setDescription_d(j.getString("description_d"));
                            list.setCard_type(j.getString("card_type"));
                            list.setMoney(j.getString("money"));
                            list.setTime(j.getString("time"));
                            list.setDays(j.getString("days"));
                            // All widget changes are posted with runOnUiThread, whatever thread
                            // the callback arrives on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    name.setText(list.getDescription());
                                    remark.setText(list.getDescription_d());
                                    edit2.setText(list.getDays());
                                    edit1.setText(list.getTime());
                                    //分转元
                                    BigDecimal value = new BigDecimal(list.getMoney());
                                    BigDecimal b = new BigDecimal("100");
                                    price.setText(value.divide(b).doubleValue()+"");
                                    // Type "5" selects the amount layout. Every other type, not
                                    // only "6", selects the time layout.
                                    if("5".equals(list.getCard_type())){
                                        time1.setChecked(true);
                                        rl2.setVisibility(View.VISIBLE);
                                        rl4.setVisibility(View.GONE);
                                    }else {
                                        time2.setChecked(true);
                                        rl2.setVisibility(View.GONE);
                                        rl4.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    if (list != null){
                                        // Replaces the entity with a fresh empty one, so values
                                        // from an earlier reply are not kept.
                                        list = new QCardEntity();
                                    }
                                }
                            });
                        }
                    }else if("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code "203" ends the session through the base class instead of
                                // showing a message.
                                Logout(NewCardInfoActivity.this);
                            }
                        });
                    }else {
                        // msg is read on the callback thread before posting. If it is missing,
                        // getString throws and the catch below handles it.
                        String msg = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed body only prints a stack trace. The dialog was already dismissed
                    // at the top of success, so the form stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // On a network failure the dialog is closed and a toast asks for a connection. No
                // retry is made.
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
     * 提交请求
     */
    private void sendUpRequest(){
        showLoadingDialog("正在查询,请稍后...");
        final Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", getStringSharePreferences("settings","md5"));
        params.put("card_id",Cid);
        // The checked id decides which value goes with card_type. Amount mode sends money and
        // never time, and time mode sends time and never money.
        if(time.getCheckedRadioButtonId() == time1.getId()){
            params.put("card_type","5");
            //元转分
            BigDecimal value;
            try {
                // The price is parsed here, after validation, because the submit check only tests
                // that the field is non-empty.
                value = new BigDecimal(price.getText().toString().trim());
            } catch (NumberFormatException e) {
                // Input such as "12a" stops the submit with a toast and closes the dialog, so no
                // request is sent.
                showToast("请输入正确的金额！");
                dismissLoadingDialog();
                return;
            }
            BigDecimal b = new BigDecimal("100");
            // Worked example: "12.5" times 100 is 1250.0, sent as the string "1250.0". The
            // doubleValue conversion always adds a decimal part.
            params.put("money",(value.multiply(b)).doubleValue()+"");
        }else {
            params.put("card_type","6");
            // The time text is sent as typed, trimmed.
            params.put("time",edit1.getText().toString().trim());
        }
        // days and both descriptions are sent in both modes.
        params.put("days",edit2.getText().toString().trim());
        params.put("description",name.getText().toString().trim());
        params.put("description_d",remark.getText().toString().trim());
        // Same permission convention as the detail query, checked only after all parameters are
        // built.
        if("false".equals(Constants.getTicketadd())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getTicketadd();
        // Reply handling mirrors the detail query, except that success just closes the screen.
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String str = response.body().string();
                Log.i("code30", str + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(str);
                    String code = object.getString("code");
                    if ("200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Closing on "200" is the only confirmation the user sees. No
                                // toast is shown.
                                finish();
                            }
                        });
                    }else if("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCardInfoActivity.this);
                            }
                        });
                    }else {
                        String msg = object.getString("msg");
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
     * Takes a View so it can act as a click handler. Closes the screen with a left-slide
     * transition instead of the default animation.
     */
    public void finishAc(View v){
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
