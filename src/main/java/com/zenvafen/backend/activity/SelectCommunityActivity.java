/*
 * Lists the communities tied to one operator and lets the user tick some of them, then bind,
 * unbind or reassign them. On start it fetches the operator list (used by the reassignment picker)
 * and the community list. The "type" extra sets the community query's type, which branch the
 * update button takes, and the type code sent with the bind request. Each row's selection lives in
 * its entity's bo flag. The row click, the select-all button and the adapter all read or write
 * that flag, and num/sum are counted from it. The update button joins the ticked community ids
 * into ids, which sendBindOperatorRequest posts together with Oid. Server code "203" triggers
 * Logout. Any other non-success code shows the server's msg.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.CreatTaskListEmtity;
import com.zenvafen.backend.entity.OperatorEntity;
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

/**
 * Flow: initView fires both requests. The user ticks rows, then presses update. A confirmation
 * dialog or picker follows, and sendBindOperatorRequest runs. A "239" reply finishes the activity.
 */
public class SelectCommunityActivity extends BaseActivity {

    /**
     * Starts as the operator whose communities are listed. In the "r" flow it is overwritten by
     * the operator picked in showPickerView before the bind request is sent.
     */
    private String Oid = "";
    /**
     * Read once from the Intent and fixed for the activity's life. "l" makes the screen view-only;
     * "r", "b" and any other value pick different request codes.
     */
    private String type;
    /**
     * Replaced wholesale by sendOperationInfoRequest on the UI thread. The adapter reads whatever
     * list this field holds at draw time.
     */
    private List<CreatTaskListEmtity> list;
    private ScrollListView listView;
    private MyAdapter adapter;
    private TextView textView, bt_all,update;
    /**
     * Select-all toggle state: "1" means the next press ticks every row, "2" means it clears every
     * row.
     */
    private String flag = "1";
    /**
     * listO and listN are parallel: index k of listN is the display name of listO's entry k. That
     * pairing lets the picker's selected index look up the operator id.
     */
    private List<OperatorEntity> listO;
    private List<String> listN;
    /**
     * num counts ticked rows. sum adds each ticked row's count, which is its position string, so
     * ticking rows 0 and 2 gives num 2 and sum 2.
     */
    private int num;
    private int sum;
    /**
     * Comma-joined ids of the ticked communities, rebuilt on each update press. For example,
     * ticking communities "7" and "9" gives "7,9". With nothing ticked it stays "".
     */
    private String ids="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_community);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        Oid = intent.getStringExtra("Oid");
        type = intent.getStringExtra("type");
        bt_all = (TextView) findViewById(R.id.button1);
        listView = (ScrollListView) findViewById(R.id.ListView);
        textView = (TextView) findViewById(R.id.textView1);
        update = (TextView) findViewById(R.id.update);
        list = new ArrayList<>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        // View-only mode hides the counter, the select-all button and the update button. The
        // adapter also hides each row's checkbox for this type.
        if ("l".equals(type)){
            textView.setVisibility(View.GONE);
            bt_all.setVisibility(View.GONE);
            update.setVisibility(View.GONE);
        }
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset before rebuilding, so that the first ticked id is written without a
                // leading comma and ids from earlier presses do not remain.
                ids = "";
                for (int i=0;i<list.size();i++){
                    if(list.get(i).getBo()){
                        if("".equals(ids)){
                        ids = list.get(i).getCommunity_id();
                        }else {
                            ids = ids+","+list.get(i).getCommunity_id();
                        }
                    }
                }

                // The "r" flow only proceeds if the operator list has loaded with at least one
                // entry; otherwise the press does nothing after building ids.
                if ("r".equals(type)) {
                    if (listO != null && listO.size() > 0) {
                        showPickerView();
                    }
                } else if ("b".equals(type)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SelectCommunityActivity.this);//创建对话框
                    builder.setIcon(R.mipmap.logo);//设置图标
                    builder.setTitle("绑定运维");//设置标题
                    builder.setMessage("是否绑定运维人员");//设置信息
                    // Confirming in the "b" flow sends bind type "2"; this matches the query type
                    // "2" used for "b" in sendOperationInfoRequest.
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            /*
                            * 绑定运维
                            * */
                            sendBindOperatorRequest("2");
                        }
                    }); //设置确定按钮
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });  //设置取消按钮
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SelectCommunityActivity.this);//创建对话框
                    builder.setIcon(R.mipmap.logo);//设置图标
                    builder.setTitle("解绑运维");//设置标题
                    builder.setMessage("是否解绑运维人员");//设置信息
                    // Any type other than "r" or "b" (and not hidden by "l") confirms with bind
                    // type "1".
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            /*
                             * 解绑运维
                             * */
                            sendBindOperatorRequest("1");
                        }
                    }); //设置确定按钮
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });  //设置取消按钮
                    builder.show();
                }

            }
        });


        bt_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every row is set to the same state, and notifyData then recounts num and sum
                // from scratch. That keeps the counter correct no matter how rows were toggled by
                // hand before.
                if ("1".equals(flag)) {
                    flag = "2";
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setBo(true);
                        // Called on every loop pass; each call redraws and recounts, so the final
                        // counter reflects the whole loop.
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tag is the ViewHolder attached in getView, so the row's own checkbox is
                // reached without findViewById.
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                viewHolder.check.toggle();
                // The checkbox is toggled first and its new state copied into the entity. Without
                // the copy, a redraw or the update button would read the old bo value, because
                // getView rebuilds the check from bo.
                list.get(i).setBo(viewHolder.check.isChecked());
                if (viewHolder.check.isChecked()) {
                    num = num + 1;
                    // count holds the row index as text, so parseInt always succeeds for rows
                    // built by sendOperationInfoRequest. num and sum change by one row at a time
                    // here, unlike the full recount in notifyData.
                    sum = sum + Integer.parseInt(list.get(i).getCount());
                } else {
                    num = num - 1;
                    sum = sum - Integer.parseInt(list.get(i).getCount());
                }
                textView.setText("当前已选中" + num + "项");
            }
        });

        // Both requests are asynchronous and independent. The operator list only matters once the
        // user presses update in the "r" flow.
        sendOperationListRequest();
        sendOperationInfoRequest();
    }

    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions1 = new OptionsPickerBuilder(SelectCommunityActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes listN, and listO shares its order, so the same index yields the
                // chosen operator's id. That id replaces Oid before bind type "3" is sent.
                Oid = listO.get(options1).getId();
                sendBindOperatorRequest("3");
            }
        }).setSelectOptions(0).setOutSideCancelable(false).build();
        pvOptions1.setPicker(listN);//一级选择器
        pvOptions1.show();
    }

    private void notifyData() {
        // Zeroes both counters before the loop, because they are recomputed from each entity's bo
        // flag rather than adjusted.
        num = 0;
        sum = 0;
        adapter.notifyDataSetChanged();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getBo()) {
                num = num + 1;
                sum = sum + Integer.parseInt(list.get(i).getCount());
            }
        }
        textView.setText("当前已选中" + num + "项");
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CreatTaskListEmtity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Standard view recycling: a new row is inflated and its views cached in a ViewHolder
            // only when no recycled view is offered.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.select_community_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
                viewHolder.check = (CheckBox) convertView.findViewById(R.id.check);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv.setText(list.get(position).getCommunity_name());
            // Both states are set explicitly, because a recycled view keeps the checkbox state of
            // whichever row used it before.
            if (list.get(position).getBo()) {
                viewHolder.check.setChecked(true);
            } else {
                viewHolder.check.setChecked(false);
            }
            // The checkbox is only ever hidden, never shown again. type cannot change after
            // initView, so every row in a "l" screen is hidden alike.
            if ("l".equals(type)){
                viewHolder.check.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    class ViewHolder {
        public TextView tv;
        public CheckBox check;
    }

    /*
     *
     * 社区列表请求
     * */
    private void sendOperationInfoRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // A sorted map, so the request parameters are held in key order.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("operator_id", Oid);
        // "r" and the fallback branch both ask for type "3"; only "b" asks for type "2".
        if ("r".equals(type)) {
            map.put("type", "3");
        } else if ("b".equals(type)) {
            map.put("type", "2");
        }else {
            map.put("type", "3");
        }
        map.put("is_divide", "1");
        // The URL getter doubles as the permission check: "false" blocks the request and closes
        // the loading dialog opened just above.
        if ("false".equals(Constants.getGetCommunity())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
        }else {
            final String url = Constants.getGetCommunity();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The loading dialog is dismissed before parsing, so a JSONException later leaves
                // no dialog open but also shows nothing to the user.
                String json = response.body().string();
                Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String status = jsonObject.getString("result_code");
                    if ("200".equals(status)) {
                        final List<CreatTaskListEmtity> newList = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty data array still replaces the list with the empty newList, so
                        // rows left over from any earlier load are cleared.
                        if (jsonArray.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list = newList;
                                    adapter.notifyDataSetChanged();
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject dataObject = (JSONObject) jsonArray.get(i);
                                CreatTaskListEmtity creatTaskListEmtity = new CreatTaskListEmtity();
                                creatTaskListEmtity.setCommunity_id(dataObject.getString("community_id"));
                                creatTaskListEmtity.setCommunity_name(dataObject.getString("community_name"));
                                creatTaskListEmtity.setProvince(dataObject.getString("province"));
                                creatTaskListEmtity.setCity(dataObject.getString("city"));
                                creatTaskListEmtity.setArea(dataObject.getString("area"));
                                creatTaskListEmtity.setOperator_id(dataObject.getString("operator_id"));
                                creatTaskListEmtity.setOperator_name(dataObject.getString("operator_name"));
                                creatTaskListEmtity.setOperator_phone(dataObject.getString("operator_phone"));
                                creatTaskListEmtity.setBo(false);
                                // The row's position is stored as its count, and that position is
                                // what notifyData and the row click add into sum.
                                creatTaskListEmtity.setCount(i + "");
                                newList.add(creatTaskListEmtity);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The list is swapped and the adapter notified together on the
                                    // UI thread, so the adapter never sees a list it was not told
                                    // about.
                                    list = newList;
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }else if("203".equals(status)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(SelectCommunityActivity.this);
                            }
                        });
                    } else {
                        // Read off the UI thread and only displayed inside the Runnable. If the
                        // reply has no msg, getString throws and the catch below handles it.
                        String msg = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Parse failures are only printed; the user sees no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // On network failure the dialog is closed and a generic connect-to-network toast
                // is shown; list keeps its previous contents.
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }}

    /**
     * Same exit as the other screens: finish, then the left-slide animation.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /*
     *
     * 绑定社区请求
     * */
    private void sendBindOperatorRequest(String s) {
        // s is the bind type code: "1", "2" or "3", chosen by the caller's branch.
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        // In the "r" flow this is the picked operator, since showPickerView overwrites Oid just
        // before calling here.
        map.put("operator_id", Oid);
        // ids must already be built by the update button; the picker and dialog paths both run
        // only after that press.
        map.put("community_ids", ids);
        map.put("type", s);
        // As with the other requests, the literal "false" from the getter means no permission and
        // no request.
        if ("false".equals(Constants.getBindOperator())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
        }else {
            final String url = Constants.getBindOperator();
            NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    String json = response.body().string();
                    Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String status = jsonObject.getString("result_code");
                        final String msg = jsonObject.getString("msg");
                        // Success for this endpoint is "239", not "200". The toast is shown and
                        // the screen closed in the same UI-thread run.
                        if ("239".equals(status)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                    finish();
                                }
                            });

                        } else if ("203".equals(status)) {
                            // "203" signs out, matching the other two requests.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(SelectCommunityActivity.this);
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

    /*
     *
     * 运维人员列表请求
     * */
    private void sendOperationListRequest() {
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        // Fixed query values: agent_id "0" and an empty name filter.
        map.put("agent_id", "0");
        map.put("name", "");
        if ("false".equals(Constants.getGetOperator())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
        }else {
            final String url = Constants.getGetOperator();
            NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
                @Override
                public void success(Call call, Response response) throws IOException {
                    dismissLoadingDialog();
                    String json = response.body().string();
                    Log.i("code30", json + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String status = jsonObject.getString("result_code");
                        if ("200".equals(status)) {
                            // Both lists are replaced together before parsing, so listO and listN
                            // keep matching lengths and order.
                            listO = new ArrayList<>();
                            listN = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // An empty result leaves both lists empty, and the update guard in the
                            // "r" flow then skips the picker.
                            if (jsonArray.length() <= 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("没有查询到数据");
                                    }
                                });
                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject dataObject = (JSONObject) jsonArray.get(i);
                                    OperatorEntity operationEntity = new OperatorEntity();
                                    operationEntity.setId(dataObject.getString("operator_id"));
                                    operationEntity.setOperator_name(dataObject.getString("name"));
                                    operationEntity.setOperator_phone(dataObject.getString("phone"));
                                    operationEntity.setRole_name(dataObject.getString("role_name"));
                                    operationEntity.setSymbol(dataObject.getString("symbol"));
                                    listO.add(operationEntity);
                                    // The same "name" field fills both the entity and the picker
                                    // label, keeping index k in both lists on the same operator.
                                    listN.add(dataObject.getString("name"));
                                }
                            }
                        } else if ("203".equals(status)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logout(SelectCommunityActivity.this);
                                }
                            });
                        } else {
                            // Non-200 codes other than "203" show the server's message; listO and
                            // listN keep whatever they held before.
                            final String msg = jsonObject.getString("msg");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(msg);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // As in the other handlers, a malformed reply is only printed. If parsing
                        // stops partway through the loop, listO and listN are left partly filled.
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

}
