/*
 * Lists outbound-request records for the city id passed in the launching intent, one server page
 * at a time, and lets the user approve them all with one button. Every pager button changes count,
 * the page number to request, and then calls sendGetListRequest, which posts the page and the city
 * id and rebuilds the adapter's data from the JSON reply. last_page, filled in by each successful
 * reply, sets the upper bound for next, jump and last. The approve-all request resets count to 1
 * and reloads once the server reports success, and so does onResume.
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

/**
 * 出库申请
 */
public class DeliveryAuditActivity extends BaseActivity {

   
    private TextView mTitle;
    private ScrollListView listView;
    private MyAdapter myAdapter;
    /**
     * Holds the rows of the last loaded page, so bt1 checks its size to decide whether there is
     * anything to approve; the adapter keeps its own reference, so replacing this field alone does
     * not change what is shown.
     */
    private List<DeliveryEntity> list=new ArrayList<>();
    /**
     * Sent as city_id with both the list and the approve-all requests.
     */
    private String Cid;
    private String current_page;
    /**
     * Kept as the server's string; it stays null until the first successful list reply, and the
     * null checks in the next and last handlers depend on that.
     */
    private String last_page;
    private PullToRefreshScrollView scroll;
    private ScrollView scrollView1;
    private TextView first;
    private TextView up;
    private TextView down;
    private TextView gotu;
    private TextView end;
    private TextView bt1;
    private EditText goto_info;
    /**
     * The 1-based page number put into the next list request; each pager handler changes it before
     * calling sendGetListRequest.
     */
    private int count=1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_audit);
        // No request is sent here, because onResume runs after onCreate and loads page 1.
        initView();
    }

    private void initView() {
        mTitle=findViewById(R.id.title);
        mTitle.setText("审核列表");
        Cid=getIntent().getStringExtra("id");
        listView=findViewById(R.id.ListView);
        first=findViewById(R.id.first);
        up=findViewById(R.id.up);
        down=findViewById(R.id.down);
        gotu=findViewById(R.id.gotu);
        end=findViewById(R.id.end);
        bt1=findViewById(R.id.bt1);
        goto_info=findViewById(R.id.goto_info);

        scroll= (PullToRefreshScrollView) findViewById(R.id.scroll);
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // An empty page, either before any reply or after the server returned no rows,
                // blocks the approve-all call and shows a toast instead.
                if (list.size()>0){
                    sendFinishRequest();
                }else {
                    showToast("没有可审核的出库申请！");
                }



            }
        });

        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count=1;
                // The inner ScrollView of the pull-to-refresh wrapper is scrolled to the top so
                // the new page starts at its first row.
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                // Only the activity's field is replaced here; the rows on screen stay until the
                // reply hands a new list to the adapter.
                list=new ArrayList<>();
                sendGetListRequest();
            }
        });

        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Page 1 is the lower bound; for example count 2 becomes 1 and reloads, while
                // count 1 only shows the no-previous-page toast.
                if (count>1){
                    count--;
                    scrollView1 = scroll.getRefreshableView();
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

                // With last_page "5", count 4 becomes 5 and loads; at count 5, or before any reply
                // has set last_page, the no-next-page toast is shown.
                if (last_page!=null && count<Integer.parseInt(last_page)){
                    count++;
                    scrollView1 = scroll.getRefreshableView();
                    scrollView1.smoothScrollTo(0, 0);
                    list=new ArrayList<>();
                    sendGetListRequest();
                }else {
                    showToast("没有下一页！");
                }
            }
        });

        gotu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blank input is rejected before parsing, so the catch below only sees non-numeric
                // text.
                if ("".equals(goto_info.getText().toString().trim())){
                    showToast("请输入要跳转的页码");
                }else {
                    try {
                    // With last_page "5", input "7" gives the over-maximum toast, "0" the
                    // invalid-page toast and "abc" lands in the catch; if last_page is still null,
                    // Integer.parseInt(null) also throws NumberFormatException and the same toast
                    // is shown.
                    if (Integer.parseInt(goto_info.getText().toString().trim())>Integer.parseInt(last_page)){
                        showToast("超出最大页码");
                    }else if (Integer.parseInt(goto_info.getText().toString().trim())<1){
                        showToast("请输入正确的页码");
                    }else {
                        // Unlike the other pager buttons, this path requests the page without
                        // scrolling back to the top or replacing list.
                        count=Integer.parseInt(goto_info.getText().toString().trim());
                        sendGetListRequest();
                    }
                    } catch (NumberFormatException e) {
                        showToast("请输入正确的页码");
                    }
                }

            }
        });

        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any page has loaded there is no known last page, so the click is ignored
                // without a toast.
                if (last_page==null){
                    return;
                }
                count=Integer.parseInt(last_page);
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list=new ArrayList<>();
                sendGetListRequest();
            }
        });


        // At this point the adapter and the activity share the same empty list; later replies give
        // the adapter a new list.
        myAdapter=new MyAdapter();
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
    }

    /**
     * Caches the child views of one inflated delivery_item row so a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder {
        LinearLayout title;
        LinearLayout b_g;
        TextView text5;
        TextView text6;
        TextView text7;
        TextView text8;
        TextView text9;
    }

    /**
     * Binds DeliveryEntity rows to delivery_item views; its list is only changed through setDatas,
     * which runs on the UI thread after a reply arrives.
     */
    class MyAdapter extends BaseAdapter {

        private List<DeliveryEntity> list;

        public void setDatas(List<DeliveryEntity> list) {
            this.list=list;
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
            ViewHolder viewHolder;
            // A null convertView means a fresh row is inflated and its holder is stored as the
            // tag; otherwise the holder from the recycled row is reused.
            if (convertView==null){
                convertView=View.inflate(getApplicationContext(), R.layout.delivery_item,null);
                viewHolder=new ViewHolder();
                viewHolder.title=convertView.findViewById(R.id.title);
                viewHolder.b_g=convertView.findViewById(R.id.b_g);
                viewHolder.text5=convertView.findViewById(R.id.text5);
                viewHolder.text6=convertView.findViewById(R.id.text6);
                viewHolder.text7=convertView.findViewById(R.id.text7);
                viewHolder.text8=convertView.findViewById(R.id.text8);
                viewHolder.text9=convertView.findViewById(R.id.text9);
                convertView.setTag(viewHolder);
            }else {
                viewHolder= (ViewHolder) convertView.getTag();
            }

            // The header layout inside the row is shown only above the first row, so the list
            // shows a single header.
            if (position==0){
                viewHolder.title.setVisibility(View.VISIBLE);
            }else {
                viewHolder.title.setVisibility(View.GONE);
            }

            viewHolder.text5.setText(list.get(position).getName());
            viewHolder.text6.setText(list.get(position).getAdd_time());
            // Maps the server's type code to two labels, the audit state in text7 and the
            // stock-out state in text9; for example "1" shows pending review and not yet out, and
            // "4" shows approved and out. Any other code leaves both views as they were.
            if ("-1".equals(list.get(position).getType())) {
                viewHolder.text7.setText("撤销");
                viewHolder.text9.setText("未出库");
            } else if ("0".equals(list.get(position).getType())) {
                viewHolder.text7.setText("保存");
                viewHolder.text9.setText("未出库");
            } else if ("1".equals(list.get(position).getType())) {
                viewHolder.text7.setText("待审核");
                viewHolder.text9.setText("未出库");
            } else if ("2".equals(list.get(position).getType())) {
                viewHolder.text7.setText("审核通过");
                viewHolder.text9.setText("未出库");
            }else if ("3".equals(list.get(position).getType())) {
                viewHolder.text7.setText("审核失败");
                viewHolder.text9.setText("未出库");
            }else if ("4".equals(list.get(position).getType())) {
                viewHolder.text7.setText("审核通过");
                viewHolder.text9.setText("出库成功");
            }

            // The listener is set again on each bind, so a recycled row opens the order at its
            // current position and not the one it first showed.
            viewHolder.text8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    // The materiel_order value is the only key passed to the detail screen, under
                    // the "order" extra.
                    bundle.putString("order",list.get(position).getMateriel_order());
                    openActivity(DeliveryAuditInfoActivity.class,bundle);
                }
            });

            return convertView;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen, for example from the detail activity, starts again at page 1
        // and fetches fresh data.
        count=1;
        sendGetListRequest();
    }

    //出库申请列表
    private void sendGetListRequest(){

        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps the parameters sorted by key, so they are iterated as
        // city_id, page, secret.
        Map<String,String> paramsMap=new ConcurrentSkipListMap<>();
        paramsMap.put("secret", getStringSharePreferences("settings", "md5"));
        paramsMap.put("city_id", Cid);
        // count is sent as a decimal string, for example page "3".
        paramsMap.put("page", count+ "");

        // Constants.getExamineList returns either the string "false", which is treated as missing
        // permission, or the URL to post to; the dialog opened above is closed before returning.
        if ("false".equals(Constants.getExamineList())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url=Constants.getExamineList();
        NetUtils.getInstance().postDataAsynToNet(url, paramsMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
               dismissLoadingDialog();
                // The body is read once into a string; this callback is not assumed to run on the
                // UI thread, so every view change below goes through runOnUiThread.
                String res=response.body().string();
                Log.i("code30",res+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String result_code = jsonObject.getString("result_code");
                    if ("200".equals(result_code)){
                        // The data field is read as a string and parsed again into a paging object
                        // that holds current_page, last_page and the row array.
                        JSONObject object = new JSONObject(jsonObject.getString("data"));
                        current_page=object.getString("current_page");
                        // Stored on every successful reply, including an empty page, so the pager
                        // bounds follow the server's latest count.
                        last_page=object.getString("last_page");
                        JSONArray jsonArray = object.getJSONArray("data");
                        if (jsonArray.length()>0){
                            final List<DeliveryEntity> items=new ArrayList<>();
                            // The field points at the new list before it is filled, so by the time
                            // the UI runnable runs, bt1's size check sees the same rows the
                            // adapter gets.
                            list=items;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                DeliveryEntity entity=new DeliveryEntity();
                                entity.setMateriel_order(jsonObject1.getString("materiel_order"));
                                entity.setCount(jsonObject1.getString("count"));
                                entity.setNumber(jsonObject1.getString("number"));
                                entity.setType(jsonObject1.getString("type"));
                                entity.setName(jsonObject1.getString("name"));
                                entity.setAdd_time(jsonObject1.getString("add_time"));
                                items.add(entity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The adapter swaps to the new list and redraws only here on
                                    // the UI thread.
                                    myAdapter.setDatas(items);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A page with no rows replaces the shown rows with an empty
                                    // list, which also makes bt1 report that there is nothing to
                                    // approve.
                                    list=new ArrayList<>();
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }else if ("203".equals(result_code)){
                        // Result code 203 logs the user out instead of showing a message.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(DeliveryAuditActivity.this);
                            }
                        });
                    }else {
                        // Any other result code shows the server's msg text as a toast.
                        final String msg=jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed reply, or a missing field in any row, is only printed; the rows
                    // on screen stay as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // On a network failure the dialog is closed and a connect-to-network toast is
                // shown, and count keeps the value the request was sent with.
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


    // 审核全部出库申请
    private void sendFinishRequest(){

        showLoadingDialog("正在查询,请稍后...");
        Map<String,String> paramsMap=new ConcurrentSkipListMap<>();
        paramsMap.put("secret", getStringSharePreferences("settings", "md5"));
        paramsMap.put("city_id", Cid);
        // The same "false" permission check as the list request, applied to the approve-all URL.
        if ("false".equals(Constants.getExamineAllMateriel())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url=Constants.getExamineAllMateriel();
        NetUtils.getInstance().postDataAsynToNet(url, paramsMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String res=response.body().string();
                Log.i("code30",res+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String result_code = jsonObject.getString("result_code");
                    if ("200".equals(result_code)){

                        // On success the server's message is shown and then page 1 is reloaded, so
                        // the approved records show their new status.
                        final String msg=jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                // count is reset on the UI thread before the reload so the next
                                // request asks for page 1.
                                count=1;
                                sendGetListRequest();
                            }
                        });

                    }else if ("203".equals(result_code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(DeliveryAuditActivity.this);
                            }
                        });
                    }else {
                        final String msg=jsonObject.getString("msg");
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
     * The View parameter matches the signature Android uses for click handlers named in XML
     * layouts; the slide-out animation is applied right after finish.
     */
    public void finishAc(View view){
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
