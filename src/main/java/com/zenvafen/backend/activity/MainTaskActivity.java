/*
 * Shows the rows of one inspection task, each with twelve colored port cells, and lets the user
 * run checks and submit results to the server. Startup reads the task id, the community id and the
 * starting coordinates from the launching intent. It then starts a continuous location client,
 * whose callback keeps the coordinates current, and loads the list. The three request methods each
 * post a form map built from a stored secret and these fields, branch on a result_code, and on
 * success rebuild the parallel fields list and port, which MyAdapter renders row by row. The
 * fields is_submit and flag carry state between responses and clicks: is_submit gates whole-task
 * submission, and flag decides whether a successful submit closes the screen or reloads the list.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.PollingListEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;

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

public class MainTaskActivity extends BaseActivity {

    private TextView mTitle;
    private TextView task1, task2, task3;
    private ScrollListView listView;

    /**
     * Tid is sent as task_son_id when listing and as task_id on whole-task submit, and Cid is sent
     * as community_id. Both are read from intent extras in initView and never reassigned
     * afterwards.
     */
    private String Tid, Cid;

    private MyAdapter myAdapter;
    /**
     * Per-row port states, index-aligned with list: port.get(i) belongs to list.get(i). Each inner
     * list is padded to at least twelve entries because getView reads indexes 0 to 11 on every
     * bind.
     */
    private List<List<String>> port = new ArrayList<>();
    /**
     * Replaced as a whole, together with port and on the UI thread, whenever a list or check
     * response succeeds; it is never edited in place.
     */
    private List<PollingListEntity> list = new ArrayList<>();

    /**
     * Seeded from intent extras and then overwritten by each successful location fix. Every
     * request sends whichever values are current, so before the first fix the intent's coordinates
     * are used.
     */
    private Double peopleLatitude = 0.0, peopleLongitude = 0.0;// 经纬度

    /**
     * Server-supplied gate for whole-task submission: while it equals "1", the bottom submit
     * button only shows a toast. It starts at "1", so submission stays blocked until a response
     * sets another value.
     */
    private String is_submit = "1";

    /**
     * Selects what a successful submit does next: "1" (row submit) reloads or closes depending on
     * the row count, and "2" (whole-task submit) always closes. Only the bottom button sets "2",
     * and every failure path of the submit request sets it back to "1".
     */
    private String flag = "1";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_task);
        // The layout must be set before initView, which looks up every view by id.
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("巡检任务");
        Intent intent = getIntent();
        Tid = intent.getStringExtra("Tid");
        Cid = intent.getStringExtra("Cid");
        // The intent must carry lat and lng as decimal strings; Double.parseDouble throws on a
        // missing or malformed extra, so the activity cannot start without them.
        peopleLatitude = Double.parseDouble(intent.getStringExtra("lat"));
        peopleLongitude = Double.parseDouble(intent.getStringExtra("lng"));

        task1 = findViewById(R.id.task1);
        task2 = findViewById(R.id.task2);
        task3 = findViewById(R.id.task3);
        listView = findViewById(R.id.listView);


        //隐私合规
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);

        // The privacy flags are set before the client is constructed. If construction throws, the
        // exception is only printed and mLocationClient stays null.
        try {
            //初始化定位客户端
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        // setUpMap configures and starts location at once with a 2000 ms interval, so fixes begin
        // arriving while the first list request is still in flight.
        setUpMap();

        //listView
        myAdapter = new MyAdapter();
        // The adapter is given a list before it is attached, so getCount never dereferences null;
        // the list starts empty and is filled by sendTaskListRequest.
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);

        // Both top buttons send the same check with type "2" and an empty id argument, which makes
        // sendTaskAllRequest join the task_id of every loaded row.
        task1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendTaskAllRequest("2", "");
            }
        });

        task2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendTaskAllRequest("2", "");
            }
        });

        task3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // is_submit holds the value from the most recent list or check response; "1"
                // blocks submission of the whole task.
                if ("1".equals(is_submit)) {
                    showToast("请保证所有端口正常开启后再进行提交！");
                } else {
                    // flag is set before the request so that the success handler closes the
                    // activity instead of reloading; the failure paths reset it.
                    flag = "2";
                    sendUpdateRequest(Tid);
                }
            }
        });

        // Initial load; the rows stay empty until this response is parsed.
        sendTaskListRequest();
    }

    /**
     * Created in initView and nulled in onDestroy after it has been stopped and destroyed.
     */
    private AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    amapLocation.getLocationType();//获取当前定位结果来源
                    amapLocation.getLatitude();//获取纬度
                    amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);//定位时间
                    amapLocation.getAddress();//地址
                    amapLocation.getCountry();//国家信息
                    amapLocation.getProvince();//省信息
                    amapLocation.getCity();//城市信息
                    amapLocation.getDistrict();//城区信息
                    amapLocation.getStreet();//街道信息
                    amapLocation.getStreetNum();//街道门牌号信息
                    amapLocation.getCityCode();//城市编码
                    amapLocation.getAdCode();//地区编码
                    amapLocation.getAoiName();//获取当前定位点的AOI信息

                    // These two assignments feed the longitude and latitude parameters of the
                    // check and submit requests.
                    peopleLatitude = amapLocation.getLatitude();
                    peopleLongitude = amapLocation.getLongitude();

                } else {
                    //定位失败时，记录错误码和错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    // 初始化定位信息
    private void setUpMap() {
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }


    //任务列表
    private void sendTaskListRequest() {
        // Fetches the rows of task Tid and replaces list and port. It is called at startup, after
        // a single-row check, and after a successful row submit when more than one row was loaded.
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the parameter keys in sorted order. The secret is the string
        // stored under "md5" in the "settings" preferences.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("task_son_id", Tid);
        // Constants yields the literal string "false" for an endpoint the account may not use; the
        // request is then abandoned and the dialog just shown is dismissed.
        if ("false".equals(Constants.getPollingList())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getPollingList();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is dismissed before the body is read, so it closes even when parsing
                // fails.
                dismissLoadingDialog();
                String mResponUrl = response.body().string();
                //打印返回数据
                Log.i("code30", mResponUrl + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject json = new JSONObject(mResponUrl);
                    // "200" is success, "203" logs the user out, and any other code shows the
                    // server's msg. A JSONException is only printed, and it occurs before the
                    // publishing runnable is posted, so list and port keep their old contents.
                    String code = json.getString("result_code");
                    if ("200".equals(code)) {
                        // New lists are built in locals and published to the fields on the UI
                        // thread together with setDatas, so getView never sees a partial list.
                        final List<PollingListEntity> newList = new ArrayList<>();
                        final List<List<String>> newPort = new ArrayList<>();

                        // data is read as a string and parsed again, which accepts it either as a
                        // nested object or as a JSON-encoded string.
                        JSONObject jsonObject = new JSONObject(json.getString("data"));
                        // is_submit is written here on the callback thread, before the rows are
                        // published.
                        is_submit = jsonObject.getString("is_submit");
                        JSONArray array = jsonObject.getJSONArray("list");

                        // An empty list still falls through: the toast is posted, and empty lists
                        // then replace the old rows, which clears the screen.
                        if (array.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        }

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jobj = (JSONObject) array.get(i);
                            PollingListEntity one = new PollingListEntity();
                            one.setTask_id(jobj.getString("task_id"));
                            one.setNumber(jobj.getString("number"));
                            one.setIs_submit(jobj.getString("is_submit"));

                            // Each a_port element is stored with toString, so numbers and strings
                            // alike become text that getView compares against "1" and "3".
                            JSONArray array2 = jobj.getJSONArray("a_port");
                            List<String> chonChu = new ArrayList<>();
                            for (int j = 0; j < array2.length(); j++) {
                                String b = array2.get(j).toString();
                                chonChu.add(b);
                            }
                            // For example, an a_port of 8 entries gets 4 empty strings appended,
                            // giving 12, and its last four cells render blank. Arrays longer than
                            // 12 keep their extra entries, which getView never reads.
                            if (chonChu.size() < 12) {
                                for (int k = chonChu.size(); k < 12; k++) {
                                    chonChu.add("");
                                }
                            }

                            // Added in the same iteration as the entity, so the two lists stay
                            // index-aligned.
                            newPort.add(chonChu);
                            newList.add(one);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //listView
                                list = newList;
                                port = newPort;
                                myAdapter.setDatas(list);
                                myAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Logging out is delegated to BaseActivity and, like every other
                                // screen change in these callbacks, runs through runOnUiThread.
                                Logout(MainTaskActivity.this);
                            }
                        });
                    } else {
                        // A failure response without msg throws here; the exception is only
                        // printed and no toast appears.
                        final String msg = json.getString("msg");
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
                // A transport failure changes no state; only the dialog is closed and a network
                // toast is shown.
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

    //一键巡检任务列表
    private void sendTaskAllRequest(final String type, String task_ids) {
        // Sends a check request. With type "1" it checks the single task id passed in; with any
        // other type it ignores task_ids and checks every loaded row. The response has the same
        // shape as the list response and replaces list and port.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));

        if ("1".equals(type)) {
            map.put("task_ids", task_ids);
        } else {
            // Joins the ids with commas and no trailing separator: rows with ids 11, 12 and 13
            // give "11,12,13". With no rows loaded, the empty string is sent.
            String ids = "";
            for (int i = 0; i < list.size(); i++) {
                if ("".equals(ids)) {
                    ids = list.get(i).getTask_id();
                } else {
                    ids = ids + "," + list.get(i).getTask_id();
                }
            }
            map.put("task_ids", ids);
        }

        map.put("type", type);
        map.put("community_id", Cid);
        // Coordinates are sent as Double.toString text, so 0.0 becomes "0.0", taken from whatever
        // the location callback last stored.
        map.put("longitude", peopleLongitude + "");
        map.put("latitude", peopleLatitude + "");

        // The permission check comes after the map is built, so the loading dialog is shown and
        // then dismissed even when the call is refused.
        if ("false".equals(Constants.getPollingDebugAll())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getPollingDebugAll();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String mResponUrl = response.body().string();
                //打印返回数据
                Log.i("code30", mResponUrl + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject json = new JSONObject(mResponUrl);
                    String code = json.getString("result_code");
                    if ("200".equals(code)) {
                        final List<PollingListEntity> newList = new ArrayList<>();
                        final List<List<String>> newPort = new ArrayList<>();

                        JSONObject jsonObject = new JSONObject(json.getString("data"));
                        is_submit = jsonObject.getString("is_submit");
                        JSONArray array = jsonObject.getJSONArray("list");

                        if (array.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        }

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jobj = (JSONObject) array.get(i);
                            PollingListEntity one = new PollingListEntity();
                            one.setTask_id(jobj.getString("task_id"));
                            one.setNumber(jobj.getString("number"));
                            one.setIs_submit(jobj.getString("is_submit"));

                            JSONArray array2 = jobj.getJSONArray("a_port");
                            List<String> chonChu = new ArrayList<>();
                            for (int j = 0; j < array2.length(); j++) {
                                String b = array2.get(j).toString();
                                chonChu.add(b);
                            }
                            if (chonChu.size() < 12) {
                                for (int k = chonChu.size(); k < 12; k++) {
                                    chonChu.add("");
                                }
                            }

                            newPort.add(chonChu);
                            newList.add(one);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //listView
                                list = newList;
                                port = newPort;
                                // After a single-row check, the adapter is not handed this list;
                                // the rows are refreshed by the sendTaskListRequest that follows.
                                // A check of all rows renders this response at once.
                                if ("1".equals(type)) {
                                    sendTaskListRequest();
                                } else {
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(MainTaskActivity.this);
                            }
                        });
                    } else {
                        final String msg = json.getString("msg");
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

    //单个巡检上传
    private void sendUpdateRequest(String Tid) {
        // Submits one task, either a row's task_id or Tid from the bottom button, with the current
        // coordinates and the community id. The parameter Tid shadows the field of the same name.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("task_id", Tid);
        map.put("longitude", peopleLongitude + "");
        map.put("latitude", peopleLatitude + "");
        map.put("community_id", Cid);
        if ("false".equals(Constants.getCompleteTask())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCompleteTask();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String mResponUrl = response.body().string();
                //打印返回数据
                Log.i("code30", mResponUrl + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject json = new JSONObject(mResponUrl);
                    String code = json.getString("result_code");
                    // msg is read before branching, so every result code, including the success
                    // code, must carry it; otherwise the JSONException branch runs and resets
                    // flag.
                    final String msg = json.getString("msg");
                    // Success here is "237", not "200" as in the list and check calls.
                    if ("237".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                // For a row submit, list.size() is the row count loaded before the
                                // submit. With one row or none, the screen closes; with two or
                                // more, the list reloads to show what remains.
                                if ("1".equals(flag)) {
                                    if (list.size() <= 1) {
                                        finish();
                                    } else {
                                        sendTaskListRequest();
                                    }
                                } else {
                                    finish();
                                }
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(MainTaskActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Resetting flag means a failed whole-task submit does not make a
                                // later row submit close the activity.
                                flag = "1";
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed response also reverts to row-submit behaviour.
                    flag = "1";
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        flag = "1";
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }


    /**
     * The View parameter matches the signature of a layout click handler. The custom transition is
     * applied after finish.
     */
    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped and the client destroyed before super.onDestroy runs; the
        // null check covers a client whose construction threw.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }


    //适配器
    class MyAdapter extends BaseAdapter {
        /**
         * Holds a reference to the list passed to setDatas, not a copy. When the activity field is
         * replaced, another setDatas call is needed before the adapter sees the new rows.
         */
        private List<PollingListEntity> list;

        public void setDatas(List<PollingListEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // setDatas must run before the adapter is attached, because getCount dereferences list
            // directly.
            return list.size();
        }

        @Override
        public PollingListEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Item ids are just positions, so they do not identify a task across reloads.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are inflated once and then reused; the ViewHolder stored in the tag spares
            // recycled views the fifteen findViewById lookups.
            if (view == null) {
                view = View.inflate(getApplicationContext(), R.layout.polling_list_item, null);
                holder = new ViewHolder();
                holder.num = (TextView) view.findViewById(R.id.num);
                holder.t1 = (TextView) view.findViewById(R.id.t1);
                holder.t2 = (TextView) view.findViewById(R.id.t2);
                holder.t3 = (TextView) view.findViewById(R.id.t3);
                holder.t4 = (TextView) view.findViewById(R.id.t4);
                holder.t5 = (TextView) view.findViewById(R.id.t5);
                holder.t6 = (TextView) view.findViewById(R.id.t6);
                holder.t7 = (TextView) view.findViewById(R.id.t7);
                holder.t8 = (TextView) view.findViewById(R.id.t8);
                holder.t9 = (TextView) view.findViewById(R.id.t9);
                holder.t10 = (TextView) view.findViewById(R.id.t10);
                holder.t11 = (TextView) view.findViewById(R.id.t11);
                holder.t12 = (TextView) view.findViewById(R.id.t12);

                holder.Ttask1 = (TextView) view.findViewById(R.id.Ttask1);
                holder.Ttask2 = (TextView) view.findViewById(R.id.Ttask2);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The number comes from the adapter's list, while the cell states come from the
            // activity's port field, so both must cover index i.
            holder.num.setText(list.get(i).getNumber());

            // Each of the twelve cells follows the same rule on port.get(i).get(n): an empty
            // string leaves the cell blank, while "3", "1" and any other value each show the
            // 1-based port number n+1 in their own color. For example, a state of "1" at index 4
            // shows "5" in the color used for "1".
            if ("".equals(port.get(i).get(0))) {
                holder.t1.setText("");
            } else if ("3".equals(port.get(i).get(0))) {
                holder.t1.setText(Html.fromHtml("<font color=\"#0da297\">1</font>"));
            } else if ("1".equals(port.get(i).get(0))) {
                holder.t1.setText(Html.fromHtml("<font color=\"#0076ff\">1</font>"));
            } else {
                holder.t1.setText(Html.fromHtml("<font color=\"#FD4E57\">1</font>"));
            }

            if ("".equals(port.get(i).get(1))) {
                holder.t2.setText("");
            } else if ("3".equals(port.get(i).get(1))) {
                holder.t2.setText(Html.fromHtml("<font color=\"#0da297\">2</font>"));
            } else if ("1".equals(port.get(i).get(1))) {
                holder.t2.setText(Html.fromHtml("<font color=\"#0076ff\">2</font>"));
            } else {
                holder.t2.setText(Html.fromHtml("<font color=\"#FD4E57\">2</font>"));
            }

            if ("".equals(port.get(i).get(2))) {
                holder.t3.setText("");
            } else if ("3".equals(port.get(i).get(2))) {
                holder.t3.setText(Html.fromHtml("<font color=\"#0da297\">3</font>"));
            } else if ("1".equals(port.get(i).get(2))) {
                holder.t3.setText(Html.fromHtml("<font color=\"#0076ff\">3</font>"));
            } else {
                holder.t3.setText(Html.fromHtml("<font color=\"#FD4E57\">3</font>"));
            }

            if ("".equals(port.get(i).get(3))) {
                holder.t4.setText("");
            } else if ("3".equals(port.get(i).get(3))) {
                holder.t4.setText(Html.fromHtml("<font color=\"#0da297\">4</font>"));
            } else if ("1".equals(port.get(i).get(3))) {
                holder.t4.setText(Html.fromHtml("<font color=\"#0076ff\">4</font>"));
            } else {
                holder.t4.setText(Html.fromHtml("<font color=\"#FD4E57\">4</font>"));
            }

            if ("".equals(port.get(i).get(4))) {
                holder.t5.setText("");
            } else if ("3".equals(port.get(i).get(4))) {
                holder.t5.setText(Html.fromHtml("<font color=\"#0da297\">5</font>"));
            } else if ("1".equals(port.get(i).get(4))) {
                holder.t5.setText(Html.fromHtml("<font color=\"#0076ff\">5</font>"));
            } else {
                holder.t5.setText(Html.fromHtml("<font color=\"#FD4E57\">5</font>"));
            }

            if ("".equals(port.get(i).get(5))) {
                holder.t6.setText("");
            } else if ("3".equals(port.get(i).get(5))) {
                holder.t6.setText(Html.fromHtml("<font color=\"#0da297\">6</font>"));
            } else if ("1".equals(port.get(i).get(5))) {
                holder.t6.setText(Html.fromHtml("<font color=\"#0076ff\">6</font>"));
            } else {
                holder.t6.setText(Html.fromHtml("<font color=\"#FD4E57\">6</font>"));
            }

            if ("".equals(port.get(i).get(6))) {
                holder.t7.setText("");
            } else if ("3".equals(port.get(i).get(6))) {
                holder.t7.setText(Html.fromHtml("<font color=\"#0da297\">7</font>"));
            } else if ("1".equals(port.get(i).get(6))) {
                holder.t7.setText(Html.fromHtml("<font color=\"#0076ff\">7</font>"));
            } else {
                holder.t7.setText(Html.fromHtml("<font color=\"#FD4E57\">7</font>"));
            }

            if ("".equals(port.get(i).get(7))) {
                holder.t8.setText("");
            } else if ("3".equals(port.get(i).get(7))) {
                holder.t8.setText(Html.fromHtml("<font color=\"#0da297\">8</font>"));
            } else if ("1".equals(port.get(i).get(7))) {
                holder.t8.setText(Html.fromHtml("<font color=\"#0076ff\">8</font>"));
            } else {
                holder.t8.setText(Html.fromHtml("<font color=\"#FD4E57\">8</font>"));
            }

            if ("".equals(port.get(i).get(8))) {
                holder.t9.setText("");
            } else if ("3".equals(port.get(i).get(8))) {
                holder.t9.setText(Html.fromHtml("<font color=\"#0da297\">9</font>"));
            } else if ("1".equals(port.get(i).get(8))) {
                holder.t9.setText(Html.fromHtml("<font color=\"#0076ff\">9</font>"));
            } else {
                holder.t9.setText(Html.fromHtml("<font color=\"#FD4E57\">9</font>"));
            }

            if ("".equals(port.get(i).get(9))) {
                holder.t10.setText("");
            } else if ("3".equals(port.get(i).get(9))) {
                holder.t10.setText(Html.fromHtml("<font color=\"#0da297\">10</font>"));
            } else if ("1".equals(port.get(i).get(9))) {
                holder.t10.setText(Html.fromHtml("<font color=\"#0076ff\">10</font>"));
            } else {
                holder.t10.setText(Html.fromHtml("<font color=\"#FD4E57\">10</font>"));
            }

            if ("".equals(port.get(i).get(10))) {
                holder.t11.setText("");
            } else if ("3".equals(port.get(i).get(10))) {
                holder.t11.setText(Html.fromHtml("<font color=\"#0da297\">11</font>"));
            } else if ("1".equals(port.get(i).get(10))) {
                holder.t11.setText(Html.fromHtml("<font color=\"#0076ff\">11</font>"));
            } else {
                holder.t11.setText(Html.fromHtml("<font color=\"#FD4E57\">11</font>"));
            }

            // Index 11 is the highest one read, which is why parsing pads every row to twelve
            // entries.
            if ("".equals(port.get(i).get(11))) {
                holder.t12.setText("");
            } else if ("3".equals(port.get(i).get(11))) {
                holder.t12.setText(Html.fromHtml("<font color=\"#0da297\">12</font>"));
            } else if ("1".equals(port.get(i).get(11))) {
                holder.t12.setText(Html.fromHtml("<font color=\"#0076ff\">12</font>"));
            } else {
                holder.t12.setText(Html.fromHtml("<font color=\"#FD4E57\">12</font>"));
            }

            // Listeners are reattached on every bind because a recycled view may now show a
            // different position; each one captures the index i of this bind.
            holder.Ttask1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks only this row's task; the type "1" response then triggers a full list
                    // reload.
                    sendTaskAllRequest("1", list.get(i).getTask_id());
                }
            });

            holder.Ttask2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the row's own is_submit, not the activity-level field, and leaves flag
                    // as it is, normally "1", so a successful submit reloads or closes depending
                    // on the row count.
                    if ("1".equals(list.get(i).getIs_submit())) {
                        showToast("请保证所有端口正常开启后再进行提交！");
                    } else {
                        sendUpdateRequest(list.get(i).getTask_id());
                    }
                }
            });

            return view;
        }
    }


    /**
     * Caches a row's views: num for the number, t1 to t12 for the port cells in order, and Ttask1
     * and Ttask2 for the check and submit actions.
     */
    class ViewHolder {
        public TextView num;
        public TextView t1;
        public TextView t2;
        public TextView t3;
        public TextView t4;
        public TextView t5;
        public TextView t6;
        public TextView t7;
        public TextView t8;
        public TextView t9;
        public TextView t10;
        public TextView t11;
        public TextView t12;

        public TextView Ttask1;
        public TextView Ttask2;
    }


}
