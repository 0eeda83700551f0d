/*
 * Lets the user edit one money value per agent for a report and send all the values back. Each
 * onResume posts a query. Its data array becomes InvestmentInfoEntity rows plus mMapContent, a map
 * from row position to money text. Both are swapped in on the UI thread, and the single adapter is
 * notified. The adapter shows each row in one of two layouts chosen by parity, and EditText
 * watchers write user edits back into mMapContent and the entity at the holder's current position.
 * The update button sends every row's agent_id with its mMapContent value as a JSON array and
 * closes the screen on success. A header label shows the previous month, computed from the
 * calendar.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.InvestmentInfoEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyInvestmentActivity extends BaseActivity {

    private TextView mtitle;
    private TextView Cname;
    private TextView update;
    private ScrollListView ListView;
    private MyAdapter myAdapter;
    /**
     * Starts empty rather than null, so the adapter can be attached in initView before any data
     * arrives.
     */
    private List<InvestmentInfoEntity> list = new ArrayList<>();
    /**
     * Money text per row position, holding the edited values. sendUpdateRequest reads money from
     * here, not from the entities.
     */
    private Map<Integer, String> mMapContent = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_investment);
        initView();
    }

    private void initView() {
        mtitle = (TextView) findViewById(R.id.title);
        mtitle.setText("修改报表");
        Cname = (TextView) findViewById(R.id.Cname);
        update = (TextView) findViewById(R.id.update);
        ListView = (ScrollListView) findViewById(R.id.ListView);
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy年MM月");
        Calendar calendar = Calendar.getInstance();
        // A day of month below 1 rolls back into the previous month
        calendar.add(Calendar.MONTH, 0);
        // Day -1 lands one day before the previous month's last day. For example, during any day
        // of May it becomes April 29 (day 0 would be April 30), so the label always names the
        // previous month.
        calendar.set(Calendar.DAY_OF_MONTH, -1);
        Cname.setText(simpleDate.format(calendar.getTime()));
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //更新
                sendUpdateRequest();
            }
        });
        // The adapter is attached once here. Later loads only notify it after replacing list and
        // mMapContent.
        myAdapter = new MyAdapter();
        ListView.setAdapter(myAdapter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        sendGetListRequest();
    }
    private void sendGetListRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        // date_month is sent empty, both here and in the update request.
        map.put("date_month", "");
        // Constants.getAgentListN() returns "false" when the feature is not allowed and the URL
        // otherwise. The loading dialog is already showing, so it is dismissed before returning.
        if ("false".equals(Constants.getAgentListN())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getAgentListN();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code30", string+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String result_code = jsonObject.getString("result_code");
                    if ("200".equals(result_code)){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty array leaves the previously loaded rows and edits on screen.
                        if (jsonArray.length() <= 0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        }else{
                            final List<InvestmentInfoEntity> newList = new ArrayList<>();
                            final Map<Integer, String> newMap = new HashMap<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                InvestmentInfoEntity entity = new InvestmentInfoEntity();
                                entity.setSymbol(object.getString("symbol"));
                                entity.setAgent_id(object.getString("agent_id"));
                                entity.setMoney(object.getString("money"));
                                // The money is stored both in the entity and in the position map.
                                // Display and upload both read the map.
                                newMap.put(i, object.getString("money"));
                                newList.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Both are replaced together so that keys in mMapContent keep
                                    // matching indexes in list.
                                    list = newList;
                                    mMapContent = newMap;
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }else if ("203".equals(result_code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ModifyInvestmentActivity.this);
                            }
                        });
                    }
                    // This runs after every branch, so msg is toasted on success and on 203 too,
                    // and a 200 reply with no data shows both toasts. A missing msg ends in the
                    // parse-failure toast instead.
                    String msg = jsonObject.getString("msg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(msg);
                        }
                    });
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
     * Builds the payload from the current rows. Each element pairs the entity's agent_id with the
     * text in mMapContent at the same index, which holds the latest edit.
     */
    private void sendUpdateRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("date_month", "");
        // The array is filled before the permission check, so the loop runs even when
        // Constants.getAddN() turns out to be "false".
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("agent_id",list.get(i).getAgent_id());
                jsonObject.put("money",mMapContent.get(i));
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The whole array travels as a single JSON string under the data key, next to secret and
        // date_month.
        map.put("data",jsonArray.toString());
        if ("false".equals(Constants.getAddN())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getAddN();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code30", string+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String result_code = jsonObject.getString("result_code");
                    String msg = jsonObject.getString("msg");
                    // Only 200 closes the screen. A 203 logs out, and any other code keeps the
                    // edits on screen and shows the server's msg.
                    if ("200".equals(result_code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    }else if ("203".equals(result_code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(ModifyInvestmentActivity.this);
                            }
                        });
                    }else{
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
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
    /**
     * A single instance over the list and mMapContent fields, so replacing either field and
     * notifying redraws the rows.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public InvestmentInfoEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = View.inflate(getApplicationContext(), R.layout.investment_info_item, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The position is updated before any setText below because setText fires the watchers,
            // which write to mMapContent at holder.position. With the old position, a recycled
            // view would copy the new row's value into the previous row's slot.
            viewHolder.position = i;
            // Only the first row shows the title layout, which sits above the row's own cells.
            if (i == 0) {
                viewHolder.title.setVisibility(View.VISIBLE);
            } else {
                viewHolder.title.setVisibility(View.GONE);
            }
            // Even rows use the b_g layout with text5 and text6, and odd rows use b_r with text1
            // and text2. For example, row 3 fills text1 and text2 and hides b_g.
            if (i % 2 == 0) {
                viewHolder.b_g.setVisibility(View.VISIBLE);
                viewHolder.b_r.setVisibility(View.GONE);
                viewHolder.text5.setText(list.get(i).getSymbol());
                viewHolder.text6.setText(mMapContent.get(i));
            } else {
                viewHolder.b_g.setVisibility(View.GONE);
                viewHolder.b_r.setVisibility(View.VISIBLE);
                viewHolder.text1.setText(list.get(i).getSymbol());
                viewHolder.text2.setText(mMapContent.get(i));
            }

            return view;
        }
    }

    /**
     * Each holder stays with one inflated row view. Its position moves with every bind, so the
     * watchers always address the row currently shown.
     */
    class ViewHolder {
        LinearLayout title;
        LinearLayout b_r;
        LinearLayout b_g;
        TextView text1;
        EditText text2;
        TextView text5;
        EditText text6;
        int position;

        public ViewHolder(View view) {
            title = (LinearLayout) view.findViewById(R.id.title);
            b_r = (LinearLayout) view.findViewById(R.id.b_r);
            b_g = (LinearLayout) view.findViewById(R.id.b_g);
            text1 = (TextView) view.findViewById(R.id.text1);
            text2 = (EditText) view.findViewById(R.id.text2);
            text5 = (TextView) view.findViewById(R.id.text5);
            text6 = (EditText) view.findViewById(R.id.text6);

            // Watchers are added once per holder in this constructor, not on each bind, so a
            // recycled view keeps exactly one watcher per field.
            text2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit updates both the position map, which feeds the upload, and the
                    // entity's money at the same index.
                    mMapContent.put(position,s.toString());
                    list.get(position).setMoney(s.toString());
                }
            });
            // Same write-back as text2, for the even-row layout.
            text6.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    mMapContent.put(position,s.toString());
                    list.get(position).setMoney(s.toString());
                }
            });
        }
    }
}
