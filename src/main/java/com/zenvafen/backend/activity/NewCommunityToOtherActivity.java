/*
 * Runs a screen that files a community transfer for approval: the user picks a company, then a 战区
 * entry tied to it, writes a remark and may attach photos, and the result is posted to a server.
 * sendGetSymbol fills the parallel lists Rid and Rname on start. Picking a company sets
 * relationship_id, which sendGetAgent needs to fill Aid and Aname, and picking from those sets
 * agent_id. Photos come from the camera or gallery through onActivityResult, are shrunk on a
 * worker thread by uploadImage, and reach datas through handler; the grid adapter shares that same
 * list. On submit each photo is recompressed and uploaded, and the first upload callback that
 * finds every entry uploaded calls sendOperationInfoRequest, which is called directly when no
 * photos are attached.
 */
package com.zenvafen.backend.activity;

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
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.utils.NetUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCommunityToOtherActivity extends BaseActivity {
    public static final int REQUEST_CODE = 111;
    private TextView mTitle;//标题
    /**
     * Static, so the value set from the "id" extra in initView is shared by every instance and
     * outlives this one; it is sent as community_id by the company query, the submit request and,
     * through PhoneEntity.getCid, each photo upload.
     */
    public static String Cid;//社区
    private TextView select1;//公司选择
    private TextView symbol;//选择的公司
    private TextView select2;//战区选择
    private TextView agent;//选择的战区
    private TextView creat;//提交审批
    /**
     * Rid and Rname are filled together from the same JSON items, so index n of one matches index
     * n of the other; showPickerView relies on that to map a picked name to its id. Aid and Aname
     * follow the same rule.
     */
    private List<String> Rid;//公司Id
    private List<String> Aid;//战区
    private List<String> Rname;//公司名称
    private List<String> Aname;//战区
    /**
     * An empty string means no company has been picked yet; select2 refuses to load agents until
     * the company picker sets it.
     */
    private String relationship_id = "";//用户选择公司的id
    /**
     * Set only by the agent picker and sent as agent_id on submit.
     */
    private String agent_id = "";//用户选择战区的ID
    private EditText remark;//备注

    /***
     * 图片————————————————————————
     */
    private final int PHOTO_REQUEST_CAREMA = 1;    // 拍照
    private final int PHOTO_REQUEST_GALLERY = 2;    // 相册
    /**
     * Camera photos and compressed copies are written here; camera() and uploadImage create the
     * folder with mkdir, which makes only this last directory level.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";// 拍照图片的文件名
    private File tempFile;
    private ScrollGridView grid1;
    /**
     * Each map holds one key, "path", the local file of a shrunk photo. The same list object is
     * handed to the adapter, so its delete button and the activity work on the same contents.
     */
    private List<Map<String, Object>> datas;
    //添加图片的
    private Dialog dialog;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;

    /**
     * Read from the "imgMax" extra; initView parses it as the photo limit.
     */
    private String imgMax = "0";//最多添加的图片数量
    /**
     * Rebuilt on each submit with one PhoneEntity per datas entry in the same order, so index i of
     * both lists refers to the same photo; the upload callbacks write their results into it by
     * that index.
     */
    private List<PhoneEntity> listPhone;//图片数据
    private boolean submitted;// 每张图片的回调都会检查，每次提交只提交一次

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_community_to_other);
        // Runs before any camera intent so that the file Uri built in camera() may be passed to
        // another app.
        initPhotoError();
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("社区迁移审批");

        Intent intent = this.getIntent();
        Cid = intent.getStringExtra("id");
        imgMax = intent.getStringExtra("imgMax");
        grid1 = (ScrollGridView) findViewById(R.id.grid1);
        datas = new ArrayList();
        // The extra must be a decimal integer string; a missing or malformed value makes parseInt
        // throw here and the screen does not finish opening. The adapter receives max + 1 so that
        // getCount shows the add tile only while there are fewer than max photos.
        int max = Integer.parseInt(imgMax);
        //添加资源、
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, this, max + 1);
        grid1.setAdapter(gridViewAddImgesAdpter);
        // Any cell, photo or add tile, opens the chooser while fewer than max photos are added.
        // The focus calls move focus to the grid first.
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (datas.size() >= max) {
                    return;
                }
                grid1.setFocusable(true);
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();
                showdialog();
            }
        });

        select1 = (TextView) findViewById(R.id.select1);
        select2 = (TextView) findViewById(R.id.select2);
        creat = (TextView) findViewById(R.id.creat);
        symbol = (TextView) findViewById(R.id.symbol);
        agent = (TextView) findViewById(R.id.agent);
        remark = (EditText) findViewById(R.id.remark);

        // Choosing a new company clears the agent lists and the shown agent, so an agent picked
        // for the previous company does not stay on screen.
        select1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Rname != null && Rname.size() > 0) {
                    Aid = new ArrayList<>();
                    Aname = new ArrayList<>();
                    agent.setText("");
                    showPickerView(Rname, symbol, "1");
                } else {
                    showToast("没有可选择的公司！");
                }
            }
        });
        select2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // relationship_id stays empty until the company picker has been used, because
                // sendGetSymbol alone does not set it.
                if ("".equals(relationship_id)) {
                    showToast("请先选择公司后再选择战区！");
                } else {
                    sendGetAgent();
                }
            }
        });
        creat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation reads the displayed texts rather than the ids; symbol and agent are
                // set only by the picker, and picking a company empties agent, so both being
                // non-empty means a company and then an agent were chosen.
                if ("".equals(symbol.getText().toString())) {
                    showToast("请选择公司后再创建任务！");
                } else if ("".equals(agent.getText().toString())) {
                    showToast("请选择战区后再创建任务！");
                } else if ("".equals(remark.getText().toString())) {
                    showToast("请备注提交审批原因！");
                } else {
                    // Disabled so the approval is not submitted twice. The error branches of the
                    // response handlers enable it again.
                    creat.setEnabled(false);
                    // With photos, submission waits for the uploads to finish; without them the
                    // approval request is sent at once.
                    if (datas.size() > 0) {
                        // Cleared for each submit round so the completion check in the upload
                        // callbacks can send the approval once for this round.
                        submitted = false;
                        listPhone = new ArrayList<>();
                        for (int i = 0; i < datas.size(); i++) {
                            PhoneEntity p = new PhoneEntity();
                            p.setCid(Cid);
                            p.setType("8");//类别
                            p.setTime(new Date(System.currentTimeMillis()));//日期
                            p.setNumber("");//电话
                            p.setFlag("正在上传");//上传状态
                            // compressImage runs here on the main thread and rewrites the file in
                            // place before its upload is queued.
                            p.setPath(compressImage(datas.get(i).get("path").toString()));//自己本地路径
                            // Local ids are 1-based while the index given to sendUpFileRequest is
                            // 0-based: the first photo gets id 1 and index 0, the second id 2 and
                            // index 1.
                            p.setId(listPhone.size() + 1);//自己本地id号
                            p.setInnerNum("");//编号
                            p.setHid("");//编号
                            p.setPeid("");//编号
                            p.setPid("");//编号
                            listPhone.add(p);

                            // The upload is queued asynchronously and its result check is posted
                            // back to the main thread, so this loop has added every entry to
                            // listPhone before any such check runs.
                            sendUpFileRequest(p, listPhone.size() - 1);//上传照片
                        }
                    } else {
                        sendOperationInfoRequest();
                    }
                }
            }
        });
        // The company list is loaded once, when the screen opens; until it arrives, select1 only
        // shows a toast.
        sendGetSymbol();//获取所有公司名称
    }

    /**
     * 给用户选择的提示框
     */
    private void showPickerView(List<String> list, TextView textView, String tag) {// 弹出选择器
        // Shows a single-column picker preselected at row 0 that tapping outside does not dismiss.
        // The picked row index selects both the shown name and the id: tag "1" stores
        // Rid.get(index) in relationship_id, any other tag stores Aid.get(index) in agent_id. For
        // example, picking the second company writes Rname.get(1) into symbol and Rid.get(1) into
        // relationship_id.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                textView.setText(list.get(options1));
                if ("1".equals(tag)) {
                    relationship_id = Rid.get(options1);
                } else {
                    agent_id = Aid.get(options1);
                }
            }
        })
                .setSelectOptions(0)                                      //设置选择位置
                .setOutSideCancelable(false)                              //点击屏幕，点在控件外部范围时，是否取消显示
                .build();
        pvOptions.setPicker(list);//一条数据
        pvOptions.show();
    }

    /**
     * 查询所有公司名称
     */
    private void sendGetSymbol() {
        // The dialog is closed in the permission branch and at the start of both network
        // callbacks.
        showLoadingDialog("正在查询,请稍后...");

        // ConcurrentSkipListMap keeps keys sorted and rejects null keys and values, so Cid and the
        // stored secret must not be null when they are put here.
        Map<String, String> parameters = new ConcurrentSkipListMap<>();
        parameters.put("secret", getStringSharePreferences("settings", "md5"));
        parameters.put("community_id", Cid);
        String url = "";
        // Constants returns the text "false" when the account lacks this feature; any other value
        // is used as the request URL.
        if ("false".equals(Constants.getCommunitycontent())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        } else {
            url = Constants.getCommunitycontent();
        }
        NetUtils.getInstance().postDataAsynToNet(url,
                parameters, new NetUtils.MyNetCall() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        dismissLoadingDialog();
                        // The body is read in full once; it must be JSON with code and msg fields,
                        // or the JSONException branch is taken.
                        final String str = response.body().string();
                        Log.i("code30", str + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        JSONObject strJson = null;
                        try {
                            strJson = new JSONObject(str);
                            String code = strJson.getString("code");
                            String msg = strJson.getString("msg");
                            if ("200".equals(code)) {
                                // The lists are replaced only on code 200, so an empty data array
                                // leaves them empty and select1 then reports that there is no
                                // company to choose.
                                Rid = new ArrayList<>();
                                Rname = new ArrayList<>();

                                JSONArray jsonArray = strJson.getJSONArray("data");
                                if (jsonArray.length() <= 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("没有查询到数据");
                                        }
                                    });
                                } else {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject datasJson = (JSONObject) jsonArray.get(i);
                                        Rid.add(datasJson.getString("relationship_id"));
                                        Rname.add(datasJson.getString("symbol"));
                                    }
                                }
                            } else if ("203".equals(code)) {
                                // Code 203 hands control to Logout from BaseActivity, run on the
                                // main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logout(NewCommunityToOtherActivity.this);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        creat.setEnabled(true);
                                        showToast(msg);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A malformed body is only printed; no message is shown to the user.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(Call call, IOException e) {
                        // A network failure only shows a toast; Rid and Rname keep whatever they
                        // held before.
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


    /***
     * 获取战区
     */
    private void sendGetAgent() {
        // Called on each tap of select2, so the agent list is fetched again for the current
        // relationship_id every time, and the picker opens from the success callback.
        showLoadingDialog("正在查询,请稍后...");

        Map<String, String> parameters = new ConcurrentSkipListMap<>();
        parameters.put("secret", getStringSharePreferences("settings", "md5"));
        parameters.put("relationship_id", relationship_id);
        String url = "";
        if ("false".equals(Constants.getAgentinfo())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        } else {
            url = Constants.getAgentinfo();
        }
        NetUtils.getInstance().postDataAsynToNet(url,
                parameters, new NetUtils.MyNetCall() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        dismissLoadingDialog();
                        final String str = response.body().string();
                        Log.i("code30", str + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        JSONObject strJson = null;
                        try {
                            strJson = new JSONObject(str);
                            String code = strJson.getString("code");
                            String msg = strJson.getString("msg");
                            if ("200".equals(code)) {
                                // New lists are built on each 200 reply, replacing the empty ones
                                // set by select1.
                                Aid = new ArrayList<>();
                                Aname = new ArrayList<>();

                                JSONArray jsonArray = strJson.getJSONArray("data");
                                if (jsonArray.length() <= 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("没有查询到数据");
                                        }
                                    });
                                } else {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject datasJson = (JSONObject) jsonArray.get(i);
                                        Aid.add(datasJson.getString("agent_id"));
                                        Aname.add(datasJson.getString("symbol"));
                                    }
                                    // The picker is opened on the main thread only after both
                                    // lists are filled, since showPickerView reads Aid by the
                                    // picked index.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (Aname.size() > 0) {
                                                showPickerView(Aname, agent, "2");
                                            } else {
                                                showToast("没有可选择的战区！");
                                            }
                                        }
                                    });
                                }
                            } else if ("203".equals(code)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logout(NewCommunityToOtherActivity.this);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        creat.setEnabled(true);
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


    /***
     * 提交社区迁移审批
     */
    private void sendOperationInfoRequest() {
        // Sends community_id, agent_id, the trimmed remark and, when photos exist, their server
        // URLs. It is called on the main thread, either from the submit click or from the upload
        // completion check.
        showLoadingDialog("正在查询,请稍后...");

        Map<String, String> parameters = new ConcurrentSkipListMap<>();
        parameters.put("secret", getStringSharePreferences("settings", "md5"));
        parameters.put("community_id", Cid);
        parameters.put("agent_id", agent_id);
        parameters.put("remarks", remark.getText().toString().trim());
        // The image value joins the reUrl of listPhone entries 0 to datas.size() - 1 with commas
        // and no trailing comma, so remote URLs u1 and u2 become "u1,u2". It reads listPhone by
        // the datas index, so listPhone must hold at least as many entries as datas.
        if (datas.size() > 0) {
            String image = "";
            for (int i = 0; i < datas.size(); i++) {
                if (i == datas.size() - 1) {
                    image = image + listPhone.get(i).getReUrl();
                } else {
                    image = image + listPhone.get(i).getReUrl() + ",";
                }
            }
            parameters.put("image", image);
        }

        String url = "";
        if ("false".equals(Constants.getTransferapprove())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        } else {
            url = Constants.getTransferapprove();
        }
        NetUtils.getInstance().postDataAsynToNet(url,
                parameters, new NetUtils.MyNetCall() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        dismissLoadingDialog();
                        final String str = response.body().string();
                        Log.i("code30", str + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        JSONObject strJson = null;
                        try {
                            strJson = new JSONObject(str);
                            String code = strJson.getString("code");
                            final String msg = strJson.getString("msg");
                            // On 200 the server's msg is shown and the screen closes; creat stays
                            // disabled until then, so a second submission cannot start.
                            if ("200".equals(code)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(msg);
                                        finish();
                                    }
                                });
                            } else if ("203".equals(code)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logout(NewCommunityToOtherActivity.this);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        creat.setEnabled(true);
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
                                creat.setEnabled(true);
                                showToast("请连接网络再进行操作！");
                            }
                        });

                    }
                });
    }


    /**
     * Public with a single View parameter, the signature an android:onClick layout attribute
     * needs; the transition is set right after finish so it applies to this exit.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /*************************************************************添加图片适配器**********************************************************************/
    class GridViewAddImgesAdpter extends BaseAdapter {
        /**
         * Holds max + 1 as passed by initView; getCount compares the photo count plus one against
         * it.
         */
        private int maxImages = 0;//最大张数
        private List<Map<String, Object>> datas;
        private Context context;
        private LayoutInflater inflater;

        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context, int number) {
            this.datas = datas;
            this.context = context;
            this.maxImages = number;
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
            // count is the photo count plus one add tile, and once it reaches maxImages the tile
            // is dropped. With maxImages 4 (a limit of 3), 2 photos give 3 cells, the last being
            // the add tile, while 3 photos give 3 cells with no tile.
            int count = datas == null ? 1 : datas.size() + 1;
            if (count >= maxImages) {
                return this.datas.size();
            } else {
                return count;
            }
        }

        @Override
        public Object getItem(int i) {
            // Cells carry no items; getView reads datas by position directly.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Swaps in another list before refreshing; after that the adapter shares the activity's
         * datas list only if that same list was passed.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Views are recycled through the ViewHolder tag, so both branches below must set the
            // image and the delete button's visibility.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Positions below datas.size() are photos; the only other position getCount can
            // produce is the trailing add tile.
            if (datas != null && position < datas.size()) {//已添加的图片
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==", "" + file);
                //会显示本地的文件
                Glide.with(context)
                        .load(file)//文件路径
                        .priority(Priority.HIGH)
                        .into(viewHolder.ivimage);
                viewHolder.btdel.setVisibility(View.VISIBLE);
                // The listener keeps this position and its file. Deleting removes the compressed
                // copy from disk and the entry from the shared list, so later photos shift down by
                // one and the grid is redrawn.
                viewHolder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (file.exists()) {
                            file.delete();
                        }
                        datas.remove(position);
                        notifyDataSetChanged();//刷新
                    }
                });
            } else {//默认资源
                // The add tile shows a bundled drawable and hides the delete button that a
                // recycled photo cell may have left visible.
                Glide.with(context)
                        .load(R.mipmap.add_phone)
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .into(viewHolder.ivimage);
                viewHolder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                viewHolder.btdel.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Caches the two child views of item_published_grida so getView does not look them up on
         * each bind.
         */
        public class ViewHolder {
            public final ImageView ivimage;
            public final Button btdel;
            public final View root;

            public ViewHolder(View root) {
                ivimage = root.findViewById(R.id.iv_image);
                btdel = root.findViewById(R.id.bt_del);
                this.root = root;
            }
        }


    }

    /***************************************************************************图片选择框*******************/
    public void showdialog() {
        // Builds a new dialog on each call and keeps it in dialog so the three buttons can close
        // it; each choice dismisses it before starting the camera or gallery intent.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_picture, null);
        TextView camera = (TextView) view.findViewById(R.id.tv_camera);
        TextView gallery = (TextView) view.findViewById(R.id.tv_gallery);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);

        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The window width is set to the default display's width so the sheet spans the screen
        // along the bottom.
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth();
        dialog.getWindow().setAttributes(p);
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    /************************************************************************图片**********************************/
    /**
     * 从相机获取
     */
    public void camera() {
        if (hasSdcard()) {
            File f = new File(IMAGE_DIR);
            if (!f.exists()) {
                f.mkdir();
            }
            // The timestamp keeps names distinct, and the file is kept in tempFile because
            // onActivityResult reads the photo from it rather than from the result intent.
            tempFile = new File(f, System.currentTimeMillis() + "_" + PHOTO_FILE_NAME);
            // A plain file Uri is handed to the camera app; initPhotoError must have run for this
            // to be allowed.
            Uri uri = Uri.fromFile(tempFile);
            Intent intent = new Intent();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        } else {
            Toast.makeText(this, "未找到存储卡，无法拍照！", Toast.LENGTH_SHORT).show();
        }
    }

    //兼容拍照时传递文件Uri的问题
    private void initPhotoError() {
        // Replaces the process VM policy with one built from a new builder, which carries no
        // file-Uri-exposure penalty, so camera() can give a file Uri to the camera app.
        android.os.StrictMode.VmPolicy.Builder builder = new android.os.StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * 判断sdcard是否被挂载
     */
    public boolean hasSdcard() {
        // Compares the storage state with MEDIA_MOUNTED, so a read-only mount counts as
        // unavailable.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 从相册获取
     */
    public void gallery() {
        // Returns through onActivityResult with PHOTO_REQUEST_GALLERY and the picked item's
        // content Uri in data.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, PHOTO_REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick ends here, so nothing is added even though camera() already
        // set tempFile.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:
                // 从相册返回的数据
                if (data != null) {
                    // 得到图片的全路径
                    Uri uri = data.getData();
                    // The picked content Uri is resolved to a file path through the DATA column;
                    // managedQuery lets the activity manage the cursor. A null path skips the
                    // photo.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = managedQuery(uri, proj, null, null, null);
                    if (cursor == null) {
                        return;
                    }
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String imagePath = cursor.getString(columnIndex);
                    //压缩后加入图片列表
                    if (imagePath != null) {
                        uploadImage(imagePath);
                    }
                }
                break;
            case PHOTO_REQUEST_CAREMA:
                // 从相机返回的数据
                if (resultCode != 0) {
                    if (hasSdcard()) {
                        if (tempFile != null) {
                            // Both sources end in uploadImage, which writes a shrunk copy, so the
                            // grid shows that copy rather than the original.
                            uploadImage(tempFile.getPath());//压缩后加入图片列表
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

    //接收压缩后图片路径的handler
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The Handler is created while the activity is constructed on the main thread, so
            // handleMessage, and with it photoPath and the change to datas, runs on the main
            // thread.
            if (msg.what == 0xaaaaaaaa) {
                photoPath(msg.obj.toString());
            }
        }
    };

    /***
     * 在子线程中压缩图片，完成后通过handler把压缩后的路径加入图片列表
     */
    private void uploadImage(String imagePath) {
        // Decoding and writing run on a new thread so the main thread is not blocked; the result
        // returns only through handler or, on failure, a toast.
        new Thread() {
            @Override
            public void run() {
                File f = new File(imagePath);
                if (f.exists()) {
                    Log.d("images", "源文件存在" + imagePath);
                } else {
                    Log.d("images", "源文件不存在" + imagePath);
                }
                File f1 = new File(IMAGE_DIR);
                if (!f1.exists()) {
                    f1.mkdir();
                }
                // Each copy gets a new millisecond-stamped name, and the source file, which may be
                // tempFile from the camera, is only read.
                File outPUT = new File(f1 + "/temp_photo" + System.currentTimeMillis() + ".jpg");
                // A null result means some step of decoding or writing failed; no entry is added
                // to the grid then.
                if (saveBitmapToFile(imagePath, outPUT.getAbsolutePath()) == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("图片读取失败，请重新选择！");
                        }
                    });
                    return;
                }
                //压缩完成
                if (outPUT.exists()) {
                    Log.d("images", "压缩后的文件存在" + outPUT.getAbsolutePath());
                } else {
                    Log.d("images", "压缩后的不存在" + outPUT.getAbsolutePath());
                }
                // The path is posted only when compression returned a file. The what value must
                // match the check in handler.
                Message message = new Message();
                message.what = 0xaaaaaaaa;
                message.obj = outPUT.getAbsolutePath();

                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * 压缩照片，在了解照片大小的基础之上压缩到指定的大小
     */
    public static String saveBitmapToFile(String filePath, String outPathString) {
        // Reads the image bounds, picks a power-of-two sample size, decodes at that size and
        // writes the result as JPEG to outPathString, returning its absolute path, or null if
        // anything throws. A file that cannot be decoded gives a null bitmap, whose compress call
        // throws, so it also ends in null.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
            // decoded; the stream is closed and a new one opened for the real decode.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 6;//应该根据图片的大小来决定
            FileInputStream in = new FileInputStream(filePath);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            //计算图片压缩比例
            int i = 1;
            // i doubles while halving the sampled size once more would keep both sides at least
            // 75. For reported bounds of 600 x 400: i=1 gives 300 and 200, i=2 gives 150 and 100,
            // so i becomes 4; then 75 and 50 fail, and the photo decodes at about 150 x 100.
            while (options.outWidth / i / 2 >= 75 && options.outHeight / i / 2 >= 75) {
                i *= 2;
            }
            //inSampleSize就是压缩的比例
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = i;
            FileInputStream in2 = new FileInputStream(filePath);
            Bitmap bitmapScr;
            try {
                bitmapScr = BitmapFactory.decodeStream(in2, null, options2);
            } finally {
                in2.close();
            }
            //压缩
            File image = new File(outPathString);
            FileOutputStream os = new FileOutputStream(image);
            try {
                // Quality 100 keeps the downsampled pixels with the least JPEG loss; the stream is
                // closed even if compress throws.
                bitmapScr.compress(Bitmap.CompressFormat.JPEG, 100, os);
            } finally {
                os.close();
            }
            Log.e("getAbsolutePath", image.getAbsolutePath());
            return image.getAbsolutePath();
        } catch (Exception ex) {
            return null;
        }
    }

    public void photoPath(String path) {
        // Runs from handler on the main thread; the "path" key is the one getView and the submit
        // loop read back.
        Map<String, Object> map = new HashMap<>();
        map.put("path", path);
        Log.e("我是照片=", "" + map);
        datas.add(map);
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }

    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // The locals are crossed: width holds outHeight and height holds outWidth, so outHeight is
        // compared with reqHeight and outWidth with reqWidth. With the 480, 800 request from
        // getSmallBitmap and bounds 3000 wide by 4000 high, 4000/800 rounds to 5 and 3000/480 =
        // 6.25 rounds to 6, so the smaller, 5, is returned. A side far below its limit can round
        // to 0, which BitmapFactory treats as 1.
        int width = options.outHeight;
        int height = options.outWidth;
        int inSimpleSize = 1;
        if (width > reqHeight || height > reqWidth) {
            int widthRadio = Math.round((float) width / reqHeight);
            int heightRadio = Math.round((float) height / reqWidth);
            inSimpleSize = (widthRadio < heightRadio ? widthRadio : heightRadio);
        }
        return inSimpleSize;
    }

    //根据路径获得图片信息并按比例压缩，返回bitmap
    public Bitmap getSmallBitmap(String filePath) {
        // Two passes over the file: the first fills only the bounds used for the sample size, the
        // second decodes the pixels. decodeFile returns null for a file it cannot decode, and that
        // null is returned.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        return bitmap;
    }

    //压缩图片并覆盖原文件，失败时返回原路径
    private String compressImage(String filePath) {
        // Rewrites the photo at its own path, since targetPath equals filePath. An existing file
        // is deleted first and the downsampled bitmap written as PNG, where the value 50 has no
        // effect because PNG is lossless; the file keeps its .jpg name. On an exception the
        // original path is returned.
        String targetPath = new File(filePath).getPath();
        Bitmap bitmap = getSmallBitmap(filePath);//获取一定尺寸的图片
        File f = new File(targetPath);
        try {
            if (!f.exists()) {
                f.getParentFile().mkdirs();
            } else {
                f.delete();
            }
            FileOutputStream fos = new FileOutputStream(f);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return filePath;
        }
        return f.getPath();
    }


    /**
     * Callable from any thread; it posts the button re-enable and the toast to the main thread so
     * the user can submit again.
     */
    private void showUploadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                creat.setEnabled(true);
                showToast("图片上传失败，请重试！");
            }
        });
    }

    private void sendUpFileRequest(PhoneEntity p, final int id) {
        // Uploads one photo as a multipart form and records the outcome in listPhone at index id,
        // which must be the photo's position there. A new OkHttpClient is built for each photo,
        // the file part is named myfile with a fixed file name, and the server's result_code, not
        // code, decides success.
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)//表单类型
                .addFormDataPart("secret", getStringSharePreferences("settings", "md5"))
                .addFormDataPart("type", p.getType())
                .addFormDataPart("community_id", p.getCid())//社区id
                //传输文件
                .addFormDataPart("myfile", "123", RequestBody.create(MediaType.parse("image/png"), new File(p.getPath())));
        //请求的body
        MultipartBody body = builder.build();
        String url = "";
        // The body is built before this check; without permission no request is sent for this
        // photo.
        if ("false".equals(Constants.getUploadImg())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        } else {
            url = Constants.getUploadImg();
        }
        //request
        Request request = new Request.Builder()
                .url(url)
                .post(body)//post请求
                .build();
        //发送请求
        Call call = client.newCall(request);
        //异步上传
        call.enqueue(new okhttp3.Callback() {
            // OkHttp runs these callbacks on a worker thread, so entries are written there and
            // view changes go through runOnUiThread. A failed entry gets an empty reUrl, which
            // keeps the completion check from passing.
            @Override
            public void onFailure(Call call, IOException e) {
                listPhone.get(id).setFlag("上传失败");
                listPhone.get(id).setReUrl("");
                showUploadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    Log.i("code27", json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String code = jsonObject.getString("result_code");
                        String msg = jsonObject.getString("msg");
                        // Only 205 counts as success; data[0] is the server URL of the file and is
                        // stored both as path and as reUrl, the value joined into the image field
                        // on submit.
                        if (code.equals("205")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            listPhone.get(id).setFlag("上传成功");
                            listPhone.get(id).setPath(jsonArray.get(0).toString());//远程路径
                            listPhone.get(id).setReUrl(jsonArray.get(0).toString());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the main thread after each successful upload. The
                                    // submission is sent only when every entry in listPhone,
                                    // checked by the datas index, has a reUrl that is not null,
                                    // empty or "null", and the success flag. A failed upload
                                    // leaves reUrl empty, so the submission is then not sent.
                                    // Several callbacks may find the set complete, so only the
                                    // first of them submits (submitted).
                                    Boolean isOkUpDate = true;
                                    //判断是否都上传完成了
                                    for (int i = 0; i < datas.size(); i++) {
                                        if (listPhone.get(i).getReUrl() == null || "".equals(listPhone.get(i).getReUrl()) || "null".equals(listPhone.get(i).getReUrl()) || !"上传成功".equals(listPhone.get(i).getFlag())) {
                                            isOkUpDate = false;
                                        }
                                        if (i == datas.size() - 1 && isOkUpDate && !submitted) {
                                            submitted = true;
                                            sendOperationInfoRequest();//上传
                                        }
                                    }
                                }
                            });
                        }
                        // Any other result_code marks the entry failed and shows the server's msg;
                        // the button is re-enabled, and a new submit rebuilds listPhone and
                        // uploads every photo again.
                        if (!code.equals("205")) {
                            listPhone.get(id).setFlag("上传失败");
                            listPhone.get(id).setReUrl("");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    creat.setEnabled(true);
                                    showToast(msg);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON or lacks the expected fields is handled
                        // like a network failure.
                        listPhone.get(id).setFlag("上传失败");
                        listPhone.get(id).setReUrl("");
                        e.printStackTrace();
                        showUploadFailed();
                    }
                } else {
                    // A non-2xx HTTP status is closed unread and handled like a failure.
                    response.close();
                    listPhone.get(id).setFlag("上传失败");
                    listPhone.get(id).setReUrl("");
                    showUploadFailed();
                }
            }
        });
    }
}
