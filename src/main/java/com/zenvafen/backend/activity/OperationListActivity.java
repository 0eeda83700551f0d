/*
 * Lists operators in a scrollable list and lets the user filter them by name. initView wires the
 * search button and the adapter and then calls sendOperationInfoRequest. That request posts the
 * stored secret, a fixed agent_id and the current name filter. The reply's rows are built into
 * OperatorEntity objects off the UI thread and then handed to MyAdapter on the UI thread. Each row
 * offers four actions; each one opens SelectCommunityActivity with a one-letter type code and the
 * operator's id, and three of the four are gated by permission flags in Constants.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.OperatorEntity;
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

public class OperationListActivity extends BaseActivity{

    private TextView mTitle;
    private PullToRefreshScrollView scroll;
    private ScrollListView listView;
    private MyAdapter myAdapter;
    /**
     * The activity's list and the adapter's own list are replaced together on the UI thread after
     * each reply, so the two always end up referring to the same rows.
     */
    private List<OperatorEntity> list=new ArrayList<>();
    private EditText search_text;
    private TextView search;
    /**
     * The name filter sent with every request; it starts empty, so the first load asks for all
     * operators.
     */
    private String name="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_list);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("运维人员管理");
        scroll=(PullToRefreshScrollView)findViewById(R.id.scroll);
        listView=(ScrollListView)findViewById(R.id.listView);
        search_text=(EditText)findViewById(R.id.search_text);
        search=(TextView)findViewById(R.id.search);
        // A search resets the list and takes the trimmed text as the new filter, so "  Li " is
        // sent as "Li". The rows on screen stay until the reply replaces them.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list = new ArrayList<>();
                name=search_text.getText().toString().trim();
                sendOperationInfoRequest();
            }
        });
        // setDatas must run before setAdapter, because getCount calls size() on the adapter's list
        // and would fail on null.
        myAdapter=new MyAdapter();
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
        sendOperationInfoRequest();
    }
    /**
     * Follows the same sequence as the detail screen: loading dialog, sorted parameter map, a
     * permission check on the literal "false", then an asynchronous post. The
     * ConcurrentSkipListMap throws if the stored md5 is null.
     */
    private void sendOperationInfoRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        String md5 = getStringSharePreferences("settings", "md5");
        map.put("secret", md5);
        map.put("agent_id", "0");
        map.put("name", name);
        if("false".equals(Constants.getGetOperator())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String addresss=Constants.getGetOperator();
        NetUtils.getInstance().postDataAsynToNet(addresss, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30",result+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String isSuccess = jsonObject.getString("result_code");
                    if ("200".equals(isSuccess)) {

                        // Rows are collected in a fresh local list on the callback thread. The
                        // shared list and the adapter are only switched to it inside
                        // runOnUiThread, so the adapter never sees a half-filled list.
                        final List<OperatorEntity> rows = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty data array still swaps in the empty list, so results from an
                        // earlier search are cleared, and then a toast reports that nothing was
                        // found.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list = rows;
                                    myAdapter.setDatas(rows);
                                    myAdapter.notifyDataSetChanged();
                                    showToast("没有查询到数据");
                                }
                            });
                        }  else {
                            // Each element must carry all five keys; one missing key throws
                            // JSONException and discards the whole batch, so the list keeps its
                            // previous contents.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                OperatorEntity operatorInfoEntity = new  OperatorEntity();
                                operatorInfoEntity.setId(object.getString("operator_id"));
                                operatorInfoEntity.setOperator_name(object.getString("name"));
                                operatorInfoEntity.setOperator_phone(object.getString("phone"));
                                operatorInfoEntity.setRole_name(object.getString("role_name"));
                                operatorInfoEntity.setSymbol(object.getString("symbol"));
                                rows.add(operatorInfoEntity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list = rows;
                                    myAdapter.setDatas(rows);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                    else if ("203".equals(isSuccess)){
                        // A result_code of "203" logs the user out; any other non-200 code shows
                        // the server's msg.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(OperationListActivity.this);
                            }
                        });
                    }else{
                        final String msg= jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A parse error is only printed; the loading dialog was already dismissed at
                    // the top of success.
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
     * Holds its own reference to the rows, which shadows the activity's list field. Inside
     * getView, list means this adapter's copy.
     */
    class MyAdapter extends BaseAdapter {
        private List<OperatorEntity> list;
        public void setDatas(List<OperatorEntity> list) {
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public OperatorEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and its tagged ViewHolder when one is given, and inflates a new row
         * otherwise. The click listeners are assigned again on every call, because a recycled row
         * must act on its new position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder ;
            if (view == null) {
                view = View.inflate(getApplicationContext(), R.layout.operation_list_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.replace = (TextView) view.findViewById(R.id.replace);
                holder.bind = (TextView) view.findViewById(R.id.bind);
                holder.unbind = (TextView) view.findViewById(R.id.unbind);
                holder.look = (TextView) view.findViewById(R.id.look);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The label is the name followed by the role in parentheses, for example
            // "Wang(Admin)".
            holder.name.setText(list.get(position).getOperator_name()+"("+list.get(position).getRole_name()+")");
            holder.replace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each gated action checks its Constants flag at click time rather than at
                    // bind time, so a change to a flag applies to rows already on screen.
                    if(Constants.getGhyw()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "r");
                        bundle.putString("Oid", list.get(position).getId());
                        openActivity(SelectCommunityActivity.class, bundle);
                    }else{
                        showToast("没有该模块权限");
                    }
                }
            });
            holder.bind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Constants.getBdyw()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "b");
                        bundle.putString("Oid", list.get(position).getId());
                        openActivity(SelectCommunityActivity.class, bundle);
                    }else{
                        showToast("没有该模块权限");
                    }
                }
            });
            holder.unbind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Constants.getJbyw()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "u");
                        bundle.putString("Oid", list.get(position).getId());
                        openActivity(SelectCommunityActivity.class, bundle);
                    }else{
                        showToast("没有该模块权限");
                    }
                }
            });
            // Unlike the other three actions, the "l" action has no permission check.
            holder.look.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "l");
                    bundle.putString("Oid", list.get(position).getId());
                    openActivity(SelectCommunityActivity.class,bundle);
                }
            });
            return view;
        }
    }

    class ViewHolder {
        public TextView name;
        public TextView replace;
        public TextView bind;
        public TextView unbind;
        public TextView look;
    }

    /**
     * Closes the list and plays the finish_left_in/finish_left_out transition instead of the
     * default one.
     */
    public void finishAc(View view){
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
