/*
 * Shows a searchable, multi-select list of one kind of record, picked by the "type" extra: agents,
 * apartments, devices, salespeople, installers or operators. It hands the picked ids and names
 * back through the static form of CreatOperationalActivity. initView reads the extras, wires the
 * views and starts the first query. Each search goes through sendChargeRecordRequest, which posts
 * to the type's endpoint and swaps the rows in on the UI thread. Selection lives in each
 * formEntity's bo flag, which the adapter reads to draw the check boxes, while num and flag
 * summarize it; the confirm button turns checked rows into comma-joined strings, stores them in
 * the form and closes the screen.
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.formEntity;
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

/****
 * @descrption 运营商  列表
 */
public class OperationalSelectActivity extends BaseActivity{

    private ScrollListView listView;
    /**
     * The activity's current rows; a successful query replaces this list, so the adapter must be
     * handed the new list each time.
     */
    private List<formEntity> list = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * Checked-row count shown in textView; each row tap adjusts it by one, and notifyData recounts
     * it from the bo flags.
     */
    private int num = 0;//选中项
    private int sum = 0;//选中项的count合计
    private TextView search, bt_all, textView, update;
    private EditText search_text;
    /**
     * "1" means individual selection and "2" means select-all was pressed; only search and the
     * select-all button change it, and the confirm button sends "all" whenever it is "2".
     */
    private String flag = "1";//是否为全选

    /**
     * One of aigent, community, equipment, business, install or operation; each branch on it picks
     * the request parameters, endpoint, JSON keys and formEntity getters and setters, and any
     * other value matches none of them.
     */
    private String type;//类型
    /**
     * Parent filter sent as agent_id, or as community_id for equipment; the aigent query does not
     * send it.
     */
    private String id;//上级id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operational_select);
        initView();
    }

    private void initView() {
        // Extras are read before the views are wired, since the adapter's row text and the first
        // query both depend on type and id.
        Intent it = getIntent();
        type = it.getStringExtra("type");
        id = it.getStringExtra("id");

        search_text = (EditText) findViewById(R.id.search_text);
        search = (TextView) findViewById(R.id.search);
        bt_all = (TextView) findViewById(R.id.button1);
        listView = (ScrollListView) findViewById(R.id.ListView);

        textView = (TextView) findViewById(R.id.textView1);
        update = (TextView) findViewById(R.id.update);
        adapter = new MyAdapter();
        adapter.setDatas(list);
        listView.setAdapter(adapter);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查询
                num = 0;
                // A new search clears all selections and returns to individual mode; notifyData
                // then recounts num as zero and updates the label before the request goes out.
                flag = "1";
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setBo(false);
                }
                notifyData();
                // Select-all is offered only for an unfiltered search: text of only spaces trims
                // to empty and shows the button, while any other text hides it.
                if("".equals(search_text.getText().toString().trim())){
                    bt_all.setVisibility(View.VISIBLE);
                }else{
                    bt_all.setVisibility(View.GONE);
                }
                sendChargeRecordRequest();
            }
        });

        bt_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//全选
                // Toggles between checking and clearing every row; notifyData runs inside the
                // loop, so after the last pass num equals the list size or zero.
                if("1".equals(flag)){
                    flag = "2";//全选
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setBo(true);
                        notifyData();
                    }
                }else{
                    flag = "1";//未全部选中
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setBo(false);
                        notifyData();
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,   long id) {
                // The tag is the ViewHolder attached in getView, so the tapped row's own CheckBox
                // is toggled and its new state is copied into the row's bo flag.
                ViewHolder vh = (ViewHolder) view.getTag();
                vh.check.toggle();//切换CheckBox的选中状态
                list.get(position).setBo(vh.check.isChecked());
                // num moves by one per tap instead of being recounted; sum moves by the row's
                // count parsed as an integer, e.g. count "3" adds 3 when checked and removes 3
                // when unchecked.
                if (vh.check.isChecked()) {
                    num += 1;
                    sum += Integer.parseInt(list.get(position).getCount());
                } else {
                    num -= 1;
                    sum -= Integer.parseInt(list.get(position).getCount());
                }
                textView.setText("当前已选中" + num + "项");
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//设置下级
                // Both strings start empty, and the first checked row sets them without a comma,
                // so checked rows with ids a, b and c give "a,b,c", with the names joined the same
                // way.
                String names = "";
                String ids = "";
                // flag is tested before any row, so once select-all was pressed the result is
                // "all" no matter which rows are checked afterwards.
                if ("2".equals(flag)) {//全部选中
                    ids = "all";
                    names = "全选";
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getBo()) {//选中
                            if ("".equals(ids)) {
                                if("aigent".equals(type)){//代理商
                                    ids = list.get(i).getAid();
                                    names = list.get(i).getAname();
                                }else if("community".equals(type)){
                                    ids = list.get(i).getCid();
                                    names = list.get(i).getCname();
                                }else if("equipment".equals(type)){
                                    ids = list.get(i).getEid();
                                    names = list.get(i).getEname();
                                }else if("business".equals(type)){
                                    ids = list.get(i).getBid();
                                    names = list.get(i).getBname();
                                }else if("install".equals(type)){
                                    ids = list.get(i).getIid();
                                    names = list.get(i).getIname();
                                }else if("operation".equals(type)){
                                    ids = list.get(i).getOid();
                                    names = list.get(i).getOname();
                                }
                            } else {
                                if("aigent".equals(type)){//代理商
                                    ids = ids + "," + list.get(i).getAid();
                                    names = names + "," + list.get(i).getAname();
                                }else if("community".equals(type)){
                                    ids = ids + "," + list.get(i).getCid();
                                    names = names + "," + list.get(i).getCname();
                                }else if("equipment".equals(type)){
                                    ids = ids + "," + list.get(i).getEid();
                                    names = names + "," + list.get(i).getEname();
                                }else if("business".equals(type)){
                                    ids = ids + "," + list.get(i).getBid();
                                    names = names + "," + list.get(i).getBname();
                                }else if("install".equals(type)){
                                    ids = ids + "," + list.get(i).getIid();
                                    names = names + "," + list.get(i).getIname();
                                }else if("operation".equals(type)){
                                    ids = ids + "," + list.get(i).getOid();
                                    names = names + "," + list.get(i).getOname();
                                }

                            }
                        }
                    }
                }
                //代理商
                if("aigent".equals(type)){
                    // The result goes into the static form shared with CreatOperationalActivity
                    // rather than into an Intent result; only the id and name pair for the current
                    // type is written, and an unknown type writes neither.
                    CreatOperationalActivity.form.setAid(ids);
                    CreatOperationalActivity.form.setAname(names);
                }else if("community".equals(type)){ //公寓
                    CreatOperationalActivity.form.setCid(ids);
                    CreatOperationalActivity.form.setCname(names);
                }else if("equipment".equals(type)){ //设备
                    CreatOperationalActivity.form.setEid(ids);
                    CreatOperationalActivity.form.setEname(names);
                }else if("business".equals(type)){ // 业务员
                    CreatOperationalActivity.form.setBid(ids);
                    CreatOperationalActivity.form.setBname(names);
                }else if("install".equals(type)){//安装员
                    CreatOperationalActivity.form.setIid(ids);
                    CreatOperationalActivity.form.setIname(names);
                }else if("operation".equals(type)){//运营商
                    CreatOperationalActivity.form.setOid(ids);
                    CreatOperationalActivity.form.setOname(names);
                }
                // Count is num, the number of checked rows, e.g. 2 for ids "a,b"; in select-all
                // mode num equals the list size as recounted by notifyData.
                CreatOperationalActivity.form.setCount(num+"");
                finish();
            }
        });

        // Initial load runs with an empty search field, so the first query is unfiltered.
        sendChargeRecordRequest();
    }

    /**
     * Adapter over a list reference it does not copy; whenever the activity reassigns its list,
     * setDatas must be called again or the adapter keeps drawing the old rows.
     */
    class MyAdapter extends BaseAdapter {
        private List<formEntity> list;

        public void setDatas(List<formEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public formEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
            // takes the holder back, so findViewById runs once per view.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.select_community_item, null);
                vh = new ViewHolder();
                vh.tv = (TextView) convertView.findViewById(R.id.tv);
                vh.check = (CheckBox) convertView.findViewById(R.id.check);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Only the name getter for the current type is shown; with any other type the text is
            // not set, so a recycled view keeps its previous text.
            if("aigent".equals(type)){  //代理商
                vh.tv.setText(list.get(position).getAname());
            }else if("community".equals(type)){
                vh.tv.setText(list.get(position).getCname());
            }else if("equipment".equals(type)){//设备
                vh.tv.setText(list.get(position).getEname());
            }else if("business".equals(type)){//业务员
                vh.tv.setText(list.get(position).getBname());
            }else if("install".equals(type)){//安装员
                vh.tv.setText(list.get(position).getIname());
            }else if("operation".equals(type)){//运营商
                vh.tv.setText(list.get(position).getOname());
            }



            // The check box is set from bo on every bind, in both cases, so a recycled view never
            // keeps the checked state of the row it showed before.
            if (list.get(position).getBo()) {
                vh.check.setChecked(true);
            } else {
                vh.check.setChecked(false);
            }
            return convertView;
        }
    }

    /**
     * Caches a row's text and check box; the item click listener also reads it through the view
     * tag.
     */
    class ViewHolder {
        public TextView tv;
        public CheckBox check;
    }

    /**
     * Queries the list for the current type, filtered by the search text, which may be empty. Rows
     * are replaced only when the reply has code 200.
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        //查询列表
        Map<String, String> paramMap = new ConcurrentSkipListMap<>();
        // The sorted map keeps parameter keys in key order; every request carries the secret
        // stored under md5 in the settings preferences.
        paramMap.put("secret", getStringSharePreferences("settings", "md5"));
        // Stays empty unless type matches a branch below; each matching branch either sets it or
        // returns early.
        String url = "";
        if("aigent".equals(type)){//代理商
            paramMap.put("symbol", search_text.getText().toString().trim());
            // A getter returning the string "false" means the user lacks access to this list, so a
            // toast is shown, the dialog is closed and no request is sent; the same check repeats
            // for each type.
            if("false".equals(Constants.getAgentList())){
                showToast("没有该功能的权限！");
                dismissLoadingDialog();
                return ;
            }else{
                url = Constants.getAgentList();
            }
        }else if("community".equals(type)){//公寓
            paramMap.put("community_name", search_text.getText().toString().trim());
            paramMap.put("agent_id", id);
            if("false".equals(Constants.getCommunityList())){
                showToast("没有该功能的权限！");
                dismissLoadingDialog();
                return ;
            }else{
                url = Constants.getCommunityList();
            }
        }else if("equipment".equals(type)){ //设备
            paramMap.put("community", search_text.getText().toString().trim());
            paramMap.put("community_id", id);
            if("false".equals(Constants.getRemarkList())){
                showToast("没有该功能的权限！");
                dismissLoadingDialog();
                return ;
            }else{
                url = Constants.getRemarkList();
            }
        }else if("business".equals(type)){ // 业务员
            paramMap.put("installer_name", search_text.getText().toString().trim());
            paramMap.put("agent_id", id);
            if("false".equals(Constants.getSaleList())){
                showToast("没有该功能的权限！");
                dismissLoadingDialog();
                return ;
            }else{
                url = Constants.getSaleList();
            }
        }else if("install".equals(type)){//安装员
            paramMap.put("installer_name", search_text.getText().toString().trim());
            paramMap.put("agent_id", id);
            if("false".equals(Constants.getInstallerList())){
                showToast("没有该功能的权限！");
                dismissLoadingDialog();
                return ;
            }else{
                url = Constants.getInstallerList();
            }
        }else if("operation".equals(type)){//运营商
            paramMap.put("operator_name", search_text.getText().toString().trim());
            paramMap.put("agent_id", id);
            if("false".equals(Constants.getOperatorListN())){
                showToast("没有该功能的权限！");
                dismissLoadingDialog();
                return ;
            }else{
                url = Constants.getOperatorListN();
            }
        }

        // List and adapter changes from the callback are posted with runOnUiThread; the loading
        // dialog is dismissed first on both success and failure.
        NetUtils.getInstance().postDataAsynToNet(url, paramMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body is read once into a string, then parsed as JSON holding result_code and
                // either result or msg.
                final String responseStr = response.body().string();
                Log.i("code30", responseStr + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    final JSONObject jsonObject = new JSONObject(responseStr);
                    final String result_code = jsonObject.getString("result_code");
                    // Code 200 replaces the rows, 203 logs the user out and any other code shows
                    // the server's msg; a JSONException is only printed, leaving the rows
                    // unchanged.
                    if ("200".equals(result_code)) {
                        final JSONArray result = jsonObject.getJSONArray("result");
                        // An empty result empties the list, so no earlier rows stay shown as if
                        // they matched, and shows a toast.
                        if (result.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list = new ArrayList<>();
                                    adapter.setDatas(list);
                                    adapter.notifyDataSetChanged();
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            // Rows are built into a new local list; the field and the adapter take
                            // it together on the UI thread below. Until then both still hold the
                            // previous rows.
                            final List<formEntity> newList = new ArrayList<>();
                            for (int i = 0; i < result.length(); i++) {
                                // Each entry fills only the id and name pair for the current type,
                                // e.g. community reads community_id and community_name; a missing
                                // key throws before newList is posted, so the whole reply is
                                // dropped.
                                JSONObject infos = (JSONObject) result.get(i);
                                formEntity d = new formEntity();
                                if("aigent".equals(type)){//代理商
                                    d.setAid(infos.getString("agent_id"));
                                    d.setAname(infos.getString("symbol"));
                                }else if("community".equals(type)){//公寓
                                    d.setCid(infos.getString("community_id"));
                                    d.setCname(infos.getString("community_name"));
                                }else if("equipment".equals(type)){//设备
                                    d.setEid(infos.getString("remark_id"));
                                    d.setEname(infos.getString("community"));
                                }else if("business".equals(type)){//业务员
                                    d.setBid(infos.getString("sale_id"));
                                    d.setBname(infos.getString("name"));
                                }else if("install".equals(type)){//安装员
                                    d.setIid(infos.getString("installer_id"));
                                    d.setIname(infos.getString("name"));
                                }else if("operation".equals(type)){//运营商
                                    d.setOid(infos.getString("operator_id"));
                                    d.setOname(infos.getString("name"));
                                }
                                newList.add(d);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list = newList;
                                    adapter.setDatas(list);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }

                    } else if("203".equals(result_code)){
                        // The session-expired code hands control to Logout on the UI thread; the
                        // rows stay as they were.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(OperationalSelectActivity.this);
                            }
                        });
                    }else{
                        final String msg = jsonObject.getString("msg");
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
                // On network failure only a toast is shown; rows and selection keep their previous
                // state.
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

    /***
     * 返回按钮的执行操作
     *
     * @param v
     */
    public void finishAc(View v) {
        // Takes a View so it fits the signature of a layout onClick handler; the custom transition
        // is applied right after finish.
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    //数据刷新
    private void notifyData() {
        // Recomputes num and sum from scratch over the bo flags instead of adjusting them, so
        // after a bulk change the label matches the rows, e.g. three checked rows with counts 1, 2
        // and 4 give num 3 and sum 7.
        num = 0;
        sum = 0;
        adapter.notifyDataSetChanged();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getBo()) {
                num += 1;
                sum += Integer.parseInt(list.get(i).getCount());
            }
        }
        textView.setText("当前已选中" + num + "项");
    }

}
