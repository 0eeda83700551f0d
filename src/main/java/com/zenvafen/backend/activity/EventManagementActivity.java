/*
 * Lists the events returned by the event index endpoint, each with its visit, visitor and
 * participation counts and a button that opens its detail screen. sendChargeRecordRequest runs
 * once from initView. Its callback parses the reply into a new list and, on the UI thread, binds a
 * new MyAdapter to it. There is no paging or refresh, so the shown rows change only when this
 * request runs again.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.EventManagementEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;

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

public class EventManagementActivity extends BaseActivity {
    private ScrollListView ListView;
    private TextView mTitle;
    private MyAdapter myAdapter;
    /**
     * Replaced with a new list on every 200 reply; the adapter reaches it through setDatas.
     */
    private List<EventManagementEntity> list=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_management);
        initView();
    }

    private void initView(){
        mTitle= (TextView) findViewById(R.id.title);
        mTitle.setText("活动管理");
        // No adapter is attached here; one is created when the first reply arrives.
        ListView= (ScrollListView) findViewById(R.id.ListView);

        /**
         * 调用发送列表数据方法
         */
        sendChargeRecordRequest();
    }

    /********************请求网络，获取活动列表数据************start**************************/
    private void sendChargeRecordRequest(){
        // The dialog is shown before the permission check, so that early return must dismiss it.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret",getStringSharePreferences("settings", "md5"));
        // Constants returns the literal "false" instead of a URL when the feature is not granted;
        // the request is then skipped.
        if("false".equals(Constants.getEventIndex())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getEventIndex();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String string=response.body().string();
                Log.i("code30",string+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object=new JSONObject(string);
                    String msg = object.getString("result_code");
                    // A result_code of 200 carries the list, 203 triggers Logout, and any other
                    // code shows the reply's msg text.
                    if ("200".equals(msg)) {
                        // A new list each time, so items from an earlier reply never carry over.
                        list=new ArrayList<EventManagementEntity>();
                        JSONArray array1 = object.getJSONArray("data");
                        if(array1.length()<=0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    // 首次查询即无数据时适配器尚未创建
                                    if(myAdapter==null){
                                        myAdapter=new MyAdapter();
                                        myAdapter.setDatas(list);
                                        ListView.setAdapter(myAdapter);
                                    }
                                    // Binding the empty list clears any rows an earlier reply had
                                    // shown.
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }else {
                            // Items are added to list off the UI thread, before any adapter points
                            // at it. A missing key in any item throws JSONException, and the
                            // earlier adapter keeps its old rows.
                            for (int i = 0; i < array1.length(); i++) {
                                JSONObject object1 = (JSONObject) array1.get(i);
                                EventManagementEntity entity = new EventManagementEntity();
                                entity.setId(object1.getString("id"));
                                entity.setName(object1.getString("name"));
                                entity.setHref(object1.getString("href"));
                                entity.setClick_frequency(object1.getString("click_frequency"));
                                entity.setUser_click_frequency(object1.getString("user_click_frequency"));
                                entity.setAdd_frequency(object1.getString("add_frequency"));
                                entity.setStatus(object1.getString("status"));
                                list.add(entity);
                        }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A new adapter is built and set on every non-empty reply,
                                    // replacing any earlier one.
                                    myAdapter=new MyAdapter();
                                    myAdapter.setDatas(list);
                                    ListView.setAdapter(myAdapter);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else if("203".equals(msg)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(EventManagementActivity.this);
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
                    // Parse errors are logged and reported with a toast. The dialog is already
                    // gone.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("数据解析失败，请稍后再试！");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // The dialog closes on network failure too; the list keeps whatever it showed
                // before.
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
    /********************请求网络，获取活动列表数据************end**************************/

    class ViewHolder{
        /**
         * Caches the six views of one recycled row so getView skips findViewById on reuse.
         */
        public TextView title,modify,info,
                text1,text2,text3;
    }

    class MyAdapter extends BaseAdapter{
        private List<EventManagementEntity> list;
        public void setDatas(List<EventManagementEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public EventManagementEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                convertView=View.inflate(getApplicationContext(),R.layout.event_management_item,null);
                holder=new ViewHolder();
                holder.title=(TextView)convertView.findViewById(R.id.title);
                holder.modify=(TextView)convertView.findViewById(R.id.modify);
                holder.info=(TextView)convertView.findViewById(R.id.info);
                holder.text1=(TextView)convertView.findViewById(R.id.text1);
                holder.text2=(TextView)convertView.findViewById(R.id.text2);
                holder.text3=(TextView)convertView.findViewById(R.id.text3);
                convertView.setTag(holder);
            }else {
                holder=(ViewHolder)convertView.getTag();
            }

            holder.title.setText(list.get(position).getName());
            // Each count cell shows a fixed caption above the value, split by a newline.
            holder.text1.setText("总访问次数"+"\n"+list.get(position).getClick_frequency());
            holder.text2.setText("总访问人数"+"\n"+list.get(position).getUser_click_frequency());
            holder.text3.setText("总参与次数"+"\n"+list.get(position).getAdd_frequency());

            holder.modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Listeners are set again on every bind, so a recycled row never keeps an earlier
            // position. The row's id is passed as "id" to EventInfoActivity.
            holder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    bundle.putString("id",list.get(position).getId());
                    openActivity(EventInfoActivity.class,bundle);
                }
            });

            return convertView;
        }
    }



    public void finishAc(View view){
        finish();
        // Plays the left-exit animation pair in place of the default transition.
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }
}
