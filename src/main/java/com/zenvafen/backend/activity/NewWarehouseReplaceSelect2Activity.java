/*
 * Shows the materials returned for one material order and lets the user pick one to hand back to
 * NewWarehouseReplaceActivity. initView wires the list view to an adapter, reads the "Oid" intent
 * extra and sends a single POST with the stored "secret" and that order id. The response handler
 * rebuilds the activity's list from the JSON "data" array and gives it to the adapter on the UI
 * thread. Result code "203" logs the user out, and any other code only toasts the server message.
 * Tapping a row's text8 view stores that row in a static field of NewWarehouseReplaceActivity and
 * closes this screen.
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

public class NewWarehouseReplaceSelect2Activity extends BaseActivity {

    private TextView mTitle;
    private ScrollListView chargeListView;
    private MyAdapter myAdapter;
    private List<WarehouseEntity> list = new ArrayList<>();
    /**
     * Order id sent as "materiel_order". initView overwrites it with the "Oid" intent extra, and
     * getStringExtra gives null when that extra is absent.
     */
    private String Oid = "";

    /**
     * Caches the views found in one inflated wh_receive_item8 row, so a recycled row is rebound
     * without another round of findViewById calls.
     */
    class ViewHolder {

        LinearLayout title;

        TextView line1;

        TextView text5;

        TextView text6;

        TextView text7;

        TextView text8;

        int position;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_warehouse_replace_select2);
        initView();
    }

    private void initView() {
        Oid = getIntent().getStringExtra("Oid");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("选择物料");
        chargeListView = (ScrollListView) findViewById(R.id.chargeListView);
        myAdapter = new MyAdapter();
        // The adapter gets a real, empty list before any data arrives. getCount then returns zero
        // and the list view starts empty, instead of failing on a null list.
        myAdapter.setDatas(list);
        chargeListView.setAdapter(myAdapter);
        // This puts a new list in the field, and the adapter does not hold it. The adapter only
        // sees fetched rows when the response handler calls setDatas.
        list = new ArrayList<>();
        //请求网络
        sendChargeRecordRequest();
    }

    //请求网络，获取数据
    private void sendChargeRecordRequest() {
        // The loading dialog is closed on each exit path: the early return below, the start of
        // success and the start of failed.
        showLoadingDialog("正在查询,请稍后...");

        // ConcurrentSkipListMap keeps the parameter keys in sorted order.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("materiel_order", Oid);
        String url = "";
        // If the endpoint getter returns the text "false", no request is sent. The dialog is
        // closed and the list stays as it was.
        if ("false".equals(Constants.getChangeMaterielCategory())) {
            dismissLoadingDialog();
            return;
        } else {
            url = Constants.getChangeMaterielCategory();
        }
        NetUtils.getInstance().postDataAsynToNet(url, params,
                new NetUtils.MyNetCall() {

                    @Override
                    public void success(Call call, Response response) throws IOException {
                        dismissLoadingDialog();
                        // The body is read into a string once. An OkHttp response body is a
                        // one-shot stream and cannot be read a second time.
                        String json = response.body().string();
                        Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // A missing key throws JSONException. That is logged and a toast is
                            // shown, and the list stays as it was.
                            String result_code = jsonObject.getString("result_code");
                            final String msg = jsonObject.getString("msg");
                            // Only "200" carries rows. "203" leads to Logout, and any other code
                            // just shows msg.
                            if ("200".equals(result_code)) {
                                // A fresh list is built for the response, so new rows are never
                                // appended to rows that were fetched earlier.
                                list = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // An empty array still hands the new empty list to the adapter,
                                // which clears any rows shown before, alongside the no-data toast.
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
                                    // Each element must be an object with all six keys read below.
                                    // If one element fails, rows parsed before it sit in the new
                                    // list, but the adapter never receives that list.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = (JSONObject) jsonArray.get(i);
                                        WarehouseEntity warehouseEntity = new WarehouseEntity();
                                        warehouseEntity.setMateriel_id(object.getString("materiel_id"));
                                        warehouseEntity.setMateriel_code(object.getString("materiel_code"));
                                        warehouseEntity.setMateriel_name(object.getString("materiel_name"));
                                        warehouseEntity.setSpecifications(object.getString("specifications"));
                                        warehouseEntity.setCompany(object.getString("company"));
                                        warehouseEntity.setNumber(object.getString("number"));
                                        list.add(warehouseEntity);
                                    }

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (list.size() > 0) {
                                                myAdapter.setDatas(list);
                                                myAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            } else if ("203".equals(result_code)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The inherited Logout is given this activity and runs on
                                        // the UI thread.
                                        Logout(NewWarehouseReplaceSelect2Activity.this);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(msg);
                                    }
                                });
                            }
                        } catch (JSONException e) {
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
     * Binds WarehouseEntity rows from whatever list setDatas last gave it. It does not read the
     * activity's field directly, so it sees a new list only after setDatas is called again.
     */
    class MyAdapter extends BaseAdapter {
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
            // Row ids are simply the positions. No WarehouseEntity id is used.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.wh_receive_item8, null);
                holder = new ViewHolder();

                holder.title = (LinearLayout) convertView.findViewById(R.id.title);

                holder.line1 = (TextView) convertView.findViewById(R.id.line1);

                holder.text5 = (TextView) convertView.findViewById(R.id.text5);

                holder.text6 = (TextView) convertView.findViewById(R.id.text6);

                holder.text7 = (TextView) convertView.findViewById(R.id.text7);

                holder.text8 = (TextView) convertView.findViewById(R.id.text8);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled rows keep the visibility of the row they last showed, so both branches are
            // needed. Only position 0 shows the header title and line1, and every other row hides
            // them.
            if (position == 0) {
                holder.title.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            }
            holder.text5.setText(list.get(position).getMateriel_name());
            holder.text6.setText(list.get(position).getSpecifications());
            // Quantity and company are joined with no separator. For example, number "5" and
            // company "X" display as "5X".
            holder.text7.setText(list.get(position).getNumber() + list.get(position).getCompany());
            // A new listener is set on every bind, so the captured position matches the row shown
            // now and not the row the recycled view showed before.
            holder.text8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice goes back through a static field, and then finish closes the
                    // screen. No result intent is set.
                    NewWarehouseReplaceActivity.warehouseEntity = list.get(position);
                    finish();
                }
            });
            return convertView;
        }
    }

    public void finishAc(View v) {
        // overridePendingTransition runs straight after finish, so the exit uses the finish_left
        // slide animations.
        this.finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

}
