/*
 * Loads a paged list of users from the server, or the results of a phone search, into a
 * pull-to-refresh list. While isSet is 0 rows come from the union_id listing request; after a
 * search has run they come from the phone search request, and both send the page number held in
 * count. onResume, pull-down and a new search all clear the list and reset count to 1, while
 * pull-up increments count and appends the next page. Parsed rows are added to the shared list on
 * the UI thread, and the adapter redraws straight from that field.
 */
package com.zenvafen.backend.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.base.controller;
import com.zenvafen.backend.entity.UserListEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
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

public class SelectPersonnel6Activity extends BaseActivity {

    private ScrollListView select_listView;
    private TextView text;
    private MyAdapter myAdapter;
    private EditText search_text;
    private RelativeLayout add;
    private TextView search;
    /**
     * Read from the intent extra; only the listing request sends it.
     */
    private String union_id;
    /**
     * MyAdapter reads this field directly, so replacing it with a new empty list and calling
     * notifyDataSetChanged empties the view.
     */
    private List<UserListEntity> list = new ArrayList<UserListEntity>();
    /**
     * Page number sent as "page": reset to 1 for a fresh load and incremented by each pull-up.
     */
    private int count = 1;
    /**
     * 0 selects the union_id listing and 1 the phone search; only the search button sets it to 1
     * and nothing sets it back, so after one search every reload repeats the search with the
     * current field text.
     */
    private int isSet = 0;
    private PullToRefreshScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_personnel6);
        initView();
    }

    private void initView() {
        union_id = getIntent().getStringExtra("union_id");

        select_listView = (ScrollListView) this.findViewById(R.id.select_listView);
        text = (TextView) this.findViewById(R.id.text);
        search_text = (EditText) this.findViewById(R.id.search_text);
        search = (TextView) this.findViewById(R.id.search);
        add = (RelativeLayout) this.findViewById(R.id.add);
        scrollView = (PullToRefreshScrollView) this.findViewById(R.id.scrollView);
        // Index 0 of the flag array hides the search field and button, and index 1 hides the add
        // button, each only when it holds the string "false".
        String[] selectPersonnel2_btn = controller.getSelectPersonnel2_btn();
        if ("false".equals(selectPersonnel2_btn[0])) {
            search_text.setVisibility(View.GONE);
            search.setVisibility(View.GONE);
        }
        if ("false".equals(selectPersonnel2_btn[1])) {
            add.setVisibility(View.GONE);
        }
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permission is checked when the button is tapped; without it a toast says the
                // page is not permitted.
                if (controller.getAddPersonnel()) {
                    openActivity(AddPersonnelActivity.class);
                } else {
                    showToast("没有该页面权限");
                }

            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(search_text.getText().toString())) {
                    showToast("请填写搜索内容");
                } else {
                    // A search restarts at page 1, switches isSet to search mode and empties the
                    // shown rows before the request, so earlier rows don't mix with the results.
                    count = 1;
                    isSet = 1;
                    list = new ArrayList<UserListEntity>();
                    myAdapter.notifyDataSetChanged();
                    sendFindUserRequest();
                }

            }
        });
//添加列表的条目点击监听处理（跳转到详情界面）
        myAdapter = new MyAdapter();
        select_listView.setAdapter(myAdapter);
        setScoll();
        select_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The management screen is opened with an empty Bundle, so nothing about the
                // tapped row is passed to it.
                if (controller.getPersonnelManagement()) {
                    Bundle ad = new Bundle();
                    openActivity(PersonnelManagementActivity.class, ad);
                } else {
                    showToast("没有该页面权限");
                }
            }
        });
    }

    private void setScoll() {
        scrollView = (PullToRefreshScrollView) this.findViewById(R.id.scrollView);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page,
        // handled by the two callbacks below.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Formats the current time as an abbreviated date and time for the header's
                // last-updated label.
                String label = DateUtils.formatDateTime(
                        getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Do work to refresh the list here.
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up goes through GetDataTask, which advances count before requesting.
                new GetDataTask().execute();
            }
        });

        initIndicator();
    }

    private void initIndicator() {
        // (true, false) addresses only the header shown on pull-down; its labels announce a
        // refresh back to the first page.
        ILoadingLayout startLabels = scrollView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新回到首页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示

        // (false, true) addresses only the footer shown on pull-up; its labels announce loading
        // the next page.
        ILoadingLayout endLabels = scrollView.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel("下拉加载下一页内容...");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("放开执行加载...");// 下来达到一定距离时，显示的提示
    }

    @Override
    protected void onResume() {
        // The first load happens here, since onResume follows onCreate; every return to this
        // screen also reloads page 1 in the current mode, dropping any pages added by pull-up.
        super.onResume();
        list = new ArrayList<UserListEntity>();
        myAdapter.notifyDataSetChanged();
        count = 1;
        if (isSet == 0) {
            sendUserListRequest();
        } else {
            sendFindUserRequest();
        }

    }

    /**
     * Posts the value stored under the "md5" setting as "secret", plus union_id and page, then
     * appends one new UserListEntity per element of the response's "data" array. The loading
     * dialog opened first is dismissed on each path: the permission stop, success and network
     * failure.
     */
    private void sendUserListRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("union_id", union_id);
        params.put("page", count + "");
        // The value of Constants.getUserList() doubles as a switch: the string "false" stops with
        // a permission toast before any network call, and any other value is used as the post URL.
        if ("false".equals(Constants.getUserList())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String posturl = Constants.getUserList();
        NetUtils.getInstance().postDataAsynToNet(posturl, params, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String data = response.body().string();
                Log.i("code30", data + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                try {
                    final JSONObject obj = new JSONObject(data);
                    // This endpoint's status key is "result_code" and its rows are under "data";
                    // sendFindUserRequest reads other keys. A missing key throws JSONException,
                    // which is only printed, so the user sees no message.
                    String return_code = obj.getString("result_code");

                    if ("200".equals(return_code)) {
                        JSONArray array = obj.getJSONArray("data");
                        // An empty array shows a "no data" toast and leaves the list as it is; for
                        // example, pulling up past the last page keeps the rows already shown
                        // while count stays advanced.
                        if (array.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showToast("没有查询到数据");
                                                }
                                            }
                            );

                        } else {
                            // Rows are collected here and added in one step on the UI thread,
                            // where the adapter reads list, so the list and its redraw change
                            // together.
                            final List<UserListEntity> rows = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jnArry = (JSONObject) array.get(i);
                                UserListEntity entity = new UserListEntity();
                                rows.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                              @Override
                                              public void run() {
                                                  list.addAll(rows);
                                                  myAdapter.notifyDataSetChanged();
                                              }
                                          }
                            );
                        }
                    }
                    // Any status other than "200" shows the server's "msg" text instead of
                    // touching the list.
                    if (!"200".equals(return_code)) {
                        final String msg = obj.getString("msg");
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
     * Same flow as sendUserListRequest, but it sends the trimmed search text as "phone" instead of
     * union_id, posts to the URL from Constants.getFindUser(), and reads the keys "return_code"
     * and "list".
     */
    private void sendFindUserRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("phone", search_text.getText().toString().trim());
        params.put("page", count + "");
        // The string "false" here also means no permission: a toast is shown and no request is
        // sent.
        if ("false".equals(Constants.getFindUser())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String posturl = Constants.getFindUser();
        NetUtils.getInstance().postDataAsynToNet(posturl, params, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String data = response.body().string();
                Log.i("code30", data + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

                try {
                    final JSONObject obj = new JSONObject(data);
                    // A missing "return_code", "list" or "msg" key ends in a printed JSONException
                    // and no toast.
                    String return_code = obj.getString("return_code");

                    if ("200".equals(return_code)) {
                        JSONArray array = obj.getJSONArray("list");
                        // An empty page only shows the "no data" toast; rows from earlier pages
                        // stay.
                        if (array.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                              @Override
                                              public void run() {
                                                  showToast("没有查询到数据");
                                              }
                                          }
                            );

                        } else {
                            final List<UserListEntity> rows = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jnArry = (JSONObject) array.get(i);
                                UserListEntity entity = new UserListEntity();
                                rows.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                              @Override
                                              public void run() {
                                                  list.addAll(rows);
                                                  myAdapter.notifyDataSetChanged();
                                              }
                                          }
                            );
                        }
                    }
                    if (!"200".equals(return_code)) {
                        final String msg = obj.getString("msg");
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
     * Closes the screen; overridePendingTransition comes right after finish() so the left-slide
     * animation applies to this exit.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }


    /**
     * Pull-down handler: waits 500 ms off the UI thread, then on the UI thread clears the list,
     * resets count to 1 and reloads page 1 in the current mode.
     */
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {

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
            list = new ArrayList<UserListEntity>();
            myAdapter.notifyDataSetChanged();
            count = 1;
            if (isSet == 0) {
                sendUserListRequest();
            } else {
                sendFindUserRequest();
            }
            // The pull indicator closes as soon as the request is sent; the loading dialog covers
            // the wait for the response.
            scrollView.onRefreshComplete();
        }
    }

    /**
     * Pull-up handler: after the same 500 ms wait it keeps the existing rows and requests the
     * following page.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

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
            // Example: with pages 1 and 2 shown, count goes from 2 to 3 and page "3" is requested;
            // its rows are appended after the existing ones.
            count++;
            if (isSet == 0) {
                sendUserListRequest();
            } else {
                sendFindUserRequest();
            }
            scrollView.onRefreshComplete();
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Follows whatever list the field holds, so right after a reset the view shows zero
            // rows until new ones arrive.
            return list.size();
        }

        @Override
        public UserListEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the ViewHolder stored as the view's tag, so findViewById
            // runs only when a row is first inflated; every bind clears text2.
            ViewHolder holder = null;
            //适配器优化,需要判断convertView是否为空,如果不为空使用历史的布局
            if (convertView == null) {
                //如果为空,需要重新创建一个布局加载进来new LinearLayout/R.layout.XXX/View.inflate
                convertView = View.inflate(getApplicationContext(), R.layout.select_personnel_item, null);
                //创建一个ViewHolder,来保存孩子对象,并存入到集合对象中,在服用历史的时候,取出ViewHolder,不需要每一个图片都研究一次
                holder = new ViewHolder();
                //从布局中找到图片
                holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
                holder.text1 = (TextView) convertView.findViewById(R.id.text1);
                holder.text2 = (TextView) convertView.findViewById(R.id.text2);
                holder.adapter_management = (TextView) convertView.findViewById(R.id.adapter_management);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text2.setText("");
            return convertView;
        }
    }


    /**
     * Holds the child views of one select_personnel_item row so recycled rows skip the lookups.
     */
    class ViewHolder {
        public ImageView img1;
        public TextView text1;
        public TextView text2;
        public TextView adapter_management;
    }
}
