/*
 * Shows the detail of a warehouse put-in record together with the materials returned against it.
 * On create, the bill id passed as the "Sid" intent extra is read and two empty list adapters are
 * attached. The bill id and a stored secret are then posted to the storage-bill-associate URL. The
 * response handler parses the JSON into material rows, returned rows and image URL maps, then
 * moves to the UI thread to fill the header texts, append the rows and attach a read-only
 * thumbnail grid. Result code 200 fills the screen, 203 logs the user out, and any other code
 * shows the server's "msg" text.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

/**
 * 入库记录退回详情
 */

public class NewWarehousePutInInfo2Activity extends BaseActivity {


    /**
     * Backs MyAdapter with one row per material; list2 backs MyAdapter2 with one row per returned
     * item. Both adapters keep these same list objects, so addAll on them followed by
     * notifyDataSetChanged is enough to redraw.
     */
    private List<WarehouseEntity> list=new ArrayList<>();
    private List<WarehouseEntity> list2=new ArrayList<>();

    private ScrollListView listView;
    private ScrollListView listView2;
    private TextView mTitle;
    private TextView name,name2,name3,name4;
    private TextView remark;
    private ScrollGridView grid1;

    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    /**
     * Image entries, each a map whose "path" key holds a URL. A 200 response replaces the whole
     * list, and both the grid adapter and the grid's click listener index into it by position.
     */
    private List<Map<String, Object>> datas = new ArrayList<>();
    /**
     * Bill id sent to the server as storage_bill_id, taken from the launching intent in initView.
     */
    private String Sid="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs findViewById, so it must come after setContentView.
        setContentView(R.layout.activity_new_warehouse_put_in_info2);
        initView();

    }

    private void initView() {
        Sid=getIntent().getStringExtra("Sid");
        mTitle= (TextView) findViewById(R.id.title);
        mTitle.setText("入库记录详情");
        listView = (ScrollListView) findViewById(R.id.listView);
        listView2= (ScrollListView) findViewById(R.id.listView2);
        name= (TextView) findViewById(R.id.name);
        name2= (TextView) findViewById(R.id.name2);
        name3= (TextView) findViewById(R.id.name3);
        name4= (TextView) findViewById(R.id.name4);
        remark= (TextView) findViewById(R.id.remark);
        grid1=  (ScrollGridView) findViewById(R.id.grid1) ;
        // The adapters are attached before the request, so both lists show as empty until the
        // response arrives.
        myAdapter=new MyAdapter();
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
        myAdapter2=new MyAdapter2();
        myAdapter2.setDatas(list2);
        listView2.setAdapter(myAdapter2);
        sendGetRequest();
    }

    private void sendGetRequest() {
        // The dialog opened here is closed on every path below: the disabled-URL return, the start
        // of success, and failure.
        showLoadingDialog("正在加载,请稍后...");
        // A sorted map, so the parameters are passed in key order, "secret" before
        // "storage_bill_id".
        Map<String, String> paramsMap = new ConcurrentSkipListMap<String, String>();
        paramsMap.put("secret" , getStringSharePreferences("settings","md5"));
        paramsMap.put("storage_bill_id",Sid);

        // The literal string "false" from the constants turns this request off. The dialog is
        // closed here so it does not stay on screen.
        if ("false".equals(Constants.getStorageBillAssociate())){
            dismissLoadingDialog();
            return ;
        }
        String url = Constants.getStorageBillAssociate();

        NetUtils.getInstance().postDataAsynToNet(url, paramsMap, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // Closing the dialog before any parsing means it also closes when parsing throws.
                dismissLoadingDialog();
                // The body is read once into a string and parsed from that string.
                String json = response.body().string();
                Log.i("code30",json+ "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String result_code = jsonObject.getString("result_code");
                    if (result_code.equals("200")) {

                        datas=new ArrayList<>();

                        // Fetching with getString and re-parsing accepts "data" whether the server
                        // sends a nested object or a JSON text string. The same approach is used
                        // for "returned_info" below.
                        JSONObject data=new JSONObject(jsonObject.getString("data"));
                        JSONArray materiel_info=data.getJSONArray("materiel_info");
                        // The outer "returned_info" object holds an inner array with the same
                        // name, plus "returned_img", "returned_date" and "name".
                        JSONObject returned_info2=new JSONObject(data.getString("returned_info"));
                        JSONArray returned_info=returned_info2.getJSONArray("returned_info");
                        // With no material rows, only a toast is shown. The header, returned rows
                        // and images are left empty even if the response contains them.
                        if (materiel_info.length()<=0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        }else{
                            final List<WarehouseEntity> newList=new ArrayList<>();
                            final List<WarehouseEntity> newList2=new ArrayList<>();
                            for (int i=0;i<materiel_info.length();i++){
                                JSONObject jsonObject2= (JSONObject) materiel_info.get(i);
                                WarehouseEntity entity=new WarehouseEntity();
                                entity.setMateriel_id(jsonObject2.getString("materiel_id"));
                                entity.setMateriel_code(jsonObject2.getString("materiel_code"));
                                entity.setMateriel_name(jsonObject2.getString("materiel_name"));
                                entity.setSpecifications(jsonObject2.getString("specifications"));
                                // The server's "number" goes into verified_number and
                                // "receive_number" into send_number. MyAdapter shows these in
                                // text7 and text8.
                                entity.setVerified_number(jsonObject2.getString("number"));
                                entity.setSend_number(jsonObject2.getString("receive_number"));
                                // Each material's remark is stored in the company field.
                                // MyAdapter's remark dialog reads it back from there.
                                entity.setCompany(jsonObject2.getString("remark"));
                                // Rows are appended to the lists on the UI thread below and the
                                // lists are never cleared. This relies on one request per activity
                                // instance, since a second call would duplicate every row.
                                newList.add(entity);
                            }

                            for (int i=0;i<returned_info.length();i++){
                                JSONObject jsonObject2= (JSONObject) returned_info.get(i);
                                WarehouseEntity entity=new WarehouseEntity();
                                entity.setMateriel_id(jsonObject2.getString("materiel_id"));
                                entity.setMateriel_code(jsonObject2.getString("materiel_code"));
                                entity.setMateriel_name(jsonObject2.getString("materiel_name"));
                                entity.setSpecifications(jsonObject2.getString("specifications"));
                                entity.setVerified_number(jsonObject2.getString("number"));
                                entity.setSend_number(jsonObject2.getString("receive_number"));
                                // Returned rows carry no remark, and MyAdapter2 has no remark
                                // button to show one.
                                newList2.add(entity);
                            }

                            // Each image entry's "url" is saved under the key "path", which is the
                            // key the grid adapter and the click handler read.
                            JSONArray returned_img=returned_info2.getJSONArray("returned_img");
                            for (int j=0;j<returned_img.length();j++){
                                JSONObject path=(JSONObject) returned_img.get(j);
                                Map<String,Object> hashMap = new HashMap<String,Object>();
                                hashMap.put("path", path.getString("url"));
                                datas.add(hashMap);
                            }

                            // Any missing key throws JSONException, which is logged and shown as
                            // a toast below. The loading dialog is already closed, and rows parsed
                            // so far are not added to the lists.
                            final String remark1=data.getString("remark");
                            final String put_in_date=data.getString("put_in_date");
                            final String put_in_user=data.getString("put_in_user");
                            final String returned_date=returned_info2.getString("returned_date");
                            final String name=returned_info2.getString("name");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The field is qualified with this because the local final
                                    // String name declared above shadows the TextView field name.
                                    NewWarehousePutInInfo2Activity.this.name.setText("回库操作人："+put_in_user);
                                    name2.setText("回库时间："+put_in_date);

                                    // The remark at the bill level goes in the page's remark view.
                                    // The per-material remarks are shown through each row's dialog
                                    // instead.
                                    remark.setText(remark1);

                                    // name3 shows the person who returned the materials, from
                                    // returned_info.name. name and name2 show the put-in user and
                                    // date.
                                    NewWarehousePutInInfo2Activity.this.name3.setText("退回物料人："+name);
                                    name4.setText("退回时间："+returned_date);
                                    list.addAll(newList);
                                    list2.addAll(newList2);
                                    // The adapters already hold list and list2, so setDatas only
                                    // reassigns the same references. notifyDataSetChanged is what
                                    // triggers the redraw.
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                    myAdapter2.setDatas(list2);
                                    myAdapter2.notifyDataSetChanged();

                                    // A new grid adapter is built for each successful response and
                                    // wraps the current datas list.
                                    gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas,NewWarehousePutInInfo2Activity.this);
                                    grid1.setAdapter(gridViewAddImgesAdpter);
                                    grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            // Position i indexes the same datas list the grid
                                            // adapter was built with, so the tapped thumbnail's
                                            // URL is the one opened full size.
                                            ShowBigPhoto photo=new ShowBigPhoto(NewWarehousePutInInfo2Activity.this,datas.get(i).get("path").toString());
                                            photo.showDetailPhoto();
                                        }
                                    });
                                }
                            });
                        }
                    } else if ("203".equals(result_code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehousePutInInfo2Activity.this);
                            }
                        });
                    }else {
                        // If "msg" is missing, this throws JSONException and the catch below shows
                        // the parse-failure toast instead.
                        final String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Every JSONException from the success path ends here, including a missing
                    // "result_code" or any missing row field.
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
                // Network failure only closes the dialog and asks the user to connect. Nothing is
                // retried.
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


    private MyAdapter myAdapter;
    /**
     * Binds material rows from list. The first row also shows the column header, and each row has
     * a remark button that opens a dialog.
     */
    class MyAdapter extends BaseAdapter {

        private List<WarehouseEntity> list;

        public void setDatas(List<WarehouseEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Requires setDatas to have been called first. initView does this before the list is
            // attached.
            return list.size();
        }

        @Override
        public WarehouseEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder=null;
            if (view==null){
                // Views are inflated with the application context rather than the activity.
                view=View.inflate(NewWarehousePutInInfo2Activity.this.getApplicationContext(), R.layout.wh_receive_item10,null);
                holder=new ViewHolder();

                holder.title = (LinearLayout) view.findViewById(R.id.title);
                holder.text5 = (TextView) view.findViewById(R.id.text5);
                holder.text6 = (TextView) view.findViewById(R.id.text6);
                holder.text7 = (TextView) view.findViewById(R.id.text7);
                holder.text8 = (TextView) view.findViewById(R.id.text8);
                holder.text9 = (TextView) view.findViewById(R.id.text9);
                holder.line1 = (TextView) view.findViewById(R.id.line1);


                view.setTag(holder);
            }else{
                holder= (ViewHolder) view.getTag();
            }
            // Only position 0 shows the header block and divider. Because views are recycled, the
            // else branch must hide them again, or a reused first-row view would show a header in
            // the middle of the list.
            if (i==0) {
                holder.title.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            }
            else{
                holder.title.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);}

            holder.text5.setText(list.get(i).getMateriel_name());
            holder.text6.setText(list.get(i).getSpecifications());
            holder.text7.setText(list.get(i).getVerified_number());
            holder.text8.setText(list.get(i).getSend_number());


            // The listener is set again on every bind so the captured position i matches the row
            // the view now shows.
            holder.text9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder=new AlertDialog.Builder(NewWarehousePutInInfo2Activity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setCancelable(false);
                    builder.setTitle("备注");
                    // The dialog body is the material's remark, stored in the company field during
                    // parsing.
                    builder.setMessage(list.get(i).getCompany());
                    builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    builder.show();
                }
            });
            return view;
        }
    }
    private MyAdapter2 myAdapter2;
    /**
     * Same structure as MyAdapter, but for returned rows, with a different layout. It shows name,
     * specifications and quantity, and has no remark button.
     */
    class MyAdapter2 extends BaseAdapter {

        private List<WarehouseEntity> list;

        public void setDatas(List<WarehouseEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public WarehouseEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder=null;
            if (view==null){
                // Only text5 to text7 are looked up here, so text8 and text9 in the shared holder
                // stay null for these rows.
                view=View.inflate(NewWarehousePutInInfo2Activity.this.getApplicationContext(), R.layout.wh_receive_item11,null);
                holder=new ViewHolder();

                holder.title = (LinearLayout) view.findViewById(R.id.title);
                holder.text5 = (TextView) view.findViewById(R.id.text5);
                holder.text6 = (TextView) view.findViewById(R.id.text6);
                holder.text7 = (TextView) view.findViewById(R.id.text7);
                holder.line1 = (TextView) view.findViewById(R.id.line1);

                view.setTag(holder);
            }else{
                holder= (ViewHolder) view.getTag();
            }
            if (i==0) {
                holder.title.setVisibility(View.VISIBLE);
                holder.line1.setVisibility(View.VISIBLE);
            }
            else{
                holder.title.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);}

            holder.text5.setText(list.get(i).getMateriel_name());
            holder.text6.setText(list.get(i).getSpecifications());
            holder.text7.setText(list.get(i).getVerified_number());

            return view;
        }
    }


    /**
     * Holder shared by both list adapters. Each adapter fills only the fields its layout provides.
     */
    class ViewHolder{
        LinearLayout title;
        TextView text5,text6,text7,text8,text9,line1;
    }

    /**
     * Public with a View parameter so a layout onClick attribute can call it. The transition
     * override comes after finish, so the closing animation is used.
     */
    public void finishAc(View view){
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /***
     * 图片添加
     */
    class GridViewAddImgesAdpter extends BaseAdapter {

        /**
         * Grid adapter for the returned-item photos. Each cell loads its image from the "path"
         * URL, and the delete button is always hidden.
         */
        private LayoutInflater inflater;
        private List<Map<String, Object>> datas;
        private Context context;

        public class ViewHolder {

            /**
             * Holder that caches the image and delete button lookups once per inflated cell.
             */
            public final View root;
            public final ImageView ivimage;
            public final Button btdel;
            public ViewHolder(View root) {
                ivimage = (ImageView) root.findViewById(R.id.iv_image);
                btdel = (Button) root.findViewById(R.id.bt_del);
                this.root = root;
            }
        }

        /**
         * Keeps the given list reference rather than a copy, so changes to that list appear after
         * a notify.
         */
        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context) {
            this.datas = datas;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return datas.size() ;
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null and every id is 0. Callers such as the grid's click listener
            // read the data list by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Overload that swaps in a new list before redrawing. The activity builds a new adapter
         * for each response instead.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Picasso loads the image again on each bind. A recycled cell receives the new URL and
            // its target ImageView is reused.
            Picasso.with(context)
                    .load(datas.get(position).get("path").toString())
                    .into(holder.ivimage);
            // Hidden on every bind, which keeps the grid view-only on this screen.
            holder.btdel.setVisibility(View.GONE);

            return convertView;
        }
    }

}
