/*
 * Shows a paged list of division payment records for the proportion id passed in the intent,
 * inside a pull-to-refresh scroll view. Every load goes through sendChargeRecordRequest, which
 * posts the current page number and id, then on the UI thread swaps the adapter's list for the
 * parsed rows. onResume and pull-down reset the page to 1 and clear the list before loading, while
 * pull-up advances the page after a short background delay. The count field is the shared page
 * cursor: it is raised before a request and stepped back on the UI thread when a request for a
 * later page fails.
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
import com.zenvafen.backend.entity.DivisionRecordEntity;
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

public class DivisionRecordActivity extends BaseActivity{
    private ScrollListView ListView;
    private TextView mTitle;
    private PullToRefreshScrollView scroll;
    private String id;
    /**
     * 1-based page number sent as "page"; raised by pull-up, reset to 1 by onResume and pull-down,
     * and stepped back when a request for a page above 1 fails.
     */
    private int count=1;
    /**
     * Rows the adapter shows. Requests replace this reference instead of adding to it, so the
     * adapter only shows the most recently loaded page, and each replacement must be followed by
     * notifyDataSetChanged.
     */
    private List<DivisionRecordEntity> list = new ArrayList<>();
    private MyAdapter myAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_division_record);
        // No data is requested here; the first load comes from onResume, which runs after
        // onCreate.
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("分成记录");
        id=getIntent().getStringExtra("id");

        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // BOTH enables the header and footer gestures, which route to onPullDownToRefresh and
        // onPullUpToRefresh below.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up loads the next page through GetDataTask, which raises count before
                // requesting.
                new GetDataTask().execute();
            }
        });
        initIndicator();
        ListView = (ScrollListView) findViewById(R.id.ListView);
        myAdapter = new MyAdapter();
        ListView.setAdapter(myAdapter);
    }


    private void initIndicator() {
        // (true, false) selects only the header labels shown when pulling down; the (false, true)
        // call below selects only the footer labels for pulling up.
        ILoadingLayout startLabels = scroll.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新回到首页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("下拉加载下一页内容...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 加载时
        endLabels.setReleaseLabel("放开执行加载...");// 上拉达到一定距离时，显示的提示
    }

    /**
     * Pull-down path: waits 500 ms off the UI thread, then onPostExecute runs on the UI thread and
     * resets the page and list before requesting.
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
            count = 1;
            list = new ArrayList<>();
            myAdapter.notifyDataSetChanged();
            sendChargeRecordRequest();
            // The indicator closes as soon as the request is sent, not when the response arrives;
            // the loading dialog covers the wait.
            scroll.onRefreshComplete();
        }
    }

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
            // The page advances before the request, and the callbacks undo it on failure. Example:
            // count 2 becomes 3, a network failure brings it back to 2.
            count++;
            sendChargeRecordRequest();
            scroll.onRefreshComplete();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here means that returning to the screen reloads page 1 from an empty list.
        count=1;
        list=new ArrayList<>();
        myAdapter.notifyDataSetChanged();
        //请求数据
        sendChargeRecordRequest();
    }

    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap accepts no null values, so a null id (getStringExtra returns null
        // for an absent extra) or a null preference value makes put throw.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("page", count + "");
        map.put("proportion_id",id);
        // The same constant serves as a permission flag and as the endpoint URL: the literal
        // "false" means no access, so the dialog is closed and nothing is sent.
        if("false".equals(Constants.getProportionPayer())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
          String url = Constants.getProportionPayer();
        // Captured per request so the rollback below applies only to requests for pages after the
        // first, even if count has changed by the time the callback runs.
        final boolean nextPage = count > 1;
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Changes to list and count below are posted with runOnUiThread, the thread the
                // AsyncTask callbacks and the adapter use.
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject o = new JSONObject(result);
                    String code = o.getString("result_code");
                    if ("200".equals(code)) {
                        // The outer "data" value is read as text and parsed again; the resulting
                        // object's own "data" key holds the row array.
                        JSONObject data = new JSONObject(o.getString("data"));
                        final List<DivisionRecordEntity> rows = new ArrayList<>();
                        JSONArray array = data.getJSONArray("data");
                        // An empty page replaces the list with the empty rows list; count is not
                        // stepped back in this branch.
                        if(array.length()<=0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    list = rows;
                                    myAdapter.notifyDataSetChanged();
                                }
                            });

                            return;
                        }

                        for (int i = 0; i < array.length(); i++) {
                            // Each field is read with getString, which throws JSONException when a
                            // key is missing and returns the text "null" for a JSON null, a case
                            // getView checks for.
                            JSONObject object = (JSONObject) array.get(i);
                            DivisionRecordEntity entity=new DivisionRecordEntity();
                            entity.setPay_date_time(object.getString("pay_date_time"));
                            entity.setMoney(object.getString("money"));
                            entity.setPay_descript(object.getString("pay_descript"));
                            entity.setStatus(object.getString("status"));
                            entity.setPayment_time(object.getString("payment_time"));
                            rows.add(entity);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                list = rows;
                                myAdapter.notifyDataSetChanged();
                            }
                        });
                    }else if("203".equals(code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //重启登录操作
                                Logout(DivisionRecordActivity.this);
                            }
                        });
                    } else {
                        // Any other result code shows the server's msg and undoes the page
                        // advance.
                        final String msg = o.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                if (nextPage) {
                                    count--;
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Parse errors also undo the page advance, landing in the same rollback as the
                    // other failure paths.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("数据解析失败");
                            if (nextPage) {
                                count--;
                            }
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // The loading dialog is closed here as well as in success, so it goes away whether
                // or not the request reaches the server.
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                        if (nextPage) {
                            count--;
                        }
                    }
                });
            }
        });
    }

    /**
     * Public with a single View parameter, the signature Android uses for XML onClick handlers;
     * closes the screen with a custom exit animation.
     */
    public void finishAc(View view) {

        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
    /**
     * Caches a row's TextViews in the view tag so recycled rows skip the findViewById lookups.
     */
    class ViewHolder{
        public TextView  pay_time ,money,get_time,stutas,remark;
    }
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {  //list的长度
            // Reads the current list field, so a newly assigned list appears only after
            // notifyDataSetChanged.
            return list.size();
        }

        @Override
        public DivisionRecordEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A null view means no recycled row is available, so a new row is inflated and its
            // holder attached.
            if(view==null){
                view=View.inflate(getApplicationContext(), R.layout.division_record_item,null);
                holder=new ViewHolder();

                holder.pay_time  = (TextView) view.findViewById(R.id.pay_time);
                holder.money  = (TextView) view.findViewById(R.id.money);
                holder.get_time  = (TextView) view.findViewById(R.id.get_time);
                holder.stutas  = (TextView) view.findViewById(R.id.stutas);
                holder.remark  = (TextView) view.findViewById(R.id.remark);

                view.setTag(holder);
            }else{
                holder= (ViewHolder) view.getTag();
            }
            holder.pay_time.setText("打款:"+list.get(i).getPay_date_time());
            holder.money.setText("金额(元):"+list.get(i).getMoney());
            // Payment time counts as missing when it is null, empty or the literal "null" text
            // from a JSON null; the not-yet-arrived label is shown then.
            if(list.get(i).getPayment_time()==null||"null".equals(list.get(i).getPayment_time())||"".equals(list.get(i).getPayment_time()))
            {
                holder.get_time.setText("未到账");
            }else{
                holder.get_time.setText("到账:"+list.get(i).getPayment_time());
            }
            // Status "1" shows success, "3" shows in transfer, and every other value, including
            // null, shows failure.
            if ("1".equals(list.get(i).getStatus())){
                holder.stutas.setText("打款成功");
            } else if ("3".equals(list.get(i).getStatus())) {
                holder.stutas.setText("转账中");
            } else {
                holder.stutas.setText("打款失败");
            }
            holder.remark.setText(list.get(i).getPay_descript());
            return view;
        }
    }
}
