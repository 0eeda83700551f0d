/*
 * Loads a dynamic form for one work task from the server, builds one row per returned field inside
 * fieldContainer, and posts the edited values back. Three maps are shared across the class: map
 * holds each field's current value, mapM holds each field's "is_must" flag, and mapN holds its
 * display name. All three are created and filled when the load response arrives. The confirm
 * dialog then reads them to check required fields, and sendSearchRequest reads map to build the
 * submission. Nested sub-fields are built by creatInnerView under keys prefixed with "IN!",
 * holding "field!text" strings that are split apart again on submit. The load must have produced
 * fields before a submit can run; until then mapM is null and the dialog only shows a toast.
 */
package com.zenvafen.backend.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.ui.BubblePopupWindow;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流转单
 */
public class CirculationSheetActivity extends BaseActivity{
    private TextView mTitle;
    /**
     * Initial date for every date picker. Nothing writes a picked date back into it, so each
     * picker opens on the date this field was created with.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    private LinearLayout fieldContainer;
    private TextView title1;
    private TextView tip;
    private TextView update;
    /**
     * Task id from the launching Intent, sent as "task_id" in both the load and the submit
     * request.
     */
    private String id ="";
    /**
     * Current value per field key. Top-level fields use their raw "field" name; nested fields use
     * "IN!"+field with a "field!text" value. A new instance replaces it on each load that returns
     * at least one field.
     */
    private HashMap<String,String> map;
    /**
     * Field key to its "is_must" string. The confirm dialog treats "2" as required. It stays null
     * until a load returns a non-empty field array.
     */
    private HashMap<String,String> mapM;
    /**
     * Field key to "field_name", used only to name the missing field in the "请填写…！" toast.
     */
    private HashMap<String,String> mapN;
    /**
     * Inflates the popup content view that each field's bubble window shows.
     */
    private LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, because every findViewById there depends on
        // this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circulation_sheet);
        initView();
    }
    /**
     * 初始化界面
     * */
    private void initView() {
        // Binds the header views, wires the submit button, then starts the form load. The click
        // listener exists from the start, but it does nothing useful until the load has filled the
        // maps.
        mTitle = findViewById(R.id.title);
        mTitle.setText("流转单");
        //获取传过来的工单id
        id = getIntent().getStringExtra("id");
        //提交
        update = findViewById(R.id.update);
        //表格标题
        title1 = findViewById(R.id.title1);
        //表格描述
        tip = findViewById(R.id.tip);
        // Rows are appended here in the order the server lists the fields.
        fieldContainer =  findViewById(R.id.ll1);
        inflater = LayoutInflater.from(this);
        // Tapping submit only opens a confirmation. Validation and sending happen only when the
        // user picks "是".
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CirculationSheetActivity.this);
                builder.setIcon(R.mipmap.logo);
                // Not cancelable, so the dialog can only be closed with one of its two buttons.
                builder.setCancelable(false);
                builder.setTitle("提交流转单");
                builder.setMessage("是否确认提交流转单！");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Null here means no load has yet delivered fields: the request failed,
                        // returned a non-success code, had an empty field array, or is still in
                        // flight.
                        if(mapM == null){
                            showToast("没有查询到数据");
                            return;
                        }
                        // Cleared by the first required field that fails the check. When every
                        // required key passes, sendSearchRequest runs.
                        Boolean aBoolean = true;
                        // An empty string, or a nested value with no text after "field!", counts
                        // as unfilled. The loop stops at the first
                        // hit, so exactly one toast appears. mapM is a HashMap, so which missing
                        // field is reported first is not fixed.
                        for (String key : mapM.keySet()) {
                            //是否必填
                            if("2".equals(mapM.get(key))){
                                //如果必填的值没有填写
                                if("".equals(map.get(key)) || (key.startsWith("IN!") && (key.substring(3)+"!").equals(map.get(key)))){
                                    aBoolean=false;
                                    showToast("请填写"+mapN.get(key)+"！");
                                    break;
                                }
                            }
                        }
                        // A required key that has no entry in map gives null from map.get. That
                        // matches neither test above, so such a key passes.
                        if(aBoolean){
                            sendSearchRequest();
                        }

                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Dismissing only closes the dialog; the maps and rows keep their current
                        // values.
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });
        // Runs once per Activity creation; there is no reload path, so the form is fetched exactly
        // once.
        sendChargeRecordRequest();
    }
    /**
     *查询流转单 表单
     * */
    private void sendChargeRecordRequest() {
        // Every path below dismisses this dialog: the permission return, the success callback and
        // the failure callback.
        showLoadingDialog("正在查询,请稍后...");
        // Holds the request parameters sorted by key. ConcurrentSkipListMap rejects null values
        // with a NullPointerException, so both the preference value and id must be non-null here.
        Map<String, String> aMap = new ConcurrentSkipListMap<>();
        aMap.put("secret", getStringSharePreferences("settings","md5"));
        aMap.put("task_id", id);
        /**
         * 查询 接口
         * */
        if("false".equals(Constants.getBusinessCirculateForm())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String businessCirculationRecord = Constants.getBusinessCirculateForm();
        // UI changes in both callbacks go through runOnUiThread, so the callbacks are not relied
        // on to run on the main thread.
        NetUtils.getInstance().postDataAsynToNet(businessCirculationRecord,aMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // OkHttp's body string() reads and consumes the body, so it is read exactly once
                // and kept in s.
                String s = response.body().string();
                Log.i("code30",s+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(s);
                    // Missing or unparsable JSON throws JSONException. The catch at the end of
                    // this callback only prints it, so the user sees nothing.
                    String code = object.getString("result_code");
                    if ("201".equals(code)) {
                        // "data" is re-parsed from its string form. This works whether the server
                        // sends a nested object (getString returns its JSON text) or a
                        // JSON-encoded string.
                        JSONObject dataObject = new JSONObject(object.getString("data"));
                        final JSONArray field = dataObject.getJSONArray("field");
                        // On an empty array the maps are left untouched. On a first load mapM
                        // therefore stays null, and the submit dialog reports no data.
                        if(field.length()<=0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        }else{
                            // Fresh maps are created here, before the UI runnable fills them.
                            // Earlier entries therefore never leak into this form's validation or
                            // submission.
                            map = new HashMap<>();
                            mapM = new HashMap<>();
                            mapN = new HashMap<>();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A failure reading "form_name" or "tips" skips only the
                                    // header; the field rows below are still built.
                                    try {
                                        //立即更新UI 设置 表名 和 描述
                                        title1.setText(dataObject.getString("form_name"));
                                        if ("".equals(dataObject.getString("tips"))) {
                                            // An empty "tips" hides the description view instead
                                            // of showing a blank line.
                                            tip.setVisibility(View.GONE);
                                        }else{
                                            tip.setVisibility(View.VISIBLE);
                                            tip.setText(dataObject.getString("tips"));
                                        }

                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                    // The try sits inside the loop, so a JSON error in one field
                                    // stops only that field's row. The remaining fields are still
                                    // built.
                                    for (int i = 0; i < field.length(); i++) {
                                        try {
                                            // Declared final because the listeners below capture
                                            // this field's JSON to look up its "field" name on
                                            // every change.
                                            final JSONObject object = (JSONObject) field.get(i);
                                            //将是否必填的 field 和 field_name 存入map
                                            mapM.put(object.getString("field"),object.getString("is_must"));
                                            mapN.put(object.getString("field"),object.getString("field_name"));
                                            // Each top-level field gets its own bubble showing the
                                            // "placeholder" text above the focused input.
                                            // creatInnerView passes this same window to the
                                            // field's nested inputs.
                                            final BubblePopupWindow leftTopWindow = new BubblePopupWindow(CirculationSheetActivity.this);
                                            View contentView = inflater.inflate(R.layout.layout_popup_view, null);
                                            leftTopWindow.setFocusable(false);
                                            TextView tvContent = (TextView) contentView.findViewById(R.id.tvContent);
                                            // A missing "placeholder" only leaves the bubble
                                            // empty. Its own catch keeps it from aborting the row.
                                            try {
                                                tvContent.setText(object.getString("placeholder"));
                                            }catch (JSONException e){
                                                e.printStackTrace();
                                            }
                                            leftTopWindow.setBubbleView(contentView);
                                            //文本输入
                                            if("1".equals(object.getString("field_type"))){
                                                View view = View.inflate(CirculationSheetActivity.this, R.layout.visit_editview, null);
                                                final EditText et1 = (EditText) view.findViewById(R.id.info);
                                                TextView tv1 = (TextView) view.findViewById(R.id.text1);
                                                tv1.setText(object.getString("field_name"));
                                                // The text is set before the TextWatcher is
                                                // attached, so this initial value does not fire
                                                // onTextChanged. The map is seeded directly a few
                                                // lines below instead.
                                                et1.setText(object.getString("value"));
                                                //输入框获取焦点
                                                if(!"".equals(object.getString("placeholder"))){
                                                    et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                        @Override
                                                        public void onFocusChange(View view, boolean b) {
                                                            if (b) {//获取焦点
                                                                leftTopWindow.show(et1, Gravity.TOP);
                                                            } else {//释放焦点
                                                                leftTopWindow.dismiss();
                                                            }
                                                        }
                                                    });
                                                }
                                                //把每个表单自身对应的值存入 map v---> map.put(field,value);----> map.put("field","value");
                                                map.put(object.getString("field"),object.getString("value"));
                                                et1.addTextChangedListener(new TextWatcher() {
                                                    @Override
                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                    }

                                                    @Override
                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                        //实时更新map
                                                        try {
                                                            // Every keystroke replaces the whole stored value
                                                            // with the full current text. s+"" turns the
                                                            // CharSequence into a String.
                                                            map.put(object.getString("field"),s+"");
                                                        }catch (JSONException e){
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable s) {

                                                    }
                                                });
                                                fieldContainer.addView(view);
                                                //单选组件
                                            }else if("2".equals(object.getString("field_type"))){
                                                // Only the first two entries of "option_data" label
                                                // the two buttons. Extra options are ignored, and
                                                // with fewer than two a button keeps its layout
                                                // text.
                                                View view = View.inflate(CirculationSheetActivity.this, R.layout.visit_radio, null);
                                                TextView text_radio_type = (TextView) view.findViewById(R.id.text_radio_type);
                                                RadioGroup radio_type = (RadioGroup) view.findViewById(R.id.radio_type);
                                                RadioButton radio1 = (RadioButton) view.findViewById(R.id.radio1);
                                                RadioButton radio2 = (RadioButton) view.findViewById(R.id.radio2);
                                                final LinearLayout ll2 = (LinearLayout) view.findViewById(R.id.ll2);
                                                //表单标题
                                                text_radio_type.setText(object.getString("field_name"));
                                                //获取选项
                                                JSONArray optionData = object.getJSONArray("option_data");
                                                for (int j = 0; j < optionData.length(); j++) {
                                                    JSONObject object1 = (JSONObject) optionData.get(j);
                                                    //给选项赋值
                                                    if(j==0){
                                                        radio1.setText(object1.getString("name"));
                                                    }
                                                    if(j==1){
                                                        radio2.setText(object1.getString("name"));
                                                    }
                                                }
                                                //默认选择第一个
                                                map.put(object.getString("field"),"1");
                                                //value不为空的话，把value存入map
                                                if(!"".equals(object.getString("value"))){
                                                    map.put(object.getString("field"),object.getString("value"));
                                                }
                                                //根据value值选中单选框
                                                if("1".equals(object.getString("value"))){
                                                    radio1.setChecked(true);
                                                }else if("2".equals(object.getString("value"))){
                                                    radio2.setChecked(true);
                                                }
                                                //显示选中选项对应的页面
                                                creatInnerView(ll2,object,leftTopWindow,"2".equals(object.getString("value"))?"2":"1");
                                                //单选的选择监听事件
                                                radio_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                    @Override
                                                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                                        // Each button writes its fixed value "1" or "2" into
                                                        // map, then rebuilds ll2 with the nested rows for
                                                        // that option.
                                                        switch(i){
                                                            case R.id.radio1:
                                                               try {
                                                                   //实时更新map
                                                                   map.put(object.getString("field"),"1");
                                                                   //创建相对应的子dom
                                                                   creatInnerView(ll2,object,leftTopWindow,"1");
                                                               }catch (JSONException e){
                                                                   e.printStackTrace();
                                                               }
                                                                break;
                                                            case R.id.radio2:
                                                               try {
                                                                   map.put(object.getString("field"),"2");
                                                                   //创建相对应的子dom
                                                                   creatInnerView(ll2,object,leftTopWindow,"2");
                                                               }catch (JSONException e){
                                                                   e.printStackTrace();
                                                               }
                                                                break;
                                                        }
                                                    }
                                                });
                                                fieldContainer.addView(view);
                                                //下拉框
                                            }else if("3".equals(object.getString("field_type"))){
                                                View view = View.inflate(CirculationSheetActivity.this, R.layout.visit_spinner, null);
                                                TextView tv1 = (TextView) view.findViewById(R.id.text1);
                                                Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
                                                final LinearLayout ll2 = (LinearLayout) view.findViewById(R.id.ll2);
                                                tv1.setText(object.getString("field_name"));
                                                //设值
                                                map.put(object.getString("field"),object.getString("value"));
                                                JSONArray optionData = object.getJSONArray("option_data");
                                                List<String> option = new ArrayList();
                                                // Pvalue.get(i) is each option's own "value" at
                                                // adapter position i, kept in step with the option
                                                // names passed to the adapter.
                                                final List<String> Pvalue = new ArrayList<String>();
                                                //收集选项的value和name
                                                for (int j = 0; j < optionData.length(); j++) {
                                                    JSONObject object1 = (JSONObject) optionData.get(j);
                                                    Pvalue.add(object1.getString("value"));
                                                    option.add(object1.getString("name"));
                                                }
                                                //默认显示第一个选项内容
                                                creatInnerView(ll2,object,leftTopWindow,"1");
                                                //给选项赋值
                                                ArrayAdapter<String> adapter=new ArrayAdapter<String>(CirculationSheetActivity.this,
                                                        android.R.layout.simple_spinner_item, option);
                                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                spinner.setAdapter(adapter);
                                                // Both dropdown offsets are raw pixel values.
                                                spinner.setDropDownVerticalOffset(80);
                                                spinner.setDropDownHorizontalOffset(80);
                                                spinner.setLayoutMode(Spinner.MODE_DROPDOWN);
                                                //设置默认选择 根据值确定
                                                int l = "".equals(object.getString("value"))?0:Integer.parseInt(object.getString("value"));
                                                spinner.setSelection(l-1,true);
                                                //下拉选择监听
                                                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                    @Override
                                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                        //选择的时候实时更新map
                                                        try {
                                                            // map receives the 1-based position, while the
                                                            // nested rows are chosen by the option's own value.
                                                            // For i=0, map gets "1" and creatInnerView gets
                                                            // Pvalue.get(0).
                                                            map.put(object.getString("field"),(i+1)+"");
                                                            //动态创建相应的dom
                                                            creatInnerView(ll2,object,leftTopWindow,Pvalue.get(i));
                                                        }catch (JSONException e){
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                                    }
                                                });
                                                fieldContainer.addView(view);
                                            }else if("4".equals(object.getString("field_type"))){
                                                // Behaves like type 1 (same map seeding, watcher and
                                                // bubble handling) but inflates visit_editview_l.
                                                View view = View.inflate(CirculationSheetActivity.this, R.layout.visit_editview_l, null);
                                                final EditText et1 = (EditText) view.findViewById(R.id.info);
                                                TextView tv1 = (TextView) view.findViewById(R.id.text1);
                                                tv1.setText(object.getString("field_name"));
                                                //设置值
                                                et1.setText(object.getString("value"));
                                                //输入框获取焦点
                                                if(!"".equals(object.getString("placeholder"))){
                                                    et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                        @Override
                                                        public void onFocusChange(View view, boolean b) {
                                                            if (b) {//获取焦点
                                                                leftTopWindow.show(et1, Gravity.TOP);
                                                            } else {//释放焦点
                                                                leftTopWindow.dismiss();
                                                            }
                                                        }
                                                    });
                                                }
                                                //赋值
                                                map.put(object.getString("field"),object.getString("value"));
                                                et1.addTextChangedListener(new TextWatcher() {
                                                    @Override
                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                    }

                                                    @Override
                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                       //实时更新map
                                                        try {
                                                            map.put(object.getString("field"),s+"");
                                                        }catch (JSONException e){
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable s) {

                                                    }
                                                });
                                                fieldContainer.addView(view);
                                                //带单位的输入框
                                            }else if("5".equals(object.getString("field_type"))){
                                                // Same text behaviour as type 1, plus the "unit"
                                                // text beside the input.
                                                View view = View.inflate(CirculationSheetActivity.this, R.layout.visit_editview_d, null);
                                                final EditText et1 = (EditText) view.findViewById(R.id.info);
                                                TextView tv1 = (TextView) view.findViewById(R.id.text1);
                                                TextView dw = (TextView) view.findViewById(R.id.dw);
                                                tv1.setText(object.getString("field_name"));
                                                //设置单位
                                                dw.setText(object.getString("unit"));
                                                //设置值
                                                et1.setText(object.getString("value"));
                                                //输入框获取焦点
                                                if(!"".equals(object.getString("placeholder"))){
                                                    et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                        @Override
                                                        public void onFocusChange(View view, boolean b) {
                                                            if (b) {//获取焦点
                                                                leftTopWindow.show(et1, Gravity.TOP);
                                                            } else {//释放焦点
                                                                leftTopWindow.dismiss();
                                                            }
                                                        }
                                                    });
                                                }
                                                //赋值动态表单
                                                map.put(object.getString("field"),object.getString("value"));
                                                et1.addTextChangedListener(new TextWatcher() {
                                                    @Override
                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                    }

                                                    @Override
                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                        //实时更新
                                                        try {
                                                            map.put(object.getString("field"),s+"");
                                                        }catch (JSONException e){
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable s) {

                                                    }
                                                });
                                                fieldContainer.addView(view);
                                            }else if("8".equals(object.getString("field_type"))){
                                                // Same text behaviour as type 1 with the
                                                // visit_editview_n layout. creatInnerView also uses
                                                // this layout for nested type 8 fields.
                                                View view = View.inflate(CirculationSheetActivity.this, R.layout.visit_editview_n, null);
                                                final EditText et1 = (EditText) view.findViewById(R.id.info);
                                                TextView tv1 = (TextView) view.findViewById(R.id.text1);
                                                tv1.setText(object.getString("field_name"));
                                                //设置值
                                                et1.setText(object.getString("value"));
                                                //输入框获取焦点
                                                if(!"".equals(object.getString("placeholder"))){
                                                    et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                        @Override
                                                        public void onFocusChange(View view, boolean b) {
                                                            if (b) {//获取焦点
                                                                leftTopWindow.show(et1, Gravity.TOP);
                                                            } else {//释放焦点
                                                                leftTopWindow.dismiss();
                                                            }
                                                        }
                                                    });
                                                }
                                                //赋值
                                                map.put(object.getString("field"),object.getString("value"));
                                                et1.addTextChangedListener(new TextWatcher() {
                                                    @Override
                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                    }

                                                    @Override
                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                        //实时更新map
                                                        try {
                                                            map.put(object.getString("field"),s+"");
                                                        }catch (JSONException e){
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable s) {

                                                    }
                                                });
                                                fieldContainer.addView(view);
                                                //日期组件
                                            }else if("9".equals(object.getString("field_type"))){
                                                // The date is shown in a TextView, not an EditText.
                                                // It can only change through the picker that the
                                                // icon opens.
                                                View view = View.inflate(CirculationSheetActivity.this, R.layout.visit_editview_time, null);
                                                TextView tv1 = (TextView) view.findViewById(R.id.text1);
                                                final TextView start = (TextView) view.findViewById(R.id.start);
                                                ImageView iv_date = (ImageView) view.findViewById(R.id.iv_date);
                                                tv1.setText(object.getString("field_name"));
                                                //赋值
                                                start.setText(object.getString("value"));
                                                map.put(object.getString("field"),object.getString("value"));
                                                iv_date.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {
                                                            //弹出日期组件 --> 选择完日期实时更新到map
                                                            showDatePickerDialog(CirculationSheetActivity.this, 0, start,
                                                                    calendar,object.getString("field"));
                                                        }catch (JSONException e){
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                fieldContainer.addView(view);
                                            }else if("10".equals(object.getString("field_type"))){
                                                // Handled like type 2 (same map seeding, checked
                                                // state and nested rebuild) but uses the
                                                // visit_radio_v layout.
                                                View view = View.inflate(CirculationSheetActivity.this, R.layout.visit_radio_v, null);
                                                final TextView text_radio_type = (TextView) view.findViewById(R.id.text_radio_type);
                                                final RadioGroup radio_type = (RadioGroup) view.findViewById(R.id.radio_type);
                                                final RadioButton radio1 = (RadioButton) view.findViewById(R.id.radio1);
                                                final RadioButton radio2 = (RadioButton) view.findViewById(R.id.radio2);
                                                final LinearLayout ll2 = (LinearLayout) view.findViewById(R.id.ll2);
                                                text_radio_type.setText(object.getString("field_name"));
                                                JSONArray optionData = object.getJSONArray("option_data");
                                                //设置选项的字符
                                                for (int j = 0; j < optionData.length(); j++) {
                                                    JSONObject object1 = (JSONObject) optionData.get(j);
                                                    if(j==0){
                                                        radio1.setText(object1.getString("name"));
                                                    }
                                                    if(j==1){
                                                        radio2.setText(object1.getString("name"));
                                                    }
                                                }
                                                //设置默认值
                                                map.put(object.getString("field"),"1");
                                                //根据value值设置默认选择的单选框
                                                if(!"".equals(object.getString("value"))){
                                                    map.put(object.getString("field"),object.getString("value"));
                                                }
                                                if("1".equals(object.getString("value"))){
                                                    radio1.setChecked(true);
                                                }else if("2".equals(object.getString("value"))){
                                                    radio2.setChecked(true);
                                                }
                                                // As with type 2, only a value of exactly "2" builds
                                                // the nested rows for the second option.
                                                creatInnerView(ll2,object,leftTopWindow,"2".equals(object.getString("value"))?"2":"1");
                                                radio_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                    @Override
                                                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                                        switch(i){
                                                            case R.id.radio1:
                                                                //实时更新map
                                                                try {
                                                                    map.put(object.getString("field"),"1");
                                                                    creatInnerView(ll2,object,leftTopWindow,"1");
                                                                }catch (JSONException e){
                                                                    e.printStackTrace();
                                                                }
                                                                break;
                                                            case R.id.radio2:
                                                                try {
                                                                    //实时更新map
                                                                    map.put(object.getString("field"),"2");
                                                                    creatInnerView(ll2,object,leftTopWindow,"2");
                                                                }catch (JSONException e){
                                                                    e.printStackTrace();
                                                                }
                                                                break;
                                                        }
                                                    }
                                                });
                                                fieldContainer.addView(view);
                                            }
                                        }catch (JSONException e){
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }else if("203".equals(code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // "203" is handled the same way on submit, where it is marked as
                                // an expired token.
                                Logout(CirculationSheetActivity.this);
                            }
                        });
                    }else{
                        // Reading "msg" is part of the try. If it is missing, the JSONException is
                        // only printed and no toast appears.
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
            }

            @Override
            public void failed(Call call, IOException e) {
                // A network failure leaves the maps as they were; on a first load mapM stays null.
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
     * 日期控件
     * Activity 上下文
     * requestcode 对话框主题
     * TextView startText 文本控件赋值
     * Calendar calendar 初始显示的日期
     * */
    public void showDatePickerDialog(Activity activity, int requestcode, final TextView startText, Calendar calendar, final String name) {
        // Writes the chosen date into startText as year-MM-dd, then stores the same text in map
        // under name. The calendar parameter only sets the date the dialog opens on.
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, requestcode, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayofmonth) {
                // DatePicker months are 0-based, hence month + 1. Month and day are zero-padded
                // below 10: month index 8 becomes "09", index 9 becomes "10", and day 7 becomes
                // "07".
                if (month + 1 < 10) {
                    if (dayofmonth < 10) {
                        startText.setText(year + "-" + "0" + (month + 1) + "-" + "0" + dayofmonth);
                    } else {
                        startText.setText(year + "-" + "0" + (month + 1) + "-" + dayofmonth);
                    }
                } else {
                    if (dayofmonth < 10) {
                        startText.setText(year + "-" + (month + 1) + "-" + "0" + dayofmonth);
                    } else {
                        startText.setText(year + "-" + (month + 1) + "-" + dayofmonth);
                    }
                }
                //把value值存入map
                map.put(name,startText.getText().toString().trim());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Each tap creates a new dialog; there is no stored reference to an earlier one.
        datePickerDialog.show();
    }
    /**
     * 根据选中的选项值 创建嵌套组件 并把嵌套组件对应的值存入MAP
     * ll 根父类dom
     * object 表单项json
     * value 选中的选项值
     * */
    private void creatInnerView(LinearLayout ll,JSONObject object,final BubblePopupWindow leftTopWindow,String value){
        try {
            // An empty-string "subset_data" means no nested fields. ll is then left as it is and
            // no keys change. A missing key throws, and the catch below leaves everything
            // untouched.
            if(!"".equals(object.getString("subset_data"))){
                // The old rows are cleared first, so switching options replaces the nested rows
                // instead of stacking them.
                ll.removeAllViews();
                JSONArray array = object.getJSONArray("subset_data");
                for (int j = 0; j < array.length(); j++) {
                    JSONObject object1 = (JSONObject) array.get(j);
                    //子点位json
                    final JSONObject object3 = new JSONObject(object1.getString("field"));
                    //将是否必填的 field 和 field_name 存入map 这里为了方便区分 把field 和 field_name 前边都加 IN!
                    mapM.put("IN!"+object3.getString("field"),object3.getString("is_must"));
                    mapN.put("IN!"+object3.getString("field"),object3.getString("field_name"));
                    //根据选中的选项值去创建相应的嵌套组件
                    if(value.equals(object1.getString("value"))){
                        //文本输入
                        if("1".equals(object3.getString("field_type"))){
                            // Each rebuild starts from the server "value" in object3. Text typed
                            // into a nested field is lost once the user switches to another option
                            // and back.
                            final View view = View.inflate(CirculationSheetActivity.this, R.layout.visit_editview, null);
                            final EditText et1 = (EditText) view.findViewById(R.id.info);
                            TextView tv1 = (TextView) view.findViewById(R.id.text1);
                            tv1.setText(object3.getString("field_name"));
                            //赋值
                            et1.setText(object3.getString("value"));
                            //输入框获取焦点
                            if(!"".equals(object3.getString("placeholder"))){
                                et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View view, boolean b) {
                                        if (b) {//获取焦点
                                            leftTopWindow.show(et1, Gravity.TOP);
                                        } else {//释放焦点
                                            leftTopWindow.dismiss();
                                        }
                                    }
                                });
                            }
                            // The value is stored as "field!value" so that sendSearchRequest can
                            // recover the real field name from the map value. For example, field
                            // "remark" with value "ok" gives "IN!remark" → "remark!ok". An empty
                            // value is stored as "", which the required check also treats as
                            // unfilled.
                            if("".equals(object3.getString("value"))){
                                map.put("IN!"+object3.getString("field"),"");
                            }else{
                                map.put("IN!"+object3.getString("field"),object3.getString("field")+"!"+object3.getString("value"));
                            }
                            et1.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    try {
                                        //实时更新map
                                        map.put("IN!"+object3.getString("field"),object3.getString("field")+"!"+s);
                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                            ll.addView(view);
                        }else if("8".equals(object3.getString("field_type"))){
                            View view = View.inflate(CirculationSheetActivity.this, R.layout.visit_editview_n, null);
                            final EditText et1 = (EditText) view.findViewById(R.id.info);
                            TextView tv1 = (TextView) view.findViewById(R.id.text1);
                            tv1.setText(object3.getString("field_name"));
                            et1.setText(object3.getString("value"));
                            if(!"".equals(object3.getString("placeholder"))){
                                et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View view, boolean b) {
                                        if (b) {//获取焦点
                                            leftTopWindow.show(et1, Gravity.TOP);
                                        } else {//释放焦点
                                            leftTopWindow.dismiss();
                                        }
                                    }
                                });
                            }
                            // Same encoding as the type 1 branch: "" when empty, otherwise
                            // "field!value".
                            if("".equals(object3.getString("value"))){
                                map.put("IN!"+object3.getString("field"),"");
                            }else{
                                map.put("IN!"+object3.getString("field"),object3.getString("field")+"!"+object3.getString("value"));
                            }
                            et1.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    try {
                                        // Same live "field!text" update as the nested type 1
                                        // watcher.
                                        map.put("IN!"+object3.getString("field"),object3.getString("field")+"!"+s);
                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                            ll.addView(view);
                        }
                        //清除map中对应的值
                    }else{
                        // Removing all three keys means hidden nested fields are neither checked
                        // as required nor submitted.
                        mapM.remove("IN!"+object3.getString("field"));
                        mapN.remove("IN!"+object3.getString("field"));
                        map.remove("IN!"+object3.getString("field"));
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     *提交流转单 表单
     * */
    private void sendSearchRequest() {
        // As in the load request, every path below dismisses this dialog.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> aMap = new ConcurrentSkipListMap<>();
        aMap.put("secret", getStringSharePreferences("settings","md5"));
        aMap.put("task_id", id);
        // Because map is a HashMap, the order of this loop is not fixed. If a nested field shares
        // a name with a top-level field, whichever is copied last wins in aMap.
        for (String key : map.keySet()) {
            // Nested keys carry the "IN!" prefix and hold "field!text", so the real field name and
            // value are recovered by splitting at the first "!". For example, "remark!ok" becomes
            // ["remark","ok"] and sends remark=ok. "remark!" becomes ["remark",""], so it sends
            // remark="". An empty value becomes [""] and
            // nothing is sent for that key.
            if(key.indexOf("IN!")!=-1){
                if(!"".equals(key)){
                    String[] s = map.get(key).split("!", 2);
                    if(!"".equals(s[0])){
                        if(s.length>1){
                            aMap.put(s[0],s[1]);
                        }else{
                            aMap.put(s[0],"");
                        }
                    }
                }
                // This skips the direct copy below, so "IN!" keys never reach the request under
                // their prefixed names.
                continue;
            }
            // Top-level values are sent unchanged; radio and spinner fields send their option
            // number as a string.
            aMap.put(key,map.get(key));
        }
        /**
         * 提交 接口
         * */
        if("false".equals(Constants.getCreateBusinessCirculate())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String businessCirculationRecord = Constants.getCreateBusinessCirculate();
        NetUtils.getInstance().postDataAsynToNet(businessCirculationRecord,aMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String s = response.body().string();
                Log.i("code30",s+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(s);
                    String code = object.getString("result_code");
                    // "msg" is read before the code is checked. If a response lacks "msg", even
                    // code "205" ends in the catch, and the screen neither closes nor shows a
                    // toast.
                    final String msg = object.getString("msg");
                    // Only "205" closes the screen; after a toast for any other code the user can
                    // edit and submit again.
                    if ("205".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                // finish() runs after the toast, inside the same UI runnable, so
                                // the toast is shown before the Activity closes.
                                finish();
                            }
                        });
                        //token失效
                    }else if("203".equals(code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(CirculationSheetActivity.this);
                            }
                        });
                        //其他情况
                    }else{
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
                // After a network failure the maps and rows keep their values, so the user can
                // retry with the submit button.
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
     * 关闭当前activity
     * */
    public void finishAc(View view) {
        // overridePendingTransition is called immediately after finish() so that this exit uses
        // the given animations.
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
