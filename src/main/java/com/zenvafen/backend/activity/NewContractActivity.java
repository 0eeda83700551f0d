/*
 * Builds a contract form from a field list sent by the server, for the task carried in the
 * launching intent, and posts the entered values back: unchecked as type "1", or as type "2" after
 * a required-field check. sendChargeRecordRequest builds one row per top-level field. Radio and
 * spinner rows rebuild their children through creatInnerView (subset_data entries under "IN!"
 * keys) and creatInner2View (later fields linked by classify). Rows write into the values map, and
 * requiredMap and labelMap drop children that are hidden. Photo rows keep a list and an adapter
 * per field, fed by the image selector, onActivityResult and the upload callback. onResume fills
 * the payee row from the static Pid and s, which onDestroy clears.
 */
package com.zenvafen.backend.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.base.version;
import com.zenvafen.backend.entity.NewVisitEntity;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.entity.VisitListEntity;
import com.zenvafen.backend.entity.VisitListInnerEntity;
import com.zenvafen.backend.ui.BubblePopupWindow;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.ShowBigPhoto;
import com.zenvafen.backend.utils.compressImageS;
import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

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

public class NewContractActivity extends BaseActivity {
    /**
     * Maps each shown field's key to the string that sendSearchRequest sends. Top-level fields and
     * classify-linked fields use the server's field name and hold one of these: raw text, an
     * option value, a date, a payee JSON object or a photo JSON array. Children from subset_data
     * use "IN!" + name and hold "name!text". A key is removed when its row is hidden, which keeps
     * hidden fields out of both the required check and the request. Each successful form load
     * replaces the whole map.
     */
    private HashMap<String, String> values;
    /**
     * Maps a field key to the server's is_must flag. "2" marks a required field: it shows the
     * marker beside the label and is tested by the update button's check. The keys match those of
     * values, so a child that is hidden loses its entry here at the same moment.
     */
    private HashMap<String, String> requiredMap;
    /**
     * Maps a field key to the display name used in the toast shown when the required check stops a
     * submit. Entries are added and removed together with requiredMap, so every required key has a
     * label to report.
     */
    private HashMap<String, String> labelMap;
    /**
     * Records whether each field's hint bubble is showing, as the strings "true" and "false", so
     * that focus changes and taps can toggle it. Children from subset_data are stored under their
     * plain field name, without the "IN!" prefix, so they share a slot with any other field of the
     * same name.
     */
    private HashMap<String, String> popupShownMap;
    private TextView mTitle, save, update;
    /**
     * The task passed in by the launching intent. Its getVisit_id value is sent as task_id in both
     * requests: when the form is loaded and when it is saved or submitted.
     */
    private VisitListEntity list;
    private List<VisitListInnerEntity> listV;
    private LinearLayout contentLayout;
    private LayoutInflater inflater;
    private Dialog dialog;
    /**
     * The starting date of every date picker. Nothing in this class moves it, so every picker
     * opens on the date this activity was created, whatever a field already holds.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Field definitions whose classify is "0", in server order. Each one becomes one row of
     * contentLayout. The list is recreated on every successful load.
     */
    private List<NewVisitEntity> topItems = new ArrayList<>();
    /**
     * Field definitions whose classify is not "0". Each carries the name of the last top-level
     * field that came before it in the server list. creatInner2View shows one only while its
     * parent's current value equals its classify.
     */
    private List<NewVisitEntity> subItems = new ArrayList<>();
    /**
     * One entry per photo known to the form, both seeded from the server and picked here. Hid
     * holds the field key the photo belongs to, or "" once the photo is deleted (the entry stays,
     * because upload callbacks address entries by list index).
     */
    private List<PhoneEntity> listPhone = new ArrayList<PhoneEntity>();
    private final int PHOTO_REQUEST_CAREMA = 1;// 摄像头
    private final int PHOTO_REQUEST_GALLERY = 2;// 相册
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";// 图片保存位置
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";// 保存的图片名字
    private File tempFile;
    /**
     * A scratch slot for the list of the photo field being built. Every build assigns a new list
     * here and then files it in photoDatasByField, so only that map entry matters afterwards.
     */
    private List<Map<String, Object>> photoDatas;
    // 支持多个照片字段：key=字段名，value=该字段的照片列表
    private Map<String, List<Map<String, Object>>> photoDatasByField = new HashMap<>();
    /**
     * Set by a photo grid's item click. Read when the picked image comes back in onActivityResult,
     * and by photoPath after the upload. It must still name the field whose grid opened the
     * selector when those run.
     */
    private String currentPhotoField = ""; // 当前操作的照片字段名
    /**
     * One adapter per photo field key. Each adapter shares its list object with the same key in
     * photoDatasByField, so adding to that list and then setting the adapter on the grid again
     * shows the new photo.
     */
    private Map<String, GridViewAddImgesAdpter> adaptersByField = new HashMap<>();
    /**
     * The grid that last opened the image selector. photoPath sets its adapter again after an
     * upload succeeds, which makes the grid redraw.
     */
    private ScrollGridView currentGrid = null; // 当前操作的grid
    /**
     * The selected payee's id and name. They are public and static, so code outside this class can
     * set them. onResume copies them into the payee field when s is not empty, and onDestroy
     * clears both so the next instance starts with no payee.
     */
    public static String Pid = "";
    public static String s = "";
    /**
     * The name label of the payee row. If the form has more than one type "15" field, this and
     * payeeField refer to the last one built, and only that one is updated by onResume.
     */
    private TextView Sname;
    /**
     * The key in values that onResume writes the payee JSON into. It stays "" until a payee row
     * has been built.
     */
    private String payeeField = ""; // 记录payee字段名
    /**
     * initPhotoError runs before initView, so the VM policy is installed before any row can open
     * the image selector. initView ends by starting the form download, and the rows appear later,
     * when that response arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_contract);
        initPhotoError();
        initView();
    }


    @Override
    protected void onResume() {
        // Runs every time the screen comes back to the foreground, which includes returning from
        // the payee list. With a name selected, it stores {"payee_id":Pid,"payee_name":s} as the
        // payee field's value, which is the JSON shape the row parses from the server value. For
        // example, Pid "7" and s "A" store {"payee_id":"7","payee_name":"A"} and show A in the
        // label.
        if (!"".equals(s)){
            JSONObject payeeObj = new JSONObject();
            try {
                payeeObj.put("payee_id",Pid);
                payeeObj.put("payee_name",s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Sname.setText(s);
            values.put(payeeField, payeeObj.toString());
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the static selection before the activity goes away, so that the next instance's
        // onResume does not find a payee name left over from this form.
        s = "";
        Pid = "";
        super.onDestroy();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("签订合同");
        Intent intent = getIntent();
        // Both extras are Serializable. list must be present, because every request reads its
        // visit id.
        list = (VisitListEntity) intent.getSerializableExtra("list");
        listV = (List<VisitListInnerEntity>) intent.getSerializableExtra("listV");
        update = (TextView) findViewById(R.id.update);
        save = (TextView) findViewById(R.id.save);
        contentLayout = (LinearLayout) findViewById(R.id.ll1);
        // Used to inflate the hint bubble views. The form rows themselves are inflated with
        // View.inflate.
        inflater = LayoutInflater.from(NewContractActivity.this);

        // Both buttons go through sendSearchRequest and differ only in the type they send. save
        // posts type "1" with no checks. update posts type "2", and only after every required
        // field has passed.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSearchRequest("1");
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only fields with is_must "2" whose stored value is "", or a subset "name!" with
                // no text, stop the submit; a
                // field with no entry in values passes. The first hit, in HashMap order rather
                // than form order, is reported, and nothing is sent.
                Boolean flag = true;
                for (String field : requiredMap.keySet()) {
                    // Example: the key "IN!area" holding "area!" is stopped, because substring(3)
                    // gives "area" and "area" + "!" equals the stored value. Holding "area!12", it
                    // passes. A top-level key holding "" is stopped directly by the first test.
                    if ("2".equals(requiredMap.get(field)) && ("".equals(values.get(field)) || (field.startsWith("IN!") && (field.substring(3) + "!").equals(values.get(field))))) {
                        flag = false;
                        showToast("请填写" + labelMap.get(field) + "！");
                        return;
                    }
                }
                if (flag == true) {
                    sendSearchRequest("2");
                }
            }
        });

        //发送历史数据请求
        sendChargeRecordRequest();

    }

    private void sendChargeRecordRequest() {
        // A loading dialog covers the screen until the response or failure callback dismisses it,
        // or until the permission check below returns early.
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps its keys sorted and accepts no null keys or values, so every
        // value put into it must be a non-null string.
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("task_id", list.getVisit_id());//回访任务id
        // Constants returns the string "false" when this endpoint is not available to the user. In
        // that case nothing is sent, and the dialog is closed before returning, because no
        // callback would ever close it.
        if ("false".equals(Constants.getContractForm())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getContractForm();
        // The two callbacks below handle the reply: success receives any HTTP response, and failed
        // receives transport errors.
        NetUtils.getInstance().postDataAsynToNet(url,map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Dismissed before anything else, so every outcome below, including a JSON parse
                // error, leaves the dialog closed.
                dismissLoadingDialog();
                // string() reads the whole body and closes it, so the body is read once here and
                // then parsed from the saved string.
                String responseBody = response.body().string();
                Log.i("code30", responseBody + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    // The form endpoints reply with result_code and msg. "201" means success,
                    // "203" logs the user out, and any other code shows msg. The data member holds
                    // JSON as a string, so it is read with getString and parsed a second time.
                    JSONObject object = new JSONObject(responseBody);
                    String resultCode = object.getString("result_code");
                    if ("201".equals(resultCode)) {
                        JSONObject object1 = new JSONObject(object.getString("data"));
                        // field is the ordered list of field definitions. Each definition carries
                        // field, field_name, field_type, is_must, placeholder, value and classify,
                        // and some types also carry unit, option_data and subset_data.
                        JSONArray array = object1.getJSONArray("field");
                        // An empty field list builds no rows and leaves the maps as they were.
                        if (array.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The toast is posted to the main thread, because this
                                    // callback may run on another thread.
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            // Each successful load creates new maps and lists. They are filled
                            // here, on the callback's thread, before the row builder below reads
                            // them on the main thread.
                            values = new HashMap<>();
                            requiredMap = new HashMap<>();
                            labelMap = new HashMap<>();
                            popupShownMap = new HashMap<>();
                            topItems = new ArrayList<>();
                            subItems = new ArrayList<>();
                            String classLabel = "";
                            // Groups the entries by position. Example: entries A(classify 0),
                            // x(1), y(2), B(0), z(1) give topItems A and B; subItems x and y carry
                            // the name A, and z carries B. An entry before the first classify "0"
                            // carries "", which matches no top-level field.
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject item = (JSONObject) array.get(j);
                                NewVisitEntity entity = new NewVisitEntity();
                                // Only classify "0" starts a new group. Any other classify value
                                // marks a linked field, and creatInner2View later compares that
                                // value with the parent's current value.
                                if ("0".equals(item.getString("classify"))) {
                                    classLabel = item.getString("field");
                                    entity.setName(item.getString("field"));
                                    entity.setData(array.get(j));
                                    topItems.add(entity);
                                } else {
                                    entity.setName(classLabel);
                                    entity.setData(array.get(j));
                                    subItems.add(entity);
                                }
                            }
                            // Views may only be touched on the main thread, so the rows are built
                            // inside runOnUiThread, which runs the block on the main thread
                            // whichever thread delivered this callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //创造大布局
                                    for (int i = 0; i < topItems.size(); i++) {
                                        try {
                                            JSONObject jsonObject = (JSONObject) topItems.get(i).getData();
                                            // Registered for every top-level field whatever its
                                            // type, including types this loop builds no row for. A
                                            // field with no entry in values never stops a submit.
                                            requiredMap.put(jsonObject.getString("field"), jsonObject.getString("is_must"));
                                            labelMap.put(jsonObject.getString("field"), jsonObject.getString("field_name"));
                                            //里边的.....气泡提示
                                            BubblePopupWindow window = new BubblePopupWindow(NewContractActivity.this);
                                            // The bubble view is inflated with no parent, because
                                            // it is attached to the popup window rather than to
                                            // the form.
                                            View popView = inflater.inflate(R.layout.layout_popup_view, null);
                                            window.setFocusable(false);
                                            TextView tvContent = popView.findViewById(R.id.tvContent);
                                            try {
                                                // The placeholder has its own try, so a field
                                                // without one still gets its row. Without a
                                                // placeholder key, however, the later check of the
                                                // same key throws and ends the row.
                                                tvContent.setText(jsonObject.getString("placeholder"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // The same window is shown and hidden by both
                                            // listeners below, so their toggles act on a single
                                            // popup.
                                            window.setBubbleView(popView);
                                            /**
                                             * 单行输入框
                                             */
                                            if ("1".equals(jsonObject.getString("field_type"))) {
                                                //单行输入框
                                                View v1 = View.inflate(NewContractActivity.this, R.layout.visit_editview, null);
                                                // Type "1" is one-line text with a unit label beside
                                                // it. Typed text is stored as entered, and the
                                                // stored value is the server value until the user
                                                // edits it.
                                                EditText et1 = (EditText) v1.findViewById(R.id.info);
                                                TextView text1 = (TextView) v1.findViewById(R.id.text1);
                                                TextView isM = (TextView) v1.findViewById(R.id.isM);
                                                TextView dw = (TextView) v1.findViewById(R.id.dw);
                                                // The unit text comes from the definition's unit
                                                // member, and that member must be present for every
                                                // type "1" field.
                                                dw.setText(jsonObject.getString("unit"));
                                                // The required marker is visible only when is_must
                                                // is "2", the same test the update button uses.
                                                if ("2".equals(jsonObject.getString("is_must"))) {
                                                    isM.setVisibility(View.VISIBLE);
                                                } else {
                                                    isM.setVisibility(View.GONE);
                                                }
                                                text1.setText(jsonObject.getString("field_name"));
                                                // The bubble starts hidden, and the listeners below
                                                // flip this flag.
                                                popupShownMap.put(jsonObject.getString("field"), "false");
                                                // A field with an empty placeholder gets no bubble
                                                // listeners at all.
                                                if (!"".equals(jsonObject.getString("placeholder"))) {
                                                    // Gaining focus toggles the bubble, and losing focus
                                                    // always hides it and resets the flag. Example:
                                                    // focus arrives while the flag is "false", so the
                                                    // bubble shows and the flag becomes "true"; focus
                                                    // then moves elsewhere, so the bubble hides and the
                                                    // flag is "false" again.
                                                    et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                        @Override
                                                        public void onFocusChange(View v, boolean hasFocus) {
                                                            if (hasFocus) {
                                                                try {
                                                                    // The flag is read again on every event, not
                                                                    // captured once, so the tap listener and this focus
                                                                    // listener stay in step.
                                                                    if ("false".equals(popupShownMap.get(jsonObject.getString("field")))) {
                                                                        window.show(et1, Gravity.TOP);
                                                                        popupShownMap.put(jsonObject.getString("field"), "true");
                                                                    } else {
                                                                        window.dismiss();
                                                                        popupShownMap.put(jsonObject.getString("field"), "false");
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else {
                                                                window.dismiss();
                                                                try {
                                                                    popupShownMap.put(jsonObject.getString("field"), "false");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    });
                                                    // Taps toggle the same flag. While the bubble is
                                                    // shown, a tap hides it, and the next tap shows it
                                                    // again.
                                                    et1.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            try {
                                                                if ("false".equals(popupShownMap.get(jsonObject.getString("field")))) {
                                                                    window.show(et1, Gravity.TOP);
                                                                    popupShownMap.put(jsonObject.getString("field"), "true");
                                                                } else {
                                                                    window.dismiss();
                                                                    popupShownMap.put(jsonObject.getString("field"), "false");
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }
                                                // Seeds the stored value from the server only when
                                                // the key holds nothing or "", so any text already
                                                // in values takes priority over the server default.
                                                if (values.get(jsonObject.getString("field")) == null || "".equals(values.get(jsonObject.getString("field")))) {
                                                    values.put(jsonObject.getString("field"), jsonObject.getString("value"));
                                                }
                                                // The text is set before the watcher is attached, so
                                                // filling in the stored value does not go through
                                                // the watcher.
                                                et1.setText(values.get(jsonObject.getString("field")));
                                                // Every edit overwrites the stored value with the
                                                // whole current text. Clearing the box stores "",
                                                // which the required check treats as missing.
                                                et1.addTextChangedListener(new TextWatcher() {
                                                    @Override
                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                    }

                                                    @Override
                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                        try {
                                                            // s + "" turns the CharSequence into a String
                                                            // snapshot of the current text.
                                                            values.put(jsonObject.getString("field"), s + "");
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable s) {

                                                    }
                                                });
                                                // Rows are appended to contentLayout in the order of
                                                // topItems.
                                                contentLayout.addView(v1);
                                            } else if ("7".equals(jsonObject.getString("field_type"))) {
                                                //单行输入框
                                                View v1 = View.inflate(NewContractActivity.this, R.layout.visit_editview, null);
                                                // Type "7" is built exactly like type "1": the same
                                                // layout, unit label, bubble, seeding and watcher.
                                                EditText et1 = (EditText) v1.findViewById(R.id.info);
                                                TextView text1 = (TextView) v1.findViewById(R.id.text1);
                                                TextView isM = (TextView) v1.findViewById(R.id.isM);
                                                TextView dw = (TextView) v1.findViewById(R.id.dw);
                                                dw.setText(jsonObject.getString("unit"));
                                                if ("2".equals(jsonObject.getString("is_must"))) {
                                                    isM.setVisibility(View.VISIBLE);
                                                } else {
                                                    isM.setVisibility(View.GONE);
                                                }
                                                text1.setText(jsonObject.getString("field_name"));
                                                popupShownMap.put(jsonObject.getString("field"), "false");
                                                if (!"".equals(jsonObject.getString("placeholder"))) {
                                                    et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                        @Override
                                                        public void onFocusChange(View v, boolean hasFocus) {
                                                            if (hasFocus) {
                                                                try {
                                                                    if ("false".equals(popupShownMap.get(jsonObject.getString("field")))) {
                                                                        window.show(et1, Gravity.TOP);
                                                                        popupShownMap.put(jsonObject.getString("field"), "true");
                                                                    } else {
                                                                        window.dismiss();
                                                                        popupShownMap.put(jsonObject.getString("field"), "false");
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else {
                                                                window.dismiss();
                                                                try {
                                                                    popupShownMap.put(jsonObject.getString("field"), "false");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    });
                                                    et1.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            try {
                                                                if ("false".equals(popupShownMap.get(jsonObject.getString("field")))) {
                                                                    window.show(et1, Gravity.TOP);
                                                                    popupShownMap.put(jsonObject.getString("field"), "true");
                                                                } else {
                                                                    window.dismiss();
                                                                    popupShownMap.put(jsonObject.getString("field"), "false");
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }
                                                // As for type "1", the server value is used only
                                                // when nothing is stored yet for this field.
                                                if (values.get(jsonObject.getString("field")) == null || "".equals(values.get(jsonObject.getString("field")))) {
                                                    values.put(jsonObject.getString("field"), jsonObject.getString("value"));
                                                }
                                                et1.setText(values.get(jsonObject.getString("field")));
                                                et1.addTextChangedListener(new TextWatcher() {
                                                    @Override
                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                    }

                                                    @Override
                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                        try {
                                                            values.put(jsonObject.getString("field"), s + "");
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable s) {

                                                    }
                                                });
                                                contentLayout.addView(v1);
                                            } else if ("2".equals(jsonObject.getString("field_type"))) {
                                                //单选
                                                View v10 = View.inflate(NewContractActivity.this, R.layout.visit_radio, null);
                                                // Type "2" is a two-button choice. Its children sit
                                                // in ll2 under the buttons and are rebuilt whenever
                                                // the choice changes.
                                                TextView text = v10.findViewById(R.id.text_radio_type);
                                                RadioGroup radio_type = v10.findViewById(R.id.radio_type);
                                                RadioButton radio1 = (RadioButton) v10.findViewById(R.id.radio1);
                                                RadioButton radio2 = (RadioButton) v10.findViewById(R.id.radio2);
                                                LinearLayout ll2 = v10.findViewById(R.id.ll2);
                                                // These are aliases for tvContent and ll2 that the
                                                // listener below closes over.
                                                TextView finalTvContent = tvContent;
                                                TextView isM = (TextView) v10.findViewById(R.id.isM);
                                                LinearLayout finalLl = ll2;
                                                if ("2".equals(jsonObject.getString("is_must"))) {
                                                    isM.setVisibility(View.VISIBLE);
                                                } else {
                                                    isM.setVisibility(View.GONE);
                                                }
                                                text.setText(jsonObject.getString("field_name"));
                                                // Only the first two option names are used, for
                                                // radio1 and radio2. Further options are ignored,
                                                // and a missing one leaves that button's text
                                                // unchanged. The buttons store "1" and "2" whatever
                                                // the options' own values are.
                                                JSONArray array2 = jsonObject.getJSONArray("option_data");
                                                for (int j = 0; j < array2.length(); j++) {
                                                    JSONObject jsonObject2 = (JSONObject) array2.get(j);
                                                    if (j == 0) {
                                                        radio1.setText(jsonObject2.getString("name"));
                                                    }
                                                    if (j == 1) {
                                                        radio2.setText(jsonObject2.getString("name"));
                                                    }
                                                }
                                                // An empty server value is stored as "1". The
                                                // buttons below are checked only for an explicit "1"
                                                // or "2", so with an empty value neither is checked.
                                                if ("".equals(jsonObject.getString("value"))) {
                                                    values.put(jsonObject.getString("field"), "1");
                                                } else {
                                                    values.put(jsonObject.getString("field"), jsonObject.getString("value"));
                                                }
                                                // The initial check is made before the change
                                                // listener is attached, so it does not trigger a
                                                // rebuild. The children are first built by the
                                                // explicit call below.
                                                if ("1".equals(jsonObject.getString("value"))) {
                                                    radio1.setChecked(true);
                                                } else if ("2".equals(jsonObject.getString("value"))) {
                                                    radio2.setChecked(true);
                                                }
                                                // Builds the children for the server's value.
                                                // creatInnerView runs first because it is the step
                                                // that empties ll2, when subset_data is not "".
                                                // creatInner2View then adds each classify-linked
                                                // field that carries this field's name.
                                                creatInnerView(finalLl, jsonObject, jsonObject.getString("value"), "0", finalTvContent);
                                                // The whole of subItems is scanned, so linked fields
                                                // appear in server order. A linked field carrying
                                                // another parent's name is skipped.
                                                for (int j = 0; j < subItems.size(); j++) {
                                                    if (jsonObject.getString("field").equals(subItems.get(j).getName())) {
                                                        creatInner2View(finalLl, (JSONObject) subItems.get(j).getData(), finalTvContent, jsonObject.getString("value"));
                                                    }
                                                }
                                                // On each change the stored value is set first and
                                                // the children are rebuilt for the new value. By the
                                                // time the user can submit, hidden children have
                                                // already lost their keys in values, requiredMap and
                                                // labelMap.
                                                radio_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                    @Override
                                                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                        switch (checkedId) {
                                                            case R.id.radio1:
                                                                try {
                                                                    // Example: choosing radio1 stores "1", shows the
                                                                    // subset_data entries whose value is "1" and the
                                                                    // linked fields whose classify is "1", and drops the
                                                                    // keys of all the others.
                                                                    values.put(jsonObject.getString("field"), "1");
                                                                    creatInnerView(finalLl, jsonObject, "1", "0", finalTvContent);
                                                                    for (int j = 0; j < subItems.size(); j++) {
                                                                        if (jsonObject.getString("field").equals(subItems.get(j).getName())) {
                                                                            creatInner2View(finalLl, (JSONObject) subItems.get(j).getData(), finalTvContent, "1");
                                                                        }
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                break;
                                                            // radio2 takes the same steps with "2", so switching
                                                            // between the two buttons hides one set of children
                                                            // and shows the other.
                                                            case R.id.radio2:
                                                                try {
                                                                    values.put(jsonObject.getString("field"), "2");
                                                                    creatInnerView(finalLl, jsonObject, "2", "0", finalTvContent);
                                                                    for (int j = 0; j < subItems.size(); j++) {
                                                                        if (jsonObject.getString("field").equals(subItems.get(j).getName())) {
                                                                            creatInner2View(finalLl, (JSONObject) subItems.get(j).getData(), finalTvContent, "2");
                                                                        }
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                    }
                                                });
                                                // The row is added after its children, so the first
                                                // build is already in place when the row appears.
                                                contentLayout.addView(v10);
                                            } else if ("3".equals(jsonObject.getString("field_type"))) {
                                                //下拉选择
                                                View v6 = View.inflate(NewContractActivity.this, R.layout.visit_spinner, null);
                                                // Type "3" is a drop-down list. Its children sit in
                                                // ll2 below it.
                                                TextView title = v6.findViewById(R.id.text1);
                                                Spinner spinner = v6.findViewById(R.id.spinner);
                                                LinearLayout ll2 = v6.findViewById(R.id.ll2);
                                                TextView isM = (TextView) v6.findViewById(R.id.isM);
                                                if ("2".equals(jsonObject.getString("is_must"))) {
                                                    isM.setVisibility(View.VISIBLE);
                                                } else {
                                                    isM.setVisibility(View.GONE);
                                                }
                                                title.setText(jsonObject.getString("field_name"));
                                                // list holds the option names shown and Pvalue the
                                                // option values stored, with matching indexes, so a
                                                // selected position maps straight to a value.
                                                JSONArray array2 = jsonObject.getJSONArray("option_data");
                                                List<String> list = new ArrayList<>();
                                                List<String> Pvalue = new ArrayList<>();
                                                for (int j = 0; j < array2.length(); j++) {
                                                    JSONObject jsonObject2 = (JSONObject) array2.get(j);
                                                    Pvalue.add(jsonObject2.getString("value"));
                                                    list.add(jsonObject2.getString("name"));
                                                }
                                                // The children are first built for the server's raw
                                                // value, before the adapter and the listener are
                                                // set.
                                                creatInnerView(ll2, jsonObject, jsonObject.getString("value"), "0", tvContent);
                                                for (int j = 0; j < subItems.size(); j++) {
                                                    if (jsonObject.getString("field").equals(subItems.get(j).getName())) {
                                                        creatInner2View(ll2, (JSONObject) subItems.get(j).getData(), tvContent, jsonObject.getString("value"));
                                                    }
                                                }
                                                // The adapter shows the names, and the standard
                                                // Android item layouts are used for both the closed
                                                // spinner and its drop-down.
                                                ArrayAdapter adapter = new ArrayAdapter(NewContractActivity.this, android.R.layout.simple_spinner_item, list);
                                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                spinner.setAdapter(adapter);
                                                // The drop-down opens 80 pixels down and to the side
                                                // of the spinner.
                                                spinner.setDropDownVerticalOffset(80);
                                                spinner.setDropDownHorizontalOffset(80);
                                                spinner.setLayoutMode(ViewGroup.LAYOUT_MODE_OPTICAL_BOUNDS);
                                                // p is the position shown first. An empty server
                                                // value stores "0" and shows the first option.
                                                // Otherwise the last option whose value equals the
                                                // server value wins, since the loop never stops
                                                // early; with no match, p stays 0. Example: values
                                                // "a","b","c" with server value "b" give p = 1 and
                                                // store "b"; server value "z" gives p = 0 and stores
                                                // "a".
                                                int p = 0;
                                                if ("".equals(jsonObject.getString("value"))) {
                                                    values.put(jsonObject.getString("field"), "0");
                                                } else {
                                                    for (int j = 0; j < Pvalue.size(); j++) {
                                                        if (jsonObject.getString("value").equals(Pvalue.get(j))) {
                                                            p = j;
                                                        }
                                                    }
                                                    // Whenever the value is not empty, the stored value
                                                    // is always one of the option values.
                                                    values.put(jsonObject.getString("field"), Pvalue.get(p));
                                                }
                                                // The initial position is set after the adapter,
                                                // because setSelection needs the adapter's items.
                                                spinner.setSelection(p, true);
                                                // Each selection stores the chosen option's value
                                                // and rebuilds ll2 for it, in the same order as the
                                                // radio rows: subset_data children first, then the
                                                // classify-linked fields.
                                                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                    @Override
                                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                        try {
                                                            // Pvalue is indexed by the adapter position, which
                                                            // matches because both lists were filled from
                                                            // option_data in the same loop.
                                                            values.put(jsonObject.getString("field"), Pvalue.get(position));
                                                            creatInnerView(ll2, jsonObject, Pvalue.get(position), "0", tvContent);
                                                            for (int j = 0; j < subItems.size(); j++) {
                                                                if (jsonObject.getString("field").equals(subItems.get(j).getName())) {
                                                                    creatInner2View(ll2, (JSONObject) subItems.get(j).getData(), tvContent, Pvalue.get(position));
                                                                }
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onNothingSelected(AdapterView<?> parent) {

                                                    }
                                                });
                                                contentLayout.addView(v6);
                                            } else if ("4".equals(jsonObject.getString("field_type"))) {
                                                //长输入框
                                                View v2 = View.inflate(NewContractActivity.this, R.layout.visit_editview_l, null);
                                                // Type "4" is multi-line text with no unit label.
                                                // Seeding and storage work as for type "1".
                                                EditText et1 = (EditText) v2.findViewById(R.id.info);
                                                TextView text1 = (TextView) v2.findViewById(R.id.text1);
                                                TextView isM = (TextView) v2.findViewById(R.id.isM);
                                                if ("2".equals(jsonObject.getString("is_must"))) {
                                                    isM.setVisibility(View.VISIBLE);
                                                } else {
                                                    isM.setVisibility(View.GONE);
                                                }
                                                text1.setText(jsonObject.getString("field_name"));
                                                // The bubble flag is keyed by the plain field name,
                                                // the same as for the one-line rows.
                                                popupShownMap.put(jsonObject.getString("field"), "false");
                                                if (!"".equals(jsonObject.getString("placeholder"))) {
                                                    et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                        @Override
                                                        public void onFocusChange(View v, boolean hasFocus) {
                                                            if (hasFocus) {
                                                                try {
                                                                    if ("false".equals(popupShownMap.get(jsonObject.getString("field")))) {
                                                                        window.show(et1, Gravity.TOP);
                                                                        popupShownMap.put(jsonObject.getString("field"), "true");
                                                                    } else {
                                                                        window.dismiss();
                                                                        popupShownMap.put(jsonObject.getString("field"), "false");
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else {
                                                                window.dismiss();
                                                                try {
                                                                    popupShownMap.put(jsonObject.getString("field"), "false");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    });
                                                    et1.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            try {
                                                                if ("false".equals(popupShownMap.get(jsonObject.getString("field")))) {
                                                                    window.show(et1, Gravity.TOP);
                                                                    popupShownMap.put(jsonObject.getString("field"), "true");
                                                                } else {
                                                                    window.dismiss();
                                                                    popupShownMap.put(jsonObject.getString("field"), "false");
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }
                                                // A seeded value is kept across rebuilds, because a
                                                // stored non-empty value is never replaced by the
                                                // server value.
                                                if (values.get(jsonObject.getString("field")) == null || "".equals(values.get(jsonObject.getString("field")))) {
                                                    values.put(jsonObject.getString("field"), jsonObject.getString("value"));
                                                }
                                                et1.setText(values.get(jsonObject.getString("field")));
                                                et1.addTextChangedListener(new TextWatcher() {
                                                    @Override
                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                    }

                                                    @Override
                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                        try {
                                                            values.put(jsonObject.getString("field"), s + "");
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable s) {

                                                    }
                                                });
                                                contentLayout.addView(v2);
                                            } else if ("5".equals(jsonObject.getString("field_type"))) {
                                                //数字输入框
                                                View v3 = View.inflate(NewContractActivity.this, R.layout.visit_editview_d, null);
                                                // Type "5" uses the visit_editview_d layout with a
                                                // unit label filled in from the server's unit.
                                                EditText et1 = (EditText) v3.findViewById(R.id.info);
                                                TextView text1 = (TextView) v3.findViewById(R.id.text1);
                                                TextView dw = (TextView) v3.findViewById(R.id.dw);
                                                TextView isM = (TextView) v3.findViewById(R.id.isM);
                                                if ("2".equals(jsonObject.getString("is_must"))) {
                                                    isM.setVisibility(View.VISIBLE);
                                                } else {
                                                    isM.setVisibility(View.GONE);
                                                }
                                                text1.setText(jsonObject.getString("field_name"));
                                                // The unit is set after the label here, in the
                                                // reverse order from the other text rows; both come
                                                // from the same definition.
                                                dw.setText(jsonObject.getString("unit"));
                                                popupShownMap.put(jsonObject.getString("field"), "false");
                                                if (!"".equals(jsonObject.getString("placeholder"))) {
                                                    et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                        @Override
                                                        public void onFocusChange(View v, boolean hasFocus) {
                                                            if (hasFocus) {
                                                                try {
                                                                    if ("false".equals(popupShownMap.get(jsonObject.getString("field")))) {
                                                                        window.show(et1, Gravity.TOP);
                                                                        popupShownMap.put(jsonObject.getString("field"), "true");
                                                                    } else {
                                                                        window.dismiss();
                                                                        popupShownMap.put(jsonObject.getString("field"), "false");
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else {
                                                                window.dismiss();
                                                                try {
                                                                    popupShownMap.put(jsonObject.getString("field"), "false");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    });
                                                    et1.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            try {
                                                                if ("false".equals(popupShownMap.get(jsonObject.getString("field")))) {
                                                                    window.show(et1, Gravity.TOP);
                                                                    popupShownMap.put(jsonObject.getString("field"), "true");
                                                                } else {
                                                                    window.dismiss();
                                                                    popupShownMap.put(jsonObject.getString("field"), "false");
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }
                                                // Any text is stored as typed, with no parsing, so
                                                // whatever the layout's input settings allow is what
                                                // is sent.
                                                if (values.get(jsonObject.getString("field")) == null || "".equals(values.get(jsonObject.getString("field")))) {
                                                    values.put(jsonObject.getString("field"), jsonObject.getString("value"));
                                                }
                                                et1.setText(values.get(jsonObject.getString("field")));
                                                et1.addTextChangedListener(new TextWatcher() {
                                                    @Override
                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                    }

                                                    @Override
                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                        try {
                                                            values.put(jsonObject.getString("field"), s + "");
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable s) {

                                                    }
                                                });
                                                contentLayout.addView(v3);
                                            }else if ("8".equals(jsonObject.getString("field_type"))) {
                                                //数字输入框
                                                View v3 = View.inflate(NewContractActivity.this, R.layout.visit_editview_n, null);
                                                // Type "8" uses the visit_editview_n layout with a
                                                // unit label. In every other way it is handled like
                                                // the other text rows.
                                                EditText et1 = (EditText) v3.findViewById(R.id.info);
                                                TextView text1 = (TextView) v3.findViewById(R.id.text1);
                                                TextView isM = (TextView) v3.findViewById(R.id.isM);
                                                TextView dw = (TextView) v3.findViewById(R.id.dw);
                                                dw.setText(jsonObject.getString("unit"));
                                                if ("2".equals(jsonObject.getString("is_must"))) {
                                                    isM.setVisibility(View.VISIBLE);
                                                } else {
                                                    isM.setVisibility(View.GONE);
                                                }
                                                text1.setText(jsonObject.getString("field_name"));
                                                popupShownMap.put(jsonObject.getString("field"), "false");
                                                if (!"".equals(jsonObject.getString("placeholder"))) {
                                                    et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                        @Override
                                                        public void onFocusChange(View v, boolean hasFocus) {
                                                            if (hasFocus) {
                                                                try {
                                                                    if ("false".equals(popupShownMap.get(jsonObject.getString("field")))) {
                                                                        window.show(et1, Gravity.TOP);
                                                                        popupShownMap.put(jsonObject.getString("field"), "true");
                                                                    } else {
                                                                        window.dismiss();
                                                                        popupShownMap.put(jsonObject.getString("field"), "false");
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else {
                                                                window.dismiss();
                                                                try {
                                                                    popupShownMap.put(jsonObject.getString("field"), "false");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    });
                                                    et1.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            try {
                                                                if ("false".equals(popupShownMap.get(jsonObject.getString("field")))) {
                                                                    window.show(et1, Gravity.TOP);
                                                                    popupShownMap.put(jsonObject.getString("field"), "true");
                                                                } else {
                                                                    window.dismiss();
                                                                    popupShownMap.put(jsonObject.getString("field"), "false");
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }
                                                // Seeding follows the same rule: a stored value
                                                // wins, and the server value fills an empty one.
                                                if (values.get(jsonObject.getString("field")) == null || "".equals(values.get(jsonObject.getString("field")))) {
                                                    values.put(jsonObject.getString("field"), jsonObject.getString("value"));
                                                }
                                                et1.setText(values.get(jsonObject.getString("field")));
                                                et1.addTextChangedListener(new TextWatcher() {
                                                    @Override
                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                    }

                                                    @Override
                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                        try {
                                                            values.put(jsonObject.getString("field"), s + "");
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable s) {

                                                    }
                                                });
                                                contentLayout.addView(v3);
                                            } else if ("9".equals(jsonObject.getString("field_type"))) {
                                                //时间选择
                                                View v5 = View.inflate(NewContractActivity.this, R.layout.visit_editview_time, null);
                                                // Type "9" is a date shown as text. Its stored value
                                                // changes only through the picker that the icon
                                                // opens.
                                                TextView text1 = (TextView) v5.findViewById(R.id.text1);
                                                TextView start = (TextView) v5.findViewById(R.id.start);
                                                ImageView ivDate = (ImageView) v5.findViewById(R.id.iv_date);
                                                TextView isM = (TextView) v5.findViewById(R.id.isM);
                                                if ("2".equals(jsonObject.getString("is_must"))) {
                                                    isM.setVisibility(View.VISIBLE);
                                                } else {
                                                    isM.setVisibility(View.GONE);
                                                }
                                                text1.setText(jsonObject.getString("field_name"));
                                                if (values.get(jsonObject.getString("field")) == null || "".equals(values.get(jsonObject.getString("field")))) {
                                                    values.put(jsonObject.getString("field"), jsonObject.getString("value"));
                                                }
                                                // The label starts from the stored value, which on
                                                // the first build is the server's value.
                                                start.setText(values.get(jsonObject.getString("field")));
                                                // The picker writes both the label and this field's
                                                // values entry once a date is chosen. Cancelling the
                                                // dialog leaves both unchanged.
                                                ivDate.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            // calendar is the activity's field, so every date
                                                            // row's picker starts from the same date.
                                                            showDatePickerDialog(NewContractActivity.this, 0, start, calendar, jsonObject.getString("field"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                contentLayout.addView(v5);
                                            } else if ("14".equals(jsonObject.getString("field_type"))) {
                                                //单选
                                                View v10 = View.inflate(NewContractActivity.this, R.layout.visit_radio_t, null);
                                                // Type "14" is like type "2" with a third button,
                                                // which stores "3". The first three option names
                                                // label the buttons.
                                                TextView text = v10.findViewById(R.id.text_radio_type);
                                                RadioGroup radio_type = v10.findViewById(R.id.radio_type);
                                                RadioButton radio1 = (RadioButton) v10.findViewById(R.id.radio1);
                                                RadioButton radio2 = (RadioButton) v10.findViewById(R.id.radio2);
                                                RadioButton radio3 = (RadioButton) v10.findViewById(R.id.radio3);
                                                LinearLayout ll2 = v10.findViewById(R.id.ll2);
                                                TextView finalTvContent = tvContent;
                                                TextView isM = (TextView) v10.findViewById(R.id.isM);
                                                LinearLayout finalLl = ll2;
                                                if ("2".equals(jsonObject.getString("is_must"))) {
                                                    isM.setVisibility(View.VISIBLE);
                                                } else {
                                                    isM.setVisibility(View.GONE);
                                                }
                                                text.setText(jsonObject.getString("field_name"));
                                                // Option names fill the buttons in order, and any
                                                // options after the third are ignored.
                                                JSONArray array2 = jsonObject.getJSONArray("option_data");
                                                for (int j = 0; j < array2.length(); j++) {
                                                    JSONObject jsonObject2 = (JSONObject) array2.get(j);
                                                    if (j == 0) {
                                                        radio1.setText(jsonObject2.getString("name"));
                                                    }
                                                    if (j == 1) {
                                                        radio2.setText(jsonObject2.getString("name"));
                                                    }
                                                    if (j == 2) {
                                                        radio3.setText(jsonObject2.getString("name"));
                                                    }
                                                }
                                                // An empty server value is stored as "1" with no
                                                // button checked, as in the two-button row.
                                                if ("".equals(jsonObject.getString("value"))) {
                                                    values.put(jsonObject.getString("field"), "1");
                                                } else {
                                                    values.put(jsonObject.getString("field"), jsonObject.getString("value"));
                                                }
                                                if ("1".equals(jsonObject.getString("value"))) {
                                                    radio1.setChecked(true);
                                                } else if ("2".equals(jsonObject.getString("value"))) {
                                                    radio2.setChecked(true);
                                                } else if ("3".equals(jsonObject.getString("value"))) {
                                                    radio3.setChecked(true);
                                                }
                                                // The children are first built for the server's raw
                                                // value, before the listener is attached.
                                                creatInnerView(ll2, jsonObject, jsonObject.getString("value"), "0", finalTvContent);
                                                for (int j = 0; j < subItems.size(); j++) {
                                                    if (jsonObject.getString("field").equals(subItems.get(j).getName())) {
                                                        creatInner2View(ll2, (JSONObject) subItems.get(j).getData(), finalTvContent, jsonObject.getString("value"));
                                                    }
                                                }
                                                // Each of the three values follows the same rebuild
                                                // order as the two-button row.
                                                radio_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                    @Override
                                                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                        switch (checkedId) {
                                                            case R.id.radio1:
                                                                try {
                                                                    values.put(jsonObject.getString("field"), "1");
                                                                    creatInnerView(finalLl, jsonObject, "1", "0", finalTvContent);
                                                                    for (int j = 0; j < subItems.size(); j++) {
                                                                        if (jsonObject.getString("field").equals(subItems.get(j).getName())) {
                                                                            creatInner2View(finalLl, (JSONObject) subItems.get(j).getData(), finalTvContent, "1");
                                                                        }
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                break;
                                                            case R.id.radio2:
                                                                try {
                                                                    values.put(jsonObject.getString("field"), "2");
                                                                    creatInnerView(finalLl, jsonObject, "2", "0", finalTvContent);
                                                                    for (int j = 0; j < subItems.size(); j++) {
                                                                        if (jsonObject.getString("field").equals(subItems.get(j).getName())) {
                                                                            creatInner2View(finalLl, (JSONObject) subItems.get(j).getData(), finalTvContent, "2");
                                                                        }
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                break;
                                                            // radio3 stores "3", so children tied to the value
                                                            // "3" exist only in this three-button row.
                                                            case R.id.radio3:
                                                                try {
                                                                    values.put(jsonObject.getString("field"), "3");
                                                                    creatInnerView(finalLl, jsonObject, "3", "0", finalTvContent);
                                                                    for (int j = 0; j < subItems.size(); j++) {
                                                                        if (jsonObject.getString("field").equals(subItems.get(j).getName())) {
                                                                            creatInner2View(finalLl, (JSONObject) subItems.get(j).getData(), finalTvContent, "3");
                                                                        }
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                    }
                                                });
                                                contentLayout.addView(v10);
                                            }else if ("12".equals(jsonObject.getString("field_type"))) {
                                                //长输入框
                                                View v2 = View.inflate(NewContractActivity.this, R.layout.visit_editview_dec, null);
                                                // Type "12" uses the visit_editview_dec layout with
                                                // a unit label. Text is stored as typed.
                                                EditText et1 = (EditText) v2.findViewById(R.id.info);
                                                TextView text1 = (TextView) v2.findViewById(R.id.text1);
                                                TextView isM = (TextView) v2.findViewById(R.id.isM);
                                                TextView dw = (TextView) v2.findViewById(R.id.dw);
                                                dw.setText(jsonObject.getString("unit"));
                                                if ("2".equals(jsonObject.getString("is_must"))) {
                                                    isM.setVisibility(View.VISIBLE);
                                                } else {
                                                    isM.setVisibility(View.GONE);
                                                }
                                                text1.setText(jsonObject.getString("field_name"));
                                                popupShownMap.put(jsonObject.getString("field"), "false");
                                                if (!"".equals(jsonObject.getString("placeholder"))) {
                                                    et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                        @Override
                                                        public void onFocusChange(View v, boolean hasFocus) {
                                                            if (hasFocus) {
                                                                try {
                                                                    if ("false".equals(popupShownMap.get(jsonObject.getString("field")))) {
                                                                        window.show(et1, Gravity.TOP);
                                                                        popupShownMap.put(jsonObject.getString("field"), "true");
                                                                    } else {
                                                                        window.dismiss();
                                                                        popupShownMap.put(jsonObject.getString("field"), "false");
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else {
                                                                window.dismiss();
                                                                try {
                                                                    popupShownMap.put(jsonObject.getString("field"), "false");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    });
                                                    et1.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            try {
                                                                if ("false".equals(popupShownMap.get(jsonObject.getString("field")))) {
                                                                    window.show(et1, Gravity.TOP);
                                                                    popupShownMap.put(jsonObject.getString("field"), "true");
                                                                } else {
                                                                    window.dismiss();
                                                                    popupShownMap.put(jsonObject.getString("field"), "false");
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }
                                                // A stored value wins over the server value, as in
                                                // every text row.
                                                if (values.get(jsonObject.getString("field")) == null || "".equals(values.get(jsonObject.getString("field")))) {
                                                    values.put(jsonObject.getString("field"), jsonObject.getString("value"));
                                                }
                                                et1.setText(values.get(jsonObject.getString("field")));
                                                et1.addTextChangedListener(new TextWatcher() {
                                                    @Override
                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                    }

                                                    @Override
                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                        try {
                                                            values.put(jsonObject.getString("field"), s + "");
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable s) {

                                                    }
                                                });
                                                contentLayout.addView(v2);
                                            }else if ("15".equals(jsonObject.getString("field_type"))) {
                                                //收款人选择
                                                View v8 = View.inflate(NewContractActivity.this, R.layout.visit_bank, null);
                                                // Type "15" is the payee picker. Its value is a JSON
                                                // object holding payee_id and payee_name.
                                                TextView text1 = (TextView) v8.findViewById(R.id.text1);
                                                // Kept in a field because onResume, not this
                                                // builder, writes the chosen payee's name after the
                                                // list screen closes.
                                                Sname = (TextView) v8.findViewById(R.id.Sname);
                                                TextView select4 = (TextView) v8.findViewById(R.id.select4);
                                                TextView isM = (TextView) v8.findViewById(R.id.isM);
                                                if ("2".equals(jsonObject.getString("is_must"))) {
                                                    isM.setVisibility(View.VISIBLE);
                                                } else {
                                                    isM.setVisibility(View.GONE);
                                                }
                                                // Recorded so that onResume knows which key to fill.
                                                payeeField = jsonObject.getString("field");
                                                text1.setText(jsonObject.getString("field_name"));
                                                popupShownMap.put(jsonObject.getString("field"), "false");
                                                // The server's value is copied only when nothing is
                                                // stored, which on a first load is always the case.
                                                if (values.get(jsonObject.getString("field")) == null || "".equals(values.get(jsonObject.getString("field")))) {
                                                    values.put(jsonObject.getString("field"), jsonObject.getString("value"));
                                                }

                                                // The stored value is parsed as a JSON object. A
                                                // non-empty object shows its payee_name, and "{}"
                                                // shows a blank name.
                                                JSONObject Payee = new JSONObject(values.get(jsonObject.getString("field")));
                                                if (Payee.length() > 0) {
                                                    Sname.setText(Payee.getString("payee_name"));
                                                }
                                                else {
                                                    Sname.setText("");
                                                }

                                                // The picker is opened on each tap. The choice comes
                                                // back through the static Pid and s, which onResume
                                                // reads.
                                                select4.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Bundle b = new Bundle();
                                                        b.putString("in","Co");
                                                        // The bundle carries in = "Co" to the payee list
                                                        // screen.
                                                        openActivity(PayeeListCommunityActivity.class,b);

                                                    }
                                                });
                                                contentLayout.addView(v8);
                                            }

                                        } catch (JSONException e) {
                                            // Reached when any key of this field is missing. The
                                            // row built so far is not added, and the loop moves on
                                            // to the next field.
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            });

                        }

                    } else if ("203".equals(resultCode)) {
                        // Code "203" ends the session through Logout, on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewContractActivity.this);
                            }
                        });
                    } else {
                        // Any other code shows the server's msg as a toast.
                        String resultMsg = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(resultMsg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failed(Call call, IOException e) {
                // On a network failure the dialog is closed and the user is asked to connect. No
                // rows are built.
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
     * Builds or removes one classify-linked field under a radio or spinner parent. It registers
     * the field in requiredMap and labelMap under its plain name. It then builds the row into
     * finalLl only when value, the parent's current value, equals the field's classify; otherwise
     * the three map entries are removed again. It is called once per linked field, after
     * creatInnerView has emptied finalLl.
     */
    private void creatInner2View(LinearLayout finalLl, JSONObject object, TextView finalTvContent, String value) {

        try {
            //气泡提示
            BubblePopupWindow window = new BubblePopupWindow(NewContractActivity.this);
            // Each linked field gets its own bubble. The window is rebuilt on every call, so a
            // bubble from an earlier build belongs to a row that is no longer shown.
            View popView = inflater.inflate(R.layout.layout_popup_view, null);
            window.setFocusable(false);
            TextView tvContent = popView.findViewById(R.id.tvContent);
            tvContent.setText(object.getString("placeholder"));
            window.setBubbleView(popView);
            requiredMap.put(object.getString("field"), object.getString("is_must"));
            labelMap.put(object.getString("field"), object.getString("field_name"));
            // Example: with the parent radio set to "2", a linked field whose classify is "2" is
            // shown, and one whose classify is "1" is removed from all three maps, so it is
            // neither checked nor sent. Its typed text is gone too, so showing it again seeds it
            // from the server value.
            if (value.equals(object.getString("classify"))) {
                if ("1".equals(object.getString("field_type"))) {
                    View v1 = View.inflate(NewContractActivity.this, R.layout.visit_editview, null);
                    EditText et1 = (EditText) v1.findViewById(R.id.info);
                    TextView text1 = (TextView) v1.findViewById(R.id.text1);
                    TextView isM = (TextView) v1.findViewById(R.id.isM);
                    TextView dw = (TextView) v1.findViewById(R.id.dw);
                    View v = v1.findViewById(R.id.line);
                    // Rows built here always draw their separator in the first of the two colours
                    // that creatInnerView chooses between.
                    v.setBackgroundColor(Color.parseColor("#0da297"));
                    dw.setText(object.getString("unit"));
                    if ("2".equals(object.getString("is_must"))) {
                        isM.setVisibility(View.VISIBLE);
                    } else {
                        isM.setVisibility(View.GONE);
                    }
                    text1.setText(object.getString("field_name"));
                    // The bubble flag is reset on each build, so a rebuilt row starts with its
                    // bubble hidden.
                    popupShownMap.put(object.getString("field"), "false");
                    if (!"".equals(object.getString("placeholder"))) {
                        et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    try {
                                        if ("false".equals(popupShownMap.get(object.getString("field")))) {
                                            window.show(et1, Gravity.TOP);
                                            popupShownMap.put(object.getString("field"), "true");
                                        } else {
                                            window.dismiss();
                                            popupShownMap.put(object.getString("field"), "false");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    window.dismiss();
                                    try {
                                        popupShownMap.put(object.getString("field"), "false");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        et1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if ("false".equals(popupShownMap.get(object.getString("field")))) {
                                        window.show(et1, Gravity.TOP);
                                        popupShownMap.put(object.getString("field"), "true");
                                    } else {
                                        window.dismiss();
                                        popupShownMap.put(object.getString("field"), "false");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    // Seeds from the server only when nothing is stored, so rebuilding the row
                    // while it stays shown keeps what was typed.
                    if (values.get(object.getString("field")) == null || "".equals(values.get(object.getString("field")))) {
                        values.put(object.getString("field"), object.getString("value"));
                    }
                    // The box shows the stored value, not the server value, which is what lets
                    // typed text survive a rebuild.
                    et1.setText(values.get(object.getString("field")));
                    et1.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                values.put(object.getString("field"), s + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    // Appended to the parent's ll2, after any subset_data children that
                    // creatInnerView added.
                    finalLl.addView(v1);
                } else if ("7".equals(object.getString("field_type"))) {
                    //单行输入框
                    View v1 = View.inflate(NewContractActivity.this, R.layout.visit_editview, null);
                    // Type "7" as a child: the same layout and storage as type "1", with the same
                    // separator colour.
                    EditText et1 = (EditText) v1.findViewById(R.id.info);
                    TextView text1 = (TextView) v1.findViewById(R.id.text1);
                    TextView isM = (TextView) v1.findViewById(R.id.isM);
                    TextView dw = (TextView) v1.findViewById(R.id.dw);
                    View v = v1.findViewById(R.id.line);
                    v.setBackgroundColor(Color.parseColor("#0da297"));
                    dw.setText(object.getString("unit"));
                    if ("2".equals(object.getString("is_must"))) {
                        isM.setVisibility(View.VISIBLE);
                    } else {
                        isM.setVisibility(View.GONE);
                    }
                    text1.setText(object.getString("field_name"));
                    popupShownMap.put(object.getString("field"), "false");
                    if (!"".equals(object.getString("placeholder"))) {
                        et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    try {
                                        if ("false".equals(popupShownMap.get(object.getString("field")))) {
                                            window.show(et1, Gravity.TOP);
                                            popupShownMap.put(object.getString("field"), "true");
                                        } else {
                                            window.dismiss();
                                            popupShownMap.put(object.getString("field"), "false");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    window.dismiss();
                                    try {
                                        popupShownMap.put(object.getString("field"), "false");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        et1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if ("false".equals(popupShownMap.get(object.getString("field")))) {
                                        window.show(et1, Gravity.TOP);
                                        popupShownMap.put(object.getString("field"), "true");
                                    } else {
                                        window.dismiss();
                                        popupShownMap.put(object.getString("field"), "false");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    if (values.get(object.getString("field")) == null || "".equals(values.get(object.getString("field")))) {
                        values.put(object.getString("field"), object.getString("value"));
                    }
                    et1.setText(values.get(object.getString("field")));
                    et1.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                values.put(object.getString("field"), s + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    finalLl.addView(v1);
                } else if ("2".equals(object.getString("field_type"))) {
                    //单选
                    View v10 = View.inflate(NewContractActivity.this, R.layout.visit_radio, null);
                    // Type "2" as a child: a two-button choice with its own ll2. Its subset_data
                    // children are built with type "1", which gives their separators the second
                    // colour.
                    TextView text = v10.findViewById(R.id.text_radio_type);
                    RadioGroup radio_type = v10.findViewById(R.id.radio_type);
                    RadioButton radio1 = (RadioButton) v10.findViewById(R.id.radio1);
                    RadioButton radio2 = (RadioButton) v10.findViewById(R.id.radio2);
                    LinearLayout ll2 = v10.findViewById(R.id.ll2);
                    TextView isM = (TextView) v10.findViewById(R.id.isM);
                    View v = v10.findViewById(R.id.line66);
                    v.setBackgroundColor(Color.parseColor("#0da297"));
                    if ("2".equals(object.getString("is_must"))) {
                        isM.setVisibility(View.VISIBLE);
                    } else {
                        isM.setVisibility(View.GONE);
                    }
                    text.setText(object.getString("field_name"));
                    // Only the first two option names are used, as in the top-level two-button
                    // row.
                    JSONArray array2 = object.getJSONArray("option_data");
                    for (int j = 0; j < array2.length(); j++) {
                        JSONObject jsonObject2 = (JSONObject) array2.get(j);
                        if (j == 0) {
                            radio1.setText(jsonObject2.getString("name"));
                        }
                        if (j == 1) {
                            radio2.setText(jsonObject2.getString("name"));
                        }
                    }
                    // An empty server value is stored as "1", and a button is checked only for an
                    // explicit "1" or "2".
                    if ("".equals(object.getString("value"))) {
                        values.put(object.getString("field"), "1");
                    } else {
                        values.put(object.getString("field"), object.getString("value"));
                    }
                    if ("1".equals(object.getString("value"))) {
                        radio1.setChecked(true);
                    } else if ("2".equals(object.getString("value"))) {
                        radio2.setChecked(true);
                    }
                    // Builds this child's own subset_data rows for the server value, before the
                    // listener is attached.
                    creatInnerView(ll2, object, object.getString("value"), "1", tvContent);
                    // A choice here rebuilds only its subset_data children. There is no
                    // classify-linked step below this level.
                    radio_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            switch (checkedId) {
                                case R.id.radio1:
                                    try {
                                        // The value is stored before the rebuild, so the parent's
                                        // submit sees the new choice together with its new
                                        // children.
                                        values.put(object.getString("field"), "1");
                                        creatInnerView(ll2, object, "1", "1", tvContent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case R.id.radio2:
                                    try {
                                        values.put(object.getString("field"), "2");
                                        creatInnerView(ll2, object, "2", "1", tvContent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    finalLl.addView(v10);
                } else if ("3".equals(object.getString("field_type"))) {
                    //下拉选择
                    View v6 = View.inflate(NewContractActivity.this, R.layout.visit_spinner, null);
                    // Type "3" as a child: a drop-down with subset_data children in its own ll2.
                    // The position, default and selection rules are the same as for the top-level
                    // drop-down.
                    TextView title = v6.findViewById(R.id.text1);
                    Spinner spinner = v6.findViewById(R.id.spinner);
                    TextView isM = (TextView) v6.findViewById(R.id.isM);
                    LinearLayout ll2 = v6.findViewById(R.id.ll2);
                    View v = v6.findViewById(R.id.line66);
                    v.setBackgroundColor(Color.parseColor("#0da297"));
                    if ("2".equals(object.getString("is_must"))) {
                        isM.setVisibility(View.VISIBLE);
                    } else {
                        isM.setVisibility(View.GONE);
                    }
                    title.setText(object.getString("field_name"));
                    JSONArray array2 = object.getJSONArray("option_data");
                    List<String> list = new ArrayList<>();
                    List<String> Pvalue = new ArrayList<>();
                    for (int j = 0; j < array2.length(); j++) {
                        JSONObject jsonObject2 = (JSONObject) array2.get(j);
                        Pvalue.add(jsonObject2.getString("value"));
                        list.add(jsonObject2.getString("name"));
                    }
                    creatInnerView(ll2, object, object.getString("value"), "1", tvContent);
                    ArrayAdapter adapter = new ArrayAdapter(NewContractActivity.this, android.R.layout.simple_spinner_item, list);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adapter);
                    spinner.setDropDownVerticalOffset(80);
                    spinner.setDropDownHorizontalOffset(80);
                    spinner.setLayoutMode(ViewGroup.LAYOUT_MODE_OPTICAL_BOUNDS);
                    // Example: option values "x","y" with server value "y" give p = 1 and store
                    // "y"; an empty value stores "0" and shows "x".
                    int p = 0;
                    if ("".equals(object.getString("value"))) {
                        values.put(object.getString("field"), "0");
                    } else {
                        for (int j = 0; j < Pvalue.size(); j++) {
                            if (object.getString("value").equals(Pvalue.get(j))) {
                                p = j;
                            }
                        }
                        values.put(object.getString("field"), Pvalue.get(p));
                    }
                    // The first shown position is set after the adapter and before the listener.
                    spinner.setSelection(p, true);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                // Stores the chosen value and then rebuilds only this child's
                                // subset_data rows, with type "1".
                                values.put(object.getString("field"), Pvalue.get(position));
                                creatInnerView(ll2, object, Pvalue.get(position), "1", tvContent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    finalLl.addView(v6);
                } else if ("4".equals(object.getString("field_type"))) {
                    //长输入框
                    View v2 = View.inflate(NewContractActivity.this, R.layout.visit_editview_l, null);
                    // Type "4" as a child: a multi-line box, stored as typed.
                    EditText et1 = (EditText) v2.findViewById(R.id.info);
                    TextView text1 = (TextView) v2.findViewById(R.id.text1);
                    TextView isM = (TextView) v2.findViewById(R.id.isM);
                    View v = v2.findViewById(R.id.line66);
                    v.setBackgroundColor(Color.parseColor("#0da297"));
                    if ("2".equals(object.getString("is_must"))) {
                        isM.setVisibility(View.VISIBLE);
                    } else {
                        isM.setVisibility(View.GONE);
                    }
                    text1.setText(object.getString("field_name"));
                    popupShownMap.put(object.getString("field"), "false");
                    if (!"".equals(object.getString("placeholder"))) {
                        et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    try {
                                        if ("false".equals(popupShownMap.get(object.getString("field")))) {
                                            window.show(et1, Gravity.TOP);
                                            popupShownMap.put(object.getString("field"), "true");
                                        } else {
                                            window.dismiss();
                                            popupShownMap.put(object.getString("field"), "false");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    window.dismiss();
                                    try {
                                        popupShownMap.put(object.getString("field"), "false");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        et1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if ("false".equals(popupShownMap.get(object.getString("field")))) {
                                        window.show(et1, Gravity.TOP);
                                        popupShownMap.put(object.getString("field"), "true");
                                    } else {
                                        window.dismiss();
                                        popupShownMap.put(object.getString("field"), "false");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    if (values.get(object.getString("field")) == null || "".equals(values.get(object.getString("field")))) {
                        values.put(object.getString("field"), object.getString("value"));
                    }
                    et1.setText(values.get(object.getString("field")));
                    et1.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                values.put(object.getString("field"), s + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    finalLl.addView(v2);
                } else if ("5".equals(object.getString("field_type"))) {
                    //数字输入框
                    View v3 = View.inflate(NewContractActivity.this, R.layout.visit_editview_d, null);
                    // Type "5" as a child, with a unit label.
                    EditText et1 = (EditText) v3.findViewById(R.id.info);
                    TextView text1 = (TextView) v3.findViewById(R.id.text1);
                    TextView dw = (TextView) v3.findViewById(R.id.dw);
                    TextView isM = (TextView) v3.findViewById(R.id.isM);
                    View v = v3.findViewById(R.id.line66);
                    v.setBackgroundColor(Color.parseColor("#0da297"));
                    if ("2".equals(object.getString("is_must"))) {
                        isM.setVisibility(View.VISIBLE);
                    } else {
                        isM.setVisibility(View.GONE);
                    }
                    text1.setText(object.getString("field_name"));
                    dw.setText(object.getString("unit"));
                    popupShownMap.put(object.getString("field"), "false");
                    if (!"".equals(object.getString("placeholder"))) {
                        et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    try {
                                        if ("false".equals(popupShownMap.get(object.getString("field")))) {
                                            window.show(et1, Gravity.TOP);
                                            popupShownMap.put(object.getString("field"), "true");
                                        } else {
                                            window.dismiss();
                                            popupShownMap.put(object.getString("field"), "false");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    window.dismiss();
                                    try {
                                        popupShownMap.put(object.getString("field"), "false");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        et1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if ("false".equals(popupShownMap.get(object.getString("field")))) {
                                        window.show(et1, Gravity.TOP);
                                        popupShownMap.put(object.getString("field"), "true");
                                    } else {
                                        window.dismiss();
                                        popupShownMap.put(object.getString("field"), "false");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    if (values.get(object.getString("field")) == null || "".equals(values.get(object.getString("field")))) {
                        values.put(object.getString("field"), object.getString("value"));
                    }
                    et1.setText(values.get(object.getString("field")));
                    et1.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                values.put(object.getString("field"), s + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    finalLl.addView(v3);
                } else if ("6".equals(object.getString("field_type"))) {
                    //图片上传
                    View v4 = View.inflate(NewContractActivity.this, R.layout.visit_photo, null);
                    // Type "6" is a photo grid that holds up to unit photos, picked from the
                    // gallery or taken with the camera.
                    ScrollGridView grid1 = (ScrollGridView) v4.findViewById(R.id.grid1);
                    TextView text1 = (TextView) v4.findViewById(R.id.text1);
                    TextView isM = (TextView) v4.findViewById(R.id.isM);
                    if ("2".equals(object.getString("is_must"))) {
                        isM.setVisibility(View.VISIBLE);
                    } else {
                        isM.setVisibility(View.GONE);
                    }
                    text1.setText(object.getString("field_name"));
                    // T is captured for the click listener, so each grid records its own field
                    // when tapped.
                    String T = object.getString("field");
                    // unit must be an integer here, because it is read with Integer.parseInt. The
                    // adapter gets one more than unit so the add tile fits, as traced in getCount.
                    int MAX = Integer.parseInt(object.getString("unit"));
                    
                    // 检查该字段是否已有数据
                    String fieldKey = object.getString("field");
                    // A field that already holds photos keeps its list and adapter from earlier
                    // builds, so the photos survive the row being hidden and shown again.
                    if (photoDatasByField.get(fieldKey) != null && photoDatasByField.get(fieldKey).size() > 0) {
                        // 已有数据，直接显示
                        grid1.setAdapter(adaptersByField.get(fieldKey));
                        restorePhotoValue(fieldKey);
                    } else {
                        // The field gets a list of its own on every build, so a field whose
                        // seeding is skipped does not take over the list of another field.
                        photoDatas = new ArrayList<Map<String, Object>>();
                        // Seeds from the server array only when values holds nothing for the
                        // field. Each server photo becomes a grid entry and a listPhone entry
                        // tagged with the field, carrying the server's img_id and url.
                        if (values.get(object.getString("field")) == null || "".equals(values.get(object.getString("field")))) {
                            JSONArray array3 = object.getJSONArray("value");
                            for (int m = 0; m < array3.length(); m++) {
                                JSONObject jsonObject3 = (JSONObject) array3.get(m);
                                Map<String, Object> m_map = new HashMap<String, Object>();
                                m_map.put("path", jsonObject3.getString("url"));
                                photoDatas.add(m_map);

                                PhoneEntity pe = new PhoneEntity();
                                pe.setCid("");
                                pe.setType("1");
                                pe.setTime(new Date(System.currentTimeMillis()));
                                pe.setNumber("");
                                pe.setFlag("正在上传");
                                pe.setPath(jsonObject3.getString("url"));
                                // The id is the entry's 1-based position in listPhone. Upload
                                // callbacks do not use it; they use the 0-based index.
                                pe.setId(listPhone.size() + 1);
                                pe.setInnerNum("");
                                pe.setHid(object.getString("field"));
                                pe.setPeid("");
                                pe.setPid("");
                                pe.setReID(jsonObject3.getString("img_id"));
                                pe.setReUrl(jsonObject3.getString("url"));
                                listPhone.add(pe);
                            }
                            // A top-level or linked photo field stores the bare JSON array text,
                            // for example [{"img_id":"5","url":"u1"}].
                            values.put(object.getString("field"), array3.toString());
                        }

                        // 保存该字段的照片列表
                        photoDatasByField.put(fieldKey, photoDatas);
                        
                        // 为每个字段创建独立的adapter
                        GridViewAddImgesAdpter adpter = new GridViewAddImgesAdpter(
                            photoDatasByField.get(fieldKey),
                            NewContractActivity.this,
                            MAX + 1,
                            fieldKey
                        );
                        // The adapter is filed under the field key, so photoPath and the upload
                        // callback can find it through currentPhotoField or the entry's Hid.
                        adaptersByField.put(fieldKey, adpter);
                        grid1.setAdapter(adaptersByField.get(fieldKey));
                    }
                    // Any item click on the grid records the field and the grid before the
                    // selector opens, because the picked image comes back later through
                    // onActivityResult with no field attached to it.
                    grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // 记录当前操作的字段和grid
                            currentPhotoField = T;
                            currentGrid = grid1;
                            // Request code 1 is the one onActivityResult accepts. Single selection
                            // means only the first path of the result is used.
                            ImageSelector.builder()
                                    .useCamera(true)
                                    .setSingle(true)
                                    .canPreview(true)
                                    .start(NewContractActivity.this, 1);
                            // The grid is hidden and shown again straight away, in the same click.
                            grid1.setVisibility(View.GONE);
                            grid1.setVisibility(View.VISIBLE);
                        }
                    });
                    finalLl.addView(v4);
                } else if ("8".equals(object.getString("field_type"))) {
                    //数字输入框
                    View v3 = View.inflate(NewContractActivity.this, R.layout.visit_editview_n, null);
                    // Type "8" as a child: the visit_editview_n layout with a unit label.
                    EditText et1 = (EditText) v3.findViewById(R.id.info);
                    TextView text1 = (TextView) v3.findViewById(R.id.text1);
                    TextView isM = (TextView) v3.findViewById(R.id.isM);
                    TextView dw = (TextView) v3.findViewById(R.id.dw);
                    View v = v3.findViewById(R.id.line66);
                    v.setBackgroundColor(Color.parseColor("#0da297"));
                    dw.setText(object.getString("unit"));
                    if ("2".equals(object.getString("is_must"))) {
                        isM.setVisibility(View.VISIBLE);
                    } else {
                        isM.setVisibility(View.GONE);
                    }
                    text1.setText(object.getString("field_name"));
                    popupShownMap.put(object.getString("field"), "false");
                    if (!"".equals(object.getString("placeholder"))) {
                        et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    try {
                                        if ("false".equals(popupShownMap.get(object.getString("field")))) {
                                            window.show(et1, Gravity.TOP);
                                            popupShownMap.put(object.getString("field"), "true");
                                        } else {
                                            window.dismiss();
                                            popupShownMap.put(object.getString("field"), "false");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    window.dismiss();
                                    try {
                                        popupShownMap.put(object.getString("field"), "false");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        et1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if ("false".equals(popupShownMap.get(object.getString("field")))) {
                                        window.show(et1, Gravity.TOP);
                                        popupShownMap.put(object.getString("field"), "true");
                                    } else {
                                        window.dismiss();
                                        popupShownMap.put(object.getString("field"), "false");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    if (values.get(object.getString("field")) == null || "".equals(values.get(object.getString("field")))) {
                        values.put(object.getString("field"), object.getString("value"));
                    }
                    et1.setText(values.get(object.getString("field")));
                    et1.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                values.put(object.getString("field"), s + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    finalLl.addView(v3);
                } else if ("9".equals(object.getString("field_type"))) {
                    //时间选择
                    View v5 = View.inflate(NewContractActivity.this, R.layout.visit_editview_time, null);
                    // Type "9" as a child: a date set through the picker, which writes the values
                    // entry under this field's plain name.
                    TextView text1 = (TextView) v5.findViewById(R.id.text1);
                    TextView start = (TextView) v5.findViewById(R.id.start);
                    TextView isM = (TextView) v5.findViewById(R.id.isM);
                    ImageView ivDate = (ImageView) v5.findViewById(R.id.iv_date);
                    View v = v5.findViewById(R.id.line66);
                    v.setBackgroundColor(Color.parseColor("#0da297"));
                    if ("2".equals(object.getString("is_must"))) {
                        isM.setVisibility(View.VISIBLE);
                    } else {
                        isM.setVisibility(View.GONE);
                    }
                    text1.setText(object.getString("field_name"));
                    // The stored date wins over the server value, so a date picked earlier stays
                    // while the row is shown.
                    if (values.get(object.getString("field")) == null || "".equals(values.get(object.getString("field")))) {
                        values.put(object.getString("field"), object.getString("value"));
                    }
                    start.setText(values.get(object.getString("field")));
                    ivDate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                showDatePickerDialog(NewContractActivity.this, 0, start, calendar, object.getString("field"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    finalLl.addView(v5);
                }else if ("12".equals(object.getString("field_type"))) {
                    //长输入框
                    View v2 = View.inflate(NewContractActivity.this, R.layout.visit_editview_dec, null);
                    // Type "12" as a child: the visit_editview_dec layout with a unit label.
                    EditText et1 = (EditText) v2.findViewById(R.id.info);
                    TextView text1 = (TextView) v2.findViewById(R.id.text1);
                    TextView isM = (TextView) v2.findViewById(R.id.isM);
                    TextView dw = (TextView) v2.findViewById(R.id.dw);
                    View v = v2.findViewById(R.id.line66);
                    v.setBackgroundColor(Color.parseColor("#0da297"));
                    dw.setText(object.getString("unit"));
                    if ("2".equals(object.getString("is_must"))) {
                        isM.setVisibility(View.VISIBLE);
                    } else {
                        isM.setVisibility(View.GONE);
                    }
                    text1.setText(object.getString("field_name"));
                    popupShownMap.put(object.getString("field"), "false");
                    if (!"".equals(object.getString("placeholder"))) {
                        et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    try {
                                        if ("false".equals(popupShownMap.get(object.getString("field")))) {
                                            window.show(et1, Gravity.TOP);
                                            popupShownMap.put(object.getString("field"), "true");
                                        } else {
                                            window.dismiss();
                                            popupShownMap.put(object.getString("field"), "false");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    window.dismiss();
                                    try {
                                        popupShownMap.put(object.getString("field"), "false");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        et1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if ("false".equals(popupShownMap.get(object.getString("field")))) {
                                        window.show(et1, Gravity.TOP);
                                        popupShownMap.put(object.getString("field"), "true");
                                    } else {
                                        window.dismiss();
                                        popupShownMap.put(object.getString("field"), "false");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    if (values.get(object.getString("field")) == null || "".equals(values.get(object.getString("field")))) {
                        values.put(object.getString("field"), object.getString("value"));
                    }
                    et1.setText(values.get(object.getString("field")));
                    et1.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                values.put(object.getString("field"), s + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    finalLl.addView(v2);
                } else if ("13".equals(object.getString("field_type"))) {
                    //图片上传
                    View v4 = View.inflate(NewContractActivity.this, R.layout.visit_photo, null);
                    // Type "13" is a photo grid like type "6", except that the selector only takes
                    // a new photo with the camera.
                    ScrollGridView grid1 = (ScrollGridView) v4.findViewById(R.id.grid1);
                    TextView text1 = (TextView) v4.findViewById(R.id.text1);
                    TextView isM = (TextView) v4.findViewById(R.id.isM);
                    if ("2".equals(object.getString("is_must"))) {
                        isM.setVisibility(View.VISIBLE);
                    } else {
                        isM.setVisibility(View.GONE);
                    }
                    text1.setText(object.getString("field_name"));
                    String T = object.getString("field");
                    int MAX = Integer.parseInt(object.getString("unit"));
                    
                    // 检查该字段是否已有数据
                    String fieldKey = object.getString("field");
                    if (photoDatasByField.get(fieldKey) != null && photoDatasByField.get(fieldKey).size() > 0) {
                        // 已有数据，直接显示
                        grid1.setAdapter(adaptersByField.get(fieldKey));
                        restorePhotoValue(fieldKey);
                    } else {
                        photoDatas = new ArrayList<Map<String, Object>>();
                        if (values.get(object.getString("field")) == null || "".equals(values.get(object.getString("field")))) {
                            JSONArray array3 = object.getJSONArray("value");
                            for (int m = 0; m < array3.length(); m++) {
                                JSONObject jsonObject3 = (JSONObject) array3.get(m);
                                Map<String, Object> m_map = new HashMap<String, Object>();
                                m_map.put("path", jsonObject3.getString("url"));
                                photoDatas.add(m_map);
                                PhoneEntity pe = new PhoneEntity();
                                pe.setCid("");
                                pe.setType("1");
                                pe.setTime(new Date(System.currentTimeMillis()));
                                pe.setNumber("");
                                pe.setFlag("正在上传");
                                pe.setPath(jsonObject3.getString("url"));
                                pe.setId(listPhone.size() + 1);
                                pe.setInnerNum("");
                                pe.setHid(object.getString("field"));
                                pe.setPeid("");
                                pe.setPid("");
                                pe.setReID(jsonObject3.getString("img_id"));
                                pe.setReUrl(jsonObject3.getString("url"));
                                listPhone.add(pe);
                            }
                            // Stored as the bare array text, the same form type "6" uses.
                            values.put(object.getString("field"), array3.toString());
                        }

                        // 保存该字段的照片列表
                        photoDatasByField.put(fieldKey, photoDatas);
                        // 为每个字段创建独立的adapter
                        GridViewAddImgesAdpter adpter = new GridViewAddImgesAdpter(
                            photoDatasByField.get(fieldKey),
                            NewContractActivity.this,
                            MAX + 1,
                            fieldKey
                        );
                        adaptersByField.put(fieldKey, adpter);
                        grid1.setAdapter(adaptersByField.get(fieldKey));
                    }
                    grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // 记录当前操作的字段和grid
                            currentPhotoField = T;
                            currentGrid = grid1;
                            ImageSelector.builder()
                                    .onlyTakePhoto(true)
                                    .start(NewContractActivity.this, 1);
                            grid1.setVisibility(View.GONE);
                            grid1.setVisibility(View.VISIBLE);
                        }
                    });
                    finalLl.addView(v4);
                }
            } else {
                // The parent's value does not match this field's classify, so the field is dropped
                // from all three maps and is neither checked nor sent.
                requiredMap.remove(object.getString("field"));
                labelMap.remove(object.getString("field"));
                values.remove(object.getString("field"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the parent's subset_data children in finalLl for the parent's current value. Each
     * entry carries the option value that shows it and a field definition stored as a JSON string.
     * Children are keyed "IN!" + name in the three maps, so sendSearchRequest can turn their
     * "name!text" values back into name=text pairs. type only picks the separator colour: "0" for
     * children of top-level fields, "1" for children of classify-linked fields.
     */
    private void creatInnerView(LinearLayout finalLl, JSONObject object, String value, String type, TextView finalTvContent) {
        try {
            // A parent whose subset_data is "" keeps its current children. Otherwise ll2 is
            // emptied and every entry is walked, building those whose value matches and removing
            // the keys of the rest.
            if (!"".equals(object.getString("subset_data"))) {
                // Emptying ll2 also removes the rows creatInner2View added there earlier, so the
                // callers always run this step first.
                finalLl.removeAllViews();
                JSONArray array1 = object.getJSONArray("subset_data");
                for (int i = 0; i < array1.length(); i++) {
                    JSONObject jsonObject = (JSONObject) array1.get(i);
                    // The entry's field member holds the child definition as JSON text, which is
                    // parsed here into its own object.
                    JSONObject object1 = new JSONObject(jsonObject.getString("field"));

                    //气泡提示
                    BubblePopupWindow window = new BubblePopupWindow(NewContractActivity.this);
                    // Each child's bubble is created before its type is tested, even for children
                    // that end up with no row.
                    View popView = inflater.inflate(R.layout.layout_popup_view, null);
                    window.setFocusable(false);
                    TextView tvContent = popView.findViewById(R.id.tvContent);
                    tvContent.setText(object1.getString("placeholder"));
                    window.setBubbleView(popView);
                    // Registered for every entry before the value test. Entries that do not match
                    // are removed again in their else branch.
                    requiredMap.put("IN!" + object1.getString("field"), object1.getString("is_must"));
                    labelMap.put("IN!" + object1.getString("field"), object1.getString("field_name"));
                    if ("1".equals(object1.getString("field_type"))) {
                        // Example: with entries valued "1" and "2" and value "2", only the "2"
                        // entry gets a row.
                        if (value.equals(jsonObject.getString("value"))) {
                            //单行输入框
                            View v1 = View.inflate(NewContractActivity.this, R.layout.visit_editview, null);
                            EditText et1 = (EditText) v1.findViewById(R.id.info);
                            TextView text1 = (TextView) v1.findViewById(R.id.text1);
                            TextView dw = (TextView) v1.findViewById(R.id.dw);
                            TextView isM = (TextView) v1.findViewById(R.id.isM);
                            View v = v1.findViewById(R.id.line);
                            // type "0" gives the first separator colour and any other type the
                            // second, so the colour shows how deep the child sits.
                            if ("0".equals(type)) {
                                v.setBackgroundColor(Color.parseColor("#0da297"));
                            } else {
                                v.setBackgroundColor(Color.parseColor("#fd4e57"));
                            }
                            if ("2".equals(object1.getString("is_must"))) {
                                isM.setVisibility(View.VISIBLE);
                            } else {
                                isM.setVisibility(View.GONE);
                            }
                            text1.setText(object1.getString("field_name"));
                            // The edit box starts from the server value every time, not from
                            // values, because values is rewritten just below.
                            et1.setText(object1.getString("value"));
                            dw.setText(object1.getString("unit"));
                            popupShownMap.put(object1.getString("field"), "false");
                            if (!"".equals(object1.getString("placeholder"))) {
                                et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                            try {
                                                if ("false".equals(popupShownMap.get(object1.getString("field")))) {
                                                    window.show(et1, Gravity.TOP);
                                                    popupShownMap.put(object1.getString("field"), "true");
                                                } else {
                                                    window.dismiss();
                                                    popupShownMap.put(object1.getString("field"), "false");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            window.dismiss();
                                            try {
                                                popupShownMap.put(object1.getString("field"), "false");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                // Tapping toggles this child's bubble through the flag stored
                                // under its plain name.
                                et1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if ("false".equals(popupShownMap.get(object1.getString("field")))) {
                                                window.show(et1, Gravity.TOP);
                                                popupShownMap.put(object1.getString("field"), "true");
                                            } else {
                                                window.dismiss();
                                                popupShownMap.put(object1.getString("field"), "false");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            // Stored as name + "!" + server value, for example "area!12" for a
                            // field named area holding 12. Each rebuild resets it to the server
                            // value, which drops any text typed earlier.
                            values.put("IN!" + object1.getString("field"), object1.getString("field") + "!" + object1.getString("value"));
                            et1.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    try {
                                        // Each edit keeps the "name!" prefix, so clearing the box
                                        // leaves "area!", which the required check treats as
                                        // missing and sendSearchRequest leaves out.
                                        values.put("IN!" + object1.getString("field"), object1.getString("field") + "!" + s);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                            finalLl.addView(v1);
                        } else {
                            // An entry tied to another option value is dropped from all three
                            // maps.
                            requiredMap.remove("IN!" + object1.getString("field"));
                            labelMap.remove("IN!" + object1.getString("field"));
                            values.remove("IN!" + object1.getString("field"));
                        }
                    } else if ("7".equals(object1.getString("field_type"))) {
                        if (value.equals(jsonObject.getString("value"))) {
                            //单行输入框
                            View v1 = View.inflate(NewContractActivity.this, R.layout.visit_editview, null);
                            // Type "7" as a child: the same layout and "name!text" storage as type
                            // "1".
                            EditText et1 = (EditText) v1.findViewById(R.id.info);
                            TextView text1 = (TextView) v1.findViewById(R.id.text1);
                            TextView dw = (TextView) v1.findViewById(R.id.dw);
                            TextView isM = (TextView) v1.findViewById(R.id.isM);
                            View v = v1.findViewById(R.id.line);
                            if ("0".equals(type)) {
                                v.setBackgroundColor(Color.parseColor("#0da297"));
                            } else {
                                v.setBackgroundColor(Color.parseColor("#fd4e57"));
                            }
                            if ("2".equals(object1.getString("is_must"))) {
                                isM.setVisibility(View.VISIBLE);
                            } else {
                                isM.setVisibility(View.GONE);
                            }
                            dw.setText(object1.getString("unit"));
                            text1.setText(object1.getString("field_name"));
                            et1.setText(object1.getString("value"));
                            popupShownMap.put(object1.getString("field"), "false");
                            if (!"".equals(object1.getString("placeholder"))) {
                                et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                            try {
                                                if ("false".equals(popupShownMap.get(object1.getString("field")))) {
                                                    window.show(et1, Gravity.TOP);
                                                    popupShownMap.put(object1.getString("field"), "true");
                                                } else {
                                                    window.dismiss();
                                                    popupShownMap.put(object1.getString("field"), "false");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            window.dismiss();
                                            try {
                                                popupShownMap.put(object1.getString("field"), "false");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                et1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if ("false".equals(popupShownMap.get(object1.getString("field")))) {
                                                window.show(et1, Gravity.TOP);
                                                popupShownMap.put(object1.getString("field"), "true");
                                            } else {
                                                window.dismiss();
                                                popupShownMap.put(object1.getString("field"), "false");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            // As with type "1", every rebuild resets the stored value to the
                            // server's value.
                            values.put("IN!" + object1.getString("field"), object1.getString("field") + "!" + object1.getString("value"));
                            et1.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    try {
                                        values.put("IN!" + object1.getString("field"), object1.getString("field") + "!" + s);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                            finalLl.addView(v1);
                        } else {
                            requiredMap.remove("IN!" + object1.getString("field"));
                            labelMap.remove("IN!" + object1.getString("field"));
                            values.remove("IN!" + object1.getString("field"));
                        }
                    } else if ("4".equals(object1.getString("field_type"))) {
                        if (value.equals(jsonObject.getString("value"))) {
                            //长输入框
                            View v2 = View.inflate(NewContractActivity.this, R.layout.visit_editview_l, null);
                            // Type "4" as a child: a multi-line box with no unit label.
                            EditText et1 = (EditText) v2.findViewById(R.id.info);
                            TextView text1 = (TextView) v2.findViewById(R.id.text1);
                            TextView isM = (TextView) v2.findViewById(R.id.isM);
                            View v = v2.findViewById(R.id.line66);
                            if ("0".equals(type)) {
                                v.setBackgroundColor(Color.parseColor("#0da297"));
                            } else {
                                v.setBackgroundColor(Color.parseColor("#fd4e57"));
                            }
                            if ("2".equals(object1.getString("is_must"))) {
                                isM.setVisibility(View.VISIBLE);
                            } else {
                                isM.setVisibility(View.GONE);
                            }
                            text1.setText(object1.getString("field_name"));
                            et1.setText(object1.getString("value"));
                            popupShownMap.put(object1.getString("field"), "false");
                            if (!"".equals(object1.getString("placeholder"))) {
                                et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                            try {
                                                if ("false".equals(popupShownMap.get(object1.getString("field")))) {
                                                    window.show(et1, Gravity.TOP);
                                                    popupShownMap.put(object1.getString("field"), "true");
                                                } else {
                                                    window.dismiss();
                                                    popupShownMap.put(object1.getString("field"), "false");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            window.dismiss();
                                            try {
                                                popupShownMap.put(object1.getString("field"), "false");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                et1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if ("false".equals(popupShownMap.get(object1.getString("field")))) {
                                                window.show(et1, Gravity.TOP);
                                                popupShownMap.put(object1.getString("field"), "true");
                                            } else {
                                                window.dismiss();
                                                popupShownMap.put(object1.getString("field"), "false");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            // Stored under the "IN!" key, keeping the name in front of the text.
                            values.put("IN!" + object1.getString("field"), object1.getString("field") + "!" + object1.getString("value"));
                            et1.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    try {
                                        values.put("IN!" + object1.getString("field"), object1.getString("field") + "!" + s);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                            finalLl.addView(v2);
                        } else {
                            requiredMap.remove("IN!" + object1.getString("field"));
                            labelMap.remove("IN!" + object1.getString("field"));
                            values.remove("IN!" + object1.getString("field"));
                        }
                    } else if ("5".equals(object1.getString("field_type"))) {
                        if (value.equals(jsonObject.getString("value"))) {
                            //数字输入框
                            BubblePopupWindow finalWindow = window;
                            View v3 = View.inflate(NewContractActivity.this, R.layout.visit_editview_d, null);
                            // Type "5" as a child: the visit_editview_d layout with a unit label.
                            EditText et1 = (EditText) v3.findViewById(R.id.info);
                            TextView text1 = (TextView) v3.findViewById(R.id.text1);
                            TextView dw = (TextView) v3.findViewById(R.id.dw);
                            TextView isM = (TextView) v3.findViewById(R.id.isM);
                            View v = v3.findViewById(R.id.line66);
                            if ("0".equals(type)) {
                                v.setBackgroundColor(Color.parseColor("#0da297"));
                            } else {
                                v.setBackgroundColor(Color.parseColor("#fd4e57"));
                            }
                            if ("2".equals(object1.getString("is_must"))) {
                                isM.setVisibility(View.VISIBLE);
                            } else {
                                isM.setVisibility(View.GONE);
                            }
                            text1.setText(object1.getString("field_name"));
                            et1.setText(object1.getString("value"));
                            dw.setText(object1.getString("unit"));
                            popupShownMap.put(object1.getString("field"), "false");
                            if (!"".equals(object1.getString("placeholder"))) {
                                et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                            try {
                                                if ("false".equals(popupShownMap.get(object1.getString("field")))) {
                                                    finalWindow.show(et1, Gravity.TOP);
                                                    popupShownMap.put(object1.getString("field"), "true");
                                                } else {
                                                    finalWindow.dismiss();
                                                    popupShownMap.put(object1.getString("field"), "false");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            finalWindow.dismiss();
                                            try {
                                                popupShownMap.put(object1.getString("field"), "false");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                et1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if ("false".equals(popupShownMap.get(object1.getString("field")))) {
                                                finalWindow.show(et1, Gravity.TOP);
                                                popupShownMap.put(object1.getString("field"), "true");
                                            } else {
                                                finalWindow.dismiss();
                                                popupShownMap.put(object1.getString("field"), "false");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            // The same "name!text" form as the other subset text rows.
                            values.put("IN!" + object1.getString("field"), object1.getString("field") + "!" + object1.getString("value"));
                            et1.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    try {
                                        values.put("IN!" + object1.getString("field"), object1.getString("field") + "!" + s);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                            finalLl.addView(v3);
                        } else {
                            requiredMap.remove("IN!" + object1.getString("field"));
                            labelMap.remove("IN!" + object1.getString("field"));
                            values.remove("IN!" + object1.getString("field"));
                        }
                    } else if ("6".equals(object1.getString("field_type"))) {
                        if (value.equals(jsonObject.getString("value"))) {
                            //图片上传
                            View v4 = View.inflate(NewContractActivity.this, R.layout.visit_photo, null);
                            // Type "6" as a subset child: a photo grid keyed "IN!" + name in
                            // photoDatasByField, adaptersByField and listPhone.
                            ScrollGridView grid1 = (ScrollGridView) v4.findViewById(R.id.grid1);
                            TextView text1 = (TextView) v4.findViewById(R.id.text1);
                            TextView line66 = (TextView) v4.findViewById(R.id.line66);
                            line66.setBackgroundColor(Color.parseColor("#0da297"));
                            TextView isM = (TextView) v4.findViewById(R.id.isM);
                            if ("2".equals(object1.getString("is_must"))) {
                                isM.setVisibility(View.VISIBLE);
                            } else {
                                isM.setVisibility(View.GONE);
                            }
                            text1.setText(object1.getString("field_name"));
                            // T and fieldKey both hold the prefixed key, which is what the grid
                            // click records and what upload callbacks write back through.
                            String T = "IN!" + object1.getString("field");
                            int MAX = Integer.parseInt(object1.getString("unit"));
                            
                            // 检查该字段是否已有数据
                            String fieldKey = "IN!" + object1.getString("field");
                            // A list that already has photos is reused, together with its adapter,
                            // when the parent switches back to this option.
                            if (photoDatasByField.get(fieldKey) != null && photoDatasByField.get(fieldKey).size() > 0) {
                                // 已有数据，直接显示
                                grid1.setAdapter(adaptersByField.get(fieldKey));
                                restorePhotoValue(fieldKey);
                            } else {
                                photoDatas = new ArrayList<Map<String, Object>>();
                                // Seeds only when values holds nothing for the prefixed key, which
                                // is the case on a first build or after the parent hid this child.
                                if (values.get("IN!" + object1.getString("field")) == null || "".equals(values.get("IN!" + object1.getString("field")))) {
                                    JSONArray array3 = object1.getJSONArray("value");
                                    for (int m = 0; m < array3.length(); m++) {
                                        JSONObject jsonObject3 = (JSONObject) array3.get(m);
                                        Map<String, Object> m_map = new HashMap<String, Object>();
                                        m_map.put("path", jsonObject3.getString("url"));
                                        photoDatas.add(m_map);
                                        PhoneEntity pe = new PhoneEntity();
                                        pe.setCid("");
                                        pe.setType("1");
                                        pe.setTime(new Date(System.currentTimeMillis()));
                                        pe.setNumber("");
                                        pe.setFlag("正在上传");
                                        pe.setPath(jsonObject3.getString("url"));
                                        pe.setId(listPhone.size() + 1);
                                        pe.setInnerNum("");
                                        // Tagged with the prefixed key, so the delete handler and
                                        // restorePhotoValue find it under the same key as the
                                        // grid.
                                        pe.setHid("IN!" + object1.getString("field"));
                                        pe.setPeid("");
                                        pe.setPid("");
                                        pe.setReID(jsonObject3.getString("img_id"));
                                        pe.setReUrl(jsonObject3.getString("url"));
                                        listPhone.add(pe);
                                    }
                                    // Stored as name + "!" + the server's value array as JSON
                                    // text, which is the form the upload callback and the delete
                                    // handler parse.
                                    values.put("IN!" + object1.getString("field"), object1.getString("field") + "!" + object1.getString("value"));
                                }

                                // 保存该字段的照片列表
                                photoDatasByField.put(fieldKey, photoDatas);
                                // 为每个字段创建独立的adapter
                                GridViewAddImgesAdpter adpter = new GridViewAddImgesAdpter(
                                    photoDatasByField.get(fieldKey),
                                    NewContractActivity.this,
                                    MAX + 1,
                                    fieldKey
                                );
                                // The adapter is stored under the prefixed key, matching its list
                                // in photoDatasByField.
                                adaptersByField.put(fieldKey, adpter);
                                grid1.setAdapter(adaptersByField.get(fieldKey));
                            }
                            grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // 记录当前操作的字段和grid
                                    currentPhotoField = T;
                                    currentGrid = grid1;
                                    // Opens the selector with the camera offered, single selection
                                    // and preview.
                                    ImageSelector.builder()
                                            .useCamera(true)
                                            .setSingle(true)
                                            .canPreview(true)
                                            .start(NewContractActivity.this, 1);
                                    grid1.setVisibility(View.GONE);
                                    grid1.setVisibility(View.VISIBLE);
                                }
                            });
                            finalLl.addView(v4);
                        } else {
                            requiredMap.remove("IN!" + object1.getString("field"));
                            labelMap.remove("IN!" + object1.getString("field"));
                            values.remove("IN!" + object1.getString("field"));
                        }
                    } else if ("8".equals(object1.getString("field_type"))) {
                        if (value.equals(jsonObject.getString("value"))) {
                            //数字输入框
                            View v3 = View.inflate(NewContractActivity.this, R.layout.visit_editview_n, null);
                            // Type "8" as a child, with a unit label.
                            EditText et1 = (EditText) v3.findViewById(R.id.info);
                            TextView text1 = (TextView) v3.findViewById(R.id.text1);
                            TextView dw = (TextView) v3.findViewById(R.id.dw);
                            View v = v3.findViewById(R.id.line66);
                            if ("0".equals(type)) {
                                v.setBackgroundColor(Color.parseColor("#0da297"));
                            } else {
                                v.setBackgroundColor(Color.parseColor("#fd4e57"));
                            }
                            TextView isM = (TextView) v3.findViewById(R.id.isM);
                            if ("2".equals(object1.getString("is_must"))) {
                                isM.setVisibility(View.VISIBLE);
                            } else {
                                isM.setVisibility(View.GONE);
                            }
                            text1.setText(object1.getString("field_name"));
                            et1.setText(object1.getString("value"));
                            dw.setText(object1.getString("unit"));
                            popupShownMap.put(object1.getString("field"), "false");
                            if (!"".equals(object1.getString("placeholder"))) {
                                et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                            try {
                                                if ("false".equals(popupShownMap.get(object1.getString("field")))) {
                                                    window.show(et1, Gravity.TOP);
                                                    popupShownMap.put(object1.getString("field"), "true");
                                                } else {
                                                    window.dismiss();
                                                    popupShownMap.put(object1.getString("field"), "false");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            window.dismiss();
                                            try {
                                                popupShownMap.put(object1.getString("field"), "false");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                et1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if ("false".equals(popupShownMap.get(object1.getString("field")))) {
                                                window.show(et1, Gravity.TOP);
                                                popupShownMap.put(object1.getString("field"), "true");
                                            } else {
                                                window.dismiss();
                                                popupShownMap.put(object1.getString("field"), "false");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            // The same "name!text" storage as the other subset text rows.
                            values.put("IN!" + object1.getString("field"), object1.getString("field") + "!" + object1.getString("value"));
                            et1.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    try {
                                        values.put("IN!" + object1.getString("field"), object1.getString("field") + "!" + s);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                            finalLl.addView(v3);
                        } else {
                            requiredMap.remove("IN!" + object1.getString("field"));
                            labelMap.remove("IN!" + object1.getString("field"));
                            values.remove("IN!" + object1.getString("field"));
                        }
                    } else if ("12".equals(object1.getString("field_type"))) {
                        if (value.equals(jsonObject.getString("value"))) {
                            //长输入框
                            View v2 = View.inflate(NewContractActivity.this, R.layout.visit_editview_dec, null);
                            // Type "12" as a child, with a unit label.
                            EditText et1 = (EditText) v2.findViewById(R.id.info);
                            TextView text1 = (TextView) v2.findViewById(R.id.text1);
                            TextView isM = (TextView) v2.findViewById(R.id.isM);
                            TextView dw = (TextView) v2.findViewById(R.id.dw);
                            View v = v2.findViewById(R.id.line66);
                            if ("0".equals(type)) {
                                v.setBackgroundColor(Color.parseColor("#0da297"));
                            } else {
                                v.setBackgroundColor(Color.parseColor("#fd4e57"));
                            }
                            dw.setText(object1.getString("unit"));
                            if ("2".equals(object1.getString("is_must"))) {
                                isM.setVisibility(View.VISIBLE);
                            } else {
                                isM.setVisibility(View.GONE);
                            }
                            text1.setText(object1.getString("field_name"));
                            et1.setText(object1.getString("value"));
                            popupShownMap.put(object1.getString("field"), "false");
                            if (!"".equals(object1.getString("placeholder"))) {
                                et1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                            try {
                                                if ("false".equals(popupShownMap.get(object1.getString("field")))) {
                                                    window.show(et1, Gravity.TOP);
                                                    popupShownMap.put(object1.getString("field"), "true");
                                                } else {
                                                    window.dismiss();
                                                    popupShownMap.put(object1.getString("field"), "false");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            window.dismiss();
                                            try {
                                                popupShownMap.put(object1.getString("field"), "false");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                et1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if ("false".equals(popupShownMap.get(object1.getString("field")))) {
                                                window.show(et1, Gravity.TOP);
                                                popupShownMap.put(object1.getString("field"), "true");
                                            } else {
                                                window.dismiss();
                                                popupShownMap.put(object1.getString("field"), "false");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            // Every rebuild resets the stored value to the server's value.
                            values.put("IN!" + object1.getString("field"), object1.getString("field") + "!" + object1.getString("value"));
                            et1.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    try {
                                        values.put("IN!" + object1.getString("field"), object1.getString("field") + "!" + s);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                            finalLl.addView(v2);
                        } else {
                            requiredMap.remove("IN!" + object1.getString("field"));
                            labelMap.remove("IN!" + object1.getString("field"));
                            values.remove("IN!" + object1.getString("field"));
                        }
                    } else if ("13".equals(object1.getString("field_type"))) {
                        if (value.equals(jsonObject.getString("value"))) {
                            //图片上传
                            View v4 = View.inflate(NewContractActivity.this, R.layout.visit_photo, null);
                            // Type "13" as a subset child: a camera-only photo grid, keyed as for
                            // type "6".
                            ScrollGridView grid1 = (ScrollGridView) v4.findViewById(R.id.grid1);
                            TextView text1 = (TextView) v4.findViewById(R.id.text1);
                            TextView line66 = (TextView) v4.findViewById(R.id.line66);
                            line66.setBackgroundColor(Color.parseColor("#0da297"));
                            TextView isM = (TextView) v4.findViewById(R.id.isM);
                            if ("2".equals(object1.getString("is_must"))) {
                                isM.setVisibility(View.VISIBLE);
                            } else {
                                isM.setVisibility(View.GONE);
                            }
                            text1.setText(object1.getString("field_name"));
                            String T = "IN!" + object1.getString("field");
                            int MAX = Integer.parseInt(object1.getString("unit"));

                            // 检查该字段是否已有数据
                            String fieldKey = "IN!" + object1.getString("field");
                            if (photoDatasByField.get(fieldKey) != null && photoDatasByField.get(fieldKey).size() > 0) {
                                // 已有数据，直接显示
                                grid1.setAdapter(adaptersByField.get(fieldKey));
                                restorePhotoValue(fieldKey);
                            } else {
                                photoDatas = new ArrayList<Map<String, Object>>();
                                if (values.get("IN!" + object1.getString("field")) == null || "".equals(values.get("IN!" + object1.getString("field")))) {
                                    JSONArray array3 = object1.getJSONArray("value");
                                    for (int m = 0; m < array3.length(); m++) {
                                        JSONObject jsonObject3 = (JSONObject) array3.get(m);
                                        Map<String, Object> m_map = new HashMap<String, Object>();
                                        m_map.put("path", jsonObject3.getString("url"));
                                        photoDatas.add(m_map);
                                        PhoneEntity pe = new PhoneEntity();
                                        pe.setCid("");
                                        pe.setType("1");
                                        pe.setTime(new Date(System.currentTimeMillis()));
                                        pe.setNumber("");
                                        pe.setFlag("正在上传");
                                        pe.setPath(jsonObject3.getString("url"));
                                        pe.setId(listPhone.size() + 1);
                                        pe.setInnerNum("");
                                        pe.setHid("IN!" + object1.getString("field"));
                                        pe.setPeid("");
                                        pe.setPid("");
                                        pe.setReID(jsonObject3.getString("img_id"));
                                        pe.setReUrl(jsonObject3.getString("url"));
                                        listPhone.add(pe);
                                    }
                                    // Stored in the same "name!<array>" form as the type "6"
                                    // subset grid.
                                    values.put("IN!" + object1.getString("field"), object1.getString("field") + "!" + object1.getString("value"));
                                }

                                // 保存该字段的照片列表
                                photoDatasByField.put(fieldKey, photoDatas);
                                // 为每个字段创建独立的adapter
                                GridViewAddImgesAdpter adpter = new GridViewAddImgesAdpter(
                                    photoDatasByField.get(fieldKey),
                                    NewContractActivity.this,
                                    MAX + 1,
                                    fieldKey
                                );
                                adaptersByField.put(fieldKey, adpter);
                                grid1.setAdapter(adaptersByField.get(fieldKey));
                            }
                            grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // 记录当前操作的字段和grid
                                    currentPhotoField = T;
                                    currentGrid = grid1;
                                    ImageSelector.builder()
                                            .onlyTakePhoto(true)
                                            .start(NewContractActivity.this, 1);
                                    grid1.setVisibility(View.GONE);
                                    grid1.setVisibility(View.VISIBLE);
                                }
                            });
                            finalLl.addView(v4);
                        } else {
                            requiredMap.remove("IN!" + object1.getString("field"));
                            labelMap.remove("IN!" + object1.getString("field"));
                            values.remove("IN!" + object1.getString("field"));
                        }
                    } else if ("16".equals(object1.getString("field_type"))) {
                        // Type "16" is a photo grid like type "6", plus a download button for the
                        // template described by option_data.
                        if (value.equals(jsonObject.getString("value"))) {
                            //模板下载与图片上传
                            View v2 = View.inflate(NewContractActivity.this, R.layout.visit_photo, null);
                            ScrollGridView grid1 = (ScrollGridView) v2.findViewById(R.id.grid1);
                            TextView text1 = (TextView) v2.findViewById(R.id.text1);
                            TextView isM = (TextView) v2.findViewById(R.id.isM);
                            TextView line66 = (TextView) v2.findViewById(R.id.line66);
                            TextView downLoad = (TextView) v2.findViewById(R.id.downLoad);
                            // The download button is hidden in the shared photo layout and is
                            // shown only for this type.
                            downLoad.setVisibility(View.VISIBLE);
                            downLoad.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(NewContractActivity.this);
                                    builder.setIcon(R.mipmap.logo);
                                    // The dialog cannot be dismissed by tapping outside it.
                                    // Confirming opens WebActivity with url = "PDF" and info = the
                                    // field's option_data.
                                    builder.setCancelable(false);                            //点击对话框以外的区域是否让对话框消失

                                    builder.setTitle("模板下载");
                                    builder.setMessage("是否去下载模板");
                                    //设置正面按钮
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.putExtra("url", "PDF");
                                            try {
                                                intent.putExtra("info", object1.getString("option_data"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            intent.setClass(NewContractActivity.this, WebActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();
                                }
                            });
                            line66.setBackgroundColor(Color.parseColor("#0da297"));
                            if ("2".equals(object1.getString("is_must"))) {
                                isM.setVisibility(View.VISIBLE);
                            } else {
                                isM.setVisibility(View.GONE);
                            }
                            text1.setText(object1.getString("field_name"));
                            String T = "IN!" + object1.getString("field");
                            int MAX = Integer.parseInt(object1.getString("unit"));
                            
                            // 检查该字段是否已有数据
                            String fieldKey = "IN!" + object1.getString("field");
                            if (photoDatasByField.get(fieldKey) != null && photoDatasByField.get(fieldKey).size() > 0) {
                                // 已有数据，直接显示
                                grid1.setAdapter(adaptersByField.get(fieldKey));
                                restorePhotoValue(fieldKey);
                            } else {
                                photoDatas = new ArrayList<Map<String, Object>>();
                                if (values.get("IN!" + object1.getString("field")) == null || "".equals(values.get("IN!" + object1.getString("field")))) {
                                    JSONArray array3 = object1.getJSONArray("value");
                                    for (int m = 0; m < array3.length(); m++) {
                                        JSONObject jsonObject3 = (JSONObject) array3.get(m);
                                        Map<String, Object> m_map = new HashMap<String, Object>();
                                        m_map.put("path", jsonObject3.getString("url"));
                                        photoDatas.add(m_map);
                                        PhoneEntity pe = new PhoneEntity();
                                        pe.setCid("");
                                        pe.setType("1");
                                        pe.setTime(new Date(System.currentTimeMillis()));
                                        pe.setNumber("");
                                        pe.setFlag("正在上传");
                                        pe.setPath(jsonObject3.getString("url"));
                                        pe.setId(listPhone.size() + 1);
                                        pe.setInnerNum("");
                                        pe.setHid("IN!" + object1.getString("field"));
                                        pe.setPeid("");
                                        pe.setPid("");
                                        pe.setReID(jsonObject3.getString("img_id"));
                                        pe.setReUrl(jsonObject3.getString("url"));
                                        listPhone.add(pe);
                                    }
                                    // Stored in the "name!<array>" form, as for the other subset
                                    // photo grids.
                                    values.put("IN!" + object1.getString("field"), object1.getString("field") + "!" + object1.getString("value"));
                                }
                                // 保存该字段的照片列表
                                photoDatasByField.put(fieldKey, photoDatas);
                                // 为每个字段创建独立的adapter
                                GridViewAddImgesAdpter adpter = new GridViewAddImgesAdpter(
                                    photoDatasByField.get(fieldKey),
                                    NewContractActivity.this,
                                    MAX + 1,
                                    fieldKey
                                );
                                adaptersByField.put(fieldKey, adpter);
                                grid1.setAdapter(adaptersByField.get(fieldKey));
                            }
                            grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // 记录当前操作的字段和grid
                                    currentPhotoField = T;
                                    currentGrid = grid1;
                                    // Opens the selector with the camera, single selection and
                                    // preview, the same as type "6".
                                    ImageSelector.builder()
                                            .useCamera(true)
                                            .setSingle(true)
                                            .canPreview(true)
                                            .start(NewContractActivity.this, 1);
                                    grid1.setVisibility(View.GONE);
                                    grid1.setVisibility(View.VISIBLE);
                                }
                            });
                            finalLl.addView(v2);
                        } else {
                            requiredMap.remove("IN!" + object1.getString("field"));
                            labelMap.remove("IN!" + object1.getString("field"));
                            values.remove("IN!" + object1.getString("field"));
                        }
                    } else if (!value.equals(jsonObject.getString("value"))) {
                        // 其他类型不生成视图，未选中时同样清除
                        requiredMap.remove("IN!" + object1.getString("field"));
                        labelMap.remove("IN!" + object1.getString("field"));
                        values.remove("IN!" + object1.getString("field"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a date picker starting from calendar's date. The chosen date is written to tv as
     * yyyy-MM-dd and stored in values under T. Cancelling the dialog changes nothing.
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar, final String T) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // DatePicker gives a 0-based month, hence i1 + 1, and a month or day below 10 gets
                // a leading zero. Example: month index 2 and day 7 give Y-03-07 for year Y; month
                // index 10 and day 25 give Y-11-25.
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
                // The label's own text is what gets stored, so the label and the stored value
                // always agree.
                values.put(T, tv.getText().toString().trim());
            }
        }
                , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Theme id 0 leaves the dialog on the default theme.
        datePickerDialog.show();
    }

    /**
     * Sends every stored value to the save endpoint along with the task id. type is "1" from the
     * save button and "2" from update. A success closes the screen.
     */
    private void sendSearchRequest(String type) {
        showLoadingDialog("正在查询,请稍后...");

        // ConcurrentSkipListMap takes no null values, so every entry of values must hold a string
        // when this runs.
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        // secret is read from the settings preferences under md5, as in every request in this
        // class.
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("task_id", list.getVisit_id());
        // Lets one endpoint take both buttons' requests, which differ only in this value.
        map.put("type", type);
        // Sent as the constant "1" with every save.
        map.put("img_address", "1");
        // Subset fields are stored under "IN!" + name with the value "name!text", and this loop
        // turns each one back into a plain name=text pair. For example, key "IN!area" holding
        // "area!12" is sent as area=12. An empty text leaves "area!", whose text part is empty,
        // so that field is left out of the request. The split is at the first "!" only, so subset
        // text may itself contain "!".
        for (String key : values.keySet()) {
            if (key.indexOf("IN!") != -1) {
                if (!"".equals(key)) {
                    String[] sss = values.get(key).split("!", 2);
                    if (!"".equals(sss[0]) && sss.length > 1 && !"".equals(sss[1])) {
                        map.put(sss[0], sss[1]);
                    }
                }

            } else {
                // Keys without "IN!" are sent unchanged, so photo fields send their JSON array
                // text and the payee field its JSON object text.
                map.put(key, values.get(key));
            }
        }
        // The permission check comes after the parameters are built. With "false", nothing is
        // sent.
        if ("false".equals(Constants.getCreateContractNew())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCreateContractNew();

        // The reply uses the same result_code and msg fields as the form download.
        NetUtils.getInstance().postDataAsynToNet(url,map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Dismissed before parsing, so every branch leaves the dialog closed.
                dismissLoadingDialog();

                String responseBody = response.body().string();
                Log.i("code30", responseBody + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(responseBody);
                    String resultCode = object.getString("result_code");
                    // msg is read before the code is checked, so a reply must carry both members.
                    // Without msg it falls into the JSON catch, and nothing else happens.
                    String resultMsg = object.getString("msg");
                    // Success closes this screen.
                    if ("201".equals(resultCode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    } else if ("203".equals(resultCode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code "203" ends the session through Logout.
                                Logout(NewContractActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(resultMsg);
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
     * Its single View parameter is the signature Android requires for a click handler named in a
     * layout's onClick attribute.
     */
    public void finishAc(View view) {
        finish();
        // The transition is set right after finish so the exit uses these animations.
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Hiding a photo field removes its value while its grid keeps the photos, so a grid shown
     * again rebuilds the value from the listPhone entries tagged with the field that carry a URL:
     * "name!<array>" for an "IN!name" key, the bare array for any other key.
     */
    private void restorePhotoValue(String fieldKey) {
        // The array is built from listPhone on every call, not from the grid's list.
        JSONArray array = new JSONArray();
        for (int m = 0; m < listPhone.size(); m++) {
            PhoneEntity pe = listPhone.get(m);
            // Entries detached by a delete have Hid "", and failed uploads have ReUrl "", so only
            // entries that still hold a URL are written back. Example: under "IN!pics", an entry
            // with img_id "5" and url "u1", a failed entry and a detached one give
            // pics![{"img_id":"5","url":"u1"}].
            if (fieldKey.equals(pe.getHid()) && pe.getReUrl() != null && !"".equals(pe.getReUrl())) {
                JSONObject item = new JSONObject();
                try {
                    item.put("img_id", pe.getReID());
                    item.put("url", pe.getReUrl());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(item);
            }
        }
        // Example: the key "IN!pics" gives "pics!" followed by the array; the plain key "pics"
        // gives just the array.
        values.put(fieldKey, fieldKey.startsWith("IN!") ? fieldKey.substring(3) + "!" + array.toString() : array.toString());
    }

    /**
     * Installs a VM policy built from a builder with no checks added, which replaces the policy in
     * effect for the process.
     */
    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handled for request code 1, which every photo grid uses, with an OK result and data
        // present. A cancelled pick does nothing.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            //返回图片路径的List
            List<String> images = data.getStringArrayListExtra("select_result");
            Map<String, Object> m_map = new HashMap<String, Object>();
            // The selector returns a list under select_result. With single selection, only the
            // first path is used.
            m_map.put("path", images.get(0));
            // Passes currentPhotoField, which was set when the grid was tapped, so the upload is
            // tagged with that field.
            upImg(m_map, "1",currentPhotoField);
        }
    }

    /**
     * Called from the upload callback's main-thread block with the server URL. It appends the URL
     * to the current field's photo list and sets the adapter on currentGrid again, so the grid
     * redraws with the new count. Both currentPhotoField and currentGrid are read at the moment of
     * the call.
     */
    public void photoPath(String path) {
        Map<String, Object> m_map = new HashMap<String, Object>();
        m_map.put("path", path);
        Log.e("我是照片=", "" + m_map);
        // 将照片添加到指定字段的列表
        photoDatasByField.get(currentPhotoField).add(m_map);
        // 刷新对应的adapter和grid
        currentGrid.setAdapter(adaptersByField.get(currentPhotoField));
    }

    /**
     * Uploads the file at pe.getPath() as a multipart form and updates the listPhone entry at
     * index id with the result. id is the 0-based index that upImg passes, not PhoneEntity's own
     * 1-based id.
     */
    private void sendUpPhotoRequest(PhoneEntity pe, final int id) {
        // A new client is built for each upload.
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        String secret = getStringSharePreferences("settings", "md5");
        // The form carries secret and modular_name as plain text parts before the file.
        builder.addFormDataPart("secret", secret);
        // modular_name is always "Erp" here.
        builder.addFormDataPart("modular_name", "Erp");
        // The file is always sent under the name 123.png with type image/png, whatever the picked
        // image is.
        builder.addFormDataPart("file", "123.png", RequestBody.create(MediaType.parse("image/png"), new File(pe.getPath())));
        // The body is built before the permission check, so a refused upload still reads nothing
        // from the network.
        final MultipartBody requestBody = builder.build();
        // With "false" the upload is not sent, and the entry keeps its in-progress flag.
        if ("false".equals(Constants.getUploadFile())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String uploadImgUrl = Constants.getUploadFile();
        // The URL comes from Constants, and the body is sent by POST.
        Request request = new Request.Builder()
                .url(uploadImgUrl)//请求地址
                .post(requestBody)//请求体
                .build();
        // enqueue runs the call in the background and delivers both callbacks on an OkHttp worker
        // thread, which is why the view work below is posted with runOnUiThread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A transport failure flags the entry as failed and clears ReUrl, so neither
                // restorePhotoValue nor the delete handler's match finds it. No tile was added for
                // it.
                listPhone.get(id).setFlag("上传失败");
                listPhone.get(id).setReUrl("");
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // The upload service replies with code and message, where "200" means success,
                // unlike the "201" of the form endpoints.
                if (response.isSuccessful()) {
                    // The body is read once into a string, then parsed.
                    String responseText = response.body().string();
                    Log.i("code27", responseText);
                    try {
                        JSONObject object = new JSONObject(responseText);
                        String code = object.getString("code");
                        String message = object.getString("message");
                        // Only "200" counts as success. Every other code goes to the failure
                        // branch below.
                        if (code.equals("200")) {
                            // data is JSON text. Its file_url becomes both the entry's path and
                            // its ReUrl, and ReID is set to "" because this reply carries no image
                            // id.
                            JSONObject jsonObject = new JSONObject(object.getString("data"));
                            // The entry is updated on the worker thread before the main-thread
                            // block reads it.
                            listPhone.get(id).setFlag("上传成功");
                            listPhone.get(id).setPath(jsonObject.getString("file_url"));
                            listPhone.get(id).setReUrl(jsonObject.getString("file_url"));
                            listPhone.get(id).setReID("");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Adds the new URL to the grid first. It then appends
                                    // {"img_id":"","url":file_url} to the field's stored array and
                                    // shows the server message.
                                    photoPath(listPhone.get(id).getReUrl());
                                    JSONArray array3;
                                    // Subset photo fields (key "IN!name") hold "name!<JSON array>";
                                    // other photo fields hold the bare array, read here behind a
                                    // leading "!". An empty value or "name!" starts a fresh array
                                    // instead.
                                    String stored = listPhone.get(id).getHid().startsWith("IN!") ? values.get(listPhone.get(id).getHid()) : "!" + values.get(listPhone.get(id).getHid());
                                    if (stored.split("!").length <= 1) {
                                        array3 = new JSONArray();
                                    } else {
                                        try {
                                            array3 = new JSONArray(stored.split("!")[1]);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            array3 = null;
                                        }
                                    }
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("img_id", listPhone.get(id).getReID());
                                        object.put("url", listPhone.get(id).getReUrl());
                                        array3.put(object);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Writes the grown array back, in the subset form for "IN!"
                                    // keys and bare otherwise. For example,
                                    // "IN!pics" holding pics![{"img_id":"5","url":"a"}] becomes
                                    // pics![{"img_id":"5","url":"a"},{"img_id":"","url":"b"}]
                                    // after photo b uploads.
                                    values.put(listPhone.get(id).getHid(), listPhone.get(id).getHid().startsWith("IN!") ? listPhone.get(id).getHid().split("!")[1] + "!" + array3.toString() : array3.toString());
                                    // Shows the service's message once the photo is in both the
                                    // grid and values.
                                    showToast(message);
                                }
                            });
                        }
                        // Any other code flags the entry as failed and clears its ReUrl. The
                        // main-thread block refreshes the field's grid and shows the message.
                        if (!code.equals("200")) {
                            listPhone.get(id).setFlag("上传失败");
                            listPhone.get(id).setReUrl("");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    update.setEnabled(true);
                                    photoDatasByField.get(listPhone.get(id).getHid()).remove(listPhone.get(id).getHid());
                                    adaptersByField.get(listPhone.get(id).getHid()).notifyDataSetChanged();
                                    showToast(message);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A body that cannot be parsed is treated as a failed upload.
                        listPhone.get(id).setFlag("上传失败");
                        listPhone.get(id).setReUrl("");
                        e.printStackTrace();
                    }
                } else {
                    // An HTTP error status is treated as a failed upload, without reading the
                    // body.
                    listPhone.get(id).setFlag("上传失败");
                    listPhone.get(id).setReUrl("");
                }

            }

        });

    }

    /**
     * Asks the file service to delete the stored file whose URL is key, with a GET whose query
     * carries the value of version.getVersionCode(), the platform, the key and the secret. Both
     * outcomes only show the server's message. The grid and values are updated by the caller
     * before the reply arrives.
     */
    private void sendDelRequest(String key, final int p) {
        showLoadingDialog("正在删除,请稍后...");
        if ("false".equals(Constants.getUploadFileDel())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        // The key is appended to the query exactly as given.
        String url = Constants.getUploadFileDel() +
                "?version=" + version.getVersionCode() +
                "&platform=Android" +
                "&key=" + key +
                "&secret=" + getStringSharePreferences("settings", "md5");
        NetUtils.getInstance().getDataAsynFromNet(url,new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Dismissed first, so the dialog closes whatever the reply holds.
                dismissLoadingDialog();

                String responseBody = response.body().string();
                Log.i("code30", responseBody + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(responseBody);
                    String resultCode = object.getString("code");
                    String resultMsg = object.getString("message");
                    // Success and failure both show message as a toast, and nothing else depends
                    // on the result.
                    if ("200".equals(resultCode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(resultMsg);
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(resultMsg);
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
     * Records a picked image in listPhone and starts its upload. Example: with three entries
     * already in listPhone, the new entry gets id 4, lands at index 3, and sendUpPhotoRequest is
     * called with 3, the index its callbacks use.
     */
    private void upImg(Map<String, Object> map1, String type, String currentPhotoField) {
        PhoneEntity pe = new PhoneEntity();
        pe.setCid("");
        pe.setType(type);
        pe.setTime(new Date(System.currentTimeMillis()));
        pe.setNumber("");
        pe.setFlag("正在上传");
        // The path stored and uploaded is the one compressImageS.compressImage returns for the
        // picked file.
        pe.setPath(compressImageS.compressImage(map1.get("path").toString()));
        pe.setId(listPhone.size() + 1);
        pe.setInnerNum("");
        // Tagged with the field whose grid opened the selector. ReID and ReUrl are left unset
        // until the upload replies.
        pe.setHid(currentPhotoField);
        pe.setPeid("");
        pe.setPid("");
        listPhone.add(pe);
        // The index is taken right after the add, so it points at this entry.
        sendUpPhotoRequest(pe, listPhone.size() - 1);
    }

    /**
     * The grid adapter for one photo field: one tile per photo path in datas, plus an add tile
     * while there is room. Its list is the same object as the field's entry in photoDatasByField.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {

        private List<Map<String, Object>> datas;
        private Context context;
        /**
         * The tile limit, counting the add tile. Builders pass unit + 1.
         */
        private int maxImages = 0;
        private LayoutInflater inflater;
        /**
         * The field key used on delete to find this field's listPhone entries and its values
         * entry.
         */
        private String field;

        /**
         * Keeps the list it is given rather than a copy, which is why additions made through
         * photoDatasByField show up here.
         */
        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context, int maxImages, String field) {
            this.datas = datas;
            this.context = context;
            this.maxImages = maxImages;
            this.field = field;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Gives the limit including the add tile, that is one more than the field's unit.
         */
        public int getMaxImages() {
            return maxImages;
        }

        public void setMaxImages(int maxImages) {
            this.maxImages = maxImages;
        }

        @Override
        public int getCount() {
            // Example with maxImages 4 (unit 3): no photos give 1 tile, the add tile; two photos
            // give 3, the two photos plus the add tile; three photos give 3 with no add tile,
            // since 1 + 3 reaches 4.
            int count = 1;
            if (datas != null) {
                count = count + datas.size();
            }
            if (count >= this.maxImages) {
                // When full, only the photos are counted, which hides the add tile.
                return datas.size();
            }
            return count;
        }

        /**
         * Swaps in another list before redrawing. The list in photoDatasByField is not changed by
         * this.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            // Tiles are looked up through datas directly, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView through the ViewHolder stored in its tag, so a view is inflated
            // only when no recycled one is supplied.
            ViewHolder holder;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Positions below datas.size() are photo tiles. The position after the last photo is
            // the add tile, which getCount includes only while there is room.
            if (datas != null && position < datas.size()) {
                // The File is created from the tile's path for the delete handler's local cleanup.
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==", "" + file);
                RequestOptions options=new RequestOptions().priority(Priority.HIGH);
                // Glide loads the path whether it is a server URL or a local file path, at high
                // priority.
                Glide.with(context).load(datas.get(position).get("path").toString()).apply(options).into(holder.ivimage);
                // A final copy of the holder, so the listeners below can reach this tile's views.
                ViewHolder finalViewHolder = holder;
                holder.ivimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The large photo view opens only on tiles whose delete button is showing,
                        // that is on photo tiles.
                        if (finalViewHolder.btdel.getVisibility() == View.VISIBLE) {
                            // ShowBigPhoto runs on a new thread that is given its own Looper:
                            // prepare sets one up for the thread, and loop keeps the thread
                            // handling messages until the looper quits.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Looper.prepare();
                                        ShowBigPhoto showBigPhoto = new ShowBigPhoto(NewContractActivity.this, datas.get(position).get("path").toString());
                                        showBigPhoto.showDetailPhoto();
                                        Looper.loop();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    }
                });
                // Photo tiles always show the delete button. The add tile hides it, which is what
                // the image click test above relies on.
                holder.btdel.setVisibility(View.VISIBLE);
                // Deleting a tile detaches its listPhone entries, asks the server to delete files
                // held there, rebuilds the field's stored array from what remains, and removes the
                // tile.
                holder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the file at the tile's path when one exists on the device.
                        if (file.exists()) {
                            file.delete();
                        }
                        // Scans all of listPhone and matches on both this field and the tile's
                        // path, since the same URL could appear under another field.
                        for (int j = 0; j < listPhone.size(); j++) {
                            if (field.equals(listPhone.get(j).getHid())) {
                                if (datas.get(position).get("path").toString().equals(listPhone.get(j).getReUrl())) {
                                        // Only paths starting with http are sent to the delete
                                        // service. A matching entry is detached whether or not it
                                        // is sent.
                                        if (datas.get(position).get("path").toString().startsWith("http")) {
                                            sendDelRequest(datas.get(position).get("path").toString(), position);
                                        }
                                        // Hid "" marks the entry as deleted while keeping it in
                                        // listPhone, so the indexes that upload callbacks use stay
                                        // valid.
                                        listPhone.get(j).setHid("");
                                }
                            }
                        }
                        // The field's stored value is reset to "" and then rebuilt from the
                        // listPhone entries still tagged with this field. "IN!" fields are
                        // written back in the "name!<array>" form and other fields as the bare
                        // array. A field with no photos left stays "".
                        values.put(field, "");
                        JSONArray array3 = null;
                        for (int m = 0; m < listPhone.size(); m++) {
                            if (field.equals(listPhone.get(m).getHid())) {
                                // On the first matching entry the stored value is still "", which
                                // splits into at most one piece, so a new array is started. Later
                                // entries parse the array written by the pass before them (a bare
                                // array is read behind a leading "!") and add to it.
                                String stored = field.startsWith("IN!") ? values.get(field) : "!" + values.get(field);
                                if (stored.split("!").length <= 1) {
                                    array3 = new JSONArray();
                                } else {
                                    try {
                                        array3 = new JSONArray(stored.split("!")[1]);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("img_id", listPhone.get(m).getReID());
                                    object.put("url", listPhone.get(m).getReUrl());
                                    array3.put(object);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // "IN!" keys are written back using the plain name taken from the
                                // key; other keys get the bare array.
                                if (field.startsWith("IN!")){
                                    String[] ss = field.split("!");
                                    values.put(field, ss[1]+ "!" + array3.toString());
                                } else {
                                    values.put(field, array3.toString());
                                }
                            }
                        }
                        // The tile's map leaves datas, which is the field's list in
                        // photoDatasByField. The put keeps the map pointing at this list.
                        datas.remove(position);
                        photoDatasByField.put(field, datas);
                        // Makes this image view not clickable until the view is bound again.
                        // There, setOnClickListener makes photo tiles clickable once more.
                        finalViewHolder.ivimage.setClickable(false);
                        // Redraws the grid with the shorter list. getCount then shows the add tile
                        // again if the field had been full.
                        notifyDataSetChanged();
                    }
                });
            } else {
                // The add tile shows the add image, scaled to fill the tile.
                RequestOptions options=new RequestOptions().priority(Priority.HIGH).centerCrop();
                Glide.with(context).load(R.mipmap.add_phone).apply(options).into(holder.ivimage);
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                // Left not clickable, so taps on the add image reach the grid's item click
                // listener, which opens the selector.
                holder.ivimage.setClickable(false);
                // Hiding the delete button also stops the image click test from opening the large
                // photo view on this tile.
                holder.btdel.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Holds the tile's image and delete button, so a recycled view skips the findViewById
         * lookups.
         */
        public class ViewHolder {
            public final View root;
            public final ImageView ivimage;
            public final Button btdel;

            public ViewHolder(View root) {
                this.ivimage = root.findViewById(R.id.iv_image);
                this.btdel = root.findViewById(R.id.bt_del);
                this.root = root;
            }


        }


    }
}
