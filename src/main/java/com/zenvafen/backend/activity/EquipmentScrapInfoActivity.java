/*
 * Loads one repair record, picked by the "number" intent extra, and shows its fields and repair
 * photos. onCreate calls initView, which binds the views and calls sendChargeRecordRequest. That
 * request posts the record id to the repair-content endpoint and parses the JSON reply in the
 * network callback. All view changes go through runOnUiThread. The datas list is shared by the
 * parsing code, the grid adapter and the grid's click listener, so a photo's grid position matches
 * its index in datas.
 */
package com.zenvafen.backend.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.ScrapEntity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.ShowBigPhoto;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentScrapInfoActivity extends BaseActivity {

    private TextView mTitle;
    private TextView symbol;	//桩编码
    private TextView community;	//所属小区
    private TextView online_time;	//上电时间
    private TextView types;	//设备类型
    private TextView installer;	//安装人
    private TextView operator;	//所属运营商
    private TextView fault_time;	//故障时间
    private TextView fault_remark;	//故障信息
    private TextView activity1;	//当前状态（1.处理中 2.已修复）
    private TextView remark;	//备注
    /**
     * Filled only after a 200 reply with a non-empty data object; the UI runnable reads it after
     * that.
     */
    private ScrapEntity scrapEntity;
    private ScrollGridView grid1;
    /**
     * Repair record id sent as "repair_id"; it stays null if the intent has no "number" extra.
     */
    private String number = "";
    /**
     * One map per photo, each holding its URL under the key "path"; the adapter and the click
     * listener both index into this same list.
     */
    private List<Map<String, Object>> datas = new ArrayList<>();
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_scrap_info);
        // initView sends the request, so every view must be bound before the request can finish.
        initView();
    }

    private void initView() {
        // Read before the request is built because it becomes the repair_id parameter.
        number = getIntent().getStringExtra("number");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("设备处理");
        symbol = (TextView) findViewById(R.id.symbol);
        community = (TextView) findViewById(R.id.community);
        online_time = (TextView) findViewById(R.id.online_time);
        types = (TextView) findViewById(R.id.types);
        installer = (TextView) findViewById(R.id.installer);
        operator = (TextView) findViewById(R.id.operator);
        fault_time = (TextView) findViewById(R.id.fault_time);
        fault_remark = (TextView) findViewById(R.id.fault_remark);
        activity1 = (TextView) findViewById(R.id.activity1);
        remark = (TextView) findViewById(R.id.remark);
        grid1 = (ScrollGridView)findViewById(R.id.grid1);
        sendChargeRecordRequest();
    }

    private void sendChargeRecordRequest() {
        // A skip-list map keeps its keys sorted, so "repair_id" comes before "secret" whatever the
        // put order.
        ConcurrentSkipListMap<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("repair_id", number);
        // A value of "false" from Constants means there is no endpoint; the loading dialog is
        // dismissed and nothing is sent.
        if ("false".equals(Constants.getRepairContent())){
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getRepairContent();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                String json = response.body().string();
                // Logs the raw reply body before parsing so a malformed reply can be inspected.
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A reply without "result_code" throws here and ends in the same "no data"
                    // toast as other parse errors.
                    final String code = jsonObject.getString("result_code");
                    if ("200".equals(code)) {
                        // The value is read as a string and parsed again, which accepts data sent
                        // either as a nested object or as JSON text.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        // An empty data object skips the UI update and shows the "no data" toast.
                        if(data.length()>0){
                            scrapEntity = new ScrapEntity();
                            // getString throws JSONException for any missing key, so one absent
                            // field drops the whole record. The stack trace is printed and the
                            // "no data" toast is shown.
                            scrapEntity.setId(data.getString("id"));
                            scrapEntity.setFault_time(data.getString("fault_time"));
                            scrapEntity.setFault_remark(data.getString("fault_remark"));
                            scrapEntity.setRemark(data.getString("remark"));
                            scrapEntity.setCommunity_name(data.getString("community_name"));
                            scrapEntity.setOperator_name(data.getString("operator_name"));
                            scrapEntity.setNumber(data.getString("number"));
                            scrapEntity.setOnline_time(data.getString("online_time"));
                            scrapEntity.setLast_time(data.getString("last_time"));
                            scrapEntity.setSymbol(data.getString("symbol"));
                            scrapEntity.setName(data.getString("name"));
                            scrapEntity.setUpdate_time(data.getString("update_time"));
                            scrapEntity.setType(data.getString("type"));
                            scrapEntity.setTypes(data.getString("types"));
                            JSONArray jsonInstaller = data.getJSONArray("installer_id");
                            String installers  = "";
                            // Each installer adds "name, two spaces, phone, newline"; two entries
                            // [{A,111},{B,222}] give "A  111\nB  222\n" with a trailing newline,
                            // and an empty array gives "".
                            for (int i = 0; i < jsonInstaller.length(); i++) {
                                JSONObject object = (JSONObject)jsonInstaller.get(i);
                                installers =  installers+ object.getString("name")+ "  "+object.getString("phone") + "\n";
                            }
                            scrapEntity.setInstaller_id(installers);
                            JSONArray jsonArray = data.getJSONArray("repair_img");
                            // Each image entry is stored as it came; the adapter and click
                            // listener later call toString on it to get the URL.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("path", jsonArray.get(i));
                                // Entries are appended, so datas only matches this record because
                                // the request runs once from onCreate.
                                datas.add(map);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The adapter is built on the UI thread once datas is
                                    // complete; it gets the same list reference.
                                    gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, EquipmentScrapInfoActivity.this);
                                    grid1.setAdapter(gridViewAddImgesAdpter);
                                    grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // Reads the URL from datas by grid position, because
                                            // the adapter's getItem returns null.
                                            ShowBigPhoto showBigPhoto = new ShowBigPhoto(EquipmentScrapInfoActivity.this,datas.get(position).get("path").toString());
                                            showBigPhoto.showDetailPhoto();
                                        }
                                    });
                                    symbol.setText(scrapEntity.getSymbol());
                                    community.setText(scrapEntity.getCommunity_name());
                                    online_time.setText(scrapEntity.getOnline_time());
                                    types.setText(scrapEntity.getTypes());
                                    installer.setText(scrapEntity.getInstaller_id());
                                    operator.setText(scrapEntity.getOperator_name());
                                    fault_time.setText(scrapEntity.getFault_time());
                                    fault_remark.setText(scrapEntity.getFault_remark());
                                    remark.setText(scrapEntity.getRemark());
                                    // type "1" shows the in-progress label and "2" the repaired
                                    // label; any other value, null included, shows the scrapped
                                    // label.
                                    if("1".equals(scrapEntity.getType())){
                                        activity1.setText( "处理中");
                                    }else if("2".equals(scrapEntity.getType())){
                                        activity1.setText("已修复");
                                    }else{
                                        activity1.setText("已报废");
                                    }
                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        }
                    }else if ("203".equals(code)){
                        // Code 203 logs the user out through the BaseActivity helper on the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(EquipmentScrapInfoActivity.this);
                            }
                        });
                    }else {
                        // For any other code, "msg" must be present. Otherwise a JSONException is
                        // thrown and the "no data" toast is shown.
                        final String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Covers bad JSON and any missing key, including those in the installer and
                    // image arrays.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("没有查询到数据");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // Called on transport failure, not on error replies, so the message asks for a
                // network connection.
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
     * 自定义的图片展示适配器
     */
    class GridViewAddImgesAdpter extends BaseAdapter {

        /**
         * Holds the activity's datas reference, so entries added to that list show after a
         * notifyDataSetChanged call.
         */
        private List<Map<String, Object>> datas;
        private Context context;
        private LayoutInflater inflater;

        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context) {
            this.datas = datas;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Grid size equals the number of photo URLs; an empty list shows an empty grid.
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null whatever the position; callers must read datas directly, as the click
            // listener does.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every item gets id 0, so the grid cannot tell items apart by id.
            return 0;
        }

        /**
         * Replaces the list reference before refreshing; the activity's datas is not updated by
         * this.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            GridViewAddImgesAdpter.this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New views are inflated and tagged with a holder; recycled views reuse the holder
            // kept in their tag.
            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Picasso loads the URL into the holder's image view, and the request for a recycled
            // view replaces any load still pending for it.
            Picasso.with(context).load(datas.get(position).get("path").toString()).into(holder.ivimage);
            // Set on every bind because recycled views keep their old visibility; the delete
            // button from the shared item layout is never shown here.
            holder.btdel.setVisibility(View.GONE);
            return convertView;
        }

        /**
         * Caches the item's child views so getView does not call findViewById again on recycled
         * views.
         */
        public class ViewHolder {
            public final ImageView ivimage;
            public final Button btdel;
            public final View root;

            public ViewHolder(View root) {
                ivimage = (ImageView) root.findViewById(R.id.iv_image);
                btdel = (Button) root.findViewById(R.id.bt_del);
                this.root = root;
            }
        }
    }
    public void finishAc(View view){
        // The custom exit animation is set right after finish so it applies to this activity's
        // close transition.
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
