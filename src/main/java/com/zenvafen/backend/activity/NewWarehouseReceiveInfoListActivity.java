/*
 * Shows a paged list of material-collection records fetched from the server, with pull-down to
 * reload page one and pull-up to request the next page. onResume and both pull gestures lead to
 * sendChargeRecordRequest. That method posts the stored secret and the page counter, parses each
 * returned row into a CollectEntity, and hands the new list to MyAdapter on the UI thread. The
 * page counter and the list field are shared by the refresh tasks and the response callback. Each
 * row's detail link opens NewWarehouseReceiveInfoActivity with that row's collect_id.
 */
package com.zenvafen.backend.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.CollectEntity;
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

public class NewWarehouseReceiveInfoListActivity extends BaseActivity {

    private TextView mTitle;
    private PullToRefreshScrollView scroll;
    private ScrollListView ListView;
    private MyAdapter myAdapter;
    /**
     * Page number sent as the "page" parameter. It starts at 1, is reset to 1 on resume and on
     * pull-down, and goes up by one on each pull-up, so after two pull-ups the request carries
     * "3".
     */
    private int count = 1;
    /**
     * Rows currently shown. A response replaces this list as a whole rather than adding to it. The
     * adapter keeps its own reference, set through setDatas.
     */
    private List<CollectEntity> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_warehouse_receive_info_list);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("领料记录");
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // BOTH enables both gestures, so the listener below receives both pull-down and pull-up
        // callbacks.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Builds the "last updated" header text from the current time, with date, time and
                // abbreviated names.
                String label = DateUtils.formatDateTime(NewWarehouseReceiveInfoListActivity.this.getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 更新显示的label
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 模拟加载任务
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 模拟加载任务
                new GetDataTask().execute();
            }
        });
        // Must run after scroll has been looked up, since initIndicator reads it.
        initIndicator();
        ListView = (ScrollListView) findViewById(R.id.ListView);
        myAdapter = new MyAdapter();
        // The adapter gets the initial empty list before setAdapter, so getCount never
        // dereferences a null list.
        myAdapter.setDatas(list);
        ListView.setAdapter(myAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen restarts from page 1. The adapter keeps showing its previous
        // rows until a response replaces them.
        count = 1;
        list = new ArrayList<>();
        sendChargeRecordRequest();
    }

    /**
     * 初始化下拉控件的上下状态信息
     */
    private void initIndicator() {
        // The (true, false) proxy covers only the pull-down header. The (false, true) proxy below
        // covers only the pull-up footer.
        ILoadingLayout startLabels = scroll.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新回到首页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("放开执行加载...");// 上拉达到一定距离时，显示的提示
    }

    private void sendChargeRecordRequest() {
        // The dialog is closed on every path: the early return, the start of success, and failure.
        showLoadingDialog("正在查询,请稍后...");
        // 请求参数
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("page", "" + count);
        // When the URL getter returns the literal "false", no request is made and the dialog
        // opened above is closed.
        if ("false".equals(Constants.getCollectMaterielList())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCollectMaterielList();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject o = new JSONObject(result);
                    // "msg" is read before the code is checked. A response missing either key
                    // throws JSONException, which is only printed: no toast and no list change
                    // follow.
                    String state = o.getString("result_code");
                    final String msg = o.getString("msg");
                    if ("200".equals(state)) {
                        final List<CollectEntity> rows = new ArrayList<>();
                        // The "data" field is itself parsed as a JSON object whose own "data" key
                        // holds the row array.
                        JSONObject obj = new JSONObject(o.getString("data"));
                        JSONArray data = obj.getJSONArray("data");
                        // An empty page shows a toast and replaces the shown rows with the empty
                        // list. Pulling up past the last page therefore leaves the screen empty.
                        if (data.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    list = rows;
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // Each element needs all six keys. If one is missing, the loop throws,
                            // the rows built so far are dropped and nothing changes on screen.
                            for (int i = 0; i < data.length(); i++) {
                                obj = (JSONObject) data.get(i);
                                CollectEntity obook = new CollectEntity();
                                obook.setCollect_id(obj.getString("collect_id"));
                                obook.setCollect_category(obj.getString("collect_category"));
                                obook.setCollect_num(obj.getString("collect_num"));
                                obook.setRemark(obj.getString("remark"));
                                obook.setCollect_date(obj.getString("collect_date"));
                                obook.setName(obj.getString("name"));
                                rows.add(obook);
                            }
                            // The list field and the adapter are only touched inside
                            // runOnUiThread, keeping adapter changes on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (rows.size() > 0) {
                                        list = rows;
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                    }

                                }
                            });
                        }
                    } else if ("203".equals(state)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Result code "203" runs BaseActivity's Logout on the UI thread.
                                Logout(NewWarehouseReceiveInfoListActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any other result code shows the server's "msg" text.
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
                // An IOException closes the dialog and shows a connect-to-network toast, leaving
                // the list as it was.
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

    // 结束当前activity
    public void finishAc(View view) {
        finish();
        // Applies the reverse slide animation once finish has been requested.
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Caches a row's views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView name, type, state, time, out, edit, info;
    }

    class MyAdapter extends BaseAdapter {

        /**
         * Set through setDatas before the adapter is attached, since getCount, getItem and getView
         * all dereference it.
         */
        private List<CollectEntity> list;

        public void setDatas(List<CollectEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CollectEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when convertView is null. A recycled row reuses the
            // holder stored in its tag.
            if (null == convertView) {
                convertView = View.inflate(NewWarehouseReceiveInfoListActivity.this.getApplicationContext(), R.layout.warehouse_recode_item, null);
                holder = new ViewHolder();

                // 领料人
                holder.name = (TextView) convertView.findViewById(R.id.name);
                // 领料类别数
                holder.type = (TextView) convertView.findViewById(R.id.type);
                // 领料总数
                holder.state = (TextView) convertView.findViewById(R.id.state);
                // 日期
                holder.time = (TextView) convertView.findViewById(R.id.time);
                // 出库
                holder.out = (TextView) convertView.findViewById(R.id.out);
                // 编辑
                holder.edit = (TextView) convertView.findViewById(R.id.edit);
                // 详情
                holder.info = (TextView) convertView.findViewById(R.id.info);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText("领料人：" + list.get(position).getName());
            holder.time.setText("领料时间：" + list.get(position).getCollect_date());
            holder.type.setText("领料类别数" + list.get(position).getCollect_category());
            holder.state.setText("领料总数" + list.get(position).getCollect_num());

            // out and edit are hidden on every bind, so no recycled row shows them.
            holder.out.setVisibility(View.GONE);
            holder.info.setText("详情");
            // The listener is replaced on every bind, so a click uses this row's position and
            // passes its collect_id under the key "Cid".
            holder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("Cid", list.get(position).getCollect_id());
                    openActivity(NewWarehouseReceiveInfoActivity.class, b);
                }
            });
            holder.edit.setVisibility(View.GONE);
            return convertView;
        }
    }

    // 刷新
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Only sleeps 500 ms off the UI thread. The real work happens in onPostExecute, on the
            // UI thread.
            try {
                // 模拟加载平时的时长操作
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Pull-down goes back to page 1 with a fresh list before requesting.
            count = 1;
            list = new ArrayList<>();
            // The request is asynchronous, so onRefreshComplete below runs right after it is sent,
            // not when the response arrives.
            sendChargeRecordRequest();
            // 刷新完毕
            scroll.onRefreshComplete();
        }
    }

    // 加载更多
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // 模拟加载平时的时长操作
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Pull-up moves to the next page. Its rows replace the displayed ones.
            count++;
            sendChargeRecordRequest();
            // 刷新完毕
            scroll.onRefreshComplete();
        }
    }
}
