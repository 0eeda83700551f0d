/*
 * Lets the user assign one or more installers, one operator and a start date to a visit task
 * passed in through the Intent, then submits the assignment to the server. On creation it reads
 * the task and a flag from the Intent, wires the three choose buttons and the submit button, and
 * starts three asynchronous POSTs: one fills the installer names and tick array, one fills the
 * community detail views, and one fills the operator picker list. The callbacks assign the list
 * fields directly and touch views only through runOnUiThread. On submit it checks three text
 * views, then sends a change request when flag is "m" and a create request otherwise. Both
 * requests map ticked indices of selected to user ids through list, so the two must come from the
 * same load.
 */
package com.zenvafen.backend.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.AZEntity;
import com.zenvafen.backend.entity.CommunityDetailEntity;
import com.zenvafen.backend.entity.OperatorEntity;
import com.zenvafen.backend.entity.VisitListEntity;
import com.zenvafen.backend.entity.VisitListInnerEntity;
import com.zenvafen.backend.utils.CircleTransform;
import com.zenvafen.backend.utils.NetUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for showToast, showLoadingDialog, dismissLoadingDialog,
 * getStringSharePreferences and Logout, which every request method uses.
 */
public class DistributeAZActivity extends BaseActivity {

    private TextView mtitle, time, name, Oname, text1, address, wy_phone, yw_phone, sb_num, chose1, chose2, chose3, update;
    private ImageView photo;

    /**
     * The task passed under the "list" extra; its community name fills the title, its community id
     * drives the detail request and its visit id becomes task_id in both submit requests.
     */
    private VisitListEntity listT;
    private List<VisitListInnerEntity> listV;
    /**
     * Installer entries in server order; index i here matches listName[i] and selected[i], because
     * sendAZListRequest fills all three in one loop.
     */
    private List<AZEntity> list;
    /**
     * Operator entries in server order; index i matches listname, so the picker position options1
     * maps straight back to an entry here.
     */
    private List<OperatorEntity> listO;
    private CommunityDetailEntity communityDetailEntity;

    private String[] listName;//多选dialog数据
    /**
     * Starts empty, so both submit paths refuse with a toast until the installer list has loaded.
     * After a load its length equals listName's length.
     */
    private boolean[] selected = new boolean[]{};

    /**
     * Seeds each date picker with the date captured when the activity was created. Picked dates
     * are not written back, so every opening starts from that same day.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);

    /**
     * Raw list of operator names fed to the picker. It stays null until the operator request
     * returns a non-empty array, which is what the chose3 guard checks.
     */
    private List listname;
    /**
     * flag equal to "m" routes submit to the change request. Oid holds the user_id of the picked
     * operator, stays empty until a pick, and only the create request sends it.
     */
    private String flag = "", Oid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because every findViewById there looks up views
        // in this layout.
        setContentView(R.layout.activity_distribute_az);
        initView();
    }

    private void initView() {
        mtitle = (TextView) findViewById(R.id.title);
        Intent intent = getIntent();
        // The caller must put a VisitListEntity under "list"; without it listT is null and the
        // setText below throws a NullPointerException.
        listT = (VisitListEntity) intent.getSerializableExtra("list");
        listV = (List<VisitListInnerEntity>) intent.getSerializableExtra("listV");
        // May be null when the extra is absent; the later "m".equals(flag) check treats that as
        // the create path.
        flag = intent.getStringExtra("flag");
        mtitle.setText(listT.getCommunity_name());

        time = (TextView) findViewById(R.id.time);
        name = (TextView) findViewById(R.id.name);//安装人员
        Oname = (TextView) findViewById(R.id.Oname);//运维人员
        text1 = (TextView) findViewById(R.id.text1);//名称
        address = (TextView) findViewById(R.id.address);//地址
        wy_phone = (TextView) findViewById(R.id.wy_phone);
        yw_phone = (TextView) findViewById(R.id.yw_phone);
        sb_num = (TextView) findViewById(R.id.sb_num);
        chose1 = (TextView) findViewById(R.id.chose1);
        chose2 = (TextView) findViewById(R.id.chose2);
        chose3 = (TextView) findViewById(R.id.chose3);
        update = (TextView) findViewById(R.id.update);
        photo = (ImageView) findViewById(R.id.photo);
        text1.setText(listT.getCommunity_name());
        chose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(DistributeAZActivity.this, 0, time, calendar);
            }
        });
        chose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMultiDialog();
            }
        });
        chose3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping before the operator list has arrived does nothing, since listname is
                // still null or empty.
                if (listname != null && listname.size() > 0) {
                    showPickerView();
                }
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order time, installer text, operator text, and only the first
                // empty one is reported. name is set only when the installer dialog is confirmed,
                // and confirming with no ticks leaves it empty, so submit stays blocked.
                if ("".equals(time.getText().toString())) {
                    showToast("请选择时间后再次提交！");
                } else if ("".equals(name.getText().toString())) {
                    showToast("请选择安装人员后再次提交！");
                } else if ("".equals(Oname.getText().toString())) {
                    showToast("请选择运维人员后再次提交！");
                } else {
                    // "m" sends the change request, which omits operator_id; any other flag,
                    // including null, sends the create request.
                    if ("m".equals(flag)) {
                        sendModifyRequest();
                    } else {
                        sendUpDateRequest();
                    }

                }
            }
        });
        // The three requests start back to back without waiting on each other and can finish in
        // any order; each one fills only its own fields.
        sendAZListRequest();//安装人员列表
        sendERPGetListRequest();//小区详情
        sendBankRequest();//运维人员列表
    }

    /**
     * Builds a single-column picker over listname, preselects the first row and ignores taps
     * outside, so the user must confirm or cancel.
     */
    private void showPickerView() {// 弹出选择器
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(DistributeAZActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                Oname.setText(listO.get(options1).getOperator_name());
                // listO and listname are filled in the same loop, so the row index picks the
                // matching entity, and its user_id becomes the operator id sent on create.
                Oid = listO.get(options1).getId();

            }
        }).setSelectOptions(0).setOutSideCancelable(false).build();
        pvOptions.setPicker(listname);
        pvOptions.show();
    }

    /**
     * @param context 上下文
     * @param theme   主题
     * @param tv      日历框的显示区域
     */
    public void showDatePickerDialog(Activity context, int theme, final TextView tv, Calendar calendar) {
        // Opens at calendar's year, month and day and writes the pick into tv as year-month-day,
        // padding month and day to two digits.
        new DatePickerDialog(context, theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so month index 8 becomes 9 and is printed as
                // 09.
                month = month + 1;
                // The four branches cover each mix of one- and two-digit month and day. Month 9
                // and day 12 take the second branch and print as 09 and 12.
                if (month < 10) {
                    if (dayOfMonth < 10) {
                        tv.setText(year + "-0" + month + "-0" + dayOfMonth);
                    } else {
                        tv.setText(year + "-0" + month + "-" + dayOfMonth);
                    }
                } else {
                    if (dayOfMonth < 10) {
                        tv.setText(year + "-" + month + "-0" + dayOfMonth);
                    } else {
                        tv.setText(year + "-" + month + "-" + dayOfMonth);
                    }
                }

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                .show();
    }

    /**
     * The dialog shows listName and writes ticks into a copy of selected, both built by
     * sendAZListRequest; the copy becomes selected only on confirm. selected is replaced there on
     * every reload, so it is not kept between loads.
     */
    private void showMultiDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("");
        final boolean[] ticks = selected.clone();
        //设置多选dailog内容
        DialogInterface.OnMultiChoiceClickListener multiChoiceClickListener = new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                ticks[which] = isChecked;
            }
        };
        alertDialog.setMultiChoiceItems(listName, ticks, multiChoiceClickListener);

        //设置取消确定按钮
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The edited copy becomes the confirmed choice. Ticked names are joined with a
                // trailing comma, so ticks at 0 and 2 of A, B, C give "A,C,".
                selected = ticks;
                String str = "";
                for (int i = 0; i < selected.length; i++) {
                    if (selected[i]) {
                        str += listName[i] + ",";
                    }
                }
                // With no ticks this sets an empty string, which the submit check treats as no
                // installer chosen.
                name.setText(str);
            }
        };
        // Cancel drops the ticks made in the dialog, so selected and the text shown in name keep
        // the last confirmed choice.
        alertDialog.setNegativeButton("取消", null);
        alertDialog.setPositiveButton("确定", onClickListener);
        AlertDialog dialog = alertDialog.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    private void sendUpDateRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap iterates its keys in sorted order, so the form fields are handed
        // to NetUtils sorted by name.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        // Reads the value stored under key "md5" in the "settings" preferences and sends it as
        // secret, as every request here does.
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("remark", "");
        map.put("task_id", listT.getVisit_id());
        String str = "";
        // An empty array means the installer list never loaded, so the method stops here and
        // closes the loading dialog it just opened.
        if (selected.length > 0) {
            for (int j = 0; j < selected.length; j++) {
                if (selected[j]) {
                    // Joins the user_ids of ticked installers with trailing commas, so ticked
                    // user_ids 7 and 9 give "7,9,".
                    str += list.get(j).getUser_id() + ",";
                }
            }
            map.put("install_id", str);
        } else {
            showToast("请先选择派遣人员！");
            dismissLoadingDialog();
            return;
        }
        // Oname and Oid are set together in the picker, and the submit check requires Oname to be
        // non-empty, so Oid has a value when this runs from submit.
        map.put("operator_id", Oid);
        map.put("begin_time", time.getText().toString().trim());

        // The Constants getter returns the string "false" when the feature is not allowed;
        // otherwise the returned value is used as the request URL.
        if ("false".equals(Constants.getCreateBill())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCreateBill();

        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is closed as soon as a response arrives, so a JSON error below leaves
                // no dialog and no message.
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject Jo = new JSONObject(json);
                    final String code = Jo.getString("result_code");
                    final String msg = Jo.getString("msg");
                    // This endpoint reports success as "205" rather than "200"; the screen shows
                    // the message and closes. "203" logs out, and any other code only shows msg.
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
                                Logout(DistributeAZActivity.this);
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
     * Fetches operators with type "3" and fills listO and listname, which the chose3 picker needs
     * before it will open.
     */
    private void sendBankRequest() {
        showLoadingDialog("");
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("type", "3");
        if ("false".equals(Constants.getOperatorList())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getOperatorList();

        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code27", json + "-----------------------------");
                try {
                    JSONObject Jo = new JSONObject(json);
                    String code = Jo.getString("result_code");
                    if ("200".equals(code)) {
                        JSONArray ja = Jo.getJSONArray("data");
                        if (ja.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            // Both lists are rebuilt from scratch and filled in the same order,
                            // keeping picker row i aligned with listO entry i.
                            listO = new ArrayList<>();
                            listname = new ArrayList();
                            if (ja.length() <= 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有查询到数据");
                                    }
                                });
                            } else {
                                for (int i = 0; i < ja.length(); i++) {
                                    // Each element must carry user_id, name and phone. A missing
                                    // key throws JSONException, which is only printed, and the
                                    // lists keep the entries read so far.
                                    JSONObject jo = (JSONObject) ja.get(i);
                                    OperatorEntity entity = new OperatorEntity();
                                    entity.setId(jo.getString("user_id"));
                                    entity.setOperator_name(jo.getString("name"));
                                    entity.setOperator_phone(jo.getString("phone"));
                                    listO.add(entity);
                                    listname.add(jo.getString("name"));
                                }
                            }

                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(DistributeAZActivity.this);
                            }
                        });
                    } else {
                        // Any code other than 200 or 203 shows the server's msg; a missing msg key
                        // throws here and is only printed.
                        final String msg = Jo.getString("msg");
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
            }
        });
    }

    /**
     * Loads installers and resets list, listName and selected together, which the multi-choice
     * dialog and both submit paths depend on.
     */
    private void sendAZListRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        if ("false".equals(Constants.getInstallRole())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getInstallRole();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject Jo = new JSONObject(json);
                    String code = Jo.getString("result_code");
                    if ("200".equals(code)) {
                        JSONArray ja = Jo.getJSONArray("data");
                        if (ja.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            // Recreating all three with the same length drops any earlier ticks
                            // and keeps index i pointing at the same installer in each.
                            list = new ArrayList<>();
                            listName = new String[ja.length()];
                            selected = new boolean[ja.length()];
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = (JSONObject) ja.get(i);
                                AZEntity entity = new AZEntity();
                                entity.setId(jo.getString("id"));
                                entity.setUser_id(jo.getString("user_id"));
                                entity.setRole_id(jo.getString("role_id"));
                                // role_user_admin is read as a string and parsed again as its own
                                // JSON object to get the installer's name and phone.
                                JSONObject jo2 = new JSONObject(jo.getString("role_user_admin"));
                                entity.setName(jo2.getString("name"));
                                entity.setPhone(jo2.getString("phone"));
                                list.add(entity);
                                listName[i] = jo2.getString("name");
                                selected[i] = false;
                            }
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(DistributeAZActivity.this);
                            }
                        });
                    } else {
                        final String msg = Jo.getString("msg");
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
     * Fetches details of the task's community by community_id and shows the photo, address, sign
     * time, sale name and equipment count.
     */
    private void sendERPGetListRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("community_id", listT.getCommunity_id());
        if ("false".equals(Constants.getCommunityDetailT())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCommunityDetailT();

        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject Jo = new JSONObject(json);
                    String code = Jo.getString("result_code");
                    if ("200".equals(code)) {
                        // data is read as a string and parsed again, so it must be a JSON object;
                        // an array or other value throws and is only printed.
                        JSONObject jo = new JSONObject(Jo.getString("data"));
                        // An object with no keys counts as no data and only shows a toast.
                        if (jo.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            // The entity is filled on the callback thread and then read inside the
                            // runOnUiThread block below.
                            communityDetailEntity = new CommunityDetailEntity();

                            communityDetailEntity.setCommunity_name(jo.getString("community_name"));
                            communityDetailEntity.setDoor_img_url(jo.getString("door_img_url"));
                            communityDetailEntity.setProvince(jo.getString("province"));
                            communityDetailEntity.setCity(jo.getString("city"));
                            communityDetailEntity.setArea(jo.getString("area"));
                            communityDetailEntity.setAddress(jo.getString("address"));
                            communityDetailEntity.setSign_time(jo.getString("sign_time"));
                            communityDetailEntity.setSign_equipt_num(jo.getString("sign_equipt_num"));
                            communityDetailEntity.setSname(jo.getString("sale_name"));
                            communityDetailEntity.setSphone(jo.getString("sale_phone"));
                            communityDetailEntity.setPname(jo.getString("property_name"));
                            communityDetailEntity.setPphone(jo.getString("property_phone"));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty URL or the text "null", which JSONObject.getString
                                    // returns for a JSON null, shows the app logo; any other URL
                                    // is loaded by Picasso and cropped to a circle.
                                    if ("".equals(communityDetailEntity.getDoor_img_url()) || "null".equals(communityDetailEntity.getDoor_img_url())) {
                                        photo.setImageResource(R.mipmap.logo_app);
                                    } else {
                                        Picasso.with(DistributeAZActivity.this).load(communityDetailEntity.getDoor_img_url()).transform(new CircleTransform()).into(photo);
                                    }
                                    address.setText(communityDetailEntity.getAddress());
                                    // As written, wy_phone shows sign_time and yw_phone shows
                                    // sale_name.
                                    wy_phone.setText(communityDetailEntity.getSign_time());
                                    yw_phone.setText(communityDetailEntity.getSname());
                                    // The count is followed by the unit character, so "12" is
                                    // shown as "12套".
                                    sb_num.setText(communityDetailEntity.getSign_equipt_num() + "套");
                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(DistributeAZActivity.this);
                            }
                        });
                    } else {
                        final String msg = Jo.getString("msg");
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
     * Sends the changed installers and start time for the task. Unlike the create path, it opens
     * no loading dialog and sends no operator_id or remark.
     */
    private void sendModifyRequest() {
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("task_id", listT.getVisit_id());
        String str = "";
        // Same rule as on create: an empty array means the installer list never loaded, and ticked
        // user_ids are joined with trailing commas.
        if (selected.length > 0) {
            for (int j = 0; j < selected.length; j++) {
                if (selected[j]) {
                    str += list.get(j).getUser_id() + ",";
                }
            }
            map.put("install_id", str);
        } else {
            showToast("请先选择派遣人员！");
            dismissLoadingDialog();
            return;
        }

        map.put("begin_time", time.getText().toString().trim());

        if ("false".equals(Constants.getChangeInstall())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getChangeInstall();

        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.i("code27", json);
                try {
                    JSONObject Jo = new JSONObject(json);
                    final String code = Jo.getString("result_code");
                    final String msg = Jo.getString("msg");
                    // This endpoint reports success as "200". The screen then shows the message
                    // and closes; "203" logs out and other codes only show msg.
                    if (code.equals("200")) {//成功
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
                                Logout(DistributeAZActivity.this);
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
                // Logs the raw response again after handling, including when parsing failed.
                Log.i("code11", json);
            }

            @Override
            public void failed(Call call, IOException e) {
            }
        });
    }

    /**
     * Takes a View so it matches a click-handler signature. The exit animation is set right after
     * finish so it applies to this screen's closing transition.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

}
