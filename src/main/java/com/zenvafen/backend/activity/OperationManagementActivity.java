/*
 * Runs an operations dashboard screen with two parts: four statistic counters picked by four
 * buttons, and a paged task list filtered by three tabs. Search filters live in the static
 * operationSearchEntity, which initView resets to defaults and both network requests read at send
 * time. onResume reloads the statistics and restarts the task list at page 1. Tab clicks,
 * pull-down and pull-up change count, type or listT and then call sendTaskListRequest. Network
 * callbacks post all view changes through runOnUiThread, and task-list answers are dropped if
 * listT has since been replaced by a newer query.
 */
package com.zenvafen.backend.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.OperationInfoEmtity;
import com.zenvafen.backend.entity.OperationSearchEntity;
import com.zenvafen.backend.entity.OperationTaskListEmtity;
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

/**
 * The activity owns the paging state (count, type, listT) that every request and callback reads,
 * so all changes to it happen on the main thread inside click handlers, AsyncTask.onPostExecute or
 * runOnUiThread blocks.
 */
public class OperationManagementActivity extends BaseActivity {

    private TextView info1, info2, info3, info4;
    private TextView button1, button2, button3, button4;
    private PullToRefreshScrollView scroll;
    private ScrollListView listView;
    private MyAdapter myAdapter;
    private LinearLayout mLlEdit;
    private TextView   mTitle;
    /**
     * Public and static, so it can be reached without a reference to this activity. initView
     * replaces it with defaults each time the activity is created, and both requests read its
     * getters only when they are sent.
     */
    public static OperationSearchEntity operationSearchEntity;
    private TextView button5, button6, button7;
    private TextView management, newTask;
    private TextView bt_line1, bt_line2, bt_line3;
    private RelativeLayout rlLeft, rlCenter, rlRight;
    /**
     * Statistic rows in server order; index 0 to 3 feed button1 to button4. It is replaced as a
     * whole on each successful statistics answer.
     */
    private List<OperationInfoEmtity> list = new ArrayList<>();
    /**
     * Task rows gathered across pages for the current query. A new query assigns a new list
     * instead of clearing this one, because callbacks detect stale answers by reference identity
     * against this field.
     */
    private List<OperationTaskListEmtity> listT = new ArrayList<>();

    /**
     * One-based page number sent as "page". Pull-up adds one; an empty later page or a failed
     * request steps it back so the same page is asked for again.
     */
    private int count = 1;
    /**
     * Tab filter sent as "type": "1", "2" or "3" for rlLeft, rlCenter and rlRight.
     */
    private String type = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_management);

        // Only wires views and listeners; the first data load comes from onResume, which Android
        // runs after onCreate.
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("运维管理");
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(OperationSearchActivity.class);
            }
        });
        // Pattern yields six digits, a four-digit year followed by a two-digit month, used as the
        // default "date" filter.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        String str = sdf.format(new Date());
        // Id filters start at "0" and their display names start empty; the search screen opened
        // from mLlEdit is the other place these fields can change.
        operationSearchEntity = new OperationSearchEntity();
        operationSearchEntity.setAgent("0");
        operationSearchEntity.setCommunity("0");
        operationSearchEntity.setName("0");
        operationSearchEntity.setTime(str);
        operationSearchEntity.setAgentN("");
        operationSearchEntity.setCommunityN("");
        operationSearchEntity.setNameN("");
        scroll = findViewById(R.id.scroll);
        listView = findViewById(R.id.listView);

        info1 = findViewById(R.id.info1);
        info2 = findViewById(R.id.info2);
        info3 = findViewById(R.id.info3);
        info4 = findViewById(R.id.info4);

        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);
        button3 = findViewById(R.id.button3);
        button4 = findViewById(R.id.button4);

        button5 = findViewById(R.id.button5);
        button6 = findViewById(R.id.button6);
        button7 = findViewById(R.id.button7);

        bt_line1 = findViewById(R.id.bt_line1);
        bt_line2 = findViewById(R.id.bt_line2);
        bt_line3 = findViewById(R.id.bt_line3);

        management = findViewById(R.id.management);
        newTask = findViewById(R.id.newTask);

        rlLeft = findViewById(R.id.rlLeft);
        rlCenter = findViewById(R.id.rlCenter);
        rlRight = findViewById(R.id.rlRight);

        mLlEdit = findViewById(R.id.ll_edit);

        // Opening the operations list is gated by Constants.getYwry(); without it only a
        // no-permission toast appears.
        management.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.getYwry()) {
                    openActivity(OperationListActivity.class);
                } else {
                   showToast("没有该模块权限");
                }
            }
        });

        newTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getPushTask() returns the string "false" when the feature is not allowed, so any
                // other value means it is allowed.
                if ("false".equals(Constants.getPushTask())) {
                    showToast("没有该模块权限");

                } else {
                    // The "sign" value stored under "settings" chooses the screen: "admin" opens
                    // TaskListActivity; anything else opens TaskList2Activity with id "0" and an
                    // empty address.
                    if ("admin".equals(getStringSharePreferences("settings", "sign"))) {
                        openActivity(TaskListActivity.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", "0");
                        bundle.putString("address", "");
                        openActivity(TaskList2Activity.class, bundle);
                    }
                }
            }
        });

        // The adapter keeps its own reference to the list it is given. After listT is replaced,
        // the adapter still shows the old rows until a callback calls setDatas again.
        myAdapter = new MyAdapter();
        myAdapter.setDatas(listT);
        listView.setAdapter(myAdapter);

        // Each tab turns its own label teal (13,162,151) and the others dark grey (51,51,51),
        // shows only its underline, and then starts a fresh page-1 query for its type.
        rlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button5.setTextColor(Color.rgb(13, 162, 151));
                button6.setTextColor(Color.rgb(51, 51, 51));
                button7.setTextColor(Color.rgb(51, 51, 51));
                bt_line1.setVisibility(View.VISIBLE);
                bt_line2.setVisibility(View.GONE);
                bt_line3.setVisibility(View.GONE);
                // A new list rather than clear(): any answer still in flight for the old tab
                // captured the old list as its target and is dropped on arrival.
                listT = new ArrayList<>();
                count = 1;
                type = "1";
                sendTaskListRequest();

            }
        });
        // Same steps as rlLeft, but selects the middle tab and queries type "2".
        rlCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button6.setTextColor(Color.rgb(13, 162, 151));
                button5.setTextColor(Color.rgb(51, 51, 51));
                button7.setTextColor(Color.rgb(51, 51, 51));
                bt_line2.setVisibility(View.VISIBLE);
                bt_line1.setVisibility(View.GONE);
                bt_line3.setVisibility(View.GONE);
                listT = new ArrayList<>();
                count = 1;
                type = "2";
                sendTaskListRequest();

            }
        });
        // Same steps as rlLeft, but selects the right tab and queries type "3".
        rlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button7.setTextColor(Color.rgb(13, 162, 151));
                button6.setTextColor(Color.rgb(51, 51, 51));
                button5.setTextColor(Color.rgb(51, 51, 51));
                bt_line3.setVisibility(View.VISIBLE);
                bt_line2.setVisibility(View.GONE);
                bt_line1.setVisibility(View.GONE);
                listT = new ArrayList<>();
                count = 1;
                type = "3";
                sendTaskListRequest();

            }
        });

        // Selected button text turns white and the others black, then entry 0 fills the counters.
        // The mapping is crossed: info1 gets sum, info4 gets sumC, info2 gets sumF and info3 gets
        // sumU. With no entries loaded, a toast appears instead.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button1.setTextColor(Color.parseColor("#ffffff"));
                button2.setTextColor(Color.parseColor("#000000"));
                button3.setTextColor(Color.parseColor("#000000"));
                button4.setTextColor(Color.parseColor("#000000"));
                if(list!=null&&list.size()>0) {
                    info1.setText(list.get(0).getSum());
                    info4.setText(list.get(0).getSumC());
                    info2.setText(list.get(0).getSumF());
                    info3.setText(list.get(0).getSumU());
                }else{
                    showToast("没有查询到统计数据！");
                }

            }
        });

        // Same as button1 but shows entry 1, so it needs at least two entries loaded.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button1.setTextColor(Color.parseColor("#000000"));
                button2.setTextColor(Color.parseColor("#ffffff"));
                button3.setTextColor(Color.parseColor("#000000"));
                button4.setTextColor(Color.parseColor("#000000"));
                if(list!=null&&list.size()>1) {

                info1.setText(list.get(1).getSum());
                info4.setText(list.get(1).getSumC());
                info2.setText(list.get(1).getSumF());
                info3.setText(list.get(1).getSumU());
                }else{

                    showToast("没有查询到统计数据！");
                }

            }
        });

        // Same as button1 but shows entry 2, so it needs at least three entries loaded.
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button1.setTextColor(Color.parseColor("#000000"));
                button2.setTextColor(Color.parseColor("#000000"));
                button3.setTextColor(Color.parseColor("#ffffff"));
                button4.setTextColor(Color.parseColor("#000000"));
                if(list!=null&&list.size()>2) {
                    info1.setText(list.get(2).getSum());
                    info4.setText(list.get(2).getSumC());
                    info2.setText(list.get(2).getSumF());
                    info3.setText(list.get(2).getSumU());
                }else{

                    showToast("没有查询到统计数据！");
                }

            }
        });

        // Same as button1 but shows entry 3, so it needs at least four entries loaded.
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button1.setTextColor(Color.parseColor("#000000"));
                button2.setTextColor(Color.parseColor("#000000"));
                button3.setTextColor(Color.parseColor("#000000"));
                button4.setTextColor(Color.parseColor("#ffffff"));
                if(list!=null&&list.size()>3) {
                    info1.setText(list.get(3).getSum());
                    info4.setText(list.get(3).getSumC());
                    info2.setText(list.get(3).getSumF());
                    info3.setText(list.get(3).getSumU());
                }else{

                    showToast("没有查询到统计数据！");
                }

            }
        });


        scroll = findViewById(R.id.scroll);

        // Set a listener to be invoked when the list should be refreshed.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Label shows the current date and time in abbreviated form, as the "last updated"
                // text on the pull-down header.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Do work to refresh the list here.
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Do work to refresh the list here.
                new GetDataTask().execute();
            }
        });

        // Must run after scroll is assigned, since it sets the header and footer labels through
        // scroll's loading-layout proxies.
        initIndicator();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts paging at page 1 with a new list. Returning from another screen,
        // such as the search screen, therefore reloads both parts with whatever filters
        // operationSearchEntity now holds.
        count = 1;
        listT = new ArrayList<>();
        sendOperationInfoRequest();
        sendTaskListRequest();
    }

    /**
     * getLoadingLayoutProxy(true, false) selects the pull-down header labels and (false, true) the
     * pull-up footer labels; each gets a pull, refreshing and release text.
     */
    private void initIndicator() {
        // =========== Update Label ============
        ILoadingLayout startLabels = scroll
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新回到首页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载下一页内容...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("放开执行加载...");// 下来达到一定距离时，显示的提示
    }

    private void sendOperationInfoRequest() {
        // The dialog is dismissed on every path below: the no-permission branch, the start of
        // success, and failure.
        showLoadingDialog("正在查询,请稍后...");

        // ConcurrentSkipListMap keeps keys in sorted order, so the parameters iterate as agent_id,
        // community_id, date, operator_id, secret.
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("agent_id", operationSearchEntity.getAgent());
        params.put("community_id", operationSearchEntity.getCommunity());
        params.put("date", operationSearchEntity.getTime());
        params.put("operator_id", operationSearchEntity.getName());
        // getTaskStatist() serves as both permission flag and URL. The string "false" means no
        // access; any other value is posted to.
        if ("false".equals(Constants.getTaskStatist())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
        } else {
            String url = Constants.getTaskStatist();

            NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    // OkHttp response bodies can be read only once, so the text is kept in result
                    // and parsed from there.
                    String result = response.body().string();
                    Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Codes handled: "200" parses data, "203" logs the user out, and any other
                        // code shows the server's "msg" text.
                        String code = jsonObject.getString("result_code");
                        if ("200".equals(code)) {
                            // list is replaced before the length check, so an empty answer leaves
                            // no entries and the stat buttons then show their toast.
                            list = new ArrayList<>();
                            JSONArray array = jsonObject.getJSONArray("data");
                            if (array.length() <= 0) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有查询到数据");
                                    }
                                });
                            } else {
                                // Each element needs string keys sum, sumC, sumF and sumU. A
                                // missing key throws JSONException, which the catch below only
                                // prints; rows added before it stay in list, and the UI update
                                // below is skipped.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = (JSONObject) array.get(i);
                                    OperationInfoEmtity operationInfoEmtity = new OperationInfoEmtity();
                                    operationInfoEmtity.setSum(object.getString("sum"));
                                    operationInfoEmtity.setSumC(object.getString("sumC"));
                                    operationInfoEmtity.setSumF(object.getString("sumF"));
                                    operationInfoEmtity.setSumU(object.getString("sumU"));
                                    list.add(operationInfoEmtity);
                                }

                                // Shows entry 0 with button1 highlighted, the same result as
                                // clicking button1.
                                OperationManagementActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        button1.setTextColor(Color.parseColor("#ffffff"));
                                        button2.setTextColor(Color.parseColor("#000000"));
                                        button3.setTextColor(Color.parseColor("#000000"));
                                        button4.setTextColor(Color.parseColor("#000000"));

                                        info1.setText(list.get(0).getSum());
                                        info4.setText(list.get(0).getSumC());
                                        info2.setText(list.get(0).getSumF());
                                        info3.setText(list.get(0).getSumU());
                                    }
                                });
                            }
                        } else if ("203".equals(code)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A "203" answer ends the session through BaseActivity's
                                    // Logout.
                                    Logout(OperationManagementActivity.this);
                                }
                            });
                        } else {
                            // A missing "msg" key throws JSONException and no toast is shown.
                            final String msg = jsonObject.getString("msg");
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


    }

    /**
     * Unlike the statistics request, this shows no loading dialog; pull-to-refresh gives the
     * visual feedback.
     */
    private void sendTaskListRequest() {
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("agent_id", operationSearchEntity.getAgent());
        params.put("community_id", operationSearchEntity.getCommunity());
        params.put("operator_id", operationSearchEntity.getName());
        params.put("date", operationSearchEntity.getTime());
        params.put("type", type);
        // Page is sent as a decimal string, e.g. count 3 becomes "3".
        params.put("page", count + "");
        if ("false".equals(Constants.getTaskListAll())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
        } else {
            String url = Constants.getTaskListAll();
            // target is listT at send time. Example: type "1" page 1 is pending when the user taps
            // rlCenter; listT is replaced, the type-1 answer arrives, target != listT, and it is
            // discarded.
            final List<OperationTaskListEmtity> target = listT;

            NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        String code = jsonObject.getString("result_code");

                        if ("200".equals(code)) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            if (array.length() <= 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // An answer for a list that a tab, pull-down or resume has
                                        // since replaced is dropped. An empty first page clears the
                                        // list. An empty later page keeps the rows already loaded and
                                        // steps count back, so paging past the end leaves the list
                                        // unchanged and only shows the toast.
                                        if (target != listT) {
                                            return;
                                        }
                                        if(count==1){
                                            listT = new ArrayList<>();
                                        } else {
                                            count -= 1;
                                        }
                                        myAdapter.setDatas(listT);
                                        myAdapter.notifyDataSetChanged();
                                        showToast("没有查询到数据");
                                    }
                                });
                            } else {
                                // Rows are parsed into their own list on the callback thread and
                                // only appended on the UI thread after the identity check, so
                                // listT is changed on one thread only.
                                final List<OperationTaskListEmtity> rows = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = (JSONObject) array.get(i);
                                    OperationTaskListEmtity operationTaskListEmtity = new OperationTaskListEmtity();
                                    // Each element needs string keys task_id, urgent, type,
                                    // postponed, community_name and status; a missing key aborts
                                    // parsing through the JSONException catch and nothing is
                                    // appended.
                                    operationTaskListEmtity.setTask_id(object.getString("task_id"));
                                    operationTaskListEmtity.setUrgent(object.getString("urgent"));
                                    operationTaskListEmtity.setType(object.getString("type"));
                                    operationTaskListEmtity.setPostponed(object.getString("postponed"));
                                    operationTaskListEmtity.setCommunity_name(object.getString("community_name"));
                                    operationTaskListEmtity.setStatus(object.getString("status"));

                                    rows.add(operationTaskListEmtity);
                                }

                                OperationManagementActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (target != listT) {
                                            return;
                                        }
                                        // Appends, so page 2 rows follow page 1 rows. setDatas is
                                        // needed because after listT was replaced the adapter may
                                        // still point at the previous list.
                                        listT.addAll(rows);
                                        myAdapter.setDatas(listT);
                                        myAdapter.notifyDataSetChanged();
                                        // The click listener is reattached after every page. It
                                        // reads the adapter's rows at click time, so position i refers
                                        // to the row shown at that moment.
                                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                                                Bundle bundle = new Bundle();
                                                // The tapped row's task_id is passed as "id" to the
                                                // detail screen.
                                                bundle.putString("id", myAdapter.getItem(i).getTask_id());
                                                openActivity(OperationInfoActivity.class,bundle);
                                            }
                                        });
                                    }
                                });
                            }
                        } else if ("203".equals(code)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Same "203" logout handling as the statistics request.
                                    Logout(OperationManagementActivity.this);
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
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Call call, IOException e) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a request for the current list past page 1 steps back. Example:
                            // page 3 fails, count goes from 3 to 2, and the next pull-up asks for
                            // page 3 again. Page 1 needs no step back, and a stale request must
                            // not change the new query's page.
                            if (target == listT && count > 1) {
                                count -= 1;
                            }
                            showToast("请连接网络再进行操作！");
                        }
                    });
                }
            });
        }


    }

    /**
     * Renders task rows from whatever list setDatas last received. setDatas must be called before
     * the adapter is bound, because getCount reads the list directly; initView does this before
     * setAdapter.
     */
    class MyAdapter extends BaseAdapter {
        private List<OperationTaskListEmtity> listT;

        public void setDatas(List<OperationTaskListEmtity> listT) {
            this.listT = listT;
        }

        @Override
        public int getCount() {
            return listT.size();

        }

        @Override
        public OperationTaskListEmtity getItem(int position) {
            return listT.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row id is just the position; no task id is exposed through it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.operation_task_item, null);
                holder = new ViewHolder();
                holder.name =  convertView.findViewById(R.id.name);
                holder.type =  convertView.findViewById(R.id.type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(listT.get(position).getCommunity_name());
            // Status "1" shows the not-completed label; any other value, including null, shows the
            // completed label.
            if("1".equals(listT.get(position).getStatus())){
                holder.type.setText("未完成");
            }else{
                holder.type.setText("已完成");
            }

            return convertView;
        }
    }

    /**
     * Caches a row's two text views so getView can refill a recycled row without looking them up
     * again.
     */
    class ViewHolder {

        public TextView name;
        public TextView type;
    }

    /**
     * Public with a single View parameter, the signature a layout onClick attribute needs. It
     * closes the screen with the custom leave animation.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in,
                R.anim.finish_left_out);
    }

    /**
     * Pull-up handler: waits 500 ms off the main thread, then on the main thread asks for the next
     * page. onRefreshComplete runs right after sending, so the footer closes before the answer
     * arrives.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // Interruption is ignored; the task goes on to onPostExecute either way.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // 加载下一页
            count += 1;
            // count is already raised here, so the request sends the new page; if that page comes
            // back empty or fails, the callbacks step count back.
            sendTaskListRequest();

            // Call onRefreshComplete when the list has been refreshed.
            scroll.onRefreshComplete();
        }
    }

    /**
     * Pull-down handler: after the same 500 ms wait, restarts the list at page 1 with the current
     * type and filters.
     */
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {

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
            // 刷新列表内容
            count =1;
            // A new list makes any still-pending page answer for the old list fail the target
            // check and be dropped.
            listT= new ArrayList<>();
            sendTaskListRequest();

            // Call onRefreshComplete when the list has been refreshed.
            scroll.onRefreshComplete();
        }
    }

}
