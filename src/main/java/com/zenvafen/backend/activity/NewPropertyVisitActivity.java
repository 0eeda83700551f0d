/*
 * Builds a form for a visit task from field definitions the server returns, then posts the entered
 * values back with the device location. initView reads the task id from the intent, starts
 * continuous AMap location updates that keep latitude and longitude current, and sends the details
 * request. The details callback adds one row to ll1 for each entry whose classify is "3". It also
 * fills three maps keyed by field: the current value, the required flag and the display name.
 * Widget listeners keep the value map current. The update button checks required fields and a
 * nonzero location before sendSearchRequest posts every entry, and a success code closes the
 * screen.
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

public class NewPropertyVisitActivity extends BaseActivity {

    /**
     * update is the view whose click checks and submits the form. mTitle only shows a fixed
     * heading.
     */
    private TextView mTitle,update;
    /**
     * Task id sent as task_id in both requests. initView replaces "" with the intent extra "Tid",
     * which is null if the extra is absent.
     */
    private String Tid="";
    /**
     * Container for the generated field rows, which are added in the order the server lists the
     * entries.
     */
    private LinearLayout ll1;
    /**
     * Field key to current value; this is what gets posted on submit. Each row seeds it when it is
     * built, and the row's listener overwrites it after that. Types 6 and 7 never get an entry
     * here.
     */
    private HashMap<String,String> map;
    /**
     * Field key to is_must for every classify "3" entry, whatever its type. The submit check
     * treats "2" as required. This map stays null until a response with a non-empty data array
     * arrives.
     */
    private HashMap<String,String> mapM;
    /**
     * Field key to field_name. It is used only to name the missing field in the required-field
     * toast.
     */
    private HashMap<String,String> mapN;
    /**
     * Inflater reused to build each entry's placeholder bubble view.
     */
    private LayoutInflater inflater;
    //定位当前位置经纬度
    private AMapLocationClient mLocationClient = null;
    /**
     * Built in setUpMap and handed to the client there.
     */
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Both coordinates stay 0.0 until the first fix with error code 0. The submit check reads
     * either one being exactly 0 as having no location.
     */
    private  double latitude;//纬度
    private  double longitude;//经度
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_property_visit);
        // initView finds every widget by id, so the content view must be set first.
        initView();
    }

    /**
     * Called on each location update. Only successful fixes overwrite the stored coordinates, so a
     * failed update keeps the last good fix, or 0.0, and just logs the code and info.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 is the success value; any other code goes to the log instead.
                if (amapLocation.getErrorCode() == 0) {
                    latitude = amapLocation.getLatitude();//获取纬度
                    longitude = amapLocation.getLongitude();//获取经度
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Configures and starts location updates. It must run after mLocationClient exists and has its
     * listener, because it calls setLocationOption and startLocation on that client.
     */
    private void setUpMap() {
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        // setOnceLocation(false) with the 2000 ms interval asks for a fresh fix about every two
        // seconds. The coordinates keep tracking the device until onDestroy stops the client.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        // Mock locations are turned off in the request options.
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * Wires the screen in this order: views, location client, submit click, then the details
     * request that fills the form.
     */
    private void initView(){
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("更新业委会及物业信息");
        Tid = getIntent().getStringExtra("Tid");
        update = (TextView) findViewById(R.id.update);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        inflater = LayoutInflater.from(NewPropertyVisitActivity.this);
        //定位服务
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        // Privacy display and consent are recorded on the application context before the client is
        // constructed, which is the order the AMap SDK expects.
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        // The constructor can throw. The exception is only printed, and setup continues with the
        // listener and options.
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLocationClient.setLocationListener(mLocationListener);
        setUpMap();
        // Submit flow: refuse when no details were loaded, refuse on an empty required field,
        // refuse without a location, and only then post.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean b = true;
                // mapM is null until a details response with a non-empty data array arrives. So
                // this check also covers a failed, rejected or empty load.
                if (mapM == null) {
                    showToast("没有查询到数据");
                    return;
                }
                // HashMap iteration order is unspecified. With several empty required fields, the
                // one named in the toast is not tied to screen order.
                for (String s : mapM.keySet()) {
                    if("2".equals(mapM.get(s))){
                        // Only the exact empty string blocks submission. Example: is_must "2" with
                        // value "" stops here, while "abc" passes. A required type 6 or 7 field
                        // has no value entry, so map.get gives null and it passes.
                        if("".equals(map.get(s))){
                            b = false;
                            showToast("请填写"+mapN.get(s)+"！");
                            return;
                        }
                    }
                }
                // Either coordinate being exactly 0 counts as no fix. The toast asks for location
                // permission and nothing is sent.
                if(latitude==0||longitude==0){
                    b = false;
                    showToast("请开启定位权限后再进行提交！");
                }
                // b can only still be true here if the location check passed, because the
                // required-field check returns directly.
                if(b){
                    sendSearchRequest();
                }

            }
        });
        // Runs once per creation. The form rows only appear once this request's callback has run.
        sendChargeRecordRequest();
    }

    /**
     * Loads the field definitions for the task and builds the form rows on the UI thread.
     */
    private void sendChargeRecordRequest(){
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps keys sorted, so the parameters are handed to NetUtils in key
        // order.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        // secret is the "md5" string stored under the "settings" shared preferences.
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("task_id", Tid);
        // Constants gives the literal string "false" in place of a URL when this feature is not
        // allowed. The dialog is closed and no request is sent.
        if("false".equals(Constants.getNewVisitDetails())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getNewVisitDetails();
        // Every toast and view change in these callbacks goes through runOnUiThread, so they do
        // not assume they run on the main thread.
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body is read once into a string and parsed from that copy.
                String res = response.body().string();
                Log.i("code30",res+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String result_code = jsonObject.getString("result_code");
                    // "201" carries the data array, "203" hands off to Logout, and any other code
                    // shows the server's msg. A JSONException from bad JSON or a missing
                    // result_code is only printed, and the dialog is already closed by then.
                    if ("201".equals(result_code)) {
                        //查询成功
                        final JSONArray jsonT = jsonObject.getJSONArray("data");
                        // An empty array only shows a toast and leaves the maps as they were. On a
                        // first load they stay null, so submit then reports no data.
                        if(jsonT.length()<=0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        }else {
                            // Fresh maps are created here on the callback thread, before the UI
                            // runnable fills them, so values from any earlier response are
                            // dropped.
                            map = new HashMap<>();
                            mapM = new HashMap<>();
                            mapN = new HashMap<>();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The JSONException catch sits inside the loop. A malformed
                                    // entry stops only its own row, possibly after its mapM and
                                    // mapN entries were written, and the loop moves on to the next
                                    // entry.
                                    for(int i=0;i<jsonT.length();i++){
                                        try {
                                            final JSONObject t = (JSONObject) jsonT.get(i);
                                            // Entries with any other classify are skipped entirely
                                            // and leave nothing in any map.
                                            if("3".equals(t.getString("classify"))){
                                                // These two puts run before the type is checked. So
                                                // types 6 and 7, which build no row, still take part
                                                // in the required-field check.
                                                mapM.put(t.getString("field"),t.getString("is_must"));
                                                mapN.put(t.getString("field"),t.getString("field_name"));
                                                // One bubble per entry. It is only tied to a text
                                                // field when that entry has a non-empty placeholder.
                                                final BubblePopupWindow leftTopWindow = new BubblePopupWindow(NewPropertyVisitActivity.this);
                                                View popupView = inflater.inflate(R.layout.layout_popup_view, null);
                                                leftTopWindow.setFocusable(false);
                                                TextView tvContent = popupView.findViewById(R.id.tvContent);
                                                // A missing placeholder is caught here so the bubble
                                                // stays empty, and the placeholder checks on each
                                                // input type below treat a missing key as empty.
                                                try {
                                                    tvContent.setText(t.getString("placeholder"));
                                                }catch (JSONException e){
                                                    e.printStackTrace();
                                                }
                                                leftTopWindow.setBubbleView(popupView);
                                                // field_type picks the row. Types 1, 4, 5 and 8
                                                // share one text pattern and differ only in layout,
                                                // plus the unit label for 5. Type 2 is a two-button
                                                // radio and type 3 a dropdown. Types 6 and 7 add no
                                                // view and no value, and any unlisted type is
                                                // skipped without notice.
                                                if("1".equals(t.getString("field_type"))){
                                                    //生成单行输入框
                                                    View view = View.inflate(NewPropertyVisitActivity.this,R.layout.visit_editview,null);
                                                    final EditText et1 = view.findViewById(R.id.info);
                                                    TextView text1 = view.findViewById(R.id.text1);
                                                    text1.setText(t.getString("field_name"));
                                                    et1.setText(t.getString("value"));
                                                    // While the field has focus the bubble shows above
                                                    // it, and it is dismissed when focus leaves.
                                                    if(!"".equals(t.optString("placeholder"))){
                                                        et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                            @Override
                                                            public void onFocusChange(View v, boolean hasFocus) {
                                                                if (hasFocus) {
                                                                    leftTopWindow.show(et1, Gravity.TOP);
                                                                } else {
                                                                    leftTopWindow.dismiss();
                                                                }
                                                            }
                                                        });
                                                    }

                                                    // setText ran before the watcher is attached, so the
                                                    // starting value is recorded by this put rather than
                                                    // through onTextChanged.
                                                    map.put(t.getString("field"),t.getString("value"));
                                                    et1.addTextChangedListener(new TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                        }

                                                        @Override
                                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                            try {
                                                                // Each change stores the whole current text, so the
                                                                // map mirrors the field. Clearing the field stores
                                                                // "", which a required field then rejects on submit.
                                                                map.put(t.getString("field"),""+s);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable s) {

                                                        }
                                                    });
                                                    // Rows are appended in response order, below the
                                                    // rows of earlier entries.
                                                    ll1.addView(view);
                                                }else if("2".equals(t.getString("field_type"))){
                                                    //生成双选
                                                    View view = View.inflate(NewPropertyVisitActivity.this,R.layout.visit_radio,null);
                                                    TextView textTitle = view.findViewById(R.id.text_radio_type);
                                                    RadioGroup radioGroup = view.findViewById(R.id.radio_type);
                                                    RadioButton radio1 = view.findViewById(R.id.radio1);
                                                    RadioButton radio2 = view.findViewById(R.id.radio2);
                                                    textTitle.setText(t.getString("field_name"));
                                                    JSONArray jsonRadio = t.getJSONArray("option_data");
                                                    // Only the first two options label the buttons and
                                                    // any further options are ignored. With fewer than
                                                    // two options, a button keeps its layout text.
                                                    for(int j=0;j<jsonRadio.length();j++){
                                                        JSONObject temp = (JSONObject) jsonRadio.get(j);
                                                        if(j==0){
                                                            radio1.setText(temp.getString("name"));
                                                        }
                                                        if(j==1){
                                                            radio2.setText(temp.getString("name"));
                                                        }
                                                    }
                                                    // An empty value is stored as "1", so the field
                                                    // submits the first option by default. The check
                                                    // below tests the raw value, so in that case neither
                                                    // button is shown as checked.
                                                    if("".equals(t.getString("value"))){
                                                        map.put(t.getString("field"),"1");
                                                    }else {
                                                        map.put(t.getString("field"),t.getString("value"));
                                                    }
                                                    // Any value other than "1" or "2" checks neither
                                                    // button, and the raw value stays in the map until
                                                    // the user picks one.
                                                    if("1".equals(t.getString("value"))){
                                                        radio1.setChecked(true);
                                                    }else if("2".equals(t.getString("value"))){
                                                        radio2.setChecked(true);
                                                    }
                                                    // The listener is attached after the initial
                                                    // setChecked, so that call does not write to the
                                                    // map.
                                                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                        @Override
                                                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                            // Stores the 1-based button position ("1" or "2"),
                                                            // not the option name.
                                                            switch (checkedId) {
                                                                case R.id.radio1:
                                                                    try {
                                                                        map.put(t.getString("field"),"1");
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    break;
                                                                case R.id.radio2:
                                                                    try {
                                                                        map.put(t.getString("field"),"2");
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    break;
                                                            }
                                                        }
                                                    });
                                                    ll1.addView(view);
                                                }else if("3".equals(t.getString("field_type"))){
                                                    //生成下拉框
                                                    View view = View.inflate(NewPropertyVisitActivity.this,R.layout.visit_spinner,null);
                                                    TextView text1 = view.findViewById(R.id.text1);
                                                    Spinner spinner = view.findViewById(R.id.spinner);
                                                    text1.setText(t.getString("field_name"));
                                                    // The raw server value is stored first. It is
                                                    // replaced by a 1-based position once onItemSelected
                                                    // runs.
                                                    map.put(t.getString("field"),t.getString("value"));
                                                    JSONArray jsonArray = t.getJSONArray("option_data");
                                                    List<String> list = new ArrayList<>();
                                                    // Options are added in array order, so spinner
                                                    // position j corresponds to option number j+1.
                                                    for(int j=0;j<jsonArray.length();j++){
                                                        JSONObject temp = (JSONObject) jsonArray.get(j);
                                                        list.add(temp.getString("name"));
                                                    }
                                                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(NewPropertyVisitActivity.this,android.R.layout.simple_spinner_item, list);
                                                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                    spinner.setAdapter(arrayAdapter);
                                                    // Offsets are in pixels and move the drop-down list
                                                    // down and right of the spinner.
                                                    spinner.setDropDownVerticalOffset(80);
                                                    spinner.setDropDownHorizontalOffset(80);
                                                    spinner.setLayoutMode(Spinner.MODE_DROPDOWN);
                                                    // This maps the 1-based value to a 0-based index, so
                                                    // "3" selects the third option. A value that does not
                                                    // parse as an integer leaves the default selection;
                                                    // a numeric one must be at least 1 and at most the
                                                    // option count.
                                                    try {
                                                        spinner.setSelection(Integer.parseInt(t.getString("value"))-1, true);
                                                    } catch (NumberFormatException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Stores position + 1, so picking position 2 (the
                                                    // third option) stores "3". That is the same 1-based
                                                    // numbering that setSelection reads back.
                                                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                        @Override
                                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                            try {
                                                                map.put(t.getString("field"),""+(position+1));
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> parent) {

                                                        }
                                                    });
                                                    ll1.addView(view);
                                                }else if("4".equals(t.getString("field_type"))){
                                                    //生成多行文本框
                                                    View view = View.inflate(NewPropertyVisitActivity.this,R.layout.visit_editview_l,null);
                                                    final EditText et1 = view.findViewById(R.id.info);
                                                    TextView text1 = view.findViewById(R.id.text1);
                                                    text1.setText(t.getString("field_name"));
                                                    et1.setText(t.getString("value"));
                                                    if(!"".equals(t.optString("placeholder"))){
                                                        et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                            @Override
                                                            public void onFocusChange(View v, boolean hasFocus) {
                                                                if (hasFocus) {
                                                                    leftTopWindow.show(et1, Gravity.TOP);
                                                                } else {
                                                                    leftTopWindow.dismiss();
                                                                }
                                                            }
                                                        });
                                                    }
                                                    // Initial value recorded before the watcher is
                                                    // attached, as for type 1.
                                                    map.put(t.getString("field"),t.getString("value"));
                                                    et1.addTextChangedListener(new TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                        }

                                                        @Override
                                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                            try {
                                                                // Each change stores the full multi-line text,
                                                                // newlines included.
                                                                map.put(t.getString("field"),""+s);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable s) {

                                                        }
                                                    });
                                                    ll1.addView(view);
                                                }else if("5".equals(t.getString("field_type"))){
                                                    //生成单行输入框右单位
                                                    View view = View.inflate(NewPropertyVisitActivity.this,R.layout.visit_editview_d,null);
                                                    final EditText et1 = view.findViewById(R.id.info);
                                                    TextView text1 = view.findViewById(R.id.text1);
                                                    TextView dw = view.findViewById(R.id.dw);
                                                    text1.setText(t.getString("field_name"));
                                                    // unit is read with getString, so an entry without
                                                    // it throws. That row is then not added, although
                                                    // its mapM and mapN entries already exist.
                                                    dw.setText(t.getString("unit"));
                                                    et1.setText(t.getString("value"));
                                                    if(!"".equals(t.optString("placeholder"))){
                                                        et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                            @Override
                                                            public void onFocusChange(View v, boolean hasFocus) {
                                                                if (hasFocus) {
                                                                    leftTopWindow.show(et1, Gravity.TOP);
                                                                } else {
                                                                    leftTopWindow.dismiss();
                                                                }
                                                            }
                                                        });
                                                    }
                                                    // Only the typed text goes into the map; the unit
                                                    // label is display only.
                                                    map.put(t.getString("field"),t.getString("value"));
                                                    et1.addTextChangedListener(new TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                        }

                                                        @Override
                                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                            try {
                                                                map.put(t.getString("field"),""+s);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable s) {

                                                        }
                                                    });
                                                    ll1.addView(view);
                                                }else if("6".equals(t.getString("field_type"))){
                                                    //不处理
                                                }else if("7".equals(t.getString("field_type"))){
                                                    //不处理
                                                }else if("8".equals(t.getString("field_type"))){
                                                    //生成数字输入框
                                                    View view = View.inflate(NewPropertyVisitActivity.this,R.layout.visit_editview_n,null);
                                                    final EditText et1 = view.findViewById(R.id.info);
                                                    TextView text1 = view.findViewById(R.id.text1);
                                                    text1.setText(t.getString("field_name"));
                                                    et1.setText(t.getString("value"));
                                                    if(!"".equals(t.optString("placeholder"))){
                                                        et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                            @Override
                                                            public void onFocusChange(View v, boolean hasFocus) {
                                                                if (hasFocus) {
                                                                    leftTopWindow.show(et1, Gravity.TOP);
                                                                } else {
                                                                    leftTopWindow.dismiss();
                                                                }
                                                            }
                                                        });
                                                    }
                                                    // The value is kept as the string typed, with no
                                                    // numeric parsing here.
                                                    map.put(t.getString("field"),t.getString("value"));
                                                    et1.addTextChangedListener(new TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                        }

                                                        @Override
                                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                            try {
                                                                map.put(t.getString("field"),""+s);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable s) {

                                                        }
                                                    });
                                                    ll1.addView(view);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // Only printed. Rows already added for earlier entries
                                            // remain and the loop continues.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }else if("203".equals(result_code)){
                        //token无效
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code 203 passes this activity to Logout, and nothing else from
                                // the response is used.
                                Logout(NewPropertyVisitActivity.this);
                            }
                        });
                    }else {
                        // msg is read only for other codes. If it is missing, the JSONException is
                        // printed and no toast appears.
                        String msg = jsonObject.getString("msg");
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
                // On a network failure the dialog closes and a toast asks the user to connect. The
                // maps keep whatever an earlier load put there.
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
     * Posts the collected values with the location. Its only caller is the submit click, after its
     * checks passed.
     */
    private void sendSearchRequest(){
        showLoadingDialog("正在查询,请稍后...");
        // Sorted parameter map, as in the details request, holding the fixed keys and every field
        // value.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("task_id", Tid);
        // Coordinates go out as Java's decimal string of each double, e.g. 31.2304 becomes
        // "31.2304".
        params.put("longitude", longitude+"");
        params.put("latitude", latitude+"");
        // Field values are copied after the fixed keys, so a field named secret, task_id,
        // longitude or latitude replaces that parameter.
        for (String s : map.keySet()) {
            params.put(s,map.get(s));
        }
        // Same "false" rule as the details request, checked here only after the parameters are
        // built.
        if("false".equals(Constants.getNewUpdateVisit())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getNewUpdateVisit();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String res = response.body().string();
                Log.i("code30",res+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String result_code = jsonObject.getString("result_code");
                    // msg is read before the code is tested. A response without msg throws here,
                    // so neither the toast nor finish runs.
                    final String msg = jsonObject.getString("msg");
                    // Code "205" means the update was accepted: the message is shown and the
                    // activity closes.
                    if ("205".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    }else if("203".equals(result_code)){
                        //token无效
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An invalid session on submit is handled the same way as on load.
                                Logout(NewPropertyVisitActivity.this);
                            }
                        });
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any other code shows the server message and leaves the form open
                                // with its values kept for a retry.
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
                // The loading dialog closes before the toast, and the entered values stay in the
                // map.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a constructor that threw in initView. stopLocation ends the
        // two-second updates before onDestroy releases the client.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    /**
     * Takes a View so it fits the click-handler signature. It closes the screen and applies the
     * finish_left enter and exit animations.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
