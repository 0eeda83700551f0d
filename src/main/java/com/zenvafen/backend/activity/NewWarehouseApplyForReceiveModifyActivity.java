/*
 * Loads an existing material requisition order by the "Mid" extra, lets the user edit its material
 * rows, quantities, type, remark and up to two photos, and sends the edited order back.
 * sendChargeRecordRequest fills the static list, type, remark and datas from the server; MyAdapter
 * and GridViewAddImgesAdpter render list and datas, and the user's edits and deletions write back
 * into them. On submit, each local photo is passed to sendUpFileRequest and the returned URLs
 * collect in array1. The upload callback that finds every entry done calls
 * sendOperationInfoRequest; when there are no local photos, the order is sent at once. Network
 * callbacks run off the UI thread and use runOnUiThread before touching views, while picked images
 * reach datas through a worker thread and a handler.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.base.version;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.entity.WarehouseEntity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.ui.ScrollListView;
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
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the screen state shared by the adapters and callbacks below; only list is static, and
 * everything else belongs to this instance.
 */
public class NewWarehouseApplyForReceiveModifyActivity extends BaseActivity {
    private TextView mTitle;
    private ScrollListView listView;
    private MyAdapter myAdapter;
    /**
     * Public and static, so other classes can reach it and it outlives one screen instance;
     * sendChargeRecordRequest replaces it with a new list and onDestroy resets it to empty, so
     * adapters must be rebound with setDatas after either change.
     */
    public static List<WarehouseEntity> list = new ArrayList<>();
    private EditText remark;
    private ImageView add;
    private final int PHOTO_REQUEST_CAREMA = 1;
    private final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * Directory that uploadImage creates, one level only, before it hands a picked path to the UI
     * thread.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory()
            + "/gridview/";
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private Dialog dialog;
    private ScrollGridView grid1;
    /**
     * Picture entries, each a map whose "path" is either a local file path or an http URL from the
     * server; the grid adapter is given this same list object, so adds and removes here show up
     * after notifyDataSetChanged.
     */
    private List<Map<String, Object>> datas;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    private File tempFile;
    //上传文件相关
    private JSONArray array1 = new JSONArray();
    private boolean submitted;// 每张图片的回调都会检查，只提交一次
    /**
     * One entry per local picture being uploaded in the current submission; an entry's index is
     * the id passed to sendUpFileRequest.
     */
    private List<PhoneEntity> listPhone;
    /**
     * Order type sent to the server as a 1-based string: spinner position 2 gives "3", and a
     * server value of "3" selects position 2.
     */
    private String type = "1";
    private Spinner spinner;
    private TextView updata;
    /**
     * True while getView sets a row's quantity text, so the TextWatcher ignores that programmatic
     * change and only user typing writes into the entity.
     */
    private boolean ischange = true;
    /**
     * Order number from the "Mid" extra; it picks which order sendChargeRecordRequest loads and is
     * sent back with the edited order.
     */
    private String  materiel_order="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_warehouse_apply_for_receive_modify);
        initPhotoError();
        initView();
    }

    //初始化布局界面
    private void initView(){
        materiel_order = getIntent().getStringExtra("Mid");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("申请领料");
        listView = findViewById(R.id.listView);
        remark = findViewById(R.id.remark);
        add = findViewById(R.id.add);
        spinner = findViewById(R.id.spinner);
        updata = findViewById(R.id.updata);
        grid1 = findViewById(R.id.grid1);
        List<String> mllist = new ArrayList<>();
        mllist.add("设备升级");
        mllist.add("设备迁移");
        mllist.add("更换物料");
        mllist.add("安装设备");
        ArrayAdapter<String> strings = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,mllist);
        strings.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(strings);
        spinner.setDropDownVerticalOffset(80);
        spinner.setDropDownHorizontalOffset(80);
        spinner.setLayoutMode(Spinner.MODE_DROPDOWN);
        spinner.setSelection(0,true);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                type = (position + 1)+"";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //多张图显示
        datas = new ArrayList<>();
        // At most two pictures; the adapter gets maxImgs + 1 because its tile count includes the
        // add tile.
        int maxImgs = 2;
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, NewWarehouseApplyForReceiveModifyActivity.this, maxImgs + 1);
        grid1.setAdapter(gridViewAddImgesAdpter);
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                grid1.setFocusable(true);                                          //设置view获取焦点
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();                                              //请求焦点
                // A full grid has no add tile; tapping one of its pictures opens no picker.
                if (datas.size() >= maxImgs) return;
                // Request code 1 is the one onActivityResult matches, and single mode means the
                // result list holds one path.
                ImageSelector.builder()
                        .useCamera(true) // 设置是否使用拍照
                        .setSingle(true)  //设置是否单选
                        .canPreview(true) //是否可以预览图片
                        .start(com.zenvafen.backend.activity.NewWarehouseApplyForReceiveModifyActivity.this, 1); // 打开相册
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Opens the material selection screen with flag "M"; onResume rebinds the adapter
                // when this screen comes back to the front.
                bundle.putString("flag","M");
                openActivity(NewWarehouseSelectActivity.class,bundle);
            }
        });
        myAdapter = new MyAdapter();
        // Binds the adapter to the static list before the load finishes; sendChargeRecordRequest
        // later rebinds it to the list it builds.
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
        updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends as the index of the last row whose quantity is null, empty or "0"; if rows
                // 0 and 2 are invalid it is 2, and the toast names row 2's material.
                int is = -1;
                for (int i = 0;i<list.size();i++){
                    if(list.get(i).getMin_num() == null || "".equals(list.get(i).getMin_num()) || "0".equals(list.get(i).getMin_num())){
                        is = i;
                    }
                }
                if(is != -1){
                    showToast("请正确填写"+list.get(is).getMateriel_name()+"的数量！");
                    return;
                }
                // Paths starting with "http" are already on the server and are not uploaded; only
                // local paths go through sendUpFileRequest.
                if (datas.size() > 0) {
                    showLoadingDialog("正在提交,请稍后...");
                    listPhone = new ArrayList<>();
                    // Resetting submitted, array1 and listPhone starts a fresh round, so flags and
                    // URLs from an earlier attempt are not counted.
                    submitted = false;
                    array1 = new JSONArray();
                    boolean sendOrder = true;
                    for (int j = 0; j < datas.size(); j++) {
                        if (!datas.get(j).get("path").toString().startsWith("http")) {
                            PhoneEntity entity = new PhoneEntity();
                            entity.setCid("");
                            entity.setType("");
                            entity.setTime(new Date(System.currentTimeMillis()));
                            entity.setNumber("");
                            entity.setFlag("正在上传");
                            // The id is 1-based while the index passed to sendUpFileRequest is
                            // 0-based: the first local picture gets id 1 and index 0.
                            entity.setId(listPhone.size() + 1);
                            // The upload reads the path returned by compressImageS.compressImage,
                            // not the picked file.
                            entity.setPath(compressImageS.compressImage(datas.get(j).get("path").toString()));
                            entity.setInnerNum("");
                            entity.setHid("");
                            entity.setPeid("");
                            entity.setPid("");
                            listPhone.add(entity);
                            sendUpFileRequest(entity, listPhone.size() - 1);
                            sendOrder = false;
                        }
                    }
                        // Still true only if no local picture was found, for example when every
                        // picture came from the server; the order is then sent now with an empty
                        // array1, and otherwise an upload callback sends it.
                        if (sendOrder) {
                            sendOperationInfoRequest();
                        }
                } else {
                    // With no pictures, no loading dialog is shown and the order goes out
                    // directly.
                    sendOperationInfoRequest();
                }
            }
        });
        // The order load starts last, after every view and adapter it updates has been set up.
        sendChargeRecordRequest();
    }
    @Override
    protected void onResume() {
        // Rebinds to whatever list refers to now, because sendChargeRecordRequest replaces the
        // static field with a new list.
        myAdapter.setDatas(list);
        myAdapter.notifyDataSetChanged();
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // Clears the static list so the next opening of this screen does not start with these
        // rows.
        list = new ArrayList<>();
        super.onDestroy();
    }
    /**
     * Loads the order named by materiel_order and fills list, the photo grid, the type spinner and
     * the remark from the reply.
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String,String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("materiel_order",materiel_order);
        // A "false" URL from Constants marks the function as unavailable; the dialog is closed and
        // nothing is loaded.
        if ("false".equals(Constants.getMaterielOrderDetailsNew())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getMaterielOrderDetailsNew();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String codes = jsonObject.getString("result_code");
                    String msg = jsonObject.getString("msg");
                    if ("200".equals(codes)) {
                        list = new ArrayList<>();
                        // data is read as a string and parsed again, which works whether the
                        // server sends a nested object or a JSON-encoded string, because getString
                        // coerces an object to its JSON text.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        JSONArray apply_infos = data.getJSONArray("apply_info");
                        JSONArray apply_imgs = data.getJSONArray("apply_img");
                        type = data.getString("type");
                        String re = data.getString("remark");
                        // Images, type and remark are applied only when the order has at least one
                        // row; an empty order only shows a toast.
                        if(apply_infos.length() > 0) {
                            for (int i = 0; i < apply_infos.length(); i++) {
                                JSONObject object = (JSONObject) apply_infos.get(i);
                                WarehouseEntity ent = new WarehouseEntity();
                                ent.setMateriel_id(object.getString("materiel_id"));
                                ent.setMateriel_code(object.getString("materiel_code"));
                                ent.setMateriel_name(object.getString("materiel_name"));
                                ent.setSpecifications(object.getString("specifications"));
                                // The server's "number" is stored as min_num, the field that the
                                // quantity EditText edits and that the submit check validates.
                                ent.setMin_num(object.getString("number"));
                                ent.setCompany(object.getString("company"));
                                ent.setMateriel_agent_id(object.getString("materiel_agent_id"));
                                ent.setStock(object.getString("stock"));
                                list.add(ent);
                            }
                            List<Map<String, Object>> imgs = new ArrayList<>();
                            for (int j = 0;j<apply_imgs.length();j++){
                                JSONObject object = (JSONObject) apply_imgs.get(j);
                                Map<String, Object> map = new HashMap<>();
                                map.put("path",object.getString("url"));
                                imgs.add(map);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Appends to datas rather than replacing it, so pictures
                                    // already picked stay in the grid.
                                    datas.addAll(imgs);
                                    gridViewAddImgesAdpter.notifyDataSetChanged();
                                    // type comes from the server 1-based, so "2" selects spinner
                                    // position 1; a non-numeric value would throw here.
                                    spinner.setSelection(Integer.parseInt(type)-1,true);
                                    remark.setText(re);
                                    if(list.size() >0){
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });

                        }
                    } else if ("203".equals(codes)) {
                        // Result code 203 logs the user out through Logout.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseApplyForReceiveModifyActivity.this);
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
                    // A malformed reply is only logged; the dialog was already dismissed at the
                    // top of success.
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
    //提交数据
    private void sendOperationInfoRequest() {
        // ConcurrentSkipListMap keeps the form keys in sorted order.
        Map<String,String> map = new ConcurrentSkipListMap<>();
        map.put("secret",getStringSharePreferences("settings","md5"));
        JSONArray array = new JSONArray();
        for(int i = 0;i<list.size();i++){
            JSONObject object = new JSONObject();
            try {
                object.put("materiel_id",list.get(i).getMateriel_id());
                object.put("materiel_agent_id",list.get(i).getMateriel_agent_id());
                object.put("number",list.get(i).getMin_num());
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        map.put("apply_info",array.toString());
        // apply_img is sent only when the grid holds pictures, and it carries only the URLs that
        // uploads of the current round put into array1.
        if(datas.size()>0) {
            map.put("apply_img", array1.toString());
        }
        map.put("remark",remark.getText().toString().trim());
        map.put("type",type);
        map.put("materiel_order",materiel_order);
        // The permission check comes after the map is built; on "false" nothing is sent.
        if ("false".equals(Constants.getAddOrder())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getAddOrder();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog closes before the reply is parsed.
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String codes = jsonObject.getString("result_code");
                    String msg = jsonObject.getString("msg");
                    // On success the screen closes, and onDestroy then clears the static list.
                    if ("200".equals(codes)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    } else if ("203".equals(codes)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseApplyForReceiveModifyActivity.this);
                            }
                        });
                    } else {
                        // Non-success codes other than 203, parse errors and network failures all
                        // clear array1.
                        array1 = new JSONArray();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });

                    }
                } catch (JSONException e) {
                    array1 = new JSONArray();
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
                array1 = new JSONArray();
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
     * Removes row p from the shared static list, then rebinds so the list view redraws without it.
     */
    private void delList(int p){
        list.remove(p);
        myAdapter.setDatas(list);
        myAdapter.notifyDataSetChanged();
    }
    /**
     * Takes the View parameter that Android requires for an onClick method named in a layout, and
     * plays the finish_left animations after finishing.
     */
    public void finishAc(View view){
        this.finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }
    /**
     * position is rewritten on every bind, so a recycled row's TextWatcher writes to the row it
     * shows now.
     */
    class ViewHolder{
        LinearLayout title;
        TextView line1;
        int position;
        TextView text5;
        TextView text6;
        EditText text7;
        TextView text8;
    }
    /**
     * Renders the material rows from whatever list setDatas last gave it, which on this screen is
     * the static list.
     */
    class MyAdapter extends BaseAdapter{
        private List<WarehouseEntity> list;
        public void setDatas(List<WarehouseEntity> list) {
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public WarehouseEntity getItem(int position) {
            return list.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null){
                // The TextWatcher is attached once, when the row view is created, and is reused
                // when the view is recycled.
                convertView = View.inflate(getApplicationContext(), R.layout.wh_receive_item3,null);
                holder = new ViewHolder();
                holder.title = convertView.findViewById(R.id.title);
                holder.line1 = convertView.findViewById(R.id.line1);
                holder.text5 = convertView.findViewById(R.id.text5);
                holder.text6 = convertView.findViewById(R.id.text6);
                holder.text7 = convertView.findViewById(R.id.text7);
                holder.text8 = convertView.findViewById(R.id.text8);
                ViewHolder finalHolder = holder;
                holder.text7.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Only user edits pass this test, because getView sets ischange around its
                        // own setText.
                        if(!ischange){
                            list.get(finalHolder.position).setMin_num(String.valueOf(s));
                        }
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.position = position;
            // The header and the first separator line appear only above the first row.
            if(position == 0){
                holder.title.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            }else {
                holder.title.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            }
            holder.text5.setText(list.get(position).getMateriel_name());
            holder.text6.setText(list.get(position).getSpecifications());
            // Marks the following setText as programmatic so the watcher skips it.
            ischange = true;
            holder.text7.setText(list.get(holder.position).getMin_num());
            ischange = false;
            holder.text8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time, so this removes the row the view showed
                    // when it was last bound.
                    delList(position);
                }
            });
            return convertView;
        }
    }
    //设置 StrictMode 的 VM 策略
    private void initPhotoError() {
        android.os.StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                        uploadImage(paths.get(0));  //所选图片地址
                    }
                    break;
            }

        }
    }
    /**
     * Created on the main thread with the no-argument constructor, so handleMessage runs on the
     * main looper and may change datas and the grid.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The what value is the same constant that uploadImage sets, marking a picked path.
            if (msg.what == -1431655766) {
                photoPath(msg.obj.toString());
            }
        }
    };
    /**
     * Checks the picked file on a worker thread, logging whether it exists without stopping if it
     * doesn't, makes sure IMAGE_DIR exists, then passes the path to handler, which calls photoPath
     * on the main thread.
     */
    private void uploadImage(final String path) {
        new Thread() {
            @Override
            public void run() {
                //检查源文件并确保图片目录存在，再把路径交给主线程
                File file = new File(path);
                if (file.exists()) {
                    Log.d("images", "源文件存在" + path);
                } else {
                    Log.d("images", "源文件不存在" + path);
                }
                File dir = new File(IMAGE_DIR);
                if (!dir.exists())
                    dir.mkdir();
                Message msg = new Message();
                msg.what = -1431655766;
                msg.obj = path;
                handler.sendMessage(msg);
            }
        }.start();
    }
    /**
     * Adds the path as a new grid entry; the grid shows it because its adapter holds this same
     * datas list.
     */
    public void photoPath(String path) {
        Map<String, Object> map = new HashMap<>();
        map.put("path", path);
        Log.e("我是照片=", map + "");
        datas.add(map);
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }
    //multigridview适配
    class GridViewAddImgesAdpter extends BaseAdapter {
        private Context context;
        /**
         * Tile limit that counts the add tile; this screen passes 3.
         */
        private int maxImages = 0;
        private List<Map<String, Object>> datas;
        private LayoutInflater inflater;

        public int getMaxImages() {
            return maxImages;
        }

        public void setMaxImages(int maxImages) {
            this.maxImages = maxImages;
        }

        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context, int max) {
            this.datas = datas;
            this.context = context;
            this.maxImages = max;
            inflater = LayoutInflater.from(context);
        }

        /**
         * The count is the number of pictures plus 1 for the add tile, and the add tile is dropped
         * once that sum reaches maxImages: with maxImages 3, one picture gives 2 tiles, and two
         * pictures give 2 tiles with no add tile.
         */
        @Override
        public int getCount() {
            int cunt = 1;
            if (datas != null) {
                cunt = cunt + datas.size();
            }
            if (cunt >= maxImages) {
                return datas.size();
            }
            return cunt;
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
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Positions inside datas are pictures; the one position after them is the add tile.
            if (datas != null && position < datas.size()) {
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==", file + "");
                // Glide loads either a local file path or an http URL from the same "path" value.
                Glide.with(context).load(datas.get(position).get("path").toString()).priority(Priority.HIGH).into(holder.ivimage);
                holder.btdel.setVisibility(View.VISIBLE);
                final ViewHolder finalHolder = holder;
                finalHolder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Server pictures are deleted remotely and leave the grid only after the
                        // server confirms; local pictures are simply dropped.
                        if (datas.get(position).get("path").toString().startsWith("http")) {
                            sendDelRequest(datas.get(position).get("path").toString(), position);
                        } else {
                            datas.remove(position);
                            gridViewAddImgesAdpter.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                // The add tile shows the add_phone image and hides the delete button.
                Glide.with(context).load(R.mipmap.add_phone).priority(Priority.HIGH).centerCrop().into(holder.ivimage);
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.btdel.setVisibility(View.GONE);
            }
            return convertView;
        }

        public class ViewHolder {
            public final ImageView ivimage;
            public final Button btdel;
            public final View root;
            public ViewHolder(View view) {
                ivimage = (ImageView) view.findViewById(R.id.iv_image);
                btdel = (Button) view.findViewById(R.id.bt_del);
                this.root = view;
            }
        }
    }
    //删除网络图片
    private void sendDelRequest(String url, final int position) {
        showLoadingDialog("正在删除,请稍后...");
        if ("false".equals(Constants.getUploadFileDel())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        // Every parameter goes in the GET query string; the reply uses "code" and "message" keys,
        // not the result_code and msg of the order endpoints.
        String s = Constants.getUploadFileDel() + "?version=" + version.getVersionCode() + "&platform=Android&key=" + url + "&secret=" + getStringSharePreferences("settings", "md5");
        NetUtils.getInstance().getDataAsynFromNet(s, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    String codes = jsonObject.getString("code");
                    final String msg = jsonObject.getString("message");
                    if ("200".equals(codes)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                // position was captured when the delete button was bound.
                                datas.remove(position);
                                gridViewAddImgesAdpter.notifyDataSetChanged();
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
    //上传文件操作
    private void sendUpFileRequest(final PhoneEntity entity, final int id) {
        // Each upload builds its own client.
        OkHttpClient client = new OkHttpClient();
        // form 表单形式上传
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        requestBody.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
        requestBody.addFormDataPart("modular_name", "New_Materiel");
        // The file part is always named "123.png" with type image/png, whatever the picture's real
        // format.
        requestBody.addFormDataPart("file", "123.png", RequestBody.create(MediaType.parse("image/png"), new File(entity.getPath())));
        RequestBody rb = requestBody.build();
        // On "false" this returns before enqueueing, leaving the entry's flag at "正在上传".
        if ("false".equals(Constants.getUploadFile())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }

        String url = Constants.getUploadFile();
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).post(rb).build();
        // Callbacks run on an OkHttp background thread; only the success path moves its listPhone
        // and array1 changes onto the UI thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                dismissLoadingDialog();
                array1 = new JSONArray();
                listPhone.get(id).setFlag("上传失败");
                listPhone.get(id).setReUrl("");
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Log.i("code27", result);
                    try {
                        final JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        final String msg = jsonObject.getString("message");
                        if (code.equals("200")) {
                            // data is parsed again from its string form, as in
                            // sendChargeRecordRequest.
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            final String fileUrl = data.getString("file_url");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listPhone.get(id).setFlag("上传成功");
                                    listPhone.get(id).setPath(fileUrl);
                                    listPhone.get(id).setReUrl(fileUrl);
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("img_id", "");
                                        object.put("url", listPhone.get(id).getReUrl());
                                        // array1 is appended in the order the uploads finish.
                                        array1.put(object);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Runs on the UI thread, so these checks do not interleave,
                                    // but two of them may both find every upload done: submitted
                                    // lets one send. The order is sent only when every entry has
                                    // a usable reUrl and the "上传成功" flag, and the check is made
                                    // only at the last index.
                                    boolean sendOrder = true;
                                    // Example with two uploads: when the first finishes, entry 1
                                    // is still "正在上传" and nothing is sent; when the second
                                    // finishes, both entries are ready and that callback sends the
                                    // order.
                                    for(int i = 0;i<listPhone.size();i++){
                                        if(listPhone.get(i).getReUrl() == null||"".equals(listPhone.get(i).getReUrl())||"null".equals(listPhone.get(i).getReUrl())||! "上传成功".equals(listPhone.get(i).getFlag())){
                                            sendOrder = false;
                                        }
                                        if(i == listPhone.size()-1){
                                            if(sendOrder == true && !submitted){
                                                submitted = true;
                                                sendOperationInfoRequest();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        // Any code other than "200" marks this entry failed and clears array1,
                        // which blocks the send for this round.
                        if (!code.equals("200")) {
                            dismissLoadingDialog();
                            listPhone.get(id).setFlag("上传失败");
                            listPhone.get(id).setReUrl("");
                            array1 = new JSONArray();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A malformed reply is handled like a failed upload.
                        dismissLoadingDialog();
                        array1 = new JSONArray();
                        listPhone.get(id).setFlag("上传失败");
                        listPhone.get(id).setReUrl("");
                        e.printStackTrace();
                    }
                } else {
                    // A non-2xx HTTP reply closes the response without reading it and marks the
                    // entry failed.
                    response.close();
                    dismissLoadingDialog();
                    array1 = new JSONArray();
                    listPhone.get(id).setFlag("上传失败");
                    listPhone.get(id).setReUrl("");
                }

            }
        });

    }
}
