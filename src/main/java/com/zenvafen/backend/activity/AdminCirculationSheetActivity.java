/*
 * Loads one task's form by posting the task id from the launching Intent. It shows the returned
 * circulation_data records read-only in chargeListView and builds an input inside ll1 for each
 * form field type it handles. Form state lives in three maps keyed by field name: map holds
 * current values, mapM holds is_must flags and mapN holds display names. Sub fields shown under a
 * radio or dropdown option use an "IN!"-prefixed key that creatInnerView adds and removes as the
 * option changes. Submitting asks for confirmation, requires the load to have filled mapM, checks
 * required fields, and then sendSearchRequest posts map's contents.
 */
package com.zenvafen.backend.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.NewVisitEntity;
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

public class AdminCirculationSheetActivity extends BaseActivity {
    private TextView mTitle;
    private TextView update;
    private TextView title1;
    private TextView tip;
    /**
     * Container for the editable inputs. Each handled top-level field appends one inflated view
     * here, in the order of the field array.
     */
    private LinearLayout ll1;
    /**
     * setListViewHeightBasedOnChildren forces its height to fit every row, so all records are laid
     * out at once rather than scrolled inside the list.
     */
    private ListView chargeListView;
    /**
     * Task id read from the launching Intent's "id" extra and sent as task_id in both requests.
     * getStringExtra yields null when the extra is absent, and ConcurrentSkipListMap.put then
     * throws NullPointerException for that value.
     */
    private String id = "";
    /**
     * Current value of every input, keyed by field name. Top-level text and date fields start as
     * "". Radio fields hold "1" or "2". The dropdown starts at "0" and then holds position+1. Sub
     * fields use "IN!"+name with a value of "name!text". sendSearchRequest turns every entry into
     * a request parameter.
     */
    private HashMap<String, String> map;
    /**
     * is_must flag per key, including the "IN!" sub field keys. The submit check treats only the
     * value "2" as required. The field stays null until a load returns a non-empty field array,
     * and the submit handler tests exactly that to refuse an early submit.
     */
    private HashMap<String, String> mapM;
    /**
     * Display name per key, kept under the same keys as mapM. It is used only to name the missing
     * field in the submit toast.
     */
    private HashMap<String, String> mapN;
    /**
     * Records for chargeListView. The load replaces this reference with a new list built on the
     * network thread. The adapter keeps its own reference, so it must be handed the new list
     * through setDatas before notifyDataSetChanged.
     */
    private List<NewVisitEntity> list = new ArrayList<NewVisitEntity>();
    private MyAdapter myAdapter;
    /**
     * Created in initView. It is used only inside the load's UI runnable, to inflate the content
     * of each placeholder bubble.
     */
    private LayoutInflater inflater;
    /**
     * Only read and never changed, so every date picker opens on the day this activity was
     * created.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_circulation_sheet);
        // initView also starts the load request, so the form is fetched once each time the
        // activity is created.
        initView();
    }

    private void initView() {
        mTitle = this.findViewById(R.id.title);
        mTitle.setText("事业部负责人确认单");
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        update = findViewById(R.id.update);
        title1 = findViewById(R.id.title1);
        tip = findViewById(R.id.tip);
        ll1 = findViewById(R.id.ll1);
        chargeListView = findViewById(R.id.chargeListView);
        // The adapter is bound to the still-empty list, so getCount works before any response
        // arrives. Row heights are not measured until records arrive.
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        chargeListView.setAdapter(myAdapter);
        inflater = LayoutInflater.from(this);
        // Submit flow: setCancelable(false) means the dialog can only be closed by choosing a
        // button. Only the positive button validates and calls sendSearchRequest; the negative one
        // just dismisses.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AdminCirculationSheetActivity.this);  //先得到构造器
                builder.setIcon(R.mipmap.logo);
                builder.setCancelable(false);
                builder.setTitle("提交流转单");
                builder.setMessage("是否确认提交流转单！");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Boolean aBoolean = true;
                        // mapM is null until the load response has carried at least one field. A
                        // failed, pending or field-less load therefore stops here with a toast
                        // instead of submitting an empty form.
                        if (mapM == null) {
                            showToast("没有查询到表单数据");
                            return;
                        }
                        // mapM also lists the "IN!" keys of sub fields under the options now
                        // selected, because creatInnerView drops the others, so hidden sub fields
                        // are never required. Keys come in HashMap order, which decides which
                        // missing field is named first. A mapM key with no map entry, as for a
                        // field type that builds no input, gives null there and does not block.
                        for (String key : mapM.keySet()) {
                            if ("2".equals(mapM.get(key))) {
                                // An empty value, or a sub field value with no text after "field!",
                                // blocks submission. The first
                                // required field found empty shows its name and stops the check.
                                if ("".equals(map.get(key)) || (key.startsWith("IN!") && (key.substring(3) + "!").equals(map.get(key)))) {
                                    aBoolean = false;
                                    showToast("请填写" + mapN.get(key) + "！");
                                    return;
                                }
                            }
                        }
                        if (aBoolean) {
                            sendSearchRequest();
                        }
                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() { //dialog是对话框本身，which是点击的是哪个按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        // Started last, after every view and listener is ready, because its callbacks touch the
        // adapter, ll1 and the maps.
        sendChargeRecordRequest();
    }

    /**
     * Sets the ListView's layout height to the sum of all row heights plus the dividers between
     * them, so every row shows without the list scrolling inside its parent. Example: three rows
     * of 120 px with a 2 px divider give 120*3 + 2*(3-1) = 364. It is only called after at least
     * one record was loaded, so the count-1 divider term is not negative there.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // getView receives a null convertView here. MyAdapter therefore inflates and fills a
            // complete fresh row each time, nested field views included, only so it can be
            // measured.
            View listItem = listAdapter.getView(i, null, listView);
            // Both specs of 0 equal MeasureSpec UNSPECIFIED with size 0, so each row reports its
            // natural height with no width limit.
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Loads the form definition and the record list for the task. It runs the permission check and
     * then posts secret and task_id asynchronously. On the 201 result it fills list for the
     * adapter and, on the UI thread, builds the inputs and the three form maps that the submit
     * handler and sendSearchRequest depend on.
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps parameters sorted by key and rejects null keys and values,
        // so a null secret or task id would throw NullPointerException at put.
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("task_id", id);
        String leadCheckForm = "";
        // Constants.getLeadCheckForm doubles as a permission flag. The string "false" ends the
        // call after closing the loading dialog. Any other value is passed on as
        // postDataAsynToNet's first argument.
        if ("false".equals(Constants.getLeadCheckForm())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        leadCheckForm = Constants.getLeadCheckForm();
        NetUtils.getInstance().postDataAsynToNet(leadCheckForm, params, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // A response body can be read only once, so the whole text is taken here and
                // parsed below.
                String data = response.body().string();
                Log.i("code30", data + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject object = null;
                try {
                    object = new JSONObject(data);
                    // result_code picks the branch: 201 builds the screen, 203 calls Logout, and
                    // any other code shows the server's msg. A JSONException anywhere, including
                    // one from a missing key, is only printed, so the user sees no message once
                    // the loading dialog has closed.
                    String visitCode = object.getString("result_code");

                    if ("201".equals(visitCode)) {
                        // data is fetched with getString and parsed again. This accepts it whether
                        // the server sends a nested object or a JSON-encoded string, because
                        // org.json coerces an object to its text.
                        final JSONObject visitData = new JSONObject(object.getString("data"));
                        // Both arrays must exist. If either key is missing, the whole 201 branch
                        // aborts before any view or map is touched.
                        final JSONArray fields = visitData.getJSONArray("field");
                        final JSONArray circulation_data = visitData.getJSONArray("circulation_data");
                        if (circulation_data.length() > 0) {
                            // A new list is built off the UI thread and only handed to the adapter
                            // in the runnable below, so the adapter never sees a half-filled list.
                            list = new ArrayList<NewVisitEntity>();
                            for (int i = 0; i < circulation_data.length(); i++) {
                                JSONObject jsonObject = (JSONObject) circulation_data.get(i);
                                NewVisitEntity newEntity = new NewVisitEntity();
                                newEntity.setName(jsonObject.getString("name"));
                                newEntity.setData(jsonObject.getJSONArray("data"));
                                list.add(newEntity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                    // The height is recomputed after the data change, so the
                                    // enlarged ListView shows every new row.
                                    setListViewHeightBasedOnChildren(chargeListView);
                                }
                            });
                        } else {
                            // With no records, list is left as it was, normally the empty list
                            // from construction, and the list height is not recalculated.
                            runOnUiThread(new Runnable() {//子线程不能操作ui
                                @Override
                                public void run() {
                                    showToast("没有查询到展示数据");
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                        // The three maps are created here on the network thread, before the UI
                        // runnable fills them. From this point the submit handler sees a non-null
                        // mapM, even while the inputs are still being built.
                        if (fields.length() > 0) {
                            map = new HashMap<String, String>();
                            mapM = new HashMap<String, String>();
                            mapN = new HashMap<String, String>();
                            // Everything that follows touches views, so it runs on the UI thread:
                            // first the form title and tips, then one block per field appended to
                            // ll1 in array order.
                            runOnUiThread(new Runnable() {//子线程不能操作ui
                                @Override
                                public void run() {
                                    try {
                                        title1.setText(visitData.getString("form_name"));
                                        // An empty tips string hides the tip view entirely; any
                                        // other value is shown in it.
                                        if ("".equals(visitData.getString("tips"))) {
                                            tip.setVisibility(View.GONE);
                                        } else {
                                            tip.setVisibility(View.VISIBLE);
                                            tip.setText(visitData.getString("tips"));
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Each field has its own try, so a malformed field is skipped
                                    // and the remaining fields are still built.
                                    for (int i = 0; i < fields.length(); i++) {
                                        try {
                                            JSONObject jsonObject = (JSONObject) fields.get(i);
                                            // The required flag and the name are stored for every
                                            // field before its type is checked. A field whose type
                                            // has no branch below therefore still appears in mapM
                                            // and mapN, with no value in map.
                                            mapM.put(jsonObject.getString("field"), jsonObject.getString("is_must"));
                                            mapN.put(jsonObject.getString("field"), jsonObject.getString("field_name"));
                                            // Each field gets its own bubble window showing its
                                            // placeholder text. The window is built even when
                                            // placeholder is empty, but the focus listeners that
                                            // show it are attached only when placeholder is
                                            // non-empty.
                                            final BubblePopupWindow leftTopWindow = new BubblePopupWindow(AdminCirculationSheetActivity.this);
                                            View shareContentView = inflater.inflate(R.layout.layout_popup_view, null);
                                            leftTopWindow.setFocusable(false);
                                            TextView tvContent = shareContentView.findViewById(R.id.tvContent);
                                            try {
                                                tvContent.setText(jsonObject.getString("placeholder"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            leftTopWindow.setBubbleView(shareContentView);
                                            // Text field: map starts at "", so a required field
                                            // left untouched fails the submit check. Every text
                                            // change then overwrites the entry with the full
                                            // current text. The type 4, 5 and 8 branches repeat
                                            // this handling with other layouts.
                                            if ("1".equals(jsonObject.getString("field_type"))) {
                                                View inflate = View.inflate(AdminCirculationSheetActivity.this, R.layout.visit_editview, null);
                                                final EditText editText = (EditText) inflate.findViewById(R.id.info);
                                                TextView viewById2 = (TextView) inflate.findViewById(R.id.text1);
                                                viewById2.setText(jsonObject.getString("field_name"));
                                                editText.setText("");
                                                if (!"".equals(jsonObject.getString("placeholder"))) {
                                                    // Showing the bubble on focus and dismissing it on
                                                    // blur keeps this field's placeholder visible only
                                                    // while the field holds focus.
                                                    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                        @Override
                                                        public void onFocusChange(View v, boolean hasFocus) {
                                                            if (hasFocus) {
                                                                leftTopWindow.show(editText, Gravity.TOP);
                                                            } else {
                                                                leftTopWindow.dismiss();
                                                            }
                                                        }
                                                    });
                                                }
                                                map.put(jsonObject.getString("field"), "");
                                                editText.addTextChangedListener(new TextWatcher() {
                                                    @Override
                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                    }

                                                    @Override
                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                        try {
                                                            // s is the complete current text, not just the
                                                            // change, so the entry always mirrors the field.
                                                            // Clearing the field returns it to "", which the
                                                            // submit check treats as missing.
                                                            map.put(jsonObject.getString("field"), s + "");
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable s) {

                                                    }
                                                });
                                                ll1.addView(inflate);
                                            } else if ("2".equals(jsonObject.getString("field_type"))) {
                                                View inflate = View.inflate(AdminCirculationSheetActivity.this, R.layout.visit_radio, null);
                                                TextView viewById2 = (TextView) inflate.findViewById(R.id.text_radio_type);
                                                RadioGroup viewById = (RadioGroup) inflate.findViewById(R.id.radio_type);
                                                RadioButton viewById0 = (RadioButton) inflate.findViewById(R.id.radio1);
                                                RadioButton viewById3 = (RadioButton) inflate.findViewById(R.id.radio2);
                                                LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.ll2);
                                                viewById2.setText(jsonObject.getString("field_name"));
                                                JSONArray optionData = jsonObject.getJSONArray("option_data");
                                                for (int k = 0; k < optionData.length(); k++) {
                                                    JSONObject jsonObject1 = (JSONObject) optionData.get(k);
                                                    if (k == 0) {
                                                        viewById0.setText(jsonObject1.getString("name"));
                                                    }
                                                    if (k == 1) {
                                                        viewById3.setText(jsonObject1.getString("name"));
                                                    }
                                                }
                                                // The first button is checked before the listener is
                                                // attached, so setChecked does not fire the
                                                // listener. That is why the map value and the first
                                                // option's sub fields are set up explicitly here.
                                                map.put(jsonObject.getString("field"), "1");
                                                viewById0.setChecked(true);
                                                creatInnerView(linearLayout, jsonObject, leftTopWindow, "1");
                                                // Each change rebuilds the sub field area for the
                                                // newly selected option. creatInnerView clears the
                                                // old sub inputs, so text typed there is lost when
                                                // switching options.
                                                viewById.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                    @Override
                                                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                        switch (checkedId) {
                                                            case R.id.radio1:
                                                                try {
                                                                    map.put(jsonObject.getString("field"), "1");
                                                                    creatInnerView(linearLayout, jsonObject, leftTopWindow, "1");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                break;
                                                            case R.id.radio2:
                                                                try {
                                                                    map.put(jsonObject.getString("field"), "2");
                                                                    creatInnerView(linearLayout, jsonObject, leftTopWindow, "2");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                break;
                                                        }
                                                    }
                                                });
                                                ll1.addView(inflate);
                                            } else if ("3".equals(jsonObject.getString("field_type"))) {
                                                View inflate = View.inflate(AdminCirculationSheetActivity.this, R.layout.visit_spinner, null);
                                                TextView viewById2 = (TextView) inflate.findViewById(R.id.text1);
                                                Spinner spinner = (Spinner) inflate.findViewById(R.id.spinner);
                                                LinearLayout ll2 = (LinearLayout) inflate.findViewById(R.id.ll2);
                                                viewById2.setText(jsonObject.getString("field_name"));
                                                map.put(jsonObject.getString("field"), "0");
                                                JSONArray optionData = jsonObject.getJSONArray("option_data");
                                                final List<String> name = new ArrayList<String>();
                                                final List<String> value = new ArrayList<String>();
                                                for (int k = 0; k < optionData.length(); k++) {
                                                    JSONObject jsonObject1 = (JSONObject) optionData.get(k);
                                                    value.add(jsonObject1.getString("value"));
                                                    name.add(jsonObject1.getString("name"));
                                                }
                                                // Sub fields start out matched against the literal
                                                // "1", not against value.get(0), so at first they
                                                // appear only if some subset_data entry has the
                                                // value "1".
                                                creatInnerView(ll2, jsonObject, leftTopWindow, "1");
                                                ArrayAdapter adapter = new ArrayAdapter<String>(AdminCirculationSheetActivity.this, android.R.layout.simple_spinner_item, name);
                                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                spinner.setAdapter(adapter);
                                                spinner.setDropDownVerticalOffset(80);
                                                spinner.setDropDownHorizontalOffset(80);
                                                spinner.setLayoutMode(spinner.MODE_DROPDOWN);
                                                spinner.setSelection(Integer.parseInt("0") - 1, true);
                                                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                    @Override
                                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                        try {
                                                            map.put(jsonObject.getString("field"), (position + 1) + "");
                                                            creatInnerView(ll2, jsonObject, leftTopWindow, value.get(position));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onNothingSelected(AdapterView<?> parent) {

                                                    }
                                                });
                                                ll1.addView(inflate);
                                            } else if ("4".equals(jsonObject.getString("field_type"))) {
                                                View inflate = View.inflate(AdminCirculationSheetActivity.this, R.layout.visit_editview_l, null);
                                                final EditText editText = (EditText) inflate.findViewById(R.id.info);
                                                TextView viewById2 = (TextView) inflate.findViewById(R.id.text1);
                                                viewById2.setText(jsonObject.getString("field_name"));
                                                editText.setText("");
                                                if (!"".equals(jsonObject.getString("placeholder"))) {
                                                    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                        @Override
                                                        public void onFocusChange(View v, boolean hasFocus) {
                                                            if (hasFocus) {
                                                                leftTopWindow.show(editText, Gravity.TOP);
                                                            } else {
                                                                leftTopWindow.dismiss();
                                                            }
                                                        }
                                                    });
                                                }
                                                map.put(jsonObject.getString("field"), "");
                                                editText.addTextChangedListener(new TextWatcher() {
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
                                                ll1.addView(inflate);
                                            } else if ("5".equals(jsonObject.getString("field_type"))) {
                                                View inflate = View.inflate(AdminCirculationSheetActivity.this, R.layout.visit_editview_d, null);
                                                final EditText editText = (EditText) inflate.findViewById(R.id.info);
                                                TextView viewById2 = (TextView) inflate.findViewById(R.id.text1);
                                                TextView viewById22 = (TextView) inflate.findViewById(R.id.dw);
                                                viewById2.setText(jsonObject.getString("field_name"));
                                                viewById22.setText(jsonObject.getString("unit"));
                                                editText.setText("");
                                                if (!"".equals(jsonObject.getString("placeholder"))) {
                                                    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                        @Override
                                                        public void onFocusChange(View v, boolean hasFocus) {
                                                            if (hasFocus) {
                                                                leftTopWindow.show(editText, Gravity.TOP);
                                                            } else {
                                                                leftTopWindow.dismiss();
                                                            }
                                                        }
                                                    });
                                                }
                                                map.put(jsonObject.getString("field"), "");
                                                editText.addTextChangedListener(new TextWatcher() {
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
                                                ll1.addView(inflate);
                                            } else if ("8".equals(jsonObject.getString("field_type"))) {
                                                View inflate = View.inflate(AdminCirculationSheetActivity.this, R.layout.visit_editview_n, null);
                                                final EditText editText = (EditText) inflate.findViewById(R.id.info);
                                                TextView viewById2 = (TextView) inflate.findViewById(R.id.text1);
                                                viewById2.setText(jsonObject.getString("field_name"));
                                                editText.setText("");
                                                if (!"".equals(jsonObject.getString("placeholder"))) {
                                                    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                        @Override
                                                        public void onFocusChange(View v, boolean hasFocus) {
                                                            if (hasFocus) {
                                                                leftTopWindow.show(editText, Gravity.TOP);
                                                            } else {
                                                                leftTopWindow.dismiss();
                                                            }
                                                        }
                                                    });
                                                }
                                                map.put(jsonObject.getString("field"), "");
                                                editText.addTextChangedListener(new TextWatcher() {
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
                                                ll1.addView(inflate);
                                            }
                                            //时间
                                            else if ("9".equals(jsonObject.getString("field_type"))) {
                                                View inflate = View.inflate(AdminCirculationSheetActivity.this, R.layout.visit_editview_time, null);
                                                TextView viewById2 = (TextView) inflate.findViewById(R.id.text1);//标题
                                                TextView text_weight_time = (TextView) inflate.findViewById(R.id.start);//日期
                                                ImageView iv_date = (ImageView) inflate.findViewById(R.id.iv_date);//日历
                                                viewById2.setText(jsonObject.getString("field_name"));
                                                text_weight_time.setText("");
                                                map.put(jsonObject.getString("field"), "");
                                                iv_date.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {
                                                            // The field name is passed as the map key, so the
                                                            // picked date lands in this field's entry.
                                                            showDatePickerDialog(AdminCirculationSheetActivity.this, 0, text_weight_time, calendar, jsonObject.getString("field"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                ll1.addView(inflate);
                                            }
                                            //单选纵向
                                            else if ("10".equals(jsonObject.getString("field_type"))) {
                                                View inflate = View.inflate(AdminCirculationSheetActivity.this, R.layout.visit_radio_v, null);
                                                TextView viewById2 = (TextView) inflate.findViewById(R.id.text_radio_type);
                                                RadioGroup viewById = (RadioGroup) inflate.findViewById(R.id.radio_type);
                                                RadioButton viewById0 = (RadioButton) inflate.findViewById(R.id.radio1);
                                                RadioButton viewById3 = (RadioButton) inflate.findViewById(R.id.radio2);
                                                LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.ll2);
                                                viewById2.setText(jsonObject.getString("field_name"));
                                                JSONArray optionData = jsonObject.getJSONArray("option_data");
                                                for (int k = 0; k < optionData.length(); k++) {
                                                    JSONObject jsonObject1 = (JSONObject) optionData.get(k);
                                                    if (k == 0) {
                                                        viewById0.setText(jsonObject1.getString("name"));
                                                    }
                                                    if (k == 1) {
                                                        viewById3.setText(jsonObject1.getString("name"));
                                                    }
                                                }
                                                map.put(jsonObject.getString("field"), "1");
                                                viewById0.setChecked(true);
                                                creatInnerView(linearLayout, jsonObject, leftTopWindow, "1");
                                                viewById.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                    @Override
                                                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                        switch (checkedId) {
                                                            case R.id.radio1:
                                                                try {
                                                                    map.put(jsonObject.getString("field"), "1");
                                                                    creatInnerView(linearLayout, jsonObject, leftTopWindow, "1");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                break;
                                                            case R.id.radio2:
                                                                try {
                                                                    map.put(jsonObject.getString("field"), "2");
                                                                    creatInnerView(linearLayout, jsonObject, leftTopWindow, "2");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                break;
                                                        }
                                                    }
                                                });
                                                ll1.addView(inflate);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {//子线程不能操作ui
                                @Override
                                public void run() {
                                    showToast("没有查询到表单数据");
                                }
                            });
                        }

                    } else if ("203".equals(visitCode)) {
                        // A 203 code hands control to Logout on the UI thread instead of building
                        // the form.
                        runOnUiThread(new Runnable() {//子线程不能操作ui
                            @Override
                            public void run() {
                                Logout(AdminCirculationSheetActivity.this);
                            }
                        });
                    } else {
                        // Any other code shows msg. If msg is absent, the JSONException is only
                        // printed.
                        final String msg = object.getString("msg");
                        runOnUiThread(new Runnable() {//子线程不能操作ui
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
                // On a network failure the loading dialog is closed and a connection toast is
                // shown. The maps stay null, so submit keeps refusing.
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {//子线程不能操作ui
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    //展示日期
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar, final String name) {
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            // Formats the picked date as year-MM-dd. DatePicker months count from 0, so i1+1 is
            // shown, and a month or day under 10 gets a leading 0. Example: month index 2 with day
            // 5 gives "-03-05" after the year.
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // 更新EditText控件日期 小于10加0
                if ((i1 + 1) < 10) {
                    if (i2 < 10) {
                        tv.setText(i + "-0" + (i1 + 1) + "-0" + i2);
                    } else {
                        tv.setText(i + "-0" + (i1 + 1) + "-" + i2);
                    }
                } else {
                    if (i2 < 10) {
                        tv.setText(i + "-" + (i1 + 1) + "-0" + i2);
                    } else {
                        tv.setText(i + "-" + (i1 + 1) + "-" + i2);
                    }
                }
                // The trimmed text is stored under the field's key, replacing the "" set when the
                // field was built.
                map.put(name, tv.getText().toString().trim());
            }
        }
                // 设置初始日期
                , calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH))
                .show();
    }

    /**
     * Read-only counterpart of creatInnerView, used by the record list. It shows the sub fields
     * recorded for the chosen option, with their stored values in disabled inputs. Unlike
     * creatInnerView it never touches map, mapM or mapN, so viewing records does not change what
     * is submitted. Only sub field types 1, 4 and 8 are drawn.
     */
    private void creatInnerView2(LinearLayout linearLayout, JSONObject jsonObject, String selectedValue) {
        try {
            // A subset_data of "" means there are no sub fields and leaves the container as it is.
            // An array value reads as its JSON text, which is non-empty. A missing key throws, and
            // nothing is drawn.
            if (!"".equals(jsonObject.getString("subset_data"))) {
                linearLayout.removeAllViews();
                JSONArray jsonArray = jsonObject.getJSONArray("subset_data");
                for (int t = 0; t < jsonArray.length(); t++) {
                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(t);
                    // Each entry's field is parsed as JSON from its string form, so it may arrive
                    // either as an object or as encoded text.
                    JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("field"));
                    // Only entries whose value equals the chosen option are drawn; the rest are
                    // skipped.
                    if (selectedValue.equals(jsonObject1.getString("value"))) {
                        if ("1".equals(jsonObject2.getString("field_type"))) {
                            View inflate = View.inflate(AdminCirculationSheetActivity.this, R.layout.visit_editview, null);
                            EditText viewById3 = (EditText) inflate.findViewById(R.id.info);
                            TextView viewById2 = (TextView) inflate.findViewById(R.id.text1);
                            viewById3.setEnabled(false);
                            viewById2.setText(jsonObject2.getString("field_name"));
                            viewById3.setText(jsonObject2.getString("value"));
                            linearLayout.addView(inflate);
                        } else if ("4".equals(jsonObject2.getString("field_type"))) {

                            View inflate = View.inflate(AdminCirculationSheetActivity.this, R.layout.visit_editview_l, null);
                            EditText viewById3 = (EditText) inflate.findViewById(R.id.info);
                            TextView viewById2 = (TextView) inflate.findViewById(R.id.text1);
                            viewById3.setEnabled(false);
                            viewById2.setText(jsonObject2.getString("field_name"));
                            viewById3.setText(jsonObject2.getString("value"));
                            linearLayout.addView(inflate);
                        } else if ("8".equals(jsonObject2.getString("field_type"))) {
                            View inflate = View.inflate(AdminCirculationSheetActivity.this, R.layout.visit_editview_n, null);
                            EditText viewById3 = (EditText) inflate.findViewById(R.id.info);
                            TextView viewById2 = (TextView) inflate.findViewById(R.id.text1);
                            viewById3.setEnabled(false);
                            viewById2.setText(jsonObject2.getString("field_name"));
                            viewById3.setText(jsonObject2.getString("value"));
                            linearLayout.addView(inflate);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the editable sub fields under a radio or dropdown for the option whose value is
     * selectedValue, and keeps the maps in step. Every entry is first registered in mapM and mapN
     * under "IN!"+name. Entries of other options are then removed from all three maps, so only the
     * visible sub fields can be required or sent. mapM and mapN must already exist; the load
     * creates them before its UI runnable.
     */
    private void creatInnerView(LinearLayout linearLayout, JSONObject jsonObject, final BubblePopupWindow leftTopWindow, String selectedValue) {
        try {
            if (!"".equals(jsonObject.getString("subset_data"))) {
                linearLayout.removeAllViews();
                JSONArray jsonArray = jsonObject.getJSONArray("subset_data");
                for (int t = 0; t < jsonArray.length(); t++) {
                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(t);
                    final JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("field"));
                    // The "IN!" prefix keeps sub field keys apart from top-level ones.
                    // sendSearchRequest drops it by reading the name back out of the value.
                    mapM.put("IN!" + jsonObject2.getString("field"), jsonObject2.getString("is_must"));
                    mapN.put("IN!" + jsonObject2.getString("field"), jsonObject2.getString("field_name"));
                    // Entries are handled in array order. If two entries share a field name, a
                    // later non-matching entry removes what an earlier matching one added.
                    if (selectedValue.equals(jsonObject1.getString("value"))) {
                        if ("1".equals(jsonObject2.getString("field_type"))) {
                            View inflate = View.inflate(AdminCirculationSheetActivity.this, R.layout.visit_editview, null);
                            final EditText editText = (EditText) inflate.findViewById(R.id.info);
                            TextView viewById2 = (TextView) inflate.findViewById(R.id.text1);
                            viewById2.setText(jsonObject2.getString("field_name"));
                            editText.setText("");
                            if (!"".equals(jsonObject2.getString("placeholder"))) {
                                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                            leftTopWindow.show(editText, Gravity.TOP);
                                        } else {
                                            leftTopWindow.dismiss();
                                        }
                                    }
                                });
                            }
                            // A freshly shown sub field starts at "", the same empty marker as a
                            // top-level field, so a required one blocks submit until something is
                            // typed into it.
                            map.put("IN!" + jsonObject2.getString("field"), "");
                            editText.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    try {
                                        // The value carries the field name before a "!", so
                                        // sendSearchRequest can rebuild the parameter from the
                                        // value alone. Example: field remark with the text yes
                                        // gives "remark!yes"; after the text is cleared the value
                                        // is "remark!", not "".
                                        map.put("IN!" + jsonObject2.getString("field"), jsonObject2.getString("field") + "!" + s + "");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                            linearLayout.addView(inflate);
                        } else if ("4".equals(jsonObject2.getString("field_type"))) {
                            View inflate = View.inflate(AdminCirculationSheetActivity.this, R.layout.visit_editview_l, null);
                            final EditText editText = (EditText) inflate.findViewById(R.id.info);
                            TextView viewById2 = (TextView) inflate.findViewById(R.id.text1);
                            viewById2.setText(jsonObject2.getString("field_name"));
                            editText.setText("");
                            if (!"".equals(jsonObject2.getString("placeholder"))) {
                                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                            leftTopWindow.show(editText, Gravity.TOP);
                                        } else {
                                            leftTopWindow.dismiss();
                                        }
                                    }
                                });
                            }
                            map.put("IN!" + jsonObject2.getString("field"), "");
                            editText.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    try {
                                        map.put("IN!" + jsonObject2.getString("field"), jsonObject2.getString("field") + "!" + s + "");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                            linearLayout.addView(inflate);
                        } else if ("8".equals(jsonObject2.getString("field_type"))) {
                            View inflate = View.inflate(AdminCirculationSheetActivity.this, R.layout.visit_editview_n, null);
                            final EditText editText = (EditText) inflate.findViewById(R.id.info);
                            TextView viewById2 = (TextView) inflate.findViewById(R.id.text1);
                            viewById2.setText(jsonObject2.getString("field_name"));
                            editText.setText("");
                            if (!"".equals(jsonObject2.getString("placeholder"))) {
                                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                            leftTopWindow.show(editText, Gravity.TOP);
                                        } else {
                                            leftTopWindow.dismiss();
                                        }
                                    }
                                });
                            }
                            map.put("IN!" + jsonObject2.getString("field"), "");
                            editText.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    try {
                                        map.put("IN!" + jsonObject2.getString("field"), jsonObject2.getString("field") + "!" + s + "");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                            linearLayout.addView(inflate);
                        }
                    } else {
                        // Sub fields of options that are not selected are dropped from all three
                        // maps. A value typed under a previously selected option is therefore
                        // neither checked nor sent.
                        mapM.remove("IN!" + jsonObject2.getString("field"));
                        mapN.remove("IN!" + jsonObject2.getString("field"));
                        map.remove("IN!" + jsonObject2.getString("field"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the form. It copies secret, task_id and every map entry into the request, rebuilding
     * "IN!" entries from their "name!text" values, and then handles the reply on the UI thread. It
     * is called only from the confirm dialog, after the required check has passed.
     */
    private void sendSearchRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("task_id", id);
        // All parameters share one sorted map. A top-level field and a sub field with the same
        // name collide, and whichever is copied later in HashMap order wins. A field named secret
        // or task_id likewise replaces those two entries.
        for (String key : map.keySet()) {
            // Any key containing "IN!" counts as a sub field. Its value "field!text" is split at
            // the first "!".
            if (key.indexOf("IN!") != -1) {
                if (!"".equals(key)) {
                    String s = map.get(key);
                    // A limit of 2 splits only at the first "!", so text that itself contains "!"
                    // stays whole: "remark!a!b" sends remark=a!b.
                    String[] split = s.split("!", 2);
                    // Examples: "note!ok" sends note=ok. "note!" splits to ["note", ""], so note
                    // is sent as "". An untouched "" gives
                    // an empty first part, so nothing is sent.
                    if (!"".equals(split[0])) {
                        if (split.length > 1) {
                            params.put(split[0], split[1]);
                        } else {
                            params.put(split[0], "");
                        }
                    }
                }
            } else {
                // Top-level entries go out unchanged: text as typed, dates as year-MM-dd, radios
                // as "1" or "2", and dropdowns as position+1.
                params.put(key, map.get(key));
            }
        }
        String createLeadCheck = "";
        // The permission check runs after the parameters are built. "false" closes the loading
        // dialog and sends nothing; any other value becomes the first argument of
        // postDataAsynToNet.
        if ("false".equals(Constants.getCreateLeadCheck())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        createLeadCheck = Constants.getCreateLeadCheck();
        NetUtils.getInstance().postDataAsynToNet(createLeadCheck, params, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String data = response.body().string();
                Log.i("code30", data + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject object;
                try {
                    object = new JSONObject(data);
                    String code = object.getString("result_code");
                    // msg is read before the branch, so a reply without msg throws and none of the
                    // branches runs.
                    final String msg = object.getString("msg");
                    // A 205 code shows msg and closes the screen, and 203 hands off to Logout. Any
                    // other code only shows msg and leaves the form filled for another try.
                    if ("205".equals(code)) {
                        runOnUiThread(new Runnable() {//子线程不能操作ui
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {//子线程不能操作ui
                            @Override
                            public void run() {
                                Logout(AdminCirculationSheetActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {//子线程不能操作ui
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
                runOnUiThread(new Runnable() {//子线程不能操作ui
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * Holds the row's title and the container its field views are appended to. It is stored as the
     * row's tag.
     */
    class ViewHolder {
        public TextView title2;
        public LinearLayout ll3;
    }

    /**
     * Adapter over the record list. Each row shows a record's name and builds read-only views for
     * its data array.
     */
    class MyAdapter extends BaseAdapter {
        private List<NewVisitEntity> list;

        /**
         * Stores the caller's list by reference. The activity passes its list field, so replacing
         * that field later needs another setDatas call.
         */
        public void setDatas(List<NewVisitEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // This throws if setDatas was never called; initView calls it with an empty list
            // before binding the adapter.
            return this.list.size();
        }

        @Override
        public NewVisitEntity getItem(int index) {
            return this.list.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        /**
         * Builds a row's full content only when it inflates a new view; a convertView passed in is
         * returned with the content it already has. For a new row it walks the record's data array
         * once, and each handled field_type appends one inflated view to ll3.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder viewHolder;

//判断是否有缓存的
            if (convertView == null) {
                view = View.inflate(getApplicationContext(), R.layout.visit_adapter, null);
                viewHolder = new ViewHolder();
                viewHolder.ll3 = (LinearLayout) view.findViewById(R.id.ll3);
                viewHolder.title2 = (TextView) view.findViewById(R.id.title2);
                view.setTag(viewHolder);
                viewHolder.title2.setText(this.list.get(position).getName());
                // getData is cast to JSONArray because the load stores each record's data array
                // through setData.
                final JSONArray data = (JSONArray) list.get(position).getData();
                for (int i = 0; i < data.length(); i++) {
                    try {
                        JSONObject jsonObject = (JSONObject) data.get(i);
                        // Types 1 and 9 show the name and value as plain text. Types 4, 5 and 8
                        // reuse the editable layouts, disabled and unfocusable, so the stored
                        // value cannot be changed.
                        if ("1".equals(jsonObject.getString("field_type"))) {
                            View inflate = View.inflate(AdminCirculationSheetActivity.this, R.layout.visit_textview, null);
                            TextView viewById3 = (TextView) inflate.findViewById(R.id.info);
                            TextView viewById2 = (TextView) inflate.findViewById(R.id.text1);
                            viewById2.setText(jsonObject.getString("field_name"));
                            viewById3.setText(jsonObject.getString("value"));
                            viewHolder.ll3.addView(inflate);
                        } else if ("2".equals(jsonObject.getString("field_type"))) {
                            View inflate = View.inflate(AdminCirculationSheetActivity.this, R.layout.visit_textview, null);
                            TextView viewById3 = (TextView) inflate.findViewById(R.id.info);
                            TextView viewById2 = (TextView) inflate.findViewById(R.id.text1);
                            LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.ll2);
                            viewById2.setText(jsonObject.getString("field_name"));
                            JSONArray optionData = jsonObject.getJSONArray("option_data");
                            // The stored "1" or "2" picks option_data[0] or [1] for the shown name
                            // and for the matching sub fields. Any other value leaves the value
                            // text empty and draws no sub fields.
                            if ("1".equals(jsonObject.getString("value"))) {
                                JSONObject jsonObject1 = (JSONObject) optionData.get(0);
                                viewById3.setText(jsonObject1.getString("name"));
                                creatInnerView2(linearLayout, jsonObject, "1");
                            } else if ("2".equals(jsonObject.getString("value"))) {
                                JSONObject jsonObject1 = (JSONObject) optionData.get(1);
                                viewById3.setText(jsonObject1.getString("name"));
                                creatInnerView2(linearLayout, jsonObject, "2");
                            }
                            viewHolder.ll3.addView(inflate);
                        } else if ("3".equals(jsonObject.getString("field_type"))) {
                            View inflate = View.inflate(AdminCirculationSheetActivity.this, R.layout.visit_textview, null);
                            TextView viewById3 = (TextView) inflate.findViewById(R.id.info);
                            TextView viewById2 = (TextView) inflate.findViewById(R.id.text1);
                            LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.ll2);
                            viewById2.setText(jsonObject.getString("field_name"));
                            JSONArray optionData = jsonObject.getJSONArray("option_data");
                            final List<String> name = new ArrayList<String>();
                            final List<String> value = new ArrayList<String>();
                            for (int k = 0; k < optionData.length(); k++) {
                                JSONObject jsonObject1 = (JSONObject) optionData.get(k);
                                value.add(jsonObject1.getString("value"));
                                name.add(jsonObject1.getString("name"));
                            }
                            // value is 1-based. Example: value "2" shows name.get(1), and sub
                            // fields are matched against value.get(1).
                            viewById3.setText(name.get(Integer.parseInt(jsonObject.getString("value")) - 1));
                            creatInnerView2(linearLayout, jsonObject, value.get(Integer.parseInt(jsonObject.getString("value")) - 1));
                            viewHolder.ll3.addView(inflate);
                        } else if ("4".equals(jsonObject.getString("field_type"))) {
                            View inflate = View.inflate(AdminCirculationSheetActivity.this, R.layout.visit_editview_l, null);
                            final EditText editText = (EditText) inflate.findViewById(R.id.info);
                            TextView viewById2 = (TextView) inflate.findViewById(R.id.text1);
                            editText.setEnabled(false);
                            editText.setFocusable(false);
                            viewById2.setText(jsonObject.getString("field_name"));
                            editText.setText(jsonObject.getString("value"));
                            viewHolder.ll3.addView(inflate);
                        } else if ("5".equals(jsonObject.getString("field_type"))) {
                            View inflate = View.inflate(AdminCirculationSheetActivity.this, R.layout.visit_editview_d, null);
                            final EditText editText = (EditText) inflate.findViewById(R.id.info);
                            TextView viewById2 = (TextView) inflate.findViewById(R.id.text1);
                            editText.setEnabled(false);
                            editText.setFocusable(false);
                            TextView viewById22 = (TextView) inflate.findViewById(R.id.dw);
                            viewById2.setText(jsonObject.getString("field_name"));
                            viewById22.setText(jsonObject.getString("unit"));
                            editText.setText(jsonObject.getString("value"));
                            viewHolder.ll3.addView(inflate);
                        } else if ("8".equals(jsonObject.getString("field_type"))) {
                            View inflate = View.inflate(AdminCirculationSheetActivity.this, R.layout.visit_editview_n, null);
                            final EditText editText = (EditText) inflate.findViewById(R.id.info);
                            TextView viewById2 = (TextView) inflate.findViewById(R.id.text1);
                            editText.setEnabled(false);
                            editText.setFocusable(false);
                            viewById2.setText(jsonObject.getString("field_name"));
                            editText.setText(jsonObject.getString("value"));
                            viewHolder.ll3.addView(inflate);
                        } else if ("9".equals(jsonObject.getString("field_type"))) {
                            View inflate = View.inflate(AdminCirculationSheetActivity.this, R.layout.visit_textview, null);
                            TextView viewById3 = (TextView) inflate.findViewById(R.id.info);
                            TextView viewById2 = (TextView) inflate.findViewById(R.id.text1);
                            viewById2.setText(jsonObject.getString("field_name"));
                            viewById3.setText(jsonObject.getString("value"));
                            viewHolder.ll3.addView(inflate);
                        } else if ("10".equals(jsonObject.getString("field_type"))) {
                            View inflate = View.inflate(AdminCirculationSheetActivity.this, R.layout.visit_editview_l, null);
                            final EditText editText = (EditText) inflate.findViewById(R.id.info);
                            TextView viewById2 = (TextView) inflate.findViewById(R.id.text1);
                            editText.setEnabled(false);
                            editText.setFocusable(false);
                            LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.ll2);
                            viewById2.setText(jsonObject.getString("field_name"));
                            JSONArray optionData = jsonObject.getJSONArray("option_data");
                            if ("1".equals(jsonObject.getString("value"))) {
                                JSONObject jsonObject1 = (JSONObject) optionData.get(0);
                                editText.setText(jsonObject1.getString("name"));
                                creatInnerView2(linearLayout, jsonObject, "1");
                            } else if ("2".equals(jsonObject.getString("value"))) {
                                JSONObject jsonObject1 = (JSONObject) optionData.get(1);
                                editText.setText(jsonObject1.getString("name"));
                                creatInnerView2(linearLayout, jsonObject, "2");
                            }
                            viewHolder.ll3.addView(inflate);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // The tag is read back, but no content is rebound, so the view keeps whatever it
                // was built with.
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }
            return view;
        }
    }

    /**
     * A public void method taking a View is the form a layout's android:onClick attribute calls.
     * It closes the screen with the finish_left animations.
     */
    public void finishAc(View view) {
        this.finish();
        // Calling overridePendingTransition right after finish sets the animation for this closing
        // transition.
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
