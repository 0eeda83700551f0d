/*
 * Shows a checkable list of recharge cards fetched from the server and passes the checked ones
 * back through the static list field of NewCommunityActivitySettingActivity. On create, the views
 * and adapter are wired and one POST request is sent. Its success handler replaces list on the UI
 * thread and refreshes the adapter. Row taps, the select-all toggle and notifyData all treat each
 * entity's bo flag as the checked state, and num and sum are counted from it. Leaving goes through
 * the update button, finishAc or onKeyDown, and each of them checks the size of that static list.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.NewCommunityCardEntity;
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

public class NewCommunityCardListActivity extends BaseActivity {

    private ScrollListView listView;

    private List<NewCommunityCardEntity> list;

    private MyAdapter adapter;
    private TextView bt_all;
    private TextView textView;

    private int num;//选中项目个数
    /**
     * Running total of the checked entities' count values, updated alongside num. Each count is
     * the row's index, so checking rows 0 and 2 gives a sum of 2.
     */
    private int sum;

    /**
     * Select-all toggle state: "1" means the next press checks every row and "2" means it clears
     * them. Row taps never change it.
     */
    private String flag = "1";

    private TextView update;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_community_card_list);
        initView();
    }

    private void initView() {

        bt_all = (TextView) findViewById(R.id.button1);//全选

        listView = (ScrollListView) findViewById(R.id.ListView);

        textView = (TextView) findViewById(R.id.textView1);

        update = (TextView) findViewById(R.id.update);

        list = new ArrayList<>();

        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The static list is rebuilt from the checked rows before validating, so a
                // rejected selection still stays in it. Only 1 to 4 checked cards close the
                // screen; five checked rows give a size of 5 and show the limit toast.
                NewCommunityActivitySettingActivity.list = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getBo()) {
                        NewCommunityActivitySettingActivity.list.add(list.get(i));
                    }
                }

                if (NewCommunityActivitySettingActivity.list.size() == 0) {
                    showToast("请选择券后再进行确定！");
                } else if (NewCommunityActivitySettingActivity.list.size() > 4) {
                    showToast("最多只能选择4张券！");
                } else {
                    finish();
                }
            }
        });

        bt_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each branch sets every entity's flag and then calls notifyData, which recounts
                // num and sum from the flags. Counts built up from earlier row taps are replaced
                // rather than added to.
                if ("1".equals(flag)) {
                    flag = "2";

                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setBo(true);
                        notifyData();
                    }
                } else {
                    flag = "1";
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setBo(false);
                        notifyData();
                    }
                }
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                // The holder comes from the tag that getView set on the row, so its checkbox is
                // the one shown for this position. Toggling it and writing the result back to the
                // entity keeps the two in step before the next redraw.
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.check.toggle();
                list.get(position).setBo(holder.check.isChecked());
                // Here num and sum are adjusted step by step, unlike notifyData. parseInt needs
                // count to be a numeric string, which the response parser provides by storing the
                // row index.
                if (holder.check.isChecked()) {
                    num++;

                    sum += Integer.parseInt(list.get(position).getCount());

                } else {
                    num--;

                    sum -= Integer.parseInt(list.get(position).getCount());

                }
                textView.setText("当前已选中" + num + "项");

            }
        });

        sendOperationInfoRequest();
    }

    /**
     * Recounts from scratch: zeroes num and sum, redraws the rows, then walks list adding one to
     * num and each checked row's count to sum. With rows 1 and 3 checked, num becomes 2 and sum
     * becomes 4.
     */
    private void notifyData() {
        num = 0;
        sum = 0;
        adapter.notifyDataSetChanged();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getBo()) {
                num++;

                sum += Integer.parseInt(list.get(i).getCount());

            }
        }
        textView.setText("当前已选中" + num + "项");
    }

    /**
     * Posts the stored secret to the pay-config URL and fills the list from the reply. When
     * Constants returns the literal string "false" for that URL, it means no permission: no
     * request is made and the dialog shown just before is dismissed.
     */
    private void sendOperationInfoRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        if ("false".equals(Constants.getPayConfigList())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        final String url = Constants.getPayConfigList();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // result_code decides the branch: 200 parses data, 203 logs the user out, and
                    // any other code shows the server's msg. A JSONException is only printed, and
                    // the dialog has already been dismissed by then.
                    String code = jsonObject.getString("result_code");
                    if ("200".equals(code)) {
                        //解析实体
                        final List<NewCommunityCardEntity> rows = new ArrayList<NewCommunityCardEntity>();
                        // The rows are handed to list on the UI thread. The adapter reads the field
                        // on every call, so it picks up the new rows without being recreated.
                        JSONArray array = jsonObject.getJSONArray("data");
                        // With an empty data array, list is left as it was and only a toast is
                        // shown.
                        if (array.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = (JSONObject) array.get(i);

                                NewCommunityCardEntity entity = new NewCommunityCardEntity();
                                // price, give_price, day and card_id must all be present. A
                                // missing key throws JSONException, and no rows from this reply
                                // are shown, because rows is only published after the loop.
                                entity.setPrice(object.getString("price"));
                                entity.setGive_price(object.getString("give_price"));
                                entity.setDay(object.getString("day"));
                                entity.setCard_id(object.getString("card_id"));

                                entity.setBo(false);
                                entity.setCount("" + i);//以序号作为计数值
                                rows.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list = rows;
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }

                    } else if ("203".equals(code)) {//需要重新登陆
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCommunityCardListActivity.this);//跳转登陆页面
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
                dismissLoadingDialog();
                NewCommunityCardListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * Checks the selection as the update button does. The static list is filled solely by the
     * update button.
     */
    public void finishAc(View view) {
        // Unlike the update button, this reads the static list as it stands without rebuilding it
        // from the current checks, and it adds a slide-out animation.
        if (NewCommunityActivitySettingActivity.list.size() == 0) {
            showToast("请选择券后再进行确定！");
        } else if (NewCommunityActivitySettingActivity.list.size() > 4) {
            showToast("最多只能选择4张券！");
        } else {
            finish();
            overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies to every key, since keyCode is never read. An empty static list shows a toast
        // and returns false; otherwise it returns true. Neither path calls finish or the
        // superclass.
        if (NewCommunityActivitySettingActivity.list.size() == 0) {
            showToast("请选择券后再进行确定！");
            return false;
        } else {
            return true;
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public NewCommunityCardEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the holder stored in the view's tag. The checkbox is set
            // from the entity's flag on every call, so a reused row never keeps another position's
            // check.
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.select_community_card_item, null);
                holder = new ViewHolder();
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.give_price = (TextView) convertView.findViewById(R.id.give_price);
                holder.day = (TextView) convertView.findViewById(R.id.day);
                holder.check = (CheckBox) convertView.findViewById(R.id.check);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.price.setText("充值金额：" + list.get(position).getPrice() + "元");
            holder.give_price.setText("赠送金额：" + list.get(position).getGive_price() + "元");
            holder.day.setText("赠券天数：" + list.get(position).getDay() + "天");

            if (list.get(position).getBo()) {
                holder.check.setChecked(true);
            } else {
                holder.check.setChecked(false);
            }

            return convertView;
        }

    }

    /**
     * Caches a row's views; getView stores it as the row's tag and the item-click listener reads
     * it back.
     */
    class ViewHolder {
        public TextView price;
        public TextView give_price;
        public TextView day;
        public CheckBox check;
    }

}
