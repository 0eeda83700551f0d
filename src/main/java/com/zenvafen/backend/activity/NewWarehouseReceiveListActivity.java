/*
 * Shows a one-page table of materials still to be collected, reloaded from the server each time
 * the screen resumes. sendQrcodeRequest posts the stored secret and turns each element of the
 * response's "data" array into a WarehouseEntity. It then passes the new list to MyAdapter on the
 * UI thread; result code "203" logs out and other codes show the server message. Two header
 * buttons open NewWarehouseReceiveInfoListActivity and NewWarehouseReceiveActivity. The adapter
 * draws the column header only above the first row.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.WarehouseEntity;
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

public class NewWarehouseReceiveListActivity extends BaseActivity {

    private TextView mTitle, del, qrcode;
    private ScrollListView listView;
    private MyAdapter myAdapter;
    /**
     * Replaced by a fresh list on each successful response. The adapter receives it through
     * setDatas.
     */
    private List<WarehouseEntity> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_warehouse_receive_list);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        del = (TextView) findViewById(R.id.del);
        mTitle.setText("待领料统计");
        listView = (ScrollListView) findViewById(R.id.listView);
        qrcode = (TextView) findViewById(R.id.qrcode);
        // del opens the list of collection records; qrcode below opens
        // NewWarehouseReceiveActivity.
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(NewWarehouseReceiveInfoListActivity.class);
            }
        });
        qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(NewWarehouseReceiveActivity.class);
            }
        });
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
    }

    @Override
    protected void onResume() {
        // Sent before super.onResume. It runs on first display and again on every return from the
        // screens opened by del and qrcode.
        sendQrcodeRequest();
        super.onResume();
    }

    private void sendQrcodeRequest() {
        showLoadingDialog("正在加载,请稍后...");
        // 请求参数
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        // When the URL getter returns the literal "false", the dialog is closed and nothing is
        // sent.
        if ("false".equals(Constants.getSurplusCollectList())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getSurplusCollectList();
        // Only the secret is posted; there is no paging, so one response holds every row.
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {

            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject o = new JSONObject(result);
                    String str = o.getString("result_code");
                    // "result_code" must be present: getString throws without it, and a load error
                    // is shown.
                    if (str.equals("200")) {
                        // The new list is built and filled in the network callback. Only the
                        // adapter update is posted to the UI thread.
                        list = new ArrayList<>();
                        JSONArray array = o.getJSONArray("data");
                        // Each element needs all ten keys. A missing one throws JSONException,
                        // handled below with a parse-failure toast, and the adapter keeps its
                        // previous rows.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = (JSONObject) array.get(i);
                            WarehouseEntity obook = new WarehouseEntity();
                            obook.setMateriel_id(object.getString("materiel_id"));
                            obook.setMateriel_code(object.getString("materiel_code"));
                            obook.setMateriel_name(object.getString("materiel_name"));
                            obook.setSpecifications(object.getString("specifications"));
                            obook.setCompany(object.getString("company"));
                            obook.setNumber(object.getString("number"));
                            obook.setSend_number(object.getString("send_number"));
                            obook.setVerified_number(object.getString("verified_number"));
                            obook.setStock(object.getString("stock"));
                            obook.setIs_subsidiary(object.getString("is_subsidiary"));
                            list.add(obook);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myAdapter.setDatas(list);
                                myAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if ("203".equals(str)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseReceiveListActivity.this);
                            }
                        });
                    } else {
                        // "msg" is read only in this branch, so a response lacking it here also
                        // ends in the catch below.
                        final String msg = o.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Unlike a missing key, which is only logged, a parse failure here also tells
                    // the user through a toast.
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
                // A network failure closes the dialog and shows a connect-to-network toast; the
                // table is left as it was.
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

    // 结束当前activity
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Caches one row's views in the row's tag so recycled rows reuse them.
     */
    class ViewHolder {
        TextView line1, text5, text6, text7, text8, text9;
        LinearLayout title;
    }

    class MyAdapter extends BaseAdapter {

        /**
         * Set through setDatas before the adapter is attached, since getCount and getView
         * dereference it.
         */
        private List<WarehouseEntity> list;

        public void setDatas(List<WarehouseEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public WarehouseEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when convertView is null. A recycled row reuses the
            // holder stored in its tag.
            if (null == convertView) {
                convertView = View.inflate(NewWarehouseReceiveListActivity.this.getApplicationContext(), R.layout.wh_receive_list_item2, null);
                holder = new ViewHolder();

                // 标题
                holder.title = (LinearLayout) convertView.findViewById(R.id.title);

                holder.text5 = (TextView) convertView.findViewById(R.id.text5);
                holder.text6 = (TextView) convertView.findViewById(R.id.text6);
                holder.text7 = (TextView) convertView.findViewById(R.id.text7);
                holder.text8 = (TextView) convertView.findViewById(R.id.text8);
                holder.text9 = (TextView) convertView.findViewById(R.id.text9);
                holder.line1 = (TextView) convertView.findViewById(R.id.line1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only position 0 shows the header and divider. Both branches set visibility because a
            // recycled view may come from any position.
            if (position == 0) {
                holder.title.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            }
            holder.text5.setText(list.get(position).getMateriel_name());
            holder.text6.setText(list.get(position).getSpecifications());
            // Number and company are joined with no separator, so "12" and "pcs" display as
            // "12pcs".
            holder.text7.setText(list.get(position).getNumber() + list.get(position).getCompany());
            // Sent quantity goes in text8 and stock in text9, matching the header columns shown on
            // the first row.
            holder.text8.setText(list.get(position).getSend_number());
            holder.text9.setText(list.get(position).getStock());
            return convertView;
        }
    }
}
