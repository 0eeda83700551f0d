/*
 * Lists the communities that belong to the user given by the "Uid" extra, leaving out any whose
 * uid is already in NewVisitPlanModifyActivity.list1, and lets the user tick rows. The request is
 * sent from initView once the views and an empty adapter are ready. Row taps toggle one checkbox,
 * and the select-all button sets every row's flag. The entity flags are the selection state, and
 * getView redraws the checkboxes from them. The update button appends every ticked entity to the
 * static list1 and closes the screen, so the data passes back through that shared list and not
 * through an Intent result.
 */
package com.zenvafen.backend.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.NewVisitPlanEntity;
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

public class NewVisitProtectListActivity extends BaseActivity {
    private TextView  bt_all;
    private ScrollListView listView;
    private List<NewVisitPlanEntity>  list;
    private MyAdapter adapter;
    private TextView textView,update;
    /**
     * Count of ticked rows shown in textView. Row taps change it by one, and notifyData recounts
     * it from the entity flags.
     */
    private int num;
    private String Uid="";
    /**
     * Select-all state: with "1" the next tap ticks every row and sets "2"; with "2" it clears
     * every row and sets "1". Single-row taps do not change it.
     */
    private String flag="1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_visit_protect_list);
        initView();
    }

    private void initView() {
        // Sent as "user_id". If the extra is absent, the field becomes null, and putting null into
        // the request map throws.
        Uid=getIntent().getStringExtra("Uid");
        bt_all=(TextView) findViewById(R.id.button1);
        listView=(ScrollListView) findViewById(R.id.ListView);
        textView=(TextView) findViewById(R.id.textView1);
        update=(TextView) findViewById(R.id.update);
        list=new ArrayList<>();
        adapter=new MyAdapter();
        adapter.setDatas(list);
        listView.setAdapter(adapter);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows were loaded without uids already in list1, so entities appended here are
                // new to list1 at load time. Unticked rows are left out.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getBo()){
                        NewVisitPlanModifyActivity.list1.add(list.get(i));
                    }
                }
                NewVisitProtectListActivity.this.finish();
            }
        });

        bt_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with three rows and flag "1", one tap ticks all three, notifyData
                // sets num to 3, and flag becomes "2".
                if ("1".equals(flag)){
                    flag = "2";
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setBo(true);
                        notifyData();
                    }
                } else {
                    flag = "1";
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setBo(false);
                        notifyData();
                    }
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The holder comes from the tag that getView set. The checkbox is toggled first,
                // and its new state is then written to the entity, so later redraws keep it.
                ViewHolder holder=(ViewHolder) view.getTag();
                holder.check.toggle();
                list.get(position).setBo(holder.check.isChecked());
                if (holder.check.isChecked()){
                    num++;
                }else {
                    num--;
                }
                textView.setText("当前已选中"+num+"项");
            }
        });
        sendOperationInfoRequest();
    }

    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    class MyAdapter extends BaseAdapter{
        private List<NewVisitPlanEntity>  list;

        public void setDatas(List<NewVisitPlanEntity>  list){
            this.list=list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public NewVisitPlanEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh=null;
            if (convertView==null){
                convertView=View.inflate(getApplicationContext(),R.layout.select_community_item, null);
                vh=new ViewHolder();
                vh.tv=(TextView) convertView.findViewById(R.id.tv);
                vh.check=(CheckBox) convertView.findViewById(R.id.check);
                convertView.setTag(vh);
            }else{
                vh=(ViewHolder) convertView.getTag();
            }
            // Each bind sets the checkbox from the entity, so a recycled row never keeps a tick
            // from another row.
            vh.tv.setText(list.get(position).getName());
            if(list.get(position).getBo()){
                vh.check.setChecked(true);
            }else{
                vh.check.setChecked(false);
            }

            return convertView;
        }

    }
    class ViewHolder{
        public TextView tv;
        public CheckBox check;
    }

    /**
     * Rebuilds num from scratch by counting entities with getBo() true, so it also corrects the
     * count after row taps.
     */
    private void notifyData(){
        num = 0;
        adapter.notifyDataSetChanged();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getBo()) {
                num++;
            }
        }
        textView.setText("当前已选中" + num + "项");
    }

    /**
     * 查询用户的社区列表，已选入计划的社区不再列出
     */
    public void sendOperationInfoRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("user_id", Uid);
        // When the endpoint getter returns "false", the dialog is closed and the list stays empty,
        // with no message.
        if ("false".equals(Constants.getUserTermList())) {
            dismissLoadingDialog();
            return;
        }
        String urlStr = Constants.getUserTermList();

        NetUtils.getInstance().postDataAsynToNet(urlStr, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code30", string + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String result_code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if ("201".equals(result_code)) {
                        // Built off the UI thread and only assigned to list inside runOnUiThread,
                        // so the adapter's list is never changed mid-draw.
                        final List<NewVisitPlanEntity> newList=new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    list=newList;
                                    adapter.setDatas(list);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                boolean selected = false;
                                // A linear scan of list1 for each returned row. An entry whose uid
                                // matches any entity already planned is skipped, so with two
                                // planned uids only the other entries remain.
                                for (int k = 0; k < NewVisitPlanModifyActivity.list1.size(); k++) {
                                    if (object.getString("uid").equals(NewVisitPlanModifyActivity.list1.get(k).getUid())) {
                                        selected = true;
                                        break;
                                    }
                                }
                                if (!selected) {
                                    NewVisitPlanEntity planEntity=new NewVisitPlanEntity();
                                    planEntity.setId(object.getString("id"));
                                    planEntity.setUid(object.getString("uid"));
                                    planEntity.setName(object.getString("name"));
                                    planEntity.setProvince(object.getString("province"));
                                    planEntity.setCity(object.getString("city"));
                                    planEntity.setArea(object.getString("area"));
                                    planEntity.setState(object.getString("state"));
                                    planEntity.setLatitude(object.getString("latitude"));
                                    planEntity.setLongitude(object.getString("longitude"));
                                    planEntity.setSurplus_day(object.getString("surplus_day"));
                                    newList.add(planEntity);
                                }
                            }
                            // If every returned community was already planned, newList is empty
                            // and the list clears with no toast, unlike the empty-"data" case
                            // above.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list=newList;
                                    adapter.setDatas(list);
                                    adapter.notifyDataSetChanged();
                                }
                            });

                        }
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewVisitProtectListActivity.this);
                            }
                        });
                    } else {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed. The loading dialog is already closed, and
                    // no toast is shown, so the list stays as it was.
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
}
