/*
 * Shows a paged, read-only list of gift-coupon records that the server returns for the stored
 * secret. The page number (count) and page size (pagenum) change through the first, previous and
 * next buttons and a page-size picker. Each of these, and onResume, replaces list with an empty
 * one and calls sendChargeRecordRequest. That request posts secret, page and limit to the URL from
 * Constants.getSendlog(). On the UI thread, the response's items are appended to list and handed
 * to MyAdapter, which draws one row per record.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.QCardEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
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
 * The rows on screen come from the list that MyAdapter last received through setDatas, not
 * directly from this activity's list field.
 */
public class NewCardGiveListActivity extends BaseActivity {
    private TextView mTitle, first, up, down, gotu;
    private ScrollListView listView;
    private PullToRefreshScrollView scroll;
    private MyAdapter myAdapter;
    private ScrollView scrollView1;
    /**
     * Replaced with a fresh list before each request; the response callback fills it and then
     * passes it to the adapter.
     */
    private List<QCardEntity> list = new ArrayList<>();
    /**
     * Page size, kept as a string because it is sent unchanged as the "limit" parameter; it must
     * be one of the pageN values for the picker to match.
     */
    private String pagenum = "20";
    private List<String> pageN = new ArrayList<>();
    /**
     * One-based page number sent as "page"; only the previous button keeps it from going below 1.
     */
    private int count = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_card_give_list);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("赠券记录");

        // Page-size choices for the picker, in display order; the default pagenum "20" sits at
        // index 6, which is the option the picker preselects.
        pageN.add("5");
        pageN.add("6");
        pageN.add("7");
        pageN.add("8");
        pageN.add("9");
        pageN.add("10");
        pageN.add("20");
        pageN.add("30");
        pageN.add("40");
        pageN.add("50");
        first = (TextView) findViewById(R.id.first); //首页
        up = (TextView) findViewById(R.id.up); //上一页
        down = (TextView) findViewById(R.id.down); //下一页
        gotu = (TextView) findViewById(R.id.gotu);
        listView = (ScrollListView) findViewById(R.id.chargeListView);
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);

        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumping to the first page resets count, scrolls the outer scroll view to the top
                // and reloads.
                count = 1;
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                // A new list means the reply does not append to the old rows. The adapter still
                // holds the old list, so those rows stay visible until the response arrives.
                list = new ArrayList<QCardEntity>();
                sendChargeRecordRequest();
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous page is allowed only above page 1; on page 1 a toast is shown and no
                // request is sent.
                if (count > 1) {
                    count--;
                    scrollView1 = scroll.getRefreshableView();
                    scrollView1.smoothScrollTo(0, 0);
                    list = new ArrayList<QCardEntity>();
                    sendChargeRecordRequest();
                } else {
                    showToast("没有上一页！");
                }
            }
        });
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next page has no upper bound. A page past the end comes back with an empty data
                // array, which shows "no data" and clears the rows, while count stays advanced.
                count++;
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list = new ArrayList<QCardEntity>();
                sendChargeRecordRequest();
            }
        });
        gotu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page size is changed through the picker; it is not typed in.
                showPickerView1();
            }
        });
    }

    private void showPickerView1() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(NewCardGiveListActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes pageN, so picking index 3 shows "8条" on the button and sends
                // limit 8. count goes back to 1 because the old page number means different rows
                // under a new size.
                gotu.setText(pageN.get(options1) + "条");
                pagenum = pageN.get(options1);
                count = 1;
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list = new ArrayList<QCardEntity>();
                sendChargeRecordRequest();
            }
        }).setSelectOptions(6).setOutSideCancelable(false).build();
        pvOptions.setPicker(pageN);
        pvOptions.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again whenever the screen returns to the front, so the current
        // page is always reloaded with the current count and pagenum.
        list = new ArrayList<>();
        sendChargeRecordRequest();
    }

    class MyAdapter extends BaseAdapter {
        private List<QCardEntity> list;

        /**
         * Stores the reference without copying it, so later appends to that same list show after
         * notifyDataSetChanged. It must be called before the adapter is attached, or getCount
         * fails on a null list.
         */
        public void setDatas(List<QCardEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }


        @Override
        public QCardEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row views are inflated only when there is none to recycle; the holder saved in the
            // tag avoids looking the child views up again.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.cards_item, null);
                holder = new ViewHolder();
                holder.money = (TextView) convertView.findViewById(R.id.money);
                holder.name = (TextView) convertView.findViewById(R.id.name);// 卡类型
                holder.discount = (TextView)convertView.findViewById(R.id.discount);//创建日期
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.stop = (TextView) convertView.findViewById(R.id.stop);
                holder.edit = (TextView) convertView.findViewById(R.id.edit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Card type "5" is a money coupon whose amount is shown in yuan; every other type is
            // shown as a number of hours from getTime.
            if ("5".equals(list.get(position).getCard_type())) {
                BigDecimal bigDecimal;
                // A missing money value, or the text "null", counts as zero, so such a row shows
                // "0元".
                if (list.get(position).getMoney() == null || "null".equals(list.get(position).getMoney())) {
                    bigDecimal = new BigDecimal("0.0");
                } else {
                    // Money is a string in minor units, so 1200 becomes 12 after the division
                    // below.
                    bigDecimal = new BigDecimal(String.valueOf(list.get(position).getMoney()));
                }
                DecimalFormat df = new DecimalFormat("0.##");
                BigDecimal bigDecimal1 = new BigDecimal("100");
                // Dividing by 100 always ends in a finite decimal, so the plain divide cannot
                // throw. "0.##" drops trailing zeros, so 1200 shows as "12元".
                holder.money.setText(df.format(bigDecimal.divide(bigDecimal1).doubleValue()) + "元");
            } else {
                holder.money.setText(list.get(position).getTime() + "小时");
            }
            holder.discount.setText("创建时间："+list.get(position).getCreatetime());
            // The name line joins description and giver, for example "<description>由<nickName>赠送".
            holder.name.setText(list.get(position).getDescription() +"由"+list.get(position).getNickName()+"赠送");
            holder.time.setText("有效期：" + list.get(position).getDays() + "天");
            // Edit and stop controls from the shared row layout are hidden because these records
            // can only be viewed.
            holder.edit.setVisibility(View.GONE);
            holder.stop.setVisibility(View.GONE);
            return convertView;
        }
    }

    class ViewHolder {
        TextView name, money, discount, time, stop, edit;
    }

    private void sendChargeRecordRequest() {
        // The dialog is shown before the permission check, so that branch has to dismiss it as
        // well.
        showLoadingDialog("正在查询,请稍后...");
        // The sorted map keeps the parameters in key order: limit, page, secret.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        // The secret comes from the "settings" preferences under the key "md5".
        String md5 = getStringSharePreferences("settings", "md5");
        map.put("secret", md5);
        map.put("page", "" + count);
        map.put("limit", pagenum);
        // The configured URL is the text "false" when the feature is not permitted; then no
        // request is made.
        if ("false".equals(Constants.getSendlog())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url1 = Constants.getSendlog();
        NetUtils.getInstance().postDataAsynToNet(url1, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body can be read only once, so it is kept in a string for logging and
                // parsing.
                final String string = response.body().string();
                Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String code = jsonObject.getString("code");
                    // Code "200" means success, "203" logs the user out, and any other code shows
                    // the server's message.
                    if ("200".equals(code)) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        if (data.length() > 0) {
                            // Each item must have all nine fields. One missing field raises a
                            // JSONException that drops the whole page into the parse-error branch.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) data.get(i);
                                QCardEntity qCardEntity = new QCardEntity();
                                qCardEntity.setId(jsonObject1.getString("id"));
                                qCardEntity.setDescription(jsonObject1.getString("description"));
                                qCardEntity.setCard_type(jsonObject1.getString("card_type"));
                                qCardEntity.setMoney(jsonObject1.getString("money"));
                                qCardEntity.setTime(jsonObject1.getString("time"));
                                qCardEntity.setDays(jsonObject1.getString("days"));
                                qCardEntity.setStatus(jsonObject1.getString("status"));
                                qCardEntity.setCreatetime(jsonObject1.getString("createtime"));
                                qCardEntity.setNickName(jsonObject1.getString("nickName"));
                                list.add(qCardEntity);
                            }
                            // The adapter is handed the list and refreshed on the UI thread, since
                            // the list was filled on the callback thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // An empty page shows a toast and clears the rows, so the previous
                            // page's rows do not stay on screen.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    if (list != null) {
                                        list = new ArrayList<QCardEntity>();
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Logout receives this activity as its context.
                                Logout(NewCardGiveListActivity.this);
                            }
                        });
                    } else {
                        // Any other code is expected to carry a "msg" to show. Without one, the
                        // JSONException below is caught and a generic error is shown.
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
                    // A parse failure clears the rows and shows a generic parse error, whichever
                    // field or item caused it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("数据解析失败");
                            list = new ArrayList<QCardEntity>();
                            myAdapter.setDatas(list);
                            myAdapter.notifyDataSetChanged();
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
     * 返回键
     *
     * @param view
     */
    public void finishAc(View view) {
        // The activity is finished first, and overridePendingTransition then supplies the slide
        // animation used for leaving.
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
