/*
 * Lets the user tick equipment entries fetched from the server and appends the ticked ones to a
 * static list owned by either the create-meter or the modify-meter screen, chosen by the flag
 * extra. initView reads the extras, wires the adapter and three click handlers, then starts the
 * request. The response handler drops entries whose number is already in the target list, so only
 * new entries are offered. Selection state lives on each entity through setBo/getBo, which the
 * click handlers write and the adapter reads when drawing rows, while num mirrors the ticked count
 * shown in the label.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.EquipmentListEntity;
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

public class NewMeterSelectEquipmentActivity extends BaseActivity {

    private ScrollListView listView;
    private MyAdapter adapter;
    private List<EquipmentListEntity> list;

    private TextView bt_all;
    private TextView textView;
    private TextView update;
    /**
     * Sent as the community_id request parameter; taken from the "id" extra.
     */
    private String community_id = "";
    /**
     * Count of ticked entries shown in textView; row clicks change it by one, notifyData recounts
     * it from scratch.
     */
    private int num;
    /**
     * Select-all toggle state: "1" means the next press ticks everything, "2" means it clears
     * everything.
     */
    private String flag = "1";
    /**
     * Chooses the target list: "1" for NewCreatMeterActivity.list, "2" for
     * NewModifyMeterActivity.list.
     */
    private String flagT = "0";

    /**
     * Upper bound on the target list's total size, parsed when the confirm button is pressed.
     */
    private String binding_equipment = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_meter_select_equipment);
        initView();
    }

    private void initView() {

        Intent intent = getIntent();
        community_id = intent.getStringExtra("id");
        flagT = intent.getStringExtra("flag");
        binding_equipment = intent.getStringExtra("binding_equipment");

        bt_all = (TextView) findViewById(R.id.button1);
        listView = (ScrollListView) findViewById(R.id.ListView);
        textView = (TextView) findViewById(R.id.textView1);
        update = (TextView) findViewById(R.id.update);

        // The adapter gets this same instance, so ticks stored on these entities show up in the
        // rows until the response swaps in a new list.
        list = new ArrayList<EquipmentListEntity>();

        adapter = new MyAdapter();
        adapter.setDatas(list);
        listView.setAdapter(adapter);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The extra must hold a decimal integer; Integer.parseInt throws
                // NumberFormatException otherwise.
                int s = Integer.parseInt(binding_equipment);

                if ("1".equals(flagT)) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getBo()) {
                            // The cap counts entries already in the target list. Example: cap 3,
                            // target holds 2, three ticked: the first is added (size 3), the
                            // second hits the toast and returns without finishing, and the first
                            // stays added.
                            if (NewCreatMeterActivity.list.size()>=s) {
                                showToast("添加的设备数超过最大限制！");
                                return;
                            } else {
                                NewCreatMeterActivity.list.add(list.get(i));
                            }
                        }
                    }
                } else if ("2".equals(flagT)) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getBo()) {
                            if (NewModifyMeterActivity.list.size()>=s) {
                                showToast("添加的设备数超过最大限制！");
                                return;
                            } else {
                               NewModifyMeterActivity.list.add(list.get(i));
                            }
                        }
                    }
                }
                // Reached only when no cap was hit; for a flagT other than "1" or "2" the screen
                // closes without adding anything.
                finish();
            }
        });

        bt_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("1".equals(flag)) {
                    flag = "2";// 全选状态
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setBo(true);
                        // notifyData recounts num from every entity, so the label ends at the full
                        // list size or zero.
                        notifyData();// 修改数据
                    }
                } else {
                    flag = "1";// 全不选状态
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setBo(false);
                        notifyData();// 修改数据
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The holder was attached as the row's tag in getView.
                ViewHolder holder = (ViewHolder) view.getTag();
                // Toggling the checkbox first and then copying its state into the entity keeps the
                // view and the data in agreement.
                holder.check.toggle();// 反选点击的条目
                list.get(position).setBo(holder.check.isChecked());// 更改数据是选中状态

                if (holder.check.isChecked()) {
                    // Adjusted by one instead of recounted, so num stays correct only while row
                    // clicks and notifyData are the sole writers of the ticks.
                    num++;
                } else {
                    num--;
                }

                textView.setText("当前已选中" + num + "项");

            }
        });

        sendOperationInfoRequest();
    }

    private void notifyData() {
        // Reset before counting; without it the recount would add to the previous total. Example:
        // 4 entries with 2 ticked gives num 2.
        num = 0;
        adapter.notifyDataSetChanged();// 更改数据

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getBo()) {
                num++;
            }
        }

        textView.setText("当前已选中" + num + "项");
    }

    // 返回
    public void finishAc(View view) {
        finish();
        // Called after finish so the closing transition uses these custom animations.
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Holds its own list reference, replaced through setDatas; getCount and getView read whatever
     * list was set last.
     */
    class MyAdapter extends BaseAdapter {

        private List<EquipmentListEntity> list;

        public void setDatas(List<EquipmentListEntity> list) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Inflates a row only when there is no recycled view; otherwise reuses the holder
            // stored in the recycled view's tag.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.select_community_item, null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                holder.check = (CheckBox) convertView.findViewById(R.id.check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(list.get(position).getCommunity_name());
            // Both branches are needed because a recycled row keeps the checkbox state of the
            // entry it showed before.
            if (list.get(position).getBo()) {// 判断条目状态, 选中则打勾
                holder.check.setChecked(true);
            } else {// 否则取消勾选
                holder.check.setChecked(false);
            }
            return convertView;
        }
    }

    class ViewHolder {
        public TextView tv;
        public CheckBox check;
    }

    // 查询可选设备列表
    public void sendOperationInfoRequest() {

        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the parameters ordered by key.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("community_id", community_id);

        // The "false" value means there is no endpoint, so the dialog is closed and no request is
        // sent.
        if ("false".equals(Constants.getReamrklist())) {
            dismissLoadingDialog();
            return;
        }

        String reamrklist = Constants.getReamrklist();

        NetUtils.getInstance().postDataAsynToNet(reamrklist, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {


                dismissLoadingDialog();
                // The response body can be read only once, so it is kept in a string for logging
                // and parsing.
                String responseBody = response.body().string();
                Log.i("code30", responseBody + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObjectCode = new JSONObject(responseBody);
                    String code = jsonObjectCode.getString("result_code");
                    final String msg = jsonObjectCode.getString("msg");

                    // "200" is success, "203" triggers Logout, and any other code shows the
                    // server's msg.
                    if ("200".equals(code)) {
                        // A fresh list replaces the field; the adapter keeps showing the old one
                        // until setDatas runs on the UI thread.
                        list = new ArrayList<>();
                        JSONArray jsonArray = jsonObjectCode.getJSONArray("data");

                        if (jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                                EquipmentListEntity equipmentListEntity = new EquipmentListEntity();

                                // Any flagT other than "1" goes to the else branch and checks
                                // NewModifyMeterActivity.list.
                                if ("1".equals(flagT)) {
                                    Boolean bo = true;
                                    for (int j = 0; j < NewCreatMeterActivity.list.size(); j++) {

                                        // An entry is skipped if its number equals the community
                                        // value of any entry already in the target. Example:
                                        // target holds "A01", response holds "A01" and "A02", so
                                        // only "A02" is offered.
                                        if (jsonObject.getString("number").equals(NewCreatMeterActivity.list.get(j).getCommunity())) {
                                            bo = false;
                                        }
                                    }
                                    if (bo) {
                                        // The server's number becomes the entity's community and
                                        // its community field becomes the displayed name.
                                        equipmentListEntity.setCommunity(jsonObject.getString("number"));
                                        equipmentListEntity.setCommunity_name(jsonObject.getString("community"));

                                        list.add(equipmentListEntity);
                                    }
                                } else {
                                    Boolean bo = true;
                                    for (int j = 0; j < NewModifyMeterActivity.list.size(); j++) {

                                        if (jsonObject.getString("number").equals(NewModifyMeterActivity.list.get(j).getCommunity())) {
                                            bo = false;
                                        }
                                    }
                                    if (bo) {
                                        equipmentListEntity.setCommunity(jsonObject.getString("number"));
                                        equipmentListEntity.setCommunity_name(jsonObject.getString("community"));

                                        list.add(equipmentListEntity);
                                    }
                                }
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Items whose number appears in the target list start
                                    // ticked. num and the label are not updated here.
                                    List<EquipmentListEntity> target = "1".equals(flagT) ? NewCreatMeterActivity.list : NewModifyMeterActivity.list;
                                    for (int i = 0; i < list.size(); i++)
                                        for (int j = 0; j < target.size(); j++) {

                                            if (list.get(i).getCommunity().equals(target.get(j).getCommunity())) {
                                                list.get(i).setBo(true);
                                            }

                                        }

                                    // Hands the new list to the adapter on the UI thread before
                                    // redrawing.
                                    adapter.setDatas(list);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    // Passing the empty new list clears any rows shown before.
                                    adapter.setDatas(list);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Logout receives this activity as its context.
                                Logout(NewMeterSelectEquipmentActivity.this);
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
                    // Any missing key or wrongly typed value in the response ends here; the list
                    // and adapter keep their previous contents.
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

                // A network failure closes the dialog and only shows a toast; the list keeps its
                // previous contents.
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
}
