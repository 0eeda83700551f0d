/*
 * Lists the devices of one community, lets the user search them by keyword, and opens the task
 * creation page for a tapped device. The community id and an address arrive as intent extras. The
 * first load and each search post them, with the trimmed keyword, to the device interface taken
 * from Constants. A "200" reply carries an object whose equipt_list fills the adapter and whose
 * address replaces the one from the intent; "203" logs the user out and other codes show the
 * server's msg. Tapping a row opens CreatTaskActivity with the row's remark id and the address
 * joined to the row's community.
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

public class TaskList3Activity extends BaseActivity {

    private String community_id;
    /**
     * Static reference to the live instance, set in initView and cleared in onDestroy only while
     * it still points here.
     */
    public static TaskList3Activity instance;
    private TextView mTitle;
    private PullToRefreshScrollView scroll;
    private ScrollListView listView;
    private List<CreatTaskListEmtity> list=new ArrayList();
    private EditText search_text;
    private TextView search;
    private MyAdapter myAdapter;
    /**
     * Keyword sent with every request; it stays empty until a search sets it to the trimmed text.
     */
    private String number ="";
    private String address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list3);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void initView() {
        instance = this;
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("设备选择");
        Intent intent = getIntent();
        community_id = intent.getStringExtra("id");
        // Used only until a "200" reply overwrites it with the server's address.
        address = intent.getStringExtra("address");
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        listView = (ScrollListView) findViewById(R.id.listView);
        search_text = (EditText) findViewById(R.id.search_text);
        search = (TextView) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter keeps its current rows until a "200" reply hands it a new list
                // through setDatas.
                list  = new ArrayList<>();
                number = search_text.getText().toString().trim();
                sendOperationInfoRequest();
            }
        });
        myAdapter = new MyAdapter();
        // The adapter needs a list before setAdapter asks it for a count, so it gets the empty
        // field list first.
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
        sendOperationInfoRequest();
    }

    //设备查询
    private void sendOperationInfoRequest() {
        // The dialog opens before the permission check, so the early return and both callbacks
        // each have to close it.
        showLoadingDialog("正在查询,请稍后...");
        Map<String,String> params = new ConcurrentSkipListMap<>();
        params.put("secret",getStringSharePreferences("settings","md5"));
        params.put("community_id",community_id);
        params.put("keyword",number);
        // The literal "false" from the getter means the feature is not granted; any other value is
        // the URL.
        if("false".equals(Constants.getGetEquipt())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String str = Constants.getGetEquipt();
        NetUtils.getInstance().postDataAsynToNet(str,params,new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Closed before parsing, so every outcome below closes the dialog.
                dismissLoadingDialog();
                String res = response.body().string();
                Log.i("code30",res+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jo = new JSONObject(res);
                    final String RESULT_CODE = jo.getString("result_code");
                    final String msg;
                    if ("200".equals(RESULT_CODE)){
                        JSONObject obj = new JSONObject(jo.getString("data"));
                        list  = new ArrayList<>();
                        JSONArray ja = obj.getJSONArray("equipt_list");
                        // Replaces the address field; a later click joins this server address with
                        // the row's community, for example "North" and "Block 3" give "NorthBlock
                        // 3".
                        address = obj.getString("address");
                        // An empty list hands the adapter the new, empty list, so no earlier rows
                        // stay shown as if they matched, and shows a toast.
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
                            // Each element needs remark_id, number and community. One missing key
                            // throws, and the rows parsed so far are never shown.
                            for (int i=0;i<ja.length();i++){
                                JSONObject o = (JSONObject) ja.get(i);
                                CreatTaskListEmtity creatTaskListEmtity = new CreatTaskListEmtity();
                                creatTaskListEmtity.setRemark_id(o.getString("remark_id"));
                                creatTaskListEmtity.setNumber(o.getString("number"));
                                creatTaskListEmtity.setCommunity(o.getString("community"));
                                list.add(creatTaskListEmtity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                    // The click listener reads the adapter's rows and address at
                                    // click time, so it uses the values assigned last.
                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            Bundle bundle = new Bundle();
                                            // Passes the remark id under "id", not the device
                                            // number.
                                            bundle.putString("id", myAdapter.getItem(i).getRemark_id());
                                            bundle.putString("address",address+myAdapter.getItem(i).getCommunity());
                                            openActivity(CreatTaskActivity.class,bundle);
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
                                Logout(TaskList3Activity.this);
                            }
                        });
                    }else{
                        // A reply without "msg" throws JSONException, which is caught below.
                        msg = jo.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Parse errors only print the trace, so no toast is shown and the list keeps
                    // its previous rows.
                    e.printStackTrace();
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
     * Closes the page and replaces the default exit transition with the left-finish animations.
     */
    public void finishAc(View view){
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Keeps a reference to the list it is given, not a copy, so setDatas must run before the list
     * view first asks for a count.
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
                view = View.inflate(TaskList3Activity.this.getApplicationContext(), R.layout.operation_task_item, null);
                holder = new ViewHolder();
                holder.name= (TextView) view.findViewById(R.id.name);
                holder.type= (TextView) view.findViewById(R.id.type);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Each row shows the device's community field, and the type view is hidden.
            holder.name.setText(list.get(i).getCommunity());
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
