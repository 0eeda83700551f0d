/*
 * Lets the user pick communities or equipment remark records from a searchable, checkable list and
 * hands the chosen ids and names back to CreatOperationalByWyActivity. The "type" extra selects
 * which server list is queried, which JSON fields are read and which form fields are written.
 * initView wires the adapter to the shared list and then starts a query. The network callback
 * replaces that list on the UI thread. Row taps and the select-all button keep num and flag in
 * step with each row's checked state, and the update button turns them into comma-joined results
 * before finishing.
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

public class OperationalSelectByWyActivity extends BaseActivity{

    private ScrollListView listView;
    private TextView search;
    private EditText search_text;
    /**
     * Rows shown by the adapter; each row's bo flag is its checked state. A successful non-empty
     * query replaces the whole list with a new one.
     */
    private List<formEntity> list= new ArrayList<>();
    private MyAdapter adapter;
    /**
     * Number of checked rows, shown in textView and written back as the form's count.
     */
    private int num=0;
    /**
     * Running total of the checked rows' getCount values, each parsed as an int.
     */
    private int sum;
    private TextView button1,textView;
    /**
     * "1" is the normal state and "2" means the select-all button last checked every row; update
     * reads it to choose between "all" and an explicit id list.
     */
    private String flag="1";
    private TextView update;
    /**
     * type is either "community" or "equipment"; id is the community id sent as community_id in
     * equipment queries.
     */
    private String type,id;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operational_select_by_wy);

        initView();
    }

    /**
     * The adapter must be attached before the first request, because the success callback calls
     * setDatas and notifyDataSetChanged on it.
     */
    private void initView() {
        Intent intent=getIntent();
        type=intent.getStringExtra("type");
        id=intent.getStringExtra("id");
        search_text=(EditText)findViewById(R.id.search_text);
        search=(TextView)findViewById(R.id.search);
        button1=(TextView)findViewById(R.id.button1);
        listView=(ScrollListView)findViewById(R.id.ListView);
        textView=(TextView)findViewById(R.id.textView1);
        update=(TextView)findViewById(R.id.update);

        adapter=new MyAdapter();
        adapter.setDatas(list);
        listView.setAdapter(adapter);

        search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new search resets the selected-row counter and the select-all flag.
                num=0;
                flag="1";
                // Select-all is offered only for an unfiltered search; any non-blank search text
                // hides it.
                if("".equals(search_text.getText().toString().trim())){
                    button1.setVisibility(View.VISIBLE);
                }else{
                    button1.setVisibility(View.GONE);
                }
                sendChargeRecordRequest();
            }
        });
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each press flips flag and sets every row to the matching state. notifyData then
                // recounts num from the rows, so with 5 rows the label ends at 5 or 0.
                if("1".equals(flag)){
                    flag="2";
                    for(int i=0;i<list.size();i++){
                        list.get(i).setBo(true);
                        notifyData();
                    }
                }else{
                    flag="1";
                    for(int i=0;i<list.size();i++){
                        list.get(i).setBo(false);
                        notifyData();
                    }
                }
            }
        });
        // Toggles the tapped row's checkbox, copies its new state into the model, and adjusts num
        // by one instead of recounting. For example, with num at 2, checking a new row makes it 3.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the ViewHolder that getView stores as the row's tag.
                ViewHolder holder=(ViewHolder)view.getTag();
                holder.check.toggle();
                list.get(position).setBo(holder.check.isChecked());
                if(holder.check.isChecked()){
                    num++;
                    sum += Integer.parseInt(list.get(position).getCount());
                }else {
                    num--;
                    sum -= Integer.parseInt(list.get(position).getCount());
                }
                textView.setText("当前已选中"+num+"项");
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String name="";
                String id="";
                // When flag is "2" the result is the literal "all" with a select-all label, and
                // the individual row states are not read.
                if("2".equals(flag)){
                    id="all";
                    name="全选";
                }else{
                    // Joins the checked rows in list order. The first match has no leading comma
                    // because id is still empty. Rows with ids 3 and 7 give "3,7", and their names
                    // are joined the same way.
                    for(int i=0;i<list.size();i++){
                        if(list.get(i).getBo()==true){
                            if("".equals(id)){
                                if("community".equals(type)){
                                    id=list.get(i).getCid();
                                    name=list.get(i).getCname();
                                }else{
                                    if("equipment".equals(type)){
                                        id=list.get(i).getEid();
                                        name=list.get(i).getEname();
                                    }
                                }
                            }else{
                                if("community".equals(type)) {
                                    id +=","+list.get(i).getCid();
                                    name +=","+list.get(i).getCname();
                                }else{
                                    if("equipment".equals(type)){
                                        id +=","+list.get(i).getEid();
                                        name +=","+list.get(i).getEname();
                                    }
                                }
                            }
                        }
                    }
                }
                // Writes into the static form of the other activity, so that form object must
                // already exist when this button is pressed.
                if("community".equals(type)){
                    CreatOperationalByWyActivity.form.setCid(id);
                    CreatOperationalByWyActivity.form.setCname(name);
                } else {
                    if("equipment".equals(type)){
                        CreatOperationalByWyActivity.form.setEid(id);
                        CreatOperationalByWyActivity.form.setEname(name);
                    }
                }
                // The count is num as text; after a select-all it equals the number of rows.
                CreatOperationalByWyActivity.form.setCount(""+num);
                finish();
            }
        });

        // The initial load runs with the search box still empty.
        sendChargeRecordRequest();
    }
    /**
     * Builds the request for the current type and search text, posts it, and applies the JSON
     * result. A ConcurrentSkipListMap keeps the parameters ordered by key.
     */
    private void sendChargeRecordRequest(){
        showLoadingDialog("正在查询,请稍后...");
        String url="";
        Map<String,String> params=new ConcurrentSkipListMap<String,String>();
        // The secret comes from the "settings" preferences under the key "md5".
        params.put("secret", getStringSharePreferences("settings","md5"));
        if("community".equals(type)){
            params.put("community_name",search_text.getText().toString().trim());
            // A URL value of "false" stops the request before any network call. The dialog is
            // dismissed here because the callback will never run.
            if("false".equals(Constants.getPropertyCommunityList())){
                showToast("没有该功能的权限！");
                dismissLoadingDialog();
                return;
            }
            url = Constants.getPropertyCommunityList();
        }else {
            if ("equipment".equals(type)) {
                params.put("community", search_text.getText().toString().trim());
                params.put("community_id", id);
                if ("false".equals(Constants.getRemarkList())) {
                    showToast("没有该功能的权限！");
                    dismissLoadingDialog();
                    return;
                }
                url = Constants.getRemarkList();
            }
        }
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The response body can be read only once, so it is kept in s for the logging and
                // parsing below.
                String s=response.body().string();
                Log.i("code30",s+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject json=new JSONObject(s);
                    String code=json.getString("result_code");
                    // "200" carries data, "203" logs the user out, and any other code shows the
                    // server's msg text.
                    if("200".equals(code)){
                        JSONArray array=json.getJSONArray("result");
                        if(array.length()>0){
                            // The rows are collected into a new list, and the field and the adapter
                            // are switched to it together on the UI thread. When the result array
                            // is empty, neither list changes and the previous rows stay on screen.
                            final List<formEntity> newList=new ArrayList<>();
                            for(int i=0;i<array.length();i++){
                                // Each array element is read as an object; community rows use
                                // community_id/community_name and equipment rows use
                                // remark_id/community.
                                JSONObject job= (JSONObject) array.get(i);
                                formEntity mf=new formEntity();
                                if("community".equals(type)){
                                    mf.setCid(job.getString("community_id"));
                                    mf.setCname(job.getString("community_name"));
                                }else{
                                    if("equipment".equals(type)){
                                        mf.setEid(job.getString("remark_id"));
                                        mf.setEname(job.getString("community"));
                                    }
                                }
                                newList.add(mf);
                            }
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    list=newList;
                                    adapter.setDatas(list);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        }
                    }else if("203".equals(code)){
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Logout(OperationalSelectByWyActivity.this);
                            }
                        });
                    }else{
                        final String msg=json.getString("msg");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // On a network failure the dialog is dismissed and a toast asks the user to connect;
            // the list is unchanged.
            public void failed(Call call, IOException e) {
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    /**
     * Holds its own reference to the row list. setDatas must be called again whenever the
     * activity's list field is replaced, or the adapter keeps showing the old list.
     */
    class MyAdapter extends BaseAdapter{

        private List<formEntity> list;
        public void setDatas(List<formEntity> list){
            this.list=list;
        }
        public int getCount() {
            return list.size();
        }

        public formEntity getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and its tagged ViewHolder when one is given. Text and checkbox are
         * reset from the model every time, so a recycled row never keeps another row's check.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            if(convertView==null){
                convertView=View.inflate(getApplicationContext(), R.layout.select_community_item, null);
                holder=new ViewHolder();
                holder.tv=(TextView)convertView.findViewById(R.id.tv);
                holder.check=(CheckBox)convertView.findViewById(R.id.check);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            // The label comes from the name field that matches type; for any other type the
            // recycled text is left as it was.
            if("community".equals(type)){
                holder.tv.setText(list.get(position).getCname());
            }else {
                if("equipment".equals(type)){
                    holder.tv.setText(list.get(position).getEname());
                }
            }
            if(list.get(position).getBo()==true){
                holder.check.setChecked(true);
            }else{
                holder.check.setChecked(false);
            }
            return convertView;
        }
    }
    /**
     * Closes without writing any selection back and plays the left-slide finish animation.
     */
    public void finishAc(View view){
        finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }
    /**
     * Recounts num and sum from scratch over every row, for use after bulk changes where
     * incremental updates would drift, and refreshes the label.
     */
    private void notifyData(){
        num=0;
        sum=0;
        adapter.notifyDataSetChanged();
        for(int i=0;i<list.size();i++){
            if(list.get(i).getBo()==true){
                num++;
                sum += Integer.parseInt(list.get(i).getCount());
            }
        }
        textView.setText("当前已选中"+num+"项");
    }
    /**
     * Caches the row's views so getView and the click handler avoid repeated findViewById calls.
     */
    class ViewHolder{
        public TextView tv;
        public CheckBox check;
    }
}
