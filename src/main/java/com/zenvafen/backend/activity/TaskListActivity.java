/*
 * First step of creating a task: lists agents from the server, optionally filtered by a search
 * term, and opens TaskList2Activity with the chosen agent. The list loads once on start with an
 * empty filter and again each time search is tapped. Each reply replaces the activity's list and
 * is also passed to MyAdapter through setDatas, because the adapter keeps its own reference. The
 * static instance points at the live screen so another activity can close it, and it is cleared
 * when that screen is destroyed.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.CreatTaskListEmtity;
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

/**
 * 代理商选择（管理员创建任务的第一步）：选中的代理商以 id 和 address 交给 TaskList2Activity。
 */
public class TaskListActivity extends BaseActivity {

    /**
     * 创建任务成功后由 CreatTaskActivity 关闭。
     */
    public static TaskListActivity instance;
    private TextView mTitle;
    private ListView listView;
    private EditText search_text;
    private TextView search;
    private List<CreatTaskListEmtity> list = new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * The filter last searched for. It starts as "", so the first load is unfiltered, and it
     * changes only when search is pressed, not while the user types.
     */
    private String symbol = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_agent_list);
        initView();
    }

    private void initView() {
        // A newer screen overwrites this field, and onDestroy clears it only for the screen it
        // still points to.
        instance = this;
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("代理商选择");
        listView = (ListView) findViewById(R.id.listView);
        search_text = (EditText) findViewById(R.id.search_text);
        search = (TextView) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so a blank or whitespace-only box sends "" and returns the
                // unfiltered list.
                symbol = search_text.getText().toString().trim();
                sendAgentRequest();
            }
        });
        myAdapter = new MyAdapter();
        // setDatas must come before setAdapter, because getCount reads the adapter's own list,
        // which is null until set.
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // Reads the activity's list at the tapped index, which matches the rows because
                // both lists are replaced together. The agent id goes out as "id" and the agent's
                // symbol as "address".
                bundle.putString("id", list.get(i).getAgent_id());
                bundle.putString("address", list.get(i).getSymbol());
                openActivity(TaskList2Activity.class, bundle);
            }
        });
        sendAgentRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears only when the field still points here, so destroying an older screen does not
        // drop the reference to a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    //代理商查询
    private void sendAgentRequest() {
        // The same value is the permission check and the request URL; "false" stops before the
        // dialog and request.
        if ("false".equals(Constants.getGetAgent())) {
            showToast("没有该功能的权限！");
            return;
        }
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        // The search term is sent as "symbol" on every request, including "" on the first load.
        params.put("symbol", symbol);
        NetUtils.getInstance().postDataAsynToNet(Constants.getGetAgent(), params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String res = response.body().string();
                Log.i("code30", res + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jo = new JSONObject(res);
                    String result_code = jo.getString("result_code");
                    if ("200".equals(result_code)) {
                        // Each agent must carry agent_id, register_phone, register_name, symbol
                        // and company. Any missing key throws, the parse stops, and the displayed
                        // list is unchanged.
                        final List<CreatTaskListEmtity> newList = new ArrayList<>();
                        JSONArray ja = jo.getJSONArray("data");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject obj = ja.getJSONObject(i);
                            CreatTaskListEmtity entity = new CreatTaskListEmtity();
                            entity.setAgent_id(obj.getString("agent_id"));
                            entity.setRegister_phone(obj.getString("register_phone"));
                            entity.setRegister_name(obj.getString("register_name"));
                            entity.setSymbol(obj.getString("symbol"));
                            entity.setCompany(obj.getString("company"));
                            newList.add(entity);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter holds its own reference, so assigning list alone
                                // would not change what is drawn. setDatas passes the new list
                                // before notifyDataSetChanged.
                                list = newList;
                                myAdapter.setDatas(list);
                                myAdapter.notifyDataSetChanged();
                                if (list.size() <= 0) {
                                    showToast("没有查询到数据");
                                }
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(TaskListActivity.this);
                            }
                        });
                    } else {
                        // msg is read only on this branch, so "200" and "203" replies parse
                        // without it.
                        final String msg = jo.getString("msg");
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
                // On a network failure the dialog is closed and the previous results stay listed.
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
     * Has the public void (View) shape of a layout onClick handler; it closes the screen with a
     * left-slide animation.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    class MyAdapter extends BaseAdapter {
        /**
         * Separate from the activity's list field and null until setDatas is called; every adapter
         * method reads this one.
         */
        private List<CreatTaskListEmtity> list;

        public void setDatas(List<CreatTaskListEmtity> list) {
            this.list = list;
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
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Holder pattern: name and type views are found once per inflated row and kept in its
            // tag.
            ViewHolder holder;
            if (view == null) {
                view = View.inflate(TaskListActivity.this, R.layout.operation_task_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.type = (TextView) view.findViewById(R.id.type);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The agent's symbol fills the name view and its company fills the type view.
            holder.name.setText(list.get(i).getSymbol());
            holder.type.setText(list.get(i).getCompany());
            return view;
        }
    }

    /**
     * Caches the two text views of one row, stored as that row view's tag.
     */
    class ViewHolder {
        public TextView name;
        public TextView type;
    }
}
