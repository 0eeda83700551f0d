/*
 * Shows the meter-reading records of one community in a list. The launching Intent supplies the
 * community id, a seria value and an optional meter number. These values go, with the stored
 * secret, to the ammeter-log URL; in the callback the JSON reply is parsed and every view change
 * is posted through runOnUiThread. Code 200 fills a fresh record list and hands it to the adapter,
 * 203 logs the user out, other codes toast the server message, and a network failure toasts a
 * connection prompt.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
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
import com.zenvafen.backend.entity.CommunityRecordAmmeterEntity;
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

/**
 * 小区抄表界面
 */
public class NewCommunityRecordAmmeterActivity extends BaseActivity {

    private TextView mTitle;//标题
    /**
     * The success callback replaces this field with a new list, so the adapter keeps showing the
     * old one until setDatas is called again with the new reference.
     */
    private List<CommunityRecordAmmeterEntity> list = new ArrayList<CommunityRecordAmmeterEntity>();
    private ScrollListView rechargeListView;
    private MyAdapter myAdapter;
    private String id = "";//小区id
    /**
     * Overwritten in initView by the Intent extra, which is null when the extra was not passed.
     */
    private String seria = "0";  //传过来的
    /**
     * An empty value means no meter filter is sent with the request.
     */
    private String Nid = "";  //表号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_community_record_ammeter);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        seria = intent.getStringExtra("seria");
        id = intent.getStringExtra("id");
        Nid = intent.getStringExtra("Nid");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("抄表记录");
        rechargeListView = (ScrollListView) findViewById(R.id.rechargeListView);
        myAdapter = new MyAdapter();
        // The adapter needs a list before it is attached, because getCount dereferences it as soon
        // as the ListView asks for rows.
        myAdapter.setDatas(list);
        rechargeListView.setAdapter(myAdapter);
        // Sent only after the adapter is attached, so the callback always has an adapter to
        // notify.
        sendRechargeRecordRequest();
    }

    /**
     * 抄表记录数据请求
     */
    private void sendRechargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // A sorted map, so the keys iterate in ascending order (community_id, new_meterid, secret,
        // seria); it also rejects null keys and values.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("seria", this.seria);
        params.put("community_id", id);
        if(!"".equals(Nid)){
            params.put("new_meterid", Nid);
        }
        // A URL of "false" disables the lookup: the dialog shown above is dismissed and no request
        // is made.
        if ("false".equals(Constants.getAmmeterlog())) {
            dismissLoadingDialog();
            return;
        }
        NetUtils.getInstance().postDataAsynToNet(Constants.getAmmeterlog(),
                params, new NetUtils.MyNetCall() {
                    @Override
                    public void success(Call call, Response response) throws IOException {
                        dismissLoadingDialog();
                        // The response body can be read only once, so it is kept in result for
                        // parsing.
                        String result = response.body().string();
                        Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        try {
                            JSONObject obj = new JSONObject(result);
                            String code = obj.getString("code");
                            String msg = obj.getString("msg");
                            if ("200".equals(code)) {
                                // A new list is built here instead of clearing the old one, which
                                // the adapter may still be drawing from.
                                list = new ArrayList<CommunityRecordAmmeterEntity>();
                                JSONArray array = obj.getJSONArray("data");
                                // An empty array still gives the adapter the empty list, so rows
                                // from an earlier load are cleared before the toast appears.
                                if (array.length() <= 0) {
                                    NewCommunityRecordAmmeterActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("没有查询到数据");
                                            myAdapter.setDatas(list);
                                            myAdapter.notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    for (int i = 0; i < array.length(); i++) {
                                        // Each element must be an object holding all six string
                                        // keys; a missing key throws JSONException, which ends the
                                        // loop, and then nothing is handed to the adapter.
                                        JSONObject jsonObj = (JSONObject) array.get(i);
                                        CommunityRecordAmmeterEntity entity = new CommunityRecordAmmeterEntity();
                                        entity.setSeria(jsonObj.getString("seria"));
                                        entity.setDegrees(jsonObj.getString("degrees"));
                                        entity.setRemark(jsonObj.getString("remark"));
                                        entity.setOperator_name(jsonObj.getString("operator_name"));
                                        entity.setCreate_time(jsonObj.getString("create_time"));
                                        entity.setCommunity_name(jsonObj.getString("community_name"));
                                        list.add(entity);
                                    }
                                    NewCommunityRecordAmmeterActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (list.size() > 0) {
                                                myAdapter.setDatas(list);
                                                myAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            } else if ("203".equals(code)) {
                                NewCommunityRecordAmmeterActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logout(NewCommunityRecordAmmeterActivity.this);
                                    }
                                });
                            } else {
                                NewCommunityRecordAmmeterActivity.this.runOnUiThread(new Runnable() {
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
                        // The dialog is closed before the toast so it does not stay open after a
                        // failed call.
                        dismissLoadingDialog();
                        NewCommunityRecordAmmeterActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("请连接网络再进行操作！");
                            }
                        });
                    }
                });
    }

    /**
     * 返回事件
     *
     * @param view
     */
    public void finishAc(View view) {
        finish();
        // Applied right after finish so that the closing uses the slide-left animation pair.
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Caches the row's views in the row's tag, so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        LinearLayout title;
        TextView text5;
        TextView text6;
        TextView text7;
        TextView text8;
        TextView text9;
        TextView line1;
    }

    class MyAdapter extends BaseAdapter {
        private List<CommunityRecordAmmeterEntity> list;

        /**
         * Stores the reference without copying; the caller must then call notifyDataSetChanged for
         * the ListView to redraw.
         */
        public void setDatas(List<CommunityRecordAmmeterEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CommunityRecordAmmeterEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as its id, so ids are not stable when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            ViewHolder holder = null;
            // A null contentView means there is no recycled row, so one is inflated and its holder
            // is attached; otherwise the holder is taken back from the tag.
            if (contentView == null) {
                contentView = View.inflate(getApplicationContext(),
                        R.layout.r_ammeter_item, null);
                holder = new ViewHolder();
                holder.title = (LinearLayout) contentView.findViewById(R.id.title);
                holder.text5 = (TextView) contentView.findViewById(R.id.text5);
                holder.text6 = (TextView) contentView.findViewById(R.id.text6);
                holder.text7 = (TextView) contentView.findViewById(R.id.text7);
                holder.text8 = (TextView) contentView.findViewById(R.id.text8);
                holder.text9 = (TextView) contentView.findViewById(R.id.text9);
                holder.line1 = (TextView) contentView.findViewById(R.id.line1);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            // Only the first row shows the header and its divider; both must be hidden again on
            // other positions, because a recycled first row would otherwise carry them elsewhere.
            if (position == 0) {
                holder.title.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            }
            holder.text5.setText(list.get(position).getCommunity_name());
            // Seria and remark are joined with no separator, e.g. "A12" and "ok" show as "A12ok".
            holder.text6.setText(list.get(position).getSeria() + list.get(position).getRemark());
            holder.text7.setText(list.get(position).getDegrees());
            holder.text8.setText(list.get(position).getOperator_name());
            holder.text9.setText(list.get(position).getCreate_time());
            return contentView;
        }

    }

}
