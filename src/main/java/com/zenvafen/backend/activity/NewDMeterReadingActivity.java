/*
 * Screen for recording one electricity meter reading: it loads the meter's last reading, takes a
 * new reading, a date and photos, then uploads the photos and submits the record. initView reads
 * the extras, wires the views, starts continuous location updates and calls
 * sendChargeRecordRequest, which fills Mid and the previous-reading panel. The submit button runs
 * sendDialogRequest, a difference check whose approval starts one upload per photo through
 * sendUpFileRequest. Once every upload has stored a URL in listPhone, sendOperationInfoRequest
 * sends the reading with the comma-joined URLs, the location and the remark. Photos picked through
 * ImageSelector pass through a background thread and the Handler into datas.
 */
package com.zenvafen.backend.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zenvafen.backend.entity.NewMeterRecodeEntity;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.ShowBigPhoto;
import com.zenvafen.backend.utils.compressImageS;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.squareup.picasso.Picasso;

import java.io.File;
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

public class NewDMeterReadingActivity extends BaseActivity {

    private TextView mTitle;
    private ImageView title_img;
    private ScrollGridView grid1, grid2;
    /**
     * Photos chosen for the new reading, one map per photo with key "path". The same list object
     * is shared with gridViewAddImgesAdpter, and during upload its indices line up with listPhone.
     */
    private List<Map<String, Object>> datas;
    private File tempFile;
    private final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    private final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";// 保存图片的路径
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";// 图片的命名
    /**
     * Photo limit from the "imgNum" extra. It is passed through Integer.parseInt, so it must hold
     * a decimal integer string.
     */
    private String imgMax = "0";
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    private GridViewAddImgesAdpter2 gridViewAddImgesAdpter2;
    /**
     * Image URLs of the last reading, read-only. sendChargeRecordRequest appends to it, and
     * gridViewAddImgesAdpter2 shows it.
     */
    private List<Map<String, Object>> datas2 = new ArrayList<>();
    private LinearLayout mLlEdit;
    private ImageView recode_img;
    private TextView update;
    /**
     * Holds the last reading parsed from the meter query. Its all_degrees_num becomes the
     * all_degrees parameter of the difference check.
     */
    private NewMeterRecodeEntity newMeterRecodeEntity = new NewMeterRecodeEntity();
    private TextView number, numberDS, numberS, peopleS, timeS, peopleP, typeP,
            text6, W_time, remarkS;
    private EditText numberY, remark;
    private Dialog dialog;
    /**
     * Mid stays "" until the meter query succeeds, so the difference check, the submit and the
     * record screen opened from the edit button all depend on that query having finished.
     */
    private String Mid = "", Mnum = "", Cid = "";
    private boolean submitted;// 每张图片的回调都会检查，只提交一次
    /**
     * Upload entities for the current submission, rebuilt on each attempt. Entry i belongs to
     * datas entry i, and the upload callbacks fill in its flag and URL.
     */
    private List<PhoneEntity> listPhone;
    /**
     * Only seeds the date picker's initial year, month and day; a picked date is written to W_time
     * and is not stored back here.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    private AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Kept as strings because they go straight into the submit parameters. They stay "0.0" until
     * the first successful location fix.
     */
    private String lat = "0.0", lng = "0.0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_dmeter_reading);
        // The VM policy is set before any view or picker code runs.
        initPhotoError();
        initView();
    }

    /**
     * Reads the extras, binds the views and listeners and starts location. It ends by firing the
     * meter query, whose result fills the previous-reading panel and Mid.
     */
    private void initView() {
        Intent intent = getIntent();
        Mnum = intent.getStringExtra("Mnum");
        Cid = intent.getStringExtra("Cid");
        imgMax = intent.getStringExtra("imgNum");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("抄表");
        title_img = (ImageView) findViewById(R.id.title_img);
        recode_img = (ImageView) findViewById(R.id.recode_img);
        recode_img.setVisibility(View.VISIBLE);
        title_img.setVisibility(View.GONE);
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);
        // Opens the record list for this meter; it passes whatever Mid holds at tap time.
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Mid", Mid);
                openActivity(NewMeterRecordActivity.class, bundle);
            }
        });

        number = (TextView) findViewById(R.id.number);
        update = (TextView) findViewById(R.id.update);
        text6 = (TextView) findViewById(R.id.text6);
        numberS = (TextView) findViewById(R.id.numberS);
        numberDS = (TextView) findViewById(R.id.numberDS);
        peopleS = (TextView) findViewById(R.id.peopleS);
        timeS = (TextView) findViewById(R.id.timeS);
        peopleP = (TextView) findViewById(R.id.peopleP);
        typeP = (TextView) findViewById(R.id.typeP);
        W_time = (TextView) findViewById(R.id.W_time);
        remarkS = (TextView) findViewById(R.id.remarkS);

        numberY = (EditText) findViewById(R.id.numberY);
        remark = (EditText) findViewById(R.id.remark);

        grid1 = (ScrollGridView) findViewById(R.id.grid1);
        grid2 = (ScrollGridView) findViewById(R.id.grid2);
        W_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(NewDMeterReadingActivity.this, 0, W_time, calendar);
            }
        });
        // A fresh list is created here and passed to the adapter, so later datas.add calls show up
        // in grid1 after notifyDataSetChanged.
        datas = new ArrayList<>();
        // The extra slot in maxImages is for the add tile. For example, imgNum "3" gives maxImages
        // 4, so at most three photos plus the tile.
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, NewDMeterReadingActivity.this, Integer.parseInt(imgMax) + 1);
        grid1.setAdapter(gridViewAddImgesAdpter);
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                // Any cell, photo or add tile, opens the selector while below the limit. With
                // imgNum "3" and three photos, 3 >= 4 - 1 and the tap is ignored.
                if (datas.size() >= gridViewAddImgesAdpter.getMaxImages() - 1) {
                    return;
                }
                grid1.setFocusable(true);
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();

                // The result comes back in onActivityResult under PHOTO_REQUEST_CAREMA; single
                // mode means only the first returned path matters.
                ImageSelector.builder()
                        .useCamera(true) // 设置是否使用拍照
                        .setSingle(true)  //设置是否单选
                        .canPreview(true) //是否可以预览图片
                        .start(NewDMeterReadingActivity.this, PHOTO_REQUEST_CAREMA); // 打开相册
            }
        });

        // The privacy flags are set before the location client is constructed; construction sits
        // in a try because the constructor declares a checked exception.
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        try {
            //初始化定位
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // mLocationListener is a field initialized before onCreate runs, so it is already non-null
        // here.
        mLocationClient.setLocationListener(mLocationListener);

        setUpMap();

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation order is reading, then date, then at least one photo; the first
                // failure shows a toast and stops.
                if ("".equals(numberY.getText().toString().trim())) {
                    showToast("请填写电表耗电度数！");
                    return;
                }
                if ("".equals(W_time.getText().toString().trim())) {
                    showToast("请选择物业抄表时间！");
                    return;
                }
                if (datas.size() > 0) {
                    // The typed reading goes out as degrees and the last reading's all_degrees_num
                    // as all_degrees; no upload starts until the server answers this check.
                    sendDialogRequest(numberY.getText().toString().trim(), newMeterRecodeEntity.getAll_degrees_num());
                } else {
                    showToast("请填写上传抄表图片！");
                }
            }
        });
        // Called last so every view the response fills is already bound.
        sendChargeRecordRequest();
    }

    /**
     * A picked date is written into tv as year-MM-dd, zero-padded; it does not change the calendar
     * argument.
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, themeResId,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months are zero-based, so index 2 with day 5 becomes month 3
                        // and the text year-03-05 through the month < 10 and day < 10 branch.
                        month = 1 + month;
                        if (month < 10) {
                            if (day < 10) {
                                tv.setText(year + "-0" + month + "-0" + day);
                            } else {
                                tv.setText(year + "-0" + month + "-" + day);
                            }
                        } else {
                            if (day < 10) {
                                tv.setText(year + "-" + month + "-0" + day);
                            } else {
                                tv.setText(year + "-" + month + "-" + day);
                            }
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Receives repeated fixes from the client set up in setUpMap. Only a fix with error code 0
     * replaces lat and lng; failures are logged and keep the previous values.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                //errCode等于0代表定位成功，其他的为定位失败
                if (loc.getErrorCode() == 0) {
                    // 读取定位结果各字段，结果未被使用
                    loc.getLocationType();
                    loc.getLatitude();
                    loc.getLongitude();
                    loc.getAccuracy();
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(loc.getTime()));
                    loc.getAddress();
                    loc.getCountry();
                    loc.getProvince();
                    loc.getCity();
                    loc.getDistrict();
                    loc.getStreet();
                    loc.getStreetNum();
                    loc.getCityCode();
                    loc.getAdCode();
                    loc.getAoiName();

                    // Values are turned into decimal strings by concatenation; submission reads
                    // whatever the latest fix left here.
                    lat = loc.getLatitude() + "";
                    lng = loc.getLongitude() + "";
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:" + loc.getErrorCode() + ", errInfo:" + loc.getErrorInfo());
                }
            }
        }
    };

    /**
     * Continuous high-accuracy updates every 2000 ms with mock locations refused. Updates run
     * until onDestroy stops the client.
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
     * 查询电表信息及上次抄表记录
     */
    private void sendChargeRecordRequest() {
        // The loading dialog is shown before the endpoint check, so the "false" branch must
        // dismiss it itself.
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the parameter keys in sorted order.
        Map<String, String> paramsMap = new ConcurrentSkipListMap<String, String>();
        paramsMap.put("secret", getStringSharePreferences("settings", "md5"));
        paramsMap.put("number", Mnum);
        // A "false" endpoint means the feature is not available; the query is skipped and the
        // panel stays empty.
        if("false".equals(Constants.getScancode())){
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getScancode();
        // Response codes: 200 fills the panel, 203 logs out, any other code toasts msg, and a
        // parse error toasts a fixed message. Each UI change is posted with runOnUiThread.
        NetUtils.getInstance().postDataAsynToNet(url, paramsMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body can be read only once, so the string is kept and parsed from here on.
                String responseStr = response.body().string();
                Log.i("code30", responseStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    String code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if ("200".equals(code)) {
                        // data and lastread are read as strings and parsed again, so the server
                        // may send them either as nested objects or as JSON text.
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                        final String meterid = jsonObject1.getString("number");
                        // meterid becomes Mid for every later request; number is only displayed.
                        Mid = jsonObject1.getString("meterid");
                        // datainfo must hold at least two entries for text6 to be filled; fewer
                        // makes get throw JSONException, which the UI block catches, leaving text6
                        // unchanged.
                        final JSONArray jsonArray = jsonObject1.getJSONArray("datainfo");
                        // Every key read here is required; one missing key throws JSONException,
                        // skips the whole panel and shows the parse-failure toast.
                        JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("lastread"));
                        newMeterRecodeEntity.setNumber(jsonObject2.getString("number"));
                        newMeterRecodeEntity.setDegrees(jsonObject2.getString("degrees"));
                        newMeterRecodeEntity.setAll_degrees(jsonObject2.getString("all_degrees"));
                        newMeterRecodeEntity.setCreate_name(jsonObject2.getString("create_name"));
                        newMeterRecodeEntity.setCreatetime(jsonObject2.getString("createtime"));
                        newMeterRecodeEntity.setRemark(jsonObject2.getString("remark"));
                        newMeterRecodeEntity.setDegrees_num(jsonObject2.getString("degrees_num"));
                        newMeterRecodeEntity.setAll_degrees_num(jsonObject2.getString("all_degrees_num"));
                        newMeterRecodeEntity.setApprover(jsonObject2.getString("approver"));
                        newMeterRecodeEntity.setState(jsonObject2.getString("state"));
                        newMeterRecodeEntity.setLast_timestamp(jsonObject2.getString("last_timestamp"));
                        // Each image URL is appended to datas2 off the UI thread; the adapter that
                        // reads the list is only created afterwards in the posted Runnable.
                        JSONArray jsonArray1 = jsonObject2.getJSONArray("image");
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("path", jsonArray1.get(i));
                            datas2.add(map);
                        }
                        // Prefills the date and the reading field with the last values, so the
                        // user edits the previous reading rather than typing from empty.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                W_time.setText(newMeterRecodeEntity.getLast_timestamp());
                                number.setText(meterid);
                                numberY.setText(newMeterRecodeEntity.getDegrees_num());
                                numberS.setText("编号：" + newMeterRecodeEntity.getNumber());
                                numberDS.setText("度数：" + newMeterRecodeEntity.getDegrees());
                                peopleS.setText("抄表人：" + newMeterRecodeEntity.getCreate_name());
                                timeS.setText("时间：" + newMeterRecodeEntity.getCreatetime());
                                peopleP.setText("审批人：" + newMeterRecodeEntity.getApprover());
                                // States 1 to 4 map to pending, rejected, awaiting settlement and
                                // settled; any other value leaves typeP's text as the layout set
                                // it.
                                if ("1".equals(newMeterRecodeEntity.getState())) {
                                    typeP.setText("审批状态：待审核");
                                } else if ("2".equals(newMeterRecodeEntity.getState())) {
                                    typeP.setText("审批状态：拒绝");
                                } else if ("3".equals(newMeterRecodeEntity.getState())) {
                                    typeP.setText("审批状态：待结算");
                                } else if ("4".equals(newMeterRecodeEntity.getState())) {
                                    typeP.setText("审批状态：已结算");
                                }

                                remarkS.setText("备注：" + newMeterRecodeEntity.getRemark());
                                // The adapter is created after datas2 is filled, so the grid shows
                                // every last-reading photo at once.
                                gridViewAddImgesAdpter2 = new GridViewAddImgesAdpter2(datas2, NewDMeterReadingActivity.this);
                                grid2.setAdapter(gridViewAddImgesAdpter2);
                                grid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                                        // Tapping opens the selected photo's URL full size.
                                        ShowBigPhoto sbp = new ShowBigPhoto(NewDMeterReadingActivity.this, datas2.get(arg2).get("path").toString());
                                        sbp.showDetailPhoto();

                                    }
                                });
                                // Shows the first two datainfo entries as name: value lines.
                                try {
                                    text6.setText(((JSONObject) jsonArray.get(0)).getString("name") + "："
                                            + ((JSONObject) jsonArray.get(0)).getString("value") + "\n"
                                            + ((JSONObject) jsonArray.get(1)).getString("name") + "："
                                            + ((JSONObject) jsonArray.get(1)).getString("value"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } else if ("203".equals(code)) {
                        // Code 203 leads to Logout on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewDMeterReadingActivity.this);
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
                    // A parse failure still dismissed the dialog above, so only the toast is left
                    // to show.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("电表信息解析失败！");
                        }
                    });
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
     * 收益差值校验请求
     */
    private void sendDialogRequest(String page, String number) {
        // page is the typed reading and number the previous all_degrees_num; despite their names
        // both go out as reading values.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> paramsMap = new ConcurrentSkipListMap<String, String>();
        paramsMap.put("secret", getStringSharePreferences("settings", "md5"));
        paramsMap.put("meterid", Mid);
        paramsMap.put("community_id", Cid);
        paramsMap.put("degrees", page);
        paramsMap.put("all_degrees", number);
        // With the endpoint set to "false" the check returns early and the submission never
        // starts.
        if("false".equals(Constants.getIncomeDifference())){
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getIncomeDifference();
        NetUtils.getInstance().postDataAsynToNet(url, paramsMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String responseStr = response.body().string();
                Log.i("code30", responseStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    String code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    // Code 200 starts the uploads directly; code 201 first asks the user through a
                    // warning dialog, and both paths run the same upload loop.
                    if ("200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The button stays disabled until an upload fails or every upload
                                // succeeds, so a second tap cannot start a parallel submission.
                                showLoadingDialog("正在提交,请稍后...");
                                update.setEnabled(false);
                                // A new list and a cleared submitted flag make each attempt
                                // independent of any earlier failed one.
                                listPhone = new ArrayList<>();
                                submitted = false;
                                for (int i = 0; i < datas.size(); i++) {
                                    PhoneEntity phoneEntity = new PhoneEntity();
                                    phoneEntity.setCid(Cid);
                                    phoneEntity.setType("18");
                                    phoneEntity.setTime(new Date(System.currentTimeMillis()));
                                    phoneEntity.setNumber("");
                                    phoneEntity.setFlag("正在上传");
                                    // The compressed file's path is what gets uploaded; the
                                    // original path stays in datas.
                                    phoneEntity.setPath(compressImageS.compressImage(datas.get(i).get("path").toString()));
                                    // The id is 1-based, while the index handed to
                                    // sendUpFileRequest is the 0-based position of this entry in
                                    // listPhone. The callbacks write into the entity itself.
                                    phoneEntity.setId(listPhone.size() + 1);
                                    // innerNum is the 1-based photo position, so three photos give
                                    // "1", "2" and "3".
                                    phoneEntity.setInnerNum((i + 1) + "");
                                    phoneEntity.setHid("");
                                    phoneEntity.setPeid("");
                                    phoneEntity.setPid("");
                                    listPhone.add(phoneEntity);
                                    sendUpFileRequest(phoneEntity, listPhone.size() - 1);
                                }
                            }
                        });
                    } else if ("201".equals(code)) {
                        // Code 201 shows msg in a dialog that cannot be dismissed by tapping
                        // outside; only 继续提交 starts the uploads.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder dialog = new AlertDialog.Builder(NewDMeterReadingActivity.this);
                                dialog.setIcon(R.mipmap.logo);
                                dialog.setCancelable(false);
                                dialog.setTitle("收益差值预警！");
                                dialog.setMessage(msg);
                                dialog.setPositiveButton("继续提交", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Same steps as the 200 branch: disable the button, reset
                                        // listPhone and submitted, compress and upload each photo.
                                        showLoadingDialog("正在提交,请稍后...");
                                        update.setEnabled(false);
                                        listPhone = new ArrayList<>();
                                        submitted = false;
                                        for (int i = 0; i < datas.size(); i++) {
                                            PhoneEntity phoneEntity = new PhoneEntity();
                                            phoneEntity.setCid(Cid);
                                            phoneEntity.setType("18");
                                            phoneEntity.setTime(new Date(System.currentTimeMillis()));
                                            phoneEntity.setNumber("");
                                            phoneEntity.setFlag("正在上传");
                                            phoneEntity.setPath(compressImageS.compressImage(datas.get(i).get("path").toString()));
                                            phoneEntity.setId(listPhone.size() + 1);
                                            phoneEntity.setInnerNum((i + 1) + "");
                                            phoneEntity.setHid("");
                                            phoneEntity.setPeid("");
                                            phoneEntity.setPid("");
                                            listPhone.add(phoneEntity);
                                            sendUpFileRequest(phoneEntity, listPhone.size() - 1);
                                        }
                                    }
                                });
                                // Cancel leaves datas and the button unchanged so the user can
                                // edit and submit again.
                                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        });
                    } else if ("203".equals(code)) {
                        // Code 203 leads to Logout.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewDMeterReadingActivity.this);
                            }
                        });
                    } else {
                        // Other codes only toast msg; no upload starts.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A parse error here shows nothing; the dialog is already dismissed and the
                    // button was never disabled.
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
     * 提交抄表数据
     */
    public void sendOperationInfoRequest() {
        // Called only from the upload check once every photo has a URL, so listPhone holds one
        // entry for each datas entry.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> paramsMap = new ConcurrentSkipListMap<String, String>();
        paramsMap.put("secret", getStringSharePreferences("settings", "md5"));
        paramsMap.put("community_id", Cid);
        paramsMap.put("meterid", Mid);
        paramsMap.put("degrees", numberY.getText().toString().trim());
        // Latest fix values, or "0.0" if none arrived yet.
        paramsMap.put("longitude", lng);
        paramsMap.put("latitude", lat);
        paramsMap.put("img_address", "1");
        if (datas.size() > 0) {
            String ed1 = "";
            // Joins the URLs in datas order with commas and no trailing comma; two uploads with
            // URLs a and b give "a,b".
            for (int i = 0; i < datas.size(); i++) {
                if (i == datas.size() - 1) {
                    ed1 = ed1 + listPhone.get(i).getReUrl();
                } else {
                    ed1 = ed1 + listPhone.get(i).getReUrl() + ",";
                }
            }
            paramsMap.put("image", ed1);
        }
        // Remark and the picked date are read at send time, so edits made during upload are
        // included.
        paramsMap.put("remark", remark.getText().toString().trim());
        paramsMap.put("last_timestamp", W_time.getText().toString().trim());
        // A "false" endpoint returns after the uploads have already finished, so the photos are on
        // the server but no reading is recorded.
        if("false".equals(Constants.getMeterreadingdata())){
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getMeterreadingdata();
        NetUtils.getInstance().postDataAsynToNet(url, paramsMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String responseStr = response.body().string();
                Log.i("code30", responseStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    String code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    // Success closes the screen; other codes keep it open with the button already
                    // re-enabled by the upload check.
                    if ("200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NewDMeterReadingActivity.this.finish();
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewDMeterReadingActivity.this);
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
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("数据解析失败");
                        }
                    });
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
     * Builds a default VM policy and installs it; the detect call on the builder comes after
     * setVmPolicy.
     */
    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of the selector request are handled; a cancelled pick or missing data is
        // ignored.
        if (resultCode == Activity.RESULT_OK &&
                requestCode == PHOTO_REQUEST_CAREMA && data != null) {
            // Single mode means the list has one path; index 0 is used.
            List<String> stringArrayListExtra = data.getStringArrayListExtra("select_result");//图片地址
            String allPath = stringArrayListExtra.get(0);
            uploadImage(allPath);

        }
    }

    /**
     * Runs the file checks on a worker thread and hands the path back through handler, so
     * photoPath always adds to datas on the main thread.
     */
    private void uploadImage(final String path) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The existence check only logs; a missing source file is still added to the list.
                File file = new File(path);
                if (file.exists()) {
                    Log.d("images", "源文件存在" + path);
                } else {
                    Log.d("images", "源文件不存在" + path);
                }
                // 确保文件夹路径存在
                File fileParent = new File(IMAGE_DIR);
                // mkdir creates only the last folder level.
                if (!fileParent.exists()) {
                    fileParent.mkdir();// 新建文件夹
                }

                // The what value is the tag handleMessage matches; the two must stay equal.
                Message message = new Message();
                message.what = 0xAAAAAAAA;
                message.obj = path;
                handler.sendMessage(message);
            }
        };
        thread.start();
    }


    /**
     * Created as a field during construction on the main thread, so its messages are handled on
     * the main looper.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0xAAAAAAAA) {
                photoPath(msg.obj.toString());

            }
        }
    };

    /* 拍照添加图片路径 */
    public void photoPath(String path) {
        // Each photo is a map with the single key "path", the key the adapter and the upload loop
        // read.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("path", path);
        Log.e("我是照片=", map + "");
        datas.add(map);
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }

    /**
     * 文件上传接口
     */
    private void sendUpFileRequest(final PhoneEntity entity, final int pint) {
        // A new client is built for each photo upload.
        OkHttpClient client = new OkHttpClient();//创建OkHttpClient对象。
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Form fields are the secret, the module name and the file part, which is always named
        // 123.png with type image/png whatever the real format.
        builder.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
        builder.addFormDataPart("modular_name", "Meter_reading");

        builder.addFormDataPart("file",
                "123.png",
                RequestBody.create(MediaType.parse("image/png"),
                        new File(entity.getPath())));

        MultipartBody multipartBody = builder.build();
        // A "false" endpoint shows the no-permission toast and returns for each photo in the loop;
        // the button stays disabled on this path.
        if("false".equals(Constants.getUploadFile())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getUploadFile();
        Request request = new Request.Builder().url(url)
                .post(multipartBody)
                .build();
        // OkHttp runs these callbacks on its own threads, so the entity is written there and read
        // later on the UI thread in the check.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //网络链接异常
                dismissLoadingDialog();
                // A failed entity keeps an empty URL, so no later check can find every upload done
                // and nothing is submitted.
                entity.setFlag("上传失败");
                entity.setReUrl("");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        update.setEnabled(true);
                        showToast("请连接网络再进行操作！");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Each callback dismisses the loading dialog, so the first upload to finish hides
                // it while others may still be running.
                if (response.isSuccessful()) {
                    dismissLoadingDialog();
                    String responseStr = response.body().string();
                    Log.i("code27", responseStr);
                    try {
                        JSONObject jsonObject = new JSONObject(responseStr);
                        // This endpoint uses code and message instead of the result_code and msg
                        // of the other calls.
                        final String code = jsonObject.getString("code");
                        final String msg = jsonObject.getString("message");
                        if (code.equals("200")) {

                            // The server's file_url replaces the local path and becomes the reUrl
                            // used in the submit.
                            JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                            entity.setFlag("上传成功");
                            entity.setPath(jsonObject1.getString("file_url"));
                            entity.setReUrl(jsonObject1.getString("file_url"));
                            entity.setReID("");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the UI thread after each successful upload and scans
                                    // every photo in datas order.
                                    Boolean bool = true;
                                    for (int i = 0; i < datas.size(); i++) {
                                        // Submission fires only when every selected photo has a
                                        // non-empty, non-"null" URL and the flag "上传成功". This
                                        // check runs after each successful upload, and two checks
                                        // may both find all uploaded: submitted lets one submit. A
                                        // failed upload never runs the check, so nothing is
                                        // submitted.
                                        if (listPhone.get(i).getReUrl() == null || "".equals(listPhone.get(i).getReUrl()) || "null".equals(listPhone.get(i).getReUrl())) {
                                            bool = false;
                                        } else {
                                            if (!"上传成功".equals(listPhone.get(i).getFlag())) {
                                                bool = false;
                                            }
                                        }
                                        // The decision is made at the last index, after bool has
                                        // seen every entry.
                                        if (i == datas.size() - 1) {
                                            if (bool && !submitted) {
                                                submitted = true;
                                                update.setEnabled(true);
                                                sendOperationInfoRequest();
                                            }
                                        }
                                    }
                                }
                            });

                        }
                        // A non-200 code marks this entity failed, re-enables the button and shows
                        // the server message.
                        if (!code.equals("200")) {
                            entity.setFlag("上传失败");
                            entity.setReUrl("");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    update.setEnabled(true);
                                    showToast(msg);
                                }
                            });
                        }

                    } catch (JSONException e) {
                        // A malformed body counts as a failed upload but shows no toast.
                        entity.setFlag("上传失败");
                        entity.setReUrl("");
                        e.printStackTrace();
                        enableUpdateOnUi();
                    }
                } else {
                    // Non-2xx HTTP status: the body is closed unread and the entity marked failed.
                    dismissLoadingDialog();
                    response.close();
                    entity.setFlag("上传失败");
                    entity.setReUrl("");
                    enableUpdateOnUi();
                }
            }
        });

    }

    /**
     * Re-enables the submit button from any thread by posting to the UI thread.
     */
    private void enableUpdateOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                update.setEnabled(true);
            }
        });
    }

    /**
     * Adapter for the new photos: one cell for each path plus an add tile while under maxImages. A
     * cell's delete button removes that photo from the list it shares with the activity.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {

        private List<Map<String, Object>> datas;

        private Context context;

        private LayoutInflater inflater;

        /**
         * Includes the add tile, so the photo limit is maxImages - 1.
         */
        private int maxImages = 0;

        public int getMaxImages() {
            return maxImages;
        }

        public void setMaxImages(int maxImages) {
            this.maxImages = maxImages;
        }

        public GridViewAddImgesAdpter(List<Map<String, Object>> daList, Context context, int maxImages) {
            super();
            this.datas = daList;
            this.context = context;
            this.maxImages = maxImages;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            // size + 1 counts the add tile; once that reaches maxImages only the photos are shown.
            // With maxImages 4, two photos give 3 cells and three photos give 3 cells with no
            // tile.
            int count = datas == null ? 1 : datas.size() + 1;
            if (count >= maxImages) {
                return datas.size();
            }
            return count;
        }

        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }

        /**
         * Swaps in a new list, then refreshes.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled views keep their ViewHolder in the tag, so findViewById runs only for new
            // cells.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Positions past the last photo are the add tile.
            if (datas != null && position < datas.size()) {
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==", file + "");
                // Paths starting with https are loaded as URLs; any other path is loaded as a
                // local file.
                if (datas.get(position).get("path").toString().startsWith("https")) {
                    Glide.with(context)
                            .load(datas.get(position).get("path").toString())
                            .priority(Priority.HIGH)
                            .into(holder.ivimage);
                } else {
                    Glide.with(context)
                            .load(file)
                            .priority(Priority.HIGH)
                            .into(holder.ivimage);
                }

                // position and file are captured per binding, and the refresh after a delete binds
                // again with the new positions.
                holder.btdel.setVisibility(View.VISIBLE);
                holder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deleting a photo also deletes its file from disk when it exists inside
                        // IMAGE_DIR, then removes it from the list. Rebinding refreshes the
                        // captured positions.
                        if (file.exists() && file.getAbsolutePath().startsWith(IMAGE_DIR)) {
                            file.delete();
                        }
                        datas.remove(position);
                        notifyDataSetChanged();

                    }
                });

            } else {

                // The add tile shows the add image and hides the delete button.
                Glide.with(context)
                        .load(R.mipmap.add_phone)
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .into(holder.ivimage);
                // Set after Glide is given the image, so the tile ends with FIT_XY.
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.btdel.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Caches the image and delete button of an inflated cell.
         */
        public class ViewHolder {
            public final View root;
            public final ImageView ivimage;
            public final Button btdel;


            public ViewHolder(View root) {
                ivimage = (ImageView) root.findViewById(R.id.iv_image);
                btdel = (Button) root.findViewById(R.id.bt_del);

                this.root = root;
            }

        }
    }

    /**
     * Read-only adapter for the last reading's photos: one cell per URL in datas2 and no add tile.
     */
    class GridViewAddImgesAdpter2 extends BaseAdapter {

        private List<Map<String, Object>> datas;

        private Context context;

        private LayoutInflater inflater;


        public GridViewAddImgesAdpter2(List<Map<String, Object>> daList, Context context) {
            super();
            this.datas = daList;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Exactly one cell per URL; the list must not be null.
            return datas.size();
        }

        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }

        /**
         * Swaps in a new list, then refreshes.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every entry is a remote URL, loaded with Picasso rather than Glide.
            Picasso.with(context).load(datas.get(position).get("path").toString()).into(holder.ivimage);
            // The shared cell layout has a delete button; these photos cannot be removed, so it is
            // hidden.
            holder.btdel.setVisibility(View.GONE);
            return convertView;
        }

        public class ViewHolder {
            public final View root;
            public final ImageView ivimage;
            public final Button btdel;


            public ViewHolder(View root) {
                ivimage = (ImageView) root.findViewById(R.id.iv_image);
                btdel = (Button) root.findViewById(R.id.bt_del);
                this.root = root;
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Stops the repeating updates and releases the client before the activity is torn down.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        super.onDestroy();
    }

    /**
     * Public with a View parameter, the form an XML onClick handler needs; the exit animation is
     * applied right after finish.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out); //退出activity时指定销毁动画
    }
}
