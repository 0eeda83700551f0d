/*
 * Shows the detail lines of one materiel log record whose id arrives in the intent extra "order",
 * as WarehousingActivity's row link sets it. initView attaches MyAdapter to an empty list and
 * calls sendGetListRequest once. That request posts the secret and materiel_log_id, parses the
 * data array into WarehouseInfoEntity rows, and hands them to the adapter on the UI thread. There
 * is no paging, so each opening of the screen makes a single request.
 */
package com.zenvafen.backend.activity;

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
import com.zenvafen.backend.entity.WarehouseInfoEntity;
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

public class WarehousingInfoActivity extends BaseActivity {
    private TextView mTitle;
    /**
     * Record id from the "order" extra, sent as materiel_log_id.
     */
    private String Cid;
    private ScrollListView listView;
    private WarehousingInfoActivity.MyAdapter myAdapter;
    /**
     * Starts empty for the adapter; each successful reply replaces it with a freshly built list.
     */
    private List<WarehouseInfoEntity> list=new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warehousing_info);
        initView();
    }

    private void initView() {
        mTitle=(TextView)findViewById(R.id.title);
        mTitle.setText("入库详情");
        Cid = getIntent().getStringExtra("order");
        listView=(ScrollListView)findViewById(R.id.ListView);
        myAdapter=new WarehousingInfoActivity.MyAdapter();
        // The adapter gets the empty list first so getCount works before any reply arrives.
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
        sendGetListRequest();
    }

    /**
     * Follows the same flow as the list screen's request, but for one record: a permission check,
     * an async post, dispatch on result_code, and UI updates through runOnUiThread.
     */
    private void sendGetListRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // Keys iterate sorted (materiel_log_id, secret), and a null Cid or secret would make put
        // throw NullPointerException.
        Map<String,String> map= new ConcurrentSkipListMap<>();
        map.put("secret",getStringSharePreferences("settings","md5"));
        map.put("materiel_log_id",Cid);
        // The literal string "false" from Constants.getMaterielLogDetails means no permission; any
        // other value is the URL posted to.
        if ("false".equals(Constants.getMaterielLogDetails())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
        }else {
            String url = Constants.getMaterielLogDetails();
            NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    final String json = response.body().string();
                    // The body can be read only once, so the string is kept for both logging and
                    // parsing.
                    Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject jsonObject1 = new JSONObject(json);
                        String result_code = jsonObject1.getString("result_code");
                        // A result_code of 200 carries rows, 203 logs the user out, and other
                        // codes show the server's msg.
                        if ("200".equals(result_code)) {
                            // Unlike the list reply, data here is directly the array of rows, with
                            // no paging wrapper.
                            JSONArray jsonArray = jsonObject1.getJSONArray("data");
                            if (jsonArray.length() > 0) {
                                // A new list is built for each successful reply, so earlier rows
                                // are dropped rather than appended to.
                                list = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = (JSONObject) jsonArray.get(i);
                                    WarehouseInfoEntity warehouseinfo= new WarehouseInfoEntity();
                                    // Each key is read with getString, so a row missing any of
                                    // them throws JSONException and the parse-failure toast
                                    // replaces the whole result.
                                    warehouseinfo.setMateriel_code(object.getString("materiel_code"));
                                    warehouseinfo.setMateriel_name(object.getString("materiel_name"));
                                    warehouseinfo.setSpecifications(object.getString("specifications"));
                                    warehouseinfo.setCompany(object.getString("company"));
                                    warehouseinfo.setNumber(object.getString("number"));
                                    warehouseinfo.setAdmin_name(object.getString("admin_name"));
                                    warehouseinfo.setType(object.getString("type"));
                                    // The detail reply names its timestamp add_time; it is stored
                                    // in the same creat_time field the list screen fills from
                                    // creat_time.
                                    warehouseinfo.setCreat_time(object.getString("add_time"));
                                    list.add(warehouseinfo);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        myAdapter.setDatas(list);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                // With no rows the adapter keeps its empty list and only a toast
                                // appears.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有查询到数据");
                                    }
                                });
                            }
                        } else if ("203".equals(result_code)) {
                            // The 203 result hands control to the base class's Logout for this
                            // activity.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(WarehousingInfoActivity.this);
                                }
                            });
                        } else {
                            final String msg = jsonObject1.getString("msg");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or missing keys end here with a generic parse-failure
                        // toast.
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
                    // A transport failure dismisses the dialog and asks for a network connection.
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
     * Takes a View so it can serve as a click handler; closes with the finish_left slide
     * animations.
     */
    public void finishAc(View view){
        finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }
    /**
     * Reads the list last passed to setDatas; it must be set before the adapter is attached, or
     * getCount has nothing to size.
     */
    class MyAdapter extends BaseAdapter {
        private List<WarehouseInfoEntity> list;
        public void setDatas(List<WarehouseInfoEntity> objects) {
            this.list = objects;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public WarehouseInfoEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            WarehousingInfoActivity.ViewHolder holder;
            if (convertView == null) {
                // Inflates warahouseinginfo_item only for new row views and caches its nine child
                // views in the tag.
                convertView=View.inflate(getApplicationContext(), R.layout.warahouseinginfo_item, null);
                holder=new WarehousingInfoActivity.ViewHolder();
                holder.title=(LinearLayout)convertView.findViewById(R.id.title);
                holder.b_g=(LinearLayout)convertView.findViewById(R.id.b_g);
                holder.text5=(TextView)convertView.findViewById(R.id.text5);
                holder.text6=(TextView)convertView.findViewById(R.id.text6);
                holder.text7=(TextView)convertView.findViewById(R.id.text7);
                holder.text8=(TextView)convertView.findViewById(R.id.text8);
                holder.text9=(TextView)convertView.findViewById(R.id.text9);
                holder.text10=(TextView)convertView.findViewById(R.id.text10);
                holder.text11=(TextView)convertView.findViewById(R.id.text11);
                convertView.setTag(holder);
            } else {
                holder=(WarehousingInfoActivity.ViewHolder) convertView.getTag();
            }
            // The header block shows above row 0 only, and is reset on recycled views that may
            // once have been row 0.
            if (position==0){
                holder.title.setVisibility(View.VISIBLE);
            }else {
                holder.title.setVisibility(View.GONE);
            }
            // Binds materiel code, name, number, specifications, admin name and time to text5
            // through text10, in that order.
            holder.text5.setText(list.get(position).getMateriel_code());
            holder.text6.setText(list.get(position).getMateriel_name());
            holder.text7.setText(list.get(position).getNumber());
            holder.text8.setText(list.get(position).getSpecifications());
            holder.text9.setText(list.get(position).getAdmin_name());
            holder.text10.setText(list.get(position).getCreat_time());
            // text11 always gets the same fixed inbound label, whatever the row's type.
            holder.text11.setText("已入库");
            return convertView;
        }
    }
    /**
     * Holds one detail row's child views, stored as that row's tag.
     */
    class  ViewHolder{
        LinearLayout title;
        LinearLayout b_g;
        TextView text5,text6,text7,text8,text9,text10,text11;
    }
}
