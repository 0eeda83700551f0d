/*
 * Loads one community's base parameters from the server, fills an edit form with them, and posts
 * the edited values back. initView reads the community id from the launching intent, binds the
 * views, wires the clear, add and update buttons, then calls sendChargeRecordRequest to fill the
 * form. The update button reaches sendSearchRequest only after five required fields are non-empty
 * and the user confirms a dialog. Money fields are shown divided by 100 and sent multiplied by
 * 100. The charging-period text and charge_text_count are shared by the add button, the clear
 * button and the loaded data, so that appended periods keep rising.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.zenvafen.backend.entity.CommunityInforEntity;
import com.zenvafen.backend.ui.LimitDecimalEditText;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NewReplaceCommunityInfoActivity extends BaseActivity {
    /**
     * azsl, jzts and sbts only display server values: remarkcount (or "0" when it is empty),
     * add_num and remarknum.
     */
    private TextView mTitle,clear, add, update,azsl,jzts,sbts;
    private TextView charge_text;
    private RelativeLayout select9;
    private RadioButton cooperation1,cooperation2,cooperation3,
            invoice0,invoice1,invoice2,invoice3,invoice4;
    private RadioGroup cooperation_type,invoice_type;
    private EditText add_charge_text, price,number,name;
    private LimitDecimalEditText priceD,Fmoney;
    /**
     * Community id from the intent extra "id", sent as community_id in both requests; the extra
     * must be present, because both request maps are ConcurrentSkipListMap, which rejects null
     * values.
     */
    private String id;
    /**
     * Filled on the network callback in sendChargeRecordRequest and then read inside the
     * runOnUiThread block that populates the form.
     */
    private CommunityInforEntity listC;
    /**
     * Last period number appended to charge_text; add accepts a new number only if it is greater
     * than this and at most 12. Example: after adding 3 and then 7 the text is "3.7." and the
     * count is 7, so typing 5 is rejected.
     */
    private int charge_text_count = 0;

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_replace_community_info);
        initView();
    }

    private void initView() {
        id = getIntent().getStringExtra("id");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("修改社区基础参数");
        charge_text = (TextView) findViewById(R.id.charge_text);
        update = (TextView) findViewById(R.id.update);
        add = (TextView) findViewById(R.id.add);
        clear = (TextView) findViewById(R.id.clear);
        add_charge_text = (EditText) findViewById(R.id.add_charge_text);
        price = (EditText) findViewById(R.id.price);
        number = (EditText) findViewById(R.id.number);
        name = (EditText) findViewById(R.id.name);
        priceD = (LimitDecimalEditText) findViewById(R.id.priceD);
        Fmoney = (LimitDecimalEditText) findViewById(R.id.Fmoney);
        cooperation_type = (RadioGroup) findViewById(R.id.cooperation_type);
        invoice_type = (RadioGroup) findViewById(R.id.invoice_type);
        cooperation1 = (RadioButton) findViewById(R.id.cooperation1);
        cooperation2 = (RadioButton) findViewById(R.id.cooperation2);
        cooperation3 = (RadioButton) findViewById(R.id.cooperation3);
        invoice0 = (RadioButton) findViewById(R.id.invoice0);
        invoice1 = (RadioButton) findViewById(R.id.invoice1);
        invoice2 = (RadioButton) findViewById(R.id.invoice2);
        invoice3 = (RadioButton) findViewById(R.id.invoice3);
        invoice4 = (RadioButton) findViewById(R.id.invoice4);
        azsl = (TextView) findViewById(R.id.azsl);
        jzts = (TextView) findViewById(R.id.jzts);
        sbts = (TextView) findViewById(R.id.sbts);
        select9 = (RelativeLayout) findViewById(R.id.select9);

        // Resetting the counter together with the text lets the next add start again from any
        // value up to 12.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                charge_text.setText("");
                add_charge_text.setText("");
                charge_text_count=0;
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input (after trim) shows a toast; otherwise the trimmed text is parsed as
                // an int and checked against the range and the counter.
                if (!"".equals(add_charge_text.getText().toString().trim())) {
                    int aa = Integer.parseInt(add_charge_text.getText().toString().trim());
                    if (aa <= 12 && charge_text_count < aa) {
                        // Each accepted number gets a trailing "." (e.g. "3." then "3.7.");
                        // sendSearchRequest strips that last character before sending.
                        charge_text.setText(charge_text.getText().toString().trim() +
                                add_charge_text.getText().toString().trim() + ".");
                        // Store the accepted number so the next one must be larger.
                        charge_text_count = Integer.parseInt(add_charge_text.getText().toString().trim());
                        add_charge_text.setText("");
                    } else {
                        showToast("请先输入正确充电时段");
                    }
                } else {
                    showToast("请先输入充电时段再点击添加");
                }
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in this order and only the first empty one is reported; the
                // number field is not checked here.
                if("".equals(charge_text.getText().toString())){
                    Toast.makeText(NewReplaceCommunityInfoActivity.this,"请输入自定义充电时段！",Toast.LENGTH_SHORT).show();
                }else if("".equals(price.getText().toString())){
                    Toast.makeText(NewReplaceCommunityInfoActivity.this,"请输入起充金额！",Toast.LENGTH_SHORT).show();
                }else if("".equals(name.getText().toString())){
                    Toast.makeText(NewReplaceCommunityInfoActivity.this,"请输入社区名称！",Toast.LENGTH_SHORT).show();
                }else if("".equals(priceD.getText().toString())){
                    Toast.makeText(NewReplaceCommunityInfoActivity.this,"请输入电费单价！",Toast.LENGTH_SHORT).show();
                }else if("".equals(Fmoney.getText().toString())){
                    Toast.makeText(NewReplaceCommunityInfoActivity.this,"请输入管理服务费！",Toast.LENGTH_SHORT).show();
                }else{
                    // Confirmation dialog: only the positive button sends the update; the negative
                    // one just closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewReplaceCommunityInfoActivity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setTitle("修改社区参数");
                    builder.setMessage("是否去修改社区基础参数！");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendSearchRequest();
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
            }
        });
        //请求社区信息
        sendChargeRecordRequest();
    }

    /**
     * Fetches the community record for id and copies it into the form. If
     * Constants.getCommunityinfo() returns the string "false" in place of a URL, no request is
     * sent.
     */
    private void sendChargeRecordRequest() {
        // Skip-list map keeps parameters sorted by key and allows neither null keys nor null
        // values.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("community_id", id);
        if("false".equals(Constants.getCommunityinfo())){
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCommunityinfo();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The response body can be read only once, so it is kept in data for logging and
                // parsing.
                String data = response.body().string();
                Log.i("code30",data+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Code "200" fills the form, "203" calls Logout, and any other code shows the
                    // server's msg.
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)) {
                        // The data field is read as a string and parsed again as its own JSON
                        // object; an empty object shows the no-data toast instead of filling the
                        // form.
                        JSONObject list = new JSONObject(jsonObject.getString("data"));
                        if (list.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            // Every key below must exist: getString throws JSONException for a
                            // missing one, which is caught only by printing the stack trace, so
                            // the form stays unfilled.
                            listC = new CommunityInforEntity();
                            listC.setCommunity(list.getString("id"));
                            listC.setCommunity_name(list.getString("community_name"));
                            listC.setTime_rank(list.getString("time_rank"));
                            listC.setMin_money(list.getString("min_money"));
                            listC.setElectric_price(list.getString("electric_price"));
                            listC.setIs_divide(list.getString("is_divide"));
                            listC.setSign_equipt_num(list.getString("sign_equipt_num"));
                            listC.setAdd_num(list.getString("add_num"));
                            listC.setNumber(list.getString("remarkcount"));
                            listC.setRemarknum(list.getString("remarknum"));
                            listC.setInvoice(list.getString("invoice"));
                            listC.setSign_timestamp(list.getString("sign_timestamp"));

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // is_divide maps "0" to cooperation1 and "1" to cooperation2,
                                    // and any other value to cooperation3, the same mapping
                                    // sendSearchRequest uses in reverse.
                                    if("0".equals(listC.getIs_divide())){
                                        cooperation1.setChecked(true);
                                    }else if("1".equals(listC.getIs_divide())){
                                        cooperation2.setChecked(true);
                                    }else {
                                        cooperation3.setChecked(true);
                                    }
                                    if("".equals(listC.getNumber())){
                                        azsl.setText("0");
                                    }else {
                                        azsl.setText(listC.getNumber());
                                    }

                                    // Invoice values "0" to "4" select the matching button; any
                                    // other value leaves whatever the layout had checked.
                                    if("0".equals(listC.getInvoice())){
                                        invoice0.setChecked(true);
                                    }
                                    if("1".equals(listC.getInvoice())){
                                        invoice1.setChecked(true);
                                    }
                                    if("2".equals(listC.getInvoice())){
                                        invoice2.setChecked(true);
                                    }
                                    if("3".equals(listC.getInvoice())){
                                        invoice3.setChecked(true);
                                    }
                                    if("4".equals(listC.getInvoice())){
                                        invoice4.setChecked(true);
                                    }
                                    jzts.setText(listC.getAdd_num());
                                    sbts.setText(listC.getRemarknum());
                                    // A trailing "." is appended to match the format the add
                                    // button builds, e.g. "3.7" becomes "3.7.", so the strip in
                                    // sendSearchRequest removes only that dot.
                                    charge_text.setText(listC.getTime_rank()+".");
                                    String rank = listC.getTime_rank();
                                    // Takes the segment after the last dot, e.g. "3.7" gives "7",
                                    // and sets the counter to 7 so further adds must exceed it; a
                                    // rank with no dot uses the whole string, and a non-numeric
                                    // segment resets the counter to 0.
                                    String lastRank = rank.substring(rank.lastIndexOf('.') + 1);
                                    charge_text_count = lastRank.matches("\\d+") ? Integer.parseInt(lastRank) : 0;
                                    name.setText(listC.getCommunity_name());
                                    DecimalFormat df = new DecimalFormat("#.##");
                                    // min_money arrives in hundredths: "1250" becomes 12.5 and is
                                    // shown as "12.5", since "#.##" keeps at most two decimals and
                                    // drops trailing zeros.
                                    Double aa = Double.parseDouble(listC.getMin_money());
                                    price.setText(df.format(aa/100));

                                    // Electric price gets up to four decimals, e.g. "56" is shown
                                    // as "0.56".
                                    DecimalFormat df2 = new DecimalFormat("#.####");
                                    Double bb = Double.parseDouble(listC.getElectric_price());
                                    priceD.setText(df2.format(bb/100));
                                    if("".equals(listC.getSign_timestamp())){
                                        Fmoney.setText("0");
                                    }else {
                                        // Dividing by 100 always terminates, so BigDecimal.divide
                                        // without a rounding mode cannot throw here; "350" is
                                        // shown as "3.5", and an empty value is shown as "0".
                                        BigDecimal bigDecimal = new BigDecimal(listC.getSign_timestamp());
                                        BigDecimal cc = new BigDecimal("100");
                                        Fmoney.setText(bigDecimal.divide(cc).doubleValue()+"");
                                    }
                                    number.setText(listC.getSign_equipt_num());
                                }
                            });
                        }
                    }else if("203".equals(code)){
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Logout(NewReplaceCommunityInfoActivity.this);
                            }
                        });
                    }else {
                        final String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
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
     * Sends the edited form to the update URL. The loading dialog is shown first, so every exit
     * path below dismisses it.
     */
    private void sendSearchRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        // Drops the final "." that the add button and loader append: "3.7." is sent as "3.7". The
        // update check guarantees the text is not empty.
        map.put("time_rank", charge_text.getText().toString().trim().substring(0,charge_text.getText().toString().trim().length()-1));
        BigDecimal bd = new BigDecimal("100");
        // Multiplying by 100 reverses the display scaling; via doubleValue the value is sent with
        // a decimal part, e.g. "12.5" is sent as "1250.0".
        map.put("min_money", new BigDecimal(price.getText().toString().trim()).multiply(bd).doubleValue()+"");
        map.put("sign_equipt_num", number.getText().toString().trim());
        map.put("community_id", id);
        map.put("community_name", name.getText().toString().trim());
        map.put("electric_price", new BigDecimal(priceD.getText().toString().trim()).multiply(bd).doubleValue()+"");
        map.put("sign_timestamp", new BigDecimal(Fmoney.getText().toString().trim()).multiply(bd).doubleValue()+"");
        // If neither cooperation1 nor cooperation2 is checked, including when nothing is checked,
        // is_divide is sent as "2".
        if(cooperation_type.getCheckedRadioButtonId() == cooperation1.getId()){
            map.put("is_divide", "0");
        }else if(cooperation_type.getCheckedRadioButtonId() == cooperation2.getId()){
            map.put("is_divide", "1");
        }else {
            map.put("is_divide", "2");
        }
        // When no invoice button is checked, the invoice key is left out of the request entirely.
        if(invoice_type.getCheckedRadioButtonId() == invoice0.getId()){
            map.put("invoice", "0");
        }else if(invoice_type.getCheckedRadioButtonId() == invoice1.getId()){
            map.put("invoice", "1");
        }else if(invoice_type.getCheckedRadioButtonId() == invoice2.getId()){
            map.put("invoice", "2");
        }else if(invoice_type.getCheckedRadioButtonId() == invoice3.getId()){
            map.put("invoice", "3");
        }else if(invoice_type.getCheckedRadioButtonId() == invoice4.getId()){
            map.put("invoice", "4");
        }
        // "false" in place of the URL means the feature is unavailable; a toast is shown and the
        // dialog opened above is closed.
        if("false".equals(Constants.getUpCommunityinfo())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getUpCommunityinfo();

        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is dismissed before parsing, so it closes whatever the outcome.
                dismissLoadingDialog();
                String data = response.body().string();
                Log.i("code30", data + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("code");
                    // msg is read before branching, so a response without msg throws JSONException
                    // even on code 200, and the screen is then not closed.
                    final String msg = jsonObject.getString("msg");
                    if ("200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success the screen closes and the server's message is shown
                                // as a toast.
                                finish();
                                showToast(msg);
                            }
                        });
                    }else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Logout(NewReplaceCommunityInfoActivity.this);
                            }
                        });
                    }else {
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
                // A transport failure closes the loading dialog and leaves the form as it was, so
                // the user can retry.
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
     * Closes the screen and replaces the default exit transition with the finish_left animations;
     * overridePendingTransition takes effect because it is called right after finish.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }
}
