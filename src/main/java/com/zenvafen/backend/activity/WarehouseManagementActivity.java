/*
 * Lists the warehouses the server returns and lets each row open WarehouseInfoActivity for that
 * warehouse. One request, sent from initView when the screen is created, posts only the stored
 * secret. Its reply is parsed in the network callback, and the rows reach the adapter through
 * runOnUiThread. Each row's num view carries that row's city_id as the "id" extra, which the
 * detail screen then sends as its own city_id. Unlike the detail screen, this list is not reloaded
 * on resume.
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
import com.zenvafen.backend.entity.WarehouseManagementEntity;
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

public class WarehouseManagementActivity extends BaseActivity {
    private TextView mTitle;
    private ScrollListView listView;
    private MyAdapter myAdapter;
    /**
     * Rows handed to the adapter; each successful reply replaces the field with a new list.
     */
    private List<WarehouseManagementEntity> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warehouse_management);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("仓库管理");
        listView = (ScrollListView) findViewById(R.id.ListView);
        // setDatas runs before setAdapter because getCount reads the list's size.
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);

        // The only load; nothing else in this class sends the request again.
        sendChargeRecordRequest();
    }

    /**
     * Constants.getCityList() gives either the URL or "false". With "false" the no-permission
     * toast shows and nothing is sent.
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // Sorted by key as on the detail screen; here it carries just the secret.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));

        if ("false".equals(Constants.getCityList())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCityList();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                //成功执行的方法
                dismissLoadingDialog();
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String result_code = jsonObject.getString("result_code");
                    // Read before the code is checked; a response without "msg" yields an empty
                    // string.
                    final String msg = jsonObject.optString("msg");
                    if ("200".equals(result_code)) {
                        // A fresh list is filled in the callback and only then passed to the
                        // adapter on the UI thread, so the adapter keeps its old rows while the
                        // new ones are built.
                        list = new ArrayList<>();
                        // Here "data" is the row array itself, with no paging fields around it.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty array still reaches the adapter, so old rows are cleared and
                        // the list shows nothing.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = (JSONObject) jsonArray.get(i);
                                WarehouseManagementEntity entity = new WarehouseManagementEntity();
                                // Each row needs both "city_id" and "house". Either one missing
                                // throws JSONException, and the whole reply is dropped.
                                entity.setCity_id(obj.getString("city_id"));
                                entity.setHouse(obj.getString("house"));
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
                        // Code "203" passes the screen to Logout.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(WarehouseManagementActivity.this);
                            }
                        });

                    } else {
                        // Any other code shows the msg read above.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });

                    }

                } catch (JSONException e) {
                    // A parse failure shows a toast and leaves the previous rows on screen.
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
                //失败的方法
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
     * Closes with the same animation pair as the detail screen.
     */
    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Reads the list given to setDatas, by reference, for every count, item and view.
     */
    class MyAdapter extends BaseAdapter {
        private List<WarehouseManagementEntity> list;

        public void setDatas(List<WarehouseManagementEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public WarehouseManagementEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New row views are inflated and looked up once; reused ones get their ViewHolder back
            // from the tag.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.warehouse_item, null);
                holder = new ViewHolder();
                holder.adapter_num = (TextView) convertView.findViewById(R.id.num);
                holder.adapter_name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The name is set on every bind, or a reused view would show another warehouse's name.
            holder.adapter_name.setText(list.get(position).getHouse());
            // The listener is replaced on every bind, so a reused view opens the warehouse at its
            // current position, not the one it was first made for. Only the num view opens a
            // warehouse.
            holder.adapter_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // city_id becomes the "id" extra that WarehouseInfoActivity reads into Cid.
                    bundle.putString("id", list.get(position).getCity_id());
                    openActivity(WarehouseInfoActivity.class, bundle);
                }
            });

            return convertView;
        }
    }

    /**
     * Cached children of one row view.
     */
    class ViewHolder {
        public TextView adapter_name;
        public TextView adapter_num;


    }
}
