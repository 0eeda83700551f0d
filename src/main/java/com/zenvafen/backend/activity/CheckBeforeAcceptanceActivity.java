/*
 * Runs an inspection-acceptance screen. It loads a community's inspection tasks and their per-port
 * states into a list, lets the user resync port data, collects photos in two grids, uploads them
 * and then submits the acceptance. sendTaskListRequest fills list and port, which are kept
 * index-aligned for MyAdapter, and sets is_submit and the grid size limit. A picked photo travels
 * from ImageSelector to onActivityResult, then uploadImage's worker thread, then handler, then
 * photoPath, and flag decides which grid receives it. Confirming acceptance uploads grid1's photos
 * first as type "10" and, only once every one has a URL, grid2's as type "11"; sendUpdateRequest
 * then posts the returned URLs, and if grid1 is empty grid2 is uploaded on its own. The OkHttp
 * upload callbacks run on a background thread, so view updates are posted with runOnUiThread, and
 * task3 is disabled when uploads start and re-enabled by the failure paths.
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
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.entity.PollingListEntity;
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
 * Screen state lives in fields that are read by UI-thread handlers and written by network
 * callbacks. list and port are replaced as whole lists on the UI thread, while the upload records
 * in listPhone1 and listPhone2 are edited in place by the callbacks.
 */
public class CheckBeforeAcceptanceActivity extends BaseActivity {

    private TextView mTitle;
    private ScrollListView listView;
    private TextView task1;
    private TextView task2;
    private TextView task3;
    /**
     * One entry per task, in the same order as list. Each inner list is padded to at least 12
     * port-state strings, so MyAdapter can always read indexes 0 to 11.
     */
    private List<List<String>> port = new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * Tasks shown in listView. Also the source of the comma-joined task_ids string when every task
     * is resynced.
     */
    private List<PollingListEntity> list = new ArrayList<>();
    /**
     * Task id from the launching intent, sent as task_id when the acceptance is submitted.
     * sendTaskAllRequest has a parameter with the same name that hides this field inside that
     * method.
     */
    private String Tid;
    /**
     * Community id from the launching intent. It is sent as community_id with the list request and
     * stamped on every photo record.
     */
    private String Cid;
    /**
     * Server-supplied gate: while it is "1", the confirm dialog refuses to start uploads. It
     * starts as "1", so nothing can be submitted until a list or resync response stores another
     * value.
     */
    private String is_submit = "1";
    /**
     * Set to "2" just before sendUpdateRequest is called, and set back to "1" whenever that
     * submission does not succeed.
     */
    private String flagT = "1";

    private ScrollGridView grid1;
    private ScrollGridView grid2;
    /**
     * Picked photos for grid1 and grid2, each map holding the local file path under the key
     * "path". The grid adapters wrap these same list objects, so adding to or removing from them
     * changes what the grids show after notifyDataSetChanged.
     */
    private List<Map<String, Object>> datas;
    private List<Map<String, Object>> datas2;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter2;
    /**
     * Upload records built when acceptance is confirmed: one per grid1 photo (type "10") and one
     * per grid2 photo (type "11"). A record's index is passed to sendUpPhotoRequest, so its
     * callback can find and update that record.
     */
    private List<PhoneEntity> listPhone1;
    private List<PhoneEntity> listPhone2;
    private boolean submitted, submitted2;// 每张图片的回调都会检查，每次提交每组只继续一次
    /**
     * Target grid for the next picked photo: 2 means grid2 and any other value means grid1. The
     * grid click handlers set it just before the selector opens.
     */
    private int flag = 1;
    private File tempFile;
    //    拍照
    private final int PHOTO_REQUEST_CAREMA = 1;
    //    相册
    private final int PHOTO_REQUEST_GALLERY = 2;
    //    图片存放目录
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";
    //    图片文件名称
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * upload_max from the list response, kept as a string. Each grid is given a limit of one more
     * cell than this, so the add cell can follow the last allowed photo.
     */
    private String imgMax = "0";

    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_before_acceptance);
        // The StrictMode policy is set before initView, so it is already in place before any
        // selector or camera intent can be started.
        initPhotoError();
        initView();
    }

    /**
     * Reads Tid and Cid from the intent, binds views and click handlers, and then starts the list
     * request. The grid adapters are not created here; they are created only after that request
     * succeeds.
     */
    private void initView() {
        mTitle = findViewById(R.id.title);
        mTitle.setText("巡检验收");
        Intent intent1 = getIntent();
        Tid = intent1.getStringExtra("Tid");
        Cid = intent1.getStringExtra("Cid");
        task1 = findViewById(R.id.task1);
        task2 = findViewById(R.id.task2);
        task3 = findViewById(R.id.task3);
        listView = findViewById(R.id.listView);
        grid1 = findViewById(R.id.grid1);
        grid2 = findViewById(R.id.grid2);
        myAdapter = new MyAdapter();
        // The adapter is given the initial empty list, so getCount works before any data arrives.
        // Later responses swap in new lists through setDatas.
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
        // task1 and task2 both resync every listed task (type "2"). The empty id argument is not
        // read on that path.
        task1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //ERP设备接口，同步端口数据
                sendTaskAllRequest("2", "");
            }
        });
        // Same action as task1.
        task2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //ERP设备接口，同步端口数据
                sendTaskAllRequest("2", "");
            }
        });
        // A confirmation dialog gates the upload-and-submit sequence. Answering no sends nothing
        // and leaves the grids as they are.
        task3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加确认对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(CheckBeforeAcceptanceActivity.this);
                builder.setIcon(R.mipmap.logo);
                builder.setCancelable(false);
                builder.setTitle("巡检验收");
                builder.setMessage("是否确认巡检验收！");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // is_submit is read when the user confirms, so a resync that changes it
                        // applies to the next tap without rebuilding any dialog.
                        if ("1".equals(is_submit)) {
                            showToast("请保证所有端口正常开启后再进行提交！");
                        } else {
                            // At least one grid must hold a photo. When grid1 has photos, only
                            // grid1 is uploaded here and grid2 follows from the completion check
                            // in sendUpPhotoRequest. When grid1 is empty, grid2 is uploaded
                            // directly.
                            if (datas.size() > 0 || datas2.size() > 0) {
                                // Turned off as soon as uploads start, so a second tap cannot
                                // start another batch. A failed upload or a failed submission
                                // turns it back on.
                                task3.setEnabled(false);
                                // Both latches are cleared so that a batch retried after a failure
                                // can reach the next stage again.
                                submitted = submitted2 = false;
                                // Both lists are recreated even when one grid is empty, because
                                // sendUpdateRequest reads the size of each.
                                listPhone1 = new ArrayList<>();
                                listPhone2 = new ArrayList<>();
                                if (datas.size() > 0) {
                                    for (int i = 0; i < datas.size(); i++) {
                                        PhoneEntity phone = new PhoneEntity();
                                        phone.setCid(Cid);
                                        phone.setType("10");
                                        phone.setTime(new Date(System.currentTimeMillis()));
                                        phone.setNumber("");
                                        phone.setFlag("正在上传");
                                        // The record keeps the path returned by compressImage for
                                        // the upload. The map in datas keeps the path originally
                                        // picked.
                                        phone.setPath(compressImageS.compressImage(datas.get(i).get("path").toString()));
                                        // Id and list index both follow the list size at insertion
                                        // time. Photo i gets id i + 1 and index i; the third
                                        // photo, for example, gets id 3 and index 2.
                                        phone.setId(listPhone1.size() + 1);
                                        phone.setInnerNum((i + 1) + "");
                                        phone.setHid("2");
                                        phone.setPeid("");
                                        phone.setPid("");
                                        listPhone1.add(phone);
                                        // Each upload is enqueued right after its record is added,
                                        // so the record at index i already exists when the
                                        // callback for i runs.
                                        sendUpPhotoRequest(phone, listPhone1.size() - 1);
                                    }
                                } else {
                                    // Grid2-only batch. It uses the same record layout with type
                                    // "11", which routes its callbacks to listPhone2 and to the
                                    // second completion branch.
                                    for (int m = 0; m < datas2.size(); m++) {
                                        PhoneEntity phone = new PhoneEntity();
                                        phone.setCid(Cid);
                                        phone.setType("11");
                                        phone.setTime(new Date(System.currentTimeMillis()));
                                        phone.setNumber("");
                                        phone.setFlag("正在上传");
                                        phone.setPath(compressImageS.compressImage(datas2.get(m).get("path").toString()));
                                        phone.setId(listPhone2.size() + 1);
                                        phone.setInnerNum((m + 1) + "");
                                        phone.setHid("2");
                                        phone.setPeid("");
                                        phone.setPid("");
                                        listPhone2.add(phone);
                                        sendUpPhotoRequest(phone, listPhone2.size() - 1);
                                    }
                                }
                            } else {
                                showToast("请至少选择一种图片提交！");
                            }
                        }
                    }
                });
                // Dismisses the dialog without touching state.
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        // These lists must exist before the list response builds the grid adapters around them and
        // before the confirm dialog reads their sizes.
        datas = new ArrayList<>();
        datas2 = new ArrayList<>();

        // A tap on any cell, photo or add cell, opens the selector. flag records grid1 as the
        // target because both grids share request code 1, so the result alone cannot tell them
        // apart.
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                flag = 1;
                grid1.setFocusable(true);
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();
                ImageSelector.builder()
                        .useCamera(true) // 设置是否使用拍照
                        .setSingle(true) // 设置是否单选
                        .canPreview(true) // 是否可以预览图片
                        .start(CheckBeforeAcceptanceActivity.this, 1); // 打开相册
            }
        });
        // Same as the grid1 handler, but marks grid2 as the target.
        grid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                flag = 2;
                grid2.setFocusable(true);
                grid2.setFocusableInTouchMode(true);
                grid2.requestFocus();
                ImageSelector.builder()
                        .useCamera(true) // 设置是否使用拍照
                        .setSingle(true) // 设置是否单选
                        .canPreview(true) // 是否可以预览图片
                        .start(CheckBeforeAcceptanceActivity.this, 1); // 打开相册
            }
        });
        // The task list is requested last, once every listener is in place.
        sendTaskListRequest();
    }

    /**
     * 获取巡检验收请求
     */
    private void sendTaskListRequest() {
        // The loading dialog is closed on every exit path below: no permission, success and
        // network failure.
        showLoadingDialog("正在查询,请稍后...");
        // A ConcurrentSkipListMap keeps the parameters sorted by key.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        // secret comes from the md5 entry of the settings preferences and is sent with every
        // request made by this screen.
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("community_id", Cid);
        String url;
        // A configured URL equal to "false" means the feature is unavailable. A toast is shown,
        // the dialog is closed and no request is sent.
        if ("false".equals(Constants.getPollingListNew())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        } else {
            url = Constants.getPollingListNew();
        }
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body is read once here; an OkHttp response body can be consumed only once.
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(json);
                    final String code = object.getString("result_code");
                    // Only "200" fills the list. "203" sends the user to Logout, and any other
                    // code shows the server's msg.
                    if ("200".equals(code)) {
                        // The local list and port are built on the side and assigned to the fields
                        // only on the UI thread, so the adapter never sees partly filled data.
                        final List<PollingListEntity> list = new ArrayList<>();
                        final List<List<String>> port = new ArrayList<>();
                        JSONObject dataObj = new JSONObject(object.getString("data"));
                        // upload_max and is_submit are stored before the empty check, so they
                        // update even when no tasks come back.
                        imgMax = dataObj.getString("upload_max");
                        is_submit = dataObj.getString("is_submit");
                        JSONArray array = dataObj.getJSONArray("list");
                        // The empty test counts the keys of the data object, not the entries of
                        // the list array. A response with an empty list array but other keys still
                        // runs the loop and installs empty lists.
                        if (dataObj.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = (JSONObject) array.get(i);
                                PollingListEntity entity = new PollingListEntity();
                                entity.setTask_id(jsonObject.getString("task_id"));
                                entity.setNumber(jsonObject.getString("number"));
                                entity.setIs_submit(jsonObject.getString("is_submit"));
                                JSONArray array2 = jsonObject.getJSONArray("a_port");
                                List<String> item = new ArrayList<>();
                                for (int j = 0; j < array2.length(); j++) {
                                    item.add(array2.get(j).toString());
                                }
                                // Pads short port arrays to 12 entries; for example, 8 states get
                                // 4 blanks appended. Longer arrays are kept whole, and MyAdapter
                                // shows only the first 12.
                                if (item.size() < 12) {
                                    for (int n = item.size(); n < 12; n++) {
                                        item.add("");
                                    }
                                }
                                port.add(item);
                                list.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // list and port are swapped together on the UI thread, so
                                    // their indexes stay aligned for getView.
                                    CheckBeforeAcceptanceActivity.this.list = list;
                                    CheckBeforeAcceptanceActivity.this.port = port;
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                    // upload_max must be a decimal integer string, or
                                    // Integer.parseInt throws here on the UI thread. With
                                    // upload_max "3", each grid gets a limit of 4, which shows 3
                                    // photos and no add cell once all 3 are picked.
                                    int im = Integer.parseInt(imgMax);
                                    // New adapters are built on every successful load, but they
                                    // wrap the same datas and datas2 lists, so photos picked
                                    // earlier stay in the grids.
                                    gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, CheckBeforeAcceptanceActivity.this, im + 1);
                                    gridViewAddImgesAdpter2 = new GridViewAddImgesAdpter(datas2, CheckBeforeAcceptanceActivity.this, im + 1);
                                    grid1.setAdapter(gridViewAddImgesAdpter);
                                    grid2.setAdapter(gridViewAddImgesAdpter2);
                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(CheckBeforeAcceptanceActivity.this);
                            }
                        });
                    } else {
                        final String msg = object.getString("msg");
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

    /**
     * ERP设备接口，同步端口数据
     */
    private void sendTaskAllRequest(String type, String Tid) {
        // Type "1" resyncs the single task id passed in and then reloads the whole list through
        // sendTaskListRequest. Any other type joins all listed task ids and replaces list and port
        // straight from the response.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        if ("1".equals(type)) {
            params.put("task_ids", Tid);
        } else {
            // Builds a comma-joined id string; for example, tasks 7 and 9 give "7,9". An empty
            // list gives an empty string.
            String tid = "";
            for (int i = 0; i < list.size(); i++) {
                if ("".equals(tid)) {
                    tid = list.get(i).getTask_id();
                } else {
                    tid += "," + list.get(i).getTask_id();
                }
            }
            params.put("task_ids", tid);
        }
        params.put("type", type);
        String url;
        // Same "false" permission rule as the list request.
        if ("false".equals(Constants.getPollingDebugAllErp())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        } else {
            url = Constants.getPollingDebugAllErp();
        }
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(json);
                    final String code = object.getString("result_code");
                    if ("200".equals(code)) {
                        final List<PollingListEntity> list = new ArrayList<>();
                        final List<List<String>> port = new ArrayList<>();
                        JSONObject dataObj = new JSONObject(object.getString("data"));
                        // Only is_submit is taken from this response. upload_max and the grid
                        // adapters are left as they are.
                        is_submit = dataObj.getString("is_submit");
                        JSONArray array = dataObj.getJSONArray("list");
                        if (dataObj.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = (JSONObject) array.get(i);
                                PollingListEntity entity = new PollingListEntity();
                                entity.setTask_id(jsonObject.getString("task_id"));
                                entity.setNumber(jsonObject.getString("number"));
                                entity.setIs_submit(jsonObject.getString("is_submit"));
                                JSONArray array2 = jsonObject.getJSONArray("a_port");
                                List<String> item = new ArrayList<>();
                                for (int j = 0; j < array2.length(); j++) {
                                    item.add(array2.get(j).toString());
                                }
                                if (item.size() < 12) {
                                    for (int n = item.size(); n < 12; n++) {
                                        item.add("");
                                    }
                                }
                                port.add(item);
                                list.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A single-task resync reloads through sendTaskListRequest,
                                    // which also refreshes upload_max and rebuilds the grid
                                    // adapters. The list parsed here is then discarded.
                                    if ("1".equals(type)) {
                                        sendTaskListRequest();
                                    } else {
                                        // An all-task resync installs the parsed rows directly,
                                        // keeping list and port aligned in the same way as the
                                        // list request.
                                        CheckBeforeAcceptanceActivity.this.list = list;
                                        CheckBeforeAcceptanceActivity.this.port = port;
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(CheckBeforeAcceptanceActivity.this);
                            }
                        });
                    } else {
                        final String msg = object.getString("msg");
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

    /**
     * 提交巡检验收
     */
    private void sendUpdateRequest() {
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("task_id", Tid);
        params.put("img_address", "1");
        // Sends every entry of listPhone1, as built by the upload step. Each entry sends its
        // server URL and the blank id.
        if (listPhone1.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < listPhone1.size(); i++) {
                JSONObject object = new JSONObject();
                try {
                    object.put("img_id", listPhone1.get(i).getReID());
                    object.put("url", listPhone1.get(i).getReUrl());
                    jsonArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.put("group_img_url", jsonArray.toString());
        }
        // Grid2 images go out as bill_img_url and grid1 images as group_img_url. A grid with no
        // uploaded photos omits its key.
        if (listPhone2.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < listPhone2.size(); i++) {
                JSONObject object = new JSONObject();
                try {
                    object.put("img_id", listPhone2.get(i).getReID());
                    object.put("url", listPhone2.get(i).getReUrl());
                    jsonArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.put("bill_img_url", jsonArray.toString());
        }
        String url;
        // Returns before sending anything when the URL is "false".
        if ("false".equals(Constants.getInspectionAcceptance())) {
            showToast("没有该功能的权限！");
            return;
        } else {
            url = Constants.getInspectionAcceptance();
        }
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("result_code");
                    final String msg = object.getString("msg");
                    // This endpoint reports success as "205" rather than "200". The toast shows
                    // the server's msg before the screen closes.
                    if ("205".equals(code)) {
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
                                Logout(CheckBeforeAcceptanceActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                flagT = "1";
                                task3.setEnabled(true);
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // flagT is reset on the callback thread, while task3, a view, is re-enabled
                    // through the UI thread.
                    flagT = "1";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            task3.setEnabled(true);
                        }
                    });
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // Network failure: resets the flag, re-enables task3 and asks for a connection,
                // all on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        flagT = "1";
                        task3.setEnabled(true);
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * Holds the twelve port cells, the task number and the two task buttons of one list row, so
     * recycled rows skip the findViewById calls.
     */
    class ViewHolder {
        public TextView t1;
        public TextView t2;
        public TextView t3;
        public TextView t4;
        public TextView t5;
        public TextView t6;
        public TextView t7;
        public TextView t8;
        public TextView t9;
        public TextView t10;
        public TextView t11;
        public TextView t12;
        public TextView Ttask1;
        public TextView Ttask2;
        public TextView num;
    }

    /**
     * Shows one row per task. It reads task numbers from its own list reference and port states
     * from the activity's port field; both are swapped together on the UI thread, so a position
     * means the same task in each.
     */
    class MyAdapter extends BaseAdapter {

        private List<PollingListEntity> list;

        /**
         * Keeps the given list by reference; callers call notifyDataSetChanged afterwards to
         * redraw.
         */
        public void setDatas(List<PollingListEntity> ds) {
            list = ds;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public PollingListEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated and looked up only for new rows. A recycled row reuses the holder
            // stored in its tag.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.polling_list_item,
                        null);
                holder = new ViewHolder();
                holder.num = convertView.findViewById(R.id.num);
                holder.t1 = convertView.findViewById(R.id.t1);
                holder.t2 = convertView.findViewById(R.id.t2);
                holder.t3 = convertView.findViewById(R.id.t3);
                holder.t4 = convertView.findViewById(R.id.t4);
                holder.t5 = convertView.findViewById(R.id.t5);
                holder.t6 = convertView.findViewById(R.id.t6);
                holder.t7 = convertView.findViewById(R.id.t7);
                holder.t8 = convertView.findViewById(R.id.t8);
                holder.t9 = convertView.findViewById(R.id.t9);
                holder.t10 = convertView.findViewById(R.id.t10);
                holder.t11 = convertView.findViewById(R.id.t11);
                holder.t12 = convertView.findViewById(R.id.t12);
                holder.Ttask1 = convertView.findViewById(R.id.Ttask1);
                holder.Ttask2 = convertView.findViewById(R.id.Ttask2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.num.setText(list.get(position).getNumber());
            // Each port cell shows its 1-based port number in a colour picked by state: nothing
            // for "", a first colour for "3", a second for "1" and a third for any other value.
            // For example, states ["3", "", "7", ...] show 1 in the first colour, nothing for port
            // 2, and 3 in the third colour.
            if ("".equals(port.get(position).get(0))) {
                holder.t1.setText("");
            } else if ("3".equals(port.get(position).get(0))) {
                holder.t1.setText(Html.fromHtml("<font color=\"#0da297\">1</font>"));
            } else if ("1".equals(port.get(position).get(0))) {
                holder.t1.setText(Html.fromHtml("<font color=\"#0076ff\">1</font>"));
            } else {
                holder.t1.setText(Html.fromHtml("<font color=\"#FD4E57\">1</font>"));
            }
            if ("".equals(port.get(position).get(1))) {
                holder.t2.setText("");
            } else if ("3".equals(port.get(position).get(1))) {
                holder.t2.setText(Html.fromHtml("<font color=\"#0da297\">2</font>"));
            } else if ("1".equals(port.get(position).get(1))) {
                holder.t2.setText(Html.fromHtml("<font color=\"#0076ff\">2</font>"));
            } else {
                holder.t2.setText(Html.fromHtml("<font color=\"#FD4E57\">2</font>"));
            }
            if ("".equals(port.get(position).get(2))) {
                holder.t3.setText("");
            } else if ("3".equals(port.get(position).get(2))) {
                holder.t3.setText(Html.fromHtml("<font color=\"#0da297\">3</font>"));
            } else if ("1".equals(port.get(position).get(2))) {
                holder.t3.setText(Html.fromHtml("<font color=\"#0076ff\">3</font>"));
            } else {
                holder.t3.setText(Html.fromHtml("<font color=\"#FD4E57\">3</font>"));
            }
            if ("".equals(port.get(position).get(3))) {
                holder.t4.setText("");
            } else if ("3".equals(port.get(position).get(3))) {
                holder.t4.setText(Html.fromHtml("<font color=\"#0da297\">4</font>"));
            } else if ("1".equals(port.get(position).get(3))) {
                holder.t4.setText(Html.fromHtml("<font color=\"#0076ff\">4</font>"));
            } else {
                holder.t4.setText(Html.fromHtml("<font color=\"#FD4E57\">4</font>"));
            }
            if ("".equals(port.get(position).get(4))) {
                holder.t5.setText("");
            } else if ("3".equals(port.get(position).get(4))) {
                holder.t5.setText(Html.fromHtml("<font color=\"#0da297\">5</font>"));
            } else if ("1".equals(port.get(position).get(4))) {
                holder.t5.setText(Html.fromHtml("<font color=\"#0076ff\">5</font>"));
            } else {
                holder.t5.setText(Html.fromHtml("<font color=\"#FD4E57\">5</font>"));
            }
            if ("".equals(port.get(position).get(5))) {
                holder.t6.setText("");
            } else if ("3".equals(port.get(position).get(5))) {
                holder.t6.setText(Html.fromHtml("<font color=\"#0da297\">6</font>"));
            } else if ("1".equals(port.get(position).get(5))) {
                holder.t6.setText(Html.fromHtml("<font color=\"#0076ff\">6</font>"));
            } else {
                holder.t6.setText(Html.fromHtml("<font color=\"#FD4E57\">6</font>"));
            }
            if ("".equals(port.get(position).get(6))) {
                holder.t7.setText("");
            } else if ("3".equals(port.get(position).get(6))) {
                holder.t7.setText(Html.fromHtml("<font color=\"#0da297\">7</font>"));
            } else if ("1".equals(port.get(position).get(6))) {
                holder.t7.setText(Html.fromHtml("<font color=\"#0076ff\">7</font>"));
            } else {
                holder.t7.setText(Html.fromHtml("<font color=\"#FD4E57\">7</font>"));
            }
            if ("".equals(port.get(position).get(7))) {
                holder.t8.setText("");
            } else if ("3".equals(port.get(position).get(7))) {
                holder.t8.setText(Html.fromHtml("<font color=\"#0da297\">8</font>"));
            } else if ("1".equals(port.get(position).get(7))) {
                holder.t8.setText(Html.fromHtml("<font color=\"#0076ff\">8</font>"));
            } else {
                holder.t8.setText(Html.fromHtml("<font color=\"#FD4E57\">8</font>"));
            }
            if ("".equals(port.get(position).get(8))) {
                holder.t9.setText("");
            } else if ("3".equals(port.get(position).get(8))) {
                holder.t9.setText(Html.fromHtml("<font color=\"#0da297\">9</font>"));
            } else if ("1".equals(port.get(position).get(8))) {
                holder.t9.setText(Html.fromHtml("<font color=\"#0076ff\">9</font>"));
            } else {
                holder.t9.setText(Html.fromHtml("<font color=\"#FD4E57\">9</font>"));
            }
            if ("".equals(port.get(position).get(9))) {
                holder.t10.setText("");
            } else if ("3".equals(port.get(position).get(9))) {
                holder.t10.setText(Html.fromHtml("<font color=\"#0da297\">10</font>"));
            } else if ("1".equals(port.get(position).get(9))) {
                holder.t10.setText(Html.fromHtml("<font color=\"#0076ff\">10</font>"));
            } else {
                holder.t10.setText(Html.fromHtml("<font color=\"#FD4E57\">10</font>"));
            }
            if ("".equals(port.get(position).get(10))) {
                holder.t11.setText("");
            } else if ("3".equals(port.get(position).get(10))) {
                holder.t11.setText(Html.fromHtml("<font color=\"#0da297\">11</font>"));
            } else if ("1".equals(port.get(position).get(10))) {
                holder.t11.setText(Html.fromHtml("<font color=\"#0076ff\">11</font>"));
            } else {
                holder.t11.setText(Html.fromHtml("<font color=\"#FD4E57\">11</font>"));
            }
            if ("".equals(port.get(position).get(11))) {
                holder.t12.setText("");
            } else if ("3".equals(port.get(position).get(11))) {
                holder.t12.setText(Html.fromHtml("<font color=\"#0da297\">12</font>"));
            } else if ("1".equals(port.get(position).get(11))) {
                holder.t12.setText(Html.fromHtml("<font color=\"#0076ff\">12</font>"));
            } else {
                holder.t12.setText(Html.fromHtml("<font color=\"#FD4E57\">12</font>"));
            }

            // The listener is replaced on every bind, so it always refers to the row's current
            // position. Tapping it resyncs only this task, which then reloads the whole list.
            holder.Ttask1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendTaskAllRequest("1", list.get(position).getTask_id());
                }
            });
            // The second task button is hidden on every row.
            holder.Ttask2.setVisibility(View.GONE);
            return convertView;
        }

    }

    /**
     * 初始化拍照的错误处理
     */
    private void initPhotoError() {
        // 设置空的VmPolicy，拍照时不检测文件Uri暴露
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择图片成功时
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        // Single-select mode, so only the first path in the selector's
                        // select_result list is used.
                        ArrayList<String> sl = data.getStringArrayListExtra("select_result");
                        uploadImage(sl.get(0));
                    }
                    break;
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(final String path) {
        // The file check and folder creation run on a worker thread. The path is passed back
        // through handler, so photoPath touches the grid adapters on the main thread.
        new Thread() {
            public void run() {
                File filed = new File(path);
                // A missing source file is only logged; its path is still added to the grid.
                if (filed.exists()) {// 判断文件是否存在
                    Log.d("images", "源文件存在" + path);
                } else {
                    Log.d("images", "源文件不存在" + path);
                }
                File file = new File(IMAGE_DIR);
                // 保存的时候并创建文件夹
                if (!file.exists()) {
                    // mkdir creates only the last folder level of IMAGE_DIR.
                    file.mkdir();
                }
                Message msg = new Message();
                // what must match the case in handler.handleMessage, and obj carries the path.
                msg.what = 0xaaaaaaaa;
                msg.obj = path;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so without a Looper
     * argument it delivers messages to the main thread's queue.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0xaaaaaaaa:
                    photoPath(msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Appends the picked path to the grid chosen by flag and redraws that grid. The grid adapters
     * must already exist; they do, because a grid has no cells to tap until a successful list load
     * sets its adapter.
     */
    public void photoPath(String path) {
        Map<String, Object> map = new HashMap<>();
        map.put("path", path);
        Log.e("我是照片=", "" + map);
        if (2 == flag) {
            datas2.add(map);
            gridViewAddImgesAdpter2.notifyDataSetChanged();
        } else {
            datas.add(map);
            gridViewAddImgesAdpter.notifyDataSetChanged();
        }
    }

    /**
     * Shows one grid's photos followed by an add cell, with at most maxImages cells. It holds the
     * list it is given by reference, so the activity's additions and this adapter's deletions act
     * on the same list.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {
        private List<Map<String, Object>> datas;
        private Context context;
        private LayoutInflater inflater;
        private int maxImages = 0;

        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context, int max) {
            super();
            this.datas = datas;
            this.context = context;
            this.maxImages = max;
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
            // Photos plus one add cell, capped: once photos + 1 reaches maxImages, the add cell is
            // dropped. With maxImages 4, 0 photos give 1 cell, 2 photos give 3, and 3 photos give
            // 3 with no add cell.
            int count = datas == null ? 1 : datas.size() + 1;
            if (count >= maxImages) {
                return datas.size();
            } else {
                return count;
            }
        }

        @Override
        public Object getItem(int position) {
            // Items are read straight from datas in getView, so this returns nothing.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Replaces the backing list and then redraws.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ViewHolder here means the nested class below, which hides the activity's row
            // ViewHolder inside this adapter.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Positions below the photo count show a photo with a delete button. The one position
            // after them is the add cell.
            if (datas != null && position < datas.size()) {
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==", "" + file);
                Glide.with(context).load(file)
                        .priority(Priority.HIGH)
                        .into(holder.ivimage);
                holder.btdel.setVisibility(View.VISIBLE);
                // Drops the entry from the grid and leaves the file in storage.
                // position is the one captured when this cell was last bound.
                holder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                // Add cell: shows the add icon and hides delete. A tap falls through to the grid's
                // item click handler, which opens the selector.
                Glide.with(context).load(R.mipmap.add_phone)
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .into(holder.ivimage);
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.btdel.setVisibility(View.GONE);
            }
            return convertView;
        }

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

    /**
     * Uploads one compressed photo and updates record i of listPhone1 (type "10") or listPhone2
     * (any other type). On success, a UI-thread completion check decides whether to start grid2's
     * uploads or to submit. On any failure the record is marked 上传失败 with an empty URL and task3
     * is re-enabled.
     */
    private void sendUpPhotoRequest(final PhoneEntity phone, final int i) {
        // A new client is made for each photo. Calls are enqueued one after another, so all
        // uploads in a batch are in flight together and their callbacks can finish in any order.
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder multiBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        multiBuilder.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
        multiBuilder.addFormDataPart("modular_name", "New_erp");
        // Every file is sent in part file with filename 123.png and type image/png, whatever its
        // real format.
        multiBuilder.addFormDataPart("file", "123.png", RequestBody.create(MediaType.parse("image/png"), new File(phone.getPath())));
        MultipartBody requestBody = multiBuilder.build();
        String url;
        // When the URL is "false", the method returns before enqueueing, so no callback runs for
        // this image.
        if ("false".equals(Constants.getUploadFile())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        } else {
            url = Constants.getUploadFile();
        }
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                String json;
                if (response.isSuccessful()) {//回调的方法执行在子线程。
                    json = response.body().string();
                    Log.i("code27", json);
                    try {
                        JSONObject object = new JSONObject(json);
                        // This endpoint uses code and message instead of the result_code and msg
                        // used by the other calls.
                        final String code = object.getString("code");
                        final String msg = object.getString("message");
                        if (code.equals("200")) {
                            JSONObject obj = new JSONObject(object.getString("data"));
                            // Record updates run on the callback thread. The check that reads them
                            // is posted to the UI thread right after.
                            if ("10".equals(phone.getType())) {
                                listPhone1.get(i).setFlag("上传成功");
                                // The local path is replaced by the server's file_url, which is
                                // also the URL later sent in sendUpdateRequest.
                                listPhone1.get(i).setPath(obj.getString("file_url"));
                                listPhone1.get(i).setReUrl(obj.getString("file_url"));
                                listPhone1.get(i).setReID("");
                            } else {
                                listPhone2.get(i).setFlag("上传成功");
                                listPhone2.get(i).setPath(obj.getString("file_url"));
                                listPhone2.get(i).setReUrl(obj.getString("file_url"));
                                listPhone2.get(i).setReID("");
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // isSuccess only ever goes from true to false within one pass,
                                    // so a single unfinished record blocks the decision at the
                                    // last index.
                                    boolean isSuccess = true;
                                    if ("10".equals(phone.getType())) {
                                        for (int i = 0; i < listPhone1.size(); i++) {
                                            // Runs on the UI thread after every successful type
                                            // "10" upload, so the whole list is rechecked each
                                            // time. The next stage starts only when the loop
                                            // reaches the last index with every entry flagged 上传成功
                                            // and holding a non-empty URL that is not "null". Several
                                            // callbacks may find that, so only the first goes on.
                                            if (listPhone1.get(i).getReUrl() == null || "".equals(listPhone1.get(i).getReUrl()) || "null".equals(listPhone1.get(i).getReUrl()) || !"上传成功".equals(listPhone1.get(i).getFlag())) {
                                                isSuccess = false;
                                            }
                                            // Example: three grid1 photos whose callbacks finish
                                            // in the order 2, 0, 1. The first two checks still
                                            // find a record not yet flagged, so isSuccess is false
                                            // at index 2. The third check finds all three flagged
                                            // with URLs, sets submitted and moves on.
                                            if (i == listPhone1.size() - 1 && isSuccess && !submitted) {
                                                submitted = true;
                                                // Grid2's uploads are chained after grid1 is done.
                                                // Its records go into a fresh listPhone2 that
                                                // replaces the empty one made by the dialog.
                                                if (datas2.size() > 0) {
                                                    listPhone2 = new ArrayList<>();
                                                    for (int i2 = 0; i2 < datas2.size(); i2++) {
                                                        PhoneEntity phone = new PhoneEntity();
                                                        phone.setCid(Cid);
                                                        phone.setType("11");
                                                        phone.setTime(new Date(System.currentTimeMillis()));
                                                        phone.setNumber("");
                                                        phone.setFlag("正在上传");
                                                        phone.setPath(compressImageS.compressImage(datas2.get(i2).get("path").toString()));
                                                        phone.setId(listPhone2.size() + 1);
                                                        phone.setInnerNum((i2 + 1) + "");
                                                        phone.setHid("");
                                                        phone.setPeid("");
                                                        phone.setPid("");
                                                        listPhone2.add(phone);
                                                        sendUpPhotoRequest(phone, listPhone2.size() - 1);
                                                    }
                                                } else {
                                                    // No grid2 photos, so the acceptance is submitted
                                                    // with grid1's URLs only.
                                                    flagT = "2";
                                                    sendUpdateRequest();
                                                }
                                            }
                                        }
                                    } else {
                                        // Same check for grid2, with submitted2 as the latch.
                                        // listPhone1 still holds grid1's finished records, or is
                                        // empty when only grid2 was chosen.
                                        for (int i2 = 0; i2 < listPhone2.size(); i2++) {
                                            if (listPhone2.get(i2).getReUrl() == null || "".equals(listPhone2.get(i2).getReUrl()) || "null".equals(listPhone2.get(i2).getReUrl()) || !"上传成功".equals(listPhone2.get(i2).getFlag())) {
                                                isSuccess = false;
                                            }
                                            if (i2 == listPhone2.size() - 1 && isSuccess && !submitted2) {
                                                submitted2 = true;
                                                flagT = "2";
                                                sendUpdateRequest();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        // This is a separate if rather than an else, but it is skipped whenever
                        // code is "200", so a success never reaches the failure branch.
                        if (!code.equals("200")) {
                            if ("10".equals(phone.getType())) {
                                listPhone1.get(i).setFlag("上传失败");
                                listPhone1.get(i).setReUrl("");
                            } else {
                                listPhone2.get(i).setFlag("上传失败");
                                listPhone2.get(i).setReUrl("");
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Re-enables the button and shows the server's message on the
                                    // UI thread.
                                    task3.setEnabled(true);
                                    showToast(msg);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A non-JSON body or a missing field lands here, including a "200"
                        // response whose data lacks file_url. In that case the record may already
                        // be flagged 上传成功 before it is marked failed again here.
                        if ("10".equals(phone.getType())) {
                            listPhone1.get(i).setFlag("上传失败");
                            listPhone1.get(i).setReUrl("");
                        } else {
                            listPhone2.get(i).setFlag("上传失败");
                            listPhone2.get(i).setReUrl("");
                        }
                        uploadFailed("上传失败");
                        e.printStackTrace();
                    }
                } else {
                    // Non-2xx HTTP status: the body is closed without being read.
                    response.close();
                    if ("10".equals(phone.getType())) {
                        listPhone1.get(i).setFlag("上传失败");
                        listPhone1.get(i).setReUrl("");
                    } else {
                        listPhone2.get(i).setFlag("上传失败");
                        listPhone2.get(i).setReUrl("");
                    }
                    uploadFailed("上传失败");
                }
            }

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                // A network failure marks the entry failed and turns task3 back on. The completion
                // check never runs for this image.
                if ("10".equals(phone.getType())) {
                    // A network failure marks the record the same way as the other failure paths.
                    listPhone1.get(i).setFlag("上传失败");
                    listPhone1.get(i).setReUrl("");
                } else {
                    listPhone2.get(i).setFlag("上传失败");
                    listPhone2.get(i).setReUrl("");
                }
                uploadFailed("请连接网络再进行操作！");
            }
        });
    }

    /**
     * Re-enables task3 and shows msg on the UI thread. The upload failure paths call it from the
     * callback thread.
     */
    private void uploadFailed(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                task3.setEnabled(true);
                showToast(msg);
            }
        });
    }

    /**
     * Closes the screen with a slide-out animation. The public signature with a View parameter
     * fits an android:onClick handler.
     */
    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

}
