/*
 * Shows one material-collection record named by the "Cid" extra, fetched once when the screen is
 * built. The response's data object holds a collect_info array of materials, a collect_img array
 * of image URLs, and the remark, collect_date and name strings. These are parsed on the network
 * callback thread and then applied on the UI thread to the material list, three header texts and
 * an image grid. The grid's adapter loads each URL with Picasso, and tapping an image opens it in
 * ShowBigPhoto.
 */
package com.zenvafen.backend.activity;

import android.content.Context;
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

public class NewWarehouseReceiveInfoActivity extends BaseActivity{
    private TextView mTitle;
    private ScrollListView listView;
    private MyAdapter myAdapter;
    /**
     * Null when the extra is missing. It is sent as collect_id.
     */
    private String Cid="";
    /**
     * The backing list shared with MyAdapter. A successful load appends to it instead of replacing
     * it.
     */
    private List<WarehouseEntity> list = new ArrayList<>();//存放物料数据
    private TextView remark;
    private TextView name;
    private TextView time;
    private ScrollGridView grid1;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    /**
     * Replaced with a new list on each 200 response. Both the grid adapter and the grid's click
     * listener read from it, each with image URLs under the key "path".
     */
    private List<Map<String,Object>> datas = new ArrayList<Map<String,Object>>();//存入图片
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_warehouse_receive_info);
        initView();

    }

    private void initView() {
        Cid=getIntent().getStringExtra("Cid");
        mTitle=(TextView)findViewById(R.id.title);
        mTitle.setText("领料记录");
        listView=(ScrollListView)findViewById(R.id.listView);
        remark=(TextView)findViewById(R.id.remark);
        name=(TextView)findViewById(R.id.name);
        time=(TextView)findViewById(R.id.time);
        grid1 = (ScrollGridView)findViewById(R.id.grid1);

        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
        // The request is issued only here, so the screen is not refreshed on resume.
        sendGetRequest();
    }

    /**
     * 查询领料信息记录数据
     */
    private void sendGetRequest() {
        showLoadingDialog("正在加载,请稍后...");
        // ConcurrentSkipListMap rejects null values, so a null Cid makes put throw
        // NullPointerException before any request is sent.
        Map<String,String> params=new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("collect_id",Cid);
        // When the URL getter returns the string "false", the dialog is closed and nothing is
        // fetched.
        if("false".equals(Constants.getCollectMaterielDetails())){
            dismissLoadingDialog();
            return;
        }
        String loadUrl = Constants.getCollectMaterielDetails();
        NetUtils.getInstance().postDataAsynToNet(loadUrl, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Dismissed before parsing, so a parse failure still closes the dialog.
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject item = new JSONObject(result);
                    String result_code = item.getString("result_code");
                    if (result_code.equals("200")) {
                        // 保存领料图片
                        datas = new ArrayList<Map<String,Object>>();

                        // "data" is read as a string and parsed again into a JSONObject. This
                        // works when the server sends it as a JSON object, because getString
                        // returns that object's text.
                        JSONObject data=new JSONObject(item.getString("data"));
                        JSONArray collect_info=data.getJSONArray("collect_info");
                        // With no material rows, the adapter is rebound to the unchanged list and
                        // a toast is shown. Images, remark, name and time are not read, so the
                        // header texts stay as they are.
                        if(collect_info.length()<=0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();

                                }
                            });

                        }else {
                            // Rows are gathered off the UI thread and appended to the shared list
                            // only inside runOnUiThread, so the adapter's list changes only on the
                            // UI thread.
                            final List<WarehouseEntity> newRows = new ArrayList<>();
                            for(int i=0;i<collect_info.length();i++){
                                JSONObject item_collect_info=(JSONObject)collect_info.get(i);
                                WarehouseEntity mList=new WarehouseEntity();
                                mList.setMateriel_id(item_collect_info.getString("materiel_id"));
                                mList.setMateriel_code(item_collect_info.getString("materiel_code"));
                                mList.setMateriel_name(item_collect_info.getString("materiel_name"));
                                mList.setSpecifications(item_collect_info.getString("specifications"));
                                mList.setNumber(item_collect_info.getString("number"));
                                newRows.add(mList);
                            }
                            // Images are parsed only when collect_info is non-empty. A missing
                            // collect_img key throws JSONException and discards the whole load.
                            JSONArray collect_img=data.getJSONArray("collect_img");
                            for(int u=0;u<collect_img.length();u++){
                                JSONObject item_Image=(JSONObject)collect_img.get(u);
                                Map<String,Object> image=new HashMap<String,Object>();
                                image.put("path",item_Image.getString("url"));
                                // 把所有领料图片装入"datas"中
                                datas.add(image);
                            }
                            // These strings are read before the thread hop so that the Runnable
                            // captures plain final values.
                            final String collect_remark=data.getString("remark");
                            final String collect_time=data.getString("collect_date");
                            final String collect_name=data.getString("name");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // addAll appends. Because the request runs once per screen,
                                    // the list starts empty and ends with exactly the response
                                    // rows.
                                    list.addAll(newRows);
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                    // 往图片网格中填入图片数据"datas"
                                    gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, NewWarehouseReceiveInfoActivity.this);
                                    //适配器
                                    grid1.setAdapter(gridViewAddImgesAdpter);
                                    // The listener reads the datas field at click time. Index i
                                    // matches the grid position because the grid adapter renders
                                    // datas in order.
                                    grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                                            new ShowBigPhoto(NewWarehouseReceiveInfoActivity.this, datas.get(i).get("path").toString()).showDetailPhoto();
                                        }
                                    });
                                    // Name and time get fixed prefixes, while the remark is shown
                                    // bare.
                                    name.setText("领料人："+collect_name);
                                    remark.setText(collect_remark);
                                    time.setText("领料时间："+collect_time);
                                }
                            });
                        }
                    } else if ("203".equals(result_code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehouseReceiveInfoActivity.this);
                            }
                        });
                    } else {
                        final String msg = item.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike the network-failure path, any JSONException here, including a missing
                    // field, ends in a generic parse-failure toast.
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
                // The dialog is dismissed on the callback thread, and the toast is posted to the
                // UI thread.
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


    //返回
    public void finishAc(View v)
    {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }


    class ViewHolder {
        TextView text5, text6,text7,line1;
        LinearLayout title;
    }

    /**
     * Holds the activity's list by reference, so rows appended to that list show up after
     * notifyDataSetChanged.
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
                        R.layout.wh_receive_item6, null);
                mViewHolder = new ViewHolder();
                /** 找到每个控件 */
                mViewHolder.title=(LinearLayout)convertView.findViewById(R.id.title);
                mViewHolder.text5=(TextView)convertView.findViewById(R.id.text5);
                mViewHolder.text6=(TextView)convertView.findViewById(R.id.text6);
                mViewHolder.text7=(TextView)convertView.findViewById(R.id.text7);
                mViewHolder.line1=(TextView)convertView.findViewById(R.id.line1);

                convertView.setTag(mViewHolder);
            } else
                mViewHolder = (ViewHolder) convertView.getTag();

            // Row 0 alone shows the header and divider. Both branches run on every bind because
            // rows are recycled.
            if(position==0){
                mViewHolder.title.setVisibility(View.VISIBLE);
                mViewHolder.line1.setVisibility(View.VISIBLE);
            }else {
                mViewHolder.title.setVisibility(View.GONE);
                mViewHolder.line1.setVisibility(View.GONE);
            }
            mViewHolder.text5.setText(list.get(position).getMateriel_name());
            mViewHolder.text6.setText(list.get(position).getSpecifications());
            // The quantity is shown as received, with no company text appended.
            mViewHolder.text7.setText(list.get(position).getNumber());

            return convertView;
        }

    }
    //适配器
    class GridViewAddImgesAdpter extends android.widget.BaseAdapter {
        private List<Map<String,Object>> datas;
        private android.view.LayoutInflater inflater;
        private Context context;

        public GridViewAddImgesAdpter(List<Map<String,Object>> datas, Context context) {
            this.datas = datas;
            this.context = context;
            inflater = android.view.LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return datas.size();
        }

        /**
         * Swaps in a new list and then runs the inherited no-argument refresh, which this overload
         * wraps.
         */
        public void notifyDataSetChanged(List<Map<String,Object>> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflating with parent and false takes the layout params from the grid without
                // attaching the view twice.
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                // The cast targets the nested ViewHolder below, which shadows the activity's
                // ViewHolder inside this adapter.
                holder = (ViewHolder) convertView.getTag();
            }
            // Called on every bind, so a recycled cell has the image for its new position loaded
            // into it.
            Picasso.with(context)
                    .load(datas.get(position).get("path").toString())
                    .into(holder.ivimage);
            // The delete button in the shared cell layout is hidden on every bind, because this
            // screen never removes images.
            holder.btdel.setVisibility(View.GONE);
            return convertView;
        }

        /**
         * Built once per inflated cell, so the image and button lookups are not repeated when the
         * cell is reused.
         */
        public class ViewHolder {
            public final ImageView ivimage;
            public final Button btdel;
            public final View root;

            public ViewHolder(View root) {
                ivimage = (ImageView) root.findViewById(R.id.iv_image);
                btdel = (Button) root.findViewById(R.id.bt_del);
                this.root = root;
            }

        }


    }

}
