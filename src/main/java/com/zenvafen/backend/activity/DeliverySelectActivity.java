/*
 * Lets the user pick one material from a paged server list and returns it to the calling screen as
 * an activity result. The caller passes a city id and a status in the intent. Each fetch posts
 * those values with the search text, the spinner's stock filter and the page number `count` to the
 * materiel list URL. Fetches run on every resume and on each search or paging button. The network
 * callback parses the reply into WarehouseInfoEntity rows and posts adapter updates, toasts and
 * logout to the UI thread. The `last_page` value from the latest reply bounds the next, end and
 * go-to buttons, and tapping a row's select text returns that entity with RESULT_OK.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.WarehouseInfoEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliverySelectActivity extends BaseActivity {
    private TextView mTitle;
    private ScrollListView listView;
    /**
     * Rows of the latest page. The paging buttons replace this field before fetching, but the
     * adapter keeps whatever list it was last given through setDatas.
     */
    private List<WarehouseInfoEntity> list = new ArrayList<WarehouseInfoEntity>();
    private MyAdapter myAdapter;
    private ScrollView scrollView1;
    private PullToRefreshScrollView scroll;
    private TextView first, up, down, gotu, end,bt;
    private EditText ed1,goto_info;
    /**
     * One-based page number sent as "page". The paging buttons keep it between 1 and last_page.
     */
    private int count = 1;
    private Spinner spinner;
    private String searchType = "";
    private List<String> Pname=new ArrayList<>();
    /**
     * current_page and last_page are copied as strings from the last 200 reply, so last_page is
     * null until then. Cid and status are read from the launching intent, which replaces the
     * initial "0".
     */
    private String current_page,last_page,Cid,status="0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_select);
        initView();
    }
    private void initView(){
        // The position of each label is sent as the type parameter, so reordering these four
        // entries changes the request.
        Pname.add( "无限制");
        Pname.add( "库存不足");
        Pname.add( "无库存");
        Pname.add( "库存充足");
        mTitle=(TextView)findViewById(R.id.title);
        mTitle.setText("选择物料");
        Intent intent = getIntent();
        Cid=intent.getStringExtra("id");
        status=intent.getStringExtra("status");
        listView=(ScrollListView) findViewById(R.id.ListView);
        first = (TextView) findViewById(R.id.first);
        up = (TextView) findViewById(R.id.up);
        down = (TextView) findViewById(R.id.down);
        gotu = (TextView) findViewById(R.id.gotu);
        end = (TextView) findViewById(R.id.end);
        ed1 = (EditText) findViewById(R.id.ed1);
        bt = (TextView) findViewById(R.id.bt);
        spinner=(Spinner)findViewById(R.id.spinner);
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Pname);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setDropDownVerticalOffset(80);
        spinner.setDropDownHorizontalOffset(80);
        spinner.setLayoutMode(spinner.MODE_DROPDOWN);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 sends an empty type, and any other position sends its index, e.g. the
                // third label sends "2". Changing the selection does not fetch; it applies on the
                // next search or paging request.
                if (position==0){
                    searchType="";
                }else {
                    searchType=""+position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searches start again from the first page.
                count = 1;
                sendGetListRequest();
            }
        });
        goto_info = (EditText) findViewById(R.id.goto_info);
        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        // Jumps to page 1 and scrolls to the top. The rows on screen stay until the response
        // handler hands the adapter a new list.
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count = 1;
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list = new ArrayList<WarehouseInfoEntity>();
                sendGetListRequest();
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Previous is refused at page 1, so count never goes below 1.
                if (count>1){
                    count--;
                    scrollView1 = scroll.getRefreshableView();
                    scrollView1.smoothScrollTo(0, 0);
                    list = new ArrayList<WarehouseInfoEntity>();
                    sendGetListRequest();
                }else {
                    showToast("没有上一页！");
                }
            }
        });
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next needs a loaded last_page and a count below it; e.g. count 3 with last_page
                // "3" shows the no-next-page toast.
                if (last_page!=null && count<Integer.parseInt(last_page)){
                    count++;
                    scrollView1 = scroll.getRefreshableView();
                    scrollView1.smoothScrollTo(0, 0);
                    list = new ArrayList<WarehouseInfoEntity>();
                    sendGetListRequest();

                }else {
                    showToast("没有下一页！");
                }
            }
        });
        gotu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Integer.parseInt(null) throws NumberFormatException, so before any reply has set
                // last_page, any non-empty entry ends in this catch. With last_page "4", typing
                // "5" shows the over-maximum toast, "0" the invalid-page toast, and "abc" is
                // caught.
                try {
                    if ("".equals(goto_info.getText().toString().trim())){
                        showToast("请输入要跳转的页码");
                    }else if (Integer.parseInt(goto_info.getText().toString().trim())>Integer.parseInt(last_page)){
                        showToast("超出最大页码");
                    }else if (Integer.parseInt(goto_info.getText().toString().trim())<1){
                        showToast("请输入正确的页码");
                    }else {
                        // Unlike the other page buttons, this neither scrolls to the top nor
                        // replaces the list.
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
            public void onClick(View view) {
                // End does nothing until a reply has supplied last_page.
                if (last_page==null){
                    return;
                }
                count=Integer.parseInt(last_page);
                scrollView1 = scroll.getRefreshableView();
                scrollView1.smoothScrollTo(0, 0);
                list = new ArrayList<WarehouseInfoEntity>();
                sendGetListRequest();
            }
        });
        // The adapter starts with the initial empty list so that getCount works before the first
        // reply.
        myAdapter=new MyAdapter();
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here loads the list on first show and reloads it on return, using the current
        // page, search text and filter.
        sendGetListRequest();
    }
    private void sendGetListRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps keys sorted and rejects null values, so the launching intent
        // must supply both the id and status extras.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences(
                "settings", "md5"));
        params.put("search",ed1.getText().toString().trim() );
        params.put("type", searchType);
        params.put("city_id", Cid);
        params.put("page", count+"");
        params.put("status", status);
        // The permission check runs after the parameters are built. When the URL getter returns
        // "false", the dialog is closed and no request is sent.
        if ("false".equals(Constants.getMaterielList())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getMaterielList();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is closed before the body is read, so it goes away even when parsing
                // fails.
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(string);

                    String code = jsonObject.getString("result_code");
                    // Code 200 fills the list, 203 logs the user out, and any other code shows the
                    // server's msg.
                    if ("200".equals(code)) {
                      // getString returns the text of "data" whether it arrives as an object or a
                      // string, and that text is parsed again.
                      JSONObject a=new JSONObject(jsonObject.getString("data"));
                        current_page=a.getString("current_page");
                        last_page=a.getString("last_page");
                        JSONArray jsonArray = a.getJSONArray("data");
                        // An empty page only shows a toast, so the adapter keeps showing the
                        // previous rows.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        }else{
                            // Every field is read with getString, so one missing key throws
                            // JSONException and drops the whole page with the parse-failure toast.
                            list = new ArrayList<WarehouseInfoEntity>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject result = (JSONObject) jsonArray.get(i);
                                WarehouseInfoEntity infoEntity = new WarehouseInfoEntity();
                                infoEntity.setMateriel_id(result.getString("materiel_id"));
                                infoEntity.setMateriel_code(result.getString("materiel_code"));
                                infoEntity.setMateriel_name(result.getString("materiel_name"));
                                infoEntity.setSpecifications(result.getString("specifications"));
                                infoEntity.setCompany(result.getString("company"));
                                infoEntity.setMateriel_agent_id(result.getString("materiel_agent_id"));
                                infoEntity.setStock(result.getString("stock"));
                                infoEntity.setAdmin_name(result.getString("admin_name"));
                                infoEntity.setTime(result.getString("time"));
                                infoEntity.setNumber("");

                                list.add(infoEntity);
                            }
                            // A final local is captured because the list field can be reassigned
                            // by a click before the Runnable runs.
                            final List<WarehouseInfoEntity> resultList = list;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myAdapter.setDatas(resultList);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }else if ("203".equals(code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(DeliverySelectActivity.this);
                            }
                        });
                    }else {
                        // msg is read before posting, so a reply without it takes the
                        // parse-failure path.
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
     * Closes without calling setResult, so the caller receives RESULT_CANCELED, and plays the
     * left-slide exit animation.
     */
    public void finishAc(View v) {
        this.finish();
        overridePendingTransition(R.anim.finish_left_in,
                R.anim.finish_left_out);
    }

    /**
     * Caches a row's views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView text5,text6,text7,text8,text9;
        LinearLayout title,b_g;
    }

    /**
     * Reads only from the list last passed to setDatas, never from the activity's field.
     */
    class MyAdapter extends BaseAdapter {
        private List<WarehouseInfoEntity> list;

        public void setDatas(List<WarehouseInfoEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public WarehouseInfoEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(DeliverySelectActivity.this.getApplicationContext(),
                        R.layout.devliveryselect_item, null);
                viewHolder = new ViewHolder();
                viewHolder.title=(LinearLayout)convertView.findViewById(R.id.title);
                viewHolder.b_g=(LinearLayout)convertView.findViewById(R.id.b_g);
                viewHolder.text5=(TextView) convertView.findViewById(R.id.text5);
                viewHolder.text6=(TextView) convertView.findViewById(R.id.text6);
                viewHolder.text7=(TextView) convertView.findViewById(R.id.text7);
                viewHolder.text8=(TextView) convertView.findViewById(R.id.text8);
                viewHolder.text9=(TextView) convertView.findViewById(R.id.text9);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
           // Only the first row shows the header. Both branches set visibility because a recycled
           // view may come from either position.
           if (i==0){
               viewHolder.title.setVisibility(View.VISIBLE);
           }else {
               viewHolder.title.setVisibility(View.GONE);
           }
            viewHolder.text5.setText(list.get(i).getMateriel_code());
            viewHolder.text6.setText(list.get(i).getMateriel_name());
            viewHolder.text7.setText(list.get(i).getStock());
            viewHolder.text8.setText(list.get(i).getCompany());
            // The listener is set on every bind, so a recycled row selects its current position,
            // not the one it was inflated for.
            viewHolder.text9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The launching intent is reused as the result, so the caller gets its own
                    // extras back plus "entity". The cast requires WarehouseInfoEntity to be
                    // Serializable.
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity",(Serializable) list.get(i));
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            return convertView;
        }
    }
}
