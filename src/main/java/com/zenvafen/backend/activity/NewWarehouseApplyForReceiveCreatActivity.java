/*
 * Builds a material request from a type picked in a spinner, the material rows in the static list
 * with an editable quantity per row, up to two photos and a remark, then posts it to the add-order
 * endpoint. Picked photo paths go through a background thread and the handler into datas, which
 * the grid adapter shows alongside an add tile. On submit the quantities are checked, then every
 * photo is compressed and uploaded in parallel. Each successful upload adds its URL to array1, and
 * once every photo is marked uploaded the form is sent through sendOperationInfoRequest, guarded
 * by submitted. With no photos the form is sent at once, and destroying the activity empties the
 * static list.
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
 * Screen for one material request; the material rows live in the static list, while photos live in
 * datas and, during a submit, in listPhone.
 */
public class NewWarehouseApplyForReceiveCreatActivity extends BaseActivity {

    private TextView mTitle,updata;
    private ScrollListView listView;
    private MyAdapter myAdapter;
    private ImageView add;
    private ScrollGridView grid1;
    private EditText remark;
    private Spinner spinner;
    private final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    private final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    /**
     * Folder that uploadImage creates if it is absent; only its last segment is created, by mkdir.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";// 照片文件名
    private File tempFile;

    /**
     * Picked photos, one map per photo whose "path" key holds the local file path; shared by
     * reference with the grid adapter.
     */
    private List<Map<String, Object>> datas;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    /**
     * Public and static, so it outlives any one instance and other classes can reach it; onResume
     * rebinds the rows to whatever list it holds, and onDestroy swaps in a new empty list.
     */
    public static List<WarehouseEntity> list =new ArrayList<>();
    /**
     * JSON objects {img_id:"", url} for uploaded photos, sent as apply_img; cleared at each submit
     * and after any failed upload or submission.
     */
    private JSONArray array1=new JSONArray();
    private boolean submitted;// 每张图片的回调都会检查，只提交一次
    /**
     * Request type code sent to the server; "1" holds only until the spinner listener writes the
     * selected label's code.
     */
    private String type="1";
    /**
     * One entry per photo in the current submit, in datas order; its index is the id passed to
     * sendUpFileRequest.
     */
    private List<PhoneEntity> listPhone;
    private Dialog dialog;
    /**
     * True while getView sets a quantity field itself, so the text watcher does not write that
     * text back into the row.
     */
    private boolean ischange=true;
    private String Tid="";//关联的工单id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_warehouse_apply_for_receive_creat);
        initPhotoError();
        initView();
    }

    /**
     * Wires every view; the spinner options, the select-screen flag and relation_id all depend on
     * whether Tid is empty.
     */
    private void initView(){
        Tid=getIntent().getStringExtra("Tid");
        mTitle = findViewById(R.id.title);
        mTitle.setText("申请领料");
        listView = findViewById(R.id.listView);
        remark = findViewById(R.id.remark);
        add = findViewById(R.id.add);
        spinner = findViewById(R.id.spinner);
        updata = findViewById(R.id.updata);
        grid1 = findViewById(R.id.grid1);
        final List<String> Pname =new ArrayList<>();
        // An empty Tid gets all four request types; any other value offers only the last two.
        if("".equals(Tid)){
            Pname.add("设备升级");
            Pname.add("设备迁移");
            Pname.add("更换物料");
            Pname.add("安装设备");
        }else{
            Pname.add("更换物料");
            Pname.add("安装设备");
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,Pname);
        //设置样式
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        spinner.setAdapter(adapter);

        spinner.setDropDownVerticalOffset(80);
        spinner.setDropDownHorizontalOffset(80);
        spinner.setLayoutMode(Spinner.MODE_DROPDOWN);
        spinner.setSelection(0, true);
        // The code is chosen by label, not position: with a Tid set, position 0 is "更换物料", so type
        // becomes "3".
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if("设备升级".equals(Pname.get(position))){
                    type="1";
                }else if("设备迁移".equals(Pname.get(position))){
                    type="2";
                }else if("更换物料".equals(Pname.get(position))){
                    type="3";
                }else if("安装设备".equals(Pname.get(position))){
                    type="4";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        datas = new ArrayList<>();
        String maxImages="2";
        // "2" parses to 2, so maxPic is 3: two photo tiles plus one add tile.
        int maxPic = Integer.parseInt(maxImages) + 1;
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, NewWarehouseApplyForReceiveCreatActivity.this, maxPic);
        grid1.setAdapter(gridViewAddImgesAdpter);

        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

                // Moves focus onto the grid, so a quantity or remark field that had focus gives it
                // up.
                grid1.setFocusable(true);
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();
                // A full grid has no add tile; tapping one of its photos opens no picker.
                if (datas.size() >= maxPic - 1) {
                    return;
                }
                // 选择单张
                ImageSelector.builder()
                        .useCamera(true) // 设置是否使用拍照
                        .setSingle(true)  //设置是否单选
                        .canPreview(true) //是否可以预览图片，默认为true
                        .start(NewWarehouseApplyForReceiveCreatActivity.this, 1); // 打开相册
            }
        });



        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // The select screen is told with "C" or "C1" whether the request is tied to a work
                // order.
                if("".equals(Tid)){
                    bundle.putString("flag","C");
                }else{
                    bundle.putString("flag","C1");
                }
                openActivity(NewWarehouseSelectActivity.class,bundle);
            }
        });

        myAdapter=new MyAdapter();
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);

        updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int index=-1;//如果Index不等于-1则说明这条数据差用户不正确
                // The loop keeps the last bad row, so if rows 1 and 3 both lack a quantity the
                // toast names row 3's material. Only exact "0" is rejected; "00" passes.
                for(int i=0;i<list.size();i++){
                    if(list.get(i).getMin_num()==null||"".equals(list.get(i).getMin_num())||"0".equals(list.get(i).getMin_num())){
                        index=i;
                    }
                }
                if(index!=-1){
                    showToast("请正确填写"+list.get(index).getMateriel_name()+"的数量！");
                    return;
                }
                // Disabled before any request so the form cannot be sent twice. Upload failures
                // and failed or rejected submissions turn it back on.
                updata.setEnabled(false);
                if(datas.size()>0){
                    showLoadingDialog("正在提交,请稍后...");
                    // Per-submit state is reset here, so a retry after a failure rebuilds the URL
                    // list from fresh uploads.
                    listPhone=new ArrayList<>();
                    array1=new JSONArray();
                    submitted=false;
                    for(int i=0;i<datas.size();i++){
                        PhoneEntity phoneEntity=new PhoneEntity();
                        phoneEntity.setCid("");
                        phoneEntity.setType("");
                        phoneEntity.setTime(new Date(System.currentTimeMillis()));
                        phoneEntity.setNumber("");
                        phoneEntity.setFlag("正在上传");
                        // The file that gets uploaded is the path compressImage returns, not the
                        // picked original.
                        phoneEntity.setPath(compressImageS.compressImage(datas.get(i).get("path").toString()));
                        // ids are 1-based in creation order, while the index passed below is
                        // 0-based.
                        phoneEntity.setId(listPhone.size()+1);
                        phoneEntity.setInnerNum("");
                        phoneEntity.setHid("");
                        phoneEntity.setPeid("");
                        phoneEntity.setPid("");
                        listPhone.add(phoneEntity);
                        sendUpFileRequest(phoneEntity,listPhone.size()-1);
                    }
                }else{
                    // No photos means nothing to wait for, so the form is posted straight away.
                    sendOperationInfoRequest();
                }


            }
        });

    }

    @Override
    protected void onResume() {
        // Rebinds to the current static list, which may have been replaced or changed while
        // another screen was in front.
        myAdapter.setDatas(list);
        myAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Gives the next opening of this screen an empty material list.
        list=new ArrayList<>();
        super.onDestroy();
    }

    /**
     * Posts the request; called directly when there are no photos, otherwise only from the final
     * upload check.
     */
    private void sendOperationInfoRequest(){
        // A ConcurrentSkipListMap keeps keys sorted and throws NullPointerException on a null
        // value, so every value put here must be non-null.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        JSONArray array=new JSONArray();
        // One object per material row; a row that fails to serialize is left out of apply_info and
        // the rest are still sent.
        for(int i=0;i<list.size();i++) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("materiel_id",list.get(i).getMateriel_id());
                obj.put("materiel_agent_id", list.get(i).getMateriel_agent_id());
                obj.put("number", list.get(i).getMin_num());
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        map.put("apply_info",array.toString());
        // apply_img is sent only when photos were picked; by then array1 holds one entry per
        // uploaded photo.
        if(datas.size()>0){
            map.put("apply_img", this.array1.toString());
        }
        map.put("remark",remark.getText().toString().trim());
        map.put("type",this.type);
        if(!"".equals(Tid)){
            map.put("relation_id",Tid);
        }
        // The endpoint getter returns "false" when the user lacks this permission, and nothing is
        // sent.
        if("false".equals(Constants.getAddOrder())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url =Constants.getAddOrder();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body can be read only once, so it is kept in result for parsing.
                final String result = response.body().string();
                try{
                    Log.i("code30",result+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    JSONObject obj=new JSONObject(result);
                    // A missing result_code or msg throws JSONException, which lands in the
                    // parse-failure branch below.
                    final String code=obj.getString("result_code");
                    final String msg=obj.getString("msg");
                    // 200 closes the screen, 203 logs the user out, and any other code re-enables
                    // submit and shows the server message.
                    if("200".equals(code)){
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    }else if("203".equals(code)){
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Logout(NewWarehouseApplyForReceiveCreatActivity.this);
                            }
                        });
                    }else{
                        // Clearing array1 means a retry cannot send URLs left over from this
                        // attempt.
                        array1=new JSONArray();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                updata.setEnabled(true);
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    array1=new JSONArray();
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            updata.setEnabled(true);
                            showToast("数据解析失败");
                        }
                    });
                }
            }
            @Override
            public void failed(Call call, IOException e) {
                dismissLoadingDialog();
                array1=new JSONArray();
                runOnUiThread(new Runnable() {
                    public void run() {
                        updata.setEnabled(true);
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * Removing from the static list also drops the row from the next apply_info.
     */
    private void delList(int position){
        list.remove(position);
        myAdapter.setDatas(list);
        myAdapter.notifyDataSetChanged();
    }

    /**
     * position is rewritten on every bind, so the watcher added once per inflated row edits
     * whichever item the row shows now.
     */
    class ViewHolder{
        LinearLayout title;
        TextView line1, text5, text6, text8;
        EditText text7;
        int position;
    }

    /**
     * 自定义的适配器,把物料列表赋值到listview上
     */
    class MyAdapter extends BaseAdapter{
        /**
         * Shadows the activity's static list; setDatas points it at that same list object.
         */
        private List<WarehouseEntity> list;
        public void setDatas(List<WarehouseEntity> list){
            this.list=list;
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
            ViewHolder holder;
            if (convertView == null) {
                // Row layout wh_receive_item3, inflated with the application context.
                convertView = View.inflate(getApplicationContext() , R.layout.wh_receive_item3, null);
                holder = new ViewHolder();
                holder.title=convertView.findViewById(R.id.title);
                holder.line1=convertView.findViewById(R.id.line1);
                holder.text5=convertView.findViewById(R.id.text5);
                holder.text6=convertView.findViewById(R.id.text6);
                holder.text7=convertView.findViewById(R.id.text7);
                holder.text8=convertView.findViewById(R.id.text8);
                final ViewHolder finalHolder = holder;
                // Added once per inflated view, so recycled rows do not pile up watchers; each
                // keystroke stores the text as the row's quantity.
                holder.text7.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Skipped while getView fills the field, or binding would copy one row's
                        // quantity back into the list.
                        if(!ischange){
                            list.get(finalHolder.position).setMin_num(String.valueOf(s));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.position=position;
            // Only row 0 shows the header and divider, so the list gets a single header.
            if(position==0){
                holder.title.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            } else{
                holder.title.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            }

            holder.text5.setText(list.get(position).getMateriel_name());
            holder.text6.setText(list.get(position).getSpecifications());
            // ischange brackets the setText call so the watcher ignores text set by code.
            ischange=true;
            holder.text7.setText(list.get(holder.position).getMin_num());
            ischange=false;

            // A new listener per bind captures the current position, so the delete removes the row
            // shown.
            holder.text8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delList(position);
                }
            });
            return convertView;
        }
    }

    /**
     * Public with a single View parameter, the signature an XML android:onClick handler needs;
     * plays a slide-out animation after finish.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread building the activity, so
     * photoPath runs there rather than on uploadImage's worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Same message code that uploadImage sends.
                case -0x55555556:
                    photoPath(msg.obj.toString());
                    break;
            }
        }

    };

    /**
     * 初始化拍照权限
     */

    private void initPhotoError() {
        // 解决拍照的问题
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs the VmPolicy built from this new builder, replacing the process's current VM
        // policy.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the picker opened from the grid; a cancel or any other code is
        // ignored.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                ArrayList<String> images = data.getStringArrayListExtra(
                        ImageSelector.SELECT_RESULT);// 图片路径集合
                // The picker runs in single-select mode, so only the first path is used.
                String path = images.get(0);
                uploadImage(path);
            }
        }
    }


    /**
     * 把选中的图片路径交给handler添加到图片列表
     *
     * @param path
     */
    private void uploadImage(final String path) {
        // Uploads nothing: it logs whether the file exists, makes sure IMAGE_DIR exists, and
        // passes the path to the handler.
        new Thread() { // 开启新线程，去处理耗时操作。
            @Override
            public void run() {
                if (new File(path).exists()) {
                    Log.d("images", "源文件存在" + path);
                } else {
                    Log.d("images", "源文件不存在" + path);
                }
                File dir = new File(IMAGE_DIR);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                Message m = new Message();
                m.what = -0x55555556;
                m.obj = path;
                handler.sendMessage(m);
            }
        }.start();
    }

    /**
     * Photo grid for datas with a trailing add tile; it shares the activity's datas list unless
     * notifyDataSetChanged(List) swaps it.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {
        private int maxImages = 0; // 最大添加图片数量
        private List<Map<String, Object>> datas;
        private LayoutInflater inflater;
        private Context context;

        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context, int maxImages) {
            this.datas = datas;
            this.context = context;
            this.maxImages = maxImages;
            inflater = LayoutInflater.from(context);
        }

        /**
         * @return the maxImages
         */
        public int getMaxImages() {
            return maxImages;
        }

        /**
         * @param maxImages the maxImages to set
         */
        public void setMaxImages(int maxImages) {
            this.maxImages = maxImages;
        }

        @Override
        public int getCount() {
            // One add tile is shown until it would reach maxImages: with maxImages 3, zero photos
            // give 1 tile, one gives 2, and two give 3 >= 3, so 2 tiles and no add tile.
            int count = datas == null ? 1 : datas.size() + 1;
            if (count >= maxImages) {
                return datas.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Swaps in another list; after that, changes to the activity's datas no longer reach this
         * grid.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Resolves to the nested GridViewAddImgesAdpter.ViewHolder below, not the activity's
            // row holder.
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Any position past the last photo is the add tile, which shows the add_phone image
            // and no delete button.
            if (datas == null || position >= datas.size()) {// 显示添加图片按钮
                Glide.with(context).load(
                        R.mipmap.add_phone)
                        .priority(Priority.HIGH).centerCrop().into(holder.ivimage);
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);// 设置包裹
                holder.btdel.setVisibility(View.GONE);
            } else {
                // Loads the photo from the local path stored under "path".
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==", "" + file);
                Glide.with(context).load(file).priority(Priority.HIGH).into(holder.ivimage);
                holder.btdel.setVisibility(View.VISIBLE); // 显示删除按钮
                holder.btdel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Removes the entry from the grid; the picked file stays on disk.
                        // position is captured at bind time; notifyDataSetChanged rebinds all
                        // tiles, so the next delete uses current positions.
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        /**
         * Caches the tile's image and delete button; its name shadows the activity's ViewHolder
         * inside this adapter.
         */
        public class ViewHolder {
            public final Button btdel;
            public final View root;
            public final ImageView ivimage;

            public ViewHolder(View root) {
                ivimage = (ImageView) root.findViewById(R.id.iv_image);
                btdel = (Button) root.findViewById(R.id.bt_del);
                this.root = root;
            }
        }
    }



    /**
     * 把选中的照片加入图片列表
     */
    public void photoPath(String path) {
        // Runs on the handler's thread; the refresh below drops the add tile once the second photo
        // is in.
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("path", path);
        Log.e("我是照片=", "" + item);
        datas.add(item);
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }

    /**
     * Uploads one photo and records the result in listPhone at index id; when every photo has a
     * URL, the last success triggers the form post.
     */
    private void sendUpFileRequest(final PhoneEntity phoneEntity, final int id){
        // A new client is built for each photo, so uploads run independently of each other.
        final OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder mbody = new MultipartBody.Builder().setType(MultipartBody.FORM);

        mbody.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
        mbody.addFormDataPart("modular_name", "New_Materiel");
        // The part is always named "123.png" and typed image/png, whatever the compressed file is.
        mbody.addFormDataPart("file", "123.png",
                RequestBody.create(MediaType.parse("image/png"), new File(phoneEntity.getPath())));
        MultipartBody body = mbody.build();
        // This permission check runs after the body is built; on "false" the dialog is dismissed
        // and no request is made.
        if("false".equals(Constants.getUploadFile())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url =Constants.getUploadFile();
        Request request = new Request.Builder().url(url).post(body).build();
        // enqueue runs the callbacks on OkHttp's worker threads, which is why UI updates below go
        // through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dismissLoadingDialog();
                array1=new JSONArray();
                listPhone.get(id).setFlag("上传失败");
                listPhone.get(id).setReUrl("");
                runOnUiThread(new Runnable() {
                    public void run() {
                        updata.setEnabled(true);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if(response.isSuccessful()){
                    String json = response.body().string();
                    Log.i("code27", json);
                    final JSONObject obj;
                    try {
                        obj = new JSONObject(json);
                        // Upload responses use "code" and "message", not the result_code and msg
                        // of the add-order response.
                        final String code = obj.getString("code");
                        final String msg = obj.getString("message");
                        if(code.equals("200")){
                            // data is read as text and parsed again to get file_url.
                            JSONObject jsonObject=new JSONObject(obj.getString("data"));
                            final String fileUrl=jsonObject.getString("file_url");
                            // listPhone and array1 are updated on the UI thread, so successful
                            // callbacks run this block one at a time.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    listPhone.get(id).setFlag("上传成功");
                                    listPhone.get(id).setPath(fileUrl);
                                    listPhone.get(id).setReUrl(fileUrl);
                                    JSONObject obj1 = new JSONObject();
                                    try {
                                        obj1.put("img_id","");
                                        obj1.put("url", listPhone.get(id).getReUrl());
                                        array1.put(obj1);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Boolean flag=true;
                                    // Every successful upload runs this check. The form is
                                    // submitted from here only when each photo has a URL that is
                                    // not null, empty or "null" and is marked as uploaded. Two
                                    // checks may both find that, so submitted lets one submit.
                                    for(int i=0;i<datas.size();i++){
                                        if(listPhone.get(i).getReUrl()==null||"".equals(listPhone.get(i).getReUrl())||"null".equals(listPhone.get(i).getReUrl())){
                                            flag=false;
                                        }else if(!"上传成功".equals(listPhone.get(i).getFlag())){
                                            flag=false;
                                        }

                                        // The verdict is read only after the last photo is
                                        // checked, so one entry without a URL or not marked
                                        // uploaded holds the submit back.
                                        if(i==datas.size()-1){
                                            if(flag && !submitted){
                                                submitted=true;
                                                sendOperationInfoRequest();
                                            }
                                        }
                                    }

                                }
                            });

                        }
                        // A rejected upload marks the photo failed, clears array1 and shows the
                        // server message; no post follows.
                        if(!code.equals("200")){
                            dismissLoadingDialog();
                            listPhone.get(id).setFlag("上传失败");
                            listPhone.get(id).setReUrl("");
                            array1=new JSONArray();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    updata.setEnabled(true);
                                    showToast(msg);
                                }
                            });

                        }
                    } catch (JSONException e) {
                        dismissLoadingDialog();
                        array1=new JSONArray();
                        listPhone.get(id).setFlag("上传失败");
                        listPhone.get(id).setReUrl("");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                updata.setEnabled(true);
                            }
                        });
                        e.printStackTrace();
                    }

                }else{
                    runOnUiThread(new Runnable() {
                        public void run() {
                            updata.setEnabled(true);
                        }
                    });
                    dismissLoadingDialog();
                    array1=new JSONArray();
                    listPhone.get(id).setFlag("上传失败");
                    listPhone.get(id).setReUrl("");
                    response.close();
                }

            }
        });
    }


}
