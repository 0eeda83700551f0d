/*
 * Shows a paged, searchable list of staff visit settings loaded from the server, and lets each row
 * open screens that edit that person's visit plan or resources. Four fields drive every fetch:
 * count is the 1-based page number, pagenum is the page size as a string, seach_name is the search
 * filter and list holds the rows being built. The navigation buttons, the page-size picker and
 * onResume each adjust that state, replace list and call sendChargeRecordRequest. That method
 * posts the parameters, parses the JSON reply into entities and hands them to MyAdapter on the UI
 * thread.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.NewVisitAdminListentity;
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

public class NewVisitAdminListActivity extends BaseActivity {

    private TextView mTitle;
    private ScrollListView chargeListView;
    private ScrollView scrollView1;
    private MyAdapter myAdapter;
    private TextView first,up,down,gotu,search;
    private TextView Rlist;
    private LinearLayout mLlEdit;
    private EditText search_text;
    private ImageView title_img,set_img;
    /**
     * Current page, starting at 1; it is sent as the page parameter and goes back to 1 whenever
     * the filter, the page size or the screen's resume starts a fresh fetch.
     */
    private int count=1;
    /**
     * Rows of the latest reply; a fresh list replaces it before each request and again when a 201
     * reply is parsed, and it is then passed to the adapter.
     */
    private List<NewVisitAdminListentity>list=new ArrayList<>();
    /**
     * Page size sent as page_size; it is held as a string because it is copied straight from pageN
     * into the parameter map.
     */
    private String pagenum="10";
    /**
     * Page-size choices for the picker; index 5 holds "10", which matches the default pagenum.
     */
    private List<String> pageN=new ArrayList<>();
    /**
     * Trimmed search text sent as seach_name; it stays empty until the search button is pressed
     * and is kept while paging, so later pages stay filtered.
     */
    private String seach_name="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_visit_admin_list);
        initView();
    }
    private void initView() {
        mTitle = findViewById(R.id.title);
        mTitle.setText("员工权限配置");
        mLlEdit = findViewById(R.id.ll_edit);
        title_img = findViewById(R.id.title_img);
        set_img = findViewById(R.id.set_img);
        // The header hides the title image and shows the settings icon and edit area, which opens
        // the bulk settings screen.
        title_img.setVisibility(View.GONE);
        set_img.setVisibility(View.VISIBLE);
        mLlEdit.setVisibility(View.VISIBLE);
        mLlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(NewVisitAdminSetAllActivity.class);
            }
        });
        // The order matters because showPickerView1 preselects an option by its index, not by its
        // value.
        pageN.add("5");
        pageN.add("6");
        pageN.add("7");
        pageN.add("8");
        pageN.add("9");
        pageN.add("10");
        pageN.add("20");
        pageN.add("30");
        pageN.add("40");
        pageN.add("50");
        chargeListView=findViewById(R.id.chargeListView);
        myAdapter=new MyAdapter();
        // The adapter needs a list before the first getCount call; the empty list keeps the view
        // blank until a reply arrives.
        myAdapter.setDatas(list);
        chargeListView.setAdapter(myAdapter);
        first=findViewById(R.id.first);
        up=findViewById(R.id.up);
        down=findViewById(R.id.down);
        gotu=findViewById(R.id.gotu);
        search=findViewById(R.id.search);
        Rlist=findViewById(R.id.Rlist);
        search_text=findViewById(R.id.search_text);
        Rlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(NewVisitRankingListActivity.class);
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search restarts at page 1; the text field is read only here, so typing
                // without pressing search changes nothing.
                count = 1;
                list=new ArrayList<>();
                seach_name=search_text.getText().toString().trim();
                sendChargeRecordRequest();
            }
        });
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count = 1;
                list=new ArrayList<>();
                sendChargeRecordRequest();
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1 is the floor; below it only a toast appears and no request is sent.
                if (count>1){
                    count--;
                    list=new ArrayList<>();
                    sendChargeRecordRequest();
                }else {
                    showToast("没有上一页！");
                }
            }
        });
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound is checked here; if the reply for that page has no rows, the
                // reply handler shows the no-data toast and clears the list.
                count++;
                list=new ArrayList<>();
                sendChargeRecordRequest();
            }
        });
        gotu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerView1();
            }
        });
    }
    /**
     * Opens a one-wheel picker over pageN and refetches from page 1 at the chosen page size.
     */
    private void showPickerView1() {

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // For example, picking index 6 shows "20条", sends page_size 20 and resets to page
                // 1, because page numbers at the old size do not line up with the new size.
                gotu.setText(pageN.get(options1) + "条");
                pagenum=pageN.get(options1);
                count = 1;
                list=new ArrayList<>();
                sendChargeRecordRequest();
            }
        }).setSelectOptions(5)
                .setOutSideCancelable(false)
                .build();
        // Only one level of options is supplied, so options2 and options3 in the listener are not
        // used.
        pvOptions.setPicker(pageN);//一级选择器
        pvOptions.show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and again after returning from any screen opened here, so the
        // list reloads from page 1 while the search text is kept.
        count = 1;
        list=new ArrayList<>();
        sendChargeRecordRequest();
    }
    /**
     * Builds the parameters from count, pagenum and seach_name, shows a loading dialog and posts
     * asynchronously; the reply callbacks update list and the adapter.
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap keeps its keys sorted, so the parameters go out in the order page,
        // page_size, seach_name, secret.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        // secret is the md5 value stored under the settings preferences.
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("page", count + "");
        params.put("seach_name", seach_name);
        params.put("page_size",pagenum);

        // When getPlanSettingList returns the text "false" rather than a URL, the dialog is closed
        // and no request is made.
        if ("false".equals(Constants.getPlanSettingList())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getPlanSettingList();

        //发起请求
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Both callbacks close the dialog first, so it goes away even if the reading or
                // parsing below fails.
                dismissLoadingDialog();
                //根据返回值结果处理数据
                String responseStr = response.body().string();
                Log.i("code30", responseStr+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    // The code treats this callback as running off the UI thread: every view
                    // change below is posted through runOnUiThread.
                    JSONObject jsonObject = new JSONObject(responseStr);
                    String code = jsonObject.getString("result_code");
                    // Code 201 means success; data is read as a string and parsed again before its
                    // list array is taken.
                    if ("201".equals(code)) {
                        list = new ArrayList<>();

                        JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray=jsonObject2.getJSONArray("list");

                        // An empty page still passes the empty list to the adapter, so rows from
                        // the previous page disappear.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        }else{
                            // Every field is read with getString, so a row that lacks any of these
                            // keys throws JSONException, the catch below stops the parse, and the
                            // adapter keeps its previous rows.
                            for (int i=0;i<jsonArray.length();i++) {
                                JSONObject chargeRecordObject = (JSONObject) jsonArray.get(i);
                                NewVisitAdminListentity chargeRecord = new NewVisitAdminListentity();
                                chargeRecord.setId(chargeRecordObject.getString("id"));
                                chargeRecord.setVisit_num(chargeRecordObject.getString("visit_num"));
                                chargeRecord.setBack_num(chargeRecordObject.getString("back_num"));
                                chargeRecord.setUser_id(chargeRecordObject.getString("user_id"));
                                chargeRecord.setRole_name(chargeRecordObject.getString("role_name"));
                                chargeRecord.setName(chargeRecordObject.getString("name"));
                                chargeRecord.setStatus(chargeRecordObject.getString("status"));
                                chargeRecord.setProtect_num(chargeRecordObject.getString("protect_num"));
                                chargeRecord.setIs_force(chargeRecordObject.getString("is_force"));
                                chargeRecord.setType(chargeRecordObject.getString("type"));
                                list.add(chargeRecord);
                            }
                            runOnUiThread(new Runnable() {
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
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitAdminListActivity.this);
                            }
                        });
                    }else{
                        // Any other code shows the server's msg text; a reply without msg throws
                        // JSONException and nothing is shown.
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
     * Draws whatever list was last given to setDatas; it keeps its own reference, so assigning a
     * new list in the activity has no effect until setDatas is called again.
     */
    class MyAdapter extends BaseAdapter{
        private List<NewVisitAdminListentity> list;
        public void setDatas(List<NewVisitAdminListentity> list) {
            this.list = list;
        }
        @Override
        public int getCount() {
            // setDatas must run before the list view asks for a count, and initView does this
            // before attaching the adapter.
            return this.list.size();
        }
        @Override
        public NewVisitAdminListentity getItem(int position) {
            return list.get(position);
        }
        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids are not stable across pages.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder=null;
            // Row views are recycled: a view is inflated and its children cached in a ViewHolder
            // tag only when no old view is passed in.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.visit_admin_item, null);
                viewHolder = new ViewHolder();
                viewHolder.name=convertView.findViewById(R.id.name);
                viewHolder.force=convertView.findViewById(R.id.force);
                viewHolder.state=convertView.findViewById(R.id.state);
                viewHolder.BHnum=convertView.findViewById(R.id.BHnum);
                viewHolder.BFnum=convertView.findViewById(R.id.BFnum);
                viewHolder.jh=convertView.findViewById(R.id.jh);
                viewHolder.zy=convertView.findViewById(R.id.zy);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.name.setText(list.get(position).getName());
            // Status "0" to "3" map to not submitted, pending review, reviewed and rejected; only
            // "2" gets the _on background, and any other value hides the label.
            if ("0".equals(list.get(position).getStatus())){
                viewHolder.state.setVisibility(View.VISIBLE);
                viewHolder.state.setText("未提交");
                viewHolder.state.setBackgroundResource(R.drawable.ad_bt_bj_select_new);
            }else if("1".equals(list.get(position).getStatus())){
                viewHolder.state.setVisibility(View.VISIBLE);
                viewHolder.state.setText("待审核");
                viewHolder.state.setBackgroundResource(R.drawable.ad_bt_bj_select_new);
            }else if("2".equals(list.get(position).getStatus())){
                viewHolder.state.setVisibility(View.VISIBLE);
                viewHolder.state.setText("已审核");
                viewHolder.state.setBackgroundResource(R.drawable.ad_bt_bj_select_on);
            }else if("3".equals(list.get(position).getStatus())){
                viewHolder.state.setVisibility(View.VISIBLE);
                viewHolder.state.setText("已驳回");
                viewHolder.state.setBackgroundResource(R.drawable.ad_bt_bj_select_new);
            }else{
                viewHolder.state.setVisibility(View.GONE);
            }
            // The force label is visible only when is_force is "1".
            if ("1".equals(list.get(position).getIs_force())){
                viewHolder.force.setVisibility(View.VISIBLE);
            }else{
                viewHolder.force.setVisibility(View.GONE);
            }
            viewHolder.BHnum.setText("社区保护数量:"+list.get(position).getProtect_num());
            // For example, visit_num 3 and back_num 2 are shown as "拜访数量:3+2".
            viewHolder.BFnum.setText("拜访数量:"+list.get(position).getVisit_num()+"+"+list.get(position).getBack_num());
            // Listeners are set on every bind, not only when a view is inflated, so a recycled
            // view acts on the position it now shows.
            viewHolder.jh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's force flag, type, name, visit and back counts and user id
                    // to the plan edit screen under these keys.
                    Bundle bundle=new Bundle();
                    bundle.putString("force",list.get(position).getIs_force());
                    bundle.putString("type",list.get(position).getType());
                    bundle.putString("name",list.get(position).getName());
                    bundle.putString("visit",list.get(position).getVisit_num());
                    bundle.putString("back",list.get(position).getBack_num());
                    bundle.putString("Uid",list.get(position).getUser_id());
                    openActivity(NewVisitPlanModifyActivity.class,bundle);
                }
            });
            viewHolder.zy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The resources screen receives only the name and user id.
                    Bundle bundle=new Bundle();
                    bundle.putString("name",list.get(position).getName());
                    bundle.putString("Uid",list.get(position).getUser_id());
                    openActivity(NewVisitResourcesModifyActivity.class,bundle);
                }
            });
            return convertView;
        }
    }
    /**
     * Holds a row's child views so that getView looks them up once for each inflated row.
     */
    class ViewHolder{
        public TextView BHnum;
        public TextView BFnum;
        public TextView jh;
        public TextView zy;
        public TextView name,force,state;

    }

    /**
     * Public with a single View parameter, the form Android's layout onClick attribute needs; it
     * closes the screen with a left-slide animation.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
}
