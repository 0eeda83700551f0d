/*
 * Shows one device's details, found by the "id" intent extra, and lets the user run a one-tap
 * check, rename the device's alias, unbind it, or open its power-switch and port-QR screens.
 * initView wires the views and hides actions based on Constants permission values and the stored
 * identity. onResume and pull-down refresh both call sendChargeRecordRequest, which fills the
 * header fields and replaces the port list that MyAdapter reads. Each request posts a form with
 * the stored secret through NetUtils, and every view change from its callbacks goes through
 * runOnUiThread. number and name are filled only by a successful load, and sendResultRequest and
 * sendDelRequest return early while number is still null.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.base.controller;
import com.zenvafen.backend.entity.EquipmentInforEntity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.utils.CircleTransform;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.SpannableStringUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//设备详情
public class EquipmentInforActivity extends BaseActivity {
    private TextView mTitle;
    /**
     * Ports of the last successful load. It is replaced as a whole on the UI thread, never edited
     * in place. Its size is also passed as the port count to the QR screen.
     */
    private List<EquipmentInforEntity> list = new ArrayList<EquipmentInforEntity>();
    private PullToRefreshScrollView scroll;
    /**
     * Stays null until the first load that returns ports. The offline branch therefore notifies it
     * only if it exists.
     */
    private MyAdapter myAdapter;
    private ScrollGridView gridView;
    /**
     * Action buttons. Each is hidden when its Constants value is "false" or when the stored
     * identity is "wy".
     */
    private TextView open, qrcode, del;
    private ImageView head_img;//设备图片
    private TextView text1_num;//设备编号
    private TextView text2_num;//信号强度
    private TextView text3_num;//sim卡电话
    private TextView text4_num;//计量标志
    private TextView text5_num;//终端计量
    /**
     * Holds the alias. It is disabled until custom is tapped and disabled again after a 234 reply.
     */
    private EditText text6_num;//别名
    private TextView text7_num;//心跳包
    /**
     * Written only by the offline branch, as the electric value followed by "度".
     */
    private TextView text8_num;
    /**
     * custom and yes swap so that one shows at a time, unless a permission or the "wy" identity
     * hides both.
     */
    private TextView custom;//修改
    private TextView yes;//确定
    private TextView xj;//一键检修
    /**
     * Taken from the intent. It is sent as "id" when loading details and as "remark_id" when
     * changing the alias.
     */
    private String id;//备注id
    /**
     * Null until a load returns code 200. sendResultRequest and sendDelRequest and the QR button
     * all wait for it.
     */
    private String number;//设备编号
    /**
     * Filled from the "community" field of a successful load and shown in text6_num.
     */
    private String name;//别名

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_infor);
        // No data is loaded here. onResume runs right after creation and makes the first request.
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("设备详情");
        //权限设置 begin
        //自己身份不是物业
        if (!"wy".equals(getStringSharePreferences("settings", "identity"))) {
            String inforMation = controller.getChargeRecordInfor_btn();//权限
            if (!"".equals(inforMation) && inforMation != null) {
                String res[] = inforMation.split(",");
                for (int i = 0; i < res.length; i++) {
                }
            }

        }
        //权限设置 end


        id = getIntent().getStringExtra("id");
        head_img = (ImageView) findViewById(R.id.head_img);
        text1_num = (TextView) findViewById(R.id.text1_num);
        text2_num = (TextView) findViewById(R.id.text2_num);
        text3_num = (TextView) findViewById(R.id.text3_num);
        text4_num = (TextView) findViewById(R.id.text4_num);
        text5_num = (TextView) findViewById(R.id.text5_num);
        text6_num = (EditText) findViewById(R.id.text6_num);
        text7_num = (TextView) findViewById(R.id.text7_num);
        text8_num = (TextView) findViewById(R.id.text8_num);
        xj = (TextView) findViewById(R.id.xj);

        //设备检修权限
        if (Constants.getSbjx()) {
            // The check button is shown only when Constants.getSbjx() is true. The "wy" identity
            // block at the end of initView does not touch it.
            xj.setVisibility(View.VISIBLE);
        } else {
            xj.setVisibility(View.GONE);
        }

        // The check runs only after a second confirmation. The reply's msg is shown whatever
        // result code comes back.
        xj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //二次确定弹窗
                AlertDialog.Builder builder = new AlertDialog.Builder(EquipmentInforActivity.this);
                builder.setIcon(R.mipmap.logo);
                // The dialog cannot be closed with back or an outside touch, so the user must
                // answer yes or no.
                builder.setCancelable(false);
                builder.setTitle("是否一键检修该设备！");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //检修接口
                        sendResultRequest();
                        // The request is asynchronous, so the dialog closes at once while
                        // sendResultRequest shows its own loading dialog.
                        dialog.dismiss();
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
        // The alias starts read-only. Only custom's click makes it editable.
        text6_num.setEnabled(false);//不可编辑
        custom = (TextView) findViewById(R.id.custom);//修改
        yes = (TextView) findViewById(R.id.yes);//确定
        // This is the default edit-button state. The permission check below and the "wy" block can
        // still hide both buttons.
        custom.setVisibility(View.VISIBLE);
        yes.setVisibility(View.GONE);
        //改备注
        if("false".equals(Constants.getChangeNote())){
            // When the change-note permission is "false", both buttons are hidden, so the alias
            // can never become editable.
            custom.setVisibility(View.GONE);
            yes.setVisibility(View.GONE);
        }
        // Switches to edit mode. It enables and focuses the field, puts the caret at the end,
        // opens the keyboard, then swaps custom for yes.
        custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                text6_num.setEnabled(true);
                text6_num.setFocusable(true);
                text6_num.setFocusableInTouchMode(true);
                text6_num.requestFocus();
                // Places the caret after the last character. For alias "A12" the caret lands at
                // position 3.
                text6_num.setSelection(text6_num.getText().length());
                // The keyboard is requested for the field that has just taken focus. showSoftInput
                // targets that view.
                InputMethodManager inputManager = (InputMethodManager) text6_num.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(text6_num, 0);
                custom.setVisibility(View.GONE);
                yes.setVisibility(View.VISIBLE);
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty and whitespace-only text are both blocked, because sendCustomRequest
                // trims the alias before sending it.
                if ("".equals(text6_num.getText().toString().trim())) {
                    Toast.makeText(EquipmentInforActivity.this, "设备别名不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    //请求修改备注
                    sendCustomRequest();
                }
            }
        });


        open = (TextView) findViewById(R.id.open);
        qrcode = (TextView) findViewById(R.id.qrcode);
        del = (TextView) findViewById(R.id.del);
        gridView = (ScrollGridView) findViewById(R.id.gridView);
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // BOTH enables pulling at both ends. Pull-down reloads through GetDataTaska, while pull-up
        // runs GetDataTask, which only ends the refresh animation.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Builds an abbreviated date-and-time label for the moment of this pull. It is
                // shown as the last-updated text.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // After a 500 ms wait off the UI thread, GetDataTaska re-requests the details and
                // ends the refresh.
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Nothing is reloaded on pull-up. The task just waits and then clears the
                // refreshing state.
                new GetDataTask().execute();
            }
        });
        // Sets the pull, refreshing and release texts for both the header and the footer.
        initIndicator();
        //打开电源
        if ("false".equals(Constants.getPortOpen())) {
            // The button is hidden when the permission is "false". The click handler reads the
            // value again at tap time.
            open.setVisibility(View.GONE);
        }
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Constants is read on each tap, so a permission that is "false" at that moment
                // gives a toast instead of opening the screen.
                if ("false".equals(Constants.getPortOpen())) {
                    showToast("没有该页面权限");
                } else {
                    Bundle bundle = new Bundle();
                    // The switch screen gets the same device id that this screen was opened with.
                    bundle.putString("id", id);
                    openActivity(EquipmentSwitchActivity.class, bundle);
                }

            }
        });
        //二维码
        if("false".equals(Constants.getQr())){
            qrcode.setVisibility(View.GONE);
        }
        qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("false".equals(Constants.getQr())) {
                    showToast("没有该页面权限");
                } else if (number != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("number", number);
                    // count is the number of ports from the last successful load. It is 0 when the
                    // device was offline. Nothing opens before a load has given the number.
                    bundle.putInt("count", list.size());
                    openActivity(ReplacePortQrcodeActivity.class, bundle);
                }
            }
        });
        //解绑设备
        if(  "false".equals(Constants.getUntying())){
            del.setVisibility(View.GONE);
        }
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设备解绑（有权限，点击即能触发）
                if("false".equals(Constants.getUntying())){
                    showToast("没有该功能的权限！");
                    return;
                }
                // Unbinding also asks for confirmation. Unlike the check dialog, this one can be
                // dismissed with back or an outside touch.
                AlertDialog.Builder builder = new AlertDialog.Builder(EquipmentInforActivity.this);
                builder.setIcon(R.mipmap.logo);
                builder.setTitle("解绑设备");
                builder.setMessage("是否确认解绑该设备！");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirmation closes before sendDelRequest shows its loading dialog.
                        dialog.dismiss();
                        sendDelRequest();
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
        //身份是物业，隐藏操作
        if ("wy".equals(getStringSharePreferences("settings", "identity"))) {
            // Runs last in initView, so it overrides every visibility set above for these buttons.
            // The alias also stays read-only for the "wy" identity.
            open.setVisibility(View.GONE);
            qrcode.setVisibility(View.GONE);
            del.setVisibility(View.GONE);
            custom.setVisibility(View.GONE);
            yes.setVisibility(View.GONE);
            text6_num.setEnabled(false);
        }
    }

    /**
     * getLoadingLayoutProxy(true, false) returns the top, pull-down layout, and (false, true)
     * returns the bottom, pull-up layout.
     */
    private void initIndicator() {
        ILoadingLayout startLabels = scroll.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新回到首页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("放开执行加载...");// 下来达到一定距离时，显示的提示
    }


    /**
     * Posts the secret and the device number as "code" to the URL from Constants.getKeyCode(). It
     * then shows the reply's msg, or a parse or network message.
     */
    private void sendResultRequest() {
        // With no completed load there is no device number to send, so nothing happens and no
        // dialog is shown.
        if (number == null) {
            return;
        }
        showLoadingDialog("正在检测,请稍后...");
        // ConcurrentSkipListMap keeps keys sorted, so the form lists "code" before "secret". It
        // rejects null keys and values with a NullPointerException.
        Map<String, String> tMap = new ConcurrentSkipListMap<>();
        tMap.put("secret", getStringSharePreferences("settings", "md5"));
        tMap.put("code", number);
        //监测接口
        if ("false".equals(Constants.getKeyCode())) {
            // The permission is checked after the loading dialog has appeared, so the dialog must
            // be closed here before returning.
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getKeyCode();
        NetUtils.getInstance().postDataAsynToNet(url, tMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is closed before the body is parsed, so a parse failure below never
                // leaves it on screen.
                dismissLoadingDialog();
                // An OkHttp body can be read only once. The whole text is taken here and reused
                // for logging and parsing.
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException when a key is absent, which leads to the
                    // "数据解析失败" toast in the catch block.
                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    // For code 241 and for any other code, the user sees the server's msg as a
                    // toast.
                    if ("241".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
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
                // Any transport IOException ends the same way: the dialog closes and a
                // connect-to-network toast appears.
                dismissLoadingDialog();
                //警告
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });

            }
        });
    }

    public static final int REQUEST_CODE = 111;

    @Override
    protected void onResume() {
        // Reloads every time the screen comes to the front, including after returning from the
        // switch or QR screens, so the shown state is refreshed.
        sendChargeRecordRequest();
        super.onResume();
    }

    /**
     * Loads the device by id. Code 200 fills the views, 203 logs out, other codes show msg, and
     * malformed JSON shows "没有查询到数据".
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> tMap = new ConcurrentSkipListMap<>();
        tMap.put("secret", getStringSharePreferences("settings", "md5"));
        // id must be non-null here, because the sorted map throws NullPointerException on a null
        // value. It comes straight from the "id" intent extra.
        tMap.put("id", id);
        // Without the details permission, the dialog opened above is closed and no request is
        // made, so the views stay empty.
        if ("false".equals(Constants.getEquipmentInfo())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getEquipmentInfo();
        NetUtils.getInstance().postDataAsynToNet(url, tMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog closes before parsing, so every outcome below happens without the
                // loading dialog.
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if ("200".equals(result_code)) {
                        // A fresh list is built here and replaces the old one on the UI thread. The
                        // adapter reads the outer field at call time.
                        final List<EquipmentInforEntity> newList = new ArrayList<EquipmentInforEntity>();
                        // "data" is read as a string and parsed again into its own object. A
                        // missing or non-object value falls to the catch block.
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                        // Set on the callback thread before any UI update is posted. The guards in
                        // sendResultRequest and sendDelRequest see it once this line has run.
                        number = jsonObject1.getString("number");//配电箱编号
                        final String GSM_RSSI = jsonObject1.getString("GSM_RSSI");//信号强度
                        final String operator_sign = jsonObject1.getString("operator_sign");//电话
                        final String install_detail_img = jsonObject1.getString("install_detail_img");//设备现场图
                        final String pin_code = jsonObject1.getString("pin_code");//计量标志
                        final String pilot = jsonObject1.getString("pilot");//终端计量
                        final String online_time = jsonObject1.getString("online_time");//心跳包
                        final String electric = jsonObject1.getString("electric");
                        name = jsonObject1.getString("community");//别名
                        // Every field read above is required. If any is absent, getString or
                        // getJSONArray throws, and nothing is shown except the failure toast.
                        JSONArray jsonArray = jsonObject1.getJSONArray("port_ar");
                        // An empty port_ar means the device is offline. This branch sets text8 to
                        // electric plus "度", leaves text4 and text5 untouched and empties the grid.
                        // The online branch does the reverse for text8.
                        if (jsonArray.length() <= 0) {
                            //离线
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("设备离线");
                                    text6_num.setText(name);//别名
                                    text7_num.setText(online_time);//心跳包
                                    text8_num.setText(electric + "度");
                                    // Swaps in the empty list. If a grid was filled by an earlier
                                    // online load, notifying the adapter clears it. If no adapter
                                    // exists yet, the grid stays empty.
                                    list = newList;
                                    if (myAdapter != null) {
                                        myAdapter.notifyDataSetChanged();
                                    }
                                    text1_num.setText(number);
                                    text2_num.setText(GSM_RSSI);
                                    // An empty image URL shows the bundled logo. Otherwise Picasso
                                    // loads the picture cropped to a circle.
                                    if ("".equals(install_detail_img)) {
                                        head_img.setImageResource(R.mipmap.logo_app);
                                    } else {
                                        Picasso.with(EquipmentInforActivity.this).load(install_detail_img).transform(new CircleTransform()).into(head_img);
                                    }
                                    //字符变色
                                    SpannableStringUtil.setTelUrl(EquipmentInforActivity.this, text3_num, operator_sign);
                                }
                            });
                        } else {
                            // Builds one entity per port in the array's order, so the grid shows
                            // ports in the order the server sends them.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object1 = (JSONObject) jsonArray.get(i);
                                EquipmentInforEntity equipmentInforEntity = new EquipmentInforEntity();
                                equipmentInforEntity.setStatus(object1.getString("status"));//设备端口状态
                                equipmentInforEntity.setPort_num(object1.getString("port_num"));//设备端口
                                equipmentInforEntity.setPort(object1.getString("port"));//设备端口二维码
                                equipmentInforEntity.setPower(object1.getString("power"));//供电功率
                                newList.add(equipmentInforEntity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    text6_num.setText(name);//别名
                                    text1_num.setText(number);
                                    text2_num.setText(GSM_RSSI);
                                    text4_num.setText(pin_code);//计量标志
                                    text5_num.setText(pilot);//终端计量
                                    text7_num.setText(online_time);//心跳包
                                    if ("".equals(install_detail_img)) {
                                        head_img.setImageResource(R.mipmap.logo_app);
                                    } else {
                                        Picasso.with(EquipmentInforActivity.this).load(install_detail_img).transform(new CircleTransform()).into(head_img);
                                    }
                                    //字符变色
                                    SpannableStringUtil.setTelUrl(EquipmentInforActivity.this, text3_num, operator_sign);
                                    //适配器
                                    list = newList;
                                    // A new adapter is set on each online load instead of
                                    // notifying the old one. This also covers the first load, when
                                    // myAdapter is still null.
                                    myAdapter = new MyAdapter();
                                    gridView.setAdapter(myAdapter);
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code 203 from this endpoint triggers Logout. sendDelRequest and
                                // sendCustomRequest handle 203 the same way.
                                Logout(EquipmentInforActivity.this);
                            }
                        });

                    } else {
                        //警告
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any JSONException while reading the reply, including a missing
                            // field, ends here.
                            showToast("没有查询到数据");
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

    /**
     * Unbinds the device by number. Code 205 closes this screen and shows msg, 203 logs out, and
     * other codes only show msg.
     */
    private void sendDelRequest() {
        if (number == null) {
            return;
        }
        // The dialog appears before the permission check below, which closes it again when
        // unbinding is not allowed.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> tMap = new ConcurrentSkipListMap<>();
        tMap.put("secret", getStringSharePreferences("settings", "md5"));
        // Unbinding is keyed by the device number from the last load, not by the intent id.
        tMap.put("number", number);
        //解绑设备
        if("false".equals(Constants.getUntying())){
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getUntying();
        NetUtils.getInstance().postDataAsynToNet(url, tMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if ("205".equals(result_code)) {
                        //解绑成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success the screen closes, since the device no longer belongs
                                // to this account view. The toast is queued right after.
                                finish();
                                showToast(msg);
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(EquipmentInforActivity.this);
                            }
                        });

                    } else {
                        //警告
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });

                    }

                } catch (JSONException e) {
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

    //修改备注
    private void sendCustomRequest() {
        // Sends the trimmed alias with the intent id. A 234 reply leaves edit mode, and any other
        // reply keeps the field editable so the user can retry.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> tMap = new ConcurrentSkipListMap<>();
        tMap.put("secret", getStringSharePreferences("settings", "md5"));
        tMap.put("remark_id", id);
        // Leading and trailing spaces are dropped. For example, "  Box 3 " is sent as "Box 3"
        // under the key "alise".
        tMap.put("alise", text6_num.getText().toString().trim());
        // The permission is checked after the dialog and form are built, so the dialog is closed
        // here when editing is not allowed.
        if("false".equals(Constants.getChangeNote())){
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getChangeNote();
        NetUtils.getInstance().postDataAsynToNet(url, tMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    // Code 234 restores the read-only state: the field is disabled, custom shows
                    // again and yes hides.
                    if ("234".equals(result_code)) {
                        //设置成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                text6_num.setEnabled(false);
                                custom.setVisibility(View.VISIBLE);
                                yes.setVisibility(View.GONE);
                                showToast(msg);
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(EquipmentInforActivity.this);
                            }
                        });

                    } else {
                        //警告
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });

                    }

                } catch (JSONException e) {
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

    //适配器实现
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the outer list field at call time, so the count follows the list most recently
            // assigned on the UI thread.
            return list.size();
        }

        @Override
        public EquipmentInforEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Each item's id is simply its position in the current list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row layout is inflated only when no recycled view is given. Recycled rows get
            // their holder back from the view tag instead of calling findViewById again.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.port_item, null);
                viewHolder = new ViewHolder();
                viewHolder.adapter_background = (RelativeLayout) convertView.findViewById(R.id.adapter_background);
                viewHolder.port = (TextView) convertView.findViewById(R.id.port);
                viewHolder.port_num = (TextView) convertView.findViewById(R.id.port_num);
                viewHolder.power = (TextView) convertView.findViewById(R.id.power);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //端口状态status
            if ("0".equals(list.get(position).getStatus())) {
                // Status "0" uses the bl background, "1" uses gr, and any other value, null
                // included, uses red.
                viewHolder.adapter_background.setBackgroundResource(R.drawable.bl_re_bj);
            } else if ("1".equals(list.get(position).getStatus())) {
                viewHolder.adapter_background.setBackgroundResource(R.drawable.gr_re_bj);
            } else {
                viewHolder.adapter_background.setBackgroundResource(R.drawable.red_re_bj);
            }
            // The port number follows a fixed label. For port_num "2" the row shows "端口2".
            viewHolder.port.setText("端口" + list.get(position).getPort_num());
            // The view named port_num shows the entity's port field, and the view named port shows
            // port_num.
            viewHolder.port_num.setText(list.get(position).getPort());
            // Power is printed with a label and a W suffix. For power "150" the row shows
            // "实时功率：150W".
            viewHolder.power.setText("实时功率：" + list.get(position).getPower() + "W");
            return convertView;
        }
    }

    /**
     * Caches one row's views in the row's tag so that getView can reuse them.
     */
    class ViewHolder {
        public RelativeLayout adapter_background;
        public TextView port;
        public TextView port_num;
        public TextView power;
    }

    /**
     * Takes a View so it matches the click-handler signature. The animation is set right after
     * finish() so that it applies to this exit.
     */
    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Runs on pull-down. It sleeps 500 ms off the UI thread, then reloads on the UI thread and
     * ends the refresh. An interrupted sleep just ends early.
     */
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {

        // 后台处理部分
        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        // 重新请求数据并结束刷新
        @Override
        protected void onPostExecute(Void result) {
            // The reload is asynchronous, so the refresh animation stops before new data arrives.
            // The loading dialog covers the wait.
            sendChargeRecordRequest();
            // Call onRefreshComplete when the list has been refreshed.
            scroll.onRefreshComplete();
        }
    }

    /**
     * Runs on pull-up. It waits 500 ms and only stops the refresh animation, without fetching
     * anything.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        // 后台处理部分
        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // An interrupt just shortens the wait, and onPostExecute still ends the refresh.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        // 结束刷新
        @Override
        protected void onPostExecute(Void result) {
            // Call onRefreshComplete when the list has been refreshed.
            scroll.onRefreshComplete();
        }
    }
}
