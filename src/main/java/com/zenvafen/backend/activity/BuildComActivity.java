/*
 * Shows an editable form for one community's charging fees and sends it back to the server.
 * onResume fires two POST requests: one fetches the preset power-billing schemes and the
 * month-card types, and the other, while type is "2", fetches the community's current settings and
 * copies them into the form. The user can change the settings by radio groups, a preset picker, a
 * custom power-step editor and text fields. Pressing update runs section-by-section validation,
 * switches type to "1" and resends the same request with the full parameter map. Cal_type, rank
 * and Cid are shared fields written by the month-card dialog or the load response and read by
 * validation and by the request builder.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.CardTypeEntity;
import com.zenvafen.backend.entity.PowerBillingEntity;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;

import java.io.IOException;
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
 * Listens for clicks from the update, add-step and reset-step buttons through onClick; every other
 * control gets an anonymous listener in initView.
 */
public class BuildComActivity extends BaseActivity implements View.OnClickListener {
    private TextView update;//提交更改
    private RadioButton power1,power2;;
    private RadioGroup power,month_type,cooperation_type,consumption_type,charge_time;
    /**
     * Type is the request mode for sendCreatCommunityRequest: with "2" the response fills the
     * form, and with "1" the full settings are sent and the success dialog appears. Update sets it
     * to "1".
     */
    private String type="2",id="",name="",property_id;
    private RelativeLayout custom_programme;

    /**
     * Holds the custom power steps returned by the load response when power_billing is above 6;
     * each entry's content is a "min-max" watt range and its price is per hour.
     */
    private List<PowerBillingEntity> listP;
    /**
     * Filled by index in step with from, plus one trailing custom entry, so from_name always has
     * one more element than from when a fetch succeeds.
     */
    private List<String> from_name=new ArrayList<>();//价格方案名字
    private List<String> from=new ArrayList<>();//价格方案详情

    private RelativeLayout programme,rl_month_type,rl_charge_time;
    private TextView chose,text_programme,tv_fangan_details,card_type_text;//选择方案
    private ScrollView scrollView;
    private LinearLayout add_text,ll_consumption_type1,ll_consumption_type2,ll_consumption_type3,ll_cooperation_type1,ll_cooperation_type2;//自定义输入数据

    private TextView add_dw,reSet_dw,clear,charge_text,add;//添加档位；重置档位、充电时长
    private TextView mtitle;//标题
    private TextView dw1, dw;//开始功率、档位
    private EditText add_charge_text;//充电时长输入
    private EditText dw2, dw_price,min_money,min_money_n,charge_money,min_money_new,member_money,member_charge_money,member_charge_money_new,member_money_new,unMember_charge_money;//结束功率，金额
    /**
     * Upper bound for a custom step's end power, fixed to 1000 W in initView and quoted in the
     * rejection toast.
     */
    private Double max_power;
    private LinearLayout month_infor,month_remark;//月卡
    private List<CardTypeEntity> listVip,listMonth;
    private EditText month_time,month_money,Proportion,charge_money_type;//月卡时长
    private RadioButton month1,month2,month3,time1,time2,electric1,electric2;
    private RadioButton cooperation1,cooperation2,consumption1,consumption2,consumption3;
    /**
     * Number of custom steps accepted so far; it also indexes the previous step's price in dw_num.
     */
    private int dw_count=0;
    /**
     * Min, max and dw_num are parallel lists: index i holds step i+1's start power, end power and
     * price as entered strings, and sendCreatCommunityRequest reads all three with that index.
     */
    private List min=new ArrayList();//最小功率
    private List max=new ArrayList();//最大功率
    private List dw_num=new ArrayList();//收费金额
    private AlertDialog dialog;
    /**
     * Flag is the picker index of the chosen preset, where flag == from.size() means custom steps;
     * charge_text_count is the last hour added to the custom time list, so each new entry must be
     * larger.
     */
    private int flag=0,charge_text_count=0;//选择方案,充电时长
    private RadioGroup electric_type;
    /**
     * These strings keep values from the load response until the UI-thread runnable writes them
     * into the form.
     */
    private String price_property="";//物业分成费
    private String electric_charge="";
    private String member_moneyT="";
    private String member_priceT="";
    private String equipment_priceT="";
    private String min_moneyT="";
    private String des="";
    private String alias="";
    /**
     * Zero here is treated as "no amount" and shows as an empty month-money field when the form is
     * filled.
     */
    private Double month_card_money=Double.valueOf(0);
    private String month_card_time="";
    /**
     * Fa and str keep the preset scheme's title and its detail lines from the load response; str
     * is built by appending one line per scheme item.
     */
    private String fa="";
    private String str="";
    /**
     * Aliases in the same order as listMonth and listVip, so a dialog item index is also a list
     * index.
     */
    private String[] arrayMonth,arrayVip;//卡类型名称
    /**
     * Only inflates the layout and wires the views; both network requests start in onResume, so
     * data arrives after every resume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_com);
        initView();
    }

    /**
     * Looks up each view and attaches its listener. The id, name and property_id extras from the
     * launching Intent are reused in every request.
     */
    private void initView() {
        mtitle = (TextView) findViewById(R.id.title);
        mtitle.setText("修改资费");
        Intent intent=getIntent();
        id=intent.getStringExtra("id");
        name=intent.getStringExtra("name");
        property_id=intent.getStringExtra("property_id");

        // The custom step editor rejects any end power above this value.
        max_power=Double.valueOf(1000);

        scrollView=(ScrollView)findViewById(R.id.scrollView);

        power1=(RadioButton)findViewById(R.id.power1);
        power2=(RadioButton)findViewById(R.id.power2);

        month1=(RadioButton)findViewById(R.id.month1);
        month2=(RadioButton)findViewById(R.id.month2);
        month3=(RadioButton)findViewById(R.id.month3);

        cooperation1=(RadioButton)findViewById(R.id.cooperation1);
        cooperation2=(RadioButton)findViewById(R.id.cooperation2);

        consumption1=(RadioButton)findViewById(R.id.consumption1);
        consumption2=(RadioButton)findViewById(R.id.consumption2);
        consumption3=(RadioButton)findViewById(R.id.consumption3);

        time1=(RadioButton)findViewById(R.id.time1);
        time2=(RadioButton)findViewById(R.id.time2);

        electric1=(RadioButton)findViewById(R.id.electric1);
        electric2=(RadioButton)findViewById(R.id.electric2);

        update=(TextView)findViewById(R.id.update);
        update.setOnClickListener(this);

        month_time=(EditText)findViewById(R.id.month_time);//月卡时长
        month_money=(EditText)findViewById(R.id.month_money);//月卡金额
        rl_month_type=(RelativeLayout)findViewById(R.id.rl_month_type);
        month_type=(RadioGroup)findViewById(R.id.month_type);
        card_type_text=(TextView)findViewById(R.id.card_type_text);
        month_remark=(LinearLayout)findViewById(R.id.month_remark);
        month_infor=(LinearLayout)findViewById(R.id.month_infor);

        // Used to hide the soft keyboard before a month-card dialog opens, so the dialog is not
        // drawn under it.
        final InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);

        month_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id){
                    // Month1 and month2 run the same flow: show the card panel, hide the keyboard,
                    // then open a non-cancelable list of month-card aliases. They differ only in
                    // the month_card_type code that the request sends later.
                    case R.id.month1:

                        rl_month_type.setVisibility(View.VISIBLE);
                        // Hiding needs a focused view with a window token; without one the
                        // keyboard step is skipped and the dialog still opens.
                        if(imm.isActive()&&getCurrentFocus()!=null){
                            if (getCurrentFocus().getWindowToken()!=null) {
                                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                        // ListMonth stays null until sendSearchCardType parses a successful
                        // response; before then only a toast appears and no card is stored.
                        if(listMonth!=null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(BuildComActivity.this);
                            builder.setIcon(R.mipmap.logo);
                            builder.setCancelable(false);
                            builder.setTitle("请选择月卡模式");
                            builder.setItems(arrayMonth, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The chosen card's id, cal_type and rank go into activity
                                    // fields, and the update validation and request builder read
                                    // them later.
                                    Cid = listMonth.get(whichButton).getCal_id();
                                    cal_type = listMonth.get(whichButton).getCal_type();
                                    rank = listMonth.get(whichButton).getRank();
                                    // The description uses "!" as a line separator: alias "A" with
                                    // des "x!y" shows as "A:\nx\ny\n".
                                    String[] arr = listMonth.get(whichButton).getDescript().split("!");
                                    String text = listMonth.get(whichButton).getAlias() + ":\n";
                                    for (int i = 0; i < arr.length; i++) {
                                        text += arr[i] + "\n";
                                    }
                                    card_type_text.setText(text);
                                    // Visibility rules: rank above 1 hides both the info and
                                    // remark blocks; for rank 1 or less, cal_type 5 or 6 shows
                                    // info only, 7 hides both, and any other value shows both. The
                                    // update validation uses the same conditions for which fields
                                    // are required.
                                    if (listMonth.get(whichButton).getRank() > 1) {
                                        month_remark.setVisibility(View.GONE);
                                        month_infor.setVisibility(View.GONE);
                                    } else {
                                        if ("5".equals(listMonth.get(whichButton).getCal_type())) {
                                            month_remark.setVisibility(View.GONE);
                                            month_infor.setVisibility(View.VISIBLE);
                                        } else if ("6".equals(listMonth.get(whichButton).getCal_type())) {
                                            month_remark.setVisibility(View.GONE);
                                            month_infor.setVisibility(View.VISIBLE);
                                        } else if ("7".equals(listMonth.get(whichButton).getCal_type())) {
                                            month_remark.setVisibility(View.GONE);
                                            month_infor.setVisibility(View.GONE);
                                        } else {
                                            month_infor.setVisibility(View.VISIBLE);
                                            month_remark.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            });
                            builder.show();
                        }else {
                            showToast("没有获取到月卡模式的数据");
                        }
                        break;
                    // Same flow as month1; only the radio id differs, and it maps to a different
                    // month_card_type in the request.
                    case R.id.month2:

                        rl_month_type.setVisibility(View.VISIBLE);
                        if(imm.isActive()&&getCurrentFocus()!=null){
                            if (getCurrentFocus().getWindowToken()!=null) {
                                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                        if(listMonth!=null) {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(BuildComActivity.this);
                            builder1.setIcon(R.mipmap.logo);
                            builder1.setCancelable(false);
                            builder1.setTitle("请选择月卡模式");
                            builder1.setItems(arrayMonth, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Cid = listMonth.get(whichButton).getCal_id();
                                    cal_type = listMonth.get(whichButton).getCal_type();
                                    rank = listMonth.get(whichButton).getRank();
                                    String[] arr = listMonth.get(whichButton).getDescript().split("!");
                                    String text = listMonth.get(whichButton).getAlias() + ":\n";
                                    for (int i = 0; i < arr.length; i++) {
                                        text += arr[i] + "\n";
                                    }
                                    card_type_text.setText(text);
                                    if (listMonth.get(whichButton).getRank() > 1) {
                                        month_remark.setVisibility(View.GONE);
                                        month_infor.setVisibility(View.GONE);
                                    } else {
                                        if ("5".equals(listMonth.get(whichButton).getCal_type())) {
                                            month_remark.setVisibility(View.GONE);
                                            month_infor.setVisibility(View.VISIBLE);
                                        } else if ("6".equals(listMonth.get(whichButton).getCal_type())) {
                                            month_remark.setVisibility(View.GONE);
                                            month_infor.setVisibility(View.VISIBLE);
                                        } else if ("7".equals(listMonth.get(whichButton).getCal_type())) {
                                            month_remark.setVisibility(View.GONE);
                                            month_infor.setVisibility(View.GONE);
                                        } else {
                                            month_infor.setVisibility(View.VISIBLE);
                                            month_remark.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            });
                            builder1.show();
                        }else {
                            showToast("没有获取到月卡模式的数据");
                        }
                        break;
                    // Clearing cal_type keeps a stale "7" from affecting later checks, but Cid and
                    // rank keep their last values because month3 sends no card fields.
                    case R.id.month3:
                        cal_type = "";
                        rl_month_type.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // The card panel starts hidden and only shows once month1 or month2 is chosen or loaded.
        rl_month_type.setVisibility(View.GONE);

        charge_money_type=(EditText)findViewById(R.id.charge_money_type);
        Proportion=(EditText)findViewById(R.id.Proportion);
        ll_cooperation_type1=(LinearLayout)findViewById(R.id.ll_cooperation_type1);
        ll_cooperation_type2=(LinearLayout)findViewById(R.id.ll_cooperation_type2);
        cooperation_type=(RadioGroup)findViewById(R.id.cooperation_type);
        // Cooperation1 shows the share-ratio input and cooperation2 shows the electricity-price
        // input; the request sends only the visible block's value.
        cooperation_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id){
                    case R.id.cooperation1:
                        ll_cooperation_type1.setVisibility(View.VISIBLE);
                        ll_cooperation_type2.setVisibility(View.GONE);
                        break;
                    case R.id.cooperation2:
                        ll_cooperation_type1.setVisibility(View.GONE);
                        ll_cooperation_type2.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        min_money_n=(EditText)findViewById(R.id.min_money_n);//最低储值金额
        charge_money=(EditText)findViewById(R.id.charge_money);//正常充电单价

        min_money_new=(EditText)findViewById(R.id.min_money_new);//最低储值金额新
        member_charge_money_new=(EditText)findViewById(R.id.member_charge_money_new);//会员充电金额新
        member_money_new=(EditText)findViewById(R.id.member_money_new);//加入会员金额新


        min_money=(EditText)findViewById(R.id.min_money);//最低储值金额
        unMember_charge_money=(EditText)findViewById(R.id.unMember_charge_money);//非会员充电金额
        member_charge_money=(EditText)findViewById(R.id.member_charge_money);//会员充电金额
        member_money=(EditText)findViewById(R.id.member_money);//加入会员金额

        ll_consumption_type1=(LinearLayout)findViewById(R.id.ll_consumption_type1);
        ll_consumption_type2=(LinearLayout)findViewById(R.id.ll_consumption_type2);
        ll_consumption_type3=(LinearLayout)findViewById(R.id.ll_consumption_type3);
        consumption_type=(RadioGroup)findViewById(R.id.consumption_type);
        // Each consumption mode has its own panel of inputs, and the update validation and request
        // read only the fields of the checked mode.
        consumption_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id){
                    case R.id.consumption1:
                        ll_consumption_type1.setVisibility(View.VISIBLE);
                        ll_consumption_type2.setVisibility(View.GONE);
                        ll_consumption_type3.setVisibility(View.GONE);
                        break;
                    case R.id.consumption2:
                        ll_consumption_type1.setVisibility(View.GONE);
                        ll_consumption_type2.setVisibility(View.VISIBLE);
                        ll_consumption_type3.setVisibility(View.GONE);
                        break;
                    case R.id.consumption3:
                        ll_consumption_type1.setVisibility(View.GONE);
                        ll_consumption_type2.setVisibility(View.GONE);
                        ll_consumption_type3.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        clear=(TextView)findViewById(R.id.clear);//清空充电时段
        // Resetting charge_text_count to zero lets the next added hour start from any value from 1
        // to 12 again.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                charge_text.setText("");
                add_charge_text.setText("");
                charge_text_count=0;
            }
        });
        add_charge_text=(EditText)findViewById(R.id.add_charge_text);//输入充电时长
        charge_text=(TextView)findViewById(R.id.charge_text);//显示充电时长
        add=(TextView)findViewById(R.id.add);//添加充电时长到text
                // Appends an hour to a dot-terminated list shown in charge_text. For example,
                // adding 3 and then 6 gives "3.6.", and the request later drops the last dot. Each
                // value must be at most 12 and strictly greater than the previous one, so adding 6
                // after 6 is rejected.
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!"".equals(add_charge_text.getText().toString().trim())){
                            int time=Integer.parseInt(add_charge_text.getText().toString().trim());
                            if(time>12||charge_text_count>=time){
                                showToast("请先输入正确充电时段");
                            }else {
                                charge_text.setText(charge_text.getText().toString().trim()+add_charge_text.getText().toString().trim()+".");
                                // Records the accepted hour as the new lower bound for the next
                                // entry.
                                charge_text_count=Integer.parseInt(add_charge_text.getText().toString().trim());
                                add_charge_text.setText("");
                            }
                        }else {
                            showToast("请先输入充电时段再点击添加");
                        }
                    }
                });
        rl_charge_time=(RelativeLayout)findViewById(R.id.rl_charge_time);//充电时长模板

        charge_time=(RadioGroup)findViewById(R.id.charge_time);
        // Time1 means the default time set and hides the custom editor; time2 shows it, and the
        // update then requires at least one added hour.
        charge_time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id){
                    case R.id.time1:
                        rl_charge_time.setVisibility(View.GONE);
                        break;
                    case R.id.time2:
                        rl_charge_time.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        electric_type=(RadioGroup)findViewById(R.id.electric_type);
        // The listener does nothing; the checked meter type is read straight from the group when
        // the request is built.
        electric_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
            }
        });

        power=(RadioGroup)findViewById(R.id.power);
        programme = (RelativeLayout) findViewById(R.id.programme);//收费方案布局
        chose = (TextView) findViewById(R.id.chose);//选择方案
        text_programme = (TextView) findViewById(R.id.text_programme);//显示选择的方案
        tv_fangan_details = (TextView) findViewById(R.id.tv_fangan_details);//显示方案详情

        custom_programme = (RelativeLayout) findViewById(R.id.custom_programme);//自定义输入模板

        add_text = (LinearLayout) findViewById(R.id.add_text);
        dw = (TextView) findViewById(R.id.info_dw);//第几档
        add_dw = (TextView) findViewById(R.id.add_dw);//添加档位
        add_dw.setOnClickListener(this);
        reSet_dw = (TextView) findViewById(R.id.reSet_dw);//重置档位
        reSet_dw.setOnClickListener(this);
        dw1 = (TextView) findViewById(R.id.dw_edit1);
        // The first custom step always starts at 0 W. Dw1 is a TextView, so later starts come only
        // from the previous step's end.
        dw1.setText("0");
        dw2 = (EditText) findViewById(R.id.dw_edit2);
        dw_price = (EditText) findViewById(R.id.dw_price);

        // Power1 shows the scheme picker area and power2 hides it; the request sends power_billing
        // "1" for power2.
        power.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                    case R.id.power1:
                        programme.setVisibility(View.VISIBLE);
                        break;
                    case R.id.power2:
                        programme.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // Opens the options picker over from_name, which is empty until sendSearchCardType
        // succeeds.
        chose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerView();
            }
        });
    }

    /**
     * Both requests run on every resume. Because type starts as "2", the second request loads the
     * saved settings on first display.
     */
    @Override
    protected void onResume() {
        sendSearchCardType();
        sendCreatCommunityRequest();
        super.onResume();
    }

    /**
     * Posts the stored secret and parses two arrays: power_billing presets into from_name/from,
     * and month_card types into listMonth/listVip with their alias arrays.
     */
    private void sendSearchCardType(){
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings","md5"));
        // The Constants getter returns the string "false" instead of a URL when the feature is not
        // available; the method then shows a toast, closes the loading dialog and sends nothing.
        if("false".equals(Constants.getMonthCardCndCowerBilling())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url=Constants.getMonthCardCndCowerBilling();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body is read once into json; the UI changes inside this callback are posted
                // through runOnUiThread.
                String json=response.body().string();
                Log.i("code27",json);
                try {
                    JSONObject object=new JSONObject(json);
                    if (object.getString("return_code").equals("200")){
                        JSONArray array=object.getJSONArray("power_billing");
                        // The loop runs one step past the last index on purpose. That extra pass
                        // adds only the custom name, so with 3 presets from_name holds 4 entries
                        // and index 3 means custom.
                        for(int j=0;j<=array.length();j++){
                            String content1="";
                            if(j==array.length()){
                                from_name.add("自定义");
                            }else {
                                JSONObject jsonObject = (JSONObject) array.get(j);
                                from_name.add(jsonObject.getString("des"));
                                JSONArray array1 = jsonObject.getJSONArray("scheme");
                                // Each preset's scheme lines are joined with a newline and every
                                // line is terminated, e.g. ["a","b"] becomes "a\nb\n".
                                for (int k = 0; k < array1.length(); k++) {
                                    content1 += array1.get(k) + "\n";
                                }
                                from.add(content1);
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the first preset's details until the user picks something
                                // else.
                                tv_fangan_details.setText(from.get(0));
                            }
                        });
                        JSONArray json_month=object.getJSONArray("month_card");
                        listMonth=new ArrayList<>();
                        listVip=new ArrayList<>();
                        for (int l=0; l<json_month.length(); l++) {
                            JSONObject jsonObject = (JSONObject) json_month.get(l);
                            CardTypeEntity order = new CardTypeEntity();
                            order.setCal_id(jsonObject.getString("id"));
                            order.setRank(jsonObject.getInt("rank"));
                            order.setCal_type(jsonObject.getString("cal_type"));
                            order.setUse_time("");
                            order.setUse_day("");
                            order.setUse_money("");
                            order.setAlias(jsonObject.getString("alias"));
                            order.setDescript(jsonObject.getString("des"));
                            // Cal_type "1" goes to the VIP list and "2", "5", "6" or "7" to the
                            // month list; any other cal_type is kept in neither.
                            if("1".equals(order.getCal_type())) {
                                listVip.add(order);
                            }
                            if("2".equals(order.getCal_type())||"5".equals(order.getCal_type())||"6".equals(order.getCal_type())||"7".equals(order.getCal_type())){
                                listMonth.add(order);
                            }
                        }
                        // Built after the loop so each alias lines up with its listMonth index,
                        // which the dialog's click index relies on.
                        arrayMonth=new String[listMonth.size()];
                        for(int i=0;i<listMonth.size();i++) {
                            arrayMonth[i] = listMonth.get(i).getAlias();
                        }
                        arrayVip=new String[listVip.size()];
                        for(int j=0;j<listVip.size();j++){
                            arrayVip[j]=listVip.get(j).getAlias();
                        }
                    } else {
                        final String msg = object.getString("msg");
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
                Log.i("code11", json);
            }

            @Override
            public void failed(Call call, IOException e) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 选择充电方案
     */
    private void showPickerView() {// 条件选择器初始化
        // The picker starts on the current flag and can't be dismissed by tapping outside it. Only
        // the first option column is used.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                text_programme.setText(from_name.get(options1));
                flag=options1;
                // An index equal to from.size() is the appended custom entry: the step editor
                // shows and the preset details are cleared. Any lower index shows from.get(index).
                if (options1==from.size()) {
                    custom_programme.setVisibility(View.VISIBLE);
                    tv_fangan_details.setVisibility(View.GONE);
                    tv_fangan_details.setText("");
                } else {
                    custom_programme.setVisibility(View.GONE);
                    tv_fangan_details.setVisibility(View.VISIBLE);
                    tv_fangan_details.setText(from.get(options1));
                }
            }
        }).setSelectOptions(flag).setOutSideCancelable(false)
                .build();
        // The picker lists from_name, so its indexes match flag and the from list described above.
        pvOptions.setPicker(from_name);
        pvOptions.show();
    }

    /**
     * Closes the activity and plays the left-slide exit animation.
     */
    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }

    /**
     * Cid, cal_type and rank describe the chosen month card; the dialog or the load response sets
     * them, and the update validation and request builder read them.
     */
    private String Cid;
    private String cal_type="";
    private int rank;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Returns the step editor to its start: no steps, next start 0 W. The three lists are
            // replaced with new empty ones, and the shown rows are removed.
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
            // Adds one custom power step when the start, end and price fields are all non-empty.
            // The end must be digits only and larger than the start, and it may not exceed
            // max_power.
            case R.id.add_dw:
                if(!"".equals(dw1.getText().toString().trim())&&!"".equals(dw2.getText().toString().trim())&&!"".equals(dw_price.getText().toString().trim())){
                    // The digit-only pattern also matches an empty string, but emptiness is
                    // already excluded above, so only non-digit input reaches this toast.
                    if(!Pattern.compile("[0-9]*").matcher(dw2.getText().toString().trim()).matches()){
                        showToast("请输入正确的功率数字");
                        return;
                    }
                    Double power2 = Double.parseDouble(dw2.getText().toString().trim());
                    // From the second step on, the price must be strictly greater than the
                    // previous step's price: after 1.5, entering 1.5 is rejected and 2 is
                    // accepted. The first step skips this check.
                    if (dw_count != 0) {
                        if(!"".equals(dw_num.get(dw_count-1))){
                            Double text_count=Double.parseDouble(dw_price.getText().toString().trim());
                            Double dwCount=Double.parseDouble(String.valueOf(dw_num.get(dw_count-1)));
                            if (text_count <= dwCount){
                                showToast("当前金额应大于上一档位的金额");
                            } else {
                                Double power1 = Double.parseDouble(dw1.getText().toString().trim());
                                Double power22 = Double.parseDouble(dw2.getText().toString().trim());
                                if (power1 < power22) {
                                    if (power2 <= max_power) {
                                        // The three lists get one entry each at the same index,
                                        // and a row like "0W到200W    1.5元/小时" is added to
                                        // add_text.
                                        dw_count++;
                                        min.add(dw1.getText().toString().trim());
                                        max.add(dw2.getText().toString().trim());
                                        dw_num.add(dw_price.getText().toString().trim());
                                        TextView add_et = new TextView(this);
                                        add_et.setText(dw1.getText().toString().trim() + "W到" + dw2.getText().toString().trim() + "W    " + dw_price.getText().toString().trim() + "元/小时");
                                        add_et.setTextSize(16);
                                        add_et.setTextColor(Color.BLACK);
                                        add_et.setGravity(Gravity.CENTER);
                                        add_et.setBackgroundResource(R.drawable.btn_build_com_new);
                                        add_et.setHeight(120);
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                        lp.setMargins(0, 10, 0, 0);
                                        add_et.setLayoutParams(lp);
                                        add_text.addView(add_et);//滚动条显示档位
                                        // Chains the steps: after 0→200 W the next start becomes
                                        // 200, the step counter shows 1, and the end and price
                                        // fields clear for the next entry.
                                        dw1.setText(dw2.getText().toString().trim());
                                        dw2.setText("");
                                        dw.setText(dw_count + "");
                                        dw_price.setText("");
                                    }else {
                                        showToast("最大功率不能超过"+max_power+"w");
                                    }
                                } else {
                                    showToast("结束功率应大于起始功率");
                                }
                            }
                        }
                    }else{
                        Double power1 = Double.parseDouble(dw1.getText().toString().trim());
                        Double power22 = Double.parseDouble(dw2.getText().toString().trim());
                        if (power1 < power22) {
                            if (power2 <= max_power) {
                                dw_count++;
                                min.add(dw1.getText().toString().trim());
                                max.add(dw2.getText().toString().trim());
                                dw_num.add(dw_price.getText().toString().trim());
                                TextView add_et = new TextView(this);
                                add_et.setText(dw1.getText().toString().trim() + "W到" + dw2.getText().toString().trim() + "W    " + dw_price.getText().toString().trim() + "元/小时");
                                add_et.setTextSize(16);
                                add_et.setTextColor(Color.BLACK);
                                add_et.setGravity(Gravity.CENTER);
                                add_et.setBackgroundResource(R.drawable.btn_build_com_new);
                                add_et.setHeight(120);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                lp.setMargins(0, 10, 0, 0);
                                add_et.setLayoutParams(lp);
                                add_text.addView(add_et);//滚动条显示档位

                                dw1.setText(dw2.getText().toString().trim());
                                dw2.setText("");
                                dw.setText(dw_count + "");
                                dw_price.setText("");
                            }else {
                                showToast("最大功率不能超过"+max_power+"w");
                            }
                        } else {
                            showToast("结束功率应大于起始功率");
                        }
                    }
                }else {
                    showToast("请输入功率或收费金额");
                }
                break;
            // Checks each section in a fixed order and stops at the first failure with a toast.
            // Only when every checked section passes does type become "1" and the submit request
            // go out.
            case R.id.update:
                // With custom times chosen, at least one hour must have been added to charge_text.
                if (time2.getId() == charge_time.getCheckedRadioButtonId()){
                    if("".equals(charge_text.getText().toString().trim())){
                        showToast("请输入自定义时段");
                        return;
                    }
                }
                if (consumption3.getId() == consumption_type.getCheckedRadioButtonId()){
                    if(StringHelper.isNullOrEmpty(min_money_n.getText().toString())){
                        showToast("请输入最低储值金额");return;
                    }

                    // Amounts are entered in yuan and compared after multiplying by 100. For
                    // example, 4.5 becomes 450, is below 500 and is rejected, while 5 passes.
                    float min=Float.parseFloat(min_money_n.getText().toString())*100;
                    if(min<500){
                        showToast("最低储值金额不能低于5元");
                        return;
                    }

                    if(StringHelper.isNullOrEmpty(charge_money.getText().toString().trim())){
                        showToast("请输入储值用户消费单价");return;
                    }
                }

                if (consumption1.getId() == consumption_type.getCheckedRadioButtonId()){
                    if(StringHelper.isNullOrEmpty(member_money.getText().toString().trim())){
                        showToast("请输入加入会员金额");return;
                    }

                    // The join amount is rejected below 3000 after scaling, so 29.99 fails and 30
                    // passes.
                    float min_member_money=Float.parseFloat(member_money.getText().toString().trim())*100;
                    if(min_member_money<3000){
                        showToast("加入会员金额不能低于40元");
                        return;
                    }
                    if(StringHelper.isNullOrEmpty(member_charge_money.getText().toString().trim())){
                        showToast("请输入会员充电单价");return;
                    }
                    if(StringHelper.isNullOrEmpty(unMember_charge_money.getText().toString().trim())){
                        showToast("请输入非会员单价");return;
                    }

                    if(StringHelper.isNullOrEmpty(min_money.getText().toString().trim())){
                        showToast("请输入会员最低储值金额");return;
                    }

                    // The member mode's minimum stored value uses the same 500 floor after
                    // scaling.
                    float min1=Float.parseFloat(min_money.getText().toString())*100;
                    if(min1<500){
                        showToast("最低储值金额不能低于5元");
                        return;
                    }
                }

                if (consumption2.getId() == consumption_type.getCheckedRadioButtonId()){
                    if(StringHelper.isNullOrEmpty(member_money_new.getText().toString().trim())){
                        showToast("请输入加入会员金额");return;
                    }

                    // The join amount for this mode is scaled as a Double and uses the same 3000
                    // floor as the member mode above.
                    Double min_member_money_new= Double.parseDouble(member_money_new.getText().toString().trim())*100;
                    if(min_member_money_new<3000){
                        showToast("加入会员金额不能低于40元");
                        return;
                    }
                    if(StringHelper.isNullOrEmpty(member_charge_money_new.getText().toString().trim())){
                        showToast("请输入会员充电价格");return;
                    }

                    if(StringHelper.isNullOrEmpty(min_money_new.getText().toString().trim())){
                        showToast("请输入会员最低储值金额");return;
                    }

                    float min_n=Float.parseFloat(min_money_new.getText().toString())*100;
                    if(min_n<500){
                        showToast("最低储值金额不能低于5元");
                        return;
                    }
                }

                if(cooperation1.getId()==cooperation_type.getCheckedRadioButtonId()){
                    if(StringHelper.isNullOrEmpty(Proportion.getText().toString().trim())){
                        showToast("请输入分成比例");
                        return;
                    }
                    Double pro=Double.parseDouble(Proportion.getText().toString().trim());
                    // The share ratio must lie strictly between 1 and 100: 1 and 100 are rejected
                    // and 1.5 or 99 are accepted.
                    if(pro<=1||pro>=100){
                        showToast("请输入正确的分成比例");
                        return;
                    }
                }

                // Only the presence of the electricity price is checked; its format isn't.
                if(cooperation2.getId()==cooperation_type.getCheckedRadioButtonId()){
                    if(StringHelper.isNullOrEmpty(charge_money_type.getText().toString().trim())){
                        showToast("请输入电费单价");
                        return;
                    }
                }

                // Month1 and month2 apply the same rules. The amount is required unless cal_type
                // is 7 or rank is above 1. The duration is required only when rank is at most 1
                // and cal_type isn't 5, 6 or 7, and must be a whole number from 0 to 719.
                if (month1.getId()==month_type.getCheckedRadioButtonId()){
                    if(!"7".equals(cal_type)&&rank<=1) {
                        if ("".equals(month_money.getText().toString().trim())) {
                            showToast("请输入月卡金额");
                            return;
                        }
                        // The amount must match the numeric pattern before parsing, and a negative
                        // result is then rejected.
                        if (!Pattern.compile("-?[0-9]+(.[0-9]+)?").matcher(month_money.getText().toString().trim()).matches()) {
                            showToast("请输入正确的月卡金额");return;
                        }
                        Double month_m = Double.parseDouble(month_money.getText().toString().trim());
                        if (month_m < 0) {
                            showToast("请输入正确的月卡金额");
                            return;
                        }
                    }
                    if(!"5".equals(cal_type)&&!"6".equals(cal_type)&&!"7".equals(cal_type)&&rank<=1){
                        if ("".equals(month_time.getText().toString().trim())) {
                            showToast("请输入月卡时长");
                            return;
                        }
                        // The digit-only pattern excludes a sign, so the later negative check
                        // can't trigger for values that reach it; the 719 cap still applies.
                        if (!Pattern.compile("[0-9]*").matcher(month_time.getText().toString().trim()).matches()) {
                            showToast("请输入正确的月卡时长");return;
                        }
                        Double month_t = Double.parseDouble(month_time.getText().toString().trim());
                        if (month_t < 0) {
                            showToast("请输入正确的月卡时长");
                            return;
                        }
                        if (month_t > 719) {
                            showToast("请输入正确的月卡时长");
                            return;
                        }
                    }
                }
                // Same amount and duration checks as month1, using the same cal_type and rank
                // fields.
                if(month2.getId()==month_type.getCheckedRadioButtonId()){
                    if(!"7".equals(cal_type)&&rank<=1) {
                    if ("".equals(month_money.getText().toString().trim())) {
                        showToast("请输入月卡金额");
                        return;
                    }
                    if (!Pattern.compile("-?[0-9]+(.[0-9]+)?").matcher(month_money.getText().toString().trim()).matches()) {
                        showToast("请输入正确的月卡金额");return;
                    }
                    Double month_m = Double.parseDouble(month_money.getText().toString().trim());
                    if (month_m < 0) {
                        showToast("请输入正确的月卡金额");
                        return;
                    }
                }
                    if(!"5".equals(cal_type)&&!"6".equals(cal_type)&&!"7".equals(cal_type)&&rank<=1){
                        if ("".equals(month_time.getText().toString().trim())) {
                            showToast("请输入月卡时长");
                            return;
                        }
                        if (!Pattern.compile("[0-9]*").matcher(month_time.getText().toString().trim()).matches()) {
                            showToast("请输入正确的月卡时长");return;
                        }
                        Double month_t = Double.parseDouble(month_time.getText().toString().trim());
                        if (month_t < 0) {
                            showToast("请输入正确的月卡时长");
                            return;
                        }
                        if (month_t > 719) {
                            showToast("请输入正确的月卡时长");
                            return;
                        }
                    }
                }
                // Switches the shared request into submit mode; the same method that loaded the
                // form now sends the form's values.
                type="1";
                sendCreatCommunityRequest();
                break;
        }
    }

    /**
     * Builds a sorted map of parameters and posts it to the fee URL. With type "2" only secret,
     * id, name and type are sent. Every other parameter is added inside the type "1" block that
     * closes just before the permission check.
     */
    private void sendCreatCommunityRequest() {
        showLoadingDialog("");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings","md5"));
        map.put("id",id);
        map.put("name",name);
        map.put("type", type);
        // This block runs to the closing brace before the Constants check, so property_id, the
        // month card, power billing, time, fee split, charging mode and meter type are sent only
        // in submit mode.
        if ("1".equals(type)) {
            map.put("property_id",property_id);

            // Send codes: month3 is "1", month1 is "2" and month2 is "3". The load response maps
            // "1" to month1, "2" to month2 and anything else to month3.
            if(month3.getId()==month_type.getCheckedRadioButtonId()){
                map.put("month_card_type","1");
            }
            if(month1.getId()==month_type.getCheckedRadioButtonId()){
                map.put("month_card_type","2");
                if(!"7".equals(cal_type)&&rank<=1){
                    // The month amount is sent in hundredths as a Double string, so 25 becomes
                    // "2500.0". It is left out for the same cal_type and rank cases the validation
                    // skips.
                    Double month_card_money=Double.valueOf(Double.parseDouble(month_money.getText().toString().trim()))*100;
                    map.put("month_card_money",month_card_money+"");
                }
                if(!"5".equals(cal_type)&&!"6".equals(cal_type)&&!"7".equals(cal_type)&&rank<=1){
                    map.put("month_card_time",month_time.getText().toString().trim());
                }
                // Cid is sent even when amount and duration are left out, for example with
                // cal_type 7 or rank above 1.
                map.put("month_card_id",Cid);
            }
            if(month2.getId()==month_type.getCheckedRadioButtonId()){
                map.put("month_card_type","3");
                if(!"7".equals(cal_type)&&rank<=1){
                    Double month_card_money=Double.valueOf(Double.parseDouble(month_money.getText().toString().trim()))*100;
                    map.put("month_card_money",month_card_money+"");
                }
                if(!"5".equals(cal_type)&&!"6".equals(cal_type)&&!"7".equals(cal_type)&&rank<=1) {
                    map.put("month_card_time", month_time.getText().toString().trim());
                }
                map.put("month_card_id",Cid);
            }

        // Power2 sends billing code "1". Power1 sends either "100" with the custom steps or flag+3
        // for a preset, so preset index 0 is sent as "3".
        if(power.getCheckedRadioButtonId()==power2.getId()){
            map.put("power_billing","1");
        }
        if (power.getCheckedRadioButtonId()==power1.getId()){
            if (flag == from.size()) {
                map.put("power_billing","100");
                // Step_count comes from the counter text, which add_dw keeps equal to the number
                // of list entries.
                map.put("step_count",dw.getText().toString().trim());
                // Steps are numbered from 1. Two steps of 0-200 W at 1.5 and 200-500 W at 2 give
                // step1_min 0, step1_max 200, step1_money 150.0, step2_min 200, step2_max 500 and
                // step2_money 200.0.
                for (int i = 0; i < min.size(); i++) {
                    map.put("step" + (i + 1) + "_min", min.get(i).toString());
                    map.put("step" + (i + 1) + "_max", max.get(i).toString());
                    Double num=Double.parseDouble(dw_num.get(i).toString())*100;
                    map.put("step" + (i + 1) + "_money",num+"");
                }
            } else {
                map.put("power_billing",(flag+3)+"");
            }
        }
        if(charge_time.getCheckedRadioButtonId()==time2.getId()){
            map.put("time",charge_text.getText().toString().trim().substring(0,charge_text.getText().toString().trim().length()-1));
        }else{
            map.put("time","1.3.6.9");
        }

        // Fee split: collect_fee "1" sends the share ratio, and any other choice sends "2" with
        // the electricity price.
        if(cooperation1.getId()==cooperation_type.getCheckedRadioButtonId()){
            map.put("collect_fee","1");
            map.put("price_property",Proportion.getText().toString().trim());
        }else{
            map.put("collect_fee","2");
            map.put("electric_charge",charge_money_type.getText().toString().trim());
        }

        // Charging modes: consumption3 sends "1" with min_money and equipment_price. Consumption1
        // sends "2" with member_money, member_price, the non-member price as equipment_price and
        // min_money. Consumption2 sends "3" with member_money, equipment_price and min_money.
        // Every amount is multiplied by 100.
        if(consumption3.getId()==consumption_type.getCheckedRadioButtonId()){
            map.put("charging_mode","1");
            float min=Float.parseFloat(min_money_n.getText().toString().trim())*100;
            // Float amounts go out as decimal strings, so 5 becomes "500.0".
            map.put("min_money",String.valueOf(Float.valueOf(min)));
            float max=Float.parseFloat(charge_money.getText().toString().trim())*100;
            map.put("equipment_price",String.valueOf(max));
        }

        if(consumption1.getId()==consumption_type.getCheckedRadioButtonId()){
            map.put("charging_mode","2");
            float money=Float.valueOf(Float.parseFloat(member_money.getText().toString().trim()))*100;
            map.put("member_money",String.valueOf(money));

            float member0=Float.valueOf(Float.parseFloat(member_charge_money.getText().toString().trim()))*100;
            map.put("member_price",String.valueOf(member0));

            float no_member=Float.parseFloat(unMember_charge_money.getText().toString().trim())*100;
            map.put("equipment_price",String.valueOf(no_member));

            float min0=Float.parseFloat(min_money.getText().toString().trim())*100;
            map.put("min_money",String.valueOf(min0));
        }

        if(consumption2.getId()==consumption_type.getCheckedRadioButtonId()){
            map.put("charging_mode","3");

            float money=Float.valueOf(Float.parseFloat(member_money_new.getText().toString().trim()))*100;
            map.put("member_money",String.valueOf(money));

            Double member0=Double.valueOf(Double.parseDouble(member_charge_money_new.getText().toString().trim()))*100;
            map.put("equipment_price",String.valueOf(member0));

            Double min0=Double.valueOf(Double.parseDouble(min_money_new.getText().toString().trim()))*100;
            map.put("min_money",String.valueOf(min0));
        }

        // Meter type "1" or "2" follows the checked electric button; if neither is checked the key
        // is left out.
        if(electric_type.getCheckedRadioButtonId()==electric1.getId()){
            map.put("ammeter_type","1");
        }
        if(electric_type.getCheckedRadioButtonId()==electric2.getId()){
            map.put("ammeter_type","2");
        }
        }
        // The permission check comes after the map is built, but nothing is sent if the URL getter
        // returns "false".
        if("false".equals(Constants.getModifyFee())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getModifyFee();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code27", json+"-----------------------------");
                try {
                    JSONObject object=new JSONObject(json);
                    // The same success handler serves both modes and reads the type field as it is
                    // when the response arrives, not when the request was sent.
                    if (object.getString("return_code").equals("200")){
                        if("2".equals(type)){
                            // Community_info arrives as a string holding JSON, so it is parsed a
                            // second time.
                            JSONObject object_fee=new JSONObject(object.getString("community_info"));
                            final String timeT=object_fee.getString("time");
                            final String ammeter_type=object_fee.getString("ammeter_type");
                            final String collect_fee=object_fee.getString("collect_fee");
                            // Only the value for the saved fee split is read; the other keeps its
                            // previous content.
                            if("1".equals(collect_fee)){
                                price_property=object_fee.getString("price_property");
                            }else{
                                electric_charge=object_fee.getString("electric_charge");
                            }

                            // Reads the fields each charging mode uses; any mode other than "1" or
                            // "2" is handled as mode 3.
                            final String charging_mode=object_fee.getString("charging_mode");
                            if("1".equals(charging_mode)){
                                equipment_priceT=object_fee.getString("equipment_price");
                                min_moneyT=object_fee.getString("min_money");
                            }else if("2".equals(charging_mode)){
                                member_moneyT=object_fee.getString("member_money");
                                member_priceT=object_fee.getString("member_price");
                                equipment_priceT=object_fee.getString("equipment_price");
                                min_moneyT=object_fee.getString("min_money");
                            }else {
                                member_moneyT=object_fee.getString("member_money");
                                equipment_priceT=object_fee.getString("equipment_price");
                                min_moneyT=object_fee.getString("min_money");
                            }

                            // For saved card types "1" and "2", the card id, cal_type, rank and
                            // texts are restored into the shared fields, so a later update
                            // validates against the saved card without reopening the dialog.
                            final String month_card_type=object_fee.getString("month_card_type");

                            if("1".equals(month_card_type)){

                                Cid=object_fee.getString("month_card_id");
                                cal_type=object_fee.getString("cal_type");
                                rank=object_fee.getInt("rank");
                                des=object_fee.getString("des");
                                alias=object_fee.getString("alias");

                                // Amount and duration are read only in the visibility branches
                                // that show them, so month_card_money and month_card_time keep
                                // earlier values for the other branches.
                                if(rank>1){
                                    month_remark.setVisibility(View.GONE);
                                    month_infor.setVisibility(View.GONE);
                                }else{
                                    if("5".equals(cal_type)){
                                        month_remark.setVisibility(View.GONE);
                                        month_infor.setVisibility(View.VISIBLE);
                                        month_card_money=object_fee.getDouble("month_card_money");
                                    }else if("6".equals(cal_type)) {
                                        month_remark.setVisibility(View.GONE);
                                        month_infor.setVisibility(View.VISIBLE);
                                        month_card_money=object_fee.getDouble("month_card_money");
                                    }else if("7".equals(cal_type)) {
                                        month_remark.setVisibility(View.GONE);
                                        month_infor.setVisibility(View.GONE);
                                    }else {
                                        month_card_money = object_fee.getDouble("month_card_money");
                                        month_card_time = object_fee.getString("month_card_time");
                                        month_infor.setVisibility(View.VISIBLE);
                                        month_remark.setVisibility(View.VISIBLE);
                                    }
                                }
                            }else if("2".equals(month_card_type)){

                                Cid=object_fee.getString("month_card_id");
                                cal_type=object_fee.getString("cal_type");
                                rank=object_fee.getInt("rank");
                                des=object_fee.getString("des");
                                alias=object_fee.getString("alias");

                                if(rank>1){
                                    month_remark.setVisibility(View.GONE);
                                    month_infor.setVisibility(View.GONE);
                                }else {
                                    if ("5".equals(cal_type)) {
                                        month_remark.setVisibility(View.GONE);
                                        month_infor.setVisibility(View.VISIBLE);
                                        month_card_money=object_fee.getDouble("month_card_money");
                                    }else if("6".equals(cal_type)) {
                                        month_remark.setVisibility(View.GONE);
                                        month_infor.setVisibility(View.VISIBLE);
                                        month_card_money=object_fee.getDouble("month_card_money");
                                    }else if("7".equals(cal_type)) {
                                        month_remark.setVisibility(View.GONE);
                                        month_infor.setVisibility(View.GONE);
                                    } else {
                                        month_card_money = object_fee.getDouble("month_card_money");
                                        month_card_time = object_fee.getString("month_card_time");
                                        month_infor.setVisibility(View.VISIBLE);
                                        month_remark.setVisibility(View.VISIBLE);
                                    }
                                }

                            }

                            // Codes 3 to 6 are presets: flag = code - 3, so code 5 selects picker
                            // index 2 and a resubmit sends 5 again. Codes above 6 carry a list of
                            // custom steps instead of one scheme object.
                            final int power_billing=object_fee.getInt("power_billing");
                            if(power_billing>=3&&power_billing<=6) {
                                JSONObject obj=new JSONObject(object_fee.getString("power_billing_scheme"));
                                fa=obj.getString("des");
                                flag=power_billing-3;
                                JSONArray obj1=obj.getJSONArray("scheme");
                                // Each scheme line is appended to str with a newline for the
                                // details view.
                                for(int i=0;i<obj1.length();i++){
                                    str+=obj1.get(i)+"\n";
                                }
                            }else if(power_billing>6){
                                listP=new ArrayList<>();
                                JSONArray array=object_fee.getJSONArray("power_billing_scheme");
                                for(int j=0;j<array.length();j++){
                                    JSONObject jsonObject = (JSONObject) array.get(j);
                                    PowerBillingEntity powerBillingEntity=new PowerBillingEntity();
                                    powerBillingEntity.setContent(jsonObject.getString("content"));
                                    powerBillingEntity.setPrice(jsonObject.getString("price"));
                                    listP.add(powerBillingEntity);
                                }
                            }

                            // All widget text and checked states are set inside this runnable,
                            // after the values above were parsed.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if("1.3.6.9".equals(timeT)){
                                        time1.setChecked(true);charge_text.setText("");
                                        rl_charge_time.setVisibility(View.GONE);
                                    }else if("1,3,6,9".equals(timeT)){
                                        time1.setChecked(true);charge_text.setText("");
                                        rl_charge_time.setVisibility(View.GONE);
                                    }else{
                                        time2.setChecked(true);charge_text.setText(timeT+".");
                                        rl_charge_time.setVisibility(View.VISIBLE);
                                    }

                                    if("1".equals(ammeter_type)){
                                        electric1.setChecked(true);
                                    }else {
                                        electric2.setChecked(true);
                                    }

                                    // Calling setChecked also fires the cooperation listener,
                                    // which sets the same visibility as the two lines above.
                                    if("1".equals(collect_fee)){
                                        Proportion.setText(price_property);
                                        ll_cooperation_type1.setVisibility(View.VISIBLE);
                                        ll_cooperation_type2.setVisibility(View.GONE);
                                        cooperation1.setChecked(true);
                                    }else{
                                        charge_money_type.setText(electric_charge);
                                        ll_cooperation_type1.setVisibility(View.GONE);
                                        ll_cooperation_type2.setVisibility(View.VISIBLE);
                                        cooperation2.setChecked(true);
                                    }

                                    // Checking a consumption button also runs its group listener,
                                    // so the shown panel ends up matching the saved mode.
                                    if("1".equals(charging_mode)){
                                        min_money_n.setText(min_moneyT);
                                        charge_money.setText(equipment_priceT);
                                        ll_consumption_type1.setVisibility(View.GONE);
                                        ll_consumption_type2.setVisibility(View.GONE);
                                        ll_consumption_type3.setVisibility(View.VISIBLE);
                                        consumption3.setChecked(true);
                                    }else if("2".equals(charging_mode)){
                                        member_money.setText(member_moneyT);
                                        member_charge_money.setText(member_priceT);
                                        min_money_n.setText(min_moneyT);
                                        charge_money.setText(equipment_priceT);
                                        ll_consumption_type1.setVisibility(View.VISIBLE);
                                        ll_consumption_type2.setVisibility(View.GONE);
                                        ll_consumption_type3.setVisibility(View.GONE);
                                        consumption1.setChecked(true);
                                    }else{
                                        member_money.setText(member_moneyT);
                                        min_money_n.setText(min_moneyT);
                                        charge_money.setText(equipment_priceT);
                                        ll_consumption_type1.setVisibility(View.GONE);
                                        ll_consumption_type2.setVisibility(View.VISIBLE);
                                        ll_consumption_type3.setVisibility(View.GONE);
                                        consumption2.setChecked(true);
                                    }

                                    // The card description is rebuilt the same way as in the
                                    // selection dialog, with each "!"-separated part on its own
                                    // line after the alias.
                                    if("1".equals(month_card_type)) {
                                        String[] arr = des.split("!");
                                        String text = alias + ":\n";
                                        for (int i = 0; i < arr.length; i++) {
                                            text += arr[i] + "\n";
                                        }
                                        card_type_text.setText(text);
                                        // A saved amount of exactly 0 leaves the field blank
                                        // instead of showing "0.0".
                                        if((double)0==month_card_money){
                                            month_money.setText("");
                                        }else {
                                            month_money.setText(month_card_money + "");
                                        }
                                        month_time.setText(month_card_time);
                                        if (rank > 1) {
                                            month_remark.setVisibility(View.GONE);
                                            month_infor.setVisibility(View.GONE);
                                        } else if (!"5".equals(cal_type) && !"6".equals(cal_type)) {
                                            if ("7".equals(cal_type)) {
                                                month_remark.setVisibility(View.GONE);
                                                month_infor.setVisibility(View.GONE);
                                            } else {
                                                month_infor.setVisibility(View.VISIBLE);
                                                month_remark.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            month_remark.setVisibility(View.GONE);
                                            month_infor.setVisibility(View.VISIBLE);
                                        }
                                        rl_month_type.setVisibility(View.VISIBLE);
                                        month1.setChecked(true);
                                    }else if("2".equals(month_card_type)){
                                        String[] arr = des.split("!");
                                        String text = alias + ":\n";
                                        for (int i = 0; i < arr.length; i++) {
                                            text += arr[i] + "\n";
                                        }
                                        card_type_text.setText(text);
                                        if((double)0==month_card_money){
                                            month_money.setText("");
                                        }else {
                                            month_money.setText(month_card_money + "");
                                        }
                                        month_time.setText(month_card_time);
                                        if (rank > 1) {
                                            month_remark.setVisibility(View.GONE);
                                            month_infor.setVisibility(View.GONE);
                                        }else if (!"5".equals(cal_type)&&!"6".equals(cal_type)) {
                                            if ("7".equals(cal_type)) {
                                                month_remark.setVisibility(View.GONE);
                                                month_infor.setVisibility(View.GONE);
                                            }else {
                                                month_infor.setVisibility(View.VISIBLE);
                                                month_remark.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            month_remark.setVisibility(View.GONE);
                                            month_infor.setVisibility(View.VISIBLE);
                                        }
                                        rl_month_type.setVisibility(View.VISIBLE);
                                        month2.setChecked(true);
                                    } else {
                                        rl_month_type.setVisibility(View.GONE);
                                        month3.setChecked(true);
                                    }



                                    // Preset codes restore the saved scheme title and details and
                                    // check power1 without reopening the picker.
                                    if(power_billing>=3&&power_billing<=6) {
                                        text_programme.setText(fa);
                                        tv_fangan_details.setText(str);
                                        programme.setVisibility(View.VISIBLE);
                                        power1.setChecked(true);
                                    }else if(power_billing>6){
                                        // Each saved step's content is split on "-", so "0-200" at
                                        // price 1.5 shows as "0W到200W    1.5元/小时".
                                        String[] str=new String[2];
                                        for(int i=0;i<listP.size();i++){
                                            str=listP.get(i).getContent().split("-");
                                            TextView add_et = new TextView(BuildComActivity.this);
                                            add_et.setText(str[0] + "W到" + str[1] + "W    " + listP.get(i).getPrice() + "元/小时");
                                            add_et.setTextSize(16);
                                            add_et.setTextColor(Color.BLACK);
                                            add_et.setGravity(Gravity.CENTER);
                                            add_et.setBackgroundResource(R.drawable.btn_build_com_new);
                                            add_et.setHeight(120);
                                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                            lp.setMargins(0, 10, 0, 0);
                                            add_et.setLayoutParams(lp);
                                            add_text.addView(add_et);//滚动条显示档位
                                        }

                                        // After the loop str holds the last step's range, so the
                                        // editor's next start becomes that step's end and the
                                        // counter shows the number of loaded steps.
                                        dw1.setText(str[1]);
                                        dw2.setText("");
                                        dw.setText(listP.size() + "");
                                        dw_price.setText("");
                                        programme.setVisibility(View.VISIBLE);
                                        power1.setChecked(true);
                                    }else{
                                        programme.setVisibility(View.GONE);
                                        power2.setChecked(true);
                                    }
                                }
                            });
                        }else{
                            // After a successful submit, "是" keeps the user on the page and
                            // scrolls back to the top, and "否" closes the activity.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                     final AlertDialog.Builder builder=new AlertDialog.Builder(BuildComActivity.this);
                                     builder.setIcon(R.mipmap.logo);
                                     builder.setTitle("资费修改成功");
                                     builder.setMessage("是否继续修改资费！");
                                     builder.setCancelable(false);
                                     builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                         @Override
                                         public void onClick(DialogInterface dialog, int which) {
                                             // The nested post runs fullScroll only after the
                                             // messages already waiting on the view's queue,
                                             // including those queued before the inner post.
                                             scrollView.post(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     scrollView.post(new Runnable() {
                                                         @Override
                                                         public void run() {
                                                             scrollView.fullScroll(ScrollView.FOCUS_UP);
                                                         }
                                                     });
                                                 }
                                             });
                                         }
                                     });
                                     builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                         @Override
                                         public void onClick(DialogInterface dialog, int which) {
                                             finish();
                                         }
                                     });
                                     builder.show();
                                }
                            });
                        }
                    }else {
                        // Any return_code other than "200" shows the server's msg text.
                        final String reason = object.getString("msg");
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
                dismissLoadingDialog();
            }
        });
    }
}
