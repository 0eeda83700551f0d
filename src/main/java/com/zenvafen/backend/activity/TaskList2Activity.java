/*
 * Lists the communities of one agent, lets the user filter them by name, and opens the device list
 * of a tapped community. The agent id and an address prefix arrive as intent extras. The first
 * load and each search post them, with the trimmed search text, to the community interface taken
 * from Constants. A "200" reply rebuilds the list field and hands it to the adapter on the UI
 * thread, "203" logs the user out, and any other code shows the server's msg. Tapping a row opens
 * TaskList3Activity with the community id and the prefix joined to the community name.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.CreatTaskListEmtity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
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

public class TaskList2Activity extends BaseActivity {

    private String agent_id;
    /**
     * Static reference to the live instance, set in initView and cleared in onDestroy.
     */
    public static TaskList2Activity instance;
    private TextView mTitle;
    private PullToRefreshScrollView scroll;
    private ScrollListView listView;
    private List<CreatTaskListEmtity> list=new ArrayList();
    private EditText search_text;
    private TextView search;
    private MyAdapter myAdapter;
    /**
     * Starts empty, so the first request carries an empty community_name; a search replaces it
     * with the trimmed text.
     */
    private String community_name ="";
    private String address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list2);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only while it still points here, so a newer instance is not wiped
        // when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        instance = this;
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("社区选择");
        Intent intent = getIntent();
        // Read once: agent_id goes into every request, and address is the prefix passed on to the
        // next page.
        agent_id = intent.getStringExtra("id");
        address = intent.getStringExtra("address");
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        listView = (ScrollListView) findViewById(R.id.listView);
        search_text = (EditText) findViewById(R.id.search_text);
        search = (TextView) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter keeps showing the previous rows until a "200" response
                // calls setDatas.
                list  = new ArrayList<>();
                community_name = search_text.getText().toString().trim();
                sendOperationInfoRequest();
            }
        });
        myAdapter = new MyAdapter();
        // The adapter needs a list before setAdapter asks it for a count, so it gets the empty
        // field list first.
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
        // Issues the first request as soon as the views are ready.
        sendOperationInfoRequest();
    }

    //社区查询
    private void sendOperationInfoRequest() {
        // The dialog opens before the permission check, so the early return and both callbacks
        // each have to dismiss it.
        showLoadingDialog("正在查询,请稍后...");
        Map<String,String> params = new ConcurrentSkipListMap<>();
        params.put("secret",getStringSharePreferences("settings","md5"));
        params.put("agent_id",agent_id);
        params.put("community_name",community_name);
        // type and is_divide are sent as fixed "1" values on every request.
        params.put("type","1");
        params.put("is_divide","1");
        // As on the splash page, the literal "false" from the getter means the feature is not
        // granted; any other value is the URL.
        if("false".equals(Constants.getGetCommunity())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String str = Constants.getGetCommunity();
        NetUtils.getInstance().postDataAsynToNet(str,params,new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Dismissed first, so every outcome below, including a parse error, closes the
                // dialog.
                dismissLoadingDialog();
                String res = response.body().string();
                Log.i("code30",res+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jo = new JSONObject(res);
                    final String RESULT_CODE = jo.getString("result_code");
                    final String msg;
                    if ("200".equals(RESULT_CODE)){
                        // A new list is built rather than clearing the one the adapter holds, so
                        // the shown rows stay intact until setDatas swaps them on the UI thread.
                        list  = new ArrayList<>();
                        JSONArray ja = jo.getJSONArray("data");
                        // An empty array hands the adapter the new, empty list, so no earlier
                        // rows stay shown as if they matched, and shows a toast.
                        if(ja.length()<=0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                    showToast("没有查询到数据");
                                }
                            });
                        }else{
                            // Every element must carry all eight keys. One missing key throws
                            // JSONException, the rows parsed so far are dropped without being
                            // shown, and the parse error toast appears.
                            for (int i=0;i<ja.length();i++){
                                JSONObject obj = (JSONObject) ja.get(i);
                                CreatTaskListEmtity creatTaskListEmtity = new CreatTaskListEmtity();
                                creatTaskListEmtity.setCommunity_id(obj.getString("community_id"));
                                creatTaskListEmtity.setCommunity_name(obj.getString("community_name"));
                                creatTaskListEmtity.setProvince(obj.getString("province"));
                                creatTaskListEmtity.setCity(obj.getString("city"));
                                creatTaskListEmtity.setArea(obj.getString("area"));
                                creatTaskListEmtity.setOperator_id(obj.getString("operator_id"));
                                creatTaskListEmtity.setOperator_name(obj.getString("operator_name"));
                                creatTaskListEmtity.setOperator_phone(obj.getString("operator_phone"));
                                list.add(creatTaskListEmtity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                    // The click listener reads the rows the adapter currently
                                    // shows.
                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            Bundle bundle = new Bundle();
                                            CreatTaskListEmtity item = myAdapter.getItem(i);
                                            bundle.putString("id", item.getCommunity_id());
                                            // The address is a plain concatenation with no
                                            // separator, for example prefix "North" and name
                                            // "Garden" give "NorthGarden".
                                            bundle.putString("address",address+item.getCommunity_name());
                                            openActivity(TaskList3Activity.class,bundle);
                                        }
                                    });
                                }
                            });
                        }
                    } else if("203".equals(RESULT_CODE)){
                        // Result code "203" runs the base class Logout on the UI thread instead of
                        // showing a message.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(TaskList2Activity.this);
                            }
                        });
                    }else{
                        // A response without "msg" throws JSONException and shows the parse error
                        // toast.
                        msg = jo.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Parse errors are printed and shown; the dialog was already dismissed above.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("数据解析失败");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // The dialog is closed on failure too, before the network toast.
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
     * Closes the page and replaces the default exit transition with the left-finish animations;
     * the call comes right after finish so it applies to this close.
     */
    public void finishAc(View view){
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Keeps a reference to the list it is given, not a copy, and reads every count and row from
     * it. setDatas must therefore run before the list view first asks for data.
     */
    class MyAdapter extends BaseAdapter {
        private List<CreatTaskListEmtity> list;

        public void setDatas(List<CreatTaskListEmtity> list){
            this.list=list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CreatTaskListEmtity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only
            // when no old view is passed in.
            if (view == null) {
                view = View.inflate(TaskList2Activity.this.getApplicationContext(), R.layout.operation_task_item, null);
                holder = new ViewHolder();
                holder.name= (TextView) view.findViewById(R.id.name);
                holder.type= (TextView) view.findViewById(R.id.type);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.name.setText(list.get(i).getCommunity_name());
            // The second text view is hidden, so each row shows only the community name.
            holder.type.setVisibility(View.GONE);
            return view;
        }
    }

    /**
     * Cache of a row's two text views, stored as the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder{
        public TextView name;
        public TextView type;
    }
}
