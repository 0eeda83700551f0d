/*
 * Runs an electricity meter reading screen for one community. It fetches the community's meters
 * from a server and shows each one as an editable row in a vertical layout. The user can attach a
 * photo to a row and then submit a new reading or register a new meter. A photo comes from the
 * camera or the gallery and goes to a background thread that writes a downsampled copy; the copy's
 * path returns to the main thread through a Handler, which stores it in datas at index flag and
 * shows it in child row flag. Submitting first uploads that photo: a successful upload reply leads
 * to the create or modify request, a successful create or modify reloads the whole list, and a
 * failed upload is appended to the list kept through PhoneCache. AMap location updates run for the
 * life of the screen and supply the coordinates sent with each reading.
 */
package com.zenvafen.backend.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.MeterEntity;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.PhoneCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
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

/**
 * Keeps three index spaces in step: the child views of ll_addView, the photo entries in datas and,
 * for rows built from server data, the entities in list. The field flag picks one index across all
 * of them, and every photo, delete and upload step reads it.
 */
public class MeterActivity extends BaseActivity {
    private TextView mTitle;

    /**
     * One map per row, each with a single "path" key whose value stays an empty string until a
     * photo is chosen. Its index equals the row's position among ll_addView's children, which is
     * why every row adds a placeholder as it is built.
     */
    private List<Map<String, Object>> datas;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    private Dialog dialog;
    /**
     * Community id from the launching Intent, sent with every request and stored on each cached
     * failed upload.
     */
    private String Cid;
    /**
     * These start from the Intent's lat and lng extras and are overwritten by each successful
     * location fix. Their string forms go into create and modify requests.
     */
    private Double lng, lat;
    /**
     * Meters parsed from the last successful list response. The row at index j, built by
     * addViewItem, reads its earlier reading and ammeter_id from list.get(j).
     */
    private List<MeterEntity> list;
    /**
     * Failed photo uploads, loaded from PhoneCache at start and written back whole after each new
     * entry.
     */
    private List<PhoneEntity> listPhone;
    private LinearLayout ll_addView;
    /**
     * Number for the next added row's title. The list response resets it to 1 and addViewItem
     * raises it once per server row, so with three meters it ends at 4 and the add button then
     * creates 电表4.
     */
    private int count = 1;

    //请求相机
    private final int PHOTO_REQUEST_CAREMA = 1;
    //请求相册
    private final int PHOTO_REQUEST_GALLERY = 2;
    //SD卡下指定的图片存储路径
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";
    //照相后的图片名
    private final String PHOTO_FILE_NAME = "temp_photoC.jpg";
    //照相机拍照得到的图片
    private File tempFile;
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    private ImageView add;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter);
        // The VM policy is replaced before any photo is taken, so the file Uri that camera() hands
        // to the camera app is accepted.
        initPhotoError();
        initView();
    }

    /**
     * Reads the screen's inputs, starts location updates and fires the first list request; the
     * rows appear only once that request answers.
     */
    private void initView() {
        try {
            // A null result or a reflective instantiation failure both leave an empty list, so
            // later code can append to listPhone without a null check.
            List<PhoneEntity> data = PhoneCache.getData(getApplicationContext());
            if(data!=null){
                listPhone=data;
            }else{
                listPhone=new ArrayList<>();
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            listPhone=new ArrayList<>();
        } catch (InstantiationException e) {
            e.printStackTrace();
            listPhone=new ArrayList<>();
        }
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("电表抄表");
        Intent intent = getIntent();
        Cid = intent.getStringExtra("Cid");
        // Both coordinates arrive as strings in the Intent and are parsed here; they serve until
        // the first location fix replaces them.
        lat = Double.parseDouble(intent.getStringExtra("lat"));
        lng = Double.parseDouble(intent.getStringExtra("lng"));

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("电表抄表");
        add = (ImageView) findViewById(R.id.add);
        ll_addView = (LinearLayout) findViewById(R.id.ll_addView);

        // Privacy display and agreement are declared before the AMapLocationClient is constructed,
        // which the SDK requires.
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is attached before setUpMap starts location, so the first fix already
        // reaches it.
        mLocationClient.setLocationListener(mLocationListener);
        setUpMap();

        // Starts empty so that, when the list request returns no meters, the first added row puts
        // its placeholder at index 0, matching flag 0.
        datas = new ArrayList<>();

        //增添一条
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current count as the row number; add() raises count itself, so
                // repeated taps number the rows consecutively.
                add(count);
            }
        });

        list = new ArrayList<>();
        sendGetMeterRequest();
    }

    /**
     * Called on each location fix, at the 2000 ms interval set in setUpMap.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                // Error code 0 is a successful fix; any other code is only logged and the previous
                // coordinates stay in use.
                if (location.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    location.getLocationType();//获取当前定位结果来源
                    location.getLatitude();//获取纬度
                    location.getLongitude();//获取经度
                    location.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(location.getTime());
                    df.format(date);//定位时间
                    location.getAddress();//地址
                    location.getCountry();//国家信息
                    location.getProvince();//省信息
                    location.getCity();//城市信息
                    location.getDistrict();//城区信息
                    location.getStreet();//街道信息
                    location.getStreetNum();//街道门牌号信息
                    location.getCityCode();//城市编码
                    location.getAdCode();//地区编码
                    location.getAoiName();//获取当前定位点的AOI信息
                    // Latitude and longitude are the only values this listener keeps; the next
                    // create or modify request sends them.
                    lat = location.getLatitude();
                    lng = location.getLongitude();
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }
            }
        }
    };
    
    /**
     * One-shot mode is off, so location keeps running until onDestroy stops it, and each fix goes
     * to mLocationListener.
     */
    private void setUpMap() {
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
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
     * Posts the stored secret and the community id to the meter list endpoint. Result code 200
     * with data rebuilds every row; 200 with an empty array only shows a toast and leaves the
     * current rows in place. Code 203 logs out, and any other code shows the server's message.
     */
    private void sendGetMeterRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap hands the parameters to NetUtils sorted by key.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("community_id", Cid);
        // Constants returns the string "false" instead of a URL when this feature is not allowed.
        // The loading dialog shown above is closed again before returning.
        if ("false".equals(Constants.getAmmeterList())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url_string = Constants.getAmmeterList();
        NetUtils.getInstance().postDataAsynToNet(url_string, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // An OkHttp body can be read only once, so it is kept in a final string for the
                // branches below.
                final String responseBody = response.body().string();
                Log.i("code30", responseBody + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if ("200".equals(code)) {
                        JSONArray data = jsonObject.getJSONArray("data");

                        // A fresh list replaces the old one, so its indexes match the rows about
                        // to be built.
                        list = new ArrayList<>();
                        if (data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject value = (JSONObject) data.get(i);
                                MeterEntity meterEntity = new MeterEntity();
                                meterEntity.setDegrees(value.getString("degrees"));
                                meterEntity.setRemark(value.getString("remark"));
                                meterEntity.setSeria(value.getString("seria"));
                                meterEntity.setImg(value.getString("img"));
                                meterEntity.setAmmeter_id(value.getString("ammeter_id"));
                                meterEntity.setUpdate_timestamp(value.getString("update_timestamp"));
                                meterEntity.setStatus(value.getString("status"));
                                list.add(meterEntity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // count goes back to 1 and the old views are removed before
                                    // addViewItem. Without this, titles and datas indexes would
                                    // carry on from the previous build.
                                    count = 1;
                                    ll_addView.removeAllViews();
                                    addViewItem();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(MeterActivity.this);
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
     * Registers a new meter reading with the current coordinates, serial, reading, uploaded image
     * reference and remark, always with status "1". Result code 237 reloads the whole list, so the
     * new meter then appears as a server row.
     */
    private void sendCreatRequest(String seria, String degrees, String img, String remark) {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        // Concatenating with "" turns each Double into its decimal text, so 116.4 is sent as
        // "116.4".
        map.put("longitude", lng + "");
        map.put("latitude", lat + "");
        map.put("community_id", Cid);
        map.put("seria", seria);
        map.put("degrees", degrees);
        map.put("img", img);
        map.put("remark", remark);
        map.put("status", "1");

        if ("false".equals(Constants.getAddAmmeter())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url_string = Constants.getAddAmmeter();
        NetUtils.getInstance().postDataAsynToNet(url_string, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String responseBody = response.body().string();
                Log.i("code30", responseBody + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    // On code 237 the list is emptied and fetched again from the main thread. This
                    // rebuilds every row, added ones included, from server data.
                    if ("237".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                list = new ArrayList<>();
                                sendGetMeterRequest();
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(MeterActivity.this);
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
     * Same request shape as sendCreatRequest plus ammeter_id and a status chosen by the row's
     * update button: "1" for the first radio type and "2" for the other. Code 237 reloads the
     * list, and rows whose status comes back "2" are then shown read only.
     */
    private void sendModifyRequest(String seria, String degrees, String img, String remark, String ammeter_id, String status) {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("longitude", lng + "");
        map.put("latitude", lat + "");
        map.put("community_id", Cid);
        map.put("seria", seria);
        map.put("degrees", degrees);
        map.put("img", img);
        map.put("remark", remark);
        map.put("ammeter_id", ammeter_id);
        map.put("status", status);

        if ("false".equals(Constants.getUpdateAmmeter())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url_string = Constants.getUpdateAmmeter();
        NetUtils.getInstance().postDataAsynToNet(url_string, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String responseBody = response.body().string();
                Log.i("code30", responseBody + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseBody);
                    String code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if ("237".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                list = new ArrayList<>();
                                sendGetMeterRequest();
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(MeterActivity.this);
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
    private void sortHotelViewItem() {
        for (int i = 0; i < ll_addView.getChildCount(); i++) {
            View view = ll_addView.getChildAt(i);
        }
    }

    /**
     * Builds one row per MeterEntity in list order and resets datas and flag first. For every row,
     * the child index, the datas index and the list index are then the same number.
     */
    private void addViewItem() {
        datas = new ArrayList<>();

        flag = 0;
        // i 在循环体内自增，用作标题序号
        for (int i = 0; i < list.size(); ) {
            // count rises once per row, so with three meters it goes from 1 to 4.
            count++;
            View child = View.inflate(this, R.layout.meter_item, null);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.setMargins(0, 10, 0, 10);

            child.setLayoutParams(linearParams);

            TextView title = (TextView) child.findViewById(R.id.title);
            // The EditText views are held as TextView, which is enough for the getText and setText
            // calls made here.
            final TextView seria = (EditText) child.findViewById(R.id.item_edit1);
            final TextView degrees = (EditText) child.findViewById(R.id.item_edit2);
            final TextView remark = (EditText) child.findViewById(R.id.item_edit3);
            final TextView update = (TextView) child.findViewById(R.id.update);
            final ImageView image = (ImageView) child.findViewById(R.id.iv_image);
            final Button delButton = (Button) child.findViewById(R.id.bt_del);
            degrees.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                // Trims digits past the second decimal one character at a time. For "12.345" the
                // dot is at index 2 and three digits follow, so the character at index 5 is
                // deleted, giving "12.34". Text with no dot or a leading dot (posDot <= 0) is left
                // alone. Deleting from s fires this watcher again, so a longer tail is trimmed
                // over repeated passes.
                @Override
                public void afterTextChanged(Editable s) {
                    String temp = s.toString();
                    int posDot = temp.indexOf(".");
                    if (posDot <= 0) {
                        return;
                    }
                    // 小数点后最多保留两位
                    if (temp.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
            });
            final LinearLayout ll1 = (LinearLayout) child.findViewById(R.id.ll1);
            final LinearLayout ll2 = (LinearLayout) child.findViewById(R.id.ll2);
            final RadioGroup mTypeGroup = (RadioGroup) child.findViewById(R.id.Mtype);
            final RadioButton mType1 = (RadioButton) child.findViewById(R.id.Mtype1);
            final RadioButton mType2 = (RadioButton) child.findViewById(R.id.Mtype2);
            //状态为2时只读，隐藏更新按钮并选中第二种类型
            if ("2".equals(list.get(i).getStatus())) {
                seria.setFocusableInTouchMode(false);
                degrees.setFocusableInTouchMode(false);
                remark.setFocusableInTouchMode(false);
                update.setVisibility(View.GONE);
                ll2.setVisibility(View.GONE);
                mType1.setVisibility(View.GONE);
                mType2.setChecked(true);
            } else {
                // Other rows keep the reading and the remark editable, but never the serial
                // number.
                seria.setFocusableInTouchMode(false);
            }
            // The delete button stays hidden until addImage shows a photo in this row.
            delButton.setVisibility(View.GONE);
            // j fixes this row's index before i is advanced below. The listeners use it as flag,
            // as the datas index and as the list index.
            final int j = i;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // flag must name this row before the dialog opens, because the photo result
                    // comes back later and photoPath stores it at datas index flag.
                    flag = j;
                    showdialog();
                }
            });
            delButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flag = j;
                    delImage(image, delButton);
                }
            });
            seria.setText(list.get(i).getSeria());
            degrees.setText(list.get(i).getDegrees());
            remark.setText(list.get(i).getRemark());
            // i is advanced before the title is set, so the titles count from 1 and the row at
            // index 0 becomes 电表1.
            i = i + 1;
            title.setText("电表" + (i));
            // Each row adds its own empty placeholder, keeping datas.size() equal to the row count
            // so that photoPath replaces an entry instead of appending one.
            Map<String, Object> img = new HashMap<>();
            img.put("path", "");
            datas.add(img);


            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    flag = j;
                    // The first radio type needs a reading strictly above the stored one and
                    // submits status "1". For example, a previous reading of 120.5 rejects 120.5
                    // and accepts 120.6. The else branch accepts any non-negative number and
                    // submits status "2", and it also runs when neither button is checked.
                    if (mTypeGroup.getCheckedRadioButtonId() == mType1.getId()) {
                        if ("".equals(seria.getText().toString().trim())) {

                            Toast.makeText(MeterActivity.this, "请输入电表编号！", Toast.LENGTH_SHORT).show();
                        } else if ("".equals(degrees.getText().toString().trim())) {
                            Toast.makeText(MeterActivity.this, "请输入电表度数！", Toast.LENGTH_SHORT).show();

                        } else if (!isNumber(degrees.getText().toString().trim())) {
                            Toast.makeText(MeterActivity.this, "请输入正确的电表度数！", Toast.LENGTH_SHORT).show();
                        } else {
                            Double degree = Double.parseDouble(degrees.getText().toString().trim());
                            Double degreed = Double.parseDouble(list.get(j).getDegrees());

                            if (degree <= degreed) {
                                Toast.makeText(MeterActivity.this, "此次电表度数需大于之前电表度数！", Toast.LENGTH_SHORT).show();
                            } else if (datas.size() <= flag) {
                                Toast.makeText(MeterActivity.this, "请选择电表图片！", Toast.LENGTH_SHORT).show();
                            } else if ("".equals(datas.get(flag).get("path").toString())) {

                                Toast.makeText(MeterActivity.this, "请选择电表图片！", Toast.LENGTH_SHORT).show();
                            } else {
                                // Nothing is sent to the meter endpoint yet. The photo is uploaded
                                // first, and on success sendModifyRequest receives the returned
                                // image reference because the action is "m".
                                sendUpFileRequest(seria.getText().toString().trim(), degrees.getText().toString().trim(), "img", remark.getText().toString().trim(), list.get(j).getAmmeter_id(), "m", "1");
                            }
                        }
                    } else {
                        if ("".equals(seria.getText().toString().trim())) {

                            Toast.makeText(MeterActivity.this, "请输入电表编号！", Toast.LENGTH_SHORT).show();
                        } else if ("".equals(degrees.getText().toString().trim())) {
                            Toast.makeText(MeterActivity.this, "请输入电表度数！", Toast.LENGTH_SHORT).show();

                        } else if (!isNumber(degrees.getText().toString().trim()) || Double.parseDouble(degrees.getText().toString().trim()) < 0) {
                            Toast.makeText(MeterActivity.this, "请输入正确的电表度数！", Toast.LENGTH_SHORT).show();

                        } else if (datas.size() <= flag) {
                            Toast.makeText(MeterActivity.this, "请选择电表图片！", Toast.LENGTH_SHORT).show();
                        } else if ("".equals(datas.get(flag).get("path").toString())) {

                            Toast.makeText(MeterActivity.this, "请选择电表图片！", Toast.LENGTH_SHORT).show();
                        } else {
                            sendUpFileRequest(seria.getText().toString().trim(), degrees.getText().toString().trim(), "img", remark.getText().toString().trim(), list.get(j).getAmmeter_id(), "m", "2");
                        }
                    }


                }
            });


            // Appending in order keeps the child index equal to j, which addImage relies on
            // through getChildAt(flag).
            ll_addView.addView(child);

        }
    }

    //照片选择
    private int flag = 0;
    
    /**
     * Shows the photo saved for row flag in that row's image view and reveals its delete button.
     * It relies on child index flag being the same row whose datas entry was just set.
     */
    private void addImage() {
        View child = ll_addView.getChildAt(flag);
        final ImageView image = (ImageView) child.findViewById(R.id.iv_image);
        final Button delButton = (Button) child.findViewById(R.id.bt_del);
        File file = new File(datas.get(flag).get("path").toString());
        Glide.with(context).load(file).
                priority(Priority.HIGH).
                into(image);
        delButton.setVisibility(View.VISIBLE);
    }

    /**
     * Deletes the downsampled photo file of row flag and resets its datas entry to an empty path,
     * so the update button asks for a photo again. It then puts the add placeholder back in the
     * image view.
     */
    private void delImage(ImageView image, Button delButton) {
        File file = new File(datas.get(flag).get("path").toString());
        if (file.exists()) {
            file.delete();
        }
        Map<String, Object> path = new HashMap<>();
        path.put("path", "");
        datas.set(flag, path);
        Glide.with(context).load(R.mipmap.add_phone).
                priority(Priority.HIGH).
                centerCrop().
                into(image);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        delButton.setVisibility(View.GONE);

    }

    /**
     * Appends a blank row for registering a new meter, titled with position and given a
     * placeholder in datas. Its flag is position - 1, which matches the row's child index and
     * datas index when the earlier rows are numbered consecutively from 1. For example, after
     * three server rows count is 4, so the new row is 电表4, flag 3, the fourth child and datas
     * index 3.
     */
    private void add(int position2) {
        final int position = position2;
        count++;
        View child = View.inflate(this, R.layout.meter_item, null);
        TextView title = (TextView) child.findViewById(R.id.title);
        final TextView seria = (EditText) child.findViewById(R.id.item_edit1);
        final TextView degrees = (EditText) child.findViewById(R.id.item_edit2);
        final TextView remark = (EditText) child.findViewById(R.id.item_edit3);
        final TextView update = (TextView) child.findViewById(R.id.update);
        final ImageView image = (ImageView) child.findViewById(R.id.iv_image);
        RelativeLayout rl= (RelativeLayout) child.findViewById(R.id.rl);
        RadioGroup type= (RadioGroup) child.findViewById(R.id.Mtype);
        RadioButton type1= (RadioButton) child.findViewById(R.id.Mtype1);
        RadioButton type2= (RadioButton) child.findViewById(R.id.Mtype1);
        degrees.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                if (posDot <= 0) {
                    return;
                }
                // 小数点后最多保留两位
                if (temp.length() - posDot - 1 > 2) {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
        // The added row hides the rl section and the type group, so its update button always takes
        // the create path.
        rl.setVisibility(View.GONE);
        type.setVisibility(View.GONE);
        final Button delButton = (Button) child.findViewById(R.id.bt_del);
        delButton.setVisibility(View.GONE);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flag = position - 1;
                showdialog();
            }
        });
        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = position - 1;
                delImage(image, delButton);
            }
        });
        title.setText("电表" + position);
        Map<String, Object> img = new HashMap<>();
        img.put("path", "");
        datas.add(img);


        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = position - 1;
                if ("".equals(seria.getText().toString().trim())) {
                    Toast.makeText(MeterActivity.this, "请输入电表编号！", Toast.LENGTH_SHORT).show();
                } else if ("".equals(degrees.getText().toString().trim())) {
                    Toast.makeText(MeterActivity.this, "请输入电表度数！", Toast.LENGTH_SHORT).show();

                } else if (datas.size() <= flag) {
                    Toast.makeText(MeterActivity.this, "请选择电表图片！", Toast.LENGTH_SHORT).show();

                } else if ("".equals(datas.get(flag).get("path").toString())) {
                    Toast.makeText(MeterActivity.this, "请选择电表图片！", Toast.LENGTH_SHORT).show();

                } else {
                    // An empty ammeter id, action "c" and an empty type send the upload result to
                    // sendCreatRequest. Unlike server rows, the reading is not checked to be
                    // numeric here.
                    sendUpFileRequest(seria.getText().toString().trim(), degrees.getText().toString().trim(), "img", remark.getText().toString().trim(), "", "c", "");
                }


            }
        });
        ll_addView.addView(child);

    }


    private void printData() {
        for (int i = 0; i < ll_addView.getChildCount(); i++) {
            View view = ll_addView.getChildAt(i);
            TextView seria = (EditText) view.findViewById(R.id.item_edit1);
            TextView degrees = (EditText) view.findViewById(R.id.item_edit2);
            TextView remark = (EditText) view.findViewById(R.id.item_edit3);


        }
    }

    /**
     * Takes a View so it can be bound as a click handler; it closes the screen with the left slide
     * animations.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Stops and releases the location client before the activity goes away. The null check covers
     * a client whose construction failed in initView.
     */
    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    // 度数能否读成数字，例如只输入 "." 时不能
    private boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Opens a dialog at the bottom of the screen, as wide as the screen, with camera, gallery and
     * cancel choices; each choice dismisses it first. The caller has already set flag to the
     * target row.
     */
    public void showdialog() {

        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_picture, null);
        final TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
        final TextView tv_gallery = (TextView) view.findViewById(R.id.tv_gallery);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        lp.width = d.getWidth(); // 宽度设置为屏幕宽度
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                camera();
            }
        });
        tv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                gallery();
            }
        });
    }

    /**
     * Asks a camera app to write a full-size photo into a new timestamped file under IMAGE_DIR.
     * onActivityResult later reads that path from tempFile.
     */
    public void camera() {
        if (hasSdcard()) {
            File imageDir = new File(IMAGE_DIR);
            // mkdir creates only the last level, the gridview folder inside external storage.
            if (!imageDir.exists()) imageDir.mkdir();
            //用文件保存拍摄的照片
            tempFile = new File(imageDir, System.currentTimeMillis() + "_" + PHOTO_FILE_NAME);
            Uri imageUri = Uri.fromFile(tempFile);
            Intent intent = new Intent();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        } else {
            Toast.makeText(this, "未找到存储卡，无法拍照！", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 重设 VmPolicy，使 file:// Uri 可以传给相机
     */
    private void initPhotoError() {
        // The policy is built and installed before detectFileUriExposure is called on the builder.
        // The installed policy therefore carries no detections, and the later call does not affect
        // it.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * 判断是否有外存储设备sdcard
     *
     * @return true | false
     */
    public boolean hasSdcard() {
        // Only the MEDIA_MOUNTED state counts, so storage mounted read only returns false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The result comes back under PHOTO_REQUEST_GALLERY with the chosen image's content Uri.
     */
    public void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * Turns either kind of result into a local file path and passes it to uploadImage; results
     * other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //如果返回码是可以用的
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_GALLERY:
                    if (data != null) {
                        //得到图片的全路径
                        Uri uri = data.getData();
                        // The image's file path is read from the MediaStore DATA column.
                        // managedQuery leaves the cursor's lifecycle to the activity, and a null
                        // cursor ends the handling.
                        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        if (cursor == null) {
                            return;
                        }
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // Only the first cursor row is read, since a pick result names a single
                        // image.
                        cursor.moveToFirst();
                        String fileName = cursor.getString(column_index);
                        if (fileName != null) {
                            uploadImage(fileName);
                        }
                    }
                    break;

                case PHOTO_REQUEST_CAREMA:
                    if (resultCode != 0) {
                        if (hasSdcard()) {
                            if (tempFile != null) {
                                // The path comes from tempFile, set by camera(), because the
                                // camera writes to that file.
                                uploadImage(tempFile.getPath());
                                Log.i("images", "拿到照片path=" + tempFile.getPath());
                            } else {
                                Toast.makeText(this, "相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and photoPath can touch row views. Only the what code sent by uploadImage is handled.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1431655766:
                    photoPath(msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * On a new thread, writes a downsampled JPEG copy of the chosen photo into IMAGE_DIR, keeping
     * decoding off the main thread, then posts the copy's path to handler. The source file is read
     * but left in place, and nothing goes over the network here.
     */
    private void uploadImage(final String path) {
        new Thread() {
            @Override
            public void run() {
                File f = new File(path);
                if (f.exists()) {
                    Log.d("images", "源文件存在" + path);
                } else {
                    Log.d("images", "源文件不存在" + path);
                }

                File imageDir = new File(IMAGE_DIR);
                if (!imageDir.exists()) imageDir.mkdir();

                // Each copy gets a fresh timestamped name, so the copies made for other rows are
                // not overwritten.
                File zFile = new File(imageDir + "/temp_photo" + System.currentTimeMillis() + ".jpg");

                // A null return means the source could not be read or decoded; the row keeps its
                // previous photo state.
                if (saveBitmapToFile(path, zFile.getAbsolutePath()) == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("图片读取失败，请重新选择！");
                        }
                    });
                    return;
                }
                if (zFile.exists()) {
                    Log.d("images", "压缩后的文件存在" + zFile.getAbsolutePath());
                } else {
                    Log.d("images", "压缩后的不存在" + zFile.getAbsolutePath());
                }

                // The path goes through the Handler because photoPath changes views and datas,
                // which are used on the main thread.
                android.os.Message msg = new android.os.Message();
                msg.what = -1431655766;
                msg.obj = zFile.getAbsolutePath();
                handler.sendMessage(msg);
            }
        }.start();


    }


    /**
     * @param srcFilePath  原路径
     * @param outFilePath  输出路径 包括文件名
     * @return 输出文件的绝对路径，失败时为null
     */
    public static String saveBitmapToFile(String srcFilePath, String outFilePath) {

        // The first decode only fills outWidth and outHeight. With inJustDecodeBounds set, those
        // are the source's full size, so the sample size of 6 set here does not change them, and
        // no bitmap is produced.
        try {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // 只读取图片尺寸
            newOpts.inJustDecodeBounds = true;
            Bitmap bitmap;
            newOpts.inSampleSize = 6;// 设置缩放比例
            FileInputStream inputStream = new FileInputStream(srcFilePath);

            bitmap = BitmapFactory.decodeStream(inputStream, null, newOpts);

            inputStream.close();

            int i = 1;
            // i doubles while both sides divided by i and then halved still reach 75 px. For a
            // 4000 x 3000 photo it runs 1, 2, 4, 8, 16, then 32, where 4000/32/2 is 62 and the
            // loop stops, so the copy is decoded at about 125 x 93. The side that ends the loop
            // lands at roughly 75 to 150 px, unless the source is already smaller.
            while ((newOpts.outWidth / i / 2) >= 75 && (newOpts.outHeight / i / 2) >= 75) {
                i *= 2;
            }

            BitmapFactory.Options newOpts2 = new BitmapFactory.Options();
            newOpts2.inSampleSize = i;// 设置缩放比例

            newOpts2.inJustDecodeBounds = false;
            FileInputStream fis2 = new FileInputStream(srcFilePath);
            // The second decode does the real downsampling with sample size i; i is always a power
            // of two.
            Bitmap bm = BitmapFactory.decodeStream(fis2, null, newOpts2);
            fis2.close();
            bitmap = bm;


            // 保存图片到指定路径
            File outFile = new File(outFilePath);
            FileOutputStream fileOutputStream = new FileOutputStream(outFile);
            // At quality 100, the size reduction comes from the sample size alone. Any exception,
            // such as a source that cannot be decoded, makes this method return null, and the
            // caller then drops the photo.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            } finally {
                fileOutputStream.close();
            }
            String path = outFile.getAbsolutePath();
            Log.e("getAbsolutePath", outFile.getAbsolutePath());
            return path;
        } catch (Exception e) {
            return null;
        }


    }

    /**
     * Stores a downsampled photo path for row flag and shows it. Every row adds a placeholder when
     * built, so flag is normally below datas.size() and the entry is replaced. A flag equal to the
     * size appends, and a larger flag is refused with a toast.
     */
    public void photoPath(String path) {
        Map<String, Object> img = new HashMap<>();
        img.put("path", path);
        Log.e("我是照片=","" +img);

        if (datas.size() < flag) {
            showToast("请按照顺序添加图片");
        } else if (datas.size() == flag) {
            datas.add(img);
            addImage();
        } else {
            datas.set(flag, img);
            addImage();
        }



    }

    /**
     * With a 1200 x 1600 (width x height) source and the 480 x 800 target used by getSmallBitmap,
     * heightRatio is round(2.0) = 2 and widthRatio is round(2.5) = 3. It returns 2, and the decode
     * comes out 600 x 800. A source no larger than the target on both sides keeps 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Makes two passes over the same file: the first only reads the size, and the second decodes
     * with the sample size for a 480 x 800 target. It returns null when the file cannot be
     * decoded.
     */
    public Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        return bitmap;
    }
    /**
     * Rewrites the photo file in place as a PNG and returns its path, or returns the input path
     * unchanged on any exception. The image is decoded before the old file is deleted; this order
     * matters because the same file is both source and target. The quality of 50 has no effect for
     * PNG, which is lossless, and each call re-encodes the same file again.
     */
    private String compressImage(String filePath) {
        String zPath=new File(filePath).getPath();
        Bitmap bitmap = getSmallBitmap(filePath);

        File f = new File(zPath);
        try {
            // When the file is missing, only its parent folders are made; the decode above has
            // already returned null, so the compress call throws and the input path is returned.
            if (!f.exists()){
                f.getParentFile().mkdirs();
            }else{
                f.delete();
            }
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return filePath;
        }
        return f.getPath();
    }
    /**
     * Uploads row flag's photo as a multipart form through its own OkHttpClient. Result code 205
     * passes the first data element, the server's image reference, to sendModifyRequest when
     * action is "m" and to sendCreatRequest otherwise. Every other outcome (another code,
     * unparsable JSON, an HTTP error or a transport failure) records the photo in listPhone as a
     * failed upload and saves the list. Only the other-code case shows a toast.
     */
    private void sendUpFileRequest(final String seria, final String degrees, String key, final String remark,
                                   final String ammeterId, final String action, final String type) {
        showLoadingDialog("正在上传图片,请稍后...");

        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartBodyBuilder.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
        multipartBodyBuilder.addFormDataPart("type", "4");
        multipartBodyBuilder.addFormDataPart("community_id", Cid);
        // compressImage rewrites the row's photo file before it is attached, so the bytes sent are
        // its PNG re-encoding, under the fixed form file name "1234".
        multipartBodyBuilder.addFormDataPart("myfile", "1234", RequestBody.create(MediaType.parse("image/png"), new File(compressImage(datas.get(flag).get("path").toString()))));

        RequestBody requestBody = multipartBodyBuilder.build();
        // The permission check comes after the body is built, so the photo file has already been
        // re-encoded even when the feature is refused.
        if ("false".equals(Constants.getOperatorImage())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url_string = Constants.getOperatorImage();
        final Request request = new Request.Builder().url(url_string).post(requestBody).build();

        // enqueue runs these callbacks on an OkHttp worker thread, so the view work below is
        // wrapped in runOnUiThread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                if (response.isSuccessful()) {
                    String responseBody = response.body().string();
                    Log.i("code27", responseBody);
                    JSONArray array;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseBody);
                        String code = jsonObject.getString("result_code");
                        final String msg = jsonObject.getString("msg");
                        if (code.equals("205")) {
                            array = jsonObject.getJSONArray("data");
                            // Only the first element of the data array is used as the image
                            // reference.
                            final String img = array.get(0).toString();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if ("m".equals(action)) {
                                        sendModifyRequest(seria, degrees, img, remark, ammeterId, type);
                                    } else {
                                        sendCreatRequest(seria, degrees, img, remark);
                                    }
                                    showToast(msg);
                                }
                            });
                        }
                        if (!code.equals("205")) {
                            // The record keeps the community id, type "1", the flag text 上传失败 and
                            // the photo path. Its id is the list size plus one, so it is 4 when
                            // three entries are already cached.
                            PhoneEntity item = new PhoneEntity();
                            item.setCid(Cid);
                            item.setType("1");
                            item.setTime(new Date(System.currentTimeMillis()));
                            item.setNumber("");
                            item.setFlag("上传失败");
                            // datas.get(flag) is read when the reply arrives, using the value flag
                            // holds at that moment, and the file is re-encoded once more.
                            item.setPath(compressImage(datas.get(flag).get("path").toString()));
                            item.setId(listPhone.size()+1);
                            item.setInnerNum("");
                            item.setHid("");
                            item.setPeid("");
                            item.setPid("");
                            listPhone.add(item);
                            PhoneCache.setData(getApplicationContext(),listPhone);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);

                                }
                            });
                        }


                    } catch (JSONException e) {
                        // Same record as above, written when the reply is not valid JSON; no toast
                        // is shown in this case.
                        PhoneEntity item = new PhoneEntity();
                        item.setCid(Cid);
                        item.setType("1");
                        item.setTime(new Date(System.currentTimeMillis()));
                        item.setNumber("");
                        item.setHid("");
                        item.setPeid("");
                        item.setFlag("上传失败");
                        item.setPath(compressImage(datas.get(flag).get("path").toString()));
                        item.setId(listPhone.size()+1);
                        item.setInnerNum("");
                        item.setPid("");
                        listPhone.add(item);
                        PhoneCache.setData(getApplicationContext(),listPhone);

                        e.printStackTrace();
                    }

                } else {
                    // The unread body is closed before the failure is recorded.
                    response.body().close();
                    PhoneEntity item = new PhoneEntity();
                    item.setCid(Cid);
                    item.setType("1");
                    item.setTime(new Date(System.currentTimeMillis()));
                    item.setNumber("");
                    item.setHid("");
                    item.setPeid("");
                    item.setFlag("上传失败");
                    item.setPath(compressImage(datas.get(flag).get("path").toString()));
                    item.setId(listPhone.size()+1);
                    item.setInnerNum("");
                    item.setPid("");
                    listPhone.add(item);
                    PhoneCache.setData(getApplicationContext(),listPhone);

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                dismissLoadingDialog();

                // A transport failure records the same failed-upload entry; the user sees only the
                // loading dialog close.
                PhoneEntity item = new PhoneEntity();
                item.setCid(Cid);
                item.setType("1");
                item.setTime(new Date(System.currentTimeMillis()));
                item.setNumber("");
                item.setHid("");
                item.setPeid("");
                item.setFlag("上传失败");
                item.setPath(compressImage(datas.get(flag).get("path").toString()));
                item.setId(listPhone.size()+1);
                item.setInnerNum("");
                item.setPid("");
                listPhone.add(item);
                PhoneCache.setData(getApplicationContext(),listPhone);

            }

        });
    }
    //选择一张图片的适配器
    class GridViewAddImgesAdpter extends BaseAdapter {
        //定义上传几张图片
        private int maxImages = 0;
        /**
         * The adapter's own list of photo maps, each read through its "path" key; it is whatever
         * list the constructor or notifyDataSetChanged(List) passes in.
         */
        private List<Map<String, Object>> datas;
        private Context context;
        private LayoutInflater inflater;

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

        /**
         * One cell per photo plus a trailing add cell, but the add cell is dropped once the photo
         * count plus one reaches maxImages. With maxImages 3, one photo gives 2 cells, and two
         * photos also give 2 cells, with no add cell.
         */
        @Override
        public int getCount() {
            int count = 1;
            if (datas != null) {
                count = datas.size() + 1;
            }
            if (count >= maxImages) {
                return datas.size();
            }
            return count;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Swaps in a new list before refreshing, so the grid shows whatever list it was last
         * given.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                viewholder = new ViewHolder(convertView);

                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            // Positions below the photo count show a photo with a delete button; the position
            // after them is the add cell.
            if (datas != null && position < datas.size()) {

                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==", "" + file);
                Glide.with(context).load(file).
                        priority(Priority.HIGH).
                        into(viewholder.ivimage);
                //设置删除按钮可见
                viewholder.btdel.setVisibility(View.VISIBLE);
                viewholder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete removes the file and the entry at the captured position, then
                        // refreshes, so later photos shift down by one.
                        if (file.exists()) {
                            file.delete();
                        }
                        datas.remove(position);
                        GridViewAddImgesAdpter.this.notifyDataSetChanged();
                    }
                });
            } else {

                // The add cell shows the placeholder and hides the delete button, which a recycled
                // cell may still show.
                Glide.with(context).load(R.mipmap.add_phone).
                        priority(Priority.HIGH).
                        centerCrop().
                        into(viewholder.ivimage);
                viewholder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                viewholder.btdel.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Looks up the two child views once per inflated cell and is stored as the view's tag, so
         * recycled cells skip findViewById.
         */
        public class ViewHolder {
            public final ImageView ivimage;
            public final Button btdel;
            public final View root;

            public ViewHolder(View view) {
                ivimage = (ImageView) view.findViewById(R.id.iv_image);
                btdel = (Button) view.findViewById(R.id.bt_del);
                root = view;
            }
        }
    }


    /**
     * Created in initView, configured and started in setUpMap, and stopped and released in
     * onDestroy.
     */
    private AMapLocationClient mLocationClient = null;
    /**
     * Options built by setUpMap and handed to the location client.
     */
    private AMapLocationClientOption mLocationOption = null;

}
