/*
 * Shows one page at a time of delivery records for the id passed in the launching intent, fetched
 * from a server endpoint and drawn through the inner adapter. The page number lives in count. The
 * first, previous, next, last and go-to controls change it and call sendGetListRequest. That
 * method posts secret, city_id and page, parses the JSON reply in the network callback, and hands
 * a newly built list to the adapter on the UI thread. last_page from the latest successful reply
 * bounds the paging controls. onResume reloads the current page whenever the screen becomes
 * visible.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.DeliveryEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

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

public class DeliveryActivity extends BaseActivity {
    private TextView mTitle;
    private TextView bt1;
    private TextView bt2;
    private ScrollListView listView;
    private PullToRefreshScrollView scroll;
    private MyAdapter myAdapter;
    /**
     * Holds the activity's own list reference. The adapter keeps a separate reference set through
     * setDatas, so rows change only when setDatas is called with new data.
     */
    private List<DeliveryEntity> list = new ArrayList<>();
    private TextView first,up,down,end,gotu;
    /**
     * One-based page number sent as the "page" parameter. Only the paging controls change it, and
     * it starts at page 1.
     */
    private int count = 1;
    /**
     * Both are strings from the last reply with result_code 200. They stay null until such a reply
     * arrives, and the paging handlers parse last_page with Integer.parseInt.
     */
    private String current_page,last_page;
    private ScrollView scrollView1;
    private EditText goto_info;
    /**
     * Read from the intent extra "id". It is sent as city_id and forwarded to every screen opened
     * from here.
     */
    private String Cid;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery);
        initView();
    }

    private void initView() {
        mTitle = findViewById(R.id.title);
        mTitle.setText("出库列表");
        // getStringExtra returns null when the extra is absent, and that null would then be sent
        // and forwarded unchanged.
        Cid = getIntent().getStringExtra("id");
        listView = findViewById(R.id.ListView);
        first = findViewById(R.id.first);
        up = findViewById(R.id.up);
        down = findViewById(R.id.down);
        gotu = findViewById(R.id.gotu);
        end = findViewById(R.id.end);
        bt1 = findViewById(R.id.bt1);
        bt2 = findViewById(R.id.bt2);
        goto_info = findViewById(R.id.goto_info);
        scroll = findViewById(R.id.scroll);
        // Opens the list screen with an empty order_id and status "0" alongside the city id.
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id",Cid);
                bundle.putString("order_id","");
                bundle.putString("status","0");
                openActivity(DeliveryListActivity.class,bundle);
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id",Cid);
                openActivity(DeliveryOrderActivity.class,bundle);
            }
        });
        // Jumps to page 1 from any page, with no bound check needed.
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count = 1;
                //让scrollview回到顶部
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0,0);
                list = new ArrayList<>();
                sendGetListRequest();
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps count at 1 or more. From page 1 the user only gets a toast.
                if (count > 1){
                    count -= 1;
                    //让scrollview回到顶部
                    scrollView1 = scroll.getRefreshableView();
                    scrollView1.smoothScrollTo(0,0);
                    list = new ArrayList<>();
                    sendGetListRequest();
                }else {
                    showToast("没有上一页！");
                }
            }
        });
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check runs first so parseInt never sees null before any reply. For
                // example, with count 3 and last_page "3" the handler only shows a toast.
                if (last_page != null && count < Integer.parseInt(last_page)){
                    count += 1;
                    //让scrollview回到顶部
                    scrollView1 = scroll.getRefreshableView();
                    scrollView1.smoothScrollTo(0,0);
                    list = new ArrayList<>();
                    sendGetListRequest();
                }else {
                    showToast("没有下一页！");
                }
            }
        });
        gotu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The trimmed input is checked in order: empty, above last_page, below 1.
                    // Input "5" with last_page "4" shows the max-page toast, and "0" shows the
                    // invalid-page toast. Unlike the other controls, this one neither scrolls to
                    // the top nor resets the list.
                    if ("".equals(goto_info.getText().toString().trim())){
                        showToast("请输入要跳转的页码");
                    }else if (Integer.parseInt(goto_info.getText().toString().trim())>Integer.parseInt(last_page)){
                        showToast("超出最大页码");
                    }else if (Integer.parseInt(goto_info.getText().toString().trim())<1){
                        showToast("请输入正确的页码");
                    }else {
                        count = Integer.parseInt(goto_info.getText().toString().trim());
                        sendGetListRequest();
                    }
                } catch (NumberFormatException e) {
                    showToast("请输入正确的页码");
                }
            }
        });
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first successful reply there is no last page to jump to, so the click
                // does nothing.
                if (last_page == null){
                    return;
                }
                count = Integer.parseInt(last_page);
                //让scrollview回到顶部
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0,0);
                list = new ArrayList<>();
                sendGetListRequest();
            }
        });

        // The adapter starts with the empty initial list, so the view shows no rows until a reply
        // replaces the data.
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
    }

    /**
     * Binds DeliveryEntity rows to delivery_item views. getCount, getItem and getView all read the
     * list last passed to setDatas, so setDatas must be called before the adapter is attached.
     */
    class MyAdapter extends BaseAdapter{
        private List<DeliveryEntity> list;
        public void setDatas(List<DeliveryEntity> list){
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public DeliveryEntity getItem(int position) {
            return list.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches child views only for a new row. Recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.delivery_item,null);
                holder.title = convertView.findViewById(R.id.title);
                holder.b_g = convertView.findViewById(R.id.b_g);

                holder.text5 = convertView.findViewById(R.id.text5);
                holder.text6 = convertView.findViewById(R.id.text6);
                holder.text7 = convertView.findViewById(R.id.text7);
                holder.text8 = convertView.findViewById(R.id.text8);
                holder.text9 = convertView.findViewById(R.id.text9);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // The title block is shown only on the first row, so it acts as a single header above
            // the list. It must also be hidden explicitly, because a recycled first-row view may
            // hold it as visible.
            if (position == 0){
                holder.title.setVisibility(View.VISIBLE);
            }else {
                holder.title.setVisibility(View.GONE);
            }
            holder.text5.setText(list.get(position).getName());
            holder.text6.setText(list.get(position).getAdd_time());
            // The first five type codes all show not delivered and differ only in the review
            // label. Type "4" alone shows a successful delivery.
            if ("-1".equals(list.get(position).getType())){
                holder.text7.setText("撤销");
                holder.text9.setText("未出库");
            }else if("0".equals(list.get(position).getType())){
                holder.text7.setText("保存");
                holder.text9.setText("未出库");
            }else if("1".equals(list.get(position).getType())){
                holder.text7.setText("待审核");
                holder.text9.setText("未出库");
            }else if("2".equals(list.get(position).getType())){
                holder.text7.setText("审核通过");
                holder.text9.setText("未出库");
            }else if("3".equals(list.get(position).getType())){
                holder.text7.setText("审核失败");
                holder.text9.setText("未出库");
            }else if("4".equals(list.get(position).getType())){
                holder.text7.setText("审核通过");
                holder.text9.setText("出库成功");
            }
            // The listener is set again on every bind so it captures the row's current position
            // rather than the one the recycled view first showed.
            holder.text8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("status",list.get(position).getStatus());
                    bundle.putString("order",list.get(position).getMateriel_order());
                    bundle.putString("type",list.get(position).getType());
                    bundle.putString("id",Cid);
                    openActivity(DelDeliveryActivity.class,bundle);
                }
            });
            return convertView;
        }
    }
    /**
     * Caches one row's child views so getView skips findViewById on recycled rows.
     */
    class ViewHolder{
        LinearLayout title,b_g;
        TextView text5,text6,text7,text8,text9;
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the first load happens here. Coming back
        // from any of the screens opened here reloads the same page.
        super.onResume();
        //进入页面时获取数据
        sendGetListRequest();
    }

    private void sendGetListRequest() {
        //显示loading框
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap iterates keys in sorted order, so the parameters come out as
        // city_id, page, secret.
        Map<String,String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret",getStringSharePreferences("settings","md5"));
        params.put("city_id",Cid);
        params.put("page",count+"");
        // When Constants.getMaterielOrderList returns "false", no request is sent. Any other value
        // is used as the request URL.
        if ("false".equals(Constants.getMaterielOrderList())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getMaterielOrderList();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                //隐藏loading框
                dismissLoadingDialog();
                // The body is read once into a string, and everything below parses that copy.
                String responseStr = response.body().string();
                Log.i("code30",responseStr+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // 200 means success, 203 logs the user out, and any other code shows the
                    // server's msg.
                    String result_code = jsonObject.getString("result_code");
                    if("200".equals(result_code)){
                        // getString returns a nested object's JSON text, so this parse works
                        // whether "data" is an object or a string holding JSON.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        current_page = data.getString("current_page");
                        last_page = data.getString("last_page");
                        JSONArray jsonArray = data.getJSONArray("data");
                        // A new list is filled completely before it is posted, so the adapter
                        // never sees a half-filled page.
                        final List<DeliveryEntity> items = new ArrayList<>();
                        list = items;
                        if (jsonArray.length() > 0){
                            for(int i = 0;i < jsonArray.length(); i++){
                                // Each element must contain all seven keys. A missing key makes
                                // getString throw, which abandons the whole page and leaves the
                                // previous rows shown.
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                DeliveryEntity deliveryEntity = new DeliveryEntity();
                                deliveryEntity.setMateriel_order(object.getString("materiel_order"));
                                deliveryEntity.setCount(object.getString("count"));
                                deliveryEntity.setNumber(object.getString("number"));
                                deliveryEntity.setType(object.getString("type"));
                                deliveryEntity.setName(object.getString("name"));
                                deliveryEntity.setAdd_time(object.getString("add_time"));
                                deliveryEntity.setStatus(object.getString("status"));
                                items.add(deliveryEntity);
                            }
                            //更新数据到UI
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myAdapter.setDatas(items);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }else{
                            //数组为空表示查无数据
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    myAdapter.setDatas(items);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }else if ("203".equals(result_code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(DeliveryActivity.this);
                            }
                        });
                    }else{
                        // msg is read here on the callback thread and captured for the UI-thread
                        // toast.
                        String msg = jsonObject.getString("msg");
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
                //隐藏loading框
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
     * The public method with a View parameter matches the signature required for a layout onClick
     * handler. It finishes the activity and then applies the exit animation.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
