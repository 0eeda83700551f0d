/*
 * Loads one community's three device settings from a remote endpoint, shows them as radio
 * selections, and posts the edited selections back after the user confirms. onCreate binds the
 * layout, then initView reads the community id from the intent, wires the views and the confirm
 * dialog, and starts the load request. The load fills listC and checks one radio button per group.
 * Confirming the dialog runs sendSearchRequest, which turns the current radio state into form
 * values and posts them. Both requests answer with a "code" field: 200 is success, 203 logs the
 * user out, and any other code shows the server's "msg".
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.CommunityInforEntity;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCommunityEquipmentSettingActivity extends BaseActivity {
    /**
     * Written in the load callback before the UI runnable is posted, and read only inside that
     * runnable, so the runnable always sees the fully filled entity.
     */
    private CommunityInforEntity listC;
    /**
     * Community id from the intent extra "id", sent as community_id in both requests; it is null
     * when the extra is absent.
     */
    private String id;
    private TextView mTitle, update;
    /**
     * msg_t holds the plug_remind choice (no3/yes3/all3), off_t holds power_remind (no4/yes4), and
     * stop_t holds full_stop (no6/yes6).
     */
    private RadioGroup msg_t, off_t, stop_t;
    private RadioButton no3, no4, no6;
    private RadioButton yes3, yes4, yes6;
    private RadioButton all3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_community_equipment_setting);
        initView();
    }

    private void initView() {
        // The id must be read before sendChargeRecordRequest runs at the end of this method,
        // because both requests send it.
        id = getIntent().getStringExtra("id");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("修改社区设备参数");

        msg_t = (RadioGroup) findViewById(R.id.msg_t);
        off_t = (RadioGroup) findViewById(R.id.off_t);
        stop_t = (RadioGroup) findViewById(R.id.stop_t);
        no3 = (RadioButton) findViewById(R.id.no3);
        no4 = (RadioButton) findViewById(R.id.no4);
        no6 = (RadioButton) findViewById(R.id.no6);
        yes3 = (RadioButton) findViewById(R.id.yes3);
        yes4 = (RadioButton) findViewById(R.id.yes4);
        yes6 = (RadioButton) findViewById(R.id.yes6);
        all3 = (RadioButton) findViewById(R.id.all3);

        update = (TextView) findViewById(R.id.update);
        // The update button only opens a confirmation dialog; only its positive button submits,
        // and the negative button just closes the dialog.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(NewCommunityEquipmentSettingActivity.this);
                builder.setIcon(R.mipmap.logo);
                builder.setTitle("修改社区设备参数");
                builder.setMessage("是否去修改社区参数！");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendSearchRequest();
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
        // Runs once at creation, so the radios show the layout's defaults until the response
        // arrives.
        sendChargeRecordRequest();
    }

    /**
     * Both requests carry the secret stored under "md5" in the "settings" preferences.
     * ConcurrentSkipListMap keeps the keys sorted, so the form fields go out as community_id, then
     * secret.
     */
    private void sendChargeRecordRequest() {
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("community_id", id);
        // An endpoint string of "false" marks the feature as unavailable: no request is sent and
        // the radios keep their layout defaults.
        if ("false".equals(Constants.getRemarkinfo())) {
            dismissLoadingDialog();
        } else {
            String url = Constants.getRemarkinfo();
            NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    // UI updates in this callback are all wrapped in runOnUiThread; only parsing
                    // and logging happen directly here.
                    String data = response.body().string();
                    Log.i("code30", data + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject json = new JSONObject(data);
                        String code = json.getString("code");
                        if ("200".equals(code)) {
                            // The "data" field is read as a string and parsed again as a JSON
                            // object; an empty object shows a no-data toast instead of touching
                            // the radios.
                            JSONObject jo2 = new JSONObject(json.getString("data"));
                            if (jo2.length() <= 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有查询到数据");
                                    }
                                });
                            } else {
                                // All four keys are required; a missing key throws JSONException,
                                // which the catch below only prints, so the radios stay unchanged.
                                listC = new CommunityInforEntity();
                                listC.setCommunity(jo2.getString("id"));
                                listC.setPlug_remind(jo2.getString("plug_remind"));
                                listC.setFull_stop(jo2.getString("full_stop"));
                                listC.setPower_remind(jo2.getString("power_remind"));

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Example: plug_remind "1" checks yes3, and "2" or any
                                        // value other than "0"/"1" checks all3. The other two
                                        // settings map "0" to the no button and any other value to
                                        // yes.
                                        if ("0".equals(listC.getPlug_remind())) {
                                            no3.setChecked(true);
                                        } else if ("1".equals(listC.getPlug_remind())) {
                                            yes3.setChecked(true);
                                        } else {
                                            all3.setChecked(true);
                                        }

                                        if ("0".equals(listC.getPower_remind())) {
                                            no4.setChecked(true);
                                        } else {
                                            yes4.setChecked(true);
                                        }

                                        if ("0".equals(listC.getFull_stop())) {
                                            no6.setChecked(true);
                                        } else {
                                            yes6.setChecked(true);
                                        }
                                    }
                                });

                            }

                        } else if ("203".equals(code)) {
                            // Code 203 hands control to Logout with this activity.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(NewCommunityEquipmentSettingActivity.this);
                                }
                            });
                        } else {
                            // For any other code the server's msg is shown; if that field is
                            // missing, JSONException skips the toast.
                            String msg = json.getString("msg");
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
     * Shows a loading dialog first; every branch below dismisses it, including the
     * permission-denied and failure paths.
     */
    private void sendSearchRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("community_id", id);

        // Example: with nothing checked in msg_t, getCheckedRadioButtonId returns -1, so
        // plug_remind becomes "2". In the same way, an unchecked off_t or stop_t sends "1".
        if (msg_t.getCheckedRadioButtonId() == no3.getId()) {
            params.put("plug_remind", "0");
        } else if (msg_t.getCheckedRadioButtonId() == yes3.getId()) {
            params.put("plug_remind", "1");
        } else {
            params.put("plug_remind", "2");
        }

        if (off_t.getCheckedRadioButtonId() == no4.getId()) {
            params.put("power_remind", "0");
        } else {
            params.put("power_remind", "1");
        }

        if (stop_t.getCheckedRadioButtonId() == no6.getId()) {
            params.put("full_stop", "0");
        } else {
            params.put("full_stop", "1");
        }

        // The permission check comes after the params are built, so a "false" endpoint only shows
        // a toast and closes the dialog.
        if ("false".equals(Constants.getRemarkset())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
        } else {
            String url = Constants.getRemarkset();
            NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    // The dialog closes before parsing, so it also closes when the body is not
                    // valid JSON.
                    dismissLoadingDialog();
                    String data = response.body().string();
                    Log.i("code30", data + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject json = new JSONObject(data);
                        String code = json.getString("code");
                        // msg is read before the code is checked, so a response without msg throws
                        // even when the code is 200, and no branch runs.
                        String msg = json.getString("msg");
                        if ("200".equals(code)) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On success the screen closes and the server's msg is shown
                                    // as a toast.
                                    finish();
                                    showToast(msg);
                                }
                            });

                        } else if ("203".equals(code)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(NewCommunityEquipmentSettingActivity.this);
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
                    // On failure the dialog closes right away; the toast is posted to the UI
                    // thread.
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
     * Its public (View) signature is the form an XML android:onClick handler needs. It closes the
     * screen with the left-slide finish animation.
     */
    public void finishAc(View v) {
        this.finish();
        this.overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
