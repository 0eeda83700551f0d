/*
 * Replaces one device with another. The user types or scans an old and a new device number and
 * confirms. Each scan icon records in click which field it targets, checks the camera permission
 * and launches CaptureActivity. onActivityResult then passes the scanned text to putCodeMsg, which
 * looks the device up and writes the returned device_id into the field click selects. The confirm
 * button requires both fields to be non-empty, then sendReplaceRequest posts them and finishes the
 * screen when return_code is 220. Each request first checks that its Constants endpoint is not
 * "false".
 */
package com.zenvafen.backend.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.qrcode.CaptureActivity;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.StringHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改设备
 */

public class ReplaceEquipmentActivity extends BaseActivity implements View.OnClickListener {

    private TextView mtitle;
    private EditText mEtOldNumber;
    private EditText mEtNewNumber;
    private TextView mRlConfirmChange;
    private String oldNumber, newNumber;
    private ImageView qcode1, qcode2;
    /**
     * Request code used for every scanner launch. onActivityResult reads the result extra from any
     * returned Intent without comparing this code.
     */
    public static final int REQUEST_CODE = 111;
    /**
     * Last text returned by the scanner, as passed to putCodeMsg.
     */
    private String result;
    private String device_id;
    /**
     * Set to 1 by the old-number scan icon and 2 by the new-number icon. putCodeMsg treats any
     * value other than 1 as the new-number field.
     */
    public int click = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_equipment);
        initView();
    }

    private void initView() {
        mtitle = (TextView) findViewById(R.id.title);
        mtitle.setText("更换设备");
        mEtOldNumber = (EditText) findViewById(R.id.et_old_number);
        mEtNewNumber = (EditText) findViewById(R.id.et_new_number);
        mRlConfirmChange = (TextView) findViewById(R.id.rl_confirm_change);
        qcode1 = (ImageView) findViewById(R.id.qcode1);
        qcode2 = (ImageView) findViewById(R.id.qcode2);
        mRlConfirmChange.setOnClickListener(this);
        qcode1.setOnClickListener(this);
        qcode2.setOnClickListener(this);
    }

    /**
     * 结束当前
     *
     * @param view
     */
    public void finishAc(View view) {
        this.finish();
        this.overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_confirm_change:
                // The trimmed values are kept in fields because sendReplaceRequest reads oldNumber
                // and newNumber rather than taking parameters.
                oldNumber = mEtOldNumber.getText().toString().trim();
                newNumber = mEtNewNumber.getText().toString().trim();
                if (TextUtils.isEmpty(oldNumber) || TextUtils.isEmpty(newNumber)) {
                    showToast("请输入设备号");
                    return;
                }
                sendReplaceRequest();
                break;
            case R.id.qcode1:
                // click is set before the permission check, so it always reflects the last icon
                // tapped, even when the scanner doesn't start on this tap.
                click = 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    List<String> permissionList = new ArrayList<>();
                    // From API 23 the camera permission is checked at runtime. If it is missing,
                    // it is requested with request code 0 and the scanner is not launched on this
                    // tap.
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.CAMERA);//查看相机权限
                    } else {
                        //获取此设备的二维码
                        Intent intent = new Intent(ReplaceEquipmentActivity.this, CaptureActivity.class);
                        intent.putExtra("close", "1");
                        startActivityForResult(intent, REQUEST_CODE);
                        return;
                    }
                    if (!permissionList.isEmpty()) {  //申请未授予的相机权限
                        String[] permissions = permissionList.toArray(new String[permissionList.size()]);//将List转为数组
                        requestPermissions(permissions, 0);

                        return;
                    }
                } else {
                    // Below API 23 permissions are granted at install time, so the scanner is
                    // launched directly.
                    Intent intent = new Intent(ReplaceEquipmentActivity.this, CaptureActivity.class);
                    intent.putExtra("close", "1");
                    startActivityForResult(intent, REQUEST_CODE);
                    return;
                }
                break;
            case R.id.qcode2:
                // Same flow as qcode1, but targets the new-number field.
                click = 2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    List<String> permissionList = new ArrayList<>();
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.CAMERA);//查看相机权限
                    } else {
                        //获取此设备的二维码
                        Intent intent = new Intent(ReplaceEquipmentActivity.this, CaptureActivity.class);
                        intent.putExtra("close", "1");
                        startActivityForResult(intent, REQUEST_CODE);
                        return;
                    }
                    if (!permissionList.isEmpty()) {  //申请未授予的相机权限
                        String[] permissions = permissionList.toArray(new String[permissionList.size()]);//将List转为数组
                        requestPermissions(permissions, 0);
                        return;
                    }
                } else {
                    Intent intent = new Intent(ReplaceEquipmentActivity.this, CaptureActivity.class);
                    intent.putExtra("close", "1");
                    startActivityForResult(intent, REQUEST_CODE);
                    return;
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is ignored. An Intent whose result extra is missing or empty
        // asks the user to scan again; otherwise the text is looked up on the server.
        if (data != null) {
            result = data.getStringExtra("result");
            Log.i("code27", result + "========================");
            if (StringHelper.isNullOrEmpty(result)) {
                showToast("未扫描到二维码信息,请您重新扫描");
            } else {
                putCodeMsg(result);//获取此二维码对应的设备信息
            }
        }
    }

    /**
     * 获取此二维码对应的设备信息
     */
    private void putCodeMsg(final String result) {
        // source is sent as "2". Unlike the other request, no loading dialog is shown for this
        // lookup.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("device_id", result);
        map.put("source", "2");
        if("false".equals(Constants.getGetStrength())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return ;
        }
        // url is a field shared with sendReplaceRequest, and each request overwrites it just
        // before use.
        url = Constants.getGetStrength();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.i("code27", string + "==============================");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String code = jsonObject.getString("result_code");
                    if (code.equals("200")) {
                        // data is read with getString and parsed again. This accepts either a
                        // nested JSON object, which getString turns into its JSON text, or a
                        // string containing JSON.
                        JSONObject object = new JSONObject(jsonObject.getString("data"));
                        final String device_id = object.getString("device_id");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // click is read when the response arrives: 1 fills the old-number
                                // field, and anything else fills the new one. For example,
                                // scanning from qcode2 sets click to 2, so the returned device_id
                                // lands in mEtNewNumber.
                                if (click == 1) {
                                    mEtOldNumber.setText(device_id);
                                } else {
                                    mEtNewNumber.setText(device_id);
                                }
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ReplaceEquipmentActivity.this);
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
                    // A malformed body, or a missing result_code, data or device_id, ends here
                    // with a parse-failure toast, and both fields stay as they were.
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
                // Only a connection prompt is shown, because this lookup opened no loading dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    private void sendReplaceRequest() {
        // Parameters are sorted by key in the map, and the secret comes from the md5 preference in
        // settings.
        showLoadingDialog("正在更换设备...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("old_equipt", oldNumber);
        map.put("new_equipt", newNumber);
        if("false".equals(Constants.getModifyEquipment())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return ;
        }
        url = Constants.getModifyEquipment();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code27", string + "++++++++++++++++++++++++++");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // This endpoint reports status under return_code, and success is 220 rather
                    // than 200. 203 logs out, and any other code shows msg.
                    String code = jsonObject.getString("return_code");
                    if (code.equals("220")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("更换成功");
                                // finish runs only after the success toast, inside the same
                                // UI-thread runnable.
                                finish();
                            }
                        });

                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ReplaceEquipmentActivity.this);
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
                    // Parse errors are only logged; the dialog has already been closed and the
                    // screen stays open.
                    e.printStackTrace();
                }

            }

            @Override
            public void failed(Call call, IOException e) {
                // A network failure only closes the loading dialog, with no message to the user.
                dismissLoadingDialog();
            }
        });
    }

}
