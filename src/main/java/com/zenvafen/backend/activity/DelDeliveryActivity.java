/*
 * Shows the materiel lines of one outbound order and lets the user either withdraw the order or go
 * on to handle it. The Intent supplies the order number, an id, a status and a type, and the type
 * and status decide which of the two action views is visible. Every onResume reloads the order's
 * header and lines from the server into MyAdapter. Withdrawal posts the order number and closes
 * the page on success, while handling opens DeliveryListActivity with the same identifiers. Each
 * network callback parses a result_code: "200" means success, "203" forces a logout, and any other
 * code shows the server's msg.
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

public class DelDeliveryActivity extends BaseActivity {

    private TextView mTitle;
    private ScrollListView listView;

    private TextView bt1,bt2;
    private TextView text1,text2;
    private MyAdapter myAdapter;
    /**
     * Starts empty and is replaced by a fresh list after each successful load. The adapter holds
     * the same reference passed through setDatas.
     */
    private List<WarehouseInfoEntity> list = new ArrayList<> ();

    /**
     * Comes from the "order" extra and is sent as materiel_order by both the load and the withdraw
     * requests.
     */
    private String orderId;
    /**
     * Cid, status and type come from the Intent. remark and community_name are filled by the
     * detail response and shown in text2 and text1.
     */
    private String Cid,status,type,remark,community_name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_delivery);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("撤销出库");

        Intent i=getIntent();
        orderId=i.getStringExtra("order");
        Cid=i.getStringExtra("id");
        status=i.getStringExtra("status");
        type=i.getStringExtra("type");

        listView= (ScrollListView) findViewById(R.id.ListView);
        bt1= (TextView) findViewById(R.id.bt1);
        bt2= (TextView) findViewById(R.id.bt2);
        text1= (TextView) findViewById(R.id.text1);
        text2= (TextView) findViewById(R.id.text2);
        // Type takes precedence over status. For example, type "4" with status "0" hides both
        // views, while type "1" with status "0" shows only bt1 (withdraw) and any other status
        // shows only bt2 (handle).
        if("4".equals(type)){
            bt1.setVisibility(View.GONE);
            bt2.setVisibility(View.GONE);
        }else if("0".equals(status)){
            bt1.setVisibility(View.VISIBLE);
            bt2.setVisibility(View.GONE);
        }else{
            bt1.setVisibility(View.GONE);
            bt2.setVisibility(View.VISIBLE);
        }

        /**
         *撤销出库
         */
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDelRequest();
            }
        });

        /**
         *处理出库
         */
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the id, status and order number under the keys "id", "status" and
                // "order_id". The key for the order number differs from the "order" key this page
                // reads.
                Bundle mBundle=new Bundle();
                mBundle.putString("id",Cid);
                mBundle.putString("status",status);
                mBundle.putString("order_id",orderId);
                openActivity(DeliveryListActivity.class,mBundle);
            }
        });
        myAdapter = new MyAdapter();
        // setDatas must run before setAdapter because getCount reads the adapter's list directly
        // and would fail on a null list.
        myAdapter.setDatas(list);//给适配器绑定数据

        listView.setAdapter(myAdapter);//把绑定好数据的适配器设置给listView
    }

    @Override
    protected void onResume() {
        // Reloading here instead of in onCreate refreshes the lines each time the page becomes
        // visible, including on return from DeliveryListActivity.
        sendGetListRequest();
        super.onResume();
    }

    /**
     *获取出库单物料明细
     */
    private void sendGetListRequest(){
        showLoadingDialog("正在查询,请稍后...");

        Map<String,String> map = new ConcurrentSkipListMap<>();
        //添加请求参数
        map.put("secret", getStringSharePreferences("settings","md5"));
        // ConcurrentSkipListMap rejects null values, so the "order" extra must be present or put
        // throws.
        map.put("materiel_order", orderId);

        //提交请求
        //权限判断
        if ("false".equals(Constants.getMaterielOrderDetails())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getMaterielOrderDetails();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                //请求成功的回调
                String result = response.body().string();
                Log.i("code30",result+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    String resultCode = object.getString("result_code");
                    if ("200".equals(resultCode)) {
                        // getString on a nested object returns its JSON text, so re-parsing
                        // accepts "data" whether it arrives as an object or as a JSON string.
                        JSONObject object1 = new JSONObject(object.getString("data"));
                        remark = object1.getString("remark");
                        community_name = object1.getString("order_name");
                        JSONArray jsonArray = object1.getJSONArray("list");
                        // An empty list only shows a toast. text1, text2 and the previously loaded
                        // rows are left as they were.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            // This local list shadows the field. It is assigned to the field only
                            // on the UI thread below, so the adapter's list is never changed while
                            // it is being built.
                            final List<WarehouseInfoEntity> list = new ArrayList<>();
                            for (int i = 0;i<jsonArray.length();i++){
                                // The cast assumes each array element is an object. Any other
                                // element type throws ClassCastException, which the JSONException
                                // handler does not catch.
                                JSONObject object3= (JSONObject)jsonArray.get(i);
                                WarehouseInfoEntity warehouseInfoEntity =new WarehouseInfoEntity();
                                warehouseInfoEntity.setMateriel_code(object3.getString("materiel_code"));
                                warehouseInfoEntity.setMateriel_name(object3.getString("materiel_name"));
                                warehouseInfoEntity.setSpecifications(object3.getString("specifications"));
                                warehouseInfoEntity.setCompany(object3.getString("company"));
                                warehouseInfoEntity.setNumber(object3.getString("number"));
                                warehouseInfoEntity.setSend_number(object3.getString("send_number"));
                                warehouseInfoEntity.setType(object3.getString("type"));
                                // The server's "name" and "add_time" are stored as admin_name and
                                // creat_time. The adapter shows only name, specifications, number
                                // and creat_time.
                                warehouseInfoEntity.setAdmin_name(object3.getString("name"));
                                warehouseInfoEntity.setCreat_time(object3.getString("add_time"));
                                list.add(warehouseInfoEntity);  //将数据添加到list中
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    text1.setText(community_name);
                                    text2.setText(remark);
                                    DelDeliveryActivity.this.list = list;
                                    myAdapter.setDatas(list);             //给适配器绑定数据
                                    // notifyDataSetChanged is required because setDatas only swaps
                                    // the reference and does not redraw the list.
                                    myAdapter.notifyDataSetChanged();   //刷新适配器
                                }
                            });
                        }

                    }else if("203".equals(resultCode)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(DelDeliveryActivity.this);
                            }
                        });
                    }else {
                        // Any code other than "200" or "203" is treated as an error, and its "msg"
                        // is shown as it stands.
                        final String msg = object.getString("msg");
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
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });

    }

    /**
     * Withdraws the order identified by orderId using the withdraw URL. It follows the same
     * permission check and result_code handling as the detail load, but closes the page on
     * success.
     */
    private void sendDelRequest(){
        showLoadingDialog("正在查询,请稍后...");

        Map<String,String> map = new ConcurrentSkipListMap<>();
        //添加请求参数
        map.put("secret", getStringSharePreferences("settings","md5"));
        map.put("materiel_order", orderId);

        //提交请求
        //权限判断
        if ("false".equals(Constants.getUserWithdraw())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getUserWithdraw();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                //请求成功的回调
                String result = response.body().string();
                Log.i("code30",result+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    String resultCode = object.getString("result_code");
                    if ("200".equals(resultCode)) {
                            // The server's message is shown before finish so the user sees the
                            // outcome. The toast survives the activity closing.
                            final String msg = object.getString("msg");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                    finish();
                                }
                            });
                    }else if("203".equals(resultCode)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(DelDeliveryActivity.this);
                            }
                        });
                    }else {
                        final String msg = object.getString("msg");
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
                            // The withdrawal may already have taken effect even though its reply
                            // could not be parsed, so the user is asked to refresh and confirm the
                            // result.
                            showToast("数据解析失败，请刷新后确认结果！");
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
     * 关闭页面并播放退出动画
     */
    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Binds WarehouseInfoEntity rows to the deldelivery_item layout. Rows are numbered from 1 and
     * only the first row shows the column header.
     */
    class MyAdapter extends BaseAdapter {
       //设置数据
        public void setDatas(List<WarehouseInfoEntity> list) {
            // Stores the reference without copying, so later changes to the passed list appear
            // after notifyDataSetChanged.
            this.list = list;
        }

        private List<WarehouseInfoEntity> list;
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
            // The row position serves as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(final  int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Views are inflated and looked up only for a new row. Recycled rows reuse the
            // ViewHolder kept in the tag.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.deldelivery_item, null);
                viewHolder = new ViewHolder();
                viewHolder.title= (LinearLayout) convertView.findViewById(R.id.title);
                viewHolder.b_g = (LinearLayout) convertView.findViewById(R.id.b_g);
                viewHolder.text5 = (TextView) convertView.findViewById(R.id.text5);
                viewHolder.text6 = (TextView) convertView.findViewById(R.id.text6);
                viewHolder.text7 = (TextView) convertView.findViewById(R.id.text7);
                viewHolder.text8 = (TextView) convertView.findViewById(R.id.text8);
                viewHolder.text9 = (TextView) convertView.findViewById(R.id.text9);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Visibility is set on both branches because a recycled row from position 0 would
            // otherwise keep its header.
            if (position == 0) {
                viewHolder.title.setVisibility(View.VISIBLE);
            }else{
                viewHolder.title.setVisibility(View.GONE);
            }
            // Positions are zero-based, so the first row displays 1.
            viewHolder.text5.setText(""+(position+1));
            viewHolder.text6.setText(list.get(position).getMateriel_name());
            viewHolder.text7.setText(list.get(position).getSpecifications());
            // A quantity of exactly "0" is replaced by a fixed label, while every other value,
            // including an empty string, is shown unchanged.
            if("0".equals(list.get(position).getNumber())){
                viewHolder.text8.setText("无限制");
            }else{
                viewHolder.text8.setText(list.get(position).getNumber());
            }
            viewHolder.text9.setText(list.get(position).getCreat_time());

            return convertView;
        }

    }

    /**
     * Caches the row's views in the convertView tag so getView avoids repeated findViewById calls
     * on recycled rows.
     */
    class ViewHolder {
       LinearLayout title,b_g;
        TextView text5,text6,text7,text8,text9;


    }
}
