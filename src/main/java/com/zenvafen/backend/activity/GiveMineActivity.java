/*
 * Lists cards fetched from the server and lets the operator give one to the user whose id arrives
 * in the launching Intent under "id". Each onResume posts the stored "md5" secret to the card-list
 * URL and builds two parallel lists: list holds one MineListEntity per card, and rankList holds
 * that card's content prices at the same index. Both are assigned on the UI thread together with a
 * fresh MyAdapter. Tapping a row stores its id in cid and asks for confirmation; "yes" calls
 * sendGiveRequest, whose reply is shown as a toast unless the code is 203, which logs out.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.MineListEntity;
import com.zenvafen.backend.entity.RankEntity;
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

public class GiveMineActivity extends BaseActivity {
    private List<MineListEntity> list = new ArrayList<>();
    private MyAdapter myAdapter;
    private ScrollListView ListView;
    private TextView mTitle;
    /**
     * id is the receiving user's id from the Intent. cid is the card id set by the last row tap
     * and read by sendGiveRequest.
     */
    private String id, cid, rid;
    /**
     * rankList.get(i) holds the content prices of list.get(i). Both lists are filled in the same
     * loop and assigned together, so their sizes and order always match.
     */
    private List<List<RankEntity>> rankList;
    /**
     * A scratch list used while parsing. It is reassigned to a new ArrayList for each card, so
     * every rankList entry is a separate list.
     */
    private List<RankEntity> T;
    private List<String> str;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_mine);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("赠卡");
        id = getIntent().getStringExtra("id");
        ListView = (ScrollListView) findViewById(R.id.ListView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on each resume reloads the cards whenever the screen returns to the foreground.
        sendChargeRecordRequest();
    }

    /**
     * 查询
     */
    private void sendChargeRecordRequest() {
        // The loading dialog opens before the permission check, so the early return has to dismiss
        // it again.
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the parameters sorted by key, so they iterate in key order.
        Map<String, String> param = new ConcurrentSkipListMap<>();
        param.put("secret", getStringSharePreferences("settings", "md5"));
        // A value of "false" from Constants blocks the request. Any other value is used as the
        // URL.
        if ("false".equals(Constants.getVapGiftList())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getVapGiftList();
        NetUtils.getInstance().postDataAsynToNet(url, param, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    final JSONObject jo = new JSONObject(result);
                    // The status is read from "result_code". A missing key or malformed JSON
                    // throws JSONException, which is only logged, and the current rows stay as
                    // they were.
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
                            final List<MineListEntity> newList = new ArrayList<>();
                            final List<List<RankEntity>> newRankList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = (JSONObject) array.get(i);
                                MineListEntity entity = new MineListEntity();
                                entity.setId(jsonObject.getString("id"));
                                // The JSON keys price, limit_time and alias fill buy_price, time
                                // and type_name. getView takes the displayed amount from the
                                // content array, not from price.
                                entity.setBuy_price(jsonObject.getString("price"));
                                entity.setCal_type(jsonObject.getString("cal_type"));
                                entity.setTime(jsonObject.getString("limit_time"));
                                entity.setType_name(jsonObject.getString("alias"));
                                entity.setDiscount(jsonObject.getString("discount"));
                                entity.setEnd_type(jsonObject.getString("end_type"));
                                // Each card must carry a content array. A missing key throws and
                                // aborts the whole loop, so no new list is shown. An empty array
                                // gives that card an empty price list.
                                JSONArray subA = jsonObject.getJSONArray("content");
                                T = new ArrayList<>();
                                for (int j = 0; j < subA.length(); j++) {
                                    JSONObject subO = (JSONObject) subA.get(j);
                                    RankEntity entity1 = new RankEntity();
                                    entity1.setPrice(subO.getString("price"));
                                    T.add(entity1);
                                }
                                newRankList.add(T);
                                newList.add(entity);
                            }
                            // Both lists are swapped in together on the UI thread before the new
                            // adapter reads them, which keeps their indexes aligned.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list = newList;
                                    rankList = newRankList;
                                    myAdapter = new MyAdapter();
                                    ListView.setAdapter(myAdapter);
                                }
                            });
                        }
                    } else if ("203".equals(code2)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(GiveMineActivity.this);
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
    private void sendGiveRequest() {
        // This is called only from the confirmation dialog's yes button, so cid holds the tapped
        // row's card id. The remark is always empty and type is fixed at "2".
        showLoadingDialog("正在赠送,请稍后...");
        Map<String, String> param = new ConcurrentSkipListMap<>();
        param.put("secret", getStringSharePreferences("settings", "md5"));
        param.put("card_id", cid);
        param.put("user_id", id);
        param.put("remark", "");
        param.put("type", "2");
        // This permission check uses the coupon-gift URL, not the list URL used by the query.
        if ("false".equals(Constants.getCouponGift())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getCouponGift();
        NetUtils.getInstance().postDataAsynToNet(url, param, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    final JSONObject jo = new JSONObject(result);
                    String code2 = jo.getString("result_code");
                    final String msg = jo.getString("msg");
                    // Only 203 is handled separately. Every other code, success included, shows
                    // the server's msg and the screen stays open.
                    if ("203".equals(code2)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(GiveMineActivity.this);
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
     * Reads list and rankList at the same position on each call, relying on the two being assigned
     * together.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public MineListEntity getItem(int i) {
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

            DecimalFormat df = new DecimalFormat("#,###.##");
            // The first content price is in hundredths, so "9900" shows as "99" and "123456" as
            // "1,234.56". A card with an empty content array shows no amount.
            if (rankList.get(i).isEmpty()) {
                viewHolder.money.setText("");
            } else {
                // Only the first content price is shown. parseDouble throws on a non-numeric
                // value.
                Double d = Double.parseDouble(rankList.get(i).get(0).getPrice());
                viewHolder.money.setText(TextUtils.concat(Html.fromHtml("<font ><big><big>" + df.format(d / 100) + "</big></big></font>"), "\n", Html.fromHtml("<font ><small><small>天天币</small></small></font>")));
            }

            viewHolder.name.setText(list.get(i).getType_name());
            viewHolder.discount.setText("会员折扣：" + list.get(i).getDiscount() + "折");
            // When end_type is "1", limit_time is shown as a day count; for example, "30" gives
            // "有效期：30天". Any other end_type shows the month-end label instead. parseInt throws on
            // a non-integer time in this branch.
            if ("1".equals(list.get(i).getEnd_type())) {
                int time = Integer.parseInt(list.get(i).getTime());
                viewHolder.time.setText("有效期：" + time + "天");
            } else {
                viewHolder.time.setText("月底终止");
            }
            // Every row hides stop and shows chose, the view that starts the give flow.
            viewHolder.stop.setVisibility(View.GONE);
            viewHolder.chose.setVisibility(View.VISIBLE);
            // The listener captures the final position i, and a recycled view gets a new listener
            // on each bind. A tap therefore acts on the row the view currently shows.
            viewHolder.chose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cid is stored before the dialog opens, because sendGiveRequest reads it only
                    // after "是" is pressed.
                    cid = list.get(i).getId();
                    AlertDialog.Builder builder = new AlertDialog.Builder(GiveMineActivity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setTitle("选择卡");
                    builder.setMessage("是否确认赠送此卡");
                    // The yes button dismisses the dialog and sends the request. The no button
                    // below only dismisses it.
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i2) {
                            dialogInterface.dismiss();
                            sendGiveRequest();
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i2) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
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
