/*
 * Shows the verification screen for one relation id. On every resume it loads the verified devices
 * and two material lists from the server into three list views, and writes verified and unverified
 * counts into two text views. Three buttons open the QR scanner. The request code and the flag
 * field decide what happens to the scanned code: it is looked up as a device to open the detail
 * screen, or it is added to or removed from this verification, after which the lists reload.
 * Photos picked through the image selector go into datas and the grid. Submitting uploads each
 * photo separately, gathers the returned URLs in array1, and once every upload has succeeded posts
 * them with the remark and closes the screen.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.PhoneEntity;
import com.zenvafen.backend.entity.WarehouseEntity;
import com.zenvafen.backend.qrcode.CaptureActivity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;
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
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewWarehouseEliminateErpAllActivity extends BaseActivity {
    /**
     * Request code for the scans started by hx2 and del; onActivityResult passes the scanned code
     * to sendQrcodeRequest together with flag.
     */
    public static final int REQUEST_CODE = 111;
    /**
     * Relation id from the launching intent; sent as relation_id when loading, scanning and
     * submitting, and passed on to the detail screen.
     */
    private String Tid = "";
    /**
     * Starts as the intent's num extra, which initView uses once to size the photo grid; each
     * successful load then overwrites it with the server's total for the unverified count.
     */
    private String num = "";
    /**
     * Verified device count from the last successful load, kept as a numeric string.
     */
    private String Vnum = "";
    /**
     * Result of the most recent scan; sendQrcodeRequest sends it as code and sendQrcodeRequest2 as
     * device_id.
     */
    private String code = "";
    //标题
    private TextView mTitle;
    /**
     * listView shows verified devices, listView2 the subsidiary list and listView3 the material
     * list, each filled by the adapter with the matching number.
     */
    private ScrollListView listView, listView2, listView3;
    /**
     * hx1 scans a device for the detail screen, hx2 scans to add, del scans to remove; text1 and
     * text2 show the counts after each load.
     */
    private TextView hx1, hx2, del, text1, text2;
    /**
     * A second submit button whose handler is the same as save's.
     */
    private TextView updata;

    private MyAdapter myAdapter;
    private MyAdapter2 myAdapter2;
    private MyAdapter3 myAdapter3;
    private ScrollGridView grid1;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    /**
     * Picked photos, one map per photo with its local file path under the key path; shared by the
     * grid adapter and both submit handlers, and changed on the main thread.
     */
    private List<Map<String, Object>> datas;
    //备注 保存
    private EditText remark;
    private TextView save;
    /**
     * Request code for hx1's scan; its result goes to sendQrcodeRequest2, the device lookup.
     */
    public static final int REQUEST_CODE2 = 222;
    private Dialog dialog;
    /**
     * Request code used to open the image selector; onActivityResult matches it to take the picked
     * path.
     */
    private final int PHOTO_REQUEST_CAREMA = 1;
    private final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * Created on demand by uploadImage; the grid deletes a removed photo's file only when its path
     * starts with this prefix.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private File tempFile;
    /**
     * Reassigned from network callback threads and read on the main thread, hence volatile; it is
     * reset at the start of each submit and on every failure path.
     */
    private volatile JSONArray array1 = new JSONArray();
    private boolean submitted;// 每张图片的回调都会检查，只提交一次
    //图片上传
    private List<PhoneEntity> listPhone;
    /**
     * Chooses add or remove for the next hx2 or del scan; it is set before the scanner opens and
     * read when the result returns.
     */
    private String flag="add";
    /**
     * Backing lists for the three adapters; sendGetRequest replaces each with a new list and hands
     * it to its adapter on the UI thread.
     */
    private List<WarehouseEntity> list = new ArrayList<WarehouseEntity>();
    private List<WarehouseEntity> list2 = new ArrayList<WarehouseEntity>();
    private List<WarehouseEntity> list3 = new ArrayList<WarehouseEntity>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_warehouse_eliminate_erp_all);
        // The VM policy is installed before any view or listener is set up.
        initPhotoError();
        initView();
    }

    /**
     * Reads the intent extras, binds the views, attaches the three list adapters to their empty
     * lists and the grid adapter to datas, and wires the click handlers; no network call is made
     * here, the first load comes from onResume.
     */
    private void initView() {
        Intent intent = getIntent();
        // Both extras are needed: num is parsed a few lines below to size the grid.
        Tid = intent.getStringExtra("Tid");
        num = intent.getStringExtra("num");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("核销");
        listView = (ScrollListView) findViewById(R.id.listView);
        listView2 = (ScrollListView) findViewById(R.id.listView2);
        listView3 = (ScrollListView) findViewById(R.id.listView3);
        hx1 = (TextView) findViewById(R.id.hx1);
        hx2 = (TextView) findViewById(R.id.hx2);
        del = (TextView) findViewById(R.id.del);

        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);

        save = (TextView) findViewById(R.id.save);
        updata = (TextView) findViewById(R.id.updata);
        remark = (EditText) findViewById(R.id.remark);
        grid1 = (ScrollGridView) findViewById(R.id.grid1);
        //图片查看器
        datas = new ArrayList<>();
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
        //数据
        myAdapter2 = new MyAdapter2();
        myAdapter2.setDatas(list2);
        listView2.setAdapter(myAdapter2);
        //数据
        myAdapter3 = new MyAdapter3();
        myAdapter3.setDatas(list3);
        listView3.setAdapter(myAdapter3);
        //图片
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, this, Integer.parseInt(num+ "2") + 1);
        grid1.setAdapter(gridViewAddImgesAdpter);
        // Every tile, photo or add tile, opens the image selector for one more photo; the result
        // comes back to onActivityResult under PHOTO_REQUEST_CAREMA.
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Moves focus to the grid, taking it from the remark field.
                grid1.setFocusable(true);
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();
                ImageSelector.builder()
                        .useCamera(true) // 设置是否使用拍照
                        .setSingle(true)  //设置是否单选
                        .canPreview(true) //是否可以预览图片
                        .start(NewWarehouseEliminateErpAllActivity. this, PHOTO_REQUEST_CAREMA); // 打开相册
            }
        });
        //监听核销
        hx1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and above the camera permission is checked first. If it is missing,
                // only the permission request is made and the scanner does not open, so the user
                // taps again once it is granted. Below 23 the scanner opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    List<String> mPermissionList = new ArrayList<>();
                    if (checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        mPermissionList.add(android.Manifest.permission.CAMERA);
                        requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), 0);
                    } else {
                        Intent intent = new Intent(NewWarehouseEliminateErpAllActivity.this, CaptureActivity.class);
                        intent.putExtra("close", "1");
                        // REQUEST_CODE2 routes the result to sendQrcodeRequest2, the device
                        // lookup.
                        startActivityForResult(intent, REQUEST_CODE2);
                    }
                } else {
                    Intent intent = new Intent(NewWarehouseEliminateErpAllActivity.this, CaptureActivity.class);
                    intent.putExtra("close", "1");
                    startActivityForResult(intent, REQUEST_CODE2);
                }
            }
        });
        //监听
        hx2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag must be set before the scanner starts, because onActivityResult reads it
                // when the scan returns; hx2 makes the scan an addition.
                flag="add";
                if (Build.VERSION.SDK_INT >= 23) {
                    List<String> mPermissionList = new ArrayList<>();
                    if (checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        mPermissionList.add(android.Manifest.permission.CAMERA);
                        requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), 0);
                    } else {
                        Intent intent = new Intent(NewWarehouseEliminateErpAllActivity.this, CaptureActivity.class);
                        intent.putExtra("close", "1");
                        // REQUEST_CODE routes the result to sendQrcodeRequest with the current
                        // flag.
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                } else {
                    Intent intent = new Intent(NewWarehouseEliminateErpAllActivity.this, CaptureActivity.class);
                    intent.putExtra("close", "1");
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        //监听
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // del differs from hx2 only in this value, which makes sendQrcodeRequest send
                // is_remove 1.
                flag="del";
                if (Build.VERSION.SDK_INT >= 23) {
                    List<String> mPermissionList = new ArrayList<>();
                    if (checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        mPermissionList.add(android.Manifest.permission.CAMERA);
                        requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), 0);
                    } else {
                        Intent intent = new Intent(NewWarehouseEliminateErpAllActivity.this, CaptureActivity.class);
                        intent.putExtra("close", "1");
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                } else {
                    Intent intent = new Intent(NewWarehouseEliminateErpAllActivity.this, CaptureActivity.class);
                    intent.putExtra("close", "1");
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        //监听


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark is checked before the photos, so when both are missing only the
                // remark message is shown.
                if ("".equals(remark.getText().toString().trim())) {
                    showToast("请先填写备注再进行提交！");
                } else {
                    if (datas.size() <= 0) {
                        showToast("请先上传图片再进行提交！");
                    } else {
                        // The loading dialog stays up through all uploads; it is closed by a
                        // failed upload or by the response to sendOperationInfoRequest.
                        showLoadingDialog("正在提交,请稍后...");
                        listPhone = new ArrayList<PhoneEntity>();
                        // Resetting submitted, array1 and listPhone starts a fresh batch, so it
                        // does not begin with URLs or flags left from an earlier attempt.
                        submitted = false;
                        array1 = new JSONArray();
                        for (int i = 0; i < datas.size(); i++) {
                            PhoneEntity phoneEntity = new PhoneEntity();
                            phoneEntity.setCid("");
                            phoneEntity.setType("");
                            phoneEntity.setTime(new Date(System.currentTimeMillis()));
                            phoneEntity.setNumber("");
                            phoneEntity.setFlag("正在上传");
                            // Each photo is compressed on the main thread before its upload, and
                            // the path compressImage returns is the one uploaded.
                            phoneEntity.setPath(compressImageS.compressImage(((Map) datas.get(i)).get("path").toString()));
                            // The entity id is 1-based, while the index passed to
                            // sendUpFileRequest is 0-based; callbacks use that index to find this
                            // entry in listPhone.
                            phoneEntity.setId(listPhone.size() + 1);
                            phoneEntity.setInnerNum("");
                            phoneEntity.setHid("");
                            phoneEntity.setPeid("");
                            phoneEntity.setPid("");
                            listPhone.add(phoneEntity);
                            // Each upload is enqueued without waiting for the others, so the
                            // uploads can finish in any order.
                            sendUpFileRequest(phoneEntity, listPhone.size() - 1);
                        }
                    }
                }
            }
        });
        // Same validation and upload sequence as the save handler.
        updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(remark.getText().toString().trim())) {
                    showToast("请先填写备注再进行提交！");
                } else {
                    if (datas.size() <= 0) {
                        showToast("请先上传图片再进行提交！");
                    } else {
                        showLoadingDialog("正在提交,请稍后...");
                        listPhone = new ArrayList<PhoneEntity>();
                        submitted = false;
                        array1 = new JSONArray();
                        for (int i = 0; i < datas.size(); i++) {
                            PhoneEntity phoneEntity = new PhoneEntity();
                            phoneEntity.setCid("");
                            phoneEntity.setType("");
                            phoneEntity.setTime(new Date(System.currentTimeMillis()));
                            phoneEntity.setNumber("");
                            phoneEntity.setFlag("正在上传");
                            phoneEntity.setPath(compressImageS.compressImage(((Map) datas.get(i)).get("path").toString()));
                            phoneEntity.setId(listPhone.size() + 1);
                            phoneEntity.setInnerNum("");
                            phoneEntity.setHid("");
                            phoneEntity.setPeid("");
                            phoneEntity.setPid("");
                            listPhone.add(phoneEntity);
                            sendUpFileRequest(phoneEntity, listPhone.size() - 1);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return to this screen, including after the scanner or
        // the detail screen closes. After an add or remove scan, this load and the one started by
        // sendQrcodeRequest's success can both run.
        sendGetRequest();
    }

    /**
     * Posts secret and relation_id to the verified-material endpoint. On result code 200 it
     * rebuilds all three lists from data.equipment_list, data.subsidiary_list and
     * data.materiel_list, then updates both count texts from total and verified_number.
     */
    private void sendGetRequest() {
        showLoadingDialog("正在扫码,请稍后...");
        // The form fields go into a ConcurrentSkipListMap, which keeps them ordered by key.
        Map<String, String> maps = new ConcurrentSkipListMap<String,String>();
        // secret is the value stored under md5 in the settings preferences; every request on this
        // screen sends it.
        maps.put("secret", getStringSharePreferences("settings", "md5"));
        maps.put("relation_id", Tid);
        // An endpoint value equal to the string false marks the feature as unavailable; the load
        // is skipped and only the dialog is closed.
        if ("false".equals(Constants.getErpVerifiedMaterielList())) {
            dismissLoadingDialog();
        } else {
            String erpVerifiedMaterielList = Constants.getErpVerifiedMaterielList();
            NetUtils.getInstance().postDataAsynToNet(erpVerifiedMaterielList, maps, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    // The dialog is closed before parsing, so it is also gone when parsing fails.
                    dismissLoadingDialog();
                    // string() reads the whole body once; the result is logged and parsed from
                    // this copy.
                    String result = response.body().string();
                    Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String result_code = jsonObject.getString("result_code");
                        if (result_code.equals("200")) {
                            // data is read as a string and parsed again, so it must hold a JSON
                            // object. If a later getString or getJSONArray throws, the lists and
                            // counts not yet handed over stay as they were, and the catch only
                            // prints the error.
                            final JSONObject responseObj = new JSONObject(jsonObject.getString("data"));
                            // These overwrite the intent's num. The count runnable below parses
                            // both, so both must be integer strings.
                            num=responseObj.getString("total");
                            Vnum=responseObj.getString("verified_number");

                            JSONArray responseArray1 = responseObj.getJSONArray("equipment_list");
                            // A new list is built instead of clearing the one the adapter holds,
                            // and it is given to the adapter only inside the UI runnable, so the
                            // adapter never sees a list while it is being filled.
                            list = new ArrayList<WarehouseEntity>();
                            // An empty array still replaces the adapter's list, so devices from an
                            // earlier load disappear. Each of the three arrays shows its own
                            // no-data toast when empty, so up to three can appear.
                            if (responseArray1.length() <= 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有查询到数据");
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                for (int i = 0; i < responseArray1.length(); i++) {
                                    JSONObject object2 = (JSONObject) responseArray1.get(i);
                                    WarehouseEntity warehouseEntity = new WarehouseEntity();
                                    // Only the verification id, used by the reset dialog, and the
                                    // device number, shown and compared by sendQrcodeRequest2, are
                                    // kept.
                                    warehouseEntity.setVerification_id(object2.getString("verification_id"));
                                    warehouseEntity.setDevice_number(object2.getString("device_number"));
                                    list.add(warehouseEntity);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                });
                            }

                            // subsidiary_list and materiel_list are parsed the same way into list2
                            // and list3.
                            JSONArray responseArray2 = responseObj.getJSONArray("subsidiary_list");
                            list2 = new ArrayList<WarehouseEntity>();
                            if (responseArray2.length() <= 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有查询到数据");
                                        myAdapter2.setDatas(list2);
                                        myAdapter2.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                for (int i = 0; i < responseArray2.length(); i++) {
                                    JSONObject object2 = (JSONObject) responseArray2.get(i);
                                    WarehouseEntity warehouseEntity = new WarehouseEntity();
                                    warehouseEntity.setMateriel_id(object2.getString("materiel_id"));
                                    warehouseEntity.setMateriel_code(object2.getString("materiel_code"));
                                    warehouseEntity.setMateriel_name(object2.getString("materiel_name"));
                                    warehouseEntity.setSpecifications(object2.getString("specifications"));
                                    // number is kept as a string and shown as sent.
                                    warehouseEntity.setNumber(object2.getString("number"));
                                    list2.add(warehouseEntity);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        myAdapter2.setDatas(list2);
                                        myAdapter2.notifyDataSetChanged();
                                    }
                                });
                            }

                            JSONArray responseArray3 = responseObj.getJSONArray("materiel_list");
                            list3 = new ArrayList<WarehouseEntity>();
                            if (responseArray3.length() <= 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有查询到数据");
                                        myAdapter3.setDatas(list3);
                                        myAdapter3.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                for (int i = 0; i < responseArray3.length(); i++) {
                                    JSONObject object2 = (JSONObject) responseArray3.get(i);
                                    WarehouseEntity warehouseEntity = new WarehouseEntity();
                                    warehouseEntity.setMateriel_id(object2.getString("materiel_id"));
                                    warehouseEntity.setMateriel_code(object2.getString("materiel_code"));
                                    warehouseEntity.setMateriel_name(object2.getString("materiel_name"));
                                    warehouseEntity.setSpecifications(object2.getString("specifications"));
                                    warehouseEntity.setNumber(object2.getString("number"));
                                    list3.add(warehouseEntity);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        myAdapter3.setDatas(list3);
                                        myAdapter3.notifyDataSetChanged();
                                    }
                                });
                            }


                            //刷新
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Example: total 10 and verified_number 4 give i = 6, so text1
                                    // reports 4 verified and 6 unverified devices, and text2 asks
                                    // for the loose materials of 4 devices.
                                    int i=Integer.parseInt(num)-Integer.parseInt(Vnum);
                                    text1.setText("已核销设备数为" + Vnum + "台，未核销设备数为" + i + "台");
                                    text2.setText("已核销设备数为" + Vnum + "台，请核销" + Vnum + "台设备的散料（辅料）");
                                }
                            });
                        } else if ("203".equals(result_code)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(NewWarehouseEliminateErpAllActivity.this);
                                }
                            });
                        } else {
                            // A reply without msg throws here into the catch, and no toast is
                            // shown.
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
    }

    /**
     * Sends the scanned code for relation Tid, with is_remove 0 when flag is add and 1 otherwise.
     * On 200 it reloads the lists through sendGetRequest, which opens the loading dialog again.
     */
    private void sendQrcodeRequest(final String flag) {
        showLoadingDialog("正在扫码,请稍后...");
        Map<String, String> maps = new ConcurrentSkipListMap<String,String>();
        maps.put("secret", getStringSharePreferences("settings", "md5"));
        // Any flag other than add, including del, is sent as a removal.
        if("add".equals(flag)){
            maps.put("is_remove", "0");
        }else{
            maps.put("is_remove", "1");
        }
        maps.put("code", code);
        maps.put("relation_id", Tid);
        if ("false".equals(Constants.getErpScanCodeVerification())) {
            dismissLoadingDialog();
        } else {
            String erpScanCodeVerification = Constants.getErpScanCodeVerification();
            NetUtils.getInstance().postDataAsynToNet(erpScanCodeVerification, maps, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    String result = response.body().string();
                    Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String result_code = jsonObject.getString("result_code");

                        // Nothing is read from a successful reply; the updated state comes from
                        // the sendGetRequest that follows.
                        if (result_code.equals("200")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sendGetRequest();
                                }
                            });
                        } else if ("203".equals(result_code)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(NewWarehouseEliminateErpAllActivity.this);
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
    }

    /**
     * Looks up the scanned code as device_id with source 2. On 200 it reads the device id the
     * server returns; if that id is already among the verified devices in list, a toast asks for
     * another scan, otherwise NewWarehouseEliminateErpActivity opens with Tid and the id as scan.
     */
    private void sendQrcodeRequest2() {
        showLoadingDialog("正在扫码,请稍后...");
        Map<String, String> maps = new ConcurrentSkipListMap<String,String>();
        maps.put("secret", getStringSharePreferences("settings", "md5"));
        maps.put("source", "2");
        maps.put("device_id", code);
        if ("false".equals(Constants.getGetStrength())) {
            dismissLoadingDialog();
        } else {
            String getStrength = Constants.getGetStrength();
            NetUtils.getInstance().postDataAsynToNet(getStrength, maps, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    String result = response.body().string();
                    Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String result_code = jsonObject.getString("result_code");
                        if (result_code.equals("200")) {
                            // data must contain device_id; without it the catch prints the error
                            // and no screen opens.
                            final JSONObject responseObj = new JSONObject(jsonObject.getString("data"));
                            // The server's device_id, not the raw scan, is what gets compared and
                            // passed on.
                            final String data = responseObj.getString("device_id");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Matching is exact string equality against each device number
                                    // in list as of the last completed load; one match is enough
                                    // to refuse.
                                    Boolean b=false;
                                    for (int i = 0; i < list.size(); i++) {
                                        if(list.get(i).getDevice_number().equals(data)){
                                            b=true;
                                        }
                                    }
                                    if(b){
                                        showToast("该设备已核销，请重新扫码！");
                                    }else{
                                        Bundle bundle = new Bundle();
                                        bundle.putString("Tid", Tid);
                                        bundle.putString("scan", data);
                                        // The detail screen handles the device; coming back here
                                        // triggers onResume and a reload.
                                        openActivity(NewWarehouseEliminateErpActivity.class, bundle);
                                    }
                                }
                            });
                        } else if ("203".equals(result_code)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(NewWarehouseEliminateErpAllActivity.this);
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
    }

    /**
     * Last step of a submit, called from the upload callback once every photo in the batch has a
     * URL. It posts array1 as a JSON string under verified_img, with the trimmed remark and the
     * relation id. On 200 it shows msg and closes the screen.
     */
    private void sendOperationInfoRequest() {
        Map<String, String> maps = new ConcurrentSkipListMap<String,String>();
        maps.put("secret", getStringSharePreferences("settings", "md5"));
        // Example: two successful uploads give
        // [{"img_id":"","url":"u1"},{"img_id":"","url":"u2"}], in the order the uploads finished.
        maps.put("verified_img", array1.toString());
        maps.put("remark", remark.getText().toString().trim());
        maps.put("relation_id", Tid);

        // With the endpoint unavailable the batch ends here with a no-permission toast; this runs
        // on the main thread, because the call comes from a UI runnable.
        if ("false".equals(Constants.getErpAddVerification())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
        } else {
            String erpAddVerification = Constants.getErpAddVerification();
            NetUtils.getInstance().postDataAsynToNet(erpAddVerification, maps, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    String result = response.body().string();
                    Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String result_code = jsonObject.getString("result_code");
                        // msg is read before the branch, so a reply without msg goes to the catch
                        // even when its code is 200.
                        final String msg = jsonObject.getString("msg");

                        if ("200".equals(result_code)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                    finish();
                                }
                            });
                        } else if ("203".equals(result_code)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(NewWarehouseEliminateErpAllActivity.this);
                                }
                            });
                        } else {
                            // Every failure path of the final post empties array1.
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
    }

    /**
     * Resets one verified device by posting its verification_id, taken from the parameter, which
     * hides the Tid field, and reloads the lists on 200. Called only from MyAdapter's confirmation
     * dialog.
     */
    private void sendDelRequest(String Tid) {
        showLoadingDialog("正在扫码,请稍后...");
        Map<String, String> maps = new ConcurrentSkipListMap<String,String>();
        maps.put("secret", getStringSharePreferences("settings", "md5"));
        maps.put("verification_id", Tid);
        if ("false".equals(Constants.getErpResetEquipment())) {
            dismissLoadingDialog();
        } else {
            String erpResetEquipment = Constants.getErpResetEquipment();
            NetUtils.getInstance().postDataAsynToNet(erpResetEquipment, maps, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    String result = response.body().string();
                    Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String result_code = jsonObject.getString("result_code");
                        if (result_code.equals("200")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sendGetRequest();
                                }
                            });
                        } else if ("203".equals(result_code)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(NewWarehouseEliminateErpAllActivity.this);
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
    }

    /**
     * Takes a View so it can act as a click handler; closes the screen with the finish_left
     * animations.
     */
    public void finishAc(View v) {
        this.finish();
        this.overridePendingTransition(R.anim.finish_left_in,
                R.anim.finish_left_out);
    }

    //    初始化照片出错
    private void initPhotoError() {
        // Installs a VM policy built from a fresh builder, replacing any VM policy set earlier in
        // the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch is chosen by request code and non-null data alone, so a picker or scanner
        // that returns no intent does nothing.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PHOTO_REQUEST_CAREMA && data != null) {
            // 返回图片地址
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            uploadImage(paths.get(0));
        }
        else if (requestCode == REQUEST_CODE && data != null) {
            // code is stored in the field before the request, because sendQrcodeRequest and
            // sendQrcodeRequest2 read it from there.
            code = data.getStringExtra("result");
            Log.i("code27", code + "========================");
            // A null or empty result asks for a new scan and sends nothing.
            if (StringHelper.isNullOrEmpty(code)) {
                showToast("未扫描到二维码信息,请您重新扫描");
            } else {
                sendQrcodeRequest(flag);
            }
        }
        else if (requestCode == REQUEST_CODE2 && data != null) {
            code = data.getStringExtra("result");
            Log.i("code27", code + "========================");
            if (StringHelper.isNullOrEmpty(code)) {
                showToast("未扫描到二维码信息,请您重新扫描");
            } else {
                sendQrcodeRequest2();
            }
        }
    }

    /**
     * Sends nothing over the network. A background thread logs whether the picked file exists,
     * creates IMAGE_DIR if absent, and posts the path to handler, which adds it to datas on the
     * main thread.
     */
    private void uploadImage(final String path) {
        new Thread() {
            public void run() {
                boolean isexists = new File(path).exists();
                if (isexists) {// 存在原文件
                    Log.d("images", "源文件存在" + path);
                } else
                    Log.d("images", "源文件不存在" + path);
                File dir = new File(IMAGE_DIR);
                if (!dir.exists()) {
                    // mkdir creates only the final directory level.
                    dir.mkdir();
                }
                Message message = new Message();
                // handleMessage switches on this same what value, so the two must match.
                message.what = 0xaaaaaaaa;
                message.obj = path;
                // The path is posted even when the file does not exist; the check above only logs.
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Created with the activity on the main thread, so its messages run on the main looper, and
     * datas and the grid change only there.
     */
    Handler handler = new Handler() {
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
     * Appends the path under the key path, which the grid and the submit handlers read, then
     * redraws the grid.
     */
    public void photoPath(String path) {
        Map<String, Object> map = new HashMap<>();
        map.put("path", path);
        Log.e("我是照片=", "" + map);
        datas.add(map);
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }

    /**
     * Grid adapter over the photo list: one tile per photo with a delete button, followed by an
     * add tile while the limit is not reached. It holds the same list object as the activity's
     * datas unless notifyDataSetChanged(List) swaps it.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {
        private List<Map<String, Object>> datas;
        private LayoutInflater inflater;
        private Context context;
        private int maxImages = 0;

        //用了构造函数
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
            // Example with maxImages 33: 5 photos give count 6, below the limit, so 6 tiles
            // including the add tile. 32 photos give 33, so only the 32 photo tiles. A null list
            // gives 1, the add tile alone, while the limit is above 1.
            int count = datas == null ? 1 : datas.size() + 1;
            if (count >= maxImages) {
                return datas.size();
            } else {
                return count;
            }
        }

        /**
         * Replaces the adapter's backing list and redraws; the activity's datas field is not
         * changed by this.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> mDatas) {
            this.datas = mDatas;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            // No item object or stable id is provided; the grid's click listener uses only the
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Tile views are recycled through the ViewHolder kept in each view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Positions inside the list are photo tiles; the position just past the end is the add
            // tile.
            if (datas != null && position < datas.size()) {
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==", "" + file);
                Glide.with(context)
                        .load(file)
                        .priority(Priority.HIGH)
                        .into(holder.ivimage);
                holder.btdel.setVisibility(View.VISIBLE);
                holder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing a photo deletes the image file from storage only when it lies
                        // in IMAGE_DIR; otherwise just the grid entry is removed.
                        if (file.exists() && file.getPath().startsWith(IMAGE_DIR)) {
                            file.delete();
                        }
                        // position is the one captured when this tile was bound. Removing it
                        // shifts later photos down, and the redraw binds them again with their new
                        // positions.
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                Glide.with(context)
                        .load(R.mipmap.add_phone)
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .into(holder.ivimage);
                // A recycled view may come from a photo tile, so the delete button is hidden
                // explicitly.
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.btdel.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches the image view and delete button of one grid tile.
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
     * Uploads one compressed photo as multipart form data with secret, modular_name and file. On
     * success it records the URL at index id in listPhone and in array1, then checks whether the
     * whole batch is done. Every failure path closes the dialog, empties array1 and marks the
     * entry failed, so this batch cannot pass the completion check afterwards.
     */
    private void sendUpFileRequest(final PhoneEntity phoneEntity, final int id) {
        // A new client is built for each photo.
        final OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
        builder.addFormDataPart("modular_name", "New_Materiel");
        // The part is always named 123.png with type image/png, whatever file the compressor
        // produced.
        builder.addFormDataPart("file", "123.png", RequestBody.create(MediaType.parse("image/png"), new File(phoneEntity.getPath())));
        MultipartBody multipartBody = builder.build();

        // With the endpoint unavailable, each photo in the batch shows this toast and nothing is
        // sent.
        if ("false".equals(Constants.getUploadFile())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
        } else {
            String uploadFile = Constants.getUploadFile();
            Request request = new Request.Builder()
                    .url(uploadFile)
                    .post(multipartBody)
                    .build();

            Call call = client.newCall(request);
            // OkHttp calls onResponse and onFailure off the main thread, so array1 and listPhone
            // updates for a success are posted with runOnUiThread.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        final String data = response.body().string();
                        Log.i("code27", data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // This endpoint replies with code and message, not the result_code and
                            // msg used by the other requests.
                            String code = jsonObject.getString("code");
                            final String message = jsonObject.getString("message");
                            if (code.equals("200")) {
                                // data is parsed as a nested object to read file_url.
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                                final String fileUrl = jsonObject1.getString("file_url");
                                final JSONObject jsonObject2 = new JSONObject();
                                try {
                                    jsonObject2.put("img_id", "");
                                    jsonObject2.put("url", fileUrl);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The entry is marked uploaded here, with its URL, so a
                                        // check never sees it done before its URL is in array1.
                                        listPhone.get(id).setFlag("上传成功");
                                        listPhone.get(id).setPath(fileUrl);
                                        listPhone.get(id).setReUrl(fileUrl);
                                        // array1 accumulates one {img_id:"", url} object per
                                        // successful upload, in arrival order rather than photo order.
                                        // It is appended on the main thread and sent as verified_img.
                                        array1.put(jsonObject2);
                                        // Submission waits until every photo in this batch has a
                                        // non-empty success URL. Each successful upload re-runs
                                        // this check, and two checks may both find every photo
                                        // uploaded, so submitted lets one call
                                        // sendOperationInfoRequest. One failed photo keeps b false
                                        // and nothing is submitted.
                                        Boolean b = true;
                                        for (int i = 0; i < datas.size(); i++) {
                                            if (listPhone.get(i).getReUrl() != null && !"".equals(listPhone.get(i).getReUrl()) && !"null".equals(listPhone.get(i).getReUrl()) && "上传成功".equals(listPhone.get(i).getFlag())) {

                                            } else {
                                                b = false;
                                            }
                                            // The decision is made at the last index, after every
                                            // photo has been checked; datas and listPhone are read
                                            // at the same indexes, so their sizes must still
                                            // match.
                                            if ((i == datas.size() - 1) && b && !submitted) {
                                                submitted = true;
                                                sendOperationInfoRequest();
                                            }
                                        }
                                    }
                                });
                            }
                            // A non-200 code fails this photo; the flag and array1 are changed on
                            // the callback thread, and only the toast is posted to the UI thread.
                            if (!code.equals("200")) {
                                dismissLoadingDialog();
                                listPhone.get(id).setFlag("上传失败");
                                listPhone.get(id).setReUrl("");
                                array1 = new JSONArray();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(message);
                                    }
                                });
                            }
                        }catch (JSONException e) {
                            dismissLoadingDialog();
                            array1 = new JSONArray();
                            listPhone.get(id).setFlag("上传失败");
                            listPhone.get(id).setReUrl("");
                            e.printStackTrace();
                        }
                    } else {
                        // An HTTP error status closes the body unread and fails the photo without
                        // a toast.
                        response.body().close();
                        dismissLoadingDialog();
                        array1 = new JSONArray();
                        listPhone.get(id).setFlag("上传失败");
                        listPhone.get(id).setReUrl("");
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // On network failure the same reset runs without a toast; the closed dialog is
                    // the only sign that the batch stopped.
                    dismissLoadingDialog();
                    array1 = new JSONArray();
                    listPhone.get(id).setFlag("上传失败");
                    listPhone.get(id).setReUrl("");
                }
            });
        }
    }

    /**
     * Row holder shared by the three list adapters; MyAdapter does not bind text7.
     */
    class ViewHolder {
        TextView text5, text6, text7;
        TextView line1;
        LinearLayout title;
    }

    /**
     * Lists verified devices by device number, with the header and divider on the first row only.
     * Tapping text6 on a row asks for confirmation, then resets that device through
     * sendDelRequest.
     */
    class MyAdapter extends BaseAdapter {
        private List<WarehouseEntity> list;

        public void setDatas(List<WarehouseEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // setDatas must run before the list view asks for rows; initView does this with the
            // empty list.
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
                // Rows are inflated with the application context and no parent view.
                convertView = View.inflate(NewWarehouseEliminateErpAllActivity.this.getApplicationContext(),
                        R.layout.wh_receive_item18, null);
                holder = new ViewHolder();
                holder.title = (LinearLayout) convertView.findViewById(R.id.title);
                holder.text5 = (TextView) convertView.findViewById(R.id.text5);
                holder.text6 = (TextView) convertView.findViewById(R.id.text6);
                holder.line1 = (TextView) convertView.findViewById(R.id.line1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Visibility is set in both branches because a recycled row may come from position 0.
            if (position == 0) {
                holder.title.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            }
            holder.text5.setText(list.get(position).getDevice_number());
            holder.text6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewWarehouseEliminateErpAllActivity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setTitle("重置设备");
                    builder.setMessage("重置这台已核销设备！");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {
                                    // position is captured when the row is bound, and the list is
                                    // read when the confirm button is tapped, so it refers to the
                                    // adapter's list at that moment.
                                    sendDelRequest(list.get(position).getVerification_id());
                                }
                            }
                    );
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
            return convertView;
        }
    }

    /**
     * Shows subsidiary_list rows as name, specification and number, with the header on the first
     * row; rows have no click handling.
     */
    class MyAdapter2 extends BaseAdapter {
        private List<WarehouseEntity> listL1;

        public void setDatas(List<WarehouseEntity> list) {
            this.listL1 = list;
        }

        @Override
        public int getCount() {
            return listL1.size();
        }

        @Override
        public WarehouseEntity getItem(int position) {
            return listL1.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(NewWarehouseEliminateErpAllActivity.this.getApplicationContext(),
                        R.layout.wh_receive_item5, null);
                holder = new ViewHolder();
                holder.title = (LinearLayout) convertView.findViewById(R.id.title);
                holder.text5 = (TextView) convertView.findViewById(R.id.text5);
                holder.text6 = (TextView) convertView.findViewById(R.id.text6);
                holder.text7 = (TextView) convertView.findViewById(R.id.text7);
                holder.line1 = (TextView) convertView.findViewById(R.id.line1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position == 0) {
                holder.title.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            }
            holder.text5.setText(listL1.get(position).getMateriel_name());
            holder.text6.setText(listL1.get(position).getSpecifications());
            holder.text7.setText(listL1.get(position).getNumber());
            return convertView;
        }
    }

    /**
     * Same as MyAdapter2, with its own row layout, for materiel_list rows.
     */
    class MyAdapter3 extends BaseAdapter {
        private List<WarehouseEntity> listL1;

        public void setDatas(List<WarehouseEntity> list) {
            this.listL1 = list;
        }

        @Override
        public int getCount() {
            return listL1.size();
        }

        @Override
        public WarehouseEntity getItem(int position) {
            return listL1.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(NewWarehouseEliminateErpAllActivity.this.getApplicationContext(),
                        R.layout.wh_receive_item19, null);
                holder = new ViewHolder();
                holder.title = (LinearLayout) convertView.findViewById(R.id.title);
                holder.text5 = (TextView) convertView.findViewById(R.id.text5);
                holder.text6 = (TextView) convertView.findViewById(R.id.text6);
                holder.text7 = (TextView) convertView.findViewById(R.id.text7);
                holder.line1 = (TextView) convertView.findViewById(R.id.line1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position == 0) {
                holder.title.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            }
            // The name, specification and number are shown exactly as the server sent them.
            holder.text5.setText(listL1.get(position).getMateriel_name());
            holder.text6.setText(listL1.get(position).getSpecifications());
            holder.text7.setText(listL1.get(position).getNumber());
            return convertView;
        }
    }
}
