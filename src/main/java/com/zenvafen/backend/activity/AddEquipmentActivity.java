/*
 * Adds a device through a form that uses two kinds of request. Typing an 11-character phone number
 * looks up the sales manager (type "2"), and confirming the dialog submits the device (type "1").
 * Scanning a QR code fetches a device number into the number field. Each request posts fields to a
 * URL from Constants and is skipped with a toast when that URL is "false". The lookup stores
 * sales_id, which the submit sends, so a lookup must succeed before submitting; a 203 code logs
 * the user out.
 */
package com.zenvafen.backend.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class AddEquipmentActivity extends BaseActivity {
    private TextView mTitle, name, update;
    private ImageView qrcode;
    private EditText phone, remark, number;
    /**
     * type picks the mode of sendChargeRecordRequest: "2" is the lookup by phone, "1" is the
     * submit. code holds the last scanned QR text.
     */
    private String id, sales_id, S_name, type = "2", code;
    private String property_id;
    public static final int REQUEST_CODE = 111;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_equipment);
        initView();
    }

    private void initView() {
        // The id extra from the launching intent is later sent under both id and property_id.
        id = getIntent().getStringExtra("id");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("添加设备");
        name = (TextView) findViewById(R.id.name);
        update = (TextView) findViewById(R.id.update);
        phone = (EditText) findViewById(R.id.phone);
        number = (EditText) findViewById(R.id.number);
        remark = (EditText) findViewById(R.id.remark);
        qrcode = (ImageView) findViewById(R.id.qrcode);
        //扫描二维码设备
        qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23, camera access is a runtime permission. If it is missing, only the
                // permission request is made and the scanner stays closed, so the user must tap
                // again after granting it.
                if (Build.VERSION.SDK_INT >= 23) {
                    List<String> mPermissionList = new ArrayList<>();
                    if (AddEquipmentActivity.this.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        mPermissionList.add(Manifest.permission.CAMERA);
                        AddEquipmentActivity.this.requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), 0);
                    } else {
                        Intent i = new Intent(AddEquipmentActivity.this, CaptureActivity.class);
                        i.putExtra("close", "1");
                        // The scan result comes back through onActivityResult.
                        startActivityForResult(i, REQUEST_CODE);
                    }
                } else {
                    Intent i = new Intent(AddEquipmentActivity.this, CaptureActivity.class);
                    i.putExtra("close", "1");
                    startActivityForResult(i, REQUEST_CODE);
                }
            }
        });
        //检验手机号码是否存在
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lookup fires each time the text reaches exactly 11 characters, the length the
                // submit regex accepts. No pattern check is made here.
                if (s.length() == 11) {
                    Log.i("code27", s.length() + "--------------------------------");
                    // type is reset to "2" because an earlier submit leaves it at "1".
                    type = "2";
                    sendChargeRecordRequest();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //确认添加设备
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(AddEquipmentActivity.this);
                builder.setIcon(R.mipmap.logo);
                builder.setTitle("添加设备");
                builder.setMessage("是否确认添加设备");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The checks run in order: a manager name must have been filled by a
                        // lookup, the phone must not be blank, and then the pattern must match.
                        if ("".equals(name.getText().toString().trim())) {
                            showToast("请获取业务经理");
                        } else {
                            if ("".equals(phone.getText().toString().trim())) {
                                showToast("请输入正确的手机号");
                            } else {
                                // The pattern needs 1, then 3 to 9, then nine more digits, with no
                                // trimming: 13800000000 passes, while 12800000000 or "
                                // 13800000000" shows the phone toast.
                                if (phone.getText().toString().matches("^(13|14|15|16|17|18|19)[0-9]{9}$")) {
                                    type = "1";
                                    sendChargeRecordRequest();
                                } else {
                                    showToast("请输入正确的手机号");
                                }
                            }

                        }
                    }
                });

                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    //添加设备接口
    private void sendChargeRecordRequest() {
        // The loading dialog opens before the permission check, so the "false" branch below
        // dismisses it again.
        showLoadingDialog("正在查询,请稍后...");
        // The secret comes from the "md5" key of the "settings" preferences. ConcurrentSkipListMap
        // rejects null values, so the secret and every field put below must be non-null.
        Map<String, String> header = new ConcurrentSkipListMap<>();
        header.put("secret", getStringSharePreferences("settings", "md5"));
        header.put("type", type);
        // Submit sends the typed equipment number, the intent id under id and property_id, and the
        // sales_id saved by the last successful lookup.
        if ("1".equals(type)) {
            header.put("equipment_id", number.getText().toString().trim());
            header.put("id", id);
            header.put("id", id);
            header.put("property_id", id);
            header.put("sales_id", sales_id);
        } else {
            header.put("sale_phone", phone.getText().toString().trim());
        }
        // Constants gives the text "false" when this feature is not permitted; any other value is
        // used as the endpoint URL.
        if ("false".equals(Constants.getAddEquipmentNew())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
        } else {
            String url = Constants.getAddEquipmentNew();
            NetUtils.getInstance().postDataAsynToNet(url, header, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    // View changes and toasts in these callbacks go through runOnUiThread.
                    dismissLoadingDialog();
                    String json = response.body().string();
                    Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject job = new JSONObject(json);
                        final String return_code = job.getString("return_code");
                        // Lookup response: on 200, sales_id is saved and family_name shown. Any
                        // other code clears the name, so the submit's empty-name check blocks it,
                        // and shows msg.
                        if ("2".equals(type)) {
                            if ("200".equals(return_code)) {
                                sales_id = job.getString("sales_id");
                                final String family_name = job.getString("family_name");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        name.setText(family_name);
                                    }
                                });
                            } else {
                                final String msg = job.getString("msg");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        name.setText("");
                                        showToast(msg);
                                    }
                                });
                            }
                        } else {
                            // Submit response: 203 logs out; any other code shows msg, and 200
                            // also closes the screen.
                            if ("203".equals(return_code)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logout(AddEquipmentActivity.this);
                                    }
                                });

                            } else {
                                final String msg = job.getString("msg");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if ("200".equals(return_code)) {
                                            finish();
                                        }
                                        showToast(msg);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        // A missing key such as sales_id or msg ends up here too, because
                        // getString throws JSONException.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("数据解析异常，请稍后重试");
                            }
                        });
                    }
                }

                @Override
                public void failed(Call call, IOException e) {
                    // A failed call dismisses the dialog and asks the user to connect to the
                    // network.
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

    //扫描二维码
    private void sendQrcodeRequest() {
        // Posts the scanned code as device_id with source "2". On result_code 200 it fills the
        // equipment number field with data.device_id; 203 logs out, and other codes show msg.
        showLoadingDialog("正在测试,请稍后...");
        Map<String, String> header = new ConcurrentSkipListMap<>();
        header.put("secret", getStringSharePreferences("settings", "md5"));
        header.put("source", "2");
        header.put("device_id", code);
        if ("false".equals(Constants.getGetStrength())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
        } else {
            String url = Constants.getGetStrength();
            NetUtils.getInstance().postDataAsynToNet(url, header, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    String json = response.body().string();
                    Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject job = new JSONObject(json);
                        // This endpoint reports result_code, not return_code. Its data arrives as
                        // a string that is parsed again as an object.
                        String return_code = job.getString("result_code");
                        if (return_code.equals("200")) {
                            JSONObject obj = new JSONObject(job.getString("data"));
                            final String equipment_id = obj.getString("device_id");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    number.setText(equipment_id);
                                }
                            });
                        } else {
                            if ("203".equals(return_code)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logout(AddEquipmentActivity.this);
                                    }
                                });

                            } else {
                                final String msg = job.getString("msg");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(msg);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("数据解析异常，请稍后重试");
                            }
                        });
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent is handled, whatever the requestCode or resultCode; a scan that
        // returns no intent does nothing. Empty text shows a rescan toast, and otherwise the code
        // is sent to sendQrcodeRequest.
        if (data != null) {
            String result = data.getStringExtra("result");
            code = result;
            Log.i("code27", code + "========================");
            if (StringHelper.isNullOrEmpty(result)) {
                showToast("未扫描到二维码信息,请您重新扫描");
            } else {
                sendQrcodeRequest();
            }
        }
    }

    /**
     * Closes the screen with the left-slide finish animation; it takes a View so it can serve as a
     * click handler.
     */
    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

}
