/*
 * Shows one page at a time of materiel log records for the city id passed in the intent extra
 * "id". initView wires a header button and five paging controls. Each paging control changes the
 * 1-based page counter count and calls sendGetListRequest. That method posts the secret, type "2",
 * city_id and page, parses the JSON reply, and hands the rows to MyAdapter on the UI thread. The
 * last_page value in the reply bounds the next, end and go-to controls, so before a first page
 * loads they do nothing or show a toast. Tapping a row's text8 opens WarehousingInfoActivity for
 * that record.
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
import com.zenvafen.backend.entity.WarehouseInfoEntity;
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

public class WarehousingActivity extends BaseActivity {
    /**
     * Assigned in initView to the most recently created instance, giving other code a static
     * handle to this screen.
     */
    public static WarehousingActivity instance;
    private TextView mTitle;

    /**
     * Paging values from the last successful reply, kept as strings; last_page stays null until
     * then and is parsed with Integer.parseInt by the paging handlers.
     */
    private String current_page;
    private String last_page;
    private PullToRefreshScrollView scroll;
    private ScrollView scrollView1;
    private TextView first,up,down,gotu,end,bt1;
    private EditText goto_info;
    /**
     * 1-based page number sent as the "page" parameter; every paging handler sets it before
     * calling sendGetListRequest.
     */
    private int count=1;
    /**
     * City id from the intent extra "id", sent as city_id and forwarded to
     * WarehousingNextActivity.
     */
    private String Cid;
    private ScrollListView listView;
    private MyAdapter myAdapter;
    /**
     * Rows of the current page; reset to an empty list before most page changes and replaced with
     * the parsed items after a successful reply.
     */
    private List<WarehouseInfoEntity> list=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warehousing);
        initView();

    }

    private void initView() {
        instance=this;
        mTitle=(TextView)findViewById(R.id.title);
        mTitle.setText("入库列表");
        Cid = getIntent().getStringExtra("id");
        listView=(ScrollListView)findViewById(R.id.ListView);
        first=(TextView)findViewById(R.id.first);
        up=(TextView)findViewById(R.id.up);
        down=(TextView)findViewById(R.id.down);
        gotu=(TextView)findViewById(R.id.gotu);
        end=(TextView)findViewById(R.id.end);
        bt1=(TextView)findViewById(R.id.bt1);
        goto_info=(EditText)findViewById(R.id.goto_info);
        scroll=(PullToRefreshScrollView)findViewById(R.id.scroll);
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the same city id to WarehousingNextActivity under the key "id".
                Bundle bundle=new Bundle();
                bundle.putString("id",Cid);
                openActivity(WarehousingNextActivity.class,bundle);
            }
        });
        //翻页相关
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going to page 1 needs no bound check, so it always scrolls the pull-to-refresh
                // container's inner ScrollView back to the top and reloads.
                count=1;
                scrollView1= scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                // Only the field is replaced; the adapter keeps showing its current rows until a
                // successful reply calls setDatas.
                list=new ArrayList<>();
                sendGetListRequest();
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1 is the lower bound, so at count 1 a toast is shown instead of sending a
                // request.
                if (count>1) {
                    count--;
                    scrollView1= scroll.getRefreshableView();
                    scrollView1.smoothScrollTo(0, 0);
                    list=new ArrayList<>();
                    sendGetListRequest();
                }else {
                    showToast("没有上一页！");
                }
            }
        });
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a loaded last_page. With last_page "5", count 4 moves to 5, while count
                // 5 gets the no-next-page toast.
                if (last_page!=null && count< Integer. parseInt(last_page)) {
                    count++;
                    scrollView1= scroll.getRefreshableView();
                    scrollView1.smoothScrollTo(0, 0);
                    list=new ArrayList<>();
                    sendGetListRequest();
                }else{
                    showToast("没有下一页！");
                }
            }
        });
        gotu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each branch parses the trimmed input again. Non-numeric text, or a null
                    // last_page before any page has loaded, makes Integer.parseInt throw
                    // NumberFormatException, which lands in the catch.
                    if("".equals(goto_info.getText().toString().trim())){
                        showToast("请输入要跳转的页码");
                    }else if (Integer.parseInt(goto_info.getText().toString().trim())> Integer.parseInt(last_page)){
                        showToast("超出最大页码");
                    }else if (Integer.parseInt(goto_info.getText().toString().trim())<1){
                        showToast("请输入正确的页码");
                    }else {
                        // Unlike the other controls, this path neither scrolls to the top nor
                        // resets list before requesting.
                        count=Integer.parseInt(goto_info.getText().toString().trim());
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
                // Without a loaded last_page there is no known final page, so the tap is ignored
                // silently.
                if (last_page==null){
                    return;
                }
                count=Integer. parseInt(last_page);
                scrollView1= scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list=new ArrayList<>();
                sendGetListRequest();
            }
        });
        // The adapter starts with the empty list so getCount works, then page 1 is requested.
        myAdapter=new MyAdapter();
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
        sendGetListRequest();
    }

    /**
     * Loads page count for Cid. It shows a loading dialog and builds the form parameters, then
     * either stops with a permission toast or posts them asynchronously through NetUtils. Every
     * outcome dismisses the dialog.
     */
    private void sendGetListRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps its keys sorted, so the parameters iterate as city_id, page,
        // secret, type. Its put throws NullPointerException on a null value, so Cid and the stored
        // secret must be non-null.
        Map<String,String> map= new ConcurrentSkipListMap<>();
        // The secret comes from the "settings" shared preferences under the key "md5".
        map.put("secret",getStringSharePreferences("settings","md5"));
        map.put("type","2");
        map.put("city_id",Cid);
        map.put("page",""+count);
        // Constants.getMaterielLogList doubles as a permission flag: the literal string "false"
        // means no access, and any other value is used as the request URL.
        if ("false".equals(Constants.getMaterielLogList())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
        }else {
            String url = Constants.getMaterielLogList();
            NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    // An OkHttp body can be read only once, so the string is kept and reused for
                    // both logging and parsing.
                    final String json = response.body().string();
                    Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject jsonObject1 = new JSONObject(json);
                        // A result_code of 200 carries data, 203 triggers Logout, and any other
                        // code shows the server's msg text.
                        String result_code = jsonObject1.getString("result_code");
                        if ("200".equals(result_code)) {
                            // The data field holds a paging object; its own data array holds this
                            // page's rows, next to current_page and last_page.
                            JSONObject jsonObject2=new JSONObject(jsonObject1.getString("data"));
                            current_page=jsonObject2.getString("current_page");
                            last_page=jsonObject2.getString("last_page");
                            JSONArray jsonArray = jsonObject2.getJSONArray("data");
                            // An empty page shows a toast and leaves the adapter's previous rows
                            // on screen, although last_page has already been updated.
                            if (jsonArray.length() > 0) {
                                // Rows are collected in a local list and swapped in only inside
                                // the UI-thread runnable, so the adapter is never handed a partly
                                // filled list.
                                final List<WarehouseInfoEntity> items = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = (JSONObject) jsonArray.get(i);
                                    WarehouseInfoEntity warehouseinfo= new WarehouseInfoEntity();
                                    // Every key is read with getString, so a row missing any of
                                    // them raises JSONException and the whole page falls through
                                    // to the parse-failure toast.
                                    warehouseinfo.setMateriel_code(object.getString("materiel_code"));
                                    warehouseinfo.setMateriel_name(object.getString("materiel_name"));
                                    warehouseinfo.setSpecifications(object.getString("specifications"));
                                    warehouseinfo.setCompany(object.getString("company"));
                                    warehouseinfo.setAdmin_name(object.getString("admin_name"));
                                    warehouseinfo.setMateriel_log_id(object.getString("materiel_log_id"));
                                    warehouseinfo.setNumber(object.getString("number"));
                                    warehouseinfo.setType(object.getString("type"));
                                    warehouseinfo.setCreat_time(object.getString("creat_time"));
                                    items.add(warehouseinfo);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // After this, the field and the adapter hold the same
                                        // items instance.
                                        list = items;
                                        myAdapter.setDatas(items);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有查询到数据");
                                    }
                                });
                            }
                        } else if ("203".equals(result_code)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(WarehousingActivity.this);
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
                        // Any malformed reply, including a missing result_code, data or msg, ends
                        // here with a generic parse-failure toast.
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
                    // A transport failure also dismisses the dialog, then asks the user to connect
                    // to the network.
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
     * Takes a View so it can serve as a click handler; closes the screen with the finish_left
     * slide animations.
     */
    public void finishAc(View view){
        finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }
    /**
     * BaseAdapter over whatever list setDatas last received. getCount and getView read that list
     * directly, so setDatas must be called before the adapter is attached.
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
            ViewHolder holder;
            // Inflates warahouseing_item only for a new row view and caches its children in a
            // ViewHolder tag; recycled views skip the findViewById lookups.
            if (convertView == null) {
                convertView=View.inflate(getApplicationContext(), R.layout.warahouseing_item, null);
                holder=new ViewHolder();
                holder.title=(LinearLayout)convertView.findViewById(R.id.title);
                holder.b_g=(LinearLayout)convertView.findViewById(R.id.b_g);
                holder.text5=(TextView)convertView.findViewById(R.id.text5);
                holder.text6=(TextView)convertView.findViewById(R.id.text6);
                holder.text7=(TextView)convertView.findViewById(R.id.text7);
                holder.text8=(TextView)convertView.findViewById(R.id.text8);
                convertView.setTag(holder);
            } else {
                holder=(ViewHolder) convertView.getTag();
            }
            // The title header block belongs above the first row only. It is hidden explicitly
            // because a recycled view may previously have been row 0.
            if (position==0){
                holder.title.setVisibility(View.VISIBLE);
            }else {
                holder.title.setVisibility(View.GONE);
            }
            holder.text5.setText(list.get(position).getAdmin_name());
            holder.text6.setText(list.get(position).getCreat_time());
            // The type code picks a status label: -1, 0, 1, 2, 3 and 4 each have their own text.
            if ("-1".equals(list.get(position).getType())) {
                holder.text7.setText("撤销");
            }else if("0".equals(list.get(position).getType())){
                holder.text7.setText("保存");
            }else if("1".equals(list.get(position).getType())){
                holder.text7.setText("待审核");
            }else if("2".equals(list.get(position).getType())){
                holder.text7.setText("入库成功");
            }else if("3".equals(list.get(position).getType())){
                holder.text7.setText("审核失败");
            }else if("4".equals(list.get(position).getType())){
                holder.text7.setText("出库成功");
            }
            // A new listener is set on every bind so it captures this row's position. The record's
            // materiel_log_id is sent under "order", the extra WarehousingInfoActivity reads.
            holder.text8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    bundle.putString("order",list.get(position).getMateriel_log_id());
                    openActivity(WarehousingInfoActivity.class,bundle);
                }
            });
            return convertView;
        }
    }
    /**
     * Holds one row layout's child views, stored as that row's tag.
     */
    class  ViewHolder{
        LinearLayout title;
        LinearLayout b_g;
        TextView text5,text6,text7,text8;
    }
}
