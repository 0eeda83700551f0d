/*
 * Shows an editable form for one visit task, built at runtime from field definitions the server
 * returns, and submits the edited values together with the device's current coordinates. On
 * creation it starts continuous location updates, loads a province/city/area tree for the address
 * picker and requests the task's field definitions. Each definition becomes an inflated row whose
 * listeners write into one shared key-to-value map. Two side maps record, per key, the required
 * flag and the display name. The update button checks those maps and the presence of a location
 * fix before posting the value map, and network callbacks hand their view changes to the main
 * thread through runOnUiThread.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.ui.BubblePopupWindow;
import com.zenvafen.backend.utils.NetUtils;
import com.lljjcoder.Interface.OnCustomCityPickerItemClickListener;
import com.lljjcoder.bean.CustomCityData;
import com.lljjcoder.citywheel.CustomConfig;
import com.lljjcoder.style.citycustome.CustomCityPicker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows keep no submission state of their own: the three maps are what the submit path reads. A new
 * field type must therefore write its key into map and, to be validated, into mapM and mapN.
 */
public class NewModifyVisitActivity extends BaseActivity {
    private TextView mTitle;
    private LinearLayout fieldContainer;
    private LayoutInflater inflater;
    /**
     * Current value per submitted key. Each row seeds it from the field's server value and its
     * listeners overwrite it. It is null until the details request returns at least one field, and
     * sendSearchRequest copies every entry into the POST parameters.
     */
    private HashMap<String, String> map;
    /**
     * Required flag per key, copied from is_must; the submit handler treats "2" as required and
     * then checks the matching entry of map. It also marks readiness: while it is null the update
     * button does nothing.
     */
    private HashMap<String, String> mapM;
    /**
     * Display name per key, used only to build the prompt shown when a required value is empty.
     */
    private HashMap<String, String> mapN;
    /**
     * Three-level tree for the address picker. It is filled on the main thread by
     * sendCityListRequest and passed to the picker each time it opens, so a picker opened before
     * that request finishes sees no entries.
     */
    private List<CustomCityData> mProvinceListData = new ArrayList<>();
    private CustomCityPicker customCityPicker = null;
    /**
     * Last names chosen in the address picker; they mirror the province, city and area entries
     * written to map.
     */
    private String province;
    private String city;
    private String district;
    /**
     * Task id taken from the launching intent's "Tid" extra and sent as task_id by both the
     * details request and the update request.
     */
    private String Tid = "";
    private TextView update;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Latest fix from the location listener. Both stay at the default 0.0 until a successful fix
     * arrives, and the submit handler relies on that to detect that no location is available yet.
     */
    private double longitude;
    private double latitude;

    /**
     * Receives every fix of the repeating location run. An error code of 0 marks success and
     * overwrites the stored coordinates, so submission carries the most recent good fix. Failed
     * fixes only log and leave the previous coordinates in place.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    latitude = aMapLocation.getLatitude();//获取纬度
                    longitude = aMapLocation.getLongitude();//获取经度
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_modify_visit);
        initView();
    }

    @Override
    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Configures repeating high-accuracy location with address data and forced Wi-Fi scanning,
     * with mock locations disallowed, then starts it. The 2000 ms interval gives about one
     * callback every two seconds while the screen is alive. It must run after mLocationClient has
     * been constructed.
     */
    private void setUpMap() {
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置持续定位
        mLocationOption.setOnceLocation(false);
        //设置强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Binds views, starts location, creates the picker and wires the submit button, and only then
     * issues the two network requests.
     */
    private void initView() {
        mTitle = findViewById(R.id.title);
        mTitle.setText("更新拜访基本信息");
        Tid = getIntent().getStringExtra("Tid");
        update = findViewById(R.id.update);
        // Every generated row is appended to this container in the order the definitions arrive.
        fieldContainer = findViewById(R.id.ll1);
        inflater = LayoutInflater.from(NewModifyVisitActivity.this);
        // AMap's location SDK expects privacy display and consent to be recorded before a client
        // is constructed. The constructor declares a checked exception, which is why it sits in a
        // try block.
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is attached before setUpMap starts updates, so the first fix already
        // reaches it.
        mLocationClient.setLocationListener(mLocationListener);
        setUpMap();
        // A single picker instance is shared by all address rows.
        customCityPicker = new CustomCityPicker(this);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation order: nothing happens until field definitions have loaded, then
                // every required key is checked for an empty value, then a location fix is
                // required. Each failure shows one toast and stops, so only the first missing
                // field is reported. For example, if keys "a" and "b" are both required and empty,
                // only one of them is named, in HashMap iteration order.
                Boolean b = true;
                if (mapM == null) {
                    return;
                }
                for (String s : mapM.keySet()) {
                    if ("2".equals(mapM.get(s))) {
                        // Only an exactly empty string counts as unfilled, so a value such as a
                        // single space passes.
                        if ("".equals(map.get(s))) {
                            b = false;
                            showToast("请填写" + mapN.get(s) + "！");
                            return;
                        }
                    }
                }
                // Either coordinate being exactly 0.0 is read as "no fix yet", because both start
                // at 0.0 and are assigned only from a successful location result.
                if (latitude == 0.0 || longitude == 0.0) {
                    b = false;
                    showToast("请开启定位权限后再进行提交！");
                    return;
                }
                if (b) {
                    sendSearchRequest();
                }
            }
        });
        // Both requests start together and may complete in either order. The picker data only
        // needs to be present by the time the user taps an address row.
        sendCityListRequest();
        sendChargeRecordRequest();
    }

    /**
     * Fetches the task's field definitions and builds rows into fieldContainer. Response code
     * "201" carries the data array, "203" logs the user out, and any other code shows the server's
     * msg.
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // Parameters go into a ConcurrentSkipListMap, which keeps keys sorted and rejects null
        // keys and values.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("task_id", Tid);
        // The URL getter yields the string "false" when the feature is not permitted; the loading
        // dialog shown above is dismissed on that path as well.
        if ("false".equals(Constants.getNewVisitDetails())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getNewVisitDetails();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The dialog is dismissed before parsing, so every outcome, including a JSON parse
                // failure, clears it.
                String responseData = response.body().string();
                Log.i("code30", responseData + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject obj1 = new JSONObject(responseData);
                    String result_code = obj1.getString("result_code");
                    if ("201".equals(result_code)) {
                        JSONArray jsonT = obj1.getJSONArray("data");
                        if (jsonT.length() > 0) {
                            // The maps are created here, on the callback thread, before the UI
                            // task fills them; until then mapM is null and the submit button
                            // ignores taps. An empty data array leaves them null, so submission
                            // stays disabled.
                            map = new HashMap<>();
                            mapM = new HashMap<>();
                            mapN = new HashMap<>();
                            // All rows are built in one main-thread task. A JSONException is
                            // caught per definition, so a malformed entry stops only its own row,
                            // and any keys it already recorded in mapM and mapN stay in place.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < jsonT.length(); i++) {
                                        try {
                                            JSONObject obj = (JSONObject) jsonT.get(i);
                                            // Only definitions with classify "1" produce a row or
                                            // enter the maps; all others are skipped silently.
                                            if ("1".equals(obj.getString("classify"))) {
                                                // Region fields (type 7) submit three values, so
                                                // their required flag and display name are recorded
                                                // under the fixed keys province, city and area
                                                // rather than under the field's own key. For
                                                // example, a region field named "Address" with
                                                // is_must "2" makes all three keys required, and
                                                // each is reported as "Address".
                                                if ("7".equals(obj.getString("field_type"))) {
                                                    mapM.put("province", obj.getString("is_must"));
                                                    mapM.put("city", obj.getString("is_must"));
                                                    mapM.put("area", obj.getString("is_must"));
                                                    mapN.put("province", obj.getString("field_name"));
                                                    mapN.put("city", obj.getString("field_name"));
                                                    mapN.put("area", obj.getString("field_name"));
                                                } else {
                                                    mapM.put(obj.getString("field"), obj.getString("is_must"));
                                                    mapN.put(obj.getString("field"), obj.getString("field_name"));
                                                }
                                                // Each row gets its own hint bubble holding the
                                                // placeholder text. It is non-focusable, so showing
                                                // it does not pull focus from the EditText that
                                                // triggered it. Text rows show it only while
                                                // focused, and only when the placeholder is
                                                // non-empty.
                                                BubblePopupWindow leftTopWindow = new BubblePopupWindow(NewModifyVisitActivity.this);
                                                View window = inflater.inflate(R.layout.layout_popup_view, null);
                                                leftTopWindow.setFocusable(false);
                                                TextView view = window.findViewById(R.id.tvContent);
                                                try {
                                                    view.setText(obj.getString("placeholder"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                leftTopWindow.setBubbleView(window);
                                                // Type 1 is a single-line text row. setText runs
                                                // before the watcher is attached, so the prefilled
                                                // text is not reported through the watcher. Every
                                                // later keystroke replaces the map entry with the
                                                // field's full current text.
                                                if ("1".equals(obj.getString("field_type"))) {
                                                    View ll = View.inflate(NewModifyVisitActivity.this, R.layout.visit_editview, null);
                                                    final EditText info = ll.findViewById(R.id.info);
                                                    TextView text1 = ll.findViewById(R.id.text1);
                                                    text1.setText(obj.getString("field_name"));
                                                    info.setText(obj.getString("value"));
                                                    if (!"".equals(obj.getString("placeholder"))) {
                                                        info.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                            @Override
                                                            public void onFocusChange(View v, boolean hasFocus) {
                                                                if (hasFocus) {
                                                                    leftTopWindow.show(info, Gravity.TOP);
                                                                } else {
                                                                    leftTopWindow.dismiss();
                                                                }
                                                            }
                                                        });
                                                    }
                                                    // Seeds map with the server value so that an
                                                    // untouched field is submitted unchanged.
                                                    map.put(obj.getString("field"), obj.getString("value"));
                                                    info.addTextChangedListener(new TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                        }

                                                        @Override
                                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                            try {
                                                                map.put(obj.getString("field"), s + "");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable s) {

                                                        }
                                                    });
                                                    fieldContainer.addView(ll);
                                                } else if ("2".equals(obj.getString("field_type"))) {
                                                    View ll = View.inflate(NewModifyVisitActivity.this, R.layout.visit_radio, null);
                                                    TextView text_radio_type = ll.findViewById(R.id.text_radio_type);
                                                    RadioGroup radio_type = ll.findViewById(R.id.radio_type);
                                                    RadioButton radio1 = ll.findViewById(R.id.radio1);
                                                    RadioButton radio2 = ll.findViewById(R.id.radio2);
                                                    text_radio_type.setText(obj.getString("field_name"));
                                                    JSONArray jsonArray = obj.getJSONArray("option_data");
                                                    for (int j = 0; j < jsonArray.length(); j++) {
                                                        JSONObject optionData = (JSONObject) jsonArray.get(j);
                                                        if (j == 0) {
                                                            radio1.setText(optionData.getString("name"));
                                                        }
                                                        if (j == 1) {
                                                            radio2.setText(optionData.getString("name"));
                                                        }
                                                    }
                                                    // An empty value is stored as "1", while a button is
                                                    // checked only when the value is exactly "1" or "2".
                                                    if ("".equals(obj.getString("value"))) {
                                                        map.put(obj.getString("field"), "1");
                                                    } else {
                                                        map.put(obj.getString("field"), obj.getString("value"));
                                                    }
                                                    if ("1".equals(obj.getString("value"))) {
                                                        radio1.setChecked(true);
                                                    } else if ("2".equals(obj.getString("value"))) {
                                                        radio2.setChecked(true);
                                                    }
                                                    // The listener is attached after the initial
                                                    // setChecked, so the prefilled choice is not written
                                                    // again. Later taps store "1" for radio1 and "2" for
                                                    // radio2.
                                                    radio_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                        @Override
                                                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                            switch (checkedId) {
                                                                case R.id.radio1:
                                                                    try {
                                                                        map.put(obj.getString("field"), "1");
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    break;
                                                                case R.id.radio2:
                                                                    try {
                                                                        map.put(obj.getString("field"), "2");
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    break;
                                                            }
                                                        }
                                                    });
                                                    fieldContainer.addView(ll);
                                                } else if ("3".equals(obj.getString("field_type"))) {
                                                    View ll = View.inflate(NewModifyVisitActivity.this, R.layout.visit_spinner, null);
                                                    TextView text1 = ll.findViewById(R.id.text1);
                                                    Spinner spinner = ll.findViewById(R.id.spinner);
                                                    text1.setText(obj.getString("field_name"));
                                                    // The raw server value seeds map before any
                                                    // selection is made.
                                                    map.put(obj.getString("field"), obj.getString("value"));
                                                    JSONArray jsonArray = obj.getJSONArray("option_data");
                                                    List<String> values = new ArrayList<>();
                                                    for (int j = 0; j < jsonArray.length(); j++) {
                                                        JSONObject option = (JSONObject) jsonArray.get(j);
                                                        values.add(option.getString("name"));
                                                    }
                                                    // A plain ArrayAdapter of strings, rendered with
                                                    // Android's built-in simple spinner item layouts.
                                                    ArrayAdapter adapter = new ArrayAdapter<>(NewModifyVisitActivity.this, android.R.layout.simple_spinner_item, values);
                                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                    spinner.setAdapter(adapter);
                                                    // The 80-pixel offsets shift the drop-down down and
                                                    // to the right of the spinner.
                                                    spinner.setDropDownVerticalOffset(80);
                                                    spinner.setDropDownHorizontalOffset(80);
                                                    spinner.setLayoutMode(Spinner.MODE_DROPDOWN);
                                                    // Spinner positions are zero-based while stored
                                                    // values are one-based, so a value of "3" selects
                                                    // position 2. A value that does not parse as an
                                                    // integer leaves the default selection.
                                                    try {
                                                        spinner.setSelection(Integer.parseInt(obj.getString("value"))-1, true);
                                                    } catch (NumberFormatException e) {
                                                        e.printStackTrace();
                                                    }
                                                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                        @Override
                                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                            try {
                                                                // Position 0 is stored as "1" and position 4 as "5",
                                                                // matching the one-based values read on load.
                                                                map.put(obj.getString("field"), (position+1) + "");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> parent) {

                                                        }
                                                    });
                                                    fieldContainer.addView(ll);
                                                } else if ("4".equals(obj.getString("field_type"))) {
                                                    View ll = View.inflate(NewModifyVisitActivity.this, R.layout.visit_editview_l, null);
                                                    final EditText info = ll.findViewById(R.id.info);
                                                    TextView text1 = ll.findViewById(R.id.text1);
                                                    text1.setText(obj.getString("field_name"));
                                                    info.setText(obj.getString("value"));
                                                    if (!"".equals(obj.getString("placeholder"))) {
                                                        info.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                            @Override
                                                            public void onFocusChange(View v, boolean hasFocus) {
                                                                if (hasFocus) {
                                                                    leftTopWindow.show(info, Gravity.TOP);
                                                                } else {
                                                                    leftTopWindow.dismiss();
                                                                }
                                                            }
                                                        });
                                                    }
                                                    map.put(obj.getString("field"), obj.getString("value"));
                                                    info.addTextChangedListener(new TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                        }

                                                        @Override
                                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                            try {
                                                                map.put(obj.getString("field"), s + "");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable s) {

                                                        }
                                                    });
                                                    fieldContainer.addView(ll);
                                                } else if ("5".equals(obj.getString("field_type"))) {
                                                    View ll = View.inflate(NewModifyVisitActivity.this, R.layout.visit_editview_d, null);
                                                    final EditText info = ll.findViewById(R.id.info);
                                                    TextView text1 = ll.findViewById(R.id.text1);
                                                    TextView dw = ll.findViewById(R.id.dw);
                                                    text1.setText(obj.getString("field_name"));
                                                    dw.setText(obj.getString("unit"));
                                                    info.setText(obj.getString("value"));
                                                    if (!"".equals(obj.getString("placeholder"))) {
                                                        info.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                            @Override
                                                            public void onFocusChange(View v, boolean hasFocus) {
                                                                if (hasFocus) {
                                                                    leftTopWindow.show(info, Gravity.TOP);
                                                                } else {
                                                                    leftTopWindow.dismiss();
                                                                }
                                                            }
                                                        });
                                                    }
                                                    map.put(obj.getString("field"), obj.getString("value"));
                                                    info.addTextChangedListener(new TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                        }

                                                        @Override
                                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                            try {
                                                                map.put(obj.getString("field"), s + "");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable s) {

                                                        }
                                                    });
                                                    fieldContainer.addView(ll);
                                                } else if ("6".equals(obj.getString("field_type"))) {

                                                } else if ("7".equals(obj.getString("field_type"))) {
                                                    // Type 7 is an address row. option_data holds a JSON
                                                    // object in string form whose province, city and
                                                    // area seed map, while value is displayed as-is.
                                                    // Tapping choes opens the shared picker with this
                                                    // row's callback, replacing any callback set by
                                                    // another address row.
                                                    View ll = View.inflate(NewModifyVisitActivity.this, R.layout.visit_province, null);
                                                    TextView info = ll.findViewById(R.id.info);
                                                    TextView text1 = ll.findViewById(R.id.text1);
                                                    TextView choes = ll.findViewById(R.id.choes);
                                                    text1.setText(obj.getString("field_name"));
                                                    // Parsing option_data as an object throws when it is
                                                    // not object text, which drops this row through the
                                                    // per-definition catch.
                                                    JSONObject jsonObject = new JSONObject(obj.getString("option_data"));
                                                    map.put("province", jsonObject.getString("province"));
                                                    map.put("city", jsonObject.getString("city"));
                                                    map.put("area", jsonObject.getString("area"));
                                                    info.setText(obj.getString("value"));
                                                    choes.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // The configuration is rebuilt on each tap from the
                                                            // current mProvinceListData. It opens at a fixed
                                                            // default province and city, cycles only the
                                                            // province wheel and shows seven items.
                                                            CustomConfig customConfig = new CustomConfig.Builder()
                                                                    .setCityData(mProvinceListData)
                                                                    .title("地址选择")
                                                                    .titleBackgroundColor("#FFFFFF")
                                                                    .confirTextColor("#696969")
                                                                    .cancelTextColor("#696969")
                                                                    .province("陕西省")
                                                                    .city("西安市")
                                                                    .provinceCyclic(true)
                                                                    .cityCyclic(false)
                                                                    .districtCyclic(false)
                                                                    .visibleItemsCount(7)
                                                                    .setCustomItemLayout(R.layout.item_custome_city)
                                                                    .setCustomItemTextViewId(R.id.item_custome_city_name_tv)
                                                                    .build();

                                                            // Because the config is set fresh on every tap,
                                                            // region data that loads after an earlier tap is
                                                            // used on the next one.
                                                            customCityPicker.setCustomConfig(customConfig);

                                                            // Setting the listener on every tap ties the
                                                            // picker's result to the label of the row tapped
                                                            // most recently.
                                                            customCityPicker.setOnCustomCityPickerItemClickListener(new OnCustomCityPickerItemClickListener() {
                                                                @Override
                                                                public void onSelected(CustomCityData province, CustomCityData city, CustomCityData area) {
                                                                    //返回结果
                                                                    NewModifyVisitActivity.this.province = province.getName();
                                                                    NewModifyVisitActivity.this.city = city.getName();
                                                                    NewModifyVisitActivity.this.district = area.getName();
                                                                    // The chosen names replace the three region entries
                                                                    // in map. The label shows them trimmed and joined by
                                                                    // hyphens, for example "A-B-C", while map keeps the
                                                                    // untrimmed names.
                                                                    map.put("province", NewModifyVisitActivity.this.province);
                                                                    map.put("city", NewModifyVisitActivity.this.city);
                                                                    map.put("area", NewModifyVisitActivity.this.district);
                                                                    info.setText(NewModifyVisitActivity.this.province.trim() + "-" + NewModifyVisitActivity.this.city.trim() + "-" + NewModifyVisitActivity.this.district.trim());
                                                                }
                                                            });
                                                            // The result arrives through the listener set just
                                                            // above.
                                                            customCityPicker.showCityPicker();
                                                        }
                                                    });
                                                    fieldContainer.addView(ll);
                                                } else if ("8".equals(obj.getString("field_type"))) {
                                                    // Type 8 behaves like type 1 but is inflated from
                                                    // visit_editview_n.
                                                    View ll = View.inflate(NewModifyVisitActivity.this, R.layout.visit_editview_n, null);
                                                    final EditText info = ll.findViewById(R.id.info);
                                                    TextView text1 = ll.findViewById(R.id.text1);
                                                    text1.setText(obj.getString("field_name"));
                                                    info.setText(obj.getString("value"));
                                                    if (!"".equals(obj.getString("placeholder"))) {
                                                        info.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                            @Override
                                                            public void onFocusChange(View v, boolean hasFocus) {
                                                                if (hasFocus) {
                                                                    leftTopWindow.show(info, Gravity.TOP);
                                                                } else {
                                                                    leftTopWindow.dismiss();
                                                                }
                                                            }
                                                        });
                                                    }
                                                    map.put(obj.getString("field"), obj.getString("value"));
                                                    info.addTextChangedListener(new TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                        }

                                                        @Override
                                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                            try {
                                                                map.put(obj.getString("field"), s + "");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable s) {

                                                        }
                                                    });
                                                    fieldContainer.addView(ll);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        } else {
                            // Code "201" with an empty data array: the maps stay null and only
                            // this toast is shown.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code "203" hands the activity to Logout on the main thread; all
                                // three requests handle it this way.
                                Logout(NewModifyVisitActivity.this);
                            }
                        });
                    } else {
                        // Any other code reads msg here, so a response without msg ends in the
                        // JSONException catch with no toast.
                        String msg = obj1.getString("msg");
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
                // The failure path also clears the dialog and asks for a network connection.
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
     * Posts the update: secret, task_id and the latest coordinates first, then every form entry
     * from map. Form entries are copied last, so a form key equal to one of the fixed names
     * replaces it. Code "205" shows the server message and closes the screen. Any code other than
     * 203 only shows msg and leaves the form open for another try.
     */
    private void sendSearchRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("task_id", Tid);
        // Coordinates are sent as Java's default double text, e.g. 34.26 becomes "34.26".
        params.put("longitude", longitude + "");
        params.put("latitude", latitude + "");
        // map is non-null here because it is assigned together with mapM, and the click handler
        // returns while mapM is null.
        for (String s : map.keySet()) {
            params.put(s, map.get(s));
        }
        // The permission check comes after the parameters are assembled, so a refused request
        // still builds them.
        if ("false".equals(Constants.getNewUpdateVisit())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getNewUpdateVisit();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String responseData = response.body().string();
                Log.i("code30", responseData + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject obj = new JSONObject(responseData);
                    String result_code = obj.getString("result_code");
                    // msg is read before branching, so a response lacking it ends in the catch
                    // block even on success, and neither a toast nor finish happens.
                    String msg = obj.getString("msg");
                    // "205" is the only code that closes the screen.
                    if ("205".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewModifyVisitActivity.this);
                            }
                        });
                    } else {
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
     * Loads the region tree for the address picker. Parsing runs on the callback thread into a
     * local list, which is then appended to mProvinceListData on the main thread, so the picker
     * never reads a list while it is being built.
     */
    private void sendCityListRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // Sent with no parameters at all, unlike the other two requests.
        ConcurrentSkipListMap<String, String> params = new ConcurrentSkipListMap<>();
        if ("false".equals(Constants.getGetProvice())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getGetProvice();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String responseData = response.body().string();
                Log.i("code30", responseData + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject obj = new JSONObject(responseData);
                    String result_code = obj.getString("result_code");
                    // Calling getString before new JSONArray accepts data either as a real JSON
                    // array or as a string holding one, since getString returns an array's JSON
                    // text; the city and area levels below are read the same way.
                    JSONArray array = new JSONArray(obj.getString("data"));
                    List<CustomCityData> parsed = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject data = array.getJSONObject(i);
                        // Ids encode the path through the tree as indexes joined by underscores.
                        // For example, the third area of the second city of the first province
                        // gets i=0, j=1, k=2, giving "0_1_2".
                        CustomCityData provinceData = new CustomCityData(i + "", data.getString("province"));
                        JSONArray arrayProvince = new JSONArray(data.getString("city"));
                        List<CustomCityData> list = new ArrayList<>();
                        for (int j = 0; j < arrayProvince.length(); j++) {
                            JSONObject datas = arrayProvince.getJSONObject(j);
                            CustomCityData cityData = new CustomCityData(i + "_" + j, datas.getString("city"));
                            JSONArray arrayCity = new JSONArray(datas.getString("area"));
                            List<CustomCityData> list2 = new ArrayList<>();
                            for (int k = 0; k < arrayCity.length(); k++) {
                                JSONObject data2 = arrayCity.getJSONObject(k);
                                CustomCityData data3 = new CustomCityData(i + "_" + j + "_" + k, data2.getString("area"));
                                list2.add(data3);
                            }
                            cityData.setList(list2);
                            list.add(cityData);
                        }
                        provinceData.setList(list);
                        parsed.add(provinceData);
                    }
                    // Parsing happens before result_code is checked, so the list is filled
                    // whenever data parses, whatever the code. A missing or malformed data field
                    // throws and skips every branch below.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Items are appended rather than replaced; this request runs once per
                            // activity, from initView.
                            mProvinceListData.addAll(parsed);
                        }
                    });
                    // The list is filled by the task posted above, so success needs no further UI work.
                    if ("200".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewModifyVisitActivity.this);
                            }
                        });
                    } else {
                        String msg = obj.getString("msg");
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
                // A failed request leaves the picker list empty, so address rows open a picker
                // with no entries.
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
     * Closes the screen with the left-slide exit animation; the View parameter lets it serve as a
     * click handler.
     */
    public void finishAc(View v) {
        this.finish();
        this.overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }
}
