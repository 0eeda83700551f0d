/*
 * Screen for creating or editing a revenue-split scheme for a community. The intent extra "flag"
 * chooses the mode: "M" fills the form from a passed DivisionManagementEntity, and any other value
 * creates a new scheme. Community and payee choices arrive through public static fields, which
 * onResume copies into the views. The submit button validates the form, builds a key-sorted
 * parameter map and posts it through NetUtils. Camera or gallery photos are downscaled on a worker
 * thread and passed to the main thread through a Handler. After a successful create, each listed
 * photo is recompressed, recorded in the PhoneCache list and uploaded with OkHttp, and the upload
 * callbacks update that cached record.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.DivisionManagementEntity;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.PhoneCache;
import com.zenvafen.backend.utils.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * Form state lives in the view fields and is read only when submitting. Network callbacks switch
 * to the UI thread with runOnUiThread before they touch views or finish the screen.
 */
public class ReDivisionSchemeActivity extends BaseActivity {
    private RadioGroup dayOrMonth,price,priceS;
    private RadioButton day,month,quarter,Hyear,year,price1_1,price1_2,price1_3,price2_1,price2_2;
    private EditText fcPrice1,fcPrice2;
    private TextView name,time,Cname,select,select4,Reselect4,text7;
    private RelativeLayout rl4,rl5,rl_bank,Rtime;
    private TextView mtitle,update;
    private ScrollGridView grid1;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    /**
     * Upload records loaded from PhoneCache. New photo records are appended, and the whole list is
     * written back after each change. Upload callbacks find their record by its index in this
     * list.
     */
    private List<PhoneEntity> listPhone;
    private Dialog dialog;
    /**
     * Photo entries for the grid, each a map whose "path" key holds a compressed file path. The
     * adapter holds this same list, so adding here and calling notifyDataSetChanged refreshes the
     * grid.
     */
    private List<Map<String, Object>> datas;
    /**
     * Set only in edit mode. sendModifyDivisionRequest reads its porproty_id, so the modify path
     * depends on initView having loaded it.
     */
    private DivisionManagementEntity list;
    /**
     * Static, so values set elsewhere are still here when this screen resumes. initView resets the
     * community pair, and the success and back paths reset the payee pair to empty. onResume
     * treats an empty Pid or Cid as no selection.
     */
    public static String Cid,Community_name,Pname="",Pid="";
    private String typeT="0";
    private final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    private final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    /**
     * File targeted by the last camera capture. camera() sets it before starting the intent, and
     * onActivityResult reads it back.
     */
    private File tempFile;
    /**
     * Directory for camera captures and downscaled copies. mkdir creates only this last level, so
     * the storage root must already exist.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private int flag=1;
    /**
     * MorC is replaced by the intent's "flag" extra in initView. "M" means edit; any other value,
     * including a missing extra, ends in a create request.
     */
    private String proport_id="",contract_id,MorC="C";
    private ImageView iv_date;
    /**
     * Supplies only the picker's starting date. The chosen date is written to the text view, not
     * back into this calendar, so each opening starts at the date the calendar was created.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Copied from the static Pid in onResume and cleared by Reselect4. The requests send Pid
     * itself.
     */
    private String payee_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_division_scheme);
        // Runs before initView so the replaced VM policy is in place before any camera intent
        // passes a file Uri.
        initPhotoError();
        initView();
    }
    private void initView(){
        // PhoneCache.getData may throw reflection exceptions. On failure or a null result the list
        // starts empty, so the appends after a create never meet null.
        try {
            listPhone= PhoneCache.getData(getApplicationContext());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        if (listPhone==null){
            listPhone=new ArrayList<>();
        }
        // Clears the community choice left over from an earlier visit. The payee pair is not
        // cleared here.
        Community_name="";
        Cid="";
        mtitle=(TextView)findViewById(R.id.title);
        mtitle.setText("分成方案");
        dayOrMonth=(RadioGroup)findViewById(R.id.dayOrMonth);
        price=(RadioGroup)findViewById(R.id.price);
        priceS=(RadioGroup)findViewById(R.id.priceS);
        day=(RadioButton)findViewById(R.id.day);
        month=(RadioButton)findViewById(R.id.month);
        quarter=(RadioButton)findViewById(R.id.quarter);
        Hyear=(RadioButton)findViewById(R.id.Hyear);
        year=(RadioButton)findViewById(R.id.year);
        price1_1=(RadioButton)findViewById(R.id.price1_1);
        price1_2=(RadioButton)findViewById(R.id.price1_2);
        price1_3=(RadioButton)findViewById(R.id.price1_3);
        price2_1=(RadioButton)findViewById(R.id.price2_1);
        price2_2=(RadioButton)findViewById(R.id.price2_2);
        fcPrice1=(EditText)findViewById(R.id.fcPrice1);
        fcPrice2=(EditText)findViewById(R.id.fcPrice2);
        text7=(TextView)findViewById(R.id.text7);
        rl4=(RelativeLayout)findViewById(R.id.rl4);
        rl5=(RelativeLayout)findViewById(R.id.rl5);
        rl_bank=(RelativeLayout)findViewById(R.id.rl_bank);
        update=(TextView)findViewById(R.id.update);
        name=(TextView)findViewById(R.id.Sname);
        time=(TextView)findViewById(R.id.time);
        Cname=(TextView)findViewById(R.id.Cname);
        select=(TextView)findViewById(R.id.select);
        select4=(TextView)findViewById(R.id.select4);
        Reselect4=(TextView)findViewById(R.id.Reselect4);
        grid1 = (ScrollGridView)findViewById(R.id.grid1);
        Rtime=(RelativeLayout)findViewById(R.id.Rtime);
        iv_date=(ImageView)findViewById(R.id.iv_date);
        // Hidden in create mode. Edit mode shows it so that the loaded payee can be cleared.
        Reselect4.setVisibility(View.INVISIBLE);
        Rtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Theme id 0 selects the default dialog theme, and the shared calendar gives the
                // starting date.
                showDatePickerDialog(ReDivisionSchemeActivity.this,0, time, calendar);
            }
        });
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("flag", "D");
                openActivity(ReAddGetCommunityActivity.class, bundle);
            }
        });
        // Switching the monthly mode relabels the amount as a percentage or as a fixed charge.
        // price1_3 empties and locks the field, and an empty field leaves the month_* keys out of
        // the request.
        price.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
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
                }
            }
        });
        // price2_2 empties and locks the funds amount, which makes the request send funds type
        // "0".
        priceS.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.price2_1:
                        fcPrice2.setEnabled(true);
                        break;
                    case R.id.price2_2:
                        fcPrice2.setText("");
                        fcPrice2.setEnabled(false);
                        break;
                }
            }
        });
        select4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("in","Re");
                openActivity(PayeeListCommunityActivity.class,bundle);
            }
        });
        // Clears the payee both in this screen and in the static Pid, so onResume will not restore
        // it. Pname keeps its text, but it is only shown while Pid is non-empty.
        Reselect4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payee_id="";
                Pid="";
                name.setText("");
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, and the first failure shows a toast and stops. A community
                // name is always required.
                if (StringHelper.isNullOrEmpty(Cname.getText().toString().trim())) {
                    showToast("请先选择社区！");
                    return;
                }
                // The date and payee are required only when the flag extra was exactly "C". In
                // edit mode the date is fixed and the payee comes from the loaded record.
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
                // At least one of the monthly and funds amounts must be non-blank after trimming.
                if (StringHelper.isNullOrEmpty(fcPrice1.getText().toString().trim())&&StringHelper.isNullOrEmpty(fcPrice2.getText().toString().trim())) {
                    showToast("请填写至少一种分成比例！");
                    return;
                }
                if (StringHelper.isNullOrEmpty(fcPrice2.getText().toString().trim())&&StringHelper.isNullOrEmpty(fcPrice1.getText().toString().trim())) {
                    showToast("请填写至少一种分成比例！");
                    return;
                }
                // The same mode string chosen in initView picks the endpoint: "M" posts a modify,
                // and everything else posts a create.
                if ("M".equals(MorC)){
                    sendModifyDivisionRequest();
                }else {
                    sendCreatDivisionRequest();
                }
            }
        });
        // A limit of 2 lets the grid hold one photo; see getCount.
        datas = new ArrayList<>();
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, this, 2);
        grid1.setAdapter(gridViewAddImgesAdpter);
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any tile, a photo or the add tile, opens the picture source dialog. Requesting
                // focus moves focus from the text fields to the grid.
                flag=1;
                grid1.setFocusable(true);
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();
                showdialog();
            }
        });
        // Read after the listeners are wired, so the setChecked calls in edit mode fire them. For
        // example, checking price1_3 also clears and disables fcPrice1 through its listener.
        Intent intent=getIntent();
        MorC=intent.getStringExtra("flag");
        if ("M".equals(MorC)){
            // The entity arrives as a Serializable extra. Edit mode then hides the community
            // picker and locks the start date, because the modify request sends neither.
            list=(DivisionManagementEntity) intent.getSerializableExtra("list");
            select.setVisibility(View.GONE);
            Reselect4.setVisibility(View.VISIBLE);
            iv_date.setVisibility(View.GONE);
            Rtime.setEnabled(false);
            Community_name=list.getCommunity_name();
            Cid=list.getCommunity_id();
            Cname.setText(Community_name);
            time.setText(list.getBalance_begin());
            new DecimalFormat("#,###.##");
            // month_diveide_type "0" means no monthly split and "1" a percentage. Any other value
            // is treated as a fixed commission stored in hundredths.
            if ("0".equals(list.getMonth_diveide_type())){
                price1_3.setChecked(true);
                text7.setText("月卡平台分成（%）");
                fcPrice1.setText("");
                fcPrice1.setEnabled(false);
            }else if ("1".equals(list.getMonth_diveide_type())) {
                price1_1.setChecked(true);
                text7.setText("月卡平台分成（%）");
                fcPrice1.setText(list.getMonth_proportion());
                fcPrice1.setEnabled(true);
            }else {
                price1_2.setChecked(true);
                text7.setText("月卡平台抽成（元）");
                // Reverses the scaling applied when sending, so a stored "1250.0" shows as 12.5. A
                // non-numeric value throws NumberFormatException here.
                Double doub=Double.parseDouble(list.getMonth_commission());
                fcPrice1.setText(doub/100+"");
                fcPrice1.setEnabled(true);
            }
           // funds_divide_type "0" leaves the funds amount empty and locked. Any other value shows
           // the stored proportion.
           if ("0".equals(list.getFunds_divide_type())){
                price2_2.setChecked(true);
                fcPrice2.setText("");
                fcPrice2.setEnabled(false);
            }else {
                price2_1.setChecked(true);
                fcPrice2.setText(list.getFunds_proportion());
                fcPrice2.setEnabled(true);
            }
            // balance_cycle codes 1 to 4 select day, month, quarter and half year. Any other value
            // selects year, which matches the "5" the request builders send.
            if ("1".equals(list.getBalance_cycle())){
                day.setChecked(true);
            }else if ("2".equals(list.getBalance_cycle())){
                month.setChecked(true);
            }else if ("3".equals(list.getBalance_cycle())){
                quarter.setChecked(true);
            }else if ("4".equals(list.getBalance_cycle())){
                Hyear.setChecked(true);
            }else {
                year.setChecked(true);
            }
            // clear_form "0" shows the company name, and "1" to "3" show the payee name. Any other
            // value leaves the payee field empty.
            if ("0".equals(list.getClear_form())){
                name.setText(list.getCompany_name());
                Pname=list.getCompany_name();
            }else if("1".equals(list.getClear_form())){
                name.setText(list.getPayee_name());
                Pname=list.getPayee_name();
            }else if("2".equals(list.getClear_form())){
                name.setText(list.getPayee_name());
                Pname=list.getPayee_name();
            }else if("3".equals(list.getClear_form())){
                name.setText(list.getPayee_name());
                Pname=list.getPayee_name();
            }
            // Pid takes the record's fee_id, so onResume copies it into payee_id and shows Pname.
            Pid=list.getFee_id();
        }
    }
    /**
     * Shows a date picker that starts at the given calendar's date. The picked date is written to
     * tv as year-month-day, with the month and day zero-padded.
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {
        //直接创建一个DatePickerDialog对话框实例，并将它显示出来
        new DatePickerDialog(activity,themeResId,

                new DatePickerDialog.OnDateSetListener() {
                    //绑定监听器(How the parent is notified that the date is set.)
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                          // DatePicker months are zero-based, so one is added. Month 2 and day 5
                          // give text ending in "-03-05"; month 10 and day 12 give "-11-12".
                          int mo=month+1;
                        if (mo<10){
                            if (dayOfMonth<10){
                                tv.setText(year + "-" + "0"+mo + "-" + "0"+dayOfMonth);
                            }else {
                                tv.setText(year + "-" + "0"+mo + "-" + dayOfMonth);
                            }
                        }else {
                            if (dayOfMonth<10){
                                tv.setText(year + "-" + mo + "-" + "0"+dayOfMonth);
                            }else {
                                tv.setText(year + "-" + mo + "-" + dayOfMonth);
                            }
                        }

                    }
                }
                // 设置初始日期
                , calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Runs on first start and again after returning from the pickers. A non-empty static Pid or
     * Cid counts as a selection and is copied into payee_id and the text views.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!"".equals(Pid)){
            payee_id=Pid;
            name.setText(Pname);
        }
        if (!"".equals(Cid)){
            Cname.setText(Community_name);
        }

    }
    /**
     * Builds the create form from the current views, checks the permission URL and posts the form.
     * ConcurrentSkipListMap keeps the parameters sorted by key.
     */
    private void sendCreatDivisionRequest() {
        showLoadingDialog("");
        // 创建一个表单
        ConcurrentSkipListMap<String, String> map = new ConcurrentSkipListMap<>();
        // secret comes from the "md5" entry of the "settings" preferences, and every request on
        // this screen sends it.
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("community_id", Cid);
        map.put("balance_begin", time.getText().toString().trim());
        map.put("payee_id", Pid);
        // Any checked id other than the first four buttons sends "5", and so does no selection,
        // which RadioGroup reports as -1.
        if (dayOrMonth.getCheckedRadioButtonId()==day.getId()){
            map.put("balance_cycle", "1");
        }else   if (dayOrMonth.getCheckedRadioButtonId()==month.getId()){
            map.put("balance_cycle", "2");
        }else   if (dayOrMonth.getCheckedRadioButtonId()==quarter.getId()){
            map.put("balance_cycle", "3");
        }else   if (dayOrMonth.getCheckedRadioButtonId()==Hyear.getId()){
            map.put("balance_cycle", "4");
        }else {
            map.put("balance_cycle", "5");
        }
        // An empty monthly amount leaves all three month_* keys out of the request. A non-empty
        // one sends either proportion or commission, with the other set to "0".
        if (!"".equals(fcPrice1.getText().toString())){
            if (price.getCheckedRadioButtonId()==price1_1.getId()){
                map.put("month_proportion", fcPrice1.getText().toString());
                map.put("month_commission","0");
                map.put("month_diveide_type","1");
            }else if (price.getCheckedRadioButtonId()==price1_2.getId()){
                // The server value is 100 times the entered amount, rounded to whole cents, and is
                // sent as a double string, e.g. 12.5 is sent as "1250.0" and 19.99 as "1999.0".
                // Loading divides by 100 again; see the modify branch in initView.
                map.put("month_commission",""+(double)Math.round(Double.parseDouble(fcPrice1.getText().toString())*100));
                map.put("month_proportion", "0");
                map.put("month_diveide_type","2");
            }else {//不参与
                // Also reached when no monthly button is checked, because getCheckedRadioButtonId
                // then returns -1.
                map.put("month_commission","0");
                map.put("month_proportion", "0");
                map.put("month_diveide_type","0");
            }
        }
        // An empty funds amount is sent as type "0" with proportion "0". Otherwise the type is "1"
        // and the raw text is sent.
        if (!"".equals(fcPrice2.getText().toString())){
            map.put("funds_proportion", fcPrice2.getText().toString());
            map.put("funds_divide_type","1");
        }else{
            map.put("funds_proportion", "0");
            map.put("funds_divide_type","0");
        }
        // Constants reports a missing permission as the string "false" in place of a URL. The
        // loading dialog is closed before returning.
        if ("false".equals(Constants.getCreatePorprotyManageN())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url =Constants.getCreatePorprotyManageN();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body is read on the callback thread. Only the runnables posted to the UI
                // thread touch views.
                String relust= response.body().string();
                Log.i("code27",relust+"-----------------------------");
                JSONObject object = null;
                try {
                    object = new JSONObject(relust);
                    String result_code=object.getString("result_code");
                    final String msg=object.getString("msg");
                    // 201 means the create succeeded. The reply's data object carries the new
                    // scheme id and contract id, and the photo uploads are tagged with both.
                    if (result_code.equals("201")){
                        JSONObject jsonObject=new JSONObject(object.getString("data"));
                        proport_id=jsonObject.getString("porproty_id");
                        contract_id=jsonObject.getString("contract_id");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each photo becomes a cache record linked to the new scheme and
                                // contract. The record is saved before its upload starts, so a
                                // pending or failed upload is still recorded.
                                for(int i=0;i<datas.size();i++){
                                    PhoneEntity listP=new PhoneEntity();
                                    listP.setCid(Cid);
                                    listP.setType("5");
                                    listP.setTime(new Date(System.currentTimeMillis()));
                                    listP.setNumber("");
                                    listP.setFlag("正在上传");
                                    String path = datas.get(i).get("path").toString();
                                    // compressImage overwrites the grid's file in place, and it
                                    // runs here on the UI thread.
                                    listP.setPath(compressImage(path));
                                    // The id is the list size plus one at append time, so with
                                    // three cached records the next photo gets id 4.
                                    listP.setId(listPhone.size()+1);
                                    listP.setInnerNum("");
                                    listP.setHid(contract_id);
                                    listP.setPeid("");
                                    listP.setPid(proport_id);
                                    listPhone.add(listP);
                                    // 向缓存中保存数据
                                    PhoneCache.setData(getApplicationContext(),listPhone);
                                    // The index of the record just appended is passed so the
                                    // upload callback updates that entry.
                                    sendUpFileRequest(listP,listPhone.size()-1);
                                }
                                showToast(msg);
                                // Clears the static payee so the next opening starts empty. The
                                // screen finishes without waiting, and the upload callbacks keep
                                // updating the cache.
                                Pid="";
                                Pname="";
                                finish();
                            }
                        });


                    }else if ("203".equals(result_code)){
                        // Result code 203 calls Logout from the base activity in place of showing
                        // the message.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ReDivisionSchemeActivity.this);
                            }
                        });

                    }else{
                        // Any other code shows the server's msg and leaves the form open for
                        // another try.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }

                } catch (JSONException e) {
                    // A missing key or a non-JSON body ends here. The loading dialog was already
                    // dismissed at the start of success.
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
                // A network failure only closes the loading dialog; no message is shown.
                dismissLoadingDialog();
            }
        });
    }
    /**
     * Sends the same form as create, but keyed by the loaded record's porproty_id and without the
     * community or start date, which edit mode locks.
     */
    private void sendModifyDivisionRequest() {
        showLoadingDialog("");
        // 创建一个表单
        ConcurrentSkipListMap<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("porproty_id", list.getPorproty_id());
        map.put("payee_id", Pid);
        if (dayOrMonth.getCheckedRadioButtonId()==day.getId()){
            map.put("balance_cycle", "1");
        }else   if (dayOrMonth.getCheckedRadioButtonId()==month.getId()){
            map.put("balance_cycle", "2");
        }else   if (dayOrMonth.getCheckedRadioButtonId()==quarter.getId()){
            map.put("balance_cycle", "3");
        }else   if (dayOrMonth.getCheckedRadioButtonId()==Hyear.getId()){
            map.put("balance_cycle", "4");
        }else {
            map.put("balance_cycle", "5");
        }
        if (!"".equals(fcPrice1.getText().toString())){
            if (price.getCheckedRadioButtonId()==price1_1.getId()){
                map.put("month_proportion", fcPrice1.getText().toString());
                map.put("month_commission","0");
                map.put("month_diveide_type","1");
            }else if (price.getCheckedRadioButtonId()==price1_2.getId()){
                // Uses the same scaling as create, so 0.5 is sent as "50.0". The edit branch of
                // initView divides by 100 on load.
                map.put("month_commission",""+(double)Math.round(Double.parseDouble(fcPrice1.getText().toString())*100));
                map.put("month_proportion", "0");
                map.put("month_diveide_type","2");
            }else {//不参与
                map.put("month_commission","0");
                map.put("month_proportion", "0");
                map.put("month_diveide_type","0");
            }
        }
        if (!"".equals(fcPrice2.getText().toString())){
            map.put("funds_proportion", fcPrice2.getText().toString());
            map.put("funds_divide_type","1");
        }else{
            map.put("funds_proportion", "0");
            map.put("funds_divide_type","0");
        }
        // The permission check works as in create, using the update URL from Constants.
        if ("false".equals(Constants.getUpdatePorprotyN())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url =Constants.getUpdatePorprotyN();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String relust= response.body().string();
                Log.i("code27",relust+"-----------------------------");
                JSONObject object = null;
                try {
                    object = new JSONObject(relust);
                    String result_code=object.getString("result_code");
                    final String msg=object.getString("msg");
                    // 205 means the modify succeeded. Unlike create, no photos are uploaded from
                    // this path.
                    if (result_code.equals("205")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                                Pid="";
                                Pname="";
                            }
                        });


                    }else if ("203".equals(result_code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ReDivisionSchemeActivity.this);
                            }
                        });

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
            }
        });
    }
    //显示对话框
    public void showdialog() {
        // A bottom dialog with camera, gallery and cancel choices. Each choice dismisses the
        // dialog before acting.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_picture,
                null);
        TextView camera = (TextView) view.findViewById(R.id.tv_camera);
        TextView gallery = (TextView) view.findViewById(R.id.tv_gallery);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(view);
        // 从底部弹到顶部过程
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        //设置显示的宽度
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog width is set to the display width in pixels, so it spans the screen.
        params.width = display.getWidth();
        dialog.getWindow().setAttributes(params);
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                camera();
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                gallery();
            }
        });
    }
    /**
     * Starts the system camera so that it writes straight into a new file under IMAGE_DIR. Without
     * mounted storage it only shows a toast.
     */
    public void camera() {
        if (hasSdcard()) {
            File fileDir = new File(IMAGE_DIR);
            if (!fileDir.exists()) {
                fileDir.mkdir();
            }
            // The timestamp prefix gives each capture its own file. tempFile keeps the name for
            // onActivityResult, which reads the result from this file and not from the returned
            // intent.
            tempFile = new File(fileDir, System.currentTimeMillis() + "_" + PHOTO_FILE_NAME);
            // 从文件中创建uri
            Uri uri = Uri.fromFile(tempFile);
            Intent intent1 = new Intent();

            // 拍出的照片存入此路径
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent1.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent1.addCategory(Intent.CATEGORY_DEFAULT);
            // The result comes back through onActivityResult with PHOTO_REQUEST_CAREMA.
            startActivityForResult(intent1, PHOTO_REQUEST_CAREMA);

        } else {
            Toast.makeText(this, "未找到存储卡，无法拍照！", Toast.LENGTH_SHORT).show();
        }

    }
    private void initPhotoError() {
        // 使用空的 VM 策略，以便拍照时传递 file:// Uri
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }
    /**
     * True only when external storage is mounted for reading and writing. A read-only state counts
     * as absent.
     */
    public boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent2 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent2, PHOTO_REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 结果码等于成功时
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_GALLERY:
                    if (data != null) {
                        // 得到图片的全路径
                        Uri uri = data.getData();
                        // The gallery Uri is resolved to a file path through the media store's
                        // DATA column, because the downscaling step opens a real path with
                        // FileInputStream.
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        Cursor c = managedQuery(uri, filePathColumn, null, null,null);
                        if (c == null) {
                            return;
                        }
                        int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // Only the first row is read, since a pick returns one image.
                        c.moveToFirst();
                        String picturePath = c.getString(columnIndex);
                        if (picturePath != null) {
                            uploadImage(picturePath);
                        }
                    }
                    break;
                case PHOTO_REQUEST_CAREMA:
                    if (resultCode != 0) {
                        // Reads the file named when the capture started. If tempFile is null, no
                        // capture was started from this instance.
                        if (hasSdcard()) {
                            if (tempFile != null) {
                                uploadImage(tempFile.getPath());
                                Log.i("images","拿到照片path="+tempFile.getPath());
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
     * Does no network work. It downscales the chosen file on a new thread into a fresh file under
     * IMAGE_DIR, then passes the new path to the handler so the grid list changes only on the main
     * thread.
     */
    private void uploadImage(final String path) {
        new Thread() {
            @Override
            public void run() {
                //照片压缩
                File f = new File(path);
                if (f.exists()) {
                    Log.d("images","源文件存在"+path);
                } else {
                    Log.d("images","源文件不存在"+path);
                }
                File fileDir = new File(IMAGE_DIR);
                if (!fileDir.exists()) {
                    fileDir.mkdir();
                }
                // A millisecond timestamp in the name keeps each copy separate, so deleting one
                // grid entry's file leaves the others intact.
                File temp_file = new File(fileDir + "/" + "temp_photo" + System.currentTimeMillis() + ".jpg");
                // A null result means the source could not be opened or decoded. The toast goes
                // through runOnUiThread because this is a worker thread.
                if (saveBitmapToFile(path, temp_file.getAbsolutePath()) == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("图片读取失败，请重新选择！");
                        }
                    });
                    return;
                }
                if (temp_file.exists()) {
                    Log.d("images","压缩后的文件存在" + temp_file.getAbsolutePath());
                } else {
                    Log.d("images","压缩后的不存在" + temp_file.getAbsolutePath());
                }
                // The handler below is the only place that matches this message code, and obj
                // carries the compressed file path.
                Message msg = new Message();
                msg.what = 0xaaaaaaaa;
                msg.obj = temp_file.getAbsolutePath();
                handler.sendMessage(msg);
            }
        }.start();
    }
    /**
     * 通过BitmapFactory.Options设置采样率，
     * 方便加载到内存中，并保存为新文件
     *
     * @return 新文件的路径，失败时为 null
     */
    public static String saveBitmapToFile(String srcPath, String newPath) {
        // 判断图片宽高
        try {
            // The first pass only reads the image bounds; no pixels are decoded.
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
            newOpts.inJustDecodeBounds = true;
            newOpts.inSampleSize = 6;// 设置采样率
            FileInputStream is = new FileInputStream(srcPath);
            BitmapFactory.decodeStream(is, null, newOpts);
            is.close();
            int width = newOpts.outWidth;
            int height = newOpts.outHeight;


            int realWidth=width;
            int realHeight=height;



            // size doubles while one more halving keeps both sides at 75 or more. For bounds of
            // 4000 by 3000, size goes 2, 4, 8, 16, 32 and stops, because 4000/32/2 is 62. The copy
            // then decodes to about 125 by 93.
            int size = 1;

            while (realWidth / size / 2 >= 75 && realHeight / size / 2 >= 75) { // 如果超过指定大小的四分之一，则缩放比例乘以2
                size *= 2;
            }
            BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
            decodeOpts.inSampleSize = size;// 设置采样率
            is = new FileInputStream(srcPath);
            // The second pass decodes the pixels with the chosen sample size, which is always a
            // power of two here, as the decoder expects.
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, decodeOpts);

            is.close();
            File file = new File(newPath);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // Writes JPEG at quality 100. A null bitmap throws here and falls to the catch,
                // which returns null.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
            Log.e("getAbsolutePath", file.getAbsolutePath());
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Created on the main thread together with the activity, so handleMessage runs there and may
     * change datas and the adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0xaaaaaaaa:
                    // 显示压缩后的照片
                    photoPath(msg.obj.toString());
                    break;
            }

        }
    };
    //上传图片显示
    public void photoPath(String path) {
        // Adds the compressed path as a new grid entry and refreshes the adapter, which shares
        // this list.
        Map<String, Object> map = new HashMap<>();
        map.put("path", path);
        Log.e("我是照片=", "" + map);
        datas.add(map);
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }
    /**
     * Returns the smaller of the rounded height and width ratios, or 1 when the image fits. A
     * 3000-wide, 4000-high image against 480 by 800 gives ratios 6 and 5, so the result is 5.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // 只有当图片的宽高大于计算出来的宽高时才处理图片，否则就原样输出
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽度和目标宽度的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
    /**
     * A two-pass decode: the bounds first, then the pixels with a sample size aimed at 480 by 800.
     * It returns null if the file cannot be decoded.
     */
    public Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 480, 800); //目标宽高 480x800

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }
    /**
     * 压缩图片
     *
     * @param filePath 原图片路径
     * @return 压缩后的图片路径，失败时为原路径
     */
    private String compressImage(String filePath) {
        // Rewrites the same file: the path is reused, the old file is deleted and the downscaled
        // bitmap is written as PNG. PNG ignores the quality argument.
        File file = new File(filePath);
        String path = file.getPath();
        Bitmap bitmap = getSmallBitmap(filePath);

        // compress image先生成缩略图
        File f = new File(path);
        FileOutputStream fs;
        try {
            // If the file is gone, its parent directories are created so the write can go ahead. A
            // null bitmap throws on compress, and then the original path is returned.
            if (!f.exists()) {
                f.getParentFile().mkdirs();
            } else {
                f.delete();
            }
            fs = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, fs);
            fs.close();
        } catch (Exception e) {
            e.printStackTrace();
            return filePath;
        }
        return f.getPath();
    }
    /**
     * Uploads one cached record's image as multipart form data and records the outcome on
     * listPhone at index num. The whole cache is saved after every change.
     */
    private void sendUpFileRequest(final PhoneEntity listP1, final int num){
        OkHttpClient client=new OkHttpClient();
        MultipartBody.Builder builder=new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("secret",getStringSharePreferences("settings","md5"));
        builder.addFormDataPart("type",listP1.getType());
        builder.addFormDataPart("community_id",listP1.getCid());
        builder.addFormDataPart("proportion_id",listP1.getPid());
        final File file =new File(listP1.getPath());
        // The file part is sent as field "myfile" with a fixed file name and an image/png type,
        // matching the PNG written by compressImage.
        builder.addFormDataPart("myfile","345", RequestBody.create(MediaType.parse("image/png"),file));
        MultipartBody requestBody=builder.build();
        // The permission check runs after the body is built. On denial nothing is sent and the
        // record keeps its pending flag.
        if ("false".equals(Constants.getUploadImg())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url =Constants.getUploadImg();
        Request request =new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Call call =client.newCall(request);
        // These callbacks run on OkHttp's threads, often after this screen has finished. They
        // update only the cache, never views.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //发送失败
                listPhone.get(num).setFlag("上传失败");
                PhoneCache.setData(getApplicationContext(),listPhone);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseResult=response.body().string();
                    Log.i("code27",responseResult);
                    try {
                        JSONObject object = new JSONObject(responseResult);
                        String result_code=object.getString("result_code");
                        object.getString("msg");
                        // 205 means the upload was accepted. The first element of data replaces
                        // the local file path in the record.
                        if (result_code.equals("205")) {
                            JSONArray jsonArray =object.getJSONArray("data");
                            listPhone.get(num).setFlag("上传成功");
                            listPhone.get(num).setPath(jsonArray.get(0).toString());
                            PhoneCache.setData(getApplicationContext(),listPhone);
                        }
                        //上传失败
                        if (!result_code.equals("205")) {
                            listPhone.get(num).setFlag("上传失败");
                            PhoneCache.setData(getApplicationContext(),listPhone);
                        }
                    } catch (JSONException e) {
                        listPhone.get(num).setFlag("上传失败");
                        PhoneCache.setData(getApplicationContext(),listPhone);
                        e.printStackTrace();
                    }
                }else {
                    // A non-2xx HTTP status also marks the record as failed.
                    listPhone.get(num).setFlag("上传失败");
                    PhoneCache.setData(getApplicationContext(),listPhone);
                }
            }
        });
    }
    /**
     * Closes with the slide-out animation and clears the static payee, so the next opening starts
     * without one.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
        Pid = "";
        Pname = "";
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the static payee before normal handling; other keys pass straight through.
        if (keyCode== KeyEvent.KEYCODE_BACK) {
            Pid = "";
            Pname = "";
            return super.onKeyDown(keyCode, event);
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Grid adapter over the activity's datas list. It shows one tile per photo, plus a trailing
     * add tile while the count is below the limit.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {
        /**
         * 允许上传的最大照片数
         */
        private int maxImages = 0;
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

        @Override
        public int getCount() {
            // With maxImages 2, no photos gives a count of 1, which is below the limit, so the add
            // tile shows. One photo gives a count of 2, which reaches the limit, so 1 is returned
            // and the add tile is hidden.
            int count = 1;
            if (datas != null) {
                count += datas.size();
            }
            if (count >= maxImages) {
                return datas.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Items are never looked up by position; getView reads datas directly.
            return null;
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        /**
         * Replaces the list reference, after which the adapter no longer shares the activity's
         * datas list.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view carries its holder in its tag, so child lookups happen only once per
            // view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Positions inside datas show a photo with a delete button. The position just past the
            // end is the add tile.
            if (datas != null && position < datas.size()) {
                final File file=new File(datas.get(position).get("path").toString());
                Log.e("file==", "" + file);
                Glide.with(context).load(file).priority(Priority.HIGH).into(holder.ivimage);
                holder.btdel.setVisibility(View.VISIBLE);
                holder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletes the compressed copy from disk and removes the entry from the
                        // shared list, so that photo is not uploaded after a create.
                        if (file.exists()) {            // 判断文件是否存在
                            file.delete();              // 删除缓存文件
                        }
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                // The add tile uses the add_phone image and hides the delete button, since a
                // recycled view may still show it from a photo.
                Glide.with(context).load(R.mipmap.add_phone).priority(Priority.HIGH).centerCrop().into(holder.ivimage);
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.btdel.setVisibility(View.GONE);
            }

            return convertView;
        }
        /**
         * Caches the image view and delete button of one grid item so that getView can rebind
         * them.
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
