/*
 * Lets the user pick a community from a server list, either for equipment or for a division
 * scheme, depending on the "flag" extra. initView reads the flag, wires the search button and the
 * adapter, then loads the list once with community_name "0". Each search tap reloads the list with
 * the typed text. sendOperationInfoRequest posts the query, rebuilds the list from the JSON "data"
 * array and hands it to MyAdapter through runOnUiThread. Tapping an item's select view stores the
 * community name and id in static fields of ReAddEquipmentActivity or ReDivisionSchemeActivity and
 * closes this screen, which is how the choice reaches those screens.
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

/**
 * 社区展示页
 */
public class ReAddGetCommunityActivity extends BaseActivity {

    private TextView mTitle;
    private PullToRefreshScrollView scroll;
    private ScrollListView listView;
    private MyAdapter myAdapter;
    private List<CreatTaskListEmtity> list = new ArrayList<>();
    private TextView search;
    private EditText search_text;
    /**
     * Sent as the community_name filter; it stays "0" for the first load and is replaced by the
     * trimmed search text on each search tap.
     */
    private String community_name = "0";
    /**
     * Overwritten in initView by the "flag" extra. A missing extra yields null, which every check
     * here treats like any other non-"E" value: is_divide 3 and the division-scheme target.
     */
    private String flag = "E";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_add_get_community);
        initView();
    }

    private void initView() {
        flag = getIntent().getStringExtra("flag");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("社区选择");
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        listView = (ScrollListView) findViewById(R.id.listView);
        search_text = (EditText) findViewById(R.id.search_text);
        search = (TextView) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list = new ArrayList<>();
                // Because of the trim, a blank search sends an empty community_name rather than
                // the initial "0".
                community_name = search_text.getText().toString().trim();
                sendOperationInfoRequest();
            }
        });
        // The adapter gets a list before setAdapter because getCount dereferences it; the first
        // request then refills it.
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
        sendOperationInfoRequest();
    }

    private void sendOperationInfoRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the keys sorted and rejects null values with a
        // NullPointerException, so each value put here must be non-null.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("agent_id", "0");
        params.put("community_name", community_name);
        params.put("operator_id", "0");
        params.put("type", "1");
        // Example: flag "E" sends is_divide=1, while any other flag, including null, sends
        // is_divide=3.
        if("E".equals(flag)){
            params.put("is_divide", "1");
        }else{
            params.put("is_divide", "3");
        }
        // The URL getter doubles as a permission switch: the literal "false" means the feature is
        // not granted, so a toast is shown, the dialog is closed and no request is sent.
        if("false".equals(Constants.getGetCommunity())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getGetCommunity();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String result_one = response.body().string();
                Log.i("code30", result_one + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    // Only result_code picks the branch: 200 rebuilds the list, 203 logs the user
                    // out, and anything else shows the server's msg. A JSONException from any
                    // missing key is only printed, so the old list stays and no message appears.
                    JSONObject json = new JSONObject(result_one);
                    String code = json.getString("result_code");
                    if ("200".equals(code)) {
                        // A fresh list is built instead of appending, so each 200 response fully
                        // replaces the previous results.
                        list = new ArrayList<>();
                        JSONArray jsonArray = json.getJSONArray("data");
                        // An empty "data" array shows a toast and hands the empty list to the
                        // adapter, so earlier results are cleared.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Every key read below must be present, because getString throws
                                // on a missing one; that ends the whole parse and drops the rows
                                // already built.
                                JSONObject job = (JSONObject) jsonArray.get(i);
                                CreatTaskListEmtity emtity = new CreatTaskListEmtity();
                                emtity.setCommunity_id(job.getString("community_id"));
                                emtity.setCommunity_name(job.getString("community_name"));
                                emtity.setProvince(job.getString("province"));
                                emtity.setCity(job.getString("city"));
                                emtity.setArea(job.getString("area"));
                                emtity.setOperator_id(job.getString("operator_id"));
                                emtity.setOperator_name(job.getString("operator_name"));
                                emtity.setOperator_phone(job.getString("operator_phone"));
                                list.add(emtity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The adapter keeps a reference to the list, not a copy, so
                                    // setDatas must run before notifyDataSetChanged for the new
                                    // rows to show.
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ReAddGetCommunityActivity.this);
                            }
                        });
                    } else {
                        final String msg = json.getString("msg");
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
                // A transport failure only closes the dialog and shows a connection toast; the
                // list keeps whatever it showed before.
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
     * 列表
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Set only through setDatas; getCount, getItem and getView all read it directly.
         */
        private List<CreatTaskListEmtity> list;

        public void setDatas(List<CreatTaskListEmtity> datas) {
            list = datas;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CreatTaskListEmtity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a view is inflated and its ViewHolder stored as the tag only when
            // convertView is null, otherwise the cached holder is reused.
            if (null == convertView) {
                convertView = View.inflate(getApplicationContext(), R.layout.re_add_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.select = (TextView) convertView.findViewById(R.id.select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(list.get(position).getCommunity_name());
            // A new listener is attached on every bind, so a recycled row always acts on its
            // current position.
            holder.select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice goes back through static fields rather than a result intent. For
                    // example, flag "E" fills ReAddEquipmentActivity.Cname and Cid; any other flag
                    // fills ReDivisionSchemeActivity.Community_name and Cid.
                    if ("E".equals(flag)) {
                        ReAddEquipmentActivity.Cname = list.get(position).getCommunity_name();
                        ReAddEquipmentActivity.Cid = list.get(position).getCommunity_id();
                    } else {
                        ReDivisionSchemeActivity.Community_name = list.get(position).getCommunity_name();
                        ReDivisionSchemeActivity.Cid = list.get(position).getCommunity_id();
                    }
                    finish();
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        public TextView name, select;
    }

    /**
     * The View parameter is unused; this closes the screen and plays the left slide-out animation
     * pair.
     */
    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
