/*
 * Screen for editing a site's charging price scheme. It loads server defaults, lets the user pick
 * a member mode, a month-card mode and optional power-based tiers, then posts the result. initView
 * wires every listener and then calls sendChargeRecordRequest, whose response fills listP, the
 * price limits and max_power and decides which sections show. Tier data lives in three parallel
 * lists, min, max and dw_num, built in one of three ways: from listP scaled by the electric price
 * (flag 1), typed row by row (flag 4), or shown as the server scheme in power_detail. Tapping
 * update validates the inputs and calls sendCreatCommunityRequest, which converts yuan to cents
 * and serialises the tiers.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.zenvafen.backend.entity.VisitListEntity;
import com.zenvafen.backend.entity.VisitListInnerEntity;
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
 * Handles clicks for add_dw, reSet, reSet_dw and update through onClick. fa1, byus and the three
 * radio groups use their own anonymous listeners, set in initView.
 */
public class BillingSchemeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Electric unit price in yuan. While the price-derived scheme is shown, changing it rebuilds
     * the tiers, and it is locked when the server sends electric_is_change "0".
     */
    private LimitDecimalEditText price;
    /**
     * Ordinary charging price in yuan; update requires it and the submit sends it as general_price
     * in cents.
     */
    private LimitDecimalEditText1 price_charge;
    /**
     * fa1 and byus act as a two-button switch between price-derived tiers and custom tiers. dw1
     * holds the next custom tier's start power, dw the number of tiers added, and
     * tv_fangan_details or details the text of computed tiers.
     */
    private TextView fa1,byus,dw1,dw,text_month,details,reSet,isSelect,add_dw,reSet_dw,tv_fangan_details;
    private RadioGroup consumption_type,power,month_type;
    private RadioButton power1,month1,month2,month3,consumption1,consumption2,consumption3,power2;
    /**
     * dw2 takes the custom tier's end power, which must be digits only when added, and dw_price
     * takes its price, limited to two decimals by a watcher.
     */
    private EditText dw2,dw_price;
    /**
     * programme wraps the scheme choice, custom_programme the custom tier editor and power_detail
     * the server-defined scheme. While power_detail is visible the power switch cannot be turned
     * off and the submit sends open_power_type 2.
     */
    private RelativeLayout programme,custom_programme,power_detail,rl;
    /**
     * Parallel raw lists of strings: entry i holds tier i's start power, end power and price in
     * yuan. They are replaced with new lists rather than cleared, and sendCreatCommunityRequest
     * walks them by the size of min.
     */
    private List max,min,dw_num;
    private LinearLayout add_text,text_programme;
    /**
     * Count of custom tiers appended through add_dw or ReAdd, limited to 10. Index dw_count-1
     * gives the previous tier's price used for the rising-price check.
     */
    private int dw_count=0;
    private List<VisitListInnerEntity> listV;
    private LinearLayout ll_consumption_type1,ll_consumption_type2;
    /**
     * Month-card id and description, public static so code outside this class can set them.
     * initView and finishAc reset them, onResume shows descript when Cid is set, and the submit
     * sends Cid as month_card_id for modes 1 and 2.
     */
    public static String Cid="";
    public static String descript="";
    /**
     * Set to "1" when update passes validation; the submit request itself puts a fixed "2" as its
     * type.
     */
    private String type="2";
    private ScrollView scrollView;
    private TextView member_money_new;
    private TextView member_charge_money;
    private TextView member_money;
    /**
     * Upper limit for a tier's end power. It is 1000 until the schedule response replaces it with
     * power_default (stander_model "1") or with the last power_standard entry's power.
     */
    private Double max_power;
    private AlertDialog dialog;
    private TextView mtitle,update;
    private RelativeLayout rl_price;
    private RelativeLayout vipR,calR;
    private String is_divide="";
    private VisitListEntity list;
    /**
     * Scheme mode: 1 means tiers derived from the electric price through fa1, 4 means user-defined
     * tiers through byus. The power listener, the price watcher and update all branch on it.
     */
    private int flag=4;
    /**
     * Server-side modes and limits, kept as strings. low_electric_price is in cents and is checked
     * as low / 100 against price on submit; is_stander and stander_model pick which sections show
     * after loading.
     */
    private String is_stander="";
    private String low_electric_price="";
    private String stander_model="";
    /**
     * Server power standard, one PowerEntity per entry in response order. Each power must parse as
     * an integer, and each price is used as a divisor of the electric price.
     */
    private List<PowerEntity> listP=new ArrayList<>();
    private String display_vip="";
    private String display_cal="";
    private String electric_is_change="";//电费是否可以修改
    /**
     * Stored electric price in cents from the response, or "0" when the server sends an empty
     * string; it is shown in price divided by 100.
     */
    String  true_electric_price="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_scheme);
        initView();

    }

    /**
     * Reads the visit passed in the intent, binds the views and registers every listener before
     * sending the schedule request, so radio changes made by the response run through these
     * listeners. The "list" extra must be present, since its community name is read at once.
     */
    private void initView() {

        // Clears the shared month-card selection, so onResume, which runs after this, starts from
        // no card.
        Cid="";
        descript="";
        mtitle=(TextView)findViewById(R.id.title);
        Intent mIntent = getIntent();
        // The visit entity supplies the title, the community id for the month-card list, and the
        // task and fee ids used by both requests.
        list = (VisitListEntity) mIntent.getSerializableExtra("list");
        listV= (List<VisitListInnerEntity>) mIntent.getSerializableExtra("listV");
        mtitle.setText(list.getCommunity_name());
        // Default power cap, used until sendChargeRecordRequest sets the server value.
        max_power=1000.00;
        scrollView=(ScrollView)findViewById(R.id.scrollView);
        isSelect=(TextView)findViewById(R.id.isSelect);
        price=(LimitDecimalEditText)findViewById(R.id.price);
        price_charge=(LimitDecimalEditText1)findViewById(R.id.price_charge);
        fa1=(TextView)findViewById(R.id.fa1);
        text_month=(TextView)findViewById(R.id.text_month);
        power1=(RadioButton) findViewById(R.id.power1);
        power2=(RadioButton) findViewById(R.id.power2);
        month1=(RadioButton) findViewById(R.id.month1);
        month2=(RadioButton) findViewById(R.id.month2);
        month3=(RadioButton) findViewById(R.id.month3);
        rl=(RelativeLayout)findViewById(R.id.rl);
        rl_price=(RelativeLayout)findViewById(R.id.rl2);
        vipR=(RelativeLayout)findViewById(R.id.vipR);
        calR=(RelativeLayout)findViewById(R.id.calR);
        consumption1=(RadioButton) findViewById(R.id.consumption1);
        consumption2=(RadioButton) findViewById(R.id.consumption2);
        consumption3=(RadioButton) findViewById(R.id.consumption3);
        update=(TextView)findViewById(R.id.update);
        update.setOnClickListener(this);
        month_type=(RadioGroup) findViewById(R.id.month_type);
        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(INPUT_METHOD_SERVICE);
        //加入会员金额
        member_money_new=(TextView)findViewById(R.id.member_money_new);
        //会员充电单价
        member_charge_money=(TextView)findViewById(R.id.member_charge_money);
        //消费会员金额
        member_money=(TextView)findViewById(R.id.member_money);
        ll_consumption_type1=(LinearLayout)findViewById(R.id.ll_consumption_type1);
        ll_consumption_type2=(LinearLayout)findViewById(R.id.ll_consumption_type2);
        consumption_type=(RadioGroup) findViewById(R.id.consumption_type);
        // Exactly one member panel shows per member mode: consumption1 shows ll_consumption_type1,
        // consumption2 shows ll_consumption_type2, and consumption3 hides both. The update checks
        // follow the same split, reading member_money and member_charge_money for consumption1 and
        // member_money_new for consumption2.
        consumption_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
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

        // Checking month1 or month2 opens MineListActivity with the same bundle, so the two differ
        // only in the month_card_mode (1 or 2) sent later. onCheckedChanged fires only on a
        // change, so onResume rechecks month3 when no card came back; that lets the user pick
        // month1 or month2 again.
        month_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.month1:

                        Bundle mBundle = new Bundle();
                        mBundle.putString("flag", "1");
                        mBundle.putString("from", "erp");
                        mBundle.putString("id", list.getCommunity_id());
                        openActivity(MineListActivity.class, mBundle);
                        break;
                    case R.id.month2:

                        Bundle in = new Bundle();
                        in.putString("flag", "1");
                        in.putString("from", "erp");
                        in.putString("id", list.getCommunity_id());
                        openActivity(MineListActivity.class, in);
                        break;
                    case R.id.month3:
                        // month3 means no month card: the selection is cleared and the request
                        // sends month_card_mode and month_card_id as "0".
                        isSelect.setVisibility(View.GONE);
                        Cid="";
                        descript="";
                        text_month.setText(descript);
                        text_month.setVisibility(View.GONE);
                        break;
                }
            }
        });

        power=(RadioGroup) findViewById(R.id.power);
        power_detail=(RelativeLayout)findViewById(R.id.power_detail);
        details=(TextView)findViewById(R.id.details);
        reSet=(TextView)findViewById(R.id.reSet);
        reSet.setOnClickListener(this);
        programme=(RelativeLayout)findViewById(R.id.programme);
        byus=(TextView)findViewById(R.id.byus);
        text_programme=(LinearLayout)findViewById(R.id.text_programme);
        tv_fangan_details=(TextView)findViewById(R.id.tv_fangan_details);
        custom_programme=(RelativeLayout)findViewById(R.id.custom_programme);
        add_text=(LinearLayout)findViewById(R.id.add_text);

        dw=(TextView)findViewById(R.id.info_dw);
        add_dw=(TextView)findViewById(R.id.add_dw);
        add_dw.setOnClickListener(this);
        reSet_dw=(TextView)findViewById(R.id.reSet_dw);
        reSet_dw.setOnClickListener(this);

        dw1=(TextView)findViewById(R.id.dw_edit1);
        // The first custom tier always starts at 0 W. Each successful add moves this start to the
        // previous end plus one.
        dw1.setText("0");
        dw2=(EditText)findViewById(R.id.dw_edit2);

        dw_price=(EditText)findViewById(R.id.dw_price);
        // 金额最多保留两位小数
        dw_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps at most two decimals by deleting the third decimal digit. The deletion
                // fires this watcher again, so longer input shrinks one character per pass:
                // "1.23456" becomes "1.2356", then "1.236", then "1.23". Text with no dot, or with
                // the dot first (posDot 0), is left alone.
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                if (posDot <= 0) return;
                if (temp.length() - posDot - 1 > 2) {
                    s.delete( posDot + 3,posDot + 4);
                }
            }
        });

        // Turns power billing on or off. The power1 case sets up the scheme for the current flag;
        // the power2 case refuses while a server scheme is shown and otherwise wipes the custom
        // tiers.
        power.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.power1:
                        // While the server scheme (power_detail) is shown, its tiers are kept.
                        if(power_detail.getVisibility()==View.VISIBLE){
                            break;
                        }
                        // In custom mode, power1 reopens the custom tier editor with fresh empty
                        // lists and hides the computed text.
                        if(4==flag){
                            rl_price.setVisibility(View.GONE);
                            flag=4;
                            //明细
                            max=new ArrayList();
                            min=new ArrayList();
                            dw_num=new ArrayList();
                            tv_fangan_details.setText("");
                            custom_programme.setVisibility(View.VISIBLE);
                            tv_fangan_details.setVisibility(View.GONE);
                            programme.setVisibility(View.VISIBLE);
                        }else {
                            // Price-derived mode needs an electric price. Without one the switch
                            // falls back to power2, which then runs that case of this same
                            // listener.
                            if ("".equals(price.getText().toString().trim())) {
                                Toast.makeText(BillingSchemeActivity.this, "请输入电费单价！", Toast.LENGTH_SHORT).show();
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
                                Double terminal_goods_price;
                                // Prices at or below 0.80 are raised to 0.80 before dividing, and
                                // an empty price counts as 0. Example: 0.5 becomes 0.80, while 1.2
                                // stays 1.2.
                                if ("".equals(price.getText().toString().trim())) {
                                    terminal_goods_price = 0.00;
                                } else {
                                    terminal_goods_price = Double.parseDouble(price.getText().toString().trim());
                                    if (terminal_goods_price <= 0.80) {
                                        terminal_goods_price = 0.80;
                                    }
                                }
                                // At most two decimals, with comma grouping: 0.6666 prints "0.67"
                                // and 1234.5 prints "1,234.5".
                                DecimalFormat df = new DecimalFormat("#,###.##");
                                max = new ArrayList();
                                min = new ArrayList();
                                dw_num = new ArrayList();
                                // Builds one tier per listP entry. min is 0 for the first tier and
                                // the previous power plus one after that, max is the entry's
                                // power, and the price is the electric price divided by the
                                // entry's price. Example: price 1.2 with entries (200 W, 2) and
                                // (400 W, 1.5) gives tiers 0-200 at 0.6 and 201-400 at 0.8.
                                for (int kk = 0; kk < listP.size(); kk++) {
                                    if (kk == 0) {
                                        min.add("0");
                                    } else {
                                        // Integer.parseInt needs each power to be a whole-number
                                        // string; a value such as "200.5" throws
                                        // NumberFormatException.
                                        Integer new_statement_develop_quantity_i = Integer.parseInt(listP.get(kk - 1).getPower());
                                        min.add(new_statement_develop_quantity_i + 1 + "");
                                    }
                                    max.add(listP.get(kk).getPower());
                                    Double new_statement_amount = Double.parseDouble(listP.get(kk).getPrice());
                                    dw_num.add(df.format(terminal_goods_price / new_statement_amount) + "");
                                    // The text is rebuilt in place: entry 0 overwrites the view
                                    // and later entries append a line, so old text never survives
                                    // a rerun. Displayed ranges start at the previous power, not
                                    // at min's plus-one value.
                                    String old = tv_fangan_details.getText().toString().trim();
                                    if (kk == 0) {
                                        tv_fangan_details.setText("0" + "-" + listP.get(kk).getPower() + "W    " + "价格：" + df.format(terminal_goods_price / new_statement_amount) + "元");
                                    } else {
                                        tv_fangan_details.setText(old + "\n" + listP.get(kk - 1).getPower() + "-" + listP.get(kk).getPower() + "W    " + "价格：" + df.format(terminal_goods_price / new_statement_amount) + "元");
                                    }

                                }
                                programme.setVisibility(View.VISIBLE);
                            }

                        }


                        break;
                    // Turning power billing off is refused while the server scheme is shown.
                    // power1 is rechecked, and its case then stops at the power_detail test
                    // without touching the tiers.
                    case R.id.power2:
                        rl_price.setVisibility(View.GONE);
                        if(power_detail.getVisibility()==View.VISIBLE){
                            showToast("关闭前请先重置功率收费！");
                            power1.setChecked(true);
                            programme.setVisibility(View.GONE);
                        }else {
                            // Otherwise all custom input is reset, including the rows added to
                            // add_text, and dw1 goes back to 0.
                            programme.setVisibility(View.GONE);
                            dw1.setText("0");
                            dw2.setText("");
                            dw.setText("");
                            dw_price.setText("");
                            dw_count=0;
                            min=new ArrayList();
                            max=new ArrayList();
                            dw_num=new ArrayList();
                            add_text.removeAllViews();
                        }
                        break;
                }
            }
        });

        // Each keystroke in price redoes the derived tiers through fa1 while the scheme section is
        // visible in mode 1, so dw_num follows the price last typed.
        price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (programme.getVisibility() == View.VISIBLE && flag==1) {
                        fa1.performClick();
                    }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Selects price-derived tiers and rebuilds min, max and dw_num from listP. Unlike the
        // power1 case, it does not require a price: an empty price yields 0 for every tier.
        fa1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_price.setVisibility(View.VISIBLE);
                flag=1;
                fa1.setBackgroundResource(R.drawable.btn_green_new);
                byus.setBackgroundResource(R.drawable.ad_bt_bj_off);
                fa1.setTextColor(Color.rgb(255, 255, 255));
                byus.setTextColor(Color.rgb(13, 162, 151));
                custom_programme.setVisibility(View.GONE);
                tv_fangan_details.setVisibility(View.VISIBLE);
                Double terminal_goods_price;
                if ("".equals(price.getText().toString().trim())) {
                    terminal_goods_price = 0.00;
                } else {
                    terminal_goods_price = Double.parseDouble(price.getText().toString().trim());
                    if (terminal_goods_price <= 0.80) {
                        terminal_goods_price = 0.80;
                    }
                }
                DecimalFormat df = new DecimalFormat("#,###.##");
                max = new ArrayList();
                min = new ArrayList();
                dw_num = new ArrayList();
                for (int kk = 0; kk < listP.size(); kk++) {
                    if (kk == 0) {
                        min.add("0");
                    } else {
                        Integer new_statement_develop_quantity_i = Integer.parseInt(listP.get(kk - 1).getPower());
                        min.add(new_statement_develop_quantity_i + 1 + "");
                    }
                    max.add(listP.get(kk).getPower());
                    Double new_statement_amount = Double.parseDouble(listP.get(kk).getPrice());
                    dw_num.add(df.format(terminal_goods_price / new_statement_amount) + "");
                    String old = tv_fangan_details.getText().toString().trim();
                    if (kk == 0) {
                        tv_fangan_details.setText("0" + "-" + listP.get(kk).getPower() + "W    " + "价格：" + df.format(terminal_goods_price / new_statement_amount) + "元");
                    } else {
                        tv_fangan_details.setText(old + "\n" + listP.get(kk - 1).getPower() + "-" + listP.get(kk).getPower() + "W    " + "价格：" + df.format(terminal_goods_price / new_statement_amount) + "元");
                    }

                }
            }
        });

        // byus switches to custom tiers and empties the lists, dw_count and the rows already added.
        byus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_price.setVisibility(View.GONE);
                flag=4;
                //明细
                max=new ArrayList();
                min=new ArrayList();
                dw_num=new ArrayList();
                dw_count=0;
                dw1.setText("0");
                dw.setText("");
                add_text.removeAllViews();
                fa1.setBackgroundResource(R.drawable.ad_bt_bj_off);
                byus.setBackgroundResource(R.drawable.btn_green_new);
                byus.setTextColor(Color.rgb(255, 255, 255));
                fa1.setTextColor(Color.rgb(13, 162, 151));
                custom_programme.setVisibility(View.VISIBLE);
                tv_fangan_details.setVisibility(View.GONE);
                tv_fangan_details.setText("");
            }
        });


        // Sent last, so that power1.setChecked and price.setText in the response handler reach the
        // listeners registered above.
        sendChargeRecordRequest();

    }

    @Override
    protected void onResume() {
        // Runs on first show and after returning from MineListActivity. With no card chosen,
        // month3 is checked, which fires its clearing case; with a card, its description is shown.
        if("".equals(Cid)){
            text_month.setVisibility(View.GONE);
            isSelect.setVisibility(View.GONE);
            month3.setChecked(true);
        }else {
            text_month.setText(descript);
            text_month.setVisibility(View.VISIBLE);
            isSelect.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    /**
     * Clears the shared month-card state before closing, so a later instance does not show this
     * selection, then plays the left slide transition.
     */
    public void finishAc(View view) {
        isSelect.setVisibility(View.GONE);
        Cid="";
        descript="";
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    // 提交前把尚未点击添加的档位补充进列表
    private void ReAdd(){
        // Applies the add_dw checks silently: fewer than 10 tiers, all three fields filled, dw2
        // digits only, a price above the previous tier's, start below end, and end within
        // max_power. It only appends to the lists; no row is drawn, and dw1, dw2 and dw_price keep
        // their text. Example: with one tier 0-100 at 1.0, a pending 101-200 at 1.5 passes and
        // dw_count becomes 2.
        if (dw_count < 10
                && !"".equals(dw1.getText().toString().trim())
                && !"".equals(dw2.getText().toString().trim())
                && !"".equals(dw_price.getText().toString().trim())
                && Pattern.compile("[0-9]*").matcher(dw2.getText().toString().trim()).matches()){
            Double new_statement_develop_quantity=Double.parseDouble(dw2.getText().toString().trim());
            // With earlier tiers, a pending row is added only when the previous price is not
            // empty; otherwise nothing happens.
            if(dw_count!=0 && !"".equals(dw_num.get(dw_count-1))){
                Double new_statement_amount=Double.parseDouble(dw_price.getText().toString().trim());
                Double new_statement_amount_previous=Double.parseDouble(dw_num.get(dw_count-1)+"");
                if(!(new_statement_amount<=new_statement_amount_previous)){
                    Double new_statement_develop_quantity_i=Double.parseDouble(dw1.getText().toString().trim());
                    Double new_statement_develop_quantity_j=Double.parseDouble(dw2.getText().toString().trim());
                    if(new_statement_develop_quantity_i<new_statement_develop_quantity_j){
                        if(new_statement_develop_quantity<=max_power){
                            dw_count++;
                            min.add(dw1.getText().toString().trim());
                            max.add(dw2.getText().toString().trim());
                            dw_num.add(dw_price.getText().toString().trim());
                        }
                    }
                }
            }else if(dw_count==0){
                Double new_statement_develop_quantity_i=Double.parseDouble(dw1.getText().toString().trim());
                Double new_statement_develop_quantity_j=Double.parseDouble(dw2.getText().toString().trim());
                if(new_statement_develop_quantity_i<new_statement_develop_quantity_j){
                    if(new_statement_develop_quantity<=max_power){
                        dw_count++;
                        min.add(dw1.getText().toString().trim());
                        max.add(dw2.getText().toString().trim());
                        dw_num.add(dw_price.getText().toString().trim());
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Checks run in this order, each with its own message: the 10-tier cap, then empty
            // fields, then a digits-only end power. "[0-9]*" rejects decimals such as "12.5", and
            // its empty match is already caught by the step before.
            case R.id.add_dw:
                if (dw_count >= 10) {
                    showToast("最多可自定义10档功率分级");
                } else if ("".equals(dw1.getText().toString().trim())
                        || "".equals(dw2.getText().toString().trim())
                        || "".equals(dw_price.getText().toString().trim())) {
                    showToast("请输入功率或收费金额");
                }else if(!Pattern.compile("[0-9]*").matcher(dw2.getText().toString().trim()).matches()){
                    showToast("请输入正确的功率数字");
                } else {
                    Double new_statement_develop_quantity = Double.parseDouble(dw2.getText().toString().trim());
                    if (dw_count != 0) {
                        // Prices must rise strictly from tier to tier: with a previous price of
                        // 1.0, 1.0 is refused and 1.01 is accepted.
                        if (!"".equals(dw_num.get(dw_count - 1))) {
                            Double new_statement_amount = Double.parseDouble(dw_price.getText().toString().trim());
                            Double new_statement_amount_previous = Double.parseDouble(dw_num.get(dw_count - 1) + "");
                            if (new_statement_amount <= new_statement_amount_previous) {
                                showToast("当前金额应大于上一档位的金额");
                            } else {
                                Double new_statement_develop_quantity_i = Double.parseDouble(dw1.getText().toString().trim());
                                Double new_statement_develop_quantity_j = Double.parseDouble(dw2.getText().toString().trim());
                                // End must exceed start. After the first tier, dw1 already holds
                                // the previous end plus one, so repeating the old end is refused.
                                if (!(new_statement_develop_quantity_i < new_statement_develop_quantity_j)) {
                                    showToast("结束功率应大于起始功率");
                                } else {
                                    // The end power must not exceed max_power; with the default
                                    // 1000 W, 1000 passes and 1001 is refused.
                                    if (new_statement_develop_quantity <= max_power) {
                                        dw_count++;
                                        min.add(dw1.getText().toString().trim());
                                        max.add(dw2.getText().toString().trim());
                                        dw_num.add(dw_price.getText().toString().trim());

                                        // Draws one row per accepted tier, for example "0W到100W
                                        // 1.5元/小时". The height and top margin are given in pixels.
                                        TextView mTextView = new TextView(BillingSchemeActivity.this);
                                        String text = dw1.getText().toString().trim() + "W" + "到" + dw2.getText().toString().trim() + "W" + "    " + dw_price.getText().toString().trim() + "元/小时";
                                        // 设置 TextView 的属性
                                        mTextView.setText(text);
                                        mTextView.setTextSize(16);
                                        mTextView.setTextColor(Color.BLACK);
                                        mTextView.setGravity(Gravity.CENTER);
                                        mTextView.setBackgroundResource(R.drawable.btn_build_com_new);
                                        mTextView.setHeight(120);
                                        // 设置边界
                                        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                        mParams.setMargins(0, 10, 0, 0);
                                        // 把参数添加到 TextView
                                        mTextView.setLayoutParams(mParams);
                                        // 把 TextView 布局添加到 LinearLayout 布局
                                        add_text.addView(mTextView);

                                        // Parsed as an int after the digits-only check: an end of
                                        // 100 makes the next start 101, matching how min is
                                        // derived for listP tiers.
                                        int dw1_int = Integer.parseInt(dw2.getText().toString().trim());
                                        dw1.setText((dw1_int + 1) + "");
                                        dw2.setText("");

                                        dw.setText(dw_count + "");
                                        dw_price.setText("");
                                    } else {
                                        showToast("最大功率不能超过" + max_power + "w");
                                    }

                                }
                            }
                        }
                    } else {
                        // First tier: no price comparison, only start below end and the power cap.
                        Double new_statement_develop_quantity_i = Double.parseDouble(dw1.getText().toString().trim());
                        Double new_statement_develop_quantity_j = Double.parseDouble(dw2.getText().toString().trim());
                        if (!(new_statement_develop_quantity_i < new_statement_develop_quantity_j)) {
                            showToast("结束功率应大于起始功率");
                        } else {
                            if (new_statement_develop_quantity <= max_power) {
                                dw_count++;
                                min.add(dw1.getText().toString().trim());
                                max.add(dw2.getText().toString().trim());
                                dw_num.add(dw_price.getText().toString().trim());

                                TextView mTextView = new TextView(BillingSchemeActivity.this);
                                String text = dw1.getText().toString().trim() + "W" + "到" + dw2.getText().toString().trim() + "W" + "    " + dw_price.getText().toString().trim() + "元/小时";
                                // 设置 TextView 的属性
                                mTextView.setText(text);
                                mTextView.setTextSize(16);
                                mTextView.setTextColor(Color.BLACK);
                                mTextView.setGravity(Gravity.CENTER);
                                mTextView.setBackgroundResource(R.drawable.btn_build_com_new);
                                mTextView.setHeight(120);
                                // 设置边界
                                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                mParams.setMargins(0, 10, 0, 0);
                                // 把参数添加到 TextView
                                mTextView.setLayoutParams(mParams);
                                // 把 TextView 布局添加到 LinearLayout 布局
                                add_text.addView(mTextView);

                                int dw1_int = Integer.parseInt(dw2.getText().toString().trim());
                                dw1.setText((dw1_int + 1) + "");
                                dw2.setText("");

                                dw.setText(dw_count + "");
                                dw_price.setText("");
                            } else {
                                showToast("最大功率不能超过" + max_power + "w");
                            }
                        }
                    }
                }
                break;

            // Drops the server scheme. power_detail is hidden, so the power switch can be turned
            // off again; every list and row is cleared, and byus.performClick puts the screen into
            // custom mode.
            case R.id.reSet:
                power_detail.setVisibility(View.GONE);
                programme.setVisibility(View.VISIBLE);
                dw1.setText("0");
                dw2.setText("");
                dw.setText("");
                dw_price.setText("");
                dw_count=0;
                min=new ArrayList();
                max=new ArrayList();
                dw_num=new ArrayList();
                add_text.removeAllViews();
                flag=4;
                rl_price.setVisibility(View.GONE);
                byus.performClick();
                break;
            // Clears only the custom tiers; flag and the scheme on show stay as they are.
            case R.id.reSet_dw:
                dw1.setText("0");
                dw2.setText("");
                dw.setText("");
                dw_price.setText("");
                dw_count=0;
                min=new ArrayList();
                max=new ArrayList();
                dw_num=new ArrayList();
                add_text.removeAllViews();

                break;
            case R.id.update:
                // Checks run in order and stop at the first failure. For consumption1 and
                // consumption2 the member amount times 100 must reach 3000, so 29.99 is refused
                // and 30 passes.
                if (StringHelper.isNullOrEmpty(price_charge.getText().toString().trim())) {
                    showToast("请输入普通充电单价");
                } else if (consumption_type.getCheckedRadioButtonId() == consumption1.getId() && StringHelper.isNullOrEmpty(member_money.getText().toString().trim())) {
                    showToast("请输入加入会员金额");
                } else if (consumption_type.getCheckedRadioButtonId() == consumption1.getId() && Float.parseFloat(member_money.getText().toString().trim())*100<3000 ) {
                    showToast("加入会员金额不能低于40元");
                } else if (consumption_type.getCheckedRadioButtonId() == consumption1.getId() && StringHelper.isNullOrEmpty(member_charge_money.getText().toString().trim())) {
                    showToast("请输入会员充电单价");
                } else if (consumption_type.getCheckedRadioButtonId() == consumption2.getId() && StringHelper.isNullOrEmpty(member_money_new.getText().toString().trim())) {
                    showToast("请输入加入会员金额");
                } else if (consumption_type.getCheckedRadioButtonId() == consumption2.getId() && Double.valueOf(Double.valueOf(Double.parseDouble(member_money_new.getText().toString().trim()))*100) < 3000) {
                    showToast("加入会员金额不能低于40元");
                } else {
                    // Power billing adds checks by mode. Custom mode first folds in a typed but
                    // unadded tier through ReAdd, then needs at least one tier. Price mode needs a
                    // price no lower than low_electric_price / 100.
                    if (power.getCheckedRadioButtonId() == power1.getId()) {
                        if(4==flag){
                            ReAdd();
                            // ReAdd may raise dw_count, so a zero count here means no tier exists
                            // at all. That is allowed only while the server scheme is shown.
                            if(dw_count==0 && power_detail.getVisibility()!=View.VISIBLE){
                                showToast("自定义功率至少添加一级！");
                                return;
                            }
                        }
                        if(1==flag){
                            if ("".equals(price.getText().toString().trim())) {
                                showToast("请输入电费单价！");
                                return;
                            } else {
                                // low_electric_price is in cents and must hold a number from the
                                // schedule response. Example: 80 gives a floor of 0.8, so 0.75 is
                                // refused and 0.8 passes.
                                Double Y_terminal_goods_price = Double.parseDouble(low_electric_price);
                                Double X_terminal_goods_price = Double.parseDouble(price.getText().toString().trim());
                                if (Y_terminal_goods_price/100 > X_terminal_goods_price) {
                                    showToast("电费单价不能低于最低标准！");
                                    return;
                                }
                            }
                        }
                    }

                    type="1";
                    // The button stays disabled while the request runs. It is re-enabled when the
                    // server answers with a code other than 201 or 203, or the request fails; on
                    // 201 the screen finishes.
                    update.setEnabled(false);
                    sendCreatCommunityRequest();
                }
            break;
        }
    }

    /**
     * Builds the save request from the current screen state and posts it. Amounts go out as
     * strings in cents, so "1.5" yuan becomes "150.0", and the tiers go out as a JSON array in
     * power_scheme.
     */
    private void sendCreatCommunityRequest() {
        showLoadingDialog("");

        // A map sorted by parameter name. ConcurrentSkipListMap rejects null values, so every
        // value put below must be non-null.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("task_id", list.getVisit_id());
        params.put("type", "2");
        // BigDecimal multiplies exactly before converting to double, so "2.35" gives "235.0".
        params.put("general_price", new BigDecimal(price_charge.getText().toString()).multiply(new BigDecimal("100")).doubleValue() +"");

        // Month-card mode 0 sends id "0"; modes 1 and 2 send Cid.
        if(month_type.getCheckedRadioButtonId()==month3.getId()){
            params.put("month_card_mode", "0");
            params.put("month_card_id", "0");
        }
        if(month_type.getCheckedRadioButtonId()==month1.getId()){
            params.put("month_card_mode", "1");
            params.put("month_card_id", Cid);
        }
        if(month_type.getCheckedRadioButtonId()==month2.getId()){
            params.put("month_card_mode", "2");
            params.put("month_card_id", Cid);
        }

        if(power.getCheckedRadioButtonId()==power2.getId()){
            params.put("power_billing", "0");//0 不启用功率收费    1 启用功率收费
            params.put("open_power_type", "0");
        }
        // The three power modes send the same tier array shape and differ in open_power_type. It
        // is 2 for the server scheme in power_detail, 1 for custom tiers (flag 4) and 3 otherwise;
        // only 3 sends a non-zero electric_price.
        BigDecimal bigDecimal = new BigDecimal("100");
        if(power.getCheckedRadioButtonId()==power1.getId()){
            params.put("power_billing", "1");//0 不启用功率收费    1 启用功率收费
            if(power_detail.getVisibility()==View.VISIBLE){
                params.put("open_power_type", "2");
                JSONArray ja=new JSONArray();
                // Each tier becomes {power: end, money: price × 100, range: "start-end"}. Example:
                // min "0", max "100" and dw_num "1.5" give power "100", money "150.0" and range
                // "0-100". The last tier's end is also put as max_pow.
                for (int ii=0;ii<min.size();ii++){
                    JSONObject jo=new JSONObject();
                    try {
                        jo.put("power",max.get(ii).toString());
                        BigDecimal new_statement_amount=new BigDecimal(dw_num.get(ii).toString());
                        jo.put("money",new_statement_amount.multiply(bigDecimal).doubleValue()+"");
                        jo.put("range",min.get(ii).toString()+"-"+max.get(ii).toString());
                        ja.put(jo);
                        if(ii==min.size()-1){
                            params.put("max_pow", max.get(ii).toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                params.put("power_scheme", ja.toString());
                // Put after the loop, so in this branch max_pow ends up as max_power rather than
                // the last tier's end.
                params.put("max_pow", max_power+"");
                params.put("electric_price", "0");
            }else {
                if(4==flag){
                    params.put("open_power_type", "1");
                    JSONArray ja=new JSONArray();
                    for (int ii=0;ii<min.size();ii++){
                        JSONObject jo=new JSONObject();
                        try {
                            jo.put("power",max.get(ii).toString());
                            BigDecimal new_statement_amount=new BigDecimal(dw_num.get(ii).toString());
                            jo.put("money",new_statement_amount.multiply(bigDecimal).doubleValue()+"");
                            jo.put("range",min.get(ii).toString()+"-"+max.get(ii).toString());
                            ja.put(jo);
                            if(ii==min.size()-1){
                                params.put("max_pow", max.get(ii).toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    params.put("electric_price", "0");
                    params.put("power_scheme", ja.toString());
                }else {
                    params.put("open_power_type", "3");

                    JSONArray ja=new JSONArray();
                    for (int ii=0;ii<min.size();ii++){
                        JSONObject jo=new JSONObject();
                        try {
                            jo.put("power",max.get(ii).toString());
                            BigDecimal new_statement_amount=new BigDecimal(dw_num.get(ii).toString());
                            jo.put("money",new_statement_amount.multiply(bigDecimal).doubleValue()+"");
                            jo.put("range",min.get(ii).toString()+"-"+max.get(ii).toString());
                            ja.put(jo);
                            if(ii==min.size()-1){
                                params.put("max_pow", max.get(ii).toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Electric price in cents: 1.2 gives "120.0".
                    params.put("electric_price", new BigDecimal(price.getText().toString().trim()).multiply(bigDecimal).doubleValue() +"");//电费单价为价格*100再传
                    params.put("power_scheme", ja.toString());
                }
            }
        }else {
            params.put("electric_price", "0");
            params.put("open_power_type", "0");
            params.put("max_pow", max_power+"");
        }

        // charging_mode 1, 2 or 3 follows consumption3, consumption1 or consumption2. Member
        // amounts are yuan times 100, computed in float, so "30" gives "3000.0".
        if(consumption_type.getCheckedRadioButtonId()==consumption3.getId()){
            params.put("charging_mode", "1");
        }
        if(consumption_type.getCheckedRadioButtonId()==consumption1.getId()){
            params.put("charging_mode", "2");
            params.put("member_money", String.valueOf(Float.valueOf(Float.valueOf(Float.parseFloat(member_money.getText().toString().trim())) * 100))); //会员(入会)金额（单位：分）
            //会员充电单价（单位：分）
            params.put("member_price", String.valueOf(Float.valueOf(Float.valueOf(Float.parseFloat(member_charge_money.getText().toString().trim())) * 100)));
        }
        if(consumption_type.getCheckedRadioButtonId()==consumption2.getId()){
            params.put("charging_mode", "3");
            params.put("member_money", String.valueOf(Float.valueOf(Float.valueOf(Float.parseFloat(member_money_new.getText().toString().trim())) * 100))); //会员(入会)金额（单位：分）
        }
        //请求网络
        String path;
        // When Constants.getCreateFee returns "false", the request is dropped after the loading
        // dialog closes. Otherwise a fee_id of "0" picks getCreateFee and any other value picks
        // getCreateFeeNew.
        if ("false".equals(Constants.getCreateFee())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        } else {
            if("0".equals(list.getFee_id())){
                path = Constants.getCreateFee();
            }else {
                path = Constants.getCreateFeeNew();
            }
        }
        // The callbacks touch views only inside runOnUiThread.
        NetUtils.getInstance().postDataAsynToNet(path, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
               dismissLoadingDialog();
                // The body is read once into result and parsed for result_code and msg.
                final String result = response.body().string();
                Log.i("code" + "27", result + "-----------------------------");
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String code = jsonObj.getString("result_code");
                    final String reason = jsonObj.getString("msg");
                    // 201 is success: the returned task_id replaces the visit id on list and
                    // is_divide is stored, then the screen closes after showing the server's
                    // message.
                    if (code.equals("201")) {
                        final String data = jsonObj.getString("data");
                        JSONObject jsonO = new JSONObject(data);
                        String task_id = jsonO.getString("task_id");
                        list.setVisit_id(task_id);
                        is_divide = jsonO.getString("is_divide");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(reason);
                                finish();
                            }
                        });
                    } else {
                        // 203 calls Logout; any other code re-enables update and shows msg.
                        if("203".equals(code)){
                            BillingSchemeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BillingSchemeActivity.this.Logout(BillingSchemeActivity.this);
                                }
                            });
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    update.setEnabled(true);
                                    showToast(reason);
                                }
                            });
                        }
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
                        update.setEnabled(true);
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });


    }

    /**
     * Fetches the power schedule and display settings for this visit (type "1") and configures the
     * screen from them. initView calls it once; the listP, max_power, low_electric_price and flag
     * values it sets feed later tier building and the submit checks.
     */
    private void sendChargeRecordRequest() {
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("task_id",list.getVisit_id());
        params.put("type","1");

        //请求网络
        String path1;
        if ("false".equals(Constants.getPowerSchedule())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        } else {
            path1 = Constants.getPowerSchedule();
        }

        NetUtils.getInstance().postDataAsynToNet(path1, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                final String result = response.body().string();
                Log.i("code" + "30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String code = jsonObj.getString("result_code");
                    // Only code 200 carries data. An empty data object just shows a message and
                    // leaves the defaults in place.
                    if ("200".equals(code)) {
                        JSONObject jsonObjData = new JSONObject(jsonObj.getString("data"));
                        if (jsonObjData.length() <= 0) {
                            BillingSchemeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BillingSchemeActivity.this.showToast("没有查询到数据");
                                }
                            });

                        }else {
                            // Every key read with getString must exist. A missing key throws
                            // JSONException, which the catch below logs, and the screen is then
                            // left unconfigured.
                            low_electric_price=jsonObjData.getString("low_electric_price");
                            is_stander=jsonObjData.getString("is_stander");

                            stander_model=jsonObjData.getString("stander_model");
                            electric_is_change=jsonObjData.getString("electric_is_change");
                           String power_default=jsonObjData.getString("power_default");

                            // The power cap depends on stander_model: "1" takes power_default, any
                            // other value takes the last power_standard entry's power. Example:
                            // entries 200, 400 and 800 give max_power 800.
                            if("1".equals(stander_model)){
                                max_power=Double.parseDouble(power_default);//最大功率取power_default
                            }

                            JSONArray jsonPower=jsonObjData.getJSONArray("power_standard");
                            // A fresh list replaces the old one, so a repeated response does not
                            // accumulate entries.
                            listP=new ArrayList<>();
                            for(int i=0;i<jsonPower.length();i++){
                                JSONObject jsonO = (JSONObject) jsonPower.get(i);
                                PowerEntity entity=new PowerEntity();
                                entity.setPower(jsonO.getString("power"));
                                entity.setPrice(jsonO.getString("price"));
                                entity.setRang(jsonO.getString("rang"));
                                if(!"1".equals(stander_model)){
                                    if(i==jsonPower.length()-1){
                                        max_power=Double.parseDouble(jsonO.getString("power"));//最大功率取集合中最后一个元素的功率
                                    }
                                }
                                listP.add(entity);
                            }

                            // vip holds the old, new and stored objects plus display_vip. old
                            // feeds consumption1 and its two amounts, new feeds consumption2 and
                            // its joining amount, and stored only sets consumption3's visibility.
                            // cal's open, force and close switch month1, month2 and month3.
                            JSONObject json_vip=new JSONObject(jsonObjData.getString("vip"));
                            JSONObject json_old=new JSONObject(json_vip.getString("old"));
                            String display0=json_old.getString("display");
                            String price0=json_old.getString("price");
                            String charge0=json_old.getString("charge");
                            JSONObject json_new=new JSONObject(json_vip.getString("new"));
                            String display1=json_new.getString("display");
                            String price1=json_new.getString("price");

                            JSONObject json_stored=new JSONObject(json_vip.getString("stored"));
                            String display2=json_stored.getString("display");

                             JSONObject json_cal=new JSONObject(jsonObjData.getString("cal"));
                            String open=json_cal.getString("open");
                            String force=json_cal.getString("force");
                            String close=json_cal.getString("close");

                            display_vip=json_vip.getString("display_vip");
                            display_cal=json_cal.getString("display_cal");
                            // An empty stored price is treated as 0, so the later parseDouble
                            // succeeds.
                            if("".equals(jsonObjData.getString("true_electric_price"))){
                                true_electric_price="0";
                            }else {
                                true_electric_price=jsonObjData.getString("true_electric_price");
                            }
                            BillingSchemeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // electric_is_change "0" locks the price field; any other
                                    // value unlocks it.
                                    if ("0".equals(electric_is_change)) {
                                        //不可以修改电费
                                        price.setEnabled(false); //设置是否可用 false为不可用
                                        price.setFocusable(false); //设置是否可以获取焦点
                                        price.setFocusableInTouchMode(false); // 设置是否可以触摸获取焦点
                                    }else {
                                        //可以修改电费
                                        price.setEnabled(true); //设置是否可用 false为不可用
                                        price.setFocusable(true); //设置是否可以获取焦点
                                        price.setFocusableInTouchMode(true); // 设置是否可以触摸获取焦点
                                    }
                                    if ("0".equals(display0)) {
                                        consumption1.setVisibility(View.GONE);
                                    }else{
                                        consumption1.setVisibility(View.VISIBLE);
                                    }
                                    // Server amounts are in cents. Dividing a BigDecimal by 100
                                    // always terminates, so no rounding mode is needed: "3000"
                                    // shows as "30.0".
                                    BigDecimal bigDecimal=new BigDecimal("100");
                                    BigDecimal bigDecimal1=new BigDecimal(price0);
                                    member_money.setText(bigDecimal1.divide(bigDecimal).doubleValue()+"");
                                    BigDecimal bigDecimal2=new BigDecimal(charge0);
                                    member_charge_money.setText(bigDecimal2.divide(bigDecimal).doubleValue()+"");

                                    if ("0".equals(display1)) {
                                        consumption2.setVisibility(View.GONE);
                                    }else{
                                        consumption2.setVisibility(View.VISIBLE);
                                    }
                                    BigDecimal bigDecimal3=new BigDecimal(price1);
                                    member_money_new.setText(bigDecimal3.divide(bigDecimal).doubleValue()+"");

                                    if ("0".equals(display2)) {
                                        consumption3.setVisibility(View.GONE);
                                    }else{
                                        consumption3.setVisibility(View.VISIBLE);
                                    }

                                    if ("0".equals(open)) {
                                        month1.setVisibility(View.GONE);
                                    }else{
                                        month1.setVisibility(View.VISIBLE);
                                    }
                                    if ("0".equals(force)) {
                                        month2.setVisibility(View.GONE);
                                    }else{
                                        month2.setVisibility(View.VISIBLE);
                                    }
                                    if ("0".equals(close)) {
                                        month3.setVisibility(View.GONE);
                                    }else{
                                        month3.setVisibility(View.VISIBLE);
                                    }
                                    if ("0".equals(display_vip)) {
                                        vipR.setVisibility(View.GONE);
                                    }else{
                                        vipR.setVisibility(View.VISIBLE);
                                    }
                                    if ("0".equals(display_cal)) {
                                        calR.setVisibility(View.GONE);
                                    }else{
                                        calR.setVisibility(View.VISIBLE);
                                    }

                                    // stander_model "1" hides the power section. "2" shows it with
                                    // the power switch invisible and forced on, and any other
                                    // value shows the switch. Both shown cases prefill price from
                                    // true_electric_price and set the minimum hint, then branch on
                                    // is_stander.
                                    if("1".equals(stander_model)){
                                        rl.setVisibility(View.GONE);
                                        rl_price.setVisibility(View.GONE);
                                    }else if("2".equals(stander_model)){
                                        rl.setVisibility(View.VISIBLE);
                                        rl_price.setVisibility(View.VISIBLE);
                                        // INVISIBLE hides the switch but keeps its layout space,
                                        // so it cannot be tapped to turn power billing off.
                                        power.setVisibility(View.INVISIBLE);
                                        //开启
                                        power1.setChecked(true);
                                        DecimalFormat df = new DecimalFormat("#,###.####");
                                        Double true_price = Double.parseDouble(true_electric_price);
                                        Double low_electric_price_new = Double.parseDouble(low_electric_price);
                                        // Example: true_electric_price 120 shows "1.2", and
                                        // low_electric_price 80 gives a hint of 0.8. Setting the
                                        // text fires the price watcher, which reruns fa1 only if
                                        // programme is visible and flag is already 1.
                                        price.setText(df.format(true_price / 100) + "");
                                        price.setHint("最小值:" + low_electric_price_new / 100);
                                        // is_stander picks the scheme. 1 hides the power settings;
                                        // 2 and 4 build price-derived tiers into tv_fangan_details
                                        // with flag 1; 3 shows the server scheme in power_detail,
                                        // with its tiers in details and flag 4.
                                        if("1".equals(is_stander)){
                                            rl_price.setVisibility(View.GONE);
                                            programme.setVisibility(View.GONE);
                                            rl.setVisibility(View.GONE);
                                        }else if("2".equals(is_stander)){
                                            power1.setChecked(true);
                                            rl_price.setVisibility(View.VISIBLE);
                                            text_programme.setVisibility(View.GONE);
                                            //电费单价
                                            flag=1;
                                            fa1.setBackgroundResource(R.drawable.btn_green_new);
                                            byus.setBackgroundResource(R.drawable.ad_bt_bj_off);
                                            fa1.setTextColor(Color.rgb(255, 255, 255));
                                            byus.setTextColor(Color.rgb(13, 162, 151));
                                            custom_programme.setVisibility(View.GONE);
                                            tv_fangan_details.setVisibility(View.VISIBLE);
                                            Double terminal_goods_price;
                                            if ("".equals(price.getText().toString().trim())) {
                                                terminal_goods_price = 0.00;
                                            } else {
                                                terminal_goods_price = Double.parseDouble(price.getText().toString().trim());
                                                if (terminal_goods_price <= 0.80) {
                                                    terminal_goods_price = 0.80;
                                                }
                                            }
                                            DecimalFormat df1 = new DecimalFormat("#,###.##");
                                            // Replaces the lists the power listener built moments
                                            // earlier when power1 was checked.
                                            max = new ArrayList();
                                            min = new ArrayList();
                                            dw_num = new ArrayList();
                                            for (int kk = 0; kk < listP.size(); kk++) {
                                                if (kk == 0) {
                                                    min.add("0");
                                                } else {
                                                    Integer new_statement_develop_quantity_i = Integer.parseInt(listP.get(kk - 1).getPower());
                                                    min.add(new_statement_develop_quantity_i + 1 + "");
                                                }
                                                max.add(listP.get(kk).getPower());
                                                Double new_statement_amount = Double.parseDouble(listP.get(kk).getPrice());
                                                dw_num.add(df1.format(terminal_goods_price / new_statement_amount) + "");
                                                String old = tv_fangan_details.getText().toString().trim();
                                                if (kk == 0) {
                                                    tv_fangan_details.setText("0" + "-" + listP.get(kk).getPower() + "W    " + "价格：" + df1.format(terminal_goods_price / new_statement_amount) + "元");
                                                } else {
                                                    tv_fangan_details.setText(old + "\n" + listP.get(kk - 1).getPower() + "-" + listP.get(kk).getPower() + "W    " + "价格：" + df1.format(terminal_goods_price / new_statement_amount) + "元");
                                                }

                                            }
                                        }else if("3".equals(is_stander)){
                                            power1.setChecked(true);
                                            rl_price.setVisibility(View.GONE);
                                            text_programme.setVisibility(View.GONE);
                                            //自定义功率
                                            flag=4;
                                            //明细
                                            max=new ArrayList();
                                            min=new ArrayList();
                                            dw_num=new ArrayList();
                                            fa1.setBackgroundResource(R.drawable.ad_bt_bj_off);
                                            byus.setBackgroundResource(R.drawable.btn_green_new);
                                            byus.setTextColor(Color.rgb(255, 255, 255));
                                            fa1.setTextColor(Color.rgb(13, 162, 151));
                                            custom_programme.setVisibility(View.GONE);
                                            tv_fangan_details.setVisibility(View.GONE);
                                            tv_fangan_details.setText("");
                                            // With power_detail visible, the power listener keeps
                                            // these tiers, power2 is refused until reSet, and the
                                            // submit sends open_power_type 2.
                                            power_detail.setVisibility(View.VISIBLE);

                                            // The server scheme's amounts use the same rule as the
                                            // price-derived mode: the electric price, raised to at
                                            // least 0.80, divided by each entry's price.
                                            Double terminal_goods_price;
                                            if ("".equals(price.getText().toString().trim())) {
                                                terminal_goods_price = 0.00;
                                            } else {
                                                terminal_goods_price = Double.parseDouble(price.getText().toString().trim());
                                                if (terminal_goods_price <= 0.80) {
                                                    terminal_goods_price = 0.80;
                                                }
                                            }
                                            DecimalFormat df1 = new DecimalFormat("#,###.##");
                                            max = new ArrayList();
                                            min = new ArrayList();
                                            dw_num = new ArrayList();
                                            for (int kk = 0; kk < listP.size(); kk++) {
                                                if (kk == 0) {
                                                    min.add("0");
                                                } else {
                                                    Integer new_statement_develop_quantity_i = Integer.parseInt(listP.get(kk - 1).getPower());
                                                    min.add(new_statement_develop_quantity_i + 1 + "");
                                                }
                                                max.add(listP.get(kk).getPower());
                                                Double new_statement_amount = Double.parseDouble(listP.get(kk).getPrice());
                                                dw_num.add(df1.format(terminal_goods_price / new_statement_amount) + "");
                                                // details is filled the way tv_fangan_details is in
                                                // the other modes: entry 0 overwrites and later
                                                // entries append.
                                                String old = details.getText().toString().trim();
                                                if (kk == 0) {
                                                    details.setText("0" + "-" + listP.get(kk).getPower() + "W    " + "价格：" + df1.format(terminal_goods_price / new_statement_amount) + "元");
                                                } else {
                                                    details.setText(old + "\n" + listP.get(kk - 1).getPower() + "-" + listP.get(kk).getPower() + "W    " + "价格：" + df1.format(terminal_goods_price / new_statement_amount) + "元");
                                                }

                                            }
                                        }else if("4".equals(is_stander)){
                                            // Case 4 makes text_programme visible and then hides
                                            // it again, ending in the same state as case 2.
                                            power1.setChecked(true);
                                            rl_price.setVisibility(View.VISIBLE);
                                            text_programme.setVisibility(View.VISIBLE);
                                            //开启
                                            power1.setChecked(true);
                                            text_programme.setVisibility(View.GONE);
                                            //电费单价
                                            flag=1;
                                            fa1.setBackgroundResource(R.drawable.btn_green_new);
                                            byus.setBackgroundResource(R.drawable.ad_bt_bj_off);
                                            fa1.setTextColor(Color.rgb(255, 255, 255));
                                            byus.setTextColor(Color.rgb(13, 162, 151));
                                            custom_programme.setVisibility(View.GONE);
                                            tv_fangan_details.setVisibility(View.VISIBLE);
                                            Double terminal_goods_price;
                                            if ("".equals(price.getText().toString().trim())) {
                                                terminal_goods_price = 0.00;
                                            } else {
                                                terminal_goods_price = Double.parseDouble(price.getText().toString().trim());
                                                if (terminal_goods_price <= 0.80) {
                                                    terminal_goods_price = 0.80;
                                                }
                                            }
                                            DecimalFormat df1 = new DecimalFormat("#,###.##");
                                            max = new ArrayList();
                                            min = new ArrayList();
                                            dw_num = new ArrayList();
                                            for (int kk = 0; kk < listP.size(); kk++) {
                                                if (kk == 0) {
                                                    min.add("0");
                                                } else {
                                                    Integer new_statement_develop_quantity_i = Integer.parseInt(listP.get(kk - 1).getPower());
                                                    min.add(new_statement_develop_quantity_i + 1 + "");
                                                }
                                                max.add(listP.get(kk).getPower());
                                                Double new_statement_amount = Double.parseDouble(listP.get(kk).getPrice());
                                                dw_num.add(df1.format(terminal_goods_price / new_statement_amount) + "");
                                                String old = tv_fangan_details.getText().toString().trim();
                                                if (kk == 0) {
                                                    tv_fangan_details.setText("0" + "-" + listP.get(kk).getPower() + "W    " + "价格：" + df1.format(terminal_goods_price / new_statement_amount) + "元");
                                                } else {
                                                    tv_fangan_details.setText(old + "\n" + listP.get(kk - 1).getPower() + "-" + listP.get(kk).getPower() + "W    " + "价格：" + df1.format(terminal_goods_price / new_statement_amount) + "元");
                                                }

                                            }
                                        }

                                    }else {
                                        rl.setVisibility(View.VISIBLE);
                                        rl_price.setVisibility(View.VISIBLE);
                                        power.setVisibility(View.VISIBLE);
                                        DecimalFormat df = new DecimalFormat("#,###.####");
                                        Double true_price = Double.parseDouble(true_electric_price);
                                        Double low_electric_price_new = Double.parseDouble(low_electric_price);
                                        price.setText(df.format(true_price / 100) + "");
                                        price.setHint("最小值:" + low_electric_price_new / 100);
                                        if("1".equals(is_stander)){
                                            rl_price.setVisibility(View.GONE);
                                            programme.setVisibility(View.GONE);
                                            rl.setVisibility(View.GONE);
                                        }else if("2".equals(is_stander)){
                                            power1.setChecked(true);
                                            rl_price.setVisibility(View.VISIBLE);
                                            text_programme.setVisibility(View.GONE);
                                            //电费单价
                                            flag=1;
                                            fa1.setBackgroundResource(R.drawable.btn_green_new);
                                            byus.setBackgroundResource(R.drawable.ad_bt_bj_off);
                                            fa1.setTextColor(Color.rgb(255, 255, 255));
                                            byus.setTextColor(Color.rgb(13, 162, 151));
                                            custom_programme.setVisibility(View.GONE);
                                            tv_fangan_details.setVisibility(View.VISIBLE);
                                            Double terminal_goods_price;
                                            if ("".equals(price.getText().toString().trim())) {
                                                terminal_goods_price = 0.00;
                                            } else {
                                                terminal_goods_price = Double.parseDouble(price.getText().toString().trim());
                                                if (terminal_goods_price <= 0.80) {
                                                    terminal_goods_price = 0.80;
                                                }
                                            }
                                            DecimalFormat df1 = new DecimalFormat("#,###.##");
                                            max = new ArrayList();
                                            min = new ArrayList();
                                            dw_num = new ArrayList();
                                            for (int kk = 0; kk < listP.size(); kk++) {
                                                if (kk == 0) {
                                                    min.add("0");
                                                } else {
                                                    Integer new_statement_develop_quantity_i = Integer.parseInt(listP.get(kk - 1).getPower());
                                                    min.add(new_statement_develop_quantity_i + 1 + "");
                                                }
                                                max.add(listP.get(kk).getPower());
                                                Double new_statement_amount = Double.parseDouble(listP.get(kk).getPrice());
                                                dw_num.add(df1.format(terminal_goods_price / new_statement_amount) + "");
                                                String old = tv_fangan_details.getText().toString().trim();
                                                if (kk == 0) {
                                                    tv_fangan_details.setText("0" + "-" + listP.get(kk).getPower() + "W    " + "价格：" + df1.format(terminal_goods_price / new_statement_amount) + "元");
                                                } else {
                                                    tv_fangan_details.setText(old + "\n" + listP.get(kk - 1).getPower() + "-" + listP.get(kk).getPower() + "W    " + "价格：" + df1.format(terminal_goods_price / new_statement_amount) + "元");
                                                }
                                            }
                                        }else if("3".equals(is_stander)){
                                            power1.setChecked(true);
                                            rl_price.setVisibility(View.GONE);
                                            text_programme.setVisibility(View.GONE);
                                            //自定义功率
                                            flag=4;
                                            //明细
                                            max=new ArrayList();
                                            min=new ArrayList();
                                            dw_num=new ArrayList();
                                            fa1.setBackgroundResource(R.drawable.ad_bt_bj_off);
                                            byus.setBackgroundResource(R.drawable.btn_green_new);
                                            byus.setTextColor(Color.rgb(255, 255, 255));
                                            fa1.setTextColor(Color.rgb(13, 162, 151));
                                            custom_programme.setVisibility(View.GONE);
                                            tv_fangan_details.setVisibility(View.GONE);
                                            tv_fangan_details.setText("");
                                            power_detail.setVisibility(View.VISIBLE);

                                            Double terminal_goods_price;
                                            if ("".equals(price.getText().toString().trim())) {
                                                terminal_goods_price = 0.00;
                                            } else {
                                                terminal_goods_price = Double.parseDouble(price.getText().toString().trim());
                                                if (terminal_goods_price <= 0.80) {
                                                    terminal_goods_price = 0.80;
                                                }
                                            }
                                            DecimalFormat df1 = new DecimalFormat("#,###.##");
                                            max = new ArrayList();
                                            min = new ArrayList();
                                            dw_num = new ArrayList();
                                            for (int kk = 0; kk < listP.size(); kk++) {
                                                if (kk == 0) {
                                                    min.add("0");
                                                } else {
                                                    Integer new_statement_develop_quantity_i = Integer.parseInt(listP.get(kk - 1).getPower());
                                                    min.add(new_statement_develop_quantity_i + 1 + "");
                                                }
                                                max.add(listP.get(kk).getPower());
                                                Double new_statement_amount = Double.parseDouble(listP.get(kk).getPrice());
                                                dw_num.add(df1.format(terminal_goods_price / new_statement_amount) + "");
                                                String old = details.getText().toString().trim();
                                                if (kk == 0) {
                                                    details.setText("0" + "-" + listP.get(kk).getPower() + "W    " + "价格：" + df1.format(terminal_goods_price / new_statement_amount) + "元");
                                                } else {
                                                    details.setText(old + "\n" + listP.get(kk - 1).getPower() + "-" + listP.get(kk).getPower() + "W    " + "价格：" + df1.format(terminal_goods_price / new_statement_amount) + "元");
                                                }

                                            }
                                        }else if("4".equals(is_stander)){
                                            power1.setChecked(true);
                                            rl_price.setVisibility(View.VISIBLE);
                                            text_programme.setVisibility(View.VISIBLE);
                                            //开启
                                            power1.setChecked(true);
                                            text_programme.setVisibility(View.GONE);
                                            //电费单价
                                            flag=1;
                                            fa1.setBackgroundResource(R.drawable.btn_green_new);
                                            byus.setBackgroundResource(R.drawable.ad_bt_bj_off);
                                            fa1.setTextColor(Color.rgb(255, 255, 255));
                                            byus.setTextColor(Color.rgb(13, 162, 151));
                                            custom_programme.setVisibility(View.GONE);
                                            tv_fangan_details.setVisibility(View.VISIBLE);
                                            Double terminal_goods_price;
                                            if ("".equals(price.getText().toString().trim())) {
                                                terminal_goods_price = 0.00;
                                            } else {
                                                terminal_goods_price = Double.parseDouble(price.getText().toString().trim());
                                                if (terminal_goods_price <= 0.80) {
                                                    terminal_goods_price = 0.80;
                                                }
                                            }
                                            DecimalFormat df1 = new DecimalFormat("#,###.##");
                                            max = new ArrayList();
                                            min = new ArrayList();
                                            dw_num = new ArrayList();
                                            for (int kk = 0; kk < listP.size(); kk++) {
                                                if (kk == 0) {
                                                    min.add("0");
                                                } else {
                                                    Integer new_statement_develop_quantity_i = Integer.parseInt(listP.get(kk - 1).getPower());
                                                    min.add(new_statement_develop_quantity_i + 1 + "");
                                                }
                                                max.add(listP.get(kk).getPower());
                                                Double new_statement_amount = Double.parseDouble(listP.get(kk).getPrice());
                                                dw_num.add(df1.format(terminal_goods_price / new_statement_amount) + "");
                                                String old = tv_fangan_details.getText().toString().trim();
                                                if (kk == 0) {
                                                    tv_fangan_details.setText("0" + "-" + listP.get(kk).getPower() + "W    " + "价格：" + df1.format(terminal_goods_price / new_statement_amount) + "元");
                                                } else {
                                                    tv_fangan_details.setText(old + "\n" + listP.get(kk - 1).getPower() + "-" + listP.get(kk).getPower() + "W    " + "价格：" + df1.format(terminal_goods_price / new_statement_amount) + "元");
                                                }

                                            }
                                        }
                                    }

                                }
                            });

                        }
                    }else {
                        // 203 calls Logout; any other code shows the server's msg.
                        if ("203".equals(code)) {
                            BillingSchemeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BillingSchemeActivity.this.Logout(BillingSchemeActivity.this);
                                }
                            });
                        } else {
                            final String msg = jsonObj.getString("msg");
                            BillingSchemeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BillingSchemeActivity.this.showToast(msg);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void failed(Call call, IOException e) {
                BillingSchemeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BillingSchemeActivity.this.showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

}
