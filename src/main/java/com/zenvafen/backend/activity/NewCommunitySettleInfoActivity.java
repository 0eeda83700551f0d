/*
 * Shows the details of one settlement record. It reads an id and a type from the launching Intent
 * and posts them, together with a stored secret, to the settlement-detail URL. It then parses the
 * JSON reply into a CommunitySettleEntity and fills labelled text views and two image grids. Every
 * view change inside the network callback goes through runOnUiThread. The reply code decides the
 * outcome: 200 shows the data, 203 logs out, and any other code shows the server message. The
 * inner adapter draws each map in a list by loading its "path" value with Picasso.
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
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.CommunitySettleEntity;
import com.zenvafen.backend.ui.ScrollGridView;
import com.zenvafen.backend.utils.NetUtils;
import com.zenvafen.backend.utils.ShowBigPhoto;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCommunitySettleInfoActivity extends BaseActivity {
    private TextView mTitle;
    /**
     * Each view is filled once from the entity, with a fixed Chinese label prefix. The money views
     * show the raw amount divided by 100.
     */
    private TextView Cname,money,ls,cb,fw,qt,reback,typeT,date,remark,name,time;
    /**
     * Holds the settlement image ("setimg") for grid1, as one map per successful reply, keyed by
     * "path".
     */
    private List<Map<String, Object>> datas1;
    private ScrollGridView grid1;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter1;
    /**
     * Holds the bank image ("bankimg") for grid2, in the same "path" map shape as datas1.
     */
    private List<Map<String, Object>> datas2;
    private ScrollGridView grid2;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter2;
    private CommunitySettleEntity communitySettleEntity;
    /**
     * Copied from the Intent extras "id" and "type" in initView, then sent as request parameters
     * of the same names.
     */
    private String id="";
    private String type="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view with
        // findViewById.
        setContentView(R.layout.activity_new_community_settle_info);
        initView();
    }

    /**
     * Binds all views and creates both image lists first, then starts the request last, so the
     * callback finds every field it writes to already set.
     */
    private void initView() {
        Intent intent=getIntent();
        id=intent.getStringExtra("id");
        type=intent.getStringExtra("type");
        mTitle=(TextView)findViewById(R.id.title);
        mTitle.setText("结算详情");
        Cname = (TextView)findViewById(R.id.Cname);
        money = (TextView)findViewById(R.id.money);
        ls= (TextView)findViewById(R.id.ls);
        cb= (TextView)findViewById(R.id.cb);
        fw= (TextView)findViewById(R.id.fw);
        qt= (TextView)findViewById(R.id.qt);
        reback = (TextView)findViewById(R.id.reback);
        typeT= (TextView)findViewById(R.id.typeT);
        date= (TextView)findViewById(R.id.date);
        remark= (TextView)findViewById(R.id.remark);
        name= (TextView)findViewById(R.id.name);
        time= (TextView)findViewById(R.id.time);
        datas1 = new ArrayList<>();
        grid1 = (ScrollGridView)findViewById(R.id.grid1);
        datas2 = new ArrayList<>();
        grid2 = (ScrollGridView)findViewById(R.id.grid2);
        sendChargeRecordRequest();
    }

    /**
     * Has the signature of an XML onClick handler. It closes the screen with a slide-out
     * animation.
     */
    public void finishAc(View view){
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }
    /**
     * Shows a loading dialog, builds the parameters, and posts them asynchronously through
     * NetUtils. The dialog is dismissed on every path: an early return, success, or failure.
     */
    private void sendChargeRecordRequest() {
        showLoadingDialog("正在查询,请稍后...");
        // A ConcurrentSkipListMap keeps its keys sorted, so the parameters are held in the order
        // id, secret, type.
        Map<String,String> params = new ConcurrentSkipListMap<>();
        params.put("secret", getStringSharePreferences("settings","md5"));
        params.put("type", type);
        params.put("id", id);
        // When the URL getter returns the literal text "false", no request is made and only the
        // dialog is closed.
        if ("false".equals(Constants.getSettlementsDetail())) {
            dismissLoadingDialog();
            return;
        }
        String url = Constants.getSettlementsDetail();
        NetUtils.getInstance().postDataAsynToNet(url, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is closed before parsing, so it also closes when parsing fails or the
                // code is not 200.
                dismissLoadingDialog();
                // The body is read into a string once, and that string is used for both logging
                // and parsing.
                String responseStr = response.body().string();
                Log.i("code30", responseStr+ "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // A missing "code" or "msg" key throws JSONException, which is handled by the
                    // catch below.
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if ("200".equals(code)) {
                        communitySettleEntity=new CommunitySettleEntity();
                        // "data" is read back as text and parsed again as its own JSONObject.
                        JSONObject itData = new JSONObject(jsonObject.getString("data"));
                        // An empty object such as {} means no record was found, so only a toast
                        // appears and the views keep their layout defaults.
                        if(itData.length()<=0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        }else{
                            // getString throws JSONException when any key is missing. The catch
                            // below then shows a toast, and no fields are shown.
                            communitySettleEntity.setPay_time(itData.getString("pay_time"));
                            communitySettleEntity.setPay_type(itData.getString("pay_type"));
                            communitySettleEntity.setPay_money(itData.getString("pay_money"));
                            communitySettleEntity.setPay_result(itData.getString("pay_result"));
                            communitySettleEntity.setCommunity_name(itData.getString("community_name"));
                            communitySettleEntity.setId(itData.getString("id"));
                            communitySettleEntity.setPayee(itData.getString("payee"));
                            communitySettleEntity.setClose_begin(itData.getString("close_begin"));
                            communitySettleEntity.setClose_end(itData.getString("close_end"));
                            communitySettleEntity.setRemark(itData.getString("remark"));
                            communitySettleEntity.setIncome(itData.getString("income"));
                            communitySettleEntity.setElectricity_cost(itData.getString("electricity_cost"));
                            communitySettleEntity.setServer(itData.getString("server"));
                            communitySettleEntity.setOther_money(itData.getString("other_money"));
                            communitySettleEntity.setRefound(itData.getString("refound"));
                            communitySettleEntity.setSetimg(itData.getString("setimg"));
                            communitySettleEntity.setBankimg(itData.getString("bankimg"));
                            // Each grid gets exactly one item per reply, built from the same URLs
                            // stored in the entity.
                            Map<String, Object> map1 = new HashMap<>();
                            map1.put("path", itData.getString("setimg"));
                            datas1.add(map1);
                            Map<String, Object> map2 = new HashMap<>();
                            map2.put("path", itData.getString("bankimg"));
                            datas2.add(map2);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cname.setText("社区："+communitySettleEntity.getCommunity_name());
                                    typeT.setText("结算方式："+communitySettleEntity.getPay_type()+"("+communitySettleEntity.getPay_result()+")");
                                    // Amounts arrive in units of one hundredth and are divided by
                                    // 100, then grouped by thousands with at most two decimals.
                                    // For example, "123456" becomes 1234.56 and shows as
                                    // "1,234.56", while "100000" becomes 1000.0 and shows as
                                    // "1,000" because optional decimals are dropped.
                                    DecimalFormat decimalFormat=new DecimalFormat("#,###.##");
                                    // Each amount string is parsed as a decimal number before the
                                    // division.
                                    Double moneyMD=Double.parseDouble(communitySettleEntity.getPay_money());
                                    Double refoundMD=Double.parseDouble(communitySettleEntity.getRefound());
                                    Double lsMD=Double.parseDouble(communitySettleEntity.getIncome());
                                    Double cbMD=Double.parseDouble(communitySettleEntity.getElectricity_cost());
                                    Double fwMD=Double.parseDouble(communitySettleEntity.getServer());
                                    Double qtMD=Double.parseDouble(communitySettleEntity.getOther_money());
                                    money.setText("金额："+decimalFormat.format(moneyMD/100)+"元");
                                    reback.setText("退款金额："+decimalFormat.format(refoundMD/100)+"元");
                                    ls.setText("收入流水："+decimalFormat.format(lsMD/100)+"元");
                                    cb.setText("电费成本："+decimalFormat.format(cbMD/100)+"元");
                                    fw.setText("平台服务："+decimalFormat.format(fwMD/100)+"元");
                                    qt.setText("其他额外费："+decimalFormat.format(qtMD/100)+"元");
                                    // The start and end of the period share one view, separated by
                                    // spaces.
                                    date.setText("结算时间："+communitySettleEntity.getClose_begin()+"        "+ communitySettleEntity.getClose_end());
                                    remark.setText("结算说明："+communitySettleEntity.getRemark());
                                    time.setText("打款说明："+communitySettleEntity.getPay_time());
                                    name.setText("收款人："+communitySettleEntity.getPayee());
                                    // The adapters are built here, after both lists have their
                                    // item, so that getCount sees one entry each.
                                    gridViewAddImgesAdpter1 = new GridViewAddImgesAdpter(datas1, NewCommunitySettleInfoActivity.this);
                                    grid1.setAdapter(gridViewAddImgesAdpter1);
                                    grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // An item whose path is empty does not open the
                                            // enlarged photo.
                                            if (!"".equals(datas1.get(position).get("path").toString())) {
                                                new ShowBigPhoto(NewCommunitySettleInfoActivity.this, datas1.get(position).get("path").toString()).showDetailPhoto();
                                            }
                                        }
                                    });
                                    gridViewAddImgesAdpter2 = new GridViewAddImgesAdpter(datas2, NewCommunitySettleInfoActivity.this);
                                    grid2.setAdapter(gridViewAddImgesAdpter2);
                                    grid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            if (!"".equals(datas2.get(position).get("path").toString())) {
                                                new ShowBigPhoto(NewCommunitySettleInfoActivity.this, datas2.get(position).get("path").toString()).showDetailPhoto();
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCommunitySettleInfoActivity.this);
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
     * Read-only image grid adapter. getItem returns null and getItemId returns 0, so click
     * handlers index their list by position instead.
     */
    class GridViewAddImgesAdpter extends BaseAdapter {
        private List<Map<String, Object>> datas;
        private LayoutInflater inflater;
        private Context context;
        public GridViewAddImgesAdpter(List<Map<String, Object>> datas, Context context) {
            this.datas = datas;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return datas.size();
        }
        /**
         * Swaps in a new list reference and then calls the no-argument refresh, which makes the
         * grid call getCount and getView again.
         */
        public void notifyDataSetChanged(List<Map<String, Object>> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a cell only when no recycled view is offered, and stores its ViewHolder as
            // the tag so that reused cells skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // An empty path leaves the image view as it is, without starting a Picasso load.
            if (!"".equals(datas.get(position).get("path").toString())) {
                Picasso.with(context).load(datas.get(position).get("path").toString()).into(holder.ivimage);
            }
            // The delete button from the shared cell layout is hidden, because this grid only
            // displays images.
            holder.btdel.setVisibility(View.GONE);
            return convertView;
        }
        /**
         * Caches the image view and delete button found in one inflated cell, along with the
         * cell's root view.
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
