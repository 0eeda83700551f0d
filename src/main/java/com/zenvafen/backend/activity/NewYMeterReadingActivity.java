/*
 * Runs one meter-reading screen: it looks up the meter and its last reading on the server, lets
 * the user enter two readings and attach photos, then uploads each photo and submits the reading.
 * initView wires the widgets, starts location updates and calls sendChargeRecordRequest, which
 * stores the meter id in Mid, fills the last-reading panel and builds the second grid. Picked
 * photos go from onActivityResult through a worker thread and handler into datas, the list behind
 * the first grid. Submitting calls sendDialogRequest, which may warn first, then builds listPhone
 * and calls sendUpFileRequest once per photo. When the check after an upload finds every entry
 * uploaded, sendOperationInfoRequest posts the readings, the joined photo URLs and the latest
 * coordinates.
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
import android.widget.AdapterView;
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
import com.bumptech.glide.RequestBuilder;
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
 * The UI thread and the network callbacks share the fields below. datas and listPhone are read
 * with the same index, so entry i of listPhone holds the upload result for photo i of datas.
 */
public class NewYMeterReadingActivity extends BaseActivity {

    private TextView mTitle, number, update, text6
            , numberS, numberDS, peopleS, timeS, remarkS, peopleP, typeP, numberYD;
    /**
     * numberY holds the remaining reading and numberD the total reading; the lookup prefills both,
     * and both must be non-blank before a submission starts.
     */
    private EditText numberY, numberD, remark;
    private ImageView title_img, recode_img;
    private LinearLayout mLlEdit;
    /**
     * Both come from the starting intent: Mnum is the number sent to look the meter up, and Cid is
     * sent as community_id and stored on each photo entity.
     */
    private String Mnum = "", Cid = "";

    //地图定位
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Coordinates kept as strings and overwritten by every successful fix; until the first fix
     * arrives they stay "0.0", and that is what a submission sends.
     */
    private String lat = "0.0", lng = "0.0";

    // 拍照上传图片
    private final int PHOTO_REQUEST_CAREMA = 1;
    // 从相册中选择
    private final int PHOTO_REQUEST_GALLERY = 2;
    // 文件路径
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";
    // 照片文件名
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";
    //添加图片
    private ScrollGridView grid1, grid2;
    /**
     * Adapter for the editable photo grid; it draws datas plus an add tile while the grid is below
     * its limit.
     */
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    private GridViewAddImgesAdpter2 gridViewAddImgesAdpter2;
    /**
     * Photos picked for this reading, each a map with one "path" key; the first grid, the submit
     * validation, the upload loop and the completion check all read it.
     */
    private List<Map<String, Object>> datas;
    /**
     * Photo limit taken from the "imgNum" extra; initView parses it with Integer.parseInt, so it
     * must be a decimal integer string.
     */
    private String imgMax = "0";
    private File tempFile;
    /**
     * Upload entities built when a submission starts, one per photo in datas and in the same
     * order; upload callbacks update entries by index.
     */
    private List<PhoneEntity> listPhone;
    private Dialog dialog;
    /**
     * Images of the last reading, filled from the server's image array and shown read-only in the
     * second grid.
     */
    private List<Map<String, Object>> datas2 = new ArrayList<Map<String, Object>>();
    /**
     * Filled from the lastread object during the lookup; the UI runnable then reads it to fill the
     * panel and prefill the inputs.
     */
    private NewMeterRecodeEntity newMeterRecodeEntity = new NewMeterRecodeEntity();
    /**
     * Meter id from the lookup; the record link, the warning check and the final submission all
     * send it, so it is only meaningful after the lookup succeeds.
     */
    private String Mid="";
    /**
     * Reset to false whenever a new round of uploads begins, so a later round can submit again.
     */
    private boolean submitted;// 每张图片的回调都会检查，只提交一次

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_ymeter_reading);

        // The VM policy is installed before any view is built.
        initPhotoError();
        initView();
    }

    /**
     * Reads the extras, binds views, builds the photo grid, starts location and only then fires
     * the meter lookup; the submit listener relies on Mid and datas being filled by later
     * callbacks.
     */
    private void initView() {
        Intent intent = this.getIntent();
        // All three extras are needed: imgNum is parsed below, and Mnum goes into a
        // ConcurrentSkipListMap, which rejects null values.
        Mnum = intent.getStringExtra("Mnum");
        Cid = intent.getStringExtra("Cid");
        imgMax = intent.getStringExtra("imgNum");

        //头部栏
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("抄表");
        title_img = (ImageView) findViewById(R.id.title_img);
        // The title bar hides title_img and shows recode_img together with the ll_edit link to the
        // reading records.
        recode_img = (ImageView) findViewById(R.id.recode_img);
        recode_img.setVisibility(View.VISIBLE);
        title_img.setVisibility(View.GONE);
        //待审批跳转点击事件
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到抄表记录界面
                Bundle bundle = new Bundle();
                // Passes whatever Mid holds at click time; it is set by the lookup response.
                bundle.putString("Mid", Mid);
                openActivity(NewMeterRecordActivity.class, bundle);

            }
        });

        number = (TextView) findViewById(R.id.number);
        update = (TextView) findViewById(R.id.update);
        text6 = (TextView) findViewById(R.id.text6);
        //上次抄表信息
        numberS = (TextView) findViewById(R.id.numberS);
        numberDS = (TextView) findViewById(R.id.numberDS);
        peopleS = (TextView) findViewById(R.id.peopleS);
        timeS = (TextView) findViewById(R.id.timeS);
        peopleP = (TextView) findViewById(R.id.peopleP);
        typeP = (TextView) findViewById(R.id.typeP);
        remarkS = (TextView) findViewById(R.id.remarkS);
        numberYD = (TextView) findViewById(R.id.numberYD);

        //编辑表数
        numberD = (EditText) findViewById(R.id.numberD);
        numberY = (EditText) findViewById(R.id.numberY);
        remark = (EditText) findViewById(R.id.remark);
        //上传图片
        grid1 = (ScrollGridView) findViewById(R.id.grid1);
        grid2 = (ScrollGridView) findViewById(R.id.grid2);

        //初始化gridview
        datas = new ArrayList<Map<String, Object>>();
        // Example: imgNum "3" gives maxImages 3 and an adapter limit of 4, leaving room for the
        // add tile; imgNum "0" gives a limit of 1, so getCount returns 0 and the grid shows no
        // cell to tap.
        int maxImages = Integer.parseInt(imgMax);
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, NewYMeterReadingActivity.this, (maxImages + 1));
        grid1.setAdapter(gridViewAddImgesAdpter);
        grid1.setOnItemClickListener(new ScrollGridView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Any cell, photo or add tile, opens the selector, but only while fewer than
                // getMaxImages() - 1 photos are held; with the limit of 4 above, taps after the
                // third photo do nothing.
                if (datas.size() >= gridViewAddImgesAdpter.getMaxImages() - 1) {
                    return;
                }
                grid1.setFocusable(true);
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();
                // Single-pick selector with camera; its result comes back to onActivityResult
                // under PHOTO_REQUEST_CAREMA.
                ImageSelector.builder()
                        .useCamera(true)
                        .setSingle(true)
                        .canPreview(true)
                        .start(NewYMeterReadingActivity.this, PHOTO_REQUEST_CAREMA);
            }
        });

        //地图定位
        AMapLocationClient.updatePrivacyShow(this.getApplicationContext(), true, true);
        // Privacy consent is recorded on the application context before the client is constructed;
        // the constructor is wrapped in try because it declares a checked exception.
        AMapLocationClient.updatePrivacyAgree(this.getApplicationContext(), true);
        try {
            mLocationClient = new AMapLocationClient(this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fixes arrive in mLocationListener; setUpMap asks for repeated high-accuracy updates
        // every 2000 ms and starts them.
        mLocationClient.setLocationListener(mLocationListener);
        setUpMap();

        // Checks the remaining reading, then the total reading, then that at least one photo
        // exists; only then does it send both trimmed values to the warning check, and nothing is
        // uploaded yet.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先判断度数是否填写，再判断是否选择图片
                if ("".equals(numberY.getText().toString().trim())) {
                    showToast("请填写电表剩余度数！");
                } else if ("".equals(numberD.getText().toString().trim())) {
                    showToast("请填写电表总度数！");
                } else {
                    if (datas.size() > 0) {
                        //提交按钮，收益差值预警
                        sendDialogRequest(numberY.getText().toString().trim()
                                , numberD.getText().toString().trim());
                    } else {
                        showToast("请填写上传抄表图片！");
                    }
                }

            }
        });

        // The lookup runs once per creation; the inputs and the last-reading panel stay blank
        // until it answers.
        sendChargeRecordRequest();

    }

    //地图定位
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null result is ignored; error code 0 means a fix, and any other code is only
            // logged and keeps the previous coordinates.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    amapLocation.getLocationType();//获取当前定位结果来源
                    amapLocation.getLatitude();//获取纬度
                    amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);//定位时间
                    amapLocation.getAddress();//地址
                    amapLocation.getCountry();//国家信息
                    amapLocation.getProvince();//省信息
                    amapLocation.getCity();//城市信息
                    amapLocation.getDistrict();//城区信息
                    amapLocation.getStreet();//街道信息
                    amapLocation.getStreetNum();//街道门牌号信息
                    amapLocation.getCityCode();//城市编码
                    amapLocation.getAdCode();//地区编码
                    amapLocation.getAoiName();//获取当前定位点的AOI信息

                    // Only the coordinates are kept, as decimal strings for
                    // sendOperationInfoRequest; each later fix overwrites the earlier one.
                    lat = amapLocation.getLatitude() + "";
                    lng = amapLocation.getLongitude() + "";
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                }
            }
        }
    };

    //地图定位
    private void setUpMap() {
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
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


    //网络请求查询默认电表信息
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // Form fields in a sorted map: secret is the "md5" value stored in the "settings"
        // preferences and number is Mnum.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        String s = getStringSharePreferences("settings", "md5");
        params.put("secret", s);
        params.put("number", Mnum);

        String urls = "";
        // A "false" endpoint value skips the request: the spinner is closed and nothing else
        // happens.
        if ("false".equals(Constants.getScancode())) {
            dismissLoadingDialog();
        } else {
            urls = Constants.getScancode();

            NetUtils.getInstance().postDataAsynToNet(urls, params, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    // The body is read once into a string, and every branch below parses that
                    // copy.
                    final String responses = response.body().string();
                    Log.i("code30", responses + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                    try {
                        JSONObject jsonget = new JSONObject(responses);
                        String code = jsonget.getString("result_code");
                        String message = jsonget.getString("msg");
                        // Result codes: 200 fills the screen, 203 logs out, and any other code
                        // shows the server's msg.
                        if("200".equals(code)){
                            // data is parsed again from its string form; meterNumber is final so
                            // the UI runnable can use it.
                            JSONObject jsonData = new JSONObject(jsonget.getString("data"));
                            //抄表编号
                            final String meterNumber=jsonData.getString("number");
                            //表ID
                            Mid=jsonData.getString("meterid");

                            // datainfo is captured here for the runnable, which reads its first
                            // two entries into text6.
                            JSONArray datainfo = jsonData.getJSONArray("datainfo");
                            // Every key read from lastread must be present, or getString throws,
                            // the runnable is never posted and the screen stays blank; Mid is
                            // already set by then.
                            JSONObject jsonLastread = new JSONObject(jsonData.getString("lastread"));
                            newMeterRecodeEntity.setNumber(jsonLastread.getString("number"));
                            newMeterRecodeEntity.setDegrees(jsonLastread.getString("degrees"));
                            newMeterRecodeEntity.setAll_degrees(jsonLastread.getString("all_degrees"));
                            newMeterRecodeEntity.setCreate_name(jsonLastread.getString("create_name"));
                            newMeterRecodeEntity.setCreatetime(jsonLastread.getString("createtime"));
                            newMeterRecodeEntity.setRemark(jsonLastread.getString("remark"));
                            newMeterRecodeEntity.setDegrees_num(jsonLastread.getString("degrees_num"));
                            newMeterRecodeEntity.setAll_degrees_num(jsonLastread.getString("all_degrees_num"));
                            newMeterRecodeEntity.setApprover(jsonLastread.getString("approver"));
                            newMeterRecodeEntity.setState(jsonLastread.getString("state"));
                            //上次抄表图片
                            JSONArray dataimage = jsonLastread.getJSONArray("image");
                            // Image entries are added to datas2 before the runnable is posted, so
                            // grid2's adapter sees the whole list when it is created.
                            for (int i = 0; i < dataimage.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("path", dataimage.get(i));
                                datas2.add(map);
                            }
                            NewYMeterReadingActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    number.setText(meterNumber);
                                    // The inputs are prefilled from degrees_num and
                                    // all_degrees_num, while the panel shows degrees and
                                    // all_degrees.
                                    numberY.setText(newMeterRecodeEntity.getDegrees_num());
                                    numberD.setText(newMeterRecodeEntity.getAll_degrees_num());

                                    numberS.setText("编号：" + newMeterRecodeEntity.getNumber());
                                    numberYD.setText("剩余度数：" + newMeterRecodeEntity.getDegrees());
                                    numberDS.setText("总度数：" + newMeterRecodeEntity.getAll_degrees());
                                    peopleS.setText("抄表人：" + newMeterRecodeEntity.getCreate_name());
                                    timeS.setText("时间：" + newMeterRecodeEntity.getCreatetime());
                                    peopleP.setText("审批人：" + newMeterRecodeEntity.getApprover());
                                    // State codes map to labels: 1 pending review, 2 rejected, 3
                                    // awaiting settlement, 4 settled; any other value leaves typeP
                                    // as it was.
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
                                    // The read-only grid is built only after a successful lookup;
                                    // tapping a cell opens the full-size view of that cell's path.
                                    gridViewAddImgesAdpter2 = new NewYMeterReadingActivity.GridViewAddImgesAdpter2(datas2, NewYMeterReadingActivity.this);
                                    grid2.setAdapter(gridViewAddImgesAdpter2);
                                    grid2.setOnItemClickListener(new ScrollGridView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                                int position, long arg3) {
                                            new ShowBigPhoto(NewYMeterReadingActivity.this, datas2.get(position).get("path").toString()).showDetailPhoto();
                                        }
                                    });

                                    try {
                                        // Shows the first two datainfo entries as "name：value"
                                        // lines; with fewer than two entries JSONArray.get throws,
                                        // which is caught, and text6 keeps its old text.
                                        text6.setText(((JSONObject) datainfo.get(0)).getString("name") + "：" + ((JSONObject) datainfo.get(0)).getString("value") + "\n"
                                                + ((JSONObject) datainfo.get(1)).getString("name") + "：" + ((JSONObject) datainfo.get(1)).getString("value"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }else if ("203".equals(code)) {
                            NewYMeterReadingActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(NewYMeterReadingActivity.this);
                                }
                            });
                        } else {
                            NewYMeterReadingActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(message);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A parse failure is only logged; the spinner was already dismissed at the
                        // top of the callback.
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Call call, IOException e) {
                    // A transport failure closes the spinner and asks the user to connect to the
                    // network.
                    dismissLoadingDialog();
                    NewYMeterReadingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("请连接网络再进行操作！");
                        }
                    });
                }
            });
        }
    }

    //收益差值预警
    private void sendDialogRequest(String nums,String allnums) {
        showLoadingDialog("正在查询,请稍后...");
        // Same fields as the final submission minus location, photos and remark; the server
        // compares the readings and answers 200 to go ahead, 201 to warn, or 203 to log out.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        String s = getStringSharePreferences("settings", "md5");
        params.put("secret", s);
        params.put("meterid", Mid);
        params.put("community_id", Cid);
        params.put("degrees", nums);
        params.put("all_degrees", allnums);

        String urls = "";
        if ("false".equals(Constants.getIncomeDifference())) {
            dismissLoadingDialog();
        } else {
            urls = Constants.getIncomeDifference();
            // Handles codes like the lookup does, except that 200 or a confirmed 201 leads into
            // the photo uploads.
            NetUtils.getInstance().postDataAsynToNet(urls, params, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    final String responses = response.body().string();
                    Log.i("code30", responses + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                    try {
                        JSONObject jsonget = new JSONObject(responses);
                        String code = jsonget.getString("result_code");
                        String message = jsonget.getString("msg");
                        if ("200".equals(code)) {
                            NewYMeterReadingActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This spinner is dismissed by the first upload response or
                                    // failure of any kind, not by the last one.
                                    showLoadingDialog("正在提交,请稍后...");
                                    // A fresh listPhone and a cleared submitted flag start a new
                                    // round; each photo is compressed, wrapped with type "18" and
                                    // a 1-based inner number, appended, and sent with its index.
                                    // With two photos, indices 0 and 1 are sent and ids 1 and 2
                                    // assigned.
                                    listPhone = new ArrayList<PhoneEntity>();
                                    submitted = false;
                                    for (int i = 0; i < datas.size(); i++) {
                                        PhoneEntity pt = new PhoneEntity();
                                        pt.setCid(Cid);
                                        pt.setType("18");
                                        pt.setTime(new Date(System.currentTimeMillis()));
                                        pt.setNumber("");
                                        pt.setFlag("正在上传");
                                        pt.setPath(compressImageS.compressImage(datas.get(i).get("path").toString()));
                                        pt.setId(listPhone.size() + 1);
                                        pt.setInnerNum((i + 1) + "");
                                        pt.setHid("");
                                        pt.setPeid("");
                                        pt.setPid("");
                                        listPhone.add(pt);
                                        // Uploads are enqueued in order but can finish in any
                                        // order; the index ties each response back to its entry.
                                        sendUpFileRequest(pt, listPhone.size() - 1);
                                    }

                                }
                            });
                        } else if ("201".equals(code)) {
                            NewYMeterReadingActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 201: the server's msg appears in a dialog that cannot be
                                    // cancelled by touching outside; continuing runs the same
                                    // upload loop as the 200 branch, and cancelling only closes
                                    // it.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(NewYMeterReadingActivity.this);
                                    builder.setIcon(R.mipmap.logo);
                                    builder.setCancelable(false);
                                    builder.setTitle("收益差值预警！");
                                    builder.setMessage(message);
                                    builder.setPositiveButton("继续提交",new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            showLoadingDialog("正在提交,请稍后...");
                                            listPhone = new ArrayList<PhoneEntity>();
                                            submitted = false;
                                            for (int i = 0; i < datas.size(); i++) {
                                                PhoneEntity pt = new PhoneEntity();
                                                pt.setCid(Cid);
                                                pt.setType("18");
                                                pt.setTime(new Date(System.currentTimeMillis()));
                                                pt.setNumber("");
                                                pt.setFlag("正在上传");
                                                // compressImage receives the picked path, and the
                                                // path it returns is the file that gets uploaded.
                                                pt.setPath(compressImageS.compressImage(datas.get(i).get("path").toString()));
                                                pt.setId(listPhone.size() + 1);
                                                pt.setInnerNum((i + 1) + "");
                                                pt.setHid("");
                                                pt.setPeid("");
                                                pt.setPid("");
                                                listPhone.add(pt);
                                                sendUpFileRequest(pt, listPhone.size() - 1);
                                            }
                                        }
                                    });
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
                            NewYMeterReadingActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 203 logs the user out through the base class, on the UI
                                    // thread.
                                    Logout(NewYMeterReadingActivity.this);
                                }
                            });
                        } else {
                            NewYMeterReadingActivity.this.runOnUiThread(new Runnable() {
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
                    NewYMeterReadingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("请连接网络再进行操作！");
                        }
                    });
                }
            });
        }
    }

    //提交抄表数据
    public void sendOperationInfoRequest() {
        // Called only from the upload check, once every photo has a URL; it reads the inputs again
        // now, so edits made while uploading are what gets sent.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        String s = getStringSharePreferences("settings", "md5");
        params.put("secret", s);
        params.put("community_id", Cid);
        params.put("meterid", Mid);
        params.put("all_degrees", numberD.getText().toString().trim());
        params.put("degrees", numberY.getText().toString().trim());
        // Coordinates are whatever the last fix stored, or "0.0" if none has arrived.
        params.put("longitude", lng);
        params.put("latitude", lat);
        params.put("img_address", "1");
        String pic = "";
        // Joins upload URLs in photo order with commas and no trailing comma: URLs a, b and c give
        // "a,b,c". listPhone must hold at least datas.size() entries.
        if (datas.size() > 0) {
            for (int p = 0; p < datas.size(); p++) {
                if (p == datas.size() - 1) {
                    pic = pic + listPhone.get(p).getReUrl();
                } else {
                    pic = pic + listPhone.get(p).getReUrl() + ",";
                }
            }
            params.put("image", pic);
        }

        params.put("remark", remark.getText().toString().trim());

        String urls = "";
        if ("false".equals(Constants.getMeterreadingdata())) {
            dismissLoadingDialog();
        } else {
            urls = Constants.getMeterreadingdata();
            NetUtils.getInstance().postDataAsynToNet(urls, params, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    final String responses = response.body().string();
                    Log.i("code30", responses + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                    try {
                        JSONObject jsonget = new JSONObject(responses);
                        String code = jsonget.getString("result_code");
                        String message = jsonget.getString("msg");
                        // Success just closes the screen; nothing is kept locally.
                        if ("200".equals(code)) {
                            NewYMeterReadingActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        } else if ("203".equals(code)) {
                            NewYMeterReadingActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(NewYMeterReadingActivity.this);
                                }
                            });
                        } else {
                            NewYMeterReadingActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(message);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unlike the other requests, a parse failure here also shows a toast.
                        NewYMeterReadingActivity.this.runOnUiThread(new Runnable() {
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
                    NewYMeterReadingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("请连接网络再进行操作！");
                        }
                    });
                }
            });
        }
    }

    //设置StrictMode的VmPolicy
    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs a VM policy built from a fresh builder, replacing any earlier VM policy for the
        // process.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    //添加图片 抄表图片选择器
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the selector's request code is handled; the selector
        // returns paths under "select_result", and single mode means only the first one is used.
        if (resultCode == RESULT_OK && requestCode == PHOTO_REQUEST_CAREMA && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            uploadImage(images.get(0));
        }
    }

    //在新线程中处理图片，再通过handler更新界面
    private void uploadImage(final String pathimg) {
        new Thread() {
            public void run() {

                // The worker only logs whether the file exists, so a missing file is still added
                // to the grid.
                File mPhotoFile = new File(pathimg);
                if (mPhotoFile.exists()) {
                    Log.d("images", "源文件存在" + pathimg);
                } else {
                    Log.d("images", "源文件不存在" + pathimg);
                }
                // Makes sure IMAGE_DIR exists; mkdir creates only the last directory level.
                File dir = new File(IMAGE_DIR);
                if (!dir.exists())
                    dir.mkdir();

                Message msg = new Message();
                // Code that handleMessage matches; messages with any other code are ignored.
                msg.what = 0xaaaaaaaa;
                msg.obj = pathimg;
                // Handing the path to handler moves the list change back to the main thread.
                handler.sendMessage(msg);
            }
        }.start();
    }

    //自定义handle
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // handler was created with the activity on the main thread, so this runs there and
            // photoPath may touch the adapter.
            if (msg.what == 0xaaaaaaaa) {
                String path = msg.obj.toString();
                NewYMeterReadingActivity.this.photoPath(path);
            }
        }
    };

    //图片添加
    public void photoPath(String path) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("path", path);
        Log.e("我是照片=", "" + map);

        // The new photo appears before the add tile, or takes the tile's place once the limit is
        // reached.
        datas.add(map);
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Stops updates and releases the client; the null check covers a failed construction in
        // initView.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    //上传文件
    private void sendUpFileRequest(final PhoneEntity pt, final int pi) {

        // Each photo gets its own client and multipart form: secret, modular_name "Meter_reading"
        // and the file at pt.getPath(), always sent as "123.png" with type image/png.
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        String s = getStringSharePreferences("settings", "md5");
        builder.addFormDataPart("secret", s);
        builder.addFormDataPart("modular_name", "Meter_reading");
        builder.addFormDataPart("file", "123.png",
                RequestBody.create(MediaType.parse("image/png"), new File(pt.getPath())));
        MultipartBody requestBody = builder.build();
        //构建请求
        String urls = "";
        // A "false" endpoint shows a no-permission toast and sends nothing, so that entry never
        // gets a URL and the check never submits.
        if ("false".equals(Constants.getUploadFile())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
        } else {
            urls = Constants.getUploadFile();
            //创建请求报文Request
            Request request = new Request.Builder()
                    .url(urls)//请求的url
                    .post(requestBody)
                    .build();
            //执行请求
            final Call call = client.newCall(request);
            // enqueue runs the callback on an OkHttp thread, so entries are updated there and the
            // completion check is posted to the UI thread.
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only an HTTP success whose body has code "200" marks an entry done; this
                    // endpoint uses "code" and "message", not the "result_code" and "msg" of the
                    // other requests.
                    if (response.isSuccessful()) {
                        dismissLoadingDialog();
                        String responses = response.body().string();
                        Log.i("code27", responses);
                        try {
                            JSONObject jsonObject = new JSONObject(responses);
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");
                            if (code.equals("200")) {
                                // file_url becomes both the entity's path and its reUrl; reUrl is
                                // what the check and sendOperationInfoRequest read.
                                JSONObject json = new JSONObject(jsonObject.getString("data"));
                                listPhone.get(pi).setFlag("上传成功");
                                listPhone.get(pi).setPath(json.getString("file_url"));
                                listPhone.get(pi).setReUrl(json.getString("file_url"));
                                listPhone.get(pi).setReID("");
                                NewYMeterReadingActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs after every successful upload. It passes only when
                                        // every entry has a real URL and the success flag. So with
                                        // three photos, where uploads 1 and 3 are done, it fails
                                        // at entry 2; two checks that both find all uploaded
                                        // submit once, through submitted.
                                        Boolean b = true;
                                        for (int i = 0; i < datas.size(); i++) {
                                            // Null, the empty string and the text "null" all count
                                            // as not yet uploaded.
                                            if (listPhone.get(i).getReUrl() == null || "".equals(listPhone.get(i).getReUrl())
                                                    || "null".equals(listPhone.get(i).getReUrl())) {
                                                b = false;
                                            }
                                            if ("上传成功".equals(listPhone.get(i).getFlag())) {
                                            } else {
                                                b = false;
                                            }

                                            // The decision is made on the last index of datas,
                                            // after every entry has been inspected.
                                            if (i == datas.size() - 1) {
                                                if (b && !submitted) {
                                                    submitted = true;
                                                    //提交信息给后台
                                                    sendOperationInfoRequest();
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                            // Any other code marks the entry failed with an empty reUrl,
                            // re-enables the submit button and shows the server's message.
                            if (!code.equals("200")) {
                                listPhone.get(pi).setFlag("上传失败");
                                listPhone.get(pi).setReUrl("");
                                NewYMeterReadingActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        update.setEnabled(true);
                                        showToast(message);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // Malformed JSON marks the entry failed without telling the user.
                            listPhone.get(pi).setFlag("上传失败");
                            listPhone.get(pi).setReUrl("");
                            e.printStackTrace();
                        }


                    } else {
                        // An HTTP error closes the response and marks the entry failed; the check
                        // only runs after a success, and it finds this empty reUrl, so the round
                        // never submits.
                        dismissLoadingDialog();
                        response.close();
                        listPhone.get(pi).setFlag("上传失败");
                        listPhone.get(pi).setReUrl("");
                    }

                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // A transport failure also marks the entry failed with an empty reUrl.
                    dismissLoadingDialog();
                    listPhone.get(pi).setFlag("上传失败");
                    listPhone.get(pi).setReUrl("");
                }
            });
        }
    }

    //返回
    public void finishAc(View view) {
        // Closes the screen; overridePendingTransition right after finish applies the slide-out
        // animation to this exit.
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    // 自定义适配器
    class GridViewAddImgesAdpter extends BaseAdapter {
        /**
         * Holds the activity's datas by reference, so photoPath's additions show up after
         * notifyDataSetChanged.
         */
        private List<Map<String, Object>> datas;
        private LayoutInflater inflater;
        private Context context;
        /**
         * Cell limit counting the add tile; initView passes the photo limit plus one.
         */
        private int maxImages = 0;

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
        public int getCount() {
            // One cell per photo plus the add tile, capped: once count reaches maxImages the tile
            // is dropped. With maxImages 4, two photos give 3 cells with the tile and three photos
            // give 3 cells without it.
            int count = datas == null ? 1 : datas.size() + 1;
            if (count >= maxImages) {
                return datas.size();
            } else {
                return count;
            }
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        // 当数据源的数据发生变化时调用这个方法来刷新界面
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            // Swaps in another list to draw from and redraws.
            this.datas = datas;
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Cells are reused through a holder kept in the view's tag, so each bind must set
            // everything it depends on: image, delete visibility and listener.
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Positions inside datas draw a photo; the one position past the end draws the add
            // tile.
            if (datas != null && position < datas.size()) {
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==", "" + file);

                // Paths starting with "https" are loaded as URLs, and all others as local files.
                if (datas.get(position).get("path").toString().startsWith("https")) {
                    Glide
                            .with(context)
                            .load(datas.get(position).get("path").toString())
                            .priority(Priority.HIGH)
                            .into(holder.ivimage);
                } else {
                    Glide
                            .with(context)
                            .load(file)
                            .priority(Priority.HIGH)
                            .into(holder.ivimage);
                }
                // The listener captures this cell's position and file, which the next redraw
                // rebinds.
                holder.btdel.setVisibility(View.VISIBLE);
                holder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Removing a photo deletes its file from disk only if it lies under
                        // IMAGE_DIR (a picked photo is the user's own file), then drops the entry.
                        // The rebind refreshes the positions captured by each delete button.
                        if (file.exists() && file.getPath().startsWith(IMAGE_DIR)) {
                            file.delete();
                        }
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                // 最后一个显示加号图片
                Glide
                        .with(context)
                        .load(R.mipmap.add_phone)
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .into(holder.ivimage);
                // The tile has no delete button; hiding it matters because a recycled cell may
                // have shown one for a photo.
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.btdel.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches the image view and delete button of one inflated cell.
         */
        public class ViewHolder {
            public final View root;
            public final ImageView ivimage;
            public final Button btdel;

            public ViewHolder(View root) {
                ivimage = root.findViewById(R.id.iv_image);
                btdel = root.findViewById(R.id.bt_del);
                this.root = root;
            }
        }
    }

    // 自定义适配器2
    class GridViewAddImgesAdpter2 extends BaseAdapter {
        /**
         * Read-only adapter over datas2: one cell per image and no add tile.
         */
        private List<Map<String, Object>> datas;
        private LayoutInflater inflater;
        private Context context;

        public GridViewAddImgesAdpter2(List<Map<String, Object>> datas, Context context) {
            this.datas = datas;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The count is the list size itself, so an empty image list shows an empty grid.
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        // 当数据源的数据发生变化时调用这个方法来刷新界面
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each path is loaded with Picasso as given, and the delete button is always hidden
            // because past images can't be removed here.
            Picasso.with(context)
                    .load(datas.get(position).get("path").toString())
                    .into(holder.ivimage);

            holder.btdel.setVisibility(View.GONE);
            return convertView;
        }

        public class ViewHolder {
            public final View root;
            public final ImageView ivimage;
            public final Button btdel;

            public ViewHolder(View root) {
                ivimage = root.findViewById(R.id.iv_image);
                btdel = root.findViewById(R.id.bt_del);
                this.root = root;
            }
        }
    }
}
