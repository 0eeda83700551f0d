/*
 * Collects the fields for a new card and posts them to the ticket-add endpoint. The radio group
 * picks the card type: time1 shows the price row for an amount card, time2 shows the time row for
 * a time card. Pressing yes checks that the fields for the chosen type are filled, then
 * sendUpRequest builds the parameters, converting yuan to cents for amount cards. A "200" reply
 * closes the screen, "203" logs out, and any other reply shows its message.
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
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//充电卡进行创建
public class NewCardCreatActivity extends BaseActivity {
    /**
     * Card type choice; its checked id decides both which rows are shown and which fields are
     * validated and sent.
     */
    private RadioGroup time; //充电类型button
    /**
     * Hours for a time card, sent as "time".
     */
    private EditText edit1;//时间编辑框
    /**
     * Validity period, sent as "days" for both card types.
     */
    private EditText edit2;//有效期
    /**
     * Sent as "description_d".
     */
    private EditText remark;
    /**
     * Amount in yuan for an amount card; converted to cents before sending.
     */
    private EditText price;
    /**
     * Card name, sent as "description".
     */
    private EditText name;

    private RadioButton time1;
    private RadioButton time2;
    private TextView yes;

    private RelativeLayout rl2; //价格
    private RelativeLayout rl4; //时间

    private TextView mTitle;

    @Override
    public void onCreate(Bundle savedInState){
        super.onCreate(savedInState);
        setContentView(R.layout.activity_new_card_creat);
        initView();
    }

    private void initView(){
        mTitle = findViewById(R.id.title);
        mTitle.setText("新建券");

        time = findViewById(R.id.time);
        name = findViewById(R.id.name);
        remark = findViewById(R.id.remark);
        price = findViewById(R.id.price);
        edit1 = findViewById(R.id.edit1);
        edit2 = findViewById(R.id.edit2);
        time1 = findViewById(R.id.time1);
        time2 = findViewById(R.id.time2);

        yes = findViewById(R.id.yes);

        rl2 = findViewById(R.id.rl2);
        rl4 = findViewById(R.id.rl4);

        // Only one of the price row and the time row is visible at a time, matching the checked
        // type.
        time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.time1:
                        rl2.setVisibility(View.VISIBLE);//金额充电
                        rl4.setVisibility(View.GONE);
                        break;
                    case R.id.time2:
                        rl2.setVisibility(View.GONE);
                        rl4.setVisibility(View.VISIBLE);//时间充电
                        break;
                }
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //名称
                if ("".equals(name.getText().toString().trim())){
                    Toast.makeText(NewCardCreatActivity.this, "请输入卡片名称后再进行提交！", Toast.LENGTH_SHORT).show();
                }else {
                    // When no button is checked getCheckedRadioButtonId returns -1, so this test
                    // fails and the form is validated as a time card.
                    if (time.getCheckedRadioButtonId() == time1.getId()) {
                        if ("".equals(price.getText().toString().trim())) {
                            Toast.makeText(NewCardCreatActivity.this, "请输入金额后再进行提交！", Toast.LENGTH_SHORT).show();
                        } else if ("".equals(edit2.getText().toString().trim())) {
                            Toast.makeText(NewCardCreatActivity.this, "请输入有效期后再进行提交！", Toast.LENGTH_SHORT).show();
                        } else if ("".equals(remark.getText().toString().trim())) {
                            Toast.makeText(NewCardCreatActivity.this, "请输入备注后再进行提交！", Toast.LENGTH_SHORT).show();
                        } else {
                            sendUpRequest();
                        }
                    } else {
                        // This field is compared after trim, like the others.
                        if ("".equals(edit1.getText().toString().trim())) {
                            Toast.makeText(NewCardCreatActivity.this, "请输入时间后再提交！", Toast.LENGTH_SHORT).show();
                        } else if ("".equals(edit2.getText().toString().trim())) {
                            Toast.makeText(NewCardCreatActivity.this, "请输入有效期后再进行提交！", Toast.LENGTH_SHORT).show();
                        } else if ("".equals(remark.getText().toString().trim())) {
                            Toast.makeText(NewCardCreatActivity.this, "请输入备注后再进行提交！", Toast.LENGTH_SHORT).show();
                        } else {
                            sendUpRequest();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds and posts the new-card request; callers must validate first, since only the amount
     * text is checked here.
     */
    private void sendUpRequest(){
        showLoadingDialog("正在查询,请稍后...");

        Map<String, String> map = new ConcurrentSkipListMap<>();
        String secret = getStringSharePreferences("settings","md5");
        map.put("secret", secret);

        // Same type test as the validation, so an unchecked group is also sent as card type "6".
        if (time.getCheckedRadioButtonId() == time1.getId()) {
            map.put("card_type", "5");
            // Yuan to cents. For example, "12.5" × 100 = 1250.0, sent as "1250.0". Text that is
            // not a number is rejected with a message and nothing is posted.
            try {
                map.put("money", "" + new BigDecimal(price.getText().toString().trim()).multiply(new BigDecimal("100")).doubleValue());
            } catch (NumberFormatException e) {
                // The loading dialog is already showing, so it is closed before returning.
                showToast("请输入正确的金额！");
                dismissLoadingDialog();
                return;
            }
        } else {
            // Time card: the hours text is sent as typed, after trimming.
            map.put("card_type", "6");
            map.put("time",edit1.getText().toString().trim());
        }
        //有效时间
        map.put("days",edit2.getText().toString().trim());
        //卡片名称
        map.put("description",name.getText().toString().trim());
        //备注
        map.put("description_d",remark.getText().toString().trim());

        String url;
        // The endpoint accessor returns the string "false" when the user may not create cards; the
        // request is dropped after the parameters are built.
        if ("false".equals(Constants.getTicketadd())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        url = Constants.getTicketadd();

        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException{
                dismissLoadingDialog();

                String responseMessage = response.body().string();
                Log.i("code30", responseMessage+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jo = new JSONObject(responseMessage);
                    String code = jo.getString("code");
                    if ("200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success the screen closes with no toast.
                                NewCardCreatActivity.this.finish();
                            }
                        });
                    } else if("203".equals(code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCardCreatActivity.this);
                            }
                        });
                    }else {
                        final String msg = jo.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed shows a generic failure message, unlike the
                    // network failure below.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("创建失败，请稍后重试！");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e){
                // Network failure: the dialog is closed and a connection notice is shown on the UI
                // thread.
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

    //关闭页面
    public void finishAc(View view){
        // Closes the form without sending anything and plays the left-slide exit animation.
        this.finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }
}
