/*
 * Builds a community-visit form at runtime from field descriptions fetched for one task, keeps the
 * device position up to date, and posts the edited values with the coordinates back to the server.
 * onCreate calls initView, which starts continuous location updates, wires the submit button and
 * then calls sendChargeRecordRequest. That request's callback creates map, mapM and mapN and, on
 * the UI thread, inflates one row per shown field into fieldContainer; each row's listener writes
 * its current value into map under the field key. The submit click checks mapM, mapN and the
 * coordinates written by mLocationListener before sendSearchRequest copies map into the request.
 * Submitting does nothing until a non-empty field list has loaded, because mapM is null before
 * then.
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

// 社区走访
public class NewCommunityVisitActivity extends BaseActivity {

    private TextView mTitle; // 标题
    private LinearLayout fieldContainer; // 动态填充的容器
    private LayoutInflater inflater; // 布局加载器
    /**
     * Starts empty and is replaced by the intent extra in initView; it is sent as task_id in both
     * the field query and the submit.
     */
    private String Tid = ""; // 任务ID
    /**
     * Its click runs the required-field and location checks; only when both pass does the submit
     * request go out.
     */
    private TextView update; // 提交按钮


    /**
     * Created in initView and stays null only if the constructor throws, which is why onDestroy
     * checks it before stopping it.
     */
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Both coordinates stay 0.0 until the first successful fix; the submit click treats 0.0 in
     * either one as no location available.
     */
    private double longitude; // 经度
    private double latitude; // 纬度

    /**
     * Maps a field key to the value to submit. It is created together with mapM and mapN when a
     * non-empty field list arrives, seeded with each shown field's server value, and then
     * overwritten by the row listeners as the user edits.
     */
    private HashMap<String, String> map; // 存储提交数据的Map
    /**
     * Maps a field key to its is_must flag, where "2" marks a required field. It stays null until
     * a non-empty field list arrives. Unlike map, it gets an entry for every classify "2" field,
     * whether or not that field gets a row.
     */
    private HashMap<String, String> mapM; // 存储必填字段的Map
    /**
     * Maps a field key to its field_name; it is used only to name the missing field in the
     * required-field toast.
     */
    private HashMap<String, String> mapN; // 存储字段名称的Map

    // 定位监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Called repeatedly, at the interval set in setUpMap, because single-shot mode is
            // turned off. Only error code 0 updates the coordinates, so a failed fix keeps the
            // last good pair (or 0.0 before any), while each success overwrites both.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    // 获取定位成功的经度和纬度
                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();
                } else {
                    // 定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, because initView looks up its views with
        // findViewById.
        setContentView(R.layout.activity_new_community_visit);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a client whose constructor threw in initView. Stopping and then
        // destroying the client ends the periodic fixes, so the listener no longer writes
        // coordinates after the screen is gone.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    // 设置定位参数并启动定位
    private void setUpMap() {
        // 初始化定位
        mLocationOption = new AMapLocationClientOption();
        /*设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式*/
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        /*设置是否返回地址信息*/
        mLocationOption.setNeedAddress(true);
        /*设置是否只定位一次*/
        mLocationOption.setOnceLocation(false);
        /*设置是否强制刷新WIFI*/
        mLocationOption.setWifiActiveScan(true);
        /*设置是否允许模拟位置*/
        mLocationOption.setMockEnable(false);
        /*设置定位间隔,单位毫秒*/
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * 初始化控件和数据
     */
    private void initView() {
        mTitle = findViewById(R.id.title);
        mTitle.setText("更新社区信息");

        // The task ID comes from the launching intent and is read before either request is built,
        // so both requests carry it.
        Tid = getIntent().getStringExtra("Tid"); // 获取传递的任务ID
        update = findViewById(R.id.update); // 提交按钮

        // Every dynamic row built in the field-list callback is appended here, in the order the
        // server lists the fields.
        fieldContainer = findViewById(R.id.ll1); // 获取容器布局

        inflater = LayoutInflater.from(this); // 初始化布局加载器

        // 设置定位
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        // The privacy show and agree flags are set on the application context before the client is
        // constructed below, the order the location SDK requires.
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);

        // The constructor declares a checked exception; on failure only the stack trace is printed
        // and mLocationClient keeps its null.
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        // The client and the listener must both be in place first: setUpMap applies the options
        // and then starts updates, which arrive in mLocationListener about every 2000 ms.
        setUpMap(); // 开启定位

        // 设置提交按钮点击事件
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检查必填字段是否填写
                Boolean b = true;
                // A null mapM means the field list has not arrived yet or came back empty, so the
                // click returns without any message.
                if (mapM == null) {
                    return;
                }
                // Only the first empty required field is reported, in HashMap iteration order,
                // which need not match screen order. A required key that is absent from map, such
                // as a field_type 6 or 7 field with no row, yields null rather than "" and so
                // never blocks the submit. Example: is_must "2" and a text row cleared to "" shows
                // 请填写 followed by that field's field_name.
                for (String key : mapM.keySet()) {
                    if ("2".equals(mapM.get(key)) && "".equals(map.get(key))) {
                        b = false;
                        showToast("请填写" + mapN.get(key) + "！");
                        return;
                    }
                }
                // 检查是否开启经纬度权限
                if (latitude == 0.0 || longitude == 0.0) {
                    b = false;
                    showToast("请开启定位权限后再进行提交！");
                    return;
                }

                if (b) {
                    // 提交更新请求
                    sendSearchRequest();
                }
            }
        });

        // 请求走访字段数据
        sendChargeRecordRequest();
    }

    /**
     * 请求走访字段数据
     */
    private void sendChargeRecordRequest() {
        // The loading dialog is shown before the permission check, so the denial path has to
        // dismiss it itself.
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the parameters sorted by key; here it holds only secret,
        // read from the settings preferences, and task_id.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("task_id", Tid);

        // Constants.getNewVisitDetails() returns either the literal "false", meaning the feature
        // is not granted, or the URL to post to; the same call is read again below as the URL.
        if ("false".equals(Constants.getNewVisitDetails())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }

        String url = Constants.getNewVisitDetails();

        // The callbacks receive OkHttp Call and Response objects, and every view change inside
        // them is wrapped in runOnUiThread so that it runs on the main thread.
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is dismissed first, so it closes on every path out of success,
                // including a JSON parse failure, which only prints a trace.
                dismissLoadingDialog();
                String body = response.body().string();
                Log.i("code30", body + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject json = new JSONObject(body);
                    // result_code "201" carries the field list in data, "203" ends the session
                    // through Logout, and any other code shows the server's msg.
                    String resultCode = json.getString("result_code");
                    if ("201".equals(resultCode)) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            // The three maps are replaced here, on the callback thread, before the
                            // UI work is posted. From this point mapM is non-null, so a submit
                            // click can proceed even while the rows are still being built.
                            NewCommunityVisitActivity.this.map = new HashMap();
                            mapM = new HashMap();
                            mapN = new HashMap();
                            // All rows are built inside this one runnable, so they are laid out
                            // together after the loop finishes.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each entry is handled in its own try, so a JSONException
                                    // skips the rest of that one entry and the loop moves on. Puts
                                    // already made for that entry, for example into mapM and mapN,
                                    // stay in place.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        try {
                                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                            // Only classify "2" entries are shown and validated;
                                            // all other entries are ignored entirely.
                                            if ("2".equals(jsonObject.getString("classify"))) {
                                                // mapM and mapN get their entries before field_type
                                                // is examined, so every classify "2" field is
                                                // checked at submit, even a type that gets no row.
                                                mapM.put(jsonObject.getString("field"), jsonObject.getString("is_must"));
                                                mapN.put(jsonObject.getString("field"), jsonObject.getString("field_name"));
                                                // Each field gets its own bubble holding its
                                                // placeholder text. It is final so the focus
                                                // listeners below can show and dismiss it.
                                                final BubblePopupWindow leftTopWindow = new BubblePopupWindow(NewCommunityVisitActivity.this);
                                                View bubbleView = inflater.inflate(R.layout.layout_popup_view, null);
                                                leftTopWindow.setFocusable(false); // 键盘同时存在
                                                TextView tvContent = (TextView) bubbleView.findViewById(R.id.tvContent);
                                                try {
                                                    // A missing placeholder only leaves the bubble text
                                                    // unset here. However, the later placeholder check
                                                    // in the text branches throws for the same entry and
                                                    // skips that row.
                                                    tvContent.setText(jsonObject.getString("placeholder"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                leftTopWindow.setBubbleView(bubbleView);

                                                // field_type selects the row. Types 1, 4, 5 and 8
                                                // are text rows with different layouts, and 5 adds a
                                                // unit label. Type 2 is a two-button radio choice
                                                // and 3 is a spinner. Types 6, 7 and any other value
                                                // add no row and no map entry.
                                                if ("1".equals(jsonObject.getString("field_type"))) {
                                                    View v = View.inflate(NewCommunityVisitActivity.this, R.layout.visit_editview,
                                                            null);
                                                    // et is final so the focus listener can anchor the
                                                    // bubble to it.
                                                    final EditText et = (EditText) v.findViewById(R.id.info);
                                                    TextView textView = (TextView) v.findViewById(R.id.text1);

                                                    // 设置TextView上显示的文字信息
                                                    textView.setText(jsonObject.getString("field_name"));
                                                    // 设置EditText上显示的默认文字信息
                                                    et.setText(jsonObject.getString("value"));

                                                    //设置提示小气泡的初始化位置
                                                    if (!"".equals(jsonObject.getString("placeholder"))){
                                                        // The bubble appears above the field while it has
                                                        // focus and closes when focus leaves. With an empty
                                                        // placeholder no listener is set, so an empty bubble
                                                        // never shows.
                                                        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                            @Override
                                                            public void onFocusChange(View v, boolean hasFocus) {
                                                                if (hasFocus) {
                                                                    leftTopWindow.show(et, Gravity.TOP);
                                                                } else
                                                                    leftTopWindow.dismiss();
                                                            }
                                                        });
                                                    }

                                                    // map is seeded with the server's value so an
                                                    // untouched field is submitted unchanged. The
                                                    // setText above runs before the watcher is added, so
                                                    // it does not reach the watcher.
                                                    map.put(jsonObject.getString("field"), jsonObject.getString("value"));
                                                    et.addTextChangedListener(new TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                        }

                                                        @Override
                                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                            try {
                                                                // Each change replaces the stored value with the
                                                                // whole current text; typing "ab" into an empty
                                                                // field stores "a" and then "ab". Clearing the field
                                                                // stores "", which the required check treats as
                                                                // missing.
                                                                map.put(jsonObject.getString("field"), s + "");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable s) {

                                                        }
                                                    });

                                                    // 将布局添加到容器中
                                                    fieldContainer.addView(v);
                                                } else if ("2".equals(jsonObject.getString("field_type"))) {
                                                    View v = View.inflate(NewCommunityVisitActivity.this, R.layout.visit_radio,
                                                            null);
                                                    TextView textView = (TextView) v
                                                            .findViewById(R.id.text_radio_type);
                                                    RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radio_type);
                                                    RadioButton radio1 = (RadioButton) v
                                                            .findViewById(R.id.radio1);
                                                    RadioButton radio2 = (RadioButton) v
                                                            .findViewById(R.id.radio2);

                                                    textView.setText(jsonObject.getString("field_name"));

                                                    // Only the first two option_data names are used,
                                                    // index 0 as the label of radio1 and index 1 as the
                                                    // label of radio2. Later options get no button, and
                                                    // with fewer than two options a button keeps its
                                                    // text from the layout.
                                                    JSONArray jsonArray2 = jsonObject.getJSONArray("option_data");
                                                    for (int i1 = 0; i1 < jsonArray2.length(); i1++) {
                                                        JSONObject jsonObject2 = (JSONObject) jsonArray2.get(i1);
                                                        if (i1 == 0) {
                                                            radio1.setText(jsonObject2.getString("name"));
                                                        }
                                                        if (i1 == 1) {
                                                            radio2.setText(jsonObject2.getString("name"));
                                                        }
                                                    }

                                                    // An empty server value is stored as "1", but the
                                                    // preselection below tests the raw value, so neither
                                                    // button is checked although "1" is submitted unless
                                                    // the user picks one.
                                                    if ("".equals(jsonObject.getString("value"))) {
                                                        map.put(jsonObject.getString("field"), 1 + "");
                                                    } else {
                                                        map.put(jsonObject.getString("field"), jsonObject.getString("value"));
                                                    }

                                                    // These setChecked calls run before the change
                                                    // listener is attached, so they do not write to map.
                                                    // A value other than "1" or "2" is stored as given
                                                    // and leaves both buttons unchecked.
                                                    if ("1".equals(jsonObject.getString("value")))
                                                        radio1.setChecked(true);
                                                    else if ("2".equals(jsonObject.getString("value")))
                                                        radio2.setChecked(true);

                                                    // The left button stores "1" and the right one
                                                    // stores "2", matching the preselection above; the
                                                    // field key is re-read from jsonObject on each
                                                    // change.
                                                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                        @Override
                                                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                            switch (checkedId) {
                                                                case R.id.radio1: //  左单选按钮 设置为  1
                                                                    try {
                                                                        map.put(jsonObject.getString("field"), "1");
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    break;
                                                                case R.id.radio2://  右单选按钮 设置为  2
                                                                    try {
                                                                        map.put(jsonObject.getString("field"), "2");
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    break;
                                                            }

                                                        }
                                                    });

                                                    // 将布局添加到容器中
                                                    fieldContainer.addView(v);
                                                } else if ("3".equals(jsonObject.getString("field_type"))) {
                                                    View v = View.inflate(NewCommunityVisitActivity.this,
                                                            R.layout.visit_spinner, null);
                                                    TextView textView = (TextView) v.findViewById(R.id.text1);
                                                    Spinner spinner = (Spinner) v.findViewById(R.id.spinner);

                                                    textView.setText(jsonObject.getString("field_name"));
                                                    // The raw server value is stored first. The
                                                    // selection callback below then stores a 1-based
                                                    // position instead, so the submitted value is an
                                                    // option number.
                                                    map.put(jsonObject.getString("field"), jsonObject.getString("value"));

                                                    JSONArray jsonArray2 = jsonObject.getJSONArray("option_data");
                                                    // Option names are listed in option_data order, and
                                                    // that order defines the numbers submitted.
                                                    List<String> list = new ArrayList<>();
                                                    for (int i1 = 0; i1 < jsonArray2.length(); i1++) {
                                                        JSONObject jsonObject2 = (JSONObject) jsonArray2.get(i1);
                                                        list.add(jsonObject2.getString("name"));
                                                    }

                                                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(NewCommunityVisitActivity.this,
                                                            android.R.layout.simple_spinner_item, list);
                                                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                    spinner.setAdapter(arrayAdapter);
                                                    // Moves the drop-down 80 pixels down and 80 pixels
                                                    // right of the spinner.
                                                    spinner.setDropDownVerticalOffset(80);//Y位置移动
                                                    spinner.setDropDownHorizontalOffset(80);//X位置移动
                                                    spinner.setLayoutMode(Spinner.MODE_DROPDOWN);
                                                    // The stored value is a 1-based option number, so a
                                                    // value of "3" selects the third entry at position
                                                    // 2. A non-numeric value leaves the default selection;
                                                    // a numeric one must be within the option list.
                                                    try {
                                                        spinner.setSelection(Integer.parseInt(jsonObject.getString("value")) - 1,
                                                                true);
                                                    } catch (NumberFormatException e) {
                                                        e.printStackTrace();
                                                    }
                                                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                        @Override
                                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                            try {
                                                                // position 0 is stored as "1"; choosing the fourth
                                                                // name (position 3) stores "4".
                                                                map.put(jsonObject.getString("field"), (position + 1) + "");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> parent) {

                                                        }
                                                    });

                                                    // 将布局添加到容器中
                                                    fieldContainer.addView(v);
                                                } else if ("4".equals(jsonObject.getString("field_type"))) {
                                                    // Follows the same flow as field_type 1, but uses
                                                    // the visit_editview_l layout.
                                                    View v = View.inflate(NewCommunityVisitActivity.this, R.layout.visit_editview_l,
                                                            null);
                                                    final EditText et = (EditText) v.findViewById(R.id.info);
                                                    TextView textView = (TextView) v.findViewById(R.id.text1);

                                                    // 设置TextView上显示的文字信息
                                                    textView.setText(jsonObject.getString("field_name"));
                                                    // 设置EditText上显示的默认文字信息
                                                    et.setText(jsonObject.getString("value"));

                                                    //设置提示小气泡的初始化位置
                                                    if (!"".equals(jsonObject.getString("placeholder"))){
                                                        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                            @Override
                                                            public void onFocusChange(View v, boolean hasFocus) {
                                                                if (hasFocus) {
                                                                    leftTopWindow.show(et, Gravity.TOP);
                                                                }else
                                                                    leftTopWindow.dismiss();
                                                            }
                                                        });
                                                    }

                                                    // Seeded with the server value and then kept equal
                                                    // to the text by the watcher, as for type 1.
                                                    map.put(jsonObject.getString("field"), jsonObject.getString("value"));
                                                    et.addTextChangedListener(new TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                        }

                                                        @Override
                                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                            try {
                                                                map.put(jsonObject.getString("field"), s + "");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable s) {

                                                        }
                                                    });

                                                    // 将布局添加到容器中
                                                    fieldContainer.addView(v);
                                                } else if ("5".equals(jsonObject.getString("field_type"))) {
                                                    // Works like the type 1 text row, plus a dw label
                                                    // that shows the field's unit.
                                                    View v = View.inflate(NewCommunityVisitActivity.this, R.layout.visit_editview_d,
                                                            null);
                                                    final EditText et = (EditText) v.findViewById(R.id.info);
                                                    TextView textView = (TextView) v.findViewById(R.id.text1);
                                                    TextView textView2 = (TextView) v.findViewById(R.id.dw);

                                                    // 设置TextView上显示的文字信息
                                                    textView.setText(jsonObject.getString("field_name"));
                                                    // 设置单位
                                                    textView2.setText(jsonObject.getString("unit"));
                                                    // 设置EditText上显示的默认文字信息
                                                    et.setText(jsonObject.getString("value"));

                                                    //设置提示小气泡的初始化位置
                                                    if (!"".equals(jsonObject.getString("placeholder"))){
                                                        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                            @Override
                                                            public void onFocusChange(View v, boolean hasFocus) {
                                                                if (hasFocus) {
                                                                    leftTopWindow.show(et, Gravity.TOP);
                                                                }else
                                                                    leftTopWindow.dismiss();
                                                            }
                                                        });
                                                    }

                                                    map.put(jsonObject.getString("field"), jsonObject.getString("value"));
                                                    et.addTextChangedListener(new TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                        }

                                                        @Override
                                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                            try {
                                                                map.put(jsonObject.getString("field"), s + "");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable s) {

                                                        }
                                                    });

                                                    // 将布局添加到容器中
                                                    fieldContainer.addView(v);
                                                } else if ("6".equals(jsonObject.getString("field_type"))) {
                                                    // 该类型暂不显示
                                                } else if ("7".equals(jsonObject.getString("field_type"))) {
                                                    // 该类型暂不显示
                                                } else if ("8".equals(jsonObject.getString("field_type"))) {
                                                    // Type 8 uses the visit_editview_n layout; its input
                                                    // handling is the same as type 1.
                                                    View v = View.inflate(NewCommunityVisitActivity.this, R.layout.visit_editview_n,
                                                            null);
                                                    final EditText et = (EditText) v.findViewById(R.id.info);
                                                    TextView textView = (TextView) v.findViewById(R.id.text1);

                                                    // 设置TextView上显示的文字信息
                                                    textView.setText(jsonObject.getString("field_name"));
                                                    // 设置EditText上显示的默认文字信息
                                                    et.setText(jsonObject.getString("value"));

                                                    //设置提示小气泡的初始化位置
                                                    if (!"".equals(jsonObject.getString("placeholder"))){
                                                        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                            @Override
                                                            public void onFocusChange(View v, boolean hasFocus) {
                                                                if (hasFocus) {
                                                                    leftTopWindow.show(et, Gravity.TOP);
                                                                }else
                                                                    leftTopWindow.dismiss();
                                                            }
                                                        });
                                                    }

                                                    map.put(jsonObject.getString("field"), jsonObject.getString("value"));
                                                    et.addTextChangedListener(new TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                        }

                                                        @Override
                                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                            try {
                                                                map.put(jsonObject.getString("field"), s + "");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable s) {

                                                        }
                                                    });

                                                    // 将布局添加到容器中
                                                    fieldContainer.addView(v);
                                                }

                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        } else {
                            // A 201 response with an empty data array leaves map, mapM and mapN as
                            // they were, which is null on the first load, so the submit button
                            // stays inert.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        }
                    } else if("203".equals(resultCode)){
                        // Code 203 calls Logout with this activity, on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCommunityVisitActivity.this);
                            }
                        });
                    } else {
                        // msg is read with getString, so a response with another code but no msg
                        // throws here and is only logged, with no toast.
                        String msg = json.getString("msg");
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
                // On a network failure the dialog closes and a connection toast appears. After a
                // failed first load mapM is still null, so submit stays inert.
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
     * 提交更新请求
     */
    private void sendSearchRequest() {
        // Called only from the submit click, after the required-field and location checks have
        // passed.
        showLoadingDialog("正在查询,请稍后...");
        // This local map shadows the field, and this.map below refers to the form values. Like the
        // query parameters, it is sorted by key.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));

        // 传输编号
        map.put("task_id", Tid);
        // Coordinates are sent as Double.toString text, so 30.5 becomes "30.5". The values are
        // whatever the last successful fix wrote.
        map.put("longitude", longitude + "");
        map.put("latitude", latitude + "");

        // 添加提交数据
        for (String key : this.map.keySet()) {
            // Form values are copied after the fixed keys, so a field whose key equals secret,
            // task_id, longitude or latitude replaces that value in the request.
            map.put(key, this.map.get(key));
        }

        // Uses the same "false"-or-URL convention as the field query. The parameters are built
        // before this check, but nothing is sent when it fails.
        if ("false".equals(Constants.getNewUpdateVisit())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }

        String url = Constants.getNewUpdateVisit();

        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Dismissed before parsing, so the dialog closes on every outcome of the response.
                dismissLoadingDialog();
                String body = response.body().string();
                Log.i("code30", body + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject json = new JSONObject(body);
                    String resultCode = json.getString("result_code");
                    // msg is read before any branch runs. A response without msg gets an empty
                    // message, and the branches still run.
                    final String msg = json.optString("msg");
                    // Code 205 means the submit succeeded: the server message is shown and the
                    // activity finishes, closing this screen.
                    if ("205".equals(resultCode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    } else if("203".equals(resultCode)){
                        // Code 203 ends the session through Logout on the UI thread, as in the
                        // field query.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCommunityVisitActivity.this);
                            }
                        });
                    } else {
                        // Any other code keeps the form open with its edits, so the user can
                        // correct it and submit again.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or lacks result_code ends here with a generic
                    // failure toast, and the form stays open.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("提交失败，请稍后重试！");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // The form keeps its values, so the submit can be repeated once the network is
                // back.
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
     * 关闭Activity
     * @param view
     */
    public void finishAc(View view) {
        // Public with a single View parameter, the signature a layout onClick attribute requires;
        // nothing in this class calls it.
        finish();
        // Called after finish so the screen closes with the finish_left_in and finish_left_out
        // animations instead of the default transition.
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
