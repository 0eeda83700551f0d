/*
 * Shows a form for creating a bank branch record. On start it loads a province, city and area tree
 * from the server into mProvinceListData. The select4 button opens a province and city picker over
 * that list, and the choice fills province, city and the address label. The update button checks
 * that the branch code, address, bank and branch name fields are not blank, then
 * sendCreatPayeeRequest posts the form with the chosen province and city. Both requests first read
 * a value from Constants and stop with a toast when it is the string "false"; otherwise that value
 * goes to NetUtils as the request target, and the reply is handled by result_code, where 203 logs
 * the user out.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;
import com.lljjcoder.Interface.OnCustomCityPickerItemClickListener;
import com.lljjcoder.bean.CustomCityData;
import com.lljjcoder.citywheel.CustomConfig;
import com.lljjcoder.style.citycustome.CustomCityPicker;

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
 * @Description :创建开户行
 */
public class NewCreatBankActivity extends BaseActivity {

    private TextView mTitle;
    private EditText bankName, code, bank,remark;
    private TextView address;
    private TextView select4,update;
    /**
     * These hold the names last chosen in the picker and start empty. Only onSelected writes them,
     * and the create request sends them untrimmed while the address label shows trimmed copies.
     */
    private String city = "";
    private String province = "";
    /**
     * Province tree filled by sendCityListRequest, where each entry carries its cities and each
     * city its areas. It is only appended to, so the picker sees an empty list until a 200 reply
     * arrives.
     */
    private List<CustomCityData> mProvinceListData = new ArrayList<>();
    private CustomCityPicker customCityPicker = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_creat_bank);
        initView();
    }


    /**
     * Binds the views, installs both click listeners and then starts the city list request, so the
     * picker can be opened before that data has arrived.
     */
    private void initView() {
        mTitle = findViewById(R.id.title);
        mTitle.setText("创建开户行");
        code = findViewById(R.id.code);
        bank = findViewById(R.id.bank);
        bankName = findViewById(R.id.bankName);
        address = findViewById(R.id.address);
        remark = findViewById(R.id.remark);
        select4 = findViewById(R.id.select4);
        update = findViewById(R.id.update);

        // One picker instance is reused; each click installs a fresh config and listener on it
        // before showing it.
        customCityPicker = new CustomCityPicker(this);
        select4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The config is rebuilt on every click, so it picks up whatever mProvinceListData
                // holds at that moment, including entries added after the screen opened.
                CustomConfig customConfig = new CustomConfig.Builder()
                        .setCityData(mProvinceListData)   //设置自定义 cityData 数据源  data
                        .title("地址选择")         //设置标题
                        .titleBackgroundColor("#FFFFFF") //标题栏背景颜色
                        .confirTextColor("#696969")      //确定按钮字体颜色
                        .cancelTextColor("#696969")      //取消按钮字体颜色
                        .setCityWheelType(CustomConfig.WheelType.PRO_CITY)    //设置显示省份和城市
                        .province("陕西省")                     //默认显示的省份
                        .city("西安市")                          //默认显示省份下面的城市
                        .provinceCyclic(true)             //省份循环滚动
                        .cityCyclic(false)                   //城市不循环滚动
                        .districtCyclic(false)             //区县不循环滚动
                        .visibleItemsCount(7)                //设置滚轮显示的item个数
                        .setCustomItemLayout(R.layout.item_custome_city)   //设置自定义item的布局
                        .setCustomItemTextViewId(R.id.item_custome_city_name_tv) //设置自定义布局中显示地址的控件id
                        .build();

                customCityPicker.setCustomConfig(customConfig);

                //监听选择点击事件及返回结果
                customCityPicker.setOnCustomCityPickerItemClickListener(new OnCustomCityPickerItemClickListener() {
                    @Override
                    public void onSelected(CustomCityData province, CustomCityData city, CustomCityData area) {
                        // area is not used here because only province and city are kept. For
                        // example, picking 陕西省 and 西安市 sets the label to 陕西省-西安市.
                        NewCreatBankActivity.this.province = province.getName();
                        NewCreatBankActivity.this.city = city.getName();
                        address.setText(NewCreatBankActivity.this.province.trim() + "-" + NewCreatBankActivity.this.city.trim());
                    }

                });
                //显示
                customCityPicker.showCityPicker();
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order and stop at the first blank field, so one tap shows at
                // most one toast. The remark field is optional and never checked.
                if (StringHelper.isNullOrEmpty(code.getText().toString().trim())){
                    showToast("请输入联行号！");
                    return;
                }
                // address is written only by onSelected in this code, so this check requires a
                // picker choice, which also means province and city have been set.
                if (StringHelper.isNullOrEmpty(address.getText().toString().trim())){
                    showToast("请选择开户省市！");
                    return;
                }
                if (StringHelper.isNullOrEmpty(bank.getText().toString().trim())){
                    showToast("请输入所属银行！");
                    return;
                }
                if (StringHelper.isNullOrEmpty(bankName.getText().toString().trim())){
                    showToast("请输入支行名称！");
                    return;
                }
                sendCreatPayeeRequest();
            }
        });

        //请求网络获取城市列表
        sendCityListRequest();
    }

    /**
     * 请求网络获取城市列表
     */
    private void sendCityListRequest() {
        // The dialog is shown before the permission check, so the early return has to dismiss it
        // again.
        showLoadingDialog("正在查询,请稍后...");
        // An empty map is sent, so the reply depends only on the target value from Constants.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        if ("false".equals(Constants.getGetProvice())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String preparToken = Constants.getGetProvice();
        NetUtils.getInstance().postDataAsynToNet(preparToken, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body is read once into result, because an OkHttp response body can be
                // consumed only once.
                String result = response.body().string();
                Log.i("code30",result+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws when result_code is missing, which ends in the catch below.
                    String code = jsonObject.getString("result_code");
                    // The data array is parsed only for a 200 reply, so a reply without data still
                    // reaches logout or the msg toast.
                    JSONArray data = "200".equals(code) ? new JSONArray(jsonObject.getString("data")) : new JSONArray();
                    List<CustomCityData> provinces = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jo = data.getJSONObject(i);
                        // Ids encode position in the tree: the third area of the second city of
                        // the first province gets id 0_1_2, its city 0_1 and its province 0.
                        CustomCityData p = new CustomCityData("" + i, jo.getString("province"));
                        //省份
                        JSONArray cities = new JSONArray(jo.getString("city"));
                        List<CustomCityData> cityList = new ArrayList<>();
                        for (int j = 0; j < cities.length(); j++) {
                            // jo is reused for the current city and then for each area, since the
                            // province object is no longer needed once its city array is read.
                            jo = cities.getJSONObject(j);
                            CustomCityData c = new CustomCityData(i + "_" + j, jo.getString("city"));
                            //城市
                            JSONArray areas = new JSONArray(jo.getString("area"));
                            List<CustomCityData> areaList = new ArrayList<>();
                            for (int k = 0; k < areas.length(); k++) {
                                jo = areas.getJSONObject(k);
                                CustomCityData a = new CustomCityData(i + "_" + j + "_" + k, jo.getString("area"));
                                //地区
                                areaList.add(a);
                            }
                            c.setList(areaList);
                            cityList.add(c);
                        }
                        p.setList(cityList);
                        provinces.add(p);
                    }
                    // On 200 the parsed provinces are added to mProvinceListData on the UI thread,
                    // where the picker reads it.
                    if ("200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProvinceListData.addAll(provinces);
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCreatBankActivity.this);
                            }
                        });
                    } else {
                        // In this fallback branch, a missing msg throws JSONException, which is
                        // caught below and leaves the screen without a toast.
                        String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged and the dialog is already dismissed.
                    // mProvinceListData stays unchanged, because the add happens only after the
                    // whole tree is parsed.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // On a network failure the list stays empty and the user is told to connect, so
                // opening the picker shows no data.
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
     * Http----->> 新增开户行
     */
    private void sendCreatPayeeRequest() {
        showLoadingDialog("");

        Map<String, String> params = new ConcurrentSkipListMap<>();
        // secret is read from the settings preferences under md5 on each request.
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("descript", remark.getText().toString().trim());
        params.put("branch_code", code.getText().toString().trim());
        params.put("belong_bank", bank.getText().toString().trim());
        params.put("branch_familiar_style", bankName.getText().toString().trim());
        params.put("province", province);//省份
        params.put("city", city);//市

        // Unlike sendCityListRequest, the parameter map is built before this check, so all fields
        // are read even when the request is refused.
        if ("false".equals(Constants.getCreateBranch())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String preparToken = Constants.getCreateBranch();
        NetUtils.getInstance().postDataAsynToNet(preparToken, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException{
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code27",result+"-----------------------------");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("result_code");
                    // msg is read with optString, so a 201 reply without msg still closes the
                    // screen.
                    String reason = jsonObject.optString("msg");
                    // Only 201 counts as success here, unlike the 200 of the city list. The screen
                    // closes without any message.
                    if (code.equals("201")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });

                    }else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCreatBankActivity.this);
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
                // A network failure only dismisses the dialog, leaving the form filled so it can
                // be sent again.
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Closes the screen and applies the finish_left slide animation; the View parameter gives it
     * the click-handler signature.
     */
    public void finishAc(View view) {
        this.finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

}
