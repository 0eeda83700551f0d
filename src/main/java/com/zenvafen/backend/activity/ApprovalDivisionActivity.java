/*
 * Builds and submits a revenue-split approval request for one community, in one of three schemes
 * picked by cooperation_type and sent as consumptiontype 0, 1 or 2. initView reads the scheme
 * flags, stored prices and picture limit from the launching Intent, and in "M" mode
 * sendChargeRecordRequest prefills the shared-split fields from the server. Pictures come from the
 * camera or gallery and pass through onActivityResult, uploadImage and the handler into two grids
 * backed by datas and datas2. On submit the update button is disabled. For a new shared split the
 * first-grid picture goes to the temporary upload, and grid2 pictures are uploaded in parallel.
 * The last successful upload calls sendCreatDivisionRequest, which on server code 200 clears the
 * static payee fields and finishes; submitFailed turns the button back on and shows the reason for
 * many of the failures.
 */
package com.zenvafen.backend.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.DivisionManagementEntity;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.ui.LimitDecimalEditText;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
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
 * 分成审批发起页面
 */
public class ApprovalDivisionActivity extends BaseActivity {

    private TextView mtitle;
    /**
     * cooperation_type picks the scheme, and its buttons cooperation1 to cooperation3 map to
     * consumptiontype 0, 1 and 2. dayOrMonth picks the billing cycle, sent as balance_cycle 1 to
     * 5. price picks how fcPrice1 is read (percent, amount or no split), and priceS turns fcPrice2
     * on or off.
     */
    private RadioGroup cooperation_type, dayOrMonth, price, priceS;
    private RadioButton cooperation1, cooperation2, cooperation3, quarter, Hyear, year, day, month, price1_1, price1_2,price1_3, price2_1, price2_2;
    private RelativeLayout rlD, rlF, Rtime;
    private LinearLayout ll5;
    private LimitDecimalEditText priceD;
    private LimitDecimalEditText Fmoney;
    private EditText fcPrice1, fcPrice2;
    private EditText remark;
    private TextView text7, time, time1, time2;
    private RelativeLayout rl5;
    private TextView update;
    private Dialog dialog;
    private ImageView iv_date;
    private ImageView select11, select22;// 电费、管理服务费
    private TextView name, select4, Reselect4;//收款人
    private GridViewAddImgesAdpter gridViewAddImgesAdpter, gridViewAddImgesAdpter2;//适配器
    private ScrollGridView grid1, grid2;//自定义的九宫格
    /**
     * datas feeds grid1, which holds at most one picture that is sent as the temporary image;
     * datas2 feeds grid2. Both lists hold maps with a single "path" key added by photoPath, and
     * each is the same list object its adapter reads and deletes from.
     */
    private List<Map<String, Object>> datas, datas2;//传入适配器值的对象
    /**
     * Static, so the values outlive this screen. onResume copies a non-empty Pid into payee_id and
     * shows Pname, and the "M" prefill sets both. They are cleared on a successful submit, in
     * finishAc and on the back key.
     */
    public static String Pid = "",Pname="";//带过来的值
    private String payee_id;//收款人ID
    private String typeT = "0";//共用分成付款方式
    /**
     * Request codes matched in onActivityResult: 1 for a camera shot that the camera writes to
     * tempFile, 2 for a gallery pick read through a MediaStore cursor.
     */
    private final int PHOTO_REQUEST_CAREMA = 1;
    private final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * Folder under the external storage root for camera shots and compressed copies. camera() and
     * uploadImage create it with mkdir when absent, which creates only this last level and not
     * missing parents.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory()
            + "/gridview/";
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Set by camera() just before the camera is launched and read by onActivityResult for the
     * PHOTO_REQUEST_CAREMA result, because the shot is written to this file rather than returned
     * in the result Intent.
     */
    private File tempFile;//拍照的照片放入这个对象
    /**
     * Entry i matches position i of datas2 at the time it was built. Each sendUpFileRequest
     * callback updates the entry at its own index, and sendCreatDivisionRequest joins their ReUrl
     * values in this order.
     */
    private List<PhoneEntity> listPhone2;//存放提交的图片的实体类集合
    /**
     * Filled only on a new shared-split submit that has a first-grid picture, and then it holds
     * that one entry at index 0. The update listener resets it to null on each press, so
     * temporary_id is sent only for an upload made by the current press.
     */
    private List<PhoneEntity> listPhone1;//存放提交的图片的上传之后得到的id实体类集合
    private boolean submitted;// 每张图片的回调都会检查，每次提交只提交一次
    /**
     * Holds 1 or 2, the grid last tapped. photoPath reads it when the processed picture arrives to
     * choose datas or datas2.
     */
    private int flag = 1;//用来标记不同的适配器中的图片
    private String proport_id = "";
    /**
     * Replaced at the end of initView by the Intent's "flag" extra, which can be null. "M" means
     * the shared-split fields are prefilled from the server and porproty_id is sent. Any other
     * value takes the new-sign path, and the time and payee checks in the update listener run only
     * when it is exactly "C".
     */
    private String MorC = "C";
    /**
     * Created once when the activity is constructed. Both pickers open on its date, and onDateSet
     * never writes back to it, so each dialog opens on that same day and not on the last pick.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    private String Cid;
    /**
     * Created only in "M" mode, just before sendChargeRecordRequest fills it, and left null
     * otherwise. Each read of it is inside an "M" check or inside the prefill callback.
     */
    private DivisionManagementEntity divisionManagementEntity = null;
    /**
     * This field and the next ones up to sign_timestamp are replaced in initView by Intent extras
     * of the same names. electric_price and sign_timestamp are stored values that are shown
     * divided by 100, and the two *_is_set flags control ll5 and whether start and end are sent.
     */
    private String electric_price = "";
    private String is_divide = "";
    /**
     * Compact dates written by showDatePickerDialog2, start for flag "1" and end for any other
     * flag. They stay empty until a date is picked, and they are sent as start and end in this
     * compact form.
     */
    private String start_time = "";
    private String end_time = "";
    private String proportion_is_set = "";
    private String electric_is_set = "";
    private String sign_timestamp = "";
    /**
     * Replaced in initView by the imgMax extra, which Integer.parseInt reads as the per-grid
     * picture limit; a null or non-integer extra makes parseInt throw.
     */
    private String imgMax = "0";

    /**
     * initPhotoError runs before initView, so the VM policy is already set before the picture
     * dialog can launch the camera.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_division);
        initPhotoError();
        initView();
    }

    /**
     * Reads the Intent extras, binds the views, sets the opening scheme and its panels, attaches
     * every listener, builds both picture grids and, in "M" mode, starts the prefill request. The
     * extras are plain strings, compared with "0", "1" or "M" throughout the class.
     */
    private void initView() {
        Intent it = getIntent();
        // Cid is the community id sent with every request. It must not be null, because the
        // request maps are ConcurrentSkipListMap instances, which reject null values with a
        // NullPointerException.
        Cid=it.getStringExtra("id");
        electric_price=it.getStringExtra("electric_price");
        is_divide=it.getStringExtra("is_divide");
        proportion_is_set=it.getStringExtra("proportion_is_set");
        electric_is_set=it.getStringExtra("electric_is_set");
        sign_timestamp = it.getStringExtra("sign_timestamp");
        imgMax=it.getStringExtra("imgMax");
        mtitle = findViewById(R.id.title);
        mtitle.setText("分成方案");
        remark = findViewById(R.id.remark);
        priceD = findViewById(R.id.priceD);
        cooperation_type = findViewById(R.id.cooperation_type);
        dayOrMonth = findViewById(R.id.dayOrMonth);
        price = findViewById(R.id.price);
        priceS = findViewById(R.id.priceS);

        cooperation1 = findViewById(R.id.cooperation1);
        cooperation2 = findViewById(R.id.cooperation2);
        cooperation3 = findViewById(R.id.cooperation3);

        quarter = findViewById(R.id.quarter);
        Hyear = findViewById(R.id.Hyear);
        year = findViewById(R.id.year);
        day = findViewById(R.id.day);
        month = findViewById(R.id.month);

        price1_1 = findViewById(R.id.price1_1);
        price1_2 = findViewById(R.id.price1_2);
        price1_3 = findViewById(R.id.price1_3);
        price2_1 = findViewById(R.id.price2_1);
        price2_2 = findViewById(R.id.price2_2);

        fcPrice1 = findViewById(R.id.fcPrice1);
        fcPrice2 = findViewById(R.id.fcPrice2);
        text7 = findViewById(R.id.text7);
        rl5 = findViewById(R.id.rl5);
        update = findViewById(R.id.update);

        name = findViewById(R.id.Sname);
        time = findViewById(R.id.time);
        select4 = findViewById(R.id.select4);
        Reselect4 = findViewById(R.id.Reselect4);
        grid1 = findViewById(R.id.grid1);
        grid2 = findViewById(R.id.grid2);
        Rtime = findViewById(R.id.Rtime);
        rlD = findViewById(R.id.rlD);
        rlF = findViewById(R.id.rlF);
        iv_date = findViewById(R.id.iv_date);
        ll5 = findViewById(R.id.ll5);
        time1 = findViewById(R.id.time1);
        time2 = findViewById(R.id.time2);
        select11 = findViewById(R.id.select11);
        select22 = findViewById(R.id.select22);
        Fmoney= (LimitDecimalEditText) findViewById(R.id.Fmoney);
        // select11 writes the picked date to time1 and start_time, select22 to time2 and end_time.
        // The last argument, "1" or "2", tells showDatePickerDialog2 which field to set.
        select11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog2(ApprovalDivisionActivity.this, 0, time1, calendar, "1");
            }
        });
        select22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog2(ApprovalDivisionActivity.this, 0, time2, calendar, "2");
            }
        });

        // Hidden until the "M" prefill succeeds and shows it. It then lets the user clear the
        // prefilled payee so that another one can be chosen through select4.
        Reselect4.setVisibility(View.INVISIBLE);

        // The is_divide extra picks the opening scheme: "0" gives scheme 1, "1" gives scheme 2,
        // and any other value, null included, gives scheme 3. The listener is attached only after
        // these setChecked calls, so it does not fire for them and the panel visibility here is
        // set by hand; it must stay in step with the cooperation_type listener below.
        if ("0".equals(is_divide)) {
            cooperation1.setChecked(true);
            DecimalFormat myformat = new DecimalFormat("#,###.####");
            // The stored price is divided by 100 for display and multiplied by 100 on submit. For
            // example, "150" shows as 1.5 and an entered 1.5 is sent back as "150.0". Dividing by
            // 100 always gives a terminating decimal, so BigDecimal.divide without a scale does
            // not throw here. electric_price must be a numeric string in this branch.
            BigDecimal electricP = new BigDecimal(electric_price);
            BigDecimal mon = new BigDecimal("100");
            priceD.setText(""+electricP.divide(mon).doubleValue());
            // An empty sign_timestamp is shown as 0.0. Any other value must parse as a decimal;
            // null does not equal "" and reaches the BigDecimal constructor, which then throws.
            if ("".equals(sign_timestamp)) {
                BigDecimal Fmoney2 = new BigDecimal("0");
                Fmoney.setText(""+Fmoney2.divide(mon).doubleValue());
            } else {
                BigDecimal Fmoney2 = new BigDecimal(sign_timestamp);
                Fmoney.setText(""+Fmoney2.divide(mon).doubleValue());
            }
            rlD.setVisibility(View.VISIBLE);
            rlF.setVisibility(View.GONE);
            // ll5 is hidden when the matching *_is_set flag is "0" and shown otherwise.
            // sendCreatDivisionRequest sends start and end only when that flag is exactly "1".
            if ("0".equals(electric_is_set)) {//不能自动定时付款
                ll5.setVisibility(View.GONE);
            } else {
                ll5.setVisibility(View.VISIBLE);
            }
        } else if ("1".equals(is_divide)) {
            cooperation2.setChecked(true);
            rlD.setVisibility(View.GONE);
            rlF.setVisibility(View.VISIBLE);
            if ("0".equals(proportion_is_set)) {//不能自动定时付款
                ll5.setVisibility(View.GONE);
            } else {
                ll5.setVisibility(View.VISIBLE);
            }
        }else {
            cooperation3.setChecked(true);
            rlD.setVisibility(View.GONE);
            rlF.setVisibility(View.GONE);
            ll5.setVisibility(View.GONE);
        }

        // Applies the same visibility rules as the opening branch each time the user switches
        // scheme. Only the panels change; values typed into a hidden panel stay as they are and
        // are not sent for the other schemes.
        cooperation_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.cooperation1:
                        rlD.setVisibility(View.VISIBLE);
                        rlF.setVisibility(View.GONE);
                        if ("0".equals(electric_is_set)) {//不能自动定时付款
                            ll5.setVisibility(View.GONE);
                        } else {
                            ll5.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.cooperation2:
                        rlD.setVisibility(View.GONE);
                        rlF.setVisibility(View.VISIBLE);
                        if ("0".equals(proportion_is_set)) {//不能自动定时付款
                            ll5.setVisibility(View.GONE);
                        } else {
                            ll5.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.cooperation3:
                        rlD.setVisibility(View.GONE);
                        rlF.setVisibility(View.GONE);
                        ll5.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
        // Opens the picker that fills time, which is sent as balance_begin in the "yyyy-MM-dd"
        // text form. In "M" mode the prefill disables Rtime, so the start stays as the server gave
        // it.
        Rtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(ApprovalDivisionActivity.this, 0, time, calendar);
            }
        });
        // price1_1 and price1_2 set the label and enable fcPrice1. price1_3 empties and disables
        // fcPrice1 but leaves the label as it was. The chosen button decides how
        // sendCreatDivisionRequest reads fcPrice1.
        price.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.price1_1:
                        text7.setText("月卡平台分成（%）");
                        fcPrice1.setEnabled(true);
                        break;
                    case R.id.price1_2:
                        text7.setText("月卡平台抽成（元）");
                        fcPrice1.setEnabled(true);
                        break;
                    case R.id.price1_3:
                        fcPrice1.setText("");
                        fcPrice1.setEnabled(false);
                        break;
                    default:
                        break;
                }
            }
        });
        // price2_1 enables fcPrice2. price2_2 empties and disables it, which makes
        // sendCreatDivisionRequest send funds_divide_type "0".
        priceS.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.price2_1:
                        fcPrice2.setEnabled(true);
                        break;
                    case R.id.price2_2:
                        fcPrice2.setText("");
                        fcPrice2.setEnabled(false);
                        break;
                    default:
                        break;
                }
            }
        });

        // Opens the payee list with "in" set to "Ap". When this screen returns, onResume copies
        // the static Pid and Pname into payee_id and the name field if Pid is non-empty.
        select4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("in", "Ap");
                openActivity(PayeeListCommunityActivity.class, bundle);
            }
        });
        // Clears the payee both here and in the static Pid. A later onResume then keeps the empty
        // name, because it only copies a non-empty Pid.
        Reselect4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payee_id = "";
                Pid = "";
                name.setText("");
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press starts clean: submitted lets the upload callbacks submit once again,
                // and listPhone1 set to null keeps a temporary_id from an earlier attempt from
                // being sent.
                submitted = false;
                listPhone1 = null;
                // Scheme 1 needs priceD, Fmoney and a remark, each trimmed and checked with
                // StringHelper.isNullOrEmpty. Only grid2 pictures are uploaded here; grid1 is not
                // read for this scheme.
                if (cooperation_type.getCheckedRadioButtonId() == cooperation1.getId()) {
                    if (StringHelper.isNullOrEmpty(priceD.getText().toString().trim())) {
                        showToast("请输入电费单价！");
                        return;
                    }
                    if (StringHelper.isNullOrEmpty(Fmoney.getText().toString().trim())) {
                        showToast("请输入管理服务费！");
                        return;
                    }
                    if (StringHelper.isNullOrEmpty(remark.getText().toString().trim())) {
                        showToast("请备注提交审批原因！");
                        return;
                    }
                    // The button is disabled before any upload starts. It is enabled again when the
                    // submit or an upload fails.
                    update.setEnabled(false);//禁用发起按钮，防止多次重复提交
                    // Starts one upload per grid2 picture, all in flight at once. This loop runs
                    // on the main thread, and the success check is posted back to the main thread,
                    // so no check can see listPhone2 before every entry has been added.
                    if (datas2.size() > 0) {
                        listPhone2 = new ArrayList<PhoneEntity>();
                        for (int i = 0; i < datas2.size(); i++) {
                            // Of these fields, sendUpFileRequest sends only type, Cid and the file
                            // at path; the rest stay on the entity. compressImage runs before the
                            // upload and rewrites the grid's file in place.
                            PhoneEntity che=new PhoneEntity();
                            che.setCid(Cid);
                            che.setType("8");
                            che.setTime(new Date(System.currentTimeMillis()));
                            che.setNumber("");
                            che.setFlag("正在上传");
                            che.setPath(compressImage(datas2.get(i).get("path").toString()));
                            // The id counts from 1 and the index from 0 for the same entry. The
                            // third picture gets id 3, InnerNum "3" and index 2, and its upload
                            // callback uses index 2 to find it again.
                            che.setId(listPhone2.size() + 1);
                            che.setInnerNum("" + (i + 1));
                            che.setHid("2");
                            che.setPeid("");
                            che.setPid("");
                            listPhone2.add(che);
                            //上传图片
                            sendUpFileRequest(che, listPhone2.size() - 1);
                        }
                    } else {
                        sendCreatDivisionRequest();
                    }
                } else if (cooperation_type.getCheckedRadioButtonId() == cooperation2.getId()) {
                    // These two checks run only when MorC is exactly "C". In "M" mode the prefill
                    // has already filled time and name, and with a null MorC the checks are
                    // skipped.
                    if ("C".equals(MorC)) {
                        if (StringHelper.isNullOrEmpty(time.getText().toString().trim())) {
                            showToast("请先选择时间！");
                            return;
                        }
                        if (StringHelper.isNullOrEmpty(name.getText().toString().trim())) {
                            showToast("请先选择收款人！");
                            return;
                        }
                    }
                    // At least one of fcPrice1 and fcPrice2 must be non-empty after trim. If
                    // price1_3 and price2_2 are both checked, their listeners have emptied and
                    // disabled both fields, so this check blocks the submit.
                    if (StringHelper.isNullOrEmpty(fcPrice1.getText().toString().trim()) &&
                            StringHelper.isNullOrEmpty(fcPrice2.getText().toString().trim())) {
                        showToast("请填写至少一种分成比例！");
                        return;
                    }
                    if (StringHelper.isNullOrEmpty(fcPrice2.getText().toString().trim()) &&
                            StringHelper.isNullOrEmpty(fcPrice1.getText().toString().trim())) {
                        showToast("请填写至少一种分成比例！");
                        return;
                    }
                    if (StringHelper.isNullOrEmpty(remark.getText().toString().trim())) {
                        showToast("请备注提交审批原因！");
                        return;
                    }
                    // "M" mode sends porproty_id from the prefilled entity and never reads grid1.
                    // Only grid2 pictures are uploaded before the submit.
                    if ("M".equals(MorC)) {
                        update.setEnabled(false);//禁用发起按钮，防止多次重复提交
                        if (datas2.size() > 0) {
                            listPhone2 = new ArrayList<PhoneEntity>();
                            for (int i = 0; i < datas2.size(); i++) {
                                PhoneEntity che=new PhoneEntity();
                                che.setCid(Cid);
                                che.setType("8");
                                che.setTime(new Date(System.currentTimeMillis()));
                                che.setNumber("");
                                che.setFlag("正在上传");
                                che.setPath(compressImage(datas2.get(i).get("path").toString()));
                                che.setId(listPhone2.size() + 1);
                                che.setInnerNum("" + (i + 1));
                                che.setHid("2");
                                che.setPeid("");
                                che.setPid("");
                                listPhone2.add(che);
                                //上传图片
                                sendUpFileRequest(che, listPhone2.size() - 1);
                            }
                        } else {
                            sendCreatDivisionRequest();
                        }
                    } else {
                        // New-sign path. The grid1 picture, if there is one, must first be
                        // uploaded as a temporary image, and its callback then handles grid2 and
                        // the submit. Without a grid1 picture this path behaves like the "M" path.
                        update.setEnabled(false);//禁用发起按钮，防止多次重复提交
                        if (datas.size() > 0) {
                            // 新签时第一组的图片先传为临时图片（temporary_id），其回调再传第二组并提交
                            listPhone1 = new ArrayList<PhoneEntity>();
                            // Only index 0 is used, which matches the grid1 limit of one picture.
                            // The entity carries just the type and path, since sendUpPhotoRequest
                            // sends no community id.
                            PhoneEntity che = new PhoneEntity();
                            che.setType("8");
                            che.setPath(compressImage(datas.get(0).get("path").toString()));
                            listPhone1.add(che);
                            // Nothing else starts here. The temporary-upload callback starts the
                            // grid2 uploads or calls sendCreatDivisionRequest directly, so the
                            // upload order is first grid, then second grid, then submit.
                            sendUpPhotoRequest(che, 0);
                        } else if (datas2.size() > 0) {
                            listPhone2 = new ArrayList<PhoneEntity>();
                            for (int i = 0; i < datas2.size(); i++) {
                                PhoneEntity che=new PhoneEntity();
                                che.setCid(Cid);
                                che.setType("8");
                                che.setTime(new Date(System.currentTimeMillis()));
                                che.setNumber("");
                                che.setFlag("正在上传");
                                che.setPath(compressImage(datas2.get(i).get("path").toString()));
                                che.setId(listPhone2.size() + 1);
                                che.setInnerNum("" + (i + 1));
                                che.setHid("2");
                                che.setPeid("");
                                che.setPid("");
                                listPhone2.add(che);
                                //上传图片
                                sendUpFileRequest(che, listPhone2.size() - 1);
                            }
                        } else {
                            sendCreatDivisionRequest();
                        }
                    }
                }else{
                    // Scheme 3 needs only a remark. Its "M" and other branches both upload grid2
                    // pictures the same way and then submit with consumptiontype "2".
                    if (StringHelper.isNullOrEmpty(remark.getText().toString().trim())) {
                        showToast("请备注提交审批原因！");
                        return;
                    }
                    if ("M".equals(MorC)) {
                        update.setEnabled(false);//禁用发起按钮，防止多次重复提交
                        if (datas2.size() > 0) {
                            listPhone2 = new ArrayList<PhoneEntity>();
                            for (int i = 0; i < datas2.size(); i++) {
                                PhoneEntity che=new PhoneEntity();
                                che.setCid(Cid);
                                che.setType("8");
                                che.setTime(new Date(System.currentTimeMillis()));
                                che.setNumber("");
                                che.setFlag("正在上传");
                                che.setPath(compressImage(datas2.get(i).get("path").toString()));
                                che.setId(listPhone2.size() + 1);
                                che.setInnerNum("" + (i + 1));
                                che.setHid("2");
                                che.setPeid("");
                                che.setPid("");
                                listPhone2.add(che);
                                //上传图片
                                sendUpFileRequest(che, listPhone2.size() - 1);
                            }
                        } else {
                            sendCreatDivisionRequest();
                        }
                    } else {
                        // Same upload loop as the "M" branch above. Any change to the PhoneEntity
                        // fields or to the callback index must be made in every copy of this loop,
                        // including the one in sendUpPhotoRequest.
                        update.setEnabled(false);//禁用发起按钮，防止多次重复提交
                        if (datas2.size() > 0) {
                            listPhone2 = new ArrayList<PhoneEntity>();
                            for (int i = 0; i < datas2.size(); i++) {
                                PhoneEntity che=new PhoneEntity();
                                che.setCid(Cid);
                                che.setType("8");
                                che.setTime(new Date(System.currentTimeMillis()));
                                che.setNumber("");
                                che.setFlag("正在上传");
                                che.setPath(compressImage(datas2.get(i).get("path").toString()));
                                che.setId(listPhone2.size() + 1);
                                che.setInnerNum("" + (i + 1));
                                che.setHid("2");
                                che.setPeid("");
                                che.setPid("");
                                listPhone2.add(che);
                                //上传图片
                                sendUpFileRequest(che, listPhone2.size() - 1);
                            }
                        } else {
                            sendCreatDivisionRequest();
                        }
                    }
                }
            }
        });
        // Created after the listeners, but before any picture can be added, because additions
        // arrive only through grid taps and the dialog. The adapters below keep these same list
        // objects.
        datas = new ArrayList<Map<String, Object>>();
        datas2 = new ArrayList<Map<String, Object>>();
        // imgMax must be an integer string. One is added for the add tile's slot. The first grid
        // holds at most one picture, as the request carries a single temporary_id.
        int num = Integer.parseInt(imgMax);
        num = num + 1;
        // Example with imgMax "3": num becomes 4, so grid2 allows 3 pictures plus the add tile and
        // grid1 allows min(4, 2) = 2, one picture plus the tile. With imgMax "0", num is 1 for
        // both grids and neither shows any cell, as traced in getCount.
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, ApprovalDivisionActivity.this, Math.min(num, 2));
        gridViewAddImgesAdpter2 = new GridViewAddImgesAdpter(datas2, ApprovalDivisionActivity.this, num);
        grid1.setAdapter(gridViewAddImgesAdpter);//给GridView1赋予适配器
        grid2.setAdapter(gridViewAddImgesAdpter2);//给GridView2赋予适配器
        //为GridView绑定监听事件
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records which grid was tapped before the dialog opens, so the processed picture
                // lands in that grid's list. Any cell, including an existing picture, opens the
                // dialog while the grid holds fewer pictures than its limit.
                flag = 1;
                grid1.setFocusable(true);
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();
                // The limit counts the add tile, so pictures allowed are getMaxImages() minus 1.
                // With grid1's limit of 2, the dialog opens only while datas is empty.
                if (datas.size() < gridViewAddImgesAdpter.getMaxImages() - 1) {
                    showdialog();
                }
            }
        });
        grid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                flag = 2;
                grid2.setFocusable(true);
                grid2.setFocusableInTouchMode(true);
                grid2.requestFocus();
                if (datas2.size() < gridViewAddImgesAdpter2.getMaxImages() - 1) {
                    showdialog();
                }
            }
        });
        // Read after the grids are built. In "M" mode the entity is created before the request
        // starts, because the response callback writes straight into it.
        Intent it2 = getIntent();
        MorC = it2.getStringExtra("flag");
        if ("M".equals(MorC)) {
            divisionManagementEntity = new DivisionManagementEntity();
            sendChargeRecordRequest();
        }
    }

    /**
     * Like showDatePickerDialog, but it also stores a compact form without dashes in start_time
     * when flag is "1" and in end_time otherwise. Only the displayed text and that one field
     * change; calendar is left as it was.
     */
    public void showDatePickerDialog2(Activity activity, int themeResId, final TextView tv, Calendar calendar, final String flag) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                activity,
                themeResId,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months start at 0, hence month + 1. Month and day below 10
                        // get a leading "0" by hand. For example, month index 2 and day 5 give the
                        // text "<year>-03-05" and the compact "<year>0305".
                        if ((month + 1) < 10) {
                            if (dayOfMonth < 10) {
                                tv.setText(year + "-0" + (month + 1) + "-0" + dayOfMonth);
                                if ("1".equals(flag)) {
                                    start_time = year + "0" + (month + 1) + "0" + dayOfMonth;
                                } else {
                                    end_time = year + "0" + (month + 1) + "0" + dayOfMonth;
                                }
                            } else {
                                tv.setText(year + "-0" + (month + 1) + "-" + dayOfMonth);
                                if ("1".equals(flag)) {
                                    start_time = year + "0" + (month + 1) + dayOfMonth;
                                } else {
                                    end_time = year + "0" + (month + 1) + dayOfMonth;
                                }
                            }
                        } else {
                            if (dayOfMonth < 10) {
                                tv.setText(year + "-" + (month + 1) + "-0" + dayOfMonth);
                                if ("1".equals(flag)) {
                                    // The leading "" makes year and month join as text. Without
                                    // it, year + (month + 1) would add the two ints, and month
                                    // index 10 would produce the year plus 11 instead of the year
                                    // followed by "11".
                                    start_time = "" + year + (month + 1) + "0" + dayOfMonth;
                                } else {
                                    end_time = "" + year + (month + 1) + "0" + dayOfMonth;
                                }
                            } else {
                                tv.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                                if ("1".equals(flag)) {
                                    start_time = "" + year + (month + 1) + dayOfMonth;
                                } else {
                                    end_time = "" + year + (month + 1) + dayOfMonth;
                                }
                            }
                        }
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Fetches the current shared-split settings for Cid and copies them into
     * divisionManagementEntity and the scheme-2 views. It is called only from initView in "M"
     * mode, and any failure shows a toast and leaves the form as the user sees it.
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // Keys iterate in sorted order in a ConcurrentSkipListMap. It rejects null keys and
        // values, so the stored secret and Cid must both be non-null or put throws.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("community_id", Cid);
        // The "false" string from Constants marks a feature this user may not use; any other
        // string is used as the request URL.
        if ("false".equals(Constants.getProportioninfo())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
        }else {
            String url =Constants.getProportioninfo();
            NetUtils.getInstance().postDataAsynToNet(url, map,
                    new NetUtils.MyNetCall() {
                        @Override
                        public void success(Call call, Response response) throws IOException {
                            //返回请求成功的信息
                            dismissLoadingDialog();
                            // The body is read once into a String, and the rest of the callback
                            // parses only that copy.
                            final String responseText = response.body().string();
                            Log.i("code30", responseText + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            try {
                                JSONObject jsonObject = new JSONObject(responseText);
                                String code = jsonObject.getString("code");
                                // Server codes in this class: "200" means success, "203" leads to
                                // Logout, and any other code shows the server's msg.
                                if ("200".equals(code)) {
                                    //操作成功
                                    JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
                                    // An empty data object means no split is set yet. Only a toast
                                    // is shown, and the form keeps its Intent-based state.
                                    if (jsonObject2.length()<=0){
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast("没有查询到数据");
                                            }
                                        });
                                    }else {
                                        // Each getString throws JSONException when its key is
                                        // missing. The catch below then shows the parse-failure
                                        // toast, with the entity only partly filled and no view
                                        // updated.
                                        divisionManagementEntity.setPorproty_id(jsonObject2.getString("id"));//分成id
                                        divisionManagementEntity.setMonth_proportion(jsonObject2.getString("month_proportion"));//月卡比例
                                        divisionManagementEntity.setMonth_commission(jsonObject2.getString("month_commission"));//月卡分成
                                        divisionManagementEntity.setFunds_proportion(jsonObject2.getString("funds_proportion"));//资金池分成
                                        divisionManagementEntity.setPayee_id(jsonObject2.getString("payee_id"));//收款方ID
                                        divisionManagementEntity.setPayee_name(jsonObject2.getString("payee_name"));//收款方名称
                                        divisionManagementEntity.setBalance_begin(jsonObject2.getString("balance_begin"));// 账期开始时间
                                        divisionManagementEntity.setBalance_cycle(jsonObject2.getString("balance_cycle"));//账期周期
                                        divisionManagementEntity.setFunds_divide_type(jsonObject2.getString("funds_divide_type"));//资金池分成方式
                                        divisionManagementEntity.setMonth_diveide_type(jsonObject2.getString("month_diveide_type"));//月卡分成方式（百分比、抽成）
                                        divisionManagementEntity.setCompany_name(jsonObject2.getString("company_name"));//公司的名字
                                        divisionManagementEntity.setClear_form(jsonObject2.getString("clear_form"));//清算方式
                                        // Copies the entity into the views on the main thread.
                                        // Rtime is disabled and iv_date hidden, so the prefilled
                                        // start time cannot be picked again.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Reselect4.setVisibility(View.VISIBLE);
                                                iv_date.setVisibility(View.GONE);
                                                Rtime.setEnabled(false);
                                                time.setText(divisionManagementEntity.getBalance_begin());
                                                DecimalFormat myformat = new DecimalFormat("#,###.##");
                                                // month_diveide_type "0" checks price1_3 with an
                                                // empty, disabled field, "1" fills the percent, and
                                                // any other value is read as an amount stored times
                                                // 100.
                                                if ("0".equals(divisionManagementEntity.getMonth_diveide_type())) {//不分成
                                                    price1_3.setChecked(true);
                                                    text7.setText("月卡平台分成（%）");
                                                    fcPrice1.setText("");
                                                    fcPrice1.setEnabled(false);
                                                }else if("1".equals(divisionManagementEntity.getMonth_diveide_type())) {//百分比
                                                    price1_1.setChecked(true);
                                                    text7.setText("月卡平台分成（%）");
                                                    fcPrice1.setText(divisionManagementEntity.getMonth_proportion());
                                                    fcPrice1.setEnabled(true);
                                                }else{//抽成
                                                    price1_2.setChecked(true);
                                                    text7.setText("月卡平台抽成（元）");
                                                    // The stored amount is divided by 100 for display,
                                                    // for example "250" shows as 2.5;
                                                    // sendCreatDivisionRequest multiplies it back by
                                                    // 100. A non-numeric value makes parseDouble throw
                                                    // on the main thread.
                                                    Double mon=Double.parseDouble(divisionManagementEntity.getMonth_commission());
                                                    fcPrice1.setText(""+(mon/100));
                                                    fcPrice1.setEnabled(true);
                                                }

                                                // funds_divide_type "0" checks price2_2 and empties
                                                // fcPrice2; any other value shows funds_proportion
                                                // as a percent.
                                                if ("0".equals(divisionManagementEntity.getFunds_divide_type())) {//不分成
                                                    price2_2.setChecked(true);
                                                    fcPrice2.setText("");
                                                    fcPrice2.setEnabled(false);
                                                }else{//百分比
                                                    price2_1.setChecked(true);
                                                    fcPrice2.setText(divisionManagementEntity.getFunds_proportion());
                                                    fcPrice2.setEnabled(true);
                                                }

                                                // balance_cycle "1" to "4" select day, month,
                                                // quarter and Hyear; any other value, null included,
                                                // checks year. sendCreatDivisionRequest applies the
                                                // reverse mapping.
                                                if ("1".equals(divisionManagementEntity.getBalance_cycle())) {//日结
                                                    day.setChecked(true);
                                                } else if ("2".equals(divisionManagementEntity.getBalance_cycle())) {//月结
                                                    month.setChecked(true);
                                                } else if ("3".equals(divisionManagementEntity.getBalance_cycle())) {//季度结
                                                    quarter.setChecked(true);
                                                } else if ("4".equals(divisionManagementEntity.getBalance_cycle())) {//半年结
                                                    Hyear.setChecked(true);
                                                } else {//年结
                                                    year.setChecked(true);
                                                }
                                                // clear_form "0" shows the company name; "1", "2"
                                                // and "3" show the payee name. Any other value
                                                // leaves the name field and Pname as they were.
                                                if ("0".equals(divisionManagementEntity.getClear_form())) {
                                                    name.setText(divisionManagementEntity.getCompany_name());
                                                    Pname=divisionManagementEntity.getCompany_name();
                                                } else if ("1".equals(divisionManagementEntity.getClear_form())) {
                                                    name.setText(divisionManagementEntity.getPayee_name());
                                                    Pname=divisionManagementEntity.getPayee_name();
                                                }else if ("2".equals(divisionManagementEntity.getClear_form())) {
                                                    name.setText(divisionManagementEntity.getPayee_name());
                                                    Pname=divisionManagementEntity.getPayee_name();
                                                }else if ("3".equals(divisionManagementEntity.getClear_form())) {
                                                    name.setText(divisionManagementEntity.getPayee_name());
                                                    Pname=divisionManagementEntity.getPayee_name();
                                                }
                                                // Pid takes the server's payee_id whatever
                                                // clear_form is, and sendCreatDivisionRequest sends
                                                // Pid as payee_id.
                                                Pid = divisionManagementEntity.getPayee_id();
                                            }
                                        });
                                    }
                                }else  if ("203".equals(code)) {
                                    //重新登录
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Logout(ApprovalDivisionActivity.this);
                                        }
                                    });
                                } else {
                                    //服务器返回错误信息
                                    final String reason = jsonObject.getString("msg");
                                    // Any code other than "200" or "203" shows the server's msg. A
                                    // missing msg key throws and ends in the parse-failure toast
                                    // instead.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast(reason);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                //解析失败
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("数据解析失败，请稍后重试！");
                                    }
                                });
                            }
                        }

                        @Override
                        public void failed(Call call, IOException e) {
                            //返回请求失败的信息
                            dismissLoadingDialog();
                            // Network failure: the loading dialog is closed, and the toast is
                            // posted to the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("请连接网络再进行操作！");
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Opens a picker on calendar's date and writes the picked date to tv as "yyyy-MM-dd", with
     * month and day padded to two digits. It sets no other field.
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                activity,
                themeResId,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // month is 0-based, so month index 10 and day 7 give "<year>-11-07".
                        if ((month + 1) < 10) {
                            if (dayOfMonth < 10) {
                                tv.setText(year + "-0" + (month + 1) + "-0" + dayOfMonth);
                            } else {
                                tv.setText(year + "-0" + (month + 1) + "-" + dayOfMonth);
                            }
                        } else {
                            if (dayOfMonth < 10) {
                                tv.setText(year + "-" + (month + 1) + "-0" + dayOfMonth);
                            } else {
                                tv.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                            }
                        }
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Copies the payee selected on another screen into payee_id and the name field. It runs on
        // every resume, so a non-empty static Pid always overrides the shown name.
        if (!"".equals(Pid)) {
            payee_id = Pid;
            name.setText(Pname);
        }
    }

    /**
     * Builds the request map from the current form and posts it as a division approval
     * (businesstype "3"). It must run only after the pictures needed by this press have uploaded,
     * because it reads listPhone1 and listPhone2 directly.
     */
    private void sendCreatDivisionRequest() {
        showLoadingDialog("");
        // ConcurrentSkipListMap rejects null values. The secret, remark text, Pid, porproty_id in
        // "M" mode and each ReUrl joined below must be non-null when put.
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("businesstype", "3");//流程类型 3.分成审批
        map.put("community_id", Cid);//小区ID
        // The remark is trimmed before sending. The update listener has already rejected an empty
        // one for every scheme.
        map.put("remarks", remark.getText().toString().trim());//备注信息
        if (cooperation_type.getCheckedRadioButtonId() == cooperation1.getId()) {
            //1、电费分成
            map.put("consumptiontype", "0");//0.电费分成 1.共用分成 2.备案分成
            // priceD and Fmoney must parse as decimals, and each is sent multiplied by 100 as a
            // double string. For example, 1.5 becomes "150.0" and 0.25 becomes "25.0".
            BigDecimal electric = new BigDecimal(priceD.getText().toString().trim());
            BigDecimal mon = new BigDecimal("100");
            map.put("electric_price", "" + (electric.multiply(mon).doubleValue() + ""));//电费单价
            BigDecimal manageMoney = new BigDecimal(Fmoney.getText().toString().trim());
            map.put("sign_timestamp", "" + (manageMoney.multiply(mon).doubleValue() + ""));//管理服务费
            //及时清算的是否设置定时付款  0.否 1.是
            if ("1".equals(electric_is_set)) {
                map.put("start", start_time);
                map.put("end", end_time);
            }

        } else if (cooperation_type.getCheckedRadioButtonId() == cooperation2.getId()) {
            // Shared split uses proportion_is_set for start and end, with the same rule as scheme
            // 1.
            if ("1".equals(proportion_is_set)) {
                map.put("start", start_time);
                map.put("end", end_time);
            }
            //2、共用分成
            if ("M".equals(MorC)) {
                // porproty_id comes from the prefill. If the prefill failed, it is null and put
                // throws.
                map.put("porproty_id", divisionManagementEntity.getPorproty_id());
            } else {
                // listPhone1 is non-null only when this press took the grid1 path, and this method
                // runs on that path only after the temporary upload succeeded, so getReID is set
                // by then.
                if (listPhone1 != null){
                    map.put("temporary_id", listPhone1.get(0).getReID());
                }
            }
            map.put("consumptiontype", "1");//0.电费分成 1.共用分成 2.备案分成
            // balance_begin is the time text as shown: picker output in "yyyy-MM-dd" form or the
            // server's own string in "M" mode.
            map.put("balance_begin", time.getText().toString().trim());//账期开始时间
            map.put("payee_id", Pid);//收款方ID
            // Checked button to balance_cycle: day "1", month "2", quarter "3", Hyear "4".
            // Anything else, including no button checked, sends "5".
            if (dayOrMonth.getCheckedRadioButtonId() == day.getId()) {//日结
                map.put("balance_cycle", "1");//账期周期 日结1; 月结2;季结3;半年结4;年结5
            } else if (dayOrMonth.getCheckedRadioButtonId() == month.getId()) {//月结
                map.put("balance_cycle", "2");
            } else if (dayOrMonth.getCheckedRadioButtonId() == quarter.getId()) {//季结
                map.put("balance_cycle", "3");
            } else if (dayOrMonth.getCheckedRadioButtonId() == Hyear.getId()) {//半年结
                map.put("balance_cycle", "4");
            } else {//年结
                map.put("balance_cycle", "5");
            }

            // When price1_3 is checked, its listener has already emptied fcPrice1. This block still
            // runs then, and the no-split month_* keys are sent.
            if (!"".equals(fcPrice1.getText().toString()) || price.getCheckedRadioButtonId()==price1_3.getId()) {
                // price1_1 sends fcPrice1 as typed in month_proportion, price1_2 sends it times
                // 100 in month_commission, and otherwise both are "0" with type "0". With fcPrice1
                // empty and price1_1 or price1_2 checked, no month_* key is sent at all.
                if(price.getCheckedRadioButtonId()==price1_1.getId()){//百分比
                    map.put("month_proportion", fcPrice1.getText().toString());
                    map.put("month_commission", "0");
                    map.put("month_diveide_type", "1");//月卡分成方式（百分比、抽成）
                }else if(price.getCheckedRadioButtonId()==price1_2.getId()){//抽成
                    // For example, 2.5 entered with price1_2 checked is sent as "250.0", and
                    // month_proportion is "0".
                    map.put("month_commission", ""+(new BigDecimal(fcPrice1.getText().toString().trim()).multiply(new BigDecimal("100")).doubleValue()));
                    map.put("month_proportion", "0");
                    map.put("month_diveide_type", "2");//月卡分成方式（百分比、抽成）
                }else {
                    map.put("month_commission", "0");
                    map.put("month_proportion", "0");
                    map.put("month_diveide_type", "0");//月卡分成方式（百分比、抽成、不分成）
                }
            }
            // A non-empty fcPrice2 is sent as typed with funds_divide_type "1". An empty one sends
            // "0" for both keys, which is also the price2_2 case.
            if (!"".equals(fcPrice2.getText().toString())) {
                map.put("funds_proportion", fcPrice2.getText().toString());
                map.put("funds_divide_type", "1");
            } else {
                map.put("funds_proportion", "0");
                map.put("funds_divide_type", "0");
            }
        }else{
            //3、备案分成
            map.put("consumptiontype", "2");//0.电费分成 1.共用分成 2.备案分成

        }
        // Joins the uploaded URLs in listPhone2 order with commas, with none after the last, for
        // example "u1,u2,u3". With no pictures the "image" key is omitted.
        if (datas2.size() > 0) {
            String imgeID = "";
            // On each submit path above, when datas2 has pictures, listPhone2 is rebuilt from them
            // and fully uploaded before this runs. Each ReUrl is then the first data element
            // returned by the upload.
            for (int i = 0; i < listPhone2.size(); i++) {
                if (i == listPhone2.size() - 1) {
                    imgeID = imgeID + listPhone2.get(i).getReUrl();//备案分成图片
                } else {
                    imgeID = imgeID + listPhone2.get(i).getReUrl() + ",";
                }
            }
            map.put("image", imgeID);//备案分成图片
        }
        //提交分成审批
        if ("false".equals(Constants.getDividecontent())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
        }else {
            String url =Constants.getDividecontent();
            NetUtils.getInstance().postDataAsynToNet(url, map,
                    new NetUtils.MyNetCall() {
                        @Override
                        public void success(Call call, Response response) throws IOException {
                            //返回请求成功的信息
                            dismissLoadingDialog();
                            // The body is read once, and the code and msg below both come from
                            // this copy.
                            final String responseText = response.body().string();
                            Log.i("code27", responseText + "-----------------------------");
                            try {
                                JSONObject jsonObject = new JSONObject(responseText);
                                String code = jsonObject.getString("code");
                                // msg is read before the code is checked, so a reply without msg
                                // throws and ends in submitFailed even when its code is "200".
                                final String reason = jsonObject.getString("msg");
                                // Success clears the static payee fields before finish, so the
                                // next time this screen opens, onResume does not reuse this payee.
                                if (code.equals("200")) {
                                    //操作成功
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast(reason);
                                            Pid = "";
                                            Pname="";
                                            finish();
                                        }
                                    });
                                } else if ("203".equals(code)) {
                                    //重新登录
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Logout(ApprovalDivisionActivity.this);
                                        }
                                    });
                                } else {
                                    //服务器返回错误信息
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            update.setEnabled(true);//启用发起按钮
                                            showToast(reason);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                //解析失败
                                e.printStackTrace();
                                // The parse failure goes through submitFailed, which re-enables
                                // the button from this callback thread.
                                submitFailed("提交失败，请重试！");
                            }
                        }

                        @Override
                        public void failed(Call call, IOException e) {
                            //返回请求失败的信息
                            dismissLoadingDialog();
                            // No response at all: the loading dialog is closed and the button is
                            // re-enabled with a network message.
                            submitFailed("请连接网络再进行操作！");
                        }
                    });
        }

    }

    /**
     * 显示拍照选择图片的方式
     **/
    public void showdialog() {
        // Opens a bottom dialog with camera, gallery and cancel choices. A new Dialog is built on
        // each call and stored in dialog, so the listeners dismiss the instance created here.
        View view2 = LayoutInflater.from(ApprovalDivisionActivity.this).inflate(
                R.layout.dialog_add_picture, null);
        TextView tv_camera = (TextView) view2.findViewById(R.id.tv_camera);
        TextView tv_gallery = (TextView) view2.findViewById(R.id.tv_gallery);
        TextView tv_cancel = (TextView) view2.findViewById(R.id.tv_cancel);
        dialog = new Dialog(ApprovalDivisionActivity.this, R.style.custom_dialog);
        dialog.setContentView(view2);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // The dialog is stretched to the full display width, because its layout params start at
        // the style's width.
        p.width = display.getWidth();
        dialog.getWindow().setAttributes(p);
        dialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // Each choice dismisses the dialog before launching, so returning from the camera or
        // gallery does not show it again.
        tv_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                camera();
            }
        });
        tv_gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                gallery();
            }
        });
    }

    /**
     * 从相机获取
     */
    public void camera() {
        //判断内存卡是否可用，可用的话就进行存储
        if (hasSdcard()) {
            // The camera writes here, so the folder must exist first. mkdir creates only the last
            // level and needs the storage root to exist.
            File file = new File(IMAGE_DIR);
            if (!file.exists()) {
                file.mkdir();//创建文件夹
            }
            // The millisecond prefix keeps each shot's file name unique, so a later shot does not
            // overwrite an earlier one still shown in a grid.
            tempFile = new File(file, System.currentTimeMillis() + "_" + PHOTO_FILE_NAME);
            Uri imageUri = Uri.fromFile(tempFile);
            Intent intent = new Intent();
            // With EXTRA_OUTPUT the camera writes the picture to tempFile, and onActivityResult
            // reads the file from tempFile instead of from the result Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);//如果不设置，当部分手机不能进行获得

            // The result returns to onActivityResult with PHOTO_REQUEST_CAREMA.
            startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        } else {
            // Without mounted storage there is nowhere to write the shot, so the camera is not
            // launched.
            Toast.makeText(ApprovalDivisionActivity.this, "未找到存储卡，无法拍照！",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 处理异常
     */
    private void initPhotoError() {
        // 解决拍照时文件Uri暴露的问题
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs a VmPolicy built from a fresh builder, replacing the policy the process had
        // before. onCreate runs this ahead of initView, so it is in effect before camera() passes
        // a file Uri to the camera app.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * 判断sdcard是否被挂载
     */
    public boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts as available. A read-only mount or any other state returns
        // false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            //有存储的SDCard
            return true;
        } else {
            return false;
        }
    }

    /**
     * 从图库获取
     */
    public void gallery() {
        //激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        //开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the grid stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_GALLERY://从相册选择照片
                    if (data != null) {
                        // The picked content Uri is turned into a file path through the MediaStore
                        // DATA column, because uploadImage and saveBitmapToFile read from a file
                        // path.
                        Uri fileUri = data.getData();
                        String selectedImagePath;
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // The cursor's first row holds the path. moveToFirst is called before
                        // getString because a new cursor starts before the first row.
                        Cursor c = managedQuery(fileUri, filePathColumn, null, null, null);
                        int column_index = c.getColumnIndexOrThrow(filePathColumn[0]);
                        c.moveToFirst();
                        selectedImagePath = c.getString(column_index);
                        uploadImage(selectedImagePath);
                    }
                    break;
                case PHOTO_REQUEST_CAREMA://拍照
                    if (resultCode != 0) {
                        if (hasSdcard()) {
                            // tempFile is set only by camera() on this same instance, so a result
                            // delivered to a newly created instance finds it null and shows the
                            // error toast.
                            if (tempFile != null) {//tempFile 本地文件
                                uploadImage(tempFile.getPath());
                                Log.i("images", "拿到照片path=" + tempFile.getPath());
                            } else {
                                Toast.makeText(ApprovalDivisionActivity.this, "相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ApprovalDivisionActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 压缩照片并展示到GridView中
     *
     * @param path
     */
    private void uploadImage(final String path) {
        // Decoding and saving run on a worker thread, and the result reaches the grid only through
        // handler on the main thread.
        new Thread() {
            public void run() {
                // The existence checks before and after only log. A missing source makes
                // saveBitmapToFile return null, and the method stops there.
                File file = new File(path);
                if (file.exists()) {
                    Log.d("images", "源文件存在" + path);
                } else {
                    Log.d("images", "源文件不存在" + path);
                }
                //判断文件夹是否存在,如果不存在则创建文件夹
                File dirFile = new File(IMAGE_DIR);
                if (!dirFile.exists()) {
                    dirFile.mkdir();
                }
                //用于压缩后文件存储的对象
                File myCaptureFile = new File(dirFile
                        + "/temp_photo"
                        + System.currentTimeMillis() + ".jpg");
                // The compressed copy goes to a new file named with the current milliseconds. The
                // source file is left in place, and the grid shows only the copy.
                if (saveBitmapToFile(path, myCaptureFile.getAbsolutePath()) == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("图片处理失败，请重新选择！");
                        }
                    });
                    return;
                }
                if (myCaptureFile.exists()) {
                    Log.d("images", "压缩后的文件存在" + myCaptureFile.getAbsolutePath());
                } else {
                    Log.d("images", "压缩后的不存在" + myCaptureFile.getAbsolutePath());
                }

                Message msg = new Message();
                // handler checks this same value in handleMessage. Both must stay in step for the
                // path to reach photoPath.
                msg.what = 0xaaaaaaaa;
                msg.obj = myCaptureFile.getAbsolutePath();
                // The message is sent only when saveBitmapToFile wrote the file. It hands the
                // path to the main thread because photoPath touches adapters and views.
                handler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * @param file       源文件
     * @param beforePath 输出文件路径
     * @return 压缩后的文件路径
     */
    public static String saveBitmapToFile(String file, String beforePath) {

        // Shrinks the picture by a power-of-two sample size and writes it as JPEG at quality 100
        // to beforePath. It returns that path, or null when anything throws.
        try {
            // 先只解析图片尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds the first decode only reports the size and returns no
            // bitmap, so the whole picture is not loaded into memory. The inSampleSize set here is
            // reset to 1 below.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 6;
            //新建FileInputStream对象
            FileInputStream fis = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
            fis.close();
            // 之后decode会为bitmap申请内存
            options.inJustDecodeBounds = false;
            // outWidth and outHeight are the full source size and drive the loop below.
            int w = options.outWidth;
            int h = options.outHeight;
            // 计算缩放比例
            options.inSampleSize = 1;
            // The sample size doubles while halving again would still leave both sides at least
            // 75. For 4000x3000 it goes 1, 2, 4, 8, 16, 32 and stops, because 4000/32/2 is 62. The
            // result is about 125x93.
            while (w / options.inSampleSize / 2 >= 75 && h / options.inSampleSize / 2 >= 75) {
                options.inSampleSize *= 2;
            }
            // 新建FileInputStream对象
            FileInputStream is = new FileInputStream(file);
            // This second decode uses a new stream, because the first stream was read and closed.
            // An undecodable file gives a null bitmap, and compress then throws into the catch.
            bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
            File f = new File(beforePath);
            //新建文件输出流对象
            FileOutputStream fos = new FileOutputStream(f);
            //将压缩后的图片，输出到指定文件中
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // The output stream is closed before the path is returned, so handler and the adapter
            // read a complete file.
            fos.close();
            String afterPath = f.getAbsolutePath();
            Log.e("getAbsolutePath", f.getAbsolutePath());
            return afterPath;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception yields null. uploadImage then posts nothing.
        return null;
    }

    //消息处理器
    Handler handler = new Handler() {
        // The Handler is created on the main thread along with the activity, so this runs on the
        // main thread and may update adapters.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0xaaaaaaaa) {
                String path = msg.obj.toString();
                photoPath(path);

            }
        }

    };

    //文件实体对象保存起来并且加载到适配器中展示
    public void photoPath(String path) {
        // Adds the path to the list of the grid last tapped and refreshes that grid. The adapter
        // reads the same list, so the new picture appears at once and its count is checked against
        // the limit.
        Map map = new HashMap();
        map.put("path", path);
        Log.e("我是照片=", "" + map);
        // flag 2 goes to datas2. Any other value, 1 by default, goes to datas.
        if (2 == flag) {
            datas2.add(map);
            gridViewAddImgesAdpter2.notifyDataSetChanged();
        } else {
            datas.add(map);
            gridViewAddImgesAdpter.notifyDataSetChanged();
        }
    }

    /**
     * 计算图片的缩放值
     */
    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        // Uses the size from a bounds-only decode and returns 1 when the picture already fits
        // inside reqWidth x reqHeight.
        final int width = options.outWidth;
        int inSampleSize = 1;
        // The smaller of the two rounded ratios is used. For 4000x3000 with reqWidth 480 and
        // reqHeight 800, the height ratio is round(3.75) = 4 and the width ratio round(8.33) = 8,
        // so the sample size is 4, about 1000x750.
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
     * 根据路径获得图片并压缩，返回bitmap用于显示
     */
    public Bitmap getSmallBitmap(String filePath) {
        // Decodes only the bounds, picks a sample size for a 480x800 box with
        // calculateInSampleSize, then decodes for real. It returns null when the file cannot be
        // decoded.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 480, 800);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        // The sampled bitmap is decoded directly from the path, with no stream to close.
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Replaces the file at filePath with a smaller PNG of the same name and returns that path. If
     * decoding or writing fails, it returns filePath unchanged, so the upload still sends the
     * original file.
     */
    private String compressImage(String filePath) {

        // The target is the input path itself, so the grid's picture file is overwritten by the
        // re-encoded version.
        String targetPath = new File(filePath).getPath();

        Bitmap bmp = getSmallBitmap(filePath);
        // A file that cannot be decoded is returned untouched, and the upload sends it as it is.
        if (bmp == null) {
            return filePath;
        }

        File destFile=new File(targetPath);
        FileOutputStream out;
        try {
            // The old file is deleted before it is written again. If the path does not exist yet,
            // its parent folders are created.
            if (!destFile.exists()) {
                destFile.getParentFile().mkdirs();
            } else {
                destFile.delete();
            }
            out = new FileOutputStream(destFile);
            // The bitmap is written as PNG, which matches the image/png type the upload requests
            // declare.
            bmp.compress(Bitmap.CompressFormat.PNG, 50, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return filePath;
        }
        return destFile.getPath();
    }


    /**
     * Shows one cell per picture plus a trailing add tile while there is room. Pictures are loaded
     * from the "path" of each map in the shared list, and each picture cell has a delete button.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {

        private List<Map<String, Object>> datas;
        private LayoutInflater inflater;
        private Context context;
        /**
         * The limit counts the add tile, so it is one more than the number of pictures allowed.
         */
        private int maxImages = 0;//允许添加的最大图片数量

        public int getMaxImages() {
            return maxImages;
        }

        public void setMaxImages(int maxImages) {
            this.maxImages = maxImages;
        }

        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context, int maxImages) {
            inflater = LayoutInflater.from(context);
            this.datas = datas;
            this.context = context;
            this.maxImages = maxImages;
        }

        @Override
        public int getCount() {
            // n pictures give n + 1 cells while n + 1 is below maxImages, and n cells once it
            // reaches it. With maxImages 4: 2 pictures give 3 cells including the tile, and 3
            // pictures give 3 cells with no tile. With maxImages 1, an empty list gives 0 cells.
            int count = datas == null ? 1 : datas.size() + 1;
            if (count >= this.maxImages)
                return datas.size();
            return count;
        }

        @Override
        public Object getItem(int position) {
            // The activity's click listeners read only the list sizes, so getItem and getItemId
            // return fixed values.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * 加载view 组件，优化加载流程
         */
        public class ViewHolder {
            /**
             * Caches the two child views in the row's tag, so recycled rows skip findViewById.
             */
            public final View root;
            public final ImageView ivimage;
            public final Button btdel;

            public ViewHolder(View root) {
                ivimage = (ImageView) root.findViewById(R.id.iv_image);
                btdel = (Button) root.findViewById(R.id.bt_del);
                this.root = root;
            }
        }

        /**
         * Replacing the list detaches the adapter from the activity's datas or datas2, which
         * photoPath keeps adding to.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //普通view
            final int pos = position;

            // Rows are recycled, so each call resets the image, the delete button's visibility and
            // its listener for the current position.
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //设置数据
            if (datas != null && position < datas.size()) {
                // Positions below the list size show a picture. The position equal to the size is
                // the add tile that getCount allows.
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==", "" + file);
                // Glide loads the file into the cell asynchronously, so a large file does not
                // block getView.
                Glide.with(context).load(file).priority(Priority.HIGH).into(holder.ivimage);
                holder.btdel.setVisibility(View.VISIBLE);
                //设置删除按钮
                holder.btdel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Deletes the picture file and removes the entry from the shared list. pos
                        // is captured when the row is bound, and notifyDataSetChanged rebinds
                        // every row, so later positions get listeners with their new indexes.
                        if (file.exists())
                            file.delete();
                        datas.remove(pos);
                        notifyDataSetChanged();
                    }
                });

            } else {
                //最后一个显示加号图片
                Glide.with(context).load(R.mipmap.add_phone).priority(Priority.HIGH).centerCrop().
                        into(holder.ivimage);
                // The add tile drops the delete button and stretches the plus image to fill the
                // cell.
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.btdel.setVisibility(View.GONE);
            }
            return convertView;
        }
    }


    /**
     * 上传图片
     *
     * @param index
     */
    private void sendUpFileRequest(final PhoneEntity che, final int index) {
        // Uploads one picture and writes the outcome back into listPhone2 at index. On success it
        // scans the whole list and submits once every entry has succeeded; on failure it
        // re-enables update.
        final OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartBodyBuilder.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
        multipartBodyBuilder.addFormDataPart("type", che.getType());
        multipartBodyBuilder.addFormDataPart("community_id", che.getCid());
        // The file part is named myfile, with filename "345" and type image/png, read from
        // che.getPath().
        multipartBodyBuilder.addFormDataPart(
                "myfile", "345",
                RequestBody.create(MediaType.parse("image/png"), new File(che.getPath())));
        RequestBody requestBody = multipartBodyBuilder.build();
        // On the "false" string no request is made. The button is re-enabled here on the calling
        // thread, which is the main thread for every caller in this class.
        if ("false".equals(Constants.getUploadImg())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            update.setEnabled(true);//启用发起按钮
        }else {
            String url =Constants.getUploadImg();
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            // OkHttp runs these callbacks on its own worker thread, so every view change goes
            // through runOnUiThread or submitFailed.
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx HTTP status goes to the else branch below. Only a 2xx body is
                    // parsed for result_code.
                    if (response.isSuccessful()) {
                        String str = response.body().string();
                        Log.i("code27", str);
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            String code = jsonObject.getString("result_code");
                            final String msg = jsonObject.getString("msg");
                            // This upload reports success as result_code "205", unlike the "200"
                            // used by the form requests.
                            if (code.equals("205")) {
                                //上传成功
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // The first element of the data array is the stored picture's URL.
                                // It becomes both path and ReUrl, and the success scan checks
                                // ReUrl.
                                listPhone2.get(index).setFlag("上传成功");
                                listPhone2.get(index).setPath(jsonArray.get(0).toString());
                                listPhone2.get(index).setReUrl(jsonArray.get(0).toString());

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs after every successful upload and rescans the whole
                                        // list. sendCreatDivisionRequest is called only when every
                                        // entry of listPhone2 reads 上传成功 with a ReUrl that
                                        // is not null, empty or "null". Failed entries get an
                                        // empty ReUrl, so one failure keeps the form from being
                                        // sent. Several callbacks may find the set complete: only
                                        // the first of them sends.
                                        Boolean flagS=true;
                                        for (int i = 0; i <listPhone2.size() ; i++) {
                                            if (listPhone2.get(i).getReUrl()==null||"".equals(listPhone2.get(i).getReUrl())||"null".equals(listPhone2.get(i).getReUrl())){
                                                flagS=false;
                                            }
                                            if (!"上传成功".equals(listPhone2.get(i).getFlag())){
                                                flagS=false;
                                            }
                                            if (i==listPhone2.size()-1&&flagS&&!submitted){
                                                submitted = true;
                                                sendCreatDivisionRequest();
                                            }
                                        }
                                    }
                                });
                            }
                            // Any other result_code marks the entry failed with an empty ReUrl, so
                            // the success scan can never submit for this press.
                            if (!code.equals("205")) {
                                //上传失败
                                listPhone2.get(index).setFlag("上传失败");
                                listPhone2.get(index).setReUrl("");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        update.setEnabled(true);//启用发起按钮
                                        showToast(msg);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A reply missing result_code, msg or data is treated as a failed
                            // upload of this picture.
                            listPhone2.get(index).setFlag("上传失败");
                            listPhone2.get(index).setReUrl("");
                            e.printStackTrace();
                            submitFailed("图片上传失败，请重试！");
                        }
                    } else {
                        // The response is closed because its body is never read on this path.
                        response.close();
                        listPhone2.get(index).setFlag("上传失败");
                        listPhone2.get(index).setReUrl("");
                        submitFailed("图片上传失败，请重试！");
                    }
                }

                @Override
                public void onFailure(Call call, IOException ex) {
                    // Transport failure, such as no connection or a timeout, marks only this entry
                    // failed. The other uploads still run, but the submit cannot happen.
                    listPhone2.get(index).setFlag("上传失败");
                    listPhone2.get(index).setReUrl("");
                    submitFailed("请连接网络再进行操作！");
                }
            });
        }

    }

    /**
     * 上传临时图片
     *
     * @param index
     */
    private void sendUpPhotoRequest(final PhoneEntity che, final int index) {
        // Uploads the single grid1 picture as a temporary image and stores its img_id as ReID,
        // which sendCreatDivisionRequest sends as temporary_id. Success continues the chain on the
        // main thread; failure re-enables update.
        final OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartBodyBuilder.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
        multipartBodyBuilder.addFormDataPart("type", che.getType());
        // The part is named file with filename "123", and no community id is sent, unlike
        // sendUpFileRequest.
        multipartBodyBuilder.addFormDataPart(
                "file", "123",
                RequestBody.create(MediaType.parse("image/png"), new File(che.getPath())));
        RequestBody requestBody = multipartBodyBuilder.build();
        // Same "false" check as the grid2 upload, with no request made on that path.
        if ("false".equals(Constants.getTempImg())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            update.setEnabled(true);//启用发起按钮
        }else {
            String url =Constants.getTempImg();
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String str = response.body().string();
                        Log.i("code27", str);
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            String code = jsonObject.getString("result_code");
                            final String msg = jsonObject.getString("msg");
                            // "205" means success, as in sendUpFileRequest.
                            if (code.equals("205")) {
                                //上传成功
                                JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
                                // data is an object with url and img_id. A missing key throws into
                                // the catch and counts as a failed upload.
                                listPhone1.get(index).setFlag("上传成功");
                                listPhone1.get(index).setPath(jsonObject2.getString("url"));// 文件url

                                listPhone1.get(index).setReUrl(jsonObject2.getString("url"));
                                listPhone1.get(index).setReID(jsonObject2.getString("img_id"));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // After the temporary image is stored, the grid2 pictures
                                        // are uploaded in parallel, and the last success submits.
                                        // With no grid2 pictures the form is submitted now.
                                        if (datas2.size()>0){
                                            listPhone2 = new ArrayList<PhoneEntity>();
                                            for (int i = 0; i < datas2.size(); i++) {
                                                PhoneEntity che=new PhoneEntity();
                                                che.setCid(Cid);
                                                che.setType("8");
                                                che.setTime(new Date(System.currentTimeMillis()));
                                                che.setNumber("");
                                                che.setFlag("正在上传");
                                                che.setPath(compressImage(datas2.get(i).get("path").toString()));
                                                che.setId(listPhone2.size() + 1);
                                                che.setInnerNum("" + (i + 1));
                                                // Hid is "" here but "2" in the other copies of this
                                                // loop. sendUpFileRequest does not send Hid, so the
                                                // upload request is the same.
                                                che.setHid("");
                                                che.setPeid("");
                                                che.setPid("");
                                                listPhone2.add(che);
                                                //上传图片
                                                sendUpFileRequest(che, listPhone2.size() - 1);
                                            }
                                        }else {
                                            sendCreatDivisionRequest();
                                        }
                                    }
                                });
                            }
                            // A failure code re-enables update and shows msg. listPhone1 keeps the
                            // failed entry until the next press resets it.
                            if (!code.equals("205")) {
                                //上传失败
                                listPhone1.get(index).setFlag("上传失败");
                                listPhone1.get(index).setReUrl("");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        update.setEnabled(true);//启用发起按钮
                                        showToast(msg);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // Parse failure: the entry is marked failed and submitFailed
                            // re-enables the button.
                            listPhone1.get(index).setFlag("上传失败");
                            listPhone1.get(index).setReUrl("");
                            e.printStackTrace();
                            submitFailed("图片上传失败，请重试！");
                        }
                    } else {
                        // The response is closed unread, and the failure is reported like any
                        // other upload error.
                        response.close();
                        listPhone1.get(index).setFlag("上传失败");
                        listPhone1.get(index).setReUrl("");
                        submitFailed("图片上传失败，请重试！");
                    }
                }

                @Override
                public void onFailure(Call call, IOException ex) {
                    // Transport failure of the temporary upload ends this press, and no grid2
                    // upload is started.
                    listPhone1.get(index).setFlag("上传失败");
                    listPhone1.get(index).setReUrl("");
                    submitFailed("请连接网络再进行操作！");
                }
            });
        }

    }

    //关闭此页面
    public void finishAc(View v) {
        // Finishes with the slide-out animation and then clears the static payee fields, so the
        // next opening of this screen starts with no payee.
        this.finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
        Pid = "";
        Pname = "";
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also clears Pid and Pname before the default handling. Other keys pass
        // straight through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Pid = "";
            Pname = "";
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Turns the submit button back on and says why the submit or an upload failed; callable from
     * the network threads.
     */
    private void submitFailed(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both steps run on the main thread, which lets network callbacks call
                // submitFailed directly.
                update.setEnabled(true);
                showToast(msg);
            }
        });
    }
}
