/*
 * Runs a meter-reading screen. On start it looks up the meter given by the Mnum extra, shows the
 * previous reading and its photos, and keeps a location fix that updates lat and lng. The user
 * types a new reading and adds photos to grid1, whose adapter holds the same datas list as the
 * activity. Pressing update first posts the reading for an income-difference check. On a 200
 * reply, or on a 201 warning that the user confirms, each photo is compressed and uploaded by its
 * own request. When the UI-thread check after an upload finds every photo uploaded,
 * sendOperationInfoRequest posts the reading, location, photo URLs and remark, then finishes the
 * screen.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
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
import android.widget.BaseAdapter;
import android.widget.Button;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Callback;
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
 * Keeps the screen state that the network, location and image callbacks share: Mid from the
 * lookup, the datas and listPhone lists, lat and lng, and the submitted flag. All view changes are
 * made through runOnUiThread or through the main-thread handler.
 */
public class NewMeterReadingActivity extends BaseActivity {
    private Dialog dialog;
    private TextView mTitle;
    private ImageView title_img, recode_img;
    private LinearLayout mLlEdit;
    private TextView number, update, text6, numberS, numberDS, peopleS, timeS, peopleP, typeP, remarkS;
    private EditText numberD;
    private EditText remark;
    private ScrollGridView grid1;
    private ScrollGridView grid2;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;

    /**
     * Holds the photos picked for the new reading, one map per photo with its local path under
     * "path". The same list object is held by gridViewAddImgesAdpter, so its delete button changes
     * which photos get uploaded and counted.
     */
    private List<Map<String, Object>> datas;
    /**
     * Both come from intent extras. Mnum is sent as "number" to the lookup, and Cid is sent as
     * community_id or set on each PhoneEntity.
     */
    private String Mnum = "", Cid = "";
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Holds the last good fix as strings. They stay "0.0" if no fix arrives before submit, and
     * sendOperationInfoRequest then sends those values.
     */
    private String lat = "0.0";
    private String lng = "0.0";
    /**
     * Rebuilt on each submit attempt with one entry per photo, in datas order. The upload check
     * and sendOperationInfoRequest index it with the same indices as datas, so both lists must
     * have the same length and order.
     */
    private List<PhoneEntity> listPhone;

    private final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    private final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择

    /**
     * Created by uploadImage if missing. A photo file is deleted from storage on removal only if
     * its path starts with this directory.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";

    private final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private File tempFile;
    /**
     * Holds the imgNum extra as a string, parsed with Integer.parseInt in initView to size the
     * photo grid.
     */
    private String imgMax = "0";
    private GridViewAddImgesAdpter2 gridViewAddImgesAdpter2;
    /**
     * Holds the image URLs of the previous reading, shown read-only in grid2. It is only ever
     * appended to, in sendChargeRecordRequest.
     */
    private List<Map<String, Object>> datas2 = new ArrayList<>();

    /**
     * Filled from the lookup's lastread object and read back when the previous reading is shown.
     */
    private NewMeterRecodeEntity newMeterRecodeEntity = new NewMeterRecodeEntity();
    /**
     * Holds the meter id returned by the lookup. It stays "" until that lookup succeeds, and is
     * sent by the edit link, the difference check and the final submit.
     */
    private String Mid = "";
    /**
     * Reset to false each time an upload batch starts.
     */
    private boolean submitted;// 每张图片的回调都会检查，只提交一次

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_meter_reading);
        // Sets the VM policy before initView starts location and network work.
        initPhotoError();
        initView();
    }

    /**
     * Reads the extras, binds views, wires the photo grid, the edit link and the update button,
     * and starts location updates. It fires the meter lookup last, because the lookup fills Mid
     * and writes into the views bound above.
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
        // Opens NewMeterRecordActivity with the current Mid. If tapped before the lookup has
        // answered, Mid is still "".
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        remarkS = (TextView) findViewById(R.id.remarkS);

        numberD = (EditText) findViewById(R.id.numberD);
        remark = (EditText) findViewById(R.id.remark);

        grid1 = (ScrollGridView) findViewById(R.id.grid1);
        grid2 = (ScrollGridView) findViewById(R.id.grid2);
        datas = new ArrayList<>();
        // The limit counts the add tile. Example: imgNum "3" gives maxImages 4, so the grid shows
        // up to three photos plus the add tile, and no add tile once three are picked.
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, this, Integer.parseInt(imgMax) + 1);
        grid1.setAdapter(gridViewAddImgesAdpter);
        // Tapping any tile, photo or add tile, opens the single-pick selector with the camera
        // available while fewer than imgNum photos are picked. The result comes back under
        // PHOTO_REQUEST_CAREMA.
        grid1.setOnItemClickListener((adapterView, view, i, l) -> {
            // maxImages - 1 equals imgNum. With imgNum 3 and three photos picked, 3 >= 3, so taps
            // do nothing and the selector stays closed.
            if (datas.size() >= gridViewAddImgesAdpter.getMaxImages() - 1) {
                return;
            }
            grid1.setFocusable(true);
            grid1.setFocusableInTouchMode(true);
            grid1.requestFocus();
            ImageSelector.builder()
                    .useCamera(true)
                    .setSingle(true)
                    .canPreview(true)
                    .start(NewMeterReadingActivity.this, PHOTO_REQUEST_CAREMA);
        });

        //定位隐私合规设置
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        // Privacy display and consent are set before the client is built. Construction sits in a
        // try whose failure is only printed.
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        setUpMap();
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission needs a non-empty reading and at least one picked photo. The second
                // value, sent as all_degrees, is always empty from this button.
                if ("".equals(numberD.getText().toString().trim())) showToast("请填写电表度数！");
                else {
                    if (datas.size() > 0) {
                        sendDialogRequest(numberD.getText().toString().trim(), "");
                    } else showToast("请填写上传抄表图片！");
                }
            }
        });
        // Loads the meter and its previous reading once per screen.
        sendChargeRecordRequest();
    }

    /**
     * Configures continuous high-accuracy location every 2000 ms with mock locations refused,
     * attaches the option to the client and starts it. Updates go on until onDestroy stops the
     * client.
     */
    private void setUpMap() {
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置持续定位
        mLocationOption.setOnceLocation(false);
        //设置强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // Error code 0 is a good fix. Any other code is only logged with its code and
                // info.
                if (aMapLocation.getErrorCode() == 0) {
                    aMapLocation.getLocationType();//获取当前定位结果来源
                    aMapLocation.getLatitude();//获取纬度
                    aMapLocation.getLongitude();//获取经度
                    aMapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(aMapLocation.getTime());
                    df.format(date);//定位时间
                    aMapLocation.getAddress();//地址
                    aMapLocation.getCountry();//国家信息
                    aMapLocation.getProvince();//省信息
                    aMapLocation.getCity();//城市信息
                    aMapLocation.getDistrict();//城区信息
                    aMapLocation.getStreet();//街道信息
                    aMapLocation.getStreetNum();//街道门牌号信息
                    aMapLocation.getCityCode();//城市编码
                    aMapLocation.getAdCode();//地区编码
                    aMapLocation.getAoiName();//获取当前定位点的AOI信息
                    // Of the values read in this branch, only latitude and longitude are stored.
                    // They are kept as decimal strings, ready to be sent as form parameters.
                    lat = "" + aMapLocation.getLatitude();
                    lng = "" + aMapLocation.getLongitude();
                } else {
                    //定位失败时记录错误码和错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Looks up the meter numbered Mnum. On a 200 reply it stores meterid in Mid, fills
     * newMeterRecodeEntity from lastread, appends lastread's image URLs to datas2 and shows all of
     * it on the UI thread.
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the parameters sorted by key when NetUtils iterates them.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("number", Mnum);
        // When the endpoint getter returns "false", no request is sent: the loading dialog is
        // closed and the method returns. The other requests below follow the same rule.
        if ("false".equals(Constants.getScancode())) {
            dismissLoadingDialog();
            return;
        }
        String addrList = Constants.getScancode();
        NetUtils.getInstance().postDataAsynToNet(addrList, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Closes the loading dialog before parsing, so it also closes when the reply is
                // malformed.
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // result_code and msg must both be present. Otherwise getString throws and the
                    // reply is dropped after the stack trace is printed, with no toast.
                    String code = jsonObject.getString("result_code");
                    String message = jsonObject.getString("msg");
                    if ("200".equals(code)) {
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                        // The local meterid holds the response's number field and is shown in the
                        // number view. Mid takes the meterid field, which later requests send.
                        String meterid = jsonObject1.getString("number");
                        Mid = jsonObject1.getString("meterid");
                        JSONArray jsonArray = jsonObject1.getJSONArray("datainfo");
                        // A missing key anywhere in lastread throws JSONException before
                        // runOnUiThread, so none of the views below are filled.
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

                        // Each URL is added as its own map under "path", the key that
                        // GridViewAddImgesAdpter2 and the full-size viewer read.
                        JSONArray jsonArray1 = jsonObject2.getJSONArray("image");
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            Map<String, Object> datas2item = new HashMap<>();
                            datas2item.put("path", jsonArray1.get(i));
                            datas2.add(datas2item);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                number.setText(meterid);
                                // Prefills the input with the last reading's degrees_num, so the
                                // user edits rather than retypes it.
                                numberD.setText(newMeterRecodeEntity.getDegrees_num());
                                numberS.setText("编号：" + newMeterRecodeEntity.getNumber());
                                numberDS.setText("度数：" + newMeterRecodeEntity.getDegrees());

                                peopleS.setText("抄表人：" + newMeterRecodeEntity.getCreate_name());

                                timeS.setText("时间：" + newMeterRecodeEntity.getCreatetime());
                                peopleP.setText("审批人：" + newMeterRecodeEntity.getApprover());
                                // State codes 1 to 4 map to pending review, rejected, awaiting
                                // settlement and settled. Any other value leaves typeP with its
                                // layout text.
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

                                // The adapter is built here, after datas2 has been filled.
                                gridViewAddImgesAdpter2 = new GridViewAddImgesAdpter2(datas2, NewMeterReadingActivity.this);
                                grid2.setAdapter(gridViewAddImgesAdpter2);
                                // Tapping a previous photo opens it full size from its stored URL.
                                grid2.setOnItemClickListener((adapterView, view, i, l) -> new ShowBigPhoto(NewMeterReadingActivity.this, datas2.get(i).get("path").toString()).showDetailPhoto());
                                try {
                                    // Shows the first two datainfo entries as "name：value" lines.
                                    // With fewer than two entries, get throws JSONException and
                                    // text6 keeps its old text.
                                    text6.setText(((JSONObject)jsonArray.get(0)).getString("name") + "：" + ((JSONObject)jsonArray.get(0)).getString("value")
                                            + "\n"
                                            + ((JSONObject)jsonArray.get(1)).getString("name") + "：" + ((JSONObject)jsonArray.get(1)).getString("value"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewMeterReadingActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(message);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // On a transport failure the dialog closes and a connect-to-network toast appears.
                // The views keep their layout text.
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
     * Posts the new reading to the income-difference check. 200 starts the photo uploads at once,
     * 201 shows a warning dialog whose continue button starts the same uploads, 203 logs out, and
     * any other code shows msg.
     */
    private void sendDialogRequest(String num, String num2) {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        // Mid is still "" here if the lookup has not succeeded.
        params.put("meterid", Mid);
        params.put("community_id", Cid);
        params.put("degrees", num);
        params.put("all_degrees", num2);
        if ("false".equals(Constants.getIncomeDifference())) {
            dismissLoadingDialog();
            return;
        }
        String addrList = Constants.getIncomeDifference();
        NetUtils.getInstance().postDataAsynToNet(addrList, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("result_code");
                    String message = jsonObject.getString("msg");
                    if ("200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // update stays disabled while uploads run. Each failure path in
                                // sendUpFileRequest enables it again, as does the final submit.
                                showLoadingDialog("正在提交,请稍后...");
                                update.setEnabled(false);
                                // listPhone and submitted are reset per batch. A retry after a
                                // failed upload therefore compresses and uploads every photo
                                // again, not only the failed one.
                                listPhone = new ArrayList<>();
                                submitted = false;
                                for (int i = 0; i < datas.size(); i++) {
                                    PhoneEntity phoneEntity = new PhoneEntity();
                                    phoneEntity.setCid(Cid);
                                    phoneEntity.setType("18");
                                    phoneEntity.setTime(new Date(System.currentTimeMillis()));
                                    phoneEntity.setNumber("");
                                    phoneEntity.setFlag("正在上传");
                                    // compressImage runs here on the UI thread for each photo, and
                                    // its returned path is what sendUpFileRequest uploads.
                                    phoneEntity.setPath(compressImageS.compressImage(datas.get(i).get("path").toString()));
                                    // Ids run 1, 2, 3 in datas order, and the position passed
                                    // below equals i.
                                    phoneEntity.setId(listPhone.size() + 1);
                                    phoneEntity.setInnerNum("" + (i + 1));
                                    phoneEntity.setHid("");
                                    phoneEntity.setPeid("");
                                    phoneEntity.setPid("");
                                    listPhone.add(phoneEntity);
                                    sendUpFileRequest(phoneEntity, listPhone.size() - 1);
                                }
                            }
                        });
                    } else if ("201".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog cannot be cancelled by back or outside taps, so the
                                // user must choose continue or cancel.
                                AlertDialog.Builder builder = new AlertDialog.Builder(NewMeterReadingActivity.this);
                                builder.setIcon(R.mipmap.logo);
                                builder.setCancelable(false);
                                builder.setTitle("收益差值预警！");
                                builder.setMessage(message);
                                // Repeats the 200 branch's upload loop, including resetting
                                // listPhone and submitted.
                                builder.setPositiveButton("继续提交", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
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
                                            phoneEntity.setInnerNum("" + (i + 1));
                                            phoneEntity.setHid("");
                                            phoneEntity.setPeid("");
                                            phoneEntity.setPid("");
                                            listPhone.add(phoneEntity);
                                            sendUpFileRequest(phoneEntity, listPhone.size() - 1);
                                        }
                                    }
                                });
                                // Cancel only closes the dialog. The loading dialog was already
                                // closed when the reply arrived, and update was never disabled.
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewMeterReadingActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(message);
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
     * Sends the final submit, called from the upload check once per batch when every photo has a
     * URL. It posts meter, reading, location, photo URLs and remark, and finishes the screen on
     * 200.
     */
    public void sendOperationInfoRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("community_id", Cid);
        params.put("meterid", Mid);
        // The reading is read again from numberD here, so an edit made while uploads ran is what
        // gets sent.
        params.put("degrees", numberD.getText().toString().trim());
        params.put("longitude", lng);
        params.put("latitude", lat);
        params.put("img_address", "1");
        if (datas.size() > 0) {
            String img = "";
            // Joins the uploaded URLs with commas in datas order. Example: for two photos the
            // value is url1,url2 with no trailing comma. listPhone needs at least datas.size()
            // entries here.
            for (int i = 0; i < datas.size(); i++) {
                if (i == (datas.size() - 1)) {
                    img = img + listPhone.get(i).getReUrl();
                } else {
                    img = img + listPhone.get(i).getReUrl() + ",";
                }
            }
            params.put("image", img);
        }
        params.put("remark", remark.getText().toString().trim());
        if ("false".equals(Constants.getMeterreadingdata())) {
            dismissLoadingDialog();
            return;
        }
        String addrList = Constants.getMeterreadingdata();
        NetUtils.getInstance().postDataAsynToNet(addrList, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("result_code");
                    String message = jsonObject.getString("msg");
                    // Code 200 closes the screen. The entered data is not cleared first, because
                    // the activity ends.
                    if ("200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewMeterReadingActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(message);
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
     * Installs a StrictMode VM policy from a fresh builder. The detectFileUriExposure call comes
     * after build() and setVmPolicy, so it changes only the builder.
     */
    private void initPhotoError() {
        //拍照文件Uri适配
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * Created with the no-argument constructor during activity construction, so it runs on the
     * main thread's looper. That lets handleMessage touch datas and the grid adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This what value must match the one uploadImage sets. Messages with any other value
            // are ignored.
            if (msg.what == -1431655766) {
                photoPath(msg.obj.toString());

            }
        }


    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for PHOTO_REQUEST_CAREMA is handled. A cancelled selector leaves datas
        // unchanged.
        if (resultCode == RESULT_OK) {
            // 上传照片
            if (requestCode == PHOTO_REQUEST_CAREMA) {
                if (data != null) {
                    // The selector runs in single mode, so only the first path of select_result is
                    // taken.
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    String mOutPutPath = images.get(0);
                    uploadImage(mOutPutPath);
                }

            }
        }
    }


    /**
     * 开启线程处理选中的图片
     */
    private void uploadImage(String path) {
        // Runs on a new thread that only logs whether the file exists and creates IMAGE_DIR if
        // needed. The path is passed to photoPath through handler either way.
        new Thread() {
            @Override
            public void run() {
                // 检查源文件是否存在
                File file = new File(path);
                if (file.exists()) {
                    Log.d("images", "源文件存在" + path);
                } else {
                    Log.d("images", "源文件不存在" + path);
                }


                File dir = new File(IMAGE_DIR);
                if (!dir.exists()) {
                    // mkdir creates only the last level, so this needs the parent directory to
                    // exist already.
                    dir.mkdir();
                }
                Message msg = new Message();
                msg.what = -1431655766;
                msg.obj = path;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 图片路径
     *
     * @param obj
     */
    public void photoPath(String obj) {
        // Adds one photo under the "path" key, which the adapter and the upload loop read, then
        // redraws grid1 through the shared list.
        Map<String, Object> item = new HashMap<>();
        item.put("path", obj);
        Log.e("我是照片=", item + "");
        datas.add(item);
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }

    /**
     * Closes the screen with the left slide-out animation pair.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    @Override
    protected void onDestroy() {
        // Stops the continuous updates started in setUpMap and frees the client before the
        // activity goes. The null check covers a client that failed to build.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Uploads one compressed photo as a multipart form and records the outcome on its PhoneEntity.
     * On code 200 the returned file_url becomes both path and ReUrl and the flag becomes the
     * success text. Every failure path sets the failure flag, clears ReUrl and enables update
     * again.
     */
    private void sendUpFileRequest(final PhoneEntity phoneEntity, int position) {
        OkHttpClient client = new OkHttpClient();
        //MultipartBody 构建请求体
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        //拼接键值对
        requestBodyBuilder.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
        requestBodyBuilder.addFormDataPart("modular_name", "Meter_reading");
        // Every photo is sent under the file name 123.png with type image/png, whatever its actual
        // format.
        requestBodyBuilder.addFormDataPart("file", "123.png", RequestBody.create(MediaType.parse("image/png"), new File(phoneEntity.getPath())));
        //创建请求体
        MultipartBody requestBody = requestBodyBuilder.build();
        // When the upload address is "false", this toast and return happen once for each photo in
        // the batch.
        if ("false".equals(Constants.getUploadFile())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String addrList = Constants.getUploadFile();
        //创建请求
        client.newCall(new Request.Builder().url(addrList).post(requestBody).build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // 请求成功
                    dismissLoadingDialog();
                    String body = response.body().string();
                    Log.i("code27", body);
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // This endpoint reports code and message, not the result_code and msg read
                        // by the other requests.
                        String code = jsonObject.getString("code");
                        String message = jsonObject.getString("message");
                        if (code.equals("200")) {
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            phoneEntity.setFlag("上传成功");
                            phoneEntity.setPath(data.getString("file_url"));
                            phoneEntity.setReUrl(data.getString("file_url"));
                            phoneEntity.setReID("");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 全部图片上传成功后提交抄表数据
                                    Boolean flag = true;
                                    // Scans every photo in order. Example: with three photos where
                                    // only the second failed, flag turns false at i 1 and stays
                                    // false, so nothing is submitted at i 2.
                                    for (int i = 0; i < datas.size(); i++) {
                                        if (null == listPhone.get(i).getReUrl() || "".equals(listPhone.get(i).getReUrl()) || "null".equals(listPhone.get(i).getReUrl()) || !"上传成功".equals(listPhone.get(i).getFlag())) {
                                            flag = false;
                                        }
                                        // Submission fires only from the last index, and only if
                                        // no earlier entry cleared the flag. Every successful
                                        // upload runs this check on the UI thread, and two checks
                                        // can both find all photos uploaded, so submitted lets
                                        // only the first of them submit.
                                        if (i == (datas.size() - 1) && flag && !submitted) {
                                            submitted = true;
                                            update.setEnabled(true);
                                            sendOperationInfoRequest();
                                        }
                                    }


                                }
                            });
                        }
                        // Any code other than 200 marks this photo failed. Other photos' callbacks
                        // still run their own checks, but cannot submit while this one lacks the
                        // success flag.
                        if (!code.equals("200")) {
                            phoneEntity.setFlag("上传失败");
                            phoneEntity.setReUrl("");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    update.setEnabled(true);
                                    showToast(message);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        phoneEntity.setFlag("上传失败");
                        phoneEntity.setReUrl("");
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                update.setEnabled(true);
                            }
                        });
                    }
                } else {
                    // 请求失败
                    dismissLoadingDialog();
                    // Closes the response on an HTTP error, because its body is not read.
                    response.close();
                    phoneEntity.setFlag("上传失败");
                    phoneEntity.setReUrl("");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            update.setEnabled(true);
                            showToast("图片上传失败！");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                dismissLoadingDialog();
                phoneEntity.setFlag("上传失败");
                phoneEntity.setReUrl("");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        update.setEnabled(true);
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * 适配器
     */
    class GridViewAddImgesAdpter extends BaseAdapter {

        private LayoutInflater inflater; // 视图容器
        /**
         * Holds the tile limit, including the add tile. It is one more than imgNum, as set in
         * initView.
         */
        private int maxImages = 0;

        /**
         * Holds the same list object as the activity's datas, so removals here change what gets
         * uploaded.
         */
        private List<Map<String, Object>> datas;
        private Context context;

        public int getMaxImages() {
            return maxImages;
        }

        public void setMaxImages(int maxImages) {
            this.maxImages = maxImages;
        }

        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context, int maxImages) {
            this.datas = datas;
            this.context = context;
            this.maxImages = maxImages;
            inflater = LayoutInflater.from(context);

        }


        @Override
        public int getCount() {// 未达上限时多显示一个添加按钮
            int count;
            if (datas != null) {
                count = 1 + datas.size();
            } else {
                count = 1;
            }
            // Once photos plus the add tile reach maxImages, only the photos are shown. With
            // maxImages 4 and three photos, count 4 gives three tiles.
            if (count >= maxImages) {
                return datas.size();
            }
            return count;
        }

        /**
         * Swaps the backing list and redraws. After this the adapter no longer shares the
         * activity's list.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            // Inflates a tile only when there is no recycled view, and keeps its looked-up
            // children in a ViewHolder tag.
            if (view == null) {
                view = inflater.inflate(R.layout.item_published_grida, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Positions below datas.size() are photos. The position equal to datas.size() is the
            // add tile.
            if (datas != null && position < datas.size()) {
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==", file + "");
                // Paths starting with https load as URLs, and all others load as local files.
                if (datas.get(position).get("path").toString().startsWith("https")) {
                    Glide.with(context)
                            .load(datas.get(position).get("path").toString())
                            .priority(Priority.HIGH)
                            .into(holder.ivimage);
                } else {

                    Glide.with(context)
                            .load(file).priority(Priority.HIGH)
                            .into(holder.ivimage);
                }
                holder.btdel.setVisibility(View.VISIBLE);
                holder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deleting removes the grid entry. The file itself is removed from storage
                        // only if it lies under IMAGE_DIR, since picked paths are stored directly.
                        if (file.exists() && file.getPath().startsWith(IMAGE_DIR)) {
                            file.delete();
                        }
                        // position is the one captured when this tile was bound.
                        // notifyDataSetChanged rebinds every tile, so later taps use the new
                        // positions.
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                Glide.with(context)
                        .load(R.mipmap.add_phone).priority(Priority.HIGH)
                        .centerCrop()
                        .into(holder.ivimage);
                // The add tile is stretched to fill its cell and hides the delete button. Recycled
                // photo tiles get it back in the branch above.
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.btdel.setVisibility(View.GONE);

            }

            return view;
        }

        /**
         * Caches the image and delete button of one tile, so recycled views skip findViewById.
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
     * Shows the previous reading's image URLs from datas2 with Picasso, with the delete button
     * hidden. It has no add tile and allows no changes.
     */
    class GridViewAddImgesAdpter2 extends BaseAdapter {

        private LayoutInflater inflater; // 视图容器

        private List<Map<String, Object>> datas2;
        private Context context;

        public GridViewAddImgesAdpter2(List<Map<String, Object>> datas2, Context context) {
            this.datas2 = datas2;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            // Every tile is an image. The count is exactly the number of URLs in datas2.
            return datas2.size();
        }

        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas2 = datas;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_published_grida, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Each path here is a remote URL from the lookup reply, so it is passed to Picasso as
            // a string.
            Picasso.with(context).load(datas2.get(position).get("path").toString()).into(holder.ivimage);
            holder.btdel.setVisibility(View.GONE);

            return view;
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
}
