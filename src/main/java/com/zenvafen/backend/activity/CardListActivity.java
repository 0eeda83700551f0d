/*
 * Lists the account's cards from the card-list endpoint and lets the user switch a card between
 * use status "1" and "3". Each onResume posts a request to the URL returned by
 * Constants.getCardList(), which also acts as the permission switch when it returns "false". The
 * success callback parses the data array into two index-aligned lists: card headers go into list
 * and each card's content entries into listT. Both lists are swapped in on the UI thread together
 * with a fresh MyAdapter. The adapter's stop and start buttons confirm with a dialog, then post
 * the old and new status through sendStopRequest.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.CardClassifyEntity;
import com.zenvafen.backend.entity.CardEntity;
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

public class CardListActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);
        initView();
    }

    private TextView mTitle;
    private ScrollListView listView;
    /**
     * Card rows read by the adapter. It stays null until the first response with a non-empty data
     * array, and it is assigned in the same runnable that creates myAdapter, so a non-null list
     * means the adapter exists.
     */
    private List<CardEntity> list;
    /**
     * Per-card content entries, index-aligned with list. It starts as an empty list and is
     * replaced only together with list.
     */
    private List<List<CardClassifyEntity>> listT = new ArrayList<>();
    /**
     * Must run after setContentView, because findViewById looks up these ids in the layout set in
     * onCreate.
     */
    private void initView()
    {
        mTitle = (TextView)findViewById(R.id.title);
        mTitle.setText("券管理");
        listView = (ScrollListView)findViewById(R.id.chargeListView);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate means the list reloads whenever the screen comes
        // back, for example after returning from ChoseCardAndMineActivity.
        sendChargeRecordRequest();
    }

    // 请求数据
    private void sendChargeRecordRequest()
    {
        // The dialog is shown before the permission check, so the early return below has to
        // dismiss it again.
        showLoadingDialog("正在查询,请稍后...");
        // The request parameters. A ConcurrentSkipListMap keeps its keys in sorted order. The
        // secret is the string stored under "md5" in the "settings" preferences.
        Map<String,String> parms=new ConcurrentSkipListMap<>();
        parms.put("secret",getStringSharePreferences("settings","md5"));
        // Constants.getCardList() serves two roles: the literal "false" means the feature is not
        // granted, and any other value is used as the request URL below.
        if("false".equals(Constants.getCardList()))
        {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url=Constants.getCardList();
        NetUtils.getInstance().postDataAsynToNet(url, parms, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // 隐藏dialog
                dismissLoadingDialog();

                // OkHttp's string() reads the whole body and can be consumed only once, so the
                // text is kept in res for parsing.
                final String res = response.body().string();
                Log.i("code30",res+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                // A missing key or wrong type makes the org.json getters throw JSONException. That
                // aborts the whole parse and only prints the stack trace: the loading dialog is
                // already gone, no toast appears, and the screen keeps its previous rows.
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // The list endpoint reports its status under "result_code". "200" carries
                    // data, "203" forces a logout, and anything else shows the server's msg.
                    String return_code = jsonObject.getString("result_code");
                    if("200".equals(return_code))
                    {
                        final JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty data array goes to the else branch, which clears the rows
                        // instead of building a new adapter.
                        if (jsonArray.length() > 0)
                        {
                            // Both lists are built here and handed over together on the UI
                            // thread. They stay index-aligned because each iteration adds to both.
                            final List<CardEntity> newList = new ArrayList<>();
                            final List<List<CardClassifyEntity>> newListT = new ArrayList<>();
                            for(int i=0;i<jsonArray.length();i++)
                            {
                                JSONObject obj = (JSONObject)jsonArray.get(i);
                                CardEntity mine = new CardEntity();
                                mine.setCard_id(obj.getString("card_id"));
                                mine.setCal_type(obj.getString("cal_type"));
                                mine.setAlias(obj.getString("alias"));
                                mine.setRemark(obj.getString("remark"));
                                mine.setMore_use(obj.getString("more_use"));
                                mine.setEnd_type(obj.getString("end_type"));
                                mine.setUse_status(obj.getString("use_status"));
                                mine.setUse_status_des(obj.getString("use_status_des"));
                                mine.setCal_type_des(obj.getString("cal_type_des"));
                                // content holds the card's rule entries. Which fields each entry
                                // has depends on the card's cal_type.
                                JSONArray jsonArray2 = obj.getJSONArray("content");
                                List<CardClassifyEntity> list1 = new ArrayList<>();
                                for (int m = 0; m<jsonArray2.length();m++)
                                {
                                    CardClassifyEntity mine2 = new CardClassifyEntity();
                                    JSONObject obj2 = (JSONObject)jsonArray2.get(m);
                                    // The check reads the parent card's cal_type, so every entry
                                    // of one card takes the same branch. Type "1" reads price,
                                    // use_day and is_vip_day; any other type reads the daily
                                    // amount and count, power, use_time and price. Both branches
                                    // set price, which getView displays.
                                    if("1".equals(obj.getString("cal_type")))
                                    {
                                        mine2.setPrice(obj2.getString("price"));
                                        mine2.setUse_day(obj2.getString("use_day"));
                                        mine2.setIs_vip_day(obj2.getString("is_vip_day"));
                                    }
                                    else
                                    {
                                        mine2.setDaily_use_amount(obj2.getString("daily_use_amount"));
                                        mine2.setDaily_use_num(obj2.getString("daily_use_num"));
                                        mine2.setPower(obj2.getString("power"));
                                        mine2.setUse_time(obj2.getString("use_time"));
                                        mine2.setPrice(obj2.getString("price"));
                                    }
                                    list1.add(mine2);
                                }
                                newListT.add(list1);
                                newList.add(mine);
                            }
                            // 刷新界面
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The fields change only inside UI-thread runnables, so
                                    // getView never sees a half-built list. A new MyAdapter is set
                                    // each time instead of notifying the old one.
                                    list = newList;
                                    listT = newListT;
                                    myAdapter = new MyAdapter();
                                    listView.setAdapter(myAdapter);
                                }
                            });
                        }
                        else
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    // 刷新适配器，清空界面
                                    if(list != null)
                                    {
                                        // Example: with three cards on screen, an empty response
                                        // replaces list with an empty list and getCount returns 0,
                                        // so every row disappears. listT keeps its old entries,
                                        // but getView is not called for any row.
                                        list = new ArrayList<>();
                                        myAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                    else if ("203".equals(return_code) )
                    {
                        // UI work such as Logout is posted to the UI thread with runOnUiThread
                        // rather than run directly in the network callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(CardListActivity.this);
                            }
                        });
                    }
                    else
                    {
                        // For codes other than 200 and 203 the msg field is required. If it is
                        // missing, the JSONException path runs and no toast appears.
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
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // On network failure the dialog is closed and a toast asks for a connection. The
                // list is left as it was.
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
     * Posts a status change for one card. Callers pass the status the row showed and the target
     * status: stop sends "1" to "3", and start sends "3" to "1".
     */
    private void sendStopRequest(String card_id,String old_use_status,String new_use_status)
    {
        showLoadingDialog("正在查询,请稍后...");
        Map<String,String> parms=new ConcurrentSkipListMap<>();
        parms.put("secret",getStringSharePreferences("settings","md5"));
        parms.put("card_id",card_id);
        parms.put("old_use_status",old_use_status);
        parms.put("new_use_status",new_use_status);
        // Uses the same permission convention as the list request: the literal "false" from
        // getStopCard() blocks the call.
        if("false".equals(Constants.getStopCard()))
        {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url=Constants.getStopCard();
        NetUtils.getInstance().postDataAsynToNet(url, parms, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // 隐藏dialog
                dismissLoadingDialog();

                final String res = response.body().string();
                Log.i("code30",res+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String return_code = jsonObject.getString("result_code");
                    // Only 203 is handled separately; every other code, success included, just
                    // shows the server's msg. The list is not requested again here, so the row
                    // keeps its current buttons until the next onResume fetch.
                    if ("203".equals(return_code) )
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(CardListActivity.this);
                            }
                        });
                    }
                    else
                    {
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
     * Caches a row's TextViews in the view tag, so a recycled row skips the findViewById lookups.
     */
    class ViewHolder
    {
        TextView money;
        TextView name;
        TextView discount;
        TextView time;
        TextView stop;
        TextView start;
        TextView edit;
    }
    /**
     * Recreated on every non-empty response, and null until the first one.
     */
    private MyAdapter myAdapter;
    class MyAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            // Reads the list field each time it is called. Replacing list and then notifying
            // therefore changes the row count without needing a new adapter.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // convertView is null only for a new row. Recycled rows reuse the holder stored in
            // their tag.
            if (convertView == null)
            {
                convertView = View.inflate(getApplicationContext(), R.layout.cards_item, null);
                holder = new ViewHolder();
                holder.money = (TextView)convertView.findViewById(R.id.money);
                holder.name = (TextView)convertView.findViewById(R.id.name);
                holder.discount = (TextView)convertView.findViewById(R.id.discount);
                holder.time = (TextView)convertView.findViewById(R.id.time);
                holder.stop = (TextView)convertView.findViewById(R.id.stop);
                holder.start = (TextView) convertView.findViewById(R.id.start);
                holder.edit = (TextView)convertView.findViewById(R.id.edit);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            // The amount shown is the price of the card's first add_equipt entry, taken from listT
            // at the same index; a card without entries shows none.
            holder.money.setText(listT.get(position).isEmpty() ? "" : listT.get(position).get(0).getPrice());
            // Example: if listT at this position has entries with prices "10" and "20", money
            // shows "10", because only the first entry is used.
            holder.name.setText(list.get(position).getAlias());
            // Status "1" shows only the stop button and "3" only the start button. Any other
            // status changes neither, so the row keeps the visibility its layout or its previous
            // use left it with.
            if ("1".equals(list.get(position).getUse_status()))
            {
                holder.stop.setVisibility(View.VISIBLE);
                holder.start.setVisibility(View.GONE);
            }
            else if ("3".equals(list.get(position).getUse_status()))
            {
                holder.stop.setVisibility(View.GONE);
                holder.start.setVisibility(View.VISIBLE);
            }
            // Listeners are set again on every bind, so they capture this call's position and not
            // the one a recycled view was bound to before.
            holder.stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CardListActivity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setTitle("停用券");
                    builder.setMessage("是否确认停用此券！");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The card id is read from list at the moment 是 is pressed.
                            sendStopRequest(list.get(position).getCard_id(),"1","3");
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
            holder.start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CardListActivity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setTitle("启用券");
                    builder.setMessage("是否确认启用此券！");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendStopRequest(list.get(position).getCard_id(),"3","1");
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
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens ChoseCardAndMineActivity without passing which card was tapped.
                    openActivity(ChoseCardAndMineActivity.class);
                }
            });
            return convertView;
        }
    }
}
