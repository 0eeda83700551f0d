/*
 * Collects the details of a new community for a visit record passed in by intent, fills the form
 * from the server's saved values, and posts it as a create request. On start, sendGetSaveRequest
 * loads the saved values and settings such as the photo limit and whether custom charging slots
 * are allowed. Photos come from the camera or gallery and are downscaled on a worker thread. They
 * reach the two grids through handler and photoPath, with flag choosing the grid. The save button
 * posts the form at once as type "1". The update button validates the form in next and uploads
 * every photo through sendUpFileRequest; only when all uploads have succeeded does it post the
 * form as type "2" with the returned image ids.
 */
package com.zenvafen.backend.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.entity.VisitListEntity;
import com.zenvafen.backend.entity.VisitListInnerEntity;
import com.zenvafen.backend.ui.LimitDecimalEditText;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.utils.NetUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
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
 * Uses showToast, showLoadingDialog, dismissLoadingDialog, getStringSharePreferences, openActivity
 * and Logout from BaseActivity. Most state lives in fields shared by the UI listeners and the
 * network callbacks, and the callbacks wrap every view change in runOnUiThread.
 */
public class CreatCommunityERPActivity extends BaseActivity {
    private TextView mTitle,name,district,charge_text,update,add,clear,search,default_time,glName,save;
    private EditText address,add_charge_text,user,price,remark;
    private LimitDecimalEditText money,Fmoney;
    private RadioGroup meter,time,divide;
    private RadioButton meter1,meter2,time1,time2,divide1,divide2,divide3;
    private RelativeLayout rl_time;
    private RelativeLayout divideR;
    /**
     * Last charging slot number accepted by the add button. A new slot must be larger than this
     * and at most 12, so slots are entered in rising order. The clear button resets it to 0.
     */
    private int charge_text_count = 0;
    /**
     * Visit record taken from the "list" extra. initView dereferences it at once, so the intent
     * must carry it. A create reply of "201" writes the new task and community ids back into it
     * before it is handed on to BillingSchemeActivity.
     */
    private VisitListEntity list;
    /**
     * Target file of the latest camera request. camera sets it and onActivityResult reads it to
     * find the photo the camera wrote.
     */
    private File tempFile;
    private final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    private final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    /**
     * Folder on external storage that holds camera output and the downscaled copies made by
     * uploadImage. The grid delete button removes files from here, because grid entries point at
     * those copies.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Photo lists behind grid2 and grid3, where each entry is a map whose "path" key holds a file
     * path. datas2 exists from initView. datas3 stays null until sendGetSaveRequest succeeds,
     * which is why next tests it for null.
     */
    private List<Map<String, Object>> datas2,datas3;
    private ScrollGridView grid2,grid3;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter2,gridViewAddImgesAdpter3;
    private Dialog dialog;
    /**
     * Chooses the grid that the next picked photo goes to: 2 sends it to datas2, and any other
     * value sends it to datas3. The grid item clicks set it just before the picker dialog opens.
     */
    private int flag = 1;
    /**
     * community_id and contract_id come from a "201" create reply and are stamped on each upload
     * entry. type is "1" for save and "2" for update. defaultT, is_custom, display_divide and
     * imgNum are copied as strings from the sendGetSaveRequest reply.
     */
    private String community_id,contract_id="",type = "1",defaultT = "",is_custom  = "0",display_divide="",imgNum = "";
    /**
     * Stored only so it can be forwarded unchanged to BillingSchemeActivity together with list.
     */
    private List<VisitListInnerEntity>listV;
    /**
     * Upload entries built by next, one per photo in datas2 (listPhone1) and datas3 (listPhone2),
     * in the same order. sendUpFileRequest callbacks fill in each entry's flag, reUrl and reID by
     * index.
     */
    private List<PhoneEntity> listPhone1;
    private List<PhoneEntity> listPhone2;
    private boolean submitted;// 每张图片的回调都会检查，每次提交只提交一次


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_community_erp);
        //解决调用系统相机拍照后报异常问题
        initPhotoError();
        // Runs after setContentView because initView looks up views in that layout. Its last step
        // starts the server prefill request.
        initView();
    }

    /**
     * Binds the views and fills name, district and address from list. It then wires every listener
     * and finally calls sendGetSaveRequest, whose reply may overwrite the address and other fields
     * set here.
     */
    private void initView() {
        mTitle=(TextView) this.findViewById(R.id.title);
        mTitle.setText("创建社区");
        Intent intent=getIntent();
        // Both extras are cast without checks, so list must be a VisitListEntity and listV a List
        // of VisitListInnerEntity.
        list=(VisitListEntity)intent.getSerializableExtra("list");
        listV=(List<VisitListInnerEntity>)intent.getSerializableExtra("listV");
        divideR=(RelativeLayout)this.findViewById(R.id.divideR);
        grid2 = (ScrollGridView)this.findViewById(R.id.grid2);
        grid3 = (ScrollGridView)this.findViewById(R.id.grid3);
        rl_time = (RelativeLayout)this.findViewById(R.id.rl_time);
        meter = (RadioGroup)this.findViewById(R.id.meter);
        time = (RadioGroup)this.findViewById(R.id.time);
        divide = (RadioGroup)this.findViewById(R.id.divide);
        meter1 = (RadioButton) this.findViewById(R.id.meter1);
        meter2 =(RadioButton) this.findViewById(R.id.meter2);
        time1 = (RadioButton) this.findViewById(R.id.time1);
        time2 = (RadioButton) this.findViewById(R.id.time2);
        divide1 = (RadioButton) this.findViewById(R.id.divide1);
        divide2 =(RadioButton) this.findViewById(R.id.divide2);
        divide3 = (RadioButton) this.findViewById(R.id.divide3);
        name = (TextView)this.findViewById(R.id.name);
        district = (TextView)this.findViewById(R.id.district);
        charge_text = (TextView)this.findViewById(R.id.charge_text);
        update = (TextView)this.findViewById(R.id.update);
        add = (TextView)this.findViewById(R.id.add);
        clear = (TextView)this.findViewById(R.id.clear);
        search = (TextView)this.findViewById(R.id.search);
        save = (TextView)this.findViewById(R.id.save);
        address = (EditText)this.findViewById(R.id.address);
        add_charge_text = (EditText)this.findViewById(R.id.add_charge_text);
        glName=(TextView)this.findViewById(R.id.glName);
        default_time = (TextView)this.findViewById(R.id.default_time);
        user=(EditText)this.findViewById(R.id.user);
        price = (EditText)this.findViewById(R.id.price);
        money=(LimitDecimalEditText)this.findViewById(R.id.money);
        Fmoney=(LimitDecimalEditText)this.findViewById(R.id.Fmoney);
        remark=(EditText)this.findViewById(R.id.remark);
        name.setText(list.getCommunity_name());
        // District is the plain concatenation of province, city and area with no separator.
        district.setText(list.getProvince()+list.getCity()+list.getArea());
        address.setText(list.getAddress());
        // Lets the user edit the administrator name in a non-cancelable dialog preloaded with the
        // current text; the yes button writes the trimmed text back. This listener can only fire
        // after a lookup has enabled glName.
        glName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder=new AlertDialog.Builder(CreatCommunityERPActivity.this);
                final View view = View.inflate(CreatCommunityERPActivity.this,R.layout.edit_dialog_c,null);
                builder.setView(view);
                builder.setCancelable(false);
                final EditText text = view.findViewById(R.id.text);
                TextView yes = view.findViewById(R.id.yes);
                text.setText(glName.getText().toString());
                final AlertDialog dialog = builder.create();
                dialog.show();
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        glName.setText(text.getText().toString().trim());
                        dialog.dismiss();
                    }
                });
            }
        });
        // glName starts disabled, so a name can only be typed after sendSearchNameRequest finds no
        // stored name and enables it. When a stored name is found, the field stays locked with
        // that name.
        glName.setEnabled(false);

        // Looks up the administrator by the account typed in user. The hint is set immediately,
        // before the reply arrives.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSearchNameRequest();
                glName.setHint("请点击输入管理员姓名");
            }
        });

        // Switches between the fixed default slots (time1) and the custom slot editor (rl_time).
        // next checks rl_time visibility, while sendSearchRequest checks which button is selected,
        // so both must stay in step through this listener.
        time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.time1:
                        default_time.setVisibility(View.VISIBLE);
                        rl_time.setVisibility(View.GONE);
                        break;
                    case R.id.time2:
                        default_time.setVisibility(View.GONE);
                        rl_time.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        // Clearing also resets charge_text_count to 0, so the next slot may again be any value up
        // to 12.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                charge_text.setText("");
                add_charge_text.setText("");
                charge_text_count = 0;
            }
        });

        // Appends one charging slot. The field must hold digits only, since it goes straight to
        // Integer.parseInt. The value must be at most 12 and larger than the last slot. For
        // example, starting empty, 3 gives "3." and 8 then gives "3.8."; 5 is refused with a toast
        // because 5 is not above 8.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!"".equals(add_charge_text.getText().toString().trim())) {
                    int add_charge_text_count = Integer.parseInt(add_charge_text.getText().toString().trim());

                    if (add_charge_text_count <= 12 && charge_text_count < add_charge_text_count) {
                        charge_text.setText(charge_text.getText().toString().trim() + add_charge_text.getText().toString().trim() + ".");
                        charge_text_count = Integer.parseInt(add_charge_text.getText().toString().trim());
                        add_charge_text.setText("");
                    } else {
                        CreatCommunityERPActivity.this.showToast("请先输入正确充电时段");
                    }
                }else{
                    CreatCommunityERPActivity.this.showToast("请先输入充电时段再点击添加");
                }
            }
        });

        // grid2 gets a limit of 2, which under the adapter's add-tile rule allows a single photo.
        // grid3's adapter is created later, once imgNum is known.
        datas2 = new ArrayList<>();
        gridViewAddImgesAdpter2 = new GridViewAddImgesAdpter(datas2,this,2);
        grid2.setAdapter(gridViewAddImgesAdpter2);
        // Any tile, whether the add tile or a photo, opens the picker, and flag 2 makes photoPath
        // put the result in datas2. Focus moves to the grid before the dialog shows.
        grid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                flag = 2;
                grid2.setFocusable(true);
                grid2.setFocusableInTouchMode(true);
                grid2.requestFocus();
                showdialog();
            }
        });

        // Works like grid2 but with flag 3, which routes the photo to datas3. The grid has no
        // tiles until sendGetSaveRequest sets its adapter, so this cannot fire before then.
        grid3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                flag = 3;
                grid3.setFocusable(true);
                grid3.setFocusableInTouchMode(true);
                grid3.requestFocus();
                showdialog();
            }
        });

        // Save posts the form at once as type "1", with no validation and no photo upload, so no
        // image ids are sent and empty amounts go out as "0".
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "1";
                sendSearchRequest(type);
            }
        });
        // Update clears submitted so that one complete set of uploads triggers a single type "2"
        // post. It then hands off to next for validation and uploads.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "2";
                submitted = false;
                next();
            }
        });
        // Prefill request. Its reply also sets up grid3 and the time and divide options.
        sendGetSaveRequest();
    }
    /**
     * Validates the form in a fixed order, shows one toast for the first empty field and stops
     * there. The two branches differ only in that the custom-slot branch also requires
     * charge_text. When all checks pass, it disables update and starts one upload per photo; the
     * final post comes later from the upload callbacks.
     */
    private void next() {
        if("".equals(address.getText().toString())){
            Toast.makeText(this, "请输入详细地址！", Toast.LENGTH_SHORT).show();
        }else {
            // Custom slots are required only while the custom editor is showing.
            if (rl_time.getVisibility()== View.VISIBLE){
                if("".equals(charge_text.getText().toString())){
                    Toast.makeText(this, "请输入自定义充电时段！", Toast.LENGTH_SHORT).show();
                }else {
                    if("".equals(price.getText().toString())){
                        Toast.makeText(this, "请输入起充金额！", Toast.LENGTH_SHORT).show();
                    }else {
                        if("".equals(money.getText().toString())){
                            Toast.makeText(this, "请输入电费单价！", Toast.LENGTH_SHORT).show();
                        }else {
                            if("".equals(Fmoney.getText().toString())){
                                Toast.makeText(this, "请输入管理服务费！", Toast.LENGTH_SHORT).show();
                            }else {
                                if("".equals(user.getText().toString())){
                                    Toast.makeText(this, "请输入管理员账号！", Toast.LENGTH_SHORT).show();
                                }else {
                                    if("".equals(glName.getText().toString())){
                                        Toast.makeText(this, "请输入管理员名称！", Toast.LENGTH_SHORT).show();
                                    }else {
                                        // grid2's limit allows one photo, so this requires exactly
                                        // that one. datas3 may be null if the prefill reply never
                                        // arrived.
                                        if(datas2.size()<=0){
                                            Toast.makeText(this, "请上传一张门头照！", Toast.LENGTH_SHORT).show();
                                        }else {
                                            if(datas3 == null || datas3.size()<=0){
                                                Toast.makeText(this, "请上传至少一张安装点位照！", Toast.LENGTH_SHORT).show();
                                            }else {
                                                // Disabled here and re-enabled by any upload failure
                                                // or by the create reply, so a second tap cannot
                                                // start a parallel upload round while this one runs.
                                                update.setEnabled(false);
                                                // A fresh list each round, so entries from an
                                                // earlier failed round are dropped and every photo
                                                // is uploaded again. Each entry is added before its
                                                // upload starts, so the callback finds it at size
                                                // minus 1. For example, the second photo gets id 2,
                                                // innerNum "2" and index 1.
                                                listPhone1 = new ArrayList<>();
                                                for(int i = 0;i < datas2.size();i++){
                                                    PhoneEntity en = new PhoneEntity();
                                                    en.setCid(community_id);
                                                    en.setHid(contract_id);
                                                    // Type "7" marks listPhone1 entries, and the upload
                                                    // callbacks use it to choose which list to update.
                                                    en.setType("7");
                                                    en.setTime(new Date(System.currentTimeMillis()));
                                                    en.setNumber("");
                                                    en.setFlag("正在上传");
                                                    // compressImage runs here on the calling thread and
                                                    // overwrites the file at that path with a smaller
                                                    // PNG. It returns the same path, or the source path
                                                    // unchanged if writing fails.
                                                    String imgPath = compressImage(datas2.get(i).get("path").toString());
                                                    en.setPath(imgPath);
                                                    en.setId(listPhone1.size()+1);
                                                    en.setInnerNum(""+(i+1));
                                                    en.setPid("");
                                                    en.setPeid("");
                                                    listPhone1.add(en);
                                                    sendUpFileRequest(en,listPhone1.size()-1);
                                                }
                                                // The completeness check in sendUpFileRequest is
                                                // posted with runOnUiThread from OkHttp's thread. It
                                                // is therefore queued behind this method and always
                                                // sees both lists fully built.
                                                listPhone2 = new ArrayList<>();
                                                for(int i = 0;i < datas3.size();i++){
                                                    PhoneEntity en = new PhoneEntity();
                                                    en.setCid(community_id);
                                                    en.setHid(contract_id);
                                                    // Type "2" marks listPhone2 entries, built from
                                                    // datas3 in the same way as above.
                                                    en.setType("2");
                                                    en.setTime(new Date(System.currentTimeMillis()));
                                                    en.setNumber("");
                                                    en.setFlag("正在上传");
                                                    String imgPath = compressImage(datas3.get(i).get("path").toString());
                                                    en.setPath(imgPath);
                                                    en.setId(listPhone2.size()+1);
                                                    en.setInnerNum(""+(i+1));
                                                    en.setPid("");
                                                    en.setPeid("");
                                                    listPhone2.add(en);
                                                    sendUpFileRequest(en,listPhone2.size()-1);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }else {
                // Default-slot branch: the same checks and upload steps as above, without the
                // charge_text requirement.
                if("".equals(price.getText().toString())){
                    Toast.makeText(this, "请输入起充金额！", Toast.LENGTH_SHORT).show();
                }else {
                    if("".equals(money.getText().toString())){
                        Toast.makeText(this, "请输入电费单价！", Toast.LENGTH_SHORT).show();
                    }else {
                        if("".equals(Fmoney.getText().toString())){
                            Toast.makeText(this, "请输入管理服务费！", Toast.LENGTH_SHORT).show();
                        }else {
                            if("".equals(user.getText().toString())){
                                Toast.makeText(this, "请输入管理员账号！", Toast.LENGTH_SHORT).show();
                            }else {
                                if("".equals(glName.getText().toString())){
                                    Toast.makeText(this, "请输入管理员名称！", Toast.LENGTH_SHORT).show();
                                }else {
                                    if(datas2.size()<=0){
                                        Toast.makeText(this, "请上传一张门头照！", Toast.LENGTH_SHORT).show();
                                    }else {
                                        if(datas3 == null || datas3.size()<=0){
                                            Toast.makeText(this, "请上传至少一张安装点位照！", Toast.LENGTH_SHORT).show();
                                        }else {
                                            update.setEnabled(false);
                                            listPhone1 = new ArrayList<>();
                                            for(int i = 0;i < datas2.size();i++){
                                                PhoneEntity en = new PhoneEntity();
                                                en.setCid(community_id);
                                                en.setHid(contract_id);
                                                en.setType("7");
                                                en.setTime(new Date(System.currentTimeMillis()));
                                                en.setNumber("");
                                                en.setFlag("正在上传");
                                                String imgPath = compressImage(datas2.get(i).get("path").toString());
                                                en.setPath(imgPath);
                                                en.setId(listPhone1.size()+1);
                                                en.setInnerNum(""+(i+1));
                                                en.setPid("");
                                                en.setPeid("");
                                                listPhone1.add(en);
                                                sendUpFileRequest(en,listPhone1.size()-1);
                                            }
                                            listPhone2 = new ArrayList<>();
                                            for(int i = 0;i < datas3.size();i++){
                                                PhoneEntity en = new PhoneEntity();
                                                en.setCid(community_id);
                                                en.setHid(contract_id);
                                                en.setType("2");
                                                en.setTime(new Date(System.currentTimeMillis()));
                                                en.setNumber("");
                                                en.setFlag("正在上传");
                                                String imgPath = compressImage(datas3.get(i).get("path").toString());
                                                en.setPath(imgPath);
                                                en.setId(listPhone2.size()+1);
                                                en.setInnerNum(""+(i+1));
                                                en.setPid("");
                                                en.setPeid("");
                                                listPhone2.add(en);
                                                sendUpFileRequest(en,listPhone2.size()-1);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the create request. The save button calls it with "1", and the upload callback calls
     * it with "2" once every photo is uploaded. The type also decides whether img_id and img_ids
     * are sent and what happens after success.
     */
    private void sendSearchRequest(final String type){
        showLoadingDialog("正在查询,请稍后...");
        // A ConcurrentSkipListMap keeps the keys in sorted order and rejects null values. Every
        // value put here, including those read from list, must therefore be non-null, or put
        // throws NullPointerException.
        Map<String,String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings","md5"));
        params.put("provincial",list.getProvince());
        params.put("city",list.getCity());
        params.put("area",list.getArea());
        params.put("address",address.getText().toString().trim());
        params.put("community_name",list.getCommunity_name());
        params.put("phone",user.getText().toString().trim());
        params.put("family_name",glName.getText().toString().trim());
        params.put("remark",remark.getText().toString().trim());

        if(time.getCheckedRadioButtonId() == time2.getId()){
            // Drops the trailing "." that add appends after each slot, e.g. "3.8." becomes "3.8".
            // An empty charge_text, as when save is tapped before any slot is added, is sent
            // empty.
            String chargeTime = charge_text.getText().toString().trim();
            params.put("time",chargeTime.endsWith(".") ? chargeTime.substring(0,chargeTime.length()-1) : chargeTime);
        }
        else {
            params.put("time",default_time.getText().toString().trim());
        }

        // For save, an empty price is sent as "0"; for update, next has already required it.
        // Amounts are scaled by 100 through BigDecimal and sent as a double string, so "1.5"
        // becomes "150.0". A non-numeric entry makes the BigDecimal constructor throw
        // NumberFormatException.
        if("1".equals(type)){
            if("".equals(price.getText().toString().trim())){
                params.put("min_money","0");
            }else {
                params.put("min_money", "" + new BigDecimal(price.getText().toString().trim()).multiply(new BigDecimal("100")).doubleValue());
            }
        }else {
            params.put("min_money", "" + new BigDecimal(price.getText().toString().trim()).multiply(new BigDecimal("100")).doubleValue());
        }
        // If neither meter button is checked, ammeter_type is left out of the request.
        if(meter.getCheckedRadioButtonId() == meter1.getId()){
            params.put("ammeter_type","1");
        }
        if(meter.getCheckedRadioButtonId() == meter2.getId()){
            params.put("ammeter_type","2");
        }
        params.put("task_id",list.getVisit_id());
        // divide1, divide2 and divide3 map to "0", "1" and "2". Anything that is neither divide1
        // nor divide2, including no selection, is sent as "2".
        if(divide.getCheckedRadioButtonId() == divide1.getId()){
            params.put("is_divide","0");
        }else {
            if(divide.getCheckedRadioButtonId() == divide2.getId()){
                params.put("is_divide","1");
            }else {
                params.put("is_divide", "2");
            }
        }
        // Uses the same scaling as min_money: empty sends "0" and "0.35" sends "35.0".
        // sign_timestamp carries the Fmoney amount scaled the same way.
        if("".equals(money.getText().toString().trim())){
            params.put("electric_price","0");
        }else {
            params.put("electric_price", "" + new BigDecimal(money.getText().toString()).multiply(new BigDecimal("100")).doubleValue());
        }
        if("".equals(Fmoney.getText().toString().trim())){
            params.put("sign_timestamp", "0");
        }else {
            params.put("sign_timestamp", "" + new BigDecimal(Fmoney.getText().toString()).multiply(new BigDecimal("100")).doubleValue());
        }
        // Builds a bracketed, comma-separated list of server image ids in grid order; ids 11 and
        // 12 give "[11,12]". This relies on listPhone1 and listPhone2 being index-aligned with
        // datas2 and datas3, and on each reID having been set by a successful upload.
        if("2".equals(type)){
            String img_id = "[";
            for(int i = 0;i < datas2.size();i++) {
                if(i == datas2.size()-1){
                    img_id = img_id+listPhone1.get(i).getReID()+"]";
                }else {
                    img_id = img_id + listPhone1.get(i).getReID() + ",";
                }
            }
            params.put("img_id",img_id);
            String img_ids = "[";
            for(int i = 0;i < datas3.size();i++) {
                if(i == datas3.size()-1){
                    img_ids = img_ids+listPhone2.get(i).getReID()+"]";
                }else {
                    img_ids = img_ids + listPhone2.get(i).getReID() + ",";
                }
            }
            params.put("img_ids",img_ids);
        }
        params.put("type",type);

        // A permission value of "false" means no access: the loading dialog shown above is
        // dismissed and nothing is sent. Otherwise the same value serves as the request URL.
        if("false".equals(Constants.getCreateCommunity())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCreateCommunity();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The loading dialog is dismissed before the body is read, for every reply that
                // arrives.
                dismissLoadingDialog();
                final String s= response.body().string();
                final String msg;
                String result_code = "";
                Log.i("code30",s+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    result_code =jsonObject.getString("result_code");
                    msg = jsonObject.getString("msg");

                    // On "201", the reply's data object supplies the new community id, contract id
                    // and task id, which are written into list so the billing screen receives
                    // them.
                    if("201".equals(result_code)){
                        JSONObject j2= new JSONObject(jsonObject.getString("data"));
                        community_id = j2.getString("community_id");
                        contract_id = j2.getString("contract_id");
                        list.setVisit_id(j2.getString("task_id"));
                        list.setCommunity_id(community_id);
                        CreatCommunityERPActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // For update, a non-cancelable dialog offers to continue. Yes sets
                                // fee_id to "0", forwards list and listV to BillingSchemeActivity
                                // and finishes. No just finishes. For save, the message is shown
                                // and the screen closes.
                                if("2".equals(type)) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CreatCommunityERPActivity.this);
                                    builder.setIcon(R.mipmap.logo);
                                    builder.setCancelable(false);
                                    builder.setTitle("社区创建成功");
                                    builder.setMessage("是否去创建计费方案！");
                                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            list.setFee_id("0");
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("list", list);
                                            bundle.putSerializable("listV", (Serializable) listV);
                                            CreatCommunityERPActivity.this.openActivity(BillingSchemeActivity.class, bundle);
                                            finish();
                                        }
                                    });
                                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();
                                }else {
                                    CreatCommunityERPActivity.this.showToast(msg);
                                    finish();
                                }
                            }
                        });

                    }else {
                        // A "203" reply logs the user out through Logout.
                        if("203".equals(result_code)){
                            CreatCommunityERPActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CreatCommunityERPActivity.this.Logout(CreatCommunityERPActivity.this);
                                }
                            });
                        }
                    }
                    // Runs for every reply that parsed, including "201" and "203": update is
                    // re-enabled and the reply's msg is shown. A reply that fails to parse shows
                    // nothing and leaves update as it was.
                    CreatCommunityERPActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            update.setEnabled(true);
                            CreatCommunityERPActivity.this.showToast(msg);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // Network failure dismisses the loading dialog, re-enables update and asks for a
                // connection.
                dismissLoadingDialog();
                CreatCommunityERPActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        update.setEnabled(true);
                        CreatCommunityERPActivity.this.showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * Looks up the administrator name for the account in user. It then either locks glName with
     * the stored name or unlocks it and asks for a name. No loading dialog is shown, and a network
     * failure produces no reaction.
     */
    private void sendSearchNameRequest(){

        Map<String,String> params = new ConcurrentSkipListMap<>();
        params.put("phone",user.getText().toString().trim());
        params.put("secret",super.getStringSharePreferences("settings","md5"));

        if("false".equals(Constants.getCheckProperty())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCheckProperty();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                final String s= response.body().string();
                Log.i("code27",s);
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    String result_code =jsonObject.getString("result_code");
                    // "208" and "200" are handled alike except for an empty data array: under
                    // "208" nothing happens, while under "200" the name dialog opens. Only the
                    // first array element's name is used.
                    if(result_code.equals("208")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if(jsonArray.length() <= 0){
                            CreatCommunityERPActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }else {
                            final String life_name = ((JSONObject)jsonArray.get(0)).getString("name");
                            // An empty stored name unlocks glName, clears it and opens the name
                            // dialog with no preloaded text, so the user must type the name.
                            if("".equals(life_name)) {
                                CreatCommunityERPActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        glName.setEnabled(true);
                                        glName.setText("");
                                        AlertDialog.Builder builder=new AlertDialog.Builder(CreatCommunityERPActivity.this);
                                        final View view = View.inflate(CreatCommunityERPActivity.this,R.layout.edit_dialog_c,null);
                                        builder.setView(view);
                                        builder.setCancelable(false);
                                        final EditText text = view.findViewById(R.id.text);
                                        TextView yes = view.findViewById(R.id.yes);
                                        final AlertDialog dialog = builder.create();
                                        dialog.show();
                                        yes.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                glName.setText(text.getText().toString().trim());
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                });
                            }else {
                                CreatCommunityERPActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        glName.setEnabled(false);
                                        glName.setText(life_name);
                                    }
                                });
                            }
                        }

                    }else {
                        if(result_code.equals("200")){
                            jsonObject.getString("msg");
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if(jsonArray.length() <= 0){
                                CreatCommunityERPActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        glName.setEnabled(true);
                                        glName.setText("");
                                        AlertDialog.Builder builder=new AlertDialog.Builder(CreatCommunityERPActivity.this);
                                        final View view = View.inflate(CreatCommunityERPActivity.this,R.layout.edit_dialog_c,null);
                                        builder.setView(view);
                                        builder.setCancelable(false);
                                        final EditText text = view.findViewById(R.id.text);
                                        TextView yes = view.findViewById(R.id.yes);
                                        final AlertDialog dialog = builder.create();
                                        dialog.show();
                                        yes.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                glName.setText(text.getText().toString().trim());
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                });
                            }else {
                                final String life_name = ((JSONObject)jsonArray.get(0)).getString("name");
                                // Under "200", an empty stored name leaves glName unchanged.
                                if(!"".equals(life_name)) {
                                  CreatCommunityERPActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            glName.setEnabled(false);
                                            glName.setText(life_name);
                                        }
                                    });
                                }
                            }

                        }else {
                            if("203".equals(result_code)){
                                CreatCommunityERPActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CreatCommunityERPActivity.this.Logout(CreatCommunityERPActivity.this);
                                    }
                                });
                            }else {
                                // Any other result shows the server's msg as a toast.
                                final String msg =jsonObject.getString("msg");
                                CreatCommunityERPActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CreatCommunityERPActivity.this.showToast(msg);
                                    }
                                });
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("code11",s);
            }
            @Override
            public void failed(Call call, IOException e) {
            }
        });
    }

    /**
     * Fetches the saved draft for the visit's task id and applies both the screen settings and the
     * saved field values. The settings img_num, default_time, is_custom and display_divide sit at
     * the top level of the reply; the saved values sit inside data.
     */
    private void sendGetSaveRequest(){
        Map<String,String> params = new ConcurrentSkipListMap<>();
        params.put("task_id",list.getVisit_id());
        params.put("secret", getStringSharePreferences("settings","md5"));

        if("false".equals(Constants.getGetSave())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getGetSave();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                final String s= response.body().string();
                Log.i("code27",s);
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    String result_code =jsonObject.getString("result_code");
                    // Only "200" is applied. "203" logs out, any other code shows msg, and a
                    // network failure produces no reaction.
                    if(result_code.equals("200")){
                        final JSONObject j2= new JSONObject(jsonObject.getString("data"));
                        imgNum = jsonObject.getString("img_num");
                        defaultT = jsonObject.getString("default_time");
                        is_custom = jsonObject.getString("is_custom");
                        display_divide = jsonObject.getString("display_divide");
                        CreatCommunityERPActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // img_num must be an integer string. The grid3 limit is imgNum
                                // plus 1 because the adapter counts the add tile, so "3" gives a
                                // limit of 4 and up to three photos. datas3 is replaced here by a
                                // fresh empty list.
                                int num = Integer.parseInt(imgNum);
                                datas3 = new ArrayList<>();
                                gridViewAddImgesAdpter3 = new GridViewAddImgesAdpter(datas3,CreatCommunityERPActivity.this,num+1);
                                grid3.setAdapter(gridViewAddImgesAdpter3);

                                // display_divide "0" hides divide2, the choice that is sent as
                                // is_divide "1".
                                if("0".equals(display_divide)) {
                                    divide2.setVisibility(View.GONE);
                                }else{
                                    divide2.setVisibility(View.VISIBLE);
                                }
                                default_time.setText(defaultT);
                                // is_custom "0" forces the default slots and hides the custom
                                // option entirely.
                                if("0".equals(is_custom)){
                                    time1.setChecked(true);
                                    time2.setVisibility(View.GONE);
                                }else{
                                    time2.setVisibility(View.VISIBLE);
                                }
                                try {
                                    // Each field is applied only if its key is present, so a
                                    // partial draft leaves the other fields as initView set them.
                                    // A saved address replaces the one taken from list.
                                    if(j2.has("address")) {
                                        address.setText(j2.getString("address"));
                                    }
                                    if(j2.has("phone")) {
                                        user.setText(j2.getString("phone"));
                                    }
                                    if(j2.has("remark")) {
                                        remark.setText(j2.getString("remark"));
                                    }
                                    // A saved time equal to the default selects the default
                                    // option. Otherwise, where custom slots are allowed, the saved
                                    // string gets a trailing "." to match what the add button
                                    // builds, so "3.8" shows as "3.8.". Where custom slots are not
                                    // allowed, the saved time is ignored.
                                    if(j2.has("time")) {
                                        if(defaultT.equals(j2.getString("time"))){
                                            time1.setChecked(true);
                                            default_time.setVisibility(View.VISIBLE);
                                            rl_time.setVisibility(View.GONE);
                                        }else {
                                            if("0".equals(is_custom)){
                                                time1.setChecked(true);
                                                time2.setVisibility(View.GONE);
                                                default_time.setVisibility(View.VISIBLE);
                                                rl_time.setVisibility(View.GONE);
                                            }else{
                                                time2.setChecked(true);
                                                time2.setVisibility(View.VISIBLE);
                                                default_time.setVisibility(View.GONE);
                                                rl_time.setVisibility(View.VISIBLE);
                                                charge_text.setText(j2.getString("time") + ".");
                                            }
                                        }
                                    }
                                    // Amounts arrive scaled by 100 and are divided back for
                                    // display, so "150" shows as 1.5, while "0" shows as "0"
                                    // rather than "0.0". min_money uses double arithmetic; the two
                                    // prices use BigDecimal.
                                    if(j2.has("min_money")) {
                                        if("0".equals(j2.getString("min_money"))){
                                            price.setText("0");
                                        }else {
                                            Double aDouble = Double.parseDouble(j2.getString("min_money"));
                                            price.setText("" + aDouble / 100);
                                        }
                                    }
                                    // Any ammeter_type other than "1" checks meter2.
                                    if(j2.has("ammeter_type")) {
                                        if ("1".equals(j2.getString("ammeter_type"))) {
                                            meter1.setChecked(true);
                                        }else {
                                            meter2.setChecked(true);
                                        }
                                    }
                                    // is_divide "0" checks divide1, "1" checks divide2 and
                                    // anything else checks divide3, the reverse of the mapping
                                    // used when sending.
                                    if(j2.has("is_divide")) {
                                        if ("0".equals(j2.getString("is_divide"))) {
                                            divide1.setChecked(true);
                                        } else{
                                            if ("1".equals(j2.getString("is_divide"))) {
                                                divide2.setChecked(true);
                                            } else {
                                                divide3.setChecked(true);
                                            }
                                        }
                                    }
                                    if(j2.has("electric_price")) {
                                        if ("0".equals(j2.getString("electric_price"))) {
                                            money.setText("0");
                                        } else {
                                            BigDecimal money1 = new BigDecimal(j2.getString("electric_price"));
                                            BigDecimal divisor = new BigDecimal("100");
                                            money.setText("" + money1.divide(divisor).doubleValue());
                                        }
                                    }
                                    if(j2.has("sign_timestamp")) {
                                        if ("0".equals(j2.getString("sign_timestamp"))) {
                                            Fmoney.setText("0");
                                        } else {
                                            BigDecimal money1 = new BigDecimal(j2.getString("sign_timestamp"));
                                            BigDecimal divisor = new BigDecimal("100");

                                            Fmoney.setText("" + money1.divide(divisor).doubleValue());
                                        }
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
                    }else {
                        if("203".equals(result_code)){
                            CreatCommunityERPActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CreatCommunityERPActivity.this.Logout(CreatCommunityERPActivity.this);
                                }
                            });
                        }else {
                            final String msg =jsonObject.getString("msg");
                            CreatCommunityERPActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CreatCommunityERPActivity.this.showToast(msg);
                                }
                            });
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("code11",s);
            }
            @Override
            public void failed(Call call, IOException e) {
            }
        });
    }

    /**
     * Closes the screen with the left-slide animation pair. overridePendingTransition has to
     * follow finish directly to apply to this exit.
     */
    public void finishAc(View v){
        finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);

    }
    /**
     * Shows the camera and gallery chooser as a full-width dialog pinned to the bottom of the
     * screen. Each option dismisses the dialog before starting its intent, and the result returns
     * through onActivityResult.
     */
    public void showdialog() {
        View dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_add_picture, null);
        TextView camera = (TextView) dialogView.findViewById(R.id.tv_camera);
        TextView gallery = (TextView) dialogView.findViewById(R.id.tv_gallery);
        TextView cancle = (TextView) dialogView.findViewById(R.id.tv_cancel);
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(dialogView);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        Display dis = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Display.getWidth gives the screen width in pixels, which makes the dialog span the full
        // width.
        params.width = dis.getWidth();
        dialog.getWindow().setAttributes(params);
        // 对话框弹出
        dialog.show();
        cancle.setOnClickListener(new View.OnClickListener() {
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

    public void camera() {
        if (hasSdcard()) {
            File dirFirstFolder = new File(IMAGE_DIR);
            if (!dirFirstFolder.exists()) {
                dirFirstFolder.mkdir();
            }
            tempFile = new File(dirFirstFolder, System.currentTimeMillis() + "_"
                    + PHOTO_FILE_NAME);
            Uri uri = Uri.fromFile(tempFile);
            Intent intent = new Intent();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.setAction("android.media.action.IMAGE_CAPTURE");
            intent.addCategory("android.intent.category.DEFAULT");
            startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        } else {
            Toast.makeText(this, "未找到存储卡，无法拍照！", Toast.LENGTH_SHORT).show();
        }
    }

    // 解决调用系统相机拍照后报异常问题
    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /*
     * 判断sdcard是否被挂载
     */
    public boolean hasSdcard() {
        // Returns true only for MEDIA_MOUNTED, so read-only or removed storage counts as absent.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the image picker for external media; the chosen item's content Uri comes back in
     * onActivityResult.
     */
    public void gallery() {
        // 从相册中去获取
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    // 拍照或者相册之后的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled camera or gallery adds nothing to either grid.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PHOTO_REQUEST_GALLERY) {
                // 从相册返回的数据
                if (data != null) {
                    // 得到图片的全路径
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // The file path is read from the DATA column in the first row of the picked
                    // Uri's query. managedQuery ties the cursor to this activity's lifecycle.
                    Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                    int actual_image_column_index = actualimagecursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();
                    String img_path = actualimagecursor
                            .getString(actual_image_column_index);
                    uploadImage(img_path);

                }
            } else if (requestCode == PHOTO_REQUEST_CAREMA) {
                // 从相机返回的数据
                if (hasSdcard()) {
                    //压缩图片
                    if (tempFile != null) {
                        // The camera wrote into tempFile itself, so its path is the source for
                        // downscaling.
                        uploadImage(tempFile.getPath());
                        Log.i("images", "拿到照片path=" + tempFile.getPath());
                    } else {
                        Toast.makeText(this, "相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
                    }

                } else if (resultCode != Activity.RESULT_CANCELED) {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // 压缩图片并加入列表
    private void uploadImage(final String img_path) {
        /**
         * 为了异步请求
         */
        new Thread() {
            @Override
            public void run() {
                // Runs on a new worker thread. It makes a downscaled copy of img_path in IMAGE_DIR
                // under a timestamped name and hands the copy's path to handler, which adds it to
                // the grid on the UI thread. The source file is left in place.
                File file = new File(img_path);
                if (file.exists()) {
                    Log.d("images", "源文件存在" + img_path);
                } else {
                    Log.d("images", "源文件不存在" + img_path);
                }
                File dirFirstFolder = new File(IMAGE_DIR);
                if (!dirFirstFolder.exists()) {
                    dirFirstFolder.mkdir();
                }
                File ff = new File(dirFirstFolder + "/temp_photo"
                        + System.currentTimeMillis() + ".jpg");
                String savedPath = CreatCommunityERPActivity.saveBitmapToFile(img_path, ff.getAbsolutePath());
                if (ff.exists()) {
                    Log.d("images", "压缩后的文件存在" + ff.getAbsolutePath());
                } else {
                    Log.d("images", "压缩后的不存在" + ff.getAbsolutePath());
                }
                Message msg = new Message();
                // This what value is the tag that handler checks before calling photoPath, so both
                // sides must use the same value.
                msg.what = 0xaaaaaaaa;
                msg.obj = ff.getAbsolutePath();
                // The path is posted only when saveBitmapToFile wrote the copy. A failed save
                // removes any partial file and adds no grid entry.
                if (savedPath == null) {
                    ff.delete();
                    CreatCommunityERPActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CreatCommunityERPActivity.this.showToast("图片读取失败，请重新选择！");
                        }
                    });
                    return;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    // 按比例压缩图片并保存
    public static String saveBitmapToFile(String srcPath, String savePath)// 传入原图片路径和压缩后存放的路径
    {
        FileInputStream instream = null;
        FileOutputStream outstream = null;
        try {
            // The first pass reads only the image's width and height, without decoding its pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;// 只解析图片边沿，获取宽高
            options.inSampleSize = 6;
            instream = new FileInputStream(srcPath);
            BitmapFactory.decodeStream(instream, null, options);

            instream.close();
            int w = options.outWidth;// 得到图片原始的宽度
            int h = options.outHeight;// 得到图片原始的高度

            options = new BitmapFactory.Options();
            // The sample size starts at 1 for half the source size and doubles while both halves
            // stay at least 75 pixels. For example, 4000x3000 steps through 2000x1500, 1000x750,
            // 500x375, 250x187, 125x93 and 62x46, giving size 32 and an output of about 125x93. An
            // image under 150 pixels on either side keeps size 1.
            w /= 2;
            h /= 2;
            int size = 1;
            while (w >= 75 && h >= 75) {
                size *= 2;
                w /= 2;
                h /= 2;
            }
            options.inSampleSize = size; // 设置缩放比例
            // 重新读入图片，
            instream = new FileInputStream(srcPath);
            Bitmap bitmap2 = BitmapFactory.decodeStream(instream, null, options);
            instream.close();
            File file = new File(savePath);
            outstream = new FileOutputStream(file);
            // Re-encodes the image as JPEG at quality 100 into savePath. The returned absolute
            // path signals success. Any exception, such as an unreadable source or a null bitmap
            // from decodeStream, returns null, and uploadImage then drops the photo.
            bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
            outstream.close();
            Log.e("getAbsolutePath", file.getAbsolutePath());

            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            // The finally block closes both streams again. Closing an already closed stream has no
            // effect, and errors here are swallowed so they cannot replace the return value.
            try {
                if (instream != null) {
                    instream.close();
                }
            } catch (IOException e) {
            }
            try {
                if (outstream != null) {
                    outstream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    // 更新UI
    public void photoPath(String path) {
        // Adds the path to the grid chosen by flag and refreshes that grid's adapter. It runs on
        // the UI thread because handler delivers it there.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("path", path);
        Log.e("我是照片=", "" + map);
        if (2 == flag) {
            datas2.add(map);
            gridViewAddImgesAdpter2.notifyDataSetChanged();
        } else {
            datas3.add(map);
            gridViewAddImgesAdpter3.notifyDataSetChanged();
        }
    }

    /**
     * 计算图片的缩放值
     */
    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        // Each ratio is rounded and the smaller one is taken, so one side may stay above its
        // target. For example, 1600 wide by 1200 high against 480 by 800 gives a height ratio of 2
        // and a width ratio of 3, so 2. When neither side exceeds its target, the result is 1.
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 根据计算的inSampleSize，得到压缩后图片
     */
    public Bitmap getSmallBitmap(String pathName) {
        // Decodes in two passes: the bounds first, then the real decode with the sample size for a
        // 480 by 800 target. Returns null when the file cannot be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        return bitmap;
    }

    private String compressImage(String srcPath) {
        // Rewrites the image at srcPath in place: the old file is deleted and the smaller bitmap
        // is written as PNG to the same path, so the returned path is normally srcPath itself. PNG
        // is lossless, so the quality argument of 50 has no effect. Any exception in this block
        // returns srcPath.
        String path = new File(srcPath).getPath();
        Bitmap bitmap = getSmallBitmap(srcPath);//经过压缩后的bitmap图片
        File file = new File(path);
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            } else {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return srcPath;
        }
        path = file.getPath();
        return path;
    }

    /**
     * Created in a field initializer on the main thread, so it uses the main looper and photoPath
     * runs on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0xaaaaaaaa) {
                photoPath(msg.obj.toString());
            }

        }
    };
    //网格适配器
    class GridViewAddImgesAdpter extends BaseAdapter {
        /**
         * Shows one tile per path in datas, plus a trailing add tile while the limit allows. datas
         * is the activity's own list, so photoPath's additions and the delete button's removals
         * change datas2 or datas3 directly.
         */
        private List<Map<String, Object>> datas;
        private LayoutInflater inflater;
        private Context context;
        /**
         * The limit counts the add tile, so max 2 holds one photo and max n plus 1 holds n.
         */
        private int maxImages = 0;

        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context, int max) {
            this.datas = datas;
            this.context = context;
            this.maxImages = max;
            this.inflater = LayoutInflater.from(context);
        }


        public int getMaxImages() {
            return maxImages;
        }

        public void setMaxImages(int maxImages) {
            this.maxImages = maxImages;
        }

        @Override
        public int getCount() {
            // + 1 是为了增加最后一项 加号的图片
            int count = datas == null ? 1 : datas.size() + 1;
            // With max 2, no photos gives count 1, which is below 2, so one add tile shows. One
            // photo gives count 2, so only that photo shows and the add tile disappears.
            if (count >= maxImages) {
                return datas.size();
            } else {
                return count;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            notifyDataSetChanged();

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Positions below the photo count show a photo with a delete button, loaded by Glide
            // from the stored file path. The position just past the last photo is the add tile.
            if (datas != null && position < datas.size()) {
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==", "" + file);
                Glide.with(context).load(file).priority(Priority.HIGH).into(holder.ivimage);
                holder.btdel.setVisibility(View.VISIBLE);
                holder.btdel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Deleting removes the downscaled copy from disk and the entry at this
                        // position, then redraws so the later tiles shift down by one.
                        if (file.exists()) {
                            file.delete();
                        }
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });

            } else {
                Glide.with(context).load(R.mipmap.add_phone).priority(Priority.HIGH).centerCrop().into(holder.ivimage);
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.btdel.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Holds the tile's image and delete button. It is stored as the convertView tag so
         * recycled views skip findViewById.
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
    private void sendUpFileRequest(final PhoneEntity en, final int index){
        // Uploads one image as multipart form data (secret, type and the file as image/png)
        // through OkHttp's enqueue, which runs the callback on its own thread. The outcome is
        // recorded in the listPhone1 or listPhone2 entry at index, chosen by the entry's type.
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder multipartBodyBuilder=new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartBodyBuilder.addFormDataPart("secret",super.getStringSharePreferences("settings","md5"));
        multipartBodyBuilder.addFormDataPart("type",en.getType());
        // The file part is read from en.getPath(), the compressed file that next prepared; the
        // part's file name is a fixed string.
        multipartBodyBuilder.addFormDataPart("file","234",RequestBody.create(MediaType.parse("image/png"),new File(en.getPath())));//加入图片文件
        MultipartBody multipartBody=multipartBodyBuilder.build();

        // This check runs after the body is built. A "false" value skips the upload and shows a
        // toast.
        if("false".equals(Constants.getTempImg())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getTempImg();
        okHttpClient.newCall(new Request.Builder().url(url).post(multipartBody).build()).enqueue(new okhttp3.Callback(){
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    //解析数据
                    final String jsonData = response.body().string();
                    Log.i("code27",jsonData);
                    try {
                        JSONObject jsonObject=new JSONObject(jsonData);
                        String result_code =jsonObject.getString("result_code");
                        String msg = jsonObject.getString("msg");
                        // On "205", the data object's url and img_id are stored: url replaces
                        // path, and reID later feeds img_id or img_ids in sendSearchRequest. These
                        // writes happen on the network thread, and the completeness check after
                        // them runs on the UI thread.
                        if(result_code.equals("205")){
                            final JSONObject j2= new JSONObject(jsonObject.getString("data"));
                            if("7".equals(en.getType())) {
                                listPhone1.get(index).setFlag("上传成功");
                                listPhone1.get(index).setPath(j2.getString("url"));
                                listPhone1.get(index).setReUrl(j2.getString("url"));
                                listPhone1.get(index).setReID(j2.getString("img_id"));
                            }else {
                                if("2".equals(en.getType())) {
                                    listPhone2.get(index).setFlag("上传成功");
                                    listPhone2.get(index).setPath(j2.getString("url"));
                                    listPhone2.get(index).setReUrl(j2.getString("url"));
                                    listPhone2.get(index).setReID(j2.getString("img_id"));
                                }
                            }
                            CreatCommunityERPActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Boolean flag1 = true;
                                    Boolean flag2 = true;

                                    // Runs on the UI thread after every successful upload. It
                                    // submits only when every entry in listPhone1 and listPhone2
                                    // has a non-empty reUrl and a success flag. Several callbacks
                                    // may find them all done, so only the first submits.
                                    // listPhone1/2 are assumed index-aligned with datas2/datas3.
                                    for(int i = 0;i < datas2.size();i++){
                                        if(listPhone1.get(i).getReUrl() == null || "".equals(listPhone1.get(i).getReUrl()) || "null".equals(listPhone1.get(i).getReUrl())) {
                                            flag1 = false;
                                        }
                                        if(!"上传成功".equals(listPhone1.get(i).getFlag())) {
                                            flag1 = false;
                                        }
                                        // The listPhone2 scan starts only after the last
                                        // listPhone1 entry has been checked and all of listPhone1
                                        // passed. The post can only happen at the last listPhone2
                                        // entry.
                                        if(i == datas2.size()-1){
                                            if(flag1){
                                                for(int y = 0;y < datas3.size();y++){
                                                    if(listPhone2.get(y).getReUrl() == null || "".equals(listPhone2.get(y).getReUrl()) || "null".equals(listPhone2.get(y).getReUrl())) {
                                                        flag2 = false;
                                                    }
                                                    if(!"上传成功".equals(listPhone2.get(y).getFlag())) {
                                                        flag2 = false;
                                                    }
                                                    if(y == datas3.size()-1){
                                                        if(flag2 && !submitted) {
                                                            submitted = true;
                                                            sendSearchRequest(type);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        // Any other code marks the entry failed, clears its reUrl, re-enables
                        // update and shows the reply's msg. Tapping update again starts a whole
                        // new round for every photo.
                        if(!result_code.equals("205")){
                            if("7".equals(en.getType())) {
                                listPhone1.get(index).setFlag("上传失败");
                                listPhone1.get(index).setReUrl("");
                            }else {
                                if("2".equals(en.getType())) {
                                    listPhone2.get(index).setFlag("上传失败");
                                    listPhone2.get(index).setReUrl("");
                                }
                            }
                            CreatCommunityERPActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    update.setEnabled(true);
                                    CreatCommunityERPActivity.this.showToast(msg);
                                }
                            });
                        }

                    } catch (JSONException e) {
                        // A reply that cannot be parsed marks the entry failed but shows nothing
                        // and leaves update disabled.
                        if("7".equals(en.getType())) {
                            listPhone1.get(index).setFlag("上传失败");
                            listPhone1.get(index).setReUrl("");
                        }else {
                            if("2".equals(en.getType())) {
                                listPhone2.get(index).setFlag("上传失败");
                                listPhone2.get(index).setReUrl("");
                            }
                        }
                        e.printStackTrace();
                    }
                }else {
                    // A non-2xx HTTP status gets the same failed marking, plus a generic
                    // upload-failure toast.
                    if("7".equals(en.getType())) {
                        listPhone1.get(index).setFlag("上传失败");
                        listPhone1.get(index).setReUrl("");
                    }else {
                        if("2".equals(en.getType())) {
                            listPhone2.get(index).setFlag("上传失败");
                            listPhone2.get(index).setReUrl("");
                        }
                    }
                    CreatCommunityERPActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            update.setEnabled(true);
                            CreatCommunityERPActivity.this.showToast("图片上传失败，请重试！");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure, such as no network, gets the same failed marking, plus a
                // prompt to connect.
                if("7".equals(en.getType())) {
                    listPhone1.get(index).setFlag("上传失败");
                    listPhone1.get(index).setReUrl("");
                }else {
                    if("2".equals(en.getType())) {
                        listPhone2.get(index).setFlag("上传失败");
                        listPhone2.get(index).setReUrl("");
                    }
                }
                CreatCommunityERPActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        update.setEnabled(true);
                        CreatCommunityERPActivity.this.showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }
}
