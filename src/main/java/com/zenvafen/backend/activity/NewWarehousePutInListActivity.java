/*
 * Loads the current user's put-in bills from the server once, when the screen opens, and shows
 * them in a list. The network callback parses the reply into a new list of WarehousePutInEntity.
 * That list is swapped into the list field on the UI thread and announced with
 * notifyDataSetChanged. MyAdapter reads the activity's list field directly, so replacing the field
 * is enough to refresh it. A "203" reply logs out, and other non-success codes show the server's
 * msg.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.WarehousePutInEntity;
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
 * 回库单列表：列出当前用户的物料回库单据。
 */
public class NewWarehousePutInListActivity extends BaseActivity {

    private TextView mTitle;
    private ListView listView;
    /**
     * Starts empty so the adapter can be bound in onCreate before any reply arrives. It is only
     * replaced as a whole on the UI thread and is never filled in place.
     */
    private List<WarehousePutInEntity> list = new ArrayList<>();
    private MyAdapter myAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_warehouse_bill_list);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("回库");
        listView = (ListView) findViewById(R.id.listView);
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        // This is the only call, so the list does not refresh while the screen stays open.
        sendListRequest();
    }

    //回库单查询
    private void sendListRequest() {
        // The same value is the permission check and the request URL. "false" stops here, before
        // the loading dialog is shown.
        if ("false".equals(Constants.getStorageBillList())) {
            showToast("没有该功能的权限！");
            return;
        }
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        // Only the stored secret is sent, with no filter or paging parameter.
        map.put("secret", getStringSharePreferences("settings", "md5"));
        NetUtils.getInstance().postDataAsynToNet(Constants.getStorageBillList(), map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String res = response.body().string();
                Log.i("code30", res + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject o = new JSONObject(res);
                    String result_code = o.getString("result_code");
                    if ("200".equals(result_code)) {
                        // Built separately and swapped in afterwards, so the adapter never sees a
                        // half-filled list. Each item must carry bill_id, apply_date, apply_user
                        // and status. getString throws on a missing key, the whole parse stops,
                        // and the shown list stays as it was.
                        final List<WarehousePutInEntity> newList = new ArrayList<>();
                        JSONArray array = o.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            WarehousePutInEntity entity = new WarehousePutInEntity();
                            entity.setBill_id(object.getString("bill_id"));
                            entity.setApply_date(object.getString("apply_date"));
                            entity.setApply_user(object.getString("apply_user"));
                            entity.setStatus(object.getString("status"));
                            newList.add(entity);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                list = newList;
                                myAdapter.notifyDataSetChanged();
                                // An empty data array clears the list and tells the user nothing
                                // was found.
                                if (list.size() <= 0) {
                                    showToast("没有查询到数据");
                                }
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehousePutInListActivity.this);
                            }
                        });
                    } else {
                        // msg is read only on this branch, so "200" and "203" replies parse
                        // without it.
                        final String msg = o.getString("msg");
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
                // The dialog is closed before the toast so it does not stay over the screen after
                // a failed request.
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
     * Has the public void (View) shape of a layout onClick handler; it closes the screen with a
     * left-slide animation.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * An inner class, so it reads the outer list field on every call and always shows whatever
     * that field currently points to.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public WarehousePutInEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Holder pattern: a fresh row finds its three TextViews once and stores them as the
            // view's tag, and recycled rows reuse them without another lookup.
            ViewHolder holder;
            if (view == null) {
                view = View.inflate(NewWarehousePutInListActivity.this, R.layout.new_warehouse_bill_row, null);
                holder = new ViewHolder();
                holder.text1 = (TextView) view.findViewById(R.id.text1);
                holder.text2 = (TextView) view.findViewById(R.id.text2);
                holder.text3 = (TextView) view.findViewById(R.id.text3);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            WarehousePutInEntity entity = list.get(i);
            // Each row shows the bill number, then applicant and date on one line, then status,
            // each with its Chinese label prefix.
            holder.text1.setText("单据编号：" + entity.getBill_id());
            holder.text2.setText("申请人：" + entity.getApply_user() + "  申请时间：" + entity.getApply_date());
            holder.text3.setText("状态：" + entity.getStatus());
            return view;
        }
    }

    /**
     * Caches the three text views of one row; one holder is stored as the tag of each inflated row
     * view.
     */
    class ViewHolder {
        TextView text1, text2, text3;
    }
}
