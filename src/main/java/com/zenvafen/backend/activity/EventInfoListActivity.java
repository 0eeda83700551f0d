/*
 * Shows the detail rows of one activity, chosen by the intent's id, type and date extras, as a
 * paged list with six summary cells above it. sendChargeRecordRequest posts the page number held
 * in count along with the stored secret. Its callback parses the reply and then, on the UI thread,
 * appends rows to list2 and fills text1 to text6. Pulling down resets count to 1 and replaces
 * list2 before asking again. Pulling up increments count first, and rollBackPage undoes that step
 * if the request for that page fails.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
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
import com.zenvafen.backend.entity.EventInfoEntity;
import com.zenvafen.backend.entity.FirstPageNameEntity;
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

public class EventInfoListActivity extends BaseActivity {
    private ScrollListView ListView;
    private PullToRefreshScrollView scroll;
    private TextView mTitle,text1,text2,text3,text4,text5,text6;
    private MyAdapter myAdapter;
    /**
     * Request filters copied from the launching intent's "id", "type" and "date" extras; each is
     * null when its extra is absent.
     */
    private String Eid,type,date;
    /**
     * Summary entries from the reply's "fist" array, rebuilt on every 200 reply and read by index
     * 0 to 5 for text1 to text6.
     */
    private List<FirstPageNameEntity> list1=new ArrayList<>();
    /**
     * Detail rows gathered across the pages loaded so far. The adapter shows whichever list it was
     * last given through setDatas.
     */
    private List<EventInfoEntity> list2=new ArrayList<>();
    /**
     * One-based page number sent as "page"; every request uses its value at the moment the request
     * is built.
     */
    private int count=1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_info_list);
        initView();
    }

    private void initView(){
        Intent intent=getIntent();
        Eid=intent.getStringExtra("id");
        type=intent.getStringExtra("type");
        date=intent.getStringExtra("date");
        mTitle= (TextView) findViewById(R.id.title);
        mTitle.setText("活动明细");
        ListView= (ScrollListView) findViewById(R.id.listView);
        text1= (TextView) findViewById(R.id.text1);
        text2= (TextView) findViewById(R.id.text2);
        text3= (TextView) findViewById(R.id.text3);
        text4= (TextView) findViewById(R.id.text4);
        text5= (TextView) findViewById(R.id.text5);
        text6= (TextView) findViewById(R.id.text6);

        scroll= (PullToRefreshScrollView) findViewById(R.id.scroll);
        // BOTH turns on the pull-down and the pull-up callbacks below.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Stamps the header with the current date and time as its last-updated label
                // before reloading.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Both pulls go through a short AsyncTask delay; the state changes and the request
                // happen in onPostExecute.
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new GetDataTask().execute();
            }
        });//上拉下刷新

        initIndicator();
        myAdapter=new MyAdapter();
        // The adapter shares list2 by reference, so addAll on list2 followed by
        // notifyDataSetChanged is enough to show new rows, until a pull down swaps in a new list.
        myAdapter.setDatas(list2);
        // The first page, with count at 1, is requested as soon as the adapter is attached.
        ListView.setAdapter(myAdapter);
        /**
         * 调用发送列表数据方法
         */
        sendChargeRecordRequest();
    }

    /***************修改列表刷新提示信息************start*****************/
    private void initIndicator() {
        // The (true, false) proxy styles only the header shown on pull down; the (false, true)
        // proxy below styles only the footer shown on pull up.
        ILoadingLayout startLabels = scroll
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新当前页...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("放开执行刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel("下拉加载下一页内容...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("放开执行加载...");// 上拉达到一定距离时，显示的提示
    }
    /***************修改列表刷新提示信息************end*****************/

    /********************请求网络，获取活动明细数据************start**************************/
    private void sendChargeRecordRequest(){
        // The dialog is shown before the permission check, so that early return must dismiss it.
        showLoadingDialog("正在查询,请稍后...");
        // A sorted map, so the parameters iterate in key order.
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret",getStringSharePreferences("settings", "md5"));
        params.put("active_id",Eid);
        params.put("date",date);
        params.put("type",type);
        params.put("page",count+"");
        // Holds the page this request asked for, so a later failure rolls back only this request's
        // increment even if count changes before the reply.
        final int page=count;
        // Constants returns the literal "false" instead of a URL when this feature is not granted;
        // no request is sent in that case.
        if("false".equals(Constants.getActiveDetails())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getActiveDetails();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog closes first, so it goes away on every reply outcome, parse errors
                // included.
                dismissLoadingDialog();
                String string=response.body().string();
                Log.i("code30",string+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object=new JSONObject(string);
                    String msg = object.getString("result_code");
                    // A result_code of 200 carries data, 203 triggers Logout, and any other code
                    // shows the reply's msg text.
                    if ("200".equals(msg)) {
                        list1=new ArrayList<FirstPageNameEntity>();
                        // getString followed by new JSONObject accepts "data" either as a nested
                        // object or as a JSON string holding one; the same holds for "list" below.
                        JSONObject object1 = new JSONObject(object.getString("data"));
                        JSONArray array1=object1.getJSONArray("fist");
                        for (int i=0;i<array1.length();i++){
                            JSONObject object2=(JSONObject)array1.get(i);
                            FirstPageNameEntity entity=new FirstPageNameEntity();
                            entity.setName(object2.getString("name"));
                            entity.setValue(object2.getString("value"));
                            list1.add(entity);
                        }
                        JSONObject object2=new JSONObject(object1.getString("list"));
                        JSONArray arrays=object2.getJSONArray("data");
                        // An empty page rebinds the adapter but leaves list2 and the summary cells
                        // unchanged, so rows already shown stay visible.
                        if(arrays.length()<=0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    myAdapter.setDatas(list2);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }else {
                            // Rows go into a local list first, so list2 is only changed on the UI
                            // thread. A missing key in any item throws JSONException and drops the
                            // whole page.
                            final List<EventInfoEntity> rows = new ArrayList<>();
                            for (int i = 0; i < arrays.length(); i++) {
                                JSONObject item = (JSONObject) arrays.get(i);
                                EventInfoEntity entity = new EventInfoEntity();
                                entity.setCreated_at(item.getString("created_at"));
                                entity.setUse_timestamp(item.getString("use_timestamp"));
                                entity.setDescription(item.getString("description"));
                                entity.setMoney(item.getString("money"));
                                entity.setId(item.getString("id"));
                                entity.setNickName(item.getString("nickName"));
                                entity.setPhone(item.getString("phone"));
                                entity.setCity(item.getString("city"));
                                entity.setCommunity_name(item.getString("community_name"));
                                rows.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list2.addAll(rows);
                                    // Summary cells are filled only when the page has rows. The
                                    // first six "fist" entries map in order to text1 to text6. An
                                    // empty name shows "-"; otherwise the name and the value
                                    // appear on two lines.
                                    if("".equals(list1.get(0).getName())){
                                        text1.setText("-");
                                    }else {
                                        text1.setText(list1.get(0).getName()+"\n"+list1.get(0).getValue());
                                    }
                                    if("".equals(list1.get(1).getName())){
                                        text2.setText("-");
                                    }else {
                                        text2.setText(list1.get(1).getName()+"\n"+list1.get(1).getValue());
                                    }
                                    if("".equals(list1.get(2).getName())){
                                        text3.setText("-");
                                    }else {
                                        text3.setText(list1.get(2).getName()+"\n"+list1.get(2).getValue());
                                    }
                                    if("".equals(list1.get(3).getName())){
                                        text4.setText("-");
                                    }else {
                                        text4.setText(list1.get(3).getName()+"\n"+list1.get(3).getValue());
                                    }
                                    if("".equals(list1.get(4).getName())){
                                        text5.setText("-");
                                    }else {
                                        text5.setText(list1.get(4).getName()+"\n"+list1.get(4).getValue());
                                    }
                                    if("".equals(list1.get(5).getName())){
                                        text6.setText("-");
                                    }else {
                                        text6.setText(list1.get(5).getName()+"\n"+list1.get(5).getValue());
                                    }
                                    // Points the adapter at the current list2 again, which matters
                                    // after a pull down replaced it.
                                    myAdapter.setDatas(list2);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else if("203".equals(msg)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(EventInfoListActivity.this);
                            }
                        });
                    } else{
                        // msg is reused to hold the reply's message text; a reply without "msg"
                        // falls through to the JSONException handler.
                        msg = object.getString("msg");
                        final String finalMsg = msg;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(finalMsg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Parse errors are logged, the user is told, and a pulled-up page is requested again next time.
                    e.printStackTrace();
                    // Called from the callback thread; rollBackPage itself posts the change to the
                    // UI thread.
                    rollBackPage(page);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("数据解析失败！");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // No retry. The shown rows stay as they are, and a pulled-up page is requested
                // again on the next pull up.
                dismissLoadingDialog();
                rollBackPage(page);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }
    /********************请求网络，获取活动明细数据************end**************************/

    private void rollBackPage(final int page){
        // Runs on the UI thread like the increments, and undoes the step only while count still
        // equals the failed page and that page is above 1. Example: count is 2, a pull up makes it
        // 3, and page 3 fails, so count goes back to 2 and the next pull up asks for page 3 again.
        // If a pull down has reset count to 1 in between, nothing changes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(count==page&&page>1){
                    count--;
                }
            }
        });
    }

    /**
     * Caches the five TextViews of one recycled row so getView skips findViewById on reuse.
     */
    class ViewHolder{
        public TextView t1,t2,t3,t4,t5;
    }

    class MyAdapter extends BaseAdapter {
        private List<EventInfoEntity> list2;
        public void setDatas(List<EventInfoEntity> list2) {
            this.list2 = list2;
        }

        @Override
        public int getCount() {
            // Counts whichever list setDatas was last given, not the activity's current list2
            // field.
            return list2.size();
        }

        @Override
        public EventInfoEntity getItem(int position) {
            return list2.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position; rows carry no stable id here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and tags a new row only when the list offers no recycled view.
            if(convertView==null){
                convertView=View.inflate(getApplicationContext(),R.layout.event_info_item,null);
                holder=new ViewHolder();
                holder.t1=(TextView)convertView.findViewById(R.id.t1);
                holder.t2=(TextView)convertView.findViewById(R.id.t2);
                holder.t3=(TextView)convertView.findViewById(R.id.t3);
                holder.t4=(TextView)convertView.findViewById(R.id.t4);
                holder.t5=(TextView)convertView.findViewById(R.id.t5);
                convertView.setTag(holder);
            }else {
                holder =(ViewHolder) convertView.getTag();
            }
            // t1 joins nickname and phone with "-"; the other cells show one field each.
            holder.t1.setText(list2.get(position).getNickName()+"-"+list2.get(position).getPhone());
            holder.t2.setText(list2.get(position).getDescription());
            holder.t3.setText(list2.get(position).getCreated_at());
            holder.t4.setText(list2.get(position).getUse_timestamp());
            holder.t5.setText(list2.get(position).getMoney());

            return convertView;
        }
    }


    public void finishAc(View view){
        finish();
        // Plays the left-exit animation pair in place of the default transition.
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }

    /************************实现下拉刷新上拉加载更多的方法************start*****************/
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The 500 ms sleep runs on a background thread only to delay the reload; an
                // interrupt just ends the wait early.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // Call onRefreshComplete when the list has been refreshed.
            count=1;
            // The reset must come before the request so that page 1 is sent and the new list
            // collects its rows. The old rows stay on screen until the reply rebinds the adapter.
            list2=new ArrayList<>();
            // 下拉刷新
            sendChargeRecordRequest();
            // Closes the pull indicator right after sending, before the reply arrives; the loading
            // dialog covers the wait.
            scroll.onRefreshComplete();
        }
    }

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
            // Call onRefreshComplete when the list has been refreshed.
            // 上拉加载
            count++;
            // count was incremented just before this call, so the request asks for the next page.
            // A failed request or a parse error rolls it back.
            sendChargeRecordRequest();
            scroll.onRefreshComplete();
        }
    }
    /************************实现下拉刷新上拉加载更多的方法************end*****************/
}
