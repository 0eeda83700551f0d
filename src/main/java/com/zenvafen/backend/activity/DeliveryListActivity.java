/*
 * Shows and edits the material lines of an outbound request: it loads the saved lines from the
 * server, lets the user add, remove and set quantities, then saves a draft or submits. onCreate
 * calls initView, which reads the intent extras, wires the buttons, binds the adapter to the
 * shared list and starts the first fetch. The add button opens DeliverySelectActivity, and
 * onActivityResult merges the picked entity into the list. The adapter's text watcher writes typed
 * quantities straight into the entities in list, and sendFinishRequest serializes that same list.
 * A 200 reply to a save or submit closes the screen, and a 203 reply to either request calls
 * Logout.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.WarehouseInfoEntity;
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

/**
 * 物料列表
 */
public class DeliveryListActivity extends BaseActivity {
    /**
     * Passed to startActivityForResult and checked in onActivityResult, so only results from the
     * material selection screen are merged into the list.
     */
    public static final int REQUEST_CODE = 111;
    /**
     * These defaults are replaced by the intent extras in initView. order_id is sent only when it
     * is not the empty string, and status is forwarded to both the selection screen and the
     * save/submit request.
     */
    private String order_id = "";
    private String status = "0";
    /**
     * One list object is shared with MyAdapter through setDatas, so additions, deletions and
     * quantity edits made here or in the adapter all act on the same rows.
     */
    private List<WarehouseInfoEntity> list;
    /**
     * City id taken from the "id" extra; it is sent as city_id in both requests and passed on as
     * "id" to the selection screen.
     */
    private String Cid;

    private ImageView add;
    private TextView bt1;
    private TextView bt2;
    private MyAdapter myAdapter;
    private ScrollListView listView;

    /**
     * Holds the entity most recently returned by the selection screen.
     */
    private WarehouseInfoEntity warehouseInfoEntity;
    private TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_list);
        initView();
    }

    private void initView() {

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("出库申请");

        // The extras must be read before the requests run, because both request methods and the
        // add button use Cid, order_id and status.
        Intent intent = getIntent();
        Cid = intent.getStringExtra("id");
        order_id = intent.getStringExtra("order_id");
        status = intent.getStringExtra("status");
        listView = (ScrollListView) findViewById(R.id.ListView);
        bt1 = (TextView) findViewById(R.id.bt1);
        bt2 = (TextView) findViewById(R.id.bt2);
        add = (ImageView) findViewById(R.id.add);
        // Both buttons go through the same request method; only the type value differs.
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //1 暂存  2提交
                sendFinishRequest("1");
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //1 暂存  2提交
                sendFinishRequest("2");
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeliveryListActivity.this, DeliverySelectActivity.class);
                intent.putExtra("id", Cid);
                intent.putExtra("status", status);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        // The adapter gets the empty list before the fetch starts, so getCount has a list to read
        // and the fetched rows can later be appended to it in place.
        myAdapter = new MyAdapter();
        list = new ArrayList<>();
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
        //请求数据
        sendGetListRequest();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled selection, leaves the list unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            warehouseInfoEntity = (WarehouseInfoEntity) data.getSerializableExtra("entity");
            // Picks with a materiel_id already in the list are dropped. For example, with rows A
            // and B, picking B returns at once, and picking C appends it so the list has three
            // rows. When the list is empty there is nothing to compare, so the entity is added
            // directly.
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (warehouseInfoEntity.getMateriel_id().equals(list.get(i).getMateriel_id())) {
                        return;
                    }
                }

                list.add(warehouseInfoEntity);
                myAdapter.setDatas(list);
                myAdapter.notifyDataSetChanged();
            } else {
                list.add(warehouseInfoEntity);
                myAdapter.setDatas(list);
                myAdapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * Filled from the "materiel_order" field of a successful list response.
     */
    private String materiel_order;


    /**
     * Posts the city id, the stored secret and, when present, the order id, then appends the
     * returned rows to list on the UI thread.
     */
    private void sendGetListRequest() {
        //拼接并访问网络获取数据
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the parameters sorted by key, so they are iterated in
        // ascending key order.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        String secret_md5 = getStringSharePreferences("settings", "md5");
        map.put("secret", secret_md5);
        map.put("city_id", Cid);
        if (!"".equals(order_id)) {
            map.put("order_id", order_id);
        }

        //访问网络
        if ("false".equals(Constants.getUserData())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getUserData();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body is read once into a string; every later check parses this copy.
                String responseStr = response.body().string();
                Log.i("code30", responseStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    String code = jsonObject.getString("result_code");
                    if ("200".equals(code)) {

                        // The "data" field holds a JSON string, not a nested object, so it is
                        // parsed a second time. The inner object carries materiel_order and a
                        // second "data" array with one object per row.
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));

                        materiel_order = jsonObject1.getString("materiel_order");

                        JSONArray jsonArray = jsonObject1.getJSONArray("data");
                        // An empty array only shows a toast and leaves the current rows in place.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            final List<WarehouseInfoEntity> newRows = new ArrayList<>();
                            // Each row object must carry all nine keys read below. If one is
                            // missing, getString throws JSONException, the catch only prints the
                            // trace, and none of the rows from this response are added.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = (JSONObject) jsonArray.get(i);
                                WarehouseInfoEntity warehouseInfoEntity = new WarehouseInfoEntity();
                                warehouseInfoEntity.setMateriel_id(obj.getString("materiel_id"));
                                warehouseInfoEntity.setMateriel_agent_id(obj.getString("materiel_agent_id"));
                                warehouseInfoEntity.setNumber(obj.getString("number"));
                                warehouseInfoEntity.setMateriel_name(obj.getString("materiel_name"));
                                warehouseInfoEntity.setSpecifications(obj.getString("specifications"));
                                warehouseInfoEntity.setCompany(obj.getString("company"));
                                warehouseInfoEntity.setTime(obj.getString("time"));
                                warehouseInfoEntity.setAdmin_name(obj.getString("admin_name"));
                                warehouseInfoEntity.setCity_id(obj.getString("city_id"));
                                // Rows are collected here and appended to the list the adapter
                                // holds on the UI thread below, where the adapter is told.
                                newRows.add(warehouseInfoEntity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    list.addAll(newRows);
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();

                                }
                            });


                        }
                    } else if ("203".equals(code)) {
                        // Result code 203 ends the session through Logout instead of showing the
                        // server message.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(DeliveryListActivity.this);
                            }
                        });

                    } else {
                        String msg = jsonObject.getString("msg");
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
                // On a network failure the dialog is dismissed and a toast asks the user to
                // connect; the list is left unchanged.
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
     * type is "1" to save a draft or "2" to submit. Quantity checks apply only to "2", so a draft
     * may carry empty or zero quantities.
     */
    private void sendFinishRequest(final String type) {
        //拼接并访问网络获取数据
        showLoadingDialog("正在查询,请稍后...");
        // The loading dialog is shown before validation, so each early return below has to dismiss
        // it again.
        Map<String, String> mapParam = new ConcurrentSkipListMap<>();
        String secret_md5 = getStringSharePreferences("settings", "md5");
        mapParam.put("secret", secret_md5);
        mapParam.put("city_id", Cid);
        mapParam.put("type", type);
        if (!"".equals(order_id)) {
            mapParam.put("order_id", order_id);
        }
        mapParam.put("status", status);
        // An empty list is rejected before anything is built or sent.
        if (list.size() <= 0) {
            showToast("请添加物料后再进行保存或提交！");
            dismissLoadingDialog();
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject = new JSONObject();

            try {
                // Validation stops at the first failing row. For example, with quantities "5", ""
                // and "3", the second row triggers the empty-quantity toast and nothing is sent.
                if ("2".equals(type)) {
                    if ("".equals(list.get(i).getNumber())) {
                        showToast("请输入所有物料的数量后再进行保存或提交！");
                        dismissLoadingDialog();
                        return;
                    } else if ("0".equals(list.get(i).getNumber())) {
                        showToast("出库的物料数量必须大于0！");
                        dismissLoadingDialog();
                        return;
                    }
                }

                // Only the id, agent id and quantity of each row are sent. Two rows become a JSON
                // array string of two objects holding these three keys.
                jsonObject.put("materiel_id", list.get(i).getMateriel_id());
                jsonObject.put("materiel_agent_id", list.get(i).getMateriel_agent_id());
                jsonObject.put("number", list.get(i).getNumber());

                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The rows travel as one string parameter. The permission check on Constants.getOrder runs
        // after this point, so a denied user still passes the list checks first.
        mapParam.put("data", jsonArray.toString());

        //访问网络
        if ("false".equals(Constants.getOrder())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getOrder();
        NetUtils.getInstance().postDataAsynToNet(url, mapParam, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String responseStr = response.body().string();
                Log.i("code30", responseStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    String code = jsonObject.getString("result_code");
                    // On a 200 reply the server message is shown and the activity finishes on the
                    // UI thread, with no result set for a caller.
                    if ("200".equals(code)) {
                        final String msg = jsonObject.getString("msg");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });

                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(DeliveryListActivity.this);
                            }
                        });

                    } else {
                        final String msg = jsonObject.getString("msg");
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

    /**
     * Binds rows of the shared list to item views. Each row shows a 1-based index, the name, the
     * specifications and an editable quantity.
     */
    class MyAdapter extends BaseAdapter {
        private List<WarehouseInfoEntity> list;

        /**
         * Stores the reference it is given, not a copy. The activity passes its own list, so
         * notifyDataSetChanged alone is enough to show changes.
         */
        public void setDatas(List<WarehouseInfoEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public WarehouseInfoEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A watcher is attached only when a view is first inflated. Recycled views keep their
            // watcher and get only a new holder position.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.deliverylist_item, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (LinearLayout) convertView.findViewById(R.id.title);
                viewHolder.b_g = (LinearLayout) convertView.findViewById(R.id.b_g);
                viewHolder.text5 = (TextView) convertView.findViewById(R.id.text5);
                viewHolder.text6 = (TextView) convertView.findViewById(R.id.text6);
                viewHolder.text7 = (TextView) convertView.findViewById(R.id.text7);
                viewHolder.text8 = (TextView) convertView.findViewById(R.id.text8);
                viewHolder.text9 = (EditText) convertView.findViewById(R.id.text9);
                final ViewHolder finalHolder = viewHolder;
                viewHolder.text9.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The watcher reads finalHolder.position at edit time, so a recycled row
                        // writes into the entity it currently shows, not the one it was created
                        // for. While ischange is true, text set during binding is not written
                        // back.
                        if (!ischange) {
                            list.get(finalHolder.position).setNumber(String.valueOf(s));
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The position must be stored before the quantity text is set, because the watcher
            // resolves its target row from this field.
            viewHolder.position = position;
            // Only the first row shows the column header; every other row hides it.
            if (position == 0) {
                viewHolder.title.setVisibility(View.VISIBLE);
            } else {
                viewHolder.title.setVisibility(View.GONE);
            }
            // Position 0 shows "1", position 1 shows "2", and so on.
            viewHolder.text5.setText("" + (position + 1));
            viewHolder.text6.setText(list.get(position).getMateriel_name());
            viewHolder.text7.setText(list.get(position).getSpecifications());
            // setText fires onTextChanged. The flag is raised around it so that only user typing
            // updates the entity.
            ischange = true;
            viewHolder.text9.setText(list.get(viewHolder.position).getNumber());
            ischange = false;
            // The listener is replaced on every bind, so the delete button always removes the
            // position this view was last bound to.
            viewHolder.text8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delList(position);
                }
            });
            return convertView;
        }
    }

    /**
     * Removes the row from the shared list. Because later rows shift up, the adapter is refreshed
     * at once so each row's index and delete target match its new position.
     */
    private void delList(int position) {
        list.remove(position);
        myAdapter.setDatas(list);
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Caches the item's child views. position records which list row the view is currently bound
     * to.
     */
    class ViewHolder {
        LinearLayout title;
        LinearLayout b_g;
        TextView text5;
        TextView text6;
        TextView text7;
        TextView text8;
        EditText text9;
        int position;
    }

    /**
     * Starts as true and is set to false after each bind in getView, so user edits are recorded
     * only outside binding.
     */
    private boolean ischange = true;

    /**
     * Takes a View parameter and closes the screen. overridePendingTransition runs right after
     * finish, so the two animations apply to this exit.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
