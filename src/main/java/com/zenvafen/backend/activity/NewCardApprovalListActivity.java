/*
 * Shows the gift cards waiting for approval and lets the user approve or reject each one. Every
 * onResume posts the stored secret to the list endpoint, parses the reply into QCardEntity rows
 * off the UI thread, then swaps the rows into MyAdapter on the UI thread. Each row's two buttons
 * open a confirmation dialog and call sendStopRequest with the row id and status "1" or "2". A
 * reply of "200" from that call reloads the whole list, so the screen always shows the server's
 * current pending set. A reply code of "203" on either request logs the user out.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

//充电卡审核界面
public class NewCardApprovalListActivity extends BaseActivity {
    /**
     * Custom list view that holds the pending rows; its adapter is set once in initView and reused
     * for every reload.
     */
    private ScrollListView listView;
    private MyAdapter myAdapter;
    /**
     * Rows currently shown; replaced with a new list on each reload rather than edited in place.
     */
    private List<QCardEntity> list = new ArrayList<>();

    private TextView mTitle;

    @Override
    public void onCreate(Bundle savedInState){
        super.onCreate(savedInState);
        setContentView(R.layout.activity_new_card_approval_list);
        initView();
    }

    private void initView(){
        mTitle = findViewById(R.id.title);
        mTitle.setText("待审列表");

        listView = findViewById(R.id.chargeListView);
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the rows before each query, so returning to the screen always fetches the list
        // again.
        list = new ArrayList<>();
        sendChargeRecordRequest();
    }

    //查询待审核的赠券列表
    private void sendChargeRecordRequest(){
        showLoadingDialog("正在查询,请稍后...");

        // Request parameters; ConcurrentSkipListMap keeps the keys in sorted order.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        String secret = getStringSharePreferences("settings","md5");
        map.put("secret", secret);

        String url;
        // When the endpoint accessor returns the string "false" the user lacks this feature, so
        // the loading dialog shown above is closed and no request is sent.
        if ("false".equals(Constants.getExaminelist())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        url = Constants.getExaminelist();

        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException{
                // The dialog is closed before the body is parsed, so it also goes away when
                // parsing fails.
                dismissLoadingDialog();

                String responseMessage = response.body().string();
                Log.i("code30", responseMessage+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jo = new JSONObject(responseMessage);
                    String code = jo.getString("code");
                    // Only "200" carries data, "203" ends the session, and any other code shows
                    // the server's msg text.
                    if ("200".equals(code)) {
                        JSONArray jsonArray = jo.getJSONArray("data");
                        // An empty data array still counts as success: the user sees a notice and
                        // the adapter gets an empty list, so the previous rows disappear.
                        if (jsonArray.length() <= 0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    if (list != null){
                                        list = new ArrayList<>();
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        } else {
                            // Rows are collected in a local list and handed to the adapter in one
                            // step on the UI thread, so the adapter never sees a half-built list.
                            final List<QCardEntity> rows = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                QCardEntity entity = new QCardEntity();
                                // getString throws JSONException when a key is missing, so one row
                                // without any of these fields drops the whole reply and leaves the
                                // old rows on screen.
                                entity.setId(object.getString("id"));
                                entity.setDescription(object.getString("description"));
                                entity.setCard_type(object.getString("card_type"));
                                entity.setMoney(object.getString("money"));
                                entity.setTime(object.getString("time"));
                                entity.setDays(object.getString("days"));
                                entity.setCreatetime(object.getString("createtime"));
                                // The server's "name" field is the giver, shown as the first name
                                // in each row's text7.
                                entity.setNickName(object.getString("name"));
                                entity.setRemark(object.getString("remark"));
                                entity.setReceive_nickname(object.getString("receive_nickname"));
                                entity.setReceive_phone(object.getString("receive_phone"));

                                rows.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list = rows;
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });

                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCardApprovalListActivity.this);
                            }
                        });
                    } else {
                        final String msg = jo.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the user gets no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e){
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
     * Caches the child views of one row layout in the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder{
        /**
         * Header area shown only above the first row, together with line1.
         */
        LinearLayout title;

        TextView text5;
        TextView text6;
        TextView text7;
        TextView text8;
        TextView text9;
        TextView text10;
        TextView line1;
    }

    //审核的功能
    private void sendStopRequest(String addId, String status){
        showLoadingDialog("正在查询,请稍后...");

        Map<String, String> map = new ConcurrentSkipListMap<>();
        String secret = getStringSharePreferences("settings","md5");
        map.put("secret", secret);
        // Card id taken from the row's QCardEntity id.
        map.put("addid", addId);
        map.put("status", status);

        String url;
        // Same permission guard as the list query: the string "false" means no access, so nothing
        // is posted.
        if ("false".equals(Constants.getExamineresult())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        url = Constants.getExamineresult();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException{
                dismissLoadingDialog();

                String responseMessage = response.body().string();
                Log.i("code30", responseMessage+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jo = new JSONObject(responseMessage);
                    String code = jo.getString("code");
                    // msg is read for every code, so a reply without it falls into the
                    // JSONException branch and nothing is shown.
                    final String msg = jo.getString("msg");
                    if ("200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // After a successful decision the list is fetched again, so the
                                // handled card drops out of the pending rows.
                                list = new ArrayList<>();
                                sendChargeRecordRequest();
                                showToast(msg);
                            }
                        });
                    } else if("203".equals(code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCardApprovalListActivity.this);
                            }
                        });
                    }else {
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
            public void failed(Call call, IOException e){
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
     * Adapter over the pending rows; its own list field shadows the activity's list, so the row
     * listeners read the list the adapter was last given.
     */
    class MyAdapter extends BaseAdapter {

        private List<QCardEntity> list;

        public void setDatas(List<QCardEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // setDatas must be called before the adapter is attached, since a null list would fail
            // here.
            return list.size();
        }

        @Override
        public QCardEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int id) {
            // The row position is used as the item id.
            return id;
        }

        @Override
        public View getView(final int position, View conView, ViewGroup g) {
            ViewHolder holder = null;
            // A new row view is inflated and its holder stored as the tag; a recycled view gets
            // its holder back from the tag.
            if (conView == null) {
                conView = View.inflate(getApplicationContext(), R.layout.approval_item_q, null);
                holder = new ViewHolder();
                holder.title = conView.findViewById(R.id.title);
                holder.text5 = conView.findViewById(R.id.text5);
                holder.text6 = conView.findViewById(R.id.text6);
                holder.text7 = conView.findViewById(R.id.text7);
                holder.text8 = conView.findViewById(R.id.text8);
                holder.text9 = conView.findViewById(R.id.text9);
                holder.text10 = conView.findViewById(R.id.text10);
                holder.line1 = conView.findViewById(R.id.line1);

                conView.setTag(holder);
            }else{
                holder = (ViewHolder) conView.getTag();
            }

            // Recycled views may come from any position, so both branches set visibility
            // explicitly to keep the header only on row 0.
            if (position == 0){
                holder.title.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            }else {
                holder.title.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            }

            // Card type "5" is shown as an amount in yuan; every other type is shown as a number
            // of hours from the time field.
            if ("5".equals(list.get(position).getCard_type())){
                //面值额度卡
                BigDecimal money;
                // A missing value or the literal text "null" is shown as 0, for example "0元".
                if (list.get(position).getMoney() != null && !"null".equals(list.get(position).getMoney())){
                    money = new BigDecimal(list.get(position).getMoney());
                }else {
                    money = new BigDecimal("0.0");
                }
                // money is in cents. For example, "1250" / 100 gives "12.5元" and "1200" gives
                // "12元", since "0.##" drops trailing zeros.
                DecimalFormat df = new DecimalFormat("0.##");
                BigDecimal ben = new BigDecimal("100");
                // Dividing by 100 always gives an exact decimal, so BigDecimal.divide without a
                // scale cannot throw here.
                holder.text6.setText(df.format(money.divide(ben).doubleValue())+"元");
            }else {
                //固定时长卡
                holder.text6.setText(list.get(position).getTime() + "小时");
            }
            holder.text5.setText(list.get(position).getDescription());
            holder.text8.setText(list.get(position).getRemark());
            // Builds "由<giver>赠给<receiver>", for example giver A and receiver B give "由A赠给B".
            holder.text7.setText("由"+list.get(position).getNickName()+"赠给"+list.get(position).getReceive_nickname());

            //通过赠券审核
            holder.text9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(NewCardApprovalListActivity.this);
                    dialog.setIcon(R.mipmap.logo);
                    dialog.setTitle("赠券审核");
                    dialog.setMessage("是否去通过赠券审核！");
                    dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Approves this card only after the user confirms the dialog.
                            sendStopRequest(list.get(position).getId(),"1");
                        }
                    });
                    dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            //拒绝赠券审核
            holder.text10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(NewCardApprovalListActivity.this);
                    dialog.setIcon(R.mipmap.logo);
                    dialog.setTitle("赠券审核");
                    dialog.setMessage("是否去拒绝赠券审核！");
                    dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Rejects this card with status "2" after the user confirms.
                            sendStopRequest(list.get(position).getId(),"2");
                        }
                    });
                    dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });

            return conView;
        }
    }

    //关闭页面
    public void finishAc(View view){
        // Closes the screen and then plays the left-slide exit animation.
        this.finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }

}
