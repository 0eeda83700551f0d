/*
 * Loads and shows the detail of one returned-material record: initView takes the record id from
 * the Intent, attaches the row adapter to the activity's empty list and starts sendGetRequest.
 * That method posts the id and a stored secret to the details endpoint. Its callback parses the
 * returner, return date, remark, material rows and photo URLs, then runs every view change through
 * runOnUiThread, appending rows to the shared list and attaching a new photo grid adapter. Tapping
 * a photo opens it large with ShowBigPhoto, and finishAc closes the screen with a slide animation.
 */
package com.zenvafen.backend.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.WarehouseEntity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.ShowBigPhoto;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewWarehouseRebackInfoActivity extends BaseActivity  {
    private TextView mTitle,name3,name4,remark;
    private MyAdapter myAdapter;
    private ScrollListView listView;
    /**
     * Held by reference in myAdapter, so the rows appended to it on the UI thread show once
     * notifyDataSetChanged runs; empty until a reply arrives.
     */
    private List<WarehouseEntity> list= new ArrayList<>();
    private ScrollGridView grid1;

    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    /**
     * Photo entries, each a map whose "path" key holds a URL; replaced on every successful reply,
     * then passed to the new grid adapter and read by the grid click listener, keeping grid
     * positions and entries aligned.
     */
    private List<Map<String,Object>> datas= new ArrayList<>();

    private String Rid="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_warehouse_reback_info);
        initView();
    }
    private void initView() {
        Intent ite=getIntent();
        // A missing "Rid" extra gives null, which ConcurrentSkipListMap.put rejects with
        // NullPointerException in sendGetRequest, so the caller has to supply it.
        Rid=ite.getStringExtra("Rid");
        mTitle=(TextView)findViewById(R.id.title);
        mTitle.setText("退回物料详情");
        listView=(ScrollListView) findViewById(R.id.listView);
        name3=(TextView)findViewById(R.id.name3);
        name4=(TextView)findViewById(R.id.name4);
        remark=(TextView)findViewById(R.id.remark);
        grid1 = (ScrollGridView) findViewById(R.id.grid1);
        myAdapter=new MyAdapter();
        // getCount reads the adapter's list without a null check, so the list is set before
        // setAdapter.
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
        // The request starts only after all views and adapters exist, since the reply handler
        // writes to them.
        sendGetRequest();
    }
    //退回记录详情
    private void sendGetRequest() {
        // The early return, the start of success, and failed each close this dialog.
        showLoadingDialog("正在加载,请稍后...");
        // Parameters are kept sorted by key, returned_id then secret; null keys or values are
        // refused.
        Map<String , String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings","md5"));//获取加密md5
        map.put("returned_id", Rid);
        // If the endpoint getter yields the text "false", the request is skipped and the dialog
        // closed.
        if ("false".equals(Constants.getReturnedMaterielDetails())) {
            dismissLoadingDialog();
            return;
        }
        String url=Constants.getReturnedMaterielDetails();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // 获取json对象
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject object = new JSONObject(json);
                    // A missing result_code makes getString throw, which reaches the catch below
                    // with nothing shown to the user.
                    String code = object.getString("result_code");
                    if (code.equals("200")) {
                        datas=new ArrayList<Map<String,Object>>();
                        JSONObject data = new JSONObject(object.getString("data"));
                        // returned_info must exist even when empty; a missing key throws before
                        // any branch runs.
                        JSONArray jsonArray = data.getJSONArray("returned_info");
                        // An empty row array only shows a toast; photos, remark and header fields
                        // are not read, so the screen keeps its previous content.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            // Entities are collected here and appended to `list`, the object the
                            // list adapter holds, on the UI thread just before `notifyDataSetChanged()`.
                            final List<WarehouseEntity> rows = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject newsObject = (JSONObject) jsonArray.get(i);
                                WarehouseEntity warehouseEntity = new WarehouseEntity();
                                warehouseEntity.setMateriel_id(newsObject.getString("materiel_id"));
                                warehouseEntity.setMateriel_code(newsObject.getString("materiel_code"));
                                warehouseEntity.setMateriel_name(newsObject.getString("materiel_name"));
                                warehouseEntity.setSpecifications(newsObject.getString("specifications"));
                                // number becomes the verified count and receive_number the sent
                                // count; each list row shows them as two separate values.
                                warehouseEntity.setVerified_number(newsObject.getString("number"));
                                warehouseEntity.setSend_number(newsObject.getString("receive_number"));
                                rows.add(warehouseEntity);
                            }

                            // Photos are read only when rows exist; each url becomes one "path"
                            // entry in datas.
                            JSONArray img=data.getJSONArray("returned_img");
                            for (int i = 0; i < img.length(); i++) {
                                JSONObject newsObject = (JSONObject) img.get(i);
                                Map<String, Object> item = new HashMap<String, Object>();
                                item.put("path",newsObject.getString("url"));
                                datas.add(item);
                            }

                            final String remark2=data.getString("remark");
                            final String date=data.getString("returned_date");
                            final String name=data.getString("name");
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    remark.setText(remark2);
                                    name3.setText("退回物料人："+name);
                                    name4.setText("退回时间："+date);
                                    list.addAll(rows);
                                    // setDatas passes the object the adapter already holds, so the
                                    // notify call is what refreshes the rows.
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                    // Each reply builds a new grid adapter over the datas list
                                    // just filled.
                                    gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, NewWarehouseRebackInfoActivity.this);
                                    grid1.setAdapter(gridViewAddImgesAdpter);
                                    // position indexes the activity's datas field, the same list
                                    // the grid adapter shows, so the tapped photo's URL is opened.
                                    grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // 显示大图
                                            ShowBigPhoto sbp = new ShowBigPhoto(NewWarehouseRebackInfoActivity.this, datas.get(position).get("path").toString());
                                            sbp.showDetailPhoto();
                                        }
                                    });
                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        // Result code 203 routes the user through Logout rather than showing data.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Logout(NewWarehouseRebackInfoActivity.this);
                            }
                        });
                    }else {
                        // Any other code shows the server's msg; a missing msg throws and nothing
                        // is shown.
                        final String msg=object.getString("msg");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Bad or incomplete JSON only logs a stack trace; rows parsed before the
                    // failure are dropped because they never reach the UI task.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // A failed call closes the dialog and shows a toast, leaving list and grid as they
                // were.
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
     * Takes a View so it fits the signature of a layout onClick handler; overridePendingTransition
     * after finish swaps in the slide-out animation.
     */
    public void finishAc(View view){
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);//结束效果
    }
    /**
     * Row adapter whose list field is the activity's list, set through setDatas; ids are
     * positions.
     */
    class MyAdapter extends BaseAdapter {
        private List<WarehouseEntity> list;

        public void setDatas(List<WarehouseEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public WarehouseEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Each row view is inflated once with the application context and no parent, then
                // reused through the ViewHolder in its tag.
                convertView = View.inflate(getApplicationContext(), R.layout.wh_receive_item15, null);
                holder = new ViewHolder();
                holder.title = (LinearLayout) convertView.findViewById(R.id.title);
                holder.text5 = (TextView) convertView.findViewById(R.id.text5);
                holder.text6 = (TextView) convertView.findViewById(R.id.text6);
                holder.text7 = (TextView) convertView.findViewById(R.id.text7);
                holder.text8 = (TextView) convertView.findViewById(R.id.text8);
                holder.line1=(TextView) convertView.findViewById(R.id.line1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The column header and divider show on the first row only; the else branch hides them
            // again on recycled views that were once the first row.
            if(position==0){
                holder.title.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            }else {
                holder.title.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);
            }
            holder.text5.setText(list.get(position).getMateriel_name());
            holder.text6.setText(list.get(position).getSpecifications());
            // text7 shows the count from number and text8 the receive_number value, each as plain
            // text.
            holder.text7.setText(list.get(position).getVerified_number());
            holder.text8.setText(list.get(position).getSend_number());
            return convertView;
        }
    }

    class ViewHolder {
        TextView text5,text6,text7,text8;
        LinearLayout title;
        TextView line1;
    }

    /**
     * Grid adapter for the record's photos, read-only since the delete button is hidden in
     * getView.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {

        private List<Map<String,Object>> datas;
        private Context context;
        private LayoutInflater inflater;

        public GridViewAddImgesAdpter(List<Map<String,Object>> datas, Context context) {
            this.datas = datas;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        public void notifyDataSetChanged(List<Map<String,Object>> datas) {
            this.datas=datas;
            this.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            // getItem yields null and getItemId 0 for all positions; click handling reads the
            // activity's datas field instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // attachToRoot false lets the cell take the grid's layout parameters while the
                // grid adds it itself.
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Picasso fetches the URL asynchronously; reusing a cell's ImageView replaces its
            // earlier pending load.
            Picasso.with(context).load(datas.get(position).get("path").toString()).into(holder.ivimage);
            holder.btdel.setVisibility(View.GONE);

            return convertView;
        }
        public class ViewHolder {
            public final View root;
            public final ImageView ivimage;
            public final Button btdel;

            public ViewHolder(View root) {
                ivimage = (ImageView) root.findViewById(R.id.iv_image);
                btdel = (Button) root.findViewById(R.id.bt_del);
                this.root = root;
            }

        }
    }

}
