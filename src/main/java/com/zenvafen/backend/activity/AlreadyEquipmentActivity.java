/*
 * Shows the equipment already installed for one visit's community and lets the user add equipment,
 * open the receive and eliminate screens, or submit the install task. initView reads the visit and
 * related extras from the launching Intent and wires the buttons. Each onResume fires two POST
 * requests: sendChargeRecordRequest refills list and count, which feed the visible list and the
 * number label, and sendGetListRequest refills the material list listW. The submit button compares
 * list against count before calling sendUpdateRequest. Response callbacks post their UI changes
 * through runOnUiThread.
 */
package com.zenvafen.backend.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.AlreadyList;
import com.zenvafen.backend.entity.VisitListEntity;
import com.zenvafen.backend.entity.VisitListInnerEntity;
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

public class AlreadyEquipmentActivity extends BaseActivity {

    private TextView search;
    private TextView num;
    /**
     * Visit passed in as the "list" extra. Its community name titles the screen, its visit id is
     * sent as the task id, and its community id selects the installed-equipment list.
     */
    private VisitListEntity listT;
    private String flag;
    /**
     * Signed equipment quantity from the last sendChargeRecordRequest response, or 0 when the
     * server sends an empty string. It gates submission and is passed on to the eliminate screen.
     */
    private int count;
    private PullToRefreshScrollView scroll;
    private ScrollListView ListView;
    private MyAdapter myAdapter;
    /**
     * Rows shown by MyAdapter. A 200 response from sendChargeRecordRequest replaces this with a
     * new list rather than clearing the old one.
     */
    private List<AlreadyList> list = new ArrayList<>();
    private TextView add;
    private TextView update;
    private TextView receive;
    /**
     * Material rows built by sendGetListRequest. They have the shape that MyAdapter2 renders.
     */
    private List<WarehouseInfoEntity> listW = new ArrayList<>();
    /**
     * Received as the "listV" extra and only forwarded unchanged to CreatEquipmentActivity.
     */
    private List<VisitListInnerEntity> listV;
    private TextView updata;
    private TextView mTitle;
    private LinearLayout mLlEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_equipment);
        initView();
    }

    /**
     * Reads the launch extras and binds views and click handlers. The "list" extra is required,
     * because listT is dereferenced immediately to set the title.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        // The edit bar in this layout is hidden on this screen.
        mLlEdit.setVisibility(View.GONE);
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        listT = (VisitListEntity) intent.getSerializableExtra("list");
        listV = (List<VisitListInnerEntity>) intent.getSerializableExtra("listV");
        mTitle.setText(listT.getCommunity_name());

        add = (TextView) findViewById(R.id.add);
        update = (TextView) findViewById(R.id.update);
        num = (TextView) findViewById(R.id.num);
        search = (TextView) findViewById(R.id.search);
        receive = (TextView) findViewById(R.id.receive);
        updata = (TextView) findViewById(R.id.updata);

        updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转消库界面
                Bundle args = new Bundle();
                // Sends the current count as a string, so a signed quantity of 3 arrives as "3"
                // under "num". It reflects whatever the last response set.
                args.putString("Tid", listT.getVisit_id());
                args.putString("num", "" + count);
                openActivity(NewWarehouseEliminateErpAllActivity.class, args);
            }
        });

        // Opens the same screen with the same "Tid" argument as the search button below.
        receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("Tid", listT.getVisit_id());
                openActivity(NewWarehouseReceiveErpListActivity.class, args);
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submission is allowed only when at least the signed quantity is installed. For
                // example, 2 rows against a count of 3 shows the toast, while 3 or 4 rows submit.
                // Before any response arrives, count is 0 and list is empty, so 0 >= 0 lets the
                // request through.
                if (list.size() >= count) {
                    sendUpdateRequest();
                } else {
                    showToast("安装数量不能小于合同签约数量！");
                }

            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Forwards the visit, its inner list and flag "V" so the create screen can add
                // equipment for this visit.
                Bundle args = new Bundle();
                args.putSerializable("list", listT);
                args.putSerializable("listV", (Serializable) listV);
                args.putString("flag", "V");
                openActivity(CreatEquipmentActivity.class, args);
            }
        });

        scroll = (PullToRefreshScrollView) findViewById(R.id.scroll);
        ListView = (ScrollListView) findViewById(R.id.ListView);
        myAdapter = new MyAdapter();
        ListView.setAdapter(myAdapter);
        // Does the same as the receive button: both open the receive list for this visit id.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("Tid", listT.getVisit_id());
                openActivity(NewWarehouseReceiveErpListActivity.class, args);
            }
        });

    }


    /**
     * Both requests rerun on every resume, so returning from the create, receive or eliminate
     * screens refreshes the count, the installed rows and the material list.
     */
    @Override
    protected void onResume() {
        super.onResume();

        sendChargeRecordRequest();
        sendGetListRequest();

    }

    /**
     * Loads the materials tied to this visit (task_id = visit id) into listW. It does not update
     * any view.
     */
    private void sendGetListRequest() {
        showLoadingDialog("正在查询,请稍后...");

        // ConcurrentSkipListMap keeps the parameters sorted by key, so "secret" comes before
        // "task_id" when NetUtils iterates the map. The secret is the "md5" value stored in the
        // "settings" preferences.
        Map<String, String> params = new ConcurrentSkipListMap<>();

        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("task_id", listT.getVisit_id());

        // The endpoint getter returns the string "false" when the user lacks this permission. The
        // request is then dropped and the already shown loading dialog is closed.
        if ("false".equals(Constants.getInstallMateriel())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }

        NetUtils.getInstance().postDataAsynToNet(Constants.getInstallMateriel(), params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("result_code");
                    if ("200".equals(code)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty array only shows a toast and leaves the previous listW in
                        // place.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            // listW is rebuilt from scratch before parsing. If a key is missing
                            // midway, the JSONException stops the loop and leaves the entries
                            // parsed so far.
                            listW = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objectInner = (JSONObject) jsonArray.get(i);

                                WarehouseInfoEntity entityTer = new WarehouseInfoEntity();
                                entityTer.setMateriel_code(objectInner.getString("materiel_code"));
                                entityTer.setMateriel_name(objectInner.getString("materiel_name"));
                                entityTer.setSpecifications(objectInner.getString("specifications"));
                                entityTer.setCompany(objectInner.getString("company"));
                                entityTer.setNumber(objectInner.getString("number"));
                                entityTer.setSend_number(objectInner.getString("send_number"));
                                entityTer.setType(objectInner.getString("type"));
                                // Server field names differ here: "name" fills the admin name and
                                // "add_time" fills the creation time.
                                entityTer.setAdmin_name(objectInner.getString("name"));
                                entityTer.setCreat_time(objectInner.getString("add_time"));

                                listW.add(entityTer);
                            }

                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(AlreadyEquipmentActivity.this);
                            }
                        });
                    } else {
                        // Any other code shows the server's "msg". If "msg" is absent, getString
                        // throws and the catch below only prints the trace.
                        final String message = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(message);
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
     * Loads the installed-equipment list for the visit's community together with the signed
     * quantity, then refreshes the adapter and the number label.
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");

        Map<String, String> params = new ConcurrentSkipListMap<>();

        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("community_id", listT.getCommunity_id());

        if ("false".equals(Constants.getHaveEquipt())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }

        NetUtils.getInstance().postDataAsynToNet(Constants.getHaveEquipt(), params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("result_code");
                    if ("200".equals(code)) {
                        // The old rows are discarded before parsing, so a successful response
                        // never appends to previous results.
                        list = new ArrayList<>();
                        // "data" is read as a string and parsed again. This accepts either a
                        // nested object or a JSON object encoded as text.
                        JSONObject jsonStatus = new JSONObject(jsonObject.getString("data"));
                        // An empty sign_equipt_num means 0. Otherwise getInt also accepts a
                        // numeric string such as "5".
                        if ("".equals(jsonStatus.getString("sign_equipt_num"))) {
                            count = 0;
                        } else {
                            count = jsonStatus.getInt("sign_equipt_num");
                        }
                        JSONArray jsonArray = jsonStatus.getJSONArray("list");
                        // Even with no rows, the adapter is notified and the label updated, so
                        // rows from an earlier load disappear and the new count is shown.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    myAdapter.notifyDataSetChanged();
                                    num.setText("" + count);
                                }
                            });
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objectInner = (JSONObject) jsonArray.get(i);

                                AlreadyList entityTer = new AlreadyList();
                                entityTer.setRemark_id(objectInner.getString("remark_id"));
                                entityTer.setNumber(objectInner.getString("number"));
                                entityTer.setCommunity(objectInner.getString("community"));
                                entityTer.setOnline_time(objectInner.getString("online_time"));
                                entityTer.setInstall_name(objectInner.getString("install_name"));

                                list.add(entityTer);
                            }
                            // The adapter and label are touched only on the UI thread, after list
                            // and count are fully set.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myAdapter.notifyDataSetChanged();
                                    num.setText("" + count);
                                }
                            });
                        }

                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(AlreadyEquipmentActivity.this);
                            }
                        });
                    } else {
                        final String message = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(message);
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
     * Submits the install task for this visit. Only the update button calls it, and only after the
     * quantity check passes.
     */
    private void sendUpdateRequest() {
        showLoadingDialog("正在查询,请稍后...");

        Map<String, String> params = new ConcurrentSkipListMap<>();

        params.put("secret", getStringSharePreferences("settings", "md5"));

        params.put("task_id", listT.getVisit_id());

        if ("false".equals(Constants.getSubmitInstallTask())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }

        NetUtils.getInstance().postDataAsynToNet(Constants.getSubmitInstallTask(), params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("result_code");
                    // "msg" is read before branching because every outcome shows it. If it is
                    // missing, no branch runs.
                    final String message = jsonObject.getString("msg");
                    // Unlike the queries, success for this endpoint is code 205. The message is
                    // shown and the screen closes.
                    if ("205".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(message);
                                finish();
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(AlreadyEquipmentActivity.this);
                            }
                        });
                    } else {
                        // Any other code only shows the server message and keeps the screen open.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(message);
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
     * Its (View) signature matches what a layout android:onClick attribute requires. It closes the
     * screen with the left slide-out animation.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Renders list as simple rows showing each item's community. It reads the outer field on every
     * call, so replacing list and then calling notifyDataSetChanged is enough to refresh it.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public AlreadyList getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when none is recycled and caches the looked-up views in the tag.
            // Recycled rows reuse the holder.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.community_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The icon is hidden on every bind, including recycled rows, so none ever shows in
            // this list.
            holder.iv.setVisibility(View.GONE);
            holder.name.setText(list.get(position).getCommunity());

            return convertView;
        }
    }

    /**
     * Holder shared by both adapters. iv and name serve MyAdapter rows, and the remaining fields
     * serve MyAdapter2 rows.
     */
    class ViewHolder {
        public ImageView iv;
        public TextView name;

        LinearLayout b_g;
        TextView text5;
        TextView text6;
        TextView text7;
        TextView text8;
        TextView text9;
        LinearLayout title;
    }

    /**
     * Renders a material table whose first row carries the header. It keeps the list reference
     * given to its constructor, so a later reassignment of the outer listW does not reach it.
     */
    class MyAdapter2 extends BaseAdapter {

        private Context context;
        private List<WarehouseInfoEntity> listW;

        public MyAdapter2(Context context, List listW) {
            this.context = context;
            this.listW = listW;
        }

        @Override
        public int getCount() {
            return listW.size();
        }

        @Override
        public WarehouseInfoEntity getItem(int position) {
            return listW.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.deldelivery_item, null);
                holder = new ViewHolder();
                holder.title = (LinearLayout) convertView.findViewById(R.id.title);
                holder.b_g = (LinearLayout) convertView.findViewById(R.id.b_g);
                holder.text5 = (TextView) convertView.findViewById(R.id.text5);
                holder.text6 = (TextView) convertView.findViewById(R.id.text6);
                holder.text7 = (TextView) convertView.findViewById(R.id.text7);
                holder.text8 = (TextView) convertView.findViewById(R.id.text8);
                holder.text9 = (TextView) convertView.findViewById(R.id.text9);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The header block is shown only in row 0 and hidden otherwise, because a recycled row
            // may still have it visible.
            if (position == 0) {
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
            }
            // Evaluated left to right, so position 0 gives 0 + 1 = 1 and then the text "1". This
            // gives 1-based serial numbers.
            holder.text5.setText(position + 1 + "");
            holder.text6.setText(listW.get(position).getMateriel_name());
            holder.text7.setText(listW.get(position).getSpecifications());
            // A quantity of "0" is shown as 无限制 (no limit) instead of the digit.
            if ("0".equals(listW.get(position).getNumber())) {
                holder.text8.setText("无限制");
            } else {
                holder.text8.setText(listW.get(position).getNumber());
            }
            holder.text9.setText(listW.get(position).getCreat_time());

            return convertView;
        }
    }
}
