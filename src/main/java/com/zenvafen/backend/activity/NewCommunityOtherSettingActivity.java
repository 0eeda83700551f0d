/*
 * Loads three yes/no display flags for one community and lets the user change and save them.
 * initView reads the community id from the intent, wires the update view to a confirmation dialog
 * and starts the load. The load posts to the URL from Constants.getRemarkinfo and checks the "no"
 * or "yes" radio button in each group from the returned flags. Confirming the dialog runs
 * sendSearchRequest, which turns the checked buttons back into "0"/"1" fields and posts them to
 * Constants.getOtherinfoset; a code 200 reply closes the screen, and in both requests code 203
 * logs the user out.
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

public class NewCommunityOtherSettingActivity extends BaseActivity {
    private TextView mTitle;
    /**
     * Community id from the "id" intent extra, sent as community_id in both requests;
     * ConcurrentSkipListMap rejects null values, so a missing extra makes map.put throw before any
     * request is made.
     */
    private String id;
    private TextView update;
    private RadioGroup vip;
    private RadioGroup monthCard;
    private RadioGroup car;
    /**
     * Buttons are matched by number in both the load and the save: no1/yes1 go with vip, no2/yes2
     * with monthCard, no3/yes3 with car.
     */
    private RadioButton no1, no2, no3;
    private RadioButton yes1, yes2, yes3;
    /**
     * Assigned on the network callback thread and read by the runnable queued right after it, so
     * the buttons reflect the most recently parsed response.
     */
    private CommunityInforEntity listC;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_community_other_setting);
        initView();
    }

    private void initView() {
        id = getIntent().getStringExtra("id");
        mTitle = findViewById(R.id.title);
        mTitle.setText("修改社区参数");
        update = findViewById(R.id.update);
        vip = findViewById(R.id.vip); //展示会员
        monthCard = findViewById(R.id.monthCard); //展示月卡
        car = findViewById(R.id.car);  //展示车
        no1 = findViewById(R.id.no1);
        no2 = findViewById(R.id.no2);
        no3 = findViewById(R.id.no3);
        yes1 = findViewById(R.id.yes1);
        yes2 = findViewById(R.id.yes2);
        yes3 = findViewById(R.id.yes3);

        // The dialog only confirms; nothing is sent unless the positive button is pressed, and
        // then the buttons checked at that moment are what gets saved.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(NewCommunityOtherSettingActivity.this);
                // 设置图标
                builder.setIcon(R.mipmap.logo);
                // 设置标题
                builder.setTitle("修改社区参数");
                //设置提示内容
                builder.setMessage("是否去修改社区参数！");
                // 确定
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //去修改
                        sendSearchRequest();
                    }
                });
                // 取消
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        // The load runs asynchronously, so update can be pressed before the flags arrive; the save
        // then sends whatever state the buttons are in at that point.
        sendChargeRecordRequest();
    }

    /**
     * 获取社区参数
     */
    private void sendChargeRecordRequest() {
        // ConcurrentSkipListMap keeps keys sorted (community_id before secret) and throws
        // NullPointerException on a null value, so both values must be non-null here.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("community_id", id);
        // Constants.getRemarkinfo doubles as the permission check: the string "false" means no
        // access, and any other value is used as the request URL. On "false" the method returns
        // silently, without a toast, and the buttons keep the state the layout gave them.
        if ("false".equals(Constants.getRemarkinfo())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getRemarkinfo();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // body().string() reads the whole body and can only be called once per response.
                String data = response.body().string();
                Log.i("code30", data + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)) {
                        data = jsonObject.getString("data");
                        // 解析data字段
                        JSONObject object = new JSONObject(data);
                        // An empty data object only shows a toast; listC and every button keep
                        // their earlier state.
                        if (0 >= object.length()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            // All four keys must be present: a missing one makes getString throw,
                            // the catch below only prints the trace, no runnable is queued and no
                            // message reaches the user.
                            listC = new CommunityInforEntity();
                            listC.setCommunity(object.getString("id"));
                            listC.setDispaly_member_info(object.getString("dispaly_member_info"));
                            listC.setDisplay_month_card_info(object.getString("display_month_card_info"));
                            listC.setReserved_1(object.getString("reserved_1"));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the exact string "0" maps to no; any other value checks
                                    // yes. For example dispaly_member_info "0" checks no1, while
                                    // "1" or "2" checks yes1.
                                    if ("0".equals(listC.getDispaly_member_info())) {
                                        no1.setChecked(true);
                                    } else {
                                        yes1.setChecked(true);
                                    }
                                    if ("0".equals(listC.getDisplay_month_card_info())) {
                                        no2.setChecked(true);
                                    } else {
                                        yes2.setChecked(true);
                                    }
                                    if ("0".equals(listC.getReserved_1())) {
                                        no3.setChecked(true);
                                    } else {
                                        yes3.setChecked(true);
                                    }
                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCommunityOtherSettingActivity.this);
                            }
                        });
                    } else {
                        // For any other code the server's msg is shown; if msg is absent,
                        // getString throws and only the stack trace is printed.
                        String msg = jsonObject.getString("msg");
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
                // A network failure only shows a toast; no button changes and no retry is made.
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
     * 发送修改社区参数请求
     */
    private void sendSearchRequest() {
        // The loading dialog is shown before the permission check, which is why the "false" branch
        // below has to dismiss it.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("community_id", id);
        // If nothing in a group is checked, getCheckedRadioButtonId returns -1, which never equals
        // no1's id, so the field goes out as "1"; only an explicitly checked no button sends "0".
        if (vip.getCheckedRadioButtonId() == no1.getId()) {
            // 不
            map.put("dispaly_member_info", "0");
        } else {
            map.put("dispaly_member_info", "1");
        }
        if (monthCard.getCheckedRadioButtonId() == no2.getId()) {
            // 不
            map.put("display_month_card_info", "0");
        } else {
            map.put("display_month_card_info", "1");
        }
        if (car.getCheckedRadioButtonId() == no3.getId()) {
            // 不
            map.put("reserved_1", "0");
        } else {
            map.put("reserved_1", "1");
        }

        // The same "false"-or-URL rule as in the load, but here the user is told they lack
        // permission.
        if ("false".equals(Constants.getOtherinfoset())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getOtherinfoset();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Dismissing before parsing closes the dialog for every outcome, including a body
                // that fails to parse.
                dismissLoadingDialog();
                String data = response.body().string();
                Log.i("code30", data + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("code");
                    // msg is read before branching, so every reply, even code 200, must carry it;
                    // without it the JSONException is only printed and the screen stays open.
                    String msg = jsonObject.getString("msg");
                    if ("200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success the screen closes and the server's msg is still shown
                                // as a toast.
                                finish();
                                showToast(msg);
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCommunityOtherSettingActivity.this);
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

    /**
     * Takes a View so it can serve as a click handler; it closes the screen without saving and
     * plays the finish_left animation pair.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
