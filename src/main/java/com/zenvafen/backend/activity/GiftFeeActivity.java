/*
 * Shows a paged, searchable list of users with each user's gift-fee description and card badges,
 * loaded from the user-list endpoint. onResume, pull-down, pull-up and the search popup each set
 * the shared paging state (count, remark_community_id, flag, key) and then call
 * sendChargeRecordRequest. On result code 200 that request builds new row and card lists inside
 * the network callback and swaps them in on the UI thread. MyAdapter reads list and listCard at
 * the same position, so the two lists must stay the same length. Tapping a row's info view stores
 * its id and opens a bottom popup whose actions open detail screens with that id.
 */
package com.zenvafen.backend.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.base.controller;
import com.zenvafen.backend.entity.PersonnelListEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.CircleTransform;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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

public class GiftFeeActivity extends BaseActivity {
    private TextView mTitle;
    private LinearLayout mLlEdit;
    private PullToRefreshScrollView scroll;
    /**
     * Page number sent as "page". It starts at 1, each pull-up adds one, and a pulled-up page that
     * fails is taken back off.
     */
    private int count = 1;
    /**
     * Rows shown by MyAdapter. It is only replaced, never edited in place, and always together
     * with listCard.
     */
    private List<PersonnelListEntity> list = new ArrayList<>();
    private MyAdapter myAdapter;
    private ScrollListView ListView;
    /**
     * Card types per row, parallel to list: entry i holds the cal_type values of row i, or {"0"}
     * when that row has none.
     */
    private List<String[]> listCard = new ArrayList<>();
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Id of the first row of the latest non-empty response, sent as "id" with the next request. It
     * is emptied whenever paging restarts at page 1.
     */
    private String remark_community_id = "";
    /**
     * Name filter sent as "name". Only the search popup sets it, so an active search survives
     * onResume and pull-down.
     */
    private String key = "";
    private int flag = 0;
    /**
     * Id of the row whose info view was tapped last. The bottom popup's actions read it when they
     * open a screen.
     */
    private String id;
    private PopupWindow popupWindowC;
    private View contentViewC;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_fee);

        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("用户赠费详情");
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mLlEdit.setVisibility(View.VISIBLE);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // initPopupWindow must run first because it creates the popupWindow that
                // showPopWindow displays. A new popup is built on every tap, prefilled with the
                // current key.
                initPopupWindow();
                showPopWindow();
            }
        });
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // 添加模式为：上拉、下拉
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置事件监听
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> arg0) {
                // Shows the current date and time as the last-updated label of the pull-down
                // header.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                arg0.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down goes through GetDataTaska, which reloads from page 1 after a short
                // delay.
                new GetDataTaska().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> arg0) {
                // Pull-up goes through GetDataTask, which asks for the next page and appends it.
                new GetDataTask().execute();
            }

        });


        // Must come after scroll is found, because it reads scroll's loading-layout proxies.
        initIndicator();
        ListView = (ScrollListView) findViewById(R.id.ListView);
        myAdapter = new MyAdapter();
        ListView.setAdapter(myAdapter);
    }

    private void initIndicator() {
        // The (true, false) proxy is the header shown when pulling down from the top. The (false,
        // true) proxy below is the footer shown when pulling up from the bottom.
        ILoadingLayout startLabels = scroll.getLoadingLayoutProxy(
                true, false);
        startLabels.setPullLabel("刷新回到首页...");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("放开执行刷新...");
        ILoadingLayout endLabels = scroll.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel("下拉加载下一页内容...");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("放开执行加载...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen always reloads page 1 and replaces the rows. key is kept, so a
        // search set before leaving is applied again.
        remark_community_id = "";
        count = 1;
        flag = 0;
        sendChargeRecordRequest();
    }


    // 下拉刷新数据的操作
    private class GetDataTaska extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // The half-second pause gives the refresh animation time to show. An interruption
                // just ends the wait early.
                Thread.sleep(500);
            } catch (InterruptedException e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // 重新加载第一页并停止刷新
            count = 1;
            remark_community_id = "";
            // Emptying both lists and notifying right away clears the old rows before the new
            // response arrives. Because both lists are empty, even a flag of 1 rebuilds from
            // nothing.
            list = new ArrayList<>();
            listCard = new ArrayList<>();
            myAdapter.notifyDataSetChanged();
            sendChargeRecordRequest();

            // The refresh indicator stops as soon as the request is sent, not when its response
            // arrives.
            scroll.onRefreshComplete();
        }
    }


    // 上拉刷新数据的操作
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // 加载下一页并停止刷新
            count++;
            // Makes the response to this request, and to later ones until flag is reset, append to
            // the current rows.
            flag = 1;
            sendChargeRecordRequest();

            scroll.onRefreshComplete();
        }
    }

    /**
     * Posts the paging state to the user-list URL. Code 200 replaces or extends the lists, 203
     * logs the user out, and any other code toasts the server's msg. A JSON parse error or a
     * network failure shows a toast and takes back a pulled-up page.
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the parameters sorted by key: id, name, page, secret.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("page", "" + count);
        // Keeps the page this request asked for, so the callbacks can tell whether count has moved
        // on since.
        final int page = count;
        params.put("id", remark_community_id);
        params.put("name", key);
        // 判断是否有该功能的权限
        if ("false".equals(com.zenvafen.backend.base.Constants.getUserListU())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
        } else {
            String url = Constants.getUserListU();
            NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {

                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    // The body is read once, in the callback, before any UI work is posted.
                    String string = response.body().string();
                    Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        // getString and getJSONArray throw JSONException when a key is missing,
                        // and control then goes to the catch below.
                        JSONObject json = new JSONObject(string);
                        String code = json.getString("result_code");
                        String msg = json.getString("msg");
                        if ("200".equals(code)) {
                            // flag 0 replaces the rows with this response; flag 1 appends it as a
                            // further page. Pull-up sets 1, and it stays 1 until onResume or a new
                            // search sets it back to 0. The rows are built aside and handed to
                            // the adapter on the UI thread, where it reads them.
                            final List<PersonnelListEntity> rows = flag == 0 ? new ArrayList<PersonnelListEntity>() : new ArrayList<>(list);
                            final List<String[]> cards = flag == 0 ? new ArrayList<String[]>() : new ArrayList<>(listCard);
                            JSONArray jsonArray = json.getJSONArray("data");
                            // An empty "data" array still swaps in rows and cards. With flag 0 the
                            // list becomes empty; with flag 1 the copies keep the rows already
                            // shown.
                            if (jsonArray.length() <= 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有查询到数据");
                                        list = rows;
                                        listCard = cards;
                                        myAdapter.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    PersonnelListEntity personnelListEntity = new PersonnelListEntity();
                                    personnelListEntity.setId(jsonObject.getString("id"));
                                    // Only the first row's id is kept, overwriting the previous
                                    // page's value, and it is sent as "id" with the next request.
                                    if (i == 0) {
                                        remark_community_id = jsonObject.getString("id");
                                    }
                                    personnelListEntity.setPhone(jsonObject.getString("phone"));
                                    personnelListEntity.setNickName(jsonObject.getString("nickName"));
                                    personnelListEntity.setAvatarUrl(jsonObject.getString("avatarUrl"));
                                    personnelListEntity.setMoney(jsonObject.getString("money"));
                                    personnelListEntity.setCurrency(jsonObject.getString("currency"));
                                    personnelListEntity.setUsercards(jsonObject.getString("usercards"));
                                    JSONArray jsonArrayd = jsonObject.getJSONArray("usercal");
                                    if (jsonArrayd.length() <= 0) {
                                        // The {"0"} marker keeps cards the same length as rows and
                                        // tells getView to hide both badges.
                                        String[] icon = {"0"};
                                        cards.add(icon);
                                    } else {
                                        // For example, usercal [{"cal_type":"1"},{"cal_type":"4"}]
                                        // becomes {"1","4"}.
                                        String[] icon = new String[jsonArrayd.length()];
                                        for (int j = 0; j < jsonArrayd.length(); j++) {
                                            JSONObject jsonObjectd = (JSONObject) jsonArrayd.get(j);
                                            icon[j] = jsonObjectd.getString("cal_type");
                                        }
                                        cards.add(icon);
                                    }
                                    // Row and card entry are added in the same iteration, so index
                                    // i of rows matches index i of cards.
                                    rows.add(personnelListEntity);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        list = rows;
                                        listCard = cards;
                                        myAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        } else if ("203".equals(code)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Result code 203 ends the session through Logout, and no
                                    // toast is shown.
                                    Logout(GiftFeeActivity.this);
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
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A pulled-up page that failed is asked for again next time.
                                if (count == page && page > 1) {
                                    count--;
                                }
                                showToast("数据解析失败！");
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
                            // For example, a pull-up moves count to 3 and the request fails. count
                            // goes back to 2, so the next pull-up asks for page 3 again. If count
                            // has already moved past 3, nothing changes.
                            if (count == page && page > 1) {
                                count--;
                            }
                            showToast("请连接网络再进行操作！");
                        }
                    });
                }
            });
        }
    }

    /**
     * Binds each position to list and listCard. Both are replaced on the UI thread just before
     * notifyDataSetChanged, so getView always sees a matching pair.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public PersonnelListEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the item id, so ids are not stable across reloads.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder vh;
            // A recycled row reuses the views cached in its tag instead of looking them up again.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.personnel_item, null);
                vh = new ViewHolder();
                vh.adapter_head = (ImageView) convertView.findViewById(R.id.adapter_head);
                vh.vip = (ImageView) convertView.findViewById(R.id.vip);
                vh.monthC = (ImageView) convertView.findViewById(R.id.monthC);
                vh.card = (ImageView) convertView.findViewById(R.id.card);
                vh.adapter_name = (TextView) convertView.findViewById(R.id.adapter_name);
                vh.adapter_phone = (TextView) convertView.findViewById(R.id.adapter_phone);
                vh.money = (TextView) convertView.findViewById(R.id.money);
                vh.z_money = (TextView) convertView.findViewById(R.id.z_money);
                vh.adapter_management = (TextView) convertView.findViewById(R.id.adapter_management);
                vh.adapter_infor = (TextView) convertView.findViewById(R.id.adapter_infor);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // An empty avatar URL or the literal text "null" shows the bundled head image. Any
            // other value is loaded by Picasso and cropped by CircleTransform.
            if ("".equals(list.get(position).getAvatarUrl()) || "null".equals(list.get(position).getAvatarUrl())) {
                vh.adapter_head.setImageResource(R.mipmap.head);
            } else {
                Picasso.with(GiftFeeActivity.this).load(list.get(position).getAvatarUrl()).transform(new CircleTransform()).into(vh.adapter_head);
            }
            vh.adapter_name.setText(list.get(position).getNickName());
            vh.adapter_phone.setText(list.get(position).getPhone());
            vh.money.setText("送费描述:" + list.get(position).getCurrency());
            vh.z_money.setVisibility(View.GONE);
            vh.adapter_management.setVisibility(View.GONE);
            // The listener is set again on every bind, so a recycled row opens the popup for its
            // current position's id.
            vh.adapter_infor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    id = list.get(position).getId();
                    initPopupWindowClick();
                    showPopWindowClick();
                }
            });
            if ("0".equals(listCard.get(position)[0])) {
                vh.vip.setVisibility(View.GONE);
                vh.monthC.setVisibility(View.GONE);
            } else {
                // Both badges are hidden first, then turned on by the loop. For example, {"1","4"}
                // shows both the vip and the month badge, {"1"} shows only vip, and {"4"} shows
                // only the month badge.
                vh.vip.setVisibility(View.GONE);
                vh.monthC.setVisibility(View.GONE);
                for (int i = 0; i < listCard.get(position).length; i++) {
                    if ("1".equals(listCard.get(position)[i])) {
                        vh.vip.setVisibility(View.VISIBLE);
                    } else {
                        vh.monthC.setVisibility(View.VISIBLE);
                    }
                }
            }
            vh.monthC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows one toast per card type from 2 to 7 held by the row. For {"1","4"} it
                    // shows only "年卡", since "1" has no toast here.
                    for (int i = 0; i < listCard.get(position).length; i++) {
                        if ("2".equals(listCard.get(position)[i])) {
                            showToast("普通月卡");
                        } else if ("3".equals(listCard.get(position)[i])) {
                            showToast("季卡");
                        } else if ("4".equals(listCard.get(position)[i])) {
                            showToast("年卡");
                        } else if ("5".equals(listCard.get(position)[i])) {
                            showToast("限时月卡");
                        } else if ("6".equals(listCard.get(position)[i])) {
                            showToast("限次月卡");
                        } else if ("7".equals(listCard.get(position)[i])) {
                            showToast("功率月卡");
                        }
                    }
                }
            });
            // A usercards value of "0" hides the card icon, and any other value shows it.
            if ("0".equals(list.get(position).getUsercards())) {
                vh.card.setVisibility(View.GONE);
            } else {
                vh.card.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Holds the looked-up views of one row, stored as that row's tag.
     */
    class ViewHolder {
        ImageView adapter_head, vip, monthC, card;
        TextView adapter_name, adapter_phone, money, z_money, adapter_management, adapter_infor;
    }

    private void showPopWindow() {

        View rootview = LayoutInflater.from(this).inflate(R.layout.popwindow_select_layout, null);
        // Shows the filter popup against the right edge. initPopupWindow must have run first, or
        // popupWindow is null.
        popupWindow.showAtLocation(rootview, Gravity.RIGHT, 0, 0);
    }

    private void initPopupWindow() {
        contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_select_layout, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Setting a background, together with focusable and outside-touchable, lets the popup be
        // dismissed by touches outside it and by the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);
        RelativeLayout rl2 = (RelativeLayout) contentView.findViewById(R.id.Rl2);
        RelativeLayout rl3 = (RelativeLayout) contentView.findViewById(R.id.Rl3);
        RelativeLayout rl4 = (RelativeLayout) contentView.findViewById(R.id.Rl4);
        RelativeLayout rl1_2 = (RelativeLayout) contentView.findViewById(R.id.Rl1_2);
        RelativeLayout rl2_2 = (RelativeLayout) contentView.findViewById(R.id.Rl2_2);
        RelativeLayout rl1_3 = (RelativeLayout) contentView.findViewById(R.id.Rl1_3);
        RelativeLayout rl2_3 = (RelativeLayout) contentView.findViewById(R.id.Rl2_3);
        // Hides all of the listed rows of the shared select layout, leaving the name search field,
        // close, clear and update.
        rl1_3.setVisibility(View.GONE);
        rl2_3.setVisibility(View.GONE);
        TextView close = (TextView) contentView.findViewById(R.id.close);
        TextView clear = (TextView) contentView.findViewById(R.id.clear);
        TextView update = (TextView) contentView.findViewById(R.id.update);
        final EditText search_text = (EditText) contentView.findViewById(R.id.search_text);
        rl2.setVisibility(View.GONE);
        rl3.setVisibility(View.GONE);
        rl4.setVisibility(View.GONE);
        rl1_2.setVisibility(View.GONE);
        rl2_2.setVisibility(View.GONE);
        if (!"".equals(key)) {
            search_text.setText(key);
        } else {
            search_text.setText("");
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Clearing empties the field and key but sends no request, so the rows stay until update
        // is pressed.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_text.setText("");
                key = "";
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new search: page 1, no carried id, replace mode, and the trimmed text
                // as the name filter.
                count = 1;
                remark_community_id = "";
                key = search_text.getText().toString().trim();
                flag = 0;
                sendChargeRecordRequest();
                popupWindow.dismiss();
            }
        });
    }

    private void showPopWindowClick() {

        View rootview = LayoutInflater.from(this).inflate(R.layout.popwindow_click_layout, null);
        // Shows the row-actions popup at the bottom. initPopupWindowClick must have run first so
        // that popupWindowC exists.
        popupWindowC.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    private void initPopupWindowClick() {
        contentViewC = LayoutInflater.from(this).inflate(R.layout.popwindow_click_layout, null, false);
        popupWindowC = new PopupWindow(contentViewC, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindowC.setBackgroundDrawable(new BitmapDrawable());
        popupWindowC.setFocusable(true);
        popupWindowC.setOutsideTouchable(true);
        popupWindowC.setTouchable(true);
        popupWindowC.setAnimationStyle(R.style.MyPopWindowAnim);
        TextView recharge = (TextView) contentViewC.findViewById(R.id.infor_Recharge);
        TextView charge = (TextView) contentViewC.findViewById(R.id.infor_Charge);
        TextView refund = (TextView) contentViewC.findViewById(R.id.infor_Refund);
        TextView mine = (TextView) contentViewC.findViewById(R.id.infor_mine);
        TextView card = (TextView) contentViewC.findViewById(R.id.infor_card);
        TextView close = (TextView) contentViewC.findViewById(R.id.close);
        // Recharge, charge and refund records each check a controller permission before opening.
        // The mine and card screens below open without any check. Every action passes the stored
        // row id as "id".
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller.getRechargeRecordInfor()) {
                    popupWindowC.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    openActivity(RechargeRecordInforActivity.class, bundle);
                } else {
                    showToast("没有该页面权限");
                }

            }
        });
        charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller.getChargeRecordInfor()) {
                    popupWindowC.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    openActivity(ChargeRecordInforActivity.class, bundle);
                } else {
                    showToast("没有该页面权限");
                }

            }
        });
        refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller.getRefundRecordInfor()) {
                    popupWindowC.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    openActivity(RefundRecordInforActivity.class, bundle);
                } else {
                    showToast("没有该页面权限");
                }

            }
        });
        mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                openActivity(MineManagementActivity.class, bundle);
            }
        });
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                openActivity(CardManagementActivity.class, bundle);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowC.dismiss();
            }
        });
    }

    /**
     * Closes the screen and replaces the default exit animation with the left-slide pair.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
