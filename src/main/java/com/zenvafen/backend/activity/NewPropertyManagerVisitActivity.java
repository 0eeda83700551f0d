/*
 * Builds an editable visit form for one task from a server field list, then sends the edited
 * values back with the device's location. sendChargeRecordRequest fetches the field definitions,
 * adds one row per field to ll1, and fills three maps keyed by field: the current value (map), the
 * required flag (mapM) and the display name (mapN). Row listeners keep map in step with the
 * screen, and a photo row keeps its chosen image paths in datas. Location updates arrive every two
 * seconds and overwrite latitude and longitude. When the update button is tapped, required fields
 * are checked and a non-zero location is needed; each chosen photo is then uploaded on its own.
 * The upload callback that first finds every photo done calls sendSearchRequest; without photos,
 * sendSearchRequest is called directly.
 */
package com.zenvafen.backend.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.ui.BubblePopupWindow;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.compressImageS;
import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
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

/**
 * Screen for updating a visit's details. Most network callbacks run off the main thread and reach
 * the views through runOnUiThread; upload callbacks write to listPhone directly from that thread.
 */
public class NewPropertyManagerVisitActivity extends BaseActivity {

    /**
     * Task id read from the "Tid" intent extra in initView and sent as task_id by both the form
     * query and the submit request.
     */
    private String Tid = "";
    /**
     * update is the view whose click starts validation, photo upload and submission.
     */
    private TextView mTitle, update;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Container that receives the generated field rows, in the order the server lists them.
     */
    private LinearLayout ll1;
    private LayoutInflater inflater;
    /**
     * map holds field to current value and is what gets submitted; mapM holds field to is_must;
     * mapN holds field to field_name. All three are created only when the form query returns a
     * non-empty data array.
     */
    private HashMap<String, String> map, mapM, mapN;
    //待上传的图片信息
    private List<PhoneEntity> listPhone;
    /**
     * Reset to false by each click that starts photo uploads, so a new round can submit again
     * after an earlier one has finished.
     */
    private boolean submitted;// 每张图片的回调都会检查，每次提交只提交一次
    private Dialog dialog;
    /**
     * Both stay 0.0 until the first successful location fix, and the click handler treats a zero
     * in either one as "no location yet".
     */
    private double latitude, longitude;
    //拍照上传相关
    private File tempFile;
    /**
     * The value 1 is also the request code passed to ImageSelector.start and the one
     * onActivityResult tests as a literal.
     */
    private final int PHOTO_REQUEST_CAREMA = 1;             //拍照
    private final int PHOTO_REQUEST_GALLERY = 2;            //相册中选取
    /**
     * Directory under external storage that uploadImage creates if it is missing; the grid's
     * delete button removes only files whose path starts with it.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Created only while a photo row (field_type "6") is built, at the same moment datas is
     * replaced.
     */
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    /**
     * Each entry is a map with a single "path" key. The adapter holds this same list instance, so
     * entries added by photoPath or removed by the delete button are seen on both sides.
     */
    private List<Map<String, Object>> datas = new ArrayList<>();
    /**
     * Set to the field key of the photo row, so the required-field check can accept that row when
     * photos are chosen even though its map value stays "".
     */
    private String photoField;// 图片字段，其值在 datas 中

    /**
     * 定位监听
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                //errCode等于0代表定位成功，其他的为定位失败，具体的可以参照官网定位错误码说明
                if (location.getErrorCode() == 0) {
                    // With the two-second interval set in setUpMap, these values keep being
                    // refreshed for as long as the screen lives.
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }
            }
        }
    };

    /**
     * Sets the StrictMode VM policy before the layout is built; initView then starts location
     * updates and the form query.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_property_manager_visit);
        initPhotoError();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    /**
     * Configures continuous high-accuracy location with address lookup, active Wi-Fi scans and
     * mock locations refused, at one fix every 2000 ms, then starts it. mLocationClient must
     * already exist and have its listener set, which initView does before calling this.
     */
    private void setUpMap() {
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Binds the title, submit view and row container, reads the task id, starts location, installs
     * the submit handler, and last of all sends the form query that fills ll1.
     */
    private void initView() {
        mTitle = findViewById(R.id.title);
        mTitle.setText("更新物业经理信息");
        Tid = getIntent().getStringExtra("Tid");
        update = (TextView) findViewById(R.id.update);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        inflater = LayoutInflater.from(this);
        // The privacy show and agree calls are made before the location client is constructed; the
        // constructor sits in a try block because it can throw.
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is attached before setUpMap starts location, so the first fix is not
        // missed.
        mLocationClient.setLocationListener(mLocationListener);
        setUpMap();
        // On tap: check required fields, then check for a location fix, then either upload photos
        // (which submit when done) or submit at once.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //校验填写的必填项是否填写
                Boolean b = true;
                // A field is required when its is_must is "2". The check stops at the first
                // required field with an empty value and names it by its field_name. Values come
                // from map, which the row listeners keep in step with the screen; the photo field
                // holds its picked photos in datas instead.
                for (String key : mapM.keySet()) {
                    if ("2".equals(mapM.get(key))) {
                        // For example, a required text field holding "" stops the check with a
                        // toast; a required photo field whose map value is "" passes as soon as
                        // datas has one photo.
                        if ("".equals(map.get(key)) && !(key.equals(photoField) && datas.size() > 0)) {
                            b = false;
                            showToast("请填写" + mapN.get(key) + "！");
                            return;
                        }
                    }
                }
                //未获取到定位时不允许提交数据
                if (latitude == 0 || longitude == 0) {
                    b = false;
                    showToast("请开启定位权限后再进行提交！");
                } else {
                    if (b) {
                        // With photos chosen, submission moves into the upload callbacks; without
                        // photos the form is sent straight away.
                        if (datas.size() > 0) {
                            // A fresh listPhone and a cleared submitted flag make each tap its own
                            // upload round, indexed in the same order as datas.
                            submitted = false;
                            listPhone = new ArrayList<PhoneEntity>();
                            //先上传图片，全部上传成功后再提交
                            for (int i = 0; i < datas.size(); i++) {
                                // Each entity starts with the in-progress flag and empty ids; only
                                // its path, flag, ReUrl and ReID are changed later by the upload
                                // callback.
                                PhoneEntity entity = new PhoneEntity();
                                entity.setCid("");
                                entity.setHid("");
                                entity.setType("8");
                                entity.setTime(new Date(System.currentTimeMillis()));
                                entity.setNumber("");
                                entity.setFlag("正在上传");
                                // The entity points at the compressed copy returned by
                                // compressImageS, and that copy is the file the upload sends;
                                // datas keeps the path that was chosen.
                                entity.setPath(compressImageS.compressImage(datas.get(i).get("path").toString()));
                                // The entity id is 1-based, while the index handed to the upload
                                // is 0-based. For example, the third photo gets id 3 and index 2,
                                // and that index is the one its callback uses in listPhone.
                                entity.setId(listPhone.size() + 1);
                                entity.setInnerNum("");
                                entity.setPid("");
                                entity.setPeid("");
                                listPhone.add(entity);
                                // The upload is queued asynchronously, so the loop finishes adding
                                // every entity before any callback can look at listPhone.
                                sendUpFileRequest(entity, listPhone.size() - 1);
                            }
                        } else {
                            // Without photos there is nothing to wait for, and the field values
                            // are posted directly.
                            sendSearchRequest();
                        }
                    }
                }
            }
        });
        // The form query is sent once, after the click handler is installed; the rows appear only
        // when its response arrives.
        sendChargeRecordRequest();
    }

    /**
     * 获取当前任务的拜访详情
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // The local map shadows the field of the same name; the callback reaches the field through
        // NewPropertyManagerVisitActivity.this.map. A ConcurrentSkipListMap keeps the parameters
        // sorted by key.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("task_id", Tid);
        String newVisitDetails = "";
        // Constants returns the literal "false" in place of a URL when the user lacks this
        // function, so the loading dialog is closed and nothing is sent.
        if ("false".equals(Constants.getNewVisitDetails())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        } else {
            newVisitDetails = Constants.getNewVisitDetails();
        }
        NetUtils.getInstance().postDataAsynToNet(newVisitDetails, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body can be read only once, so it is kept in result; this callback is not on
                // the main thread, which is why every view change below goes through
                // runOnUiThread.
                final String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(result);
                    String result_code = object.getString("result_code");
                    if ("201".equals(result_code)) {
                        final JSONArray jsonT = object.getJSONArray("data");
                        // An empty data array leaves map, mapM and mapN as they were, so no rows
                        // are built.
                        if (jsonT.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            // The maps are created here, before the row-building runnable is
                            // posted, so every put below writes into fresh maps.
                            NewPropertyManagerVisitActivity.this.map = new HashMap<String, String>();
                            mapM = new HashMap<String, String>();
                            mapN = new HashMap<String, String>();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each array element is handled in its own try block, so a
                                    // JSONException in one element skips the rest of that
                                    // element's row, while rows already added stay and the loop
                                    // goes on with the next element.
                                    for (int i = 0; i < jsonT.length(); i++) {
                                        try {
                                            JSONObject t = (JSONObject) jsonT.get(i);
                                            // Only elements whose classify is "4" become rows and
                                            // enter mapM and mapN; all other elements are skipped.
                                            if ("4".equals(t.getString("classify"))) {
                                                //是否需要修改该必填项
                                                mapM.put(t.getString("field"), t.getString("is_must"));
                                                //记录该项内容的中文名称
                                                mapN.put(t.getString("field"), t.getString("field_name"));
                                                // temp is a final alias of t, so the listeners
                                                // created below can read this field's "field" key
                                                // after the loop has moved on.
                                                final JSONObject temp = t;
                                                // Each field gets its own bubble showing its
                                                // placeholder text; only the text-style rows show
                                                // it, and only when the placeholder is not empty.
                                                final BubblePopupWindow leftTopWindow = new BubblePopupWindow(NewPropertyManagerVisitActivity.this);
                                                View v = inflater.inflate(R.layout.layout_popup_view, null);
                                                // A non-focusable popup leaves focus with the field
                                                // it points at, so the text field keeps typing while
                                                // the bubble is shown.
                                                leftTopWindow.setFocusable(false);
                                                TextView tv = (TextView) v.findViewById(R.id.tvContent);
                                                try {
                                                    tv.setText(temp.getString("placeholder"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                leftTopWindow.setBubbleView(v);
                                                // Single-line text row. The stored value starts as
                                                // the server's value, and every edit replaces it.
                                                if ("1".equals(temp.getString("field_type"))) {//字符串类型
                                                    View v2 = View.inflate(NewPropertyManagerVisitActivity.this, R.layout.visit_editview, null);
                                                    final EditText et1 = v2.findViewById(R.id.info);
                                                    TextView text1 = v2.findViewById(R.id.text1);
                                                    text1.setText(temp.getString("field_name"));
                                                    et1.setText(temp.getString("value"));
                                                    if (!"".equals(temp.getString("placeholder"))) {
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
                                                    // The value is seeded after setText and before the
                                                    // watcher is added, so filling the box does not go
                                                    // through the watcher; map is still correct before
                                                    // any edit.
                                                    NewPropertyManagerVisitActivity.this.map.put(temp.getString("field"), temp.getString("value"));
                                                    et1.addTextChangedListener(new TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                        }

                                                        @Override
                                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                            try {
                                                                // Each keystroke replaces the whole stored value
                                                                // with the box's current text, so map always holds
                                                                // the latest full string.
                                                                NewPropertyManagerVisitActivity.this.map.put(temp.getString("field"), s + "");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable s) {

                                                        }
                                                    });
                                                    ll1.addView(v2);
                                                } else if ("2".equals(temp.getString("field_type"))) {//bool类型
                                                    View v2 = View.inflate(NewPropertyManagerVisitActivity.this, R.layout.visit_radio, null);
                                                    TextView textType = v2.findViewById(R.id.text_radio_type);
                                                    RadioGroup rgType = v2.findViewById(R.id.radio_type);
                                                    RadioButton rb1 = v2.findViewById(R.id.radio1);
                                                    RadioButton rb2 = v2.findViewById(R.id.radio2);
                                                    textType.setText(temp.getString("field_name"));
                                                    JSONArray j = temp.getJSONArray("option_data");
                                                    for (int a = 0; a < j.length(); a++) {
                                                        JSONObject t2 = (JSONObject) j.get(a);
                                                        if (a == 0) {
                                                            rb1.setText(t2.getString("name"));
                                                        }
                                                        if (a == 1) {
                                                            rb2.setText(t2.getString("name"));
                                                        }
                                                    }
                                                    // Traced: a value "" stores "1" while neither button
                                                    // is checked; a value "2" stores "2" and checks the
                                                    // second button; any other value is stored as it is
                                                    // and checks nothing.
                                                    if ("".equals(temp.getString("value"))) {
                                                        NewPropertyManagerVisitActivity.this.map.put(temp.getString("field"), "1");
                                                    } else {
                                                        NewPropertyManagerVisitActivity.this.map.put(temp.getString("field"), temp.getString("value"));
                                                    }
                                                    if ("1".equals(temp.getString("value"))) {
                                                        rb1.setChecked(true);
                                                    } else if ("2".equals(temp.getString("value"))) {
                                                        rb2.setChecked(true);
                                                    }
                                                    // The listener is attached after the initial
                                                    // setChecked calls, so restoring the saved choice
                                                    // does not go through it.
                                                    rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                        @Override
                                                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                            if (checkedId == R.id.radio1) {
                                                                try {
                                                                    NewPropertyManagerVisitActivity.this.map.put(temp.getString("field"), "1");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else if (checkedId == R.id.radio2) {
                                                                try {
                                                                    NewPropertyManagerVisitActivity.this.map.put(temp.getString("field"), "2");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    });

                                                    ll1.addView(v2);
                                                } else if ("3".equals(temp.getString("field_type"))) {//spinner类型
                                                    View v2 = View.inflate(NewPropertyManagerVisitActivity.this, R.layout.visit_spinner, null);
                                                    TextView textTitle = v2.findViewById(R.id.text1);
                                                    Spinner spinner = v2.findViewById(R.id.spinner);
                                                    textTitle.setText(temp.getString("field_name"));
                                                    NewPropertyManagerVisitActivity.this.map.put(temp.getString("field"), temp.getString("value"));
                                                    JSONArray j = temp.getJSONArray("option_data");
                                                    List<String> spinnerList = new ArrayList<>();
                                                    for (int a = 0; a < j.length(); a++) {
                                                        JSONObject t2 = (JSONObject) j.get(a);
                                                        spinnerList.add(t2.getString("name"));
                                                    }
                                                    ArrayAdapter spinnerAdapter = new ArrayAdapter(NewPropertyManagerVisitActivity.this, android.R.layout.simple_spinner_item, spinnerList);
                                                    // 定义下拉菜单显示的样式
                                                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                    // 绑定数据
                                                    spinner.setAdapter(spinnerAdapter);

                                                    //设置下拉列表的偏移量,单位px
                                                    spinner.setDropDownVerticalOffset(80);
                                                    spinner.setDropDownHorizontalOffset(80);

                                                    spinner.setLayoutMode(1);
                                                    // Stored values are 1-based option positions. For
                                                    // example, "2" selects list position 1, and a
                                                    // selection at position p stores p + 1. A value that is
                                                    // not a number, as on a fresh visit, keeps the default.
                                                    try {
                                                        spinner.setSelection(Integer.parseInt(temp.getString("value")) - 1, true);
                                                    } catch (NumberFormatException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // A Spinner usually reports its current item once it
                                                    // is laid out, so this can store position + 1 even
                                                    // without a tap; for example, a row with value ""
                                                    // can end up stored as "1".
                                                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                        @Override
                                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                            try {
                                                                NewPropertyManagerVisitActivity.this.map.put(temp.getString("field"), (position + 1) + "");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> parent) {

                                                        }
                                                    });
                                                    ll1.addView(v2);
                                                } else if ("4".equals(temp.getString("field_type"))) {//String类型
                                                    View v2 = View.inflate(NewPropertyManagerVisitActivity.this, R.layout.visit_editview_l, null);
                                                    final EditText et1 = v2.findViewById(R.id.info);
                                                    TextView text1 = v2.findViewById(R.id.text1);
                                                    text1.setText(temp.getString("field_name"));
                                                    et1.setText(temp.getString("value"));
                                                    if (!"".equals(temp.getString("placeholder"))) {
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
                                                    NewPropertyManagerVisitActivity.this.map.put(temp.getString("field"), temp.getString("value"));
                                                    et1.addTextChangedListener(new TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                        }

                                                        @Override
                                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                            try {
                                                                NewPropertyManagerVisitActivity.this.map.put(temp.getString("field"), s + "");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable s) {

                                                        }
                                                    });
                                                    ll1.addView(v2);
                                                } else if ("5".equals(temp.getString("field_type"))) {//数字类型
                                                    View v2 = View.inflate(NewPropertyManagerVisitActivity.this, R.layout.visit_editview_d, null);
                                                    final EditText et1 = v2.findViewById(R.id.info);
                                                    TextView text1 = v2.findViewById(R.id.text1);
                                                    TextView unitText = v2.findViewById(R.id.dw);
                                                    text1.setText(temp.getString("field_name"));
                                                    unitText.setText(temp.getString("unit"));
                                                    et1.setText(temp.getString("value"));
                                                    if (!"".equals(temp.getString("placeholder"))) {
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
                                                    NewPropertyManagerVisitActivity.this.map.put(temp.getString("field"), temp.getString("value"));
                                                    et1.addTextChangedListener(new TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                        }

                                                        @Override
                                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                            try {
                                                                NewPropertyManagerVisitActivity.this.map.put(temp.getString("field"), s + "");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable s) {

                                                        }
                                                    });
                                                    ll1.addView(v2);
                                                } else if ("6".equals(temp.getString("field_type"))) {//放置图片
                                                    View v2 = View.inflate(NewPropertyManagerVisitActivity.this, R.layout.visit_photo, null);
                                                    final ScrollGridView grid1 = v2.findViewById(R.id.grid1);
                                                    TextView text1 = v2.findViewById(R.id.text1);
                                                    text1.setText(temp.getString("field_name"));
                                                    //默认存储内容为空
                                                    NewPropertyManagerVisitActivity.this.map.put(temp.getString("field"), "");
                                                    photoField = temp.getString("field");
                                                    //图片设置
                                                    grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                            // Moving focus onto the grid takes it away from any
                                                            // text field, whose focus listener then dismisses
                                                            // that field's bubble.
                                                            grid1.setFocusable(true);
                                                            grid1.setFocusableInTouchMode(true);
                                                            grid1.requestFocus();
                                                            //不使用系统的相册，直接跳出相册选择框
                                                            ImageSelector.builder()
                                                                    .useCamera(true)
                                                                    .setSingle(true)//设置是否单选
                                                                    .canPreview(true)//是否点击放大图片查看
                                                                    .start(NewPropertyManagerVisitActivity.this, 1); // 打开相册
                                                        }
                                                    });
                                                    // In a photo row the placeholder holds the maximum
                                                    // number of photos, not hint text.
                                                    int m = Integer.parseInt(temp.getString("placeholder"));
                                                    // The adapter exists only once a photo field (type
                                                    // "6") has been built; datas starts empty for a form
                                                    // without one. A second photo field would replace both.
                                                    datas = new ArrayList<>();
                                                    // The adapter counts the add cell among its cells,
                                                    // hence m + 1. For example, a placeholder of "3"
                                                    // gives maxImages 4: two photos show three cells
                                                    // including the add cell, and three photos show
                                                    // three cells with no add cell.
                                                    gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, NewPropertyManagerVisitActivity.this, m + 1);
                                                    grid1.setAdapter(gridViewAddImgesAdpter);
                                                    ll1.addView(v2);
                                                } else if ("7".equals(temp.getString("field_type"))) {
                                                    // 该类型不显示
                                                } else if ("8".equals(temp.getString("field_type"))) {
                                                    // Same handling as the single-line row, built from
                                                    // the visit_editview_n layout.
                                                    View v2 = View.inflate(NewPropertyManagerVisitActivity.this, R.layout.visit_editview_n, null);
                                                    final EditText et1 = v2.findViewById(R.id.info);
                                                    TextView text1 = v2.findViewById(R.id.text1);
                                                    text1.setText(temp.getString("field_name"));
                                                    et1.setText(temp.getString("value"));
                                                    if (!"".equals(temp.getString("placeholder"))) {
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
                                                    NewPropertyManagerVisitActivity.this.map.put(temp.getString("field"), temp.getString("value"));
                                                    et1.addTextChangedListener(new TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                        }

                                                        @Override
                                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                            try {
                                                                NewPropertyManagerVisitActivity.this.map.put(temp.getString("field"), s + "");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable s) {

                                                        }
                                                    });
                                                    ll1.addView(v2);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        // Result code "203" hands control to Logout on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewPropertyManagerVisitActivity.this);
                            }
                        });
                    } else {
                        // Any other result code shows the server's msg as a toast.
                        String msg = object.getString("msg");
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
     * 提交拜访信息
     */
    private void sendSearchRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("task_id", Tid);
        map.put("longitude", longitude + "");
        map.put("latitude", latitude + "");
        // For photos, one object per datas index is built from listPhone at the same index. For
        // example, two uploaded photos give a two-element array of img_id and url pairs, with
        // img_id "" because the upload sets ReID to "".
        if (datas.size() > 0) {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < datas.size(); i++) {
                JSONObject j = new JSONObject();
                try {
                    j.put("img_id", listPhone.get(i).getReID());
                    j.put("url", listPhone.get(i).getReUrl());
                    arr.put(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The array is written into the field map, not only the request, so it stays there and
            // is copied below with the other fields.
            this.map.put("communication_content", arr.toString());
        }
        // Field entries are copied after the fixed parameters, so a field whose key matched
        // secret, task_id, longitude or latitude would replace that value in the request.
        for (String key : this.map.keySet()) {
            map.put(key, this.map.get(key));
        }
        // Put last, so img_address is "1" whatever the field map holds.
        map.put("img_address", "1");
        String newUpdateVisit = "";
        // Same "false" permission sentinel as the form query: toast, close the dialog, send
        // nothing.
        if ("false".equals(Constants.getNewUpdateVisit())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        } else {
            newUpdateVisit = Constants.getNewUpdateVisit();
        }
        NetUtils.getInstance().postDataAsynToNet(newUpdateVisit, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(result);
                    String result_code = object.getString("result_code");
                    final String msg = object.getString("msg");
                    // Only "205" counts as a saved visit; the toast is shown and the screen is
                    // closed on the main thread.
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
                                Logout(NewPropertyManagerVisitActivity.this);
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
     * Public with a View parameter so a layout onClick attribute can call it; closes the screen
     * with the left-slide transition.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * 设置 StrictMode 的虚拟机策略
     */
    private void initPhotoError() {
        //解除 图片上传报错
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                ArrayList<String> images = data.getStringArrayListExtra("select_result");
                uploadImage(images.get(0));
            }
        }
    }

    /**
     * Despite its name, this sends nothing over the network. On a new thread it logs whether the
     * file exists, creates IMAGE_DIR with mkdir if it is missing (mkdir makes only the last
     * level), and then passes the path to handler.
     */
    private void uploadImage(String s) {
        final String path = s;
        new Thread() {
            @Override
            public void run() {
                File file = new File(path);
                if (file.exists()) {
                    Log.d("images", "源文件存在" + path);
                } else {
                    Log.d("images", "源文件不存在" + path);
                }
                File file1 = new File(IMAGE_DIR);
                if (!file1.exists()) {
                    file1.mkdir();
                }
                Message msg = new Message();
                // The what value must match the case in handler's switch; a message with any other
                // value is ignored.
                msg.what = 0xAAAAAAAA;
                msg.obj = path;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created during the activity's construction on the main thread, so handleMessage, and
     * therefore photoPath and the grid refresh, run on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0xAAAAAAAA:
                    photoPath(msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * 图片路径回调
     *
     * @param images
     */
    public void photoPath(String images) {
        Map<String, Object> map;
        map = new HashMap<>();
        map.put("path", images);
        Log.e("我是照片=", map + "");
        datas.add(map);
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }

    /**
     * 图片上传
     *
     * @param entity 待上传的图片实体
     */
    private void sendUpFileRequest(final PhoneEntity entity, final int id) {
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        requestBody.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
        requestBody.addFormDataPart("modular_name", "New_erp");
        requestBody.addFormDataPart("file", "123.png",
                RequestBody.create(MediaType.parse("image/png"), new File(entity.getPath())));
        MultipartBody multipartBody = requestBody.build();
        String uploadFile = "";
        // The same "false" permission sentinel; in that case the request is not sent and the
        // entity keeps its in-progress flag.
        if ("false".equals(Constants.getUploadFile())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        } else {
            uploadFile = Constants.getUploadFile();
        }
        // The call is queued, so the callbacks below run on an OkHttp thread and touch the views
        // only through runOnUiThread.
        client.newCall(new Request.Builder().url(uploadFile).post(multipartBody).build())
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        listPhone.get(id).setFlag("上传失败");
                        listPhone.get(id).setReUrl("");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String res = response.body().string();
                            Log.i("code27", res);
                            try {
                                JSONObject object = new JSONObject(res);
                                String code = object.getString("code");
                                final String message = object.getString("message");
                                // On code "200" the data value is itself a JSON string and is
                                // parsed again; its file_url becomes both the entity's path and
                                // its ReUrl, and ReID is set to "".
                                if (code.equals("200")) {
                                    JSONObject obj = new JSONObject(object.getString("data"));
                                    listPhone.get(id).setFlag("上传成功");
                                    listPhone.get(id).setPath(obj.getString("file_url"));
                                    listPhone.get(id).setReUrl(obj.getString("file_url"));
                                    listPhone.get(id).setReID("");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //所有图片上传成功后再提交
                                            Boolean b = true;
                                            // Each index below datas.size() is checked in turn; a
                                            // photo counts as done only when its ReUrl is
                                            // non-empty and not the text "null" and its flag is
                                            // the success text.
                                            for (int i = 0; i < datas.size(); i++) {
                                                if (listPhone.get(i).getReUrl() == null || "".equals(listPhone.get(i).getReUrl()) || "null".equals(listPhone.get(i).getReUrl())) {
                                                    b = false;
                                                } else if (!"上传成功".equals(listPhone.get(i).getFlag())) {
                                                    b = false;
                                                }
                                                // The verdict is acted on only at the last index,
                                                // once every entry has been checked; several
                                                // callbacks may find the set complete, so only the
                                                // first of them submits (submitted).
                                                if (i == datas.size() - 1) {
                                                    if (b && !submitted) {
                                                        submitted = true;
                                                        sendSearchRequest();
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }

                                // A server-side rejection marks the entity as failed, shows the
                                // server's message and enables the update view on the main thread.
                                if (!code.equals("200")) {
                                    listPhone.get(id).setFlag("上传失败");
                                    listPhone.get(id).setReUrl("");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast(message);
                                            update.setEnabled(true);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                // A response that cannot be parsed is treated like a failed
                                // upload, with no message.
                                listPhone.get(id).setFlag("上传失败");
                                listPhone.get(id).setReUrl("");
                                e.printStackTrace();
                            }
                        } else {
                            // A non-2xx HTTP status marks the entity as failed without reading the
                            // body.
                            listPhone.get(id).setFlag("上传失败");
                            listPhone.get(id).setReUrl("");
                        }
                    }
                });
    }

    /**
     * Grid adapter over the chosen photos, with a trailing add cell while there is room below
     * maxImages.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {

        private Context context;
        private List<Map<String, Object>> datas;
        private LayoutInflater inflater;
        /**
         * The maximum number of cells, counting the add cell; the activity passes the photo limit
         * plus one.
         */
        private int maxImages = 0;

        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context, int maxImages) {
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
            // Cells are the photos plus the add cell while that total stays below maxImages, and
            // otherwise just the photos. For example, with maxImages 4, one photo gives two cells;
            // three photos give a total of 4, so three cells are shown with no add cell.
            int count = datas == null ? 1 : datas.size() + 1;
            if (count < maxImages) {
                return count;
            } else {
                return datas.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; getView draws each cell from its position
            // in datas.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Replaces the adapter's list reference before refreshing. After such a call, the
         * activity's datas field and the adapter no longer share the same list.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            // 通知界面更新的方法
            notifyDataSetChanged();
        }

        /**
         * Reuses a recycled cell's holder when one is passed in. Positions below datas.size() show
         * that photo with a delete button; the position after the last photo shows the add image
         * with no delete button.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            NewPropertyManagerVisitActivity.GridViewAddImgesAdpter.ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new NewPropertyManagerVisitActivity.GridViewAddImgesAdpter.ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (NewPropertyManagerVisitActivity.GridViewAddImgesAdpter.ViewHolder) convertView.getTag();
            }
            // 已选的图片显示照片并可删除，末尾显示添加按钮
            if (datas != null && position < datas.size()) {
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==", file + "");
                Glide.with(context).load(file)
                        .priority(Priority.HIGH)
                        .into(holder.ivimage);
                holder.btdel.setVisibility(View.VISIBLE);
                holder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing a photo deletes the file at its path only when the app made it
                        // in its image directory; a picked photo stays the user's.
                        if (file.exists() && file.getPath().startsWith(IMAGE_DIR)) {
                            file.delete();
                        }
                        // Removes by the position bound when the cell was drawn; the refresh that
                        // follows rebinds every cell, so later positions get updated delete
                        // handlers. The list is the activity's datas, so the photo also leaves the
                        // next submission.
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                // The add cell is center-cropped by Glide and then set to FIT_XY, the scale type
                // the view keeps.
                Glide.with(context).load(R.mipmap.add_phone)
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .into(holder.ivimage);
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.btdel.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches the image view and delete button found in a cell layout, so recycled cells skip
         * the findViewById lookups.
         */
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
}
