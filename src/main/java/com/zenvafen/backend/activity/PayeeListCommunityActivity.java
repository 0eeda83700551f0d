/*
 * Lists payees fetched from the server, lets the user filter them by keyword and hands one back to
 * whichever screen opened this one. A search click stores the trimmed keyword and calls
 * sendGetInfoRequest. That method posts the stored secret and the keyword, then swaps the parsed
 * rows into MyAdapter through runOnUiThread. Tapping a row's set button writes the chosen payee's
 * id and display name into static fields of the activity picked by the "in" extra, then closes
 * this screen. A confirmed delete calls sendDelPayeeRequest, which re-runs the search after a 205
 * reply, and a 203 reply from either request logs the user out.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.PayeeListEntity;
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

public class PayeeListCommunityActivity extends BaseActivity {

    /**
     * Rows from the last reply. MyAdapter keeps its own reference, so reassigning this field
     * changes nothing on screen until setDatas is called with the new list and
     * notifyDataSetChanged follows.
     */
    private List<PayeeListEntity> list = new ArrayList<>();
    private ScrollListView listView;
    private MyAdapter myAdapter;
    private EditText search_text;
    private TextView search;
    private ImageView add;
    private ImageView back;
    /**
     * Empty means no filter, and sendGetInfoRequest then leaves the keyword field out. The value
     * is kept between requests, so the refresh after a delete repeats the last search.
     */
    private String keyword = "";
    /**
     * Comes from the intent extra "in" and is null when the extra is absent; null, like any
     * unmatched value, falls through to the last branch of the set-button handler.
     */
    private String in = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payee_list_community);
        initView();
    }

    private void initView(){
        in = getIntent().getStringExtra("in");
        listView = findViewById(R.id.listView);
        search_text = findViewById(R.id.search_text);
        search = findViewById(R.id.search);
        add = findViewById(R.id.add);
        back = findViewById(R.id.back);
        // The adapter is given a list before setAdapter because getCount reads list.size() and
        // would fail on a null list.
        myAdapter = new MyAdapter();
        myAdapter.setDatas(list);
        listView.setAdapter(myAdapter);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the activity's field is reset here. The adapter still holds the old rows,
                // so they stay on screen until the reply replaces them.
                list = new ArrayList<PayeeListEntity>();
                // Trimming turns an input of only spaces into an empty keyword, which sends an
                // unfiltered search.
                keyword = search_text.getText().toString().trim();
                sendGetInfoRequest();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Flag "c" opens the payee editor for a new payee, while the row edit button
                // passes "m" together with a payee id.
                bundle.putString("flag", "c");
                openActivity(CreatPayeeActivity.class, bundle);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void sendGetInfoRequest(){
        // The dialog is closed on every exit path: the no-permission return, and as the first step
        // of both network callbacks.
        showLoadingDialog("正在查询,请稍后...");
        // ConcurrentSkipListMap iterates its keys in sorted order, so any code walking this map
        // sees keyword before secret, whatever order they were put in.
        Map<String ,String> map = new ConcurrentSkipListMap<>();
        // The secret stored under "md5" in the "settings" preferences goes with every request this
        // class sends.
        map.put("secret",getStringSharePreferences("settings","md5"));
        if (!"".equals(keyword)){
            map.put("keyword",keyword);
        }
        // Constants.getPayeerList yields either the endpoint URL or the literal "false". The
        // "false" case shows a no-permission toast and sends nothing.
        if ("false".equals(Constants.getPayeerList())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url=Constants.getPayeerList();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // An OkHttp body can be read only once, so it is kept as a string for both the log
                // line and the parser.
                String string = response.body().string();
                Log.i("code30",string+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject=new JSONObject(string);
                    String resultCode = jsonObject.getString("result_code");
                    String msg = jsonObject.getString("msg");
                    // Result code 200 carries a data array, 203 forces a logout, and any other
                    // code shows the server's msg as a toast.
                    if ("200".equals(resultCode)){
                        final List<PayeeListEntity> rows = new ArrayList<>();
                        JSONArray data = jsonObject.getJSONArray("data");
                        // An empty array still replaces the adapter's rows with an empty list, so
                        // a search with no match clears the earlier results instead of leaving
                        // them shown.
                        if (data.length() <= 0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    list = rows;
                                    myAdapter.setDatas(list);
                                    myAdapter.notifyDataSetChanged();
                                }
                            });


                        }else{
                        // Every field is read with getString, so each element must carry all ten
                        // keys for the reply to be used at all.
                        for (int i=0;i<data.length();i++){
                        JSONObject singleObject = (JSONObject) data.get(i);
                            PayeeListEntity payeeEntity = new PayeeListEntity();
                            // getString throws on a missing field, which abandons the whole reply.
                            // The catch then clears the shown rows.
                            payeeEntity.setPayee_id(singleObject.getString("payee_id"));
                            payeeEntity.setPay_method(singleObject.getString("pay_method"));
                            payeeEntity.setCompany_name(singleObject.getString("company_name"));
                            payeeEntity.setPayee_name(singleObject.getString("payee_name"));
                            payeeEntity.setPayee_phone(singleObject.getString("payee_phone"));
                            payeeEntity.setClear_form(singleObject.getString("clear_form"));
                            payeeEntity.setAvatarUrl(singleObject.getString("avatarUrl"));
                            payeeEntity.setNickName(singleObject.getString("nickName"));
                            payeeEntity.setBank_num(singleObject.getString("bank_num"));
                            payeeEntity.setDeposit_bank(singleObject.getString("deposit_bank"));
                            rows.add(payeeEntity);
                        }
                        // rows is fully built before this is posted and is not changed afterwards.
                        // The size check always passes in this branch because the empty case was
                        // handled above.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(rows.size()>0){
                            list = rows;
                            myAdapter.setDatas(list);
                            myAdapter.notifyDataSetChanged();
                                }
                            }
                        });

                        }
                       }else if ("203".equals(resultCode)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Logout receives this activity and runs on the main thread, like
                                // the other UI changes in this callback.
                                Logout(PayeeListCommunityActivity.this);
                            }
                        });

                       }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });

                    }

                } catch (JSONException e) {
                    // Parse errors are logged, the shown rows are cleared and a toast appears.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("数据解析失败");
                            list = new ArrayList<PayeeListEntity>();
                            myAdapter.setDatas(list);
                            myAdapter.notifyDataSetChanged();
                        }
                    });
                }


            }

            @Override
            public void failed(Call call, IOException e) {
                // A transport failure leaves the current rows in place and only shows a toast
                // asking the user to connect to the network.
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
     * Renders payee rows from a list the activity hands in. setDatas swaps the reference without
     * copying, so every swap must be followed by notifyDataSetChanged for the list view to redraw.
     */
    class MyAdapter extends BaseAdapter{
        private List<PayeeListEntity> list;
        public  void setDatas(List<PayeeListEntity> list){
            this.list=list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public PayeeListEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A fresh inflate runs the findViewById lookups once and stores the holder in the tag.
            // A recycled row reuses that holder.
            if (convertView == null){
                convertView = View.inflate(getApplicationContext(), R.layout.payee_item2,null);
                holder = new ViewHolder();
                holder.name =  convertView.findViewById(R.id.name);
                holder.phone = convertView.findViewById(R.id.phone);
                holder.del = convertView.findViewById(R.id.del);
                holder.edit = convertView.findViewById(R.id.edit);
                holder.set = convertView.findViewById(R.id.set);
                holder.bank = convertView.findViewById(R.id.bank);
                holder.bank_num = convertView.findViewById(R.id.bank_num);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            holder.name.setText(list.get(position).getPayee_name());
            holder.bank.setText(list.get(position).getDeposit_bank());
            holder.bank_num.setText(list.get(position).getBank_num());
            // Delete and edit are made invisible on every row, leaving set as the only action
            // shown.
            holder.del.setVisibility(View.INVISIBLE);
            holder.edit.setVisibility(View.INVISIBLE);
            holder.set.setVisibility(View.VISIBLE);
            // A new listener is bound each time the row is drawn, so a recycled view always acts
            // on the position it currently shows.
            holder.set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Each branch writes the payee id and a display name into static fields of one
                   // target activity. pay_method "2" shows the company name, and any other value
                   // shows the payee's own name. "erp" and "Di" both target
                   // DivisionSchemeActivity. Example: in = "Co" with pay_method "2" sets
                   // NewContractActivity.Pid and sets NewContractActivity.s to the company name.
                   if ("erp".equals(in)){
                       // Here list resolves to MyAdapter's field and is read when the click
                       // happens, not when the row was drawn.
                       DivisionSchemeActivity.Pid = list.get(position).getPayee_id();
                       if ("2".equals(list.get(position).getPay_method())){
                           DivisionSchemeActivity.Pname = list.get(position).getCompany_name();
                       }else{
                           DivisionSchemeActivity.Pname = list.get(position).getPayee_name();
                       }
                   }else if ("Re".equals(in)){
                       ReDivisionSchemeActivity.Pid = list.get(position).getPayee_id();
                       if ("2".equals(list.get(position).getPay_method())){
                           ReDivisionSchemeActivity.Pname = list.get(position).getCompany_name();
                       }else{
                           ReDivisionSchemeActivity.Pname = list.get(position).getPayee_name();
                       }
                   }else if ("Di".equals(in)){
                       DivisionSchemeActivity.Pid = list.get(position).getPayee_id();
                       if ("2".equals(list.get(position).getPay_method())){
                           DivisionSchemeActivity.Pname = list.get(position).getCompany_name();
                       }else{
                           DivisionSchemeActivity.Pname = list.get(position).getPayee_name();
                       }
                   }else if ("Ap".equals(in)){
                       ApprovalDivisionActivity.Pid = list.get(position).getPayee_id();
                       if ("2".equals(list.get(position).getPay_method())){
                           ApprovalDivisionActivity.Pname = list.get(position).getCompany_name();
                       }else{
                           ApprovalDivisionActivity.Pname = list.get(position).getPayee_name();
                       }
                   }else if ("Co".equals(in)){
                       NewContractActivity.Pid = list.get(position).getPayee_id();
                       if ("2".equals(list.get(position).getPay_method())){
                           NewContractActivity.s = list.get(position).getCompany_name();
                       }else{
                           NewContractActivity.s = list.get(position).getPayee_name();
                       }
                   }else {
                       DivisionSchemeCommunityActivity.Pid = list.get(position).getPayee_id();
                       if ("2".equals(list.get(position).getPay_method())){
                           DivisionSchemeCommunityActivity.Pname = list.get(position).getCompany_name();
                       }else{
                           DivisionSchemeCommunityActivity.Pname = list.get(position).getPayee_name();
                       }

                   }
                    // Closing returns to the screen that opened this one. The selection reaches it
                    // only through the static fields set above.
                    PayeeListCommunityActivity.this.finish();
                }
            });

            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PayeeListCommunityActivity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setTitle("删除收款人");
                    builder.setMessage("是否要删除收款人信息！");
                    // Because the dialog is not cancelable, a back press or an outside tap cannot
                    // dismiss it, and the user must choose yes or no.
                    builder.setCancelable(false);
                    // Only the positive button sends the delete request, using the payee id of the
                    // row whose button was tapped.
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //删除操作
                            sendDelPayeeRequest(list.get(position).getPayee_id());

                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });

            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Mode "m" with the row's payee_id, in contrast to the add button's "c" with
                    // no id.
                    bundle.putString("flag","m");
                    bundle.putString("payee_id",list.get(position).getPayee_id());
                    openActivity(CreatPayeeActivity.class,bundle);
                }
            });
            return convertView;
        }
    }

    private void sendDelPayeeRequest(String payee_id){
        showLoadingDialog("");
        Map<String ,String> map = new ConcurrentSkipListMap<>();
        map.put("secret",getStringSharePreferences("settings","md5"));
        map.put("payee_id",payee_id);
        // Uses the same gate as the search: a "false" endpoint value means a no-permission toast
        // and no request.
        if ("false".equals(Constants.getDeletePayee())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url=Constants.getDeletePayee();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String string = response.body().string();
                Log.i("code27",string+"-----------------------------");
                try {
                    JSONObject jsonObject=new JSONObject(string);
                    String resultCode = jsonObject.getString("result_code");
                    final String reason = jsonObject.getString("msg");
                     // 205 is this endpoint's success code. The field is reset and the search runs
                     // again with the current keyword, so the deleted payee drops out once the new
                     // reply arrives.
                     if (resultCode.equals("205")){
                         runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                               showToast(reason);
                               list = new ArrayList<PayeeListEntity>();
                               sendGetInfoRequest();
                            }
                        });
                    }else if ("203".equals(resultCode)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(PayeeListCommunityActivity.this);
                            }
                        });

                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(reason);
                            }
                        });
                    }

                } catch (JSONException e) {
                    // A parse failure here is only logged. No toast appears and the shown rows
                    // stay as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // Unlike the fetch request, a failed delete only closes the dialog and shows no
                // toast.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Holds one row's child views so getView can skip repeated lookups on recycled rows.
     */
    class ViewHolder{
        public TextView name,phone,del,edit,set,bank,bank_num;
    }

}
