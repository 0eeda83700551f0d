/*
 * Loads one community's activity settings from a server and shows them as thirteen yes/no radio
 * groups, an hours field and a list of recharge cards, then posts the edited values back. initView
 * binds the views, registers listeners that show or hide dependent sections, and starts the load
 * request. The load callback fills an entity and then sets the widgets on the UI thread. The card
 * rows come from a public static list that the adapter always reads directly, and yes12 can empty
 * that list before opening the card list screen. After the user confirms, the save request turns
 * the checked buttons and the static list into form parameters; success finishes the screen and
 * empties the list, as do the back key and finishAc.
 */
package com.zenvafen.backend.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;
import com.zenvafen.backend.base.Constants;
import com.zenvafen.backend.entity.CommunityActivitySettingEntity;
import com.zenvafen.backend.entity.NewCommunityCardEntity;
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
 * Each activityN group pairs a noN and a yesN button. A setting is sent as "0" when noN is checked
 * and as "1" otherwise, and a loaded value of "0" checks noN while any other value checks yesN.
 */
public class NewCommunityActivitySettingActivity extends BaseActivity {
    /**
     * Hours field for need_time; it is filled from the loaded data and sent only while yes3 is
     * checked.
     */
    private EditText time;
    private RadioGroup activity1,activity2,activity3,activity4,activity5,activity6,activity7,activity8,activity9,activity10,activity11,activity12,activity13;
    private TextView update;
    private ScrollListView listView;
    private TextView mTitle;
    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private RelativeLayout select12;
    private LinearLayout ll1;
    private RadioButton no1 ;
    private RadioButton no2 ;
    private RadioButton no3 ;
    private RadioButton no4 ;
    private RadioButton no5 ;
    private RadioButton no6 ;
    private RadioButton no7 ;
    private RadioButton no8 ;
    private RadioButton no9 ;
    private RadioButton no10 ;
    private RadioButton no11 ;
    private RadioButton no12 ;
    private RadioButton no13 ;
    private RadioButton yes1 ;
    private RadioButton yes2 ;
    private RadioButton yes3 ;
    private RadioButton yes4 ;
    private RadioButton yes5 ;
    private RadioButton yes6 ;
    private RadioButton yes7 ;
    private RadioButton yes8 ;
    private RadioButton yes9 ;
    private RadioButton yes10 ;
    private RadioButton yes11 ;
    private RadioButton yes12 ;
    private RadioButton yes13 ;
    /**
     * Starts as "1" and becomes "2" once the pay option is set to no, whether by the user or by
     * loaded data. No code sets it back, so from then on every tap on yes12 empties the card list
     * and opens the card list screen.
     */
    private String flag="1";
    /**
     * Card rows shown by the adapter and sent as pay_content. Because it is public and static it
     * outlives this screen, which is why each exit path replaces it with an empty list.
     */
    public static List<NewCommunityCardEntity> list=new ArrayList<>();

    /**
     * Community id from the launching intent, sent with both requests. ConcurrentSkipListMap
     * rejects null values, so a missing extra makes the put throw NullPointerException.
     */
    private String id;
    private MyAdapter adapter;
    /**
     * Holds the last loaded settings; it is written in the network callback and read in the UI
     * runnable that callback posts right after.
     */
    private CommunityActivitySettingEntity listC;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_community_setting2);
        initView();
    }

    /**
     * Listeners are registered before the load request starts. When the loaded values later check
     * buttons, each group's change listener runs too and toggles the same sections the load code
     * sets.
     */
    private void initView() {
        // Read first, because sendChargeRecordRequest at the end of this method puts it into the
        // request.
        id=getIntent().getStringExtra("id");
        mTitle=findViewById(R.id.title);
        mTitle.setText("修改活动配置");
        update=findViewById(R.id.update);
        rl1=findViewById(R.id.rl1);
        rl2=findViewById(R.id.rl2);
        select12=findViewById(R.id.select12);
        ll1=findViewById(R.id.ll1);
        listView=findViewById(R.id.ListView);
        time=findViewById(R.id.time);
        activity1=findViewById(R.id.activity1);
        activity2=findViewById(R.id.activity2);
        activity3=findViewById(R.id.activity3);
        activity4=findViewById(R.id.activity4);
        activity5=findViewById(R.id.activity5);
        activity6=findViewById(R.id.activity6);
        activity7=findViewById(R.id.activity7);
        activity8=findViewById(R.id.activity8);
        activity9=findViewById(R.id.activity9);
        activity10=findViewById(R.id.activity10);
        activity11=findViewById(R.id.activity11);
        activity12=findViewById(R.id.activity12);
        activity13=findViewById(R.id.activity13);

        no1 =findViewById(R.id.no1);
        no2 =findViewById(R.id.no2);
        no3 =findViewById(R.id.no3);
        no4 =findViewById(R.id.no4);
        no5 =findViewById(R.id.no5);
        no6 =findViewById(R.id.no6);
        no7 =findViewById(R.id.no7);
        no8 =findViewById(R.id.no8);
        no9 =findViewById(R.id.no9);
        no10 =findViewById(R.id.no10);
        no11 =findViewById(R.id.no11);
        no12 =findViewById(R.id.no12);
        no13 =findViewById(R.id.no13);
        yes1 =findViewById(R.id.yes1);
        yes2 =findViewById(R.id.yes2);
        yes3 =findViewById(R.id.yes3);
        yes4 =findViewById(R.id.yes4);
        yes5 =findViewById(R.id.yes5);
        yes6 =findViewById(R.id.yes6);
        yes7 =findViewById(R.id.yes7);
        yes8 =findViewById(R.id.yes8);
        yes9 =findViewById(R.id.yes9);
        yes10 =findViewById(R.id.yes10);
        yes11 =findViewById(R.id.yes11);
        yes12 =findViewById(R.id.yes12);
        yes13 =findViewById(R.id.yes13);

        // The adapter is attached before any data arrives; until the load completes, rows come
        // from whatever the static list holds, which is an empty list after any of the reset paths
        // below.
        adapter=new MyAdapter();
        listView.setAdapter(adapter);
        // rl1 is visible only while yes3 is checked; the save code likewise sends need_time only
        // under yes3.
        activity3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.no3:
                        rl1.setVisibility(View.GONE);
                        break;
                    case R.id.yes3:
                        rl1.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // no12 hides rl2 and sets flag to "2", which changes what a later tap on yes12 does; yes12
        // shows rl2 here and again in the click listener below.
        activity12.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.no12:
                        rl2.setVisibility(View.GONE);
                        flag="2";
                        break;
                    case R.id.yes12:
                        rl2.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // While flag is still "1", as right after a load that checked yes12, a tap keeps the
        // current cards. Once flag is "2", for example after the user picked no12 and then yes12,
        // the static list is emptied before NewCommunityCardListActivity opens, so the earlier
        // cards are dropped.
        yes12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!"1".equals(flag)){
                    list=new ArrayList<>();
                    openActivity(NewCommunityCardListActivity.class);
                }
                rl2.setVisibility(View.VISIBLE);
            }
        });

        // no2 hides ll1, and with no2 checked the save request sends only activity_switch "0" and
        // leaves out every other setting.
        activity2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.no2:
                        ll1.setVisibility(View.GONE);
                        break;
                    case R.id.yes2:
                        ll1.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // select12 is visible only while yes11 is checked.
        activity11.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.no11:
                        select12.setVisibility(View.GONE);
                        break;
                    case R.id.yes11:
                        select12.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // Saving goes through a confirmation dialog: only its positive button calls
        // sendSearchRequest, and the negative button just dismisses it.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the save only when yes3 is checked and the hours field is exactly empty.
                // With no3 checked the field is ignored, which matches the save code sending
                // need_time only under yes3.
                if(activity3.getCheckedRadioButtonId()==yes3.getId() && "".equals(time.getText().toString())){
                    Toast.makeText(NewCommunityActivitySettingActivity.this,"请输入超过时间赠送（小时,1-10小时的整数）！",Toast.LENGTH_SHORT).show();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewCommunityActivitySettingActivity.this);
                    builder.setIcon(R.mipmap.logo);
                    builder.setTitle("修改活动配置");
                    builder.setMessage("是否去修改活动配置！");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendSearchRequest();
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
            }
        });
        // Started last, after every view and listener is ready, because its UI runnable writes to
        // all of them.
        sendChargeRecordRequest();
    }

    /**
     * Redraws the rows when the screen returns, since the static list may have been replaced while
     * another screen was in front, for example after yes12 emptied it and opened the card list
     * screen.
     */
    @Override
    protected void onResume() {
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Loads the current settings for id. The request is skipped when Constants.getActivityinfo()
     * returns the string "false"; otherwise that same value is used as the URL. Code "200" fills
     * the form, "203" logs out, any other code shows the server's msg, and a network failure shows
     * a connection toast. A JSONException, including one from a missing key, is only printed and
     * leaves the widgets as they were.
     */
    private void sendChargeRecordRequest() {
        // Sorted concurrent map that rejects null values, so both the stored secret and id must be
        // non-null here.
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("community_id", id);
        if("false".equals(Constants.getActivityinfo())){
            dismissLoadingDialog();
            return;
        }
        String newCommunityUrl = Constants.getActivityinfo();
        NetUtils.getInstance().postDataAsynToNet(newCommunityUrl, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // A response body can be read only once, so it is kept in a local and reused for
                // logging and parsing.
                String responseD = response.body().string();
                Log.i("code30",responseD+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject result=new JSONObject(responseD);
                    String code=result.getString("code");
                    if("200".equals(code)) {
                        // data is read as a string and parsed again, so it must hold a JSON
                        // object. An object with no keys (length 0) only shows a no-data toast and
                        // leaves the form untouched.
                        JSONObject data =new JSONObject(result.getString("data"));
                        if(data.length() <= 0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有查询到数据");
                                }
                            });
                        }else{
                            // getString throws JSONException when a key is absent, so all fourteen
                            // keys below and pay_content must be present, or the fill is abandoned
                            // before any widget changes.
                            listC=new CommunityActivitySettingEntity();
                            listC.setActivity_switch(data.getString("activity_switch"));
                            listC.setCharge_send_coupon(data.getString("charge_send_coupon"));
                            listC.setNeed_time(data.getString("need_time"));
                            listC.setFirst_charge_gift(data.getString("first_charge_gift"));
                            listC.setAppoint_drive(data.getString("appoint_drive"));
                            listC.setFans_club(data.getString("fans_club"));
                            listC.setTrade_in(data.getString("trade_in"));
                            listC.setAppoint_repair(data.getString("appoint_repair"));
                            listC.setIs_discount(data.getString("is_discount"));
                            listC.setOpen_sign(data.getString("open_sign"));
                            listC.setBattery_open(data.getString("battery_open"));
                            listC.setPay_activity(data.getString("pay_activity"));
                            listC.setIs_carefree(data.getString("is_carefree"));
                            listC.setReserved_3(data.getString("reserved_3"));


                            // pay_content must be an array whose elements are JSON objects, each
                            // with price, give_price, day and card_id.
                            JSONArray list2 = data.getJSONArray("pay_content");
                            final List<NewCommunityCardEntity> loaded=new ArrayList<>();
                            NewCommunityCardEntity lc;
                            for(int j = 0 ; j < list2.length(); j++){
                                JSONObject da = (JSONObject)list2.get(j);
                                lc=new NewCommunityCardEntity();
                                lc.setPrice(da.getString("price"));
                                lc.setGive_price(da.getString("give_price"));
                                lc.setDay(da.getString("day"));
                                lc.setCard_id(da.getString("card_id"));
                                lc.setBo(true);
                                lc.setCount(j+"");
                                // Loaded cards are collected here and swapped in on the UI thread,
                                // so rows do not repeat. Each card is marked
                                // selected, and its count is its index as a string, e.g. "0", "1".
                                loaded.add(lc);
                            }
                            // All widget writes happen in this one runnable, so they run on the
                            // main thread after parsing has finished.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    time.setText(listC.getNeed_time());
                                    list=loaded;
                                    adapter.notifyDataSetChanged();
                                    // Every setting maps the same way: "0" checks the no button
                                    // and anything else, such as "1", checks yes. The explicit
                                    // visibility calls keep the sections correct even when the
                                    // checked button does not change and so no change listener
                                    // fires.
                                    if("0".equals(listC.getIs_discount())){
                                        no1.setChecked(true);
                                    }else{
                                        yes1.setChecked(true);
                                    }
                                    if("0".equals(listC.getActivity_switch())){
                                        no2.setChecked(true);
                                        ll1.setVisibility(View.GONE);
                                    }else{
                                        yes2.setChecked(true);
                                        ll1.setVisibility(View.VISIBLE);
                                    }
                                    if("0".equals(listC.getCharge_send_coupon())){
                                        no3.setChecked(true);
                                        rl1.setVisibility(View.GONE);
                                    }else{
                                        yes3.setChecked(true);
                                        rl1.setVisibility(View.VISIBLE);
                                    }
                                    time.setText(listC.getNeed_time());
                                    if("0".equals(listC.getFirst_charge_gift())){
                                        no4.setChecked(true);
                                    }else{
                                        yes4.setChecked(true);
                                    }
                                    if("0".equals(listC.getAppoint_drive())){
                                        no5.setChecked(true);
                                    }else{
                                        yes5.setChecked(true);
                                    }
                                    if("0".equals(listC.getFans_club())){
                                        no6.setChecked(true);
                                    }else{
                                        yes6.setChecked(true);
                                    }
                                    if("0".equals(listC.getTrade_in())){
                                        no7.setChecked(true);
                                    }else{
                                        yes7.setChecked(true);
                                    }
                                    if("0".equals(listC.getAppoint_repair())){
                                        no8.setChecked(true);
                                    }else{
                                        yes8.setChecked(true);
                                    }
                                    if("0".equals(listC.getOpen_sign())){
                                        no9.setChecked(true);
                                    }else{
                                        yes9.setChecked(true);
                                    }
                                    if("0".equals(listC.getBattery_open())){
                                        no10.setChecked(true);
                                    }else{
                                        yes10.setChecked(true);
                                    }
                                    if("0".equals(listC.getIs_carefree())){
                                        select12.setVisibility(View.GONE);
                                        no11.setChecked(true);
                                    }else{
                                        select12.setVisibility(View.VISIBLE);
                                        yes11.setChecked(true);
                                    }
                                    // A loaded "0" sets flag to "2" here, so a later tap on yes12
                                    // empties the list. A non-zero value leaves flag at "1", so
                                    // the loaded cards survive a tap on yes12.
                                    if("0".equals(listC.getPay_activity())){
                                        no12.setChecked(true);
                                        rl2.setVisibility(View.GONE);
                                        flag="2";
                                    }else{
                                        yes12.setChecked(true);
                                        rl2.setVisibility(View.VISIBLE);
                                    }
                                    if("0".equals(listC.getReserved_3())){
                                        no13.setChecked(true);
                                    }else{
                                        yes13.setChecked(true);
                                    }
                                }
                            });
                        }
                    }else if("203".equals(code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCommunityActivitySettingActivity.this);
                            }
                        });
                    }else{
                        // msg is read into a local before posting, and the runnable then shows the
                        // server's own message.
                        String msg=result.getString("msg");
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
     * 修改活动配置
     */
    private void sendSearchRequest() {
        // Builds the save parameters from the checked buttons and the static card list, then posts
        // them. A group with no button checked returns -1 from getCheckedRadioButtonId, which
        // never equals a no id, so that setting is sent as "1".
        showLoadingDialog("正在查询,请稍后...");
        Map<String, String> params = new ConcurrentSkipListMap<String, String>();
        params.put("secret", getStringSharePreferences("settings", "md5"));
        params.put("community_id", id);

        // With no2 checked the request carries only secret, community_id and activity_switch "0";
        // every other key, including need_time and pay_content, is left out.
        if(activity2.getCheckedRadioButtonId()==no2.getId()){
            params.put("activity_switch","0");
        }else{
            params.put("activity_switch","1");
            if(activity1.getCheckedRadioButtonId()==no1.getId()){
                params.put("is_discount","0");
            }else{
                params.put("is_discount","1");
            }
            if(activity3.getCheckedRadioButtonId()==no3.getId()){
                params.put("charge_send_coupon","0");
            }else{
                params.put("charge_send_coupon","1");
                // need_time is sent trimmed and only together with charge_send_coupon "1"; for
                // example " 5 " goes out as "5".
                params.put("need_time",time.getText().toString().trim());
            }
            if(activity4.getCheckedRadioButtonId()==no4.getId()){
                params.put("first_charge_gift","0");
            }else{
                params.put("first_charge_gift","1");
            }
            if(activity5.getCheckedRadioButtonId()==no5.getId()){
                params.put("appoint_drive","0");
            }else{
                params.put("appoint_drive","1");
            }
            if(activity6.getCheckedRadioButtonId()==no6.getId()){
                params.put("fans_club","0");
            }else{
                params.put("fans_club","1");
            }
            if(activity7.getCheckedRadioButtonId()==no7.getId()){
                params.put("trade_in","0");
            }else{
                params.put("trade_in","1");
            }
            if(activity8.getCheckedRadioButtonId()==no8.getId()){
                params.put("appoint_repair","0");
            }else{
                params.put("appoint_repair","1");
            }
            if(activity9.getCheckedRadioButtonId()==no9.getId()){
                params.put("open_sign","0");
            }else{
                params.put("open_sign","1");
            }
            if(activity10.getCheckedRadioButtonId()==no10.getId()){
                params.put("battery_open","0");
            }else{
                params.put("battery_open","1");
            }
            if(activity11.getCheckedRadioButtonId()==no11.getId()){
                params.put("is_carefree","0");
            }else{
                params.put("is_carefree","1");
            }
            if(activity12.getCheckedRadioButtonId()==no12.getId()){
                params.put("pay_activity","0");
            }else{
                params.put("pay_activity","1");
                // pay_content is the static list serialised as a JSON array string. For example,
                // one card becomes [{"price":"100","give_price":"20","day":"30","card_id":"7"}],
                // and an empty list sends "[]". The values set at load through setBo and setCount
                // are not sent.
                JSONArray array=new JSONArray();
                for(int i=0;i<list.size();i++){
                    JSONObject object=new JSONObject();
                    try {
                        object.put("price",list.get(i).getPrice());
                        object.put("give_price",list.get(i).getGive_price());
                        object.put("day",list.get(i).getDay());
                        object.put("card_id",list.get(i).getCard_id());
                        array.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                params.put("pay_content",array.toString());
            }
            if(activity13.getCheckedRadioButtonId()==no13.getId()){
                params.put("reserved_3","0");
            }else{
                params.put("reserved_3","1");
            }
        }
        // The permission check runs after the parameters are built, so this early return must
        // dismiss the loading dialog shown above and show a no-permission toast.
        if("false".equals(Constants.getActivityup())){
            showToast("没有该功能的权限！");
            dismissLoadingDialog();
            return;
        }
        String newCommunityUrl = Constants.getActivityup();
        NetUtils.getInstance().postDataAsynToNet(newCommunityUrl, params, new NetUtils.MyNetCall() {
            @Override
            public void success(Call call, Response response) throws IOException {
                // The dialog is dismissed before parsing, so it closes for every server reply,
                // including one that cannot be parsed.
                dismissLoadingDialog();
                String responseData = response.body().string();
                Log.i("code30",responseData+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                try {
                    JSONObject result=new JSONObject(responseData);
                    String code=result.getString("code");
                    // Both code and msg must be present; if either is missing, the JSONException
                    // is printed and no branch runs.
                    String msg=result.getString("msg");
                    if("200".equals(code)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success the screen closes and the static list is emptied, so
                                // the next time the screen opens it starts without these cards.
                                finish();
                                list=new ArrayList<>();
                                showToast(msg);
                            }
                        });
                    }else if("203".equals(code)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logout(NewCommunityActivitySettingActivity.this);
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
                    e.printStackTrace();
                }
            }
            @Override
            public void failed(Call call, IOException e) {
                // Closes the dialog and shows a connection toast; the user's edits stay in the
                // form.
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
     * Closes the screen with the left-slide animations and empties the static list. The View
     * parameter gives it the signature a layout click attribute needs.
     */
    public void finishAc(View view){
        finish();
        overridePendingTransition(R.anim.finish_left_in,R.anim.finish_left_out);
        list=new ArrayList<>();
    }

    /**
     * The back key empties the static list and then falls through to default handling; other keys
     * pass straight through unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                list=new ArrayList<>();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the static list on every call instead of keeping a copy, so replacing list and calling
     * notifyDataSetChanged is enough to change the rows.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public NewCommunityCardEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(NewCommunityActivitySettingActivity.this.getApplicationContext(), R.layout.select_community_card_item, null);
                viewHolder = new ViewHolder();
                viewHolder.price=convertView.findViewById(R.id.price);
                viewHolder.give_price=convertView.findViewById(R.id.give_price);
                viewHolder.day=convertView.findViewById(R.id.day);
                viewHolder.check=convertView.findViewById(R.id.check);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each row shows price, give_price and day, each wrapped in a fixed label and unit.
            // The checkbox is always hidden, so rows here cannot be toggled.
            viewHolder.price.setText("充值金额："+list.get(position).getPrice()+"元");
            viewHolder.give_price.setText("赠送金额："+list.get(position).getGive_price()+"元");
            viewHolder.day.setText("赠券天数："+list.get(position).getDay()+"天");
            viewHolder.check.setVisibility(View.GONE);
            return convertView;
        }

    }

    /**
     * Caches one row's four child views; getView stores it in the row's tag.
     */
    class ViewHolder {
        public TextView price;
        public TextView give_price;
        public TextView day;
        public CheckBox check;
    }
}
