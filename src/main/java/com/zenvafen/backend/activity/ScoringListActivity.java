/*
 * Lists operations workers per community with their scoring state and opens ScoringActivity for
 * those not yet scored. A search button filters by community name. That filter is sent again on
 * every onResume, so returning from a scoring screen reloads with the same filter. The network
 * callback parses the response into ScoringEntity objects and hands them to MyAdapter on the UI
 * thread through setDatas followed by notifyDataSetChanged. MyAdapter keeps its own list
 * reference, separate from the activity's field, so only setDatas changes what it shows.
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
import com.zenvafen.backend.entity.ScoringEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoringListActivity extends BaseActivity {

    private TextView mTitle;
    private PullToRefreshScrollView scroll;
    private ScrollListView listView;
    private EditText search_text;
    private TextView search;
    private MyAdapter myAdapter;

    /**
     * Starts as an empty list so the adapter attached in initView has something to count before
     * the first response arrives.
     */
    private List<ScoringEntity> list = new ArrayList<ScoringEntity>();
    /**
     * The search filter. It is empty until the first search and kept afterwards, so each resume
     * repeats the last search.
     */
    private String community_name = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scoring_list);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("社区选择");
        getIntent();
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        listView = (ScrollListView) findViewById(R.id.listView);
        search_text = (EditText) findViewById(R.id.search_text);
        search = (TextView) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new empty list is not handed to the adapter here, so the previous rows stay
                // visible until the response replaces them.
                list = new ArrayList<ScoringEntity>();
                community_name = search_text.getText().toString().trim();
                sendOperationInfoRequest();
            }
        });
        // The adapter receives a list before setAdapter because getCount reads its list without a
        // null check.
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
    }

    /**
     * onResume also runs after onCreate on first start, so the first load happens here rather than
     * in initView.
     */
    @Override
    protected void onResume() {
        sendOperationInfoRequest();
        super.onResume();
    }

    private void sendOperationInfoRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> param = new ConcurrentSkipListMap<String, String>();
        param.put("secret", getStringSharePreferences("settings", "md5"));
        // community_id is always sent empty, so only community_name narrows the results.
        param.put("community_id", "");
        param.put("community_name", community_name);
        // The dialog is shown before this permission check, so the early return dismisses it
        // again. Any value other than "false" is used as the URL.
        if ("false".equals(Constants.getOperatorListS())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getOperatorListS();
        NetUtils.getInstance().postDataAsynToNet(url, param, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String res = response.body().string();
                Log.i("code30", res + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(res);
                    String result_code = object.getString("result_code");
                    if ("200".equals(result_code)) {
                        // The new list is built on the callback thread while the adapter still
                        // points at the old one, until setDatas runs on the UI thread.
                        list = new ArrayList<ScoringEntity>();
                        JSONArray jsonArray = object.getJSONArray("result");
                        // On an empty result the adapter is given the empty list and a toast is
                        // shown.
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
                            // Each element needs name, community_name, community_id, operator_id
                            // and type. If a key is missing, a JSONException is thrown that is
                            // only logged, so the screen keeps its previous rows.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                ScoringEntity entity = new ScoringEntity();
                                entity.setName(jsonObject.getString("name"));
                                entity.setCommunity_name(jsonObject.getString("community_name"));
                                entity.setCommunity_id(jsonObject.getString("community_id"));
                                entity.setOperator_id(jsonObject.getString("operator_id"));
                                entity.setType(jsonObject.getString("type"));//是否已评分 1是
                                list.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ScoringListActivity.this);
                            }
                        });
                    } else {
                        // Error replies are read from msg here, while ScoringActivity reads
                        // result. A reply without msg ends in the catch and shows no toast.
                        final String msg = object.getString("msg");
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


    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    class ViewHolder {
        public TextView name;
        public TextView scoring;
    }

    class MyAdapter extends BaseAdapter {

        /**
         * This list is replaced as a whole by setDatas and is never copied or changed inside the
         * adapter.
         */
        private List<ScoringEntity> list;

        public void setDatas(List<ScoringEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ScoringEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.scoring_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.scoring = (TextView) convertView.findViewById(R.id.scoring);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row text is the community name, four spaces, and then the worker name.
            holder.name.setText(list.get(position).getCommunity_name() + "    " + list.get(position).getName());
            // A type of "1" marks a worker who is already scored: the button shows 已评分 and its
            // listener is cleared. The listener is cleared because a recycled row may still hold
            // the click listener from an unscored row.
            if ("1".equals(list.get(position).getType())) {
                holder.scoring.setText("已评分");
                holder.scoring.setOnClickListener(null);
            } else {
                holder.scoring.setText("评分");
                // position is final so the listener opens this row's entity. The entity goes out
                // as a Serializable under the key "list", the same key ScoringActivity reads with
                // getSerializableExtra, so ScoringEntity has to implement Serializable or the cast
                // throws.
                holder.scoring.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", (Serializable) list.get(position));
                        openActivity(ScoringActivity.class, bundle);
                    }
                });
            }
            return convertView;
        }

    }
}
