/*
 * Shows the devices of one community from a visit task and lets the user give each device one of
 * the community's fee schemes, then submit the whole task. initView reads the visit entity from
 * the Intent, wires the submit button and starts two POST requests: one fills list with device
 * rows shown by MyAdapter, the other fills listP with fee schemes. Tapping a row's button copies
 * that row's number, remark id and current fee mode id into fields, then builds and shows a popup
 * whose slots mirror listP; confirming posts those fields with the chosen Fid and, on code 205,
 * reloads the device list. The submit button sends the completion request only when no row has an
 * empty fee_mode_id. Every request carries the stored "secret" preference and is skipped with a
 * toast when its Constants URL reads "false".
 */
package com.zenvafen.backend.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.CommunityDetailEntity;
import com.zenvafen.backend.entity.RemarkEntity;
import com.zenvafen.backend.entity.SettingPopEntity;
import com.zenvafen.backend.entity.VisitListEntity;
import com.zenvafen.backend.entity.VisitListInnerEntity;
import com.zenvafen.backend.ui.ScrollListView;
import com.zenvafen.backend.utils.CircleTransform;
import com.zenvafen.backend.utils.NetUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingSchemeActivity extends BaseActivity {
    /**
     * Title bar text, set to the community name taken from the Intent.
     */
    private TextView mtitle;
    private ScrollListView ListView;
    /**
     * Device rows backing MyAdapter; rows are added only on the UI thread, after
     * sendERPGetListRequest has parsed a response.
     */
    private List<RemarkEntity> list;
    private MyAdapter myAdapter;
    /**
     * Filled from the detail response and read on the UI thread for the door image, address and
     * the two contact labels.
     */
    private CommunityDetailEntity communityDetailEntity;
    /**
     * Visit entity from the Intent; supplies the community id and name for requests and headers,
     * and its visit id is sent as task_id.
     */
    private VisitListEntity listT;
    private TextView text1;
    private TextView address;
    private TextView wy_phone;
    private TextView yw_phone;
    private ImageView photo;
    private TextView update;
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Fee schemes from sendGetPopListRequest; null until that request succeeds, and replaced as a
     * whole on each success.
     */
    private List<SettingPopEntity> listP;
    /**
     * Remark id of the row whose button was tapped last; sent as remark_id by sendSetRequest.
     */
    private String Rid;
    /**
     * Fee mode id that the tapped row already had; initPopupWindow compares it with each scheme id
     * to preselect a slot.
     */
    private String Mid;
    /**
     * Fee id chosen in the popup; the empty string means nothing is chosen, and the confirm button
     * refuses to send in that case.
     */
    private String Fid="";
    /**
     * The three popup slot containers, looked up again each time initPopupWindow builds a new
     * popup.
     */
    private RelativeLayout backRl1=null;
    private RelativeLayout backRl2=null;
    private RelativeLayout backRl3=null;
    /**
     * Device number of the tapped row, sent as number by sendSetRequest.
     */
    private String num;
    private List<VisitListInnerEntity> listV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before initView, because initView looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_scheme);
        initView();
    }

    private void initView() {
        mtitle=(TextView) findViewById(R.id.title);
        Intent intent=getIntent();
        // The activity needs this extra: getCommunity_name is called on it two lines below, and
        // its ids are used in every request.
        listT=(VisitListEntity)intent.getSerializableExtra("list");
        listV=(List)intent.getSerializableExtra("listV");
        mtitle.setText(listT.getCommunity_name());
        ListView=(ScrollListView)findViewById(R.id.ListView);
        text1=(TextView)findViewById(R.id.text1);
        address=(TextView)findViewById(R.id.address);
        wy_phone=(TextView)findViewById(R.id.wy_phone);
        yw_phone=(TextView)findViewById(R.id.yw_phone);
        text1.setText(listT.getCommunity_name());
        update=(TextView)findViewById(R.id.update);
        photo=(ImageView)findViewById(R.id.photo);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag stays true only when no row has an empty fee_mode_id; with an empty list
                // the loop never runs and the completion request is still sent.
                Boolean flag=true;
                for(int i=0;i<list.size();i++){
                    if("".equals(list.get(i).getFee_mode_id())){
                        flag=false;
                    }
                }
                if(flag){
                    sendUpdateSetRequest();
                }else{
                    // Toast asking the user to set a fee on every device before submitting.
                    showToast("请先给所有设备设置资费后再进行提交！");

                }
            }
        });
        // list must exist before setAdapter, because getCount reads it at once; the click listener
        // above reads it only when tapped.
        list = new ArrayList<>();
        myAdapter = new MyAdapter();
        ListView.setAdapter(myAdapter);
        // The two requests run side by side and each shows and dismisses the loading dialog; the
        // popup only works as intended once the fee list has arrived.
        sendERPGetListRequest();
        sendGetPopListRequest();
    }

    /**
     * Loads the community details and its device rows. On code 200 it fills communityDetailEntity,
     * appends the rows to list and updates the header views; 203 logs out; any other code shows
     * the server's msg.
     */
    private void sendERPGetListRequest() {

        showLoadingDialog("正在查询,请稍后...");
        // Request parameters; a ConcurrentSkipListMap keeps its keys in sorted order.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("community_id", listT.getCommunity_id());
        String url = null;
        // A URL value of "false" is treated as no permission for this feature: a toast is shown
        // and no request is made.
        if("false".equals(Constants.getCommunityDetailT())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        url = Constants.getCommunityDetailT();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                // The body can be read only once, so it is kept in result for logging and parsing.
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing result_code, or any other missing key read with getString, throws
                    // JSONException; the catch only prints it, so the user sees the dialog close
                    // with no message.
                    String code = jsonObject.getString("result_code");
                    if ("200".equals(code)) {
                        // data is re-parsed from its string form; getString on a nested object
                        // returns its JSON text, so this yields the same object.
                        JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
                        // An empty data object or a missing "remark" array is treated as no data.
                        JSONArray array = jsonObject2.optJSONArray("remark");
                        if (jsonObject2.length() <= 0 || array == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                    myAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // Each getString needs its key present, so one missing field drops the
                            // whole response through the catch below.
                            communityDetailEntity = new CommunityDetailEntity();
                            communityDetailEntity.setCommunity_name(jsonObject2.getString("community_name"));
                            communityDetailEntity.setDoor_img_url(jsonObject2.getString("door_img_url"));
                            communityDetailEntity.setProvince(jsonObject2.getString("province"));
                            communityDetailEntity.setCity(jsonObject2.getString("city"));
                            communityDetailEntity.setArea(jsonObject2.getString("area"));
                            communityDetailEntity.setAddress(jsonObject2.getString("address"));
                            communityDetailEntity.setSign_time(jsonObject2.getString("sign_time"));
                            communityDetailEntity.setSign_equipt_num(jsonObject2.getString("sign_equipt_num"));
                            communityDetailEntity.setSname(jsonObject2.getString("sale_name"));
                            communityDetailEntity.setSphone(jsonObject2.getString("sale_phone"));
                            communityDetailEntity.setPname(jsonObject2.getString("property_name"));
                            communityDetailEntity.setPphone(jsonObject2.getString("property_phone"));
                            // Rows are collected in a local list on the callback side and handed
                            // to list only inside runOnUiThread, so the adapter never sees list
                            // change outside the UI thread.
                            final List<RemarkEntity> rows = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) array.get(i);
                                RemarkEntity e = new RemarkEntity();
                                e.setRemark_id(jsonObject1.getString("remark_id"));
                                e.setNumber(jsonObject1.getString("number"));
                                e.setCommunity_id(jsonObject1.getString("community_id"));
                                e.setEquipment_alias(jsonObject1.getString("equipment_alias"));
                                e.setFee_mode_id(jsonObject1.getString("fee_mode_id"));
                                e.setInstall_detail_img(jsonObject1.getString("install_detail_img"));
                                rows.add(e);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty URL or the text "null", which getString returns for
                                    // a JSON null, falls back to the app logo instead of a Picasso
                                    // load.
                                    if(!"".equals(communityDetailEntity.getDoor_img_url())&&!"null".equals(communityDetailEntity.getDoor_img_url())){
                                        Picasso.with(SettingSchemeActivity.this).load(communityDetailEntity.getDoor_img_url()).transform
                                                (new CircleTransform())
                                                .into(photo);
                                    }else{
                                        photo.setImageResource(R.mipmap.logo_app);
                                    }
                                    // Rows are appended, not swapped in; a reload only avoids
                                    // duplicate rows because sendSetRequest gives list a new empty
                                    // ArrayList first.
                                    list.addAll(rows);
                                    myAdapter.notifyDataSetChanged();
                                    address.setText(communityDetailEntity.getAddress());
                                    // wy_phone gets the property contact name and yw_phone the
                                    // sales name, not the phone values.
                                    wy_phone.setText(communityDetailEntity.getPname());
                                    yw_phone.setText(communityDetailEntity.getSname());

                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code 203 ends the session through Logout from the base activity.
                                Logout(SettingSchemeActivity.this);
                            }
                        });
                    } else {
                        // msg is read before posting to the UI thread, and is final so the
                        // Runnable can capture it.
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
                }
            }

            @Override
            public void failed(Call call, IOException e) {
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any transport failure, including no network, shows the same
                        // connect-to-network toast.
                        showToast("请连接网络再进行操作！");
                    }
                });
            }
        });
    }
    /**
     * Loads the community's fee schemes into listP. Nothing on screen changes when it returns; the
     * data is used only when a row's button later builds the popup.
     */
    private void sendGetPopListRequest() {

        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("community_id", listT.getCommunity_id());
        String url = null;
        if("false".equals(Constants.getFindPayScheme())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        url = Constants.getFindPayScheme();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("result_code");
                    if ("200".equals(code)) {
                        JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
                        // An empty data object leaves listP as it was, so it stays null on the
                        // first load.
                        if (jsonObject2.length() <= 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        } else {
                            // getJSONArray throws when fee_list is missing, which ends in the
                            // catch and leaves listP unchanged.
                            JSONArray array = jsonObject2.getJSONArray("fee_list");
                            // A fresh list is built and assigned field by field as entries are
                            // parsed.
                            listP=new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) array.get(i);
                                SettingPopEntity e = new SettingPopEntity();
                                e.setId(jsonObject1.getString("fee_id"));
                                e.setCommunity_id(jsonObject1.getString("community_id"));
                                e.setFee_scheme(jsonObject1.getString("fee_scheme"));
                                e.setGeneral_price(jsonObject1.getString("general_price"));
                                e.setMember_card_id(jsonObject1.getString("member_card_id"));
                                e.setMonth_card_scheme(jsonObject1.getString("month_card_scheme"));
                                e.setMonth_card_id(jsonObject1.getString("month_card_id"));
                                e.setDisplay_power_scheme(jsonObject1.getString("display_power_scheme"));
                                e.setPower_limit(jsonObject1.getString("power_limit"));
                                e.setMember_price(jsonObject1.getString("member_price"));
                                e.setMember_money(jsonObject1.getString("member_money"));
                                listP.add(e);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(SettingSchemeActivity.this);
                            }
                        });
                    } else {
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
     * Closes the screen; overridePendingTransition must come right after finish to replace the
     * default exit animation.
     */
    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

    /**
     * Row adapter over the field list; it reads the field on every call, so a list assigned later
     * is the one the adapter shows.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public RemarkEntity getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @Override
        public View getView(final int postion, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A null view means a new row; a recycled one already carries its ViewHolder as a tag.
            if (view == null) {
                view = View.inflate(getApplicationContext(), R.layout.setting_scheme_item, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) view.findViewById(R.id.iv);
                holder.text1 = (TextView) view.findViewById(R.id.text1);
                holder.text2 = (TextView) view.findViewById(R.id.text2);
                holder.set = (TextView) view.findViewById(R.id.set);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Same fallback rule as the door image: empty or "null" shows the logo.
            if(!"".equals(list.get(postion).getInstall_detail_img())&&!"null".equals(list.get(postion).getInstall_detail_img())){
                Picasso.with(SettingSchemeActivity.this).load(list.get(postion).getInstall_detail_img()).transform
                        (new CircleTransform())
                        .into(holder.iv);
            }else{
                holder.iv.setImageResource(R.mipmap.logo_app);
            }
            holder.text1.setText(list.get(postion).getEquipment_alias());
            holder.text2.setText("ID:"+list.get(postion).getNumber());
            // The button label switches on the same empty fee_mode_id test that the submit button
            // uses.
            if("".equals(list.get(postion).getFee_mode_id())){
                holder.set.setText("设置资费");
            }else{
                holder.set.setText("修改资费");
            }
            // The listener is set again on every bind, so a recycled row captures its current
            // position, not the one it was first built for.
            holder.set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These three fields hand the row over to initPopupWindow and sendSetRequest,
                    // since the popup has no reference to the row.
                    num=list.get(postion).getNumber();
                    Rid=list.get(postion).getRemark_id();
                    Mid=list.get(postion).getFee_mode_id();
                    // The popup is built from scratch on every tap, so slot selection starts
                    // cleared. Fid is cleared too and is then set by a match or a tap.
                    Fid="";
                    // initPopupWindow must run first: showPopWindow uses the popupWindow field it
                    // creates.
                    initPopupWindow();
                    showPopWindow();
                }
            });
            return view;
        }
    }

    /**
     * Caches a row's child views in its tag, so getView skips findViewById on recycled rows.
     */
    class ViewHolder {
        public ImageView iv;
        public TextView text1;
        public TextView text2;
        public TextView set;
        public TextView titleNum;
        public TextView Ptext1;
        public TextView Ptext2;
        public TextView inner1;
        public TextView inner4;
        public TextView inner3;
        public TextView inner2;
    }
    /**
     * The freshly inflated rootview only serves as the token view for showAtLocation; the window
     * shows the contentView built in initPopupWindow, full screen at the left edge.
     */
    private void showPopWindow() {
        View rootview = LayoutInflater.from(SettingSchemeActivity.this).inflate(R.layout
                .popwindow_set_layout, null);
        popupWindow.showAtLocation(rootview, Gravity.LEFT, 0, 0);
    }
    /**
     * Builds a new full-screen popup with up to three fee-scheme slots filled from listP,
     * preselects the slot whose scheme id equals Mid, and wires slot taps, close and confirm. With
     * listP null or empty no slot is filled, Fid stays empty and confirm only shows a toast.
     */
    @SuppressWarnings("deprecation")
    private void initPopupWindow() {
        contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_set_layout, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        // PopupWindow needs a background drawable for outside touches and the back key to dismiss
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.MyPopWindowAnim);
         TextView close=(TextView)contentView.findViewById(R.id.close);
         TextView New=(TextView)contentView.findViewById(R.id.New);
         TextView chose=(TextView)contentView.findViewById(R.id.chose);
         backRl1=(RelativeLayout)contentView.findViewById(R.id.backRl1);
         backRl2=(RelativeLayout)contentView.findViewById(R.id.backRl2);
         backRl3=(RelativeLayout)contentView.findViewById(R.id.backRl3);
         // the fee list may not have been loaded
         if(listP!=null&&listP.size()>0){
             // Index 0 fills slot 1 and index 1 fills slot 2; every index from 2 up writes into
             // slot 3, so the last scheme's text stays there.
             for(int i=0;i<listP.size();i++){
                 if(i==0){
                     TextView titleNum1 = (TextView) contentView.findViewById(R.id.titleNum1);
                     TextView popInfo1 = (TextView) contentView.findViewById(R.id.popInfo1);
                     TextView lineT1 = (TextView) contentView.findViewById(R.id.lineT1);
                     TextView inner1 = (TextView) contentView.findViewById(R.id.inner1);
                     TextView inner2 = (TextView) contentView.findViewById(R.id.inner2);
                     TextView inner3 = (TextView) contentView.findViewById(R.id.inner3);
                     TextView inner4 = (TextView) contentView.findViewById(R.id.inner4);
                     TextView text1 = (TextView) contentView.findViewById(R.id.text1);
                     TextView text2 = (TextView) contentView.findViewById(R.id.text2);
                     TextView text3 = (TextView) contentView.findViewById(R.id.text3);
                     TextView text4 = (TextView) contentView.findViewById(R.id.text4);
                     popInfo1.setVisibility(View.GONE);
                     // A match preselects slot 1 and sets Fid; if Mid matches no scheme, Fid stays
                     // empty and the user must tap a slot.
                     if(Mid.equals(listP.get(i).getId())){
                         Fid=listP.get(i).getId();
                         backRl1.setSelected(true);
                     }
                     //设置分割方式
                     DecimalFormat df = new DecimalFormat("#,###.##");
                     // fee_scheme "1" and "2" each get their own label; any other value, empty
                     // included, gets the third.
                     if("1".equals(listP.get(i).getFee_scheme())){
                        inner1.setText("关闭");
                     }else if("2".equals(listP.get(i).getFee_scheme())){
                        inner1.setText("会员");
                     }else {
                        inner1.setText("新会员");
                     }
                     // month_card_scheme "0" and "1" get their own labels; every other value gets
                     // the third.
                     if("0".equals(listP.get(i).getMonth_card_scheme())){
                         inner2.setText("关闭");
                     }else if("1".equals(listP.get(i).getMonth_card_scheme())){
                         inner2.setText("使用");
                     }else {
                         inner2.setText("强制使用");
                     }
                     // display_power_scheme maps the same way: "0", "1", and any other value.
                     if("0".equals(listP.get(i).getDisplay_power_scheme())){
                         inner3.setText("关闭");
                     }else if("1".equals(listP.get(i).getDisplay_power_scheme())){
                         inner3.setText("默认方案");
                     }else {
                         inner3.setText("自定义方案");
                     }
                     // An empty price shows a bare "0" with no currency sign or unit.
                     if("".equals(listP.get(i).getGeneral_price())){
                         inner4.setText("0");
                     }else{
                         // The price is divided by 100 before formatting: "150000" gives 1500.0,
                         // shown as "￥1,500/h", and "250" gives "￥2.5/h".
                         inner4.setText("￥"+df.format(Double.parseDouble(listP.get(i).getGeneral_price())/100)+"/h");
                     }
                     // Slot 1 is made visible only here, after it is filled.
                     backRl1.setVisibility(View.VISIBLE);
                 }else if(1==i) {
                     TextView titleNum2 = (TextView) contentView.findViewById(R.id.titleNum2);
                     TextView popInfo2 = (TextView)contentView.findViewById(R.id.popInfo2);
                     TextView lineT2 = (TextView) contentView.findViewById(R.id.lineT2);
                     TextView inner5 = (TextView) contentView.findViewById(R.id.inner5);
                     TextView inner6 = (TextView) contentView.findViewById(R.id.inner6);
                     TextView inner7 = (TextView) contentView.findViewById(R.id.inner7);
                     TextView inner8 = (TextView) contentView.findViewById(R.id.inner8);
                     TextView text5 = (TextView) contentView.findViewById(R.id.text5);
                     TextView text6 = (TextView) contentView.findViewById(R.id.text6);
                     TextView text7 = (TextView) contentView.findViewById(R.id.text7);
                     TextView text8 = (TextView) contentView.findViewById(R.id.text8);
                     popInfo2.setVisibility(View.GONE);
                     if(Mid.equals(listP.get(i).getId())){
                         Fid=listP.get(i).getId();
                         backRl2.setSelected(true);
                     }
                     //设置分割方式
                     DecimalFormat df = new DecimalFormat("#,###.##");
                     if("1".equals(listP.get(i).getFee_scheme())){
                         inner5.setText("关闭");
                     }else if("2".equals(listP.get(i).getFee_scheme())){
                         inner5.setText("会员");
                     }else {
                         inner5.setText("新会员");
                     }
                     if("0".equals(listP.get(i).getMonth_card_scheme())){
                         inner6.setText("关闭");
                     }else if("1".equals(listP.get(i).getMonth_card_scheme())){
                         inner6.setText("使用");
                     }else {
                         inner6.setText("强制使用");
                     }
                     if("0".equals(listP.get(i).getDisplay_power_scheme())){
                         inner7.setText("关闭");
                     }else if("1".equals(listP.get(i).getDisplay_power_scheme())){
                         inner7.setText("默认方案");
                     }else {
                         inner7.setText("自定义方案");
                     }
                     if("".equals(listP.get(i).getGeneral_price())){
                         inner8.setText("0");
                     }else{
                         inner8.setText("￥"+df.format(Double.parseDouble(listP.get(i).getGeneral_price())/100)+"/h");
                     }
                     backRl2.setVisibility(View.VISIBLE);
                 }else {
                     TextView titleNum3 = (TextView) contentView.findViewById(R.id.titleNum3);
                     TextView popInfo3 = (TextView) contentView.findViewById(R.id.popInfo3);
                     TextView lineT3 = (TextView) contentView.findViewById(R.id.lineT3);
                     TextView inner9 = (TextView) contentView.findViewById(R.id.inner9);
                     TextView inner10 = (TextView) contentView.findViewById(R.id.inner10);
                     TextView inner11 = (TextView) contentView.findViewById(R.id.inner11);
                     TextView inner12 = (TextView) contentView.findViewById(R.id.inner12);
                     TextView text9 = (TextView) contentView.findViewById(R.id.text9);
                     TextView text10 = (TextView) contentView.findViewById(R.id.text10);
                     TextView text11 = (TextView) contentView.findViewById(R.id.text11);
                     TextView text12 = (TextView) contentView.findViewById(R.id.text12);
                     popInfo3.setVisibility(View.GONE);
                     // When Mid matches a scheme at index 2 or beyond, slot 3 is selected and Fid
                     // takes that scheme's id.
                     if(Mid.equals(listP.get(i).getId())){
                         Fid=listP.get(i).getId();
                         backRl3.setSelected(true);
                     }
                     //设置分割方式
                     DecimalFormat df = new DecimalFormat("#,###.##");
                     if("1".equals(listP.get(i).getFee_scheme())){
                         inner9.setText("关闭");
                     }else if("2".equals(listP.get(i).getFee_scheme())){
                         inner9.setText("会员");
                     }else {
                         inner9.setText("新会员");
                     }
                     if("0".equals(listP.get(i).getMonth_card_scheme())){
                         inner10.setText("关闭");
                     }else if("1".equals(listP.get(i).getMonth_card_scheme())){
                         inner10.setText("使用");
                     }else {
                         inner10.setText("强制使用");
                     }
                     if("0".equals(listP.get(i).getDisplay_power_scheme())){
                         inner11.setText("关闭");
                     }else if("1".equals(listP.get(i).getDisplay_power_scheme())){
                         inner11.setText("默认方案");
                     }else {
                         inner11.setText("自定义方案");
                     }
                     if("".equals(listP.get(i).getGeneral_price())){
                         inner12.setText("0");
                     }else{
                         inner12.setText("￥"+df.format(Double.parseDouble(listP.get(i).getGeneral_price())/100)+"/h");
                     }
                     backRl3.setVisibility(View.VISIBLE);
                 }
             }
             // Slot taps act like radio buttons: each selects its own slot, clears the others and
             // sets Fid to that slot's scheme id.
             if(listP.size()>=3){
                 backRl1.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         backRl1.setSelected(true);
                         backRl2.setSelected(false);
                         backRl3.setSelected(false);
                         Fid=listP.get(0).getId();
                     }
                 });
                backRl2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backRl2.setSelected(true);
                        backRl1.setSelected(false);
                        backRl3.setSelected(false);
                        Fid=listP.get(1).getId();
                    }
                });
                backRl3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backRl3.setSelected(true);
                        backRl2.setSelected(false);
                        backRl1.setSelected(false);
                        // Slot 3 picks the last scheme, matching the text the loop left in it;
                        // with four schemes it picks index 3.
                        Fid=listP.get(listP.size()-1).getId();
                    }
                });
             }else if(2==listP.size()){
                 backRl1.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         backRl1.setSelected(true);
                         backRl2.setSelected(false);
                         Fid=listP.get(0).getId();
                     }
                 });
                 backRl2.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         backRl2.setSelected(true);
                         backRl1.setSelected(false);
                         Fid=listP.get(1).getId();
                     }
                 });
             }else{
                 backRl1.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         backRl1.setSelected(true);
                         Fid=listP.get(0).getId();
                     }
                 });
             }
         }
        // The New control in this layout is hidden on this screen.
        New.setVisibility(View.INVISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only dismisses; Fid and the slot selection are thrown away, because the
                // next tap builds a new popup.
                popupWindow.dismiss();
            }
        });
        chose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm sends only once a scheme has been chosen, by Mid preselection or by a
                // tap.
                if("".equals(Fid)){
                    showToast("请先选择计费方案再进行设置！");
                }else{
                  sendSetRequest();
                }
            }
        });
    }
    /**
     * Assigns the chosen fee scheme Fid to the device in Rid and num for this visit task. Here
     * success is code 205: the popup closes and the device list reloads, so the row's label
     * changes.
     */
    private void sendSetRequest(){
        String url;
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        // Rid, Fid and num come from the row tap and the popup; this runs only from the confirm
        // button, after they are set.
        map.put("remark_id",Rid);
        map.put("fee_id",Fid);
        map.put("task_id",listT.getVisit_id());
        map.put("number",num);
        if("false".equals(Constants.getSetFee())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        url = Constants.getSetFee();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("result_code");
                    // msg is read for every code, so a response without msg falls into the catch
                    // even when it succeeds.
                    final String msg = jsonObject.getString("msg");
                    if ("205".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        popupWindow.dismiss();
                                        // list gets a new empty ArrayList before the reload;
                                        // sendERPGetListRequest appends rows, so keeping the old
                                        // list would duplicate every row.
                                        list = new ArrayList<>();
                                        sendERPGetListRequest();
                                        showToast(msg);
                                    }
                                });
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(SettingSchemeActivity.this);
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
    /**
     * Completes fee setup for the whole visit task, sending only the secret and task_id. Code 205
     * closes the screen and shows the server's msg; 203 logs out; other codes show msg.
     */
    private void sendUpdateSetRequest(){
        String url;
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("secret", getStringSharePreferences("settings", "md5"));
        map.put("task_id",listT.getVisit_id());
        if("false".equals(Constants.getCompletSetFee())) {
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        url = Constants.getCompletSetFee();
        NetUtils.getInstance().postDataAsynToNet(url, map, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                String result = response.body().string();
                Log.i("code30", result + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("result_code");
                    final String msg = jsonObject.getString("msg");
                    if ("205".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On success the screen closes, with no reload, and the
                                        // server's message is shown.
                                        finish();
                                        showToast(msg);

                                    }
                                });
                            }
                        });
                    } else if ("203".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(SettingSchemeActivity.this);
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
