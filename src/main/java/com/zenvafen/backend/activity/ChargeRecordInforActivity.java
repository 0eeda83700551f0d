/*
 * Shows the details of one charging record, fetched by the id passed in the Intent, and on request
 * a table of power readings for that record. onCreate calls initView, which binds every widget,
 * attaches MyAdapter to the ScrollListView and then starts sendChargeRecordRequest; the get_table
 * view triggers sendPowerListRequest. Both requests post a sorted parameter map to an endpoint
 * taken from Constants, parse the JSON reply in the NetUtils callback, and hand every view update
 * to runOnUiThread. The detail reply fills the list field, which the UI runnable reads back, while
 * the power reply swaps in a new powerList that MyAdapter draws rows from.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.base.controller;
import com.zenvafen.backend.entity.ChargeRecordInforEntity;
import com.zenvafen.backend.entity.PowerListEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.CircleTransform;
import com.zenvafen.backend.utils.NetUtils;
import com.squareup.picasso.Picasso;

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
 * Screen state lives in view fields bound once in initView, and id is its only input. id is read
 * from the Intent before either request is sent.
 */
public class ChargeRecordInforActivity extends BaseActivity {

    private TextView mTitle;// 标题
    /**
     * Record id from the Intent extra "id". It is sent unchanged as the "id" parameter of both
     * requests.
     */
    private String id;
    private ImageView head;
    private TextView infor_name;
    private TextView infor_phone;
    private TextView infor_text;
    private TextView orderId;
    private TextView community;
    private TextView port;
    private TextView start;
    private TextView end;
    private TextView power;
    private TextView power_avg;
    private TextView line_power;
    private TextView total;
    private TextView status;
    private TextView price;
    private TextView coupan;
    private TextView money;
    private TextView Imoney;
    private TextView remark;
    private ScrollListView scrollListView;
    private MyAdapter myAdapter;
    private TextView get_table;

    /**
     * After a successful detail reply this holds exactly one entity. It is replaced, not appended
     * to, so index 0 is always the latest record.
     */
    private List<ChargeRecordInforEntity> list = new ArrayList<>();
    /**
     * Starts empty, so MyAdapter reports zero rows until a power-list reply is applied.
     */
    private List<PowerListEntity> powerList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_record_info);
        initView();
    }

    private void initView() {
        mTitle = findViewById(R.id.title);
        mTitle.setText("充电详情");
        String chargeRecordInfor_btn = controller.getChargeRecordInfor_btn();
        if (!"".equals(chargeRecordInfor_btn) && chargeRecordInfor_btn != null) {
            String[] split = chargeRecordInfor_btn.split(",");
            for (int i = 0; i < split.length; i++) {

            }
        }
        // If the Intent has no "id" extra this is null. Putting null into the
        // ConcurrentSkipListMap in either request then throws NullPointerException, because that
        // map rejects null values.
        id = getIntent().getStringExtra("id");

        head = findViewById(R.id.head);
        infor_name = findViewById(R.id.infor_name);
        infor_phone = findViewById(R.id.infor_phone);
        infor_text = findViewById(R.id.infor_text);
        orderId = findViewById(R.id.orderId);
        community = findViewById(R.id.community);
        port = findViewById(R.id.port);
        start = findViewById(R.id.start);
        end = findViewById(R.id.end);
        power = findViewById(R.id.power);
        power_avg = findViewById(R.id.power_avg);
        line_power = findViewById(R.id.line_power);
        total = findViewById(R.id.total);
        status = findViewById(R.id.status);
        price = findViewById(R.id.price);
        coupan = findViewById(R.id.coupan);
        money = findViewById(R.id.money);
        Imoney = findViewById(R.id.Imoney);
        remark = findViewById(R.id.remark);

        scrollListView = findViewById(R.id.scrollListView);
        myAdapter = new MyAdapter();
        scrollListView.setAdapter(myAdapter);

        get_table = findViewById(R.id.get_table);
        // Constants returns the string "false" when no power-list endpoint is set. In that case
        // the table button is hidden, and sendPowerListRequest also returns early.
        if ("false".equals(Constants.getPowerList())) {
            get_table.setVisibility(View.GONE);
        }
        get_table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPowerListRequest();
            }
        });

        // The request starts only after every view is bound, so the callback can write to all of
        // them.
        sendChargeRecordRequest();
    }

    private void sendChargeRecordRequest() {
        // The dialog is shown before the "false" check, which is why the early return must dismiss
        // it.
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap iterates its keys in sorted order, so "id" comes before "secret".
        // It accepts no null keys or values.
        Map<String, String> parmas = new ConcurrentSkipListMap<>();
        parmas.put("secret", getStringSharePreferences("settings", "md5"));
        parmas.put("id", id);
        if ("false".equals(Constants.getChargeInfor())) {
            dismissLoadingDialog();
            return;
        }
        String chargeInfor = Constants.getChargeInfor();
        NetUtils.getInstance().postDataAsynToNet(chargeInfor, parmas, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // OkHttp lets a response body be read only once, so the text is kept here and then
                // parsed.
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String result_code = jsonObject.getString("result_code");
                    String msg = jsonObject.getString("msg");
                    // "200" fills the screen, "203" calls Logout on the UI thread, and any other
                    // code shows msg as a toast. msg is read before the branch, so a reply without
                    // "msg" throws even on success.
                    if ("200".equals(result_code)) {
                        list = new ArrayList<>();
                        // "data" is read as a string and parsed again as an object. Any missing
                        // key below throws JSONException, and the screen keeps its layout
                        // defaults.
                        JSONObject object = new JSONObject(jsonObject.getString("data"));
                        ChargeRecordInforEntity entity = new ChargeRecordInforEntity();
                        entity.setId(object.getString("id"));
                        entity.setUser_id(object.getString("user_id"));
                        entity.setMoney(object.getString("money"));
                        entity.setStart_time(object.getString("start_time"));
                        entity.setLast_time(object.getString("last_time"));
                        entity.setPower(object.getString("power"));
                        entity.setPower_avg(object.getString("power_avg"));
                        entity.setDiscount(object.getString("discount"));
                        entity.setLine_power(object.getString("line_power"));
                        entity.setScan(object.getString("scan"));
                        entity.setCoupan(object.getString("coupon"));
                        entity.setPrice(object.getString("price"));
                        entity.setTotal_energy(object.getString("total_energy"));
                        entity.setCommunity_name(object.getString("community_name"));
                        entity.setStatus(object.getString("status"));
                        entity.setState(object.getString("state"));
                        entity.setTime(object.getString("time"));
                        entity.setUser_phone(object.getString("phone"));
                        entity.setUser_nickName(object.getString("nickName"));
                        entity.setUser_avatarUrl(object.getString("avatarUrl"));
                        entity.setPort(object.getString("port"));
                        entity.setInsure_money(object.getString("insure_money"));
                        entity.setRemark(object.getString("remark"));
                        list.add(entity);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // org.json turns a JSON null into the text "null", so both that
                                // and an empty string fall back to the bundled head image.
                                if ("".equals(list.get(0).getUser_avatarUrl()) || "null".equals(list.get(0).getUser_avatarUrl())) {
                                    head.setImageResource(R.mipmap.head);
                                } else {
                                    // Picasso loads the avatar in the background and crops it to a
                                    // circle with CircleTransform before setting it on head.
                                    Picasso.with(ChargeRecordInforActivity.this).load(list.get(0).getUser_avatarUrl()).transform(new CircleTransform()).into(head);
                                }
                                infor_name.setText(list.get(0).getUser_nickName());
                                infor_phone.setText(list.get(0).getUser_phone());
                                // The time value gets an "H" suffix, so "3" shows as "3H".
                                infor_text.setText(list.get(0).getTime() + "H");
                                orderId.setText(list.get(0).getId());
                                community.setText(list.get(0).getCommunity_name());
                                port.setText(list.get(0).getPort());
                                start.setText(list.get(0).getStart_time());
                                end.setText(list.get(0).getLast_time());
                                // Units are appended to the raw text, so a power of "120" shows as
                                // "120（W）" and a total_energy of "1.5" shows as "1.5（kW*h）".
                                power.setText(list.get(0).getPower() + "（W）");
                                power_avg.setText(list.get(0).getPower_avg() + "（W）");
                                line_power.setText(list.get(0).getLine_power() + "（W）");
                                total.setText(list.get(0).getTotal_energy() + "（kW*h）");
                                // The status view shows the entity's state value. The status value
                                // read from JSON is stored on the entity but not shown here.
                                status.setText(list.get(0).getState());
                                price.setText(list.get(0).getPrice());
                                coupan.setText(list.get(0).getCoupan());
                                money.setText(list.get(0).getMoney());
                                remark.setText(list.get(0).getRemark());
                                if ("".equals(list.get(0).getInsure_money()) || "null".equals(list.get(0).getInsure_money())) {
                                    Imoney.setText("0元");
                                } else {
                                    // insure_money is in hundredths, so "250" shows "2.5元" and
                                    // "300" shows "3.0元", with Double's own formatting. An empty
                                    // or "null" value shows "0元" without parsing.
                                    Imoney.setText((Double.parseDouble(list.get(0).getInsure_money()) / 100.0 + "元"));
                                }
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ChargeRecordInforActivity.this);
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

    private void sendPowerListRequest() {
        // Follows the same pattern as the detail request: show the dialog, build the sorted
        // parameters, and return early when the endpoint is "false".
        showLoadingDialog("正在登陆,请稍后...");
        Map<String, String> parmas = new ConcurrentSkipListMap<>();
        parmas.put("secret", getStringSharePreferences("settings", "md5"));
        parmas.put("id", id);
        if ("false".equals(Constants.getPowerList())) {
            dismissLoadingDialog();
            return;
        }
        String powerList = Constants.getPowerList();
        NetUtils.getInstance().postDataAsynToNet(powerList, parmas, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // This reply uses "code" instead of "result_code". "1" loads rows and "2"
                    // shows msg. Any other code only dismisses the dialog.
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if ("1".equals(code)) {
                        // The field is qualified with ChargeRecordInforActivity.this because the
                        // local String powerList declared above holds the endpoint and shadows it.
                        // The rows are built in newList, and the field is replaced on the UI
                        // thread, which is what MyAdapter's count reads after notifyDataSetChanged.
                        final List<PowerListEntity> newList = new ArrayList<>();
                        JSONArray data = jsonObject.getJSONArray("data");
                        // An empty array still replaces powerList, so rows from a previous load
                        // are cleared before the list is hidden.
                        if (data.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ChargeRecordInforActivity.this.powerList = newList;
                                    myAdapter.notifyDataSetChanged();
                                    showToast("没有查询到数据");
                                    scrollListView.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            for (int i = 0; i < data.length(); i++) {
                                // Each element must be a JSON object with "power", "states" and
                                // "time". A missing key throws before newList is swapped in, so
                                // the previous table stays on screen.
                                JSONObject object = (JSONObject) data.get(i);
                                PowerListEntity entity = new PowerListEntity();
                                entity.setPower(object.getString("power"));
                                entity.setStates(object.getString("states"));
                                entity.setTime(object.getString("time"));
                                newList.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ChargeRecordInforActivity.this.powerList = newList;
                                    myAdapter.notifyDataSetChanged();
                                    scrollListView.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }

                    // Code "2" hides the list but keeps powerList, so a later notify would redraw
                    // the old rows.
                    if ("2".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                scrollListView.setVisibility(View.GONE);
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
     * Holds one row's view lookups. It is stored as the row view's tag so that recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        public TextView time;
        public TextView on_off;
        public TextView power;
        public TableRow tableRow;
    }

    /**
     * Every method reads the outer powerList field on each call. Replacing that field and calling
     * notifyDataSetChanged is therefore enough to redraw the table.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return powerList.size();
        }

        @Override
        public PowerListEntity getItem(int position) {
            return powerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, since power entries carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // The row layout is inflated with the application context and no parent. Each row
                // contains its own header TableRow together with the time, on_off and power cells.
                convertView = View.inflate(getApplicationContext(), R.layout.table_item, null);
                holder = new ViewHolder();
                holder.time = convertView.findViewById(R.id.time);
                holder.on_off = convertView.findViewById(R.id.on_off);
                holder.power = convertView.findViewById(R.id.power);
                holder.tableRow = convertView.findViewById(R.id.tableRow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // For example, an entry with time "10:00", states "on" and power "800" fills the three
            // cells with those strings as they are.
            holder.time.setText(powerList.get(position).getTime());
            holder.on_off.setText(powerList.get(position).getStates());
            holder.power.setText(powerList.get(position).getPower());
            // only the first row shows the table header
            if (position == 0) {
                holder.tableRow.setVisibility(View.VISIBLE);
            } else {
                // GONE must be set again here, because a recycled convertView may have been row 0
                // and would otherwise still show the header.
                holder.tableRow.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Takes a View so it fits a click-handler signature. overridePendingTransition is called right
     * after finish() so that the finish_left animations replace the default exit transition.
     */
    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
