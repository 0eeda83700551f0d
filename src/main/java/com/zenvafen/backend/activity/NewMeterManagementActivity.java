/*
 * Shows a paged list of meter-management entries fetched from a server, filtered by cycle, meter
 * type, reading status, community name and the device's current location. onCreate builds the
 * views and starts continuous AMap location. onResume and the first location fix each call
 * sendChargeRecordRequest, which posts the page, page size, filters and coordinates; on code 200
 * it swaps the parsed rows into list and MyAdapter on the UI thread. The paging buttons, page-size
 * picker, pull-down refresh and the filter dialog all change count, pagenum or editStatus (shared
 * fields the dialog writes directly) and then re-request. Tapping a row opens NewMeterListActivity
 * with that row's name, type and id.
 */
package com.zenvafen.backend.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenvafen.backend.R;
import com.zenvafen.backend.adapter.UserAdapter;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.MeterMEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMeterManagementActivity extends BaseActivity {
    private ScrollListView chargeListView;
    private TextView first, up, down, gotu, mTitle;
    /**
     * 1-based page number sent as "page"; reset to 1 whenever the filters or the page size change.
     */
    private int count = 1;
    /**
     * Rows of the page last loaded. It is reassigned, never cleared in place, so the adapter keeps
     * showing the previous rows until a response calls setDatas.
     */
    private List<MeterMEntity> list = new ArrayList<>();
    private LinearLayout mLlEdit;
    private PullToRefreshScrollView scroll;
    private ScrollView scrollView1;
    /**
     * Filter state shared with CustomDialogFragment: [1] is sent as meter_cycle, [3] as
     * ammeter_type and [4] as reading_type. [2] holds the typed community name, or "0" when it is
     * empty. [0] is only ever reset to "0".
     */
    private String[] editStatus = new String[]{"0", "2", "0", "0", "0"};
    private String community_name1 = "";
    /**
     * Page size sent as "limit"; always one of the pageN strings, and "20" matches the picker's
     * preselected index 6.
     */
    private String pagenum = "20";
    private List<String> pageN = new ArrayList<>();
    private Cursor cursor;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Coordinates sent with every request; they stay "0.0" until the first successful location fix
     * overwrites them.
     */
    private String lat = "0.0";
    private String lng = "0.0";
    /**
     * "1" until the first successful fix has triggered a request; "2" afterwards, so later fixes
     * only refresh lat and lng.
     */
    private String flag = "1";
    private UserAdapter userAdapter;
    private MyAdapter myAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter_management);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("电表管理");
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager ft = getSupportFragmentManager();
                // Passes the activity in directly; the fragment's onCreate also reassigns it from
                // getActivity().
                CustomDialogFragment dialog = new CustomDialogFragment(NewMeterManagementActivity.this); // 创建一个实例
                dialog.show(ft, "CustomDialogFragment"); // 显示dialog
            }
        });
        // Page-size choices for the picker; index 6 is "20", the initial pagenum.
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
        scroll.setMode(PullToRefreshBase.Mode.BOTH);// 允许用户执行下拉刷新或者下拉加载更多
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            // 滚动监听
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 下拉刷新：
                // 最新更新：显示刷新时间
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 更新显示的label
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 执行刷新
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 下拉加载更多（上拉刷新）
                new GetDataTask().execute();
            }
        });
        // The privacy flags are set before the location client is constructed, as the AMap
        // location SDK requires.
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
        //初始化定位
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        // mLocationListener is a field initialised when the object is built, so it is already
        // non-null when it is registered just above, before setUpMap starts location.
        setUpMap();
        initIndicator();
        // setDatas runs here with the empty list so that getCount has a list to size before any
        // response arrives.
        chargeListView = (ScrollListView) findViewById(R.id.chargeListView);
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        chargeListView.setAdapter(myAdapter);
        first = (TextView) findViewById(R.id.first);
        up = (TextView) findViewById(R.id.up);
        down = (TextView) findViewById(R.id.down);
        gotu = (TextView) findViewById(R.id.gotu);
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps back to page 1 with the current filters and page size.
                count = 1;
                scrollView1 = scroll.getRefreshableView();
                // Scrolls the outer pull-to-refresh container to the top so the new page is shown
                // from its first row.
                scrollView1.smoothScrollTo(0, 0);
                list = new ArrayList<>();
                sendChargeRecordRequest();
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below page 2 there is nothing earlier to load, so only a toast is shown and no
                // request is sent.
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
            public void onClick(View v) {
                // No upper bound is checked. A page past the end comes back as an empty data
                // array, which shows "没有查询到数据" and an empty list, while count stays at the higher
                // value.
                count++;
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list = new ArrayList<>();
                sendChargeRecordRequest();

            }
        });
        gotu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the page size goes through the picker, which also resets to page 1.
                showPickerView1();

            }
        });
    }

    private void setUpMap() {
        // Continuous high-accuracy location every 2000 ms. mLocationClient must already exist, and
        // each result reaches mLocationListener on every interval until onDestroy stops it.
        mLocationOption = new AMapLocationClientOption();
        //高精度：会同时使用网络定位和GPS定位
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息，默认为true
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI，默认为true，强制刷新。
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    //声明mLocationListener回调函数，在高德定位后自动回调函数
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // An error code of 0 means a usable fix; any other code is only logged, and lat and
            // lng keep their previous values.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    amapLocation.getLatitude();//获取纬度
                    amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);//定位时间
                    amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                    amapLocation.getCountry();//国家信息
                    amapLocation.getProvince();//省信息
                    amapLocation.getCity();//城市信息
                    amapLocation.getDistrict();//城区信息
                    amapLocation.getStreet();//街道信息
                    amapLocation.getStreetNum();//街道门牌号信息
                    amapLocation.getCityCode();//城市编码
                    amapLocation.getAdCode();//地区编码
                    amapLocation.getAoiName();//获取当前定位点的AOI信息
                    // Coordinates are kept as strings by concatenation, e.g. a latitude of 31.2
                    // becomes "31.2", because the request map holds only strings.
                    lat = amapLocation.getLatitude() + "";
                    lng = amapLocation.getLongitude() + "";
                    // Only the first good fix reloads the list, so the page that onResume
                    // requested with "0.0" coordinates is fetched again with real ones. Later
                    // fixes wait for the next manual reload.
                    if ("1".equals(flag)) {
                        sendChargeRecordRequest();
                        flag = "2";
                    }
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    private void showPickerView1() {// 弹出选择器1

        // options1 indexes pageN; picking index 2, for example, sets gotu to "7条" and pagenum to
        // "7", then reloads from page 1. The builder preselects index 6 ("20") and cannot be
        // dismissed by tapping outside.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(NewMeterManagementActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                gotu.setText(pageN.get(options1) + "条");
                pagenum = pageN.get(options1);
                count = 1;
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list = new ArrayList<>();
                sendChargeRecordRequest();

            }
        })
                .setSelectOptions(6)
                .setOutSideCancelable(false)
                .build();
        // pageN is the only level, so options2 and options3 in the callback are not used.
        pvOptions.setPicker(pageN);
        pvOptions.show();
    }

    private void initIndicator() {
        // (true, false) selects the header labels shown when pulling down, which reloads the
        // current page through GetDataTaska.
        ILoadingLayout startLabels = scroll
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新当前页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示
        // (false, true) selects the footer labels shown when pulling up, which is handled by
        // GetDataTask.
        ILoadingLayout endLabels = scroll
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("放开执行加载...");// 下来达到一定距离时，显示的提示
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start too, before any location fix, so that first request carries lat and
        // lng "0.0". It also runs when returning from NewMeterListActivity, so the current page is
        // refreshed.
        list = new ArrayList<>();
        sendChargeRecordRequest();
    }

    @Override
    protected void onDestroy() {
        // Location is stopped and the client released before super.onDestroy so no further
        // callbacks reach this activity.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Common reload path for every trigger: it reads count, pagenum, lat, lng, community_name1 and
     * editStatus at call time, so callers set those fields first.
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the keys in sorted order, so the parameters are handed over
        // alphabetically by name.
        Map<String, String> postParams = new ConcurrentSkipListMap<>();
        postParams.put("secret", getStringSharePreferences("settings", "md5"));
        postParams.put("page", count + "");
        postParams.put("meter_cycle", editStatus[1]);
        postParams.put("lat", lat);
        postParams.put("lng", lng);
        postParams.put("community_name", community_name1);
        postParams.put("limit", pagenum);
        postParams.put("ammeter_type", editStatus[3]);
        postParams.put("reading_type", editStatus[4]);
        // When the URL getter returns the text "false", the loading dialog is closed and nothing
        // is sent.
        if ("false".equals(Constants.getCommunityInfo())) {
            dismissLoadingDialog();
            return;
        }
        String userInfoUrl = Constants.getCommunityInfo();
        // Both callbacks dismiss the loading dialog first, and every view change inside them is
        // posted with runOnUiThread.
        NetUtils.getInstance().postDataAsynToNet(userInfoUrl, postParams, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body is read once into a string, which is then logged and parsed.
                String res = response.body().string();
                Log.i("code30", res + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(res);
                    // A missing result_code or msg throws JSONException, which is only printed, so
                    // the list keeps its previous rows.
                    String result_code = object.getString("result_code");
                    String msg = object.getString("msg");
                    if (result_code.equals("200")) {
                        // Rows are built into a separate list and only assigned to list on the UI
                        // thread, so list is replaced only there.
                        final List<MeterMEntity> newList = new ArrayList<>();
                        JSONArray array = object.getJSONArray("data");
                        // An empty data array still replaces the shown rows with an empty list,
                        // besides the toast.
                        if (array.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    list = newList;
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                // Every element must be an object with all nine keys; one missing
                                // key throws JSONException before newList is swapped in, so the
                                // whole page is dropped.
                                JSONObject object1 = (JSONObject) array.get(i);
                                MeterMEntity entity = new MeterMEntity();
                                entity.setCommunity_id(object1.getString("community_id"));
                                entity.setAmmeter_type(object1.getString("ammeter_type"));
                                entity.setCommunity_name(object1.getString("community_name"));
                                entity.setCycle(object1.getString("cycle"));
                                entity.setJuli(object1.getString("juli"));
                                entity.setMeter_num(object1.getString("meter_num"));
                                entity.setAmmeter(object1.getString("ammeter"));
                                entity.setRead(object1.getString("read"));
                                entity.setNo_bind_num(object1.getString("no_bind_num"));
                                newList.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list = newList;
                                    if (list.size() > 0) {
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                        // The listener is set again on every non-empty load and
                                        // reads the adapter's rows at click time; it passes name, type
                                        // and id under "Cname", "ammeter_type" and "Cid".
                                        chargeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                Bundle bundle = new Bundle();
                                                // position indexes the adapter's current list, which
                                                // is the same list this load installed until the
                                                // next response replaces it.
                                                bundle.putString("Cname", myAdapter.getItem(position).getCommunity_name());
                                                bundle.putString("ammeter_type", myAdapter.getItem(position).getAmmeter_type());
                                                bundle.putString("Cid", myAdapter.getItem(position).getCommunity_id());
                                                openActivity(NewMeterListActivity.class, bundle);
                                            }
                                        });
                                    }

                                }
                            });


                        }
                    } else if (result_code.equals("203")) {
                        // Code 203 calls Logout with this activity instead of showing rows.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewMeterManagementActivity.this);
                            }
                        });

                    } else {
                        // Any other code shows the server's msg text as a toast.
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
                // Network failure leaves the current rows in place and only shows a toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    public void finishAc(View view) {
        // overridePendingTransition comes right after finish() so the exit uses the slide-out
        // animations instead of the default.
        finish();
        // 指定一个过渡动画
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);

    }


    /**
     * Right-side filter panel that edits the host activity's editStatus and community_name1
     * directly and asks it to reload when the update button is pressed.
     */
    @SuppressLint("ValidFragment")
    public static class CustomDialogFragment extends DialogFragment {
        RadioGroup sort, type, state;
        RadioButton sort1, sort2, type1, type2, type3, type4, state1, state2, state3;
        TextView close, clear, update;
        EditText community;
        ScrollListView scrollListView;
        /**
         * The host activity whose filter fields and request method the panel uses.
         */
        NewMeterManagementActivity e;

        public CustomDialogFragment(NewMeterManagementActivity activity) {
            e = activity;
        }

        /**
         * No-argument form used when the framework recreates the fragment; e is then filled in by
         * onCreate.
         */
        public CustomDialogFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reassigned from getActivity() so that e is set on both constructor paths; this cast
            // requires the host to be NewMeterManagementActivity.
            e = (NewMeterManagementActivity) getActivity();
            // 指定样式
            setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflated with a null root, so the layout's own root view is returned and the dialog
            // supplies the window.
            View v = inflater.inflate(R.layout.popwindow_select_layout_m, null);
            // The transparent window background lets only the inflated layout's own background
            // show.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            initView(v);
            initEvent();
            return v;
        }

        @Override
        public void onStart() {
            super.onStart();
            // 获取屏幕尺寸
            Activity activity = getActivity();
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 设置显示尺寸
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // The dialog window is sized to the full display metrics and anchored to the right
            // edge.
            params.width = dm.widthPixels;
            params.height = dm.heightPixels;
            params.gravity = Gravity.RIGHT;
            getDialog().getWindow().setAttributes(params);
        }

        private void initView(View v) {
            sort = (RadioGroup) v.findViewById(R.id.sort);
            type = (RadioGroup) v.findViewById(R.id.type);
            state = (RadioGroup) v.findViewById(R.id.state);
            sort1 = (RadioButton) v.findViewById(R.id.sort1);
            sort2 = (RadioButton) v.findViewById(R.id.sort2);
            type1 = (RadioButton) v.findViewById(R.id.type1);
            type2 = (RadioButton) v.findViewById(R.id.type2);
            type3 = (RadioButton) v.findViewById(R.id.type3);
            type4 = (RadioButton) v.findViewById(R.id.type4);
            state1 = (RadioButton) v.findViewById(R.id.state1);
            state2 = (RadioButton) v.findViewById(R.id.state2);
            state3 = (RadioButton) v.findViewById(R.id.state3);
            close = (TextView) v.findViewById(R.id.close);
            clear = (TextView) v.findViewById(R.id.clear);
            update = (TextView) v.findViewById(R.id.update);
            community = (EditText) v.findViewById(R.id.community);
            scrollListView = (ScrollListView) v.findViewById(R.id.scrollListView);
        }

        private void initEvent() {
            // Buttons are checked from the stored state before the listeners are attached, so this
            // initial setChecked does not write back into editStatus. Here "1" selects sort2;
            // anything else, including the default "2", selects sort1.
            if ("1".equals(e.editStatus[1])) {
                sort2.setChecked(true);
            } else {
                sort1.setChecked(true);
            }
            sort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.sort1:
                            e.editStatus[1] = "2";
                            break;
                        case R.id.sort2:
                            e.editStatus[1] = "1";
                            break;
                    }
                }
            });
            // Mapping for ammeter_type: type4 is "0", and type1 to type3 are "1" to "3".
            if ("0".equals(e.editStatus[3])) {
                type4.setChecked(true);
            } else if ("1".equals(e.editStatus[3])) {
                type1.setChecked(true);
            } else if ("2".equals(e.editStatus[3])) {
                type2.setChecked(true);
            } else if ("3".equals(e.editStatus[3])) {
                type3.setChecked(true);
            }
            type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.type1:
                            e.editStatus[3] = "1";
                            break;
                        case R.id.type2:
                            e.editStatus[3] = "2";
                            break;
                        case R.id.type3:
                            e.editStatus[3] = "3";
                            break;
                        case R.id.type4:
                            e.editStatus[3] = "0";
                            break;
                    }
                }
            });
            // Mapping for reading_type: state3 is "0", state1 is "1" and state2 is "2".
            if ("0".equals(e.editStatus[4])) {
                state3.setChecked(true);
            } else if ("1".equals(e.editStatus[4])) {
                state1.setChecked(true);
            } else if ("2".equals(e.editStatus[4])) {
                state2.setChecked(true);
            }
            state.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.state1:
                            e.editStatus[4] = "1";
                            break;
                        case R.id.state2:
                            e.editStatus[4] = "2";
                            break;
                        case R.id.state3:
                            e.editStatus[4] = "0";
                            break;
                    }
                }
            });
            // "0" in editStatus[2] stands for no community name, so the box is left empty.
            if (!"0".equals(e.editStatus[2])) {
                community.setText(e.editStatus[2]);
            } else {
                community.setText("");
            }

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restores the text box and all five entries to the field's initial values. It
                    // sends no request and leaves community_name1 as it was; only the update
                    // button reloads.
                    community.setText("");
                    e.editStatus[0] = "0";
                    e.editStatus[1] = "2";
                    e.editStatus[2] = "0";
                    e.editStatus[3] = "0";
                    e.editStatus[4] = "0";
                }
            });
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Filtering always restarts from page 1.
                    e.count = 1;
                    // The trimmed text is sent as community_name, and an empty result is stored in
                    // editStatus[2] as "0".
                    e.community_name1 = community.getText().toString().trim();
                    if ("".equals(e.community_name1)) {
                        e.editStatus[2] = "0";
                    } else {
                        e.editStatus[2] = e.community_name1;
                    }
                    e.list = new ArrayList<>();
                    // The request is started before the panel is dismissed; its results arrive
                    // later on the activity.
                    e.sendChargeRecordRequest();
                    dismiss();
                }
            });
        }
    }

    /**
     * Caches a row's five TextViews in the row view's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView title, num, type, lang, stutas;
    }

    class MyAdapter extends BaseAdapter {
        /**
         * Rows to display; only set through setDatas.
         */
        private List<MeterMEntity> list;

        public void setDatas(List<MeterMEntity> data) {
            // Stores the caller's list reference as given; callers call notifyDataSetChanged after
            // it.
            this.list = data;
        }

        @Override
        public int getCount() {
            // setDatas must have been called first; initView does so with the empty list.
            return list.size();
        }

        @Override
        public MeterMEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the rows carry no numeric key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // A new row is inflated only when no recycled view is offered; otherwise the
                // holder comes back from the tag.
                convertView = View.inflate(getApplicationContext(), R.layout.meter_m_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.num = (TextView) convertView.findViewById(R.id.num);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.lang = (TextView) convertView.findViewById(R.id.lang);
                holder.stutas = (TextView) convertView.findViewById(R.id.stutas);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The community name is followed by the unbound-device count in smaller red text, e.g.
            // "3台设备未绑定电表".
            holder.title.setText(Html.fromHtml("<font >" + list.get(position).getCommunity_name() + "</font>"
                    + "<font color=\"#FD4E57\"><small><small>" + list.get(position).getNo_bind_num() + "台设备未绑定电表" + "</small></small></font>"));

            holder.num.setText("电表数量：" + list.get(position).getMeter_num());
            holder.type.setText("电表类型：" + list.get(position).getAmmeter());
            holder.lang.setText("距离：" + list.get(position).getJuli());
            holder.stutas.setText("抄表状态：" + list.get(position).getRead());
            return convertView;
        }
    }

    //上拉后延时结束刷新状态
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * Used for pull-up: it waits 500 ms off the UI thread and then only ends the refresh
         * indicator, without changing count or sending a request.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Call onRefreshComplete when the list has been refreshed.
            scroll.onRefreshComplete();
        }
    }

    //此类为异步刷新 下拉刷新
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {
        /**
         * Used for pull-down: after the 500 ms wait, the current page is reloaded with count
         * unchanged.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Call onRefreshComplete when the list has been refreshed.
            list = new ArrayList<>();
            // onRefreshComplete runs just after the request is started, not when its response
            // arrives, so the indicator closes while the loading dialog is still up.
            sendChargeRecordRequest();
            scroll.onRefreshComplete();
        }
    }
}
