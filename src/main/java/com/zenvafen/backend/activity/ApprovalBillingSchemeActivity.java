/*
 * Edits a community's charging fee scheme and submits it for approval. initView fills the form
 * from the SettingPopEntity passed in the intent, then sendChargeRecordRequest loads the
 * community's power tiers and display flags and picks which power-billing mode is preselected.
 * Power tiers live in three parallel lists, min, max and dw_num. They are filled either by the
 * system scheme (flag 1, prices derived from the electricity price and listP) or by custom tiers
 * the user adds (flag 4). Pictures from the camera or gallery are shrunk into IMAGE_DIR and listed
 * in datas; on submit each is recompressed and uploaded, and sendCreatCommunityRequest posts the
 * form only once every upload has succeeded. The static Cid and descript carry the chosen month
 * card between activities and are read back in onResume.
 */
package com.zenvafen.backend.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.entity.PowerEntity;
import com.zenvafen.backend.entity.SettingPopEntity;
import com.zenvafen.backend.ui.LimitDecimalEditText;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalBillingSchemeActivity extends BaseActivity implements View.OnClickListener{
    private TextView update,mtitle,reSet,isSelect,details,byus,fa1,tv_fangan_details,add_dw,reSet_dw,text_month;
    private LimitDecimalEditText price;
    /**
     * Public static, so the month-card selection outlives this activity instance and other code
     * can set it. Within this class Cid is only copied from settingPopEntity or cleared, and
     * descript is only ever cleared. onResume shows or hides the month-card text depending on
     * whether Cid is empty.
     */
    public static String Cid="",descript="";
    private RadioGroup power,month_type,consumption_type;
    private LinearLayout ll_consumption_type1,ll_consumption_type2;
    private RadioButton power1,power2,month1,month2,month3,consumption1,consumption2,consumption3;
    private RelativeLayout power_detail,custom_programme,rl,vipR,calR,programme, rl_price;
    private LinearLayout add_text,text_programme;
    private EditText remark, dw2, dw_price, member_money, member_charge_money,member_money_new;
    private TextView num, dw1, dw;
    private EditText price_charge;
    /**
     * Parallel lists with one entry per power tier at the same index. min holds the tier's start
     * power, max its end power and dw_num its price in yuan as typed or formatted.
     * sendCreatCommunityRequest turns each index into one power_scheme object. Every reset
     * replaces all three with new empty lists.
     */
    private List max, min,dw_num;
    private String type = "2";
    /**
     * Number of custom tiers accepted by add() or ReAdd(), capped at 10. In custom mode it matches
     * dw_num's size, so dw_count - 1 indexes the previous tier, whose price a new tier must
     * exceed.
     */
    private int dw_count = 0;
    /**
     * Power-scheme mode: 4 means custom tiers (byus) and 1 means the system scheme (fa1); these
     * are the only values ever assigned. It decides how the power1 radio reacts, whether price
     * edits recompute tiers, which checks submit runs and which power_scheme branch the form
     * takes.
     */
    private int flag = 4;
    /**
     * Filled by sendChargeRecordRequest. is_stander and stander_model choose the power-billing
     * layout, low_electric_price is the minimum electricity price in hundredths checked on submit,
     * and electric_price is the current price in hundredths taken from settingPopEntity. All four
     * stay empty strings until that response is parsed.
     */
    private String is_stander = "", low_electric_price = "", electric_price = "", stander_model = "";
    /**
     * max_powerT starts at 1000 and caps the end power of a pending tier in ReAdd. Both fields are
     * replaced from the server: by power_default when stander_model is "1", otherwise by the last
     * power_standard entry. max_power is sent as max_pow whenever no tier list supplies that
     * value.
     */
    private Double max_power,max_powerT;
    /**
     * System power tiers from the server in server order. Each power is an integer end power and
     * each price is the divisor applied to the electricity price when the system scheme is
     * computed.
     */
    private List<PowerEntity> listP = new ArrayList<>();
    private ScrollView scrollView;
    private String display_vip = "",display_cal="";
    /**
     * Fee scheme id from the intent, sent back unchanged as fee_id.
     */
    private String Fid = "";
    private Dialog dialog;
    /**
     * Community id from the intent. It is sent as community_id, used for every picture upload and
     * passed to the month-card list.
     */
    private String id;
    /**
     * The scheme being edited, read from the intent extra "list". Its values seed the form, and
     * while power_detail is shown its power settings are resent unchanged.
     */
    private SettingPopEntity settingPopEntity;
    /**
     * Power detail entries joined one per line; it replaces the entity's power_detail and is shown
     * when the saved scheme is restored.
     */
    private String inner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_billing_scheme);
        initPhotoError();
        initView();

    }

    private void initView() {
        // Cleared on every creation because the static may still hold an earlier editor's
        // selection; it is set again below only when the saved scheme has a month card.
        Cid = "";
        mtitle = (TextView) findViewById(R.id.title);
        mtitle.setText("修改资费方案");
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        Fid = intent.getStringExtra("Fid");
        // imgMax must be an integer string: Integer.parseInt below throws NumberFormatException on
        // a missing or non-numeric extra.
        imgMax=intent.getStringExtra("imgMax");
        // Fallback cap for a pending tier's end power until sendChargeRecordRequest supplies the
        // community's real maximum.
        max_powerT=1000.0;
        // 添加图片
        grid1 = (ScrollGridView) findViewById(R.id.grid1);
        datas = new ArrayList<Map<String, Object>>();
        int imgM=Integer.parseInt(imgMax);
        // The adapter gets imgMax + 1 slots, one of them for the add tile. For example imgMax 3
        // gives 4: the add tile shows while 0 to 2 pictures are listed and disappears at 3.
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, this,imgM+1);
        grid1.setAdapter(gridViewAddImgesAdpter);
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moving focus onto the grid takes it away from whichever edit text was being
                // typed in before the picker opens.
                grid1.setFocusable(true);
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();
                // getMaxImages() - 1 equals imgMax. Any item, picture or add tile, opens the
                // picker while fewer than imgMax pictures are listed; once imgMax are listed,
                // clicks do nothing.
                if (datas.size() < gridViewAddImgesAdpter.getMaxImages() - 1) {
                    showdialog();
                }
            }
        });

        remark = (EditText) findViewById(R.id.remark);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        isSelect = (TextView) findViewById(R.id.isSelect);
        num = (TextView) findViewById(R.id.num);
        // The title is the fixed prefix followed by the num extra as passed; a missing extra is
        // concatenated as "null".
        num.setText("资费方案" + intent.getStringExtra("num"));
        price = (LimitDecimalEditText) findViewById(R.id.price);
        price_charge = (EditText) findViewById(R.id.price_charge);
        fa1 = (TextView) findViewById(R.id.fa1);
        text_month = (TextView) findViewById(R.id.text_month);
        rl = (RelativeLayout) findViewById(R.id.rl);
        rl_price = (RelativeLayout) findViewById(R.id.rl2);
        vipR = (RelativeLayout) findViewById(R.id.vipR);
        calR = (RelativeLayout) findViewById(R.id.calR);
        power1 = (RadioButton) findViewById(R.id.power1);
        power2 = (RadioButton) findViewById(R.id.power2);
        month1 = (RadioButton) findViewById(R.id.month1);
        month2 = (RadioButton) findViewById(R.id.month2);
        month3 = (RadioButton) findViewById(R.id.month3);
        consumption1 = (RadioButton) findViewById(R.id.consumption1);
        consumption2 = (RadioButton) findViewById(R.id.consumption2);
        consumption3 = (RadioButton) findViewById(R.id.consumption3);
        update = (TextView) findViewById(R.id.update);
        update.setOnClickListener(this);
        month_type = (RadioGroup) findViewById(R.id.month_type);
        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(INPUT_METHOD_SERVICE);
        member_money_new = (EditText) findViewById(R.id.member_money_new);
        member_charge_money = (EditText) findViewById(R.id.member_charge_money);
        member_money = (EditText) findViewById(R.id.member_money);
        ll_consumption_type1 = (LinearLayout) findViewById(R.id.ll_consumption_type1);
        ll_consumption_type2 = (LinearLayout) findViewById(R.id.ll_consumption_type2);
        consumption_type = (RadioGroup) findViewById(R.id.consumption_type);


        // Registered before the fee scheme is restored below, so the setChecked calls there also
        // run this listener. consumption1 shows the VIP amount fields, consumption2 the CAL amount
        // field, and consumption3 hides both.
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

                    default:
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

        dw1 = (TextView) findViewById(R.id.dw_edit1);
        // The first custom tier always starts at 0 watts; after each accepted tier add() advances
        // this to the previous end plus one.
        dw1.setText("0");

        dw2 = (EditText) findViewById(R.id.dw_edit2);
        dw_price = (EditText) findViewById(R.id.dw_price);
        // Keeps at most two decimals in the tier price. The deletion itself fires this watcher
        // again, so a pasted longer fraction shrinks one digit per pass until two are left.
        dw_price.addTextChangedListener(new TextWatcher() {
            //编辑框内容改变的监听
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            //编辑框内容变化之前的监听
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //编辑框内容变化之后的监听，小数点后最多保留两位
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int i = text.indexOf(".");
                // No dot, or a dot in first position (i == 0), skips trimming entirely.
                if (i <= 0)
                    return;
                // text.length() - i - 1 counts the digits after the dot. For "1.234", i is 1 and
                // three digits follow, so delete(4, 5) removes the third decimal and leaves
                // "1.23". For "1.2345" the first pass gives "1.235" and the repeat gives "1.23".
                if (text.length() - i - 1 > 2) {
                    s.delete(i + 2 + 1, i + 2 + 2);
                }
            }
        });

        //显示详情（重置时）
        settingPopEntity = (SettingPopEntity) getIntent().getSerializableExtra("list");
        // The stored power detail is a JSON array; each element becomes one line ending in a
        // newline, so two elements a and b give "a\nb\n". On a JSONException power_detail keeps
        // its original text.
        try {
            JSONArray array = new JSONArray(settingPopEntity.getPower_detail());
            inner = "";
            for (int i = 0; i < array.length(); i++) {
                inner += array.get(i).toString() + "\n";
            }
            settingPopEntity.setPower_detail(inner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Amounts from the server are in hundredths. df shows at most two decimals without
        // grouping, e.g. member_money "150000" shows as "1500".
        DecimalFormat df = new DecimalFormat("#,###.##");
        // With grouping off a large amount prints without commas, e.g. 123456 hundredths shows as
        // "1234.56". Rounding follows DecimalFormat's default half-even mode.
        df.setGroupingUsed(false);
        //计费方案
        if ("1".equals(settingPopEntity.getFee_scheme())) {
            //不收费
            consumption3.setChecked(true);
        } else if ("2".equals(settingPopEntity.getFee_scheme())) {
            //vip收费
            consumption1.setChecked(true);
            // Fee scheme "1" is free, "2" is VIP and anything else is CAL. member_money and
            // member_price arrive in hundredths, e.g. "2000" shows as "20". Double.parseDouble
            // throws on an empty or missing value, so scheme "2" needs both fields.
            ll_consumption_type1.setVisibility(View.VISIBLE);
            Double memberMoney = Double.parseDouble(settingPopEntity.getMember_money());
            member_money.setText(df.format((memberMoney / 100)));
            Double memberPrice = Double.parseDouble(settingPopEntity.getMember_price());
            member_charge_money.setText(df.format((memberPrice / 100)));
        } else {
            //cal收费
            consumption2.setChecked(true);
            ll_consumption_type2.setVisibility(View.VISIBLE);
            // For CAL only the joining amount is restored; member_price is not read in this
            // branch.
            Double memberMoney = Double.parseDouble(settingPopEntity.getMember_money());
            member_money_new.setText(df.format((memberMoney / 100)));
        }
        //普通充电单价
        BigDecimal bigDecimal1 = new BigDecimal(settingPopEntity.getGeneral_price());
        BigDecimal bigDecimal2 = new BigDecimal("100");
        price_charge.setText((bigDecimal1.divide(bigDecimal2).doubleValue() + ""));
        //包月方式
        if ("0".equals(settingPopEntity.getMonth_card_scheme())) {
            //关闭
            month3.setChecked(true);
            // These month radios are checked before the month_type listener is registered further
            // down, so restoring the saved mode does not open the month-card list. Mode "0" means
            // none, "1" open, and anything else forced.
            text_month.setVisibility(View.GONE);
        } else if ("1".equals(settingPopEntity.getMonth_card_scheme())) {
            //开启
            month1.setChecked(true);
            isSelect.setVisibility(View.VISIBLE);
            // The saved card id becomes the current selection, so onResume keeps the month-card
            // text visible instead of falling back to month3.
            Cid=settingPopEntity.getMonth_card_id();
            text_month.setText(descript);
            text_month.setVisibility(View.VISIBLE);
        } else {
            //强制开启
            month2.setChecked(true);
            isSelect.setVisibility(View.VISIBLE);
            Cid=settingPopEntity.getMonth_card_id();
            text_month.setText(descript);
            text_month.setVisibility(View.VISIBLE);
        }

        // Runs on user taps and on every setChecked of power1 or power2, including those in
        // sendChargeRecordRequest and inside this listener. Code written after such a setChecked
        // runs once this listener has returned, so it has the final say over visibility and flag.
        power.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.power1:

                        // In custom mode checking power1 only clears the tier lists and shows the
                        // empty custom editor; flag stays 4.
                        if (4 == flag) {
                            //图标显示
                            flag = 4;
                            rl_price.setVisibility(View.GONE);
                            //算法
                            max = new ArrayList();
                            min = new ArrayList();
                            dw_num = new ArrayList();
                            tv_fangan_details.setText("");
                            //按钮显示
                            custom_programme.setVisibility(View.VISIBLE);
                            tv_fangan_details.setVisibility(View.GONE);
                            programme.setVisibility(View.VISIBLE);
                            byus.setBackgroundResource(R.drawable.btn_green_new);
                            fa1.setBackgroundResource(R.drawable.ad_bt_bj_off);
                            byus.setTextColor(Color.rgb(255, 255, 255));
                            fa1.setTextColor(Color.rgb(13, 162, 151));
                        } else {
                            // In system mode an empty electricity price cannot produce tiers, so
                            // the choice is undone by checking power2, which runs the power2 case
                            // below before this case finishes.
                            if ("".equals(ApprovalBillingSchemeActivity.this.price.getText().toString().trim())) {
                                Toast.makeText(ApprovalBillingSchemeActivity.this, "请输入电费单价！", Toast.LENGTH_SHORT).show();
                                programme.setVisibility(View.GONE);
                                power2.setChecked(true);
                            } else {
                                rl_price.setVisibility(View.VISIBLE);

                                flag = 1;
                                //按钮显示
                                fa1.setBackgroundResource(R.drawable.btn_green_new);
                                byus.setBackgroundResource(R.drawable.ad_bt_bj_off);
                                fa1.setTextColor(Color.rgb(255, 255, 255));
                                byus.setTextColor(Color.rgb(13, 162, 151));
                                custom_programme.setVisibility(View.GONE);
                                tv_fangan_details.setVisibility(View.VISIBLE);
                                //计算方式
                                Double price = Double.parseDouble(ApprovalBillingSchemeActivity.this.price.getText().toString().trim());//电费单价
                                DecimalFormat df = new DecimalFormat("#,###.##");
                                max = new ArrayList();
                                min = new ArrayList();
                                dw_num = new ArrayList();
                                // Each system tier starts one above the previous tier's power and
                                // costs the electricity price divided by the tier's price value.
                                // With price 1.2 and listP powers 200 and 500 with prices 2 and 1:
                                // min is 0 and 201, max 200 and 500, dw_num 0.6 and 1.2. The text
                                // reads "0-200W" then "200-500W", so the shown ranges start at the
                                // previous power rather than at min.
                                for (int i = 0; i < listP.size(); i++) {//功率
                                    String details;
                                    if (i == 0) {
                                        min.add("0");
                                    } else {
                                        Integer maxP = Integer.parseInt(listP.get(i - 1).getPower());
                                        min.add((maxP + 1) + "");
                                    }
                                    max.add(listP.get(i).getPower());
                                    Double dw_n = Double.parseDouble(listP.get(i).getPrice());
                                    dw_num.add(df.format(price / dw_n) + "");
                                    // This local details shadows the details TextView field. The
                                    // first tier overwrites the text, and every later tier appends
                                    // a line to what is already there.
                                    details = tv_fangan_details.getText().toString().trim();
                                    if (i == 0) {
                                        tv_fangan_details.setText("0-" + listP.get(i).getPower() + "W    价格：" + df.format(price / dw_n) + "元");
                                    } else {
                                        tv_fangan_details.setText(details + "\n" + listP.get(i - 1).getPower() + "-" + listP.get(i).getPower() + "W    价格：" + df.format(price / dw_n) + "元");
                                    }
                                }
                                programme.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case R.id.power2:
                        rl_price.setVisibility(View.GONE);
                        // While the saved scheme's detail is on screen, power billing cannot be
                        // switched off. power1 is checked again, which reruns the power1 case, and
                        // programme is hidden only afterwards so it stays hidden.
                        if (power_detail.getVisibility() == View.VISIBLE) {
                            showToast("关闭前请先重置功率收费！");
                            power1.setChecked(true);
                            programme.setVisibility(View.GONE);
                        } else {
                            // Switching power billing off discards every custom tier, the pending
                            // input fields and the tier rows in add_text.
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
                    default:
                        break;
                }
            }
        });
        // Each edit of the electricity price recomputes the system tiers by clicking fa1, but only
        // while the tier area is visible in system mode. fa1 reads an empty price as 0, so
        // clearing the field prices every tier at 0 until a value is typed.
        price.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (programme.getVisibility() == View.VISIBLE && flag == 1) {
                    fa1.performClick();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        // Switching to the system scheme first drops any custom tiers and their rows, so
        // afterwards the three lists hold system tiers only.
        fa1.setOnClickListener(new View.OnClickListener() {// 系统方案

            @Override
            public void onClick(View v) {
                dw1.setText("0");
                dw2.setText("");
                dw.setText("");
                dw_price.setText("");
                dw_count = 0;
                add_text.removeAllViews();
                rl_price.setVisibility(View.VISIBLE);
                flag = 1;
                //按钮显示
                fa1.setBackgroundResource(R.drawable.btn_green_new);
                byus.setBackgroundResource(R.drawable.ad_bt_bj_off);
                fa1.setTextColor(Color.rgb(255, 255, 255));
                byus.setTextColor(Color.rgb(13, 162, 151));
                custom_programme.setVisibility(View.GONE);
                tv_fangan_details.setVisibility(View.VISIBLE);
                //计算方式
                Double price;
                // An empty price counts as 0 here instead of being refused; the submit check is
                // the one that refuses an empty price in system mode.
                if ("".equals(ApprovalBillingSchemeActivity.this.price.getText().toString().trim())) {
                    price = 0.0;
                } else {
                    price = Double.parseDouble(ApprovalBillingSchemeActivity.this.price.getText().toString().trim());//电费单价
                }
                DecimalFormat df = new DecimalFormat("#,###.##");
                max = new ArrayList();
                min = new ArrayList();
                dw_num = new ArrayList();
                // Same derivation as in the power listener. With an empty listP the lists stay
                // empty and tv_fangan_details keeps whatever text it had.
                for (int i = 0; i < listP.size(); i++) {//功率
                    String details;
                    if (i == 0) {
                        min.add("0");
                    } else {
                        Integer maxP = Integer.parseInt(listP.get(i - 1).getPower());
                        min.add((maxP + 1) + "");
                    }
                    max.add(listP.get(i).getPower());
                    Double dw_n = Double.parseDouble(listP.get(i).getPrice());
                    dw_num.add(df.format(price / dw_n) + "");
                    details = tv_fangan_details.getText().toString().trim();
                    if (i == 0) {
                        tv_fangan_details.setText("0-" + listP.get(i).getPower() + "W    价格：" + df.format(price / dw_n) + "元");
                    } else {
                        tv_fangan_details.setText(details + "\n" + listP.get(i - 1).getPower() + "-" + listP.get(i).getPower() + "W    价格：" + df.format(price / dw_n) + "元");
                    }
                }
            }
        });

        // Custom mode starts empty: the tiers, the pending fields and the system text are cleared
        // and flag becomes 4. submit then builds power_scheme only from tiers added with add() or
        // picked up by ReAdd().
        byus.setOnClickListener(new View.OnClickListener() {// 自定义价格

            @Override
            public void onClick(View v) {
                dw1.setText("0");
                dw2.setText("");
                dw.setText("");
                dw_price.setText("");
                dw_count = 0;
                add_text.removeAllViews();

                flag = 4;
                rl_price.setVisibility(View.GONE);
                //算法
                max = new ArrayList();
                min = new ArrayList();
                dw_num = new ArrayList();
                //按钮显示
                fa1.setBackgroundResource(R.drawable.ad_bt_bj_off);
                byus.setBackgroundResource(R.drawable.btn_green_new);
                byus.setTextColor(Color.rgb(255, 255, 255));
                fa1.setTextColor(Color.rgb(13, 162, 151));
                custom_programme.setVisibility(View.VISIBLE);
                tv_fangan_details.setVisibility(View.GONE);
                tv_fangan_details.setText("");
            }
        });
        // Checking month1 or month2 opens the same month-card list for this community. Which mode
        // is sent, open or forced, is decided on submit by the radio that stays checked.
        month_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                Bundle bundle;
                switch (checkedId) {
                    case R.id.month1:
                        //看全部包月
                        bundle = new Bundle();
                        bundle.putString("flag", "100");
                        bundle.putString("from", "erp");
                        bundle.putString("id", id);
                        openActivity(MineListActivity.class, bundle);
                        break;
                    case R.id.month2:
                        //看全部包月
                        bundle = new Bundle();
                        bundle.putString("flag", "100");
                        bundle.putString("from", "erp");
                        bundle.putString("id", id);
                        openActivity(MineListActivity.class, bundle);
                        break;
                    // Closing monthly cards clears both statics, so onResume and submit see no
                    // card.
                    case R.id.month3:
                        isSelect.setVisibility(View.GONE);
                        ApprovalBillingSchemeActivity.Cid="";
                        descript="";
                        text_month.setText(descript);
                        text_month.setVisibility(View.GONE);
                        break;

                    default:
                        break;

                }

            }
        });
        sendChargeRecordRequest();
    }
    @Override
    protected void onResume() {

        // Runs after onCreate and again when returning from the month-card list. An empty Cid
        // checks month3, which fires the month_type listener and clears the text, so a month1 or
        // month2 check without a card id is undone. A non-empty Cid shows descript with the
        // selected marker.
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
    /**
     * Clears the static month-card selection before closing so the next editor starts without it,
     * then plays the left slide-out animations.
     */
    public void finishAc(View view) {
        isSelect.setVisibility(View.GONE);
        ApprovalBillingSchemeActivity.Cid="";
        ApprovalBillingSchemeActivity.descript="";
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
    /**
     * 高级重置 添加
     */
    private void ReAdd() {
        // Silent counterpart of add(), run at submit. A tier still sitting in the input fields is
        // appended to the lists without a row or a message, and the fields are left as they are.
        if (dw_count < 10) {
            if (!"".equals(dw1.getText().toString().trim()) && !"".equals(dw2.getText().toString().trim()) && !"".equals(dw_price.getText().toString().trim())) {
                // "[0-9]*" also matches an empty string, which the test above already excludes; a
                // decimal point or a sign in the end power stops the tier here.
                Pattern pattern = Pattern.compile("[0-9]*");
                Matcher isNum = pattern.matcher(dw2.getText().toString().trim());
                if (isNum.matches()) {
                    Double dw_n, now_dw_n, start_dw, end_dw, max_now;
                    max_now = Double.parseDouble(dw2.getText().toString().trim());
                    if (dw_count != 0) {
                        // A new tier needs a price strictly above the previous tier's. Submitting
                        // again after a failure finds the same pending price equal to the last
                        // tier's, so that tier is not appended twice.
                        if (!"".equals(dw_num.get(dw_count - 1))) {
                            now_dw_n = Double.parseDouble(dw_price.getText().toString().trim());
                            dw_n = Double.parseDouble(String.valueOf(dw_num.get(dw_count - 1)));
                            if (!(now_dw_n <= dw_n)) {
                                start_dw = Double.parseDouble(dw1.getText().toString().trim());
                                end_dw = Double.parseDouble(dw2.getText().toString().trim());
                                // Unlike add(), the end power must also not exceed max_powerT:
                                // with max_powerT 1000, an end of 1200 is dropped without any
                                // message.
                                if ((start_dw < end_dw) && (max_now <= max_powerT)) {
                                    dw_count = dw_count + 1;
                                    min.add(dw1.getText().toString().trim());
                                    max.add(dw2.getText().toString().trim());
                                    dw_num.add(dw_price.getText().toString().trim());
                                }
                            }
                        }
                    } else {
                        start_dw = Double.parseDouble(dw1.getText().toString().trim());
                        end_dw = Double.parseDouble(dw2.getText().toString().trim());
                        if ((start_dw < end_dw) && (max_now <= max_powerT)) {
                            dw_count = dw_count + 1;
                            min.add(dw1.getText().toString().trim());
                            max.add(dw2.getText().toString().trim());
                            dw_num.add(dw_price.getText().toString().trim());
                        }
                    }

                }
            }
        }
    }
    /**
     * 添加
     */
    private void add() {
        // Cap of ten custom tiers; any further attempt only shows a message.
        if (dw_count < 10) {
            if (!"".equals(dw1.getText().toString().trim()) && !"".equals(dw2.getText().toString().trim()) && !"".equals(dw_price.getText().toString().trim())) {
                Pattern pattern = Pattern.compile("[0-9]*");
                Matcher isNum = pattern.matcher(dw2.getText().toString().trim());
                if (isNum.matches()) {
                    Double dw_n, now_dw_n, start_dw, end_dw, max_now;
                    max_now = Double.parseDouble(dw2.getText().toString().trim());
                    if (dw_count != 0) {
                        if (!"".equals(dw_num.get(dw_count - 1))) {
                            now_dw_n = Double.parseDouble(dw_price.getText().toString().trim());
                            dw_n = Double.parseDouble(String.valueOf(dw_num.get(dw_count - 1)));
                            // Prices must rise from tier to tier. After 0-200W at 1, a next tier
                            // priced 1 or 0.8 is refused and 1.5 is accepted.
                            if (now_dw_n <= dw_n) {
                                showToast("当前金额应大于上一档位的金额");
                            } else {
                                start_dw = Double.parseDouble(dw1.getText().toString().trim());
                                end_dw = Double.parseDouble(dw2.getText().toString().trim());
                                if (start_dw < end_dw) {
                                    dw_count = dw_count + 1;
                                    min.add(dw1.getText().toString().trim());
                                    max.add(dw2.getText().toString().trim());
                                    dw_num.add(dw_price.getText().toString().trim());
                                    // Each accepted tier also gets a read-only row in add_text
                                    // showing start, end and hourly price; every reset removes
                                    // these rows with removeAllViews.
                                    TextView tv = new TextView(this);
                                    tv.setText(dw1.getText().toString().trim() + "W到" + dw2.getText().toString().trim() + "W    " + dw_price.getText().toString().trim() + "元/小时");
                                    tv.setTextSize(16);
                                    tv.setTextColor(Color.BLACK);
                                    tv.setGravity(Gravity.CENTER);
                                    tv.setBackgroundResource(R.drawable.btn_build_com_new);
                                    tv.setHeight(120);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                    params.setMargins(0, 10, 0, 0);
                                    tv.setLayoutParams(params);
                                    add_text.addView(tv);
                                    // The next tier starts one above this end, so 0-200 leaves 201
                                    // in dw1 and consecutive tiers neither overlap nor leave a
                                    // gap. dw shows how many tiers exist.
                                    int a = Integer.parseInt(dw2.getText().toString().trim());
                                    dw1.setText((a + 1) + "");
                                    dw2.setText("");
                                    dw.setText(dw_count + "");
                                    dw_price.setText("");
                                } else {
                                    showToast("结束功率应大于起始功率");
                                }
                            }
                        }


                    } else {
                        // The first tier has no price comparison, only start below end; start 0
                        // with end 0 is refused.
                        start_dw = Double.parseDouble(dw1.getText().toString().trim());
                        end_dw = Double.parseDouble(dw2.getText().toString().trim());
                        if (start_dw < end_dw) {
                            dw_count = dw_count + 1;
                            min.add(dw1.getText().toString().trim());
                            max.add(dw2.getText().toString().trim());
                            dw_num.add(dw_price.getText().toString().trim());
                            TextView tv = new TextView(this);
                            tv.setText(dw1.getText().toString().trim() + "W到" + dw2.getText().toString().trim() + "W    " + dw_price.getText().toString().trim() + "元/小时");
                            tv.setTextSize(16);
                            tv.setTextColor(Color.BLACK);
                            tv.setGravity(Gravity.CENTER);
                            tv.setBackgroundResource(R.drawable.btn_build_com_new);
                            tv.setHeight(120);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            params.setMargins(0, 10, 0, 0);
                            tv.setLayoutParams(params);
                            add_text.addView(tv);
                            int a = Integer.parseInt(dw2.getText().toString().trim());
                            dw1.setText((a + 1) + "");
                            dw2.setText("");
                            dw.setText(dw_count + "");
                            dw_price.setText("");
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
    /**
     * Handles the views registered with this listener: add a custom tier, reset custom tiers, drop
     * the saved scheme, and submit.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.add_dw:
                //自定义-添加
                add();
                break;
            case R.id.reSet_dw:
                //自定义-重置
                dw1.setText("0");
                dw2.setText("");
                dw.setText("");
                dw_price.setText("");
                dw_count = 0;
                min = new ArrayList();
                max = new ArrayList();
                dw_num = new ArrayList();
                add_text.removeAllViews();
                break;
            case R.id.reSet:
                //重置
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
                break;
            case R.id.update:
                //提交 id：小区id
                if (StringHelper.isNullOrEmpty(price_charge.getText().toString().trim())) {
                    showToast("请输入普通充电单价");
                    return;
                }
                // VIP needs both the joining amount and the member charging price; CAL needs only
                // its joining amount.
                if (consumption_type.getCheckedRadioButtonId() == consumption1.getId()) {
                    //vip计费
                    if (StringHelper.isNullOrEmpty(member_money.getText().toString().trim())) {
                        showToast("请输入加入会员金额");
                        return;
                    }
                    if (StringHelper.isNullOrEmpty(member_charge_money.getText().toString().trim())) {
                        showToast("请输入会员充电单价");
                        return;
                    }
                }
                if (consumption_type.getCheckedRadioButtonId() == consumption2.getId()) {
                    //cal计费
                    if (StringHelper.isNullOrEmpty(member_money_new.getText().toString().trim())) {
                        showToast("请输入加入会员金额");
                        return;
                    }
                }
                if (power.getCheckedRadioButtonId() == power1.getId()) {
                    if (4 == flag) {
                        //高级重置验证
                        ReAdd();
                        if (dw_count == 0 && (power_detail.getVisibility() != View.VISIBLE)) {//未设置收费
                            showToast("自定义功率至少添加一级！");
                            return;
                        }
                    }
                    if (1 == flag) {
                        //系统方案
                        if ("".equals(price.getText().toString().trim())) {
                            showToast("请输入电费单价！");
                            return;
                        } else {
                            // low_electric_price arrives in hundredths from
                            // sendChargeRecordRequest, so "50" allows prices from 0.5 up. It is
                            // the initial empty string until that response is parsed, and
                            // Double.parseDouble throws on it.
                            Double low_electric_price1 = Double.parseDouble(low_electric_price);
                            Double price1 = Double.parseDouble(price.getText().toString().trim());
                            if ((low_electric_price1 / 100) > price1) {
                                showToast("电费单价不能低于最低标准！");
                                return;
                            }
                        }
                    }
                }

                if (StringHelper.isNullOrEmpty(remark.getText().toString().trim())) {
                    showToast("请备注提交审批原因！");
                    return;
                }

                // update stays disabled until the form or an upload is refused or fails.
                v.setEnabled(false);
                type = "1";
                // With pictures, the form is sent from the upload callbacks once every upload has
                // succeeded; without pictures it is sent at once.
                if (datas.size() > 0) {
                    // Reset for this submit, so the first callback that finds all uploads complete
                    // can send the form.
                    submitted = false;
                    // A fresh list for each submit; an entry's index is the position its upload
                    // callback writes to.
                    listPhone = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        PhoneEntity phoneEntity = new PhoneEntity();
                        phoneEntity.setCid(id);
                        phoneEntity.setType("8");
                        phoneEntity.setTime(new Date(System.currentTimeMillis()));
                        phoneEntity.setNumber("");
                        phoneEntity.setFlag("正在上传");
                        String imgMapSrc=datas.get(i).get("path").toString();
                        // compressImage rewrites the picture file in place and returns a path to
                        // that same file, so the grid entry and the upload read the same file.
                        imgMapSrc= compressImage(imgMapSrc);
                        phoneEntity.setPath(imgMapSrc);
                        // Ids are 1-based in grid order.
                        phoneEntity.setId(listPhone.size() + 1);
                        phoneEntity.setInnerNum("");
                        phoneEntity.setHid("");
                        phoneEntity.setPeid("");
                        phoneEntity.setPid("");
                        listPhone.add(phoneEntity);
                        // One upload starts per picture inside this loop. Their completion checks
                        // are posted to the UI thread, which is still busy here, so they run after
                        // the loop and see the whole listPhone.
                        sendUpFileRequest(phoneEntity, listPhone.size() - 1);

                    }
                } else {
                    sendCreatCommunityRequest();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the approval form from the current widgets and posts it. Every money value is
     * multiplied by 100 into hundredths and printed as a double, so a general price of 2.5 is sent
     * as "250.0".
     */
    private void sendCreatCommunityRequest() {
        showLoadingDialog("");
        // ConcurrentSkipListMap keeps the form keys in sorted order.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("businesstype", "4");
        map.put("community_id", id);

        map.put("fee_id", Fid);

        BigDecimal bigDecimal1 = new BigDecimal(price_charge.getText().toString().trim());
        BigDecimal bigDecimal2 = new BigDecimal("100");

        map.put("general_price", bigDecimal1.multiply(bigDecimal2).doubleValue() + "");
        // Month mode 0 sends card id "0"; modes 1 and 2 send the selected Cid.
        if (month_type.getCheckedRadioButtonId() == (month3.getId())) {
            map.put("month_card_mode", "0");
            map.put("month_card_id", "0");
        }
        if (month_type.getCheckedRadioButtonId() == (month1.getId())) {
            map.put("month_card_mode", "1");
            map.put("month_card_id", Cid);
        }
        if (month_type.getCheckedRadioButtonId() == (month2.getId())) {
            map.put("month_card_mode", "2");
            map.put("month_card_id", Cid);
        }
        // With power2 checked, the else branch below also runs and adds electric_price and max_pow
        // to these values.
        if (power.getCheckedRadioButtonId() == (power2.getId())) {
            map.put("power_billing", "0");
            map.put("open_power_type", "0");
        }
        if (power.getCheckedRadioButtonId() == (power1.getId())) {
            map.put("power_billing", "1");
            // While the saved scheme's detail is shown, its power type and tiers are resent
            // unchanged from settingPopEntity together with the server's maximum power.
            if (power_detail.getVisibility() == View.VISIBLE) {
                map.put("open_power_type", settingPopEntity.getDisplay_power_scheme());
                map.put("power_scheme", settingPopEntity.getPower_rank());
                map.put("max_pow", max_power + "");
                map.put("electric_price", "0");
            } else {
                if (flag == 4) {
                    //自定义
                    map.put("open_power_type", "1");
                    // Each tier becomes one object. Tiers 0-200 at 1 and 201-500 at 1.5 give power
                    // "200", money "100.0", range "0-200" and power "500", money "150.0", range
                    // "201-500", and max_pow "500".
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < min.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("power", max.get(i).toString());
                            BigDecimal bigDecimal3 = new BigDecimal(dw_num.get(i).toString());
                            jsonObject.put("money", bigDecimal3.multiply(bigDecimal2).doubleValue() + "");
                            jsonObject.put("range", min.get(i).toString() + "-" + max.get(i).toString());
                            array.put(jsonObject);
                            // max_pow is the end power of the last tier; when there are no tiers,
                            // this branch puts no max_pow.
                            if (i == min.size() - 1) {
                                map.put("max_pow", max.get(i).toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    map.put("power_scheme", array.toString());
                    map.put("electric_price", "0");
                } else {
                    //系统方案
                    map.put("open_power_type", "3");
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < min.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("power", max.get(i).toString());
                            BigDecimal bigDecimal3 = new BigDecimal(dw_num.get(i).toString());
                            jsonObject.put("money", bigDecimal3.multiply(bigDecimal2).doubleValue() + "");
                            jsonObject.put("range", min.get(i).toString() + "-" + max.get(i).toString());
                            array.put(jsonObject);
                            if (i == min.size() - 1) {
                                map.put("max_pow", max.get(i).toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    BigDecimal bigDecimal3 = new BigDecimal(price.getText().toString().trim());
                    map.put("electric_price", bigDecimal3.multiply(bigDecimal2).doubleValue() + "");
                    map.put("power_scheme", array.toString());
                }
            }
        } else {
            // Reached only when power2 is checked, because power1 and power2 are the only options
            // handled.
            map.put("electric_price", "0");
            map.put("open_power_type", "0");
            map.put("max_pow", max_power + "");
        }

        // charging_mode "1" is free, "2" VIP with joining amount and member price, and "3" CAL
        // with joining amount only.
        if (consumption_type.getCheckedRadioButtonId() == consumption3.getId()) {
            //不收费
            map.put("charging_mode", "1");
        }
        if (consumption_type.getCheckedRadioButtonId() == consumption1.getId()) {
            //VIP计费
            map.put("charging_mode", "2");
            BigDecimal bigDecimal3 = new BigDecimal(member_money.getText().toString().trim());
            map.put("member_money", bigDecimal3.multiply(bigDecimal2).doubleValue() + "");
            BigDecimal bigDecimal4 = new BigDecimal(member_charge_money.getText().toString().trim());
            map.put("member_price", bigDecimal4.multiply(bigDecimal2).doubleValue() + "");
        }
        if (consumption_type.getCheckedRadioButtonId() == consumption2.getId()) {
            //CAL计费
            map.put("charging_mode", "3");
            BigDecimal bigDecimal3 = new BigDecimal(member_money_new.getText().toString().trim());
            map.put("member_money", bigDecimal3.multiply(bigDecimal2).doubleValue() + "");
        }

        map.put("remarks", remark.getText().toString().trim());
        // Here the form is being sent from an upload callback, so listPhone holds this submit's
        // uploads in grid order.
        if (datas.size() > 0) {
            String img = "";
            for (int i = 0; i < listPhone.size(); i++) {
                //拼接图片链接
                if (i == listPhone.size() - 1) {
                    // Picture URLs are joined with commas in the order of listPhone, e.g. "u1,u2"
                    // for two pictures: the pictures uploaded for this submit.
                    img += listPhone.get(i).getReUrl();
                } else {
                    img += listPhone.get(i).getReUrl() + ",";
                }
            }
            map.put("image", img);
        }

        //匹配post接口
        if("false".equals(Constants.getPostagecontent())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url =Constants.getPostagecontent();

        // Callbacks arrive off the UI thread, so every widget change is posted with runOnUiThread.
        // This endpoint reports its status in code, while the other two read result_code.
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String result = response.body().string();
                Log.i("code27", result + "-----------------------------");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    final String msg = jsonObject.getString("msg");
                    Boolean isUpda = false;
                    // Status "200" shows the server message and closes the editor, "203" logs out,
                    // and any other status re-enables submit and shows the message.
                    if (Boolean.valueOf(code.equals("200"))) {
                        //成功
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
                                Logout(ApprovalBillingSchemeActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                update.setEnabled(true);
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not the expected JSON counts as a failed submit and
                    // re-enables the button.
                    submitFailed("提交失败，请重试");
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                dismissLoadingDialog();
                // A transport failure leaves the form as it was and re-enables submit.
                submitFailed("请连接网络再进行操作！");
            }
        });
    }

    /**
     * Loads the community's power-billing settings (type "2") once per creation. The response
     * decides which options are visible and which power mode is preselected.
     */
    private void sendChargeRecordRequest() {
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("community_id", id);
        map.put("type", "2");

        //匹配post接口
        if("false".equals(Constants.getPowerSchedule())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url =Constants.getPowerSchedule();

        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                final String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("result_code");
                    // An empty data object only shows a message and leaves the form as initView
                    // filled it.
                    if ("200".equals(code)) {
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                        if (jsonObject1.length() > 0) {
                            //获取当前电费单价
                            electric_price = settingPopEntity.getElectric_price();
                            //获取当前小区最小最大
                            low_electric_price = jsonObject1.getString("low_electric_price");
                            is_stander = jsonObject1.getString("is_stander");
                            stander_model = jsonObject1.getString("stander_model");
                            String power_default = jsonObject1.getString("power_default");//最大值
                            // For model "1" the maximum power is power_default, sent later as
                            // max_pow.
                            if ("1".equals(stander_model)) {
                                max_power = Double.parseDouble(power_default);
                                max_powerT = Double.parseDouble(power_default);
                            }
                            JSONArray jsonArray = jsonObject1.getJSONArray("power_standard");
                            //获取当前系统档次
                            listP = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                PowerEntity powerEntity = new PowerEntity();
                                powerEntity.setPower(object.getString("power"));
                                powerEntity.setPrice(object.getString("price"));
                                powerEntity.setRang(object.getString("rang"));
                                // For any other model the maximum is the power of the last
                                // power_standard entry, so entries 200 and 500 give 500.
                                if (!"1".equals(stander_model)) {
                                    if (i == (jsonArray.length() - 1)) {
                                        max_power = Double.parseDouble(object.getString("power"));
                                        max_powerT = Double.parseDouble(object.getString("power"));
                                    }
                                }
                                listP.add(powerEntity);
                            }
                            // The vip object holds three display flags, old, new and stored, plus
                            // display_vip; the cal object holds open, force, close and
                            // display_cal.
                            JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("vip"));
                            //旧vip
                            JSONObject jsonObject3 = new JSONObject(jsonObject2.getString("old"));
                            final String display_old = jsonObject3.getString("display");
                            String price_old = jsonObject3.getString("price");
                            String charge_old = jsonObject3.getString("charge");
                            //新vip
                            JSONObject jsonObject4 = new JSONObject(jsonObject2.getString("new"));
                            final String display_new = jsonObject4.getString("display");
                            String price_new = jsonObject4.getString("price");
                            //存储卡vip
                            JSONObject jsonObject5 = new JSONObject(jsonObject2.getString("stored"));
                            final String display_stored = jsonObject5.getString("display");
                            JSONObject jsonObject6 = new JSONObject(jsonObject1.getString("cal"));
                            final String open = jsonObject6.getString("open");
                            final String force = jsonObject6.getString("force");
                            final String close = jsonObject6.getString("close");
                            display_vip = jsonObject2.getString("display_vip");
                            display_cal = jsonObject6.getString("display_cal");
                            // Each flag "0" hides its control and any other value shows it. The
                            // VIP flags old, new and stored drive consumption1, 2 and 3; the cal
                            // flags open, force and close drive month1, 2 and 3.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if ("0".equals(display_old)) {
                                        consumption1.setVisibility(View.GONE);
                                    } else {
                                        consumption1.setVisibility(View.VISIBLE);
                                    }
                                    if ("0".equals(display_new)) {
                                        consumption2.setVisibility(View.GONE);
                                    } else {
                                        consumption2.setVisibility(View.VISIBLE);
                                    }
                                    if ("0".equals(display_stored)) {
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
                                    // Model "1" hides both the power-billing row and the price
                                    // row.
                                    if ("1".equals(stander_model)) {
                                        //按档次
                                        rl.setVisibility(View.GONE);
                                        rl_price.setVisibility(View.GONE);
                                    } else if ("2".equals(stander_model)) {
                                        //按单价
                                        rl.setVisibility(View.VISIBLE);
                                        rl_price.setVisibility(View.VISIBLE);
                                        // The power radios become invisible but keep their space,
                                        // and power1 is checked so power billing is on. On first
                                        // load flag is still 4, so the listener shows the custom
                                        // editor, which the branches below then adjust.
                                        power.setVisibility(View.INVISIBLE);
                                        power1.setChecked(true);
                                        //当前电费单价
                                        DecimalFormat df1 = new DecimalFormat("#,###.####");
                                        Double electric_price1 = Double.parseDouble(electric_price);
                                        Double low_electric_price1 = Double.parseDouble(low_electric_price);
                                        // Prices are in hundredths. Up to four decimals are shown,
                                        // so 125 shows 1.25; the hint prints the raw double, so 50
                                        // gives 0.5.
                                        price.setText("" + df1.format(electric_price1 / 100));
                                        price.setHint("最小值:" + low_electric_price1 / 100);
                                        // is_stander "1" forces power billing off. "2" and "4"
                                        // restore the saved mode from display_power_scheme: 0 off,
                                        // 1 system tiers, anything else the stored detail. "3" has
                                        // no system option.
                                        if ("1".equals(is_stander)) {
                                            //关闭
                                            power2.setChecked(true);
                                            rl_price.setVisibility(View.GONE);
                                            programme.setVisibility(View.GONE);
                                            tv_fangan_details.setVisibility(View.GONE);
                                            rl.setVisibility(View.GONE);
                                        } else if ("2".equals(is_stander)) {
                                            //开启
                                            if ("0".equals(settingPopEntity.getDisplay_power_scheme())) {
                                                //包月方式
                                                power2.setChecked(true);
                                                rl_price.setVisibility(View.GONE);
                                                tv_fangan_details.setVisibility(View.GONE);
                                                text_programme.setVisibility(View.GONE);
                                            } else if ("1".equals(settingPopEntity.getDisplay_power_scheme())) {
                                                // The saved scheme uses system tiers: flag becomes 1
                                                // and the tiers are recomputed from the loaded price
                                                // and listP with the same derivation as the power
                                                // listener.
                                                power1.setChecked(true);
                                                rl_price.setVisibility(View.VISIBLE);
                                                tv_fangan_details.setVisibility(View.VISIBLE);
                                                text_programme.setVisibility(View.GONE);
                                                //系统方案
                                                flag = 1;
                                                //按钮显示
                                                fa1.setBackgroundResource(R.drawable.btn_green_new);
                                                byus.setBackgroundResource(R.drawable.ad_bt_bj_off);
                                                fa1.setTextColor(Color.rgb(255, 255, 255));
                                                byus.setTextColor(Color.rgb(13, 162, 151));
                                                custom_programme.setVisibility(View.GONE);
                                                tv_fangan_details.setVisibility(View.VISIBLE);
                                                //计算方式
                                                Double price1 = Double.parseDouble(price.getText().toString().trim());//电费单价
                                                DecimalFormat df2 = new DecimalFormat("#,###.##");
                                                max = new ArrayList();
                                                min = new ArrayList();
                                                dw_num = new ArrayList();
                                                for (int i = 0; i < listP.size(); i++) {//功率
                                                    String details;
                                                    if (i == 0) {
                                                        min.add("0");
                                                    } else {
                                                        Integer maxP = Integer.parseInt(listP.get(i - 1).getPower());
                                                        min.add((maxP + 1) + "");
                                                    }
                                                    max.add(listP.get(i).getPower());
                                                    Double dw_n = Double.parseDouble(listP.get(i).getPrice());
                                                    dw_num.add(df2.format(price1 / dw_n) + "");
                                                    details = tv_fangan_details.getText().toString().trim();
                                                    if (i == 0) {
                                                        tv_fangan_details.setText("0-" + listP.get(i).getPower() + "W    价格：" + df2.format(price1 / dw_n) + "元");
                                                    } else {
                                                        tv_fangan_details.setText(details + "\n" + listP.get(i - 1).getPower() + "-" + listP.get(i).getPower() + "W    价格：" + df2.format(price1 / dw_n) + "元");
                                                    }
                                                }
                                            } else {
                                                // Any other saved mode shows its stored detail text
                                                // with power_detail visible. Submit then resends the
                                                // saved scheme unless reSet is pressed.
                                                power1.setChecked(true);
                                                rl_price.setVisibility(View.GONE);
                                                text_programme.setVisibility(View.GONE);
                                                flag = 4;
                                                details.setText(settingPopEntity.getPower_detail());
                                                power_detail.setVisibility(View.VISIBLE);
                                                programme.setVisibility(View.GONE);
                                            }
                                        } else if ("3".equals(is_stander)) {
                                            //强制开启
                                            if ("0".equals(settingPopEntity.getDisplay_power_scheme())) {
                                                //包月方式
                                                power2.setChecked(true);
                                                rl_price.setVisibility(View.GONE);
                                                tv_fangan_details.setVisibility(View.GONE);
                                                text_programme.setVisibility(View.GONE);
                                            } else {
                                                // Forced mode restores the stored detail for every
                                                // saved value except 0; the system scheme is never
                                                // preselected here.
                                                power1.setChecked(true);
                                                rl_price.setVisibility(View.GONE);
                                                text_programme.setVisibility(View.GONE);
                                                flag = 4;
                                                details.setText(settingPopEntity.getPower_detail());
                                                power_detail.setVisibility(View.VISIBLE);
                                                programme.setVisibility(View.GONE);
                                            }
                                        } else if ("4".equals(is_stander)) {
                                            //允许修改
                                            if ("0".equals(settingPopEntity.getDisplay_power_scheme())) {
                                                //包月方式
                                                power2.setChecked(true);
                                                rl_price.setVisibility(View.GONE);
                                                tv_fangan_details.setVisibility(View.GONE);
                                                // Same as the "2" case, except that text_programme
                                                // stays visible in every branch.
                                                text_programme.setVisibility(View.VISIBLE);
                                            } else if ("1".equals(settingPopEntity.getDisplay_power_scheme())) {
                                                //系统方案、自定义方案
                                                power1.setChecked(true);
                                                rl_price.setVisibility(View.VISIBLE);
                                                text_programme.setVisibility(View.VISIBLE);
                                                //系统方案
                                                flag = 1;
                                                //按钮显示
                                                fa1.setBackgroundResource(R.drawable.btn_green_new);
                                                byus.setBackgroundResource(R.drawable.ad_bt_bj_off);
                                                fa1.setTextColor(Color.rgb(255, 255, 255));
                                                byus.setTextColor(Color.rgb(13, 162, 151));
                                                custom_programme.setVisibility(View.GONE);
                                                tv_fangan_details.setVisibility(View.VISIBLE);
                                                //计算方式
                                                Double price1 = Double.parseDouble(price.getText().toString().trim());//电费单价
                                                DecimalFormat df2 = new DecimalFormat("#,###.##");
                                                max = new ArrayList();
                                                min = new ArrayList();
                                                dw_num = new ArrayList();
                                                for (int i = 0; i < listP.size(); i++) {//功率
                                                    String details;
                                                    if (i == 0) {
                                                        min.add("0");
                                                    } else {
                                                        Integer maxP = Integer.parseInt(listP.get(i - 1).getPower());
                                                        min.add((maxP + 1) + "");
                                                    }
                                                    max.add(listP.get(i).getPower());
                                                    Double dw_n = Double.parseDouble(listP.get(i).getPrice());
                                                    dw_num.add(df2.format(price1 / dw_n) + "");
                                                    details = tv_fangan_details.getText().toString().trim();
                                                    if (i == 0) {
                                                        tv_fangan_details.setText("0-" + listP.get(i).getPower() + "W    价格：" + df2.format(price1 / dw_n) + "元");
                                                    } else {
                                                        tv_fangan_details.setText(details + "\n" + listP.get(i - 1).getPower() + "-" + listP.get(i).getPower() + "W    价格：" + df2.format(price1 / dw_n) + "元");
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
                                        // Any other stander_model follows the same is_stander
                                        // rules as "2" but keeps the power radios visible, so the
                                        // user can switch power billing.
                                        rl.setVisibility(View.VISIBLE);
                                        rl_price.setVisibility(View.VISIBLE);
                                        power.setVisibility(View.VISIBLE);
                                        //当前电费单价
                                        DecimalFormat df1 = new DecimalFormat("#,###.####");
                                        Double electric_price1 = Double.parseDouble(electric_price);
                                        Double low_electric_price1 = Double.parseDouble(low_electric_price);
                                        price.setText("" + df1.format(electric_price1 / 100));
                                        price.setHint("最小值:" + low_electric_price1 / 100);
                                        if ("1".equals(is_stander)) {
                                            //关闭
                                            power2.setChecked(true);
                                            rl_price.setVisibility(View.GONE);
                                            programme.setVisibility(View.GONE);
                                            tv_fangan_details.setVisibility(View.GONE);
                                            rl.setVisibility(View.GONE);
                                        } else if ("2".equals(is_stander)) {
                                            //开启
                                            if ("0".equals(settingPopEntity.getDisplay_power_scheme())) {
                                                //包月方式
                                                power2.setChecked(true);
                                                rl_price.setVisibility(View.GONE);
                                                tv_fangan_details.setVisibility(View.GONE);
                                                text_programme.setVisibility(View.GONE);
                                            } else if ("1".equals(settingPopEntity.getDisplay_power_scheme())) {
                                                power1.setChecked(true);
                                                rl_price.setVisibility(View.VISIBLE);
                                                tv_fangan_details.setVisibility(View.VISIBLE);
                                                text_programme.setVisibility(View.GONE);
                                                //系统方案
                                                flag = 1;
                                                //按钮显示
                                                fa1.setBackgroundResource(R.drawable.btn_green_new);
                                                byus.setBackgroundResource(R.drawable.ad_bt_bj_off);
                                                fa1.setTextColor(Color.rgb(255, 255, 255));
                                                byus.setTextColor(Color.rgb(13, 162, 151));
                                                custom_programme.setVisibility(View.GONE);
                                                tv_fangan_details.setVisibility(View.VISIBLE);
                                                //计算方式
                                                Double price1 = Double.parseDouble(price.getText().toString().trim());//电费单价
                                                DecimalFormat df2 = new DecimalFormat("#,###.##");
                                                max = new ArrayList();
                                                min = new ArrayList();
                                                dw_num = new ArrayList();
                                                for (int i = 0; i < listP.size(); i++) {//功率
                                                    String details;
                                                    if (i == 0) {
                                                        min.add("0");
                                                    } else {
                                                        Integer maxP = Integer.parseInt(listP.get(i - 1).getPower());
                                                        min.add((maxP + 1) + "");
                                                    }
                                                    max.add(listP.get(i).getPower());
                                                    Double dw_n = Double.parseDouble(listP.get(i).getPrice());
                                                    dw_num.add(df2.format(price1 / dw_n) + "");
                                                    details = tv_fangan_details.getText().toString().trim();
                                                    if (i == 0) {
                                                        tv_fangan_details.setText("0-" + listP.get(i).getPower() + "W    价格：" + df2.format(price1 / dw_n) + "元");
                                                    } else {
                                                        tv_fangan_details.setText(details + "\n" + listP.get(i - 1).getPower() + "-" + listP.get(i).getPower() + "W    价格：" + df2.format(price1 / dw_n) + "元");
                                                    }
                                                }
                                            } else {
                                                power1.setChecked(true);
                                                rl_price.setVisibility(View.GONE);
                                                text_programme.setVisibility(View.GONE);
                                                flag = 4;
                                                details.setText(settingPopEntity.getPower_detail());
                                                power_detail.setVisibility(View.VISIBLE);
                                                programme.setVisibility(View.GONE);
                                            }
                                        } else if ("3".equals(is_stander)) {
                                            //强制开启
                                            if ("0".equals(settingPopEntity.getDisplay_power_scheme())) {
                                                //包月方式
                                                power2.setChecked(true);
                                                rl_price.setVisibility(View.GONE);
                                                tv_fangan_details.setVisibility(View.GONE);
                                                text_programme.setVisibility(View.GONE);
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
                                            //允许修改
                                            if ("0".equals(settingPopEntity.getDisplay_power_scheme())) {
                                                //包月方式
                                                power2.setChecked(true);
                                                rl_price.setVisibility(View.GONE);
                                                tv_fangan_details.setVisibility(View.GONE);
                                                text_programme.setVisibility(View.VISIBLE);
                                            } else if ("1".equals(settingPopEntity.getDisplay_power_scheme())) {
                                                //系统方案、自定义方案
                                                power1.setChecked(true);
                                                rl_price.setVisibility(View.VISIBLE);
                                                text_programme.setVisibility(View.VISIBLE);
                                                //系统方案
                                                flag = 1;
                                                //按钮显示
                                                fa1.setBackgroundResource(R.drawable.btn_green_new);
                                                byus.setBackgroundResource(R.drawable.ad_bt_bj_off);
                                                fa1.setTextColor(Color.rgb(255, 255, 255));
                                                byus.setTextColor(Color.rgb(13, 162, 151));
                                                custom_programme.setVisibility(View.GONE);
                                                tv_fangan_details.setVisibility(View.VISIBLE);
                                                //计算方式
                                                Double price1 = Double.parseDouble(price.getText().toString().trim());//电费单价
                                                DecimalFormat df2 = new DecimalFormat("#,###.##");
                                                max = new ArrayList();
                                                min = new ArrayList();
                                                dw_num = new ArrayList();
                                                for (int i = 0; i < listP.size(); i++) {//功率
                                                    String details;
                                                    if (i == 0) {
                                                        min.add("0");
                                                    } else {
                                                        Integer maxP = Integer.parseInt(listP.get(i - 1).getPower());
                                                        min.add((maxP + 1) + "");
                                                    }
                                                    max.add(listP.get(i).getPower());
                                                    Double dw_n = Double.parseDouble(listP.get(i).getPrice());
                                                    dw_num.add(df2.format(price1 / dw_n) + "");
                                                    details = tv_fangan_details.getText().toString().trim();
                                                    if (i == 0) {
                                                        tv_fangan_details.setText("0-" + listP.get(i).getPower() + "W    价格：" + df2.format(price1 / dw_n) + "元");
                                                    } else {
                                                        tv_fangan_details.setText(details + "\n" + listP.get(i - 1).getPower() + "-" + listP.get(i).getPower() + "W    价格：" + df2.format(price1 / dw_n) + "元");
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
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The request succeeded but the community has no settings, so
                                    // defaults from the layout and initView stay.
                                    showToast("没有查询到数据");
                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Status 203 ends the session as in the submit request.
                                Logout(ApprovalBillingSchemeActivity.this);
                            }
                        });
                    } else {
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
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A malformed response leaves the form as initView filled it.
                            showToast("数据解析失败，请稍后重试！");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Without a response the form keeps its initial state and the visibility
                        // flags are never applied.
                        showToast("请连接网络再进行操作！");
                    }
                });

            }
        });
    }

    /**
     * Shows a full-width dialog at the bottom of the screen with camera, gallery and cancel; each
     * choice dismisses it first.
     */
    public void showdialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_picture, null);
        TextView mcamera = (TextView) view.findViewById(R.id.tv_camera);
        TextView mgallery = (TextView) view.findViewById(R.id.tv_gallery);
        TextView mcancel = (TextView) view.findViewById(R.id.tv_cancel);
        dialog = new Dialog(this,R.style.custom_dialog);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        dialog.getWindow().setAttributes(p); // 设置生效
        dialog.show();

        mcancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mcamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                camera();
            }
        });
        mgallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                gallery();
            }
        });
    }

    //相机拍照
    public void camera() {
        if (hasSdcard()) {
            // mkdir creates only the last folder, so the external storage root must already exist.
            File dir = new File(IMAGE_DIR);
            if (!dir.exists()) {
                //文件夹不存在，则在创建此文件夹
                dir.mkdir();
            }
            //拍照后的图片仍然存在该文件夹中
            tempFile = new File(dir, System.currentTimeMillis() + "_" + PHOTO_FILE_NAME);
            Uri imageUri = Uri.fromFile(tempFile);
            Intent intent = new Intent();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        } else {
            Toast.makeText(this, "未找到存储卡，无法拍照！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置 VmPolicy，使拍照时可以传入 file:// Uri
     */
    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    public boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; read-only or absent media give false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    //从相册选取图片
    public void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored. Both sources end in uploadImage, which only shrinks the
        // picture and adds it to the grid; the network upload happens at submit.
        if (resultCode == RESULT_OK) {
            // 从相册返回的数据
            if (requestCode == PHOTO_REQUEST_GALLERY) {
                if (data != null) {
                    // 得到图片的全路径
                    Uri uri = data.getData();
                    // The picked content Uri is resolved to a file path through the DATA column;
                    // managedQuery ties the cursor to this activity's lifecycle.
                    Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    uploadImage(cursor.getString(column_index));
                }
            } else if (requestCode == PHOTO_REQUEST_CAREMA) { // 从相机返回的数据
                if (resultCode != 0) {
                    if (hasSdcard()) {
                        if (tempFile != null) {
                            // tempFile is the file named in camera(), where the camera app wrote
                            // the photo.
                            uploadImage(tempFile.getPath());
                            Log.i("images", "拿到照片path=" + tempFile.getPath());
                        } else {
                            Toast.makeText(this, "相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    private File tempFile;

    /**
     * Request codes that let onActivityResult tell camera results apart from gallery results.
     */
    private final int PHOTO_REQUEST_CAREMA = 1;// 拍照

    private final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择

    /**
     * Folder on external storage for camera shots and for the shrunk copies listed in the grid.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory()
            + "/gridview/";

    private final String PHOTO_FILE_NAME = "temp_photo.jpg";

    private ScrollGridView grid1;

    private GridViewAddImgesAdpter gridViewAddImgesAdpter;

    /**
     * Picture list shared with the adapter as the same list object. Each map holds its file under
     * "path"; the grid, the click limit and submit all read it.
     */
    private List<Map<String, Object>> datas;
    /**
     * Kept as the intent string and parsed once in initView.
     */
    private String imgMax="0";
    private void uploadImage(final String imgPath) {
        // Decoding and writing run on a new thread. The result goes through handler, so photoPath
        // touches datas and the adapter on the main thread.
        new Thread() {

            @Override
            public void run() {
                if (new File(imgPath).exists()) {
                    Log.d("images", "源文件存在" + imgPath);
                } else {
                    Log.d("images", "源文件不存在" + imgPath);
                }

                File dir = new File(IMAGE_DIR);
                if (!dir.exists()) {
                    //文件夹不存在，则在创建此文件夹
                    dir.mkdir();
                }
                //压缩后的图片存入该文件夹
                File toFile = new File(dir + "/temp_photo" + System.currentTimeMillis() + ".jpg");
                // A null result means the source could not be read, decoded or written; nothing is
                // added to the grid then.
                if (saveBitmapToFile(imgPath, toFile.getAbsolutePath()) == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("图片读取失败");
                        }
                    });
                    return;
                }

                if (toFile.exists()) {
                    Log.d("images", "压缩后的文件存在" + toFile.getAbsolutePath());
                } else {
                    Log.d("images", "压缩后的不存在" + toFile.getAbsolutePath());
                }
                Message message = new Message();
                // handleMessage acts only on this what value, so other messages sent to handler
                // are ignored.
                message.what = 0xAAAAAAAA;
                message.obj = toFile.getAbsolutePath();
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Created without a Looper argument during the activity's construction, so handleMessage runs
     * on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0xAAAAAAAA) {
                String imgPath = msg.obj.toString();
                photoPath(imgPath);
            }
        }
    };

    /**
     * 保存方法
     */
    public static String saveBitmapToFile(String path, String newPath) {
        // Makes two passes over the file. The first reads only the size; the second decodes at a
        // power-of-two sample factor and writes the bitmap to newPath as JPEG at quality 100.
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            opts.inSampleSize = 6;
            FileInputStream istream = new FileInputStream(path);
            BitmapFactory.decodeStream(istream, null, opts);
            istream.close();

            int factor = 1;
            // The factor doubles while both sides halved once more would stay at least 75. With a
            // bounds pass reporting 600 by 400: 300/200 gives 2, 150/100 gives 4, then 75/50
            // stops, so the picture is decoded at a quarter of its size.
            while ((opts.outWidth / factor / 2 >= 75) && (opts.outHeight / factor / 2 >= 75)) {
                factor *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = factor;
            FileInputStream ins = new FileInputStream(path);
            Bitmap tempBitmap = BitmapFactory.decodeStream(ins, null, options);
            ins.close();

            File file = new File(newPath);
            FileOutputStream os = new FileOutputStream(file);
            try {
                tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            } finally {
                os.close();
            }
            String absolutePath = file.getAbsolutePath();
            Log.e("getAbsolutePath", file.getAbsolutePath());
            return absolutePath;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Entries are appended in pick order; the grid shows them and submit uploads them in that
     * order.
     */
    public void photoPath(String path) {
        Map<String, Object> map = new HashMap<>();
        map.put("path", path);
        Log.e("我是照片=","" +map);
        datas.add(map);
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }
    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // With a 1080 by 1920 source and a 480 by 800 target, the height ratio rounds 2.4 to 2 and
        // the width ratio rounds 2.25 to 2, so the result is 2. The smaller ratio is chosen, so
        // neither side is sampled below its target. Sources within the target keep 1.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * A bounds pass and then a full decode sampled by calculateInSampleSize for a 480 by 800
     * target; returns null when the file cannot be decoded.
     */
    public Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 质量压缩方法
     * @param srcPath
     * @return
     */
    private String compressImage(String srcPath) {
        // Writes back to the same path: the downsampled bitmap replaces the original file as PNG,
        // where the quality value has no effect. In every case, including failed decoding or
        // writing, the returned path names the file that was passed in.
        String path = new File(srcPath).getPath();
        Bitmap bitmap = getSmallBitmap(srcPath);
        if (bitmap == null) {
            return srcPath;
        }
        File file = new File(path);
        try {
            // Missing parent folders are created when the file is missing; an existing file is
            // deleted before the new content is written.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            } else {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // 第一个参数 :图片格式 第二个参数： 图片质量  第三个参数：保存压缩后的数据的流
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return srcPath;
        }
        return file.getPath();
    }


    /**
     * Upload records of the current submit, indexed like the grid pictures. Upload callbacks write
     * the status and the server URL into the entry at their position.
     */
    private List<PhoneEntity> listPhone;
    private boolean submitted;// 每张图片的回调都会检查，每次提交只提交一次

    /**
     * Shows each picture in datas with a delete button and, while fewer than maxImages - 1
     * pictures are listed, a trailing add tile.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {

        private Context context;

        private LayoutInflater inflater; // 视图容器

        private List<Map<String, Object>> datas;

        /**
         * Slot count including the add tile; initView passes imgMax + 1.
         */
        private int maxImages = 0;

        public GridViewAddImgesAdpter(List<Map<String, Object>> datas,
                                      Context context, int maxImages) {
            super();
            this.datas = datas;
            this.context = context;
            this.maxImages = maxImages;
            inflater = LayoutInflater.from(context);
        }

        public int getMaxImages() {
            return maxImages;
        }

        public void setMaxImages(int maxImages) {
            this.maxImages = maxImages;
        }

        @Override
        public int getCount() {
            // The extra slot is the add tile. Once pictures fill maxImages - 1 slots, the count
            // drops back to the number of pictures.
            int ret = 1;
            if (null != datas) {
                ret += datas.size();
            }
            if (ret >= maxImages) {
                return datas.size();
            }

            return ret;
        }

        /**
         * 注意需要刷新时才调用次方法
         *
         * @param data
         */
        public void notifyDataSetChanged(List<Map<String, Object>> data) {
            // Replaces only the adapter's list reference; the activity's datas field keeps
            // pointing at its own list.
            datas = data;
            this.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            // Items are not looked up through the adapter; getView reads datas directly.
            return null;
        }


        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the ViewHolder stored as the view's tag. A position below
            // datas.size() is a picture; the position just past the last picture is the add tile.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (null != datas && position < datas.size()) {
                final File file = new File(datas.get(position).get("path")
                        .toString());
                Log.e("file==", file + "");
                Glide.with(context).load(file)
                        .priority(Priority.HIGH).into(holder.ivimage);
                holder.btdel.setVisibility(View.VISIBLE);
                // Deleting removes the file from disk and the entry from the shared list, so the
                // picture is neither shown nor uploaded. The captured position stays valid because
                // notifyDataSetChanged rebinds every row.
                holder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (file.exists()) {
                            file.delete();
                        }
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                Glide.with(context).load(R.mipmap.add_phone)
                        .priority(Priority.HIGH).centerCrop().into(holder.ivimage);
                // The add tile is stretched to fill its cell.
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY); // 拉伸填满
                holder.btdel.setVisibility(View.GONE);
            }

            return convertView;
        }

        public class ViewHolder {
            public final ImageView ivimage;
            public final Button btdel;
            public final View root;

            public ViewHolder(View root) {
                ivimage = (ImageView) root.findViewById(R.id.iv_image);
                btdel = (Button) root.findViewById(R.id.bt_del);
                this.root = root;
            }
        }
    }

    /**
     * Uploads one picture as multipart form data through its own OkHttpClient. position is the
     * entry's index in listPhone, and every callback updates that entry.
     */
    private void sendUpFileRequest(final PhoneEntity entity, final int position) {
        final OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        //添加其它信息
        builder.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
        // The entity carries type "8" and the community id set at submit.
        builder.addFormDataPart("type", entity.getType());
        builder.addFormDataPart("community_id", entity.getCid());
        //添加图片信息
        builder.addFormDataPart("myfile", "123",
                RequestBody.create(MediaType.parse("image/png"), new File(entity.getPath())));
        //创建RequestBody
        RequestBody body = builder.build();
        //匹配post接口
        if("false".equals(Constants.getUploadImg())){
            // Without permission the button is re-enabled and nothing is sent. This runs once per
            // picture, so several pictures show the message several times.
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            update.setEnabled(true);
            return;
        }
        String url =Constants.getUploadImg();

        //创建Request
        final Request request = new Request.Builder().url(url)
                .post(body).build();
        //发送请求获取响应
        Call call = client.newCall(request);
        //异步请求
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure marks this picture failed with no URL, which keeps the
                // completeness check from sending the form.
                listPhone.get(position).setFlag("上传失败");
                listPhone.get(position).setReUrl("");
                submitFailed("图片上传失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // For uploads, result_code "205" means success and data[0] is the stored picture's
                // URL; it replaces the local path and becomes the ReUrl sent with the form.
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Log.i("code27", result);
                    //设置状态
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("result_code");
                        final String msg = jsonObject.getString("msg");
                        if (code.equals("205")) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            listPhone.get(position).setFlag("上传成功");
                            listPhone.get(position).setPath(array.get(0).toString());
                            listPhone.get(position).setReUrl(array.get(0).toString());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean isSucc = true;
                                    // The form is sent when every picture has a ReUrl that is
                                    // non-empty and not "null" and the flag "上传成功". A picture
                                    // without them keeps the form from being sent. Several
                                    // callbacks may find the set complete: the first one sends.
                                    for (int i = 0; i < listPhone.size(); i++) {
                                        if (listPhone.get(i).getReUrl() == null || "".equals(listPhone.get(i).getReUrl()) || "null".equals(listPhone.get(i).getReUrl()) || !"上传成功".equals(listPhone.get(i).getFlag())) {
                                            isSucc = false;
                                        }
                                        if (i == listPhone.size() - 1) {
                                            if (isSucc && !submitted) {
                                                submitted = true;
                                                sendCreatCommunityRequest();
                                            }
                                        }
                                    }
                                }
                            });
                        }

                        // Any other code marks this picture failed, re-enables submit and shows
                        // the server message.
                        if (!code.equals("205")) {
                            listPhone.get(position).setFlag("上传失败");
                            listPhone.get(position).setReUrl("");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    update.setEnabled(true);
                                    showToast(msg);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A body that is not the expected JSON counts as a failed upload.
                        listPhone.get(position).setFlag("上传失败");
                        listPhone.get(position).setReUrl("");
                        e.printStackTrace();
                        submitFailed("图片上传失败");
                    }

                } else {
                    // A non-2xx response is closed here because its body is not read.
                    response.close();
                    listPhone.get(position).setFlag("上传失败");
                    listPhone.get(position).setReUrl("");
                    submitFailed("图片上传失败");
                }
            }
        });
    }

    /**
     * Turns the submit button back on and says why the submit or an upload failed; callable from
     * the network threads.
     */
    private void submitFailed(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                update.setEnabled(true);
                showToast(msg);
            }
        });
    }
}
