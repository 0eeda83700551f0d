/*
 * Android screen for editing one community's settings. initView takes the community id and a
 * CommunityInforEntity from the launching Intent, fills the text fields and radio groups from the
 * entity, and wires the add, clear and update buttons. The add and clear buttons build a
 * dot-terminated list of charging periods in charge_text, with charge_text_count holding the last
 * accepted value. Update checks the required fields and asks for confirmation. sendSearchRequest
 * then turns the form back into the entity's field codes and posts them to the URL from
 * Constants.getCommunityConfig, reacting to the returned result_code on the UI thread.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

public class ReplaceCommunityInfoActivity extends BaseActivity {
    private TextView charge_text;
    private TextView azsl;
    private TextView update;
    private TextView add;
    private TextView clear;
    private TextView mTitle;
    private EditText add_charge_text;
    private EditText name;
    private EditText price;
    private EditText number;
    private EditText jzts;
    private LimitDecimalEditText priceD;
    private RadioGroup vip;
    private RadioGroup monthCard;
    private RadioGroup msg_t;
    private RadioGroup off_t;
    private RadioGroup meter_t;
    private RadioGroup ammeter_t;
    private RadioGroup cooperation_type;
    private RadioGroup invoice_type;
    private RadioGroup stop_t;
    private RadioGroup discount_t;
    private RadioButton no1, no2, no3, no4, no5, no6, no7, no8;
    private RadioButton yes1, yes2, yes3, yes4, yes5, yes6, yes7, yes8;
    private RadioButton in5;
    private RadioButton cooperation1, cooperation2;
    private RadioButton invoice0, invoice1, invoice2, invoice3, invoice4;
    private RelativeLayout Rl_invoice_type;
    private RelativeLayout select7;
    private RelativeLayout select9;

    /**
     * Last period value accepted by the add button; a new value must be strictly greater. It
     * starts at 0 and is not derived from the time_rank loaded into charge_text, so the first add
     * after loading is only compared against 0.
     */
    private int charge_text_count = 0;
    /**
     * Community id from the launching Intent, sent unchanged as community_id.
     */
    private String id;

    /**
     * Current settings passed in by the caller; initView reads it throughout, so the Intent must
     * carry a "listC" extra.
     */
    private CommunityInforEntity listC;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_community_info);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        listC = (CommunityInforEntity) intent.getSerializableExtra("listC");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("修改社区参数");
        charge_text = (TextView) findViewById(R.id.charge_text);
        update = (TextView) findViewById(R.id.update);
        add = (TextView) findViewById(R.id.add);
        clear = (TextView) findViewById(R.id.clear);
        add_charge_text = (EditText) findViewById(R.id.add_charge_text);
        price = (EditText) findViewById(R.id.price);
        number = (EditText) findViewById(R.id.number);
        name = (EditText) findViewById(R.id.name);
        priceD = (LimitDecimalEditText) findViewById(R.id.priceD);
        vip = (RadioGroup) findViewById(R.id.vip);
        monthCard = (RadioGroup) findViewById(R.id.monthCard);
        msg_t = (RadioGroup) findViewById(R.id.msg_t);
        off_t = (RadioGroup) findViewById(R.id.off_t);
        meter_t = (RadioGroup) findViewById(R.id.meter_t);
        ammeter_t = (RadioGroup) findViewById(R.id.ammeter_t);
        cooperation_type = (RadioGroup) findViewById(R.id.cooperation_type);
        stop_t = (RadioGroup) findViewById(R.id.stop_t);
        discount_t = (RadioGroup) findViewById(R.id.discount_t);
        invoice_type = (RadioGroup) findViewById(R.id.invoice_type);
        no1 = (RadioButton) findViewById(R.id.no1);
        no2 = (RadioButton) findViewById(R.id.no2);
        no3 = (RadioButton) findViewById(R.id.no3);
        no4 = (RadioButton) findViewById(R.id.no4);
        no5 = (RadioButton) findViewById(R.id.no5);
        no6 = (RadioButton) findViewById(R.id.no6);
        no7 = (RadioButton) findViewById(R.id.no7);
        no8 = (RadioButton) findViewById(R.id.no8);
        yes1 = (RadioButton) findViewById(R.id.yes1);
        yes2 = (RadioButton) findViewById(R.id.yes2);
        yes3 = (RadioButton) findViewById(R.id.yes3);
        yes4 = (RadioButton) findViewById(R.id.yes4);
        yes5 = (RadioButton) findViewById(R.id.yes5);
        yes6 = (RadioButton) findViewById(R.id.yes6);
        yes7 = (RadioButton) findViewById(R.id.yes7);
        yes8 = (RadioButton) findViewById(R.id.yes8);
        in5 = (RadioButton) findViewById(R.id.in5);
        cooperation1 = (RadioButton) findViewById(R.id.cooperation1);
        cooperation2 = (RadioButton) findViewById(R.id.cooperation2);
        invoice0 = (RadioButton) findViewById(R.id.invoice0);
        invoice1 = (RadioButton) findViewById(R.id.invoice1);
        invoice2 = (RadioButton) findViewById(R.id.invoice2);
        invoice3 = (RadioButton) findViewById(R.id.invoice3);
        invoice4 = (RadioButton) findViewById(R.id.invoice4);
        azsl = (TextView) findViewById(R.id.azsl);
        jzts = (EditText) findViewById(R.id.jzts);
        select7 = (RelativeLayout) findViewById(R.id.select7);
        select9 = (RelativeLayout) findViewById(R.id.select9);
        Rl_invoice_type = (RelativeLayout) findViewById(R.id.Rl_invoice_type);
        // Invoice codes "0" to "4" each check their own button; any other value leaves the group
        // with nothing checked, which later means no "invoice" key is sent.
        if ("0".equals(listC.getInvoice())) {
            invoice0.setChecked(true);
        }
        if ("1".equals(listC.getInvoice())) {
            invoice1.setChecked(true);
        }
        if ("2".equals(listC.getInvoice())) {
            invoice2.setChecked(true);
        }
        if ("3".equals(listC.getInvoice())) {
            invoice3.setChecked(true);
        }
        if ("4".equals(listC.getInvoice())) {
            invoice4.setChecked(true);
        }
        // is_show_invoice has three handled codes: "1" hides the invoice row, "2" shows it but
        // disables every button so the loaded choice is visible yet fixed, and "3" shows it
        // editable. Other values keep the layout's own visibility.
        if ("1".equals(listC.getIs_show_invoice())) {
            Rl_invoice_type.setVisibility(View.GONE);
        } else if ("2".equals(listC.getIs_show_invoice())) {
            Rl_invoice_type.setVisibility(View.VISIBLE);
            for (int i = 0; i < invoice_type.getChildCount(); i++) {
                invoice_type.getChildAt(i).setEnabled(false);
            }
        } else if ("3".equals(listC.getIs_show_invoice())) {
            Rl_invoice_type.setVisibility(View.VISIBLE);
        }
        // Each yes/no group follows one rule: "0" checks the "no" button and any other value
        // checks "yes". sendSearchRequest maps them back to "0" and "1", so a stored value such as
        // "5" would be saved as "1".
        if ("0".equals(listC.getDispaly_member_info())) {
            no1.setChecked(true);
        } else {
            yes1.setChecked(true);
        }
        if ("0".equals(listC.getDisplay_month_card_info())) {
            no2.setChecked(true);
        } else {
            yes2.setChecked(true);
        }
        if ("0".equals(listC.getPlug_remind())) {
            no3.setChecked(true);
        } else {
            yes3.setChecked(true);
        }
        if ("0".equals(listC.getPower_remind())) {
            no4.setChecked(true);
        } else {
            yes4.setChecked(true);
        }
        // have_ammeter has three states: "0" checks in5 and "1" checks no5, both with select7
        // hidden; anything else checks yes5 and shows select7. Only then is ammeter_type used,
        // with "1" checking no7 and any other value checking yes7.
        if ("0".equals(listC.getHave_ammeter())) {
            in5.setChecked(true);
            select7.setVisibility(View.GONE);
        } else if ("1".equals(listC.getHave_ammeter())) {
            no5.setChecked(true);
            select7.setVisibility(View.GONE);
        } else {
            yes5.setChecked(true);
            select7.setVisibility(View.VISIBLE);
            if ("1".equals(listC.getAmmeter_type())) {
                no7.setChecked(true);
            } else {
                yes7.setChecked(true);
            }
        }
        // Registered after the initial checks above, so loading the saved state does not fire it
        // and a loaded yes7 is not reset. When the user later picks yes5, select7 appears with no7
        // as the default; in5 and no5 hide it.
        meter_t.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.in5:
                        select7.setVisibility(View.GONE);
                        break;
                    case R.id.no5:
                        select7.setVisibility(View.GONE);
                        break;
                    case R.id.yes5:
                        select7.setVisibility(View.VISIBLE);
                        no7.setChecked(true);
                        break;
                }
            }
        });
        if ("0".equals(listC.getFull_stop())) {
            no6.setChecked(true);
        } else {
            yes6.setChecked(true);
        }
        if ("0".equals(listC.getIs_divide())) {
            cooperation1.setChecked(true);
        } else {
            cooperation2.setChecked(true);
        }
        // An empty sign_equipt_num shows as "0" in azsl, while the number field below receives the
        // raw value.
        if ("".equals(listC.getSign_equipt_num())) {
            azsl.setText("0");
        } else {
            azsl.setText(listC.getSign_equipt_num());
        }
        if ("0".equals(listC.getIs_discount())) {
            no8.setChecked(true);
        } else {
            yes8.setChecked(true);
        }
        // When is_show_add is "1", select9 is hidden and jzts is not filled; an empty jzts is sent
        // as add_num "0".
        if ("1".equals(listC.getIs_show_add())) {
            select9.setVisibility(View.GONE);
        } else {
            select9.setVisibility(View.VISIBLE);
            jzts.setText(listC.getAdd_num());
        }
        // Appends the trailing dot the add button also writes after each entry, so a stored
        // "2.4.8" shows as "2.4.8." and sendSearchRequest can strip one final character.
        charge_text.setText(listC.getTime_rank() + ".");
        name.setText(listC.getCommunity_name());
        DecimalFormat df = new DecimalFormat("#,###.##");
        df.setGroupingUsed(false);
        // min_money arrives a hundred times the shown amount; "#,###.##" keeps up to two decimals
        // and grouping is turned off, so "150" shows as "1.5" and "123456" as "1234.56".
        Double MoneyA = Double.parseDouble(listC.getMin_money());
        price.setText(df.format(MoneyA / 100));
        // Electric price also arrives a hundred times the shown value but keeps up to four
        // decimals: "5678" shows as "56.78" and "1" as "0.01".
        DecimalFormat df2 = new DecimalFormat("#,###.####");
        Double MoneyB = Double.parseDouble(listC.getElectric_price());
        priceD.setText(df2.format(MoneyB / 100));
        number.setText(listC.getSign_equipt_num());
        // Resets both the shown period list and charge_text_count, so a fresh ascending list can
        // start from any value from 1 up.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                charge_text.setText("");
                add_charge_text.setText("");
                charge_text_count = 0;
            }
        });
        // Accepts a period only if it is at most 12 and greater than the last accepted one. For
        // example, after "4" has been added, entering 4 or 13 is rejected and entering 6 turns
        // "4." into "4.6.". An empty box gives a different toast.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"".equals(add_charge_text.getText().toString().trim())) {
                    int rank = Integer.parseInt(add_charge_text.getText().toString().trim());
                    if (rank <= 12 && charge_text_count < rank) {
                        charge_text.setText(charge_text.getText().toString().trim() + add_charge_text.getText().toString().trim() + ".");
                        charge_text_count = Integer.parseInt(add_charge_text.getText().toString().trim());
                        add_charge_text.setText("");

                    } else
                        showToast("请先输入正确充电时段");
                } else
                    showToast("请先输入充电时段再点击添加");
            }
        });
        // The checks run in order and stop at the first empty field: periods, minimum amount,
        // name, then electric price. Only when all four have text does the confirmation dialog
        // appear, and only its positive button starts the request.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(charge_text.getText().toString())) {
                    Toast.makeText(ReplaceCommunityInfoActivity.this, "请输入自定义充电时段！", Toast.LENGTH_SHORT).show();
                } else if ("".equals(price.getText().toString())) {
                    Toast.makeText(ReplaceCommunityInfoActivity.this, "请输入起充金额！", Toast.LENGTH_SHORT).show();
                } else if ("".equals(name.getText().toString())) {
                    Toast.makeText(ReplaceCommunityInfoActivity.this, "请输入社区名称！", Toast.LENGTH_SHORT).show();
                } else if ("".equals(priceD.getText().toString())) {
                    Toast.makeText(ReplaceCommunityInfoActivity.this, "请输入电费单价！", Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ReplaceCommunityInfoActivity.this);
                    dialog.setIcon(R.mipmap.logo);
                    dialog.setTitle("修改社区参数");
                    dialog.setMessage("是否去修改社区参数！");
                    dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sendSearchRequest();
                        }
                    });
                    dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Builds the request from the current form state and posts it, using the same field codes
     * initView reads from the entity.
     */
    private void sendSearchRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps keys sorted, so any iteration over changeData sees them in
        // alphabetical order.
        Map<String, Object> changeData = new ConcurrentSkipListMap<>();
        changeData.put("secret", getStringSharePreferences("settings", "md5"));
        // Drops the final dot: "2.4.8." is sent as "2.4.8". The update handler has already ensured
        // charge_text is not empty.
        changeData.put("time_rank", charge_text.getText().toString().trim().substring(0, charge_text.getText().toString().trim().length() - 1));
        // Converts the shown amount back to the stored scale through BigDecimal, then concatenates
        // its double value: "1.5" becomes 150.0 and is sent as "150.0".
        changeData.put("min_money", "" + new BigDecimal(price.getText().toString().trim()).multiply(new BigDecimal("100")).doubleValue());
        changeData.put("sign_equipt_num", number.getText().toString().trim());
        changeData.put("community_id", id);
        changeData.put("community_name", name.getText().toString().trim());
        // Same conversion for the electric price: "0.5678" gives 56.7800, whose double is sent as
        // "56.78".
        changeData.put("electric_price", "" + new BigDecimal(priceD.getText().toString().trim()).multiply(new BigDecimal("100")).doubleValue());
        // Each yes/no group sends "0" when its "no" button is checked and "1" otherwise, including
        // when nothing in the group is checked.
        if (vip.getCheckedRadioButtonId() == no1.getId()) {
            changeData.put("dispaly_member_info", "0");
        } else {
            changeData.put("dispaly_member_info", "1");
        }
        if (monthCard.getCheckedRadioButtonId() == no2.getId()) {
            changeData.put("display_month_card_info", "0");
        } else {
            changeData.put("display_month_card_info", "1");
        }
        if (msg_t.getCheckedRadioButtonId() == no3.getId()) {
            changeData.put("plug_remind", "0");
        } else {
            changeData.put("plug_remind", "1");
        }
        if (off_t.getCheckedRadioButtonId() == no4.getId()) {
            changeData.put("power_remind", "0");
        } else {
            changeData.put("power_remind", "1");
        }
        // Mirrors the three have_ammeter states from initView. in5 sends 0 and no5 sends 1, both
        // with ammeter_type 0; otherwise have_ammeter is 2 and ammeter_type is "1" for no7 and "2"
        // for anything else.
        if (meter_t.getCheckedRadioButtonId() == in5.getId()) {
            changeData.put("have_ammeter", "0");
            changeData.put("ammeter_type", "0");
        } else if (meter_t.getCheckedRadioButtonId() == no5.getId()) {
            changeData.put("have_ammeter", "1");
            changeData.put("ammeter_type", "0");
        } else {
            changeData.put("have_ammeter", "2");
            if (ammeter_t.getCheckedRadioButtonId() == no7.getId()) {
                changeData.put("ammeter_type", "1");
            } else {
                changeData.put("ammeter_type", "2");
            }
        }
        if (cooperation_type.getCheckedRadioButtonId() == cooperation1.getId()) {
            changeData.put("is_divide", "0");
        } else {
            changeData.put("is_divide", "1");
        }
        if (stop_t.getCheckedRadioButtonId() == no6.getId()) {
            changeData.put("full_stop", "0");
        } else {
            changeData.put("full_stop", "1");
        }
        if (discount_t.getCheckedRadioButtonId() == no8.getId()) {
            changeData.put("is_discount", "0");
        } else {
            changeData.put("is_discount", "1");
        }
        // An empty jzts, as left when select9 is hidden, is sent as add_num "0".
        if ("".equals(jzts.getText().toString().trim())) {
            changeData.put("add_num", "0");
        } else {
            changeData.put("add_num", jzts.getText().toString().trim());
        }
        // Sends the code of the checked invoice button; if none is checked, the map has no
        // "invoice" key at all.
        if (invoice_type.getCheckedRadioButtonId() == invoice0.getId()) {
            changeData.put("invoice", "0");
        } else if (invoice_type.getCheckedRadioButtonId() == invoice1.getId()) {
            changeData.put("invoice", "1");
        } else if (invoice_type.getCheckedRadioButtonId() == invoice2.getId()) {
            changeData.put("invoice", "2");
        } else if (invoice_type.getCheckedRadioButtonId() == invoice3.getId()) {
            changeData.put("invoice", "3");
        } else if (invoice_type.getCheckedRadioButtonId() == invoice4.getId()) {
            changeData.put("invoice", "4");
        }
        // Constants.getCommunityConfig returns either the request URL or the string "false". In
        // the "false" case the loading dialog shown above must be closed before returning, since
        // no callback will close it.
        if ("false".equals(Constants.getCommunityConfig())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String modifyCommunityConfig = Constants.getCommunityConfig();
        NetUtils.getInstance().postDataAsynToNet(modifyCommunityConfig, changeData, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The response body can be read only once, so it is kept in data for both logging
                // and parsing.
                String data = response.body().string();
                Log.i("code30", data + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    String ret = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    // "205" closes this screen and shows the server's msg, "203" calls Logout for
                    // this activity, and any other code only shows msg and leaves the form open
                    // for another try.
                    if ("205".equals(ret)) {
                        ReplaceCommunityInfoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                showToast(msg);
                            }
                        });
                    } else if ("203".equals(ret)) {
                        ReplaceCommunityInfoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ReplaceCommunityInfoActivity.this);
                            }
                        });
                    } else {
                        ReplaceCommunityInfoActivity.this.runOnUiThread(new Runnable() {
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

    /*
     * 返回
     * */
    public void finishAc(View view) {
        // Takes a View so it can serve as a click handler, and applies the finish_left animations
        // after closing.
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

}
