/*
 * Lists cards fetched from the card-list endpoint and lets the user add a card, stop one, open one
 * for editing or, in selection mode, pick one. Each onResume posts a request whose success
 * callback parses the JSON data array into three index-aligned lists: card entities, per-card
 * listT rows and joined description strings. These lists are handed to the activity fields and
 * MyAdapter on the UI thread. The intent extras flag and from steer behavior: flag "1", "10" or
 * "100" turns rows into a picker that writes the chosen card into static fields of another
 * activity, and from "erp" changes which records are kept and adds community_id to the request.
 * Stopping a card posts a second request and reloads the list when it answers with code 205.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.CardClassifyEntity;
import com.zenvafen.backend.entity.CardEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;

import java.io.IOException;
import java.io.Serializable;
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
 * The fields below are shared by the network callbacks, the adapter and the click listeners, and
 * are only reassigned from the UI thread or lifecycle methods.
 */
public class MineListActivity extends BaseActivity {
    private TextView mTitle;
    private ScrollListView listView;
    /**
     * Cards shown in the list. Index i here must match index i in listT and listS, because row
     * clicks and edits look up all three by the same position.
     */
    private List<CardEntity> list = new ArrayList<>();
    /**
     * For each card in list, the CardClassifyEntity rows parsed from its content array. getView
     * reads the price of the first row, and the edit button passes the whole row to the edit
     * screen.
     */
    private List<List<CardClassifyEntity>> listT = new ArrayList<>();
    /**
     * Description per card, built by joining the descript values of its content_detail array.
     * Stays null until the first response with a non-empty data array arrives.
     */
    private List<String> listS;
    private MyAdapter myAdapter;
    private ImageView ll_iv;
    /**
     * Selection-mode marker from the intent. "1", "10" and "100" each pick a different target
     * activity for the chosen card; any other value, including null when the extra is absent,
     * keeps normal management mode.
     */
    private String flag = "0";
    /**
     * Entry source. "erp" adds community_id to the list request, keeps cards of every rank except
     * those with cal_type "1", and hides the edit button.
     */
    private String from = "";
    /**
     * Community id, read from the intent only when from is "erp"; otherwise it stays an empty
     * string.
     */
    private String id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_list);
        initView();
    }

    private void initView() {
        mTitle = findViewById(R.id.title);
        mTitle.setText("卡管理");
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra; every later test uses
        // "literal".equals(value), so a null flag or from falls into the non-selection, non-erp
        // paths without throwing.
        flag = intent.getStringExtra("flag");
        from = intent.getStringExtra("from");
        if ("erp".equals(from)) {
            id = intent.getStringExtra("id");
        }
        ll_iv = findViewById(R.id.ll_iv);
        // The header icon becomes the add-card button.
        ll_iv.setImageResource(R.mipmap.card_mine_add);
        ll_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission getters on Constants return the string "false" when the user may not
                // use the feature; any other value lets the action proceed.
                if ("false".equals(Constants.getAddCard())) {
                    showToast("没有该页面权限");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", from);
                    // The community id is forwarded only for the erp source, matching what the
                    // list request sends.
                    if ("erp".equals(from)) {
                        bundle.putString("id", id);
                    }
                    openActivity(ChoseCardAndMineActivity.class, bundle);
                }
            }
        });
        listView = findViewById(R.id.chargeListView);
        myAdapter = new MyAdapter();
        // The adapter is bound to the initial empty list so getCount returns 0 until the first
        // response replaces it.
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
    }

    @Override
    protected void onResume() {
        // Resetting the lists and reloading on every resume refreshes the screen after returning
        // from the add or edit screens. The adapter still holds the previous list until the new
        // response is swapped in, so old rows stay visible while loading.
        super.onResume();
        list = new ArrayList<>();
        listT = new ArrayList<>();
        sendChargeRecordRequest();
    }

    /**
     * Posts the card-list request. On code 200 it rebuilds list, listT and listS; on 203 it logs
     * out; on any other code it shows the server msg; on network failure it shows a connection
     * toast.
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the parameters sorted by key, so they are handed to NetUtils
        // in alphabetical key order.
        Map<String, String> parameters = new ConcurrentSkipListMap<String, String>();
        // The secret sent with every request is read from the "settings" preferences under the key
        // "md5".
        parameters.put("secret", getStringSharePreferences("settings", "md5"));
        if ("erp".equals(from)) {
            parameters.put("community_id", id);
        }
        // The permission check comes after the loading dialog is shown, so the refusal path has to
        // dismiss it itself.
        if ("false".equals(Constants.getCardList())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
        } else {
            String url = Constants.getCardList();
            NetUtils.getInstance().postDataAsynToNet(url, parameters,
                    new NetUtils.MyNetCall() {
                        @Override
                        public void success(Call call, Response response) throws IOException {
                            // The dialog is dismissed before parsing, so a JSON error later in
                            // this method leaves no dialog open and the previous rows in place.
                            dismissLoadingDialog();
                            String result = response.body().string();
                            Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("result_code");
                                if ("200".equals(code)) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    // An empty data array clears the adapter as well as showing a
                                    // toast, so rows from an earlier load do not linger.
                                    if (jsonArray.length() <= 0) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast("没有查询到数据");
                                                if (MineListActivity.this.list != null) {
                                                    list = new ArrayList<>();
                                                    listT = new ArrayList<>();
                                                    myAdapter.setDatas(list);
                                                    myAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    } else {
                                        // listS, list and listT are rebuilt on every response.
                                        // They are filled locally below and handed to the
                                        // fields on the UI thread once parsing ends.
                                        final List<String> listS = new ArrayList<>();
                                        final List<CardEntity> list = new ArrayList<>();
                                        final List<List<CardClassifyEntity>> listT = new ArrayList<>();
                                        // Each element of data becomes at most one entry in each
                                        // of the three lists. Erp records are kept unless their
                                        // cal_type is "1"; other records are kept only when their
                                        // rank is "1", and records of other ranks are skipped
                                        // entirely.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonStore = (JSONObject) jsonArray.get(i);
                                            CardEntity entity = new CardEntity();
                                            if ("erp".equals(from)) {
                                                entity.setRank(jsonStore.getString("rank"));
                                                entity.setCard_id(jsonStore.getString("card_id"));
                                                entity.setCal_type(jsonStore.getString("cal_type"));
                                                entity.setAlias(jsonStore.getString("alias"));
                                                entity.setRemark(jsonStore.getString("remark"));
                                                entity.setMore_use(jsonStore.getString("more_use"));
                                                entity.setEnd_type(jsonStore.getString("end_type"));
                                                entity.setUse_status(jsonStore.getString("use_status"));
                                                entity.setUse_status_des(jsonStore.getString("use_status_des"));
                                                entity.setCal_type_des(jsonStore.getString("cal_type_des"));
                                                entity.setUse_buy_plot(jsonStore.getString("use_buy_plot"));
                                                JSONArray jsonArray2 = jsonStore.getJSONArray("content");
                                                List<CardClassifyEntity> listTT = new ArrayList<>();
                                                for (int j = 0; j < jsonArray2.length(); j++) {
                                                    CardClassifyEntity entityT = new CardClassifyEntity();
                                                    JSONObject jsonObjectT = (JSONObject) jsonArray2.get(j);
                                                    // The fields read from each content element depend
                                                    // on the card's cal_type. "1" and "0" read price,
                                                    // use_day and is_vip_day; any other value reads the
                                                    // daily-use fields, use_time, power and price. Every
                                                    // branch sets price, which getView later displays.
                                                    if ("1".equals(jsonStore.getString("cal_type"))) {
                                                        entityT.setPrice(jsonObjectT.getString("price"));
                                                        entityT.setUse_day(jsonObjectT.getString("use_day"));
                                                        entityT.setIs_vip_day(jsonObjectT.getString("is_vip_day"));
                                                    } else if ("0".equals(jsonStore.getString("cal_type"))) {
                                                        entityT.setPrice(jsonObjectT.getString("price"));
                                                        entityT.setUse_day(jsonObjectT.getString("use_day"));
                                                        entityT.setIs_vip_day(jsonObjectT.getString("is_vip_day"));
                                                    } else {
                                                        entityT.setDaily_use_amount(jsonObjectT.getString("daily_use_amount"));
                                                        entityT.setDaily_use_num(jsonObjectT.getString("daily_use_num"));
                                                        entityT.setUse_time(jsonObjectT.getString("use_time"));
                                                        entityT.setPower(jsonObjectT.getString("power"));
                                                        entityT.setPrice(jsonObjectT.getString("price"));
                                                    }
                                                    if (!"1".equals(jsonStore.getString("cal_type"))) { // cal_type 为 1 时不添加数据
                                                        listTT.add(entityT);
                                                    }
                                                }
                                                // This uses the same cal_type test as the listS add
                                                // below, so list, listT and listS grow together and
                                                // stay index-aligned. For a cal_type "1" card the
                                                // content_detail loop still runs, but its result is
                                                // dropped.
                                                if (!"1".equals(jsonStore.getString("cal_type"))) { // cal_type 为 1 时不添加数据
                                                    listT.add(listTT);
                                                    list.add(entity);
                                                }
                                                JSONArray jsonArray1 = jsonStore.getJSONArray("content_detail");
                                                String descript = "";
                                                // Joins descript values with newlines and no
                                                // trailing newline. For example, entries "A" and "B"
                                                // give "A\nB", a single entry gives just "A", and an
                                                // empty array leaves "".
                                                for (int j = 0; j < jsonArray1.length(); j++) {
                                                    JSONObject jsonObject1 = (JSONObject) jsonArray1.get(j);
                                                    if (j == jsonArray1.length() - 1) {
                                                        descript += jsonObject1.getString("descript");
                                                    } else {
                                                        descript += jsonObject1.getString("descript") + "\n";
                                                    }
                                                }
                                                if (!"1".equals(jsonStore.getString("cal_type"))) { // cal_type 为 1 时不添加数据
                                                    listS.add(descript);
                                                }
                                            } else if ("1".equals(jsonStore.getString("rank"))) {
                                                // The non-erp branch keeps rank "1" cards whatever
                                                // their cal_type, and adds every content row to
                                                // listTT without the cal_type filter used in the erp
                                                // branch.
                                                entity.setRank(jsonStore.getString("rank"));
                                                entity.setCard_id(jsonStore.getString("card_id"));
                                                entity.setCal_type(jsonStore.getString("cal_type"));
                                                entity.setAlias(jsonStore.getString("alias"));
                                                entity.setRemark(jsonStore.getString("remark"));
                                                entity.setMore_use(jsonStore.getString("more_use"));
                                                entity.setEnd_type(jsonStore.getString("end_type"));
                                                entity.setUse_status(jsonStore.getString("use_status"));
                                                entity.setUse_status_des(jsonStore.getString("use_status_des"));
                                                entity.setCal_type_des(jsonStore.getString("cal_type_des"));
                                                entity.setUse_buy_plot(jsonStore.getString("use_buy_plot"));
                                                JSONArray jsonArray2 = jsonStore.getJSONArray("content");
                                                List<CardClassifyEntity> listTT = new ArrayList<>();
                                                for (int j = 0; j < jsonArray2.length(); j++) {
                                                    CardClassifyEntity entityT = new CardClassifyEntity();
                                                    JSONObject jsonObjectT = (JSONObject) jsonArray2.get(j);
                                                    if ("1".equals(jsonStore.getString("cal_type"))) {
                                                        entityT.setPrice(jsonObjectT.getString("price"));
                                                        entityT.setUse_day(jsonObjectT.getString("use_day"));
                                                        entityT.setIs_vip_day(jsonObjectT.getString("is_vip_day"));
                                                    } else if ("0".equals(jsonStore.getString("cal_type"))) {
                                                        entityT.setPrice(jsonObjectT.getString("price"));
                                                        entityT.setUse_day(jsonObjectT.getString("use_day"));
                                                        entityT.setIs_vip_day(jsonObjectT.getString("is_vip_day"));
                                                    } else {
                                                        entityT.setDaily_use_amount(jsonObjectT.getString("daily_use_amount"));
                                                        entityT.setDaily_use_num(jsonObjectT.getString("daily_use_num"));
                                                        entityT.setUse_time(jsonObjectT.getString("use_time"));
                                                        entityT.setPower(jsonObjectT.getString("power"));
                                                        entityT.setPrice(jsonObjectT.getString("price"));
                                                    }
                                                    listTT.add(entityT);
                                                }
                                                listT.add(listTT);
                                                list.add(entity);
                                                JSONArray jsonArray1 = jsonStore.getJSONArray("content_detail");
                                                String descript = "";
                                                // Same newline join as in the erp branch: only the
                                                // last descript gets no "\n" after it.
                                                for (int j = 0; j < jsonArray1.length(); j++) {
                                                    JSONObject jsonObject1 = (JSONObject) jsonArray1.get(j);
                                                    if (j == jsonArray1.length() - 1) {
                                                        descript += jsonObject1.getString("descript");
                                                    } else {
                                                        descript += jsonObject1.getString("descript") + "\n";
                                                    }
                                                }
                                                listS.add(descript);
                                            }
                                        }
                                        // The parsed lists are assigned to the fields and the
                                        // adapter together in one UI-thread step, so getView never
                                        // sees list and listT from different responses.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                MineListActivity.this.list = list;
                                                MineListActivity.this.listT = listT;
                                                MineListActivity.this.listS = listS;
                                                myAdapter.setDatas(list);
                                                myAdapter.notifyDataSetChanged();
                                                // In selection mode a row click opens a confirmation
                                                // dialog. A new listener is set after each load,
                                                // replacing the one from the previous response.
                                                if ("1".equals(flag) || "10".equals(flag) || "100".equals(flag)) {
                                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                                            AlertDialog.Builder dialog = new AlertDialog.Builder(MineListActivity.this);
                                                            dialog.setIcon(R.mipmap.logo);
                                                            dialog.setTitle("确认选择");
                                                            dialog.setMessage("是否确认选择这张卡！");
                                                            // The dialog cannot be dismissed by tapping outside
                                                            // or pressing back; the user must answer yes or no.
                                                            dialog.setCancelable(false);
                                                            dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    dialogInterface.dismiss();
                                                                    // The flag decides which activity's static Cid and
                                                                    // descript receive the chosen card. The screen then
                                                                    // finishes so the previous screen is shown again.
                                                                    if ("1".equals(flag)) {
                                                                        BillingSchemeActivity.Cid = list.get(position).getCard_id();
                                                                        BillingSchemeActivity.descript = listS.get(position);
                                                                    } else if ("10".equals(flag)) {
                                                                        BillingSchemeCommunityActivity.Cid = list.get(position).getCard_id();
                                                                        BillingSchemeCommunityActivity.descript = listS.get(position);
                                                                    } else if ("100".equals(flag)) {
                                                                        ApprovalBillingSchemeActivity.Cid = list.get(position).getCard_id();
                                                                        ApprovalBillingSchemeActivity.descript = listS.get(position);
                                                                    }
                                                                    finish();
                                                                }
                                                            });
                                                            dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    dialogInterface.dismiss();
                                                                }
                                                            });
                                                            dialog.show();
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                } else if ("203".equals(code)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Logout(MineListActivity.this);
                                        }
                                    });
                                } else {
                                    // msg is read only in this branch. If it is missing, the
                                    // JSONException is caught below and no toast appears.
                                    final String msg = jsonObject.getString("msg");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast(msg);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                // Malformed JSON or a missing key is only printed. The loading
                                // dialog is already gone and the list keeps its previous contents.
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
    }

    /**
     * Posts a status change for one card. The id parameter shadows the community id field, so
     * card_id here is the card being changed. On code 205 the list is reloaded, on 203 the user is
     * logged out, and otherwise msg is shown.
     */
    private void sendStopRequest(String id, String oldUseStatus, String newUseStatus) {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> parameters = new ConcurrentSkipListMap<String, String>();
        parameters.put("secret", getStringSharePreferences("settings", "md5"));
        parameters.put("card_id", id);
        parameters.put("old_use_status", oldUseStatus);
        parameters.put("new_use_status", newUseStatus);
        // The same "false" permission rule applies, using the stop-card getter for both the check
        // and the URL.
        if ("false".equals(Constants.getStopCard())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
        } else {
            String url = Constants.getStopCard();
            NetUtils.getInstance().postDataAsynToNet(url, parameters,
                    new NetUtils.MyNetCall() {
                        @Override
                        public void success(Call call, Response response) throws IOException {
                            dismissLoadingDialog();
                            String result = response.body().string();
                            Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("result_code");
                                // msg is read before branching, so a response without msg goes to
                                // the catch even when its code is 205, and the list is not
                                // reloaded.
                                final String msg = jsonObject.getString("msg");
                                // 205 is the success code for this request. The lists are reset
                                // before the reload.
                                if ("205".equals(code)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Clearing the fields before reloading mirrors
                                            // onResume. The adapter keeps showing the old rows
                                            // until the new response replaces them.
                                            list = new ArrayList<>();
                                            listT = new ArrayList<>();
                                            sendChargeRecordRequest();
                                            showToast(msg);
                                        }
                                    });
                                } else if ("203".equals(code)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Logout(MineListActivity.this);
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
                                // A parse failure is only printed; the loading dialog was already
                                // dismissed at the start of success.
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
    }

    /**
     * Inside this adapter, list means the adapter's own field set by setDatas, while listT, flag
     * and from are the activity's fields. Both lists are updated together on the UI thread, so a
     * position is valid in each.
     */
    class MyAdapter extends BaseAdapter {
        private List<CardEntity> list;

        /**
         * Stores the reference without copying. Callers follow it with notifyDataSetChanged so the
         * ListView re-reads getCount.
         */
        public void setDatas(List<CardEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Requires setDatas to have been called first; initView does this before the adapter
            // is attached.
            return list.size();
        }

        @Override
        public CardEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an id does not follow a card across reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.cards_item, null);
                viewHolder = new ViewHolder();
                viewHolder.money = convertView.findViewById(R.id.money);
                viewHolder.name = convertView.findViewById(R.id.name);
                viewHolder.discount = convertView.findViewById(R.id.discount);
                viewHolder.time = convertView.findViewById(R.id.time);
                viewHolder.stop = convertView.findViewById(R.id.stop);
                viewHolder.edit = convertView.findViewById(R.id.edit);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Price comes from the first CardClassifyEntity of the card's listT row, so each shown
            // card's row needs at least one entry. A null or "null" price shows 0. The stored
            // value is divided by 100: "1250" shows "12.5", "1999" shows "19.99" and "100" shows
            // "1".
            if (listT.size() > 0) {
                Double aDouble = 0.0;
                if (listT.get(position).get(0).getPrice() == null || "null".equals(listT.get(position).get(0).getPrice())) {
                    aDouble = 0.0;
                } else {
                    aDouble = Double.parseDouble(listT.get(position).get(0).getPrice());
                }
                // "#.##" keeps at most two decimals and drops trailing zeros, so 12.50 prints as
                // "12.5" and 3.0 as "3".
                DecimalFormat df = new DecimalFormat("#.##");
                viewHolder.money.setText(df.format(aDouble / 100));
            }
            viewHolder.name.setText(list.get(position).getAlias());
            // Edit is made visible on every bind first, because a recycled row may carry the
            // INVISIBLE state from an earlier bind; the rules below may hide it again.
            viewHolder.edit.setVisibility(View.VISIBLE);
            // use_status "1" shows the stop button and "3" hides it. Any other status leaves the
            // stop button as the recycled row last had it.
            if ("1".equals(list.get(position).getUse_status())) {
                viewHolder.stop.setVisibility(View.VISIBLE);
            } else if ("3".equals(list.get(position).getUse_status())) {
                viewHolder.stop.setVisibility(View.INVISIBLE);
            }
            // 选择卡时隐藏停用和编辑按钮
            if ("1".equals(flag) || "10".equals(flag) || "100".equals(flag)) {
                viewHolder.stop.setVisibility(View.INVISIBLE);
                viewHolder.edit.setVisibility(View.INVISIBLE);
            }
            // 从 erp 进入时隐藏编辑按钮
            if ("erp".equals(from)) {
                viewHolder.edit.setVisibility(View.INVISIBLE);
            }
            // The listener is set again on every bind so that it captures this row's position
            // rather than a recycled row's.
            viewHolder.stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(MineListActivity.this);
                    dialog.setIcon(R.mipmap.logo);
                    dialog.setTitle("停用卡");
                    dialog.setMessage("是否确认停用此卡！");
                    dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Always asks the server to move the card from status "1" to "3", the
                            // values getView uses to show and hide this button.
                            sendStopRequest(list.get(position).getCard_id(), "1", "3");
                        }
                    });
                    dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Editing is gated by its own permission getter, with the same "false" rule
                    // used elsewhere.
                    if ("false".equals(Constants.getModifyCard())) {
                        showToast("没有该页面权限");
                    } else {
                        Bundle bundle = new Bundle();
                        // The cast requires CardEntity to be Serializable. The listT row is an
                        // ArrayList, which already is. The edit screen also receives from.
                        bundle.putSerializable("list", (Serializable) list.get(position));
                        bundle.putSerializable("listT", (Serializable) listT.get(position));
                        bundle.putString("from", from);
                        openActivity(MineActivity.class, bundle);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the row's views after the first lookup so that reused rows skip findViewById.
     */
    class ViewHolder {
        TextView money;
        TextView name;
        TextView discount;
        TextView time;
        TextView stop;
        TextView edit;
    }

    /**
     * Closes the screen with the finish_left slide-in and slide-out animations; the View argument
     * is not used.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
