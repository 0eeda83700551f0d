/*
 * Shows the cards this account manages and links to the screens for creating, giving, approving
 * and editing cards, and for stopping a card. On every resume, sendChargeRecordRequest posts the
 * stored secret to a URL taken from Constants. It parses the JSON data array into QCardEntity rows
 * and, on the UI thread, hands them to both the activity's list and MyAdapter. A row's stop button
 * asks for confirmation, then calls sendStopRequest; a success or unparseable reply to that
 * request starts another list request. Both requests read code the same way: 200 is success, 203
 * leads to Logout, and any other code shows the server's msg.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.QCardEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;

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

public class NewCardManagmentActivity extends BaseActivity {

    private TextView mTitle;
    /**
     * Header image button; initView gives it the add icon and makes it open the card creation
     * screen.
     */
    private ImageView ll_iv;
    private ScrollListView listView;
    private MyAdapter myAdapter;
    /**
     * The activity's reference to the shown rows. MyAdapter keeps its own reference set through
     * setDatas, so each place that replaces this list also passes it to the adapter.
     */
    private List<QCardEntity> list = new ArrayList<>();
    /**
     * Text buttons that open the giving list and the approval list screens.
     */
    private TextView give,approval;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_card_managment);

        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("券管理");
        ll_iv = (ImageView) findViewById(R.id.ll_iv);
        give = (TextView)findViewById(R.id.give);
        approval = (TextView)findViewById(R.id.approval);
        ll_iv.setImageResource(R.mipmap.card_mine_add);
        ll_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(NewCardCreatActivity.class);
            }
        });
        give.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(NewCardGiveListActivity.class);
            }
        });
        // When Constants.getQdslb() is false the approval button is GONE. Its click listener is
        // still attached below, but a GONE view cannot be tapped.
        if (!Constants.getQdslb()) {
            approval.setVisibility(View.GONE);
        }
        approval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(NewCardApprovalListActivity.class);
            }
        });
        listView = (ScrollListView) findViewById(R.id.chargeListView);
        myAdapter = new MyAdapter();
        // The adapter must hold a non-null list before setAdapter, because getCount calls
        // list.size(). The empty starting list shows no rows until the first reply arrives.
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new empty list is made before each reload. The adapter keeps showing the previous
        // list until the success callback hands it the newly collected rows. Reloading on every
        // resume refreshes the screen after returning from the create, edit or give screens.
        list = new ArrayList<>();
        sendChargeRecordRequest();
    }

    private void sendChargeRecordRequest() {
        // The dialog is shown before the permission check, so the early return below has to
        // dismiss it again.
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the form keys in sorted order.
        Map<String, String> maps = new ConcurrentSkipListMap<>();
        maps.put("secret", getStringSharePreferences("settings", "md5"));
        // Constants.getQCardList serves two roles: the literal "false" means the feature is not
        // permitted, and any other value is used as the request URL.
        if ("false".equals(Constants.getQCardList())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getQCardList();
        NetUtils.getInstance().postDataAsynToNet(url, maps, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body can be read only once, so it is read into a string here and used for
                // both logging and parsing.
                final String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    // Any missing key, including one inside a single row, throws JSONException.
                    // That skips the remaining rows, shows the parse-failure toast and leaves the
                    // shown list unchanged.
                    JSONObject resultObject = new JSONObject(result);
                    String code = resultObject.getString("code");
                    if ("200".equals(code)) {
                        JSONArray array = resultObject.getJSONArray("data");
                        if (array.length() > 0) {
                            // Rows are collected in a local list and handed over only on the UI
                            // thread, so the adapter never sees a half-filled list.
                            final List<QCardEntity> rows = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = (JSONObject) array.get(i);
                                QCardEntity card = new QCardEntity();
                                card.setId(object.getString("id"));
                                card.setDescription(object.getString("description"));
                                card.setDescription_d(object.getString("description_d"));
                                card.setCard_type(object.getString("card_type"));
                                card.setMoney(object.getString("money"));
                                card.setTime(object.getString("time"));
                                card.setDays(object.getString("days"));
                                // With org.json, getString on a JSON null returns the text "null".
                                // This is why getView checks money for "null".
                                card.setStatus(object.getString("status"));
                                rows.add(card);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list = rows;
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // An empty data array shows a toast and clears the screen by giving
                            // the adapter a fresh empty list.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    if (list != null) {
                                        list = new ArrayList<>();
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                }
                            });

                        }
                    } else if ("203".equals(code))
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A reply with code 203 hands this activity to the inherited
                                // Logout.
                                Logout(NewCardManagmentActivity.this);
                            }
                        });
                    else {
                        // msg is read only for codes other than 200 and 203. If it is absent, the
                        // catch below shows the parse-failure toast instead.
                        final String msg = resultObject.getString("msg");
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
                // On a network failure the loading dialog is closed and a connection toast is
                // shown. The current rows stay on screen.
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
     * The list field here shadows the activity's list. Every list reference inside the adapter and
     * its click listeners therefore uses the adapter's own reference.
     */
    class MyAdapter extends BaseAdapter {
        private List<QCardEntity> list;

        public void setDatas(List<QCardEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public QCardEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id; the card id is read from the entity when needed.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder as a tag, so the views are found only
            // when a row is first inflated.
            if (view == null) {
                view = View.inflate(NewCardManagmentActivity.this.getApplicationContext(), R.layout.cards_item, null);
                holder = new ViewHolder();
                holder.money = (TextView) view.findViewById(R.id.money);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.discount = (TextView) view.findViewById(R.id.discount);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.stop = (TextView) view.findViewById(R.id.stop);
                holder.edit = (TextView) view.findViewById(R.id.edit);
                view.setTag(holder);
            } else holder = (ViewHolder) view.getTag();

            // For card type "5", "money" is divided by 100, so "1250" shows as "12.5元". "0.##"
            // drops trailing zeros, so "1200" shows as "12元". A null or literal "null" value shows
            // as "0元". Dividing by 100 always has an exact decimal result, so divide() without a
            // scale does not throw. Every other type shows its "time" value in hours.
            if ("5".equals(list.get(position).getCard_type())) {
                BigDecimal bigDecimal = list.get(position).getMoney() == null || "null".equals(list.get(position).getMoney()) ? new BigDecimal("0.0") : new BigDecimal(list.get(position).getMoney());
                DecimalFormat df = new DecimalFormat("0.##");
                BigDecimal b2 = new BigDecimal("100");
                holder.money.setText(df.format(bigDecimal.divide(b2).doubleValue()) + "元");
            } else
                holder.money.setText(list.get(position).getTime() + "小时");
            holder.name.setText(list.get(position).getDescription());
            // days is shown as received, so a JSON null shows as "有效期：null天".
            holder.time.setText("有效期：" + list.get(position).getDays() + "天");

            holder.edit.setVisibility(View.VISIBLE);
            holder.stop.setVisibility(View.VISIBLE);
            // Both listeners are attached again on every call. A recycled row view would otherwise
            // keep the listener for the position it showed before.
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The edit screen receives the card id under the key "Cid".
                    bundle.putString("Cid",list.get(position).getId());
                    openActivity(NewCardInfoActivity.class,bundle);
                }
            });
            holder.stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewCardManagmentActivity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setTitle("停用券");
                    builder.setMessage("是否确认停用此券！");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The card is read when "是" is pressed, using the position captured
                            // when this row was last bound.
                            sendStopRequest(list.get(position).getId());
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
            return view;
        }
    }

    class ViewHolder {
        TextView money;
        TextView name;
        TextView discount;
        TextView time;
        TextView stop;
        TextView edit;
    }

    /**
     * Sends card_id with enable set to "2" and the stored secret to the URL from
     * Constants.getEnableinfo(). On success it reloads the card list.
     */
    private void sendStopRequest(String qid) {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> maps = new ConcurrentSkipListMap<>();
        maps.put("secret", getStringSharePreferences("settings", "md5"));
        maps.put("card_id", qid);
        maps.put("enable", "2");
        // Same permission convention as the list request: a value of "false" blocks the call, and
        // any other value is the URL.
        if ("false".equals(Constants.getEnableinfo())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getEnableinfo();
        NetUtils.getInstance().postDataAsynToNet(url, maps, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                final String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject resultObject = new JSONObject(result);
                    String code = resultObject.getString("code");
                    // msg is read before the code is checked, so a reply without msg goes to the
                    // parse-failure branch even when its code is 200.
                    final String msg = resultObject.getString("msg");
                    if ("200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The list is reset and then requested again, so the stopped
                                // card's new state comes from the server. The toast with the
                                // server's message appears while the reload dialog is open.
                                list = new ArrayList<>();
                                sendChargeRecordRequest();
                                showToast(msg);
                            }
                        });
                    } else if ("203".equals(code))
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCardManagmentActivity.this);
                            }
                        });
                    else {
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
                            // After an unparseable stop reply the list is reloaded anyway, because
                            // the stop may have taken effect on the server.
                            sendChargeRecordRequest();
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
     * Closes the screen. Its View parameter fits a click handler bound from a layout.
     */
    public void finishAc(View view) {
        finish();
        // Called right after finish(), so the slide animations apply to this screen's exit
        // transition.
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
