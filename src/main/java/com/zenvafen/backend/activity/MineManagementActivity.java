/*
 * Shows the cards held by the user whose id comes in the launching intent, and lets each card be
 * stopped after a confirmation dialog. Every onResume posts a list query. The JSON reply is parsed
 * on the network callback into MineListEntity rows, which then go into the list field and a fresh
 * MyAdapter on the UI thread. Tapping stop on a row stores that card's id in cid, and confirming
 * posts the stop request, whose reply reloads the list. The give button opens GiveMineActivity
 * with the same user id, gated by Constants.getZk(), and a result_code of 203 logs the user out on
 * both requests.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.MineListEntity;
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

public class MineManagementActivity extends BaseActivity {

    private TextView mTitle;
    private ScrollListView ListView;
    private TextView give;
    /**
     * Null until the first non-empty reply. MyAdapter reads this field directly on every call, so
     * it is only replaced inside runOnUiThread.
     */
    private List<MineListEntity> list;
    private MyAdapter myAdapter;
    /**
     * User id read from the intent extra "id". It is sent as user_id in the list query and passed
     * on to the give screen.
     */
    private String id;
    /**
     * Id of the card whose stop button was last tapped. sendStopRequest reads it only after the
     * dialog is confirmed, so another tap before confirming replaces it.
     */
    private String cid;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_management);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("卡管理");
        id = getIntent().getStringExtra("id");
        give = (TextView) findViewById(R.id.give);
        ListView = (ScrollListView) findViewById(R.id.ListView);
        give.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Constants.getZk() acts as a permission flag here; when it is false the give
                // screen is not opened and only a toast is shown.
                if (!Constants.getZk()) {
                    showToast("没有该页面权限");
                    return;
                }
                Bundle mBundle = new Bundle();
                mBundle.putString("id", id);
                openActivity(GiveMineActivity.class, mBundle);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying here rather than in onCreate refreshes the list each time the screen comes back
        // to the front, for example after returning from GiveMineActivity.
        sendChargeRecordRequest();
    }

    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // The parameters go into a key-sorted map, so they reach NetUtils in key order (secret,
        // user_id). ConcurrentSkipListMap rejects null values, so a missing "id" extra makes put
        // throw NullPointerException.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("user_id", id);
        // Constants.getVip() returns either the string "false", meaning no permission, or the URL
        // to post to. The check runs after the loading dialog is shown, so it must dismiss that
        // dialog before returning.
        if ("false".equals(Constants.getVip())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getVip();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Every view change in this callback is posted through runOnUiThread; only the
                // dialog dismissal and the parsing happen directly.
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // getString throws JSONException if result_code or msg is missing. That
                    // exception is caught below and only printed, so the user sees no message.
                    String result_code = jsonObject.getString("result_code");
                    String msg = jsonObject.getString("msg");

                    if ("200".equals(result_code)) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        // An empty data array clears the rows only when a list was already shown.
                        // Before the first load, list and myAdapter are both null, so nothing is
                        // touched.
                        if (data.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    if (list != null){
                                        // Swapping the field is enough, because the existing
                                        // adapter reads list on every call; after notifying it
                                        // renders zero rows.
                                        list = new ArrayList<>();
                                        myAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        } else {
                            // Rows are built in a local list so the shared field is only replaced
                            // on the UI thread. A missing key in any element throws and drops the
                            // whole batch.
                            final List<MineListEntity> rows = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = (JSONObject) data.get(i);
                                MineListEntity entity = new MineListEntity();
                                entity.setId(object.getString("id"));
                                entity.setBuy_price(object.getString("buy_price"));
                                entity.setCal_type(object.getString("cal_type"));
                                entity.setEnd_timestamp(object.getString("end_timestamp"));
                                entity.setTime(object.getString("time"));
                                entity.setType_name(object.getString("type_name"));
                                entity.setDiscount(object.getString("discount"));
                                rows.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list = rows;
                                    // A new adapter is set on each load, which also covers the
                                    // first load, when myAdapter is still null.
                                    myAdapter = new MyAdapter();
                                    ListView.setAdapter(myAdapter);
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(MineManagementActivity.this);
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
     * Stops the card whose id is in cid. It uses the same permission convention as the list query:
     * Constants.getVipStop() is either "false" or the URL.
     */
    private void sendStopRequest() {
        showLoadingDialog("正在停用,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("id", cid);
        if ("false".equals(Constants.getVipStop())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getVipStop();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String result_code = jsonObject.getString("result_code");
                    String msg = jsonObject.getString("msg");
                    // Only 203 is singled out. Every other code, success or not, reloads the list
                    // and shows the server's msg.
                    if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(MineManagementActivity.this);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The reload shows its own loading dialog, after this reply's
                                // dialog was already dismissed at the start of the callback.
                                sendChargeRecordRequest();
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
     * This method is public and takes a View so it can serve as a click handler. It closes the
     * screen with the left-slide exit animation.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
    /**
     * Reads the activity's list field on every call, so replacing the field and notifying changes
     * what is shown. It is attached to the list view only once list is non-null.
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
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                // Each row view is inflated once and its child views are cached in a ViewHolder
                // tag, so recycled views skip findViewById.
                view = View.inflate(getApplicationContext(), R.layout.cards_item, null);
                viewHolder = new ViewHolder();
                viewHolder.money = (TextView) view.findViewById(R.id.money);
                viewHolder.name = (TextView)view.findViewById(R.id.name);
                viewHolder.discount = (TextView)view.findViewById(R.id.discount);
                viewHolder.time = (TextView)view.findViewById(R.id.time);
                viewHolder.stop = (TextView)view.findViewById(R.id.stop);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The price is built as HTML: a yen sign shrunk twice with small tags, followed by
            // buy_price enlarged twice with big tags.
            viewHolder.money.setText(Html.fromHtml("<font ><small><small>￥</small></small></font>"  + "<font ><big><big>" + list.get(i).getBuy_price() + "</big></big></font>"));
            viewHolder.name.setText(list.get(i).getType_name());
            viewHolder.discount.setText(list.get(i).getDiscount());
            viewHolder.time.setText("有效期到："+list.get(i).getTime());
            // The listener is replaced on every bind, so a recycled row view always stops the card
            // at its current position i.
            viewHolder.stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is stored before the dialog opens because the positive button calls
                    // sendStopRequest, which takes its id from cid rather than from a parameter.
                    cid = list.get(i).getId();
                    AlertDialog.Builder builder = new AlertDialog.Builder(MineManagementActivity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setTitle("停用卡");
                    builder.setMessage("是否确认停用此卡");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            sendStopRequest();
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

    /**
     * Caches the row's child views. stop is the clickable text that opens the confirmation dialog.
     */
    class ViewHolder {
        TextView money;
        TextView name;
        TextView discount;
        TextView time;
        TextView stop;
    }
}
