/*
 * Lets the user pick a province, city and district from a wheel picker filled with server data,
 * type a community name, and then asks the server whether that community can be created before
 * moving on to CreatVisitActivity. On creation, initView wires the two buttons and at once starts
 * sendCityListRequest, which fetches the region tree asynchronously and appends it to
 * mProvinceListData. selectAddress hands that list to the picker, and the picker's selection
 * callback stores the three names in province, city and district and shows them in address. The
 * next button calls sendSearchRequest only once both address and the name field are non-empty.
 */
package com.zenvafen.backend.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.utils.NetUtils;
import com.lljjcoder.Interface.OnCustomCityPickerItemClickListener;
import com.lljjcoder.bean.CustomCityData;
import com.lljjcoder.citywheel.CustomConfig;
import com.lljjcoder.style.citycustome.CustomCityPicker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitActivity extends BaseActivity {
    private  TextView mTitle;
    /**
     * Starts empty and is filled only by the sendCityListRequest callback, and nothing here clears
     * it, so selectAddress configures the picker with whatever provinces have arrived by then; the
     * copy-on-write list allows the network callback to append while the UI side reads.
     */
    private List<CustomCityData> mProvinceListData = new CopyOnWriteArrayList<>();
    private CustomCityPicker customCityPicker = null;
    private TextView address;
    private TextView name;
    /**
     * These three stay null until the picker's onSelected runs. Only onSelected writes the address
     * text, so the next button's non-empty check on address guarantees they are set before
     * sendSearchRequest puts them in its map.
     */
    private String province ;//获取到省的名字
    private String city ;//获取到市的名字
    private String district ;//获取到县/区的名字
    private TextView choes;
    private TextView next;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit);
        initView();
    }

    private void initView() {
        mTitle = findViewById(R.id.title);
        mTitle.setText("拜访社区");
        choes = findViewById(R.id.choes);
        address = findViewById(R.id.address);
        name = (EditText) findViewById(R.id.name);
        next = findViewById(R.id.next);

        // Created once and reused; each selectAddress call gives it a fresh config and listener
        // before showing it.
        customCityPicker = new CustomCityPicker(this);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order, address first and then the name, and trim() makes
                // whitespace-only input count as empty, so the user gets one message per tap.
                if("".equals(address.getText().toString().trim())){
                    showToast("请选择省市区后再进行创建！");
                }else  if("".equals(name.getText().toString().trim())){
                    showToast("请填写社区名称后再进行创建！");
                }else{
                   sendSearchRequest();
                }
            }
        });
        choes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAddress();
            }
        });
        // Started right after the views are wired so the region list is normally loaded, behind a
        // loading dialog, before the user opens the picker.
        sendCityListRequest();
       }
//    选择省市区
    private void selectAddress(){
        //自定义界面相关参数
        CustomConfig config = new CustomConfig.Builder()
                .setCityData(mProvinceListData)             // 自定义城市数据 list<CustomCityData>
                .title("地址选择")                          // 标题
                .titleBackgroundColor("#FFFFFF")             // 标题栏背景色
                .confirTextColor("#696969")                  // 确认按钮文字颜色
                .cancelTextColor("#696969")                   // 取消按钮文字颜色
                .province("陕西省")                          // 默认显示的省份
                .city("西安市")                                       // 默认显示省份下面的城市
                .provinceCyclic(true)                              // 省份滚轮是否可以循环滚动
                .cityCyclic(false)                                 // 城市滚轮是否可以循环滚动
                .districtCyclic(false)                             // 区县滚轮是否循环滚动
                .visibleItemsCount(7)                            // 滚轮显示的item个数
                .setCustomItemLayout(R.layout.item_custome_city)   // 自定义item的布局
                .setCustomItemTextViewId(R.id.item_custome_city_name_tv) // 自定义item布局里面的textViewId
                .build();
        //给CustomCityPicker添加自定义的配置
        customCityPicker.setCustomConfig(config);
        // Registered on every selectAddress call, just before the picker is shown.
        customCityPicker.setOnCustomCityPickerItemClickListener(new OnCustomCityPickerItemClickListener() {
            @Override
            public void onSelected( CustomCityData province,  CustomCityData city,  CustomCityData area) {
                //返回结果
                VisitActivity.this.province = province.getName();
                VisitActivity.this.city = city.getName();
                VisitActivity.this.district = area.getName();
                // The fields keep the untrimmed names while the display uses trimmed ones joined
                // by single spaces, e.g. province "P", city "C", area "D" shows "P C D".
                address.setText(province.getName().trim()+" "+city.getName().trim()+" "+area.getName().trim());
                // The name field is only given its hint and enabled when the chosen district name
                // is non-empty; otherwise it is left as it was.
                if(!"".equals(district)){
                    name.setHintTextColor(Color.rgb( 102, 102, 102));
                    name.setHint("请输入社区名称,例如:世纪颐园");
                    name.setEnabled(true);
                }

            }
        });
        customCityPicker.showCityPicker();
    }
     //    获取到省市区数据
    private void sendCityListRequest() {
        // The dialog is shown before the permission check, so that early-return branch must
        // dismiss it itself.
        showLoadingDialog("正在查询,请稍后...");
        // The region list request posts no parameters.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        // The getter's value doubles as a flag: the literal "false" means no permission, and any
        // other value is used as the request URL.
        if("false".equals(Constants.getGetProvice())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getGetProvice();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Dismissed before parsing so that every outcome, including a JSON failure, closes
                // the dialog.
                dismissLoadingDialog();
                // An OkHttp response body can be read only once, so the text is kept in str for
                // both logging and parsing.
                String str = response.body().string();
                Log.i("code30", str + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    final String code = jsonObject.getString("result_code");
                    if ("200".equals(code)) {
                    String data = jsonObject.getString("data");
                    // The whole province tree is built only when result_code is 200, and "data"
                    // must then parse as an array.
                    JSONArray provinceArray = new JSONArray(data);
                    // Each entry's id encodes its position: province "i", city "i_j", area
                    // "i_j_k"; for example the third area of the second city of the first province
                    // gets "0_1_2". Each level's children are read as text under "city" or "area"
                    // and parsed again as an array.
                    for(int i=0;i<provinceArray.length();i++){
                        JSONObject provinceObject = provinceArray.getJSONObject(i);
                        CustomCityData provinceData = new CustomCityData(i+"",provinceObject.getString("province"));
                        JSONArray cityArray = new JSONArray( provinceObject.getString("city"));
                        List<CustomCityData> cityDatas = new ArrayList<>();
                        for(int j=0;j<cityArray.length();j++){
                            JSONObject cityObject = cityArray.getJSONObject(j);
                            CustomCityData cityData = new CustomCityData(i+"_"+j,cityObject.getString("city"));
                            JSONArray areaArray = new JSONArray( cityObject.getString("area"));
                            List<CustomCityData> areaDatas = new ArrayList<>();

                            for(int k=0;k<areaArray.length();k++){
                                JSONObject areaObject = areaArray.getJSONObject(k);
                                CustomCityData areaData = new CustomCityData(i+"_"+j+"_"+k,areaObject.getString("area"));
                                areaDatas.add(areaData);
                            }
                            cityData.setList(areaDatas);
                            cityDatas.add(cityData);
                        }
                        provinceData.setList(cityDatas);
                        // A province is added only after all its cities and areas parse; a
                        // JSONException partway keeps the provinces already added and skips the
                        // result_code handling below.
                        mProvinceListData.add(provinceData);
                    }
                    }

                    if ("200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });

                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Logout(VisitActivity.this);
                            }
                        });
                    } else {
                        // If a non-200, non-203 reply has no "msg", getString throws, the catch
                        // only prints the trace, and no toast appears.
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
                // On a network failure the dialog is closed and the user is told to connect;
                // mProvinceListData stays as it was.
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }
    // 查询社区是否存在
    private void sendSearchRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        // The secret is read from the "settings" preferences under the "md5" key on each request.
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("provincial", province);
        map.put("city", city);
        map.put("area", district);
        map.put("community_name", name.getText().toString().trim());
        // Same flag convention as the region request; the map is built first but not sent when
        // permission is missing.
        if("false".equals(Constants.getCheckCommunity())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCheckCommunity();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String str = response.body().string();
                Log.i("code30", str + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    final String code = jsonObject.getString("result_code");

                    // Here 201 means the community may be created: the trimmed name and the three
                    // region names are passed on in a Bundle.
                    if ("201".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle=new Bundle();
                                bundle.putString("name",name.getText().toString().trim());
                                bundle.putString("province",province);
                                bundle.putString("city",city);
                                bundle.putString("district",district);
                                openActivity(CreatVisitActivity.class,bundle);
                                // Finishing this screen means backing out of CreatVisitActivity
                                // does not return here.
                                finish();
                            }
                        });

                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Logout(VisitActivity.this);
                            }
                        });
                    } else {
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
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * Public with a View parameter so a layout can bind it as a click handler; the exit animation
     * is set right after finish().
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);

    }
}
