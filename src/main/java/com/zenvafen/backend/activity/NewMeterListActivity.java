/*
 * Lists one community's meters page by page and lets the user scan, add, edit, unbind, replace and
 * read meters from the list. Every server call fills a key-sorted ConcurrentSkipListMap that
 * starts with the stored secret, sends it with NetUtils.postDataAsynToNet, and handles the
 * response by result_code: "200" applies the data, "203" logs out, and any other code mostly shows
 * msg. No request is sent when the endpoint getter returns "false". The list load
 * (sendChargeRecordRequest) and the configuration load (sendCycleRequest) run separately and meet
 * through shared fields. is_setcycle and no_bind_num come from the list response, and the cycle
 * and meter-type lists come from the configuration, so the cycle dialog needs both. A confirmed
 * cycle goes to sendSearchRequest, which reloads the list on success and reopens the dialog on any
 * other code.
 */
package com.zenvafen.backend.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.MeterLEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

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

/**
 * Holds the paging state, the rows on screen and the configuration lists. Server callbacks both
 * read and write these fields, so each request is built from whatever the most recent responses
 * left in them, not from a fixed snapshot.
 */
public class NewMeterListActivity extends BaseActivity {
    public static final int REQUEST_CODE = 111;
    /**
     * Page number sent as "page", starting at 1. The first-page button and the page-size picker
     * reset it to 1. The previous-page button never takes it below 1. The next-page button raises
     * it with no upper limit.
     */
    private int count = 1;
    /**
     * Rows of the current page. The paging handlers, onResume and the pull-down task set it to a
     * new empty list before a load. The adapter keeps its own reference, so the screen changes
     * only when a response calls setDatas.
     */
    private List<MeterLEntity> list = new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * Rows per page, sent as "limit". The default "20" sits at index 6 of pageN, and the picker
     * opens with that same index preselected.
     */
    private String pagenum = "20";
    /**
     * Page sizes offered by the picker, filled once in initView in this order: 5, 6, 7, 8, 9, 10,
     * 20, 30, 40, 50.
     */
    private List<String> pageN = new ArrayList<>();
    private ScrollListView chargeListView;
    private PullToRefreshScrollView scroll;
    private ScrollView scrollView1;
    private TextView first;
    private TextView up;
    private TextView down;
    private TextView record;
    private TextView gotu;
    private ImageView add_img;
    private ImageView title_img;
    /**
     * Community name, read from the starting intent and shown as the title.
     */
    private String Cname = "";
    /**
     * Meter-type filter sent with list and cycle-setting requests, and an empty value is sent as
     * "1". It starts from the intent extra, but the second spinner of the cycle dialog overwrites
     * it, so every later request uses the type picked there.
     */
    private String ammeter_type = "";
    /**
     * Community id from the intent, sent as community_id with the list, unbound-device and
     * cycle-setting requests and passed to most screens opened from here.
     */
    private String Cid = "";
    private TextView cycle;
    private LinearLayout profit;
    /**
     * Written from each list response. "1" makes the cycle dialog appear once Pname has entries.
     * It starts as "0", so a configuration response that arrives before any list response does not
     * trigger an extra list load.
     */
    private String is_setcycle = "0";
    /**
     * Cycle id picked in the dialog's first spinner, copied from Pid at the picked index. It stays
     * "" until an item is selected, and it is the value confirm sends as "cycle".
     */
    private String month = "";
    private TextView mTitle;
    private LinearLayout mLlEdit;
    /**
     * Pname/Pid and Pname2/Pid2 are parallel lists from the configuration response. The name at
     * index i labels a spinner item, and the id at the same index is the value stored when that
     * item is picked. All four are replaced together on the UI thread.
     */
    private List<String> Pname = new ArrayList<>();
    private List<String> Pid = new ArrayList<>();
    private List<String> Pname2 = new ArrayList<>();
    private List<String> Pid2 = new ArrayList<>();
    /**
     * Status line above the list. Each list response sets it to either the all-bound text or the
     * count of unbound devices.
     */
    private TextView ts;
    /**
     * Text of the last scan, kept so the scan lookup can send it as "number" and then pass it on
     * as "Mnum".
     */
    private String code = "";
    /**
     * imgNum and binding_equipment come from the configuration response and are passed to the
     * create, modify, replace and reading screens. Until that response arrives they are empty
     * strings.
     */
    private String imgNum = "";
    private String binding_equipment = "";
    /**
     * Number of unbound devices as text from the list response. "" and "0" mean all devices are
     * bound. Any other value shows the warning and triggers sendCVRequest, which also puts this
     * value into its dialog text.
     */
    private String no_bind_num = "";
    /**
     * Entries from the unbound-device response. The dialog shows one row and one copy button for
     * each entry.
     */
    private List<String> listN = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_meter_list);
        // initView also starts the configuration request. The first list load comes from onResume,
        // which runs after onCreate, so the two responses can arrive in either order.
        initView();
    }

    /**
     * Reads the intent extras, finds the views, wires every button and both pull directions, and
     * starts the configuration request. The adapter gets the empty list before it is attached,
     * because getCount reads that list directly.
     */
    private void initView() {
        Intent intent = getIntent();
        Cname = intent.getStringExtra("Cname");
        ammeter_type = intent.getStringExtra("ammeter_type");
        Cid = intent.getStringExtra("Cid");

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(Cname);
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        title_img = (ImageView) findViewById(R.id.title_img);
        add_img = findViewById(R.id.add_img);
        ts = findViewById(R.id.ts);

        mLlEdit.setVisibility(View.VISIBLE);
        title_img.setVisibility(View.GONE);
        add_img.setVisibility(View.VISIBLE);
        mLlEdit.setVisibility(View.VISIBLE);
        // Opens the create-meter screen. imgNum and binding_equipment hold whatever the
        // configuration response had set by the time of the tap, and are empty if it has not
        // arrived.
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Cid", Cid);
                bundle.putString("imgNum", imgNum);
                bundle.putString("binding_equipment", binding_equipment);
                openActivity(NewCreatMeterActivity.class, bundle);
            }
        });
        // The picker shows these strings by index, so adding or reordering entries changes which
        // size index 6 preselects in showPickerView1.
        pageN.add("5");
        pageN.add("6");
        pageN.add("7");
        pageN.add("8");
        pageN.add("9");
        pageN.add("10");
        pageN.add("20");
        pageN.add("30");
        pageN.add("40");
        pageN.add("50");

        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // BOTH enables pulling down at the top and pulling up at the bottom. Each direction has
        // its own callback below and its own labels from initIndicator.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Before the reload starts, the header's last-updated label is set to the current
                // date and time in abbreviated form.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Pull-down reloads the same page because count and pagenum are left unchanged.
                // The task waits half a second before it sends the request.
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up sends no request. After the task's pause it only closes the footer, and
                // changing pages is left to the paging buttons.
                new GetDataTask().execute();
            }
        });
        // Must run after scroll is assigned, because it sets texts on this view's header and
        // footer.
        initIndicator();

        chargeListView = (ScrollListView) findViewById(R.id.chargeListView);
        myAdapter = new MyAdapter();

        // Because the adapter stores this list object, later code that replaces the activity's
        // list field must call setDatas again for the rows to change.
        myAdapter.setDatas(list);
        chargeListView.setAdapter(myAdapter);
        cycle = (TextView) findViewById(R.id.cycle);
        record = findViewById(R.id.record);
        profit = findViewById(R.id.profit);
        first = (TextView) findViewById(R.id.first);
        up = (TextView) findViewById(R.id.up);
        down = (TextView) findViewById(R.id.down);
        gotu = (TextView) findViewById(R.id.gotu);
        // Opens the settings screen with Cid and the current ammeter_type, which may already have
        // been changed by the cycle dialog's second spinner.
        cycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("Cid", Cid);
                bundle.putString("ammeter_type", ammeter_type);
                openActivity(NewMeterSettingActivity.class, bundle);
            }
        });
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From Android 6.0 the camera permission is checked at run time. If it is missing,
                // this tap only requests it and starts no scan, so the user has to tap again after
                // granting. Below 6.0 the scan starts at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    List<String> permissionList = new ArrayList<>();
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(Manifest.permission.CAMERA);
                        String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                        requestPermissions(permissions, 0);
                    } else {
                        // Scanning uses CallingActivity as the capture screen with a barcode
                        // prompt. Its result arrives in onActivityResult.
                        IntentIntegrator intentIntegrator = new IntentIntegrator(NewMeterListActivity.this);
                        intentIntegrator.setCaptureActivity(CallingActivity.class);
                        intentIntegrator.setPrompt("扫描条形码");
                        intentIntegrator.initiateScan();
                    }
                } else {
                    IntentIntegrator intentIntegrator = new IntentIntegrator(NewMeterListActivity.this);
                    intentIntegrator.setCaptureActivity(CallingActivity.class);
                    intentIntegrator.setPrompt("扫描条形码");
                    intentIntegrator.initiateScan();
                }
            }
        });
        profit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("Cid", Cid);
                openActivity(NewMeterChartActivity.class, bundle);
            }
        });
        // Returns to page 1, scrolls to the top and reloads. Like the other paging handlers, it
        // empties list first, but the adapter shows the old rows until the response arrives.
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count = 1;
                // The inner ScrollView is fetched on every tap and scrolled to 0,0, so the new
                // page is seen from its first row.
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list = new ArrayList<>();
                sendChargeRecordRequest();
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps count at 1 or more. On page 1 a toast is shown and no request is made.
                if (count > 1) {
                    count--;
                    scrollView1 = scroll.getRefreshableView();
                    scrollView1.smoothScrollTo(0, 0);
                    list = new ArrayList<>();
                    sendChargeRecordRequest();
                } else {
                    showToast("没有上一页！");
                }
            }
        });
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Not bounded. If the server returns an empty array for the higher page, the empty
                // branch of sendChargeRecordRequest clears the rows and shows its no-data toast.
                count++;
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list = new ArrayList<>();
                sendChargeRecordRequest();
            }
        });
        gotu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickerView1();
            }
        });
        // Runs once per creation. The cycle prompt is not shown until this response has filled
        // Pname, Pid, Pname2 and Pid2.
        sendCycleRequest();
    }

    /**
     * Handles every result this activity receives, whatever the request code. The value returned
     * by parseActivityResult is discarded, and the scanned text is read from the "data" extra. Any
     * result that carries that extra starts a lookup. A cancelled scan or a result without the
     * extra shows the nothing-scanned toast.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (intent != null && intent.getStringExtra("data") != null) {
            code = intent.getStringExtra("data");
            sendQrcodeRequest();
        } else {
            showToast("未扫描到条形码内容！");
        }
    }

    /**
     * Looks up the scanned code on the server and opens the reading screen for the meter type it
     * returns. The loading dialog is shown first, so every exit path below has to dismiss it.
     */
    private void sendQrcodeRequest() {
        showLoadingDialog("正在测试,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("number", code);
        // The endpoint is checked after the dialog is shown and the map is filled, so this early
        // return dismisses the dialog without any message.
        if ("false".equals(Constants.getScancode())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getScancode();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // OkHttp lets a response body be read only once, so the text is kept in json and
                // all parsing works on that string.
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String result_code = jsonObject.getString("result_code");
                    // "200" opens a reading screen, "203" logs out, and any other code shows the
                    // server's msg. A JSONException, for example from a missing key, is only
                    // printed, and the user sees nothing after the loading dialog closes.
                    if (result_code.equals("200")) {
                        JSONObject jsonObject2 = new JSONObject(
                                jsonObject.getString("data"));
                        // These locals shadow the ammeter_type field, so a scan never changes the
                        // list filter. The community id comes from the response rather than Cid,
                        // so the screen opens under the meter's own community.
                        String ammeter_type = jsonObject2.getString("ammeter_type");
                        String community_id = jsonObject2.getString("community_id");

                        NewMeterListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Type "1" and type "2" each have their own reading screen. Every
                                // other value, including an empty one, opens
                                // NewDMeterReadingActivity. All three receive the scanned code,
                                // the returned community and imgNum.
                                if ("1".equals(ammeter_type)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Mnum", code);
                                    bundle.putString("Cid", community_id);
                                    bundle.putString("imgNum", imgNum);
                                    openActivity(NewMeterReadingActivity.class, bundle);
                                } else if ("2".equals(ammeter_type)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Mnum", code);
                                    bundle.putString("Cid", community_id);
                                    bundle.putString("imgNum", imgNum);
                                    openActivity(NewYMeterReadingActivity.class, bundle);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Mnum", code);
                                    bundle.putString("Cid", community_id);
                                    bundle.putString("imgNum", imgNum);
                                    openActivity(NewDMeterReadingActivity.class, bundle);
                                }
                            }
                        });

                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewMeterListActivity.this);
                            }
                        });
                    } else {
                        final String msg = jsonObject.getString("msg");
                        NewMeterListActivity.this.runOnUiThread(new Runnable() {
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
                // On a network failure the loading dialog is closed and a toast asks the user to
                // connect. Nothing else is retried.
                dismissLoadingDialog();
                NewMeterListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * Fetches the unbound-device entries for Cid and, if there are any, shows a dialog that cannot
     * be cancelled. Each list response with no_bind_num other than "" or "0" calls this method, so
     * the dialog comes back after each such load, including pull-down and paging.
     */
    private void sendCVRequest() {
        showLoadingDialog("正在测试,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("community_id", Cid);
        if ("false".equals(Constants.getNobindRemark())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getNobindRemark();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String result_code = jsonObject.getString("result_code");
                    if (result_code.equals("200")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The field is replaced by a new list. Each array element goes through
                        // toString, so numbers and other JSON values become text.
                        listN = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String month = jsonArray.get(i).toString();
                            listN.add(month);
                        }
                        NewMeterListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty array opens no dialog, and the status line set by the
                                // list response stays the only notice.
                                if (listN.size() > 0) {

                                    AlertDialog.Builder builder = new AlertDialog.Builder(NewMeterListActivity.this);
                                    View layout = View.inflate(NewMeterListActivity.this, R.layout.meter_dialog2, null);
                                    builder.setView(layout);
                                    builder.setCancelable(false);
                                    TextView info = layout.findViewById(R.id.info);
                                    TextView yes = layout.findViewById(R.id.yes);
                                    TextView no = layout.findViewById(R.id.no);
                                    LinearLayout ll = layout.findViewById(R.id.ll1);
                                    // Adds one inner row per entry. finalI holds that entry's
                                    // index for the copy button, which reads listN at the time of
                                    // the tap.
                                    for (int i = 0; i < listN.size(); i++) {
                                        View layout2 = View.inflate(NewMeterListActivity.this, R.layout.meter_dialog_inner, null);
                                        TextView num = layout2.findViewById(R.id.num);
                                        TextView cv = layout2.findViewById(R.id.cv);
                                        num.setText(listN.get(i));
                                        int finalI = i;
                                        cv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Puts the entry's text on the clipboard as plain
                                                // text with a null label, then confirms with a
                                                // toast.
                                                ClipboardManager cm = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                                                ClipData clipData = ClipData.newPlainText(null, listN.get(finalI));//文本内容
                                                cm.setPrimaryClip(clipData);
                                                showToast("复制成功！");
                                            }
                                        });
                                        ll.addView(layout2);
                                    }
                                    // The count in this text is no_bind_num from the most recent
                                    // list response, not from this response.
                                    info.setText("本社区还有" + no_bind_num + "台设备未绑定电表，为了不影响结算，请及时绑定设备到电表上。");
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                    // Yes only closes the dialog. No closes it and also finishes
                                    // this activity, leaving the list screen.
                                    yes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            alertDialog.dismiss();
                                        }
                                    });
                                    no.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            alertDialog.dismiss();
                                            finish();
                                        }
                                    });
                                }
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewMeterListActivity.this);
                            }
                        });
                    } else {
                        final String msg = jsonObject.getString("msg");
                        NewMeterListActivity.this.runOnUiThread(new Runnable() {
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
                NewMeterListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * Choosing an entry shows it on gotu followed by 条, stores it in pagenum and reloads from page
     * 1. For example, index 3 gives "8条" and limit "8".
     */
    private void showPickerView1() {// 弹出每页条数选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                gotu.setText(pageN.get(options1) + "条");
                pagenum = pageN.get(options1);
                count = 1;
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list = new ArrayList<>();
                sendChargeRecordRequest();
            }
        }).setSelectOptions(6).setOutSideCancelable(false).build();
        pvOptions.setPicker(pageN);
        pvOptions.show();
    }

    /**
     * getLoadingLayoutProxy(true, false) returns the header shown when pulling down, and (false,
     * true) returns the footer shown when pulling up. Each gets its own pull, refreshing and
     * release texts.
     */
    private void initIndicator() {
        ILoadingLayout startLabels = scroll.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新当前页...");// 刚下拉时候显示的文本
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时候显示的文本
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定程度提示释放刷新并执行刷新(再往下拉也会提示，直到下拉到最大距离)

        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("放开执行加载...");

    }

    /**
     * Reloads the current page each time the activity comes to the foreground, including the first
     * start. count and pagenum keep their values, so the same page and size are requested again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        list = new ArrayList<>();
        sendChargeRecordRequest();
    }

    /**
     * 发送充电记录请求
     */
    private void sendChargeRecordRequest() {
        // Loads one page for Cid: "page" is count and "limit" is pagenum. For example, count 3
        // with pagenum "20" sends page "3" and limit "20", and the server decides which rows that
        // is.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("page", "" + count);
        map.put("limit", pagenum);
        map.put("community_id", Cid);
        // An empty type is sent as "1". A type picked in the cycle dialog is sent as it is.
        if ("".equals(ammeter_type)) {
            map.put("ammeter_type", "1");
        } else {
            map.put("ammeter_type", ammeter_type);
        }
        // When Constants.getMeterrows returns "false" no request is made, and the rows already on
        // screen stay.
        if ("false".equals(Constants.getMeterrows())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getMeterrows();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String result_code = jsonObject.getString("result_code");
                    // Every response here must contain msg. getString throws when the key is
                    // missing, and the catch below only prints the stack trace, so such a response
                    // changes nothing on screen.
                    final String msg = jsonObject.getString("msg");


                    // On success a fresh list is filled below and becomes the field on the UI
                    // thread, so until the UI post runs the adapter still shows the previous rows.
                    if ("200".equals(result_code)) {
                        final List<MeterLEntity> newList = new ArrayList<>();

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Both fields are written here, before the UI post. The configuration
                        // handler reads is_setcycle, and sendCVRequest reads no_bind_num. If
                        // either key is missing, the whole response is dropped in the catch.
                        is_setcycle = jsonObject.getString("is_setcycle");
                        no_bind_num = jsonObject.getString("no_bind_num");
                        // Empty page: the rows are cleared, the status line is updated and a
                        // no-data toast appears, and the cycle dialog can still follow.
                        if (jsonArray.length() <= 0) {
                            NewMeterListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // "" and "0" both mean all devices are bound. Any other value
                                    // shows the count and also calls sendCVRequest for the list of
                                    // unbound devices.
                                    if ("".equals(no_bind_num) || "0".equals(no_bind_num)) {
                                        ts.setText("本社区所有设备都已绑定电表！");
                                    } else {
                                        ts.setText("本社区还有" + no_bind_num + "台设备未绑定电表，为了不影响结算，请在结算前全部绑定。");
                                        sendCVRequest();
                                    }
                                    showToast("没有查询到数据");
                                    // The empty newList becomes both the activity's list and the
                                    // adapter's list, so the rows of the previous page disappear.
                                    list = newList;
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();

                                    // When is_setcycle is "1" and the cycle lists have loaded, a
                                    // dialog that cannot be cancelled asks for a cycle and a meter
                                    // type. It comes back after every load until the server stops
                                    // returning "1".
                                    if ("1".equals(is_setcycle) && !Pname.isEmpty()) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(NewMeterListActivity.this);
                                        View layout = View.inflate(NewMeterListActivity.this, R.layout.meter_dialog, null);
                                        builder.setView(layout);
                                        builder.setCancelable(false);
                                        Spinner spinner = (Spinner) layout.findViewById(R.id.spinner);
                                        Spinner spinner2 = (Spinner) layout.findViewById(R.id.spinner2);
                                        TextView yes = (TextView) layout.findViewById(R.id.yes);
                                        // The first spinner shows cycle names from Pname and the
                                        // second shows meter types from Pname2. Selecting an item
                                        // copies the id at the same index into month or
                                        // ammeter_type.
                                        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(NewMeterListActivity.this, android.R.layout.simple_spinner_item,Pname);
                                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spinner.setAdapter(arrayAdapter);
                                        spinner.setDropDownVerticalOffset(80);//设置下拉框垂直偏移量
                                        spinner.setDropDownHorizontalOffset(80);//设置下拉框水平偏移量
                                        spinner.setLayoutMode(Spinner.MODE_DROPDOWN);
                                        spinner.setSelection(Integer.parseInt("0") - 1, true);//设置默认选项
                                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                // Pid.get(i) relies on Pid being as long as Pname,
                                                // which the configuration handler ensures by filling
                                                // both in the same loop.
                                                month = Pid.get(i);
                                            }
                                            @Override
                                            public void onNothingSelected(AdapterView<?> adapterView) {
                                            }
                                        });
                                        ArrayAdapter<String> arrayAdapter2=new ArrayAdapter<String>(NewMeterListActivity.this, android.R.layout.simple_spinner_item,Pname2);
                                        arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spinner2.setAdapter(arrayAdapter2);
                                        spinner2.setDropDownVerticalOffset(80);//设置下拉框垂直偏移量
                                        spinner2.setDropDownHorizontalOffset(80);//设置下拉框水平偏移量
                                        spinner2.setLayoutMode(Spinner.MODE_DROPDOWN);
                                        spinner2.setSelection(Integer.parseInt("0") - 1, true);//设置默认选项
                                        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                // This overwrites the ammeter_type field, so every
                                                // later list load and cycle-setting request uses the
                                                // type picked here, not the one from the intent.
                                                ammeter_type = Pid2.get(i);
                                            }
                                            @Override
                                            public void onNothingSelected(AdapterView<?> adapterView) {
                                            }
                                        });
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                        yes.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Sends the last selected month and closes the
                                                // dialog as soon as the request starts. If the
                                                // server rejects the setting, sendSearchRequest
                                                // builds the dialog again.
                                                sendSearchRequest(month);
                                                alertDialog.dismiss();
                                            }
                                        });
                                    }

                                }
                            });
                        } else {
                            // Each row needs all thirteen keys read below. getString throws on any
                            // missing key, which drops the whole page in the catch and leaves the
                            // previous rows and status line in place.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = (JSONObject) jsonArray.get(i);
                                MeterLEntity entity = new MeterLEntity();
                                entity.setMeterid(temp.getString("meterid"));
                                entity.setNumber(temp.getString("number"));
                                entity.setCommunity_id(temp.getString("community_id"));
                                entity.setAmmeter_type(temp.getString("ammeter_type"));
                                entity.setStatus(temp.getString("status"));
                                entity.setDegrees_final(temp.getString("degrees_final"));
                                entity.setUpdatetime(temp.getString("updatetime"));
                                entity.setCycle_read(temp.getString("cycle_read"));
                                entity.setMeter_number(temp.getString("meter_number"));
                                entity.setRead(temp.getString("read"));
                                entity.setStatus_des(temp.getString("status_des"));
                                entity.setAmmeter(temp.getString("ammeter"));
                                entity.setMeter_name(temp.getString("meter_name"));

                                // Rows are added to this answer's list before the UI post. The
                                // row click listener reads the adapter's rows by position at click
                                // time, so positions always index the rows shown when tapped.
                                newList.add(entity);
                            }
                            NewMeterListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The new rows become the activity's list before anything
                                    // else, so the size check and setDatas below work on this
                                    // response's rows.
                                    list = newList;
                                    if ("".equals(no_bind_num) || "0".equals(no_bind_num)) {
                                        ts.setText("本社区所有设备都已绑定电表！");
                                    } else {
                                        ts.setText("本社区还有" + no_bind_num + "台设备未绑定电表，为了不影响结算，请在结算前全部绑定。");
                                        sendCVRequest();
                                    }
                                    if (list.size() > 0) {
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                        // The item listener is set again on every non-empty load.
                                        // Only rows whose status is "2", which the adapter draws
                                        // in its not-in-use style, open the reading-record screen,
                                        // and other rows ignore the tap.
                                        chargeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                if ("2".equals(myAdapter.getItem(position).getStatus())) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("Mid", myAdapter.getItem(position).getMeterid());
                                                    openActivity(NewMeterRecordActivity.class, bundle);
                                                }
                                            }
                                        });
                                    }
                                    // This is the same cycle dialog as on an empty page. It is
                                    // built after the rows are set, so it appears over the new
                                    // list.
                                    if ("1".equals(is_setcycle) && !Pname.isEmpty()) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(NewMeterListActivity.this);
                                        View layout = View.inflate(NewMeterListActivity.this, R.layout.meter_dialog, null);
                                        builder.setView(layout);
                                        builder.setCancelable(false);
                                        Spinner spinner = (Spinner) layout.findViewById(R.id.spinner);
                                        Spinner spinner2 = (Spinner) layout.findViewById(R.id.spinner2);
                                        TextView yes = (TextView) layout.findViewById(R.id.yes);
                                        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(NewMeterListActivity.this, android.R.layout.simple_spinner_item,Pname);
                                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spinner.setAdapter(arrayAdapter);
                                        spinner.setDropDownVerticalOffset(80);//设置下拉框垂直偏移量
                                        spinner.setDropDownHorizontalOffset(80);//设置下拉框水平偏移量
                                        spinner.setLayoutMode(Spinner.MODE_DROPDOWN);
                                        spinner.setSelection(Integer.parseInt("0") - 1, true);//设置默认选项
                                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                month = Pid.get(i);
                                            }
                                            @Override
                                            public void onNothingSelected(AdapterView<?> adapterView) {
                                            }
                                        });
                                        ArrayAdapter<String> arrayAdapter2=new ArrayAdapter<String>(NewMeterListActivity.this, android.R.layout.simple_spinner_item,Pname2);
                                        arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spinner2.setAdapter(arrayAdapter2);
                                        spinner2.setDropDownVerticalOffset(80);//设置下拉框垂直偏移量
                                        spinner2.setDropDownHorizontalOffset(80);//设置下拉框水平偏移量
                                        spinner2.setLayoutMode(Spinner.MODE_DROPDOWN);
                                        spinner2.setSelection(Integer.parseInt("0") - 1, true);//设置默认选项
                                        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                ammeter_type = Pid2.get(i);
                                            }
                                            @Override
                                            public void onNothingSelected(AdapterView<?> adapterView) {
                                            }
                                        });
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                        yes.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                sendSearchRequest(month);
                                                alertDialog.dismiss();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewMeterListActivity.this);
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
                // A network failure closes the loading dialog and shows the connection toast. The
                // rows on screen, count and the other fields stay as they were.
                dismissLoadingDialog();
                NewMeterListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * 发送周期配置请求
     */
    private void sendCycleRequest() {
        // Loads the configuration that drives the cycle dialog, the profit entry and the extras
        // passed to other screens. Only the secret is sent.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        // When Constants.getOtherConfigure returns "false" nothing is requested, Pname stays
        // empty, and so the cycle dialog never appears.
        if ("false".equals(Constants.getOtherConfigure())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getOtherConfigure();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");

                    if ("200".equals(result_code)) {
                        // New lists are built here and assigned on the UI thread, so after a JSON
                        // error or an empty data object the previous lists are kept.
                        final List<String> names = new ArrayList<>();
                        final List<String> ids = new ArrayList<>();
                        final List<String> names2 = new ArrayList<>();
                        final List<String> ids2 = new ArrayList<>();

                        // data holds a JSON object in text form and is parsed a second time here.
                        // An object with no keys shows a toast and leaves every configuration
                        // field unchanged.
                        JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
                        if (jsonObject2.length() <= 0) {
                            NewMeterListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到周期信息");
                                }
                            });
                        } else {
                            // imgNum and binding_equipment are written at once, not in the UI
                            // post, so they keep their new values even if a later getJSONArray
                            // throws.
                            imgNum = jsonObject2.getString("image_max");
                            binding_equipment = jsonObject2.getString("binding_equipment");
                            final String profit_show = jsonObject2.getString("profit_show");
                            JSONArray jsonArray = jsonObject2.getJSONArray("cycle");
                            JSONArray jsonArray2 = jsonObject2.getJSONArray("meter_type");
                            // Cycle entries give company as the label and id as the value. Meter
                            // types give text and id. Both loops keep array order, which keeps
                            // each name at the same index as its id.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject temp = (JSONObject) jsonArray.get(i);

                                names.add(temp.getString("company"));
                                ids.add(temp.getString("id"));
                            }
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject temp = (JSONObject) jsonArray2.get(i);

                                names2.add(temp.getString("text"));
                                ids2.add(temp.getString("id"));
                            }
                            NewMeterListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Pname = names;
                                    Pid = ids;
                                    Pname2 = names2;
                                    Pid2 = ids2;
                                    // A list load that arrived first skipped the cycle prompt, so
                                    // the page is loaded again to show it.
                                    if ("1".equals(is_setcycle)) {
                                        sendChargeRecordRequest();
                                    }
                                    // "0" hides the profit entry and "1" shows it. Any other value
                                    // leaves its visibility as it was.
                                    if ("0".equals(profit_show)) {
                                        profit.setVisibility(View.GONE);
                                    } else if ("1".equals(profit_show)) {
                                        profit.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewMeterListActivity.this);
                            }
                        });
                    } else {
                        NewMeterListActivity.this.runOnUiThread(new Runnable() {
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
                NewMeterListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * 发送抄表周期设置请求
     */
    private void sendSearchRequest(String month) {
        // Saves the chosen reading cycle for Cid. The parameter month shadows the field of the
        // same name, which is why the retry dialog below reaches the field through
        // NewMeterListActivity.this.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("cycle", month);
        map.put("community_id", Cid);
        // Sends the current ammeter_type field, which the second spinner may have just changed. An
        // empty value is sent as "1".
        if ("".equals(ammeter_type)) {
            map.put("ammeter_type", "1");
        } else {
            map.put("ammeter_type", ammeter_type);
        }
        // Unlike the list, configuration and scan lookups, an unavailable endpoint here also shows
        // a no-permission toast.
        if ("false".equals(Constants.getMeterreadingcycle())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getMeterreadingcycle();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");

                    if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewMeterListActivity.this);
                            }
                        });
                    } else if ("200".equals(result_code)) {
                        // On success the list is reloaded and msg shown. If that load now returns
                        // an is_setcycle other than "1", no cycle dialog appears after it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendChargeRecordRequest();
                                showToast(msg);
                            }
                        });

                    } else {
                        // Any code other than "200" or "203" rebuilds the same dialog and shows
                        // msg. Each confirm calls this method again, so the prompt keeps returning
                        // until the server accepts a setting.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(NewMeterListActivity.this);
                                View layout = View.inflate(NewMeterListActivity.this, R.layout.meter_dialog, null);
                                builder.setView(layout);
                                builder.setCancelable(false);
                                Spinner spinner = (Spinner) layout.findViewById(R.id.spinner);
                                Spinner spinner2 = (Spinner) layout.findViewById(R.id.spinner2);
                                TextView yes = (TextView) layout.findViewById(R.id.yes);
                                ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(NewMeterListActivity.this, android.R.layout.simple_spinner_item,Pname);
                                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner.setAdapter(arrayAdapter);
                                spinner.setDropDownVerticalOffset(80);//设置下拉框垂直偏移量
                                spinner.setDropDownHorizontalOffset(80);//设置下拉框水平偏移量
                                spinner.setLayoutMode(Spinner.MODE_DROPDOWN);
                                spinner.setSelection(Integer.parseInt("0") - 1, true);//设置默认选项
                                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        NewMeterListActivity.this.month = Pid.get(i);
                                    }
                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                    }
                                });
                                ArrayAdapter<String> arrayAdapter2=new ArrayAdapter<String>(NewMeterListActivity.this, android.R.layout.simple_spinner_item,Pname2);
                                arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner2.setAdapter(arrayAdapter2);
                                spinner2.setDropDownVerticalOffset(80);//设置下拉框垂直偏移量
                                spinner2.setDropDownHorizontalOffset(80);//设置下拉框水平偏移量
                                spinner2.setLayoutMode(Spinner.MODE_DROPDOWN);
                                spinner2.setSelection(Integer.parseInt("0") - 1, true);//设置默认选项
                                spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        ammeter_type = Pid2.get(i);
                                    }
                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                    }
                                });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                                yes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        sendSearchRequest(NewMeterListActivity.this.month);
                                        alertDialog.dismiss();
                                    }
                                });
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
                NewMeterListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * 发送解绑电表请求
     */
    private void sendDelRequest(String Mid, String val) {
        // Unbinds meter Mid and sends val, the text typed in the unbind dialog, as
        // "degrees_final". The early return for an unavailable endpoint also shows the
        // no-permission toast.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("meterid", Mid);
        map.put("degrees_final", val);
        if ("false".equals(Constants.getUnboundmeter())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getUnboundmeter();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");

                    // Success reloads the list without a toast, and the row then shows the final
                    // reading and time the server returns for it.
                    if ("200".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendChargeRecordRequest();
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewMeterListActivity.this);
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
                NewMeterListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * Pull-down task: it pauses half a second in the background, then on the UI thread empties
     * list, reloads the current page and closes the header. The header closes as soon as the
     * request is sent, before its response arrives.
     */
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An interrupt only ends the pause early, and onPostExecute still runs.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            list = new ArrayList<>();
            sendChargeRecordRequest();
            scroll.onRefreshComplete();
        }
    }

    /**
     * Pull-up task: it makes the same half-second pause, then only closes the footer without
     * sending any request.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // Closing the refresh indicator is the only effect of pulling up.
            scroll.onRefreshComplete();
        }

    }

    /**
     * Draws one row per meter from its own list field, which shadows the activity's list inside
     * this class. A load shows only after setDatas receives the new rows and notifyDataSetChanged
     * follows.
     */
    class MyAdapter extends BaseAdapter {
        private List<MeterLEntity> list;

        /**
         * Stores the reference it is given, not a copy, so the rows it shows are the list object
         * passed in.
         */
        public void setDatas(List<MeterLEntity> datas) {
            list = datas;
        }

        @Override
        public int getCount() {
            // Reads the list directly, so setDatas must have been called before the adapter is
            // attached, as initView does.
            return list.size();
        }

        @Override
        public MeterLEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int pos) {
            // Ids are simply positions, and nothing here relies on stable ids.
            return pos;
        }

        /**
         * A new row stores its ViewHolder in the view tag, so findViewById runs only on the first
         * inflate of a row. Every text, visibility and listener is set again on each call, because
         * a recycled view may have shown another meter.
         */
        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            ViewHolder holder = null;
            if (v == null) {
                // Rows are inflated with the application context and no parent. The dialogs opened
                // from row buttons use the activity instead.
                v = View.inflate(getApplicationContext(),
                        R.layout.meter_m_item, null);
                holder = new ViewHolder();

                holder.title = (TextView) v.findViewById(R.id.title);
                holder.name = (TextView) v.findViewById(R.id.name);
                holder.num = v.findViewById(R.id.num);
                holder.type = v.findViewById(R.id.type);
                holder.lang = v.findViewById(R.id.lang);
                holder.stutas = v.findViewById(R.id.stutas);
                holder.ll = v.findViewById(R.id.ll);
                holder.goR = v.findViewById(R.id.goR);
                holder.bt1 = v.findViewById(R.id.bt1);
                holder.bt2 = v.findViewById(R.id.bt2);
                holder.bt3 = v.findViewById(R.id.bt3);
                holder.bt4 = v.findViewById(R.id.bt4);
                holder.bt5 = v.findViewById(R.id.bt5);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // Number, name and type are shown for every status. The next three lines depend on the
            // status branch below.
            holder.title.setText("电表编号：" + list.get(position).getNumber());
            holder.name.setText("电表名称：" + list.get(position).getMeter_name());
            holder.num.setText("电表类型：" + list.get(position).getAmmeter_type());
            // Status "1" draws an active meter with its cycle, reading state and action buttons.
            // Every other status shows the final reading and the unbind time, hides ll and shows
            // goR.
            if ("1".equals(list.get(position).getStatus())) {
                holder.type.setText("电表状态：使用中");
                holder.lang.setText("抄表周期：" + list.get(position).getCycle_read());
                holder.stutas.setText("抄表状态：" + list.get(position).getRead());
                holder.goR.setVisibility(View.GONE);
                holder.ll.setVisibility(View.VISIBLE);
                // Each button listener captures position and reads list.get(position) from the
                // adapter's current list at the moment of the tap.
                holder.bt1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Cid", Cid);
                        bundle.putString("Mid", list.get(position).getMeterid());
                        bundle.putString("imgNum", imgNum);
                        bundle.putString("binding_equipment", binding_equipment);
                        openActivity(NewModifyMeterActivity.class, bundle);
                    }
                });
                // Unbinding takes two dialogs. The first asks for the current reading. The second
                // asks for confirmation, and only a yes there calls sendDelRequest.
                holder.bt2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(NewMeterListActivity.this);
                        View layout = View.inflate(NewMeterListActivity.this, R.layout.edit_dialog_me, null);
                        builder.setView(layout);
                        builder.setCancelable(false);
                        EditText editText = layout.findViewById(R.id.text);
                        TextView no = (TextView) layout.findViewById(R.id.no);
                        TextView yes = (TextView) layout.findViewById(R.id.yes);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v5) {
                                // An empty reading shows a toast and keeps the first dialog open.
                                // Any other text closes it and opens the confirmation.
                                if ("".equals(editText.getText().toString())) {
                                    showToast("请填写当前度数！");
                                } else {
                                    alertDialog.dismiss();
                                    AlertDialog.Builder builder3 = new AlertDialog.Builder(NewMeterListActivity.this);
                                    builder3.setIcon(R.mipmap.logo);
                                    builder3.setCancelable(false);
                                    builder3.setTitle("是否确认解绑电表！");
                                    builder3.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // The reading is read again from the EditText when yes
                                            // is pressed. The first dialog is gone, but its view
                                            // still holds the typed text.
                                            String val = editText.getText().toString();
                                            sendDelRequest(list.get(position).getMeterid(), val);

                                        }
                                    });
                                    builder3.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }
                                    });
                                    builder3.show();
                                }
                            }
                        });
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v4) {
                                alertDialog.dismiss();
                            }
                        });
                    }
                });
                holder.bt3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Cid", Cid);
                        bundle.putString("Mid", list.get(position).getMeterid());
                        bundle.putString("imgNum", imgNum);
                        openActivity(NewMeterReplaceActivity.class, bundle);
                    }
                });
                holder.bt4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The reading screen is picked by the row's ammeter field, with
                        // meter_number as the code. "1" and "2" have their own screens, and every
                        // other value goes to NewDMeterReadingActivity, the same split the scan
                        // path makes.
                        if ("1".equals(list.get(position).getAmmeter())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("Mnum", list.get(position).getMeter_number());
                            bundle.putString("Cid", Cid);
                            bundle.putString("imgNum", imgNum);
                            openActivity(NewMeterReadingActivity.class, bundle);
                        } else if ("2".equals(list.get(position).getAmmeter())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("Mnum", list.get(position).getMeter_number());
                            bundle.putString("Cid", Cid);
                            bundle.putString("imgNum", imgNum);
                            openActivity(NewYMeterReadingActivity.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("Mnum", list.get(position).getMeter_number());
                            bundle.putString("Cid", Cid);
                            bundle.putString("imgNum", imgNum);
                            openActivity(NewDMeterReadingActivity.class, bundle);
                        }

                    }
                });
                // Opens the record screen for this active meter directly. The row click opens the
                // same screen, but only for status "2".
                holder.bt5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Bundle bundle = new Bundle();
                        bundle.putString("Mid", list.get(position).getMeterid());
                        openActivity(NewMeterRecordActivity.class, bundle);

                    }
                });
            } else {
                holder.type.setText("电表状态：已解绑");
                holder.lang.setText("最终度数：" + list.get(position).getDegrees_final());
                holder.stutas.setText("解绑时间：" + list.get(position).getUpdatetime());
                holder.goR.setVisibility(View.VISIBLE);
                holder.ll.setVisibility(View.GONE);
            }
            return v;
        }
    }

    /**
     * Caches the views of one row so that getView can take them back from the tag instead of
     * searching again.
     */
    class ViewHolder {
        public TextView bt1;
        public TextView bt2;
        public TextView bt3;
        public TextView bt4;
        public TextView bt5;
        public TextView type;
        public TextView lang;
        public TextView name;
        public TextView num;
        public TextView stutas;
        public LinearLayout ll;
        public ImageView goR;
        public TextView title;
    }

    /**
     * Closes the activity and plays the finish_left animations. The View argument is not used.
     */
    public void finishAc(View v) {
        this.finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

}
