/*
 * Shows a paged list of users, either all users for the union_id passed in the Intent or users
 * matched by a phone number typed into the search field, with pull-to-refresh at both ends. The
 * shared state is the row list, the page counter count and the mode flag isSet. onResume, the
 * search button and a pull-down all clear the list and request page 1. A pull-up requests the next
 * page. Each request shows a loading dialog and posts through NetUtils, and the parsed rows are
 * appended to the list inside runOnUiThread, after which the adapter is told to redraw.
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

public class SelectPersonnel4Activity extends BaseActivity{
    /**
     * Read from the Intent in initView and sent as the union_id parameter of every user-list
     * request.
     */
    private String union_id;
    //列表
    private ScrollListView select_listView;
    //查询
    private TextView text;
    //查询内容
    private EditText search_text;
    //点击查询
    private TextView search;
    //添加人员
    private RelativeLayout add;
    //本地缓存
    private List<UserListEntity> list = new ArrayList<>();
    //请求的页数
    private int count = 1;
    /**
     * Mode flag: 0 uses the user-list endpoint and 1 uses the phone search endpoint. Only the
     * search button assigns it, to 1, so after one search every later resume, refresh and page
     * load keeps searching.
     */
    private int isSet = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_personnel4);
        initView();
    }

    private void initView() {
        union_id = getIntent().getStringExtra("union_id");
        select_listView = (ScrollListView) findViewById(R.id.select_listView);
        text = (TextView) findViewById(R.id.text);
        search_text = (EditText) findViewById(R.id.search_text);
        search = (TextView) findViewById(R.id.search);
        add = (RelativeLayout) findViewById(R.id.add);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        setScoll();
        //角色权限控制
        String[] selectPersonnel2_btns = controller.getSelectPersonnel2_btn();
        if("false".equals(selectPersonnel2_btns[0])){
            search_text.setVisibility(View.GONE);
            search.setVisibility(View.GONE);
        }
        if("false".equals(selectPersonnel2_btns[1])){
            add.setVisibility(View.GONE);
        }
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permission is checked again at click time, so a visible add entry can still be
                // refused with a toast.
                if(controller.getAddPersonnel()){
                    openActivity(AddPersonnelActivity.class);
                }else{
                    showToast("没有该页面权限");
                }
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty field is refused. Text of spaces passes this check, and
                // the request then trims it to an empty phone value.
                if("".equals(search_text.getText().toString())){
                    showToast("请填写搜索内容");
                }else{
                    // Switches to search mode and restarts at page 1. The old rows are cleared
                    // before the request so results from the two modes are not mixed.
                    count=1;
                    isSet=1;
                    list = new ArrayList<>();
                    myAdapter.notifyDataSetChanged();
                    sendFindUserRequest();
                }
            }
        });
        // The adapter must exist before onResume runs, because onResume calls notifyDataSetChanged
        // on it.
        myAdapter = new MyAdapter();
        select_listView.setAdapter(myAdapter);
        select_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(controller.getPersonnelManagement()){
                    Bundle bundle = new Bundle();
                    // The bundle is empty, so the clicked row's position is not passed on.
                    openActivity(PersonnelManagementActivity.class,bundle);
                }else{
                    showToast("没有该页面权限");
                }
            }
        });
    }

    private PullToRefreshScrollView scrollView;
    private void setScoll(){
        //生成listview上下拉刷新的数据加载
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        // BOTH enables the header and the footer: pull-down runs GetDataTaska (reload) and pull-up
        // runs GetDataTask (next page).
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Formats the current time as the last-updated label shown in the pull-down
                // header.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new GetDataTask().execute();
            }
        });
        initIndicator();
    }
    private void initIndicator(){
        // The (true, false) proxy sets the header labels only, and the (false, true) proxy below
        // sets the footer labels only.
        ILoadingLayout startLabels = scrollView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新回到首页...");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("放开执行刷新...");

        ILoadingLayout endLabels = scrollView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("放开执行加载...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, for example back from adding a user, discards the rows and
        // reloads page 1 in the current mode.
        list = new ArrayList<>();
        myAdapter.notifyDataSetChanged();
        count=1;
        if(isSet==0){
            sendUserListRequest();
        }else{
            sendFindUserRequest();
        }
    }



    /**
     * Holds a row's child views in the row's tag, so findViewById runs once per inflated row.
     */
    class ViewHolder{
        public ImageView img1;
        public TextView text1;
        public TextView text2;
        public TextView adapter_management;
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the field list on each call, so assigning a new list and then notifying the
            // adapter swaps the data.
            return list.size();
        }

        @Override
        public UserListEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is simply the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered. Otherwise the holder is
            // taken back from the tag.
            if(view==null){
                view = View.inflate(getApplicationContext(), R.layout.select_personnel_item,null);
                holder = new ViewHolder();
                holder.img1 = (ImageView) view.findViewById(R.id.img1);
                holder.text1 = (TextView) view.findViewById(R.id.text1);
                holder.text2 = (TextView) view.findViewById(R.id.text2);
                holder.adapter_management = (TextView) view.findViewById(R.id.adapter_management);
                view.setTag(holder);
            }else{
                holder = (ViewHolder)view.getTag();
            }

            // Cleared on every bind so a recycled row cannot keep text from an earlier position.
            holder.text2.setText("");
            return view;
        }
    }

    //访问用户列表接口
    private MyAdapter myAdapter;
    private void sendUserListRequest(){
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the parameters ordered by key: page, secret, union_id.
        Map<String, String> pair = new ConcurrentSkipListMap<String, String>();
        // The secret is the "md5" value stored in the "settings" shared preferences.
        pair.put("secret", getStringSharePreferences("settings", "md5"));
        pair.put("union_id", union_id);
        pair.put("page", count+"");
        //对当前用户判断有多少权限
        if("false".equals(Constants.getUserList())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getUserList();
        NetUtils.getInstance().postDataAsynToNet(url, pair, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Dismissed before parsing so the dialog closes on every outcome, including bad
                // JSON.
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code30",string+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // This endpoint reports status under "result_code" and rows under "data". The
                    // search endpoint uses "return_code" and "list" instead.
                    final String code = jsonObject.getString("result_code");
                    if("200".equals(code)){
                        JSONArray data = jsonObject.getJSONArray("data");
                        // An empty page only shows a toast and leaves the list unchanged, so
                        // pulling up past the last page keeps the rows already shown.
                        if(data.length()<=0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        }else {
                            // All entities are built before the hand-off, so the list field itself
                            // is only changed inside runOnUiThread.
                            final List<UserListEntity> rows = new ArrayList<>();
                            for(int i = 0;i<data.length();i++){
                                JSONObject jsonObject1 = (JSONObject) data.get(i);
                                UserListEntity bean = new UserListEntity();
                                rows.add(bean);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Rows are appended, not replaced: two pages of 10 give 20
                                    // rows.
                                    list.addAll(rows);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                    // A non-200 code shows the server's "msg". If "msg" is absent, getString
                    // throws a JSONException and no toast appears.
                    if(!"200".equals(code)){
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

    //访问查询用户接口
    private void sendFindUserRequest(){
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> pair = new ConcurrentSkipListMap<String, String>();
        pair.put("secret", getStringSharePreferences("settings", "md5"));
        // The field is read at every request, including page loads and refreshes, so text edited
        // without tapping search changes the next request.
        pair.put("phone",search_text.getText().toString().trim());
        pair.put("page", count+"");
        //对当前用户判断有多少权限
        if("false".equals(Constants.getFindUser())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getFindUser();
        NetUtils.getInstance().postDataAsynToNet(url, pair, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code30",string+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // The search endpoint's status key is "return_code", and its rows are under
                    // "list".
                    final String code = jsonObject.getString("return_code");
                    if("200".equals(code)){
                        JSONArray data = jsonObject.getJSONArray("list");
                        if(data.length()<=0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        }else {
                            final List<UserListEntity> rows = new ArrayList<>();
                            for(int i = 0;i<data.length();i++){
                                JSONObject jsonObject1 = (JSONObject) data.get(i);
                                UserListEntity bean = new UserListEntity();
                                rows.add(bean);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Search results are appended the same way, so pulled-up pages
                                    // accumulate.
                                    list.addAll(rows);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                    if(!"200".equals(code)){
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


    //下拉刷新和上拉加载更多的回调
    /**
     * 下拉刷新
     *
     */
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The half-second sleep runs off the UI thread before the reload. An interruption
                // just ends the wait early.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Same reset as onResume: empty list, page 1, then the request for the current mode.
            list = new ArrayList<>();
            myAdapter.notifyDataSetChanged();
            count=1;
            if(isSet==0){
                sendUserListRequest();
            }else{
                sendFindUserRequest();
            }
            // Called right after the request is posted, so the pull indicator closes without
            // waiting for the response.
            scrollView.onRefreshComplete();
        }
    }
    /**
     * 上拉加载更多
     *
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
            // The next page goes to whichever endpoint isSet selects, and its rows are added after
            // the current ones.
            count++;
            if(isSet==0){
                sendUserListRequest();
            }else{
                sendFindUserRequest();
            }
            scrollView.onRefreshComplete();
        }
    }

    /**
     * 结束页面
     *
     * @param view
     */
    public void finishAc(View view) {
        // The exit animation is applied right after finish so it replaces the default transition.
        finish();
        overridePendingTransition(R.anim.finish_left_in,
                R.anim.finish_left_out);
    }
}
