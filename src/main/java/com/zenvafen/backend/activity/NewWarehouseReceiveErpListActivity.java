/*
 * Shows the material list for the record named by the "Tid" extra, reloading it from the
 * surplus-collect endpoint each time the screen resumes. initView reads Tid, wires three buttons
 * that each forward Tid to another screen, and attaches the adapter to an empty list.
 * sendQrcodeRequest then posts secret and relation_id, turns the "data" array into WarehouseEntity
 * rows on the network callback thread, and hands them to the adapter on the UI thread. Result code
 * 203 runs Logout, and any other non-200 code shows the server's msg as a toast.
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
import com.zenvafen.backend.entity.WarehouseEntity;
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

public class NewWarehouseReceiveErpListActivity extends BaseActivity{
    private TextView mTitle;
    private ScrollListView listView;
    private TextView qrcode;
    private TextView updata;
    private TextView ware;
    private MyAdapter myAdapter;
    /**
     * Only the initial empty list given to the adapter. A successful load points the adapter at a
     * fresh list, so this field itself stays empty.
     */
    private List<WarehouseEntity> list = new ArrayList<>();//存放物料数据
    /**
     * Comes from the intent, where getStringExtra yields null if the extra is absent. It is sent
     * as relation_id and forwarded to each child screen.
     */
    private String Tid="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_warehouse_receive_erp_list);
        initView();

    }

    private void initView() {
        Tid=getIntent().getStringExtra("Tid");
        mTitle=(TextView)findViewById(R.id.title);
        mTitle.setText("领料单");
        listView=(ScrollListView)findViewById(R.id.listView);
        qrcode=(TextView)findViewById(R.id.qrcode);
        updata=(TextView)findViewById(R.id.updata);
        ware=(TextView)findViewById(R.id.ware);
        // Each of the three buttons builds its own Bundle carrying Tid, so every child screen
        // works on the same record as this one.
        ware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putString("Tid",Tid);
                openActivity(NewWarehouseApplyForReceiveCreatActivity.class,bundle);
            }
        });

        qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putString("Tid",Tid);
                openActivity(NewWarehouseReceiveErpActivity.class, bundle);
            }
        });
        // The adapter is given a non-null empty list before it is attached, so getCount returns 0
        // until the first response arrives.
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
        updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putString("Tid",Tid);
                // The extra "num" is passed as the literal "0".
                bundle.putString("num","0");
                openActivity(NewWarehouseEliminateErpAllActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloading on every resume means the list shows fresh rows after the user returns from
        // any of the child screens opened above.
        sendQrcodeRequest();
        super.onResume();
    }


    /**
     * 领料单
     */
    private void sendQrcodeRequest() {
        // The loading dialog is shown first, so every exit path below must dismiss it, including
        // the early return.
        showLoadingDialog("正在加载,请稍后...");
        // ConcurrentSkipListMap keeps keys sorted ("relation_id" before "secret") and rejects null
        // values, so a null Tid makes put throw NullPointerException.
        Map<String,String> params=new ConcurrentSkipListMap<>();
        params.put("secret",getStringSharePreferences("settings", "md5"));
        params.put("relation_id",Tid);
        // When the URL getter returns the string "false", no request is sent.
        if("false".equals(Constants.getSurplusCollectList())){
            dismissLoadingDialog();
            return;
        }
        String loadUrl =Constants.getSurplusCollectList();
        NetUtils.getInstance().postDataAsynToNet(loadUrl, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Dismissed before parsing, so the dialog closes even if the body turns out to be
                // malformed.
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30",result+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject item = new JSONObject(result);
                    String result_code = item.getString("result_code");
                    if (result_code.equals("200")) {
                        // Rows are built in a local list off the UI thread and handed over only
                        // once complete, so the adapter never sees a half-filled list.
                        final List<WarehouseEntity> loaded = new ArrayList<>();
                        JSONArray data=item.getJSONArray("data");
                        // Every field is read with getString, so one missing key in any element
                        // throws JSONException and the whole load is dropped.
                        for (int i=0;i<data.length();i++){
                            JSONObject item_data = (JSONObject) data.get(i);
                            WarehouseEntity mList=new WarehouseEntity();
                            mList.setMateriel_id(item_data.getString("materiel_id"));
                            mList.setMateriel_code(item_data.getString("materiel_code"));
                            mList.setMateriel_name(item_data.getString("materiel_name"));
                            mList.setSpecifications(item_data.getString("specifications"));
                            mList.setCompany(item_data.getString("company"));
                            mList.setNumber(item_data.getString("number"));
                            mList.setSend_number(item_data.getString("send_number"));
                            mList.setVerified_number(item_data.getString("verified_number"));
                            mList.setStock(item_data.getString("stock"));
                            mList.setIs_subsidiary(item_data.getString("is_subsidiary"));
                            loaded.add(mList);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myAdapter.setDatas(loaded);
                                myAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseReceiveErpListActivity.this);
                            }
                        });
                    } else {
                        // Read off the UI thread. If msg is missing, the JSONException below is
                        // caught and no toast appears.
                        final String msg = item.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed. The list keeps its previous contents and
                    // the user gets no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                dismissLoadingDialog();
                // The network-failure toast must be posted to the UI thread because this callback
                // runs elsewhere.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }

    //返回
    public void finishAc(View v)
    {
        finish();
        // The custom slide animation is applied after finish so that it replaces the default exit
        // transition.
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }


    /**
     * Caches the row's views so that findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView text5, text6,text7,text8, text9,line1;
        LinearLayout title;
    }

    /**
     * Holds a reference to whatever list setDatas received, not a copy. setDatas must be called
     * before the adapter is attached, or getCount has no list to size.
     */
    class MyAdapter extends BaseAdapter {
        private List<WarehouseEntity> list;

        public void setDatas(List<WarehouseEntity> datas) {
            list = datas;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public WarehouseEntity getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder mViewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.wh_receive_list_item, null);
                mViewHolder = new ViewHolder();
                /** 找到每个控件 */
                mViewHolder.title=(LinearLayout)convertView.findViewById(R.id.title);
                mViewHolder.text5=(TextView)convertView.findViewById(R.id.text5);
                mViewHolder.text6=(TextView)convertView.findViewById(R.id.text6);
                mViewHolder.text7=(TextView)convertView.findViewById(R.id.text7);
                mViewHolder.text8=(TextView)convertView.findViewById(R.id.text8);
                mViewHolder.text9=(TextView)convertView.findViewById(R.id.text9);
                mViewHolder.line1=(TextView)convertView.findViewById(R.id.line1);

                convertView.setTag(mViewHolder);
            } else
                mViewHolder = (ViewHolder) convertView.getTag();

            // Only row 0 shows the column header and divider. Both branches set visibility because
            // recycled rows may carry the other state.
            if(position==0){
                mViewHolder.title.setVisibility(View.VISIBLE);
                mViewHolder.line1.setVisibility(View.VISIBLE);
            }else {
                mViewHolder.title.setVisibility(View.GONE);
                mViewHolder.line1.setVisibility(View.GONE);
            }
            mViewHolder.text5.setText(list.get(position).getMateriel_name());
            mViewHolder.text6.setText(list.get(position).getSpecifications());
            // When is_subsidiary is "2", the quantity shows "∞". Otherwise number and company are
            // concatenated with no separator, so "12" and "X" give "12X".
            if("2".equals(list.get(position).getIs_subsidiary())){
                mViewHolder.text7.setText("∞");
            }else {
                mViewHolder.text7.setText(list.get(position).getNumber()+list.get(position).getCompany());
            }
            // send_number and verified_number are shown as received, with no formatting.
            mViewHolder.text8.setText(list.get(position).getSend_number());
            mViewHolder.text9.setText(list.get(position).getVerified_number());

            return convertView;
        }

    }

}
