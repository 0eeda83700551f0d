/*
 * Shows the devices of one community as a numbered list and lets the user pick one of them for
 * ApprovalPoweredActivity. initView copies the community id from the Intent into the static
 * community_id, binds the adapter to an empty list and sends the query. When the query returns
 * rows, the callback gives the new list to the adapter and only then attaches the item-click
 * listener. That listener writes the tapped row's number into ApprovalPoweredActivity.Eid and
 * closes the screen. An empty result, an error code, a parse error or a network failure leaves no
 * listener attached.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.adapter.UserAdapter;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.EquipmentListEntity;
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
 * 补电选择设备界面
 */
public class ApprovalEquipmentOnlyListActivity extends BaseActivity {
    public static EditText search_num;
    public static String key = "";
    public static int count = 1;
    private TextView mTitle;
    private PullToRefreshScrollView scroll;
    public static String[] editStatus = new String[]{"0", "0", "0", "0"};
    public static String community_name1 = "";
    public static String status = "0";
    public static String remark_community_id = "";
    public static final int REQUEST_CODE = 111;
    private Cursor cursor;
    private String code;
    public static int flag = 0;
    private ScrollListView chargeListView;
    /**
     * Starts empty so the adapter reports zero rows until the reply arrives. The callback later
     * puts a new list in this field.
     */
    private List<EquipmentListEntity> list = new ArrayList<>();
    private MyAdapter myAdapter;
    private UserAdapter userAdapter;
    /**
     * Static, so every instance of this screen shares it, and each initView overwrites it.
     */
    public static String community_id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_equipment_only_list);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        community_id = intent.getStringExtra("id");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("设备选择");
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        chargeListView = (ScrollListView) findViewById(R.id.chargeListView);
        myAdapter = new MyAdapter();
        // The adapter and the activity share this first list until the response passes a new one
        // in through setDatas.
        myAdapter.setDatas(list);
        chargeListView.setAdapter(myAdapter);
        sendOperationInfoRequest();


    }

    public void sendOperationInfoRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps its keys sorted, so the parameters come out as community_id
        // first, then secret. The secret is the "md5" entry of the "settings" preferences.
        final Map<String, String> paramsMap = new ConcurrentSkipListMap<String, String>();
        paramsMap.put("secret", getStringSharePreferences("settings", "md5"));
        paramsMap.put("community_id", community_id);
        // If the endpoint getter returns the literal "false", the request is skipped: the
        // parameters built above are dropped and the dialog is closed.
        if ("false".equals(Constants.getCommunityremark())) {
            dismissLoadingDialog();
            return;
        }
        String httpUrl = Constants.getCommunityremark();
        NetUtils.getInstance().postDataAsynToNet(httpUrl, paramsMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is closed before the body is read, so it closes even if the parsing
                // below fails.
                dismissLoadingDialog();
                // An OkHttp body can be read only once, so the text is kept in mMessage and used
                // for both the log and the parse.
                final String mMessage = response.body().string();
                Log.i("code30", mMessage + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(mMessage);
                    // Both code and msg must be present. getString throws JSONException if either
                    // is missing, and the catch below handles that without showing a message.
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if ("200".equals(code)) {
                        // A new list is built rather than the old one cleared. The item
                        // {"id":"7","number":"N-01","community":"East"} becomes an entity with id
                        // "7", getCommunity() "N-01" shown in the info column, and
                        // getCommunity_name() "East" shown as the name.
                        list = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonitem = (JSONObject) jsonArray.get(i);
                                EquipmentListEntity equipmentListEntity = new EquipmentListEntity();
                                equipmentListEntity.setId(jsonitem.getString("id"));
                                equipmentListEntity.setCommunity(jsonitem.getString("number"));
                                equipmentListEntity.setCommunity_name(jsonitem.getString("community"));
                                list.add(equipmentListEntity);
                            }
                            // The adapter update and the listener wiring run through runOnUiThread
                            // because they touch views.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                    // The listener is attached only here, so taps do nothing until
                                    // a non-empty result has arrived.
                                    chargeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // position indexes the activity's list field, the same
                                            // list just given to the adapter, so Eid gets the
                                            // number of the tapped row.
                                            ApprovalPoweredActivity.Eid=list.get(position).getCommunity();
                                            finish();
                                        }
                                    });
                                }
                            });
                        } else {
                            // An empty array still passes the new, empty list to the adapter
                            // before the no-data toast.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ApprovalEquipmentOnlyListActivity.this);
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
                    // Malformed JSON is only printed. The dialog is already closed and the adapter
                    // is not updated.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // A transport failure closes the dialog and shows a toast asking the user to
                // connect and try again.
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
     * Bound from the layout, which is why it takes a View. The screen closes with the
     * finish_left_in and finish_left_out animations.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);

    }


    /**
     * Caches a row's views in the view's tag so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        public RelativeLayout adapter_background;
        public TextView adapter_num;
        public TextView adapter_name;
        public TextView adapter_infor;
        public TextView adapter_inner;
        public TextView innerS;
        public TextView time;
    }
    class MyAdapter extends BaseAdapter {
        private List<EquipmentListEntity> list;
        /**
         * Stores the reference passed in. getCount and getView read whichever list was set last.
         */
        public void setDatas(List<EquipmentListEntity> list){
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public EquipmentListEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is the position itself, not the entity's id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.equipment_item, null);
                holder = new ViewHolder();
                holder.adapter_background = (RelativeLayout) convertView.findViewById(R.id.adapter_background);
                holder.adapter_num = (TextView) convertView.findViewById(R.id.num);
                holder.adapter_name = (TextView) convertView.findViewById(R.id.name);
                holder.adapter_infor = (TextView) convertView.findViewById(R.id.infor);
                holder.adapter_inner = (TextView) convertView.findViewById(R.id.inner);
                holder.innerS = (TextView) convertView.findViewById(R.id.innerS);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows are numbered from 1, so position 0 shows "1". Joining the int to "" makes it a
            // String, so setText does not treat it as a resource id.
            holder.adapter_num.setText(""+(position+1));
            holder.adapter_name.setText(list.get(position).getCommunity_name());
            holder.adapter_infor.setText(list.get(position).getCommunity());
            // adapter_inner is hidden and innerS shown on every bind, so recycled rows always look
            // the same.
            holder.adapter_inner.setVisibility(View.GONE);
            holder.innerS.setVisibility(View.VISIBLE);
            return convertView;
        }
    }
}
