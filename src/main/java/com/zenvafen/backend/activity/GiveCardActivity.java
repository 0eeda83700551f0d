/*
 * Shows coupons fetched from the server and lets the operator give one to the user whose id
 * arrives in the launching Intent under "id". Each onResume posts the stored "md5" secret to the
 * coupon-list URL, keeps entries whose card_type is "5" or "6", and swaps them into list with a
 * fresh MyAdapter on the UI thread. Tapping a row's chose view stores that coupon's id in cid and
 * opens a remark dialog. A non-empty remark then calls sendGiveRequest, which posts cid, the user
 * id and the remark. In both requests, code 203 logs out and other failure codes toast the
 * server's msg.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.CouponListEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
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

public class GiveCardActivity extends BaseActivity {
    /**
     * Rows read by MyAdapter. The field is only ever replaced whole on the UI thread after a
     * successful query and never changed in place, so the adapter never sees a half-built list.
     */
    private List<CouponListEntity> list = new ArrayList<>();
    private MyAdapter myAdapter;
    private ScrollListView ListView;
    private TextView mTitle;
    /**
     * id is the receiving user's id from the Intent. cid is the id of the coupon last tapped;
     * sendGiveRequest reads it later, so a row tap must set it before that call.
     */
    private String id, cid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_card);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("赠券");
        id = getIntent().getStringExtra("id");
        ListView = (ScrollListView) findViewById(R.id.ListView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying here rather than in onCreate reloads the list each time the screen comes back
        // to the foreground.
        sendChargeRecordRequest();
    }

    /**
     * 查询
     */
    private void sendChargeRecordRequest() {
        // The loading dialog opens before the permission check, so the early return below has to
        // dismiss it again.
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the parameters sorted by key, so they iterate in key order.
        Map<String, String> param = new ConcurrentSkipListMap<>();
        param.put("secret", getStringSharePreferences("settings", "md5"));
        // A value of "false" from Constants blocks the request. Any other value is used as the URL
        // below.
        if ("false".equals(Constants.getCouponGiftList())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCouponGiftList();
        NetUtils.getInstance().postDataAsynToNet(url, param, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The whole body is read here. Views are only touched inside the runOnUiThread
                // blocks that follow.
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    final JSONObject jo = new JSONObject(result);
                    // This reply carries its status under "result_code". A missing key or
                    // malformed JSON throws JSONException, which is only logged. The dialog is
                    // already dismissed and the current list stays as it was.
                    String code2 = jo.getString("result_code");
                    final String msg = jo.getString("msg");
                    if ("200".equals(code2)) {
                        JSONArray array = jo.getJSONArray("data");
                        // An empty data array only shows a toast, and the previously shown rows
                        // stay in place.
                        if (array.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            // Entries are collected in a local list and handed to the UI thread in
                            // one assignment.
                            final List<CouponListEntity> newList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = (JSONObject) array.get(i);
                                CouponListEntity entity = new CouponListEntity();
                                String card_type = jsonObject.getString("card_type");
                                // Only card_type "5" or "6" entries are kept, which are the two
                                // types getView renders. If none match, an empty adapter is set
                                // and no toast is shown.
                                if ("5".equals(card_type) || "6".equals(card_type)) {
                                    entity.setId(jsonObject.getString("id"));
                                    entity.setName(jsonObject.getString("name"));
                                    entity.setUprice(jsonObject.getString("uprice"));
                                    entity.setDays(jsonObject.getString("days"));
                                    entity.setDiscount(jsonObject.getString("discount"));
                                    entity.setCard_type(jsonObject.getString("card_type"));
                                    entity.setCard_type_name(jsonObject.getString("card_type_name"));
                                    entity.setTime(jsonObject.getString("time"));
                                    entity.setMoney(jsonObject.getString("money"));
                                    newList.add(entity);
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list = newList;
                                    // A new adapter is created instead of notifying the old one.
                                    // It reads the list field that was just replaced.
                                    myAdapter = new MyAdapter();
                                    ListView.setAdapter(myAdapter);
                                }
                            });
                        }
                    } else if ("203".equals(code2)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(GiveCardActivity.this);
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

    /**
     * 赠送
     */
    private void sendGiveRequest(String remarks) {
        // This is called only from the remark dialog's yes button after a row tap, so cid holds
        // that row's coupon id.
        showLoadingDialog("正在赠送,请稍后...");
        Map<String, String> param = new ConcurrentSkipListMap<>();
        param.put("secret", getStringSharePreferences("settings", "md5"));
        param.put("card_id", cid);
        param.put("user_id", id);
        param.put("remarks", remarks);
        param.put("businesstype", "9");
        // This permission check uses the coupon-send URL, not the list URL used by the query.
        if ("false".equals(Constants.getCouponsSend())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCouponsSend();
        NetUtils.getInstance().postDataAsynToNet(url, param, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    final JSONObject jo = new JSONObject(result);
                    // Unlike the list query, this reply's status is read from "code" rather than
                    // "result_code". A reply without that key throws, and the exception is only
                    // logged.
                    String code2 = jo.getString("code");
                    final String msg = jo.getString("msg");
                    // On success the activity closes without a toast. Any other code except 203
                    // shows the server's msg.
                    if ("200".equals(code2)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });

                    } else if ("203".equals(code2)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(GiveCardActivity.this);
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

    /**
     * Caches a row's child views, so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView money;
        TextView name;
        TextView discount;
        TextView time;
        TextView stop;
        TextView chose;
    }

    /**
     * Every call reads the list field, so the adapter shows whatever list was assigned before
     * setAdapter.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CouponListEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A null view means there is no row to recycle, so cards_item is inflated and its
            // views are cached in a ViewHolder tag. Otherwise the cached holder is reused.
            if (view == null) {
                view = View.inflate(getApplicationContext(), R.layout.cards_item, null);
                viewHolder = new ViewHolder();
                viewHolder.money = (TextView) view.findViewById(R.id.money);
                viewHolder.name = (TextView) view.findViewById(R.id.name);
                viewHolder.discount = (TextView) view.findViewById(R.id.discount);
                viewHolder.time = (TextView) view.findViewById(R.id.time);
                viewHolder.stop = (TextView) view.findViewById(R.id.stop);
                viewHolder.chose = (TextView) view.findViewById(R.id.chose);
                view.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) view.getTag();
            // For type "5", money is in hundredths. For example, "150000" shows as "1,500" and
            // "12345" as "123.45", with a currency label below. The pattern "#,###.##" groups
            // thousands and keeps at most two decimals. parseDouble throws on a non-numeric money.
            if ("5".equals(list.get(i).getCard_type())) {
                DecimalFormat df = new DecimalFormat("#,###.##");
                Double d = Double.parseDouble(list.get(i).getMoney());
                viewHolder.money.setText(Html.fromHtml("<font ><big><big>" + df.format(d / 100) + "</big></big></font>" + "<br>" + "<font ><small><small>天天币</small></small></font>"));
            } else if ("6".equals(list.get(i).getCard_type())) {
                viewHolder.money.setText(Html.fromHtml("<font ><big><big>" + list.get(i).getTime() + "</big></big></font>" + "<font ><small><small>小时</small></small></font>"));
            }
            viewHolder.name.setText(list.get(i).getName());
            viewHolder.discount.setText("会员折扣：" + list.get(i).getDiscount() + "折");
            viewHolder.time.setText("有效期：" + list.get(i).getDays() + "天");
            // Every row hides stop and shows chose, the view that starts the give flow.
            viewHolder.stop.setVisibility(View.GONE);
            viewHolder.chose.setVisibility(View.VISIBLE);
            // The listener captures the final position i, and a recycled view gets a new listener
            // on each bind. A tap therefore acts on the row the view currently shows.
            viewHolder.chose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cid is stored before the dialog opens, because sendGiveRequest reads it only
                    // after the user confirms.
                    cid = list.get(i).getId();
                    AlertDialog.Builder builder = new AlertDialog.Builder(GiveCardActivity.this);
                    View view = View.inflate(GiveCardActivity.this, R.layout.edit_dialog_s, null);
                    builder.setView(view);
                    // The dialog is not cancelable, so it closes only through the yes or no
                    // buttons.
                    builder.setCancelable(false);
                    final EditText text = (EditText) view.findViewById(R.id.text);
                    final TextView btn_yes = (TextView) view.findViewById(R.id.yes);
                    final TextView btn_no = (TextView) view.findViewById(R.id.no);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    btn_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // An empty remark only shows a toast. Otherwise the trimmed remark is
                            // sent. The dialog is already dismissed in both cases.
                            if ("".equals(text.getText().toString())) {
                                showToast("请备注提交审批原因！");
                            } else {
                                sendGiveRequest(text.getText().toString().trim());
                            }
                        }
                    });
                    btn_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            });
            return view;
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It finishes the screen and plays the
     * finish_left transition pair.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in,
                R.anim.finish_left_out);
    }
}
