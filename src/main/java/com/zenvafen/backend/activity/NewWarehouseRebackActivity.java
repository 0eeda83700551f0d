/*
 * Collects and submits a warehouse return request in one of three spinner modes. The two material
 * modes (types "1" and "3") add rows from scanned material codes. Dismantle mode ("2") scans a
 * device, fetches its template, and asks for a specification plus available and damaged counts for
 * each row. Rows live in the public static list, which the two list adapters edit in place through
 * text watchers. On submit, each picked photo is compressed and uploaded, the returned URLs gather
 * in array1, and the return is posted only once every upload has succeeded. Server replies use
 * "200" for success and "203" for logout; any other code shows the server's message.
 */
package com.zenvafen.backend.activity;

import android.Manifest;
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
import android.text.Editable;
import android.text.Html;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

/**
 * Its fields hold the mode, the row list and the photo upload state, which the UI thread and the
 * network callbacks share. Callbacks switch to the UI thread with runOnUiThread before showing
 * toasts or dialogs, or changing the list.
 */
public class NewWarehouseRebackActivity extends BaseActivity {
    private TextView mTitle;
    private ScrollListView listView;
    /**
     * Free text, trimmed, sent as the remark field by both submission requests.
     */
    private EditText remark;
    private Spinner spinner;
    /**
     * Submit control. Its click validates the mode and the quantities, then either uploads the
     * photos first or submits directly.
     */
    private TextView updata;
    /**
     * Holds the scanned device numbers of dismantle mode as a comma-terminated text such as
     * "D1,D2,". It is visible only in that mode, is checked for a repeat on each scan, and is
     * split into device_number on submit.
     */
    private TextView number;
    /**
     * Only its hint is used here, telling the user what to scan; the hint changes with the mode.
     */
    private TextView num;
    private ScrollGridView grid1;
    private final int PHOTO_REQUEST_CAREMA = 1;// 相机
    private final int PHOTO_REQUEST_GALLERY = 2;// 相册
    /**
     * Directory under the external storage root that uploadImage creates if it is missing. The
     * grid's delete button removes a file from disk only when the file's path starts with this
     * prefix.
     */
    private final String IMAGE_DIR = Environment.getExternalStorageDirectory() + "/gridview/";
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    /**
     * Picked photos, each a map holding one "path" entry. The grid adapter gets this same list
     * object, so removals made there show here too. Its size decides whether submit uploads photos
     * first and whether returned_img is sent.
     */
    private List<Map<String, Object>> datas;
    private final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private File tempFile;
    /**
     * Uploaded image entries of the form {"img_id": "", "url": ...}, sent as returned_img. An
     * entry is appended on the UI thread after each successful upload. The array is replaced by an
     * empty one when a submit starts and on every upload or submission failure.
     */
    private JSONArray array1 = new JSONArray();
    private TextView line;
    /**
     * Current mode: the spinner position plus one, so "1", "2" or "3". It selects the scan
     * request, the list adapter and the submission endpoint; only "2" uses device numbers and the
     * two-quantity rows.
     */
    private String type = "1";
    private MyAdapter2 myAdapter2;
    /**
     * One PhoneEntity per photo of the current submission, in datas order, so each upload callback
     * can mark its own entry by index.
     */
    private List<PhoneEntity> listPhone;
    /**
     * Guard shared by both list adapters. It is true while getView writes a stored quantity into
     * an EditText, so the text watchers skip writing that same text back into the row; getView
     * sets it false again right after each write.
     */
    private boolean ischange = true;
    private boolean submitted;// 每张图片的回调都会检查，每次提交只提交一次
    private Dialog dialog;
    private String oldName = "";
    /**
     * Specification labels from the latest lookup, each the material name followed by its
     * specifications. It is indexed like listG, so the choice dialog maps a tapped index through
     * both arrays.
     */
    private String[] Pname;
    private RelativeLayout rl;
    private TextView select;
    private ImageView qrcode;
    /**
     * Last text returned by the scanner. It is sent as device_id in dismantle mode and as code in
     * the material modes.
     */
    private String code = "";
    /**
     * Template rows of the device being added in dismantle mode. The confirm dialog edits them in
     * place, and a successful confirm merges them into list.
     */
    private List<WarehouseEntity> listC = new ArrayList<>();
    /**
     * Specification options from the latest lookup, one entity per label in Pname.
     */
    private List<WarehouseEntity> listG = new ArrayList<>();
    /**
     * Set by each successful device template lookup and sent with the dismantle submission, so it
     * reflects the last device scanned.
     */
    private String community_name = "";
    private MyAdapter myAdapter;
    /**
     * Return rows being built. As a public static field it outlives any one instance of this
     * screen. Both adapters keep their own reference to it, so any code that replaces this field
     * with a new list must also hand the new list to the adapter in use, as the spinner listener
     * and onResume do.
     */
    public static List<WarehouseEntity> list = new ArrayList<>();
    /**
     * Request code for the scanner screen, matched in onActivityResult.
     */
    public static final int REQUEST_CODE = 111;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_warehouse_reback);
        // The VM policy is set before the views and listeners are built.
        initPhotoError();
        initView();
    }

    /**
     * Binds the views and wires every listener: mode spinner, scan button, photo grid, select
     * button and submit button. The screen starts in material replacement mode, with MyAdapter2
     * bound to the static list.
     */
    private void initView() {
        mTitle = findViewById(R.id.title);
        mTitle.setText("申请退回");
        listView = findViewById(R.id.listView);
        remark = findViewById(R.id.remark);
        spinner = findViewById(R.id.spinner);
        updata = findViewById(R.id.updata);
        number = findViewById(R.id.number);
        num = findViewById(R.id.num);

        grid1 = (ScrollGridView) findViewById(R.id.grid1);
        rl = findViewById(R.id.rl);
        line = findViewById(R.id.line);
        select = findViewById(R.id.select);
        qrcode = findViewById(R.id.qrcode);


        myAdapter = new MyAdapter();
        myAdapter2 = new MyAdapter2();
        // MyAdapter2 gets the list first because the default type is "1". myAdapter is handed a
        // list when the spinner switches to dismantle mode, and by onResume while that mode is
        // active.
        myAdapter2.setDatas(list);

        listView.setAdapter(myAdapter2);
        num.setHint("扫码物料码");

        // A local label list for the spinner, separate from the Pname field, which holds
        // specification labels.
        final List<String> Pname = new ArrayList<>();
        Pname.add("物料更换");
        Pname.add("拆除设备");
        Pname.add("新料退还");
        // Starts at the first label, matching the initial selection, so the listener can tell a
        // real mode change from a repeat.
        oldName = Pname.get(0);
        //2、创建ArrayAdapter数据适配器，绑定数据源和样式盒子
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Pname);
        //3.1、设置下拉列表的数据适配器样式
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //3.2、为spinner绑定数据适配器
        spinner.setAdapter(adapter);
        spinner.setDropDownVerticalOffset(80);//垂直
        spinner.setDropDownHorizontalOffset(80);//水平
        spinner.setLayoutMode(Spinner.MODE_DROPDOWN);
        // If the listener still receives this initial selection, oldName already equals the first
        // label. The pos 0 branch then sees no change and keeps the rows.
        spinner.setSelection(0, true);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // For example, position 1 (dismantle) gives type "2"; positions 0 and 2 give "1"
                // and "3".
                type = ((pos + 1) + "");
                if (pos == 0) {
                    // Only a real change of mode clears the rows; picking the same item again
                    // keeps them. Switching between the two material modes also clears them,
                    // because their labels differ even though both use MyAdapter2.
                    if (!oldName.equals(Pname.get(pos))) {
                        list = new ArrayList<>();
                        myAdapter2.setDatas(list);
                        listView.setAdapter(myAdapter2);
                        number.setVisibility(View.GONE);
                        num.setHint("扫码物料码");
                    }
                    oldName = Pname.get(pos);

                } else if (1 == pos) {
                    if (!oldName.equals(Pname.get(pos))) {
                        list = new ArrayList<>();
                        myAdapter.setDatas(list);
                        // Dismantle mode swaps in MyAdapter, whose rows carry two quantity fields,
                        // and shows the device number field.
                        listView.setAdapter(myAdapter);
                        number.setVisibility(View.VISIBLE);
                        num.setHint("扫码设备号");
                    }
                    oldName = Pname.get(pos);
                } else if (2 == pos) {
                    if (!oldName.equals(Pname.get(pos))) {
                        list = new ArrayList<>();
                        myAdapter2.setDatas(list);
                        listView.setAdapter(myAdapter2);
                        number.setVisibility(View.GONE);
                        num.setHint("扫码物料码");
                    }
                    oldName = Pname.get(pos);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // From Android 6 on, the camera permission is checked at run time before the
                    // scanner opens.
                    List<String> permissionList = new ArrayList<>();
                    if (checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.CAMERA);
                    }

                    // When CAMERA is missing, this click only requests it, with request code 0.
                    // The scanner opens on a later click, once the permission has been granted.
                    if (permissionList.size() != 0) {
                        requestPermissions(permissionList
                                .toArray(new String[permissionList.size()]), 0);
                    } else {
                        Intent intent = new Intent(NewWarehouseRebackActivity.this, CaptureActivity.class);
                        intent.putExtra("close", "1");
                        // The scanner's result comes back to onActivityResult under REQUEST_CODE
                        // and starts the lookup for the current mode.
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                } else {
                    // Below Android 6, permissions are granted at install, so the scanner opens
                    // directly.
                    Intent intent2 = new Intent(NewWarehouseRebackActivity.this, CaptureActivity.class);
                    intent2.putExtra("close", "1");
                    startActivityForResult(intent2, REQUEST_CODE);
                }

            }
        });

        datas = new ArrayList<>();
        // Worked numbers: maxNum "2" gives uploadImgNum 2, and the adapter is given 3. With two
        // photos, its tile count of three reaches that limit and the add tile is dropped.
        String maxNum = "2";
        int uploadImgNum = Integer.parseInt(maxNum);
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, this, uploadImgNum + 1);
        grid1.setAdapter(gridViewAddImgesAdpter);
        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Moves focus to the grid, taking it from any quantity or remark field that is
                // being edited.
                grid1.setFocusable(true);
                grid1.setFocusableInTouchMode(true);
                grid1.requestFocus();
                // Any tile, photo or add tile, opens the selector while fewer than two photos are
                // held; at two photos, taps do nothing.
                if (datas.size() >= uploadImgNum) {
                    return;
                }

                // Request code 1 is matched in onActivityResult. The selector is single-select and
                // may take a photo with the camera.
                ImageSelector.builder()
                        .useCamera(true) // 设置是否使用拍照
                        .setSingle(true)  //设置是否单选
                        .canPreview(true) //是否可以预览图片
                        .start(NewWarehouseRebackActivity.this, 1);
            }
        });

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the selection screen with flag "R". Coming back here runs onResume, which
                // rebinds whatever the static list then holds.
                Bundle bundle = new Bundle();
                bundle.putString("flag", "R");
                openActivity(NewWarehouseSelectActivity.class, bundle);
            }
        });

        updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismantle mode needs at least one scanned device, because its submission sends
                // the device numbers.
                if ("2".equals(type) && "".equals(number.getText().toString().trim())) {
                    showToast("请获取设备号后再进行提交！");
                    return;
                }

                Boolean flag = false;
                // Required rows (type "1") may not have both quantities equal to "0" when
                // dismantling; in the material modes only the one quantity counts, so a "0" there
                // alone blocks. Any such row blocks the submit.
                for (int i = 0; i < list.size(); i++) {
                    // Example: a required row with first quantity "0" and second "1" passes in
                    // mode "2", but blocks in modes "1" and "3", where the second field is not
                    // used.
                    if ("1".equals(list.get(i).getType()) && "0".equals(list.get(i).getVerified_number()) && ("0".equals(list.get(i).getSend_number()) || !"2".equals(type))) {
                        flag = true;
                    }
                }
                if (flag) {
                    showToast("请正确填写数量！");
                    return;
                }

                // With photos, submission waits for the uploads. The loading dialog stays up, the
                // image array and the submitted flag are reset, and the last callback that finds
                // every upload done sends the request.
                if (datas.size() > 0) {
                    showLoadingDialog("正在提交,请稍后...");
                    submitted = false;
                    array1 = new JSONArray();
                    listPhone = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {

                        PhoneEntity phoneEntity = new PhoneEntity();
                        phoneEntity.setCid("");
                        phoneEntity.setType("");
                        phoneEntity.setTime(new Date(System.currentTimeMillis()));
                        phoneEntity.setNumber("");
                        phoneEntity.setFlag("正在上传");
                        // The compressed copy returned by compressImage is what gets uploaded, not
                        // the picked file.
                        String compressImage = compressImageS.compressImage(datas.get(i).get("path").toString());
                        phoneEntity.setPath(compressImage);
                        // Ids count from 1, while the index passed to the upload is zero-based.
                        // Entry i of listPhone therefore matches entry i of datas.
                        phoneEntity.setId(listPhone.size() + 1);
                        phoneEntity.setInnerNum("");
                        phoneEntity.setHid("");
                        phoneEntity.setPeid("");
                        phoneEntity.setPid("");
                        listPhone.add(phoneEntity);
                        sendUpFileRequest(phoneEntity, listPhone.size() - 1);
                    }
                } else {
                    // With no photos the request goes out at once, and returned_img is left out of
                    // its parameters.
                    if ("2".equals(type)) {
                        sendOperationInfoRequest();
                    } else {
                        sendOperationInfoRequest2();
                    }
                }
            }
        });
    }

    /**
     * Built with the default constructor while the activity is constructed on the main thread, so
     * handleMessage runs photoPath there. uploadImage posts to it from a worker thread, using the
     * same message code that is matched below.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages carrying the code set in uploadImage are handled; obj holds the picked
            // file's path.
            if (msg.what == -1431655766) {
                photoPath(msg.obj.toString());
            }
        }
    };

    @Override
    protected void onResume() {

        // Rebinds the current static list to the active mode's adapter and redraws it, so rows
        // changed while another screen was in front appear. If the field was replaced meanwhile,
        // the adapter now reads the new list.
        if ("2".equals(type)) {
            myAdapter.setDatas(list);
            myAdapter.notifyDataSetChanged();
        } else {
            myAdapter2.setDatas(list);
            myAdapter2.notifyDataSetChanged();
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Replaces the static rows with an empty list, so the next instance of this screen starts
        // with no rows.
        list = new ArrayList<>();
        super.onDestroy();
    }

    /**
     * Dismantle mode scan. Posts the device id to the template endpoint and rebuilds listC from
     * the returned template: name, type and material ids per row. Then, on the UI thread, it opens
     * a dialog where the user sets specifications and quantities before the rows merge into list.
     * A configured path of "false" means the call is not available, so the method only closes the
     * loading dialog.
     */
    private void sendQrcodeRequest() {
        showLoadingDialog("正在扫码,请稍后...");
        // ConcurrentSkipListMap keeps the parameters sorted by key.
        Map<String, String> paramsMap = new ConcurrentSkipListMap<>();
        paramsMap.put("secret", getStringSharePreferences("settings", "md5"));
        paramsMap.put("device_id", code);


        if ("false".equals(Constants.getReturnedTemplate())) {
            dismissLoadingDialog();
            return;
        }
        String path = Constants.getReturnedTemplate();
        NetUtils.getInstance().postDataAsynToNet(path, paramsMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String resultGetSalesOrderInfo = response.body().string();
                Log.i("code30", resultGetSalesOrderInfo + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject jsonObject1 = null;
                try {
                    jsonObject1 = new JSONObject(resultGetSalesOrderInfo);
                    String result = jsonObject1.getString("result_code");
                    if (result.equals("200")) {
                        final JSONObject jsonObject = new JSONObject(jsonObject1.getString("data"));
                        // A fresh list per scan, so template rows from an earlier device do not
                        // enter this dialog; rows already merged into list are untouched.
                        listC = new ArrayList<>();
                        final String device_id = jsonObject.getString("device_id");
                        community_name = jsonObject.getString("community_name");
                        JSONArray jsonArray = jsonObject.getJSONArray("template");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject mJSONObject = (JSONObject) jsonArray.get(i);
                            WarehouseEntity warehouseEntity = new WarehouseEntity();
                            warehouseEntity.setOther_attr(mJSONObject.getString("name"));
                            warehouseEntity.setType(mJSONObject.getString("type"));
                            // The template's materiel_ids are kept as the code id and later sent
                            // to the specification lookup for this row.
                            warehouseEntity.setCode_id(mJSONObject.getString("materiel_ids"));
                            listC.add(warehouseEntity);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Boolean flag = false;
                                // Repeat check. number holds text such as "D1,D2,", and split
                                // drops the trailing empty piece, giving D1 and D2. Scanning D2
                                // again only shows a toast.
                                if (!"".equals(number.getText().toString().trim())) {
                                    String[] split = number.getText().toString().trim().split(",");
                                    for (int i = 0; i < split.length; i++) {
                                        if (device_id.equals(split[i])) {
                                            flag = true;
                                        }
                                    }
                                }
                                if (flag) {
                                    showToast("重复设备号！");
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(NewWarehouseRebackActivity.this);
                                    // The dialog is not cancelable. It closes through yes after
                                    // validation, or through no, which drops the template rows
                                    // without touching list.
                                    View view = View.inflate(NewWarehouseRebackActivity.this, R.layout.edit_dialog_w, null);
                                    builder.setView(view);
                                    builder.setCancelable(false);
                                    final LinearLayout ll = view.findViewById(R.id.ll1);
                                    TextView num = view.findViewById(R.id.num);
                                    TextView yes = view.findViewById(R.id.yes);
                                    TextView no = view.findViewById(R.id.no);
                                    num.setText("设备号:" + device_id);
                                    for (int i = 0; i < listC.size(); i++) {
                                        try {
                                            final View itemView = View.inflate(NewWarehouseRebackActivity.this, R.layout.wh_receive_item9, null);
                                            LinearLayout title = itemView.findViewById(R.id.title);
                                            TextView line1 = itemView.findViewById(R.id.line1);
                                            TextView text5 = itemView.findViewById(R.id.text5);
                                            EditText text6 = itemView.findViewById(R.id.text6);
                                            EditText text7 = itemView.findViewById(R.id.text7);


                                            // Only the first template row shows the header and
                                            // divider.
                                            if (i == 0) {
                                                title.setVisibility(View.VISIBLE);
                                                line1.setVisibility(View.VISIBLE);
                                            } else {
                                                title.setVisibility(View.GONE);
                                                line1.setVisibility(View.GONE);
                                            }
                                            // Required rows (type "1") get a red star and start
                                            // with a first quantity of 1; optional rows start at
                                            // 0. The second quantity starts at 0 for both.
                                            if ("1".equals(listC.get(i).getType())) {
                                                text5.setText(Html.fromHtml("<font color=\"#333333\">" + listC.get(i).getOther_attr() + "</font>" + "<font color=\"#fd4e57\">" + "*" + "</font>" + "<font >" + "▼" + "</font>"));
                                                text6.setText("1");
                                                listC.get(i).setVerified_number("1");
                                                listC.get(i).setSend_number("0");
                                            } else {
                                                text5.setText(listC.get(i).getOther_attr() + "▼");
                                                text6.setText("0");
                                                listC.get(i).setVerified_number("0");
                                                listC.get(i).setSend_number("0");
                                            }
                                            text7.setText("0");
                                            final int finalI = i;
                                            // The watchers write edits straight into the listC row
                                            // at this index. They are attached after the initial
                                            // setText, and the defaults are also set on the entity
                                            // directly, so field and entity start out equal.
                                            text6.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                                }

                                                @Override
                                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                                    listC.get(finalI).setVerified_number(String.valueOf(charSequence));
                                                }

                                                @Override
                                                public void afterTextChanged(Editable editable) {
                                                }
                                            });

                                            text7.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                                }

                                                @Override
                                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                                    listC.get(finalI).setSend_number(String.valueOf(charSequence));
                                                }

                                                @Override
                                                public void afterTextChanged(Editable editable) {
                                                }
                                            });

                                            // Tapping the label looks up the specifications for
                                            // this row's material ids. The chosen one is written
                                            // back into the same listC row and label.
                                            text5.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    sendChargeRecordRequest(listC.get(finalI).getCode_id(), text5, finalI);
                                                }
                                            });
                                            ll.addView(itemView);
                                        } catch (Exception e) {
                                            // If building a row fails, the error is logged and the
                                            // row is left out of the dialog, while its entity
                                            // stays in listC and is still checked on confirm.
                                            e.printStackTrace();
                                        }
                                    }
                                    final AlertDialog dialog = builder.create();
                                    dialog.show();

                                    yes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // c flags a specification problem: a required row with
                                            // no chosen material, or an optional row with no
                                            // material but a quantity other than "0". c2 flags a
                                            // row with a material whose two quantities are both
                                            // "0". Example: an optional row with no specification
                                            // passes at 0 and 0, but at 0 and 1, or with a cleared
                                            // field, it sets c.
                                            Boolean c = false;
                                            Boolean c2 = false;
                                            for (int i = 0; i < listC.size(); i++) {
                                                if ("1".equals(listC.get(i).getType())) {
                                                    if ("".equals(listC.get(i).getMateriel_id()) || listC.get(i).getMateriel_id() == null) {
                                                        c = true;
                                                    } else {
                                                        if ("0".equals(listC.get(i).getVerified_number()) && "0".equals(listC.get(i).getSend_number())) {
                                                            c2 = true;
                                                        }
                                                    }
                                                } else {
                                                    if ("".equals(listC.get(i).getMateriel_id()) || listC.get(i).getMateriel_id() == null) {
                                                        if (!"0".equals(listC.get(i).getVerified_number()) || !"0".equals(listC.get(i).getSend_number())) {
                                                            c = true;
                                                        }

                                                    } else {
                                                        if ("0".equals(listC.get(i).getVerified_number()) && "0".equals(listC.get(i).getSend_number())) {
                                                            c2 = true;
                                                        }
                                                    }

                                                }
                                            }
                                            // Specification errors are reported before quantity
                                            // errors, and either one keeps the dialog open.
                                            if (c) {
                                                showToast("规格选择有误！");
                                                return;
                                            } else {
                                                if (c2) {
                                                    showToast("请正确填写数量！");
                                                    return;
                                                } else {
                                                    // Merging into the list: a row whose materiel_id is
                                                    // already there has its quantities added. For
                                                    // example, available 2 + 1 becomes 3 and damaged 0 +
                                                    // 1 becomes 1. A new materiel is appended as its own
                                                    // entity. An empty entry quantity counts as 0; any
                                                    // other must be an integer string, or parseInt throws.
                                                    for (int i = 0; i < listC.size(); i++) {
                                                        Boolean flag = false;
                                                        for (int j = 0; j < list.size(); j++) {
                                                            // Rows are matched by material id, so two devices
                                                            // that use the same material fold into one row whose
                                                            // quantities add up.
                                                            if (list.get(j).getMateriel_id().equals(listC.get(i).getMateriel_id())) {
                                                                flag = true;
                                                                if (list.get(j).getVerified_number() != null && !"".equals(list.get(j).getVerified_number())) {
                                                                    // The stored value goes straight to parseInt, so it
                                                                    // must already be an integer string; only the
                                                                    // incoming value goes through parseQty.
                                                                    int a = Integer.parseInt(list.get(j).getVerified_number());
                                                                    int b = parseQty(listC.get(i).getVerified_number());
                                                                    list.get(j).setVerified_number((a + b) + "");
                                                                } else {
                                                                    // When the stored quantity is null or empty, the
                                                                    // incoming text replaces it without being parsed.
                                                                    list.get(j).setVerified_number(listC.get(i).getVerified_number());
                                                                }

                                                                if (list.get(j).getSend_number() != null && !"".equals(list.get(j).getSend_number())) {
                                                                    int a = Integer.parseInt(list.get(j).getSend_number());
                                                                    int b = parseQty(listC.get(i).getSend_number());
                                                                    list.get(j).setSend_number((a + b) + "");
                                                                } else {
                                                                    list.get(j).setSend_number(listC.get(i).getSend_number());
                                                                }
                                                            }
                                                        }
                                                        // A row not yet present is added as the listC entity
                                                        // itself, so later merges update that same object.
                                                        if (!flag) {
                                                            if (!"".equals(listC.get(i).getMateriel_id()) && listC.get(i).getMateriel_id() != null) {
                                                                list.add(listC.get(i));
                                                            } else {
                                                                if (!"0".equals(listC.get(i).getVerified_number()) || !"0".equals(listC.get(i).getSend_number())) {
                                                                    list.add(listC.get(i));
                                                                }
                                                            }

                                                        }
                                                    }
                                                    // The device is recorded only after a successful
                                                    // merge; for example, "D1," becomes "D1,D2,".
                                                    number.setText(number.getText().toString().trim() + device_id + ",");
                                                    dialog.dismiss();
                                                    myAdapter.setDatas(list);
                                                    myAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    });
                                    no.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });

                                }

                            }
                        });
                        return;
                    } else if ("203".equals(result)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseRebackActivity.this);
                            }
                        });
                        return;
                    } else {
                        // Any other result code shows the server's msg field as a toast.
                        final String msg = jsonObject1.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the loading dialog was already closed at
                    // the start of the callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // A network failure closes the loading dialog and asks the user to connect;
                // nothing is added.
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
     * Looks up the specifications for one template row's material ids. It fills listG and the
     * Pname labels in step and offers them in a list dialog. The choice is copied into the listC
     * row at position, and the label in text5 is updated.
     */
    private void sendChargeRecordRequest(String materiel_ids, final TextView text5, final int position) {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> paramsMap = new ConcurrentSkipListMap<>();
        paramsMap.put("secret", getStringSharePreferences("settings", "md5"));
        paramsMap.put("materiel_ids", materiel_ids);
        if ("false".equals(Constants.getTemplateMateriel())) {
            dismissLoadingDialog();
            return;
        }
        String path = Constants.getTemplateMateriel();
        NetUtils.getInstance().postDataAsynToNet(path, paramsMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String resultGetChargeRecord = response.body().string();
                Log.i("code30", resultGetChargeRecord + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(resultGetChargeRecord);
                    String result = jsonObject.getString("result_code");
                    String msg = jsonObject.getString("msg");
                    if ("200".equals(result)) {
                        listG = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty data array shows a toast, and the row keeps whatever
                        // specification it had.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            // Pname and listG are filled in the same order, so the dialog's index
                            // i picks listG.get(i).
                            Pname = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject mJSONObject = (JSONObject) jsonArray.get(i);
                                WarehouseEntity warehouseEntity = new WarehouseEntity();
                                warehouseEntity.setMateriel_id(mJSONObject.getString("materiel_id"));
                                warehouseEntity.setMateriel_code(mJSONObject.getString("materiel_code"));
                                warehouseEntity.setMateriel_name(mJSONObject.getString("materiel_name"));
                                warehouseEntity.setSpecifications(mJSONObject.getString("specifications"));
                                warehouseEntity.setCompany(mJSONObject.getString("company"));
                                listG.add(warehouseEntity);
                                Pname[i] = mJSONObject.getString("materiel_name") + mJSONObject.getString("specifications");
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(NewWarehouseRebackActivity.this);
                                    builder.setTitle("选择规格：");
                                    builder.setCancelable(true);
                                    builder.setIcon(R.mipmap.logo);
                                    builder.setItems(Pname, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Copies id, code, name, specifications and company
                                            // into the listC row. That is what the confirm checks
                                            // read, and what the merge carries into list.
                                            text5.setText(Pname[i]);
                                            listC.get(position).setMateriel_id(listG.get(i).getMateriel_id());
                                            listC.get(position).setMateriel_code(listG.get(i).getMateriel_code());
                                            listC.get(position).setMateriel_name(listG.get(i).getMateriel_name());
                                            listC.get(position).setSpecifications(listG.get(i).getSpecifications());
                                            listC.get(position).setCompany(listG.get(i).getCompany());
                                            dialogInterface.dismiss();
                                        }
                                    }).create();
                                    builder.create().show();
                                }
                            });
                        }

                        return;
                    } else if ("203".equals(result)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseRebackActivity.this);
                            }
                        });
                        return;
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

    /**
     * Material mode scan. Posts the scanned code, and on "200" turns the reply into one required
     * row with material fields and other_attr. It then adds the row to list on the UI thread,
     * unless the material is already there.
     */
    private void sendQrcodeRequest2() {
        showLoadingDialog("正在扫码,请稍后...");
        Map<String, String> paramsMap = new ConcurrentSkipListMap<>();
        paramsMap.put("secret", getStringSharePreferences("settings", "md5"));
        paramsMap.put("code", code);


        if ("false".equals(Constants.getScanCodeNW())) {
            dismissLoadingDialog();
            return;
        }
        String path = Constants.getScanCodeNW();
        NetUtils.getInstance().postDataAsynToNet(path, paramsMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String resultGetSalesOrderInfo = response.body().string();
                Log.i("code30", resultGetSalesOrderInfo + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject jsonObject1 = null;
                try {
                    jsonObject1 = new JSONObject(resultGetSalesOrderInfo);
                    String result = jsonObject1.getString("result_code");
                    if (result.equals("200")) {
                        final JSONObject jsonObject = new JSONObject(jsonObject1.getString("data"));
                        final WarehouseEntity warehouseEntity = new WarehouseEntity();
                        warehouseEntity.setMateriel_id(jsonObject.getString("materiel_id"));
                        warehouseEntity.setMateriel_code(jsonObject.getString("materiel_code"));
                        warehouseEntity.setMateriel_name(jsonObject.getString("materiel_name"));
                        warehouseEntity.setSpecifications(jsonObject.getString("specifications"));
                        warehouseEntity.setOther_attr(jsonObject.getString("other_attr"));
                        warehouseEntity.setCompany(jsonObject.getString("company"));
                        // The quantity starts at "0". The submit check rejects type "1" rows whose
                        // quantity is "0" in this mode, so the user must edit it.
                        warehouseEntity.setVerified_number("0");
                        warehouseEntity.setType("1");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Scanning a material already in the list (same material id) only
                                // shows a toast; it does not raise that row's quantity.
                                Boolean flag = false;
                                for (int j = 0; j < list.size(); j++) {
                                    if (list.get(j).getMateriel_id().equals(warehouseEntity.getMateriel_id())) {
                                        flag = true;
                                    }
                                }
                                if (flag == true) {
                                    showToast("重复扫码！");
                                } else {
                                    list.add(warehouseEntity);
                                    myAdapter2.setDatas(list);
                                    myAdapter2.notifyDataSetChanged();
                                }
                            }
                        });
                        return;
                    } else if ("203".equals(result)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseRebackActivity.this);
                            }
                        });
                        return;
                    } else {
                        final String msg = jsonObject1.getString("msg");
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
     * 申请退回 拆除设备
     */
    private void sendOperationInfoRequest() {
        // Each row becomes an object with its material id, name and code. available_num comes from
        // the first quantity and damag_num from the second, matching the two fields of MyAdapter.
        Map<String, String> paramsMap = new ConcurrentSkipListMap<>();
        paramsMap.put("secret", getStringSharePreferences("settings", "md5"));
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject o = new JSONObject();
            try {
                o.put("materiel_id", list.get(i).getMateriel_id());
                o.put("materiel_name", list.get(i).getMateriel_name());
                o.put("materiel_code", list.get(i).getMateriel_code());
                o.put("available_num", list.get(i).getVerified_number());
                o.put("damag_num", list.get(i).getSend_number());
                array.put(o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        paramsMap.put("returned_info", array.toString());
        // returned_img is sent only when photos were picked, by which point every upload has
        // succeeded and array1 holds one entry per photo.
        if (datas.size() > 0) {
            paramsMap.put("returned_img", array1.toString());
        }
        paramsMap.put("remark", remark.getText().toString().trim());
        paramsMap.put("community_name", community_name);

        // Example: "D1,D2," splits into D1 and D2, and becomes the text ["D1","D2"], built by
        // string concatenation.
        String[] split = number.getText().toString().trim().split(",");
        String device_number = "[";
        for (int i = 0; i < split.length; i++) {
            if (i == split.length - 1) {
                device_number += ("\"" + split[i] + "\"]");
            } else {
                device_number += ("\"" + split[i] + "\"" + ",");
            }
        }
        paramsMap.put("device_number", device_number);


        // This check runs after the parameters are built. On "false" it shows a no-permission
        // toast, closes the dialog, and sends nothing.
        if ("false".equals(Constants.getAddDismantleReturned())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String path = Constants.getAddDismantleReturned();
        NetUtils.getInstance().postDataAsynToNet(path, paramsMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String resultGetSalesOrderInfo = response.body().string();
                Log.i("code30", resultGetSalesOrderInfo + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject jsonObject1 = null;
                try {
                    jsonObject1 = new JSONObject(resultGetSalesOrderInfo);
                    String result = jsonObject1.getString("result_code");
                    final String msg = jsonObject1.getString("msg");
                    // Success shows the server message and closes the screen. The static rows are
                    // then reset by onDestroy.
                    if ("200".equals(result)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                        return;
                    } else if ("203".equals(result)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseRebackActivity.this);
                            }
                        });
                        return;
                    } else {
                        // Any other result code empties array1; a later submit uploads every photo
                        // again, because the submit click rebuilds the array.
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

    /**
     * 申请退回 物料更换/新料退还
     */
    private void sendOperationInfoRequest2() {
        // Same flow as the dismantle submission, but each row sends one number, taken from the
        // first quantity. The mode itself is sent as type ("1" or "3" here), and no device numbers
        // or community name are sent.
        Map<String, String> paramsMap = new ConcurrentSkipListMap<>();
        paramsMap.put("secret", getStringSharePreferences("settings", "md5"));
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject o = new JSONObject();
            try {
                o.put("materiel_id", list.get(i).getMateriel_id());
                o.put("materiel_name", list.get(i).getMateriel_name());
                o.put("materiel_code", list.get(i).getMateriel_code());
                o.put("number", list.get(i).getVerified_number());
                array.put(o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        paramsMap.put("returned_info", array.toString());
        // As in the dismantle request, the image array is attached only when photos exist.
        if (datas.size() > 0) {
            paramsMap.put("returned_img", array1.toString());
        }
        paramsMap.put("remark", remark.getText().toString().trim());

        paramsMap.put("type", type);


        if ("false".equals(Constants.getAddReturned())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String path = Constants.getAddReturned();
        NetUtils.getInstance().postDataAsynToNet(path, paramsMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String resultGetSalesOrderInfo = response.body().string();
                Log.i("code30", resultGetSalesOrderInfo + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject jsonObject1 = null;
                try {
                    jsonObject1 = new JSONObject(resultGetSalesOrderInfo);
                    String result = jsonObject1.getString("result_code");
                    final String msg = jsonObject1.getString("msg");
                    if ("200".equals(result)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                        return;
                    } else if ("203".equals(result)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseRebackActivity.this);
                            }
                        });
                        return;
                    } else {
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

    /**
     * Rows for the two material modes: name, specifications, one editable quantity and a delete
     * control. It reads the list given by setDatas, which the activity keeps pointed at the static
     * list.
     */
    class MyAdapter2 extends BaseAdapter {
        private List<WarehouseEntity> list;

        /**
         * Stores the reference as given, so quantities typed in the rows land in the caller's
         * list.
         */
        public void setDatas(List<WarehouseEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public WarehouseEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder finalHolder;
            // A new view is inflated only when none is offered for reuse. The holder is kept in
            // the view's tag, so a recycled view keeps its watcher.
            if (view == null) {
                ViewHolder holder = new ViewHolder();
                view = View.inflate(getApplicationContext(), R.layout.wh_receive_item3, null);
                holder.title = view.findViewById(R.id.title);
                holder.line1 = view.findViewById(R.id.line1);
                holder.text5 = view.findViewById(R.id.text5);
                holder.text6 = view.findViewById(R.id.text6);
                holder.text7 = view.findViewById(R.id.text7);
                holder.text8 = view.findViewById(R.id.text8);
                finalHolder = holder;
                // Attached once per inflated view. It writes to the row in finalHolder.position,
                // which every bind updates, so a recycled view edits the row it now shows.
                holder.text7.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (!ischange) {
                            list.get(finalHolder.position).setVerified_number(String.valueOf(charSequence));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
                view.setTag(holder);
            } else {
                finalHolder = (ViewHolder) view.getTag();
            }
            // Updated before the EditText is filled, so the watcher's index matches the row being
            // bound.
            finalHolder.position = position;
            if (position == 0) {
                finalHolder.title.setVisibility(View.VISIBLE);
                finalHolder.line1.setVisibility(View.VISIBLE);
            } else {
                finalHolder.title.setVisibility(View.GONE);
                finalHolder.line1.setVisibility(View.GONE);
            }
            finalHolder.text5.setText(list.get(position).getMateriel_name());
            finalHolder.text6.setText(list.get(position).getSpecifications());
            // Without this guard, filling the field would fire the watcher and write the row's own
            // value back into it.
            ischange = true;
            finalHolder.text7.setText(list.get(finalHolder.position).getVerified_number());
            ischange = false;
            // A new listener on each bind captures this position. After a delete, the notify in
            // delList rebinds the later rows with their new positions.
            finalHolder.text8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delList(position);
                }
            });
            return view;
        }
    }

    /**
     * A null or empty quantity counts as 0, as with a field the user cleared. Any other text goes
     * to Integer.parseInt, which throws NumberFormatException if it is not an integer.
     */
    private int parseQty(String s) {
        return s == null || "".equals(s) ? 0 : Integer.parseInt(s);
    }

    /**
     * Removes by index from the static list and refreshes only MyAdapter2, the adapter whose row
     * layout has the delete control.
     */
    private void delList(int position) {
        list.remove(position);
        myAdapter2.setDatas(list);
        myAdapter2.notifyDataSetChanged();
    }

    /**
     * Rows for dismantle mode: the material name with the available quantity (first field) and the
     * damaged quantity (second field). The dismantle submission sends these as available_num and
     * damag_num. Rows here have no delete control.
     */
    class MyAdapter extends BaseAdapter {
        private List<WarehouseEntity> list;

        public void setDatas(List<WarehouseEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public WarehouseEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final ViewHolder finalHolder;
            if (view == null) {
                ViewHolder holder = new ViewHolder();
                view = View.inflate(getApplicationContext(), R.layout.wh_receive_item9, null);
                holder.title = view.findViewById(R.id.title);
                holder.line1 = view.findViewById(R.id.line1);
                holder.text5 = view.findViewById(R.id.text5);
                holder.text6 = view.findViewById(R.id.text6);
                holder.text7 = view.findViewById(R.id.text7);
                finalHolder = holder;
                // Each field has its own watcher, and both write to the row at
                // finalHolder.position, so a recycled view updates the row it currently shows.
                holder.text6.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (!ischange) {
                            list.get(finalHolder.position).setVerified_number(String.valueOf(charSequence));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
                holder.text7.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (!ischange) {
                            list.get(finalHolder.position).setSend_number(String.valueOf(charSequence));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
                view.setTag(holder);
            } else {
                finalHolder = (ViewHolder) view.getTag();
            }
            finalHolder.position = position;
            if (position == 0) {
                finalHolder.title.setVisibility(View.VISIBLE);
                finalHolder.line1.setVisibility(View.VISIBLE);
            } else {
                finalHolder.title.setVisibility(View.GONE);
                finalHolder.line1.setVisibility(View.GONE);
            }
            finalHolder.text5.setText(list.get(position).getMateriel_name());
            // Each programmatic setText is wrapped in the guard, so binding a row does not write
            // its own values back into the entity.
            ischange = true;
            finalHolder.text6.setText(list.get(finalHolder.position).getVerified_number());
            ischange = false;
            ischange = true;
            finalHolder.text7.setText(list.get(finalHolder.position).getSend_number());
            ischange = false;
            return view;
        }
    }

    /**
     * Holder shared by both list adapters; text8 is set only by MyAdapter2. position is the row
     * index the view was last bound to, read by the text watchers.
     */
    class ViewHolder {
        LinearLayout title;
        TextView line1;
        TextView text5;
        TextView text6;
        EditText text7;
        TextView text8;

        int position;
    }

    /**
     * The View parameter matches the signature Android requires of a handler named in a layout's
     * onClick attribute. The screen closes with a slide animation.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    private void initPhotoError() {
        // Replaces the process's VM policy with one built from a fresh builder, before any view is
        // set up.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the image selector, which is single-select, so only the first path is used.
        // REQUEST_CODE is the scanner, whose text goes to the lookup for the current type.
        if (requestCode == 1 && data != null) { // 返回图片选择结果
            // The selector returns its paths under "select_result"; only the first is passed on.
            List<String> images = data.getStringArrayListExtra("select_result");
            uploadImage(images.get(0));
        } else if (requestCode == REQUEST_CODE && data != null) {
            code = data.getStringExtra("result");
            Log.i("code27", code + "========================");
            // An empty or missing scan result asks the user to scan again, and no request is made.
            if (StringHelper.isNullOrEmpty(code)) {
                showToast("未扫描到二维码信息,请您重新扫描");
            } else {
                // Dismantle mode looks up a device template; the material modes look up a single
                // material by code.
                if ("2".equals(type)) {
                    sendQrcodeRequest();
                } else {
                    sendQrcodeRequest2();
                }
            }
        }
    }

    /**
     * Sends nothing over the network. A worker thread logs whether the picked file exists, creates
     * IMAGE_DIR if needed, then passes the path to the handler, which adds it to the grid on the
     * main thread. The real upload happens on submit.
     */
    private void uploadImage(final String path) {

        new Thread() {
            @Override
            public void run() {
                File f = new File(path);
                if (f.exists()) {
                    Log.d("images", "源文件存在" + path);
                } else {
                    Log.d("images", "源文件不存在" + path);
                }
                File userFile = new File(IMAGE_DIR);
                if (!userFile.exists()) {
                    // mkdir creates only the final level of IMAGE_DIR, directly under the external
                    // storage root.
                    userFile.mkdir();
                }
                Message msg = new Message();
                msg.what = -1431655766;
                msg.obj = path;
                handler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * Runs on the main thread through the handler. Adding the path to datas and notifying the grid
     * shows the new photo, and the add tile disappears once two are held.
     */
    public void photoPath(String path) {
        Map<String, Object> map = new HashMap<>();
        map.put("path", path);
        Log.e("我是照片=", "" + map);
        datas.add(map);
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }

    //图片
    private void sendUpFileRequest(PhoneEntity phoneEntity, final int position) {
        // Builds a multipart form with the secret, the module name, and the compressed file named
        // "123.png" as image/png, then enqueues it on a new OkHttpClient. The callbacks run on
        // OkHttp's threads, not the UI thread.
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        builder.addFormDataPart("secret", getStringSharePreferences("settings", "md5"));
        builder.addFormDataPart("modular_name", "New_Materiel");
        builder.addFormDataPart("file", "123.png", RequestBody.create(MediaType.parse("image/png"), new File(phoneEntity.getPath())));
        MultipartBody build = builder.build();

        // On "false" this photo is not sent: a toast shows and the dialog closes. With this photo
        // never marked done, the completeness check cannot pass, so nothing is submitted.
        if ("false".equals(Constants.getUploadFile())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String httptTag = Constants.getUploadFile();
        Request request = new Request.Builder().url(httptTag).post(build).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure empties array1 and marks this entry failed with an empty URL,
                // so no later callback of this batch can find the set complete.
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
                array1 = new JSONArray();
                listPhone.get(position).setFlag("上传失败");
                listPhone.get(position).setReUrl("");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseText = response.body().string();
                    Log.i("code27", responseText);
                    JSONObject jsonObject1 = null;
                    try {
                        jsonObject1 = new JSONObject(responseText);
                        final String result = jsonObject1.getString("code");
                        final String msg = jsonObject1.getString("message");
                        // The reply's data object carries file_url, which is stored as both the
                        // entry's path and its URL.
                        if (result.equals("200")) {
                            final JSONObject jsonObject = new JSONObject(jsonObject1.getString("data"));
                            listPhone.get(position).setPath(jsonObject.getString("file_url"));
                            listPhone.get(position).setReUrl(jsonObject.getString("file_url"));

                            final JSONObject o = new JSONObject();
                            try {
                                // Each new image is sent with an empty img_id and its uploaded
                                // URL.
                                o.put("img_id", "");
                                o.put("url", listPhone.get(position).getReUrl());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Appended on the UI thread, so array1 grows in the order
                                    // uploads finish, not in photo order.
                                    array1.put(o);
                                    listPhone.get(position).setFlag("上传成功");
                                    // After each successful upload, this scan checks every photo.
                                    // Submission starts only if all entries have the success flag
                                    // and a non-empty URL other than "null". The check runs on the
                                    // last index; several callbacks may find the set complete, so
                                    // only the first of them submits (submitted). listPhone is
                                    // indexed by datas.size() because one PhoneEntity was built per
                                    // datas entry.
                                    Boolean fl = true;
                                    // Example with two photos: when the first finishes, the second
                                    // is not yet done and fl is false. When the second finishes,
                                    // both pass, fl stays true, and the request is sent once.
                                    for (int i = 0; i < datas.size(); i++) {
                                        if (listPhone.get(i).getReUrl() != null && !"".equals(listPhone.get(i).getReUrl()) && !"null".equals(listPhone.get(i).getReUrl()) && "上传成功".equals(listPhone.get(i).getFlag())) {

                                        } else {
                                            fl = false;
                                        }
                                        if (i == datas.size() - 1) {
                                            if (fl && !submitted) {
                                                submitted = true;
                                                if ("2".equals(type)) {
                                                    sendOperationInfoRequest();
                                                } else {
                                                    sendOperationInfoRequest2();
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        // Any other code in the reply closes the dialog, marks this entry failed,
                        // empties array1 and shows the reply's message.
                        if (result.equals("200")) {

                        } else {
                            dismissLoadingDialog();
                            listPhone.get(position).setFlag("上传失败");
                            listPhone.get(position).setReUrl("");
                            array1 = new JSONArray();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // An unreadable reply is treated like a failed upload, so the set cannot
                        // complete.
                        dismissLoadingDialog();
                        array1 = new JSONArray();
                        listPhone.get(position).setFlag("上传失败");
                        listPhone.get(position).setReUrl("");
                        e.printStackTrace();
                    }
                } else {
                    // A non-2xx HTTP status closes the response body and marks this entry failed
                    // in the same way.
                    response.close();
                    dismissLoadingDialog();
                    array1 = new JSONArray();
                    listPhone.get(position).setFlag("上传失败");
                    listPhone.get(position).setReUrl("");
                }
            }
        });
    }


    /**
     * Grid of picked photos with one trailing add tile. It reads the datas list it was given,
     * shows each file with Glide, and removes entries through each tile's delete button.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {
        private int maxImages = 0;
        private Context context;
        private List<Map<String, Object>> datas;
        private LayoutInflater inflater;

        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context, int maxImages) {
            super();
            this.datas = datas;
            this.context = context;
            this.maxImages = maxImages;
            this.inflater = LayoutInflater.from(context);
        }

        public int getMaxImages() {
            return maxImages;
        }

        public void setMaxImages(int maxImages) {
            this.maxImages = maxImages;
        }

        /**
         * Worked counts with maxImages 3: no photos gives 1 tile, one photo gives 2 (photo and add
         * tile), and two photos gives a count of 3, which reaches the limit, so only the 2 photos
         * are shown.
         */
        @Override
        public int getCount() {
            int count = 1;
            if (datas != null) {
                count += datas.size();
            }
            if (count >= maxImages) {
                return datas.size();
            }
            return count;
        }

        /**
         * getView reads datas directly, so items and ids are not used: getItem returns null and
         * every id is 0.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Replaces the list the adapter reads; after a call it no longer shares the activity's
         * datas list.
         */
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
            // Positions below the photo count show a photo with its delete button; the position
            // just past them is the add tile.
            if (datas != null && position < datas.size()) {
                /**
                 * 根据路径获取图片
                 */
                final File file = new File(datas.get(position).get("path").toString());
                Log.e("file==", "" + file);
                Glide.with(context).load(file).priority(Priority.HIGH).into(holder.ivimage);
                holder.btdel.setVisibility(View.VISIBLE);
                holder.btdel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deleting removes its entry, and the file on disk only when the app made
                        // it in its image directory; a picked photo stays the user's.
                        if (file.exists() && file.getPath().startsWith(IMAGE_DIR)) {
                            file.delete();
                        }
                        // Removes the entry from the shared list, so the activity's datas shrinks
                        // too, and the add tile returns once fewer than two photos are held.
                        datas.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                // The add tile uses a bundled image and hides the delete button, so tapping it
                // reaches the grid's click listener.
                Glide.with(context).load(R.mipmap.add_phone).priority(Priority.HIGH).centerCrop().into(holder.ivimage);
                holder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.btdel.setVisibility(View.GONE);
            }
            return convertView;

        }

        /**
         * Holds the image and delete button of one grid tile. It is separate from the activity's
         * ViewHolder, which the list adapters use.
         */
        public class ViewHolder {
            public final ImageView ivimage;
            public final Button btdel;
            public final View root;

            public ViewHolder(View root) {
                ivimage = (ImageView) root.findViewById(R.id.iv_image);
                btdel = root.findViewById(R.id.bt_del);
                this.root = root;
            }
        }


    }
}
