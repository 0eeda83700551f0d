/*
 * Lists materials a page at a time from the material-list endpoint and lets the user pick one into
 * a list held by another activity. The "flag" intent extra picks that destination: the static list
 * of NewWarehouseApplyForReceiveCreatActivity for "C" and "C1", NewWarehouseRebackActivity for
 * "R", NewWarehouseRebackModifyActivity for "Re", and NewWarehouseApplyForReceiveModifyActivity
 * for any other value. Search and the first, up and down buttons set the keyword and page fields,
 * then call sendChargeRecordRequest. Its response handler drops materials already in the
 * destination list and gives the remaining rows to the adapter. Tapping a row's text8 view appends
 * that row to the destination list and closes the screen.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.WarehouseEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

public class NewWarehouseSelectActivity extends BaseActivity {

    private TextView mTitle;
    /**
     * A 1-based page number sent as "page". The first, up and down buttons and a search change it.
     */
    private int count = 1;
    private PullToRefreshScrollView scroll;
    private ScrollListView chargeListView;
    private MyAdapter myAdapter;
    /**
     * Rows of the page now shown. A successful response replaces this list and hands it to the
     * adapter with setDatas.
     */
    private List<WarehouseEntity> list = new ArrayList<>();
    private ScrollView scrollView1;
    private TextView search, first, down, up;
    private EditText search_text;
    /**
     * Trimmed search text sent as "keyword". It stays in force for later page changes until
     * another search replaces it.
     */
    private String key = "";
    /**
     * Destination mode. initView overwrites the initial "C" with the intent extra, which is null
     * when absent. A null flag matches none of the named modes and falls to the final else
     * branches.
     */
    private String flag = "C";

    /**
     * Holds the views of one inflated wh_receive_item4 row, so a recycled row is rebound without
     * findViewById.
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
        setContentView(R.layout.activity_new_warehouse_select);
        initView();
    }

    private void initView() {
        flag = getIntent().getStringExtra("flag");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("选择物料");
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // Pull gestures are enabled at both the top and the bottom of the scroll view.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        chargeListView = (ScrollListView) findViewById(R.id.chargeListView);
        myAdapter = new MyAdapter();
        // The adapter gets the empty list up front, so getCount returns zero until the first
        // response arrives instead of failing on a null list.
        myAdapter.setDatas(list);
        chargeListView.setAdapter(myAdapter);
        search_text = (EditText) findViewById(R.id.search_text);
        search = (TextView) findViewById(R.id.search);
        first = (TextView) findViewById(R.id.first);
        up = (TextView) findViewById(R.id.up);
        down = (TextView) findViewById(R.id.down);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searching starts again from the first page of the new keyword's results.
                key = search_text.getText().toString().trim();
                count = 1;
                sendChargeRecordRequest();
            }
        });
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to page 1 with the current keyword and scrolls to the top. The new
                // empty list is not given to the adapter, so the old rows stay on screen until the
                // response replaces them.
                count = 1;
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list = new ArrayList<>();
                sendChargeRecordRequest();
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the page number at 1 or above: on page 1 this only toasts and sends
                // nothing. For example, count 3 becomes 2 and page 2 is requested.
                if (count > 1) {
                    count--;
                    scrollView1 = scroll.getRefreshableView();
                    scrollView1.smoothScrollTo(0, 0);
                    list = new ArrayList<>();
                    sendChargeRecordRequest();
                } else {
                    showToast("没有上一页！");
                }
            }
        });
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // count has no upper bound here. If the requested page returns an empty data
                // array, the no-data toast shows and the adapter is cleared, and count keeps its
                // new value.
                count++;
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list = new ArrayList<>();
                sendChargeRecordRequest();
            }
        });
        list = new ArrayList<>();
        //请求网络
        sendChargeRecordRequest();
    }

    //请求网络，获取数据
    private void sendChargeRecordRequest() {
        // The dialog is closed on each exit path: the early return below, the start of success and
        // the start of failed.
        showLoadingDialog("正在查询,请稍后...");

        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("page", count + "");
        params.put("keyword", key);
        // "C1" is the only mode that adds is_template = "1". Every other mode sends only secret,
        // page and keyword.
        if ("C1".equals(flag)) {
            params.put("is_template", "1");
        }
        String url = "";
        // If the endpoint getter returns the text "false", nothing is sent and the shown rows stay
        // as they were.
        if ("false".equals(Constants.getMaterielListNew())) {
            dismissLoadingDialog();
            return;
        } else {
            url = Constants.getMaterielListNew();
        }
        NetUtils.getInstance().postDataAsynToNet(url, params,
                new NetUtils.MyNetCall() {

                    @Override
                    public void success(Call call, Response response) throws IOException {
                        dismissLoadingDialog();
                        String json = response.body().string();
                        Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String result_code = jsonObject.getString("result_code");
                            final String msg = jsonObject.getString("msg");
                            // Only "200" carries rows. "203" leads to Logout, and any other code
                            // shows msg. A missing key anywhere in the response goes to the catch
                            // below.
                            if ("200".equals(result_code)) {
                                list = new ArrayList<>();
                                // "data" is read as text and parsed again, so it works whether the
                                // server sends an object or a JSON-encoded string. The rows sit in
                                // that value's own "data" array.
                                JSONObject json1 = new JSONObject(jsonObject.getString("data"));
                                JSONArray jsonArray = json1.getJSONArray("data");
                                // An empty page still gives the adapter the new empty list, which
                                // clears the previous page's rows, and shows the no-data toast.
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
                                    // If any element lacks one of the seven keys, the loop stops
                                    // through the catch. Rows parsed so far never reach the
                                    // adapter.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = (JSONObject) jsonArray.get(i);
                                        // flag2 turns false when the row's materiel_id is already
                                        // in the destination list, so a material already picked is
                                        // not offered again. For example, with picked id "7" and a
                                        // page of "5", "7" and "9", only 5 and 9 are listed.
                                        boolean flag2 = true;
                                        WarehouseEntity warehouseEntity = new WarehouseEntity();
                                        warehouseEntity.setMateriel_id(object.getString("materiel_id"));
                                        warehouseEntity.setMateriel_code(object.getString("materiel_code"));
                                        warehouseEntity.setMateriel_name(object.getString("materiel_name"));
                                        warehouseEntity.setSpecifications(object.getString("specifications"));
                                        warehouseEntity.setCompany(object.getString("company"));
                                        warehouseEntity.setMateriel_agent_id(object.getString("materiel_agent_id"));
                                        warehouseEntity.setStock(object.getString("stock"));
                                        // "C" and "C1" check the same list, which matches where
                                        // the click handler adds rows for both modes.
                                        if ("C".equals(flag)) {
                                            for (int j = 0; j < NewWarehouseApplyForReceiveCreatActivity.list.size(); j++) {
                                                if (object.getString("materiel_id").equals(NewWarehouseApplyForReceiveCreatActivity.list.get(j).getMateriel_id())) {
                                                    flag2 = false;
                                                }
                                            }
                                        } else if ("C1".equals(flag)) {
                                            for (int j = 0; j < NewWarehouseApplyForReceiveCreatActivity.list.size(); j++) {
                                                if (object.getString("materiel_id").equals(NewWarehouseApplyForReceiveCreatActivity.list.get(j).getMateriel_id())) {
                                                    flag2 = false;
                                                }
                                            }
                                        } else if ("R".equals(flag)) {
                                            // Rows bound for the return screens start with type
                                            // "1" and zero verified and send counts before they
                                            // can be added there.
                                            warehouseEntity.setType("1");
                                            warehouseEntity.setVerified_number("0");
                                            warehouseEntity.setSend_number("0");
                                            for (int j = 0; j < NewWarehouseRebackActivity.list.size(); j++) {
                                                if (object.getString("materiel_id").equals(NewWarehouseRebackActivity.list.get(j).getMateriel_id())) {
                                                    flag2 = false;
                                                }
                                            }
                                        } else if ("Re".equals(flag)) {
                                            warehouseEntity.setType("1");
                                            warehouseEntity.setVerified_number("0");
                                            warehouseEntity.setSend_number("0");
                                            for (int j = 0; j < NewWarehouseRebackModifyActivity.list.size(); j++) {
                                                if (object.getString("materiel_id").equals(NewWarehouseRebackModifyActivity.list.get(j).getMateriel_id())) {
                                                    flag2 = false;
                                                }
                                            }
                                        } else {
                                            for (int j = 0; j < NewWarehouseApplyForReceiveModifyActivity.list.size(); j++) {
                                                if (object.getString("materiel_id").equals(NewWarehouseApplyForReceiveModifyActivity.list.get(j).getMateriel_id())) {
                                                    flag2 = false;
                                                }
                                            }
                                        }
                                        if(flag2) {
                                            list.add(warehouseEntity);
                                        }
                                    }

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // If every row on the page was filtered out as already
                                            // picked, the adapter is still given the empty list so
                                            // the previous page's rows are cleared.
                                            myAdapter.setDatas(list);
                                            myAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            } else if ("203".equals(result_code)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The inherited Logout is given this activity and runs on
                                        // the UI thread.
                                        Logout(NewWarehouseSelectActivity.this);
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
     * Its list field shadows the activity's, so getView and the click handler use the list last
     * passed to setDatas, not whatever the activity field holds when the row is tapped.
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
            // Row ids are just positions. No material id is used.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.wh_receive_item4, null);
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
            // Recycled rows keep their last visibility, so both branches are needed. Only the
            // first row shows the header title and line1.
            if (position == 0) {
                holder.title.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            }
            holder.text5.setText(list.get(position).getMateriel_name());
            holder.text6.setText(list.get(position).getSpecifications());
            // Stock and company are joined with no separator. For example, stock "12" and company
            // "X" display as "12X".
            holder.text7.setText(list.get(position).getStock() + list.get(position).getCompany());
            // A fresh listener is set on every bind, so the captured position matches the row
            // shown now. The click appends the entity object to the destination list chosen by
            // flag, then finish closes the screen.
            holder.text8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("C".equals(flag)) {
                        NewWarehouseApplyForReceiveCreatActivity.list.add(list.get(position));
                    } else if ("C1".equals(flag)) {
                        NewWarehouseApplyForReceiveCreatActivity.list.add(list.get(position));
                    } else if ("R".equals(flag)) {
                        NewWarehouseRebackActivity.list.add(list.get(position));
                    } else if ("Re".equals(flag)) {
                        NewWarehouseRebackModifyActivity.list.add(list.get(position));
                    } else {
                        NewWarehouseApplyForReceiveModifyActivity.list.add(list.get(position));
                    }
                    finish();
                }
            });
            return convertView;
        }
    }

    public void finishAc(View v) {
        // overridePendingTransition runs right after finish, so the exit uses the finish_left
        // slide animations.
        this.finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

}
