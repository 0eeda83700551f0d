/*
 * Loads one storage bill of returned old material and lets the user submit it back to stock. On
 * creation the bill id comes from the launching intent. A details request then fills the header
 * texts, the image grid and one row per material. Each row has an editable quantity field whose
 * edits are written straight into the shared WarehouseEntity list. Confirming the submit dialog
 * turns that same list into a JSON array and posts it; a 200 reply closes the screen and a 203
 * reply logs the user out. Two adapters render bill images and material rows from lists handed to
 * them.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.WarehouseEntity;
import com.zenvafen.backend.ui.ScrollGridView;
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

public class NewWarehousePutInEditActivity extends BaseActivity {
    private LinearLayout itemContainer;
    private TextView name3;
    private TextView name4;
    private MyAdapter myAdapter;
    /**
     * Replaced by each successful details load and read by the submit request. The row edit fields
     * write into its entries, so submission sends whatever the user last typed.
     */
    private List<WarehouseEntity> list = new ArrayList<>();
    /**
     * One map per bill image, holding the image URL under the key "path". The grid adapter and the
     * grid click handler both read this list by position.
     */
    private List<Map<String, Object>> datas = new ArrayList();
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    private ScrollGridView grid1;
    private TextView updata;
    private TextView remark;
    private TextView mTitle;
    /**
     * Bill id taken from the intent extra; both requests send it as storage_bill_id.
     */
    private String Sid = "";
    private String code = "";
    public static final int REQUEST_CODE = 0x006f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_warehouse_put_in_edit);

        initView();

    }

    /**
     * Binds the views, wires the submit button, then starts the details load. Submission only
     * happens through the dialog's positive button, never directly on the button click.
     */
    private void initView() {
        // The caller must pass a "Sid" extra, because both requests put Sid into a
        // ConcurrentSkipListMap, which rejects null values.
        Sid = getIntent().getStringExtra("Sid");
        mTitle = findViewById(R.id.title);
        mTitle.setText("旧料回库");
        itemContainer = findViewById(R.id.ll1);
        name3 = findViewById(R.id.name3);
        name4 = findViewById(R.id.name4);
        updata = findViewById(R.id.updata);
        remark = findViewById(R.id.remark);
        grid1 = findViewById(R.id.grid1);

        updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(NewWarehousePutInEditActivity.this);
                alertDialog.setIcon(R.mipmap.logo);
                alertDialog.setTitle("物料回库");
                alertDialog.setMessage("是否确认物料回库！");
                alertDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //用户确认后提交回库
                        sendOperationInfoRequest();
                    }
                });

                alertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //用户点击了否，则不会做任何的响应，就是想取消弹窗而已
                        dialog.dismiss();//取消弹窗
                    }
                });
                //只要调用AlertDialog.show()，弹窗就会显示
                alertDialog.show();
            }
        });
        // Runs last so every view the load callback writes into is already bound.
        sendGetRequest();
    }

    /**
     * 提交操作方法
     */
    private void sendOperationInfoRequest() {
        // A ConcurrentSkipListMap iterates its keys in ascending order: is_dismantle, secret,
        // storage_bill_id, storage_info.
        Map<String, String> map1 = new ConcurrentSkipListMap<>();
        // The secret is the "md5" value from the "settings" preferences, the same one the details
        // request sends.
        map1.put("secret", getStringSharePreferences("settings", "md5"));
        map1.put("storage_bill_id", Sid);
        map1.put("is_dismantle", "0");

        // Builds one JSON object per material in list order; an empty list yields "[]".
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("attr_id", list.get(i).getAttr_id());
                jsonObject.put("materiel_id", list.get(i).getMateriel_id());
                // number comes from the loaded "number" field, while receive_number carries the
                // possibly edited quantity. For example, a row loaded with receive_number "5" that
                // the user changes to "3" is sent as number unchanged and receive_number "3".
                jsonObject.put("number", list.get(i).getDevice_number());
                jsonObject.put("receive_number", list.get(i).getSend_number());
                // The four count fields are always sent as "0"; only the quantities above vary per
                // row.
                jsonObject.put("apply_available_num", "0");
                jsonObject.put("apply_damag_num", "0");
                jsonObject.put("available_num", "0");
                jsonObject.put("damag_num", "0");

                // The put sits inside the try, so a row that throws JSONException is left out
                // while the other rows are still sent.
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        map1.put("storage_info", jsonArray.toString());
        // The URL getter returns the literal string "false" when the feature is not permitted, so
        // the request stops here with a toast.
        if ("false".equals(Constants.getAddDismantle())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getAddDismantle();

        // Posts the form asynchronously; the callback passes every UI change to runOnUiThread.
        NetUtils.getInstance().postDataAsynToNet(url, map1, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                //回调成功
                dismissLoadingDialog();
                //返回信息
                String message = response.body().string();
                Log.i("code30", message + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // msg is read before branching and falls back to an empty string when the
                    // response has none, so every result code is still handled.
                    String code = jsonObject.getString("result_code");
                    final String msg = jsonObject.optString("msg");
                    // On success the server message is toasted and the screen closes, which
                    // discards the edited list.
                    if ("200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                                finish();
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehousePutInEditActivity.this);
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
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                //操作失败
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
     * Fetches the bill details and rebuilds the whole screen from them. It replaces list and
     * datas, sets the header texts and grid adapter, and inflates one editable row per material
     * into itemContainer.
     */
    private void sendGetRequest() {
        showLoadingDialog("正在加载,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("storage_bill_id", Sid);
        // Unlike the submit path, a missing permission here returns without any toast, leaving the
        // screen empty.
        if ("false".equals(Constants.getStorageBillDetails())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getStorageBillDetails();

        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                //回调成功
                dismissLoadingDialog();
                String message = response.body().string();
                Log.i("code30", message + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String code = jsonObject.getString("result_code");
                    if (code.equals("200")) {
                        // Fresh lists replace the old ones before parsing, so edits made against
                        // an earlier load are dropped.
                        datas = new ArrayList<>();
                        list = new ArrayList<>();
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray = jsonObject1.getJSONArray("materiel_info");
                        // With no materials only a toast is shown: the image list, remark, header
                        // texts and rows are not read or updated.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
                                WarehouseEntity warehouseEntity = new WarehouseEntity();
                                warehouseEntity.setMateriel_id(jsonObject2.getString("materiel_id"));
                                warehouseEntity.setMateriel_code(jsonObject2.getString("materiel_code"));
                                warehouseEntity.setMateriel_name(jsonObject2.getString("materiel_name"));
                                warehouseEntity.setSpecifications(jsonObject2.getString("specifications"));
                                // The same "number" field fills both verified_number, which is
                                // shown in the row, and device_number, which the submit request
                                // sends back as number.
                                warehouseEntity.setVerified_number(jsonObject2.getString("number"));
                                // receive_number becomes the row's initial editable quantity and
                                // is later submitted under the same key.
                                warehouseEntity.setSend_number(jsonObject2.getString("receive_number"));
                                // The per-row "remark" is stored in the company field; the row's
                                // text9 dialog shows it.
                                warehouseEntity.setCompany(jsonObject2.getString("remark"));
                                warehouseEntity.setAttr_id(jsonObject2.getString("attr_id"));
                                warehouseEntity.setDevice_number(jsonObject2.getString("number"));
                                list.add(warehouseEntity);
                            }
                            JSONArray jsonArray3 = jsonObject1.getJSONArray("apply_img");
                            for (int i = 0; i < jsonArray3.length(); i++) {
                                JSONObject jsonObject2 = (JSONObject) jsonArray3.get(i);
                                String url = jsonObject2.getString("url");
                                // A raw HashMap is used so it can be added to the List<Map<String,
                                // Object>>; only the key "path" is ever read.
                                Map map = new HashMap();
                                map.put("path", url);
                                datas.add(map);
                            }

                            // These keys are read after the loops, so a missing key throws into
                            // the catch below after list and datas were already filled.
                            final String re = jsonObject1.getString("remark");
                            final String da = jsonObject1.getString("apply_date");
                            final String na = jsonObject1.getString("apply_user");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    remark.setText(re);
                                    name3.setText("退回人：" + na);
                                    name4.setText("退回时间：" + da);


                                    //显示申请图片
                                    gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, NewWarehousePutInEditActivity.this);
                                    grid1.setAdapter(gridViewAddImgesAdpter);
                                    grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // The tapped cell's URL is passed to the full-size
                                            // photo viewer.
                                            ShowBigPhoto showBigPhoto = new ShowBigPhoto(NewWarehousePutInEditActivity.this, datas.get(position).get("path").toString());
                                            showBigPhoto.showDetailPhoto();
                                        }
                                    });
                                    // The container is cleared first so that a repeated load does
                                    // not append a second copy of the rows.
                                    itemContainer.removeAllViews();
                                    for (int i = 0; i < list.size(); i++) {
                                        try {
                                            View view = View.inflate(NewWarehousePutInEditActivity.this, R.layout.wh_receive_item10, null);
                                            LinearLayout title = (LinearLayout) view.findViewById(R.id.title);
                                            TextView line11 = (TextView) view.findViewById(R.id.line1);
                                            TextView text5 = (TextView) view.findViewById(R.id.text5);
                                            TextView text6 = (TextView) view.findViewById(R.id.text6);
                                            TextView text7 = (TextView) view.findViewById(R.id.text7);
                                            TextView text9 = (TextView) view.findViewById(R.id.text9);
                                            EditText text8 = (EditText) view.findViewById(R.id.text8);
                                            // Only the first row shows the column title and
                                            // divider. For example, with three materials row 0
                                            // shows them and rows 1 and 2 hide them.
                                            if (i == 0) {
                                                title.setVisibility(View.VISIBLE);
                                                line11.setVisibility(View.VISIBLE);
                                            } else {
                                                title.setVisibility(View.GONE);
                                                line11.setVisibility(View.GONE);
                                            }
                                            text5.setText(list.get(i).getMateriel_name());
                                            text6.setText(list.get(i).getSpecifications());
                                            text7.setText(list.get(i).getVerified_number());
                                            text8.setText(list.get(i).getSend_number());
                                            // A final copy of the loop index lets the listeners
                                            // below reach their own list entry.
                                            final int finalI = i;
                                            text9.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(NewWarehousePutInEditActivity.this);
                                                    alertDialog.setIcon(R.mipmap.logo);
                                                    alertDialog.setCancelable(false);
                                                    alertDialog.setTitle("备注");
                                                    alertDialog.setMessage(list.get(finalI).getCompany());
                                                    alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    //只要调用AlertDialog.show()，弹窗就会显示
                                                    alertDialog.show();
                                                }
                                            });

                                            // The watcher is attached after setText, so only user
                                            // edits reach it and not the initial fill.
                                            text8.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                                }

                                                @Override
                                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                                    //保存输入的数量
                                                    list.get(finalI).setSend_number(String.valueOf(charSequence));
                                                }

                                                @Override
                                                public void afterTextChanged(Editable editable) {
                                                }
                                            });
                                            itemContainer.addView(view);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewWarehousePutInEditActivity.this);
                            }
                        });
                    } else {
                        // getString throws when the reply has no "msg". That sends control to the
                        // catch below, which shows the parse-failure toast instead of a server
                        // message.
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
                    // After a parse failure the list is empty, so a later submit would send
                    // storage_info as "[]".
                    list = new ArrayList<>();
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
                //回调失败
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
     * The View parameter matches a layout onClick handler. The custom exit animation is applied
     * right after finish.
     */
    public void finishAc(View v) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Shows the bill images in the grid as read-only cells: each cell loads the URL under "path"
     * and hides its delete button.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {
        private Context context;
        // 填充数据的list
        private List<Map<String, Object>> datas;
        // 用来导入布局
        private LayoutInflater inflater = null;

        // 构造器
        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context) {
            this.datas = datas;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // 一共多少行数据，你的数据源的行数
            return datas.size();
        }

        /**
         * Swaps in a new list and then redraws the grid. Callers must pass a list with the same
         * "path" entries the cells read.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        /**
         * 每个条目显示对应路径的图片，删除按钮隐藏
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused cell keeps its holder in the view tag, so findViewById runs only when a
            // cell is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Picasso loads the image asynchronously into the cell's ImageView.
            Picasso.with(context).load(datas.get(position).get("path").toString()).into(holder.ivimage);
            // The delete button is hidden on every bind, whether the cell is new or reused.
            holder.btdel.setVisibility(View.GONE);
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            // The grid click handler reads datas by position directly, so nothing here is used for
            // lookup.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Holds the image and delete button found once per inflated grid cell.
         */
        public class ViewHolder {
            public final ImageView ivimage;
            public  final Button btdel;
            public  final View root;

            public ViewHolder(View root) {
                ivimage = (ImageView)root.findViewById(R.id.iv_image);
                btdel = (Button) root.findViewById(R.id.bt_del);
                this.root = root;
            }
        }
    }

    /**
     * View references for one material row, filled by MyAdapter.getView and stored in the row's
     * tag.
     */
    class ViewHolder {

        LinearLayout title;
        TextView line1;
        TextView text5;
        TextView text6;
        TextView text7;
        TextView text8;
        TextView text9;
    }

    /**
     * Renders the same material row layout as the rows inflated after loading, but with no watcher
     * on the quantity field, so edits made in its rows are not saved to any list.
     */
    class MyAdapter extends BaseAdapter {
        private List<WarehouseEntity> list;

        /**
         * getCount dereferences list, so setDatas must be called before the adapter is attached.
         */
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
            // Ids equal positions, so they change whenever the list is reordered.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(NewWarehousePutInEditActivity.this.getApplicationContext(), R.layout.wh_receive_item10, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (LinearLayout) convertView.findViewById(R.id.title);
                viewHolder.text5 = (TextView) convertView.findViewById(R.id.text5);
                viewHolder.text6 = (TextView) convertView.findViewById(R.id.text6);
                viewHolder.text7 = (TextView) convertView.findViewById(R.id.text7);
                viewHolder.text8 = (TextView) convertView.findViewById(R.id.text8);
                viewHolder.text9 = (TextView) convertView.findViewById(R.id.text9);
                viewHolder.line1 = (TextView) convertView.findViewById(R.id.line1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //设置标题控制显示隐藏
            if (position == 0) {
                viewHolder.title.setVisibility(View.VISIBLE);
                viewHolder.line1.setVisibility(View.VISIBLE);
            } else {
                viewHolder.title.setVisibility(View.GONE);
                viewHolder.line1.setVisibility(View.GONE);
            }

            //设置文本
            viewHolder.text5.setText(list.get(position).getMateriel_name());
            viewHolder.text6.setText(list.get(position).getSpecifications());
            viewHolder.text7.setText(list.get(position).getVerified_number());
            viewHolder.text8.setText(list.get(position).getSend_number());
            // The listener is replaced on each bind so a recycled row shows the remark of its
            // current position, not that of the row it was first built for.
            viewHolder.text9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(NewWarehousePutInEditActivity.this);
                    alertDialog.setIcon(R.mipmap.logo);
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle("备注");
                    alertDialog.setMessage(list.get(position).getCompany());
                    alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    //只要调用AlertDialog.show()，弹窗就会显示
                    alertDialog.show();
                }
            });
            return convertView;
        }

    }
}
