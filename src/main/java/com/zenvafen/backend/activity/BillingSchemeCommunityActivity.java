/*
 * Lets a user create or edit a community's charging fee scheme and posts it to a create or an
 * update endpoint. The scheme covers a general charge price, a membership option, a month card
 * option and an optional power-level price table. initView wires the widgets and listeners, fills
 * them from a serialized SettingPopEntity when the intent's flag extra is "modify", and then calls
 * sendChargeRecordRequest. That response supplies the standard power bands, the minimum unit
 * price, the power cap and which options are visible. The level table lives in the parallel lists
 * min, max and dw_num; tapping update validates the form and calls sendCreatCommunityRequest,
 * which sends amounts multiplied by 100 and the table as JSON.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.PowerEntity;
import com.zenvafen.backend.entity.SettingPopEntity;
import com.zenvafen.backend.ui.LimitDecimalEditText;
import com.zenvafen.backend.ui.LimitDecimalEditText1;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the views registered with this in initView: update, reSet, add_dw
 * and reSet_dw. fa1 and byus get their own anonymous listeners, so clicks on them never reach
 * onClick below.
 */
public class BillingSchemeCommunityActivity extends BaseActivity implements View.OnClickListener {
    private RadioButton power1;
    private RadioButton power2;
    private RadioButton month1;
    private RadioButton month2;
    private RadioButton month3;
    private RadioButton consumption1;
    private RadioButton consumption2;
    private RadioButton consumption3;
    private RadioGroup month_type;
    private RadioGroup consumption_type;
    private RadioGroup power;
    private EditText dw2;
    private TextView add_dw;
    private TextView reSet_dw;
    private TextView reSet;
    private TextView dw1;
    private TextView fa1;
    private String type = "2";
    /**
     * Community id taken from the intent's id extra. It is sent as community_id when fetching the
     * power schedule and when creating a scheme, and it is passed on to the month card picker.
     */
    private String id;
    /**
     * Holds the intent's flag extra. The value "modify" switches the screen to editing the scheme
     * passed in the list extra. It also selects the update endpoint, type 2 in the schedule
     * request and 205 as the success code; any other value, including null, means create.
     */
    private String f;
    private TextView mtitle;
    /**
     * min, max and dw_num are parallel lists with one entry per power level: lower bound in watts,
     * upper bound in watts and price, all as text. Every reset or re-derivation assigns three new
     * lists together, so index i in each list always describes the same level.
     */
    private List min;
    private List max;
    private List dw_num;
    /**
     * Number of levels the user added in custom mode. add and ReAdd refuse another level once it
     * reaches 10. Deriving the table from the standard bands leaves it at 0, because fa1's handler
     * resets it and the loops never raise it.
     */
    private int dw_count = 0;
    private TextView byus;
    private LinearLayout text_programme;
    private LinearLayout add_text;
    private TextView dw;
    private LimitDecimalEditText1 price_charge;
    private LimitDecimalEditText price;
    private String inner;
    private TextView num;
    private EditText dw_price;
    private RelativeLayout programme;
    private RelativeLayout power_detail;
    private RelativeLayout custom_programme;
    private AlertDialog dialog;
    private TextView tv_fangan_details;
    /**
     * Power pricing mode. 4 means the custom table built with add, and 1 means the table derived
     * from the electricity unit price and listP. It decides which branch runs in the power1
     * listener, in update's validation and in sendCreatCommunityRequest. It starts at 4.
     */
    private int flag = 4;
    private RelativeLayout calR;
    private RelativeLayout vipR;
    /**
     * Month card id and its description. They are public static, so they outlive this instance and
     * code outside the class can read and write them. initView clears Cid, finishAc clears both,
     * month3 clears both, and onResume shows or hides the card text depending on whether Cid is
     * empty.
     */
    public static String Cid = "";
    public static String descript = "";
    private TextView text_month;
    private TextView isSelect;
    private TextView update;
    /**
     * Filled from the power schedule response. is_stander picks the power mode the screen opens
     * in, and stander_model picks the layout and where the power cap comes from.
     * low_electric_price and electric_price are scaled by 100, and the price field shows them
     * divided by 100.
     */
    private String is_stander = "";
    private String low_electric_price = "";
    private String electric_price = "";
    private String stander_model = "";
    /**
     * Standard power bands from the schedule response, in response order. Each band's power is the
     * upper bound of a level, and its price divides the unit price to give that level's price. The
     * list stays empty until the response arrives, so deriving a table before then yields no
     * levels.
     */
    private List<PowerEntity> listP = new ArrayList<>();
    private TextView details;
    private RelativeLayout rl;
    private RelativeLayout rl_price;
    private TextView member_money;
    private TextView member_charge_money;
    /**
     * max_power is sent as max_pow when the stored scheme is resent or power billing is off.
     * max_powerT caps the upper bound of user-added levels. The cap starts at 1000, and the
     * schedule response sets both fields to the same value.
     */
    private Double max_power;
    private LinearLayout ll_consumption_type1, ll_consumption_type2;
    private TextView member_money_new;
    private String display_vip = "";
    private String display_cal = "";
    private Double max_powerT;
    private ScrollView scrollView;
    private String porproty_task_id;
    private String install_task_id;
    /**
     * Assigned only when f is "modify". The code that shows power_detail, reads the stored scheme
     * and adds fee_id all sits inside modify branches or after a modify check.
     */
    private SettingPopEntity settingPopEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_scheme_community);
        initView();
    }

    private void initView() {
        // Clears the shared card id so a card chosen on an earlier visit does not carry over.
        // descript is left as it is here and is cleared only by finishAc or by choosing month3.
        Cid = "";
        mtitle = (TextView) findViewById(R.id.title);
        mtitle.setText("设置资费方案");

        rl = (RelativeLayout) findViewById(R.id.rl);
        rl_price = (RelativeLayout) findViewById(R.id.rl2);
        vipR = (RelativeLayout) findViewById(R.id.vipR);
        calR = (RelativeLayout) findViewById(R.id.calR);

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        f = intent.getStringExtra("flag");
        // Default cap for user-added levels until the schedule response replaces it with
        // power_default or with the top band's power.
        max_powerT = Double.valueOf(1000);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        isSelect = (TextView) findViewById(R.id.isSelect);
        num = (TextView) findViewById(R.id.num);
        // The num extra is only appended to the heading text and is not used anywhere else.
        num.setText("资费方案" + intent.getStringExtra("num"));
        price = (LimitDecimalEditText) findViewById(R.id.price);
        price_charge = (LimitDecimalEditText1) findViewById(R.id.price_charge);

        fa1 = (TextView) findViewById(R.id.fa1);
        text_month = (TextView) findViewById(R.id.text_month);

        power1 = (RadioButton) findViewById(R.id.power1);
        power2 = (RadioButton) findViewById(R.id.power2);

        month1 = (RadioButton) findViewById(R.id.month1);
        month2 = (RadioButton) findViewById(R.id.month2);
        month3 = (RadioButton) findViewById(R.id.month3);

        consumption1 = (RadioButton) findViewById(R.id.consumption1);
        consumption2 = (RadioButton) findViewById(R.id.consumption2);
        consumption3 = (RadioButton) findViewById(R.id.consumption3);

        update = (TextView) findViewById(R.id.update);
        // update validates the form and submits it. Its visibility is set further down from the
        // create or update permission.
        update.setOnClickListener(this);
        month_type = (RadioGroup) findViewById(R.id.month_type);
        InputMethodManager imm = (InputMethodManager) getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        member_money_new = (TextView) findViewById(R.id.member_money_new);
        member_charge_money = (TextView) findViewById(R.id.member_charge_money);
        member_money = (TextView) findViewById(R.id.member_money);
        ll_consumption_type1 = (LinearLayout) findViewById(R.id.ll_consumption_type1);
        ll_consumption_type2 = (LinearLayout) findViewById(R.id.ll_consumption_type2);
        consumption_type = (RadioGroup) findViewById(R.id.consumption_type);
        // Shows the input block that belongs to the chosen membership option. On submit,
        // consumption1 reads member_money and member_charge_money, consumption2 reads
        // member_money_new, and consumption3 reads neither. This listener is attached before the
        // modify pre-fill, so the setChecked calls there also run it.
        consumption_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.consumption1:
                        ll_consumption_type1.setVisibility(View.VISIBLE);
                        ll_consumption_type2.setVisibility(View.GONE);
                        break;
                    case R.id.consumption2:
                        ll_consumption_type1.setVisibility(View.GONE);
                        ll_consumption_type2.setVisibility(View.VISIBLE);
                        break;
                    case R.id.consumption3:
                        ll_consumption_type1.setVisibility(View.GONE);
                        ll_consumption_type2.setVisibility(View.GONE);
                        break;
                }
            }
        });
        power = (RadioGroup) findViewById(R.id.power);
        programme = (RelativeLayout) findViewById(R.id.programme);
        power_detail = (RelativeLayout) findViewById(R.id.power_detail);
        details = (TextView) findViewById(R.id.details);
        reSet = (TextView) findViewById(R.id.reSet);
        reSet.setOnClickListener(this);
        byus = (TextView) findViewById(R.id.byus);
        text_programme = (LinearLayout) findViewById(R.id.text_programme);
        tv_fangan_details = (TextView) findViewById(R.id.tv_fangan_details);

        custom_programme = (RelativeLayout) findViewById(R.id.custom_programme);
        add_text = (LinearLayout) findViewById(R.id.add_text);
        dw = (TextView) findViewById(R.id.info_dw);
        add_dw = (TextView) findViewById(R.id.add_dw);
        add_dw.setOnClickListener(this);
        reSet_dw = (TextView) findViewById(R.id.reSet_dw);
        reSet_dw.setOnClickListener(this);
        // dw1 holds the lower bound of the next custom level. It starts at 0, and after each
        // successful add it becomes the previous upper bound plus 1, so consecutive levels never
        // overlap.
        dw1 = (TextView) findViewById(R.id.dw_edit1);
        dw1.setText("0");
        dw2 = (EditText) findViewById(R.id.dw_edit2);
        dw_price = (EditText) findViewById(R.id.dw_price);
        // Trims the level price to two decimal places while the user types. dw_price is what add
        // and ReAdd parse and compare against the previous level's price.
        dw_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // keep at most two decimal places
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                // No dot (index -1) or a leading dot (index 0) leaves the text alone, so ".123" is
                // not trimmed.
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    // Deletes the third decimal digit. A change made inside afterTextChanged
                    // triggers the watcher again, so a longer tail is cut one digit per call. For
                    // example, a pasted "1.23456" becomes "1.2356", then "1.236", then "1.23".
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });


        // Each Constants getter returns either an endpoint URL or the text "false", and "false" is
        // treated as no permission. In modify mode this result is replaced by the update
        // permission check below.
        if ("false".equals(Constants.getCreateFeeManage())) {
            update.setVisibility(View.GONE);
        } else {
            update.setVisibility(View.VISIBLE);
        }
        // Fills the form from the existing scheme, which is passed as a Serializable under the
        // list extra.
        if ("modify".equals(f)) {
            settingPopEntity = (SettingPopEntity) intent.getSerializableExtra("list");
            try {
                // power_detail arrives as JSON array text and is rewritten as one element per
                // line, each followed by a newline. The result is stored back into the entity so
                // that later assignments to details show plain lines. A two-element array gives
                // "first\nsecond\n". If parsing fails, the original text stays.
                JSONArray jsonArray = new JSONArray(settingPopEntity.getPower_detail());
                inner = "";

                for (int i = 0; i < jsonArray.length(); i++) {
                    inner = inner + (jsonArray.get(i)).toString() + "\n";
                }
                settingPopEntity.setPower_detail(inner);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // "#.##" drops trailing zeros, so a stored 4000 shows as "40" and 4050 as "40.5".
            DecimalFormat df = new DecimalFormat("#.##");
            // fee_scheme 1 checks consumption3, 2 checks consumption1, and any other value checks
            // consumption2. Submit maps them back to charging_mode 1, 2 and 3 the same way, so an
            // unchanged form resends the same mode.
            if ("1".equals(settingPopEntity.getFee_scheme())) {
                consumption3.setChecked(true);
            } else if ("2".equals(settingPopEntity.getFee_scheme())) {
                consumption1.setChecked(true);

                ll_consumption_type1.setVisibility(View.VISIBLE);
                // member_money is scaled by 100: "4000" shows as 40.
                Double d = Double.parseDouble(settingPopEntity.getMember_money());
                member_money.setText(df.format(d / 100));//加入会员费用

                // Dividing a decimal by 100 always terminates, so divide without a scale cannot
                // throw here. For example, "150" yields 1.5, which shows as "1.5".
                BigDecimal b21 = new BigDecimal(settingPopEntity.getMember_price());
                BigDecimal b22 = new BigDecimal("100");
                member_charge_money.setText(b21.divide(b22).doubleValue() + "");//会员充电费用

            } else {
                consumption2.setChecked(true);
                ll_consumption_type2.setVisibility(View.VISIBLE);
                Double d = Double.parseDouble(settingPopEntity.getMember_money());
                member_money_new.setText(df.format(d / 100));//加入会员费用
            }

            // The general price uses the same scaling: "120" shows as 1.2, and submit multiplies
            // it back to "120.0".
            BigDecimal b11 = new BigDecimal(settingPopEntity.getGeneral_price());
            BigDecimal b12 = new BigDecimal("100");
            price_charge.setText(b11.divide(b12).doubleValue() + "");

            // month_card_scheme 0 means no card (month3), 1 checks month1, and any other value
            // checks month2. These calls run before the month_type listener is attached, so they
            // do not open the card picker. For a card, the stored id goes into Cid so submit sends
            // it back unchanged.
            if ("0".equals(settingPopEntity.getMonth_card_scheme())) {
                month3.setChecked(true);
                text_month.setVisibility(View.GONE);
            } else if ("1".equals(settingPopEntity.getMonth_card_scheme())) {
                month1.setChecked(true);
                isSelect.setVisibility(View.VISIBLE);
                Cid = settingPopEntity.getMonth_card_id();
                // Shows whatever descript currently holds, since initView does not set it from the
                // entity.
                text_month.setText(descript);
                text_month.setVisibility(View.VISIBLE);

            } else {
                month2.setChecked(true);
                isSelect.setVisibility(View.VISIBLE);
                Cid = settingPopEntity.getMonth_card_id();
                text_month.setText(descript);
                text_month.setVisibility(View.VISIBLE);

            }


            // In modify mode the update button depends on the update permission instead of the
            // create permission.
            if ("false".equals(Constants.getUpdateFee())) {
                update.setVisibility(View.GONE);
            } else {
                update.setVisibility(View.VISIBLE);
            }
        }
        //功率收费
        power.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reacts to power billing being turned on (power1) or off (power2). A setChecked
                // call on the other button from inside this listener re-enters it for that button,
                // so the revert branches also run the other case.
                switch (checkedId) {
                    case R.id.power1:
                        // In custom mode, turning billing on only shows an empty custom table: the
                        // three lists are replaced, the derived text is cleared, and byus is
                        // highlighted.
                        if (4 == flag) {
                            flag = 4;
                            rl_price.setVisibility(View.GONE);
                            max = new ArrayList();
                            min = new ArrayList();
                            dw_num = new ArrayList();
                            tv_fangan_details.setText("");

                            custom_programme.setVisibility(View.VISIBLE);
                            tv_fangan_details.setVisibility(View.GONE);
                            programme.setVisibility(View.VISIBLE);

                            byus.setBackgroundResource(R.drawable.btn_green_new);
                            fa1.setBackgroundResource(R.drawable.ad_bt_bj_off);
                            byus.setTextColor(Color.rgb(255, 255, 255));
                            fa1.setTextColor(Color.rgb(13, 162, 151));
                        } else {
                            // Unit-price mode needs a price to derive the table. Without one, the
                            // choice reverts to power2, which re-enters this listener and clears
                            // the level input unless the stored detail is on screen.
                            if ("".equals(price.getText().toString().trim())) {
                                Toast.makeText(BillingSchemeCommunityActivity.this, "请输入电费单价！", Toast.LENGTH_SHORT).show();
                                programme.setVisibility(View.GONE);
                                power2.setChecked(true);
                            } else {
                                rl_price.setVisibility(View.VISIBLE);
                                flag = 1;
                                fa1.setBackgroundResource(R.drawable.btn_green_new);
                                byus.setBackgroundResource(R.drawable.ad_bt_bj_off);

                                fa1.setTextColor(Color.rgb(255, 255, 255));
                                byus.setTextColor(Color.rgb(13, 162, 151));

                                custom_programme.setVisibility(View.GONE);
                                tv_fangan_details.setVisibility(View.VISIBLE);

                                // Each standard band becomes one level. Its lower bound is 0 for
                                // the first band and the previous band's power plus 1 after that;
                                // its upper bound is the band's power; its price is the unit price
                                // divided by the band's price. Example: unit price 1.2 with bands
                                // (200, 2) and (500, 1) gives min [0, 201], max [200, 500] and
                                // dw_num ["0.6", "1.2"].
                                Double stander_price = Double.parseDouble(price.getText().toString().trim());
                                DecimalFormat df1 = new DecimalFormat("#,###.##");
                                max = new ArrayList();
                                min = new ArrayList();
                                dw_num = new ArrayList();
                                for (int i = 0; i < listP.size(); i++) {
                                    if (i == 0) {
                                        min.add("0");
                                    } else {
                                        // Band powers must be integer text here, because
                                        // Integer.parseInt throws on anything else.
                                        Integer Po = Integer.parseInt(listP.get(i - 1).getPower());
                                        min.add((Po + 1) + "");
                                    }
                                    max.add(listP.get(i).getPower());
                                    Double price1 = Double.parseDouble(listP.get(i).getPrice());
                                    dw_num.add(df1.format(stander_price / price1) + "");
                                    // Reads back the text built so far and appends one line per
                                    // band. The first band replaces the text instead. The shown
                                    // range uses the previous band's power itself, so the example
                                    // above displays 0-200W and 200-500W, while min holds 201.
                                    String details1 = tv_fangan_details.getText().toString().trim();
                                    if (i == 0) {
                                        tv_fangan_details.setText(0 + "-" + listP.get(i).getPower() + "W    价格：" + df1.format(stander_price / price1) + "元");
                                    } else {
                                        tv_fangan_details.setText(details1 + "\n" + listP.get(i - 1).getPower() + "-" + listP.get(i).getPower() + "W    价格：" + df1.format(stander_price / price1) + "元");
                                    }
                                }
                                programme.setVisibility(View.VISIBLE);

                            }

                        }
                        break;
                    case R.id.power2:
                        rl_price.setVisibility(View.GONE);
                        // While power_detail is visible, the stored scheme is on screen and
                        // billing cannot be switched off. The choice is forced back to power1,
                        // which re-enters this listener. reSet hides power_detail, after which
                        // power2 is accepted.
                        if (power_detail.getVisibility() == View.VISIBLE) {
                            showToast("关闭前请先重置功率收费！");
                            power1.setChecked(true);
                            programme.setVisibility(View.GONE);
                        } else {
                            // Turning billing off clears the level inputs, the count, the three
                            // lists and the added rows, so nothing from the table is left if
                            // billing is turned on again.
                            dw1.setText("0");
                            dw2.setText("");
                            dw.setText("");
                            dw_price.setText("");
                            dw_count = 0;
                            min = new ArrayList();
                            max = new ArrayList();
                            dw_num = new ArrayList();
                            add_text.removeAllViews();
                            programme.setVisibility(View.GONE);
                        }

                        break;
                }
            }
        });

        //输入框价格改变
        price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While the derived table is on screen in unit-price mode, every edit of the price
                // re-derives it through fa1's click handler, so the table always matches the
                // current price. That handler treats an empty price as 0, which makes every
                // level's price 0.
                if (programme.getVisibility() == View.VISIBLE) {
                    if (flag == 1) {
                        fa1.performClick();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //功率收费电费单价
        fa1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to unit-price mode. It discards custom levels and rows, sets flag to 1,
                // highlights fa1 and rebuilds min, max and dw_num from listP and the price field,
                // using the derivation traced in the power listener. Unlike that listener, it does
                // not require a price.
                dw1.setText("0");
                dw2.setText("");
                dw.setText("");
                dw_price.setText("");
                dw_count = 0;
                add_text.removeAllViews();
                rl_price.setVisibility(View.VISIBLE);

                flag = 1;
                fa1.setBackgroundResource(R.drawable.btn_green_new);
                byus.setBackgroundResource(R.drawable.ad_bt_bj_off);
                fa1.setTextColor(Color.rgb(255, 255, 255));
                byus.setTextColor(Color.rgb(13, 162, 151));

                custom_programme.setVisibility(View.GONE);
                tv_fangan_details.setVisibility(View.VISIBLE);
                Double stander_price;
                if ("".equals(price.getText().toString().trim())) {
                    stander_price = 0.0;
                } else {
                    stander_price = Double.parseDouble(price.getText().toString().trim());
                }

                DecimalFormat df = new DecimalFormat("#,###.##");
                max = new ArrayList();
                min = new ArrayList();
                dw_num = new ArrayList();
                for (int i = 0; i < listP.size(); i++) {
                    if (i == 0) {
                        min.add("0");
                    } else {
                        Integer Po = Integer.parseInt(listP.get(i - 1).getPower());
                        min.add((Po + 1) + "");
                    }
                    max.add(listP.get(i).getPower());
                    Double price1 = Double.parseDouble(listP.get(i).getPrice());
                    dw_num.add(df.format(stander_price / price1) + "");
                    String details1 = tv_fangan_details.getText().toString().trim();
                    if (i == 0) {
                        tv_fangan_details.setText(0 + "-" + listP.get(i).getPower() + "W    价格：" + df.format(stander_price / price1) + "元");
                    } else {
                        tv_fangan_details.setText(details1 + "\n" + listP.get(i - 1).getPower() + "-" + listP.get(i).getPower() + "W    价格：" + df.format(stander_price / price1) + "元");
                    }
                }
            }
        });
        //功率收费自定义
        byus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to custom mode. It clears the level input and rows, sets flag to 4,
                // empties the three lists and the derived text, and shows the custom entry area so
                // that add builds levels from the lower bound 0.
                dw1.setText("0");
                dw2.setText("");
                dw.setText("");
                dw_price.setText("");
                dw_count = 0;
                add_text.removeAllViews();

                flag = 4;
                rl_price.setVisibility(View.GONE);
                max = new ArrayList();
                min = new ArrayList();
                dw_num = new ArrayList();
                fa1.setBackgroundResource(R.drawable.ad_bt_bj_off);
                byus.setBackgroundResource(R.drawable.btn_green_new);

                byus.setTextColor(Color.rgb(255, 255, 255));
                fa1.setTextColor(Color.rgb(13, 162, 151));

                custom_programme.setVisibility(View.VISIBLE);
                tv_fangan_details.setVisibility(View.GONE);
                tv_fangan_details.setText("");
            }
        });

        month_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // month1 and month2 open MineListActivity with flag 10, from erp and the community
                // id. After returning, onResume shows the card held in Cid and descript. month3
                // drops any chosen card and hides its text.
                switch (checkedId) {
                    case R.id.month1:
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("flag", "10");
                        bundle1.putString("from", "erp");
                        bundle1.putString("id", id);
                        openActivity(MineListActivity.class, bundle1);

                        break;
                    case R.id.month2:
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("flag", "10");
                        bundle2.putString("from", "erp");
                        bundle2.putString("id", id);
                        openActivity(MineListActivity.class, bundle2);

                        break;
                    case R.id.month3:
                        isSelect.setVisibility(View.GONE);
                        Cid = "";
                        descript = "";
                        text_month.setText(descript);
                        text_month.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // Fetches the power schedule, which supplies listP, the price limits, the power cap and
        // which options appear. The form is adjusted only when the response arrives, so until then
        // listP is empty and low_electric_price is "".
        sendChargeRecordRequest();
    }

    @Override
    protected void onResume() {
        // Runs after initView on first start and again after returning from the card picker. An
        // empty Cid checks month3, which fires its listener and clears descript and the card text.
        // Otherwise the card's description is shown together with isSelect.
        if ("".equals(Cid)) {
            text_month.setVisibility(View.GONE);
            isSelect.setVisibility(View.GONE);
            month3.setChecked(true);
        } else {
            text_month.setText(descript);
            text_month.setVisibility(View.VISIBLE);
            isSelect.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    public void finishAc(View v) {
        // Clears the shared card state before closing, so the next opening of this screen starts
        // without a card, then plays the left-slide exit animations.
        isSelect.setVisibility(View.GONE);
        Cid = "";
        descript = "";
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    // Silently adds the pending level (if valid) before submitting
    private void ReAdd() {
        // Runs the same checks as add, in the same order, but shows nothing. A pending level that
        // fails any check is simply not added. Example: after 0-200 at 0.5, input 201-400 at 0.8
        // is appended, while 201-400 at 0.4 is dropped because it is not above 0.5. No row is
        // added to add_text.
        if (dw_count < 10) {
            if (!"".equals(dw1.getText().toString().trim())
                    && !"".equals(dw2.getText().toString().trim())
                    && !"".equals(dw_price.getText().toString().trim())) {
                // "[0-9]*" accepts digits only, so an upper bound with a decimal point or a sign
                // is rejected. Empty text was already ruled out above.
                Pattern pattern = Pattern.compile("[0-9]*");
                if (pattern.matcher(dw2.getText().toString().trim()).matches()) {
                    Double max_powerI = Double.parseDouble(dw2.getText().toString().trim());
                    // Only later levels are compared with the previous level's price. The first
                    // level has nothing to compare with, so it needs only the bound and cap
                    // checks.
                    if (dw_count != 0) {
                        if (!"".equals(dw_num.get(dw_count - 1))) {
                            Double add_price = Double.parseDouble(dw_price.getText().toString().trim());
                            Double c_mo = Double.parseDouble(String.valueOf(dw_num.get(dw_count - 1)));
                            if (!(add_price <= c_mo)) {

                                Double min_powerR = Double.parseDouble(dw1.getText().toString().trim());
                                Double max_powerR = Double.parseDouble(dw2.getText().toString().trim());
                                if (min_powerR < max_powerR) {
                                    if (max_powerI <= max_powerT) {
                                        dw_count++;
                                        min.add(dw1.getText().toString().trim());
                                        max.add(dw2.getText().toString().trim());
                                        dw_num.add(dw_price.getText().toString().trim());
                                    }
                                }
                            }
                        }
                    } else {
                        Double min_powerR = Double.parseDouble(dw1.getText().toString().trim());
                        Double max_powerR = Double.parseDouble(dw2.getText().toString().trim());
                        if (min_powerR < max_powerR) {
                            if (max_powerI <= max_powerT) {
                                dw_count++;
                                min.add(dw1.getText().toString().trim());
                                max.add(dw2.getText().toString().trim());
                                dw_num.add(dw_price.getText().toString().trim());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Validates the pending level in dw1, dw2 and dw_price; if it passes, appends it to the three
     * lists, adds a row and readies the inputs for the next level. The checks run in this order:
     * fewer than 10 levels, all three fields filled, upper bound digits only, price above the
     * previous level's price, upper bound above lower bound, and upper bound within max_powerT.
     * Each failure shows a toast.
     */
    private void add() {
        if (dw_count < 10) {
            if (!"".equals(dw1.getText().toString().trim())
                    && !"".equals(dw2.getText().toString().trim())
                    && !"".equals(dw_price.getText().toString().trim())) {
                Pattern pattern = Pattern.compile("[0-9]*");
                if (pattern.matcher(dw2.getText().toString().trim()).matches()) {
                    Double max_powerI = Double.parseDouble(dw2.getText().toString().trim());
                    if (dw_count != 0) {

                        if (!"".equals(dw_num.get(dw_count - 1))) {
                            Double DO = Double.parseDouble(dw_price.getText().toString().trim());
                            Double OO = Double.parseDouble(String.valueOf(dw_num.get(dw_count - 1)));
                            // Prices must rise strictly from level to level. With the previous
                            // level at 0.5, a price of 0.5 is rejected and 0.51 is accepted.
                            if (DO <= OO) {
                                showToast("当前金额应大于上一档位的金额");
                            } else {
                                Double min_powerR = Double.parseDouble(dw1.getText().toString().trim());
                                Double max_powerR = Double.parseDouble(dw2.getText().toString().trim());
                                // The upper bound must exceed the lower bound. After 0-200, dw1 is
                                // 201, so an upper bound of 201 is rejected and 202 is accepted.
                                if (min_powerR < max_powerR) {
                                    // With the default cap of 1000, an upper bound of 1000 passes
                                    // and 1001 is rejected. The cap comes from the schedule
                                    // response once it has arrived.
                                    if (max_powerI <= max_powerT) {
                                        dw_count++;
                                        min.add(dw1.getText().toString().trim());
                                        max.add(dw2.getText().toString().trim());
                                        dw_num.add(dw_price.getText().toString().trim());
                                        // Each accepted level gets a display row in add_text. The
                                        // rows are only display; submit reads the three lists, not
                                        // these views.
                                        TextView textb = new TextView(this);
                                        textb.setText(dw1.getText().toString().trim() + "W到" + dw2.getText().toString().trim() + "W    " + dw_price.getText().toString().trim() + "元/小时");
                                        textb.setTextSize(16);
                                        textb.setTextColor(Color.BLACK);
                                        textb.setGravity(Gravity.CENTER);
                                        textb.setBackgroundResource(R.drawable.btn_build_com_new);
                                        textb.setHeight(120);
                                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.MATCH_PARENT); //控制textView显示的位置
                                        linearParams.setMargins(0, 10, 0, 0);
                                        textb.setLayoutParams(linearParams);
                                        add_text.addView(textb);
                                        // The next level starts one watt above this one: an upper
                                        // bound of 200 sets dw1 to "201". dw shows the number of
                                        // levels added so far.
                                        int xia = Integer.parseInt(dw2.getText().toString().trim());
                                        int dw_du = (xia + 1);
                                        dw1.setText(dw_du + "");
                                        dw2.setText("");
                                        dw.setText(dw_count + "");
                                        dw_price.setText("");
                                    } else {
                                        showToast("最大功率不能超过" + max_powerT + "w");
                                    }
                                } else {
                                    showToast("结束功率应大于起始功率");
                                }
                            }
                        }
                    } else {
                        // This is the first level, so no previous price exists and only the bound
                        // and cap checks apply; dw1 is normally "0" here.
                        Double min_powerR = Double.parseDouble(dw1.getText().toString().trim());
                        Double max_powerR = Double.parseDouble(dw2.getText().toString().trim());
                        if (min_powerR < max_powerR) {
                            if (max_powerI <= max_powerT) {
                                dw_count++;
                                min.add(dw1.getText().toString().trim());
                                max.add(dw2.getText().toString().trim());
                                dw_num.add(dw_price.getText().toString().trim());
                                TextView textb = new TextView(this);
                                textb.setText(dw1.getText().toString().trim() + "W到" + dw2.getText().toString().trim() + "W    " + dw_price.getText().toString().trim() + "元/小时");
                                textb.setTextSize(16);
                                textb.setTextColor(Color.BLACK);
                                textb.setGravity(Gravity.CENTER);
                                textb.setBackgroundResource(R.drawable.btn_build_com_new);
                                textb.setHeight(120);

                                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT); //控制textView显示的位置
                                linearParams.setMargins(0, 10, 0, 0);
                                textb.setLayoutParams(linearParams);
                                add_text.addView(textb);
                                int xia = Integer.parseInt(dw2.getText().toString().trim());
                                int dw_du = (xia + 1);
                                dw1.setText(dw_du + "");
                                dw2.setText("");
                                dw.setText(dw_count + "");
                                dw_price.setText("");
                            } else {
                                showToast("最大功率不能超过" + max_powerT + "w");
                            }
                        } else {
                            showToast("结束功率应大于起始功率");
                        }
                    }
                } else {
                    showToast("请输入正确的功率数字");
                }
            } else {
                showToast("请输入功率或收费金额");
            }
        } else {
            showToast("最多可自定义10档功率分级");
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Dispatches the views registered with this. Any other id does nothing.
        if (i == R.id.add_dw) {
            add();


        } else if (i == R.id.reSet) {
            // Drops the stored scheme's detail view and starts a new custom table. Hiding
            // power_detail lets power2 be chosen and makes submit send the new table instead of
            // the stored scheme. byus.performClick then applies the rest of the custom-mode state.
            power_detail.setVisibility(View.GONE);
            programme.setVisibility(View.VISIBLE);
            dw1.setText("0");
            dw2.setText("");
            dw.setText("");
            dw_price.setText("");
            dw_count = 0;
            min = new ArrayList();
            max = new ArrayList();
            dw_num = new ArrayList();
            add_text.removeAllViews();
            flag = 4;
            rl_price.setVisibility(View.GONE);
            byus.performClick();


        } else if (i == R.id.reSet_dw) {
            // Clears only the custom level input, the count, the lists and the rows. flag and the
            // power choice stay as they are.
            dw1.setText("0");
            dw2.setText("");
            dw.setText("");
            dw_price.setText("");
            dw_count = 0;
            min = new ArrayList();
            max = new ArrayList();
            dw_num = new ArrayList();
            add_text.removeAllViews();


        } else if (i == R.id.update) {
            //判断输入框是否为空
            if (StringHelper.isNullOrEmpty(price_charge.getText().toString().trim())) {
                showToast("请输入普通充电单价");
                return;
            }
            // Only the checked membership option is validated. consumption1 needs a join amount
            // and a member price, consumption2 needs a join amount, and consumption3 needs
            // neither.
            if (consumption_type.getCheckedRadioButtonId() == consumption1.getId()) {
                if (StringHelper.isNullOrEmpty(member_money.getText().toString().trim())) {
                    showToast("请输入加入会员金额");
                    return;
                } else {
                    // The join amount times 100 must be at least 3000: 30 passes, and 29.99 fails.
                    if (Float.parseFloat(member_money.getText().toString().trim()) * 100 < 3000) {
                        showToast("加入会员金额不能低于40元");
                        return;
                    } else {
                        if (StringHelper.isNullOrEmpty(member_charge_money.getText().toString().trim())) {
                            showToast("请输入会员充电单价");
                            return;
                        }

                    }
                }
            }
            if (consumption_type.getCheckedRadioButtonId() == consumption2.getId()) {
                if (StringHelper.isNullOrEmpty(member_money_new.getText().toString().trim())) {
                    showToast("请输入加入会员金额");
                    return;
                } else {
                    if (Double.valueOf(Double.valueOf(Double.parseDouble(member_money_new.getText().toString().trim())) * 100) < 3000) {
                        showToast("加入会员金额不能低于40元");
                        return;
                    }
                }
            }

            // The power-level checks run only while power billing is on.
            if (power.getCheckedRadioButtonId() == power1.getId()) {
                if (4 == flag) {
                    //功率分级
                    ReAdd();
                    // ReAdd first adds any still-pending input to the table, so a level that was
                    // filled in but never added with add is still submitted when it is valid. Zero
                    // levels are allowed only while the stored detail is shown, because submit
                    // then resends the stored scheme.
                    if (0 == dw_count && power_detail.getVisibility() != View.VISIBLE) {
                        showToast("自定义功率至少添加一级！");
                        return;
                    }
                }
                if (1 == flag) {
                    //电费单价
                    if ("".equals(price.getText().toString().trim())) {
                        showToast("请输入电费单价！");
                        return;
                    }
                    // low_electric_price is set only by a successful schedule response, so an
                    // empty value means the minimum is not yet known.
                    if ("".equals(low_electric_price)) {
                        showToast("请连接网络再进行操作！");
                        return;
                    }
                    // The minimum is scaled by 100. With "80" the minimum is 0.8, so a price of
                    // 0.75 is rejected and 0.8 is accepted.
                    Double a = Double.parseDouble(low_electric_price);
                    Double b = Double.parseDouble(price.getText().toString().trim());
                    if ((a / 100) > b) {
                        showToast("电费单价不能低于最低标准！");
                        return;
                    }
                }
            }


                type = "1";
                // Every check has passed at this point, and the request itself reads all values
                // straight from the widgets.
                sendCreatCommunityRequest();


        }
    }

    /**
     * Builds the parameters from the current widget state and posts them to the update URL in
     * modify mode or the create URL otherwise. Amounts are sent multiplied by 100 as text with a
     * decimal part; for example, 1.5 becomes "150.0".
     */
    private void sendCreatCommunityRequest() {
        showLoadingDialog("");
        // ConcurrentSkipListMap keeps the parameters sorted by key.
        Map<String, String> send_map = new ConcurrentSkipListMap<>();
        // The secret is read from the settings shared preferences under md5.
        send_map.put("secret", getStringSharePreferences("settings", "md5"));
        send_map.put("general_price", new BigDecimal(price_charge.getText().toString()).multiply(new BigDecimal("100")).doubleValue() + "");
        // month_card_mode is 0, 1 or 2 for month3, month1 or month2. A chosen card sends Cid, and
        // no card sends id 0.
        if (month_type.getCheckedRadioButtonId() == month3.getId()) {
            send_map.put("month_card_mode", "0");
            send_map.put("month_card_id", "0");
        }
        if (month_type.getCheckedRadioButtonId() == month1.getId()) {
            send_map.put("month_card_mode", "1");
            send_map.put("month_card_id", Cid);
        }
        if (month_type.getCheckedRadioButtonId() == month2.getId()) {
            send_map.put("month_card_mode", "2");
            send_map.put("month_card_id", Cid);
        }

        // With billing off the request says so, and the else branch below adds the price and cap
        // fields.
        if (power.getCheckedRadioButtonId() == power2.getId()) {
            send_map.put("power_billing", "0");
            send_map.put("open_power_type", "0");
        }
        BigDecimal b1 = new BigDecimal("100");
        if (power.getCheckedRadioButtonId() == power1.getId()) {
            send_map.put("power_billing", "1");
            // While the stored detail is shown, its display mode and rank text are sent back
            // unchanged, together with the cap from the schedule response, and any table entered
            // in this screen is ignored.
            if (power_detail.getVisibility() == View.VISIBLE) {
                send_map.put("open_power_type", settingPopEntity.getDisplay_power_scheme());
                send_map.put("power_scheme", settingPopEntity.getPower_rank());
                send_map.put("max_pow", max_power + "");
                send_map.put("electric_price", "0");
            } else {
                // Custom mode sends open_power_type 1 and one JSON object per level: power is the
                // upper bound, money is the price times 100, and range is lower-upper; max_pow is
                // the last upper bound. Levels 0-200 at 0.5 and 201-400 at 0.8 give money 50.0 and
                // 80.0 and max_pow 400.
                if (4 == flag) {
                    send_map.put("open_power_type", "1");
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < min.size(); i++) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("power", max.get(i).toString());
                            BigDecimal b5 = new BigDecimal(dw_num.get(i).toString());
                            // BigDecimal avoids binary rounding in the multiplication, so "0.55"
                            // becomes 55.0 and not a value just below it.
                            object.put("money", b5.multiply(b1).doubleValue() + "");
                            object.put("range", (min.get(i).toString() + "-" + max.get(i).toString()) + "");
                            array.put(object);
                            if (i == min.size() - 1) {
                                send_map.put("max_pow", max.get(i).toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    send_map.put("power_scheme", array.toString());
                    send_map.put("electric_price", "0");
                } else {
                    // Unit-price mode sends open_power_type 3, the derived levels in the same JSON
                    // shape, and the unit price times 100 as electric_price.
                    send_map.put("open_power_type", "3");
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < min.size(); i++) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("power", max.get(i).toString());
                            object.put("money", (new BigDecimal(dw_num.get(i).toString()).multiply(b1).doubleValue()) + "");
                            object.put("range", (min.get(i).toString() + "-" + max.get(i).toString()) + "");
                            array.put(object);
                            if (i == min.size() - 1) {
                                send_map.put("max_pow", max.get(i).toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    send_map.put("electric_price", (new BigDecimal(price.getText().toString().trim()).multiply(b1).doubleValue()) + "");
                    send_map.put("power_scheme", array.toString());
                }
            }
        } else {
            // Runs whenever power1 is not checked. It repeats open_power_type 0 and adds
            // electric_price 0 and the cap from the schedule response.
            send_map.put("electric_price", "0");
            send_map.put("open_power_type", "0");
            send_map.put("max_pow", max_power + "");
        }
        // charging_mode mirrors the fee_scheme mapping used in initView: consumption3 sends 1,
        // consumption1 sends 2, and consumption2 sends 3.
        if (consumption_type.getCheckedRadioButtonId() == consumption3.getId()) {
            send_map.put("charging_mode", "1");
        }
        if (consumption_type.getCheckedRadioButtonId() == consumption1.getId()) {
            send_map.put("charging_mode", "2");
            // Member amounts are scaled with float arithmetic: "40" becomes "4000.0".
            send_map.put("member_money", String.valueOf(Float.valueOf(Float.parseFloat(member_money.getText().toString().trim()) * 100)));//加入会员费用

            send_map.put("member_price", String.valueOf(Float.valueOf(Float.parseFloat(member_charge_money.getText().toString().trim()) * 100)));//会员充电费用

        }
        if (consumption_type.getCheckedRadioButtonId() == consumption2.getId()) {
            send_map.put("charging_mode", "3");
            send_map.put("member_money", String.valueOf(Float.valueOf(Float.parseFloat(member_money_new.getText().toString().trim()) * 100)));//加入会员费用
        }


        String URL;
        // In modify mode the existing scheme's id is sent as fee_id; otherwise the community id is
        // sent. The permission getter doubles as the URL, and "false" stops the request and
        // dismisses the loading dialog.
        if ("modify".equals(f)) {
            send_map.put("fee_id", settingPopEntity.getId());
            if ("false".equals(Constants.getUpdateFee())) {
                showToast("没有该功能的权限！");
                dismissLoadingDialog();
                return;
            }
            URL = Constants.getUpdateFee();
        } else {
            send_map.put("community_id", id);
            if ("false".equals(Constants.getCreateFeeManage())) {
                showToast("没有该功能的权限！");
                dismissLoadingDialog();
                return;
            }
            URL = Constants.getCreateFeeManage();
        }

        // Handles the response asynchronously. Every view change goes through runOnUiThread.
        NetUtils.getInstance().postDataAsynToNet(URL, send_map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body can be read only once, so it is kept in a string, logged and then
                // parsed.
                String result_String = response.body().string();
                Log.i("code27", result_String + "-----------------------------");
                try {
                    JSONObject jsonObject = new JSONObject(result_String);

                    String result_code = jsonObject.getString("result_code");
                    final String reason = jsonObject.getString("msg");
                    Boolean tag = false;
                    // The success code depends on the mode: 205 for an update and 201 for a
                    // create. On success the server's message is shown and the screen closes. data
                    // must still hold fee_id; if it does not, the JSONException skips both the
                    // toast and the close.
                    if ("modify".equals(f) ? result_code.equals("205") : result_code.equals("201")) {
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        String fee_id = data.getString("fee_id");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(reason);
                                finish();
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(BillingSchemeCommunityActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(reason);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // A transport failure dismisses the loading dialog and asks the user to connect to
                // the network.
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
     * Fetches the power schedule for the community and then configures the form: which membership
     * and card options are visible, the price field and its minimum, the standard bands, the power
     * cap, and the initial power mode. type is 2 when editing and 1 when creating.
     */
    private void sendChargeRecordRequest() {
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("community_id", id);
        if ("modify".equals(f)) {
            map.put("type", "2");
        } else {
            map.put("type", "1");
        }
        // Without the schedule permission nothing is fetched, so listP stays empty and
        // low_electric_price stays "". In unit-price mode, update then stops with the network
        // toast.
        if ("false".equals(Constants.getPowerSchedule())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String URL = Constants.getPowerSchedule();
        NetUtils.getInstance().postDataAsynToNet(URL, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String result_String = response.body().string();
                Log.i("code30", result_String + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result_String);
                    String result_code = jsonObject.getString("result_code");
                    // Only code 200 with a non-empty data object configures the form. An empty
                    // object shows a no-data toast.
                    if ("200".equals(result_code)) {
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        if (data.length() > 0) {
                            // When editing, the current unit price comes from the stored scheme
                            // instead of the response.
                            if ("modify".equals(f)) {
                                Intent intent = getIntent();
                                electric_price = settingPopEntity.getElectric_price();
                            } else {
                                electric_price = data.getString("electric_price");
                            }
                            low_electric_price = data.getString("low_electric_price");
                            is_stander = data.getString("is_stander");
                            stander_model = data.getString("stander_model");
                            String power_default = data.getString("power_default");
                            // stander_model 1 takes the power cap from power_default. Other models
                            // take it from the top band in the loop below.
                            if ("1".equals(stander_model)) {
                                max_power = Double.parseDouble(power_default);
                                max_powerT = Double.parseDouble(power_default);
                            }
                            JSONArray array = data.getJSONArray("power_standard");
                            // listP is replaced, never merged, so a repeated response does not add
                            // duplicate bands.
                            listP = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                // Each element must be an object with power, price and rang. A
                                // missing key raises JSONException, which ends the handling before
                                // any view is changed.
                                JSONObject jsonObject1 = (JSONObject) array.get(i);
                                PowerEntity powerEntity = new PowerEntity();
                                powerEntity.setPower(jsonObject1.getString("power"));
                                powerEntity.setPrice(jsonObject1.getString("price"));
                                powerEntity.setRang(jsonObject1.getString("rang"));
                                // When stander_model is not 1, the cap becomes the last band's
                                // power, so custom levels cannot go above the table's top band.
                                if (!"1".equals(stander_model) && i == array.length() - 1) {
                                    max_power = Double.parseDouble(jsonObject1.getString("power"));
                                    max_powerT = Double.parseDouble(jsonObject1.getString("power"));
                                }
                                listP.add(powerEntity);
                            }
                            //普通状态or累计消费
                            JSONObject vip = new JSONObject(data.getString("vip"));
                            // vip holds three membership options (old, new, stored) and cal holds
                            // three card options (open, force, close). A display value of "0"
                            // hides the matching radio button, and any other value shows it. old
                            // maps to consumption1, new to consumption2 and stored to
                            // consumption3; open maps to month1, force to month2 and close to
                            // month3.
                            JSONObject old = new JSONObject(vip.getString("old"));
                            final String displayO = old.getString("display");
                            final String oldPrice = old.getString("price");
                            final String oldCharge = old.getString("charge");

                            JSONObject newO = new JSONObject(vip.getString("new"));
                            final String displayN = newO.getString("display");
                            final String newPrice = newO.getString("price");

                            JSONObject stored = new JSONObject(vip.getString("stored"));
                            final String displayS = stored.getString("display");

                            JSONObject cal = new JSONObject(data.getString("cal"));
                            final String open = cal.getString("open");
                            final String force = cal.getString("force");
                            final String close = cal.getString("close");

                            display_vip = vip.getString("display_vip");
                            display_cal = cal.getString("display_cal");

                            // Everything was parsed into fields and final locals before this
                            // point, so any parse failure stops before a single view changes.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if ("0".equals(displayO)) {
                                        consumption1.setVisibility(View.GONE);
                                    } else {
                                        consumption1.setVisibility(View.VISIBLE);
                                    }

                                    if ("0".equals(displayN)) {
                                        consumption2.setVisibility(View.GONE);
                                    } else {
                                        consumption2.setVisibility(View.VISIBLE);
                                    }

                                    if ("0".equals(displayS)) {
                                        consumption3.setVisibility(View.GONE);
                                    } else {
                                        consumption3.setVisibility(View.VISIBLE);
                                    }

                                    if ("0".equals(open)) {
                                        month1.setVisibility(View.GONE);
                                    } else {
                                        month1.setVisibility(View.VISIBLE);
                                    }

                                    if ("0".equals(force)) {
                                        month2.setVisibility(View.GONE);
                                    } else {
                                        month2.setVisibility(View.VISIBLE);
                                    }

                                    if ("0".equals(close)) {
                                        month3.setVisibility(View.GONE);
                                    } else {
                                        month3.setVisibility(View.VISIBLE);
                                    }

                                    if ("0".equals(display_vip)) {
                                        vipR.setVisibility(View.GONE);
                                    } else {
                                        vipR.setVisibility(View.VISIBLE);
                                    }

                                    if ("0".equals(display_cal)) {
                                        calR.setVisibility(View.GONE);
                                    } else {
                                        calR.setVisibility(View.VISIBLE);
                                    }
                                    // stander_model 1 hides the price and power rows entirely. 2
                                    // shows them but hides the on/off choice and forces power
                                    // billing on. Any other value shows the choice as well.
                                    if ("1".equals(stander_model)) {
                                        rl.setVisibility(View.GONE);
                                        rl_price.setVisibility(View.GONE);
                                    } else if ("2".equals(stander_model)) {
                                        rl.setVisibility(View.VISIBLE);
                                        rl_price.setVisibility(View.VISIBLE);
                                        // INVISIBLE keeps the group's space while hiding it, so
                                        // the user cannot turn power billing off under this model.
                                        power.setVisibility(View.INVISIBLE);
                                        // flag still holds its earlier value at this point (4 on
                                        // first load), so the listener's custom branch runs first.
                                        // The branches below then set the actual mode.
                                        power1.setChecked(true);
                                        DecimalFormat df = new DecimalFormat("#,###.####");
                                        Double set_price = Double.parseDouble(electric_price);
                                        Double set_price_min = Double.parseDouble(low_electric_price);
                                        // Prices arrive scaled by 100 and are shown with up to
                                        // four decimals: "85" shows as 0.85. Setting the text
                                        // fires the price watcher, which re-derives the table only
                                        // while it is visible in unit-price mode.
                                        price.setText(df.format(set_price / 100) + "");
                                        price.setHint("最小值:" + set_price_min / 100);
                                        // When editing, is_stander together with the stored
                                        // display_power_scheme picks the starting state.
                                        // is_stander 1 turns billing off and hides the price row.
                                        // For 2, 3 and 4, display mode 0 means billing off. Mode 1
                                        // means unit-price mode with a derived table, except under
                                        // 3, where it falls into the next case. Any other value
                                        // shows the stored detail with flag 4, so submit resends
                                        // it until reSet is used.
                                        if ("modify".equals(f)) {
                                            //当前标准1/2/3/4
                                            if ("1".equals(is_stander)) {
                                                power2.setChecked(true);
                                                rl_price.setVisibility(View.GONE);
                                                programme.setVisibility(View.GONE);
                                                tv_fangan_details.setVisibility(View.GONE);
                                                rl.setVisibility(View.GONE);
                                            } else if ("2".equals(is_stander)) {
                                                if ("0".equals(settingPopEntity.getDisplay_power_scheme())) {
                                                    power2.setChecked(true);
                                                    rl_price.setVisibility(View.GONE);
                                                    tv_fangan_details.setVisibility(View.GONE);
                                                    text_programme.setVisibility(View.GONE);
                                                } else if ("1".equals(settingPopEntity.getDisplay_power_scheme())) {
                                                    power1.setChecked(true);

                                                    rl_price.setVisibility(View.VISIBLE);
                                                    tv_fangan_details.setVisibility(View.VISIBLE);
                                                    text_programme.setVisibility(View.GONE);

                                                    flag = 1;
                                                    fa1.setBackgroundResource(R.drawable.btn_green_new);
                                                    byus.setBackgroundResource(R.drawable.ad_bt_bj_off);
                                                    fa1.setTextColor(Color.rgb(255, 255, 255));
                                                    byus.setTextColor(Color.rgb(13, 162, 151));

                                                    custom_programme.setVisibility(View.GONE);
                                                    tv_fangan_details.setVisibility(View.VISIBLE);

                                                    // Derives from the price text set just above from
                                                    // electric_price, in the same way as traced in the
                                                    // power listener.
                                                    Double stander_price = Double.parseDouble(price.getText().toString().trim());
                                                    DecimalFormat df1 = new DecimalFormat("#,###.##");
                                                    max = new ArrayList();
                                                    min = new ArrayList();
                                                    dw_num = new ArrayList();
                                                    for (int i = 0; i < listP.size(); i++) {
                                                        if (i == 0) {
                                                            min.add("0");
                                                        } else {
                                                            Integer Po = Integer.parseInt(listP.get(i - 1).getPower());
                                                            min.add((Po + 1) + "");
                                                        }
                                                        max.add(listP.get(i).getPower());
                                                        Double price1 = Double.parseDouble(listP.get(i).getPrice());
                                                        dw_num.add(df1.format(stander_price / price1) + "");
                                                        String details1 = tv_fangan_details.getText().toString().trim();
                                                        if (i == 0) {
                                                            tv_fangan_details.setText(0 + "-" + listP.get(i).getPower() + "W    价格：" + df1.format(stander_price / price1) + "元");
                                                        } else {
                                                            tv_fangan_details.setText(details1 + "\n" + listP.get(i - 1).getPower() + "-" + listP.get(i).getPower() + "W    价格：" + df1.format(stander_price / price1) + "元");
                                                        }
                                                    }


                                                } else {
                                                    power1.setChecked(true);
                                                    rl_price.setVisibility(View.GONE);
                                                    text_programme.setVisibility(View.GONE);

                                                    flag = 4;
                                                    // details shows the lines built in initView. Showing
                                                    // power_detail with flag 4 makes update skip the
                                                    // at-least-one-level check and makes submit resend
                                                    // the stored scheme.
                                                    details.setText(settingPopEntity.getPower_detail());
                                                    power_detail.setVisibility(View.VISIBLE);
                                                    programme.setVisibility(View.GONE);

                                                }
                                            } else if ("3".equals(is_stander)) {
                                                if ("0".equals(settingPopEntity.getDisplay_power_scheme())) {
                                                    power2.setChecked(true);
                                                    text_programme.setVisibility(View.GONE);
                                                    rl_price.setVisibility(View.GONE);
                                                    tv_fangan_details.setVisibility(View.GONE);

                                                } else {
                                                    power1.setChecked(true);
                                                    rl_price.setVisibility(View.GONE);
                                                    text_programme.setVisibility(View.GONE);

                                                    flag = 4;
                                                    details.setText(settingPopEntity.getPower_detail());
                                                    power_detail.setVisibility(View.VISIBLE);
                                                    programme.setVisibility(View.GONE);
                                                }

                                            } else if ("4".equals(is_stander)) {
                                                if ("0".equals(settingPopEntity.getDisplay_power_scheme())) {
                                                    power2.setChecked(true);
                                                    rl_price.setVisibility(View.GONE);
                                                    tv_fangan_details.setVisibility(View.GONE);
                                                    // Under is_stander 4 the text_programme block stays
                                                    // visible even with billing off; under 2 and 3 it is
                                                    // hidden.
                                                    text_programme.setVisibility(View.VISIBLE);

                                                } else if ("1".equals(settingPopEntity.getDisplay_power_scheme())) {
                                                    power1.setChecked(true);

                                                    rl_price.setVisibility(View.VISIBLE);
                                                    text_programme.setVisibility(View.VISIBLE);

                                                    flag = 1;
                                                    fa1.setBackgroundResource(R.drawable.btn_green_new);
                                                    byus.setBackgroundResource(R.drawable.ad_bt_bj_off);

                                                    fa1.setTextColor(Color.rgb(255, 255, 255));
                                                    byus.setTextColor(Color.rgb(13, 162, 151));

                                                    custom_programme.setVisibility(View.GONE);
                                                    tv_fangan_details.setVisibility(View.VISIBLE);
                                                    Double stander_price = Double.parseDouble(price.getText().toString().trim());
                                                    DecimalFormat df1 = new DecimalFormat("#,###.##");
                                                    max = new ArrayList();
                                                    min = new ArrayList();
                                                    dw_num = new ArrayList();
                                                    for (int i = 0; i < listP.size(); i++) {
                                                        if (i == 0) {
                                                            min.add("0");
                                                        } else {
                                                            Integer Po = Integer.parseInt(listP.get(i - 1).getPower());
                                                            min.add((Po + 1) + "");
                                                        }
                                                        max.add(listP.get(i).getPower());
                                                        Double price1 = Double.parseDouble(listP.get(i).getPrice());
                                                        dw_num.add(df1.format(stander_price / price1) + "");
                                                        String details1 = tv_fangan_details.getText().toString().trim();
                                                        if (i == 0) {
                                                            tv_fangan_details.setText(0 + "-" + listP.get(i).getPower() + "W    价格：" + df1.format(stander_price / price1) + "元");
                                                        } else {
                                                            tv_fangan_details.setText(details1 + "\n" + listP.get(i - 1).getPower() + "-" + listP.get(i).getPower() + "W    价格：" + df1.format(stander_price / price1) + "元");
                                                        }
                                                    }
                                                } else {
                                                    power1.setChecked(true);

                                                    text_programme.setVisibility(View.VISIBLE);

                                                    rl_price.setVisibility(View.GONE);
                                                    flag = 4;
                                                    details.setText(settingPopEntity.getPower_detail());
                                                    power_detail.setVisibility(View.VISIBLE);
                                                    programme.setVisibility(View.GONE);
                                                }
                                            }
                                        } else {
                                            // For a new scheme, is_stander picks the starting
                                            // mode. 1 hides the price and table rows. 2 and 4
                                            // start in unit-price mode with a derived table, and 4
                                            // also shows text_programme. 3 starts with an empty
                                            // custom table.
                                            if ("1".equals(is_stander)) {
                                                programme.setVisibility(View.GONE);
                                                rl.setVisibility(View.GONE);
                                                rl_price.setVisibility(View.GONE);
                                            } else if ("2".equals(is_stander)) {
                                                power1.setChecked(true);

                                                rl_price.setVisibility(View.VISIBLE);
                                                text_programme.setVisibility(View.GONE);

                                                flag = 1;
                                                fa1.setBackgroundResource(R.drawable.btn_green_new);
                                                byus.setBackgroundResource(R.drawable.ad_bt_bj_off);
                                                fa1.setTextColor(Color.rgb(255, 255, 255));
                                                byus.setTextColor(Color.rgb(13, 162, 151));

                                                custom_programme.setVisibility(View.GONE);
                                                tv_fangan_details.setVisibility(View.VISIBLE);
                                                Double stander_price = Double.parseDouble(price.getText().toString().trim());
                                                DecimalFormat df1 = new DecimalFormat("#,###.##");
                                                max = new ArrayList();
                                                min = new ArrayList();
                                                dw_num = new ArrayList();
                                                for (int i = 0; i < listP.size(); i++) {
                                                    if (i == 0) {
                                                        min.add("0");
                                                    } else {
                                                        Integer Po = Integer.parseInt(listP.get(i - 1).getPower());
                                                        min.add((Po + 1) + "");
                                                    }
                                                    max.add(listP.get(i).getPower());
                                                    Double price1 = Double.parseDouble(listP.get(i).getPrice());
                                                    dw_num.add(df1.format(stander_price / price1) + "");
                                                    String details1 = tv_fangan_details.getText().toString().trim();
                                                    if (i == 0) {
                                                        tv_fangan_details.setText(0 + "-" + listP.get(i).getPower() + "W    价格：" + df1.format(stander_price / price1) + "元");
                                                    } else {
                                                        tv_fangan_details.setText(details1 + "\n" + listP.get(i - 1).getPower() + "-" + listP.get(i).getPower() + "W    价格：" + df1.format(stander_price / price1) + "元");
                                                    }
                                                }

                                            } else if ("3".equals(is_stander)) {
                                                power1.setChecked(true);

                                                rl_price.setVisibility(View.GONE);
                                                text_programme.setVisibility(View.GONE);

                                                flag = 4;
                                                // Custom start for a new scheme: empty lists and
                                                // byus highlighted, so add begins from the lower
                                                // bound 0.
                                                max = new ArrayList();
                                                min = new ArrayList();
                                                dw_num = new ArrayList();

                                                fa1.setBackgroundResource(R.drawable.ad_bt_bj_off);
                                                byus.setBackgroundResource(R.drawable.btn_green_new);

                                                byus.setTextColor(Color.rgb(255, 255, 255));
                                                fa1.setTextColor(Color.rgb(13, 162, 151));

                                                custom_programme.setVisibility(View.VISIBLE);
                                                tv_fangan_details.setVisibility(View.GONE);
                                                tv_fangan_details.setText("");

                                            } else if ("4".equals(is_stander)) {
                                                power1.setChecked(true);

                                                rl_price.setVisibility(View.VISIBLE);
                                                text_programme.setVisibility(View.VISIBLE);
                                                flag = 1;
                                                fa1.setBackgroundResource(R.drawable.btn_green_new);
                                                byus.setBackgroundResource(R.drawable.ad_bt_bj_off);

                                                fa1.setTextColor(Color.rgb(255, 255, 255));
                                                byus.setTextColor(Color.rgb(13, 162, 151));

                                                custom_programme.setVisibility(View.GONE);
                                                tv_fangan_details.setVisibility(View.VISIBLE);
                                                Double stander_price = Double.parseDouble(price.getText().toString().trim());
                                                DecimalFormat df1 = new DecimalFormat("#,###.##");
                                                max = new ArrayList();
                                                min = new ArrayList();
                                                dw_num = new ArrayList();
                                                for (int i = 0; i < listP.size(); i++) {
                                                    if (i == 0) {
                                                        min.add("0");
                                                    } else {
                                                        Integer Po = Integer.parseInt(listP.get(i - 1).getPower());
                                                        min.add((Po + 1) + "");
                                                    }
                                                    max.add(listP.get(i).getPower());
                                                    Double price1 = Double.parseDouble(listP.get(i).getPrice());
                                                    dw_num.add(df1.format(stander_price / price1) + "");
                                                    String details1 = tv_fangan_details.getText().toString().trim();
                                                    if (i == 0) {
                                                        tv_fangan_details.setText(0 + "-" + listP.get(i).getPower() + "W    价格：" + df1.format(stander_price / price1) + "元");
                                                    } else {
                                                        tv_fangan_details.setText(details1 + "\n" + listP.get(i - 1).getPower() + "-" + listP.get(i).getPower() + "W    价格：" + df1.format(stander_price / price1) + "元");
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // With any other model the on/off choice is visible, so
                                        // the user can turn power billing off. power1 is not
                                        // forced here, and the branches below pick it where
                                        // needed.
                                        rl.setVisibility(View.VISIBLE);
                                        rl_price.setVisibility(View.VISIBLE);
                                        power.setVisibility(View.VISIBLE);
                                        DecimalFormat df = new DecimalFormat("#,###.####");
                                        Double set_price = Double.parseDouble(electric_price);
                                        Double set_price_min = Double.parseDouble(low_electric_price);
                                        price.setText(df.format(set_price / 100) + "");
                                        price.setHint("最小值:" + set_price_min / 100);
                                        // The same modify mapping as under stander_model 2 applies
                                        // here, but power2 can be chosen later because the group
                                        // stays visible.
                                        if ("modify".equals(f)) {
                                            //当前标准1/2/3/4
                                            if ("1".equals(is_stander)) {
                                                power2.setChecked(true);
                                                rl_price.setVisibility(View.GONE);
                                                programme.setVisibility(View.GONE);
                                                tv_fangan_details.setVisibility(View.GONE);
                                                rl.setVisibility(View.GONE);
                                            } else if ("2".equals(is_stander)) {
                                                if ("0".equals(settingPopEntity.getDisplay_power_scheme())) {
                                                    power2.setChecked(true);
                                                    rl_price.setVisibility(View.GONE);
                                                    tv_fangan_details.setVisibility(View.GONE);
                                                    text_programme.setVisibility(View.GONE);
                                                } else if ("1".equals(settingPopEntity.getDisplay_power_scheme())) {
                                                    power1.setChecked(true);

                                                    rl_price.setVisibility(View.VISIBLE);
                                                    tv_fangan_details.setVisibility(View.VISIBLE);
                                                    text_programme.setVisibility(View.GONE);

                                                    flag = 1;
                                                    fa1.setBackgroundResource(R.drawable.btn_green_new);
                                                    byus.setBackgroundResource(R.drawable.ad_bt_bj_off);
                                                    fa1.setTextColor(Color.rgb(255, 255, 255));
                                                    byus.setTextColor(Color.rgb(13, 162, 151));

                                                    custom_programme.setVisibility(View.GONE);
                                                    tv_fangan_details.setVisibility(View.VISIBLE);

                                                    Double stander_price = Double.parseDouble(price.getText().toString().trim());
                                                    DecimalFormat df1 = new DecimalFormat("#,###.##");
                                                    max = new ArrayList();
                                                    min = new ArrayList();
                                                    dw_num = new ArrayList();
                                                    for (int i = 0; i < listP.size(); i++) {
                                                        if (i == 0) {
                                                            min.add("0");
                                                        } else {
                                                            Integer Po = Integer.parseInt(listP.get(i - 1).getPower());
                                                            min.add((Po + 1) + "");
                                                        }
                                                        max.add(listP.get(i).getPower());
                                                        Double price1 = Double.parseDouble(listP.get(i).getPrice());
                                                        dw_num.add(df1.format(stander_price / price1) + "");
                                                        String details1 = tv_fangan_details.getText().toString().trim();
                                                        if (i == 0) {
                                                            tv_fangan_details.setText(0 + "-" + listP.get(i).getPower() + "W    价格：" + df1.format(stander_price / price1) + "元");
                                                        } else {
                                                            tv_fangan_details.setText(details1 + "\n" + listP.get(i - 1).getPower() + "-" + listP.get(i).getPower() + "W    价格：" + df1.format(stander_price / price1) + "元");
                                                        }
                                                    }
                                                } else {
                                                    // Showing the stored detail keeps power1 checked.
                                                    // Choosing power2 is reverted until reSet hides
                                                    // power_detail.
                                                    power1.setChecked(true);
                                                    rl_price.setVisibility(View.GONE);
                                                    text_programme.setVisibility(View.GONE);

                                                    flag = 4;
                                                    details.setText(settingPopEntity.getPower_detail());
                                                    power_detail.setVisibility(View.VISIBLE);
                                                    programme.setVisibility(View.GONE);
                                                }
                                            } else if ("3".equals(is_stander)) {
                                                if ("0".equals(settingPopEntity.getDisplay_power_scheme())) {
                                                    power2.setChecked(true);
                                                    text_programme.setVisibility(View.GONE);
                                                    rl_price.setVisibility(View.GONE);
                                                    tv_fangan_details.setVisibility(View.GONE);
                                                } else {
                                                    power1.setChecked(true);
                                                    rl_price.setVisibility(View.GONE);
                                                    text_programme.setVisibility(View.GONE);

                                                    flag = 4;
                                                    details.setText(settingPopEntity.getPower_detail());
                                                    power_detail.setVisibility(View.VISIBLE);
                                                    programme.setVisibility(View.GONE);
                                                }

                                            } else if ("4".equals(is_stander)) {
                                                if ("0".equals(settingPopEntity.getDisplay_power_scheme())) {
                                                    power2.setChecked(true);
                                                    rl_price.setVisibility(View.GONE);
                                                    tv_fangan_details.setVisibility(View.GONE);
                                                    text_programme.setVisibility(View.VISIBLE);

                                                } else if ("1".equals(settingPopEntity.getDisplay_power_scheme())) {
                                                    power1.setChecked(true);

                                                    rl_price.setVisibility(View.VISIBLE);
                                                    text_programme.setVisibility(View.VISIBLE);

                                                    flag = 1;
                                                    fa1.setBackgroundResource(R.drawable.btn_green_new);
                                                    byus.setBackgroundResource(R.drawable.ad_bt_bj_off);
                                                    fa1.setTextColor(Color.rgb(255, 255, 255));
                                                    byus.setTextColor(Color.rgb(13, 162, 151));

                                                    custom_programme.setVisibility(View.GONE);
                                                    tv_fangan_details.setVisibility(View.VISIBLE);
                                                    Double stander_price = Double.parseDouble(price.getText().toString().trim());
                                                    DecimalFormat df1 = new DecimalFormat("#,###.##");
                                                    max = new ArrayList();
                                                    min = new ArrayList();
                                                    dw_num = new ArrayList();
                                                    for (int i = 0; i < listP.size(); i++) {
                                                        if (i == 0) {
                                                            min.add("0");
                                                        } else {
                                                            Integer Po = Integer.parseInt(listP.get(i - 1).getPower());
                                                            min.add((Po + 1) + "");
                                                        }
                                                        max.add(listP.get(i).getPower());
                                                        Double price1 = Double.parseDouble(listP.get(i).getPrice());
                                                        dw_num.add(df1.format(stander_price / price1) + "");
                                                        String details1 = tv_fangan_details.getText().toString().trim();
                                                        if (i == 0) {
                                                            tv_fangan_details.setText(0 + "-" + listP.get(i).getPower() + "W    价格：" + df1.format(stander_price / price1) + "元");
                                                        } else {
                                                            tv_fangan_details.setText(details1 + "\n" + listP.get(i - 1).getPower() + "-" + listP.get(i).getPower() + "W    价格：" + df1.format(stander_price / price1) + "元");
                                                        }
                                                    }

                                                } else {
                                                    power1.setChecked(true);

                                                    text_programme.setVisibility(View.VISIBLE);

                                                    rl_price.setVisibility(View.GONE);
                                                    flag = 4;
                                                    details.setText(settingPopEntity.getPower_detail());
                                                    power_detail.setVisibility(View.VISIBLE);
                                                    programme.setVisibility(View.GONE);
                                                }
                                            }
                                        } else {
                                            // The same create-mode mapping as under stander_model
                                            // 2 applies: 1 hides the price and table rows, 2 and 4
                                            // derive the table, and 3 starts custom.
                                            if ("1".equals(is_stander)) {
                                                programme.setVisibility(View.GONE);
                                                rl.setVisibility(View.GONE);
                                                rl_price.setVisibility(View.GONE);
                                            } else if ("2".equals(is_stander)) {
                                                power1.setChecked(true);

                                                rl_price.setVisibility(View.VISIBLE);
                                                text_programme.setVisibility(View.GONE);

                                                flag = 1;
                                                fa1.setBackgroundResource(R.drawable.btn_green_new);
                                                byus.setBackgroundResource(R.drawable.ad_bt_bj_off);

                                                fa1.setTextColor(Color.rgb(255, 255, 255));
                                                byus.setTextColor(Color.rgb(13, 162, 151));

                                                custom_programme.setVisibility(View.GONE);
                                                tv_fangan_details.setVisibility(View.VISIBLE);
                                                Double stander_price = Double.parseDouble(price.getText().toString().trim());
                                                DecimalFormat df1 = new DecimalFormat("#,###.##");
                                                max = new ArrayList();
                                                min = new ArrayList();
                                                dw_num = new ArrayList();
                                                for (int i = 0; i < listP.size(); i++) {
                                                    if (i == 0) {
                                                        min.add("0");
                                                    } else {
                                                        Integer Po = Integer.parseInt(listP.get(i - 1).getPower());
                                                        min.add((Po + 1) + "");
                                                    }
                                                    max.add(listP.get(i).getPower());
                                                    Double price1 = Double.parseDouble(listP.get(i).getPrice());
                                                    dw_num.add(df1.format(stander_price / price1) + "");
                                                    String details1 = tv_fangan_details.getText().toString().trim();
                                                    if (i == 0) {
                                                        tv_fangan_details.setText(0 + "-" + listP.get(i).getPower() + "W    价格：" + df1.format(stander_price / price1) + "元");
                                                    } else {
                                                        tv_fangan_details.setText(details1 + "\n" + listP.get(i - 1).getPower() + "-" + listP.get(i).getPower() + "W    价格：" + df1.format(stander_price / price1) + "元");
                                                    }
                                                }

                                            } else if ("3".equals(is_stander)) {
                                                // A custom start leaves dw_count and the inputs at
                                                // their initial values from initView: count 0, lower
                                                // bound 0.
                                                power1.setChecked(true);

                                                rl_price.setVisibility(View.GONE);
                                                text_programme.setVisibility(View.GONE);

                                                flag = 4;
                                                max = new ArrayList();
                                                min = new ArrayList();
                                                dw_num = new ArrayList();

                                                fa1.setBackgroundResource(R.drawable.ad_bt_bj_off);
                                                byus.setBackgroundResource(R.drawable.btn_green_new);

                                                byus.setTextColor(Color.rgb(255, 255, 255));
                                                fa1.setTextColor(Color.rgb(13, 162, 151));

                                                custom_programme.setVisibility(View.VISIBLE);
                                                tv_fangan_details.setVisibility(View.GONE);
                                                tv_fangan_details.setText("");

                                            } else if ("4".equals(is_stander)) {
                                                power1.setChecked(true);

                                                rl_price.setVisibility(View.VISIBLE);
                                                text_programme.setVisibility(View.VISIBLE);
                                                flag = 1;
                                                fa1.setBackgroundResource(R.drawable.btn_green_new);
                                                byus.setBackgroundResource(R.drawable.ad_bt_bj_off);

                                                fa1.setTextColor(Color.rgb(255, 255, 255));
                                                byus.setTextColor(Color.rgb(13, 162, 151));

                                                custom_programme.setVisibility(View.GONE);
                                                tv_fangan_details.setVisibility(View.VISIBLE);
                                                // The derivation here reads the price text set
                                                // above. A price of 0.85 with a band priced 1 gives
                                                // a level price of 0.85.
                                                Double stander_price = Double.parseDouble(price.getText().toString().trim());
                                                DecimalFormat df1 = new DecimalFormat("#,###.##");
                                                max = new ArrayList();
                                                min = new ArrayList();
                                                dw_num = new ArrayList();
                                                for (int i = 0; i < listP.size(); i++) {
                                                    if (i == 0) {
                                                        min.add("0");
                                                    } else {
                                                        Integer Po = Integer.parseInt(listP.get(i - 1).getPower());
                                                        min.add((Po + 1) + "");
                                                    }
                                                    max.add(listP.get(i).getPower());
                                                    Double price1 = Double.parseDouble(listP.get(i).getPrice());
                                                    dw_num.add(df1.format(stander_price / price1) + "");
                                                    String details1 = tv_fangan_details.getText().toString().trim();
                                                    if (i == 0) {
                                                        tv_fangan_details.setText(0 + "-" + listP.get(i).getPower() + "W    价格：" + df1.format(stander_price / price1) + "元");
                                                    } else {
                                                        tv_fangan_details.setText(details1 + "\n" + listP.get(i - 1).getPower() + "-" + listP.get(i).getPower() + "W    价格：" + df1.format(stander_price / price1) + "元");
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            });
                        } else {
                            // A 200 response with an empty data object leaves the form
                            // unconfigured and shows a no-data toast.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        // 203 passes this screen to Logout, as the submit handler does.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(BillingSchemeCommunityActivity.this);
                            }
                        });
                    } else {
                        // Any other code shows the server's msg. The form keeps its defaults, so
                        // low_electric_price stays empty and update in unit-price mode asks for a
                        // network connection.
                        final String result_msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(result_msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed, and nothing on screen changes.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // A transport failure only shows the network toast. No loading dialog was opened
                // for this request, so there is none to dismiss.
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
