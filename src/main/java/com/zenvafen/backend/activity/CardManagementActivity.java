/*
 * Shows the coupons of one user, whose id arrives as the "id" intent extra, and lets the operator
 * stop a coupon or open ApprovalCardListActivity for the same user. Each onResume posts user_id to
 * the URL from Constants.getCoupon(), parses the data array into MineListEntity rows, and hands
 * them to a new MyAdapter on the UI thread. A stop click stores the row's coupon id in cid and
 * confirms with a dialog, then posts the id through sendStopRequest. Its callback fetches the list
 * again after any answer except 203 or a network failure.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.MineListEntity;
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

public class CardManagementActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_management);
        initView();
    }

    private TextView mTitle;
    /**
     * This field has the same name as the widget class ListView. That class is not imported here,
     * so ListView.setAdapter below refers to this field.
     */
    private ScrollListView ListView;
    /**
     * Coupon rows. It stays null until the first non-empty response, and myAdapter is created in
     * the same step.
     */
    private List<MineListEntity> list;
    /**
     * The user id from the launching intent. It is sent as user_id and passed on by the give
     * button. getStringExtra returns null if the extra is absent.
     */
    private String id;
    private TextView give;
    private void initView()
    {
        mTitle = (TextView)findViewById(R.id.title);
        mTitle.setText("券管理");
        id = getIntent().getStringExtra("id");
        give = (TextView)findViewById(R.id.give);
        ListView = (ScrollListView)findViewById(R.id.ListView);
        give.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is passed on in a Bundle under the same key, "id".
                Bundle bundle = new Bundle();
                bundle.putString("id",id);
                openActivity(ApprovalCardListActivity.class,bundle);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        sendChargeRecordRequest();
    }

    // 请求数据
    private void sendChargeRecordRequest()
    {
        showLoadingDialog("正在查询,请稍后...");
        Map<String,String> parms=new ConcurrentSkipListMap<>();
        parms.put("secret",getStringSharePreferences("settings","md5"));
        // The launching intent must supply "id": ConcurrentSkipListMap rejects null values with a
        // NullPointerException.
        parms.put("user_id",id);
        // The literal "false" from getCoupon() means the feature is not granted. Any other value
        // is the request URL.
        if("false".equals(Constants.getCoupon()))
        {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url=Constants.getCoupon();
        NetUtils.getInstance().postDataAsynToNet(url, parms, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // 隐藏dialog
                dismissLoadingDialog();

                final String res = response.body().string();
                Log.i("code30",res+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String return_msg = jsonObject.getString("result_code");
                    // msg is read before the code is checked. Even a 200 response without msg
                    // therefore goes to the JSONException branch and shows the parse-failure
                    // toast.
                    final String msg = jsonObject.getString("msg");
                    if("200".equals(return_msg))
                    {
                        final JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0)
                        {
                            final List<MineListEntity> newList = new ArrayList<>();
                            for(int i=0;i<jsonArray.length();i++)
                            {
                                JSONObject obj = (JSONObject)jsonArray.get(i);
                                MineListEntity mine = new MineListEntity();
                                // Server keys map onto differently named entity fields: money
                                // becomes buy_price, type becomes cal_type, end_time becomes
                                // type_name, and description becomes discount. getView reads them
                                // back under the entity names.
                                mine.setId(obj.getString("id"));
                                mine.setBuy_price(obj.getString("money"));
                                mine.setCal_type(obj.getString("type"));
                                mine.setEnd_timestamp(obj.getString("end_timestamp"));
                                mine.setTime(obj.getString("time"));
                                mine.setType_name(obj.getString("end_time"));
                                mine.setDiscount(obj.getString("description"));
                                newList.add(mine);
                            }
                            // 刷新界面
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list = newList;
                                    myAdapter = new MyAdapter();
                                    ListView.setAdapter(myAdapter);
                                }
                            });
                        }
                        else
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    // 刷新适配器，清空界面
                                    if(list != null)
                                    {
                                        // notifyDataSetChanged makes getCount read the new empty
                                        // list, so every row disappears.
                                        list = new ArrayList<>();
                                        myAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                    else if ("203".equals(return_msg) )
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(CardManagementActivity.this);
                            }
                        });
                    }
                    else
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A missing or mistyped key drops the whole response. The old rows stay on
                    // screen and a parse-failure toast is shown.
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
     * The coupon id from the most recent stop click. The click listener writes it before the
     * dialog opens, and sendStopRequest reads it when it builds its parameters.
     */
    private String cid;
    /**
     * Stops the coupon held in cid. On any answer except 203, it runs sendChargeRecordRequest
     * again so the list reflects the change.
     */
    private void sendStopRequest()
    {
        showLoadingDialog("正在停用,请稍后...");
        Map<String,String> parms=new ConcurrentSkipListMap<>();
        parms.put("secret",getStringSharePreferences("settings","md5"));
        parms.put("id",cid);
        if("false".equals(Constants.getCouponStop()))
        {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String url=Constants.getCouponStop();
        NetUtils.getInstance().postDataAsynToNet(url, parms, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // 隐藏dialog
                dismissLoadingDialog();

                final String res = response.body().string();
                Log.i("code30",res+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String return_msg = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    // The 203 check comes first because a forced logout skips the reload.
                    if ("203".equals(return_msg) )
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(CardManagementActivity.this);
                            }
                        });
                    }
                    else
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The list is requested again before the toast. Once that response
                                // arrives, the rows are replaced through a new adapter. The call
                                // runs inside the UI-thread runnable because the request shows a
                                // loading dialog.
                                sendChargeRecordRequest();
                                showToast(msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Even a response that cannot be parsed triggers a reload before the
                            // parse-failure toast.
                            sendChargeRecordRequest();
                            showToast("数据解析失败");
                        }
                    });
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                // A network failure shows a toast and does not reload the list.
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
     * Holder for the cards_item row layout. Only the views this screen fills are looked up.
     */
    class ViewHolder
    {
        TextView money;
        TextView name;
        TextView discount;
        TextView time;
        TextView stop;
    }
    private MyAdapter myAdapter;
    class MyAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public MineListEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = View.inflate(getApplicationContext(), R.layout.cards_item, null);
                holder = new ViewHolder();
                holder.money = (TextView)convertView.findViewById(R.id.money);
                holder.name = (TextView)convertView.findViewById(R.id.name);
                holder.discount = (TextView)convertView.findViewById(R.id.discount);
                holder.time = (TextView)convertView.findViewById(R.id.time);
                holder.stop = (TextView)convertView.findViewById(R.id.stop);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.discount.setVisibility(View.VISIBLE);
            holder.discount.setText(list.get(position).getDiscount());
            // Type "5" is a charge-amount coupon shown with its money. Type "6" is a charge-time
            // coupon shown in hours. Other types show an empty name and money.
            if ("5".equals(list.get(position).getCal_type()))
            {
                holder.name.setText("充电金额抵扣券");
                    // Example: buy_price "20" renders as a large 20, a line break, and a small 天天币
                    // unit below it.
                    holder.money.setText(Html.fromHtml("<font ><big><big>" + list.get(position).getBuy_price() + "</big></big></font>" + "<br>" + "<font ><small><small>" + "天天币" + "</small></small></font>") );
            }
            else if ("6".equals(list.get(position).getCal_type()))
            {
                holder.name.setText("充电时间抵扣券");
                   // Example: time "2" renders as a large 2 followed on the same line by a small
                   // 小时. Unlike type "5", there is no line break.
                   holder.money.setText(Html.fromHtml("<font ><big><big>" + list.get(position).getTime() + "</big></big></font>" + "<font ><small><small>" + "小时" + "</small></small></font>") );
            }
            else
            {
                holder.name.setText("");
                holder.money.setText("");
            }
            // The expiry text comes from type_name, which holds the server's end_time value.
            holder.time.setText("有效期到："+list.get(position).getType_name());
            holder.stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cid is stored when the button is tapped, before the dialog appears. The
                    // request then uses the row that was tapped even if the list reloads in
                    // between.
                    cid = list.get(position).getId();
                    AlertDialog.Builder builder = new AlertDialog.Builder(CardManagementActivity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setTitle("停用券");
                    builder.setMessage("是否确认停用此券");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The confirmation is closed before sendStopRequest shows its own
                            // loading dialog.
                            dialog.dismiss();
                            sendStopRequest();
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
            return convertView;
        }
    }

    /**
     * Takes a View so it can serve as a click handler. overridePendingTransition is called right
     * after finish so the finish_left animations replace the default exit transition.
     */
    public void finishAc(View view)
    {
        finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
    }
}
