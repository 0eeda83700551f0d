/*
 * Builds a form for creating a community: it loads a province/city/area tree for an address
 * picker, looks up an administrator name by phone, collects photos in two grids and sends
 * everything to the server. Photos come from the camera or the gallery through onActivityResult
 * and are shrunk on a worker thread in uploadImage. They then reach the main thread through the
 * handler, where photoPath appends them to datas2 or datas3 according to the flag set by the last
 * grid tap. Submitting validates the fields and uploads every photo with sendUpFileRequest;
 * sendSearchRequest posts the form only once each upload callback has stored a server image id.
 * Network replies arrive off the main thread, so view changes are wrapped in runOnUiThread.
 */
package com.zenvafen.backend.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import com.zenvafen.backend.ui.LimitDecimalEditText;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.utils.NetUtils;
import com.lljjcoder.Interface.OnCustomCityPickerItemClickListener;
import com.lljjcoder.bean.CustomCityData;
import com.lljjcoder.citywheel.CustomConfig;
import com.lljjcoder.style.citycustome.CustomCityPicker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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

public class CreatCommunityActivity extends BaseActivity {
    private TextView mTitle;
    private TextView choes,district,update,add,clear,search,glName;
    private ScrollGridView grid2,grid3;
    private RelativeLayout rl_time;
    private RadioGroup meter,time,divide;
    private RadioButton meter1,meter2,time1,time2,divide1,divide2,divide3;
    private EditText name,address,add_charge_text,user,price,remark;
    private LimitDecimalEditText money,Fmoney;
    private TextView charge_text;
    /**
     * Holds the last hour value accepted by the add button, so each new charging slot must be
     * larger than the one before it; the clear button resets it to zero.
     */
    private int charge_text_count=0;
    private final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    private final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    /**
     * Shared folder for camera shots and compressed copies; camera() and uploadImage create it
     * with mkdir when it is absent, which creates only the last folder level.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory()
            + "/gridview/";// 照片所在文件夹
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";// 照片的名称
    private GridViewAddImgesAdpter gridViewAddImgesAdpter2;// 使用适配器
    private GridViewAddImgesAdpter gridViewAddImgesAdpter3;// 使用适配器
    /**
     * Each entry is a map with a single "path" key pointing at a local image file. datas2 backs
     * grid2 and datas3 backs grid3. Both lists are handed to their adapters by reference, so
     * adding here and calling notifyDataSetChanged is enough to redraw.
     */
    private List<Map<String, Object>> datas2 ;
    private List<Map<String, Object>> datas3 ;
    /**
     * Set by camera() before the capture intent is launched and read back in onActivityResult,
     * which takes the shot from this file rather than from the result intent.
     */
    private File tempFile;
    private Dialog dialog;
    /**
     * Tells photoPath which list a finished image belongs to; the grid tap handlers set it to 2 or
     * 3 just before opening the picker dialog, and any value other than 2 sends the image to
     * datas3.
     */
    private int flag=1;//2---grid2,3---grid3
    /**
     * Names chosen in the address picker; sendSearchRequest sends them as provincial, city and
     * area, and they stay null until the picker's onSelected has fired.
     */
    private String province,city,area;
    /**
     * Filled from the data object of a successful create reply; the photo entities take whatever
     * value it holds at the moment the submit button builds them.
     */
    private String community_id;
    /**
     * Province nodes built by sendCityListRequest, each holding its city nodes and each city its
     * area nodes; selectAddress hands this same list to the picker, so the picker shows whatever
     * has been added by then.
     */
    private List<CustomCityData> mProvinceListData = new ArrayList<>();
    private CustomCityPicker customCityPicker = null;
    /**
     * Per-upload records for datas2 (listPhone1) and datas3 (listPhone2), kept in the same order
     * as the grid lists; upload callbacks find their record by that index, and the submit check
     * reads the server id and url stored in them.
     */
    private List<PhoneEntity> listPhone1;
    private List<PhoneEntity> listPhone2;
    private boolean submitted;// 每张图片的回调都会检查，只提交一次
    /**
     * Lays out the screen and relaxes the VM policy before any camera intent can be sent, then
     * wires all views and starts the address-list request.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_community);
        initPhotoError();
        initView();
    }

    /**
     * Looks up every view, attaches the click and check handlers, creates the two photo adapters
     * and finally fires the address-list request. The adapters must exist before any photo reaches
     * photoPath, which they do because no picker can open before this method returns.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("创建社区");
        choes= (TextView) findViewById(R.id.choes);

        grid2= (ScrollGridView) findViewById(R.id.grid2);
        grid3= (ScrollGridView) findViewById(R.id.grid3);

        rl_time= (RelativeLayout) findViewById(R.id.rl_time);
        meter= (RadioGroup) findViewById(R.id.meter);
        time= (RadioGroup) findViewById(R.id.time);
        divide = (RadioGroup) findViewById(R.id.divide);
        meter1= (RadioButton) findViewById(R.id.meter1);
        meter2= (RadioButton) findViewById(R.id.meter2);
        time1= (RadioButton) findViewById(R.id.time1);
        time2= (RadioButton) findViewById(R.id.time2);
        divide1 = (RadioButton) findViewById(R.id.divide1);
        divide2 = (RadioButton) findViewById(R.id.divide2);
        divide3 = (RadioButton) findViewById(R.id.divide3);
        name= (EditText) findViewById(R.id.name);
        district= (TextView) findViewById(R.id.district);
        charge_text= (TextView) findViewById(R.id.charge_text);
        update= (TextView) findViewById(R.id.update);
        add= (TextView) findViewById(R.id.add);
        clear= (TextView) findViewById(R.id.clear);
        search= (TextView) findViewById(R.id.search);
        address= (EditText) findViewById(R.id.address);
        add_charge_text= (EditText) findViewById(R.id.add_charge_text);
        glName= (TextView) findViewById(R.id.glName);
        user  = (EditText) findViewById(R.id.user);
        price= (EditText) findViewById(R.id.price);
        remark= (EditText) findViewById(R.id.remark);
        money=(LimitDecimalEditText) findViewById(R.id.money);
        Fmoney=(LimitDecimalEditText) findViewById(R.id.Fmoney);
        //bean类里面一般存放三个级别地址的名称
        customCityPicker = new CustomCityPicker(this);
        //点击选择
        choes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAddress();
            }
        });
        //点击添加管理员姓名
        glName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a non-cancelable edit dialog; only its confirm view closes it, writing the
                // trimmed text back into glName.
                AlertDialog.Builder builder = new AlertDialog.Builder(CreatCommunityActivity.this);
                final View view = View.inflate(CreatCommunityActivity.this, R.layout.edit_dialog_c, null);
                //设置dialog的样式
                builder.setView(view);
                builder.setCancelable(false);
                final EditText text = (EditText) view.findViewById(R.id.text);
                TextView yes = (TextView) view.findViewById(R.id.yes);
                // Prefills the current text so the dialog edits the shown name instead of starting
                // empty.
                text.setText(glName.getText().toString());
                final AlertDialog dialog =builder.create();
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
        // Starts disabled, so the name cannot be typed by hand until a lookup through the search
        // button reports no stored name and enables it.
        glName.setEnabled(false);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the administrator by the phone typed into user; the hint changes right
                // away, before the asynchronous reply decides whether glName gets a fixed name or
                // becomes editable.
                sendSearchNameRequest();
                glName.setHint("请点击输入管理员姓名");
            }
        });
        time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // time1 hides the custom charging-slot row and time2 shows it; the submit button
                // uses that visibility to decide whether custom slots are required.
                switch (checkedId){
                    case R.id.time1:
                        rl_time.setVisibility(View.GONE);
                        break;
                    case R.id.time2:
                        rl_time.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the slot text, the input and the ascending counter together, so the next
                // slot may start from any value again.
                charge_text.setText("");
                add_charge_text.setText("");
                charge_text_count=0;
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the typed hour followed by a dot, so adding 3 then 6 gives "3.6.";
                // sendSearchRequest later drops the trailing dot.
                if(!"".equals(add_charge_text.getText().toString().trim())){
                    int value=Integer.parseInt(add_charge_text.getText().toString().trim());
                    // A slot is accepted only when it is at most 12 and larger than the last
                    // accepted one: after 6, typing 5 or 6 is refused while 9 is accepted. Because
                    // the counter starts at 0, the first slot must be at least 1.
                    if(value<=12&&charge_text_count<value){
                        charge_text.setText(charge_text.getText().toString().trim()+add_charge_text.getText().toString().trim()+".");
                        // Remembers this slot as the lower bound for the next one.
                        charge_text_count=Integer.parseInt(add_charge_text.getText().toString().trim());
                        add_charge_text.setText("");
                    }else{
                        showToast("请先输入正确充电时段");
                    }
                }else{
                    showToast("请先输入充电时段再点击添加");
                }
            }
        });

        datas2 = new ArrayList<>();
        datas3 = new ArrayList<>();
        // The last argument caps the cell count including the add cell: 2 lets grid2 hold one
        // photo and 6 lets grid3 hold five, after which getCount drops the add cell.
        gridViewAddImgesAdpter2 = new GridViewAddImgesAdpter(datas2, this,2);
        gridViewAddImgesAdpter3 = new GridViewAddImgesAdpter(datas3, this,6);

        grid2.setAdapter(gridViewAddImgesAdpter2);
        grid3.setAdapter(gridViewAddImgesAdpter3);

        grid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add cell after the photos opens the picker.
                if (position < datas2.size()) {
                    return;
                }
                //点击添加图片
                flag = 2;
                // Pulls focus onto the grid, away from whichever edit field had it, before the
                // picker dialog opens.
                grid2.setFocusable(true);
                grid2.setFocusableInTouchMode(true);
                grid2.requestFocus();
                showdialog();
            }
        });
        grid3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < datas3.size()) {
                    return;
                }
                //点击添加图片
                flag = 3;
                grid3.setFocusable(true);
                grid3.setFocusableInTouchMode(true);
                grid3.requestFocus();
                showdialog();
            }
        });

        // Validates the form in a fixed order and shows only the first problem found. The
        // custom-slot branch and the plain branch check the same fields, except that the first
        // also requires charge_text.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("".equals(name.getText().toString())){
                    Toast.makeText(CreatCommunityActivity.this,"请输入社区名称！",Toast.LENGTH_SHORT).show();
                }else if("".equals(district.getText().toString())){
                    Toast.makeText(CreatCommunityActivity.this,"请选择所在地区！",Toast.LENGTH_SHORT).show();
                }else if("".equals(address.getText().toString())){
                    Toast.makeText(CreatCommunityActivity.this,"请输入详细地址！",Toast.LENGTH_SHORT).show();
                }else if(rl_time.getVisibility()==View.VISIBLE){
                    if("".equals(charge_text.getText().toString())){
                        Toast.makeText(CreatCommunityActivity.this,"请输入自定义充电时段！",Toast.LENGTH_SHORT).show();
                    }else if("".equals(price.getText().toString())){
                        Toast.makeText(CreatCommunityActivity.this,"请输入起充金额！",Toast.LENGTH_SHORT).show();
                    }else if("".equals(money.getText().toString())){
                        Toast.makeText(CreatCommunityActivity.this,"请输入电费单价！",Toast.LENGTH_SHORT).show();
                    }else if("".equals(Fmoney.getText().toString())){
                        Toast.makeText(CreatCommunityActivity.this,"请输入管理服务费！",Toast.LENGTH_SHORT).show();
                    }else if("".equals(user.getText().toString())){
                        Toast.makeText(CreatCommunityActivity.this,"请输入管理员账号！",Toast.LENGTH_SHORT).show();
                    }else if("".equals(glName.getText().toString())){
                        Toast.makeText(CreatCommunityActivity.this,"请输入管理员名称！",Toast.LENGTH_SHORT).show();
                    }else if(datas2.size()<=0){
                        Toast.makeText(CreatCommunityActivity.this,"请上传一张门头照！",Toast.LENGTH_SHORT).show();
                    }else if(datas3.size()<=0){
                        Toast.makeText(CreatCommunityActivity.this,"请上传至少一张安装点位照！",Toast.LENGTH_SHORT).show();
                    }else{
                        // Stays disabled until a failed upload or create request re-enables it or the
                        // create request finishes the activity. This keeps a second tap from rebuilding
                        // listPhone1/listPhone2 while callbacks still index into them.
                        update.setEnabled(false);
                        //逐张上传图片
                        listPhone1=new ArrayList<PhoneEntity>();
                        // Each door photo is compressed and uploaded at once; the entity is
                        // appended before its upload starts, so the index passed along already
                        // points at it.
                        for(int i=0;i<datas2.size();i++){
                            PhoneEntity phoneEntity = new PhoneEntity();
                            phoneEntity.setCid(community_id);
                            phoneEntity.setType("7");
                            phoneEntity.setTime(new Date(System.currentTimeMillis()));
                            phoneEntity.setNumber("");
                            phoneEntity.setFlag("正在上传");
                            // compressImage rewrites the image at the same path and returns that
                            // path, or the original path if rewriting fails.
                            phoneEntity.setPath(compressImage(datas2.get(i).get("path").toString()));
                            // Ids and inner numbers are 1-based, so the first photo gets id 1 and
                            // inner number "1".
                            phoneEntity.setId(listPhone1.size() + 1);
                            phoneEntity.setInnerNum((i+1)+"");
                            phoneEntity.setPid("");
                            listPhone1.add(phoneEntity);
                            // The upload callback uses this index together with the type "7" to
                            // find the record in listPhone1.
                            sendUpFileRequest(phoneEntity,listPhone1.size()-1);
                        }
                        //逐张上传图片
                        listPhone2=new ArrayList<PhoneEntity>();
                        for(int i=0;i<datas3.size();i++){
                            PhoneEntity phoneEntity = new PhoneEntity();
                            phoneEntity.setCid(community_id);
                            // Type "2" routes the callbacks to listPhone2, whereas "7" routes them
                            // to listPhone1.
                            phoneEntity.setType("2");
                            phoneEntity.setTime(new Date(System.currentTimeMillis()));
                            phoneEntity.setNumber("");
                            phoneEntity.setFlag("正在上传");
                            phoneEntity.setPath(compressImage(datas3.get(i).get("path").toString()));
                            phoneEntity.setId(listPhone2.size() + 1);
                            phoneEntity.setInnerNum((i+1)+"");
                            phoneEntity.setPid("");
                            listPhone2.add(phoneEntity);
                            sendUpFileRequest(phoneEntity,listPhone2.size()-1);
                        }
                    }
                }else if("".equals(price.getText().toString())){
                    Toast.makeText(CreatCommunityActivity.this,"请输入起充金额！",Toast.LENGTH_SHORT).show();
                }else if("".equals(money.getText().toString())){
                    Toast.makeText(CreatCommunityActivity.this,"请输入电费单价！",Toast.LENGTH_SHORT).show();
                }else if("".equals(Fmoney.getText().toString())){
                    Toast.makeText(CreatCommunityActivity.this,"请输入管理服务费！",Toast.LENGTH_SHORT).show();
                }else if("".equals(user.getText().toString())){
                    Toast.makeText(CreatCommunityActivity.this,"请输入管理员账号！",Toast.LENGTH_SHORT).show();
                }else if("".equals(glName.getText().toString())){
                    Toast.makeText(CreatCommunityActivity.this,"请输入管理员名称！",Toast.LENGTH_SHORT).show();
                }else if(datas2.size()<=0){
                    Toast.makeText(CreatCommunityActivity.this,"请上传一张门头照！",Toast.LENGTH_SHORT).show();
                }else if(datas3.size()<=0){
                    Toast.makeText(CreatCommunityActivity.this,"请上传至少一张安装点位照！",Toast.LENGTH_SHORT).show();
                }else{
                    // Same upload sequence as the custom-slot branch; the button stays disabled
                    // until an upload or the create request reports failure.
                    update.setEnabled(false);
                    //逐张上传图片
                    listPhone1=new ArrayList<PhoneEntity>();
                    for(int i=0;i<datas2.size();i++){
                        PhoneEntity phoneEntity = new PhoneEntity();
                        phoneEntity.setCid(community_id);
                        phoneEntity.setType("7");
                        phoneEntity.setTime(new Date(System.currentTimeMillis()));
                        phoneEntity.setNumber("");
                        phoneEntity.setFlag("正在上传");
                        phoneEntity.setPath(compressImage(datas2.get(i).get("path").toString()));
                        phoneEntity.setId(listPhone1.size() + 1);
                        phoneEntity.setInnerNum((i+1)+"");
                        phoneEntity.setPid("");
                        listPhone1.add(phoneEntity);
                        sendUpFileRequest(phoneEntity,listPhone1.size()-1);
                    }
                    //逐张上传图片
                    listPhone2=new ArrayList<PhoneEntity>();
                    for(int i=0;i<datas3.size();i++){
                        PhoneEntity phoneEntity = new PhoneEntity();
                        phoneEntity.setCid(community_id);
                        phoneEntity.setType("2");
                        phoneEntity.setTime(new Date(System.currentTimeMillis()));
                        phoneEntity.setNumber("");
                        phoneEntity.setFlag("正在上传");
                        phoneEntity.setPath(compressImage(datas3.get(i).get("path").toString()));
                        phoneEntity.setId(listPhone2.size() + 1);
                        phoneEntity.setInnerNum((i+1)+"");
                        phoneEntity.setPid("");
                        listPhone2.add(phoneEntity);
                        sendUpFileRequest(phoneEntity,listPhone2.size()-1);
                    }
                }
            }
        });
        // Runs once per screen creation, so the picker has its data only after this reply has been
        // parsed.
        sendCityListRequest();
    }

    /**
     * 地址选择
     */
    private void selectAddress() {
        // The picker opens preset on the given province and city, and only the province wheel
        // scrolls endlessly.
        CustomConfig customConfig = new CustomConfig.Builder()
                .setCityData(mProvinceListData)
                .title("地址选择")
                .titleBackgroundColor("#FFFFFF")
                .confirTextColor("#696969")
                .cancelTextColor("#696969")
                .province("陕西省")
                .city("西安市")
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .setCustomItemLayout(R.layout.item_custome_city) // 自定义item的布局
                .setCustomItemTextViewId(R.id.item_custome_city_name_tv) // 自定义item布局里面的textViewId
                .build();
        customCityPicker.setCustomConfig(customConfig);
        // The picker reports three nodes; their names are stored for the create request and shown
        // as province, city and area joined by single spaces.
        customCityPicker.setOnCustomCityPickerItemClickListener(new OnCustomCityPickerItemClickListener() {
            @Override
            public void onSelected(CustomCityData province, CustomCityData city, CustomCityData area) {
                CreatCommunityActivity.this.province = province.getName();
                CreatCommunityActivity.this.city = city.getName();
                CreatCommunityActivity.this.area = area.getName();
                district.setText(CreatCommunityActivity.this.province.trim() + " " + CreatCommunityActivity.this.city.trim() + " " + CreatCommunityActivity.this.area.trim());
            }
        });
        customCityPicker.showCityPicker();
    }

    /**
     * 地址列表
     */
    private void sendCityListRequest() {
        // The loading dialog is dismissed on every exit: the permission gate, a reply and a
        // network failure.
        showLoadingDialog("正在查询,请稍后...");
        ConcurrentSkipListMap<String, String> map = new ConcurrentSkipListMap<>();
        // The endpoint getter returns "false" when the feature is not allowed, in which case
        // nothing is sent.
        if("false".equals(Constants.getGetProvice())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getGetProvice();
        // 发起网络请求(post异步请求)
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body can be read only once, so it is kept in getWhat for logging and
                // parsing.
                String getWhat = response.body().string();
                Log.i("code30",getWhat+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(getWhat);
                    String result_code = jsonObject.getString("result_code");

                    // The tree is parsed before the result code is checked, and a missing data
                    // field falls back to an empty array, which leaves the list unchanged.
                    JSONArray jsonArray = new JSONArray(jsonObject.optString("data", "[]"));
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject object=jsonArray.getJSONObject(i);

                        // 省份
                        CustomCityData customCityDataProvince = new CustomCityData(""+i, object.getString("province"));
                        // Each province's "city" field and each city's "area" field is itself
                        // parsed as a JSON array string.
                        JSONArray jsonArray1 = new JSONArray(object.getString("city"));

                        List<CustomCityData> mCityListData = new ArrayList<>();
                        for (int j=0; j<jsonArray1.length(); j++) {
                            JSONObject object1=jsonArray1.getJSONObject(j);
                            // Node ids encode the position in the tree: the third area of the
                            // second city of the first province gets "0_1_2", its city "0_1" and
                            // its province "0".
                            CustomCityData mCityBean = new CustomCityData(""+i+"_"+j, object1.getString("city"));

                            JSONArray jsonArray2 = new JSONArray(object1.getString("area"));

                            List<CustomCityData> mAreaList = new ArrayList();
                            for (int k=0; k<jsonArray2.length(); k++) {
                                JSONObject object2=jsonArray2.getJSONObject(k);
                                mAreaList.add(new CustomCityData(""+i+"_"+j+"_"+k, object2.getString("area")));
                            }
                            mCityBean.setList(mAreaList);
                            mCityListData.add(mCityBean);

                        }
                        customCityDataProvince.setList(mCityListData);
                        // Nodes are appended to the shared list, so the picker sees them the next
                        // time it opens.
                        mProvinceListData.add(customCityDataProvince);
                    }

                    // A 200 needs no further UI work because the list is already filled; 203 logs
                    // the user out, and any other code shows the server's msg.
                    if ("200".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(CreatCommunityActivity.this);
                            }
                        });
                    } else {
                        final String msg = jsonObject.getString("msg");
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
                // A transport failure leaves the address list unfilled and shows a connection
                // hint.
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
     * 提交
     */
    private void sendSearchRequest(){
        // Builds the create request from the form and the uploaded image ids. It is reached only
        // from the upload check, after every photo record holds a server id, since the img_id and
        // img_ids loops read listPhone1 and listPhone2 by the grid indexes.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        // The secret comes from the "settings" preferences under the key "md5" and is sent with
        // every request in this class.
        map.put("secret", getStringSharePreferences("settings","md5"));
        map.put("provincial", province);
        map.put("city", city);
        map.put("area", area);
        map.put("address", address.getText().toString().trim());
        map.put("community_name", name.getText().toString().trim());
        // phone is the administrator account typed into user, and family_name is the name shown in
        // glName.
        map.put("phone", user.getText().toString().trim());
        map.put("family_name", glName.getText().toString().trim());
        map.put("remark", remark.getText().toString().trim());
        // With custom slots the trailing dot is cut off, so "3.6.9." becomes "3.6.9"; otherwise
        // the fixed default list is sent.
        if(time.getCheckedRadioButtonId()==time2.getId()){
            map.put("time", charge_text.getText().toString().trim().substring(0,charge_text.getText().toString().trim().length()-1));
        }else{
            map.put("time", "1.3.4.6.9.12");
        }
        Double d = Double.valueOf(new BigDecimal(price.getText().toString().trim()).multiply(new BigDecimal("100")).doubleValue());
        // Scales by 100 in BigDecimal, so "12.5" is sent as "1250.0".
        map.put("min_money", ""+d);
        // ammeter_type is 1 or 2 depending on the checked meter button, and it is left out of the
        // map if neither button is checked.
        if(meter.getCheckedRadioButtonId()==meter1.getId()){
            map.put("ammeter_type", "1");
        }
        if(meter.getCheckedRadioButtonId()==meter2.getId()){
            map.put("ammeter_type", "2");
        }
        // divide1 maps to 0 and divide2 to 1; anything else, including no checked button, maps to
        // 2.
        if(divide.getCheckedRadioButtonId()==divide1.getId()){
            map.put("is_divide", "0");
        }else if(divide.getCheckedRadioButtonId()==divide2.getId()){
            map.put("is_divide", "1");
        } else {
            map.put("is_divide", "2");
        }
        BigDecimal bigDecimal_ =new BigDecimal("100");
        BigDecimal bigDecimal =new BigDecimal(money.getText().toString().trim());
        Double dd = Double.valueOf(bigDecimal.multiply(bigDecimal_).doubleValue());
        // Same scaling by 100 as min_money, so "0.65" is sent as "65.0".
        map.put("electric_price", dd+"");

        BigDecimal bigDecimal2 =new BigDecimal(Fmoney.getText().toString());
        Double dd2 = Double.valueOf(bigDecimal2.multiply(bigDecimal_).doubleValue());
        // The management fee is scaled the same way, "0.3" becoming "30.0", and sent under the key
        // sign_timestamp.
        map.put("sign_timestamp", dd2+"");

        // 分割符号
        String img_id = "[";
        // Joins the server image ids into a bracketed list without quotes: ids 17 and 18 give
        // "[17,18]", and a single id gives "[17]".
        for (int i=0;i<datas2.size();i++){
            if (i==datas2.size()-1){
                img_id = img_id +listPhone1.get(i).getReID()+"]";
            }else {
                img_id = img_id +listPhone1.get(i).getReID()+",";
            }
        }
        map.put("img_id", img_id);
        String img_ids = "[";
        // Same joining for the installation photos, read from listPhone2 in grid order.
        for (int i=0;i<datas3.size();i++){
            if (i==datas3.size()-1){
                img_ids = img_ids +listPhone2.get(i).getReID()+"]";
            }else {
                img_ids = img_ids +listPhone2.get(i).getReID()+",";
            }
        }
        map.put("img_ids", img_ids);

        // The permission gate runs after the map is built; on "false" the loading dialog is closed
        // and nothing is sent.
        if("false".equals(Constants.getCreateCommunityCenter())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCreateCommunityCenter();
        // 发起网络请求(post异步请求)
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String getWhat = response.body().string();
                Log.i("code30",getWhat+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(getWhat);
                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    // Only 201 counts as created: the returned community id is stored, then the
                    // msg is shown and the screen closes.
                    if ("201".equals(result_code)) {
                        JSONObject object=new JSONObject(jsonObject.getString("data"));
                        community_id=object.getString("community_id");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        // 203 logs the user out through the base class.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(CreatCommunityActivity.this);
                            }
                        });
                    } else {
                    // Any other result code shows the msg toast and lets the user submit again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            submitted = false;
                            update.setEnabled(true);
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
                // A network failure clears submitted and re-enables the button, so the whole
                // upload-and-create sequence can run again.
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        submitted = false;
                        update.setEnabled(true);
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });

    }

    /**
     * Looks up the administrator for the phone in user and decides whether glName shows a fixed
     * server name or becomes editable through a dialog. Codes 208 and 200 both carry a data array
     * whose first element's name is used; they differ only when the array is empty or the name is
     * blank. A transport failure is ignored.
     */
    private void sendSearchNameRequest() {
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("phone", user.getText().toString().trim());
        map.put("secret", getStringSharePreferences("settings", "md5"));
        // Same permission gate as the other requests.
        if("false".equals(Constants.getCheckProperty())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCheckProperty();
        // 发起网络请求(post异步请求)
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                final String getWhat=response.body().string();
                Log.i("code27", getWhat);
                try {
                    JSONObject jsonObject = new JSONObject(getWhat);
                    String result_code=jsonObject.getString("result_code");
                    // Under 208, an empty array changes nothing; a blank name enables and clears
                    // glName and opens the entry dialog, and a non-blank name is shown in glName
                    // and locked.
                    if (result_code.equals("208")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if(jsonArray.length()<=0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }else{
                            // Only the first element is read, even if several are returned.
                            JSONObject object= (JSONObject) jsonArray.get(0);
                            final String lifeName = object.getString("name");
                            if("".equals(lifeName)){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //弹框提示
                                        glName.setEnabled(true);
                                        glName.setText("");
                                        AlertDialog.Builder builder = new AlertDialog.Builder(CreatCommunityActivity.this);
                                        final View view = View.inflate(CreatCommunityActivity.this, R.layout.edit_dialog_c, null);
                                        //设置dialog的样式
                                        builder.setView(view);
                                        builder.setCancelable(false);
                                        final EditText text = (EditText) view.findViewById(R.id.text);
                                        TextView yes = (TextView) view.findViewById(R.id.yes);
                                        final AlertDialog dialog =builder.create();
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
                            }else{
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        glName.setEnabled(false);
                                        glName.setText(lifeName);
                                    }
                                });
                            }
                        }
                    } else if (result_code.equals("200")) {
                        String msg=jsonObject.getString("msg");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Under 200 the empty-array case opens the entry dialog, while a blank
                        // name changes nothing, the reverse of the 208 handling.
                        if(jsonArray.length()<=0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //弹框提示
                                    glName.setEnabled(true);
                                    glName.setText("");
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CreatCommunityActivity.this);
                                    final View view = View.inflate(CreatCommunityActivity.this, R.layout.edit_dialog_c, null);
                                    //设置dialog的样式
                                    builder.setView(view);
                                    builder.setCancelable(false);
                                    final EditText text = (EditText) view.findViewById(R.id.text);
                                    TextView yes = (TextView) view.findViewById(R.id.yes);
                                    final AlertDialog dialog =builder.create();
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
                        }else{
                            JSONObject object= (JSONObject) jsonArray.get(0);
                            final String lifeName = object.getString("name");
                            // A non-blank name is shown and locked, matching the 208 handling.
                            if(!"".equals(lifeName)){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        glName.setEnabled(false);
                                        glName.setText(lifeName);
                                    }
                                });
                            }
                        }
                    }else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(CreatCommunityActivity.this);
                            }
                        });
                    }else {
                        final String msg = jsonObject.getString("msg");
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
                Log.i("code11", getWhat);
            }
            // Network failures produce no message and leave glName as it was.
            @Override
            public void failed(Call call, IOException e) {
            }
        });
    }

    /**
     * Closes the screen and plays the left-slide exit animation; overridePendingTransition applies
     * to the transition started by the finish call just before it.
     */
    public void finishAc(View v){
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
    /**
     * Shows a camera/gallery/cancel sheet at the bottom of the screen at full display width. Each
     * option dismisses the sheet first, and the chosen picker reports back through
     * onActivityResult.
     */
    public void showdialog(){
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_add_picture, null);
        TextView tv_camera = (TextView) inflate.findViewById(R.id.tv_camera);
        TextView tv_gallery = (TextView) inflate.findViewById(R.id.tv_gallery);
        TextView tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);

        // The dialog is kept in a field so the option listeners can dismiss it.
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(inflate);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth(); // 宽度设置为屏幕
        dialog.getWindow().setAttributes(p);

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
                //拍照
                dialog.dismiss();
                camera();
            }
        });
        tv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //相册
                dialog.dismiss();
                gallery();
            }
        });
    }
    /**
     * 拍照获取图片
     */
    public void camera() {
        // 判断存储卡是否可用，存储照片文件
        if (hasSdcard()) {
            // The camera path runs only when external storage reports mounted; otherwise a toast
            // is shown and no intent is sent.
            File dir = new File(IMAGE_DIR);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // The millisecond prefix gives each shot its own file, so files already shown in the
            // grids are not overwritten.
            tempFile = new File(dir, System.currentTimeMillis()+"_" + PHOTO_FILE_NAME);
            // A file URI is passed to the camera app, which is why initPhotoError has to run
            // first.
            Uri uri = Uri.fromFile(tempFile);
            Intent intent = new Intent();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        } else {
            Toast.makeText(CreatCommunityActivity.this, "未找到存储卡，无法拍照！", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 修改照相和调用系统图库的配置项（防止FileUriExposedException异常）
     */
    private void initPhotoError() {
        // Installs a VM policy built from a fresh builder with no checks, replacing the platform
        // default; the file URI handed out in camera() depends on this.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * 检查设备是否存在SDCard的工具方法
     */
    public boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts, so a read-only or removed card returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // 有存储的SDCard
            return true;
        } else {
            return false;
        }
    }

    /**
     * 从相册获取图片
     */
    public void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The result arrives in onActivityResult as a content URI, which is turned into a file
        // path there.
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * Handles either picker only when the result is RESULT_OK, so a cancelled picker leaves the
     * grids untouched; both branches end in uploadImage with a file path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK ) {
            switch (requestCode) {
                // 如果是直接从相册获取
                case PHOTO_REQUEST_GALLERY:
                    if (data != null) {
                        // 得到图片的全路径
                        Uri uri = data.getData();
                        // Resolves the content URI to a file path through the DATA column; a null
                        // cursor ends the handling without a message.
                        Cursor cursor = this.managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        if (cursor == null) {
                            return;
                        }
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // Only the first row is read, and a null path is ignored.
                        cursor.moveToFirst();
                        String picPath = cursor.getString(column_index);
                        if (picPath != null) {
                            uploadImage(picPath);
                        }
                    }
                    break;
                case PHOTO_REQUEST_CAREMA:
                    //防止获取不到tempfile
                    if (resultCode != 0) {
                        if (hasSdcard()) {
                            // tempFile is null only if camera() never got as far as creating it; a
                            // toast is shown then.
                            if(tempFile != null) {
                                uploadImage(tempFile.getPath());
                                Log.i("images", "拿到照片path=" + tempFile.getPath());
                            }else {
                                Toast.makeText(CreatCommunityActivity.this, "相机异常请稍后再试！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(CreatCommunityActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Copies the chosen image into a smaller JPEG on a background thread, so decoding never blocks
     * the main thread, then hands the new path to the handler.
     */
    private void uploadImage(final String actualpath) {
        //开启线程压缩图片
        new Thread(){
            @Override
            public void run() {
                // The existence checks only log; decoding failures are caught inside
                // saveBitmapToFile.
                File file = new File(actualpath);
                if(file.exists()){
                    Log.d("images", "源文件存在" + actualpath);
                }else {
                    Log.d("images", "源文件不存在" + actualpath);
                }
                File dir = new File(IMAGE_DIR);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                //压缩后图片的路径
                String lowqualityPath = dir + "/temp_photo" + System.currentTimeMillis()+ ".jpg";
                // The copy is named with the current time, so every pick yields a new file, even
                // for the same source.
                File lowqualityfilePathhhh = new File(lowqualityPath);
                // A null result means decoding or writing failed; the user is asked to pick again
                // and nothing reaches the grids.
                if (saveBitmapToFile(actualpath, lowqualityfilePathhhh.getAbsolutePath()) == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("图片读取失败，请重新选择！");
                        }
                    });
                    return;
                }

                if(lowqualityfilePathhhh.exists()){
                    Log.d("images", "压缩后的文件存在" + lowqualityfilePathhhh.getAbsolutePath());
                }else {
                    Log.d("images", "压缩后的不存在" + lowqualityfilePathhhh.getAbsolutePath());
                }
                Message msg=new Message();
                // The handler matches this same what value before calling photoPath.
                msg.what=0xAAAAAAAA;
                msg.obj=lowqualityfilePathhhh.getAbsolutePath();
                // Posts back to the main thread, because photoPath touches the adapters and views.
                // The path is sent only when compression returned a file.
                handler.sendMessage(msg);
            }
        }.start();
    }

    //压缩图片
    public static String saveBitmapToFile(String actual, String lowqualityImagePath) {
        // Picks a power-of-two sample size that keeps both sides at least 75 pixels, decodes with
        // it and writes the bitmap as JPEG at quality 100 to the target path. It returns that
        // path, or null on any exception.
        try {
            // 尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass reads the raw image size without allocating pixels; the
            // inSampleSize set here does not change the reported size.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 6;
            final int REQUIRED_SIZE = 75;
            FileInputStream fis = new FileInputStream(actual);
            try {
                BitmapFactory.decodeStream(fis, null, options);
            } finally {
                fis.close();
            }
            int oWidth = options.outWidth;
            int oHeight = options.outHeight;
            int width_tmp = oWidth, height_tmp = oHeight;
            // For a 4000x3000 image the loop halves to 2000x1500, 1000x750, 500x375, 250x187 and
            // 125x93, ending with scale 32, because halving again would drop both sides below 75.
            int scale = 1;
            while (true) {
                if ((width_tmp / 2) < REQUIRED_SIZE || (height_tmp / 2) < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            // 质量
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // The second pass decodes the pixels with that scale, so the 4000x3000 example comes
            // out near 125x93.
            options2.inSampleSize = scale;
            FileInputStream fis2 = new FileInputStream(actual);
            Bitmap bitmap2;
            try {
                bitmap2 = BitmapFactory.decodeStream(fis2, null, options2);
            } finally {
                fis2.close();
            }
            File file = new File(lowqualityImagePath);
            FileOutputStream out = new FileOutputStream(file);
            try {
                // If decodeStream returned null, this call throws and the method returns null
                // through the catch.
                bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            Log.e("getAbsolutePath", file.getAbsolutePath());
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    // 刷新页面
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // The handler is created on the main thread along with the activity, so this runs where
        // the adapters and views may be touched.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Matches the what value set in uploadImage; hex digits are case-insensitive, so
                // the two literals are equal.
                case 0Xaaaaaaaa:
                    photoPath(msg.obj.toString());
                    break;
            }
        };
    };

    /**
     * Wraps the path in a one-key map, appends it to the list chosen by flag and refreshes that
     * grid; the adapter's getCount then hides the add cell once the cap is reached.
     */
    public void photoPath(final String path){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("path", path);
        Log.e("我是照片=", ""+map);
        if(2 == flag){
            datas2.add(map);
            gridViewAddImgesAdpter2.notifyDataSetChanged();
        }else{
            datas3.add(map);
            gridViewAddImgesAdpter3.notifyDataSetChanged();
        }
    }

    /**
     * Returns the smaller of the rounded height and width ratios, or 1 when the image already
     * fits. A 1080x1920 image against 480x800 gives round(2.25)=2 and round(2.4)=2, so 2; a
     * 3000x4000 image gives 6 and 5, so 5.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Taking the smaller ratio shrinks less, so the side that needs the least reduction
            // stays near its target size.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    /**
     * Two-pass decode: the first pass reads bounds only, the sample size is derived from them for
     * a 480x800 target, and the second pass decodes the pixels. The decoder may round the sample
     * size down to a power of two.
     */
    public Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Returns null if the file cannot be decoded.
        return BitmapFactory.decodeFile(filePath, options);
    }



    /**
     * 压缩
     */
    private String compressImage(String filePath) {
        // Writes back to the same path the photo came from, so the grid's file is replaced by the
        // smaller version.
        String path = new File(filePath).getPath();
        // getSmallBitmap downsamples toward 480x800 before the write.
        Bitmap bitmap = getSmallBitmap(filePath);
        int quality = 50;
        File file = new File(path);
        OutputStream stream = null;
        try {
            // For a missing file the parent folders are created; an existing file is deleted
            // first, so the stream writes a fresh one.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            } else {
                file.delete();
            }
            stream = new FileOutputStream(file);
            // PNG is lossless, so the encoder ignores the quality value of 50.
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, stream);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, including a null bitmap, the caller still gets the original path and
            // uploads whatever file is there.
            return filePath;
        }
        return file.getPath();
    }
    /**
     * 添加图片接口（单张添加）
     */
    private void sendUpFileRequest(final PhoneEntity phoneEntity, final int index) {
        // Uploads one image as a multipart form with the secret, the photo type and the file, and
        // writes the outcome into the matching record of listPhone1 or listPhone2 by index. Each
        // success runs the all-photos check on the main thread, and the callback that finds every
        // record done triggers the create request.
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("secret", getStringSharePreferences("settings","md5"))//参数名：secret,参数值：用户秘钥
                .addFormDataPart("type", phoneEntity.getType());//参数名：type,参数值：图片类型
        //上传的图片
        builder.addFormDataPart("file", "123", RequestBody.create(MediaType.parse("image/png"), new File(phoneEntity.getPath())));
        RequestBody body = builder.build();
        // Same permission gate as the other requests; when it trips, no callback runs for this
        // record.
        if("false".equals(Constants.getTempImg())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getTempImg();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // Callbacks run on an OkHttp thread, so record updates happen there and view work is
        // posted to the main thread.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure marks the record failed, clears its url and re-enables the
                // button.
                if("7".equals(phoneEntity.getType())){
                    listPhone1.get(index).setFlag("上传失败");
                    listPhone1.get(index).setReUrl("");
                }else if("2".equals(phoneEntity.getType())){
                    listPhone2.get(index).setFlag("上传失败");
                    listPhone2.get(index).setReUrl("");
                }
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
                if (response.isSuccessful()) {
                    final String getWhat = response.body().string();
                    Log.i("code27",getWhat);
                    // 拿到返回的数据
                    try {
                        JSONObject jsonObject = new JSONObject(getWhat);
                        final String result_code=jsonObject.getString("result_code");
                        final String msg=jsonObject.getString("msg");
                        // 205 is the only success code: the record takes the returned url as both
                        // path and reUrl, and the returned img_id as the id that sendSearchRequest
                        // sends later.
                        if(result_code.equals("205")){
                            JSONObject object=new JSONObject(jsonObject.getString("data"));
                            if("7".equals(phoneEntity.getType())){
                                listPhone1.get(index).setFlag("上传成功");
                                listPhone1.get(index).setPath(object.getString("url"));
                                listPhone1.get(index).setReUrl(object.getString("url"));
                                listPhone1.get(index).setReID(object.getString("img_id"));
                            }else if("2".equals(phoneEntity.getType())){
                                listPhone2.get(index).setFlag("上传成功");
                                listPhone2.get(index).setPath(object.getString("url"));
                                listPhone2.get(index).setReUrl(object.getString("url"));
                                listPhone2.get(index).setReID(object.getString("img_id"));
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 全部图片上传成功后再提交
                                    Boolean count1= true,count2;
                                    // A record counts as done only when its reUrl is set, is
                                    // neither empty nor the text "null", and its flag holds the
                                    // success text; listPhone2 is checked only once every
                                    // listPhone1 record has passed. With one door photo and three
                                    // installation photos, only a callback that finds all four
                                    // done calls sendSearchRequest.
                                    for(int i=0;i<datas2.size();i++){
                                        if(listPhone1.get(i).getReUrl()==null || "".equals(listPhone1.get(i).getReUrl()) || "null".equals(listPhone1.get(i).getReUrl()) || !"上传成功".equals(listPhone1.get(i).getFlag())){
                                            count1=false;
                                        }
                                        if(i==datas2.size()-1){
                                            if(count1){
                                                count2=true;
                                                for(int j=0;j<datas3.size();j++){
                                                    if(listPhone2.get(j).getReUrl()==null || "".equals(listPhone2.get(j).getReUrl()) || "null".equals(listPhone2.get(j).getReUrl()) || !"上传成功".equals(listPhone2.get(j).getFlag())){
                                                        count2=false;
                                                    }
                                                    if(j==datas3.size()-1){
                                                        // submitted keeps two callbacks that both see every
                                                        // record done from sending the create request twice.
                                                        if(count2 && !submitted){
                                                            submitted = true;
                                                            sendSearchRequest();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        // Any other code marks the record failed, shows the server's msg and
                        // re-enables the button.
                        if(!result_code.equals("205")) {
                            if ("7".equals(phoneEntity.getType())) {
                                listPhone1.get(index).setFlag("上传失败");
                                listPhone1.get(index).setReUrl("");
                            } else if ("2".equals(phoneEntity.getType())) {
                                listPhone2.get(index).setFlag("上传失败");
                                listPhone2.get(index).setReUrl("");
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    update.setEnabled(true);
                                    showToast(msg);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // An unparseable body marks the record failed but shows nothing and leaves
                        // the button as it was.
                        if("7".equals(phoneEntity.getType())){
                            listPhone1.get(index).setFlag("上传失败");
                            listPhone1.get(index).setReUrl("");
                        }else if("2".equals(phoneEntity.getType())){
                            listPhone2.get(index).setFlag("上传失败");
                            listPhone2.get(index).setReUrl("");
                        }
                        e.printStackTrace();
                    }
                }else{
                    // A non-2xx HTTP status marks the record failed and re-enables the button.
                    if("7".equals(phoneEntity.getType())){
                        listPhone1.get(index).setFlag("上传失败");
                        listPhone1.get(index).setReUrl("");
                    }else if("2".equals(phoneEntity.getType())){
                        listPhone2.get(index).setFlag("上传失败");
                        listPhone2.get(index).setReUrl("");
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            update.setEnabled(true);
                            showToast("上传失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * 适配器
     */
    class GridViewAddImgesAdpter extends BaseAdapter {
        /**
         * The adapter shares the list object passed in, so changes made by the activity show after
         * notifyDataSetChanged.
         */
        private List<Map<String, Object>> datas;
        private Context context;
        private LayoutInflater inflater;
        /**
         * Cap on the number of cells shown, counting the add cell.
         */
        private int maxImages = 0;  //image Max number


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
         * Adds one trailing add cell unless that would reach maxImages. With maxImages 6, four
         * photos give five cells including the add cell, and five photos give five cells with no
         * add cell; with maxImages 2, zero photos show only the add cell and one photo shows only
         * itself.
         */
        @Override
        public int getCount() {
            // +1, 列表最后一个是添加图片按扭
            int count = datas == null ? 1 : datas.size() + 1;
            if (count >= maxImages) {
                return datas.size();
            } else {
                return count;
            }
        }

        /**
         * Swaps in a new list before refreshing, for callers that replace the data rather than
         * change it in place.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }


        /**
         * getItem and getItemId return fixed values; the click listeners work from the position
         * and the activity's lists instead.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * 获取对应位置的view
         */

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the cell's ViewHolder from the tag when the grid recycles a view.
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 显示已选图片和删除按扭
            if (datas != null && position < datas.size()) {
                // Cells below datas.size() show the stored file with a delete button; the
                // remaining cell is the add button.
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==", ""+file);
                Glide.with(context).load(file)
                        .priority(Priority.HIGH)
                        .into(holder.ivimage);
                holder.btdel.setVisibility(View.VISIBLE);
                // Delete removes the file from disk and the entry at this position;
                // notifyDataSetChanged rebinds every cell, so the captured positions are refreshed
                // after each removal.
                holder.btdel.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        if (file.exists()) {
                            file.delete(); //  删除照片
                        }
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {    // 最后一个显示加图
                Glide.with(context)
                        .load(R.mipmap.add_phone)
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .into(holder.ivimage);
                // Stretches the add icon to fill its cell.
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.btdel.setVisibility(View.GONE);
            }

            return convertView;
        }


        /**
         * Caches the image, the delete button and the root of one cell, so findViewById runs once
         * per inflated view.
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
